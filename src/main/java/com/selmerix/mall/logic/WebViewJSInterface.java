/*
 * Lets page script ask the app to step the WebView back: the string "REFRESH" posts goBack() onto
 * the view's own thread, and any other string does nothing.
 */
package com.selmerix.mall.logic;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebViewJSInterface {
	private WebView webView;

	public WebViewJSInterface(WebView webView) {
		this.webView = webView;
	}

	// js返回一个字符串
	@JavascriptInterface
	public void clickOnAndroid(String request) {
		if (request.equals("REFRESH")) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					// 执行goback
					webView.goBack();
				}
			});

		}
	}
}
