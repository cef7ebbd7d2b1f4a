package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.UI.CustomAdView;
import net.pelsania.kidsgames.animations.DisplayNextView;
import net.pelsania.kidsgames.animations.Flip3dAnimation;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.pojos.MyGridViewImage;
import net.pelsania.kidsgames.pojos.ScoreboardItem;
import net.pelsania.kidsgames.utils.AppRaterHelper;

/**
 * Implements the memory game.
 * It handles:
 * - Pairing cards
 * - UI
 * - Information panel
 * - Sounds
 *
 */

public class MemoryGamePlayArena extends Activity implements Constants {

	private AdView adView;
	private Vector<MyGridViewImage> myGridImageViews;
	private Vector<TableRow> vectorOfRows;
	private ArrayList<Integer> shuffledContainer;
	private int[] cardResource;
	private String cardCategory;
	private String difficultyLevel;
	private int cardBackArea;
	private int cardNumber = 0;
	private int solvedPictures = 0;
	private int steps;
	private long timeWhenStopped = 0;
	private int chronoElapsedMillis;
	private boolean chronoSwitcher = true;
	private boolean isFirst = true;
	private boolean inDelay = false;


	private RelativeLayout footerLayout;
	private MyGridViewImage firstImage = null;

	private LinearLayout play_area;
	private TableRow row1;
	private TableRow row2;
	private TableRow row3;
	private TableRow row4;
	private TableRow row5;
	private TableRow row6;
	private TableRow row7;
	private TableRow row8;

	private TextView hitsCounter;
	private Calendar calendar;
	private String date;
	private PreferenceManager prefManager;
	private Chronometer chrono;
	private MyGridViewImage image;

	private AlphaAnimation fadeInAnimation;

	private int pictureCounter;

