package com.hz.ack;

import com.hz.ack.entity.MyChannelEnum;
import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.util.KvStore;

/**
 * The app's static settings: the server address, the values the server config sends, and the tap
 * parameters saved on the params screen.
 */
public class AppConfig {

    /**
     * Used both as the starting values and as the fallback when a key is absent.
     */
    private static final int DEFAULT_DELAY = 1000;
    private static final int DEFAULT_DURATION = 75;
    private static final int DEFAULT_CYCLE_NUM = 1;
    private static final int DEFAULT_OFFSET = 0;
    private static final int DEFAULT_SLIDE_DURATION = 500;

    /**
     * The server address comes from the system property ack.server.
     */
    public static String baseUrl = System.getProperty("ack.server", "http://127.0.0.1:18080/");
    /**
     * Built once at class load from baseUrl; assigning baseUrl later changes neither initUrl nor
     * externalUrl.
     */
    public static String initUrl = baseUrl + "common/init";
    /**
     * Folder of the server's pages (user agreement, privacy, instructions, problems, contact).
     */
    public static String externalUrl = baseUrl + "static/";

    public static String appKey = "ack-app-key-placeholder";
    public static String appCode = "ack";
    public static String tenantId = "000000";
    public static MyChannelEnum channel = MyChannelEnum.hz;

    /**
     * Debug mode: Umeng logging on, demo phone prefilled on the login screen.
     */
    public static boolean debug = false;
    public static boolean initSucceeded = false;
    public static boolean submitEnabled = true;
    public static boolean skipStatusBarQuery = false;

    /**
     * Must stay declared above freeToHour, which reads it during static initialisation; otherwise
     * that read finds null.
     */
    public static ServerConfigBean serverConfig = new ServerConfigBean();
    public static String wxAppId;
    public static String kfCorpId;
    public static String kfUrl;
    public static String apkUpdateUrl;
    /**
     * True until the server says otherwise, so the membership and free-time check applies.
     */
    public static boolean showAd = true;
    public static boolean showAdHuawei = true;
    /**
     * Whether requests carry the time and secret headers.
     */
    public static boolean enabled = false;
    /**
     * Hours of free use a rewarded video grants.
     */
    public static int freeToHour = serverConfig.getFreeToHour();

    /**
     * Start at the defaults until loadParams replaces them.
     */
    public static int defaultDelay = DEFAULT_DELAY;
    public static int defaultDuration = DEFAULT_DURATION;
    public static int defaultCycleNum = DEFAULT_CYCLE_NUM;
    public static int defaultOffset = DEFAULT_OFFSET;
    public static int slideDuration = DEFAULT_SLIDE_DURATION;

    /**
     * Keeps the config and copies the values read elsewhere; a value the server leaves out (null)
     * keeps its current setting.
     */
    public static void applyServerConfig(ServerConfigBean config) {
        if (config.getAppKey() != null) appKey = config.getAppKey();
        if (config.getWxAppid() != null) wxAppId = config.getWxAppid();
        if (config.getKfCorpId() != null) kfCorpId = config.getKfCorpId();
        if (config.getKfUrl() != null) kfUrl = config.getKfUrl();
        if (config.getApkUpdateUrl() != null) apkUpdateUrl = config.getApkUpdateUrl();
        // The getters return boxed Booleans; null means not sent, and a value is unboxed only
        // after the null check.
        if (config.isShowAd() != null) showAd = config.isShowAd();
        if (config.getShowAdHawei() != null) showAdHuawei = config.getShowAdHawei();
        if (config.isEnabled() != null) enabled = config.isEnabled();
        // Copied without a null check, unlike the values above: whatever getFreeToHour returns
        // replaces the current value.
        freeToHour = config.getFreeToHour();
        // Kept whole, so values not copied above are read from serverConfig.
        serverConfig = config;
    }

    /**
     * Reads the saved tap parameters; an absent key gives the default.
     */
    public static void loadParams() {
        KvStore kv = KvStore.getInstance();
        // Renaming a key here makes earlier saved values fall back to the default.
        defaultDelay = kv.getIntOrDefault("params_delay", DEFAULT_DELAY);
        defaultDuration = kv.getIntOrDefault("params_duration", DEFAULT_DURATION);
        defaultCycleNum = kv.getIntOrDefault("params_cycles", DEFAULT_CYCLE_NUM);
        defaultOffset = kv.getIntOrDefault("params_offset", DEFAULT_OFFSET);
        slideDuration = kv.getIntOrDefault("params_slide_duration", DEFAULT_SLIDE_DURATION);
    }
}
