/*
 * Forwards app events to the Adjust SDK as tracked events: open, first open, register, login,
 * logout, role creation, order, payment and custom events. Most event tokens come from YLReport's
 * report data for this class, looked up by a fixed key per event. A missing token skips the
 * report. onCreate initialises Adjust from the appKey entry, using the sandbox environment when
 * report debug is on. open and fistOpen calls that arrive before initialisation are remembered and
 * replayed once onCreate succeeds. Each event sends its data entries to Adjust as session callback
 * parameters, not as event parameters.
 */
package com.minozo.overseas.sdk.report;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.DeviceInfo;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.report.IReport;
import com.minozo.report.ReportConstants;
import com.minozo.report.YLReport;

import java.util.HashMap;
import java.util.Map;

public class AdjustReport implements IReport {
    private static final String TAG = "AdjustReport";
    /**
     * Set only after Adjust.onCreate runs with a non-empty appKey. It gates onPause, onResume and
     * whether open and fistOpen are deferred.
     */
    private boolean isInit;
    /**
     * open and fistOpen share this field. If open(A) and then fistOpen(B) both arrive before init,
     * both replays use B.
     */
    private Map<String,String> mOpenData;
    /**
     * Pending marker for an open call that arrived before init; onCreate clears it before
     * replaying.
     */
    private boolean isOpen;
    /**
     * Pending marker for a fistOpen call that arrived before init; onCreate clears it before
     * replaying.
     */
    private boolean isFirstOpen;

