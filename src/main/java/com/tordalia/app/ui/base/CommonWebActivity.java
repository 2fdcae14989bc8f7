/*
 * Loads the "url" extra in a WebView from the plain layout, titled by the "title" extra, with
 * JavaScript enabled. Back steps through the page history before leaving the screen.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordalia.fitcar.R;

/**
 * A web page with a title (extras "title" and "url").
 */
public class CommonWebActivity extends BaseActivtiy {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.plain_web);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
