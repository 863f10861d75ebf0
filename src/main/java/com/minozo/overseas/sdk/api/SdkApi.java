/*
 * Wraps each server endpoint as a static method that gathers named fields into a ParamMap and
 * passes them, with the caller's RequestCallback, to postJson. postJson AES-encrypts the whole map
 * and replaces it with a single entry keyed by "g" plus the game id. It then posts that entry as a
 * JSON body and adds a bearer token header when one is stored. URLs come from ApiUrls, so
 * setBaseUrl must run before any request.
 */
package com.minozo.overseas.sdk.api;

import android.text.TextUtils;

import com.minozo.lianyun.LYSDK;
import okhttp3.MediaType;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.framework.okhttp.OkHttpUtils;
import com.minozo.overseas.sdk.framework.okhttp.ParamMap;
import com.minozo.overseas.sdk.framework.okhttp.builder.PostStringRequestBuilder;
import com.minozo.overseas.sdk.framework.okhttp.callback.RequestCallback;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.util.GsonUtil;
import com.minozo.overseas.sdk.util.YLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK API
 */
public class SdkApi {

    private static void postJson(String url, HashMap<String, Object> params, final RequestCallback<String> callback) {
        // 参数整体加密后以单个键提交
        String key = "g" + SDKManager.getInstance().getGameId();
        // Encryption must happen before the clear below, because the same map is reused as the
        // outer body and would otherwise lose its fields.
        String encrypt = YLUtils.encodeByAES(params);

        // Clearing in place changes the map passed in. After this call it holds only the one
        // encrypted entry and cannot be resent.
        params.clear();
        params.put(key, encrypt);

        // Gson serialises the one-entry map, so the body is a JSON object with a single field
        // whose value is the encrypted text.
        PostStringRequestBuilder builder = OkHttpUtils.postString()
                .url(url)
                .content(GsonUtil.bean2Json(params))
                .mediaType(MediaType.parse("application/json"));
        // The token is read from stored preferences at send time. When it is null or "", the
        // Authorization header is left out rather than sent empty.
        String token = PreferenceStore.getInstanceFromActivity().getToken();
        if (!TextUtils.isEmpty(token))
            builder.addHeader("Authorization", "Bearer " + token);
        builder.build().execute(callback);
    }

    /**
     * 连接
     */
    public static void connect(Map<String, String> maps, final RequestCallback<String> callback) {
        // The caller's map is copied so that the clear inside postJson never alters it.
        HashMap<String, Object> params = new ParamMap();
        params.putAll(maps);
        postJson(ApiUrls.getConnectUrl(), params, callback);
    }

    /**
     * 游戏初始化
     */
    public static void requestInit(final RequestCallback<String> callback) {
        postJson(ApiUrls.getInitUrl(), new ParamMap(), callback);
    }

    /**
     * 注册
     */
    public static void register(String account, String code, String loginPassword, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("account", account);
        params.put("code", code);
        params.put("loginPassword", loginPassword);
        // accountType is always sent as the string "1" for registrations made here.
        params.put("accountType", "1");
        postJson(ApiUrls.getRegisterUrl(), params, callback);
    }

    /**
     * 游客登录
     */
    public static void visitorLogin(final RequestCallback<String> callback) {
        postJson(ApiUrls.getVisitorUrl(), new ParamMap(), callback);
    }

    /**
     * 获取验证码
     */
    public static void sendSms(String iddCode, String mobile, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("iddCode", iddCode);
        params.put("mobile", mobile);
        // apply is always 6 for SMS requests sent from here. It is stored as an int, unlike the
        // string fields around it.
        params.put("apply", 6);
        postJson(ApiUrls.getSendSmsUrl(), params, callback);
    }

    /**
     * 验证购买
     */
    public static void purchase(String orderNum, String purchaseData, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("orderNum", orderNum);
        params.put("purchaseData", purchaseData);
        params.put("signature", "SIGNATURE-V3");
        postJson(ApiUrls.getPurchaseUrl(), params, callback);
    }

    /**
     * 验证码重置密码
     */
    public static void forgotPassword(String account, String code, String loginPassword, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("account", account);
        params.put("code", code);
        params.put("loginPassword", loginPassword);
        postJson(ApiUrls.getForgotUrl(), params, callback);
    }

