/*
 * Reports whether AppConfig.channel equals the Huawei channel value; both methods run the same
 * comparison.
 */
package com.hz.ack.util;

import com.hz.ack.AppConfig;
import com.hz.ack.entity.MyChannelEnum;

public class HuaweiChannelUtil {

    /**
     * 当前渠道是否为华为
     */
    public static boolean isHuawei() {
        return AppConfig.channel.equals(MyChannelEnum.huawei);
    }

    /**
     * 当前渠道是否为华为
     */
    public static boolean isHuaweiChannel() {
        return AppConfig.channel.equals(MyChannelEnum.huawei);
    }

}
