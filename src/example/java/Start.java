import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixderia.IxderiaSDK.IxderiaSDKManager;
import com.ixderia.fourx.MZYWUnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: under Robolectric, Android launches the manifest's launcher activity, then this does
 * the game scripts' part and calls a few static entry points. UnityPlayer prints each message
 * that reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();

		IxderiaSDKManager.onInitSdk();
		IxderiaSDKManager.onLogin();
		MZYWUnityPlayerActivity.Login();
	}
}
