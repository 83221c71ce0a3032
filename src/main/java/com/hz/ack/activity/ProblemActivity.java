/*
 * Shows the common-problems page from AppConfig.externalUrl in a WebView, with a progress bar
 * visible until loading reaches 99 percent. Every link followed in the page opens in the same
 * WebView, and the WebView is paused when the activity pauses.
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

public class ProblemActivity extends MyBaseActivity {

	WebView webView;
	private ProgressBar progressBar;
	
	private void setupWebView() {
		AppUtils2.configureWebSettings(this, webView.getSettings());

		webView.requestFocus();
		webView.loadUrl(AppConfig.externalUrl + "problem.html");

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress from 99 on counts as finished and hides the bar; lower values show it
				// and update its level.
				if (newProgress >= 99) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			// Returning true after loading the URL itself keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
             {
                 view.loadUrl(url);
                 return true;
              }
		});
	}

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.my_problem);
		new TitleBarHelper().bindTitle(this, "常见问题");
		webView = findViewById(R.id.problem_web_content);
		progressBar = findViewById(R.id.problem_progressBar);
		setupWebView();
	}

	@Override
	protected void onPause() {
		// The WebView pause call is made only on HONEYCOMB (API 11) or newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.onPause();
		}
		super.onPause();
	}
	
	
}
