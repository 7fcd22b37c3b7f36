/*
 * A thread that plays an encoded voice file. It reads the whole file, splits it into fixed 41-byte
 * frames, decodes each frame through native code, and streams the samples to a 16 kHz mono 16-bit
 * AudioTrack. While writing, it stores each frame's RMS volume in volumeList. The track's periodic
 * callback maps the play head to a frame index and reports that volume and the elapsed
 * milliseconds to native code. Set path, tag and uKey before start. GameLink receives event 4 when
 * the file is read, or event 4 with code 266 on a read failure, and event 6 once playback ends.
 */
package me.gamelink;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class GLAudioPlayTask extends Thread implements OnPlaybackPositionUpdateListener{
	
	private AudioTrack mPlayer;
	private String path;
	private long mTag;
	private String uKey;
	/**
	 * Holds one RMS value per 41-byte frame; it stays null until play has read a file of at least
	 * one frame.
	 */
	private float volumeList[]=null;
	
	public void setPath(String path){
		this.path = path;
	}
	
	public String getuKey() {
		return uKey;
	}

	public void setuKey(String uKey) {
		this.uKey = uKey;
	}
	
	private void createPlayer(){
		// At 16000 samples per second, the 320 samples written per frame last 20 ms, the unit used
		// for all timing below.
		int bufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 
				16000, AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT,
				bufferSize * 4, AudioTrack.MODE_STREAM);
		mPlayer.setStereoVolume(1, 1);
		// 160 frames at 16000 Hz is 160/16000 = 0.01 s.
		mPlayer.setPositionNotificationPeriod(160);// trigger every 10ms
		mPlayer.setPlaybackPositionUpdateListener(this);
	}
	
	public void setTag(long tag){
		mTag = tag;
	}
	
	/**
	 * A volume of -1 reads a slot; any other value writes it. Before the list exists, or past its
	 * end, this returns 0. It is synchronized because the play loop writes and the AudioTrack
	 * callback reads.
	 */
	public synchronized float accessVolume(int index, float volume){
		
		float ret = 0;
		if(volumeList!=null && index<volumeList.length){
			if(volume==-1){
				ret = volumeList[index];
			}else{
				volumeList[index] = volume;
				ret = volume;
			}
		}
		
		return ret;
	}
	
	private void play(String path){
		File aFile = new File(path);
		int realSize = 0;
		// With 41 bytes per encoded frame, a 4100-byte file holds 100 frames, which is 2 seconds
		// at 20 ms each.
		int nFrameSize = 41;
		byte[] buf;
		
		try {
			FileInputStream fis = new FileInputStream(aFile);
			// available() is taken as the file length, and the whole file is read in a single
			// call.
			realSize = fis.available();
			
			buf = new byte[realSize];
			fis.read(buf);
			
			fis.close();
			
			// For example, 4100 / 41 gives 100 slots. A file under 41 bytes leaves volumeList
			// null, so accessVolume returns 0.
			int volumeSize = realSize / nFrameSize;
			if (volumeSize > 0)
				volumeList = new float[volumeSize];
			GameLink.getInstance().dispatchEvent(4,getuKey());
						
		} catch (Exception e) {
			
			// On a read failure the track created in run is released here, and the method returns
			// before event 6 is sent.
			if(mPlayer!=null){
				mPlayer.stop();
				mPlayer.release();
			}
			
			GameLink.getInstance().dispatchEvent(4,  266L,
					e.getMessage(), getuKey());
			return;
		}
		
		byte[] frameBuffer = null;
		int nRecv = 0;
		int nWriteMax = realSize - nRecv;
		if ( buf != null ){
			
			// Frames are consumed in order. A trailing part shorter than 41 bytes is never played,
			// and nRecv ends as the count of frames written.
			while ( nWriteMax >= nFrameSize && !shouldStop() ){
				nRecv++;
				
				//decode
				frameBuffer = new byte[nFrameSize];
				System.arraycopy(buf, 
									(nRecv - 1) * nFrameSize, 
									frameBuffer, 
									0, 
									frameBuffer.length);
				short[] data = decode(frameBuffer);
				// calculate the rms of playing frame buffer
				double volumeAVG = GLAudioHelper.caculateRMS(data);
				// The volume is stored before the frame is written, so the periodic callback can
				// find it once that frame plays.
				accessVolume(nRecv-1, (float)volumeAVG);
				playFrameBuffer(data);
				
				// Bytes still unread after nRecv frames; for example, 4100 - 3 * 41 = 3977.
				nWriteMax = realSize - nRecv * nFrameSize;
			}
			
		}
		
		if(mPlayer!=null){
			
			int waitCount = 0;
			// Waits for the play head to pass the end of the written audio. With 100 frames of 20
			// ms each, the loop exits once position exceeds 1999 ms. If the position reads 0 four
			// times, about 20 ms of sleeps, it gives up.
			while (!shouldStop() && nRecv > 0) {
				 float position = 1.0f * mPlayer.getPlaybackHeadPosition() / mPlayer.getPlaybackRate() * 1000.0f;
				 if (position > 20*nRecv - 1) {
					 break;
				 }
				 if (position == 0) {
					 if (++waitCount >= 4) {
						 break;
					 }
				 }
				 try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mPlayer.stop();
			mPlayer.release();
		}
		
		GameLink.getInstance().dispatchEvent(6,mTag,path, getuKey());
	}

	/**
	 * Writes exactly 320 samples, looping because write may accept fewer than asked. A write error
	 * ends the frame.
	 */
	public void playFrameBuffer(short[] frameBuffer){
		int nWriteMin = 0;
        int nWriteMax = 320;
        int writed = 0;
        do{
        	writed = mPlayer.write(frameBuffer, nWriteMin, nWriteMax - nWriteMin);
            if (writed < 0)
            	break;
            nWriteMin += writed;

        } while(nWriteMin < nWriteMax);
        mPlayer.flush();
	}
	
	@Override
	public void run() {
		// Order matters: play writes to mPlayer, so the track must exist and be playing, and
		// decode needs initDecoder to have run first.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		Log.i("GameLink", "[+]playing task");
		createPlayer();
		mPlayer.play();
		initDecoder();
		play(path);
		Log.i("GameLink", "[-]playing task");
	}
	
	@Override
	public void onMarkerReached(AudioTrack arg0) {
	}
	
	@Override
	public void onPeriodicNotification(AudioTrack arg0) {
		try{
	         float position = 1.0f * mPlayer.getPlaybackHeadPosition() / mPlayer.getPlaybackRate() * 1000.0f;
	        
	         // calculate num and volume
			int index = (int)(position / 20.0f);
			float volume = accessVolume(index, -1.0f);
	        // trigger the playing event
	        updatePlayingState(volume, (int)position);
		}catch(Exception e){
			Log.e("GameLink", "onPeriodicNotification, exception(%s) " + e.getMessage());
		}
		
        
	}

	private native void initDecoder();
	private native void destroyDecoder(); 
	private native short[] decode(byte[] bytes);
	private native boolean shouldStop();
	private native void updatePlayingState(float volume, int duration);
	
}
