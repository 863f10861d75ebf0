/*
 * Checks start-up: init followed by the login dialog, the SDK's own exit, login and logout flows
 * when no channel classes exist, first-open and open reports across a restart, the alerts for
 * missing parameters and an unreachable server, and how often the notification prompt appears.
 * restartGame clears static state but keeps SharedPreferences, which first-open and the prompt
 * depend on. promptedMinutesAgo writes the prompt's stored time directly so the period can be
 * tested without waiting.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StartUpTest extends SdkTestCase {

    @Test
    public void initThenLoginShowsTheLoginDialog() throws Exception {
        startGame();
        assertEquals("init", events.get(0));
        SDKHelper.login();
        LoginDialog login = waitForDialog(LoginDialog.class);
        // isShown means the visitor button is actually visible, not just present in the layout.
        assertTrue(view(login, "ylhd_login_other_visitor").isShown());
    }

    /** No channel classes (com.minozo.overseas.sdk.third.*) exist: LYSDK leaves init, login, exit and logout to the SDK. */
    @Test
    public void withoutChannelClassesTheSdksOwnFlowsRun() throws Exception {
        startGame();
        SDKHelper.exit();
        AlertDialog exit = waitForDialog(AlertDialog.class);
        assertEquals(activity.getString(R.string.ylhd_exit_content), text(exit, "ylhd_alert_content"));
        // The right button closes the exit alert.
        click(exit, "ylhd_alert_right");
        assertFalse(exit.isShowing());
        // The guest login and the logout after it also run through the SDK's own code.
        loginAsGuest();
        SDKHelper.quickLogout();
        waitFor(() -> events.contains("logout"));
    }

    @Test
    public void firstOpenIsReportedOncePerInstallOpenOnEveryStart() throws Exception {
        // The static lists are cleared first so only this test's two starts are counted.
        Adjust.EVENTS.clear();
        FirebaseAnalytics.EVENTS.clear();
        startGame();
        restartGame();
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent e : Adjust.EVENTS) tokens.add(e.eventToken);
        // The first start sends fop001 and then stu001; the restart keeps the stored data, so only
        // stu001 follows.
        assertEquals(Arrays.asList("fop001", "stu001", "stu001"), tokens);
        assertEquals(1, Collections.frequency(FirebaseAnalytics.EVENTS, "app_Installs"));
        // On Firebase, app_Installs appears once and app_open appears on each of the two starts.
        assertEquals(2, Collections.frequency(FirebaseAnalytics.EVENTS, "app_open"));
    }

    /**
     * gameId and productKey come from the config asset, else from the manifest meta-data
     * (SDKParameter); the map appOnCreate read from the asset stands for an asset without them.
     */
    @Test
    public void initWithoutGameIdOrProductKeyAlertsUntilTheManifestGivesThem() throws Exception {
        startServer();
        // Edits the live config map that appOnCreate loaded, so removing a key acts as if the
        // asset lacked it.
        Map<String, String> config = SDKManager.getInstance().getExtras();
        // Each key is removed on its own and then put back, showing that either one missing is
        // enough to stop init.
        for (String key : new String[]{"gameId", "productKey"}) {
            String value = config.remove(key);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            SDKHelper.init(activity, callBack);
            AlertDialog alert = waitForDialog(AlertDialog.class);
            assertEquals("请检查SDK参数~~", text(alert, "ylhd_alert_content"));
            alert.dismiss();
            config.put(key, value);
        }
        // No init event: none of the failed inits reached initResult.
        assertTrue(events.isEmpty());

        config.remove("gameId");
        config.remove("productKey");
        // Meta-data set on the installed package info supplies both values through the manifest
        // fallback; startGame then waits for init to succeed.
        Bundle meta = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = new Bundle();
        meta.putInt("YL_OVERSEAS_GAME_ID", 1001);
        meta.putString("YL_OVERSEAS_PRODUCT_KEY", "k8Qz3VwN5pLr7Tx2Ym9Bc4Hd6Jf1Gs0A");
        startGame();
    }

    @Test
    public void initWithTheServerDownOffersARetryThatRunsInitAgain() throws Exception {
        // With no server, init's request fails and the alert offers a retry; its right button runs
        // init again once the server is back.
        stopServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(activity, callBack);
        AlertDialog alert = waitForDialog(AlertDialog.class);
        assertEquals(activity.getString(R.string.ylhd_network_error), text(alert, "ylhd_alert_content"));
        assertTrue(events.isEmpty());

        startServer();
        click(alert, "ylhd_alert_right");
        waitFor(() -> events.contains("init"));
        assertFalse(alert.isShowing());
    }

    /** Notifications off: the prompt shows at most once in 1380 min (the stored time of the last one is moved back). */
    @Test
    public void notificationsOffPromptAtMostOncePerPeriodAndOpenTheirSettings() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager reports notifications as off, so startGame shows the
        // prompt.
        shadowOf(nm).setNotificationsEnabled(false);
        startGame();
        AlertDialog alert = waitForDialog(AlertDialog.class);
        assertEquals(activity.getString(R.string.ylhd_notification), text(alert, "ylhd_alert_content"));
        // The right button opens the notification settings for this app's package.
        click(alert, "ylhd_alert_right");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // 1379 minutes is inside the 1380-minute period: after the restart, the latest dialog is
        // still the old, closed alert, so no new prompt was created.
        promptedMinutesAgo(1379);
        restartGame();
        assertSame(alert, dialog());
        assertFalse(alert.isShowing());

        // 1381 minutes is past the period, so a new alert instance appears.
        promptedMinutesAgo(1381);
        restartGame();
        AlertDialog again = waitForDialog(AlertDialog.class);
        assertNotSame(alert, again);
        assertEquals(activity.getString(R.string.ylhd_notification), text(again, "ylhd_alert_content"));
    }

    /**
     * Stores the last-prompt time as now minus the given minutes; for example, 1381 puts it
     * 82,860,000 ms in the past.
     */
    private static void promptedMinutesAgo(long minutes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE_BINGCHENG", Context.MODE_PRIVATE).edit()
                .putLong("Notification_Time", System.currentTimeMillis() - minutes * 60000L).commit();
    }
}
