/*
 * Does process-wide setup and holds shared static state. onCreate stores the application context
 * and a Handler in static fields and points PreferencesUtil at that context. It initialises x and
 * FunSupport, starts AlarmService unless it is already listed as running, and resets skipFlash.
 * The other static fields are read and written by other screens and last only as long as the
 * process.
 */
package com.zallebex.smartdevice.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.zallebex.smartdevice.service.AlarmService;
import com.lib.funsdk.support.FunSupport;
import com.seltevex.lwlib.utils.PreferencesUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.xutils.x;

public class MainApp extends Application {

	public static Context AppContext; //全局上下文
	public static Handler AppHandler; //UI操作句柄


	public static String userCode;
	public static String token;
	public static String selectGateWaySSID;

	public static boolean skipFlash;          //首次登陆闪屏跳过标志
	public static boolean isDeleteSubDevice;  //是否删除了子设备


	@Override
	public void onCreate() {
		super.onCreate();

		//全局上下文
		AppContext = getApplicationContext();

		//UI操作句柄
		AppHandler = new Handler();

		//偏好设置名
		PreferencesUtil.name = "com.seltevex.smartdevice.llg";
		// Assigned after AppContext is set above, so PreferencesUtil receives the application
		// context rather than null.
		PreferencesUtil.context = AppContext;

		//xUtil框架初始化
		x.Ext.init(this);

		//关闭Android P隐藏API警告弹框
		closeAndroidPDialog();

		//初始化FunSDK
		FunSupport.getInstance().init(this);

		//启动AlarmService服务
		if(!serviceIsRunning()) {
			Intent intent = new Intent(AppContext, AlarmService.class);
			startService(intent);
		}

		skipFlash = false;

	}



	/**
	 * 判断是否在运行
	 */
	private boolean serviceIsRunning() {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> l = activityManager.getRunningServices(Integer.MAX_VALUE);
		// A null or empty list of running services is reported as not running.
		if (l == null || l.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo rsi : activityManager.getRunningServices(Integer.MAX_VALUE)) {
			// Services are matched by fully qualified class name; the first entry equal to
			// AlarmService's name ends the loop with true.
			if (AlarmService.class.getName().equals(rsi.service.getClassName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}


	//在主线程执行
	public static void runUI(Runnable r) {
		// AppHandler is created in onCreate on the main thread, so posted work runs there; calling
		// this before onCreate would fail on a null handler.
		AppHandler.post(r);
	}


	public static void getUserToken(String userinformation) {
		// Example: "p?token=ab&userCode=7" splits into "p", "token=ab" and "userCode=7", so token
		// becomes "ab" and userCode becomes "7". The value is everything after the first '=', a
		// later duplicate key overwrites an earlier one, and a missing key leaves the old static
		// value in place.
		String[] data = userinformation.split("[&,?]");   //按“&”、“,”或“?”分割字符串

		for(String elem : data) {
			if(elem.contains("token=")) {
				int index = elem.indexOf("=");
				token = elem.substring(index + 1);
			} else if(elem.contains("userCode=")) {
				int index = elem.indexOf("=");
				userCode = elem.substring(index + 1);
				Log.e("userCode", userCode); //调试log
			}
		}
	}




	/**
	 * 关闭Android P系统隐藏API调用警告弹框
	 */
	@SuppressWarnings("all")
	private void closeAndroidPDialog()
	{
		try
		{
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Kept in a separate try, so a failure in the lookup above does not skip this one;
		// exceptions here are only printed.
		try
		{
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
