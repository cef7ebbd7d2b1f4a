/*
 * Helper, not an Activity, that a game screen uses for its start overlay. It pulses the start
 * image in an endless loop and, on tap, fades the whole overlay out. When the fade ends it empties
 * the overlay and calls startClicked on the host, picking the call by checking which of five play
 * arenas the host is. The constructor builds the animations, starts the pulse and binds the
 * listeners, so the views passed in must be non-null.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class StartActivity {
	// Host activity
	private Activity activity;
	private Context context;

	// Layouts
	private RelativeLayout startLayout;

	// ImageViews
	private ImageView startImage;

	// Various Animations
	private ScaleAnimation scaleInAnimation, scaleOutAnimation;
	private AlphaAnimation fadeAnimation;

	public StartActivity(Context _context, RelativeLayout _startLayout,
			ImageView _startImage) {
		context = _context;
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) _context;
		startLayout = _startLayout;
		startImage = _startImage;

		initializeComponents();
		setListeners();
	}

	private void initializeComponents() {
		// Grows from half to full size around the image's centre over 500 ms; scaleOutAnimation
		// below is the exact reverse.
		scaleInAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleInAnimation.setDuration(500);
		scaleInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		scaleOutAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleOutAnimation.setDuration(500);
		scaleOutAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());

		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(1500);
		// fillAfter keeps the overlay transparent after the 1.5 s fade, until onAnimationEnd
		// removes its views.
		fadeAnimation.setFillAfter(true);

		// Start Activity heartbeat
		startImage.startAnimation(scaleOutAnimation);
	}

	private void setListeners() {
		scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The two scale listeners start each other, so the pulse repeats every second (500
				// ms out, 500 ms in) with no end condition of its own.
				startImage.startAnimation(scaleOutAnimation);
			}
		});

		scaleOutAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						startImage.startAnimation(scaleInAnimation);
					}
				});

		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startLayout.removeAllViews();

				// A host that is none of these five types gets its overlay cleared but receives no
				// start call.
				if (activity instanceof MemoryGamePlayArena)
					((MemoryGamePlayArena) activity).startClicked();
				else if (activity instanceof FindPairsPlayArena)
					((FindPairsPlayArena) activity).startClicked();
				else if (activity instanceof OddOneOutPlayArena)
					((OddOneOutPlayArena) activity).startClicked();
				else if (activity instanceof SequencePlayArena)
					((SequencePlayArena) activity).startClicked();
				else if (activity instanceof AnimalSoundsPlayArena)
					((AnimalSoundsPlayArena) activity).startClicked();
			}
		});

		startImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the image first keeps a second tap from restarting the fade and
				// reaching startClicked again.
				startImage.setEnabled(false);
				startLayout.startAnimation(fadeAnimation);
			}
		});
	}
}
