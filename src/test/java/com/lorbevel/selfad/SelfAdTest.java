/*
 * Runs the self-ad code against a local AdServer that serves the stub apps.json and pictures from
 * a temporary folder. Before each test the stubs are copied in, and the HTTP proxy system
 * properties point at the server, so the plain HTTP requests the code makes are answered by it.
 * The shared SelfAdManager singleton is set to app 8, the Android platform and English. Tests then
 * start the manager, wait for the server's banner request count to rise, and check the database
 * cache, the activities and views built on it, and the pressed drawing of the buttons.
 */
package com.lorbevel.selfad;

import static net.pelsania.kidsgames.Robo.context;
import static net.pelsania.kidsgames.Robo.field;
import static net.pelsania.kidsgames.Robo.idle;
import static net.pelsania.kidsgames.Robo.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbevel.selfad.activity.AppsActivity;
import com.lorbevel.selfad.activity.WebViewActivity;
import com.lorbevel.selfad.adapter.DetailsPageAdapter;
import com.lorbevel.selfad.database.BannerDatabase;
import com.lorbevel.selfad.managers.SelfAdManager;
import com.lorbevel.selfad.managers.elements.Advertisement;
import com.lorbevel.selfad.ui.AppDetailsPageView;
import com.lorbevel.selfad.ui.AppListView;
import com.lorbevel.selfad.ui.BannerView;
import com.lorbevel.selfad.ui.MyTextView;
import com.lorbevel.selfad.ui.SAutoBgButton;
import com.lorbevel.selfad.ui.SAutoBgButtonBackgroundDrawable;
import com.lorbevel.selfad.ui.SAutoBgImageButton;

import adserver.AdServer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.pelsania.kidsgames.R;
import net.pelsania.kidsgames.Robo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

public class SelfAdTest extends Robo {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private AdServer server;
	private SelfAdManager manager;

