/*
 * Drives the SDK's user centre through its JavaScript bridge against the server that StandInServer
 * runs. Each test starts the game, logs in, opens the centre from the float ball, asks the bridge
 * for a bind or a password change, and fills in the native dialog that appears. The checks read
 * toasts, dialog visibility, the WebView's last loaded URL and the server's user-centre page,
 * which lists the account's stored email, phone and linked social accounts.
 */
package com.minozo.overseas.sdk;

import static com.minozo.overseas.sdk.UserCenterTest.bridge;
import static com.minozo.overseas.sdk.UserCenterTest.page;
import static com.minozo.overseas.sdk.UserCenterTest.tapFloatBall;
import static com.minozo.overseas.sdk.UserCenterTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.minozo.overseas.sdk.dialog.BindEmailDialog;
import com.minozo.overseas.sdk.dialog.BindPhoneDialog;
import com.minozo.overseas.sdk.dialog.ChangePasswordDialog;
import com.minozo.overseas.sdk.dialog.GameCenterDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.server.StandInServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J15 user centre: binding email, phone, Facebook and Google, and changing the password, as the page asks. */
public class AccountBindTest extends SdkTestCase {

    /**
     * After a successful bind the SDK loads this JavaScript URL into the centre's WebView. The
     * tests compare lastLoadedUrl against it.
     */
    private static final String UPDATED = "javascript:window.BCNativeObjHandlers.updateUserInfoCallback()";

    private GameCenterDialog center;
    /** The user centre URL the SDK loaded; the server's page for it shows the account's stored state. */
    private String centerUrl;

    private void openUserCenter() throws Exception {
        center = tapFloatBall();
        // The URL is captured right after the centre opens, before a bind replaces it with
        // UPDATED, so linked() and page() keep reading the centre page itself.
        centerUrl = shadowOf(webView(center)).getLastLoadedUrl();
    }

    private String lastLoadedUrl() {
        return shadowOf(webView(center)).getLastLoadedUrl();
    }

