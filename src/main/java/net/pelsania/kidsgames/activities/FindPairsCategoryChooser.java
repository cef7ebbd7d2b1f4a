/*
 * An Android screen where the player picks one of nine card categories before a pair-finding game.
 * Each category tile shows a card image taken from that category. Tapping a tile builds a deck
 * from the category's images with CardManager and starts FindPairsPlayArena, passing the deck and
 * a category constant. A mute button flips the audio preference held by PreferenceManager and
 * swaps its own icon. onCreate must call initializeComponents before setListeners and
 * setVolumeControl, because both read the fields it fills.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;

public class FindPairsCategoryChooser extends Activity implements Constants {

	/**
	 * Positions in the typed array held by array. They must match the order of that resource and
	 * the order in which tiles are added to imageVector.
	 */
	private final static int ANIMALS = 0;
	private final static int BIRDS = 1;
	private final static int COLORS = 2;
	private final static int FISHES = 3;
	private final static int FLOWERS = 4;
	private final static int FRUITS = 5;
	private final static int LETTERS = 6;
	private final static int NUMBERS = 7;
	private final static int TOYS = 8;

	private ImageView imageAnimals;
	private ImageView imageBirds;
	private ImageView imageColors;
	private ImageView imageFishes;
	private ImageView imageFlowers;
	private ImageView imageFruits;
	private ImageView imageLetters;
	private ImageView imageNumbers;
	private ImageView imageToys;

	private ImageView volumeImage;

	private PreferenceManager prefManager;
	private CardManager cardManager;
	private SoundManager soundManager;
	/**
	 * Outer typed array from CardManager. Each item is the resource id of an inner typed array
	 * that holds one category's card images.
	 */
	private TypedArray array;
	/**
	 * Category tiles in the same order as the index constants, so position i pairs with array item
	 * i.
	 */
	private Vector<ImageView> imageVector;

	/*
	 * Function call to initialize views
	 */
	private void initializeComponents() {
		this.cardManager = new CardManager(this);
		this.prefManager = new PreferenceManager(this);
		this.soundManager = new SoundManager(this);
		this.array = this.cardManager.getAvailableCardsArrays();

		// The anonymous Vector subclass uses an instance initializer that fills the outer tile
		// fields and adds each tile in index order. setContentView must already have run, or
		// findViewById cannot find these views.
		this.imageVector = new Vector<ImageView>() {
			{
				imageAnimals = (ImageView) findViewById(R.id.find_pairs_animals);
				this.add(imageAnimals);
				imageBirds = (ImageView) findViewById(R.id.find_pairs_birds);
				this.add(imageBirds);
				imageColors = (ImageView) findViewById(R.id.find_pairs_colors);
				this.add(imageColors);
				imageFishes = (ImageView) findViewById(R.id.find_pairs_fishes);
				this.add(imageFishes);
				imageFlowers = (ImageView) findViewById(R.id.find_pairs_flowers);
				this.add(imageFlowers);
				imageFruits = (ImageView) findViewById(R.id.find_pairs_fruits);
				this.add(imageFruits);
				imageLetters = (ImageView) findViewById(R.id.find_pairs_letters);
				this.add(imageLetters);
				imageNumbers = (ImageView) findViewById(R.id.find_pairs_numbers);
				this.add(imageNumbers);
				imageToys = (ImageView) findViewById(R.id.find_pairs_toys);
				this.add(imageToys);
			}
		};

		// Badge views for letters, numbers and toys. They are hidden straight away, so no tile
		// shows a badge.
		Vector<ImageView> proImageVector = new Vector<ImageView>() {
			{
				this.add((ImageView) findViewById(R.id.find_pairs_pro_image_letters));
				this.add((ImageView) findViewById(R.id.find_pairs_pro_image_numbers));
				this.add((ImageView) findViewById(R.id.find_pairs_pro_image_toys));
			}
		};

		for (ImageView view : proImageVector)
			view.setVisibility(View.INVISIBLE);

		// Tiles get images only when the tile count equals the array length. For example, if array
		// held eight entries, the whole loop would be skipped and every tile would keep its layout
		// image.
		if (imageVector.size() == array.length()) {
			for (int i = 0; i < imageVector.size(); i++) {
				// Loads tile i's inner typed array by its resource id, and CardManager places a
				// random image from it on the tile.
				cardManager.addRandomImageResourceToImageView(imageVector.get(i), getResources()
						.obtainTypedArray(array.getResourceId(i, -1)));
			}
		}

		// Mute button used by OnMuteClick and setVolumeControl.
		volumeImage = (ImageView) findViewById(R.id.pairfinder_category_chooser_mute);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_chooser_find_pairs_layout);

		initializeComponents();
		setListeners();
		setVolumeControl();
	}

	public void OnMuteClick(View view) {
		// The displayed icon is compared with the mute drawable's bitmap by reference, not pixel
		// by pixel. Any other bitmap, including the unmuted icon, takes the mute branch.
		Bitmap shownIcon = ((BitmapDrawable) volumeImage.getDrawable()).getBitmap();
		Bitmap muteIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_mute))
				.getBitmap();

		// Muted, so switch to unmuted: swap the icon, store true, then play a sound effect as
		// feedback. The mute branch stores false and plays nothing.
		if (shownIcon == muteIcon) {
			volumeImage.setImageResource(R.drawable.icon_no_mute);
			prefManager.setAudioStreamEnabled(true);
			soundManager.playEffectHappy();
		} else {
			volumeImage.setImageResource(R.drawable.icon_mute);
			prefManager.setAudioStreamEnabled(false);
		}
	}

	public void OnScoreboardClick(View view) {
		// Opens the scoreboard for this game.
		startActivity(new Intent(this, FindPairsScoreboardActivity.class));
	}

	/*
	 * Set listeners on views
	 */
	private void setListeners() {
		// All nine listeners follow one pattern and differ only in the index constant and category
		// extra. The -1 passed to getResourceId is the default returned when that index has no
		// resource.
		imageAnimals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				// A new deck is built from the category's inner array on every tap, so each game
				// gets its own deck.
				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(ANIMALS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_ANIMALS);
				startActivity(intent);
			}
		});

		imageBirds.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(BIRDS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_BIRDS);
				startActivity(intent);
			}
		});

		imageColors.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(COLORS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_COLORS);
				startActivity(intent);
			}
		});

		imageFishes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(FISHES, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FISHES);
				startActivity(intent);
			}
		});

		imageFlowers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(FLOWERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FLOWERS);
				startActivity(intent);
			}
		});

		imageFruits.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(FRUITS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FRUITS);
				startActivity(intent);
			}
		});

		imageLetters.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(LETTERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_LETTERS);
				startActivity(intent);
			}
		});

		imageNumbers.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(NUMBERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_NUMBERS);
				startActivity(intent);
			}
		});

		imageToys.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), FindPairsPlayArena.class);

				intent.putExtra(CARDS_ARRAY, cardManager.getDeckOfCards(getResources()
						.obtainTypedArray(array.getResourceId(TOYS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_TOYS);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the icon that matches the stored preference: no_mute when audio is enabled, mute
	 * otherwise. OnMuteClick later reads this icon to decide which way to toggle.
	 */
	private void setVolumeControl() {
		if (prefManager.getAudioStreamEnabled()) {
			volumeImage.setImageResource(R.drawable.icon_no_mute);
		} else {
			volumeImage.setImageResource(R.drawable.icon_mute);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker is told when this activity becomes visible, and onStop reports when it
		// stops, so the two calls stay paired across the lifecycle.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
