/*
 * Returns the MD5 digest of a string's default-charset bytes as 32 lowercase hex characters, or
 * null if MD5 is unavailable.
 */
package com.hz.ack.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5(String str) {
        try {
            StringBuffer md5str = new StringBuffer();
            // 创建加密对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // 传入要加密的字符串
            digest.update(str.getBytes());
            byte[] digestBytes = digest.digest();// 转成md5算法的byte数组
            // 循环加密后的数据
            for (int i = 0; i < digestBytes.length; i++) {
                // 处理成16进制的数据
                int val = digestBytes[i] & 0xff;
                // Pads values below 16 to two digits, e.g. 0x0a becomes "0a", keeping the output
                // length fixed.
                if (val < 16) {
                    md5str.append("0");
                }
                md5str.append(Integer.toHexString(val));
            }
            return md5str.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
