/*
 * Drives the login dialog against StandInServer by typing into and clicking its views by resource
 * name. Most tests start from accountLoggedOut, which registers an account, quick-logs it out and
 * opens the dialog again, so the dialog appears with a known account behind it. Results are read
 * from the shared events list, toasts, dialog visibility and FloatMenuWindow, covering both what
 * the game was told and what the player sees. The field user keeps the login entry from
 * registration so a later login can be expected to repeat it.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.minozo.overseas.sdk.android.widgets.indicators.RoundRectIndicator;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.dialog.ForgotPasswordDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;

import org.junit.Test;

import java.util.Arrays;

/** J2 account login, J4 forgot password, J5 guest login. */
public class LoginTest extends SdkTestCase {

    /** "login:<user id>" of the account made by accountLoggedOut. */
    private String user;

    /** Registers an account, logs it out, and shows the login dialog again. */
    private LoginDialog accountLoggedOut(String email, String password) throws Exception {
        startGame();
        registerAndLogin(email, password);
        // events holds "init" then this login entry, so index 1 is the login.
        user = events.get(1);
        SDKHelper.quickLogout();
        // login is called only after the logout callback has arrived, so each test starts with
        // three entries in events.
        waitFor(() -> events.contains("logout"));
        SDKHelper.login();
        return waitForDialog(LoginDialog.class);
    }

    @Test
    public void emailAndPasswordLogIn() throws Exception {
        LoginDialog login = accountLoggedOut("login1@example.com", "secret1");
        assertFalse(FloatMenuWindow.isShowing());
        type(login, "ylhd_login_email", "login1@example.com");
        type(login, "ylhd_login_password", "secret1");
        click(login, "ylhd_login");
        // Four entries: init, the first login, logout and this login.
        waitFor(() -> events.size() == 4);
        assertEquals(Arrays.asList("init", user, "logout", user), events);
        assertFalse(login.isShowing());
        assertTrue(FloatMenuWindow.isShowing());
        assertFalse(AlertDialog.getInstance().isShowing());
    }

    @Test
    public void emptyFieldsShowTheirHintAndAWrongPasswordTheServersMessage() throws Exception {
        LoginDialog login = accountLoggedOut("login2@example.com", "secret2");
        // An empty email is rejected before any request; the toast is the field's own hint, read
        // back with getHint.
        type(login, "ylhd_login_email", "");
        click(login, "ylhd_login");
        assertEquals(((TextView) view(login, "ylhd_login_email")).getHint().toString(), toast());
        type(login, "ylhd_login_email", "login2@example.com");
        type(login, "ylhd_login_password", "");
        click(login, "ylhd_login");
        assertEquals(((TextView) view(login, "ylhd_login_password")).getHint().toString(), toast());
        type(login, "ylhd_login_password", "wrong22");
        click(login, "ylhd_login");
        // The wrong-password message comes from the server's reply, so it is awaited rather than
        // read at once.
        waitFor(() -> "wrong password".equals(toast()));
        // No login entry after the three failed tries.
        assertEquals(Arrays.asList("init", user, "logout"), events);
        assertTrue(login.isShowing());
    }

    @Test
    public void aReplyForADialogThatLetGoOfItsViewIsDropped() throws Exception {
        LoginDialog login = accountLoggedOut("login3@example.com", "secret3");
        type(login, "ylhd_login_password", "wrong33");
        // The click starts the request; clearing the dismiss listener straight after leaves the
        // reply with no view to go to.
        view(login, "ylhd_login").performClick();
        login.setOnDismissListener(null); // BaseDialog detaches its presenter's view here
        waitForReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // After all replies and an idle looper neither events nor the dialog changed, so the reply
        // was dropped.
        assertEquals(Arrays.asList("init", user, "logout"), events);
        assertTrue(login.isShowing());
    }

    @Test
    public void aSpinnerNotYetStartedIsNotRunning() {
        // A new indicator reports not running until it is started.
        assertFalse(new RoundRectIndicator().isRunning());
    }

    @Test
    public void forgotPasswordSetsANewOneAndFillsItIntoTheLoginDialog() throws Exception {
        LoginDialog login = accountLoggedOut("forgot1@example.com", "oldpass1");
        click(login, "ylhd_login_forgot_password");
        ForgotPasswordDialog forgot = waitForDialog(ForgotPasswordDialog.class);
        type(forgot, "ylhd_email", "forgot1@example.com");
        click(forgot, "ylhd_get_code");
        type(forgot, "ylhd_code", mailCode("forgot1@example.com"));
        type(forgot, "ylhd_password_input", "newpass1");
        type(forgot, "ylhd_password_again", "newpass1");
        click(forgot, "ylhd_forgot_password");
        // Only the forgot-password dialog closes; the login dialog under it stays up.
        waitFor(() -> !forgot.isShowing());
        assertTrue(login.isShowing());
        assertEquals("forgot1@example.com", text(login, "ylhd_login_email"));
        // The new password is filled into the login dialog, so the next click logs in with it.
        assertEquals("newpass1", text(login, "ylhd_login_password"));
        click(login, "ylhd_login");
        waitFor(() -> events.size() == 4);
        // The fourth entry equals user, so the new password logs into the same account.
        assertEquals(user, events.get(3));
    }

    @Test
    public void guestLoginAsksToBindAnEmail() throws Exception {
        startGame();
        loginAsGuest();
        AlertDialog prompt = waitForDialog(AlertDialog.class);
        // A guest login is followed by an AlertDialog holding the ylhd_visitor_content text, with
        // the float menu already up.
        assertEquals(activity.getString(R.string.ylhd_visitor_content),
                text(prompt, "ylhd_alert_content"));
        assertTrue(FloatMenuWindow.isShowing());
    }
}
