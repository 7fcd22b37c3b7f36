// Stand-in for the GameLink native library's recording side, as a Robolectric shadow of
// GLAudioRecordTask's native methods: a plain codec that turns a 320-sample frame into 41 bytes
// (a shift, then every eighth sample shifted into a byte, which keeps the frame's level), the stop
// flag that the game's side sets, and the recording state logged.
package shadows;

import android.util.Log;

import me.gamelink.GLAudioRecordTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(GLAudioRecordTask.class)
public class ShadowGLAudioRecordTask {
	/** Set by the game's side to end the recording; false until then. */
	public static volatile boolean stop;

	@Resetter
	public static void reset() {
		stop = false;
	}

	@Implementation
	protected byte[] encode(short[] frame) {
		int peak = 0;
		for (short sample : frame) {
			peak = Math.max(peak, Math.abs(sample));
		}
		int shift = 0;
		while ((peak >> shift) > 127) {
			shift++;
		}
		byte[] encoded = new byte[41];
		encoded[0] = (byte) shift;
		for (int i = 0; i < 40; i++) {
			encoded[i + 1] = (byte) (frame[i * 8] >> shift);
		}
		return encoded;
	}

	@Implementation
	protected boolean shouldStop() {
		return stop;
	}

	@Implementation
	protected void updateRecordingState(float volume, int duration) {
		Log.d("GameLink", "recording volume " + volume + " at " + duration + " ms");
	}
}
