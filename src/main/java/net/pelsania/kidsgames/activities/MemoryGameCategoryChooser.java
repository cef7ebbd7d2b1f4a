/*
 * Shows the memory game's category screen: a grid of nine category tiles plus difficulty, volume
 * and scoreboard controls. onCreate sets the layout, then initializeComponents builds the
 * managers, loads the category resource array, puts a random image from each category on its tile,
 * hides the pro badges and shows the stored difficulty and volume settings. setListeners then
 * makes each tile start MemoryGamePlayArena with a deck built from that category's typed array and
 * its category constant. onStart and onStop report the screen's visible period to EasyTracker.
 */
package net.pelsania.kidsgames.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.Vector;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.dialogs.CardsDialog;
import net.pelsania.kidsgames.interfaces.Constants;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;

public class MemoryGameCategoryChooser extends Activity implements Constants {

	/**
	 * Supplies the category resource array, the random tile images and the decks handed to the
	 * play arena.
	 */
	private CardManager cardManager;

	/**
	 * Each constant is an index into array, so this order must match both the order of entries in
	 * the typed array from getAvailableCardsArrays and the order in which tiles are added to
	 * imageVector.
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

	private TextView difficultyLayoutText;
	private ImageView image, difficultyImage1, difficultyImage2, difficultyImage3, difficultyImage4, volumeImage;
	private SoundManager soundManager;
	private PreferenceManager prefManager;
	/**
	 * Top-level typed array whose entries are resource ids of further typed arrays, one per
	 * category, each holding that category's card images.
	 */
	private TypedArray array;
	/**
	 * Tiles in the same order as the index constants, so position i shows a picture from category
	 * i.
	 */
	private Vector<ImageView> imageVector;
	private ImageView imageAnimals, imageBirds, imageColors, imageFishes,
			imageFlowers, imageFruits, imageLetters, imageNumbers, imageToys;

	/**
	 * Must run after setContentView, because every view here comes from findViewById and would
	 * otherwise be null.
	 */
	private void initializeComponents() {
		cardManager = new CardManager(this);
		soundManager = new SoundManager(this);
		array = cardManager.getAvailableCardsArrays();
		prefManager = new PreferenceManager(this);

		// The anonymous subclass's initializer both assigns each tile field and adds it. The add
		// order fixes which category index each tile receives in the loop below.
		imageVector = new Vector<ImageView>() {
			{
				add(imageAnimals = (ImageView) findViewById(R.id.memory_game_animals));
				add(imageBirds = (ImageView) findViewById(R.id.memory_game_birds));
				add(imageColors = (ImageView) findViewById(R.id.memory_game_colors));
				add(imageFishes = (ImageView) findViewById(R.id.memory_game_fishes));
				add(imageFlowers = (ImageView) findViewById(R.id.memory_game_flowers));
				add(imageFruits = (ImageView) findViewById(R.id.memory_game_fruits));
				add(imageLetters = (ImageView) findViewById(R.id.memory_game_letters));
				add(imageNumbers = (ImageView) findViewById(R.id.memory_game_numbers));
				add(imageToys = (ImageView) findViewById(R.id.memory_game_toys));

			}
		};

		// The three pro badges are collected only so they can all be hidden at once.
		Vector<ImageView> proImageVector = new Vector<ImageView>() {
			{
				add((ImageView) findViewById(R.id.memory_game_pro_image_letters));
				add((ImageView) findViewById(R.id.memory_game_pro_image_numbers));
				add((ImageView) findViewById(R.id.memory_game_pro_image_toys));
			}
		};

		for (ImageView v : proImageVector) {
			v.setVisibility(View.INVISIBLE);
		}

		// Guard against a mismatch between the nine tiles and the number of category arrays. If
		// the counts differ, no tile gets a picture, but the click listeners still use the fixed
		// indexes.
		if (imageVector.size() == array.length()) {
			for (int i = 0; i < imageVector.size(); i++) {

				// Resolves category i's own typed array by resource id (-1 if the entry has none)
				// and lets the card manager pick a random image from it for tile i.
				cardManager.addRandomImageResourceToImageView(imageVector
						.get(i),
						getResources().obtainTypedArray(array.getResourceId(i, -1)));

			}
		}
		volumeImage = (ImageView) findViewById(R.id.memory_category_chooser_volume);
		difficultyLayoutText = (TextView) findViewById(R.id.category_chooser_text_clouds);
		difficultyImage1 = (ImageView) findViewById(R.id.category_chooser_image_cloud_1);
		difficultyImage2 = (ImageView) findViewById(R.id.category_chooser_image_cloud_2);
		difficultyImage3 = (ImageView) findViewById(R.id.category_chooser_image_cloud_3);
		difficultyImage4 = (ImageView) findViewById(R.id.category_chooser_image_cloud_4);

		// Failures while showing difficulty or volume are printed and swallowed, so the screen
		// still opens with the layout's default clouds and icon.
		try {
			setDifficultyLayout();
			setVolumeControl();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: the layout must exist before initializeComponents looks up views, and
	 * setListeners needs the tile fields that initializeComponents assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_chooser_memory_layout);
		initializeComponents();
		setListeners();

	}