	@Before
	public void startServer() throws Exception {
		// Copying into a fresh temporary folder lets a test delete or change the served files
		// without touching the stubs.
		File pictures = data.newFolder("pictures");
		for (File f : new File("stubs/adserver/pictures").listFiles())
			Files.copy(f.toPath(), new File(pictures, f.getName()).toPath());
		Files.copy(new File("stubs/adserver/apps.json").toPath(), new File(data.getRoot(), "apps.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The port is read back with getPort for the proxy setting rather than fixed, so the proxy
		// always points at this server.
		server = new AdServer(0, data.getRoot());
		// The standard http.proxyHost and http.proxyPort properties send HttpURLConnection HTTP
		// requests through the local server; stopServer clears them again.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
		manager = SelfAdManager.getInstance();
		manager.setCurrentAppId("8");
		manager.setPlatformId(Constants.Platforms.ANDROID);
		manager.setLanguageId(Constants.BannerLanguages.ENGLISH);
	}

	@After
	public void stopServer() {
		// The manager is a singleton, so it is closed after each test, before the server goes
		// away.
		manager.close(context());
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void startAndWait() throws InterruptedException {
		// Taking the count before start makes the wait end on this start's request, not an earlier
		// one.
		int before = server.getBannerRequests();
		manager.start(context());
		waitFor(() -> server.getBannerRequests() > before);
	}

	private List<String> cachedNames() {
		List<String> names = new ArrayList<>();
		for (Advertisement ad : BannerDatabase.getInstance(context()).getBanners(context()))
			names.add(ad.getName());
		return names;
	}

	/** Every answer getAdvertisements gives, once it has given count of them. */
	private List<List<Advertisement>> advertisements(int count) throws InterruptedException {
		// A synchronized list, because answers may be added from a thread other than the one
		// polling its size.
		List<List<Advertisement>> answers = Collections.synchronizedList(new ArrayList<>());
		// answers::add keeps every answer, so a test can see an empty-cache answer followed by the
		// downloaded one.
		manager.getAdvertisements(context(), answers::add);
		waitFor(() -> answers.size() >= count);
		return answers;
	}

	private static void waitForView(View view) throws InterruptedException {
		waitFor(() -> {
			// Each poll idles first, so posted UI work can run before the check.
			idle(16);
			// Ready means visible and, for a group, holding at least one child.
			return view.getVisibility() == View.VISIBLE && (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() > 0);
		});
	}

	@Test
	public void startStoresTheServersAppsAndASecondStartWithTheSameVersionKeepsThem() throws Exception {
		manager.start(context());
		// The language turning to en is waited for before reading; version 3 and the two app
		// names, in that order, come from the stub apps.json.
		waitFor(() -> "en".equals(manager.getActualLanguage(context())));
		assertEquals("3", manager.getVersion(context()));
		assertEquals(List.of("Drum Kit", "Coloring Book"), cachedNames());
		// Each cached ad must have a non-empty icon file saved from the served pictures.
		for (Advertisement ad : BannerDatabase.getInstance(context()).getBanners(context()))
			assertTrue(ad.getIconFile().length() > 0);

		// A second start with the same version still asks the server but must leave the cache and
		// version unchanged.
		startAndWait();
		assertEquals(2, advertisements(1).get(0).size());
		assertEquals(List.of("Drum Kit", "Coloring Book"), cachedNames());
		assertEquals("3", manager.getVersion(context()));
	}

	@Test
	public void aFailedDownloadLeavesTheCacheAndVersionAsTheyWere() throws Exception {
		startAndWait();
		waitFor(() -> "en".equals(manager.getActualLanguage(context())));
		// Deleting apps.json and switching to Hungarian makes the next download fail; the English
		// cache, version 3 and language en are expected to survive it.
		new File(data.getRoot(), "apps.json").delete();
		manager.setLanguageId(Constants.BannerLanguages.HUNGARIAN);

		startAndWait();
		assertEquals(2, advertisements(1).get(0).size());
		assertEquals("3", manager.getVersion(context()));
		assertEquals("en", manager.getActualLanguage(context()));
	}

	@Test
	public void getAdvertisementsAsksTheServerOnlyWhenTheCacheIsEmpty() throws Exception {
		// The listener unregisters itself on its first call, so it receives only one answer.
		manager.registerOnAdvertisementsReceivedListener(new SelfAdManager.OnAdvertisementsReceived() {
			@Override
			public void onAdvertisementReceived(List<Advertisement> advertisements) {
				manager.unRegisterOnAdvertisementsReceivedListener(this);
			}
		});
		// Worked case: the empty cache gives a null first answer, the download gives the second,
		// whose first ad is the first stub app, after exactly one banner request.
		List<List<Advertisement>> first = advertisements(2);
		assertNull(first.get(0));
		assertEquals("Drum Kit", first.get(1).get(0).getName());
		assertEquals(1, server.getBannerRequests());

		// The cache now holds two ads, so this answer comes without a second request.
		List<List<Advertisement>> cached = advertisements(1);
		assertEquals(2, cached.get(0).size());
		assertEquals(1, server.getBannerRequests());
	}

	@Test
	public void theCacheKeepsEachBannersOwnScreenshots() {
		BannerDatabase db = BannerDatabase.getInstance(context());
		File screen = new File(context().getFilesDir(), "bannerImages/screen.png");
		// Both writes use id 1; after the second, which has no screenshots, the first one's file
		// must not remain.
		db.replaceWithNew(context(), List.of(new Advertisement("1", "Drum Kit", "", "", "", screen, new File[] { screen })));
		assertEquals(screen, db.getBanners(context()).get(0).getAppScreenShotFiles()[0]);

		db.replaceWithNew(context(), List.of(new Advertisement("1", "Drum Kit", "", "", "", screen, new File[0])));
		assertEquals(0, db.getBanners(context()).get(0).getAppScreenShotFiles().length);
	}

	private static AppsActivity appsListed() throws InterruptedException {
		AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
		AppListView list = apps.findViewById(R.id.appListView);
		waitFor(() -> {
			idle(16);
			return list.getAdapter() != null;
		});
		return apps;
	}

	@Test
	public void appsActivityListsTheAppsAndAClickOpensTheMarket() throws Exception {
		startAndWait();
		AppsActivity apps = appsListed();
		AppListView list = apps.findViewById(R.id.appListView);
		assertFalse(((ProgressDialog) field(apps, "progress")).isShowing());
		// Three rows: row 0 is the header holding the button, rows 1 and 2 are the two apps, so
		// position 2 is the second stub app.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Coloring Book", ((TextView) row.findViewById(R.id.appName)).getText().toString());
		assertEquals("Color the animals", ((TextView) row.findViewById(R.id.appDescription)).getText().toString());
		// Rendering a row loads its custom font into the shared static cache under its asset path.
		assertTrue(MyTextView.fontCache.containsKey("fonts/SRF2.ttf"));

		// Clicking an app row must start a view intent for the store page of that app's package
		// from the stub data.
		list.performItemClick(row, 2, 0);
		Intent market = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=example.coloring", market.getDataString());
	}

	@Test
	public void theFacebookButtonOpensTheWebPage() throws Exception {
		AppsActivity apps = appsListed();
		AppListView list = apps.findViewById(R.id.appListView);
		findButton(list.getAdapter().getView(0, null, list)).performClick();
		Intent page = shadowOf(apps).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// Building a WebViewActivity from the started intent checks that its url extra reaches
		// loadUrl.
		WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webView);
		assertEquals(Constants.FACEBOOK_PELSANIA, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Returns the first direct child that is an SAutoBgButton, or fails with an AssertionError
	 * when there is none.
	 */
	private static SAutoBgButton findButton(View header) {
		ViewGroup group = (ViewGroup) header;
		for (int i = 0; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof SAutoBgButton)
				return (SAutoBgButton) group.getChildAt(i);
		throw new AssertionError("no button");
	}

	@Test
	public void aBannerShowsOneOfTheApps() throws Exception {
		startAndWait();
		BannerView banner = new BannerView(context(), Robolectric.buildAttributeSet().build());
		// A new banner starts hidden and shows once it has an app; which app it picks is not
		// fixed, so either stub name is accepted.
		assertEquals(View.GONE, banner.getVisibility());
		waitForView(banner);
		String name = ((TextView) banner.findViewById(R.id.appName)).getText().toString();
		assertTrue(List.of("Drum Kit", "Coloring Book").contains(name));
		assertEquals(name, banner.getActiveBanner().getName());
	}

	@Test
	public void theDetailsPagerPagesThroughTheServersApps() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AppDetailsPageView pager = new AppDetailsPageView(host, Robolectric.buildAttributeSet().build());
		waitFor(() -> {
			idle(16);
			return pager.getAdapter() != null;
		});
		DetailsPageAdapter adapter = (DetailsPageAdapter) pager.getAdapter();
		assertEquals(2, adapter.getCount());
		String[] names = { "Drum Kit", "Coloring Book" };
		String[] links = { "market://details?id=example.drumkit", "market://details?id=example.coloring" };
		for (int i = 0; i < 2; i++) {
			View page = (View) adapter.instantiateItem(pager, i);
			assertEquals(names[i], ((TextView) page.findViewById(R.id.appName)).getText().toString());
			page.findViewById(R.id.appButton).performClick();
			assertEquals(links[i], shadowOf(host).getNextStartedActivity().getDataString());
		}
		// With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
		// no activity resolves, so this click checks that the button survives a missing store app
		// and starts nothing.
		shadowOf(host.getApplication()).checkActivities(true);
		((View) adapter.instantiateItem(pager, 0)).findViewById(R.id.appButton).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
		assertTrue(((TextView) ((View) adapter.instantiateItem(pager, 0)).findViewById(R.id.appDescription)).getText().toString().startsWith("A drum kit"));
	}

	/**
	 * Native graphics mode makes Robolectric really draw into the bitmap, so pixel values can be
	 * compared.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePressedHighlightChangesTheButtonsDrawing() {
		View header = LayoutInflater.from(Robolectric.buildActivity(AppsActivity.class).get()).inflate(R.layout.applistview_header, null);
		SAutoBgButton button = findButton(header);
		assertTrue(button.getBackground() instanceof SAutoBgButtonBackgroundDrawable);
		// Bounds are set by hand because the view is never laid out.
		button.getBackground().setBounds(0, 0, 64, 64);
		// Pressing sets the multiply tint in onStateChange, so the centre pixel must differ.
		assertNotEquals(draw(button), pressed(button));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aButtonWithoutPressedHighlightInflatesAndStaysUndarkened() throws Exception {
		// With highlightPressed false, the pressed drawing must match the unpressed one.
		SAutoBgButton button = new SAutoBgButton(context(), Robolectric.buildAttributeSet()
				.addAttribute(R.attr.highlightPressed, "false").addAttribute(android.R.attr.background, "@drawable/facebook").build());
		// The button is built by its constructor, not inflated, so onFinishInflate is called
		// through reflection to run its setup.
		finishInflate(button);
		button.getBackground().setBounds(0, 0, 64, 64);
		assertEquals(draw(button), pressed(button));
	}

	@Test
	public void anImageButtonWrapsABackgroundSetAfterItsImage() throws Exception {
		SAutoBgImageButton button = new SAutoBgImageButton(context(), Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "@drawable/facebook").build());
		finishInflate(button);
		// The background is replaced after the image is set and must still end up wrapped.
		button.setImageResource(R.drawable.facebook);
		button.setBackground(context().getDrawable(R.drawable.facebook));
		assertTrue(button.getBackground() instanceof SAutoBgButtonBackgroundDrawable);
	}

	private static void finishInflate(View button) throws Exception {
		Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
		finishInflate.setAccessible(true);
		finishInflate.invoke(button);
	}

	private static int draw(View button) {
		// Worked case: a 64 by 64 ARGB bitmap read at (32, 32), the centre of the bounds the tests
		// set.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		button.getBackground().draw(new Canvas(bitmap));
		return bitmap.getPixel(32, 32);
	}

	private static int pressed(View button) {
		// setPressed refreshes the drawable state, which reaches onStateChange before the drawing.
		button.setPressed(true);
		return draw(button);
	}
}
