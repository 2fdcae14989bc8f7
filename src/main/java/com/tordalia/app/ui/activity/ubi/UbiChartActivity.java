/*
 * Hosts the driving-score web page for a vehicle in a WebView and exposes this activity to the
 * page's JavaScript as "cpsmobile". The page URL joins the stored "domain_Url" preference, a fixed
 * path and the objId extra, and links load inside the same WebView. When the page calls
 * upDriveScore, the activity opens ImporveDriverLevelActivity for the vehicle id it is given.
 */
package com.tordalia.app.ui.activity.ubi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.InitPrefenrence;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.ProgressWebView;
import com.tordalia.fitcar.R;

public class UbiChartActivity extends BaseActivtiy{
	private ProgressWebView webView;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubi_chart);
		setTitles(getString(R.string.ubi_driving_index));
		// The view id comes from the com.tordalia.vhr R class, while the layout comes from this
		// app's R.
		webView = (ProgressWebView) findViewById(com.tordalia.vhr.R.id.webview);
		objId = getIntent().getStringExtra("objId");
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	
		webView.setWebViewClient(new WebViewClient() {
	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置点击网页里面的链接还是在当前的webview里跳转
				view.loadUrl(url);
				// Returning true after loadUrl tells the WebView that the app handled the
				// navigation itself.
				return true;
			}
	
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of continuing it.
				handler.cancel();
			}
		});
	
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);// 设置启用应用缓存
		// 8192 * 1024 = 8,388,608 bytes, which is 8 MB of app cache.
		webSettings.setAppCacheMaxSize(8192 * 1024);// 缓存空间大小
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式,
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 开启database storage API功能
		webSettings.setDatabaseEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		
		// From API 17 on, page script can call only methods marked @JavascriptInterface, which
		// here is just upDriveScore.
		webView.addJavascriptInterface(this,"cpsmobile");
		SharedPreferences sharef = InitPrefenrence.getSharedPreferences(this);
		// The URL is built from the stored domain plus the objId the screen was started with.
		String  url = sharef.getString("domain_Url", "")+"/qp/app/module/view/drivescore.html?objId="+objId;
		webView.loadUrl(url);
	}
	
	/**
	 * Page JavaScript calls this on a thread owned by the WebView, not on the UI thread. The
	 * vehicle id is passed on as the objId extra.
	 */
	@JavascriptInterface
	public void upDriveScore(String vehicleId){
		Intent intent = new Intent(this,ImporveDriverLevelActivity.class);
		intent.putExtra("objId", vehicleId);
		startActivity(intent);
	}

}
