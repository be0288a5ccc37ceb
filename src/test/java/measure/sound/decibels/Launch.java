/*
 * Runs MyActivity for a set number of seconds, optionally feeding the recorder from a PCM file. It
 * moves the main looper forward in step with the real clock, prints the readings once a second and
 * finally draws the window into a PNG.
 */
package measure.sound.decibels;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import sound.decibel.meter.R;

/**
 * The start, as the host: feeds the microphone from the raw 16-bit mono PCM file -Dpcm (silence without),
 * runs MyActivity for -Dseconds (5), prints what it shows and saves the window as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		String pcm = System.getProperty("pcm");
		if (pcm != null) {
			// The file's bytes are read as little-endian 16-bit samples.
			final ShortBuffer samples = ByteBuffer.wrap(Files.readAllBytes(Paths.get(pcm)))
					.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
					for (int k = 0; k < size; k++) {
						// When the samples run out the buffer rewinds, so the file plays in a
						// loop, and the whole requested size is always filled and returned.
						if (!samples.hasRemaining())
							samples.rewind();
						data[offset + k] = samples.get();
					}
					return size;
				}
			});
		}
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The seconds property defaults to 5, and each second is ten steps of 100 ms.
		for (int s = 1; s <= Integer.getInteger("seconds", 5); s++) {
			for (int tenth = 0; tenth < 10; tenth++) {
				// the app reads the real clock too: keep pace with it
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
			}
			// The switcher's current child is the one that holds the band text on screen.
			TextSwitcher level = (TextSwitcher) activity.findViewById(R.id.switcher);
			System.out.println(s + " s: " + text(activity.findViewById(R.id.volumelevel)) + " dB ("
					+ text(activity.findViewById(R.id.settingsdb)) + " uncalibrated), "
					+ text(level.getCurrentView()));
		}
		View window = activity.getWindow().getDecorView();
		// The native graphics mode makes the decor view really draw into this ARGB bitmap.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must exist or
		// opening the stream throws.
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png);
	}

	private static CharSequence text(View view) {
		return ((TextView) view).getText();
	}
}
