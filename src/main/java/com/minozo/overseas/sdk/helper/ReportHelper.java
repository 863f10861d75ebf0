/*
 * Sends SDK events to every report class that the YLReport module lists. Most public methods wrap
 * one YLReport call in a ReportCallback and hand it to dispatchReport. dispatchReport does nothing
 * unless hasReport is true, and otherwise runs the callback once for each listed class name that
 * isSupportClass accepts. The start, restart, stop, destroy and logout methods repeat that loop
 * inline. initReport supplies the class list as JSON and fires reportCreate once YLReport reports
 * a successful init. Parameter maps are built fresh for each class from user, role or payment
 * beans, and all values are strings.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.util.Log;

import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.util.GsonUtil;
import com.minozo.report.ReportListener;
import com.minozo.report.YLReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportHelper {
    /**
     * A per-class action; dispatchReport calls it with each supported class name, in list order.
     */
    public interface ReportCallback {
        void onReport(String reportClassName);
    }
    /**
     * Uses the same hasReport and isSupportClass filter as dispatchReport, written out inline, as
     * do reportRestart, reportStart and reportStop.
     */
    public static void reportDestroy(Activity activity) {
        if(YLReport.getInstance().hasReport()) {
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String key:list){
                if (YLReport.getInstance().isSupportClass(key)) {
                    YLReport.getInstance().onDestroy(key, activity);
                }
            }
        }
    }
    public static void reportPause(Activity activity) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                YLReport.getInstance().onPause(reportClassName, activity);
            }
        });
    }
    public static void reportRestart(Activity activity) {
        if(YLReport.getInstance().hasReport()) {
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String key:list){
                if (YLReport.getInstance().isSupportClass(key)) {
                    YLReport.getInstance().onRestart(key, activity);
                }
            }
        }
    }
    public static void reportResume(Activity activity) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                YLReport.getInstance().onResume(reportClassName, activity);
            }
        });
    }
    public static void reportStart(Activity activity) {
        if(YLReport.getInstance().hasReport()) {
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String key:list){
                if (YLReport.getInstance().isSupportClass(key)) {
                    YLReport.getInstance().onStart(key, activity);
                }
            }
        }
    }
    public static void reportStop(Activity activity) {
        if(YLReport.getInstance().hasReport()) {
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String key:list){
                if (YLReport.getInstance().isSupportClass(key)) {
                    YLReport.getInstance().onStop(key, activity);
                }
            }
        }
    }
    /**
     * The deviceId is read as each class is handled, so it reflects the stored value at dispatch
     * time; an unsaved id is sent as the empty string.
     */
    public static void reportOpen() {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                Map<String, String> params = new HashMap<>();
                params.put("deviceId", PreferenceStore.getInstanceFromActivity().getDeviceId());
                YLReport.getInstance().open(reportClassName, params);
            }
        });
    }

    public static void reportLogin(UserInfo userInfo) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                // The map is rebuilt for each class, so each one gets its own map of uid,
                // account_type and account.
                Map<String, String> params = buildUserParams(userInfo);
                YLReport.getInstance().login(reportClassName, params);
            }
        });
    }

    /**
     * 初始化时调用
     */
    public static void initReport(Activity activity, InitInfo.AdBean adBean) {
        // Without ad config, YLReport is not initialised here and reportCreate is never fired from
        // this path.
        if(adBean == null){
            return;
        }
        List<HashMap<String, Object>> list = new ArrayList<>();
        // The first two entries share this same map by reference; the third gets a copy with
        // appKey added.
        Map<String, String> event = adBean.getEvent();
        // 每个上报类一个对象（className + data），加入List后转为json传给上报模块
        HashMap<String, Object> facebookReport = new HashMap<>();
        facebookReport.put("className", "com.minozo.overseas.sdk.report.FacebookReport");
        facebookReport.put("data", event);
        list.add(facebookReport);

        HashMap<String, Object> firebaseReport = new HashMap<>();
        firebaseReport.put("className", "com.minozo.overseas.sdk.report.FirebaseReport");
        firebaseReport.put("data",event);
        list.add(firebaseReport);

        // Copying before adding appKey keeps that key out of the map the first two entries share.
        Map<String, String> adjustEvent = new HashMap<>(event);
        adjustEvent.put("appKey", adBean.getAppKey());
        HashMap<String, Object> adjustReport = new HashMap<>();
        adjustReport.put("className", "com.minozo.overseas.sdk.report.AdjustReport");
        adjustReport.put("data",adjustEvent);
        list.add(adjustReport);

        // Serialised as a JSON array of objects, each holding className and data, which
        // YLReport.init receives as one string.
        String json = GsonUtil.bean2Json(list);
        YLReport.getInstance().init(json, new ReportListener() {
            @Override
            public void onSuccess() {
                // Create is reported only after a successful init, and the report classes receive
                // the activity that was passed to initReport.
                reportCreate(activity);
            }
        });
    }

    private static Map<String, String> buildRoleParams(SDKGameRoleParam gameRoleParam) {
        Map<String, String> data = new HashMap<>();
        data.put("role_id", gameRoleParam.getGameRoleId());
        data.put("role_name", gameRoleParam.getGameRoleName());
        // The level is turned into a string because every parameter map holds only strings.
        data.put("role_level", String.valueOf(gameRoleParam.getGameRoleLevel()));
        data.put("server_name", gameRoleParam.getZoneName());
        data.put("server_id", gameRoleParam.getZoneId());
        return data;
    }

    private static Map<String, String> buildUserParams(UserInfo userInfo) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", userInfo.getUser_id());
        data.put("account_type", userInfo.getAccount_type());
        data.put("account", userInfo.getAccount());
        return data;
    }


    public static void reportRegister(UserInfo userInfo) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                Map<String, String> params = buildUserParams(userInfo);
                YLReport.getInstance().register(reportClassName, params);
            }
        });
    }

    public static void reportLogout() {
        if(YLReport.getInstance().hasReport()) {
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String key:list){
                if (YLReport.getInstance().isSupportClass(key)) {
                    // User info is reloaded from the store for each supported class; if it fails
                    // to parse, getUserInfo gives an empty UserInfo instead of throwing.
                    Map<String, String> params = buildUserParams(PreferenceStore.getInstanceFromActivity().getUserInfo());
                    YLReport.getInstance().logout(key, params);
                }
            }
        }
    }

    public static void reportOrder(SDKPayParam sdkPayParam, PayResponse payResponse) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                Map<String, String> params = buildPayParams(sdkPayParam, payResponse);
                params.put("pay_type", String.valueOf(payResponse.getWay()));
                YLReport.getInstance().order(reportClassName, params);
            }
        });
    }

    public static void reportCreateRole(SDKGameRoleParam gameRoleParam) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                // buildRoleParams maps the role fields to role_id, role_name, role_level,
                // server_name and server_id, once per class.
                Map<String, String> params = buildRoleParams(gameRoleParam);
                YLReport.getInstance().createRole(reportClassName, params);
            }
        });
    }

    private static Map<String, String> buildPayParams(SDKPayParam sdkPayParam, PayResponse payResponse) {
        Map<String, String> data = new HashMap<>();
        // The amount string is divided by 100: "1999" becomes 19.99 and is sent as "19.99".
        double amount = Double.parseDouble(payResponse.getAmount()) / 100.0d;
        data.put("amount", String.valueOf(amount));
        data.put("currency", payResponse.getPay_currency());
        data.put("goods_id", sdkPayParam.getGoodsId());
        data.put("cp_order_id", sdkPayParam.getCpOrderNum());
        data.put("order_id", payResponse.getOrder_num());
        data.put("pay_type", String.valueOf(payResponse.getWay()));
        return data;
    }

    public static void reportCreate(Activity activity) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                YLReport.getInstance().onCreate(reportClassName,activity);
            }
        });
    }

    public static void reportOther(String eventName, String eventAdjustName, Map<String, String> data) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                // The caller's map is changed in place and passed to every class, so each one
                // receives the same map with event and event_adjust set, and the caller sees these
                // keys afterwards.
                data.put("event", eventName);
                data.put("event_adjust", eventAdjustName);
                YLReport.getInstance().other(reportClassName, data);
            }
        });
    }

    public static void reportFirstOpen() {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                Map<String, String> params = new HashMap<>();
                // Sends the same deviceId parameter as reportOpen, through YLReport's first-open
                // call.
                params.put("deviceId", PreferenceStore.getInstanceFromActivity().getDeviceId());
                YLReport.getInstance().fistOpen(reportClassName,params);
            }
        });
    }

    public static void reportPay(boolean isSuccess, SDKPayParam sdkPayParam, PayResponse payResponse) {
        dispatchReport(new ReportCallback() {
            @Override
            public void onReport(String reportClassName) {
                // Each class gets its own payment map, plus the success flag passed through
                // unchanged.
                Map<String, String> params = buildPayParams(sdkPayParam,payResponse);
                YLReport.getInstance().pay(reportClassName,isSuccess,params);
            }
        });
    }



    private static void dispatchReport(ReportCallback reportCallback) {
        // When no report is configured, the callback never runs.
        if(YLReport.getInstance().hasReport()){
            List<String> list = YLReport.getInstance().getReportClassList();
            for (String reportClassName:list){
                Log.d("ReportHelper","className: " + reportClassName);
                // Classes the module does not support are skipped, as is everything when the
                // callback is null; calls run one after another on the caller's thread.
                if (YLReport.getInstance().isSupportClass(reportClassName) && reportCallback != null) {
                    reportCallback.onReport(reportClassName);
                }
            }
        }
    }
}
