/*
 * Singleton facade the game calls into. init registers component class names, loads config into
 * SDKParams and initialises the Init, User and Pay singletons; login, pay, exit and the other
 * actions are then delegated to those singletons. It also stores the game's ISDKListener for
 * results and relays Activity lifecycle calls to one optional IActivityListener. runOnMainThread
 * moves work onto the main thread.
 */
package com.minozo.lianyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.minozo.lianyun.components.Init;
import com.minozo.lianyun.components.Pay;
import com.minozo.lianyun.components.User;

import java.util.HashMap;
import java.util.Map;

public class LYSDK {

    private static LYSDK instance;
    private SDKParams sdkParams;
    private ISDKListener listener;//sdk回调
    private Handler mHandler;
    private IActivityListener activityCallback;

    /**
     * Component type keys used by ComponentFactory's registry; each value must stay distinct, or
     * one component would overwrite another.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_INIT = 3;

    public static LYSDK getInstance(){
        if(instance == null){
            instance = new LYSDK();
        }
        return instance;
    }

    public void exit() {
        User.getInstance().exit();
    }

    public void gameAccount(String extras) {
        User.getInstance().gameAccount(extras);
    }

    public ISDKListener getListener() {
        return this.listener;
    }

    /**
     * Builds the data for a failed login callback, holding only the msg key.
     */
    public Map<String, String> getLoginFailData(String msg) {
        Map<String, String> json = new HashMap();
        json.put("msg", msg);
        return json;
    }

    /**
     * Keys match those listed on ISDKListener.onLoginResult; socialite is taken from the User
     * component's SDK type at the time of the call.
     */
    public Map<String, String> getLoginSuccessData(String openid, String token) {
        Map<String, String> json = new HashMap();
        json.put("openid", openid);
        json.put("token", token);
        json.put("socialite", User.getInstance().getSDKType());
        return json;
    }

    public Map<String, String> getPayParam() {
        return Pay.getInstance().getPayParam();
    }

    public SDKParams getSDKParams() {
        return this.sdkParams;
    }

    public boolean hasThirdInit() {
        return Init.getInstance().hasThirdInit();
    }

    public boolean hasThirdPay() {
        return Pay.getInstance().hasThirdPay();
    }

    public boolean hasThirdUser(String methodName) {
        return User.getInstance().isSupportMethod(methodName);
    }

    /**
     * ComponentFactory is filled and sdkParams is set before the component singletons are
     * initialised. The listener is stored only at the end, so anything that reads getListener
     * during those init calls sees the previous value, which is null on the first call.
     */
    public void init(Context context, ISDKListener listener) {
        ComponentFactory.getInstance().init(context);// 登记第三方组件的类名
        this.sdkParams = ComponentFactory.getInstance().getSDKParams(context);
        Init.getInstance().init();
        User.getInstance().init();
        Pay.getInstance().init();
        this.listener = listener;
    }

    /**
     * Call after init; otherwise sdkParams is null and the activity is not stored.
     */
    public void initSDK(Activity activity) {
        if (this.sdkParams != null) {
            this.sdkParams.setActivity(activity);
        }
        Init.getInstance().initSDK();
    }

    public void login() {
        User.getInstance().login();
    }

    public void logout() {
        User.getInstance().logout();
    }

    /**
     * Each lifecycle method below forwards to activityCallback when one is set and does nothing
     * otherwise; only the most recent setActivityCallback value receives calls.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(activityCallback != null){
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if(activityCallback != null){
            activityCallback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(activityCallback != null){
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        if(activityCallback != null){
            activityCallback.onCreate();
        }
    }

    public void onDestroy() {
        if(activityCallback != null){
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if(activityCallback != null){
            activityCallback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if(activityCallback != null){
            activityCallback.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(activityCallback != null){
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if(activityCallback != null){
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if(activityCallback != null){
            activityCallback.onResume();
        }
    }

    public void onStart() {
        if(activityCallback != null){
            activityCallback.onStart();
        }
    }

    public void onStop() {
        if(activityCallback != null){
            activityCallback.onStop();
        }
    }

    public void pay(PayParams params) {
        Pay.getInstance().pay(params);
    }

    /**
     * Off the main thread, the runnable is posted to a Handler bound to the main Looper; the
     * Handler is created the first time it is needed and then reused. On the main thread, the
     * runnable runs synchronously right away, and a null runnable is skipped.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }

            mHandler.post(runnable);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     *
     * @param callback Activity回调监听
     */
    public void setActivityCallback(IActivityListener callback) {
        // Replaces any previous listener; passing null stops lifecycle forwarding.
        this.activityCallback = callback;
    }
}
