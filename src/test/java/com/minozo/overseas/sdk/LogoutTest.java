/*
 * Covers the ways a session ends: account logout, quick logout and exit, each started through
 * SDKHelper and, except quick logout, gated by a confirmation AlertDialog. In these dialogs
 * ylhd_alert_left goes ahead and ylhd_alert_right cancels, so tests cancel first, check nothing
 * happened, then confirm. Whether the server ended the session is polled by fetching its ucenter
 * page with the token saved before logout, and Adjust reports are counted from Adjust.EVENTS.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.util.MResource;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J8 account centre / logout, J9 quick logout, J10 exit. */
public class LogoutTest extends SdkTestCase {

    @Test
    public void accountLogoutAsksThenEndsTheSession() throws Exception {
        startGame();
        registerAndLogin("logout.account@tpay.com", "secret123");
        // Read while still logged in, so sessionEnded can ask the server about this value after
        // logout.
        String token = PreferenceStore.getInstanceFromActivity().getToken();

        SDKHelper.logout();
        AlertDialog confirm = waitForDialog(AlertDialog.class);
        assertEquals(string("ylhd_logout_content"), text(confirm, "ylhd_alert_content"));
        click(confirm, "ylhd_alert_right");                     // cancel: still logged in
        assertFalse(confirm.isShowing());
        assertFalse(events.contains("logout"));

        SDKHelper.logout();
        click(waitForDialog(AlertDialog.class), "ylhd_alert_left");
        waitFor(() -> events.contains("logout"));
        // The server side is awaited separately from the game's logout event, so either can finish
        // first.
        waitFor(() -> sessionEnded(token));
    }

    @Test
    public void guestLogoutOffersEmailBindingFirst() throws Exception {
        startGame();
        loginAsGuest();
        click(waitForDialog(AlertDialog.class), "ylhd_alert_left"); // the prompt after login: continue

        SDKHelper.logout();
        AlertDialog prompt = waitForDialog(AlertDialog.class);
        assertEquals(string("ylhd_visitor_content"), text(prompt, "ylhd_alert_content"));
        // For a guest the right button reads ylhd_binding instead of a plain cancel.
        assertEquals(string("ylhd_binding"), text(prompt, "ylhd_alert_right"));
        click(prompt, "ylhd_alert_left");                       // go on without binding
        // Going on without binding brings a second, guest-worded confirmation before the logout.
        AlertDialog confirm = waitForDialog(AlertDialog.class);
        assertEquals(string("ylhd_visitor_logout_content"), text(confirm, "ylhd_alert_content"));
        click(confirm, "ylhd_alert_left");
        waitFor(() -> events.contains("logout"));
    }

    @Test
    public void quickLogoutReportsEndsTheSessionAndClearsTheLogin() throws Exception {
        startGame();
        SDKHelper.quickLogout();                                // nobody logged in yet
        assertEquals("SDK尚未登录", toast());
        registerAndLogin("logout.quick@tpay.com", "secret123");
        String token = PreferenceStore.getInstanceFromActivity().getToken();
        assertTrue(FloatMenuWindow.isShowing());
        // Counting before the quick logout lets the assert expect exactly one more report,
        // whatever the login itself reported.
        int logoutReports = adjustEvents("lgo001");

        SDKHelper.quickLogout();
        waitFor(() -> events.contains("logout"));
        assertEquals(logoutReports + 1, adjustEvents("lgo001"));
        // The float menu goes away with the session.
        assertFalse(FloatMenuWindow.isShowing());
        waitFor(() -> sessionEnded(token));
        SDKHelper.login();                                      // no saved login: no auto login, the dialog asks
        waitForDialog(LoginDialog.class);
    }

    @Test
    public void exitAsksThenFinishesAndSchedulesTheProcessEnd() throws Exception {
        startGame();
        SDKHelper.exit();
        AlertDialog confirm = waitForDialog(AlertDialog.class);
        assertEquals(string("ylhd_exit_content"), text(confirm, "ylhd_alert_content"));
        click(confirm, "ylhd_alert_right");                     // cancel: the game goes on
        assertFalse(events.contains("exit"));
        assertFalse(activity.isFinishing());

        SDKHelper.exit();
        AlertDialog again = waitForDialog(AlertDialog.class);
        // Taken before the click, which schedules the process end at this clock plus SECOND_MS;
        // the looper's clock is not moved in between, so the sum matches exactly.
        long confirmedAt = SystemClock.uptimeMillis();
        click(again, "ylhd_alert_left");
        assertTrue(events.contains("exit"));
        assertTrue(activity.isFinishing());
        // the process end waits SECOND_MS; the clock is never moved that far here
        assertEquals(confirmedAt + AppMetaUtils.SECOND_MS,
                shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis());
    }

    private String string(String name) {
        // Looks the string up by name through MResource, so asserts follow whatever text the
        // resources hold.
        return activity.getString(MResource.getStringId(activity, name));
    }

    private static int adjustEvents(String token) {
        int n = 0;
        // Counts every Adjust event with this token, including earlier ones; callers compare
        // counts taken before and after.
        for (AdjustEvent e : Adjust.EVENTS) if (e.eventToken.equals(token)) n++;
        return n;
    }

    /** Whether the server stand-in's user-centre page no longer knows the token. */
    private static boolean sessionEnded(String token) {
        try (InputStream in = new URL("http://127.0.0.1:18080/ucenter?token=" + token).openStream()) {
            // Each call fetches the page anew, so waitFor can poll until the ended-login text
            // appears.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Your login has ended");
        } catch (Exception e) {
            // A failed fetch fails the test at once instead of reading as a session still alive.
            throw new AssertionError(e);
        }
    }
}
