/*
 * Caches the WebView user agent in private preferences, checks runtime permissions, converts
 * between dp and px, and finds the Activity behind a Context. getWebViewUA returns "" until
 * setWebViewUA has stored a value.
 */
package com.torrevan.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

public class GUtils {

	public static String getWebViewUA(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ndq",
				Context.MODE_PRIVATE);
		return sp.getString("webview_ua", "");
	}

	public static void setWebViewUA(Context context) {
		// 获取UA
		String webViewUA;
		// From API 18 the default agent is read statically; older builds create a WebView just to
		// read its settings.
		if (Build.VERSION.SDK_INT > 17) {
			webViewUA = WebSettings.getDefaultUserAgent(context);
		} else {
			webViewUA = new WebView(context).getSettings().getUserAgentString();
		}
		// 保存UA
		SharedPreferences sp = context.getSharedPreferences("ndq",
				Context.MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putString("webview_ua", webViewUA).commit();
	}

	public static boolean checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp(像素)
	 */
	public static int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 100px at density 3 gives 33.33 + 0.5 = 33.83, so 33.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Unwraps ContextWrapper layers until an Activity is found; a chain whose innermost context is
	 * neither gives null, as does a null context.
	 */
	public static Activity findActivity(Context context) {
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return findActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

}
