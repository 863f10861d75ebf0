/*
 * Bundles the startup inputs the SDK needs: the host Activity, the game's callback, and the game
 * ID, product key and channel. All fields are final.
 */
package com.minozo.overseas.sdk.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.minozo.overseas.sdk.SDKCallBack;
import com.minozo.overseas.sdk.api.AppMetaUtils;

import java.util.Map;

public class SDKParameter {

    private final Activity activity;
    private final SDKCallBack sdkCallBack;
    private final String gameId;
    private final String productKey;
    private final String channelId;

    public SDKParameter(Activity activity, SDKCallBack sdkCallBack, Map<String, String> map) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        // The map must be non-null. If it lacks GAME_ID_KEY or maps it to an empty string, the
        // game ID comes from the Activity's metadata instead. The product key below follows the
        // same rule.
        String inGameId = map.get(AppMetaUtils.GAME_ID_KEY);
        this.gameId = TextUtils.isEmpty(inGameId) ?
                AppMetaUtils.getGameId(activity) : inGameId;
        String inProductKey = map.get(AppMetaUtils.PRODUCT_KEY_NAME);
        this.productKey = TextUtils.isEmpty(inProductKey) ?
                AppMetaUtils.getProductKey(activity) : inProductKey;
        // The channel ignores the map and always comes from the Activity's metadata.
        this.channelId = AppMetaUtils.getChannel(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductKey() {
        return productKey;
    }

    public SDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }
}
