package com.selmerix.mall.update;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selmerix.mall.R;
import com.selmerix.mall.WithShop;
import com.selmerix.mall.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApkCheckUpdateTest extends WithShop {
	private static final String API = "/api/appupdate/android";
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	private void release(int versionCode, int force) {
		pages.put(API, String.format("{\"data\":{\"versionCode\":%d,\"updateLog\":\"修复问题\",\"url\":\"%small-2.apk\",\"force\":%d}}",
				versionCode, MainActivity.URL_SHOP, force).getBytes(UTF_8));
	}

	private AlertDialog open() throws Exception {
		ShadowAlertDialog.reset();
		ShadowLog.clear();
		activity = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(l -> l.msg.startsWith("checkUpdate result:")));
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private ApkDownloadService download() throws Exception {
		open().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedService();
		return Robolectric.buildService(ApkDownloadService.class, started).create().startCommand(0, 1).get();
	}

	private String notified(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		View view = shadowOf(manager).getNotification(0).contentView.apply(app, null);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aNewerVersionIsOfferedAndAForcedOneCannotBePutOff() throws Exception {
		release(2, 0);
		AlertDialog dialog = open();
		assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals("立刻更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("暂不更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

		release(2, 1);
		assertEquals(View.GONE, open().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void noOfferForTheSameVersionABadAnswerOrNone() throws Exception {
		release(1, 0);
		assertNull(open());
		pages.put(API, "<html>".getBytes(UTF_8));
		assertNull(open());
		pages.remove(API);
		assertNull(open());
	}

	@Test
	public void theUpdateIsDownloadedAndHandedToTheInstallerWithOrWithoutALength() throws Exception {
		byte[] apk = new byte[10000];
		apk[9999] = 7;
		pages.put("/mall-2.apk", apk);
		release(2, 0);
		for (boolean withoutLength : new boolean[] { false, true }) {
			chunked = withoutLength;
			ApkDownloadService service = download();
			waitFor(() -> shadowOf(service).isStoppedBySelf());
			assertEquals("下载完成", notified(R.id.nd_filename));
			assertEquals("100%", notified(R.id.nd_rate));

			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File saved = new File(install.getData().getPath());
			assertEquals("file", install.getData().getScheme());
			assertEquals(MainActivity.TAG, saved.getParentFile().getName());
			assertEquals("mall-2.apk", saved.getName());
			assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
			saved.delete();
		}
	}

	@Test
	public void aMissingApkFailsTheDownload() throws Exception {
		release(2, 0);
		download();
		waitFor(() -> "下载失败".equals(notified(R.id.nd_filename)));
		assertEquals("下载失败", notified(R.id.nd_filename));
	}
}
