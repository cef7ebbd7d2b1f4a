/*
 * Splash screen that fills a progress bar one step every 30 ms through a chain of delayed handler
 * messages, then waits 200 ms, opens MainMenuActivity and finishes itself. Meanwhile a background
 * thread prepares the three game scoreboards; the bar does not wait for it.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.managers.PreferenceManager;

public class SplashActivity extends Activity {
	private ProgressBar progress;
	private PreferenceManager prefManager;

	Handler delayProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progress.setProgress(progress.getProgress() + msg.arg1);

			// Each message adds arg1, which is 1, to the bar. From 0, reaching 100 takes 100
			// messages, about 3 seconds, and any other value schedules the next step.
			if (progress.getProgress() == 100)
				delayStartActivityHandler.sendMessageDelayed(new Message(), 200);
			else
				progressHandler();
		}
	};

	Handler delayStartActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(SplashActivity.this,
					MainMenuActivity.class);
			startActivity(intent);
			// finish takes the splash off the back stack, so Back from the menu does not return
			// here.
			finish();
		}
	};

	private void initializeComponents() {
		progress = (ProgressBar) findViewById(R.id.splash_progress);
		prefManager = new PreferenceManager(SplashActivity.this);

		// Scoreboard setup runs off the UI thread so the bar keeps moving; the thread is neither
		// joined nor awaited.
		new Thread(new Runnable() {

			@Override
			public void run() {
				prefManager.initializeMemoryGameScoreboard();
				prefManager.initializePairfinderScoreboard();
				prefManager.initializeSequenceScoreboard();
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_layout);

		initializeComponents();
		progressHandler();
	}

	private void progressHandler() {
		Message msg = new Message();
		msg.arg1 = 1;
		delayProgressHandler.sendMessageDelayed(msg, 30);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Left by Back, the splash drops its pending steps so that the main menu does not open.
		delayProgressHandler.removeCallbacksAndMessages(null);
		delayStartActivityHandler.removeCallbacksAndMessages(null);
	}
}
