package com.hz.ack.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hz.ack.AppConfig;
import com.melvetix.activity.BaseApplication;
import com.tencent.mmkv.MMKV;

/**
 * The application. MMKV and the tap parameters are set up here because the accessibility service
 * can start the process without the splash screen.
 */
public class App extends BaseApplication {

    private static App instance;
    /**
     * Made when the App object is built and bound to the main looper, so posted work runs on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * A handler on the main thread.
     */
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance and getContext work during the calls below. Before onCreate
        // both return null.
        instance = this;
        MMKV.initialize(this);
        AppConfig.loadParams();
    }

    /**
     * Finishes every open activity; the process itself is left to the system.
     */
    public void exitApp() {
        finishAllActivities();
    }
}
