/*
 * Shows centered toasts with the SDK's custom layout and suppresses repeats of the same text. A
 * shared instance keeps the time each message string was last shown, and makeText skips a text
 * shown less than 3000 ms earlier.
 */
package com.minozo.overseas.sdk.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ToastUtil {
    private static ToastUtil instance;
    private final HashMap<String, Long> lastShownTimes = new HashMap<>();

    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public static void show(Context context, String str) {
        getInstance().makeText(context, str);
    }

    public void makeText(Context context, String str) {
        makeText(context, str, Toast.LENGTH_SHORT);
    }

    public void makeText(Context context, String str, int duration) {
        Long time = lastShownTimes.get(str);
        if (time != null) {
            int SPLIT_TIME = 3000;
            // Example: a text shown at t=0 is dropped at t=2999 and shown again at t=3000. The
            // time is stored only after a toast is shown, so dropped calls don't extend the
            // window.
            if (System.currentTimeMillis() - time < SPLIT_TIME) {
                return;
            }
        }

        // The layout and text view ids are resolved by name through MResource.
        View inflate = View.inflate(context, MResource.getLayoutId(context, "yl_overseas_toast"), null);
        TextView textView = inflate.findViewById(MResource.getId(context, "ylhd_toast_text"));
        textView.setText(str);
        Toast toast = new Toast(context);
        toast.setView(inflate);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        lastShownTimes.put(str, System.currentTimeMillis());
    }
}
