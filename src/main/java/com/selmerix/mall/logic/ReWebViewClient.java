package com.selmerix.mall.logic;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ReWebViewClient extends WebViewClient {
	private static final String URL_ERROR = "file:///android_asset/unable.html";
	private WebView webView;

	public ReWebViewClient(WebView webView, Context context) {
		this.webView = webView;
	}

	// 页面中的链接在本应用的webView中打开
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		webView.loadUrl(url);
		return true;
	}

	// 加载失败时显示错误页
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		webView.loadUrl(URL_ERROR);
	}
}
