/*
 * Maps channel code strings to constants and falls back to hz when a code is blank or unknown.
 */
package com.hz.ack.entity;

import com.hz.ack.util.StringUtil;

public enum  MyChannelEnum {
    hz("hz"),
    other("other"),
    unknown("unknown"),
    df360("360"),
    xm("xiaomi"),
    vv("vivo"),
    huawei("huawei"),
    tencent("tencent"),
    baidu("baidu"),
    rongyao("rongyao"),
    wandoujia("wandoujia"),
    lianxiang("lianxiang");

    private String code;

    /**
     * Matching is exact and case-sensitive on the code, not the constant name: "360" gives df360,
     * while "xm" gives hz.
     */
    public static MyChannelEnum enumValue(String code){
        if(StringUtil.isBlank(code)){
            return hz;
        }

        for (MyChannelEnum item:values()) {
            if(item.getCode().equals(code)){
                return item;
            }
        }

        return hz;
    }


    MyChannelEnum(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changing a constant's code alters it for the whole process and changes what enumValue
     * matches.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
