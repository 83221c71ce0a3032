/*
 * Loads the instructions page under AppConfig.externalUrl into a WebView, shows a progress bar
 * while it loads, and pauses or resumes the WebView along with the activity.
 */
package com.hz.ack.activity;

import android.os.Build;
import android.os.Bundle;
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

public class InstructionsActivity extends MyBaseActivity {

    WebView webView;//承载信息的控件
    private ProgressBar progressBar;    // 进度条

    private void initWebView() {
        AppUtils2.configureWebSettings(this, webView.getSettings());
        webView.requestFocus();//触摸焦点起作用
        webView.loadUrl(AppConfig.externalUrl + "instructions.html"); //加载需要显示的网页

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 99 or more; at 30 it is visible and set to 30.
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
                // Every link, on any host or scheme, is loaded inside this WebView; returning true
                // tells the WebView the loadUrl call here has handled it.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.my_instructions);

        new TitleBarHelper().bindTitle(this, "使用教程");

        webView = findViewById(R.id.itc_web_content);
        progressBar = findViewById(R.id.itc_progressBar);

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
