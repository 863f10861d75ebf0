/*
 * Checks Facebook and Google login from the login dialog. signIn opens the dialog, taps a provider
 * button and returns the sign-in activity that was started for a result; each test answers by
 * handing a built result Intent to SDKHelper.onActivityResult. Accepted results log in and close
 * the dialog, while cancels and a Google result without an id token leave the dialog showing and
 * tell the game nothing.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.minozo.overseas.sdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** J6 Facebook / Google login through the sign-in stand-ins and /passport/connect. */
public class SocialLoginTest extends SdkTestCase {

    /**
     * Set by signIn; the cancel test reuses it to tap the second provider.
     */
    private LoginDialog login;

    /** Taps the button on the login dialog; returns the sign-in screen it started. */
    private ShadowActivity.IntentForResult signIn(String button) throws Exception {
        startGame();
        SDKHelper.login();
        login = waitForDialog(LoginDialog.class);
        click(login, button);
        // The sign-in is started for a result on the game's activity, so its request code is what
        // must be passed back to onActivityResult.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void facebookSignInLogsIn() throws Exception {
        ShadowActivity.IntentForResult started = signIn("ylhd_login_other_facebook");
        assertEquals(LoginManager.ACTION_SIGN_IN, started.intent.getAction());
        // Results go through SDKHelper, as a game forwards its own onActivityResult; a user id
        // plus an access token is what a successful Facebook result carries here.
        SDKHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "fb-social-1").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok"));
        waitFor(this::loggedIn);
        assertFalse(login.isShowing());
    }

    @Test
    public void googleSignInLogsIn() throws Exception {
        ShadowActivity.IntentForResult started = signIn("ylhd_login_other_google");
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.getAction());
        SDKHelper.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-social-1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gtok"));
        waitFor(this::loggedIn);
        assertFalse(login.isShowing());
    }

    @Test
    public void cancelledSignInsKeepTheLoginDialog() throws Exception {
        ShadowActivity.IntentForResult facebook = signIn("ylhd_login_other_facebook");
        // A cancel with a null Intent gives a toast rather than a crash.
        SDKHelper.onActivityResult(facebook.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("login cancel", toast());

        click(login, "ylhd_login_other_google");
        ShadowActivity.IntentForResult google = shadowOf(activity).getNextStartedActivityForResult();
        SDKHelper.onActivityResult(google.requestCode, Activity.RESULT_CANCELED, null);
        // Google's cancel puts its status code in the toast, unlike Facebook's fixed text.
        assertEquals("signInResult:" + GoogleSignIn.SIGN_IN_CANCELLED, toast());
        // Only init was reported: neither cancel reached the game.
        assertEquals(Collections.singletonList("init"), events);
        assertTrue(login.isShowing());
    }

    @Test
    public void aGoogleSignInWithoutTokenIsRefusedAndSignsGoogleOut() throws Exception {
        ShadowActivity.IntentForResult started = signIn("ylhd_login_other_google");
        // Without the id-token extra the SDK refuses the sign-in, shows the toast and signs out of
        // Google, which GoogleManager logs under its own tag.
        SDKHelper.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-social-2"));
        waitFor(() -> "the sign-in was not accepted, please try again".equals(toast()));
        assertTrue(ShadowLog.getLogsForTag("GoogleManager").stream().anyMatch(l -> l.msg.equals("退出登录")));
        assertEquals(Collections.singletonList("init"), events);
        assertTrue(login.isShowing());
    }
}
