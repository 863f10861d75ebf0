/*
 * Starts StandInServer on port 18080, builds the example Activity under Robolectric and polls the
 * main looper for up to 15 seconds until the SDK shows a dialog. It then prints the dialog's class
 * and walks its view tree, printing input hints and texts. The server is stopped in finally even
 * if setup throws.
 */
package com.minozo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minozo.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the server stand-in and prints what the SDK
 * shows: README, "The example game".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(18080);
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            // Replies arrive off the main thread, so each pass idles the looper to run posted
            // callbacks and then sleeps 50 ms. After 15000 ms the loop gives up and the test
            // prints "nothing".
            long deadline = System.currentTimeMillis() + 15000;
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("[sdk shows] " + (dialog == null ? "nothing" : dialog.getClass().getSimpleName()));
            if (dialog != null) print(dialog.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A hidden view is skipped along with its whole subtree. EditText is tested before
        // TextView because it is a subclass, so an input prints its hint rather than its text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof EditText) {
            System.out.println("  [input] " + ((EditText) view).getHint());
        } else if (view instanceof TextView) {
            System.out.println("  [text] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
