/*
 * Drives MyActivity under Robolectric with a microphone that plays a square wave of a chosen peak.
 * Each test resets peak, calls launch for a fresh activity and advances the main looper so timed
 * work runs. It then checks the reading, band text, graph, calibration panel, menu actions and the
 * dialog that Back opens, with a local HTTP server supplying that dialog's app list.
 */
package measure.sound.decibels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import sound.decibel.meter.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyActivityTest {

	/** The peak amplitude the microphone hears. */
	private static volatile short peak;
	private ActivityController<MyActivity> controller;
	private MyActivity activity;

	@Before
	public void feedMicrophone() {
		peak = 0;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int k = 0; k < size; k++)
					data[offset + k] = (short) (k % 2 == 0 ? peak : -peak);
				return size;
			}
		});
	}

	private void launch() {
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
	}

	private static void run(int seconds) {
		// idleFor moves the looper clock forward and runs every post that falls due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The band text switches at most every 2 s of the real clock. */
	private static void waitForBandSwitch() throws InterruptedException {
		// Sleeping lets the real clock pass, and the idle that follows runs what has become due.
		Thread.sleep(2000);
		run(1);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String band() {
		return ((TextView) ((TextSwitcher) activity.findViewById(R.id.switcher)).getCurrentView()).getText().toString();
	}

	@Test
	public void startShowsTheMeter() {
		launch();
		run(1);
		assertEquals("0", text(R.id.volumelevel));
		assertEquals("dB", text(R.id.db));
		assertEquals(activity.getString(R.string.zero), band());
		// The graph is expected as the layout's first child, and the calibration panel starts
		// hidden.
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0) instanceof GraphView);
		assertEquals(View.GONE, activity.findViewById(R.id.calibrate_wrapper).getVisibility());
	}

	@Test
	public void levelFollowsTheMicrophone() throws InterruptedException {
		peak = 1000;
		launch();
		run(5);
		waitForBandSwitch();
		// A peak of 1000 must read 50 dB in the forty band; later 20000 must read 76, the same on
		// settingsdb because no calibration is set.
		assertEquals("50", text(R.id.volumelevel));
		assertEquals(activity.getString(R.string.forty), band());

		peak = 20000;
		run(5);
		waitForBandSwitch();
		assertEquals("76", text(R.id.volumelevel));
		assertEquals("76", text(R.id.settingsdb));
		assertEquals(activity.getString(R.string.seventy), band());

		// While stopped, silence must leave 76 on screen, and after resume five seconds must bring
		// the reading to 0.
		controller.pause().stop();
		peak = 0;
		run(3);
		assertEquals("stopped, it hears nothing", "76", text(R.id.volumelevel));
		controller.start().resume();
		run(5);
		assertEquals("0", text(R.id.volumelevel));
	}

	private void choose(String calibration) {
		NumberPicker picker = (NumberPicker) activity.findViewById(R.id.picker);
		int old = picker.getValue();
		// indexOf finds the label's position, or -1 if it is absent. setValue does not call the
		// change listener, so the test calls it with the old and new values.
		picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(calibration));
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
	}

	private void openSettings() {
		shadowOf(activity).clickMenuItem(R.id.settings);
		run(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.calibrate_wrapper).getVisibility());
	}

	private void assertPanelClosedAt(String reading) {
		run(1);
		assertEquals(View.GONE, activity.findViewById(R.id.calibrate_wrapper).getVisibility());
		assertEquals(reading, text(R.id.volumelevel));
	}

	@Test
	public void calibrationIsSavedOnlyWithOk() {
		peak = 1000;
		launch();
		run(5);
		openSettings();
		// With a peak of 1000, which reads 50 uncalibrated, a +5 saved by OK shows 55.
		choose("+ 5");
		activity.findViewById(R.id.ok).performClick();
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("calibr", 0));
		assertPanelClosedAt("55");

		openSettings();
		// Cancel here, and Back below, must both drop the -3 choice and keep the saved 5.
		choose("- 3");
		activity.findViewById(R.id.cancel).performClick();
		assertPanelClosedAt("55");

		openSettings();
		choose("- 3");
		activity.onBackPressed();
		assertPanelClosedAt("55");
		assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("calibr", 0));

		// A new activity must pick up the saved calibration, showing 55 with 50 uncalibrated.
		launch();
		run(5);
		assertEquals("55", text(R.id.volumelevel));
		assertEquals("50", text(R.id.settingsdb));
	}

	@Test
	public void screenshotSavesTheScreen() throws Exception {
		peak = 1000;
		launch();
		run(2);
		shadowOf(activity).clickMenuItem(R.id.screenshot);
		File[] shots = new File(Environment.getExternalStorageDirectory(), "SoundMeter").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith("IMG.jpg"));
		byte[] jpeg = Files.readAllBytes(shots[0].toPath());
		Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		assertEquals(activity.findViewById(R.id.mainlinear).getWidth(), shot.getWidth());
		int dark = 0;
		// & 0xff takes the blue channel of an ARGB pixel, and more than 500 pixels with blue below
		// 0x80 count as the drawn reading.
		for (int x = 0; x < shot.getWidth(); x++)
			for (int y = 0; y < shot.getHeight(); y++)
				if ((shot.getPixel(x, y) & 0xff) < 0x80)
					dark++;
		assertTrue("the reading is drawn", dark > 500);
		assertEquals(activity.getString(R.string.toast_screenshot), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateOpensTheMarket() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.rate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=sound.decibel.meter", intent.getDataString());
	}

	@Test
	public void aboutShowsTheDialog() {
		launch();
		shadowOf(activity).clickMenuItem(R.id.about);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle());
		assertEquals(activity.getString(R.string.about_text), shadowOf(about).getMessage());
		assertEquals(R.drawable.ic_launcher, shadowOf(about).getIconId());
		about.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(1);
		assertFalse(about.isShowing());
	}

	private AlertDialog back() throws InterruptedException {
		// Cleared so that any dialog found afterwards belongs to this Back press.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		// The answer can come from background work, so the looper is polled until a dialog shows
		// or the activity finishes.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || activity.isFinishing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper until the app's background work makes done true, for 5 s at most. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// At most 50 rounds of a 100 ms sleep followed by an idle, about 5 s. A condition that is
		// still false then just ends the wait without an error.
		for (int tries = 0; tries < 50 && !done.getAsBoolean(); tries++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** What the server lists instead of apps.json, if anything. */
	private static volatile String list;

	@Test
	public void backOffersOtherAppsFromTheServer() throws Exception {
		launch();
		// With no server listening, Back must offer nothing and must finish the activity.
		assertNull("no server, no offer", back());
		assertTrue("Back still leaves", activity.isFinishing());

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		// Serves list for /apps.json when it is set. Every other path, and apps.json when list is
		// null, comes from the file with the same path under stubs/exitapps.
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = list != null && path.equals("/apps.json") ? list.getBytes()
					: Files.readAllBytes(new File("stubs/exitapps" + path).toPath());
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String apps = Files.readString(new File("stubs/exitapps/apps.json").toPath());
			// An empty array, "<html>" and the real list with market: links turned into http: must
			// each give no offer and let Back finish.
			for (String wrong : new String[] {"[]", "<html>", apps.replace("market:", "http:")}) {
				list = wrong;
				launch();
				assertNull(wrong, back());
				assertTrue(activity.isFinishing());
			}
			list = null;
			launch();
			AlertDialog offer = back();
			assertTrue(offer.isShowing());
			// With the real list, the dialog must name Compass second, and its fourth image must
			// load as a 64-pixel-wide bitmap.
			assertEquals("Compass", ((TextView) offer.findViewById(R.id.app2name)).getText());
			LoaderImageView image = (LoaderImageView) offer.findViewById(R.id.app4);
			await(() -> image.getDrawable() instanceof BitmapDrawable);
			assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

			// Tapping an app opens its store page, Cancel closes the dialog and keeps the
			// activity, and Exit in a new dialog finishes it.
			offer.findViewById(R.id.app2).performClick();
			assertEquals("market://details?id=example.compass", shadowOf(activity).getNextStartedActivity().getDataString());
			offer.findViewById(R.id.cancel).performClick();
			assertFalse(offer.isShowing());
			assertFalse(activity.isFinishing());

			back().findViewById(R.id.exit).performClick();
			assertTrue(activity.isFinishing());
		} finally {
			// Stopped with no delay, so port 80 is freed even when an assertion fails.
			server.stop(0);
		}
	}
}
