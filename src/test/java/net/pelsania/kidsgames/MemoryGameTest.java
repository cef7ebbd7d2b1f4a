/*
 * Exercises the memory game under Robolectric and supplies helpers that the other game tests
 * import. drawableRes reads the resource a view's drawable came from, started taps an arena's
 * start text and runs the clock through the dealing, and row renders one scoreboard row to read a
 * text. The tests cover the chooser's launch intent and difficulty dialog, a whole twelve-card
 * game, a wrong pair, the tabbed scoreboard and the mute toggle. Each test starts from memory
 * scoreboards seeded in the before method. Private fields such as myGridImageViews and
 * soundManager are read through Robo.field.
 */
package net.pelsania.kidsgames;

import static net.pelsania.kidsgames.Robo.field;
import static net.pelsania.kidsgames.Robo.idle;
import static net.pelsania.kidsgames.Robo.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import net.pelsania.kidsgames.activities.MemoryGameCategoryChooser;
import net.pelsania.kidsgames.activities.MemoryGamePlayArena;
import net.pelsania.kidsgames.activities.MemoryGameScoreboardActivity;
import net.pelsania.kidsgames.dialogs.CardsDialog;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.managers.SoundManager;
import net.pelsania.kidsgames.pojos.MyGridViewImage;
import net.pelsania.kidsgames.pojos.ScoreboardItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MemoryGameTest extends Robo {

	@Before
	public void seedScoreboards() {
		new PreferenceManager(Robo.context()).initializeMemoryGameScoreboard();
	}

	/**
	 * This relies on the shadow recording which resource a drawable was inflated from, so it works
	 * only for drawables loaded by resource id.
	 */
	static int drawableRes(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** Taps the start picture and waits until every card is dealt face down. */
	static <T extends Activity> T started(T arena, int startText) {
		arena.findViewById(startText).performClick();
		idle(1600);
		idle(1600);
		idle(6000);
		return arena;
	}

	private MemoryGamePlayArena arena(String category, int deck) {
		Intent intent = new Intent(Robo.context(), MemoryGamePlayArena.class)
				.putExtra("cards_array", new CardManager(Robo.context()).getDeckOfCards(Robo.context().getResources().obtainTypedArray(deck)))
				.putExtra("cards_category", category);
		return started(Robolectric.buildActivity(MemoryGamePlayArena.class, intent).setup().get(), R.id.memory_start_text);
	}

	/**
	 * The 400 ms wait lets the turn finish, so the next assertion sees the card's face drawable
	 * rather than the back.
	 */
	private static void tap(View card) {
		card.performClick();
		idle(400);
	}

	@Test
	public void aCategoryStartsTheArenaWithItsDeck() {
		MemoryGameCategoryChooser chooser = Robolectric.buildActivity(MemoryGameCategoryChooser.class).setup().get();
		chooser.findViewById(R.id.memory_game_birds).performClick();
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MemoryGamePlayArena.class.getName(), started.getComponent().getClassName());
		assertEquals("category_birds", started.getStringExtra("cards_category"));
		int[] birds = new CardManager(chooser).getDeckOfCards(chooser.getResources().obtainTypedArray(R.array.cards_birds));
		assertArrayEquals(birds, started.getIntArrayExtra("cards_array"));
		// The chooser sends plain drawable ids: 24 of them for birds, with the array's first card
		// at index 0.
		assertEquals(24, birds.length);
		assertEquals(R.drawable.card_birds_01, birds[0]);
	}

	@Test
	public void theCardsDialogStoresTheLevelAndTheChooserShowsIt() {
		MemoryGameCategoryChooser chooser = Robolectric.buildActivity(MemoryGameCategoryChooser.class).setup().get();
		TextView level = chooser.findViewById(R.id.category_chooser_text_clouds);
		assertEquals("12 cards", level.getText().toString());
		((View) level.getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CardsDialog);
		assertEquals(R.drawable.cloud_active, drawableRes(dialog.findViewById(R.id.cards_dialog_image_12)));
		// Zero layout passes in half a second means the dialog's window stops laying itself out
		// once it is shown.
		assertEquals(0, layoutPasses(dialog));

		// Choosing 36 closes the dialog and stores the label string under difficulty_level. The
		// chooser then updates both the label and the cloud icons: cloud 3 purple and cloud 4
		// white.
		dialog.findViewById(R.id.cards_dialog_image_36).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("36 cards", prefs().getString("difficulty_level", null));
		assertEquals("36 cards", level.getText().toString());
		assertEquals(R.drawable.icon_purple_cloud, drawableRes(chooser.findViewById(R.id.category_chooser_image_cloud_3)));
		assertEquals(R.drawable.icon_white_cloud, drawableRes(chooser.findViewById(R.id.category_chooser_image_cloud_4)));
	}

	@Test
	public void aWholeTwelveCardGameSavesStepsAndTimeAndShowsTheLevel() {
		MemoryGamePlayArena arena = arena("category_animals", R.array.cards_animals);
		Vector<MyGridViewImage> cards = field(arena, "myGridImageViews");
		// Twelve cards come from the default level, the one the chooser test shows as "12 cards".
		assertEquals(12, cards.size());
		for (MyGridViewImage card : cards) {
			assertEquals(View.VISIBLE, card.getVisibility());
			assertEquals(R.drawable.card_back, drawableRes(card));
		}

		for (int i = 0; i < cards.size(); i++) {
			MyGridViewImage first = cards.get(i);
			// Matched cards stop being clickable. Without this check, each pair would be tapped
			// again when the loop reaches its second card.
			if (!first.getIsClickable())
				continue;
			// The partner is the other card with the same solution drawable. Its face is checked
			// after the first tap to show that the card turned over.
			for (MyGridViewImage second : cards)
				if (second != first && second.getImageSolutionDrawable() == first.getImageSolutionDrawable()) {
					tap(first);
					assertEquals(first.getImageSolutionDrawable(), drawableRes(first));
					tap(second);
					// The extra 600 ms lets the matched pair settle before the next pair is
					// tapped.
					idle(600);
				}
		}

		// Six pairs found in six two-card attempts give six steps. The wrong-pair test shows that
		// a mismatch also counts as one step.
		assertEquals("6", ((TextView) arena.findViewById(R.id.memory_hits_counter)).getText().toString());
		// Steps and time are kept in separate lists for the 12-card level. The time bound below
		// keeps this game's entry first.
		List<ScoreboardItem> steps = new PreferenceManager(arena).getCurrentListOfMemory12Hits();
		assertEquals(6, steps.get(0).getHits());
		int millis = new PreferenceManager(arena).getCurrentListOfMemory12Time().get(0).getHits();
		assertTrue(millis > 0 && millis < 30000);

		Dialog happy = ShadowDialog.getLatestDialog();
		assertTrue(happy instanceof HappyScreenDialog);
		idle(100);
		assertEquals("6", ((TextView) happy.findViewById(R.id.happy_screen_hits)).getText().toString());
		assertEquals("You are as fast as", ((TextView) happy.findViewById(R.id.happy_screen_evaluating_sentence)).getText().toString());
		// faster than all five thresholds of the 12-card board: the second best level
		assertEquals(R.id.happy_screen_level_2, ((View) field(happy, "pulseImage")).getId());
	}

	@Test
	public void aWrongPairTurnsBackAndStaysInPlay() {
		MemoryGamePlayArena arena = arena("category_fruits", R.array.cards_fruits);
		Vector<MyGridViewImage> cards = field(arena, "myGridImageViews");
		MyGridViewImage first = cards.get(0);
		// This picks a second card with a different face, using the same reasoning as the first
		// card's partner check in FindPairsTest.
		MyGridViewImage second = cards.get(1).getImageSolutionDrawable() != first.getImageSolutionDrawable() ? cards.get(1) : cards.get(2);
		tap(first);
		tap(second);
		// The extra second lets the mismatched cards turn back face down.
		idle(1000);

		assertEquals("1", ((TextView) arena.findViewById(R.id.memory_hits_counter)).getText().toString());
		assertTrue(first.getIsClickable() && second.getIsClickable());
		assertEquals(R.drawable.card_back, drawableRes(first));
		assertEquals(R.drawable.card_back, drawableRes(second));
		assertTrue(shadowOf((SoundPool) field(field(arena, "soundManager"), "soundPool")).wasResourcePlayed(R.raw.fail));
	}

	@Test
	public void theScoreboardListsASavedResultInItsLevelsTab() {
		// a zone half an hour off the whole hours would shift the minutes of a local-time format
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		PreferenceManager prefManager = new PreferenceManager(Robo.context());
		// The level is set before the board opens, so the board opens on that level's tab.
		prefManager.setDifficultyLevel("24 cards");
		// saveMemoryItem takes the steps item, then the time item, then the level they belong to.
		prefManager.saveMemoryItem(new ScoreboardItem(7, "2026-12-17"), new ScoreboardItem(41000, "2026-12-17"), "24 cards");

		MemoryGameScoreboardActivity board = Robolectric.buildActivity(MemoryGameScoreboardActivity.class).setup().get();
		// The selected tab follows the stored level: with "24 cards" it is index 1.
		assertEquals(1, ((TabHost) board.findViewById(R.id.tabhost)).getCurrentTab());
		ListView steps = board.findViewById(R.id.cards2_tab_content_steps_list);
		ListView times = board.findViewById(R.id.cards2_tab_content_time_list);
		assertEquals(5, steps.getAdapter().getCount());
		// Seven steps sort ahead of the seeded 16, and 41000 ms ahead of the seeded 60000, so the
		// fewest steps and the shortest time come first.
		assertEquals("7", row(steps, 0, R.id.adapter_scoreboard_hits));
		assertEquals("2026-12-17", row(steps, 0, R.id.adapter_scoreboard_rating));
		assertEquals("16", row(steps, 1, R.id.adapter_scoreboard_hits));
		assertEquals("00:41.000", row(times, 0, R.id.adapter_scoreboard_hits));
		assertEquals("01:00.000", row(times, 1, R.id.adapter_scoreboard_hits));
		TimeZone.setDefault(null);
	}

	static String row(ListView list, int position, int id) {
		// The row view is built straight from the adapter with no recycled view, so its text can
		// be read without the list laying out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void muteStopsTheEffectsAndUnmutePlaysOne() {
		MemoryGameCategoryChooser chooser = Robolectric.buildActivity(MemoryGameCategoryChooser.class).setup().get();
		ImageView mute = chooser.findViewById(R.id.memory_category_chooser_volume);
		// The chooser's SoundManager and its SoundPool are fetched so that calls made while muted
		// can be checked for silence.
		SoundManager sounds = field(chooser, "soundManager");
		SoundPool pool = field(sounds, "soundPool");
		assertEquals(R.drawable.icon_no_mute, drawableRes(mute));

		mute.performClick();
		assertFalse(prefs().getBoolean("app_audio_enabled", true));
		assertEquals(R.drawable.icon_mute, drawableRes(mute));
		// While the audio flag is false, both effects must play nothing.
		sounds.playEffectFail();
		sounds.playEffectClap();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fail));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.clap));

		// Turning sound back on saves true and plays the happy sound once as feedback.
		mute.performClick();
		assertTrue(prefs().getBoolean("app_audio_enabled", false));
		assertEquals(R.drawable.icon_no_mute, drawableRes(mute));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.happy));
	}
}
