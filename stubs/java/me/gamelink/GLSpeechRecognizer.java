// Stand-in for the speech recognition engine: no served package recognizes speech without a model.
// It keeps the session and the audio fed to it, and recognizes nothing.
package me.gamelink;

import android.util.Log;

import java.io.ByteArrayOutputStream;

public class GLSpeechRecognizer {
	private static final GLSpeechRecognizer instance = new GLSpeechRecognizer();

	private String uKey;
	private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

	public static GLSpeechRecognizer getInstance() {
		return instance;
	}

	public synchronized void startRecognizing(String uKey) {
		this.uKey = uKey;
		audio.reset();
		Log.i("GameLink", "recognizing " + uKey);
	}

	public synchronized void feedData(byte[] data) {
		audio.write(data, 0, data.length);
	}

	public synchronized void stopRecognizing() {
		Log.i("GameLink", "recognized nothing in " + audio.size() + " bytes of " + uKey);
		uKey = null;
	}
}