	private SoundManager soundManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_memory_game);

		// When no extras are present, getExtras() returns null; the catch lets the activity start
		// anyway.
		try {
			//activates the app rater if the user is playing the game
			if (getIntent().getExtras().getBoolean("rate")) {
				new AppRaterHelper(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		cardResource = getIntent().getIntArrayExtra(CARDS_ARRAY); // get the cards
		cardCategory = getIntent().getStringExtra(CARDS_CATEGORY); // get the category

		new StartActivity(this,
				(RelativeLayout) findViewById(R.id.memory_start_layout),
				(ImageView) findViewById(R.id.memory_start_text));

	}

	/**
	 * Sets up handler post delay for short visual feedback
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Runs 500 ms after the second card of a pair is clicked; a pair matches when both
			// views hold the same solution drawable id.
			if (firstImage.getImageSolutionDrawable() == image
					.getImageSolutionDrawable()) { // ------------------------ YES

				// Increase the number of solved pictures
				solvedPictures++;

				soundManager.playEffectHappy();

				// Every match accounts for two cards, so the game is over when matches equal half
				// the cards, e.g. 6 matches on the 12-card level.
				if (solvedPictures == myGridImageViews.size() / 2) {

					// stops the clock and
					// calculates the needed time in miliseconds
					chrono.stop();
					chronoSwitcher = true;

					// The base was set to elapsedRealtime() at the first click, so this is the
					// play time in milliseconds. Any pause is already folded into the base by
					// onResume.
					chronoElapsedMillis = (int) (SystemClock.elapsedRealtime() - chrono
							.getBase());

					soundManager.playEffectClap();

					saveScoreboardDatas();

					new HappyScreenDialog(MemoryGamePlayArena.this, steps,
							chronoElapsedMillis).show();

				}

			} else { // ------------------------------------------------ NO

				// Both cards went unclickable when flipped; they are made clickable again so they
				// can be picked in a later turn.
				image.setIsClickableReverse(); // make clickable again
				firstImage.setIsClickableReverse(); // make clickable again

				// play the fail sound
				soundManager.playEffectFail();

				// The end angle is -90, the reverse of the 0 to 90 turn used to reveal the cards,
				// and the card back is shown again.
				applyRotation(firstImage, firstImage.getDefaultImage(), 0, -90);
				applyRotation(image, image.getDefaultImage(), 0, -90);

			}

			hitsCounter.setText("" + steps);
			// Clearing the first card and inDelay ends the turn. Until then every click is
			// ignored.
			firstImage = null;
			inDelay = false;
		}

		/**
		 * Convenience method to push data to the prefManager
		 */
		private void saveScoreboardDatas() {
			prefManager.saveMemoryItem(
					new ScoreboardItem(steps, date),
					new ScoreboardItem(chronoElapsedMillis, date),
					prefManager.getDifficultyLevel());

		}
	};

	/**
	 * rotates the card
	 */
	private void applyRotation(ImageView image, int animatedRes, float start,
			float end) {
		// Find the center of image
		final float centerX = image.getWidth() / 2.0f;
		final float centerY = image.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX,
				centerY);
		// FillAfter keeps the card at its end angle once the 300 ms flip ends.
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(this, image,
				animatedRes));

		image.startAnimation(rotation);
	}

	/**
	 * Fill each row with pictures
	 */
	public void fillRows(int numberOfXColumns, int indexOfYColumns,
			int numberOfCards) {

		for (int j = 0; j < numberOfXColumns; j++) {

			// Get the first element of the row to adjust
			// it's width and height

			if (j == 0) {

				// sets up the width and height for the first element in the row
				final MyGridViewImage gridViewImages = new MyGridViewImage(
						this, play_area.getMeasuredWidth(),
						play_area.getMeasuredHeight(), cardBackArea,
						numberOfCards, true, vectorOfRows.get(indexOfYColumns),
						shuffledContainer.get(pictureCounter++));
				// The id is the row number followed by the column number as digits, e.g. row 2,
				// column 3 gives 23. With at most 8 rows and 6 columns every id stays unique.
				gridViewImages.setId(Integer.parseInt(""
						+ (indexOfYColumns + 1) + (j + 1)));

				// sets the image inside the view
				gridViewImages.setImageDrawable(getResources().getDrawable(
						gridViewImages.getDefaultImage()));

				vectorOfRows.get(indexOfYColumns).addView(gridViewImages);
				// Cards are added hidden; showCards reveals them one by one.
				gridViewImages.setVisibility(View.INVISIBLE);

				myGridImageViews.add(gridViewImages);

			} else {

				// adds the other imageViews to the GridView
				final MyGridViewImage gridViewImages = new MyGridViewImage(
						this, play_area.getWidth(),
						play_area.getHeight(), cardBackArea, numberOfCards,
						false, vectorOfRows.get(indexOfYColumns),
						shuffledContainer.get(pictureCounter++));
				gridViewImages.setId(Integer.parseInt(""
						+ (indexOfYColumns + 1) + (j + 1)));

				// sets the image inside the view
				gridViewImages.setImageDrawable(getResources().getDrawable(
						gridViewImages.getDefaultImage()));

				vectorOfRows.get(indexOfYColumns).addView(gridViewImages);
				gridViewImages.setVisibility(View.INVISIBLE);

				myGridImageViews.add(gridViewImages);
			}

		}

	}

	/**
	 * Initialize the components
	 */
	private void initializeComponents() {

		setAdView();

		footerLayout = (RelativeLayout) findViewById(R.id.memory_grid_footer_layout);

		// Declaring the whole area
		play_area = (LinearLayout) findViewById(R.id.memory_grid_root);

		// Declare all the rows
		row1 = (TableRow) findViewById(R.id.memory_grid_row1);
		row2 = (TableRow) findViewById(R.id.memory_grid_row2);
		row3 = (TableRow) findViewById(R.id.memory_grid_row3);
		row4 = (TableRow) findViewById(R.id.memory_grid_row4);
		row5 = (TableRow) findViewById(R.id.memory_grid_row5);
		row6 = (TableRow) findViewById(R.id.memory_grid_row6);
		row7 = (TableRow) findViewById(R.id.memory_grid_row7);
		row8 = (TableRow) findViewById(R.id.memory_grid_row8);

		hitsCounter = (TextView) findViewById(R.id.memory_hits_counter);
		hitsCounter.setTypeface(Typeface.createFromAsset(getAssets(),
				FONT_SRF2));

		chrono = (Chronometer) findViewById(R.id.memory_chronometer);
		chrono.setTypeface(Typeface.createFromAsset(getAssets(),
				FONT_SRF2));

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(1500);
		fadeInAnimation.setFillAfter(true);

		// start the animation on the footer
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.startAnimation(fadeInAnimation);

		// get the current date to save it
		// together with the hits and time
		calendar = Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two digits, so
		// the stored date reads YYYY-MM-DD.
		date = calendar.get(Calendar.YEAR)
				+ "-"
				+ ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0"
						+ (calendar.get(Calendar.MONTH) + 1) : (calendar
						.get(Calendar.MONTH) + 1))
				+ "-"
				+ (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
						+ (calendar.get(Calendar.DAY_OF_MONTH)) : calendar
						.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * initializes the advertisement
	 */
	private void setAdView() {
		adView = new CustomAdView(this, AdSize.SMART_BANNER, MY_AD_UNIT_ID,
				(RelativeLayout) findViewById(R.id.ad_memory_game));

	}

	/**
	 * when the start clicked method called then it initializes all the
	 * components
	 */
	public void startClicked() {
		initializeComponents();
		// fadeInAnimation is created in initializeComponents, so the components must be set up
		// first. The listener is attached after the fade has started but before it ends, so
		// setupScreen runs once the footer has fully faded in.
		setListeners();
	}

	/**
	 * set all the listeners and after the last animation ends the setup screen
	 * is called
	 */
	private void setListeners() {

		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// setup the pictures
				setupScreen();
			}
		});
	}

	/**
	 * Set up all the pictures
	 */
	public void setupPictures(int numberOfCards) {
		// Each level uses only the first numberOfCards / 2 entries of the shuffled resources.
		// cardResource therefore needs at least that many entries, e.g. 24 for the 48-card level.
		ArrayList<Integer> listOfCards = shuffle(getListOfCards(cardResource)); // shuffle the cards

		shuffledContainer = new ArrayList<Integer>();

		// make the pairs
		for (int i = 0; i < numberOfCards / 2; i++) {
			// Each picture is added twice to form a pair, then the whole list is shuffled again so
			// the partners are scattered across the grid.
			shuffledContainer.add(listOfCards.get(i));
			shuffledContainer.add(listOfCards.get(i));
		}

		// shuffle the shuffled cards
		shuffledContainer = shuffle(shuffledContainer);

		cardBackArea = R.drawable.card_back;

	}

	/**
	 * Returns an ArrayList of integers converted from the initial resources
	 */
	private ArrayList<Integer> getListOfCards(int[] rawResources) {
		ArrayList<Integer> result = new ArrayList<Integer>();

		for (int i = 0; i < rawResources.length; i++) {
			result.add(rawResources[i]);
		}

		return result;
	}

	/**
	 * sets up the screen
	 */
	public void setupScreen() {

		vectorOfRows = new Vector<TableRow>();
		myGridImageViews = new Vector<MyGridViewImage>();

		prefManager = new PreferenceManager(this);
		soundManager = new SoundManager(this);

		String level = prefManager.getDifficultyLevel();

		// Rows times columns must equal the card count given to setupPictures, because fillRows
		// takes one shuffled entry per cell: 4x3=12, 6x4=24, 6x6=36 and 8x6=48.
		if (level.equals(getResources().getString(R.string.clouds_12))) {
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			setupPictures(12);

			for (int j = 0; j < 4; j++) {
				fillRows(3, j, 12);
			}

		} else if (level.equals(getResources().getString(R.string.clouds_24))) {
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			setupPictures(24);

			for (int j = 0; j < 6; j++) {
				fillRows(4, j, 24);
			}

		} else if (level.equals(getResources().getString(R.string.clouds_36))) {
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			setupPictures(36);

			for (int j = 0; j < 6; j++) {
				fillRows(6, j, 36);
			}

		} else if (level.equals(getResources().getString(R.string.clouds_48))) {
			vectorOfRows.add(row1);
			vectorOfRows.add(row2);
			vectorOfRows.add(row3);
			vectorOfRows.add(row4);
			vectorOfRows.add(row5);
			vectorOfRows.add(row6);
			vectorOfRows.add(row7);
			vectorOfRows.add(row8);
			setupPictures(48);

			for (int j = 0; j < 8; j++) {
				fillRows(6, j, 48);
			}

		}
		showCards();
	}

	/**
	 * Show the cards one after another; once all are shown they become
	 * clickable
	 */
	private void showCards() {
		final ImageView view = myGridImageViews.get(cardNumber);
		// The pivot is taken from the first card and reused for every card in the chain.
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		final Flip3dAnimation rotation = new Flip3dAnimation(90, 0, centerX,
				centerY);
		rotation.setDuration(100);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(this, view,
				cardBackArea));

		view.startAnimation(rotation);

		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				try {
					myGridImageViews.get(cardNumber).clearAnimation();
					myGridImageViews.get(cardNumber).setVisibility(
							View.VISIBLE);
					// The same animation is restarted on the next card, so cards appear one after
					// another. Past the last card, get() throws and the catch attaches the click
					// listeners. This means no card can be clicked until all are shown.
					myGridImageViews.get(++cardNumber).startAnimation(rotation);

				} catch (IndexOutOfBoundsException e) {
					for (ImageView obj : myGridImageViews) {
						obj.setOnClickListener(new LocalOnClickListener());
					}
				}
			}
		});
	}

	/**
	 * Shuffle the cards
	 */
	public ArrayList shuffle(ArrayList initialArray) {

		if (initialArray.size() > 0) {
			// The work is done on a copy, so the caller's list is left unchanged. An empty input
			// gives a new empty list.
			ArrayList tempArray = new ArrayList();
			for (Object myInt : initialArray) {
				tempArray.add(myInt);
			}

			Random generator = new Random();
			ArrayList shuffledArray = new ArrayList();
			while (true) {
				// nextDouble() is below 1, so the index falls in 0..size-1. Each step removes one
				// element, so the loop ends after exactly size picks.
				shuffledArray.add(tempArray.remove((int) (generator
						.nextDouble() * tempArray.size())));
				if (tempArray.size() <= 0) {
					break;
				}
			}
			return shuffledArray;
		} else {
			ArrayList shuffledArray = new ArrayList();
			return shuffledArray;
		}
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
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		new QuitDialog(this).show();
	}

	/**
	 * local onClickListener to check what to do when the button is pressed. If
	 * the image is clickable then it gets rotated and saved. After the second
	 * image is clicked a delay starts to show it, and during this we can't
	 * click any images
	 */
	public class LocalOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!inDelay) {
				if (chronoSwitcher) {

					// Only the first click of the game starts the clock; chronoSwitcher then stays
					// false until the game ends and marks the clock as running for onPause and
					// onResume.
					chrono.start();
					chrono.setBase(SystemClock.elapsedRealtime());
					chronoSwitcher = false;
				}

				image = (MyGridViewImage) v;

				// If the first variable contains nothing then store the image
				if (firstImage == null && image.getIsClickable()) {
					image.setIsClickableReverse();

					isFirst = false;

					firstImage = image;

					applyRotation(firstImage,
							firstImage.getImageSolutionDrawable(), 0, 90);

				} else if (image.getIsClickable()) { // Stores the second image

					// inDelay blocks further clicks until the handler has judged this pair.
					inDelay = true;
					isFirst = true;

					image.setIsClickableReverse();

					// Increase step counter

					steps++;

					applyRotation(image, image.getImageSolutionDrawable(), 0,
							90);

					// Delay the code to be able to see the second
					// image as well
					
					rotationDelay();

				}
			}
		}

	}

	/**
	 * Sets up a delay to show the second card 
	 * and it times out the other one
	 */
	private void rotationDelay() {
		Message message = new Message();
		// The 500 ms delay is longer than the 300 ms flip, so the second card is fully shown
		// before the pair is judged.
		mHandler.sendMessageDelayed(message, 500);
	}

	/**
	 * If the chronometer has started then stops it
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (!chronoSwitcher) {
			// The stored value is the negative of the elapsed time. For example, base 1000 at time
			// 6000 stores -5000.
			timeWhenStopped = chrono.getBase() - SystemClock.elapsedRealtime();
			chrono.stop();
		}
	}

	/**
	 * If the chronometer was running then restart it from the previous time
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (chrono != null && !chronoSwitcher) {
			// Adding the stored offset back resumes the display from the same elapsed time. For
			// example, at 9000 the base becomes 4000, which still shows 5 s.
			chrono.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
			chrono.start();

		}
	}
}
