package report;

import android.content.Context;

import com.nirvana.prd.sms.auth.utils.PackageUtils;
import com.nirvana.tools.core.AppUtils;
import com.nirvana.tools.logger.storage.LoggerIdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the device and app description attached to reports. The two ids are cached in static
 * fields, so every collector in the process reuses the first values read.
 */
public class ReportInfoCollector {
    public static LoggerIdManager idManager = null;
    public static String utdid = null;
    public static String uniqueId = null;

    public static Map<String, Object> collect(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("createTime", com.hz.ack.util.DateUtil.formatMillis(System.currentTimeMillis()));
        map.put("osVersion", AppUtils.getSystemVersion());
        map.put("deviceName", AppUtils.getHstype());
        map.put("deviceBrand", AppUtils.getDeviceName());
        map.put("packageName", PackageUtils.getPackageName(context));
        map.put("appVersion", PackageUtils.getVersionName(context));
        map.put("signature", PackageUtils.getSign(context));
        map.put("sdkVersion", "1.0.1");
        map.put("monitorVersion", "1.0");

        // Each id is fetched only while its cache is null. A null result is fetched again on the
        // next call, and the id manager is created lazily by whichever id needs it first.
        if(utdid == null){
            if(idManager == null)idManager = new LoggerIdManager(context);
            utdid = idManager.getUtdid(context);
        }
        map.put("utdid", utdid);

        if(uniqueId == null){
            if(idManager == null)idManager = new LoggerIdManager(context);
            uniqueId = idManager.getUniqueId();
        }
        map.put("uniqueId", uniqueId);

        return map;
    }
}
