/*
 * Shows the nine card categories of the sequence game as image buttons and starts
 * SequencePlayArena with a freshly built deck for the tapped category. onCreate inflates the
 * layout and then runs three steps: initializeComponents finds the views and gives each one a
 * random thumbnail from its category, setListeners binds the taps, and setVolumeControl sets the
 * mute icon from the saved preference. The TypedArray from CardManager holds one resource id per
 * category. The index constants, the order in which views are added to imageVector and the
 * category order in that array must all line up. The volume icon doubles as the audio state that
 * OnMuteClick reads and toggles.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;

public class SequenceCategoryChooser extends Activity implements Constants {
	// ImageViews
	private ImageView imageAnimals, imageBirds, imageColors, imageFishes,
			imageFlowers, imageFruits, imageLetters, imageNumbers, imageToys;

	/**
	 * Its current drawable is the mute state: the mute icon means audio is off, and any other
	 * image means it is on.
	 */
	private ImageView volumeImage;

	// ImageView vector
	private Vector<ImageView> imageVector;

	// Various Managers
	private CardManager cardManager;
	private PreferenceManager prefManager;
	private SoundManager soundManager;

	/**
	 * Positions in the category TypedArray, used by the listeners to read each category's deck
	 * resource, so they must follow that array's order; for example array.getResourceId(BIRDS, -1)
	 * reads entry 1.
	 */
	private static final int ANIMALS = 0;
	private static final int BIRDS = 1;
	private static final int COLORS = 2;
	private static final int FISHES = 3;
	private static final int FLOWERS = 4;
	private static final int FRUITS = 5;
	private static final int LETTERS = 6;
	private static final int NUMBERS = 7;
	private static final int TOYS = 8;

	// TypedArrays
	private TypedArray array;

	/**
	 * Initialize various components
	 */
	@SuppressWarnings("serial")
	private void initializeComponents() {

		// Various Managers
		cardManager = new CardManager(SequenceCategoryChooser.this);
		prefManager = new PreferenceManager(SequenceCategoryChooser.this);
		soundManager = new SoundManager(SequenceCategoryChooser.this);

		// Card resources
		array = cardManager.getAvailableCardsArrays();

		// ImageViews
		imageVector = new Vector<ImageView>() {
			{
				// The anonymous Vector subclass fills both the named fields and the vector in its
				// initializer, so this add order decides what index i in the thumbnail loop maps
				// to: imageAnimals is 0 and imageToys is 8.
				imageAnimals = (ImageView) findViewById(R.id.sequence_animals);
				add(imageAnimals);

				imageBirds = (ImageView) findViewById(R.id.sequence_birds);
				add(imageBirds);

				imageColors = (ImageView) findViewById(R.id.sequence_colors);
				add(imageColors);

				imageFishes = (ImageView) findViewById(R.id.sequence_fishes);
				add(imageFishes);

				imageFlowers = (ImageView) findViewById(R.id.sequence_flowers);
				add(imageFlowers);

				imageFruits = (ImageView) findViewById(R.id.sequence_fruits);
				add(imageFruits);

				imageLetters = (ImageView) findViewById(R.id.sequence_letters);
				add(imageLetters);

				imageNumbers = (ImageView) findViewById(R.id.sequence_numbers);
				add(imageNumbers);

				imageToys = (ImageView) findViewById(R.id.sequence_toys);
				add(imageToys);
			}
		};

		// get a random image from each category's TypedArray and
		// then add it to the matching ImageView
		if (imageVector.size() == array.length()) {
			// Thumbnails are set only when there are exactly as many views as category entries; if
			// the counts differ, every view keeps its layout image. Each entry i is itself the id
			// of a per-category TypedArray, which is opened and handed to CardManager to pick an
			// image from.
			for (int i = 0; i < imageVector.size(); i++) {
				cardManager.addRandomImageResourceToImageView(
						imageVector.get(i),
						getResources().obtainTypedArray(
								array.getResourceId(i, -1)));

			}
		}

		// Volume control
		volumeImage = (ImageView) findViewById(R.id.sequence_category_chooser_mute);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeComponents, because findViewById only finds
		// views of the inflated layout; setListeners and setVolumeControl then use fields that
		// initializeComponents assigns.
		setContentView(R.layout.activity_category_chooser_sequence_layout);

		initializeComponents();
		setListeners();
		setVolumeControl();
	}

	/**
	 * Handles volume control
	 */
	public void OnMuteClick(View view) {
		// The state is read from the image: when the shown bitmap is the same object as the mute
		// icon's bitmap, audio is off, so the tap unmutes and saves that. Any other image leads to
		// muting.
		if (((BitmapDrawable) volumeImage.getDrawable()).getBitmap() == ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.icon_mute)).getBitmap()) {
			volumeImage.setImageResource(R.drawable.icon_no_mute);
			prefManager.setAudioStreamEnabled(true);

			// The happy effect plays only on the unmute path, after the preference has been set to
			// enabled.
			soundManager.playEffectHappy();

		} else {
			volumeImage.setImageResource(R.drawable.icon_mute);
			prefManager.setAudioStreamEnabled(false);
		}
	}

	/**
	 * Opens SequenceScoreboardActivity
	 */
	public void OnScoreboardClick(View view) {
		// Public with one View parameter, the signature a layout's onClick attribute calls; it
		// opens the scoreboard without extras.
		Intent intent = new Intent(SequenceCategoryChooser.this,
				SequenceScoreboardActivity.class);
		startActivity(intent);
	}

	/**
	 * Bind necessary listeners
	 */
	private void setListeners() {
		// All nine listeners follow one pattern: build a deck from the category's TypedArray, put
		// it under CARDS_ARRAY with the category constant under CARDS_CATEGORY, and start
		// SequencePlayArena. Only the index and the category constant differ, so a new category
		// needs a view, an index, a listener and a matching entry in the card array.
		imageAnimals.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				// The deck is built at tap time, so each visit gets a fresh deck.
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(ANIMALS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_ANIMALS);
				startActivity(intent);
			}
		});

		imageBirds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(BIRDS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_BIRDS);
				startActivity(intent);
			}
		});

		imageColors.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(COLORS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_COLORS);
				startActivity(intent);
			}
		});

		imageFishes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(FISHES, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FISHES);
				startActivity(intent);
			}
		});

		imageFlowers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(FLOWERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FLOWERS);
				startActivity(intent);
			}
		});

		imageFruits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(FRUITS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FRUITS);
				startActivity(intent);
			}
		});

		imageLetters.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(LETTERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_LETTERS);
				startActivity(intent);
			}
		});

		imageNumbers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(NUMBERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_NUMBERS);
				startActivity(intent);
			}
		});

		// TOYS is index 8, the last of the nine. As in every listener, -1 is the default that
		// getResourceId returns when that entry holds no resource.
		imageToys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						SequencePlayArena.class);
				intent.putExtra(
						CARDS_ARRAY,
						cardManager.getDeckOfCards(getResources()
								.obtainTypedArray(
										array.getResourceId(TOYS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_TOYS);
				startActivity(intent);
			}
		});

	}

	/**
	 * Sets up volume control
	 */
	private void setVolumeControl() {
		// The icon set here is the state that OnMuteClick later reads back: enabled audio shows
		// the no-mute icon, and disabled audio shows the mute icon.
		if (prefManager.getAudioStreamEnabled())
			volumeImage.setImageResource(R.drawable.icon_no_mute);
		else
			volumeImage.setImageResource(R.drawable.icon_mute);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop bracket the time this screen is visible
		// for EasyTracker analytics.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
