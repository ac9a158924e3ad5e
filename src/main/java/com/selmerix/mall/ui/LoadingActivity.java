/*
 * Shows a splash screen for two seconds, then either opens MainActivity or shows a network error
 * dialog that cannot be dismissed. onCreate reads the Wi-Fi and mobile link state once into two
 * flags and starts a Timer. The Timer's task runs on the Timer's own thread, so it only sends an
 * empty message to the Handler, which then does the UI work. The flags are never read again, so a
 * connection that comes up during the two seconds is not noticed.
 */
package com.selmerix.mall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selmerix.mall.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity {
	ConnectivityManager connectivityManager;
	boolean wifi;
	boolean mobile;
	Timer timer;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The timer fires only once, but cancelling it ends the Timer's background thread.
			timer.cancel();
			// The non-short-circuit | gives the same result as || here, since both operands are
			// plain flags.
			if (wifi | mobile) {
				Intent intent = new Intent(LoadingActivity.this,
						MainActivity.class);
				LoadingActivity.this.startActivity(intent);
				finish();

			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoadingActivity.this);
				View headView = getLayoutInflater().inflate(
						R.layout.dialoghead, null);
				TextView message = (TextView) headView
						.findViewById(R.id.message);
				message.setText("网络异常，请检查网络设置");
				builder.setView(headView);

				// The OK button has no listener and only closes the dialog, leaving the user on
				// the splash screen with no retry.
				builder.setPositiveButton("确定", null);

				// Returning true consumes every key, including Back, so only the button can close
				// the dialog.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

		ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// devices without a given radio return no NetworkInfo for it
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobile = mobileInfo != null && mobileInfo.isConnectedOrConnecting();

		timer = new Timer();
		// The 2000 ms delay is the splash time, and it starts counting when onCreate runs.
		timer.schedule(new MyTimeTask(), 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			// Back during the splash kills the whole process, not just this activity.
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			handler.obtainMessage().sendToTarget();
		}
	}

}
