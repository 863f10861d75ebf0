package com.minozo.overseas.sdk.constant;

/**
 * Durations in milliseconds: 60 * MILLISEC is 60000 and 5 * 60 * MILLISEC is 300000.
 */
public class TimeConstants {

    public static final long MILLISEC = 1000;

    // 验证码重发冷却时间，与 AppMetaUtils.MINUTE_MS 相同
    public static final long CODE_RESEND_COOLDOWN_MS = 60 * MILLISEC;

    // token 提前过期的余量，与 AppMetaUtils.TOKEN_REFRESH_MS 检查周期相同
    public static final long EXPIRE_MARGIN_MS = 5 * 60 * MILLISEC;
}
