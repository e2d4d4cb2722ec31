/*
 * Connects the ThinkingData SDK as one analytics plugin. init reads an app id and a server URL
 * through getParams. Only when both are non-empty does it build the shared SDK instance, choose a
 * distinct id, turn on automatic tracking and send a first-device event. The SDK object is kept in
 * the public static field instance: initThinking sets it before activation reads it, so activation
 * depends on init having completed that setup. The registration, login, pay, pre-order and role
 * callbacks have empty bodies here.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerProperties;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalytics extends AbsAnalytics {

	/**
	 * Keys passed to getParams in init to look up the app id and the server URL.
	 */
	private static final String TA_APP_ID = "TA_APP_ID";
	private static final String TA_SERVER_URL = "TA_SERVER_URL";

	/**
	 * Assigned in initThinking and read by activation; it stays null if init skipped setup because
	 * a value was empty.
	 */
	public static ThinkingAnalyticsSDK instance;

	String appId;
	String serverUrl;

	@Override
	public boolean isSupport() {
		// Support means the SDK class can be loaded through AssetsUtil.getClass; a null result
		// means the SDK is absent.
		return AssetsUtil.getClass("cn.thinkingdata.android.ThinkingAnalyticsSDK")!=null;
	}

	@Override
	public boolean isTurnedOn(Context context) {
		return true;
	}

	@Override
	public void init(Context c) {
		appId = getParams(c,TA_APP_ID);
		serverUrl = getParams(c,TA_SERVER_URL);
		// TDConfig needs both values, so if either is null or empty no SDK instance is created and
		// instance keeps its previous value.
		if(!TextUtils.isEmpty(appId)&&!TextUtils.isEmpty(serverUrl)){
			initThinking(c);
		}
	}

	@Override
	public void registPoint(Context context, String userId) {

	}

	@Override
	public void loginPoint(Context context, String userId) {

	}

	@Override
	public void payPoint(Context context, ActionData actionData) {

	}

	@Override
	public void preOrder(Context context, ActionData actionData) {

	}

	@Override
	public void doPointRole(Context context, UserExtraData extraData) {

	}

	/**
	 *自定义事件上传
	 */
	@Override
	public void doCustomizeEvent(Context context, String analyticsPlugin, String eventName, HashMap<String, Object> map) {
		// Returns at once unless the event targets Point.THINKING and isEnable allows it for this
		// context.
		if (!analyticsPlugin.equals(Point.THINKING)) {
			return;
		}
		if (!isEnable(context)) {
			return;
		}
		if(!TextUtils.isEmpty(appId)&&TextUtils.isEmpty(serverUrl)){
			return;
		}

	}

	@Override
	public String getAnalyticsPluginName() {
		return "ThinkingAnalytics";
	}

	/**
	 * Holder class: INSTANCE is created when getInstance first touches this nested class and the
	 * JVM initializes it.
	 */
	private static class ThinkingInstance {
		public static ThinkingAnalytics INSTANCE = new ThinkingAnalytics();
	}

	public static ThinkingAnalytics getInstance() {
		return ThinkingInstance.INSTANCE;
	}

	private void initThinking(Context context) {
		TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
		instance = ThinkingAnalyticsSDK.sharedInstance(config);
		// When the AppsFlyer properties hold no AppUserId, the SDK's own device id becomes the
		// distinct id and is passed to Point.setGoogleAndAFDeviceId; otherwise identify is not
		// called here.
		String appUserId = AppsFlyerProperties.getInstance().getString("AppUserId");
		if(TextUtils.isEmpty(appUserId)){
			String deviceID = instance.getDeviceId();
			instance.identify(deviceID);
			Point.setGoogleAndAFDeviceId(context,deviceID);
		}
		
		List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);  // 启动/后台恢复
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);  // 退出/后台事件
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);  // 浏览页面
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);  // 控件点击
		eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);  // 程序崩溃
		// Looks the SDK instance up again by appId to enable auto-tracking for the listed event
		// types.
		ThinkingAnalyticsSDK.sharedInstance(context, appId).enableAutoTrack(eventTypeList);

		// Must come after instance is assigned, because activation reads instance.
		activation();
	}

	private void activation() {
		// Builds a TDFirstEvent named DEVICE_FIRST that carries the device id. If put throws, the
		// exception is printed and the event is still tracked without that property.
		JSONObject activation = new JSONObject();
		try {
			activation.put("INT_PROPERTY", instance.getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TDFirstEvent firstEvent = new TDFirstEvent("DEVICE_FIRST",activation);
		instance.track(firstEvent);
	}


}
