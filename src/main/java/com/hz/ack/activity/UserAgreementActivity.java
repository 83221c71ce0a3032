/*
 * Shows the user agreement page, loaded from AppConfig.externalUrl plus "user_agreement.html", in
 * a WebView under a titled bar, with a progress bar tracking the load. initContentView binds the
 * views before initWebView configures them, and onPause and onResume forward the lifecycle to the
 * WebView.
 */
package com.hz.ack.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hz.ack.R;
import com.hz.ack.AppConfig;
import com.hz.ack.base.MyBaseActivity;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.TitleBarHelper;

public class UserAgreementActivity extends MyBaseActivity {
    WebView webView;

    private ProgressBar progressBar;

    private void initWebView() {
        AppUtils2.configureWebSettings(this, webView.getSettings());
        webView.requestFocus();
        // 加载页面
        webView.loadUrl(AppConfig.externalUrl + "user_agreement.html");
        // 设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 99 or more the bar hides; at, say, 50 it stays visible and shows 50.
                if (newProgress >= 99) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link in this WebView and returning true keeps navigation inside
                // this screen instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_user_agreement);
        new TitleBarHelper().bindTitle(this, "用户协议");
        webView = findViewById(R.id.ua_web_content);
        progressBar = findViewById(R.id.ua_progressBar);
        // Both views must be bound first, because initWebView dereferences webView and
        // progressBar.
        initWebView();
    }

    @Override
    protected void onPause() {
        // WebView.onPause exists only from API level 11 (HONEYCOMB), hence the version check.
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
