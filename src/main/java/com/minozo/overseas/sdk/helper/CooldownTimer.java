/*
 * Tracks resend cooldowns per type in a static map from type to the last trigger time.
 * markTriggered stamps the current time, getRemainingTime compares it against one shared cooldown
 * length, and clearAll forgets every stamp so all types become available at once.
 */
package com.minozo.overseas.sdk.helper;

import com.minozo.overseas.sdk.constant.TimeConstants;

import java.util.HashMap;
import java.util.Map;

public class CooldownTimer {
    /**
     * Keys for markTriggered and getRemainingTime; any int works as a key, these four are the
     * named ones.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_BIND_EMAIL = 2;
    public static final int TYPE_BIND_PHONE = 3;
    public static final int TYPE_FORGOT_PASSWORD = 4;

    // 存储各个冷却时间的最后触发时间
    private static final Map<Integer, Long> lastTriggerTimes = new HashMap<>();


    /**
     * 标记某个类型冷却开始
     * @param cooldownType 冷却类型
     */
    public static void markTriggered(int cooldownType) {
        lastTriggerTimes.put(cooldownType, System.currentTimeMillis());
    }

    /**
     * 获取剩余冷却时间
     * @param cooldownType 冷却类型
     * @return 剩余时间（毫秒）
     */
    public static long getRemainingTime(int cooldownType) {
        Long lastTime = lastTriggerTimes.get(cooldownType);
        if (lastTime == null) {
            return 0L; // 从未触发过，可以立即执行
        }

        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastTime;

        // Every type uses the same CODE_RESEND_COOLDOWN_MS: if it were 60000 ms, 15000 ms elapsed
        // would return 45000, and 60000 ms or more would return 0.
        if (elapsedTime >= TimeConstants.CODE_RESEND_COOLDOWN_MS) {
            return 0L; // 冷却已结束，可以执行
        } else {
            return TimeConstants.CODE_RESEND_COOLDOWN_MS - elapsedTime; // 返回剩余时间
        }
    }


    /**
     * 清除所有倒计时记录
     */
    public static void clearAll() {
        lastTriggerTimes.clear();
    }
}
