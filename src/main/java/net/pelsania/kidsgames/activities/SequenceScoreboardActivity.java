/*
 * Shows the sequence scores through the adapter type also used for the memory scoreboard, fed once
 * in onCreate with the list read from a new PreferenceManager. onStart and onStop report the
 * screen to the analytics tracker, which marks when the screen is visible.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.adapters.ScoreboardMemoryAdapter;
import net.pelsania.kidsgames.managers.PreferenceManager;

/**
 * Lists the five stored Sequence scores, most hits first.
 */
public class SequenceScoreboardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sequence_scoreboard);

		ListView list = (ListView) findViewById(R.id.scoreboard_sequence_list);
		list.setAdapter(new ScoreboardMemoryAdapter(this, new PreferenceManager(this).getCurrentListOfSequence()));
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