	/**
	 * Opens the dialog for choosing the card difficulty.
	 */
	public void OnDifficultyClick(View v) {
		new CardsDialog(this).show();

	}

	/**
	 * Decides the toggle direction from the icon itself by comparing bitmap references of the
	 * current drawable and the mute drawable. If the icon shows muted, this unmutes, saves the
	 * preference as true and plays a confirmation sound. Otherwise it mutes and saves false.
	 */
	public void OnMuteClick(View v) {
		if (((BitmapDrawable) volumeImage.getDrawable()).getBitmap() == ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.icon_mute)).getBitmap()) {

			volumeImage.setImageResource(R.drawable.icon_no_mute);
			prefManager.setAudioStreamEnabled(true);
			soundManager.playEffectHappy();
		} else {

			volumeImage.setImageResource(R.drawable.icon_mute);
			prefManager.setAudioStreamEnabled(false);
		}

	}

	/**
	 * Opens the memory game scoreboard.
	 */
	public void OnScoreboardClick(View v) {
		startActivity(new Intent(this, MemoryGameScoreboardActivity.class));

	}

	/**
	 * Turns the first `clouds` of the four images purple and the rest white. For example, 2 gives
	 * purple, purple, white, white. Values outside 1 to 4 leave all four images as they are.
	 */
	private void setDifficultyImages(int clouds) {
		switch (clouds) {
		case 1:
			difficultyImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));
			difficultyImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));
			difficultyImage4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));

			break;

		case 2:
			difficultyImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));
			difficultyImage4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));
			break;

		case 3:
			difficultyImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_white_cloud));
			break;

		case 4:
			difficultyImage1.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage2.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage3.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			difficultyImage4.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_purple_cloud));
			break;
		}
	}

	/**
	 * Shows the stored difficulty string in the text view, then finds the cloud count by comparing
	 * that string with the clouds_12, clouds_24, clouds_36 and clouds_48 resources. A level equal
	 * to the clouds_36 string gives three purple clouds. A level that matches none leaves the
	 * images unchanged.
	 */
	public void setDifficultyLayout() throws Exception {
		difficultyLayoutText.setText(prefManager.getDifficultyLevel());
		if (prefManager.getDifficultyLevel().equals(
				getResources().getString(R.string.clouds_12))) {

			setDifficultyImages(1);

		} else if (prefManager.getDifficultyLevel().equals(
				getResources().getString(R.string.clouds_24))) {

			setDifficultyImages(2);
		} else if (prefManager.getDifficultyLevel().equals(
				getResources().getString(R.string.clouds_36))) {
			setDifficultyImages(3);

		} else if (prefManager.getDifficultyLevel().equals(
				getResources().getString(R.string.clouds_48))) {
			setDifficultyImages(4);

		}

	}

	/**
	 * The nine listeners differ only in category index and category constant. Each builds its deck
	 * when the tile is tapped, so every tap passes a freshly built deck under CARDS_ARRAY together
	 * with the category under CARDS_CATEGORY.
	 */
	private void setListeners() {

		imageAnimals.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				// ANIMALS selects the animals entry of array, and that category's typed array is
				// what getDeckOfCards turns into the deck.
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(ANIMALS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_ANIMALS);
				startActivity(intent);
			}
		});

		imageBirds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(BIRDS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_BIRDS);
				startActivity(intent);
			}
		});

		imageColors.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(COLORS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_COLORS);
				startActivity(intent);
			}
		});

		imageFishes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(FISHES, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FISHES);
				startActivity(intent);
			}
		});

		imageFlowers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(FLOWERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FLOWERS);
				startActivity(intent);
			}
		});

		imageFruits.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(FRUITS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_FRUITS);
				startActivity(intent);
			}
		});

		imageLetters.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(LETTERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_LETTERS);
				startActivity(intent);
			}
		});

		imageNumbers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(NUMBERS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_NUMBERS);
				startActivity(intent);
			}
		});

		// The last tile, which passes the TOYS index and CATEGORY_TOYS the same way as the others.
		imageToys.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MemoryGamePlayArena.class);
				intent.putExtra(CARDS_ARRAY, cardManager
						.getDeckOfCards(getResources().obtainTypedArray(
								array.getResourceId(TOYS, -1))));
				intent.putExtra(CARDS_CATEGORY, CATEGORY_TOYS);
				startActivity(intent);

			}
		});

	}

	/**
	 * Sets the icon from the saved audio preference. OnMuteClick later reads this icon to decide
	 * which way to toggle, so both methods must use the same two drawables.
	 */
	private void setVolumeControl() {

		if (prefManager.getAudioStreamEnabled())
			volumeImage.setImageResource(R.drawable.icon_no_mute);
		else
			volumeImage.setImageResource(R.drawable.icon_mute);

	}
	
	/**
	 * Starts EasyTracker's record of this screen. It is paired with the activityStop call in
	 * onStop.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance().activityStart(this);
	} 

	/**
	 * Ends EasyTracker's record of this screen, matching the activityStart call in onStart.
	 */
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	} 
}
