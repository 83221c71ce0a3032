/*
 * Shows the privacy policy page from AppConfig.externalUrl in a WebView, with a progress bar shown
 * while loading and hidden from 99 percent on. Links clicked inside the page load in the same
 * WebView, and the WebView is paused and resumed with the activity.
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

public class PrivacyActivity extends MyBaseActivity {

	WebView webView;
	private ProgressBar progressBar;
	
	private void setupWebView() {
		AppUtils2.configureWebSettings(this, webView.getSettings());

		webView.requestFocus();
		webView.loadUrl(AppConfig.externalUrl + "privacy.html");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A threshold of 99 rather than 100 hides the bar once loading is nearly done.
				if (newProgress >= 99) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every followed link inside this
			// WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.my_privacy);
		new TitleBarHelper().bindTitle(this, "隐私政策");
		webView = findViewById(R.id.privacy_web_content);
		progressBar = findViewById(R.id.privacy_progressBar);
		setupWebView();
	}

	@Override
	protected void onPause() {
		// WebView.onPause exists from HONEYCOMB (API 11); older systems skip the call.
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
