/*
 * Tracks a free-use expiry, a time in seconds stored under "free_to_used" in KvStore. addFreeHours
 * extends that expiry starting from getFreeUsedTime. getFreeUsedTime yields the stored expiry
 * while it is still ahead and the current time otherwise, so added hours never stack on a past
 * expiry. isFreeTimeActive compares the stored value with the clock directly.
 */
package com.hz.ack.mmkv;

import com.hz.ack.util.DateUtil;
import com.hz.ack.util.KvStore;
import com.melvetix.util.Logger;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class MmkvUtils {
    private static final String TAG = "FreeToKvHelper";

    /**
     * Example: an expiry of now+1800 with hours 2 gives now+1800+7200 = now+9000. With no valid
     * expiry the sum starts from now and gives now+7200.
     */
    public static long addFreeHours(int hours) {
        long amount = new BigDecimal(getFreeUsedTime().longValue()).add(new BigDecimal(hours * 3600)).longValue();
        Logger.errorWithTag(TAG, "添加"+hours+"小时之后时间:" + amount + " , 当前时间:" + DateUtil.currentTimeSeconds());
        KvStore.getInstance().put("free_to_used", amount);
        return amount;
    }

    public static Long getFreeUsedTime() {
        Long currentTimeSeconds = DateUtil.currentTimeSeconds();
        Long freeToValue = KvStore.getInstance().getLong("free_to_used");
        Logger.errorWithTag(TAG, "免费使用到时间戳："+freeToValue);
        if (freeToValue != null && freeToValue != 0) {
            // The stored value is kept only while it is still in the future and not above
            // 1000000000000. Otherwise putList is called with null for the key and the current
            // time is returned.
            if (currentTimeSeconds < freeToValue && freeToValue <= 1000000000000L) {
                return freeToValue;
            }
            KvStore.getInstance().putList("free_to_used", null);
            return currentTimeSeconds;
        }
        return currentTimeSeconds;
    }

    public static boolean isFreeTimeActive() {
        long currentTime = DateUtil.currentTimeSeconds();
        Long freeTimes = KvStore.getInstance().getLong("free_to_used");
        Logger.errorWithTag("isFreeTo", "freeTimes:" + freeTimes + "  currentTime:" + currentTime);
        // Unlike getFreeUsedTime, this check applies no upper bound and writes nothing.
        return freeTimes != null && freeTimes != 0 && currentTime < freeTimes;
    }

    /**
     * 毫秒段位转换
     */
    public static void printDurationConversions(String[] args) {
        // 示例持续时间（毫秒）
        long durationInMs = 14150000;

        // 将毫秒转换为小时
        long hours = TimeUnit.MILLISECONDS.toHours(durationInMs);
        // 将毫秒转换为分钟
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMs);
        // 将毫秒转换为秒
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMs);

        // 打印结果
        System.out.println("hours:" + hours + " minutes:" + minutes + " seconds:" + seconds);
    }

}
