package me.gamelink;

public class GLAudioHelper {
	/**
	 * Root mean square of the samples.
	 */
	public static double caculateRMS(short[] samples) {
		double sum = 0;
		for (short sample : samples) {
			sum += sample * sample;
		}
		return Math.sqrt(sum / samples.length);
	}
}
