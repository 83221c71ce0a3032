package report;

import auth.TokenProvider;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.nirvana.tools.logger.ACMLogger;
import com.nirvana.tools.logger.ACMMonitor;
import com.nirvana.tools.logger.storage.LoggerIdManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Formats and forwards log lines. All logger calls run on one worker thread, in the order they
 * were posted.
 */
public class ReportManager {
    public static String cachedUtdid;
    public static String cachedUniqueId;
    public HandlerThread thread;
    public Handler handler;
    public Context context;
    public ACMLogger logger;
    public ACMMonitor monitor;
    public LoggerIdManager idManager = null;
    public TokenProvider tokenProvider;


    /**
     * Wraps one line in {"u": {...}} with level, timestamp, content and both ids. For example,
     * level 5 gives "25-01-02 10:00:00.000 [ERROR] [Thread[...]] :msg". Levels outside 1 to 6
     * print as UNKNOWN.
     */
    public String formatLog(String message, int logLevel) {
        Locale defaultLocale = Locale.getDefault();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
        String time = dateFormat.format(new Date());
        String level = "UNKNOWN";

        switch (logLevel) {
            case 1:
                level = "VERBOSE";
                break;
            case 2:
                level = "DEBUG";
                break;
            case 3:
                level = "INFO";
                break;
            case 4:
                level = "WARNING";
                break;
            case 5:
                level = "ERROR";
                break;
            case 6:
                level = "CRASH";
        }

        String threadInfo = Thread.currentThread().toString();
        String logContent = String.format(defaultLocale, "%s [%s] [%s] :%s", time, level, threadInfo, message);
        JSONObject u = new JSONObject();
        Map<String, String> json = new HashMap();
        json.put("level", String.valueOf(logLevel));
        json.put("createTime", String.valueOf(System.currentTimeMillis()));
        json.put("content", logContent);

        // Both ids are cached in static fields shared by every instance, and are read again only
        // while they are still null.
        if(cachedUniqueId == null){
            cachedUniqueId = idManager.getUniqueId();
        }
        json.put("uniqueId", cachedUniqueId);

        if(cachedUtdid == null){
            cachedUtdid = idManager.getUtdid(this.context);
        }
        json.put("utdid", cachedUtdid);
        try {
            u.put("u", new JSONObject(json));
        } catch (Exception e) {
            String error = android.util.Log.getStackTraceString(e);
            android.util.Log.e("AssembleLoggerInfoError", error);
        }
        return u.toString();
    }

    public ReportManager(Context context, TokenProvider tokenProvider) {
        this.context = context;
        thread = new HandlerThread("ReportManager");
        thread.start();
        handler = new Handler(thread.getLooper());
        idManager = new LoggerIdManager(context);
        this.tokenProvider = tokenProvider;

        //init logger and monitor on the worker thread
        handler.post(() -> setupLoggers(context));
    }

    private void setupLoggers(Context context){
        LogUploader uploader = new LogUploader<>(tokenProvider);
        logger = new ACMLogger(context, uploader, "SmsAuth");

        monitor = new ACMMonitor(context, uploader, "SmsAuth");
        monitor.setUploadType(1);
    }

    /**
     * Clears any tasks still pending before quitting. Messages posted after this are never run.
     */
    private void release(){
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }

    private void debugInternal(String... messages){
        String message = this.joinMessages(messages);
        logger.debug(this.formatLog(message, 2));
    }

    private void errorInternal(String... messages){
        String message = this.joinMessages(messages);
        logger.error(this.formatLog(message, 5));
    }

    /**
     * Returns null for no arguments and the single string unchanged for one. Otherwise the strings
     * are concatenated with no separator.
     */
    public final String joinMessages(String... messages){
        if (messages == null
                || messages.length == 0){
            return null;
        }

        if(messages.length == 1){
            return messages[0];
        }else{
            StringBuilder builder = new StringBuilder();
            for(String msg : messages){
                builder.append(msg);
            }
            return builder.toString();
        }
    }

    public void stop(){
        // Release is queued behind earlier log calls, so they run before the thread stops.
        handler.post(()->release());
    }

    public void debug(String... messages){
        handler.post(()->debugInternal(messages));
    }

    public void error(String... messages){
        handler.post(()->errorInternal(messages));
    }
}
