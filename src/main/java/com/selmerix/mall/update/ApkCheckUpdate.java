/*
 * Checks a server for a newer app build and, if there is one, asks the user whether to install it.
 * A background thread posts to the given URL, parses the JSON reply and compares its versionCode
 * with the installed one. When the server's versionCode is higher, the thread hands the update
 * log, download URL and force flag to a Handler, which shows a non-cancelable dialog on the
 * caller's thread. Confirming passes the URL to ApkDownloadManager.
 */
package com.selmerix.mall.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selmerix.mall.R;
import com.selmerix.mall.util.HttpPostUtil;
import com.selmerix.mall.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApkCheckUpdate {
	private static final String TAG = "mlmgshop.mall";
	protected static final int UPDATE_CODE = 1;

	public static void onCheckUpdate(final Context context, final String url) {
		// The no-argument Handler binds to the calling thread's Looper, so onCheckUpdate must run
		// on a thread that has one, normally the UI thread, for the dialog to appear there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_CODE:
					final String apkUrl = msg.getData().getString("url");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// context must be an Activity; any other Context makes this cast throw.
					View headView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialoghead_update, null);
					TextView textView = (TextView) headView.findViewById(R.id.message);
					textView.setText(msg.getData().getString("updateLog"));
					builder.setView(headView);
					builder.setCancelable(false);
					try {
						// Bundle.getInt yields 0 when force was never stored. Only a force value
						// of exactly 1 hides the postpone button, which leaves updating as the
						// only choice.
						if (msg.getData().getInt("force") != 1) {
							builder.setNegativeButton("暂不更新", null);
						}
					} catch (Exception e) {
						builder.setNegativeButton("暂不更新", null);
					}
					builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new ApkDownloadManager((Activity) context).downloadUpgradeApk(apkUrl);
						}
					}).show();
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String result = HttpPostUtil.HttpPostResult(url, params);
				Log.i(TAG, "checkUpdate result:" + result);
				if (result == null) {
					Log.e(TAG, "更新地址获取信息异常：" + result);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						// Example: installed versionCode 3 and server versionCode 4 shows the
						// dialog, while an equal or lower server value does nothing. A missing
						// data, versionCode, updateLog or url key throws JSONException, and then
						// no dialog is shown.
						if (VersionUtil.getVersionCode(context) < dataJsonObject.getInt("versionCode")) {
							Message msg = new Message();
							msg.what = UPDATE_CODE;
							Bundle bundle = new Bundle();
							bundle.putString("updateLog", dataJsonObject.getString("updateLog"));
							bundle.putString("url", dataJsonObject.getString("url"));
							try {
								// force is optional: if it is absent, the exception is only logged
								// and the bundle is sent without it.
								bundle.putInt("force", dataJsonObject.getInt("force"));
							} catch (Exception e) {
								Log.i(TAG, "Exception:" + e);
							}
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						Log.i(TAG, "JSONException:" + e);
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
