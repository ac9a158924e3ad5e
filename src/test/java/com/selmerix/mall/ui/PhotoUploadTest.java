package com.selmerix.mall.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.selmerix.mall.R;
import com.selmerix.mall.WithShop;
import com.selmerix.mall.logic.ReWebChromeClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest extends WithShop {
	private MainActivity activity;
	private ReWebChromeClient chrome;
	private final List<Uri> uploaded = new ArrayList<>();

	/** Plays the gallery: MediaStore's provider, whose images all lie at path; a file that the system scans goes there. */
	public static class Gallery extends ContentProvider {
		String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "8"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void open() {
		activity = Robolectric.setupActivity(MainActivity.class);
		chrome = (ReWebChromeClient) shadowOf((WebView) activity.findViewById(R.id.webView)).getWebChromeClient();
	}

	// plays the page's <input type="file">
	private ShadowAlertDialog chooseFile() {
		chrome.openFileChooser(uploaded::add, "image/*", "");
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void aPhotoFromTheGalleryIsUploaded() throws Exception {
		File photo = File.createTempFile("photo", ".jpg");
		Robolectric.buildContentProvider(Gallery.class).create("media").get().path = photo.getPath();
		ShadowAlertDialog dialog = chooseFile();
		assertEquals("选择图片来源", dialog.getTitle());
		assertArrayEquals(new CharSequence[] { "相册", "拍照" }, dialog.getItems());
		dialog.clickOnItem(0);
		Intent pick = started();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		assertEquals("image/*", pick.getType());

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertEquals(Arrays.asList(Uri.fromFile(photo)), uploaded);
		assertEquals("正在上传图片，请稍候", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPhotoFromTheCameraIsUploaded() throws Exception {
		Gallery gallery = Robolectric.buildContentProvider(Gallery.class).create("media").get();
		chooseFile().clickOnItem(1);
		Intent capture = started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(gallery.path); // the system made the camera's file, and its address a gallery one
		assertEquals(Environment.getExternalStorageDirectory(), photo.getParentFile());
		assertTrue(photo.getName().endsWith(".jpg"));

		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(Uri.fromFile(photo)), uploaded);
	}

	@Test
	public void aCancelAMissingPhotoOrAMissingAppGivesThePageNothing() {
		chooseFile().clickOnItem(0);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
		chrome.openFileChooser(uploaded::add);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		chooseFile().clickOnItem(0);
		shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, null); // the gallery gave no path
		assertEquals(Arrays.asList(null, null, null), uploaded);

		shadowOf(activity.getApplication()).checkActivities(true);
		chooseFile().clickOnItem(0);
		assertEquals("相册获取异常", ShadowToast.getTextOfLatestToast());
		chooseFile().clickOnItem(1);
		assertEquals("拍照获取异常", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(null, null, null, null, null), uploaded);
	}
}
