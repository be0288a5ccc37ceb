/*
 * Launches MyActivity again and again under Robolectric, moving the stored first-launch time back,
 * to check when the rating prompt appears and how each of its buttons changes later launches.
 */
package measure.sound.decibels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sound.decibel.meter.R;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private MyActivity activity;

	/** Launches the app; returns the rate prompt if it asked. */
	private AlertDialog launch() {
		// Cleared first, so that a dialog from an earlier launch is not taken for this launch's
		// dialog.
		ShadowAlertDialog.reset();
		activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Moves the stored first-launch time back, so the day rule is met without waiting.
	 */
	private static void firstLaunchDaysAgo(int days) {
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putLong("date_firstlaunch", System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L).commit();
	}

	private AlertDialog launchUntilPrompt() {
		// Launches one to six stay below the seven-launch threshold, and the seventh, moved back
		// three days, must prompt.
		for (int k = 1; k < 7; k++)
			assertNull("launch " + k, launch());
		firstLaunchDaysAgo(3);
		AlertDialog prompt = launch();
		assertEquals(activity.getString(R.string.rate_title), shadowOf(prompt).getTitle());
		return prompt;
	}

	private void answer(int button) {
		launchUntilPrompt().getButton(button).performClick();
		// Runs the work the click queued on the main looper before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rateOpensTheMarketAndStopsAsking() {
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=sound.decibel.meter",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(launch());
	}

	@Test
	public void noThanksStopsAsking() {
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// These eight launches pass the launch threshold again, yet none of them may prompt.
		for (int k = 0; k < 8; k++)
			assertNull(launch());
	}

	@Test
	public void laterAsksAgainAfterMoreLaunches() {
		answer(AlertDialog.BUTTON_NEUTRAL);
		// Later zeroed the count but kept the moved-back time, so the seventh launch after it
		// prompts again.
		for (int k = 1; k < 7; k++)
			assertNull(launch());
		assertTrue(launch().isShowing());
	}

	@Test
	public void enoughLaunchesWithinTheFirstDaysDoNotAsk() {
		for (int k = 0; k < 7; k++)
			launch();
		// Seven launches, then only two days back, so the eighth launch must still not prompt.
		firstLaunchDaysAgo(2);
		assertNull(launch());
	}
}
