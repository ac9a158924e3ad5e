package com.selmerix.mall.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewInit {

	@SuppressLint("SetJavaScriptEnabled")
	public static void init(WebView webView, Context context) {
		WebSettings settings = webView.getSettings();
		// 商城页面和js交互接口都需要js
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
