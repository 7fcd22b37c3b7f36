/*
 * Tests the voice record and play tasks end to end, against a Robolectric audio source that plays
 * a synthetic tone. Each task runs on its own thread and reports to Unity through GameLink's JSON
 * events with uKey "key". The tests read those events back as {event, code, message}. Recording
 * writes a file named from the prefix plus 32 hex characters and reports event 0, then 2. Playing
 * reports event 4, then 6 with the tag and path, or event 4 alone with an error code.
 */
package me.gamelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.ixderia.Game;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import shadows.ShadowGLAudioRecordTask;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * Peak of the test tone. A sine with this peak has an RMS of 8000/√2, about 5657, which the
	 * play test checks for each frame.
	 */
	private static final int AMPLITUDE = 8000;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A microphone hearing a 500 Hz tone of the given amplitude for the given number of 20 ms frames. */
	private static void hear(final int frames, final int amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int sample;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// A 20 ms frame at 16 kHz is 320 samples, so 100 frames is 32000 samples. Once
				// sample reaches that total, each read returns 0.
				int n = Math.min(size, frames * 320 - sample);
				for (int i = 0; i < n; i++, sample++) {
					// 500 Hz at 16 kHz is 32 samples per cycle, so each 320-sample frame holds ten
					// whole cycles and its RMS comes out near amplitude/√2.
					data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 500 * sample / 16000.0));
				}
				return n;
			}
		});
	}

	/** The events that reached Unity, each as {event, code, message}. */
	private static List<Object[]> events() throws Exception {
		List<Object[]> events = new ArrayList<Object[]>();
		for (String sent : Game.sent("GameLink", "OnGameLinkEvent")) {
			JSONObject event = new JSONObject(sent);
			// Every event must carry the key set on the task.
			assertEquals("key", event.getString("uKey"));
			events.add(new Object[] { event.getInt("event"), event.getLong("code"), event.getString("message") });
		}
		return events;
	}

	private static void run(Thread task) throws InterruptedException {
		task.start();
		// Waits up to 20 seconds; a task still alive after that fails the test instead of hanging
		// it.
		task.join(20000);
		assertFalse("the task never ends", task.isAlive());
	}

	private String record() throws Exception {
		return record(folder.getRoot() + "/voice_");
	}

	private String record(String prefix) throws Exception {
		GLAudioRecordTask task = new GLAudioRecordTask();
		task.setPath(prefix);
		task.setuKey("key");
		run(task);
		// The first event's message is taken as the recorded file's path.
		return (String) events().get(0)[2];
	}

	private GLAudioPlayTask play(String path) throws Exception {
		// Clearing the recorded messages lets events() see only the play task's events, not the
		// earlier recording's.
		UnityPlayer.messages.clear();
		GLAudioPlayTask task = new GLAudioPlayTask();
		task.setPath(path);
		task.setTag(77);
		task.setuKey("key");
		run(task);
		return task;
	}

	@Before
	public void launch() {
		Game.launch();
	}

	@Test
	public void recordingWritesEncodedFramesAndReportsStartAndEnd() throws Exception {
		hear(100, AMPLITUDE);
		String path = record();
		assertTrue(path, path.matches(".*/voice_[0-9a-f]{32}"));
		// Each 20 ms frame is stored as 41 bytes, so 100 frames give 4100 bytes.
		assertEquals(100 * 41, new File(path).length());
		List<Object[]> events = events();
		assertEquals(2, events.size());
		assertEquals(0, events.get(0)[0]);
		assertEquals(0L, events.get(0)[1]);
		assertEquals(2, events.get(1)[0]);
	}

	@Test
	public void playingARecordingReportsStartEndAndItsLevel() throws Exception {
		hear(100, AMPLITUDE);
		String path = record();
		GLAudioPlayTask task = play(path);
		List<Object[]> events = events();
		assertEquals(2, events.size());
		assertEquals(4, events.get(0)[0]);
		assertEquals(6, events.get(1)[0]);
		assertEquals(77L, events.get(1)[1]);
		assertEquals(path, events.get(1)[2]);
		for (int frame = 0; frame < 100; frame++) {
			// accessVolume(frame, -1) gives the level of each played frame, which must be within
			// 10% of 8000/√2 ≈ 5657.
			assertEquals(AMPLITUDE / Math.sqrt(2), task.accessVolume(frame, -1), AMPLITUDE * 0.1);
		}
	}

	@Test
	public void aSilentRecordingOf401FramesPlaysToItsEndAtVolumeZero() throws Exception {
		// 401 frames of silence: the last frame index, 400, must still be reached and read as 0.
		hear(401, 0);
		String path = record();
		GLAudioPlayTask task = play(path);
		assertEquals(6, events().get(1)[0]);
		assertEquals(0, task.accessVolume(400, -1), 0);
	}

	@Test
	public void aStopFromTheGameEndsTheRecordingEarly() throws Exception {
		hear(100, AMPLITUDE);
		// Setting ShadowGLAudioRecordTask.stop ends the recording after its first frame, as the
		// 41-byte file shows.
		ShadowGLAudioRecordTask.stop = true;
		String path = record();
		assertEquals(41, new File(path).length());
		assertEquals(2, events().get(1)[0]);
	}

	@Test
	public void playingAMissingFileReportsError266AndNoEnd() throws Exception {
		play(folder.getRoot() + "/missing");
		List<Object[]> events = events();
		assertEquals(1, events.size());
		assertEquals(4, events.get(0)[0]);
		// A missing file gives start event 4 with code 266 and no end event 6.
		assertEquals(266L, events.get(0)[1]);
	}

	/** A device whose microphone takes no 16 kHz mono recording. */
	@Implements(AudioRecord.class)
	public static class ShadowMissingMicrophone {
		/**
		 * Answering the minimum buffer size query with ERROR_BAD_VALUE makes the recorder
		 * unusable, so the task stops before any file is created.
		 */
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
			return AudioRecord.ERROR_BAD_VALUE;
		}
	}

	@Test
	@Config(shadows = ShadowMissingMicrophone.class)
	public void aRecorderThatCannotStartReportsError262AndWritesNoFile() throws Exception {
		record();
		List<Object[]> events = events();
		assertEquals(1, events.size());
		assertEquals(0, events.get(0)[0]);
		assertEquals(262L, events.get(0)[1]);
		// The temporary folder stays empty, so no file is opened when the recorder cannot start.
		assertEquals(0, folder.getRoot().list().length);
	}

	/** A microphone that counts its releases. */
	@Implements(AudioRecord.class)
	public static class ShadowCountedMicrophone {
		static int released;

		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
			// A valid minimum of 640 bytes, that is 320 16-bit samples or one 20 ms frame, lets
			// the recorder start.
			return 640;
		}

		@Implementation
		protected void native_release() {
			released++;
		}
	}

	@Test
	@Config(shadows = ShadowCountedMicrophone.class)
	public void aRecordingWhoseFileCannotBeOpenedEndsWithError262AndReleasesTheMicrophone() throws Exception {
		// released is static and survives between tests, so it is reset first.
		ShadowCountedMicrophone.released = 0;
		// The prefix points into a folder that does not exist, so the file cannot be opened after
		// the recorder has started. The task must still send end event 2 with code 262 and release
		// the recorder exactly once.
		record(folder.getRoot() + "/missing/voice_");
		List<Object[]> events = events();
		assertEquals(2, events.size());
		assertEquals(2, events.get(1)[0]);
		assertEquals(262L, events.get(1)[1]);
		assertEquals(1, ShadowCountedMicrophone.released);
	}
}
