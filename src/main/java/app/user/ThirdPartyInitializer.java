package app.user;

import android.content.Context;

import com.tencent.bugly.Bugly;

/**
 * Starts the third-party clients once the user has accepted the agreement: Bugly, whose Beta module
 * serves the update check.
 */
public class ThirdPartyInitializer {

    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APPID";

    public static void init(Context context) {
        // The application context, so the client never holds on to an activity.
        Bugly.init(context.getApplicationContext(), BUGLY_APP_ID, false);
    }
}
