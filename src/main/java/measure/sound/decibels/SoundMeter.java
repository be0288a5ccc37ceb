/*
 * Records from the microphone at 8 kHz, mono, 16-bit, from start onwards. Each getAmplitude call
 * reads one buffer and returns its largest absolute sample, and after stop the readings are 0.
 */
package measure.sound.decibels;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Reads the microphone and gives the peak amplitude (0-32767) of what was heard since the last call. */
public class SoundMeter {

	private static final int SAMPLE_RATE = 8000;
	private AudioRecord mRecorder = null;
	private short[] mBuffer;

	public void start() {
		if (mRecorder != null)
			return;
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// getMinBufferSize gives bytes, and each 16-bit sample takes two of them.
		mBuffer = new short[size / 2];
		mRecorder.startRecording();
	}

	public void stop() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public double getAmplitude() {
		if (mRecorder == null)
			return 0;
		int read = mRecorder.read(mBuffer, 0, mBuffer.length);
		int peak = 0;
		for (int k = 0; k < read; k++)
			peak = Math.max(peak, Math.min(32767, Math.abs(mBuffer[k])));
		return peak;
	}
}
