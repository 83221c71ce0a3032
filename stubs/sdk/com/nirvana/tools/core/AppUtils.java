// Stands in for com.nirvana.tools.core.AppUtils (the logger SDK's device helper): OS version, model
// and brand from android.os.Build.
package com.nirvana.tools.core;

import android.os.Build;

public class AppUtils {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHstype() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.BRAND;
    }
}
