/*
 * Holds app-wide state: onCreate stores the application as a static context, sets up the xUtils
 * framework with debug off, and records the screen size once for the static getters. onTerminate
 * asks the shared Bluetooth helper to shut down.
 */
package com.britevel.crv.mss.rfHelper;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.britevel.crv.mss.rfHelper.bt.BTUtils;
import com.britevel.crv.mss.rfHelper.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.xutils.x;

public class RFApplication extends MultiDexApplication {
	public static Context context;
	public static Activity activity;
	/** 用户该类型单号权限 */
	public static List<String> userAuthCodeList;
	private static int deviceWidth;
	private static int deviceHeight;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		x.Ext.init(this);
		x.Ext.setDebug(false);
		getScreenSize(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		BTUtils.getInstance().exitApp();
	}

	public static int getDeviceWidth() {
		return deviceWidth;
	}

	public static int getDeviceHeight() {
		return deviceHeight;
	}

	/**
	 * Casts the static context set in onCreate, so it returns null if called before onCreate has
	 * run.
	 */
	public static synchronized RFApplication getInstance() {
		return (RFApplication) RFApplication.context;
	}

	private void getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			// Display.getRealMetrics is looked up by reflection and invoked on the default display
			// to fill the real metrics.
			method.invoke(display, displayMetrics);
			// Width keeps the smaller side and height the larger, so a 1920x1080 landscape reading
			// gives width 1080 and height 1920 in either orientation.
			deviceWidth = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
			deviceHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
		} catch (Exception e) {
			// On failure both sizes stay 0 and only the message is logged.
			LogUtils.e(e.getMessage());
		}
	}
}
