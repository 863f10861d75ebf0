/*
 * Tests the in-game user centre. Each test starts the game, signs in and taps the float ball to
 * open a GameCenterDialog. It then drives the page's side through the WebJsBridge the dialog
 * registered as JSObjHandlers, or through the web view's chrome client. The dialog returned by
 * tapFloatBall is what webView and bridge read. Results are checked against the loaded URL and
 * page body, the decrypted data parameter, started intents, toasts, dialog visibility and the
 * recorded events list.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.dialog.DestroyAccountDialog;
import com.minozo.overseas.sdk.dialog.GameCenterDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;
import com.minozo.overseas.sdk.framework.WebJsBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** J15 user centre: the float ball opens GameCenterDialog; the page's calls on JSObjHandlers. */
public class UserCenterTest extends SdkTestCase {

    /**
     * Serves as the AES key that decrypts the URL's data parameter (its 32 UTF-8 bytes give a
     * 256-bit key), and as the productKey value expected inside that parameter.
     */
    private static final String PRODUCT_KEY = "k8Qz3VwN5pLr7Tx2Ym9Bc4Hd6Jf1Gs0A";

    /** Taps the float ball (the window view with a click listener) and waits for the user centre. */
    static GameCenterDialog tapFloatBall() throws InterruptedException {
        // Every window view with a click listener gets clicked, so the float ball must be the only
        // such view at this point, or another window would be clicked too.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.hasOnClickListeners()) v.performClick();
        }
        return waitForDialog(GameCenterDialog.class);
    }

    static WebView webView(GameCenterDialog center) {
        return view(center, "ylhd_game_center_web");
    }

    /** The object the dialog added to its web view as the page's JSObjHandlers. */
    static WebJsBridge bridge(GameCenterDialog center) {
        // Robolectric's shadow returns the object registered under exactly this name, or null if
        // none was, which would fail a test at its first bridge call.
        return (WebJsBridge) shadowOf(webView(center)).getJavascriptInterface("JSObjHandlers");
    }

    /** The user centre page the server serves for a URL (the token in it names the user). */
    static String page(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails; the whole body is read at
        // once and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void floatBallOpensTheUserCentreWithTheEncryptedParams() throws Exception {
        startGame();
        registerAndLogin("ucenter1@example.com", "secret1");
        assertTrue(FloatMenuWindow.isShowing());
        GameCenterDialog center = tapFloatBall();
        String url = shadowOf(webView(center)).getLastLoadedUrl();
        // The pattern fixes the query order and an empty channelId; data comes last and holds only
        // Base64 characters, which the decryption below relies on.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:18080/ucenter\\?token=\\w+&lang=en&gameId=1001"
                + "&channelId=&data=[A-Za-z0-9+/=]+"));
        // The page must name the user: the second recorded event, minus its first six characters,
        // is the id expected after "(user ".
        assertTrue(page(url).contains("ucenter1@example.com (user " + events.get(1).substring(6)));

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PRODUCT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Everything after "&data=" (six characters) is the Base64 ciphertext, decrypted as
        // AES/ECB with PKCS5 padding under the product key.
        byte[] data = cipher.doFinal(Base64.getDecoder().decode(url.substring(url.indexOf("&data=") + 6)));
        JsonObject params = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("1001", params.get("gameId").getAsString());
        assertEquals(PRODUCT_KEY, params.get("productKey").getAsString());
        assertEquals(activity.getPackageName(), params.get("pkgName").getAsString());
        assertEquals("en", params.get("lang").getAsString());
        assertEquals(7, params.get("version").getAsInt());
        // getParam gives the page the same params (the device id aside: without an ANDROID_ID each is a new UUID).
        JsonObject fromBridge = JsonParser.parseString(bridge(center).getParam()).getAsJsonObject();
        // remove returns the dropped member, so the device id is checked non-empty as it is taken
        // out; the bridge's copy is removed too, since the two ids differ.
        assertFalse(params.remove("deviceId").getAsString().isEmpty());
        fromBridge.remove("deviceId");
        // JsonObject equality compares members and values regardless of order, so every remaining
        // parameter must match.
        assertEquals(fromBridge, params);
    }

    @Test
    public void pageReloadsToastsOpensLinksAndCloses() throws Exception {
        startGame();
        registerAndLogin("ucenter2@example.com", "secret2");
        GameCenterDialog center = tapFloatBall();
        WebJsBridge page = bridge(center);

        page.reload();
        assertEquals(1, shadowOf(webView(center)).getReloadInvocations());
        page.toast("Saved");
        assertEquals("Saved", toast());
        page.outWeb("http://127.0.0.1:18080/privacy");
        // getNextStartedActivity removes the intent it returns, so this reads the browser intent
        // that outWeb started.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/privacy", browser.getDataString());

        // Closing the centre this way must leave the float ball up, unlike logout below.
        page.closeUserCenter();
        assertFalse(center.isShowing());
        assertTrue(FloatMenuWindow.isShowing());
    }

    @Test
    public void keysReachThePageAndBackClosesTheCentre() throws Exception {
        startGame();
        registerAndLogin("ucenter6@example.com", "secret6");
        GameCenterDialog center = tapFloatBall();
        // a key the centre's listener doesn't take goes on to its window and the page in it
        assertFalse(center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        // Only the ACTION_UP half of Back is sent, and that alone must close the centre.
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(center.isShowing());
    }

    @Test
    public void pageLogoutAsksThenLogsOutAndClosesTheCentre() throws Exception {
        startGame();
        registerAndLogin("ucenter3@example.com", "secret3");
        GameCenterDialog center = tapFloatBall();
        bridge(center).logout();
        AlertDialog confirm = waitForDialog(AlertDialog.class);
        // ylhd_alert_left is the confirming button here: the logout event follows its click.
        click(confirm, "ylhd_alert_left");
        waitFor(() -> events.contains("logout"));
        assertFalse(center.isShowing());
        assertFalse(FloatMenuWindow.isShowing());
    }

    @Test
    public void deleteAccountNeedsDELETEThenRemovesTheAccount() throws Exception {
        startGame();
        registerAndLogin("ucenter4@example.com", "secret4");
        GameCenterDialog center = tapFloatBall();
        bridge(center).cancelAccount();
        DestroyAccountDialog destroy = waitForDialog(DestroyAccountDialog.class);

        // Lower case is rejected: the toast must be the input-error string, looked up by resource
        // name, and the dialog stays open.
        type(destroy, "ylhd_destroy_account_delete", "delete");
        click(destroy, "ylhd_destroy_account_confirm");
        assertEquals(activity.getString(activity.getResources().getIdentifier(
                "ylhd_destroy_account_input_error", "string", activity.getPackageName())), toast());
        assertTrue(destroy.isShowing());

        // Only now is /member/cancel sent: had the wrong input sent it, this one would find no session.
        type(destroy, "ylhd_destroy_account_delete", "DELETE");
        click(destroy, "ylhd_destroy_account_confirm");
        waitFor(() -> events.contains("logout"));
        assertFalse(destroy.isShowing());
        assertFalse(center.isShowing());
        assertFalse(FloatMenuWindow.isShowing());

        // Logging in again with the deleted account's credentials must fail with the server's
        // "account does not exist" toast.
        SDKHelper.login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        type(login, "ylhd_login_email", "ucenter4@example.com");
        type(login, "ylhd_login_password", "secret4");
        click(login, "ylhd_login");
        waitFor(() -> "account does not exist".equals(toast()));
    }

    @Test
    public void pickedImageReachesThePageAndACancelledPickGivesItNothing() throws Exception {
        startGame();
        loginAsGuest();
        GameCenterDialog center = tapFloatBall();
        WebView web = webView(center);
        List<Uri[]> received = new ArrayList<>();

        // The page's <input type="file"> asks the web view's chrome client for a file.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent wraps the GET_CONTENT request in EXTRA_INTENT, as a chooser intent
        // does.
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The result comes back through SDKHelper.onActivityResult with the request code the
        // shadow recorded, as a host activity would forward it.
        SDKHelper.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, received.get(0));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick with no data intent must still answer the callback, with null; WebView
        // shows no further chooser until the callback is answered. So received ends with two
        // entries, the second null.
        SDKHelper.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }
}
