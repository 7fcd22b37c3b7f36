// Stand-in for the MZYW game SDK, a sign-in and billing service that is not rebuilt here. It has
// no account to sign in with, so a login is cancelled, and it takes no payment: every order is
// answered unpaid.
package zty.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import zty.sdk.listener.ExitListener;
import zty.sdk.listener.ExitQuitListener;
import zty.sdk.listener.GameSDKLoginListener;

public class GameSDK {
	private static final String TAG = "GameSDK";
	private static GameSDKLoginListener loginListener;

	public static void initSDK(Activity activity, GameSDKLoginListener listener, boolean landscape) {
		loginListener = listener;
		Log.i(TAG, "initSDK");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void Login() {
		Log.i(TAG, "Login: no account to sign in with");
		loginListener.onLoginCancelled();
	}

	public static void startPay(Activity activity, String payMode, int serverId, String serverName,
			String roleName, String orderInfo, int unitPrice, int buyNum, String orderMoney) {
		Log.w(TAG, "startPay unpaid, no payment made: payMode=" + payMode + " serverId=" + serverId
				+ " serverName=" + serverName + " roleName=" + roleName + " orderInfo=" + orderInfo
				+ " unitPrice=" + unitPrice + " buyNum=" + buyNum + " orderMoney=" + orderMoney);
	}

	public static void afdfOut(Activity activity, final ExitListener exitListener,
			final ExitQuitListener quitListener, final Object arg) {
		new AlertDialog.Builder(activity)
				.setMessage("Exit?")
				.setPositiveButton("Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitListener.onExit(arg);
					}
				})
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitListener.onExitQuit(arg);
					}
				})
				.show();
	}
}
