/*
 * Refreshes the session, then runs a data sync at most once per 600-second window on the
 * elapsed-realtime clock.
 */
package app.sync;

import android.content.Context;
import android.os.SystemClock;

import session.SessionManager;

import data.DataSync;

import log.LogDispatcher;

public class SyncThrottle {

    /**
     * Since this starts at zero, the first call is skipped if the device has been up for less than
     * 600 seconds.
     */
    public static long lastSyncTime = 0L;

    public static boolean syncIfDue(Context context) {
        try {
            SessionManager.getInstance().refresh(context);
            long now = SystemClock.elapsedRealtime() / 1000L;
            // Last sync at 1000 s, now 1500 s: 500 < 600, so skip; at 1600 s it runs.
            if (now - lastSyncTime < 600L) {
                return false;
            }
            // The time is saved before syncing, so a sync that throws still blocks retries for the
            // window.
            lastSyncTime = now;
            DataSync.sync(context);
            return true;
        } catch (Exception e) {
            LogDispatcher.error(e);
        }
        return false;
    }

    public static void setLogListener(LogListener listener) {
        LogDispatcher.setListener(listener);
    }

    public interface LogListener {
        void onLog(String message);
    }
}
