/*
 * Checks what a saved login token does after the game restarts or time passes: each test registers
 * and logs in an account, then restarts the game or idles the main looper and watches the events
 * list, the dialogs shown and the stored token. The @After hook puts StandInServer's token
 * lifetime back, because the expiry tests shorten it and later tests would inherit the short
 * value. With frames paused, the clock moves only in the idle and settle helpers, so asserts
 * placed between idle steps show the exact second a callback fired.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minozo.overseas.sdk.dialog.AutoLoginDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** J7 auto login with a saved token, its "switch account", and the token refresh task. */
public class AutoLoginTest extends SdkTestCase {

    @After
    public void defaultExpiry() {
        // 7 * 24 * 3600 = 604800 seconds, a week, which is long enough that no token expires
        // during a test.
        StandInServer.setExpireIn(7 * 24 * 3600L);
    }

    /**
     * The game calls login with the token saved; returns the auto login dialog shown. Its spinner
     * would move the clock on by a frame at each idle, so frames now run only when a test moves it.
     */
    private static AutoLoginDialog login() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        SDKHelper.login();
        return waitForDialog(AutoLoginDialog.class);
    }

    /** Waits for the server's replies, then lets a frame run (work posted meanwhile waits for it). */
    private static void settle() throws InterruptedException {
        waitForReplies();
        // 50 ms runs one frame but not a whole countdown second, so right after settle the dialog
        // still reads 3S.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String token() {
        // The expiry tests expect the empty string here once the SDK has dropped the token.
        return PreferenceStore.getInstanceFromActivity().getToken();
    }

    @Test
    public void savedTokenLogsInAfterA3SecondCountdown() throws Exception {
        startGame();
        registerAndLogin("auto1@example.com", "secret1");
        // At this point events holds "init" and then this login entry; the auto login must report
        // the same entry again.
        String user = events.get(1);
        restartGame();
        AutoLoginDialog auto = login();
        settle();
        assertEquals("auto1@example.com", text(auto, "ylhd_login_account"));
        assertEquals("3S", text(auto, "ylhd_login_time"));
        // Two seconds into the countdown events is still only "init"; the third second fires the
        // login, so it lands at 3 s and not before.
        idle(2);
        assertEquals(Collections.singletonList("init"), events);
        idle(1);
        assertEquals(Arrays.asList("init", user), events);
        assertFalse(auto.isShowing());
    }

    @Test
    public void switchAccountShowsTheLoginDialog() throws Exception {
        startGame();
        registerAndLogin("auto2@example.com", "secret2");
        restartGame();
        // The switch-account button is clicked before any idle, so the countdown never reaches
        // zero.
        click(login(), "ylhd_login_logout");
        LoginDialog login = waitForDialog(LoginDialog.class);
        settle();
        assertEquals("auto2@example.com", text(login, "ylhd_login_email"));
        // Three seconds would have been enough for the auto login; events staying at "init" shows
        // the countdown ended with the dialog.
        idle(3);
        assertEquals(Collections.singletonList("init"), events);
        assertTrue(login.isShowing());
    }

    @Test
    public void anExpiredTokenFallsBackToTheLoginDialog() throws Exception {
        // A lifetime of 0 makes the token issued at registration already expired by the time the
        // restarted game uses it.
        StandInServer.setExpireIn(0);
        startGame();
        registerAndLogin("auto3@example.com", "secret3");
        restartGame();
        login();
        settle();
        LoginDialog login = waitForDialog(LoginDialog.class);
        assertEquals("your login has ended, please log in again", toast());
        // Besides showing the login dialog, the SDK clears the saved token to the empty string.
        assertEquals("", token());
        idle(3);
        assertEquals(Collections.singletonList("init"), events);
        assertTrue(login.isShowing());
    }

    @Test
    public void aFailedTokenRefreshAsksForLoginAndStopsChecking() throws Exception {
        StandInServer.setExpireIn(0);
        startGame();
        registerAndLogin("auto5@example.com", "secret5");
        // Five minutes of idle lets the token check run; with a 0 lifetime the refresh fails and
        // the login dialog appears.
        idle(5 * 60);
        settle();
        assertTrue(waitForDialog(LoginDialog.class).isShowing());
        assertEquals("", token());
        PrintStream out = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        // Requests are observed through what the server prints on System.out; the finally block
        // restores the old stream so later output is not swallowed.
        System.setOut(new PrintStream(serverLog, true));
        try {
            idle(3);
            settle();
        } finally {
            System.setOut(out);
        }
        // No further autoLogin request after the failure shows the check stopped.
        assertFalse(serverLog.toString().contains("/passport/autoLogin"));
    }

    @Test
    public void theTokenCheckRefreshesATokenCloseToExpiry() throws Exception {
        // 300 seconds is within reach of the five-minute check, so the first check finds the token
        // close to expiry.
        StandInServer.setExpireIn(300);
        startGame();
        registerAndLogin("auto4@example.com", "secret4");
        String first = token();
        // Restoring a week's lifetime before the check makes the refreshed token long-lived, so
        // the check at ten minutes has nothing to renew.
        StandInServer.setExpireIn(7 * 24 * 3600L);
        idle(5 * 60);
        waitFor(() -> !first.equals(token()));
        String second = token();
        idle(5 * 60);
        waitForReplies();
        assertEquals(second, token());
        assertNotEquals("", second);
        // Only "init" and the first login: the refresh replaced the token without reporting a new
        // login to the game.
        assertEquals(2, events.size());
    }
}
