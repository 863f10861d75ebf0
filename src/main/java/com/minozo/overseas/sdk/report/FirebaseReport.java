/*
 * Sends report calls to Firebase Analytics under Firebase event names such as "login",
 * "begin_checkout" and "purchase". onCreate initializes the Firebase app from the activity and
 * stores the analytics handle; until that succeeds, every event method returns after its checks.
 * Each event method then checks isSupport, then the handle, then (for most events) a key in the
 * config from getReportData, and copies the map into a Bundle of string parameters. The handle is
 * an instance field, so events only reach Firebase through the same object whose onCreate ran.
 */
package com.minozo.overseas.sdk.report;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minozo.report.IReport;
import com.minozo.report.ReportConstants;
import com.minozo.report.YLReport;

import java.util.Map;

/**
 * Forwards report calls to Firebase Analytics. The gating is the same as in the Facebook class,
 * but events are not flushed, and the analytics activity is per object rather than static.
 */
public class FirebaseReport implements IReport {

    private static final String TAG = "FirebaseReport";

    /**
     * Stays null until onCreate succeeds on this instance. If onCreate was skipped or failed,
     * every event method returns early.
     */
    private FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Looks up this reporter's config from the YLReport singleton, keyed by the fully qualified
     * name of this class. The event methods only test the result for keys.
     */
    private Map<String, String> getReportData() {
        return YLReport.getInstance().getReportData(this.getClass().getName());
    }

    @Override
    public void createRole(Map<String, String> dict) {
        Log.d(TAG, "createRole data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        // The config key "createrole" turns this event on. All entries are copied as string
        // parameters of "ad_createrole"; without the key the call is logged and dropped.
        if (getReportData().containsKey("createrole")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            firebaseAnalytics.logEvent("ad_createrole", bundle);
        }else{
            Log.d(TAG, "createRole Firebase未配置");
        }

    }

    @Override
    public void fistOpen(Map<String, String> dict) {
        Log.d(TAG, "fistOpen data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        // There is no config check here. The dict entries are sent as parameters of "app_Installs"
        // whenever the handle exists.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        firebaseAnalytics.logEvent("app_Installs", bundle);
    }

    @Override
    public boolean isSupport() {
        // The check goes by class name through ReportConstants.isClassExist, and every other
        // method calls it before touching Firebase.
        if (!ReportConstants.isClassExist("com.google.firebase.analytics.FirebaseAnalytics")) {
            Log.e(TAG, "no firebase class com.google.firebase.analytics.FirebaseAnalytics");
            return false;
        }
        return true;
    }

    @Override
    public void login(Map<String, String> dict) {
        Log.d(TAG, "login data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        if (getReportData().containsKey("login")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // Sent under Firebase's "login" event name rather than a custom one, with all entries
            // as parameters.
            firebaseAnalytics.logEvent("login", bundle);
        }else{
            Log.d(TAG, "login Firebase未配置");
        }
    }

    @Override
    public void logout(Map<String, String> dict) {
        Log.d(TAG, "logout data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        if (getReportData().containsKey("logout")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            // Unlike login, logout keeps the custom name "ad_logout".
            firebaseAnalytics.logEvent("ad_logout", bundle);
        }else{
            Log.d(TAG, "logout Firebase未配置");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        try{
            // The app is initialized before the analytics activity is requested. Any exception is
            // caught and logged, and firebaseAnalytics is left unset.
            FirebaseApp.initializeApp(activity);
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "Firebase 初始化错误");
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Apart from onCreate, every lifecycle hook in this class is empty, so no events are sent on
     * start, pause, resume, stop, restart or destroy.
     */
    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void open(Map<String, String> dict) {
        Log.d(TAG, "open data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        // The config key "startup" maps to Firebase's "app_open" event, with all entries as
        // parameters.
        if (getReportData().containsKey("startup")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            firebaseAnalytics.logEvent("app_open", bundle);
        }else{
            Log.d(TAG, "open Firebase未配置");
        }
    }

    @Override
    public void order(Map<String, String> dict) {
        Log.d(TAG, "order data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        // The config key "order" maps to "begin_checkout", with all entries as parameters.
        if (getReportData().containsKey("order")) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            firebaseAnalytics.logEvent("begin_checkout", bundle);
        }else{
            Log.d(TAG, "order Firebase未配置");
        }
    }

    @Override
    public void other(Map<String, String> dict) {
        // Unlike the other event methods, this one does not log the incoming dict.
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        // The event name comes from the dict under ReportConstants.EVENT, with no config check,
        // and a null or empty name drops the call. The name entry is copied into the Bundle as
        // well, so it also arrives as a parameter.
        String event = dict.get(ReportConstants.EVENT);
        if(TextUtils.isEmpty(event)){
            Log.e(TAG, "other event is null");
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : dict.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        firebaseAnalytics.logEvent(event, bundle);
    }

    @Override
    public void pay(boolean isPaySuccess, Map<String, String> dict) {
        Log.d(TAG, "pay flag:" + isPaySuccess);
        Log.d(TAG, "pay data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }

        // Sent only for a successful payment when the config contains "purchased".
        if (isPaySuccess && getReportData().containsKey("purchased")) {
            Bundle bundle = new Bundle();
            // All entries, including amount and currency, go in as plain strings. Nothing is
            // parsed here, so a malformed amount is passed through as text rather than rejected.
            for (Map.Entry<String, String> entry : dict.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            firebaseAnalytics.logEvent("purchase", bundle);
        } else {
            Log.d(TAG, "未成功支付 不上报");
        }
    }

    @Override
    public void register(Map<String, String> dict) {
        Log.d(TAG, "register data:" + dict);
        if (!isSupport()) {
            Log.d(TAG, "Firebase未引用资源");
            return;
        }
        if(null == firebaseAnalytics){
            Log.d(TAG, "Firebase未初始化");
            return;
        }
        if (getReportData().containsKey("register")) {
            Bundle bundle = new Bundle();
            // Only the account type is sent, as the "method" parameter; all other entries are
            // dropped. If ACCOUNT_TYPE is missing, null is stored under "method".
            bundle.putString("method", dict.get(ReportConstants.ACCOUNT_TYPE));
            firebaseAnalytics.logEvent("register", bundle);
        }else{
            Log.d(TAG, "register Firebase未配置");
        }
    }
}
