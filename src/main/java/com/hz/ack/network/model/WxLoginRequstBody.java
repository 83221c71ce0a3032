package com.hz.ack.network.model;

import com.hz.ack.network.AppInfo;

/**
 * WeChat login request body: the code WeChat returned on top of the fields inherited from AppInfo.
 */
public class WxLoginRequstBody extends AppInfo {

    private String code;

    public WxLoginRequstBody(String code) {
        this.code = code;
    }
}
