/*
 * Each test gets a fresh CoronaActivity whose script appends every dispatched event's message to a
 * Lua array named events. The test then drives the plug-in from Lua, or in the last test through
 * KGooglePlayUtils, and checks the messages, views, started intents, logs and toasts that result.
 * Sign-in and billing keep static state: nobody is signed in and purchases are cancelled until a
 * test calls their setters, and exit puts both back.
 */
package plugin.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ironsource.mediationsdk.IronSource;
import com.naef.jnlua.LuaState;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The plug-in as a Corona app uses it: main.lua requires it, gives init a listener and calls initHeyzap. */
@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * Request code expected on the sign-in screen that the plug-in starts.
	 */
	private static final int RC_SIGN_IN = 9001;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ActivityController<CoronaActivity> app;
	private CoronaActivity activity;
	/**
	 * Taken from the activity's private runtime field by reflection, so tests run Lua in the same
	 * globals that main.lua set up.
	 */
	private LuaState L;

	@Before
	public void start() throws IOException {
		File main = folder.newFile("main.lua");
		// Each event.message goes at #events + 1, so index 1 holds the oldest message.
		Files.writeString(main.toPath(), "events = {}\nlibrary = require 'plugin.library'\n"
				+ "library.init(function(event) events[#events + 1] = event.message end)\n"
				+ "library.initHeyzap('pub')\n");
		// onCreate runs the script inside setup(), so the plug-in is required and initialised
		// before any test body starts.
		app = Robolectric.buildActivity(CoronaActivity.class, new Intent().putExtra("script", main.getPath())).setup();
		activity = app.get();
		L = ((CoronaRuntime) ReflectionHelpers.getField(activity, "runtime")).getLuaState();
	}

	@After
	public void exit() {
		// One test destroys the activity itself; this check keeps it from being destroyed twice.
		if (!activity.isDestroyed()) {
			app.destroy();
		}
		// Both switches are static and outlive the test, so without this reset the next test would
		// start signed in or able to buy.
		GoogleSignIn.setLastSignedInAccount(null);
		GoogleBillingUtil.setPurchasesGoThrough(false);
	}

	/** Runs Lua code, then the main loop, and gives the code's first result. */
	private LuaValue lua(String code) {
		// call gives only the chunk's first result, or nil when it returns none, and a Lua error
		// comes out as a LuaError.
		LuaValue result = L.globals.load(code).call();
		// Runs what the call posted to the main thread, such as dispatched events, before the
		// caller looks at the results.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private List<String> events() {
		List<String> messages = new ArrayList<>();
		LuaTable events = L.globals.get("events").checktable();
		// The array is read anew on each call, so messages added since the last read show up.
		for (int i = 1; i <= events.length(); i++) {
			messages.add(events.get(i).tojstring());
		}
		return messages;
	}

	private List<String> eventsAfter(String code) {
		// With 2 messages before and 4 after, subList(2, 4) gives the third and fourth.
		int before = events().size();
		lua(code);
		return events().subList(before, events().size());
	}

	private View view(String id) {
		// A view that is not in the hierarchy gives null, which the page tests use to see whether
		// the page is shown.
		return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
	}

	private boolean logged(String tag, String start) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
	}

	@Test
	public void initKeepsTheLastListenerGiven() {
		// A string is not a listener, so the function set just before must stay and receive
		// initUMeng's last event.
		lua("library.init(function(event) last = event.message end) library.init('no listener') library.initUMeng('k', 'c')");
		assertEquals("UMeng inited", L.globals.get("last").tojstring());
	}

	@Test
	public void showLoadsTheWordAndSaysHelloLater() throws InterruptedException {
		lua("library.show('word')");
		WebView webView = (WebView) activity.getOverlayView().getChildAt(0);
		assertEquals("http://dictionary.reference.com/browse/word", webView.getUrl());
		// Waits up to 70 rounds of 100 ms, about 7 s of wall time, and stops as soon as Hello! has
		// arrived.
		for (int i = 0; i < 70 && !events().contains("Hello!"); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(events().contains("Hello!"));
	}

	@Test
	public void initHeyzapSetsUpAdsAndSignIn() {
		// Both messages come from the script's initHeyzap('pub'), which also started the sign-in
		// screen because nobody was signed in.
		assertEquals(Arrays.asList("init yomob pub", "activity got"), events());
		assertTrue(lua("return library.videoReady()").toboolean());
		assertEquals(RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void initUMengEchoesKeyAndChannel() {
		assertEquals(Arrays.asList("init umengkey channel ch", "UMeng inited"), eventsAfter("library.initUMeng('key', 'ch')"));
	}

	@Test
	public void umengEventIsATalkingDataMission() {
		// The word after means the mission had begun; a mission that was never begun logs (never
		// begun) instead.
		assertEquals(Arrays.asList("umeng on eventlevel"), eventsAfter("library.UMengOnEvent('level')"));
		assertTrue(logged("TDGAMission", "completed level after"));
	}

	@Test
	public void resumeAndPauseTellIronSource() {
		assertEquals(Arrays.asList("umeng on resume", "OnResume", "umeng on pause", "OnPause"),
				eventsAfter("library.UMengOnResume() library.UMengOnPause()"));
		assertTrue(logged("IronSource", "onResume"));
		assertTrue(logged("IronSource", "onPause"));
	}

	@Test
	public void volumeMovesOneStepEachWay() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 leaves a step both ways: up gives 6, and two downs then give 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		lua("library.upVolume()");
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		lua("library.downVolume() library.downVolume()");
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void showVideoReportsTheScene() {
		assertEquals(Arrays.asList("Show Video SceneID 3"), eventsAfter("library.heyzapShowVideo(3)"));
	}

	@Test
	public void rewardedVideoIsShownAndRewarded() {
		// IronSource calls the listener's callbacks within showRewardedVideo, so the whole show
		// ends before lua returns.
		assertEquals(Arrays.asList("Show Incentivized SceneID s", "HZCompleted"),
				eventsAfter("library.heyzapShowIncentivized('s')"));
	}

	@Test
	public void withoutRewardedVideoAToastSaysSo() {
		// Initialising again with no ad units turns rewarded video off.
		IronSource.init(activity, "key");
		assertFalse(lua("return library.videoReady()").toboolean());
		assertEquals(Arrays.asList("Show Incentivized SceneID s"), eventsAfter("library.heyzapShowIncentivized('s')"));
		assertEquals("Now,No Short Vedio!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseIsReportedOnlyWhenPaid() {
		// A known but unpaid product fails with code 1 and an unregistered one fails with 4, and
		// neither dispatches an event; once purchases go through, the product id is the event.
		assertEquals(Arrays.asList(), eventsAfter("library.heyzapShowInterstitial('mh_60_gems')"));
		assertTrue(logged("GoogleUtils", "操作失败:tag=PURCHASE,responseCode=1"));
		assertEquals(Arrays.asList(), eventsAfter("library.heyzapShowInterstitial('unknown')"));
		assertTrue(logged("GoogleUtils", "操作失败:tag=PURCHASE,responseCode=4"));
		GoogleBillingUtil.setPurchasesGoThrough(true);
		assertEquals(Arrays.asList("mh_60_gems"), eventsAfter("library.heyzapShowInterstitial('mh_60_gems')"));
	}

	@Test
	public void leaderboardOpensOnlyWhenSignedIn() {
		// Drains the sign-in request that initHeyzap started, so the next request seen comes from
		// showHeyzapDebugView.
		shadowOf(activity).getNextStartedActivityForResult();
		lua("library.showHeyzapDebugView('board')");
		assertEquals(RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		// Once signed in, the same call starts the leaderboard screen with code 9004 and the board
		// id as an extra.
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount());
		lua("library.showHeyzapDebugView('board')");
		IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9004, leaderboard.requestCode);
		assertEquals("board", leaderboard.intent.getStringExtra("leaderboardId"));
	}

	@Test
	public void getIdIsTheAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		assertEquals("device-1", lua("return library.getId()").tojstring());
	}

	@Test
	public void getPriceIsFixed() {
		assertEquals("$4.00", lua("return library.getPrice('mh_60_gems')").tojstring());
	}

	@Test
	public void crossPageShowsUntilItsDownloadButtonIsClicked() {
		// Cancel hides the page but lets it show again; after a download click opens the store
		// page, the page no longer shows once it is closed.
		lua("library.showPageUI()");
		view("cancel_button").performClick();
		assertNull(view("download_button"));
		lua("library.showPageUI()");
		view("download_button").performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.crossgame", store.getDataString());
		view("cancel_button").performClick();
		lua("library.showPageUI()");
		assertNull(view("download_button"));
	}

	@Test
	public void exitFreesTheListenerAndTearsDownThePage() {
		lua("library.showPageUI()");
		assertNotNull(view("download_button"));
		app.destroy();
		// With the activity gone, a message sent from Java must not reach Lua, and the page must
		// be gone.
		LuaLoader.dispatchEvent("late");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(events().contains("late"));
		assertNull(view("download_button"));
	}

	@Test
	public void javaLeaderboardCallsNeedASignedInPlayer() {
		KGooglePlayUtils games = KGooglePlayUtils.Companion.getInstance();
		shadowOf(activity).getNextStartedActivityForResult();
		games.uploadScore("board", 42, activity);
		assertEquals(RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount());
		games.loginGameCenter(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// Once signed in, the upload of 1000 is kept, and getScoreData loads it back for getScore.
		games.uploadScore("board", 1000, activity);
		games.getScoreData("board", activity);
		assertEquals(1000, games.getScore());
		games.showLeaderboard("board", activity);
		assertEquals(9004, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
