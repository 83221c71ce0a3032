package com.hz.ack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.user.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class PagesNetTest {

    private static WebView open(Class<? extends Activity> page, int webViewId, String file) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        WebView webView = activity.findViewById(webViewId);
        // Each page must load its file from externalUrl.
        assertEquals(AppConfig.externalUrl + file, shadowOf(webView).getLastLoadedUrl());
        return webView;
    }

    @Test
    public void pagesLoadFromTheServerAndContactReachesTheBridge() {
        // The pages lie under baseUrl, so the same server that answers the API also serves them.
        assertTrue(AppConfig.externalUrl.startsWith(AppConfig.baseUrl));
        open(UserAgreementActivity.class, R.id.ua_web_content, "user_agreement.html");
        open(PrivacyActivity.class, R.id.privacy_web_content, "privacy.html");
        open(InstructionsActivity.class, R.id.itc_web_content, "instructions.html");
        open(ProblemActivity.class, R.id.problem_web_content, "problem.html");
        WebView contact = open(ContactUsActivity.class, R.id.cm_web_content, "contact_us.html");

        // What the page's copy button calls.
        JsBridge bridge = (JsBridge) shadowOf(contact).getJavascriptInterface("injectedObject");
        bridge.copyContact("800000000");
        // The clipboard write is posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
