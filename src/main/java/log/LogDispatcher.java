package log;

import android.util.Log;

import app.sync.SyncThrottle;

/**
 * Passes errors to the one listener that is set, as stack trace text.
 */
public class LogDispatcher {

    /**
     * Only one listener is kept. Setting another replaces it, and null turns dispatch off.
     */
    private static SyncThrottle.LogListener listener;

    public static void setListener(SyncThrottle.LogListener logListener) {
        listener = logListener;
    }

    public static void error(Exception e) {
        if (listener != null) {
            // Without a listener, errors are dropped.
            listener.onLog(Log.getStackTraceString(e));
        }
    }
}
