/*
 * Inflates the webview layout and passes the launching intent's url string extra straight to the
 * WebView's loadUrl, so the page loads again on each onCreate, including after recreation.
 */
package com.lorbevel.selfad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorbevel.selfad.R;

/**
 * Shows the web page named by the "url" extra.
 */
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
