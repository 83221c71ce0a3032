/*
 * Holds app settings sent by the server: keys and ids, base and update URLs, support chat links,
 * ad switches, payment switches, a demo phone and a free-hours value. Primitive fields and kfShow
 * have default values (showAdHome, enabledVip, both pay switches and kfShow true, freeToHour 4).
 * showAd, showAdHawei and enabled start as null.
 */
package com.hz.ack.entity;

public class ServerConfigBean {
    private String appKey;
    private String wxAppid;
    private String kfCorpId;
    private String kfUrl;
    /**
     * app基础url
     */
    private String appBaseUrl;
    /**
     * 最新版apk下载地址
     */
    private String apkUpdateUrl;
    /**
     * 广告重新加载秒数
     */
    private Integer adReloadTimerSecond;
    /**
     * showAd, showAdHawei and enabled are boxed Booleans with no default, so testing them directly
     * in an if throws a NullPointerException while unset.
     */
    private Boolean showAd;
    private Boolean showAdHawei;
    private boolean showAdHome = true;
    private Boolean enabled;
    private int freeToHour = 4;
    private String demoPhone;
    private boolean enabledVip = true;
    /**
     * The two pay switches are public, so they can also be changed without their setters.
     */
    public boolean aliPayOpen = true;
    public boolean wxPayOpen = true;
    private Boolean kfShow = true;

    public Integer getAdReloadTimerSecond() {
        return adReloadTimerSecond;
    }

    public String getApkUpdateUrl() {
        return apkUpdateUrl;
    }

    public String getAppBaseUrl() {
        return appBaseUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDemoPhone() {
        return demoPhone;
    }

    /**
     * freeToHour is a primitive, so this boxed value is never null and is 4 until set.
     */
    public Integer getFreeToHour() {
        return freeToHour;
    }

    public String getKfCorpId() {
        return kfCorpId;
    }

    public String getKfUrl() {
        return kfUrl;
    }

    public Boolean getShowAdHawei() {
        return showAdHawei;
    }

    public String getWxAppid() {
        return wxAppid;
    }

    public boolean isAliPayOpen() {
        return aliPayOpen;
    }

    /**
     * Returns the boxed value, which is null until set.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public boolean isEnabledVip() {
        return enabledVip;
    }

    /**
     * Starts true but can be set to null through setKfShow.
     */
    public Boolean isKfShow() {
        return kfShow;
    }

    public Boolean isShowAd() {
        return showAd;
    }

    public boolean isShowAdHome() {
        return showAdHome;
    }

    public boolean isWxPayOpen() {
        return wxPayOpen;
    }

    public void setAdReloadTimerSecond(Integer adReloadTimerSecond) {
        this.adReloadTimerSecond = adReloadTimerSecond;
    }

    public void setAliPayOpen(boolean aliPayOpen) {
        this.aliPayOpen = aliPayOpen;
    }

    public void setApkUpdateUrl(String apkUpdateUrl) {
        this.apkUpdateUrl = apkUpdateUrl;
    }

    public void setAppBaseUrl(String appBaseUrl) {
        this.appBaseUrl = appBaseUrl;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDemoPhone(String demoPhone) {
        this.demoPhone = demoPhone;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabledVip(boolean enabledVip) {
        this.enabledVip = enabledVip;
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws a
     * NullPointerException.
     */
    public void setFreeToHour(Integer integer) {
        this.freeToHour = integer;
    }

    public void setKfCorpId(String kfCorpId) {
        this.kfCorpId = kfCorpId;
    }

    /**
     * Accepts null, after which isKfShow returns null instead of the default true.
     */
    public void setKfShow(Boolean kfShow) {
        this.kfShow = kfShow;
    }

    public void setKfUrl(String kfUrl) {
        this.kfUrl = kfUrl;
    }

    public void setShowAd(Boolean showAd) {
        this.showAd = showAd;
    }

    public void setShowAdHawei(Boolean showAdHawei) {
        this.showAdHawei = showAdHawei;
    }

    public void setShowAdHome(boolean showAdHome) {
        this.showAdHome = showAdHome;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }

    public void setWxPayOpen(boolean wxPayOpen) {
        this.wxPayOpen = wxPayOpen;
    }
}
