/*
 * Runs a ten-round listening game in which a tapped speaker plays an animal voice and the child
 * taps the matching picture among eight cards. Nothing is built in onCreate: startClicked creates
 * the views, animations and SoundPool, wires the listeners, then loads every picture and voice
 * pair, and this order matters because each ImageAndVoice loads its sound into the pool when it is
 * constructed. Each round the speaker pulses until tapped, the cards are dealt, and a correct tap
 * schedules a message that either fades the round out or, after the tenth round, shows the result
 * dialog. The speakerAnimating flag and the round and hits counters are shared by the activity and
 * the card listeners.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdSize;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.CustomAdView;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.utils.AppRaterHelper;

public class AnimalSoundsPlayArena extends Activity implements Constants {
	private Vector<ImageView> cloudImages;
	/**
	 * Counts the rounds already dealt; the game ends when it equals the number of cloud images.
	 */
	private int round = 0;
	/**
	 * Score that starts at the number of rounds and loses one for each wrong tap.
	 */
	private int hits;
	private Vector<ImageAndCheck> animalPictures;
	private ScaleAnimation scaleOutCheckImageAnimation;
	private AlphaAnimation fadeOutAnimalPicture;
	private AlphaAnimation fadeInPlayAreaAnimation;
	private SoundPool soundPool;
	private Vector<ImageAndVoice> animalsAndVoices;
	/**
	 * Every animal already used as a target, so that a later round cannot ask for it again.
	 */
	private Vector<ImageAndVoice> imageAndVoiceCache;
	private ImageAndVoice currentImageAndVoice;
	private ImageAndCheck currentImageAndCheck;
	private ImageView speaker;
	private RelativeLayout play_area;
	private ScaleAnimation speakerScaleOutAnimation;
	private ScaleAnimation speakerScaleInAnimation;
	/**
	 * While true, the speaker's two scale animations restart each other so it keeps pulsing; a
	 * speaker tap clears it and the end of the fade-out sets it again.
	 */
	private boolean speakerAnimating = true;
	private AudioManager mAudioManager;
	private SoundManager soundManager;

	/**
	 * Turns tapping on or off for all eight cards; a correct answer uses this to block further
	 * taps until the next round.
	 */
	private void enableImages(boolean b) {
		for (ImageAndCheck image : animalPictures) {
			image.getAnimalImage().setEnabled(b);
		}
	}

	/**
	 * Makes the card visible first, because cards start invisible, and returns a new animation on
	 * each call so each card runs its own instance.
	 */
	private AlphaAnimation getFadeInAnimalPicture(ImageView image) {
		image.setVisibility(View.VISIBLE);
		AlphaAnimation fadeInAnimalPicture = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimalPicture.setDuration(500);
		fadeInAnimalPicture
				.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeInAnimalPicture.setFillAfter(true);
		return fadeInAnimalPicture;
	}

	private void increaseRound() {
		round++;
		enableImages(true);
		for (int i = 0; i < cloudImages.size(); i++) {
			// Colours the first round clouds blue and the rest white, so after round 3 clouds 0 to
			// 2 are blue and 3 to 9 are white.
			if (i < round)
				cloudImages.get(i).setImageResource(R.drawable.round_cloud_blue);
			else
				cloudImages.get(i).setImageResource(R.drawable.round_cloud_white);
		}
	}

	private void initializeComponents() {
		setAdView();
		cloudImages = new Vector<ImageView>() {
			{
				add((ImageView) findViewById(R.id.animal_sounds_cloud1));
				add((ImageView) findViewById(R.id.animal_sounds_cloud2));
				add((ImageView) findViewById(R.id.animal_sounds_cloud3));
				add((ImageView) findViewById(R.id.animal_sounds_cloud4));
				add((ImageView) findViewById(R.id.animal_sounds_cloud5));
				add((ImageView) findViewById(R.id.animal_sounds_cloud6));
				add((ImageView) findViewById(R.id.animal_sounds_cloud7));
				add((ImageView) findViewById(R.id.animal_sounds_cloud8));
				add((ImageView) findViewById(R.id.animal_sounds_cloud9));
				add((ImageView) findViewById(R.id.animal_sounds_cloud10));
			}
		};
		// With ten clouds the score starts at 10, so three wrong taps over the game end with 7.
		hits = cloudImages.size();
		// Each ImageAndCheck constructor hides its two views and attaches its own tap listener, so
		// the cards are ready once this vector exists.
		animalPictures = new Vector<ImageAndCheck>() {
			{
				ImageView card1 = (ImageView) findViewById(R.id.animal_sounds_card1);
				ImageView check1 = (ImageView) findViewById(R.id.animal_sounds_check1);
				add(new ImageAndCheck(card1, check1));
				ImageView card2 = (ImageView) findViewById(R.id.animal_sounds_card2);
				ImageView check2 = (ImageView) findViewById(R.id.animal_sounds_check2);
				add(new ImageAndCheck(card2, check2));
				ImageView card3 = (ImageView) findViewById(R.id.animal_sounds_card3);
				ImageView check3 = (ImageView) findViewById(R.id.animal_sounds_check3);
				add(new ImageAndCheck(card3, check3));
				ImageView card4 = (ImageView) findViewById(R.id.animal_sounds_card4);
				ImageView check4 = (ImageView) findViewById(R.id.animal_sounds_check4);
				add(new ImageAndCheck(card4, check4));
				ImageView card5 = (ImageView) findViewById(R.id.animal_sounds_card5);
				ImageView check5 = (ImageView) findViewById(R.id.animal_sounds_check5);
				add(new ImageAndCheck(card5, check5));
				ImageView card6 = (ImageView) findViewById(R.id.animal_sounds_card6);
				ImageView check6 = (ImageView) findViewById(R.id.animal_sounds_check6);
				add(new ImageAndCheck(card6, check6));
				ImageView card7 = (ImageView) findViewById(R.id.animal_sounds_card7);
				ImageView check7 = (ImageView) findViewById(R.id.animal_sounds_check7);
				add(new ImageAndCheck(card7, check7));
				ImageView card8 = (ImageView) findViewById(R.id.animal_sounds_card8);
				ImageView check8 = (ImageView) findViewById(R.id.animal_sounds_check8);
				add(new ImageAndCheck(card8, check8));
			}
		};
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The pool holds one stream, so at most one voice plays at a time.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundManager = new SoundManager(this);
		speaker = (ImageView) findViewById(R.id.animal_sounds_speaker);
		play_area = (RelativeLayout) findViewById(R.id.animal_sounds_play_area);
		fadeInPlayAreaAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInPlayAreaAnimation.setDuration(1500);
		fadeInPlayAreaAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeInPlayAreaAnimation.setFillAfter(true);
		fadeOutAnimalPicture = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimalPicture.setDuration(500);
		fadeOutAnimalPicture
				.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeOutAnimalPicture.setFillAfter(true);
		speakerScaleInAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		speakerScaleInAnimation.setDuration(300);
		speakerScaleInAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		speakerScaleOutAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		speakerScaleOutAnimation.setDuration(300);
		speakerScaleOutAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		// Shrinks only the width to zero around the centre, so a check mark collapses sideways.
		scaleOutCheckImageAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleOutCheckImageAnimation.setDuration(500);
		scaleOutCheckImageAnimation.setFillAfter(true);
		scaleOutCheckImageAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	private void setAdView() {
		new CustomAdView(this, AdSize.SMART_BANNER, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", (RelativeLayout)findViewById(R.id.ad_animal_sounds_game));
	}

	/**
	 * Pairs the two resource arrays by index, so the voices array needs at least as many entries
	 * as the pictures, and the dealing code needs at least eight pairs so each card gets one.
	 */
	private void initializePicsAndVoices() {
		TypedArray pics = getResources().obtainTypedArray(
				R.array.animal_sounds_pics);
		TypedArray voices = getResources().obtainTypedArray(
				R.array.animal_sounds_voices);
		animalsAndVoices = new Vector<ImageAndVoice>();
		imageAndVoiceCache = new Vector<ImageAndVoice>();
		for (int i = 0; i < pics.length(); i++) {
			// Building each pair loads its voice into soundPool right away, so the pool must
			// already exist here.
			animalsAndVoices.add(new ImageAndVoice(pics.getResourceId(i, -1),
					voices.getResourceId(i, -1)));
		}
		pics.recycle();
		voices.recycle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_animal_sounds_layout);
		// When the intent has no extras, getExtras returns null and the resulting exception is
		// caught, so the rating prompt is simply skipped.
		try {
			if (getIntent().getExtras().getBoolean("rate"))
				new AppRaterHelper(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new StartActivity(this, (RelativeLayout) findViewById(R.id.animal_sounds_start_layout), (ImageView) findViewById(R.id.animal_sounds_start_text));
	}

	private void setListeners() {
		fadeInPlayAreaAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The speaker starts pulsing only once the play area has fully faded in.
					@Override
					public void onAnimationEnd(Animation animation) {
						speaker.startAnimation(speakerScaleOutAnimation);
					}
				});
		speakerScaleOutAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Scale-out and scale-in start each other, and checking the flag at each end
					// is what stops the loop after a tap.
					@Override
					public void onAnimationEnd(Animation animation) {
						if (speakerAnimating)
							speaker.startAnimation(speakerScaleInAnimation);

					}
				});
		speakerScaleInAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (speakerAnimating)
							speaker.startAnimation(speakerScaleOutAnimation);

					}
				});
		fadeOutAnimalPicture
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Once the cards fade out the round is over, so the speaker pulses again to
					// invite the next tap.
					@Override
					public void onAnimationEnd(Animation animation) {
						speakerAnimating = true;
						speaker.startAnimation(speakerScaleOutAnimation);
					}
				});
		scaleOutCheckImageAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// Drops the check and cross images after they shrink away, so a new round
					// starts with no marks.
					@Override
					public void onAnimationEnd(Animation animation) {
						for (ImageAndCheck imageAndCheck : animalPictures) {
							imageAndCheck.getCheckImage().setImageDrawable(null);
						}

					}
				});
		speaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With the music stream volume at zero the voice would be silent, so the child is
				// told to raise it and nothing is dealt.
				if (soundManager.getStreamVolume() == 0)
					Toast.makeText(
							getApplicationContext(),
							getApplicationContext()
									.getResources()
									.getString(
											R.string.media_volume_zero_toast_message),
							Toast.LENGTH_SHORT).show();
				else {
					// Only the first tap of a round deals new cards; later taps while the speaker
					// is still replay the same voice.
					if (speakerAnimating) {
						speakerAnimating = false;
						setResourceToViewsRandomly();
					}
					// getVoice returns the SoundPool sound ID obtained at load time, which is the
					// value play expects.
					soundPool.play(currentImageAndVoice.getVoice(), 1f, 1f, 5,
							0, 1f);
				}

			}
		});
	}

	/**
	 * Runs on the UI thread because it changes card images and starts animations.
	 */
	public void setResourceToViewsRandomly() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Random random = new Random();
				// pick a target animal that was not asked in an earlier round, dealing the cards
				// again until one of them shows such an animal
				do {
					animalsAndVoices = shuffle(animalsAndVoices);
					// The chosen card and the shuffled list share an index, so the target animal
					// is the one that card shows, for example index 5 in both.
					int currentRandom = random.nextInt(animalPictures.size());
					currentImageAndCheck = animalPictures.get(currentRandom);
					currentImageAndVoice = animalsAndVoices.get(currentRandom);
				} while (imageAndVoiceCache.contains(currentImageAndVoice));
				// Remembering the target makes the loop above reject it in every later round; the
				// loop only ends once an unused animal lands on the chosen card.
				imageAndVoiceCache.add(currentImageAndVoice);
				int card = 0;
				// Deals the first eight shuffled animals onto the eight cards in order and fades
				// each one in.
				for (ImageAndCheck image : animalPictures) {
					image.getAnimalImage().setImageResource(
							animalsAndVoices.get(card++).getPicResource());
					image.getAnimalImage().startAnimation(
							getFadeInAnimalPicture(image.getAnimalImage()));
				}
				// Counted after dealing, so during the first round the counter is already 1 and
				// cloud 0 is blue.
				increaseRound();
			}
		});
	}

	/**
	 * Returns a new vector in random order and leaves the argument untouched, by copying it and
	 * then moving random elements from the copy into the result; an empty input gives a new empty
	 * vector.
	 */
	public Vector shuffle(Vector list) {
		if (list.size() > 0) {
			Vector source = new Vector();
			Iterator sources = list.iterator();
			while (sources.hasNext()) {
				source.add(sources.next());
			}
			Random rand = new Random();
			Vector target = new Vector();
			do {
				// nextDouble is below 1, so the index lies in 0 to size minus 1; with 3 items left
				// and 0.7 drawn, 2.1 truncates to 2.
				int t = (int) ((rand.nextDouble()) * source.size());
				target.add(source.remove(t));
			} while (source.size() > 0);
			return target;
		} else
			return new Vector();

	}
	/**
	 * Sets up and starts the game; the components must come before the listeners and the pool
	 * before the pairs.
	 */
	public void startClicked(){
		initializeComponents();
		setListeners();
		initializePicsAndVoices();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		play_area.startAnimation(fadeInPlayAreaAnimation);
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
		// The pool exists only once the game has been started.
		if (soundPool != null)
			soundPool.release();
	}

	/**
	 * Links a card's picture to the check-mark view drawn over it and handles that card's taps.
	 */
	public class ImageAndCheck {

		ImageView animalImage;
		ImageView checkImage;

		public ImageView getAnimalImage() {
			return animalImage;
		}

		public ImageView getCheckImage() {
			return checkImage;
		}

		public ImageAndCheck(ImageView _animalImage, ImageView _checkImage) {
			this.animalImage = _animalImage;
			this.checkImage = _checkImage;
			checkImage.setVisibility(View.INVISIBLE);
			animalImage.setVisibility(View.INVISIBLE);
			// Calls the card's own setListeners, not the activity's, since the inner method hides
			// the outer one.
			setListeners();
		}

		private ScaleAnimation getScaleInAnimation() {
			ScaleAnimation scaleInCheckImageAnimation = new ScaleAnimation(0f,
					1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleInCheckImageAnimation.setDuration(500);
			scaleInCheckImageAnimation.setFillAfter(true);
			scaleInCheckImageAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			return scaleInCheckImageAnimation;
		}

		/**
		 * Runs 1500 ms after a correct answer, giving the check mark time to appear before the
		 * round closes.
		 */
		Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// When the tenth round has just been answered, the game ends with applause and the
				// score dialog instead of another fade-out.
				if (round == cloudImages.size()) {
					soundManager.playEffectClap();
					// Many wrong taps can push the score below zero, so it is raised to 0 before
					// being shown.
					if (hits < 0)
						hits = 0;
					new HappyScreenDialog(AnimalSoundsPlayArena.this, hits, 0).show();
				} else {
					// Only visible marks are shrunk, so cards that were never tapped do not
					// animate.
					for (ImageAndCheck image : animalPictures) {
						image.getAnimalImage().startAnimation(
								fadeOutAnimalPicture);
						if (image.getCheckImage().getVisibility() == View.VISIBLE)
							image.getCheckImage().startAnimation(
									scaleOutCheckImageAnimation);
					}
				}
			}
		};

		private void setListeners() {
			animalImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disables just the tapped card, so the same wrong card cannot cost a second
					// point.
					v.setEnabled(false);
					// user selects right pic
					if (currentImageAndCheck.getAnimalImage().equals(v)) {
						checkImage.setVisibility(View.VISIBLE);
						checkImage.setImageResource(R.drawable.good_answer);
						soundManager.playEffectHappy();
						// Blocks every card until increaseRound re-enables them, so no more taps
						// count while the round closes.
						enableImages(false);
						checkImage.startAnimation(getScaleInAnimation());
						myHandler.sendMessageDelayed(new Message(), 1500);
					} else {
						checkImage.setVisibility(View.VISIBLE);
						// Each wrong tap costs one point from the score.
						hits--;
						soundManager.playEffectFail();
						checkImage.setImageResource(R.drawable.wrong_answer);
						checkImage.startAnimation(getScaleInAnimation());
					}

				}
			});
		}
	}

	/**
	 * Holds one animal's picture resource and the SoundPool ID of its voice.
	 */
	public class ImageAndVoice {

		public int getPicResource() {
			return picResource;
		}

		public int getVoice() {
			return soundpoolResource;
		}

		int picResource;
		int voiceResource;
		/**
		 * The ID SoundPool returned when loading the voice, which play uses instead of the raw
		 * resource.
		 */
		int soundpoolResource;

		public ImageAndVoice(int _picResource, int _voiceResource) {
			this.picResource = _picResource;
			this.voiceResource = _voiceResource;
			soundpoolResource = soundPool.load(AnimalSoundsPlayArena.this,
					voiceResource, 1);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through a dialog rather than leaving straight away.
		new QuitDialog(this).show();
	}
}
