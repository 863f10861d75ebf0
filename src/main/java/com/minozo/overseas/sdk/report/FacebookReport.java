/*
 * Forwards the SDK's report calls (role creation, login, payment, lifecycle and custom events) to
 * the Facebook App Events logger. Every event method checks in the same order. isSupport must find
 * the Facebook logger class, and the shared static logger must already have been built by
 * onCreate. Most events also need a matching key in the config returned by getReportData. Only
 * then is the map copied into a Bundle, logged and flushed. onCreate therefore has to run, after
 * the Facebook SDK is initialized, before any event can go out; earlier calls are dropped with
 * only a log line.
 */
package com.minozo.overseas.sdk.report;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.minozo.report.IReport;
import com.minozo.report.ReportConstants;
import com.minozo.report.YLReport;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookReport implements IReport {

    private static final String TAG = "FacebookReport";

    /**
     * Static, so one logger is shared by every activity. It stays null until onCreate runs with
     * the Facebook SDK already initialized, and until then every event method returns early.
     */
    private static AppEventsLogger eventsLogger;

    /**
     * Looks up this reporter's configuration from the YLReport singleton, keyed by the fully
     * qualified class name. The event methods only test it for keys such as "login" or
     * "purchased", so which events are sent is decided by that config, not by this class.
     */
    private Map<String, String> getReportData() {
        return YLReport.getInstance().getReportData(this.getClass().getName());
    }

    @Override
    public void createRole(Map<String, String> dict) {
        Log.d(TAG, "createRole data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "createRole Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // The config key "createrole" turns this event on; without it the call is logged and
        // dropped.
        if (getReportData().containsKey("createrole")) {
            Bundle bundle = new Bundle();
            // Every entry is copied as a string parameter, so a dict such as
            // {"roleId":"7","server":"s1"} becomes a Bundle with those two keys under the event
            // "ad_createrole".
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            eventsLogger.logEvent("ad_createrole", bundle);
            // flush asks the SDK to send queued events now instead of waiting for its own
            // batching; every event method in this class flushes right after logging.
            eventsLogger.flush();
        }else{
            Log.d(TAG, "createRole Facebook未配置");
        }

    }

    @Override
    public void fistOpen(Map<String, String> dict) {
        Log.d(TAG, "fistOpen data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "fistOpen Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // There is no config check and no parameters here: the dict is only written to the log,
        // and "app_Installs" is sent whenever the logger exists.
        eventsLogger.logEvent("app_Installs");
        eventsLogger.flush();
    }

    @Override
    public boolean isSupport() {
        // The check goes by class name through ReportConstants.isClassExist. Every other method
        // calls this first, so none of them touches the logger when it returns false.
        if (!ReportConstants.isClassExist("com.facebook.appevents.AppEventsLogger")) {
            Log.e(TAG, "no Facebook class com.facebook.appevents.AppEventsLogger");
            return false;
        }
        return true;
    }

    @Override
    public void login(Map<String, String> dict) {
        Log.d(TAG, "login data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "login Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // Follows the same steps as createRole: config key "login", event "ad_login", and all
        // entries copied as string parameters.
        if (getReportData().containsKey("login")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            eventsLogger.logEvent("ad_login", bundle);
            eventsLogger.flush();
        }else{
            Log.d(TAG, "login Facebook未配置");
        }
    }

    @Override
    public void logout(Map<String, String> dict) {
        // Unlike the other event methods, this one does not log the dict, although its entries are
        // still sent as parameters.
        Log.d(TAG, "logout");
        if (!isSupport()) {
            Log.d(TAG, "logout Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        if (getReportData().containsKey("logout")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            eventsLogger.logEvent("ad_logout", bundle);
            eventsLogger.flush();
        }else{
            Log.d(TAG, "logout Facebook未配置");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!isSupport()) {
            Log.d(TAG, "Facebook未引用资源");
            return;
        }
        // The logger is only created when the Facebook SDK says it is initialized; otherwise
        // eventsLogger keeps its old value, which is null the first time. Each later onCreate
        // replaces the shared logger with one built from the newest activity.
        if (FacebookSdk.isInitialized()) {
            eventsLogger = AppEventsLogger.newLogger(activity);
            Log.d(TAG, "AppEventsLogger.newLogger");
        }

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Each of the four hooks onStart, onResume, onPause and onStop sends a fixed event with no
     * parameters and no config check. onDestroy and onRestart send nothing.
     */
    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onResume");
        if (!isSupport()) {
            Log.d(TAG, "open Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        eventsLogger.logEvent("fb_sdk_live_streaming_pause");
        eventsLogger.flush();
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        if (!isSupport()) {
            Log.d(TAG, "open Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        eventsLogger.logEvent("fb_sdk_live_streaming_resume");
        eventsLogger.flush();
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onResume");
        if (!isSupport()) {
            Log.d(TAG, "open Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        eventsLogger.logEvent("fb_sdk_live_streaming_start");
        eventsLogger.flush();
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onResume");
        if (!isSupport()) {
            Log.d(TAG, "open Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        eventsLogger.logEvent("fb_sdk_live_streaming_stop");
        eventsLogger.flush();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void open(Map<String, String> dict) {
        Log.d(TAG, "open data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "open Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // The config key "startup" controls this event. The dict is logged but not sent, and the
        // event goes out under the Facebook SDK's app-activation name.
        if (getReportData().containsKey("startup")) {
            eventsLogger.logEvent("fb_mobile_activate_app");
            eventsLogger.flush();
        }else{
            Log.d(TAG, "open Facebook未配置");
        }

    }

    @Override
    public void order(Map<String, String> dict) {
        Log.d(TAG, "order data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "order Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // The config key "order" maps to the checkout-initiated event, with all entries as
        // parameters.
        if (getReportData().containsKey("order")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            eventsLogger.logEvent("fb_mobile_initiated_checkout", bundle);
            eventsLogger.flush();
        }else{
            Log.d(TAG, "order Facebook未配置");
        }
    }

    @Override
    public void other(Map<String, String> dict) {
        Log.d(TAG, "other data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "other Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // The event name is taken from the dict itself under ReportConstants.EVENT, and there is
        // no config check, so the caller picks any name. A null or empty name drops the call.
        String event = dict.get(ReportConstants.EVENT);
        if(TextUtils.isEmpty(event)){
            Log.e(TAG, "other event is null");
            return;
        }
        Bundle bundle = new Bundle();
        // The entry that holds the event name is copied too, so it also reaches Facebook as a
        // parameter.
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        eventsLogger.logEvent(event, bundle);
        eventsLogger.flush();
    }

    @Override
    public void pay(boolean isPaySuccess, Map<String, String> dict) {
        Log.d(TAG, "pay flag:" + isPaySuccess);
        Log.d(TAG, "pay data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "pay Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        try{
            // Nothing is sent unless the payment succeeded and the config contains "purchased".
            if (isPaySuccess && getReportData().containsKey("purchased")) {
                Bundle bundle = new Bundle();
                // amount and currency are passed to logPurchase directly, not as parameters
                for (Map.Entry<String, String> entry : dict.entrySet()) {
                    if(!entry.getKey().equals(ReportConstants.CURRENCY) && !entry.getKey().equals(ReportConstants.AMOUNT)){
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                // The amount must parse as a decimal string and the currency must be an ISO 4217
                // code. For example, AMOUNT "4.99" and CURRENCY "USD" give logPurchase(4.99, USD,
                // the remaining entries). A missing amount or an unknown code throws, and the
                // catch below turns that into a log line, so nothing is reported.
                BigDecimal purchaseAmount = new BigDecimal(dict.get(ReportConstants.AMOUNT));
                Log.d(TAG, "pay purchaseAmount:" + purchaseAmount);
                Currency currency = Currency.getInstance(dict.get(ReportConstants.CURRENCY));
                eventsLogger.logPurchase(purchaseAmount, currency, bundle);
                eventsLogger.flush();
            } else {
                Log.d(TAG, "未成功支付 不上报");
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "参数异常 不上报");
        }

    }

    @Override
    public void register(Map<String, String> dict) {
        Log.d(TAG, "register data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "register Facebook未引用资源");
            return;
        }
        if(null == eventsLogger){
            Log.d(TAG, "Facebook未初始化");
            return;
        }
        // The config key "register" maps to the registration-complete event, with all entries as
        // parameters.
        if (getReportData().containsKey("register")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            eventsLogger.logEvent("fb_mobile_complete_registration", bundle);
            eventsLogger.flush();
        }else{
            Log.d(TAG, "register Facebook未配置");
        }
    }
}
