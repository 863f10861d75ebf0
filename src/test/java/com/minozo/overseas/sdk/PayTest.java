/*
 * Runs the SDK's pay paths end to end against StandInServer: startPlaying logs in a new account
 * and reports its role, then SDKHelper.pay gets a parameter built by param. The web cashier is
 * finished by calling the page's JSObjHandlers bridge or by closing the dialog; the billing path
 * is purchased only after BillingClient.purchaseNextFlow; a channel path is reached by putting a
 * recording IPay into Pay's private payComponent field by reflection. Outcomes are read from the
 * game's events, the server's order list and the Adjust purchase events, matched by order number.
 * The last test recreates the activity and checks each SDK window then belongs to the new one.
 */
package com.minozo.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.minozo.lianyun.IPay;
import com.minozo.lianyun.PayParams;
import com.minozo.lianyun.components.Pay;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.dialog.LoadingDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.dialog.WebDialog;
import com.minozo.overseas.sdk.framework.WebJsBridge;
import com.minozo.overseas.sdk.util.MResource;
import com.minozo.server.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J11 pay: web cashier (way 1) and the Play Billing stand-in (way 2). */
public class PayTest extends SdkTestCase {

    @Test
    public void webCashierPaymentTellsTheGame() throws Exception {
        startPlaying("pay.web@tpay.com", "role-web");
        SDKHelper.pay(param("cp-web-paid", "month_card"));
        WebDialog cashier = waitForDialog(WebDialog.class);
        assertEquals(string("ylhd_pay"), text(cashier, "ylhd_web_title"));
        // The server already holds the order, with the role reported in startPlaying.
        StandInServer.Order order = order("cp-web-paid");
        assertEquals("role-web", order.gameRoleId);
        WebView page = view(cashier, "ylhd_web");
        // The cashier page is loaded with the server's order number, not the game's cpOrderNum.
        assertEquals("http://127.0.0.1:18080/cashier?order=" + order.orderNum, shadowOf(page).getLastLoadedUrl());

        // the paid page calls JSObjHandlers.payResult(1)
        ((WebJsBridge) shadowOf(page).getJavascriptInterface("JSObjHandlers")).payResult(1);
        // Idling the main looper lets the bridge call's effect run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cashier.isShowing());
        assertTrue(events.contains("pay"));
        // A paid web order is reported to Adjust under its order number.
        assertNotNull(purchaseReport(order.orderNum));
    }

    @Test
    public void closingTheWebCashierFailsThePay() throws Exception {
        startPlaying("pay.close@tpay.com", "role-close");
        SDKHelper.pay(param("cp-web-closed", "month_card"));
        WebDialog cashier = waitForDialog(WebDialog.class);
        click(cashier, "ylhd_web_close");
        assertFalse(cashier.isShowing());
        // Closing still calls the game's pay callback, but no purchase is reported.
        assertTrue(events.contains("pay"));
        assertNull(purchaseReport(order("cp-web-closed").orderNum));
    }

    @Test
    public void billingPaysOnlyAPurchasedFlowAndVerifiesIt() throws Exception {
        startPlaying("pay.billing@tpay.com", "role-billing");
        SDKHelper.pay(param("cp-unpaid", "gems_60"));
        // Without purchaseNextFlow the billing flow ends unpurchased: the callback fires with the
        // cancel toast and the order stays unpaid.
        waitFor(() -> events.contains("pay"));
        assertEquals(string("ylhd_pay_cancel"), toast());
        assertFalse(order("cp-unpaid").paid);

        // Cleared so the next wait sees only the second pay's callback.
        events.clear();
        // Marks the next billing flow as purchased, set just before the pay it applies to.
        BillingClient.purchaseNextFlow();
        SDKHelper.pay(param("cp-purchased", "gems_330"));
        waitFor(() -> events.contains("pay"));
        StandInServer.Order order = order("cp-purchased");
        assertTrue(order.paid);
        // The order is marked paid and holds the purchase token.
        assertNotNull(order.purchaseToken);
        AdjustEvent report = purchaseReport(order.orderNum);
        // The Adjust report carries the product id of the purchase.
        assertEquals("gems_330", report.productId);
    }

    @Test
    public void payChecksStopThePayWithAToast() throws Exception {
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init is called but not awaited, so the first pay meets an SDK not yet initialised.
        SDKHelper.init(activity, callBack);
        SDKHelper.pay(param("cp-checked", "gems_60"));
        assertEquals("SDK尚未初始化成功", toast());
        waitFor(() -> events.contains("init"));

        // Each check toasts at once, in this order: null param, empty cpOrderNum, null goodsId,
        // then no role report, since no role was ever reported here.
        SDKHelper.pay(null);
        assertEquals("支付对象不能为空！", toast());
        SDKHelper.pay(param("", "gems_60"));
        assertEquals("订单号不能为空！", toast());
        SDKHelper.pay(param("cp-checked", null));
        assertEquals("商品ID不能为空！", toast());
        SDKHelper.pay(param("cp-checked", "gems_60"));
        assertEquals("角色信息未上传！", toast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("pay"));
        // No pay callback and no server order: every check stopped the pay before any request.
        assertNull(order("cp-checked"));
    }

