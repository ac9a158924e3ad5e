package com.selmerix.mall.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class VersionUtil {

	// 本应用的versionCode
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}
}
