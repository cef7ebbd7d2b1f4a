/*
 * Plays the odd-one-out and animal-sounds games to the end under Robolectric. It checks each
 * round's pictures, wrong and right taps, the score, and the happy screen that follows. category
 * maps a picture's resource id back to the index of the card-manager deck that holds it, so a
 * round can be checked for three pictures from one deck and one from another. Both games start
 * through MemoryGameTest.started. The animal-sounds helper sets the music stream volume first,
 * because at zero the speaker only shows a toast. Game state such as currentOddOneOut, hits and
 * round is read from private fields.
 */
package net.pelsania.kidsgames;

import static net.pelsania.kidsgames.MemoryGameTest.drawableRes;
import static net.pelsania.kidsgames.MemoryGameTest.started;
import static net.pelsania.kidsgames.Robo.field;
import static net.pelsania.kidsgames.Robo.idle;
import static net.pelsania.kidsgames.Robo.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import net.pelsania.kidsgames.activities.AnimalSoundsPlayArena;
import net.pelsania.kidsgames.activities.OddOneOutPlayArena;
import net.pelsania.kidsgames.dialogs.HappyScreenDialog;
import net.pelsania.kidsgames.managers.CardManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OddOneOutAndAnimalSoundsTest extends Robo {

	/**
	 * This is a linear scan over every deck. The first deck that holds the id wins, and -1 stands
	 * in for a slot with no resource.
	 */
	private static int category(int picture) {
		ArrayList<TypedArray> categories = new CardManager(Robo.context()).getAllCards();
		for (int c = 0; c < categories.size(); c++)
			for (int i = 0; i < categories.get(c).length(); i++)
				if (categories.get(c).getResourceId(i, -1) == picture)
					return c;
		throw new AssertionError("not a card");
	}

	/**
	 * Both games end the same way: a happy screen at level 2 whose progress bar reaches the middle
	 * of the level picture. The hits text is returned for the caller to compare.
	 */
	private static String hitsOnHappyScreen() {
		Dialog happy = ShadowDialog.getLatestDialog();
		assertTrue(happy instanceof HappyScreenDialog);
		idle(100);
		View level = field(happy, "pulseImage");
		assertEquals(R.id.happy_screen_level_2, level.getId());
		int[] picture = new int[2], mercury = new int[2];
		level.getLocationInWindow(picture);
		happy.findViewById(R.id.happy_screen_progress).getLocationInWindow(mercury);
		// The bar's top must meet the picture's vertical centre: a picture at y 300 with height 80
		// puts the bar's top at 340.
		assertEquals(picture[1] + level.getHeight() / 2, mercury[1]);
		assertEquals(0, layoutPasses(happy));
		return ((TextView) happy.findViewById(R.id.happy_screen_hits)).getText().toString();
	}

	@Test
	public void oddOneOutTenRoundsWithOneWrongTapGiveNineOfTen() {
		OddOneOutPlayArena arena = started(Robolectric.buildActivity(OddOneOutPlayArena.class).setup().get(), R.id.odd_one_out_start_text);
		Vector<OddOneOutPlayArena.TaskImage> pictures = field(arena, "taskPictures");
		View next = arena.findViewById(R.id.odd_one_out_next_button);
		for (int round = 1; round <= 10; round++) {
			int odd = field(arena, "currentOddOneOut");
			Set<Integer> others = new HashSet<>();
			Set<Integer> otherCategories = new HashSet<>();
			// Only the three pictures other than the odd one are collected. Three distinct ids
			// from one deck, with the odd picture from another, make a valid round.
			for (int i = 0; i < 4; i++)
				if (i != odd) {
					others.add(drawableRes(pictures.get(i).getTaskPicture()));
					otherCategories.add(category(drawableRes(pictures.get(i).getTaskPicture())));
				}
			assertEquals(3, others.size());
			assertEquals(1, otherCategories.size());
			assertFalse(otherCategories.contains(category(drawableRes(pictures.get(odd).getTaskPicture()))));
			assertFalse(next.isEnabled());

			if (round == 1) {
				// (odd + 1) % 4 always picks a different picture, wrapping from 3 to 0.
				OddOneOutPlayArena.TaskImage wrong = pictures.get((odd + 1) % 4);
				wrong.getTaskPicture().performClick();
				assertEquals(View.VISIBLE, wrong.getCheckPicture().getVisibility());
				assertEquals(R.drawable.wrong_answer, drawableRes(wrong.getCheckPicture()));
				// After one wrong tap in round one, hits is already 9. The score counts down from
				// the full ten, so the final result reads 9/10.
				assertEquals(9, (int) field(arena, "hits"));
				assertFalse(next.isEnabled());
			}
			pictures.get(odd).getTaskPicture().performClick();
			assertEquals(R.drawable.good_answer, drawableRes(pictures.get(odd).getCheckPicture()));
			assertFalse(pictures.get(odd).getTaskPicture().isEnabled());
			// The last round has no next tap, because the happy screen follows the right answer.
			if (round < 10) {
				assertTrue(next.isEnabled());
				next.performClick();
				// The next round needs 1200 ms. After it, the second progress cloud is blue.
				idle(1200);
				assertEquals(R.drawable.round_cloud_blue, drawableRes((ImageView) arena.findViewById(R.id.odd_one_out_cloud2)));
			}
		}
		assertEquals("9/10", hitsOnHappyScreen());
	}

	@Test
	public void oddOneOutMuteTogglesTheSound() {
		OddOneOutPlayArena arena = started(Robolectric.buildActivity(OddOneOutPlayArena.class).setup().get(), R.id.odd_one_out_start_text);
		ImageView mute = arena.findViewById(R.id.odd_one_out_mute);
		assertEquals(R.drawable.icon_no_mute_blue, drawableRes(mute));
		mute.performClick();
		assertFalse(prefs().getBoolean("app_audio_enabled", true));
		assertEquals(R.drawable.icon_mute_blue, drawableRes(mute));
		mute.performClick();
		assertTrue(prefs().getBoolean("app_audio_enabled", false));
		assertEquals(R.drawable.icon_no_mute_blue, drawableRes(mute));
	}

	private AnimalSoundsPlayArena animalSounds(int volume) {
		AudioManager audio = (AudioManager) Robo.context().getSystemService(Context.AUDIO_SERVICE);
		// The volume is set before the arena starts, because the speaker's behaviour depends on
		// it.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		AnimalSoundsPlayArena arena = started(Robolectric.buildActivity(AnimalSoundsPlayArena.class).setup().get(), R.id.animal_sounds_start_text);
		idle(1000);
		return arena;
	}

	@Test
	public void animalSoundsTenRoundsPlayEachTargetsVoiceOnce() {
		AnimalSoundsPlayArena arena = animalSounds(5);
		View speaker = arena.findViewById(R.id.animal_sounds_speaker);
		Vector<AnimalSoundsPlayArena.ImageAndCheck> cards = field(arena, "animalPictures");
		Set<Integer> voices = new HashSet<>();
		for (int round = 1; round <= 10; round++) {
			// Each speaker tap starts a round and plays its voice, and the round counter moves in
			// step with the loop.
			speaker.performClick();
			assertEquals(round, (int) field(arena, "round"));
			AnimalSoundsPlayArena.ImageAndCheck target = field(arena, "currentImageAndCheck");
			AnimalSoundsPlayArena.ImageAndVoice voice = field(arena, "currentImageAndVoice");
			// The voice's picture must be the picture the target card shows.
			assertEquals(voice.getPicResource(), drawableRes(target.getAnimalImage()));
			int voiceRes = field(voice, "voiceResource");
			assertTrue(shadowOf((SoundPool) field(arena, "soundPool")).wasResourcePlayed(voiceRes));
			voices.add(voiceRes);

			if (round == 1) {
				// With eight cards, (index + 1) % 8 is always a different card.
				AnimalSoundsPlayArena.ImageAndCheck wrong = cards.get((cards.indexOf(target) + 1) % 8);
				wrong.getAnimalImage().performClick();
				assertEquals(R.drawable.wrong_answer, drawableRes(wrong.getCheckImage()));
				assertEquals(9, (int) field(arena, "hits"));
				// After a wrong tap the target stays enabled, so the round can still be won.
				assertTrue(target.getAnimalImage().isEnabled());
			}
			target.getAnimalImage().performClick();
			assertEquals(R.drawable.good_answer, drawableRes(target.getCheckImage()));
			// A right answer disables every card until the next round, which needs 2200 ms.
			for (AnimalSoundsPlayArena.ImageAndCheck card : cards)
				assertFalse(card.getAnimalImage().isEnabled());
			idle(2200);
		}
		// Ten distinct voice resources across ten rounds means no animal is the target twice.
		assertEquals(10, voices.size());
		assertEquals("9/10", hitsOnHappyScreen());
	}

	@Test
	public void animalSoundsAtZeroVolumeOnlyToast() {
		AnimalSoundsPlayArena arena = animalSounds(0);
		arena.findViewById(R.id.animal_sounds_speaker).performClick();
		assertEquals("Turn the volume up to hear the animals.", ShadowToast.getTextOfLatestToast());
		// At zero volume the round does not advance, and the cards are not shown.
		assertEquals(0, (int) field(arena, "round"));
		assertNotEquals(View.VISIBLE, ((Vector<AnimalSoundsPlayArena.ImageAndCheck>) field(arena, "animalPictures")).get(0).getAnimalImage().getVisibility());
	}
}