    @Test
    public void aChannelPayComponentGetsTheOrderWithTheRole() throws Exception {
        startPlaying("pay.channel@tpay.com", "role-channel");
        List<PayParams> sent = new ArrayList<>();
        Field component = Pay.class.getDeclaredField("payComponent");
        component.setAccessible(true);
        // The private component is replaced with one that records each PayParams and returns an
        // empty map from getPayParam.
        component.set(Pay.getInstance(), new IPay() {
            @Override
            public void pay(PayParams params) {
                sent.add(params);
            }

            @Override
            public Map<String, String> getPayParam() {
                return new HashMap<>();
            }
        });
        SDKHelper.pay(param("cp-channel", "gems_60"));
        waitFor(() -> !sent.isEmpty());
        // PayParams is read through Gson, by JSON field name.
        JsonObject order = new Gson().toJsonTree(sent.get(0)).getAsJsonObject();
        assertEquals(order("cp-channel").orderNum, order.get("orderId").getAsString());
        assertEquals("role-channel", order.get("roleId").getAsString());
        // The role fields come from the reported role, since param sets only the order number and
        // goods id.
        assertEquals("Hero", order.get("roleName").getAsString());
    }

    @Test
    public void aRecreatedGameActivityGetsTheSdksDialogsOnIt() throws Exception {
        startPlaying("pay.recreate@tpay.com", "role-recreate");
        SDKHelper.pay(param("cp-first", "month_card"));
        click(waitForDialog(WebDialog.class), "ylhd_web_close");
        // The cashier and the user centre are closed so nothing is left open on the activity about
        // to finish.
        UserCenterTest.bridge(UserCenterTest.tapFloatBall()).closeUserCenter();
        Activity first = activity;
        first.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKHelper.init(activity, callBack);
        // frequency == 2 waits for the second init, not the first one still in events.
        waitFor(() -> Collections.frequency(events, "init") == 2);

        SDKHelper.pay(param("cp-second", "month_card"));
        WebDialog cashier = waitForDialog(WebDialog.class);
        // The cashier, the loading dialog, the float ball's window and the login dialog must all
        // belong to the new activity.
        assertSame(activity, cashier.getActivity());
        assertSame(activity, last(LoadingDialog.class).getActivity());
        click(cashier, "ylhd_web_close");
        assertSame(activity, UserCenterTest.tapFloatBall().getActivity());
        SDKHelper.quickLogout();
        SDKHelper.login();
        assertSame(activity, waitForDialog(LoginDialog.class).getActivity());
    }

    /** The SDK dialog of this class shown last. */
    private static <T extends Dialog> T last(Class<T> type) {
        T found = null;
        // Scans every shown dialog and keeps the last match, so an older LoadingDialog from the
        // first pay is skipped; null if none matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) found = type.cast(d);
        return found;
    }

    /** Starts the game, logs in a new account and reports its role, as a game does before selling. */
    private void startPlaying(String email, String roleId) throws Exception {
        startGame();
        registerAndLogin(email, "secret123");
        // The role is reported with ENTER_GAME before any pay, which the pay checks require.
        SDKHelper.gameAccount(RoleReportTest.role(roleId, SDKGameRoleParam.ENTER_GAME));
    }

    private static SDKPayParam param(String cpOrderNum, String goodsId) {
        SDKPayParam param = new SDKPayParam();
        param.setCpOrderNum(cpOrderNum);
        param.setGoodsId(goodsId);
        return param;
    }

    private static StandInServer.Order order(String cpOrderNum) {
        // Linear search by cpOrderNum; null when the server never made the order, as
        // payChecksStopThePayWithAToast expects.
        for (StandInServer.Order o : StandInServer.orders()) if (cpOrderNum.equals(o.cpOrderNum)) return o;
        return null;
    }

    /** The purchase event the SDK reported to Adjust for an order, else null. */
    private static AdjustEvent purchaseReport(String orderNum) {
        // Only events with the pur001 token and this order number count.
        for (AdjustEvent e : Adjust.EVENTS) if (e.eventToken.equals("pur001") && orderNum.equals(e.orderId)) return e;
        return null;
    }

    private String string(String name) {
        // Resource strings are resolved by name, so asserts compare with the shown text whatever
        // language the resources hold.
        return activity.getString(MResource.getStringId(activity, name));
    }
}
