// Stand-in for the GameLink native library's playing side, as a Robolectric shadow of
// GLAudioPlayTask's native methods: the decoder of ShadowGLAudioRecordTask's 41-byte frames back
// into 320 samples, the stop flag that the game's side sets, and the playing state logged.
package shadows;

import android.util.Log;

import me.gamelink.GLAudioPlayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GLAudioPlayTask.class)
public class ShadowGLAudioPlayTask {
	/** Set by the game's side to end the play; false until then. */
	public static volatile boolean stop;

	@Resetter
	public static void reset() {
		stop = false;
	}

	@Implementation
	protected short[] decode(byte[] encoded) {
		short[] frame = new short[320];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (short) (encoded[i / 8 + 1] << encoded[0]);
		}
		return frame;
	}

	@Implementation
	protected boolean shouldStop() {
		return stop;
	}

	@Implementation
	protected void updatePlayingState(float volume, int position) {
		Log.d("GameLink", "playing volume " + volume + " at " + position + " ms");
	}
}
