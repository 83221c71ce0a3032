/*
 * Shows the contact page under AppConfig.externalUrl in a WebView, with a JsBridge exposed to its
 * scripts and a progress bar fed by page loading. Link clicks that keep the base URL's scheme,
 * host and port stay in the WebView. Other links go to whichever app handles ACTION_VIEW. The
 * WebView is paused and resumed along with the activity.
 */
package com.hz.ack.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.TitleBarHelper;

import app.user.JsBridge;

public class ContactUsActivity extends MyBaseActivity {

    WebView webView;//承载信息的控件
    private ProgressBar progressBar;    // 进度条

    /**
     * Compares scheme (ignoring case), host (lowercased) and port, but never the path. With an
     * https base, an HTTPS link on the same host matches and an http one does not. A URL that
     * names port 443 gives 443 while one with no port gives -1, so those two do not match.
     */
    private static boolean isSameOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(String.valueOf(AppConfig.externalUrl));
        return base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && TextUtils.equals(lower(base.getHost()), lower(target.getHost()))
                && base.getPort() == target.getPort();
    }

    private static String lower(String value) {
        // Locale.ROOT keeps lowercasing independent of the device language; null stays null so
        // TextUtils.equals can compare missing hosts.
        return value == null ? null : value.toLowerCase(java.util.Locale.ROOT);
    }

    private void initWebView() {
        AppUtils2.configureWebSettings(this, webView.getSettings());
        webView.requestFocus();//触摸焦点起作用
        webView.loadUrl(AppConfig.externalUrl + "contact_us.html"); //加载需要显示的网页
        webView.addJavascriptInterface(new JsBridge(this), "injectedObject");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 99 or more the bar hides; below that, for example at 40, it is visible and
                // set to 40.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && isSameOrigin(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // Every branch returns true, so the WebView never loads a URL on its own. A
                // foreign URL is launched externally, and the ActivityNotFoundException thrown
                // when no app handles it is swallowed.
                if (url != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_contact_us);

        new TitleBarHelper().bindTitle(this, "联系我们");

        webView = findViewById(R.id.cm_web_content);
        progressBar = findViewById(R.id.cm_progressBar);

        initWebView();
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
}
