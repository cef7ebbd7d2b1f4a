/*
 * Drives the game's start flow through Robolectric: the splash timing and the preferences it
 * seeds, the main menu's intro delay and buttons, its about, quit and pro dialogs, the more-apps
 * button with and without a network, and the rating prompt counted across launches. Time is moved
 * on with idle, dialogs are read through ShadowDialog, and started activities through the activity
 * shadows. After each test the shared SelfAdManager is closed.
 */
package net.pelsania.kidsgames;

import static net.pelsania.kidsgames.Robo.idle;
import static net.pelsania.kidsgames.Robo.layoutPasses;
import static net.pelsania.kidsgames.Robo.prefs;
import static net.pelsania.kidsgames.Robo.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.lorbevel.selfad.activity.AppsActivity;
import com.lorbevel.selfad.managers.SelfAdManager;

import net.pelsania.kidsgames.activities.AnimalSoundsPlayArena;
import net.pelsania.kidsgames.activities.FindPairsCategoryChooser;
import net.pelsania.kidsgames.activities.MainMenuActivity;
import net.pelsania.kidsgames.activities.MemoryGameCategoryChooser;
import net.pelsania.kidsgames.activities.OddOneOutPlayArena;
import net.pelsania.kidsgames.activities.SequenceCategoryChooser;
import net.pelsania.kidsgames.activities.SplashActivity;
import net.pelsania.kidsgames.dialogs.AboutDialog;
import net.pelsania.kidsgames.dialogs.ProReleaseDialog;
import net.pelsania.kidsgames.dialogs.QuitDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends Robo {

	@After
	public void closeSelfAd() {
		// The manager is a singleton that outlives each activity, so it is closed here so that one
		// test's state does not reach the next.
		SelfAdManager.getInstance().close(Robo.context());
	}

	private MainMenuActivity menuAfterIntro() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// 10000 ms covers the intro; before it ends, the menu buttons open nothing.
		idle(10000);
		return menu;
	}

	@Test
	public void splashSeedsTheScoreboardsAndOpensTheMainMenu() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Worked case: at 2000 ms nothing has started; by 4000 ms the main menu has been started
		// and the splash is finishing.
		idle(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());

		idle(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The sequence scores may be written after the menu starts, so the test waits for their
		// flag before reading any key.
		Robo.waitFor(() -> prefs().contains("sequence_scoreboard_initialized"));
		assertEquals("initialized", prefs().getString("memory_scoreboard_initialized", null));
		assertEquals("initialized", prefs().getString("pairfinder_scoreboard_initialized", null));
		assertEquals("initialized", prefs().getString("sequence_scoreboard_initialized", null));
		// Seeded defaults: 12 cards difficulty, and the row at index 4 holds 45000 for the pair
		// finder and 50 with rating Perfect for sequence.
		assertEquals("12 cards", prefs().getString("difficulty_level", null));
		assertEquals("45000", prefs().getString("pairfinder_scoreboard_points_4", null));
		assertEquals("50", prefs().getString("sequence_scoreboard_points_4", null));
		assertEquals("Perfect", prefs().getString("sequence_scoreboard_rating_4", null));
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(1000);
		// Back at 1000 ms, then full teardown and 4000 ms more: the pending menu start must not
		// fire.
		splash.get().onBackPressed();
		assertTrue(splash.get().isFinishing());
		splash.pause().stop().destroy();
		idle(4000);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void menuButtonsOpenTheirGamesOnlyAfterTheIntro() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Clicked before the intro ends, the memory button starts nothing.
		menu.findViewById(R.id.main_menu_memory_button).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());

		idle(10000);
		// Buttons and expected screens are paired by index.
		int[] buttons = { R.id.main_menu_memory_button, R.id.main_menu_find_pairs_button,
				R.id.main_menu_odd_one_out_button, R.id.main_menu_sequence_button, R.id.main_menu_animal_sounds_button };
		Class<?>[] screens = { MemoryGameCategoryChooser.class, FindPairsCategoryChooser.class,
				OddOneOutPlayArena.class, SequenceCategoryChooser.class, AnimalSoundsPlayArena.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void infoOpensAboutWithTheManifestVersion() {
		MainMenuActivity menu = menuAfterIntro();
		menu.findViewById(R.id.main_menu_info).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		// The version text is the manifest's version name.
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version_code)).getText().toString());
		assertEquals("http://pelsania.example", ((TextView) about.findViewById(R.id.about_webpage)).getText().toString());
		assertEquals(0, layoutPasses(about));
		// Touching the web address must start a view intent for it.
		touch(about.findViewById(R.id.about_webpage));
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://pelsania.example", page.getDataString());
	}

	@Test
	public void backAsksToQuitAndYesFinishesTheMenu() {
		MainMenuActivity menu = menuAfterIntro();
		menu.onBackPressed();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit instanceof QuitDialog);
		assertEquals("Do you want to leave?", ((TextView) quit.findViewById(R.id.quit_dialog_text)).getText().toString());
		// No closes only the dialog; Yes, after a second back, finishes the menu.
		quit.findViewById(R.id.quit_no_button).performClick();
		assertFalse(quit.isShowing());
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_yes_button).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void theProReleaseDialogShowsItsTextsAndCancelCloses() {
		ProReleaseDialog pro = new ProReleaseDialog(menuAfterIntro(), "More cards", "In the full version");
		pro.show();
		assertEquals("More cards", ((TextView) pro.findViewById(R.id.pro_release_upper_text)).getText().toString());
		assertEquals("In the full version", ((TextView) pro.findViewById(R.id.pro_release_lower_text)).getText().toString());
		assertEquals(0, layoutPasses(pro));
		pro.findViewById(R.id.pro_release_dialog_cancel).performClick();
		assertFalse(pro.isShowing());
	}

	@Test
	public void crocodileOpensMoreAppsOnlineAndToastsOffline() {
		MainMenuActivity menu = menuAfterIntro();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the crocodile shows a toast and starts nothing; once the saved
		// network info is restored, it opens the apps list and marks the self-ad cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.findViewById(R.id.main_menu_image_select_game_crocodile).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(online);
		menu.findViewById(R.id.main_menu_image_select_game_crocodile).performClick();
		assertEquals(AppsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new net.pelsania.kidsgames.managers.PreferenceManager(menu).getSelfAdCached());
	}

	@Test
	public void theThirdLaunchAsksForARatingUntilRated() {
		// The first two launches only raise the count; with the limit of three, the third launch
		// shows the dialog.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());

		MainMenuActivity third = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(rate);
		// Rate marks the app as rated, then starts the store intent for this package.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent store = shadowOf(third).getNextStartedActivity();
		assertEquals("market://details?id=net.pelsania.kidsgames", store.getDataString());

		// Clearing the recorded dialog lets the null check show that the fourth launch asked
		// nothing.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rateWithoutAStoreAppLeavesTheMenuAsItWas() {
		// checkActivities(true) makes starting an unresolved intent throw
		// ActivityNotFoundException, which AppRater catches; the dialog must still close.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (int launch = 1; launch <= 3; launch++)
			Robolectric.buildActivity(MainMenuActivity.class).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
