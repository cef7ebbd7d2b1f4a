/*
 * Drives the find-pairs game under Robolectric. It checks the chooser's launch intent, a wrong
 * pair and a right pair in the arena, a full clearance of the board that ends on the happy screen,
 * and the scoreboard list. Before each test the pair-finder scoreboard is seeded. The arena helper
 * builds the same flowers deck a chooser would send, then waits out the dealing through
 * MemoryGameTest.started. Cards are read from the arena's private images vector by reflection, and
 * a card's partner is the other view that carries the same view id.
 */
package net.pelsania.kidsgames;

import static net.pelsania.kidsgames.MemoryGameTest.row;
import static net.pelsania.kidsgames.MemoryGameTest.started;
import static net.pelsania.kidsgames.Robo.field;
import static net.pelsania.kidsgames.Robo.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.Vector;

import net.pelsania.kidsgames.activities.FindPairsCategoryChooser;
import net.pelsania.kidsgames.activities.FindPairsPlayArena;
import net.pelsania.kidsgames.activities.FindPairsScoreboardActivity;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;
import net.pelsania.kidsgames.pojos.ScoreboardItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FindPairsTest extends Robo {

	@Before
	public void seedScoreboard() {
		// The scoreboard test reads this seeded list: a fresh 50000 ms result lands second, behind
		// a 45-second entry.
		new PreferenceManager(Robo.context()).initializePairfinderScoreboard();
	}

	private FindPairsPlayArena arena() {
		// These are the same two extras, a deck of drawable ids and a category string, that
		// aCategoryStartsTheArenaWithItsDeck expects from the chooser.
		Intent intent = new Intent(Robo.context(), FindPairsPlayArena.class)
				.putExtra("cards_array", new CardManager(Robo.context()).getDeckOfCards(Robo.context().getResources().obtainTypedArray(R.array.cards_flowers)))
				.putExtra("cards_category", "category_flowers");
		return started(Robolectric.buildActivity(FindPairsPlayArena.class, intent).setup().get(), R.id.find_pairs_start_text);
	}

	/**
	 * The identity check skips the card itself, so only the second view with the same id counts.
	 * The thrown error gives a plain failure instead of a null pointer later on.
	 */
	private static ImageView partner(Vector<ImageView> cards, ImageView card) {
		for (ImageView other : cards)
			if (other != card && other.getId() == card.getId())
				return other;
		throw new AssertionError("no partner");
	}

	@Test
	public void aCategoryStartsTheArenaWithItsDeck() {
		FindPairsCategoryChooser chooser = Robolectric.buildActivity(FindPairsCategoryChooser.class).setup().get();
		chooser.findViewById(R.id.find_pairs_toys).performClick();
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(FindPairsPlayArena.class.getName(), started.getComponent().getClassName());
		assertEquals("category_toys", started.getStringExtra("cards_category"));
		assertArrayEquals(new CardManager(chooser).getDeckOfCards(chooser.getResources().obtainTypedArray(R.array.cards_toys)),
				started.getIntArrayExtra("cards_array"));
	}

	@Test
	public void aPairVanishesAndAWrongPairStaysAndFlashes() {
		FindPairsPlayArena arena = arena();
		Vector<ImageView> cards = field(arena, "images");
		assertEquals(30, cards.size());
		ImageView first = cards.get(0);
		// This picks a card that is not the first card's partner. If card 1 shares the id, card 2
		// cannot also share it, as long as each id sits on exactly two cards.
		ImageView other = cards.get(1).getId() != first.getId() ? cards.get(1) : cards.get(2);

		first.performClick();
		other.performClick();
		// The wrong-pair animation is set at once, before any clock moves.
		assertNotNull(arena.findViewById(R.id.find_pairs_wrong_layout).getAnimation());
		// After 600 ms the mismatch has played out, and both cards are still visible and enabled
		// for another try.
		idle(600);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, other.getVisibility());
		assertTrue(first.isEnabled());
		// Two reflective hops reach the SoundPool, so its shadow can report that the fail sound
		// was played.
		assertTrue(shadowOf((SoundPool) field(field(arena, "soundManager"), "soundPool")).wasResourcePlayed(R.raw.fail));

		first.performClick();
		partner(cards, first).performClick();
		idle(400);
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(View.GONE, partner(cards, first).getVisibility());
		assertEquals(View.VISIBLE, other.getVisibility());
	}

	@Test
	public void fifteenPairsSaveTheTimeAndOpenTheHappyScreen() {
		FindPairsPlayArena arena = arena();
		Vector<ImageView> cards = field(arena, "images");
		// Cards cleared earlier in the loop are GONE, so each pair is tapped only once: by its
		// first visible card, 200 ms apart, then 400 ms for it to vanish.
		for (ImageView card : cards)
			if (card.getVisibility() == View.VISIBLE) {
				card.performClick();
				idle(200);
				partner(cards, card).performClick();
				idle(400);
			}

		// The time is stored in milliseconds in the hits field. Under 45000 it sorts ahead of the
		// seeded 45-second entry, so index 0 is this game's time.
		int millis = new PreferenceManager(arena).getCurrentListOfPairFinder().get(0).getHits();
		assertTrue(millis > 0 && millis < 45000);
		Dialog happy = ShadowDialog.getLatestDialog();
		assertTrue(happy instanceof HappyScreenDialog);
		idle(100);
		// For this game the happy screen hides the hits row and fills the chronometer instead.
		assertEquals(View.GONE, happy.findViewById(R.id.happy_screen_hits_layout).getVisibility());
		assertNotEquals("", ((TextView) happy.findViewById(R.id.happy_screen_chronometer)).getText().toString());
		// pulseImage is the level view the dialog animates, so its id tells which level was
		// reached.
		assertEquals(R.id.happy_screen_level_2, ((View) field(happy, "pulseImage")).getId());

		happy.findViewById(R.id.happy_screen_button_scoreboard).performClick();
		assertEquals(FindPairsScoreboardActivity.class.getName(), shadowOf(arena).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theScoreboardShowsTheSavedTimeInOrder() {
		// a zone half an hour off the whole hours would shift the minutes of a local-time format
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		// 50000 ms falls between the seeded 45000 and 90000, so the row order below proves the
		// list is sorted fastest first.
		new PreferenceManager(Robo.context()).savePairfinderItem(new ScoreboardItem(50000, "2026-12-17"));
		ListView list = Robolectric.buildActivity(FindPairsScoreboardActivity.class).setup().get().findViewById(R.id.scoreboard_find_pairs_list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("00:45.000", row(list, 0, R.id.adapter_scoreboard_hits));
		assertEquals("00:50.000", row(list, 1, R.id.adapter_scoreboard_hits));
		assertEquals("2026-12-17", row(list, 1, R.id.adapter_scoreboard_rating));
		assertEquals("01:30.000", row(list, 4, R.id.adapter_scoreboard_hits));
		TimeZone.setDefault(null);
	}
}
