/*
 * Holds request metadata; most getters return what the setters stored. Two accessors fill in
 * defaults: a blank channel is replaced on read by the code of AppConfig.channel and kept, and a
 * blank version passed to setAppVersion is stored as "5".
 */
package com.hz.ack.network;

import com.hz.ack.AppConfig;
import com.hz.ack.util.StringUtil;

public class AppInfo {
    private String appChannel; //应用渠道
    private String appVersion; //版本号
    private String tenantId; // 租户ID
    private String terminalInfos; // 手机信息

    public String getAppChannel() {
        // The default is set on the first read of a blank value, so later reads return it even if
        // AppConfig.channel changes.
        if(StringUtil.isBlank(appChannel)){
            appChannel = AppConfig.channel.getCode();
        }
        return appChannel;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTerminalInfos() {
        return terminalInfos;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public void setAppVersion(String appVersion) {
        if(StringUtil.isBlank(appVersion)){
            appVersion = "5";
        }
        this.appVersion = appVersion;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTerminalInfos(String terminalInfos) {
        this.terminalInfos = terminalInfos;
    }
}
