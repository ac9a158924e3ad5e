/*
 * Turns a download URL into a start request for ApkDownloadService, passing the URL and a file
 * name taken from it as intent extras.
 */
package com.selmerix.mall.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * APP升级管理器
 */
public class ApkDownloadManager {
	public static final String TAG = "mlmgshop.mall";
	private Activity mActivity;

	/**
	 * 构造函数
	 */
	public ApkDownloadManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 下载升级文件
	 */
	public void downloadUpgradeApk(String url) {
		Log.i(TAG, "downloadUpgradeApk");
		if (url == null || url.trim().length() < 1)
			return;
		// Takes the text after the last slash, so a/b/app.apk gives app.apk. With no slash,
		// lastIndexOf returns -1 and the whole URL becomes the name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		Intent intent = new Intent(mActivity, ApkDownloadService.class);
		Bundle bundle = new Bundle();
		bundle.putString(ApkDownloadService.EXTRA_FILE_NAME, fileName);
		bundle.putString(ApkDownloadService.EXTRA_FILE_URL, url);
		intent.putExtras(bundle);
		Log.i("mlmgshopp.mall", "正在开启下载服务," + fileName + url);
		mActivity.startService(intent);
	}
}
