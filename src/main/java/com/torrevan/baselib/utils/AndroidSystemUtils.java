/*
 * Static helpers that read device, SIM, network, package and display details through Android
 * system services, and turn a page URL's display mode into a WebViewPositionBean. No method keeps
 * state between calls; each takes what it needs from the Context it is given. The IMEI, IMSI and
 * Android ID getters catch failures and return "", so callers get "" both when a value is missing
 * and when reading it threw. getSimCardType checks the phone-state permission, then reads SIM
 * state and subscriber ID through invokeTelephonyManagerMethod. setDisplayModeValue sends
 * query-style URLs through urlSplit and truncateUrlPage, and path-style URLs through
 * truncateUrlParam.
 */
package com.torrevan.baselib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.torrevan.baselib.data.WebViewPositionBean;
import com.torrevan.baselib.log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机信息获取工具类
 */
public class AndroidSystemUtils {
	
	/** 无法判断 */
	public static final int SIM_TYPE_UNKNOWN = -1;
	/** 移动卡 */
	public static final int SIM_TYPE_CMCC = 1;
	/** 联通卡 */
	public static final int SIM_TYPE_UNICOM = 2;
	/** 电信卡 */
	public static final int SIM_TYPE_TELECOM = 3;

	/**
	 * 获取当前程序版本号
	 */
	public static String getVersionName(Context context) {
		// Stays "" when the package manager cannot find this app's own package.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
		}
		return versionName;
	}

	/**
	 * 获取系统版本
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 判断权限是否开通
	 */
	public static boolean checkPermission(Context context, String permission) {
		PackageManager localPackageManager = context.getPackageManager();
		// Asks the package manager whether this app's package holds the permission; any answer
		// other than PERMISSION_GRANTED gives false.
		if (localPackageManager.checkPermission(permission, context
				.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return false;// 该权限未开通
		}
		return true;// 该权限已开通
	}

	/**
	 * 获取手机SIM卡类型
	 */
	public static int getSimCardType(Context context) {
		int simType = SIM_TYPE_UNKNOWN;

		// Without READ_PHONE_STATE nothing is read and the result stays SIM_TYPE_UNKNOWN.
		if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
			String simState = "getSimState";
			// The reflective call returns a boxed Integer that is unboxed here; a failure inside
			// it surfaces as the RuntimeException thrown by invokeTelephonyManagerMethod and
			// leaves this method.
			int simStateNum = (Integer) invokeTelephonyManagerMethod(simState,
					context);

			// The subscriber ID is read only when the SIM reports READY; any other state keeps
			// SIM_TYPE_UNKNOWN.
			if (simStateNum == TelephonyManager.SIM_STATE_READY) {
				simState = "getSubscriberId";
				String simSubscriberId;
				simSubscriberId = (String) invokeTelephonyManagerMethod(
						simState, context);

				if (TextUtils.isEmpty(simSubscriberId)) {
					simType = SIM_TYPE_UNKNOWN;
				} else if (simSubscriberId.contains("46000")// 中国移动
						|| simSubscriberId.contains("46002")// 中国移动
						|| simSubscriberId.contains("46007")) {
					simType = SIM_TYPE_CMCC;
				} else if (simSubscriberId.contains("46001")// 中国联通
						|| simSubscriberId.contains("46006")) {
					simType = SIM_TYPE_UNICOM;
				} else if (simSubscriberId.contains("46003")// 中国电信
						|| simSubscriberId.contains("46005")) {
					simType = SIM_TYPE_TELECOM;
				}
			}
		}

		return simType;
	}

	/**
	 * Fetches the telephony service through a reflective getSystemService call, then looks up a
	 * public no-argument method named function on it and returns that method's result, with
	 * primitives boxed. Any failure, such as an unknown name or an exception thrown inside the
	 * called method, is rethrown as a RuntimeException that carries only the original message.
	 */
	public static Object invokeTelephonyManagerMethod(String function,
			Context context) {
		try {
			Method telephonyManagerMethod = Context.class.getMethod(
					"getSystemService", String.class);
			Object telephonyManagerIns = telephonyManagerMethod.invoke(context,
					Context.TELEPHONY_SERVICE);
			Method callingMethod = telephonyManagerIns.getClass().getMethod(
					function, (Class[]) null);
			return callingMethod.invoke(telephonyManagerIns, (Object[]) null);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * 判断手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// The pattern is compiled on every call. After cleanup, the whole string must be one of
		// the listed three-character prefixes followed by exactly eight digits: "+86 138 1234
		// 5678" becomes "13812345678" and matches.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// mobiles must not be null; spaces anywhere in it are removed before matching.
		String checkedMobiles = mobiles.replace(" ", "");
		if (checkedMobiles.startsWith("+86")) {
			// replace drops every "+86" in the string, not just the leading one.
			checkedMobiles = checkedMobiles.replace("+86", "");
		}
		Matcher m = p.matcher(checkedMobiles);
		return m.matches();
	}

	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断设备是否是手机类型的
	 */
	public static boolean isPhoneDevice(Context context) {
		boolean isAble = false;
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any phone type other than PHONE_TYPE_NONE, such as GSM or CDMA, counts as a phone.
		if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			isAble = true;
		} else {
			isAble = false;
		}
		return isAble;
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, no active network, or an active network that is not available all give
		// false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Joins the text form of every signing certificate in array order and hashes the result with
	 * MD5Utils.getMd5Str; returns null if the app's own package cannot be found.
	 */
	public static String md5Sign(Context context) {
		PackageManager pm = context.getPackageManager();
		String pakName = context.getPackageName();
		try {
			PackageInfo packinfo = pm.getPackageInfo(pakName,
					PackageManager.GET_SIGNATURES);
			Signature[] sings = packinfo.signatures;
			StringBuilder builder = new StringBuilder();
			for (Signature s : sings) {
				builder.append(s.toCharsString());
			}
			String sign = builder.toString();
			return MD5Utils.getMd5Str(sign);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取IMEI
	 *
	 * @return IMEI
	 */
	public static String getCurrentImei(Context context) {
		String imei = "";
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// No permission check comes before this call, unlike getCurrentImsi; a thrown
			// exception is caught and the method returns "", as it does for a null ID.
			imei = telephonyManager.getDeviceId();
			return TextUtils.isEmpty(imei) ? "" : imei;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取IMSI
	 *
	 * @return IMSI
	 */
	public static String getCurrentImsi(Context context) {
		String imsi = "";
		// The IMSI is read only when READ_PHONE_STATE is granted; otherwise "" is returned.
		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				imsi = telephonyManager.getSubscriberId();
				return TextUtils.isEmpty(imsi) ? "" : imsi;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 获取AndroidId
	 *
	 * @return AndroidId
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			// Null from the settings provider and any exception both end as "".
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return TextUtils.isEmpty(androidId) ? "" : androidId;
		} catch (Exception e) {
			LogUtils.d(e);
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取随机UUID
	 *
	 * @return UUID
	 */
	public static String getUUID() {
		// A new random value on each call, so it does not stay the same from one call to the next.
		String uuid = UUID.randomUUID().toString();
		return TextUtils.isEmpty(uuid) ? "" : uuid;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
			// density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative results are cast toward zero
			// instead.
			return (int) (dpValue * scale + 0.5f);
		} catch (Exception e) {
		}
		// Reached only when reading the density throws, for example with a null context; the input
		// is returned unscaled, truncated to int.
		return (int) dpValue;
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp(像素)
	 */
	public static int px2dp(Context context, float pxValue) {
		try {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Same rounding as dp2px: 45px at density 3 gives 15 + 0.5 = 15.5, so 15.
			return (int) (pxValue / scale + 0.5f);
		} catch (Exception e) {
		}
		return (int) pxValue;
	}

	/**
	 * 获取手机屏幕的宽像素
	 */
	public static int getPhoneWidthPixels(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Without a window manager the new DisplayMetrics is returned untouched, so the width is
		// 0.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return dm.widthPixels;
	}

	/**
	 * 获取手机屏幕的高像素
	 */
	public static int getPhoneHeightPixels(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Same fallback as getPhoneWidthPixels: no window manager gives a height of 0.
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return dm.heightPixels;
	}

	// 字节数组转字符串
	public static String byteArrayToStr(byte[] b) {
		if (b == null) {
			return null;
		}
		// Decodes with the platform default charset; null input gives null.
		return new String(b);
	}

	public static byte[] strToByteArray(String str) {
		// Null and empty strings both give null, not an empty array; other strings are encoded
		// with the platform default charset.
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		return str.getBytes();
	}

	/**
	 * Reads the asset line by line, trims each line and joins the lines with no separator, so "a
	 * \n b" becomes "ab". The reader is closed by try-with-resources. On IOException, such as a
	 * missing asset, whatever was read is discarded and "" is returned.
	 */
	public static String getAssetFileToString(Context context, String fileName) {
		StringBuilder sb = new StringBuilder();
		AssetManager am = context.getAssets();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
					am.open(fileName)))) {
			String next = "";
			while (null != (next = br.readLine())) {
				sb.append(next.trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
			sb.delete(0, sb.length());
		}
		return sb.toString().trim();
	}

	public static String urlSplit(String url, String key) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		String strUrlParam = truncateUrlPage(url);

		if (strUrlParam == null) {
			return null;
		}

		//每个键值为一组
		String[] arrSplit = strUrlParam.split("[&]");

		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = strSplit.split("[=]");

			//解析出键值
			if (arrSplitEqual.length > 1) {
				//正确解析
				mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
			} else {
				if (arrSplitEqual[0] != "") {
					//只有参数没有值，值记为空
					mapRequest.put(arrSplitEqual[0], "");
				}
			}
		}

		String value = null;
		for (Map.Entry<String, String> entry : mapRequest.entrySet()) {
			// truncateUrlPage lowercased the whole URL, so only a lowercase key can match.
			if (entry.getKey().equals(key))
				value = entry.getValue();
		}

		return value;
	}

	/**
	 * Trims and lowercases the URL, then returns the text after its last "?"; "a?b?c" gives "c". A
	 * URL with no "?", one shorter than two characters, or one ending in "?" gives null, because
	 * split drops the trailing empty piece.
	 */
	private static String truncateUrlPage(String strURL) {
		String strAllParam = null;
		String[] arrSplit = null;

		strURL = strURL.trim().toLowerCase();

		arrSplit = strURL.split("[?]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				for (int i = 1; i < arrSplit.length; i++) {
					strAllParam = arrSplit[i];
				}
			}
		}
		return strAllParam;
	}

	private static int truncateUrlParam(String strURL) {
		int display_mode_value = 0;
		String[] arrSplit = null;
		strURL = strURL.trim().toLowerCase();
		arrSplit = strURL.split("[/]");
		if (strURL.length() > 1) {
			if (arrSplit.length > 1) {
				for (int i = 0; i < arrSplit.length; i++) {
					if ("display_mode".equals(arrSplit[i])) {
						display_mode_value = Integer.parseInt(arrSplit[i + 1]);
						break;
					}
				}
			}
		}
		return display_mode_value;
	}

	/**
	 * The query form is checked before the path form, and both checks are case-sensitive on the
	 * original URL. A URL with neither marker returns early with the bar visible at position 1 and
	 * the other fields left at their bean defaults. A URL whose marker is present but whose value
	 * is empty or fails to parse gets mode 0, which sets all four fields to 0.
	 */
	public static WebViewPositionBean setDisplayModeValue(String loadUrl) {
		int display_mode_value = 0;
		WebViewPositionBean wvp = new WebViewPositionBean();
		String value = "";
		try {
			//检测url是否带有?, 例如 display_mode=8
			if (loadUrl.contains("display_mode=")) {
				value = AndroidSystemUtils.urlSplit(loadUrl, "display_mode");
				if (!TextUtils.isEmpty(value)) {
					display_mode_value = Integer.parseInt(value);
				}
			} else if (loadUrl.contains("display_mode/")) { //例如http://host.example/display_mode/8
				display_mode_value = AndroidSystemUtils.truncateUrlParam(loadUrl);
			} else { //默认值
				wvp.webUtilsBarVisible = 1;
				wvp.webUtilsBarPosition = 1;
				return wvp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Each bit sets one field: 8 landscape screen, 4 landscape game screen, 2 bar position 1,
		// 1 bar visible. For example 13 = 8 + 4 + 1 gives screenOrientation 1,
		// gameScreenOrientation 1, webUtilsBarPosition 0 and webUtilsBarVisible 1.
		if ((display_mode_value & 8) == 8)
			wvp.screenOrientation = 1;//是横屏
		else wvp.screenOrientation = 0;//是竖屏

		if ((display_mode_value & 4) == 4)
			wvp.gameScreenOrientation = 1;//是横屏

		else wvp.gameScreenOrientation = 0; //是竖屏
		if ((display_mode_value & 2) == 2)
			wvp.webUtilsBarPosition = 1;
		else wvp.webUtilsBarPosition = 0;
		if ((display_mode_value & 1) == 1)
			wvp.webUtilsBarVisible = 1;
		else wvp.webUtilsBarVisible = 0;
		return wvp;
	}

	/**
	 * 是否有SIM卡
	 * @param context
	 * @return 是否有SIM卡
	 */
	public static boolean hasSimCard(Context context) {
		TelephonyManager telMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telMgr.getSimState();
		boolean result = true;
		// Only ABSENT and UNKNOWN give false; every other state, including READY, network-locked
		// and PIN-required, keeps the default true.
		switch (simState) {
			case TelephonyManager.SIM_STATE_ABSENT:
				result = false; // 没有SIM卡
				break;
			case TelephonyManager.SIM_STATE_UNKNOWN:
				result = false;
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				result = true;
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				result = true;
				break;
		}
		Log.d("try",result?"有SIM卡":"无SIM卡");
		return result;
	}

	/**
	 * Returns 0 for null or unparsable input, so "12a" and "0" both give 0, while "-7" gives -7;
	 * the exception's stack trace is printed.
	 */
	public static int getIntFromString(String str) {
		int v = 0;
		try {
			v = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
}
