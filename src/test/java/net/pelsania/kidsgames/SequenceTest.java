/*
 * Covers the sequence game. Pictures are shown one by one and must then be tapped in the same
 * order, with one more picture each round. The before method seeds the scoreboard and starts an
 * arena on the numbers deck. It keeps the intent for a test that builds its own arena. order reads
 * the arena's shuffledResources list, and its first n entries are a round's expected taps.
 * showRound and tapInOrder drive one round. Each correct tap scores one, so ten perfect rounds
 * make 1+2+…+10 = 55.
 */
package net.pelsania.kidsgames;

import static net.pelsania.kidsgames.MemoryGameTest.drawableRes;
import static net.pelsania.kidsgames.MemoryGameTest.row;
import static net.pelsania.kidsgames.MemoryGameTest.started;
import static net.pelsania.kidsgames.Robo.field;
import static net.pelsania.kidsgames.Robo.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.pelsania.kidsgames.activities.SequenceCategoryChooser;
import net.pelsania.kidsgames.activities.SequencePlayArena;
import net.pelsania.kidsgames.activities.SequenceScoreboardActivity;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.managers.CardManager;
import net.pelsania.kidsgames.managers.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SequenceTest extends Robo {

	private SequencePlayArena arena;

	private Intent intent;

	/**
	 * Runs before every test, so each test except one begins on an arena that is already dealt.
	 */
	@Before
	public void startArena() {
		new PreferenceManager(Robo.context()).initializeSequenceScoreboard();
		intent = new Intent(Robo.context(), SequencePlayArena.class)
				.putExtra("cards_array", new CardManager(Robo.context()).getDeckOfCards(Robo.context().getResources().obtainTypedArray(R.array.cards_numbers)))
				.putExtra("cards_category", "category_numbers");
		arena = started(Robolectric.buildActivity(SequencePlayArena.class, intent).setup().get(), R.id.sequence_start_text);
	}

	private List<SequencePlayArena.BasicImage> order() {
		return field(arena, "shuffledResources");
	}

	private String text(int id) {
		return ((TextView) arena.findViewById(id)).getText().toString();
	}

	/** Taps the play text and waits until the round's pictures have been shown. */
	private void showRound(int length) {
		arena.findViewById(R.id.sequence_play_text_layout).performClick();
		// Each picture is shown for 3000 ms after a 400 ms lead: length 3 waits 9400 ms before
		// checking that the show is over.
		idle(400 + 3000 * length);
		assertEquals(View.INVISIBLE, arena.findViewById(R.id.sequence_task_showing_layout).getVisibility());
	}

	/**
	 * These taps use performClick straight on the views. The 1600 ms afterwards lets the round's
	 * result settle before the next one.
	 */
	private void tapInOrder(int length) {
		for (int i = 0; i < length; i++)
			order().get(i).getResImage().performClick();
		idle(1600);
	}

	@Test
	public void aCategoryStartsTheArena() {
		SequenceCategoryChooser chooser = Robolectric.buildActivity(SequenceCategoryChooser.class).setup().get();
		chooser.findViewById(R.id.sequence_colors).performClick();
		Intent started = shadowOf(chooser).getNextStartedActivity();
		assertEquals(SequencePlayArena.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(new CardManager(chooser).getDeckOfCards(chooser.getResources().obtainTypedArray(R.array.cards_colors)),
				started.getIntArrayExtra("cards_array"));
	}

	@Test
	public void aRoundShowsItsPictureThenScoresTheRightTapAndGrows() {
		assertEquals(View.VISIBLE, arena.findViewById(R.id.sequence_play_text_layout).getVisibility());
		arena.findViewById(R.id.sequence_play_text_layout).performClick();
		idle(400);
		assertEquals(View.VISIBLE, arena.findViewById(R.id.sequence_task_showing_layout).getVisibility());
		assertEquals(order().get(0).getResource(), drawableRes((ImageView) arena.findViewById(R.id.sequence_task_image)));
		assertEquals("1", text(R.id.sequence_task_counter_max));
		assertEquals(R.drawable.round_cloud_blue, drawableRes((ImageView) arena.findViewById(R.id.sequence_cloud1)));
		// At 3000 ms in all, the one-picture show is over.
		idle(2600);
		assertEquals(View.INVISIBLE, arena.findViewById(R.id.sequence_task_showing_layout).getVisibility());

		tapInOrder(1);
		assertEquals("1", text(R.id.sequence_hits_counter));
		// A green mark shows a right tap, and the play text switches to "Next" for the longer
		// round.
		assertEquals(R.drawable.green_cloud, drawableRes(order().get(0).getOrderImage()));
		assertEquals("Next", text(R.id.sequence_play_text));

		showRound(2);
		assertEquals("2", text(R.id.sequence_task_counter_max));
		tapInOrder(2);
		// The counter goes from 1 to 3: the two right taps of round two add two.
		assertEquals("3", text(R.id.sequence_hits_counter));
	}

	@Test
	public void aTapBeforeTheFirstShowCountsNothing() {
		// This builds a fresh arena without the started helper, so the test can act before the
		// first show. The loop waits frame by frame until the order list exists.
		arena = Robolectric.buildActivity(SequencePlayArena.class, intent).setup().get();
		arena.findViewById(R.id.sequence_start_text).performClick();
		while (order() == null)
			idle(16);
		// Robo.touch sends a real down and up through the window, the path a finger takes, rather
		// than calling the click listener directly.
		Robo.touch(order().get(0).getResImage());
		assertEquals("0", text(R.id.sequence_hits_counter));
	}

	@Test
	public void aTapDuringTheShowCountsNothing() {
		arena.findViewById(R.id.sequence_play_text_layout).performClick();
		// One second in, the first picture is still on show, so the touch is ignored.
		idle(1000);
		Robo.touch(order().get(0).getResImage());
		assertEquals("0", text(R.id.sequence_hits_counter));
		// By the second touch, 3300 ms have passed, which is past the 3000 ms at which the show
		// layout is hidden.
		idle(2000);
		Robo.touch(order().get(0).getResImage());
		assertEquals("1", text(R.id.sequence_hits_counter));
	}

	@Test
	public void aWrongTapMarksTheRestRedAndRepeatsTheLength() {
		showRound(1);
		tapInOrder(1);
		showRound(2);
		// Tapping the second picture first is wrong. The count stays at the 1 from round one.
		order().get(1).getResImage().performClick();

		assertEquals("1", text(R.id.sequence_hits_counter));
		// On a mistake, every mark in the round turns red and shows its right position, 1 and 2.
		for (int i = 0; i < 2; i++) {
			assertEquals(R.drawable.red_cloud, drawableRes(order().get(i).getOrderImage()));
			assertEquals("" + (i + 1), order().get(i).getSeqText().getText().toString());
		}
		assertTrue(shadowOf((SoundPool) field(field(arena, "soundManager"), "soundPool")).wasResourcePlayed(R.raw.fail));
		idle(1600);
		// After a wrong round the same length is shown again instead of growing.
		showRound(2);
		assertEquals("2", text(R.id.sequence_task_counter_max));
	}

	@Test
	public void tenRoundsSaveTheHitsHighestFirstAndOpenTheHappyScreen() {
		// Lengths 1 to 10, all tapped right, give 55 hits.
		for (int length = 1; length <= 10; length++) {
			showRound(length);
			tapInOrder(length);
		}
		Dialog happy = ShadowDialog.getLatestDialog();
		assertTrue(happy instanceof HappyScreenDialog);
		idle(100);
		assertEquals("55", ((TextView) happy.findViewById(R.id.happy_screen_hits)).getText().toString());
		// This game scores hits only, so the time row is hidden.
		assertEquals(View.GONE, happy.findViewById(R.id.happy_screen_time_layout).getVisibility());
		assertEquals(R.id.happy_screen_level_2, ((View) field(happy, "pulseImage")).getId());

		happy.findViewById(R.id.happy_screen_button_scoreboard).performClick();
		Intent board = shadowOf(arena).getNextStartedActivity();
		// The scoreboard is built from the intent the happy screen started. 55 tops the seeded 50,
		// and the seeded 20 sits at index 4, highest first.
		ListView list = Robolectric.buildActivity(SequenceScoreboardActivity.class, board).setup().get().findViewById(R.id.scoreboard_sequence_list);
		assertEquals("55", row(list, 0, R.id.adapter_scoreboard_hits));
		assertEquals("50", row(list, 1, R.id.adapter_scoreboard_hits));
		assertEquals("20", row(list, 4, R.id.adapter_scoreboard_hits));
	}
}
