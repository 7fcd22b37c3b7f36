/*
 * The base activity starts crash reporting and IxderiaSDKManager in onCreate, and mirrors the
 * start, stop, restart, new-intent and destroy events to that manager. Image-picker results go to
 * ImagePicker. Subclasses that override a lifecycle method must call super so the manager still
 * sees the event.
 */
package com.ixderia.fourx;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.onevcat.uniwebview.AndroidPlugin;
import com.ixderia.IxderiaSDK.IxderiaSDKManager;
import com.ixderia.Picker.ImagePicker;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Base activity. Every lifecycle callback runs the superclass first, then forwards to
 * IxderiaSDKManager.
 */
public class MyUnityPlayerActivity extends AndroidPlugin
{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Bugly and IxderiaSDKManager each get their own try, so a crash-reporter failure does
		// not stop the SDK manager's setup.
		try {
			// init Bugly crash reporting
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		} catch (Exception e) {
			Log.e("fourx", "CrashReport", e);
		}

		try {
			// The manager receives this activity and the inherited mUnityPlayer, so this call
			// comes after super.onCreate.
			IxderiaSDKManager.onCreate(this, mUnityPlayer);
		} catch (Exception e) {
			Log.e("fourx", "IxderiaSDKManager", e);
		}
	}

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	IxderiaSDKManager.onDestroy();
    }

    @Override
    public void onPause(){
    	super.onPause();
    	IxderiaSDKManager.onPause();
    }

    @Override
    public void onResume(){
    	super.onResume();
    	IxderiaSDKManager.onResume();
    }

    @Override
    protected void onStop(){
    	super.onStop();
    	IxderiaSDKManager.onStop();
    }

    @Override
    protected void onStart(){
    	super.onStart();
    	IxderiaSDKManager.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	IxderiaSDKManager.onNewIntent(intent);
    }

    @Override
    protected void onRestart(){
    	super.onRestart();
    	IxderiaSDKManager.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only the picker's request code is handled here. Other results stop at the superclass,
    	// and IxderiaSDKManager is not told about activity results.
    	if (requestCode == ImagePicker.IMAGE_PICKER_ACTIVITY)
    		ImagePicker.PickResult(resultCode, data);
    }

}