    /**
     * 账号修改密码
     */
    public static void changePassword(String oldPassword, String newPassword, String confirmPassword, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("confirmPassword", confirmPassword);
        postJson(ApiUrls.getChangePasswordUrl(), params, callback);
    }

    /**
     * 登出
     */
    public static void logout(final RequestCallback<String> callback) {
        postJson(ApiUrls.getLogoutUrl(), new ParamMap(), callback);
    }

    /**
     * 游戏角色回调-登录，退出，升级等--描述
     */
    public static void gameCallback(SDKGameRoleParam sdkGameRoleParam, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        // Every field is read from sdkGameRoleParam, so a null argument throws before any request
        // is built.
        params.put("behavior", sdkGameRoleParam.getBehavior());
        params.put("gameRoleId", sdkGameRoleParam.getGameRoleId());
        params.put("gameRoleName", sdkGameRoleParam.getGameRoleName());
        params.put("gameRoleLevel", sdkGameRoleParam.getGameRoleLevel());
        params.put("zoneId", sdkGameRoleParam.getZoneId());
        params.put("zoneName", sdkGameRoleParam.getZoneName());
        params.put("extData", sdkGameRoleParam.getExtData());
        postJson(ApiUrls.getGameCallbackUrl(), params, callback);
    }

    /**
     * 账号注销
     */
    public static void cancelAccount(final RequestCallback<String> callback) {
        postJson(ApiUrls.getCancelUrl(), new ParamMap(), callback);
    }

    /**
     * 登录
     */
    public static void login(String account, String loginPassword, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("account", account);
        params.put("loginPassword", loginPassword);
        postJson(ApiUrls.getLoginUrl(), params, callback);
    }

    /**
     * 自动登录
     */
    public static void autoLogin(final RequestCallback<String> callback) {
        postJson(ApiUrls.getAutoLoginUrl(), new ParamMap(), callback);
    }

    /**
     * 绑定社交账号
     */
    public static void bindSocial(Map<String, String> maps, final RequestCallback<String> callback) {
        // The caller's map is copied so that postJson clears only this method's own map.
        HashMap<String, Object> params = new ParamMap();
        params.putAll(maps);
        postJson(ApiUrls.getBindSocialUrl(), params, callback);
    }

    /**
     * 创建订单接口
     */
    public static void createOrder(SDKPayParam sdkPayParam, SDKGameRoleParam gameRoleParam,
                                   final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("goodsId", sdkPayParam.getGoodsId());
        params.put("cpOrderNum", sdkPayParam.getCpOrderNum());
        params.put("gameRoleId", gameRoleParam.getGameRoleId());
        params.put("gameRoleName", gameRoleParam.getGameRoleName());
        params.put("zoneId", gameRoleParam.getZoneId());
        params.put("zoneName", gameRoleParam.getZoneName());
        // The level is sent as a string here, whereas gameCallback passes the getter's value
        // unchanged.
        params.put("gameRoleLevel", String.valueOf(gameRoleParam.getGameRoleLevel()));
        // The third-party pay fields are merged last, so any of them with the same name as a field
        // above overwrites it.
        if (LYSDK.getInstance().hasThirdPay()) {
            params.putAll(LYSDK.getInstance().getPayParam());
        }
        postJson(ApiUrls.getCreateOrderUrl(), params, callback);
    }

    /**
     * 发送邮箱验证
     */
    public static void sendMail(String email, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("email", email);
        postJson(ApiUrls.getSendMailUrl(), params, callback);
    }

    /**
     * 绑定邮箱
     */
    public static void bindEmail(String email, String code, String loginPassword, String confirmPassword, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("email", email);
        params.put("code", code);
        params.put("loginPassword", loginPassword);
        params.put("confirmPassword", confirmPassword);
        postJson(ApiUrls.getBindEmailUrl(), params, callback);
    }

    /**
     * 绑定手机号
     */
    public static void bindMobile(String iddCode, String mobile, String code, final RequestCallback<String> callback) {
        HashMap<String, Object> params = new ParamMap();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("iddCode", iddCode);
        // The password comes from the stored user info rather than from the caller. A user info
        // record must therefore be stored when bindMobile is called, or the dereference fails
        // here.
        params.put("loginPassword", PreferenceStore.getInstanceFromActivity().getUserInfo().getLogin_password());
        postJson(ApiUrls.getBindMobileUrl(), params, callback);
    }
}
