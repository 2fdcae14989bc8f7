/*
 * Loads the "url" extra into the plain layout's web view, titled with the "name" extra.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Shows the page of extra "url" under the title of extra "name".
 */
public class MarketDetailWebActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getIntent().getStringExtra("name"));
		WebView webView = (WebView) findViewById(R.id.plain_web);
		webView.setVisibility(View.VISIBLE);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
