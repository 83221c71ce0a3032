// Stands in for com.nirvana.tools.logger.storage.LoggerIdManager (the logger SDK's device ids): each
// id is made once and kept in the app's SharedPreferences, so it stays the same across processes.
package com.nirvana.tools.logger.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LoggerIdManager {
    private static final String PREFS = "nirvana_logger_ids";

    private final SharedPreferences prefs;

    public LoggerIdManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUtdid(Context context) {
        return idFor("utdid");
    }

    public String getUniqueId() {
        return idFor("unique_id");
    }

    private synchronized String idFor(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
