/*
 * Plays the GameSDK inside a Unity game. onCreate initializes the SDK and records whether that
 * worked, and onResume and onPause forward to it after the base class has run. Script-facing
 * static entry points reach the running activity through UnityPlayer.currentActivity. Login
 * results come back through the listener methods and are passed on to IxderiaSDKManager as JSON.
 * Payment and late initialization cast the current activity to this class and call its instance
 * methods. Exit hands GameSDK two listeners and ends the process when the user leaves.
 */
package com.ixderia.fourx;

import android.os.Bundle;
import android.util.Log;

import com.ixderia.IxderiaSDK.IxderiaSDKManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import zty.sdk.game.GameSDK;
import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

/**
 * Activity that runs the GameSDK alongside the base IxderiaSDKManager wiring. Login results reach
 * IxderiaSDKManager.onLoginCallBack as JSON strings with a "callback" key.
 */
public class MZYWUnityPlayerActivity extends MyUnityPlayerActivity implements GameSDKLoginListener{
	
	private static final String LoginCallbackObject = "LoginPanel";
	private static final String LoginCallbackMethod = "MZYWLoginCallback";

	/**
	 * Becomes true only when initSDK in onCreate returns without throwing; _initMZYW checks it so
	 * that a successful setup is not repeated.
	 */
	private boolean isInitSDK = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// This activity is passed as both the context and the login listener, so GameSDK's
			// login results arrive at onLoginSucess and onLoginCancelled below.
			GameSDK.initSDK(MZYWUnityPlayerActivity.this, this, false);
			isInitSDK = true;
		} catch (Exception e) {
			Log.e("fourx", "mzyw", e);
		}
	}

	public void onResume() {
	    	super.onResume();
	    	GameSDK.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		GameSDK.onPause();
	}
	
	//登录
	public static void Login() {
		GameSDK.Login();
	}

	@Override
	public void onLoginSucess(String mUsername, int mUserid, String sign) {
		// A JSONException from put is caught and ignored, so the callback still fires with
		// whatever keys were already added.
		JSONObject jsonWriter = new JSONObject();
		try {
			jsonWriter.put("callback", "success");
			jsonWriter.put("username", mUsername);
			jsonWriter.put("userId", mUserid);
			jsonWriter.put("sign", sign);
		} catch (JSONException e) {
		}
		IxderiaSDKManager.onLoginCallBack(jsonWriter.toString());
	}
	
	@Override
	public void onLoginCancelled() {
		JSONObject jsonWriter = new JSONObject();
		try {
			jsonWriter.put("callback", "cancel");
		} catch (JSONException e) {
		}
		IxderiaSDKManager.onLoginCallBack(jsonWriter.toString());
	}
	
	//支付接口
	public static void launchPayMZYW(final String ipaymode,final int serverid, final String servername, final String rolename, final String OrderInfo, final int UnitPrice, final int BuyNum, final String OrderMoney) {
		// Static so that script can call it without an instance; when no activity is current, the
		// call does nothing.
		if (UnityPlayer.currentActivity != null) {
			((MZYWUnityPlayerActivity)UnityPlayer.currentActivity)._launchPayMZYW(ipaymode, serverid, servername, rolename, OrderInfo, UnitPrice, BuyNum, OrderMoney);
		}
	}
	public void _launchPayMZYW(final String ipaymode,final int serverid, final String servername, final String rolename, final String OrderInfo, final int UnitPrice, final int BuyNum, final String OrderMoney) {
		GameSDK.startPay(MZYWUnityPlayerActivity.this, ipaymode, serverid, servername, rolename, OrderInfo, UnitPrice, BuyNum, OrderMoney);
	}
	
	//初始化
	public static void initMZYW() {
		if (UnityPlayer.currentActivity != null) {
			((MZYWUnityPlayerActivity)UnityPlayer.currentActivity)._initMZYW();
		}
	}

	public void _initMZYW() {
		// Only retries when onCreate's attempt threw; a failure here is logged and the flag stays
		// false.
		if (!isInitSDK) {
			try {
				GameSDK.initSDK(MZYWUnityPlayerActivity.this, this, false);
			} catch (Exception e) {
				Log.e("fourx", e.toString());
			}
		}
	}
	
	//退出
	static public void exitMZYW(){
		if (UnityPlayer.currentActivity != null) {
			// Leaving the game ends the process through System.exit and then killProcess. Closing
			// only the SDK's floating window reaches onExitQuit, which does nothing.
			GameSDK.afdfOut(UnityPlayer.currentActivity, new ExitListener() {
				
				@Override public void onExit(Object arg0) {
					  //如果用户直接退出了游戏，则需要调用System.exit(0)&&android.os.Process.killProcess(android.os.Process.myPid());这个方法来结束游戏。否则SDK会认为当前用户正在游戏内，导致bug产生。
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}, new ExitQuitListener() {
				
				@Override public void onExitQuit(Object arg0) {
					 //如果用户只是关闭了SDK悬浮窗，则不需要结束Activity，只需要使SDK悬浮窗消失就行了。
				}
			}, null);
		}
	}
}