    private String string(String name) {
        // The resource is looked up by name. An unknown name gives id 0, and getString then
        // throws.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** The social accounts the server's user centre page lists as linked to this account. */
    private String linked() {
        try {
            // (?s) lets .* cross line breaks. For example, a page containing <p>linked:
            // Facebook</p> gives Facebook. If the marker is missing, the whole page comes back
            // unchanged. Checked exceptions are wrapped so the method can be called inside waitFor
            // lambdas.
            return page(centerUrl).replaceAll("(?s).*linked: (.*?)</p>.*", "$1");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A code of the same length that is not the one sent. */
    private static String wrong(String code) {
        // Only the first digit changes: 123456 becomes 223456 and 987654 becomes 187654, so the
        // length stays the same. An empty code would throw here.
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** A missing code shows the code row's tip and sends nothing. */
    private void assertCodeRequired(Dialog bind, String button) {
        click(bind, button);
        // The tip is an asterisk followed by the ylhd_code_input string.
        assertEquals(View.VISIBLE, view(bind, "ylhd_code_tips").getVisibility());
        assertEquals("*" + string("ylhd_code_input"), text(bind, "ylhd_code_tips"));
    }

    @Test
    public void guestBindsAnEmailNeedingTheMailedCode() throws Exception {
        startGame();
        loginAsGuest();
        openUserCenter();
        bridge(center).bindUserInfo("email");
        BindEmailDialog bind = waitForDialog(BindEmailDialog.class);
        type(bind, "ylhd_email", "ucbind1@example.com");
        type(bind, "ylhd_password_input", "secret11");
        type(bind, "ylhd_password_again", "secret11");
        // This runs before any code is requested, so the empty code field is what triggers the
        // tip.
        assertCodeRequired(bind, "ylhd_bind_email");

        click(bind, "ylhd_get_code");
        String code = mailCode("ucbind1@example.com");
        type(bind, "ylhd_code", wrong(code));
        click(bind, "ylhd_bind_email");
        // The server rejects the wrong code. The toast appears and the dialog must stay open for
        // another try.
        waitFor(() -> "wrong or expired verification code".equals(toast()));
        assertTrue(bind.isShowing());

        type(bind, "ylhd_code", code);
        click(bind, "ylhd_bind_email");
        waitFor(() -> !bind.isShowing());
        assertEquals(UPDATED, lastLoadedUrl());
        // The stored entry names the user as events.get(1) without its first six characters,
        // followed by ", account".
        assertTrue(page(centerUrl).contains("ucbind1@example.com (user " + events.get(1).substring(6) + ", account)"));
    }

    @Test
    public void accountBindsAPhoneWithAnAreaCodeFromThePopup() throws Exception {
        startGame();
        registerAndLogin("ucbind2@example.com", "secret22");
        openUserCenter();
        bridge(center).bindUserInfo("phone");
        BindPhoneDialog bind = waitForDialog(BindPhoneDialog.class);
        // +1 is the area code selected before any choice is made.
        assertEquals("+1", text(bind, "ylhd_bind_phone_areaCode"));

        click(bind, "ylhd_bind_phone_areaCode_layout");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(activity.getResources().getIdentifier(
                "ylhd_area_code_list", "id", activity.getPackageName()));
        // The adapter builds row 1 directly and its inner layout is clicked. That click must close
        // the popup and set the area code to +44.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(activity.getResources().getIdentifier(
                "ylhd_area_code_layout", "id", activity.getPackageName())).performClick();
        assertFalse(popup.isShowing());
        assertEquals("+44", text(bind, "ylhd_bind_phone_areaCode"));

        type(bind, "ylhd_bind_phone_phone", "5550102");
        assertCodeRequired(bind, "ylhd_bind_phone");
        click(bind, "ylhd_get_code");
        // The server keys codes by area code and number with no separator, while the page later
        // shows them with a space between.
        waitFor(() -> StandInServer.lastCode("+445550102") != null);
        String code = StandInServer.lastCode("+445550102");
        type(bind, "ylhd_code", wrong(code));
        click(bind, "ylhd_bind_phone");
        waitFor(() -> "wrong or expired verification code".equals(toast()));
        assertTrue(bind.isShowing());

        type(bind, "ylhd_code", code);
        click(bind, "ylhd_bind_phone");
        waitFor(() -> !bind.isShowing());
        assertEquals(UPDATED, lastLoadedUrl());
        assertTrue(page(centerUrl).contains("Mobile: +44 5550102;"));
    }

    @Test
    public void accountLinksFacebookThenGoogle() throws Exception {
        startGame();
        registerAndLogin("ucbind3@example.com", "secret33");
        openUserCenter();

        bridge(center).bindUserInfo("facebook");
        // Facebook sign-in is started for a result. The test reads its request code and feeds back
        // a successful reply carrying user id uc-fb-3 and token fbtok3 through
        // SDKHelper.onActivityResult.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        SDKHelper.onActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "uc-fb-3").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok3"));
        waitFor(() -> UPDATED.equals(lastLoadedUrl()));
        assertEquals("Facebook", linked());

        bridge(center).bindUserInfo("google");
        requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        SDKHelper.onActivityResult(requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "uc-g-3").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gtok3"));
        waitFor(() -> linked().contains("Google"));
        // The page may list the two linked accounts in either order, so both orders are accepted.
        assertTrue(linked().matches("Facebook, Google|Google, Facebook"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        startGame();
        registerAndLogin("ucbind4@example.com", "oldpass4");
        openUserCenter();
        bridge(center).changePassword();
        ChangePasswordDialog change = waitForDialog(ChangePasswordDialog.class);
        type(change, "ylhd_change_password_old", "notmine4");
        type(change, "ylhd_password_input", "newpass4");
        type(change, "ylhd_password_again", "newpass4");
        click(change, "ylhd_change_password_confirm");
        // A wrong old password is refused with a toast, and the dialog stays open.
        waitFor(() -> "wrong password".equals(toast()));
        assertTrue(change.isShowing());

        type(change, "ylhd_change_password_old", "oldpass4");
        click(change, "ylhd_change_password_confirm");
        waitFor(() -> !change.isShowing());

        // Logging out and back in with the new password checks that the change reached the server.
        SDKHelper.quickLogout();
        waitFor(() -> events.contains("logout"));
        SDKHelper.login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, "ylhd_login_email", "ucbind4@example.com");
        type(login, "ylhd_login_password", "newpass4");
        click(login, "ylhd_login");
        // Expects four events, with the fourth equal to the second, so the new login reports the
        // same event as the first one.
        waitFor(() -> events.size() == 4 && events.get(3).equals(events.get(1)));
    }
}
