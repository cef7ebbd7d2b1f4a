/*
 * Holds the string keys for stored settings: a general preferences name, flags recording whether
 * each game's scoreboard table was initialized, the difficulty level, the audio switch, the rated
 * state and a self-ad flag.
 */
package net.pelsania.kidsgames.preference;

import android.app.Activity;

public class Preferences extends Activity
{
	public static final String APP_PREFERENCES = "preferences";
	public static final String APP_SCOREBOARD_TABLE_MEMORY_INITIALIZED = "memory_scoreboard_initialized";
	public static final String APP_SCOREBOARD_TABLE_PAIRFINDER_INITIALIZED = "pairfinder_scoreboard_initialized";
	public static final String APP_SCOREBOARD_TABLE_SEQUENCE_INITIALIZED = "sequence_scoreboard_initialized";
	public static final String APP_DIFFICULTY_LEVEL = "difficulty_level";
	public static final String APP_AUDIO_ENABLED = "app_audio_enabled";
	public static final String APP_IS_RATED = "app_is_rated";
	public static final String APP_SELF_AD_ACTIVE = "self_ad_active";
}
