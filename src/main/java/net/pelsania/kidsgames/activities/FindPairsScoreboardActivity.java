/*
 * Sets the scoreboard list's adapter over the pair-finder times read from a new PreferenceManager,
 * and reports the screen's start and stop to the analytics tracker. The list is read only in
 * onCreate, so times saved while the screen stays open are not picked up until it is created
 * again.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.adapters.ScoreboardFindPairsAdapter;
import net.pelsania.kidsgames.managers.PreferenceManager;

/**
 * Lists the five stored Find Pairs times, fastest first.
 */
public class FindPairsScoreboardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pairs_scoreboard);

		ListView list = (ListView) findViewById(R.id.scoreboard_find_pairs_list);
		list.setAdapter(new ScoreboardFindPairsAdapter(this, new PreferenceManager(this).getCurrentListOfPairFinder()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
