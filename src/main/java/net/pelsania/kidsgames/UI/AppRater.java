package net.pelsania.kidsgames.UI;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.preference.Preferences;

/**
 * Counts the launches and, from the third on, asks the player to rate the app in its store until
 * the app is rated or the player says no.
 */
public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 3;
	private static final String LAUNCH_COUNT = "app_launch_count";

	/**
	 * store 0 is the Play store, which opens the app's page by its package name.
	 */
	public static void appLaunched(Context context, int store, String productDetails) {
		final SharedPreferences prefs = context.getSharedPreferences(Preferences.APP_PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(Preferences.APP_IS_RATED, false))
			return;

		int launches = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putInt(LAUNCH_COUNT, launches).commit();

		if (launches >= LAUNCHES_UNTIL_PROMPT)
			showRateDialog(context, prefs);
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(Preferences.APP_IS_RATED, true).commit();
						// If no installed app can open the store link, the button only closes the dialog.
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(Preferences.APP_IS_RATED, true).commit();
					}
				})
				.show();
	}
}
