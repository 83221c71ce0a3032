package com.hz.ack.util;

import android.Manifest;

public class Constants {

    /**
     * These are the storage permissions the app requests together.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Values of the "action" extra sent to the floating panel service.
     */
    public static class FloatingActionType {
        public static final String SHOW = "show";
    }
}
