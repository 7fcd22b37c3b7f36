/*
 * Acts as the default SDK backend that the manager creates and forwards every call to. Each
 * lifecycle, account, payment and data method only writes a debug line, while initSDK and onLogin
 * at once report a failure code back through the manager's Unity callbacks. It keeps the activity
 * passed to onCreate and holds no other state.
 */
package com.ixderia.IxderiaSDK;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSDKClass {
	
	public Activity mActivity = null;
	public void onCreate(Activity activity) {
		mActivity = activity;
		IxderiaSDKManager.DebugLog("DefaultSDKClass onCreate");
	}
	public void initSDK() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass initSDK");
		// The init reply carries the code as the string "-1", so Unity receives {"code":"-1"}.
		JSONObject object=new JSONObject();
		try {
			object.put("code", "-1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		IxderiaSDKManager.onSdkInitCallBack(object.toString());
	}
	public void onLogin() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onLogin");
		// Unlike initSDK, the code here is the number -1, giving {"code":-1}, so a receiver
		// parsing both replies sees different JSON types.
		JSONObject object=new JSONObject();
		try {
			object.put("code", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		IxderiaSDKManager.onLoginCallBack(object.toString());
	}
	public void onDestroy() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onDestroy");
	}
	public void onPause() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onPause");
	}
	public void onResume() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onResume");
	}
	public void onStop() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onStop");
	}
	public void onStart() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onStart");
	}
	public void onRestart() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onRestart");
	}
	public void onNewIntent(Intent intent) {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onNewIntent");
	}
	public void onExitGame() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass onExitGame");
	}
	public void doLogout() {
		IxderiaSDKManager.DebugLog("DefaultSDKClass doLogout");
	}
	public void toPay(String data) {
		IxderiaSDKManager.DebugLog("DefaultSDKClass toPay");
	}
	public void toFillCollectData(String data) {
		IxderiaSDKManager.DebugLog("DefaultSDKClass toFillCollectData");
	}

}