    /**
     * When no Adjust ad id is stored yet, tries once more after SECOND_MS and saves the id
     * only if Adjust returns a non-empty one by then.
     */
    private void fetchAdjustAdId(Activity activity){
        PreferenceStore store = PreferenceStore.getInstanceFromActivity();
        // deviceInfo is read now and captured, so the delayed runnable updates and saves this same
        // object rather than re-reading the store.
        final DeviceInfo deviceInfo = store.getDeviceInfo(activity);
        Log.d(TAG, "deviceInfo:"+deviceInfo);
        final String adid = deviceInfo.getAdjust_ad_id();
        if (TextUtils.isEmpty(adid)) {
            // The no-argument Handler binds to the calling thread's looper, so the delayed check
            // runs on the thread that called onCreate.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    String adId = Adjust.getAdid();
                    if(!TextUtils.isEmpty(adId)){
                        Log.d(TAG, "adId:"+adId);
                        deviceInfo.setAdjust_ad_id(adId);
                        PreferenceStore.getInstanceFromActivity().saveDeviceInfo(deviceInfo);
                    }


                }
            };
            handler.postDelayed(r, AppMetaUtils.SECOND_MS);
        }
    }
    /**
     * Keyed by this class's fully qualified name. Every event method except other reads its Adjust
     * token from this map.
     */
    private HashMap<String, String> getReportData() {
        return YLReport.getInstance().getReportData(this.getClass().getName());
    }
    @Override
    public void createRole(Map<String,String> data) {
        Log.d(TAG,"createRole:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The token for role creation is stored under the key ad_createrole.
        String createrole_token = dataAll.get("ad_createrole");
        if(TextUtils.isEmpty(createrole_token)){
            Log.d(TAG,"createRole token is null");
            return;
        }
        Log.i(TAG,"createRole eventToken:"+createrole_token);
        AdjustEvent adjustEvent = new AdjustEvent(createrole_token);
        // Entries go to Adjust as session callback parameters and are never removed here, so they
        // stay set after this event.
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }

    @Override
    public void fistOpen(Map<String,String> data) {
        Log.d(TAG,"fistOpen:"+data);
        if (!isSupport()) {
            return;
        }
        // The data is stored even after init, so a later deferred replay would use whichever of
        // open or fistOpen ran last.
        mOpenData = data;
        if(!isInit){
            isFirstOpen = true;
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The token for this event is stored under the key fistOpen.
        String open_token = dataAll.get("fistOpen");
        if(TextUtils.isEmpty(open_token)){
            Log.e(TAG,"login token is null");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(open_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }

    @Override
    public boolean isSupport() {
        // Checked by class name at runtime. When the Adjust SDK is absent, every event and
        // lifecycle method returns early.
        boolean isClassExist = ReportConstants.isClassExist("com.adjust.sdk.Adjust");
        if(!isClassExist){
            Log.e(TAG,"no Adjust class "+"com.adjust.sdk.Adjust");
            return false;
        }
        return true;
    }

    @Override
    public void login(Map<String,String> data) {
        Log.d(TAG,"login:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The token for this event is stored under the key login.
        String login_token = dataAll.get("login");
        if(TextUtils.isEmpty(login_token)){
            Log.d(TAG,"login token is null");
            return;
        }
        Log.i(TAG,"login eventToken:"+login_token);
        AdjustEvent adjustEvent = new AdjustEvent(login_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }

    @Override
    public void logout(Map<String,String> data) {
        Log.d(TAG,"logout:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The token for this event is stored under the key logout.
        String logout_token = dataAll.get("logout");
        if(TextUtils.isEmpty(logout_token)){
            Log.d(TAG,"logout token is null");
            return;
        }
        Log.i(TAG,"logout eventToken:"+logout_token);
        AdjustEvent adjustEvent = new AdjustEvent(logout_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG,"onCreate");
        if (!isSupport()) {
            return;
        }

        try {
            HashMap<String, String> data = getReportData();
            Log.d(TAG,"BCReport data=="+data);

            // An empty or missing appKey skips initialisation entirely, so isInit stays false and
            // open or fistOpen calls keep being deferred.
            String key = data.get("appKey");
            Log.d(TAG,"key=="+key);

            Log.d(TAG,"init adjust.");
            boolean reportDebug = ReportConstants.getReportDebug(activity);
            Log.d(TAG,"adjust debug:"+reportDebug);
            // For example, if report debug is true, events go to the sandbox environment;
            // otherwise they go to production.
            String environment = reportDebug?AdjustConfig.ENVIRONMENT_SANDBOX:AdjustConfig.ENVIRONMENT_PRODUCTION;
            if(!TextUtils.isEmpty(key)) {
                AdjustConfig config = new AdjustConfig(activity, key, environment);
                config.setSendInBackground(true);
                config.setLogLevel(LogLevel.VERBOSE);
                Adjust.onCreate(config);
                Log.d(TAG," Adjust.onCreate");
                // Must be set before the replays below, or open and fistOpen would see no init and
                // defer themselves again.
                isInit = true;
                // Each flag is cleared before its replay. open is replayed before fistOpen, and
                // both use the shared mOpenData.
                if(isOpen){
                    isOpen = false;
                    open(mOpenData);
                }
                if(isFirstOpen){
                    isFirstOpen = false;
                    fistOpen(mOpenData);
                }

                fetchAdjustAdId(activity);
            }else {
                Log.d(TAG,"no adjust token");
            }
        } catch (Exception e) {
           e.printStackTrace();
            Log.e(TAG,"Exception:"+e.getMessage());
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Lifecycle calls reach Adjust only after a successful Adjust.onCreate.
        if (!isSupport() || !isInit) {
            return;
        }
        Adjust.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        if (!isSupport() || !isInit) {
            return;
        }
        Adjust.onResume();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void open(Map<String,String> data) {
        Log.d(TAG,"open:"+data);
        if (!isSupport()) {
            return;
        }
        mOpenData = data;
        if(!isInit){
            isOpen = true;
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The open event uses the token stored under the key startup.
        String open_token = dataAll.get("startup");
        if(TextUtils.isEmpty(open_token)){
            Log.d(TAG,"open token is null");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(open_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);


    }

    @Override
    public void order(Map<String,String> data) {
        Log.d(TAG,"order:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        String order_token = dataAll.get("order");
        if(TextUtils.isEmpty(order_token)){
            Log.d(TAG,"order token is null");
            return;
        }
        Log.i(TAG,"order eventToken:"+order_token);
        AdjustEvent adjustEvent = new AdjustEvent(order_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }

    @Override
    public void other(Map<String,String> data) {
        Log.d(TAG,"other data:"+data);
        if (!isSupport()) {
            return;
        }
        // Unlike the other events, the token comes from the caller's data. Because the loop
        // forwards every entry, the token entry itself is also sent as a session callback
        // parameter.
        String eventToken = data.get(ReportConstants.EVENT_ADJUST);
        if(TextUtils.isEmpty(eventToken)){
            Log.d(TAG,"other token is null");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void pay(boolean isPaySuccess,Map<String,String> data) {
        Log.d(TAG,"pay flag:"+isPaySuccess);
        Log.d(TAG,"pay data:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        String pay_token = dataAll.get("purchased");
        if(TextUtils.isEmpty(pay_token)){
            Log.d(TAG,"pay token is null");
            return;
        }
        Log.i(TAG,"pay eventToken:"+pay_token);
        try {
            if(isPaySuccess){

                String orderId = data.get(ReportConstants.ORDER_ID);
                String amount = data.get(ReportConstants.AMOUNT);
                AdjustEvent adjustEvent = new AdjustEvent(pay_token);
                if(!TextUtils.isEmpty(orderId)){
                    adjustEvent.setOrderId(orderId);
                }
                String goods_id = data.get(ReportConstants.GOODS_ID);
                adjustEvent.setProductId(goods_id);
                for(Map.Entry<String, String> entry: data.entrySet()){
                    Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
                    adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue());
                }

                // For example, amount "4.99" with its currency sets revenue 4.99. A non-numeric
                // amount throws NumberFormatException, which the catch below absorbs, so the event
                // is not tracked.
                if(!TextUtils.isEmpty(amount)) {
                    adjustEvent.setRevenue(Double.parseDouble(amount), data.get(ReportConstants.CURRENCY));
                }

                Adjust.trackEvent(adjustEvent);
            }else {
                Log.d(TAG,"未成功支付 不上报");
            }



        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"参数异常 不上报");
        }
    }

    @Override
    public void register(Map<String,String> data) {
        Log.d(TAG,"register:"+data);
        if (!isSupport()) {
            return;
        }
        HashMap<String, String> dataAll = getReportData();
        // The token for this event is stored under the key register.
        String register_token = dataAll.get("register");
        if(TextUtils.isEmpty(register_token)){
            Log.d(TAG,"register token is null");
            return;
        }
        Log.i(TAG,"register eventToken:"+register_token);
        AdjustEvent adjustEvent = new AdjustEvent(register_token);
        for(Map.Entry<String, String> entry: data.entrySet()){
            Adjust.addSessionCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(adjustEvent);

    }
}
