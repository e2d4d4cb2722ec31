/*
 * Static wrappers over android.util.Log that write only when the public flag isDebugOn is set, and
 * use the default tag when the tag passed is null; the error variants also drop null messages.
 */
package com.torrevan.baselib.log;

public class LogUtils
{
	private static String LOG_TAG = "EDF_SDK";
	/**
	 * Public and mutable, so any caller can switch all logging on or off at runtime; it starts
	 * false, so nothing is logged by default.
	 */
	public static boolean isDebugOn = false;

	private LogUtils() {}

	public static void i(Object msg)
	{
		if (isDebugOn)
		{
			i(null, String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg)
	{
		if (isDebugOn)
		{
			if (tag == null)
				android.util.Log.i(LOG_TAG, String.valueOf(msg));
			else
				android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(Object msg)
	{
		if (isDebugOn)
		{
			d(null, msg);
		}
	}

	public static void d(String tag, Object msg)
	{
		if (isDebugOn)
		{
			if (tag == null)
				android.util.Log.d(LOG_TAG, String.valueOf(msg));
			else 
				android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void w(Object msg)
	{
		if (isDebugOn)
		{
			w(null, String.valueOf(msg));
		}
	}

	public static void w(String tag, Object msg)
	{
		if (isDebugOn)
		{
			if (tag == null)
				android.util.Log.w(LOG_TAG, String.valueOf(msg));
			else
				android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	/**
	 * Unlike i, d and w, a null message is dropped here rather than logged as the text "null" by
	 * String.valueOf.
	 */
	public static void e(Object msg)
	{
		if(msg != null)
		{
			if (isDebugOn)
			{
				e(null, String.valueOf(msg));
			}
		}
	}

	public static void e(String tag, Object msg)
	{
		if(msg != null)
		{
			if (isDebugOn)
			{
				if (tag == null)
					android.util.Log.e(LOG_TAG, String.valueOf(msg));
				else 
					android.util.Log.e(tag, String.valueOf(msg));
			}
		}
	}

	public static void e(Throwable tr, String tag, Object msg)
	{
		if(msg != null)
		{
			if (isDebugOn)
			{
				if (tag == null)
					android.util.Log.e(LOG_TAG, String.valueOf(msg), tr);
				else 
					android.util.Log.e(tag, String.valueOf(msg), tr);
			}
		}
	}
}
