/*
 * A thread that records 16 kHz mono 16-bit microphone audio and cuts it into 320-sample frames of
 * 20 ms. For each frame it feeds the raw bytes to GLSpeechRecognizer, writes the natively encoded
 * bytes to a file, and reports RMS volume and elapsed milliseconds to native code. run creates the
 * recorder with up to three tries, appends a random UUID to path, dispatches the start event, and
 * starts the encoder and the recognizer before record runs. Recording stops after 1500 frames,
 * when native shouldStop returns true, or on a failure. mExceptionMessage carries the latest error
 * text into the dispatched events. Set path and uKey before start.
 */
package me.gamelink;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class GLAudioRecordTask extends Thread{
	
	private String path;
	private AudioRecord mRecorder;
	/**
	 * Eight times the device's minimum buffer, kept as the buffer size passed to the AudioRecord
	 * constructor.
	 */
	private int mMinBufferSize = 0;
	private String uKey;
	private String mExceptionMessage = "";
	
	public void setPath(String path){
		this.path = path;
	}
	
	public String getuKey() {
		return uKey;
	}

	public void setuKey(String uKey) {
		this.uKey = uKey;
	}
	
	private boolean createRecorder(){
		int tryTimes = 3;
		boolean ret = false;

		// Each failed try releases any partly built recorder before the next one. After three
		// failures mRecorder is null and the method returns false.
		while ( tryTimes > 0 ) {
			try {
				mMinBufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT) * 8;
				
				Log.i("GameLink", "min buffer size:" + mMinBufferSize);
				mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT, 
						mMinBufferSize);

				// 开始录制音频
				mRecorder.startRecording();
				
				ret = true;
				
				break;
			} catch (Exception e) {
				ret = false;
				mExceptionMessage = e.getMessage();
				Log.e("GameLink", "creating recorder failed:" + mExceptionMessage);
				e.printStackTrace();
			}

			try {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
			} catch (Exception e) {
			}
			
			tryTimes--;
		}
		
		return ret;
	}
	
	/**
	 * Converts samples to little-endian bytes, low byte first: 0x1234 becomes 0x34, 0x12, and -1
	 * becomes 0xFF, 0xFF.
	 */
	byte[] shortArrayToByteArray(short[] data){
		
		int index;
        int byteIndex = 0; 
        int iterations = data.length;
 
        byte[] bytes = new byte[data.length * 2];
        
        for (index = 0; index != iterations; ++index) 
        {
            bytes[byteIndex]     = (byte)(data[index] & 0x00ff);
            bytes[byteIndex + 1] = (byte)((data[index] & 0xff00) >> 8);
 
            byteIndex += 2; 
        }
 
        return bytes;
	}
	
	/**
	 * Returns false, with mExceptionMessage set, when the file can't be opened or a frame can't be
	 * written or encoded.
	 */
	private boolean record(String path){
		if (mRecorder == null)
			return false;
		
		File aFile = new File(path);
		FileOutputStream fos = null;
		boolean ret = true;
		
		try {
			fos = new FileOutputStream(aFile);
		} catch (Exception e) {
			ret = false;
			mExceptionMessage = e.getMessage();
		}
		
		// 将录制的音频数据进行编码
		short[] frameBuffer = new short[320];
		int nLen = 0;
		int nWriteMin = 0;
		int nWriteMax = frameBuffer.length - nWriteMin;
		int nRecv = 0;
		// 当shouldStop()返回true或录满1500帧时，停止录制

		try {
			// A read returning 0 or a negative code ends the loop with ret still true and no error
			// text.
			while (ret && (nLen = mRecorder.read(frameBuffer, nWriteMin,
					nWriteMax)) > 0) {

				// "nWriteMin + nLen" 为有效数据的大小
				nWriteMin += nLen;
				// For example, 100 carried samples plus 300 read makes 400. One 320-sample frame
				// is processed, the last 80 move to the front, and the next read asks for up to
				// 240.
				short[] soundBuffer = new short[nWriteMin];
				System.arraycopy(frameBuffer, 0, soundBuffer, 0, soundBuffer.length);

				int offset = 0;

				int nLeft = soundBuffer.length - offset;

				while (nLeft >= frameBuffer.length) {
					short[] encodeBuffer = new short[320];
					System.arraycopy(soundBuffer, offset, encodeBuffer, 0,
							encodeBuffer.length);
					
					// voice recognition
					byte[] toData = shortArrayToByteArray(encodeBuffer);
					GLSpeechRecognizer.getInstance().feedData(toData);
					
					//encode
					byte[] encodedData = encode(encodeBuffer);
					// If the file failed to open, ret is false and this loop never runs, so fos is
					// not used while null.
					fos.write(encodedData);
					nRecv++;
					offset += encodeBuffer.length;
					
					// calculate the rms of recording frame buffer
					double volumeAVG = GLAudioHelper.caculateRMS(encodeBuffer);
					// trigger volume
					updateRecordingState((float)volumeAVG, 20 * nRecv);
					
					nLeft = soundBuffer.length - offset;
					
					// send at most max time if needed
					if (nRecv >= 1500)
						break;
					
					if (shouldStop())
						break;
				}

				if (soundBuffer.length - offset > 0) {
					// 将剩余未处理的data前移
					System.arraycopy(soundBuffer, offset, frameBuffer, 0,
							soundBuffer.length - offset);
				}

				nWriteMin = soundBuffer.length - offset;
				nWriteMax = frameBuffer.length - nWriteMin;
			
				if (nRecv >= 1500 || shouldStop()) {
					// The logged size assumes 41 bytes per encoded frame, the same frame size
					// GLAudioPlayTask reads back.
					Log.i("GameLink", "file size:" + nRecv * 41);
					
					GLSpeechRecognizer.getInstance().stopRecognizing();
					break;
				}
			}
			
		} catch (Exception e) {
			ret = false;
			mExceptionMessage = e.getMessage();
			e.printStackTrace();
		}
		// The frame-limit and shouldStop exits stop the recognizer inside the loop, so this covers
		// the failure exits.
		if (!ret)
			GLSpeechRecognizer.getInstance().stopRecognizing();
		
		// The file and recorder are closed on every way out of the loop, and mRecorder is cleared
		// so a released recorder is never reused.
		try {
			if (fos != null)
				fos.close();
			mRecorder.stop();
			mRecorder.release();
		} catch (Exception e) {
			Log.e("GameLink", "recording exception:" + e.getMessage());
		}
		
		mRecorder = null;
		return ret;
	}
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		Log.i("GameLink", "[+]recording task");
		// On failure, only event 0 with an error code is sent. On success, event 0 with code 0 and
		// the file path comes first, and event 2 follows after recording, with an error code if the
		// file couldn't be written.
		if (!createRecorder()) {
			GameLink.getInstance().dispatchEvent(0, 
					262L, mExceptionMessage, getuKey());
		}else{
			//create filename
			UUID uuid = UUID.randomUUID();
			String strUUID = uuid.toString().replace("-", "");
			// path acts as a prefix: the UUID with its dashes removed adds 32 hex characters to
			// it.
			path = path + strUUID;
			Log.i("GameLink", "file name:" + strUUID);
			// begin record event
			GameLink.getInstance().dispatchEvent(0, 0L, path, getuKey());
			//do real job
			initEncoder();
			
			// begin speech recognition
			GLSpeechRecognizer.getInstance().startRecognizing(getuKey());
			
			// end recording event
			if (record(path))
				GameLink.getInstance().dispatchEvent(2, getuKey());
			else
				GameLink.getInstance().dispatchEvent(2, 262L, mExceptionMessage, getuKey());
			Log.i("GameLink", "[-]recording task");
		}
		
	}

	private native void initEncoder();
	private native void destroyEncoder(); 
	private native byte[] encode(short[] frame);
	private native boolean shouldStop();
	private native void updateRecordingState(float volume, int duration);

}
