package com.selmerix.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selmerix.mall.ui.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the phone launcher's part under Robolectric and prints what the user would see.
 * mvn -q test -Dtest=Launch -Dshop.url=http://127.0.0.1:8080/ (without shop.url, MainActivity.URL_SHOP stays as written)
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		MainActivity.URL_SHOP = System.getProperty("shop.url", MainActivity.URL_SHOP);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Activity activity = start(launcher.setClassName(app, app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name));
		Dialog shown = null;
		for (int tick = 0; tick < 50; tick++) { // 5 s: the 2 s splash, then the shop and its update check
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				activity = start(next);
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shown) {
				shown = dialog;
				StringBuilder line = new StringBuilder("dialog: ").append(((TextView) dialog.findViewById(R.id.message)).getText());
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button.getVisibility() == View.VISIBLE) {
						line.append(" [").append(button.getText()).append(']');
					}
				}
				System.out.println(line);
			}
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		System.out.println("activity: " + activity.getClass().getSimpleName());
		WebView page = activity.findViewById(R.id.webView);
		if (page != null) {
			System.out.println("page: " + page.getUrl());
		}
		return activity;
	}
}
