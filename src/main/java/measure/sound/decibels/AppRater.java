/*
 * Counts launches and keeps the first launch time in the "apprater" preferences. A launch that
 * meets both thresholds shows a three-button dialog, and one shared listener either opens the
 * store page, stops asking for good, or restarts the count.
 */
package measure.sound.decibels;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import sound.decibel.meter.R;

/** Asks the user to rate the app once it has been launched often enough over enough days. */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		long now = System.currentTimeMillis();
		int launches = prefs.getInt("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", now);
		// This is saved on every launch, before the threshold check, so the first launch fixes
		// date_firstlaunch and later launches keep that value.
		prefs.edit().putInt("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();
		// The delay is 3 × 86,400,000 = 259,200,000 ms, so no prompt comes before the seventh
		// launch, and only once three days have passed.
		if (launches < LAUNCHES_UNTIL_PROMPT || now < firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)
			return;

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The first-launch time is left as it is, so after Later only the seven launches
				// have to build up again.
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					// later: count the launches anew
					prefs.edit().putInt("launch_count", 0).commit();
					return;
				}
				prefs.edit().putBoolean("dontshowagain", true).commit();
				if (which == DialogInterface.BUTTON_POSITIVE)
					context.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + context.getPackageName())));
			}
		};
		new AlertDialog.Builder(context)
				.setTitle(R.string.rate_title)
				.setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, listener)
				.setNeutralButton(R.string.rate_later, listener)
				.setNegativeButton(R.string.rate_never, listener)
				.show();
	}
}
