/*
 * Tests the customer-service plugin's notification and spinner on a bare Robolectric Activity.
 * Before each test a JDK HttpServer on a free loopback port serves one small PNG, so
 * QKNotification.notify can download a head image, hit a 404, or be given an address that is not a
 * URL. Posted notifications are read back through the NotificationManager shadow, and the sound
 * URI registered with ShadowMediaPlayer is compared with the channel's sound. The server is
 * stopped after each test, and each test binds a new port.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.qk.plugin.customservice.view.ChatActivity;
import com.qk.plugin.customservice.view.LoadDialog;
import com.qk.plugin.customservice.view.QKNotification;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

/** The customer-service plugin's notice (QKNotification) and spinner (LoadDialog). */
public class NoticeTest extends SdkTestCase {
    private HttpServer images;
    private NotificationManager manager;
    private Uri sound;

    /** A tiny server on a free loopback port: /head.png is a 7 x 5 PNG, anything else a 404. */
    @Before
    public void serveAnImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 7 x 5 image is encoded once; its uneven size tells a downloaded head from the
        // square bundled one.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system pick a free port, read back in url().
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/head.png");
            // A length of -1 sends the 404 with no body; the stream is still closed to finish the
            // exchange.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) png.writeTo(out);
            }
        });
        images.start();
        // A plain Activity is used; nothing here calls SDKHelper.init.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notice plays raw/message itself; Robolectric's media player must be told the file
        sound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.message);
        // MediaInfo(500, 0) gives the file a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void stopImages() {
        // stop(0) shuts the server without waiting for open exchanges.
        images.stop(0);
    }

    @Test
    public void noticeIsPostedOnItsChannelWithTheDownloadedHeadAndOpensTheChat() throws Exception {
        QKNotification.notify(activity, "", "Support", "We have replied", url("/head.png"), "1");
        Notification notice = waitForNotice(1);
        // The notice carries channel id 10086, and the channel's sound below is the raw/message
        // URI.
        assertEquals("10086", notice.getChannelId());
        assertEquals("Support", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("We have replied", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap head = largeIcon(notice);
        // 7 x 5 shows the icon came from the download, not the bundled head.
        assertEquals(7, head.getWidth());
        assertEquals(5, head.getHeight());
        assertEquals(sound, manager.getNotificationChannel("10086").getSound());

        // Firing the content intent must start ChatActivity.
        notice.contentIntent.send();
        assertEquals(ChatActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noticeWithoutADownloadableHeadUsesTheBundledOne() throws Exception {
        QKNotification.notify(activity, "", "Support", "Missing head", url("/none.png"), "2");
        // One address returns 404 and the other cannot be parsed; both must still post a notice.
        QKNotification.notify(activity, "", "Support", "Bad address", "not a url", "3");
        // Waiting for two covers both calls; the loop then checks each notice.
        waitForNotice(2);
        for (Notification notice : shadowOf(manager).getAllNotifications()) {
            Bitmap head = largeIcon(notice);
            // raw/qk_kf_head is square (shrunk by the builder to the large-icon size), unlike the 7 x 5 download
            assertEquals(head.getWidth(), head.getHeight());
        }
    }

    @Test
    public void theNoticesIntentIsImmutableAndItsBroadcastOpensOnce() throws Exception {
        QKNotification.isAlreadyResgist = false; // a new process: its receiver isn't registered yet
        QKNotification.notify(activity, activity.getPackageName(), "Support", "New message", url("/head.png"), "4");
        // Android 12+ refuses a PendingIntent without a mutability flag (Robolectric doesn't check)
        assertTrue(shadowOf(waitForNotice(1).contentIntent).isImmutable());
        // The REFRESH broadcast is limited to this package so the plugin's receiver gets it.
        activity.sendBroadcast(new Intent("REFRESH").setPackage(activity.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("REFRESH", shadowOf(activity).getNextStartedActivity().getAction());
        // A second lookup returning null shows the broadcast started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void spinnerShowsOnceUntilCancelled() throws Exception {
        LoadDialog.showDialog(activity);
        Dialog spinner = dialog();
        assertTrue(spinner instanceof LoadDialog && spinner.isShowing());
        assertTrue(contains(spinner.getWindow().getDecorView(), ProgressBar.class));
        LoadDialog.showDialog(activity);
        // A second showDialog while one is up reuses it instead of stacking another.
        assertSame(spinner, dialog());

        LoadDialog.cancelDialog();
        assertFalse(spinner.isShowing());
        LoadDialog.showDialog(activity);
        // After cancelDialog the next show builds a new dialog.
        assertNotSame(spinner, dialog());
        // Cancelled again so the spinner does not stay open past the test.
        LoadDialog.cancelDialog();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + path;
    }

    /** Waits until n notifications are posted; returns the n-th. */
    private Notification waitForNotice(int n) throws InterruptedException {
        // Polls with >= so the wait also ends when more than n notices are posted; the element at
        // index n - 1 is returned.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() >= n);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        return all.get(n - 1);
    }

    private Bitmap largeIcon(Notification notice) {
        // The large icon is loaded as a drawable through the activity and cast to BitmapDrawable
        // to reach its bitmap size.
        return ((BitmapDrawable) notice.getLargeIcon().loadDrawable(activity)).getBitmap();
    }

    private static boolean contains(View view, Class<? extends View> type) {
        // Depth-first: a match at the view itself returns at once, otherwise each child subtree is
        // searched in turn; a leaf without a match returns false.
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), type)) return true;
            }
        }
        return false;
    }
}
