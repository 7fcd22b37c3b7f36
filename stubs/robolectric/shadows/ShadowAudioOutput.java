// Stand-in for the audio output device, as a Robolectric shadow of AudioTrack: Robolectric's own
// takes no short[] writes, drops what was written on every flush and reports a playback rate of 0.
// Here a short[] write is taken whole, moving the play head by the samples written; a flush while
// playing keeps them, as on a device; and the rate is the track's sample rate.
package shadows;

import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowAudioOutput extends ShadowAudioTrack {
	@RealObject
	private AudioTrack track;

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
			boolean isBlocking) {
		ByteBuffer bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.nativeOrder());
		bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
		return native_write_byte(bytes.array(), 0, sizeInShorts * 2, format, isBlocking) / 2;
	}

	@Implementation
	protected void flush() {
		if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			super.flush();
		}
	}

	@Implementation
	protected int native_get_playback_rate() {
		return track.getSampleRate();
	}
}
