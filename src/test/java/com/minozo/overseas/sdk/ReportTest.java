/*
 * Checks that SDKHelper's custom-event and lifecycle calls reach Adjust, Firebase and Facebook App
 * Events, whose classes here record calls in static lists and maps that the assertions read.
 * eventReport is checked with and without a data map. The lifecycle test also opens a billing
 * connection through a pay and checks that onDestroy closes it.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.platform.GooglePayManager;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's custom events and lifecycle calls reaching the reports (Adjust, Firebase, Facebook App Events). */
public class ReportTest extends SdkTestCase {

    @Test
    public void eventReportReachesAdjustFirebaseAndFacebook() throws Exception {
        startGame();
        Map<String, String> data = new HashMap<>();
        data.put("level", "12");
        SDKHelper.eventReport("level_up", "lvl012", data);
        // The second argument becomes the Adjust event token and the map goes into Adjust session
        // parameters; the first argument names the Firebase and Facebook events, with the map as
        // their Bundle params.
        assertEquals("lvl012", last(Adjust.EVENTS).eventToken);
        assertEquals("12", Adjust.SESSION_PARAMS.get("level"));
        assertEquals("level_up", last(FirebaseAnalytics.EVENTS));
        assertEquals("12", last(FirebaseAnalytics.PARAMS).getString("level"));
        assertEquals("level_up", last(AppEventsLogger.EVENTS));
        assertEquals("12", last(AppEventsLogger.PARAMS).getString("level"));

        // A null map still reports the event to all three.
        SDKHelper.eventReport("tutorial_done", "tut001", null);
        assertEquals("tut001", last(Adjust.EVENTS).eventToken);
        assertEquals("tutorial_done", last(FirebaseAnalytics.EVENTS));
        assertEquals("tutorial_done", last(AppEventsLogger.EVENTS));
    }

    @Test
    public void lifecycleReachesTheReportsAndDestroyDisconnectsBilling() throws Exception {
        startGame();
        // Cleared after startGame so that only the four lifecycle calls below are compared, in
        // order.
        AppEventsLogger.EVENTS.clear();
        SDKHelper.onStart();
        SDKHelper.onResume();
        SDKHelper.onPause();
        SDKHelper.onStop();
        assertEquals(Arrays.asList("fb_sdk_live_streaming_start", "fb_sdk_live_streaming_resume",
                "fb_sdk_live_streaming_pause", "fb_sdk_live_streaming_stop"), AppEventsLogger.EVENTS);

        // The pay goes through only after a login and a role report, hence the guest login and
        // gameAccount; waiting for the pay event means the billing client was set up.
        loginAsGuest();
        SDKGameRoleParam role = new SDKGameRoleParam();
        role.setBehavior(1);
        role.setGameRoleId("r-life");
        role.setGameRoleName("Life");
        role.setGameRoleLevel(3);
        role.setZoneId("z1");
        role.setZoneName("Zone 1");
        SDKHelper.gameAccount(role);
        SDKPayParam pay = new SDKPayParam();
        // nanoTime makes the game order number different on every run.
        pay.setCpOrderNum("cp-life-" + System.nanoTime());
        pay.setGoodsId("gems_60");
        SDKHelper.pay(pay);
        waitFor(() -> events.contains("pay"));
        assertTrue(billingClient().isReady());
        SDKHelper.onDestroy();
        assertFalse(billingClient().isReady());
    }

    /**
     * Throws on an empty list, so callers read it only after an event was recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Reads the private billingClient field of the GooglePayManager singleton by reflection.
     */
    private static BillingClient billingClient() throws Exception {
        Field f = GooglePayManager.class.getDeclaredField("billingClient");
        f.setAccessible(true);
        return (BillingClient) f.get(GooglePayManager.getInstance());
    }
}
