/*
 * Drives the email registration dialog end to end against the test server through the SdkTestCase
 * helpers. openRegister shows the login dialog, taps its register link and keeps the login dialog
 * in a field, so a test can return to it later. The tests cover a successful register, the order
 * of the dialog's checks, the live password-mismatch tip, and the get-code cooldown carrying over
 * into a new dialog.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.dialog.RegisterDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J3 register: mail code, agreement tick, register → logged in. */
public class RegisterTest extends SdkTestCase {

    /**
     * Set by openRegister; the cooldown test taps its register link again after backing out, to
     * open a second register dialog.
     */
    private LoginDialog login;

    private RegisterDialog openRegister() throws InterruptedException {
        // Needs init finished first (startGame), because login shows LoginDialog and its register
        // link opens RegisterDialog.
        SDKHelper.login();
        login = waitForDialog(LoginDialog.class);
        click(login, "ylhd_login_register");
        return waitForDialog(RegisterDialog.class);
    }

    @Test
    public void registerWithTheMailedCodeLogsIn() throws Exception {
        startGame();
        registerAndLogin("reg1@example.com", "secret1");
        // The events are init and then the login, so there are exactly two; a second login or a
        // stray logout would change the count.
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("login:"));
        // Every dialog shown during the test must be closed by now, not just the register one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(FloatMenuWindow.isShowing());
    }

    @Test
    public void registerNeedsACodeTheTickARightCodeAndANewEmail() throws Exception {
        startGame();
        registerAndLogin("reg2@example.com", "secret2");
        // Logs out so a fresh login dialog can open registration again; the logout brings the
        // count to three events.
        SDKHelper.quickLogout();
        waitFor(() -> events.contains("logout"));
        RegisterDialog register = openRegister();
        type(register, "ylhd_email", "reg2b@example.com");
        type(register, "ylhd_password_input", "secret2");
        type(register, "ylhd_password_again", "secret2");
        // No code has been typed yet, so the code tip shows and nothing is sent.
        click(register, "ylhd_register");
        assertTrue(view(register, "ylhd_code_tips").isShown());
        assertEquals("*" + activity.getString(R.string.ylhd_code_input), text(register, "ylhd_code_tips"));

        // With a code typed but the agreement not ticked, the check-tips toast appears, so the
        // tick is checked after the code field.
        type(register, "ylhd_code", "000000");
        click(register, "ylhd_register");
        assertEquals(activity.getString(R.string.ylhd_register_check_tips), toast());

        click(register, "ylhd_register_agreement_tick");
        click(register, "ylhd_register");
        // All local checks now pass and the request goes out, but no code was mailed to this
        // address, so the server refuses it.
        waitFor(() -> "wrong or expired verification code".equals(toast()));

        // Switching to the address registered above gives the duplicate-account reply; the dialog
        // stays open and no login is added, so events stay at three.
        type(register, "ylhd_email", "reg2@example.com");
        click(register, "ylhd_register");
        waitFor(() -> "this account is already registered".equals(toast()));
        assertEquals(3, events.size());
        assertTrue(register.isShowing());
    }

    @Test
    public void theConfirmFieldShowsAMismatchAsItIsTyped() throws Exception {
        startGame();
        RegisterDialog register = openRegister();
        String mismatch = "*" + activity.getString(R.string.ylhd_password_again_error);
        type(register, "ylhd_password_input", "secret3");
        // A shorter confirm shows the mismatch while it is typed, before any submit.
        type(register, "ylhd_password_again", "sec");
        assertEquals(mismatch, text(register, "ylhd_password_again_tips"));
        // With the first field cleared, typing the confirm still flags a mismatch, so the check
        // compares against whatever the first field holds at that moment.
        type(register, "ylhd_password_input", "");
        type(register, "ylhd_password_again", "secret3");
        assertTrue(view(register, "ylhd_password_again_tips").isShown());
        assertEquals(mismatch, text(register, "ylhd_password_again_tips"));
    }

    @Test
    public void getCodeWaits60SecondsAlsoInANewDialog() throws Exception {
        startGame();
        RegisterDialog register = openRegister();
        assertTrue(view(register, "ylhd_get_code").isEnabled());
        type(register, "ylhd_email", "reg3@example.com");
        click(register, "ylhd_get_code");
        mailCode("reg3@example.com");
        // The button is disabled only once the request is handled, so waitFor keeps idling the
        // main looper; the label then shows the full 60 seconds.
        waitFor(() -> !view(register, "ylhd_get_code").isEnabled());
        assertEquals(activity.getString(R.string.ylhd_get_code_again) + "(60S)", text(register, "ylhd_get_code"));

        // Back closes this dialog; a new RegisterDialog instance still shows the button disabled,
        // so the countdown is kept outside the dialog instance.
        click(register, "ylhd_register_back");
        click(login, "ylhd_login_register");
        RegisterDialog again = waitForDialog(RegisterDialog.class);
        assertNotSame(register, again);
        assertFalse(view(again, "ylhd_get_code").isEnabled());
        // Moving the main looper clock on by the full 60 s ends the countdown and restores the
        // plain get-code label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(view(again, "ylhd_get_code").isEnabled());
        assertEquals(activity.getString(R.string.ylhd_get_code), text(again, "ylhd_get_code"));
    }
}
