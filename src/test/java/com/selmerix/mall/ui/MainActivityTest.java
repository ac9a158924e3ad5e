package com.selmerix.mall.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmerix.mall.R;
import com.selmerix.mall.WithShop;
import com.selmerix.mall.logic.ReWebChromeClient;
import com.selmerix.mall.logic.ReWebViewClient;
import com.selmerix.mall.logic.WebViewJSInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends WithShop {
	private static final String ERROR_PAGE = "file:///android_asset/unable.html";
	private MainActivity activity;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void open() {
		activity = Robolectric.setupActivity(MainActivity.class);
		webView = activity.findViewById(R.id.webView);
		client = shadowOf(webView).getWebViewClient();
		loaded();
	}

	// plays the page engine: the page that the app loaded enters the history
	private void loaded() {
		shadowOf(webView).pushEntryToHistory(webView.getUrl());
	}

	private void back() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void opensTheShopWithItsClientsAndBridge() {
		assertTrue(webView.isShown());
		assertEquals(MainActivity.URL_SHOP + "wap/", webView.getUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertTrue(webView.getSettings().getDomStorageEnabled());
		assertTrue(shadowOf(webView).getJavascriptInterface("demo") instanceof WebViewJSInterface);
		assertTrue(client instanceof ReWebViewClient);
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof ReWebChromeClient);
	}

	@Test
	public void aLinkInAPageStaysInTheApp() {
		String link = MainActivity.URL_SHOP + "wap/goods/1";
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		assertEquals(link, webView.getUrl());
	}

	@Test
	public void aFailedLoadShowsTheErrorPageWhoseButtonGoesBack() throws Exception {
		String html = new String(activity.getAssets().open("unable.html").readAllBytes(), UTF_8);
		assertTrue(html.contains("window.demo.clickOnAndroid('REFRESH')"));
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "down", MainActivity.URL_SHOP + "wap/goods/1");
		loaded();
		assertEquals(ERROR_PAGE, webView.getUrl());

		WebViewJSInterface bridge = (WebViewJSInterface) shadowOf(webView).getJavascriptInterface("demo");
		bridge.clickOnAndroid("HOME");
		Thread.sleep(200);
		assertEquals(ERROR_PAGE, webView.getUrl());
		// the page calls the bridge, on a thread of the page engine's; the WebView goes back on its own thread
		assertNotNull(WebViewJSInterface.class.getMethod("clickOnAndroid", String.class).getAnnotation(JavascriptInterface.class));
		Thread page = new Thread(() -> bridge.clickOnAndroid("REFRESH"));
		page.start();
		page.join();
		Thread.sleep(200);
		assertEquals(ERROR_PAGE, webView.getUrl());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.URL_SHOP + "wap/", webView.getUrl());
	}

	@Test
	public void backGoesBackPastTheErrorPageAndAsksAgainOnHome() {
		String goods = MainActivity.URL_SHOP + "wap/goods/1";
		client.shouldOverrideUrlLoading(webView, goods);
		loaded();
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "down", goods + "/comments");
		loaded();
		client.shouldOverrideUrlLoading(webView, MainActivity.URL_SHOP + "wap/goods/2");
		loaded();

		back();
		assertEquals(goods, webView.getUrl());
		back();
		assertEquals(MainActivity.URL_SHOP + "wap/", webView.getUrl());
		back();
		assertEquals(MainActivity.URL_SHOP + "wap/", webView.getUrl());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
