package com.selmerix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selmerix.mall.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** A test's own shop server on this machine: answers each path put in pages (chunked, without a length, if so set), 404 for any other. */
public abstract class WithShop {
	protected final Map<String, byte[]> pages = new ConcurrentHashMap<>();
	protected boolean chunked;
	private HttpServer server;

	@Before
	public void startShop() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] page = pages.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : chunked ? 0 : page.length);
			if (page != null) {
				exchange.getResponseBody().write(page);
			}
			exchange.close();
		});
		server.start();
		MainActivity.URL_SHOP = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopShop() {
		server.stop(0);
	}

	/** Lets the app's own threads and timers run, up to 5 s, until done. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
