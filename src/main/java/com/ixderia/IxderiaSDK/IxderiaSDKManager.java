/*
 * Bridges a Unity activity to an SDK backend through static state. onCreate records the activity,
 * reads the app label and optional manifest meta-data flags and strings, and then creates one
 * DefaultSDKClass. Each later entry point from the game logs through DebugLog and forwards to that
 * instance, and does nothing if onCreate has not run. Replies go the other way through the
 * CallBack methods, which pass a JSON string to the Unity object named SDKCallBackObj with
 * UnitySendMessage. LoadFile reads a text asset through the stored activity.
 */
package com.ixderia.IxderiaSDK;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IxderiaSDKManager {

	//--start--全局属性---------------------------------------------
	public static String Tag="com.ixderia.sougamesdk";
	/**
	 * Off by default; only the SG_DEBUG meta-data entry turns on DebugLog output.
	 */
	public static boolean SGDebug=false;
	public static boolean NeedShowExitGamePanel=true;
	public static boolean ExitGameNeedCallback=true;
	//--end-----------------------------------------------
	
	// --start--全局变量-----------------------------
	protected static Activity mActivity = null;
	protected static DefaultSDKClass mSDKInstance = null;
	public static String app_name="(unknown)";
	/**
	 * The exit dialog texts default to English, and each can be overridden by a meta-data string
	 * with the same name.
	 */
	public static String dialog_exit="EXIT";
	public static String button_cancel="CANCEL";
	public static String button_ok="OK";
	/**
	 * Writes at warning level under Tag, and only when SGDebug is true, so messages logged before
	 * onCreate reads SG_DEBUG are dropped.
	 */
	public static void DebugLog(String message) {
		if (SGDebug) {
			Log.w(Tag, message);
		}
	}
	//--end-----------------------------------------------

	public static void onCreate(Activity activity,UnityPlayer unity) {
		mActivity = activity;
		
		try
		{
			PackageManager pm = activity.getPackageManager();
			String pkName   = activity.getPackageName();
			// GET_META_DATA is required; without it metaData is null and none of the manifest
			// entries below would be read.
			ApplicationInfo appInfo = pm.getApplicationInfo(pkName,PackageManager.GET_META_DATA);
			app_name = (String) pm.getApplicationLabel(appInfo);

			if (appInfo!=null && appInfo.metaData!=null)
			{
				if(appInfo.metaData.containsKey("channel"))
				{
					appInfo.metaData.getString("channel");
				}
				if(appInfo.metaData.containsKey("SG_DEBUG"))
				{
					SGDebug=appInfo.metaData.getBoolean("SG_DEBUG");
				}
				if(appInfo.metaData.containsKey("ShowExitGamePanel"))
				{
					NeedShowExitGamePanel=appInfo.metaData.getBoolean("ShowExitGamePanel");
				}
				if(appInfo.metaData.containsKey("dialog_exit"))
				{
					dialog_exit=appInfo.metaData.getString("dialog_exit");
				}
				if(appInfo.metaData.containsKey("button_cancel"))
				{
					button_cancel=appInfo.metaData.getString("button_cancel");
				}
				if(appInfo.metaData.containsKey("button_ok"))
				{
					button_ok=appInfo.metaData.getString("button_ok");
				}
			}
 
			
		}catch (Exception e){
			// Any failure, such as the package lookup throwing, leaves the defaults in place but
			// still lets the SDK instance be created below.
			e.printStackTrace();
		}
		
		// Repeated onCreate calls refresh mActivity and the settings but keep the first backend,
		// which keeps the activity it was first given.
		if (mSDKInstance==null) {
			mSDKInstance=new DefaultSDKClass();
			mSDKInstance.onCreate(activity);
		}
	}
	
	/**
	 * Returns an asset's text with line breaks removed, so the lines "a" and "b" give "ab".
	 * Returns null on any error, including a missing file or onCreate not having run yet.
	 */
	public static String LoadFile(String filePathName){
		String result = null;
		try (InputStream fileInputStream =  mActivity.getApplication().getResources().getAssets().open(filePathName);
			InputStreamReader inputReader = new InputStreamReader(fileInputStream);
			BufferedReader bufReader = new BufferedReader(inputReader)) {
					
			String line=""; 
			result="";
			while((line = bufReader.readLine()) != null)
				result += line;
			} 
			catch(Exception e) { 
				e.printStackTrace(); 
				result = null;
			}
			return result;
	}


	public static void onInitSdk() {
		DebugLog("IxderiaSDKManager onInitSdk");
		if (mSDKInstance != null) {
			mSDKInstance.initSDK();
		}
	}
	
	public static void onLogin() {
		DebugLog("IxderiaSDKManager onLogin");
		if (mSDKInstance != null) {
			mSDKInstance.onLogin();
		}
	}
	
	public static void onLoginOut() {
		DebugLog("IxderiaSDKManager onLoginOut");
		if (mSDKInstance != null) {
			mSDKInstance.doLogout();
		}
	}
	
	public static void toPay(String data) {
		DebugLog("IxderiaSDKManager toPay");
		if (mSDKInstance != null) {
			mSDKInstance.toPay(data);
		}
	}

	
	public static void onDestroy() {
		// Unlike the other forwarders, this logs through Log.w directly, so it appears even when
		// SGDebug is false.
		Log.w(Tag, "IxderiaSDKManager onDestroy");
		if (mSDKInstance != null) {
			mSDKInstance.onDestroy();
		}
	}
	
	public static void onPause() {
		DebugLog("IxderiaSDKManager onPause");
		if (mSDKInstance != null) {
			mSDKInstance.onPause();
		}
	}
	
	public static void onResume() {
		DebugLog("IxderiaSDKManager onResume");
		if (mSDKInstance != null) {
			mSDKInstance.onResume();
		}
	}
	
	public static void onStop() {
		DebugLog("IxderiaSDKManager onStop");
		if (mSDKInstance != null) {
			mSDKInstance.onStop();
		}
	}
	
	public static void onStart() {
		DebugLog("IxderiaSDKManager onStart");
		if (mSDKInstance != null) {
			mSDKInstance.onStart();
		}
	}
	
	public static void onRestart() {
		DebugLog("IxderiaSDKManager onRestart");
		if (mSDKInstance != null) {
			mSDKInstance.onRestart();
		}
	}
	
	public static void onNewIntent(Intent intent) {
		DebugLog("IxderiaSDKManager onNewIntent");
		if (mSDKInstance != null) {
			mSDKInstance.onNewIntent(intent);
		}
	}

	public static void onExitGame() {
		DebugLog("IxderiaSDKManager onExitGame");
		if (mSDKInstance != null) {
			mSDKInstance.onExitGame();
		}
	}
	
	public static void toFillCollectData(String jsonStr) {
		DebugLog("IxderiaSDKManager toFillCollectData");
		if (mSDKInstance != null) {
			mSDKInstance.toFillCollectData(jsonStr);
		}
	
	}

	public static void onSdkInitCallBack(String datajsonStr) {
		DebugLog("IxderiaSDKManager onSdkInitCallBack message: "+datajsonStr);
		// The reply reaches Unity as a call to the method onSdkInitCallBack on the SDKCallBackObj
		// game object, with the JSON string as its argument.
		UnityPlayer.UnitySendMessage("SDKCallBackObj", "onSdkInitCallBack", datajsonStr);
	}

	public static void onLoginCallBack(String datajsonStr) {
		DebugLog("IxderiaSDKManager onLoginCallBack message: "+datajsonStr);
		UnityPlayer.UnitySendMessage("SDKCallBackObj", "onLoginCallBack", datajsonStr);
	}

	public static void toPayCallBack(String datajsonStr) {
		DebugLog("IxderiaSDKManager toPayCallBack message: "+datajsonStr);
		UnityPlayer.UnitySendMessage("SDKCallBackObj", "toPayCallBack", datajsonStr);
	}
	
	/**
	 * 退出游戏回调
	 */
	public static void onGameExit(String message) {
		DebugLog("IxderiaSDKManager onGameExit message: "+message);
		UnityPlayer.UnitySendMessage("SDKCallBackObj", "onGameExit", message);
	}
}
