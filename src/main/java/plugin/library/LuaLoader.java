package plugin.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.tendcloud.tenddata.TDGAMission;

// This is the Lua library for Lua/Java bridge. The plugin is considered as
// Lua library, and is known to the Lua side by this name
// (e.g. "plugin.library").
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

	/**
	 * Set only by initHeyzap, so SetClick and showPageUI need initHeyzap to have run first.
	 */
	static SharedPreferences preferences;

	private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

	private static final String TAG = "Steve";
	// This corresponds to the event name, e.g. [Lua] event.name
	private static final String EVENT_NAME = "pluginlibraryevent";
	/**
	 * Set by setVolume, which invoke calls when the library is loaded.
	 */
	private static AudioManager mAudioManager;
	// Registry reference to the Lua listener passed to init().
	private static int fListener;

	// Marks the cross-promotion button as clicked so the page is no longer shown.
	public static void SetClick(){
		// commit writes synchronously, so the flag is stored before this returns.
		SharedPreferences.Editor et = preferences.edit();
		et.putInt("clickedButton", 1);
		et.commit();
	}

	/**
	 * Lua calls this constructor when the library is loaded (e.g. require("plugin.library")).
	 */
	public LuaLoader() {
		// Static fields outlive this instance, so loading the library again clears any listener
		// from an earlier load.
		fListener = CoronaLua.REFNIL;

		// Set up this plugin to listen for Corona runtime events.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * This is the Lua-facing overload that the wrapper calls. It returns no values to Lua.
	 */
	public static int downVolume(LuaState L) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER,
				AudioManager.FLAG_SHOW_UI);
		return 0;
	}

	public static void downVolume() {
	}

	public static void upVolume() {
	}

	public static int upVolume(LuaState L) {

		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE,
				AudioManager.FLAG_SHOW_UI);
		return 0;
	}

	/**
	 * Sends an EVENT_NAME event with a "message" field to the listener stored by init.
	 */
	public static void dispatchEvent(final String message) {
		// Get the activity via the Corona SDK API.
		CoronaActivity corona = CoronaEnvironment.getCoronaActivity();

		// Send a Lua event to Corona.
		// Keep in mind that CoronaRuntimeTaskDispatcher allows us to dispatch
		// events to Corona from any thread.
		corona.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
			// Since this code will execute via the Corona thread,
			// it is now safe to interact with the Lua state.
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				LuaState L = runtime.getLuaState();
				CoronaLua.newEvent(L, EVENT_NAME);
				L.pushString(message);
				L.setField(-2, "message");
				// Exceptions thrown while dispatching are discarded.
				try {
					CoronaLua.dispatchEvent(L, fListener, 0);
				} catch (Exception ignored) {
				}
			}
		});
	}

	public void setVolume() {
		mAudioManager = (AudioManager) CoronaEnvironment.getCoronaActivity().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Called when this library is included with the Corona application
	 * (e.g. via a require("plugin.library") call). Registers the library's functions.
	 */
	@Override
	public int invoke(LuaState L) {
		// Each function's Lua name comes from its wrapper's getName(), so renaming one breaks
		// existing Lua calls.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new InitWrapper(),
				new ShowWrapper(),
				new InitHeyzapWrapper(),
				new InitUMengWrapper(),
				new showHeyzapDebugViewWrapper(),
				new heyzapShowInterstitialWrapper(),
				new upVolumeWrapper(),
				new downVolumeWrapper(),
				new heyzapShowVideoWrapper(),
				new heyzapShowIncentivizedWrapper(),
				new UMengOnEventWrapper(),
				new UMengOnResumeWrapper(),
				new UMengOnPauseWrapper(),
				new VideoReadyWrapper(),
				new GetIdWrapper(),
				new GetPriceWrapper(),
				new ShowPageUIWrapper()
		};
		// Arg 1 is the module name passed to require. Returning 1 leaves the registered library
		// table as the result.
		String libName = L.toString( 1 );
		L.register(libName, luaFunctions);
		setVolume();
		return 1;
	}

	// This method executes the plugin.library.init() Lua function
	public int init(LuaState L) {
		// Anything other than a listener for EVENT_NAME leaves the current reference unchanged.
		if (CoronaLua.isListener(L, 1, EVENT_NAME)) {
			CoronaLua.deleteRef(L, fListener);
			fListener = CoronaLua.newRef(L, 1);
		}
		return 0;
	}

	// This method executes the plugin.library.show() Lua function
	public int show(LuaState L) {
		// Fetch the Corona activity.
		CoronaActivity corona = CoronaEnvironment.getCoronaActivity();
		if (corona == null) {
			return 0;
		}

		// Fetch the search string from the first Lua parameter that was passed in.
		// If a string was not provided, then set a default string for search.
		String searchString = L.toString(1);
		if (searchString == null) {
			searchString = "corona";
		}

		// The URL for the web view.
		final String url = "http://dictionary.reference.com/browse/" + searchString;

		// Create the web view.
		corona.runOnUiThread(new Runnable() {
			public void run() {
				// Get the Corona activity.
				final CoronaActivity corona = CoronaEnvironment.getCoronaActivity();
				if (corona == null) {
					return;
				}

				WebView webView = new WebView(corona);

				// Let the web view load every requested URL itself.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}
				});

				// Display the web view over top of the current Corona activity/view.
				corona.getOverlayView().addView(webView);

				// Open the URL.
				webView.loadUrl(url);
			}
		});

		// Create an asynchronous task which sends some text back to the Lua thread
		// after 5 seconds have passed.
		// NOTE: New threads cannot interact with the Lua thread directly; they
		//       dispatch an event through CoronaRuntimeTaskDispatcher instead.
		Thread textThread = new Thread() {
			// This runs off the Lua thread, so it goes through dispatchEvent. An interruption only
			// ends the wait early.
			public void run() {
				// Wait 5 seconds before continuing.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ex) {
				}

				// Dispatch some text over to the Lua listener as an event.
				dispatchEvent("Hello!");
			}
		};

		// Start the above thread.
		textThread.start();
		return 0;
	}

	public void sendMessege(final String message) {
		dispatchEvent(message);
	}

	public int heyzapShowIncentivized(LuaState L){
		// The scene id is only reported to Lua, and the placement shown is always
		// "DefaultRewardedVideo". The reward arrives later as the "HZCompleted" event from the
		// listener set in initHeyzap.
		String SceneID = L.toString(1);
		dispatchEvent("Show Incentivized SceneID " + SceneID);
		if (CoronaEnvironment.getCoronaActivity() != null) {
			Log.d("sam:","showVedioAd");
			// Showing the ad runs on the UI thread.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// there are ads available
					if (IronSource.isRewardedVideoAvailable()) {
						IronSource.showRewardedVideo("DefaultRewardedVideo");
					} else {
						// no ad available: notify the user
						Toast.makeText(CoronaEnvironment.getCoronaActivity(),"Now,No Short Vedio!",Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		return 0;
	}

	public int heyzapShowVideo(LuaState L){
		// Only reports the scene id to Lua. A non-numeric id is ignored.
		String SceneID = L.toString(1);
		dispatchEvent("Show Video SceneID " + SceneID);

		try{
			Long.parseLong(SceneID);
		}catch(NumberFormatException ex){}

		return 0;
	}

	// Starts a Google Play purchase of the given product when Play services are available.
	public int heyzapShowInterstitial(LuaState L){
		String productId = L.toString(1);
		Log.v("steve：id",productId);




		int res = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(CoronaEnvironment.getCoronaActivity()); //判断是否可用


		Log.v(TAG,"返回結果"+res);


		// Any result other than SUCCESS returns without starting the purchase or notifying Lua.
		if(res == ConnectionResult.SUCCESS){
			// NewGooglePayUtils is given the activity in initHeyzap, so that call comes first.
			NewGooglePayUtils.Companion.getInstance().onPay(productId);
		}else{
			return 0;
		}

		return 0;
	}

	public int showPageUI(LuaState L) {
		// The cross page is shown only while "clickedButton" is 0. Once SetClick stores 1, it is
		// not shown again.
		int clickedButton = preferences.getInt("clickedButton", 0);

		if( clickedButton == 0 ){
			//can show;
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					KCrossPageUtils.Companion.getInstance().showCrossPage();
				}
			});
			return 0;
		}else{
			return 0;
		}
	}

	// Shows the Google Play leaderboard with the given id.
	public int showHeyzapDebugView(LuaState L){
		String leaderboardId = L.toString(1);
		KGooglePlayUtils.Companion.getInstance().showLeaderboard(leaderboardId,CoronaEnvironment.getCoronaActivity());



		return 0;
	}

	/**
	 * Order matters here. The rewarded video listener is registered after init, and preferences is
	 * assigned last, so SetClick and showPageUI need this to have returned.
	 */
	public int initHeyzap(LuaState L){
		KCrossPageUtils.Companion.getInstance().config(CoronaEnvironment.getCoronaActivity());
		NewGooglePayUtils.Companion.getInstance().init(CoronaEnvironment.getCoronaActivity());
		KGooglePlayUtils.Companion.getInstance().loginGameCenter(CoronaEnvironment.getCoronaActivity());
		String publisherID = L.toString(1);

		dispatchEvent("init yomob " + publisherID);

		dispatchEvent("activity got");
		// Initialises all four ad units with one call.
		IronSource.init(CoronaEnvironment.getCoronaActivity(), "YOUR_IRONSOURCE_APP_KEY",IronSource.AD_UNIT.OFFERWALL,IronSource.AD_UNIT.INTERSTITIAL,
				IronSource.AD_UNIT.REWARDED_VIDEO,IronSource.AD_UNIT.BANNER);
		IntegrationHelper.validateIntegration(CoronaEnvironment.getCoronaActivity());
		IronSource.setRewardedVideoListener(new RewardedVideoListener() {

			/**
			 * Invoked when the video ad finishes playing.
			 */
			@Override
			public void onRewardedVideoAdEnded() {

			}

			/**
			 * Invoked when the video ad starts playing.
			 */
			@Override
			public void onRewardedVideoAdStarted() {

			}

			/**
			 * Invoked when the RewardedVideo ad view has opened.
			 */
			@Override
			public void onRewardedVideoAdOpened() {
				Log.i("Steve", "onRewardedVideoAdOpened");
			}
			/**
			 * Invoked when the RewardedVideo ad view is about to be closed.
			 */
			@Override
			public void onRewardedVideoAdClosed() {
				Log.i("Steve", "onRewardedVideoAdClosed");
			}

			/**
			 * Invoked when there is a change in the ad availability status.
			 */
			@Override
			public void onRewardedVideoAvailabilityChanged(boolean available) {
				Log.i("Steve", "onRewardedVideoAvailabilityChanged");
			}

			/**
			 * Invoked when the user completed the video and should be rewarded.
			 */
			@Override
			public void onRewardedVideoAdRewarded(Placement placement) {
				Log.i("Steve", "onRewardedVideoAdRewarded");
				// This is the only callback that notifies Lua; the others only log.
				dispatchEvent("HZCompleted");
			}

			/**
			 * Invoked when a call to show a rewarded video has failed.
			 */
			@Override
			public void onRewardedVideoAdShowFailed(IronSourceError error) {
				Log.i("Steve", "onRewardedVideoAdShowFailed");

			}

			/**
			 * Invoked when the end user clicked on the RewardedVideo ad.
			 */
			@Override
			public void onRewardedVideoAdClicked(Placement placement) {


			}
		});

		preferences = CoronaEnvironment.getCoronaActivity().getPreferences(Context.MODE_PRIVATE);
		return 0;
	}

	public int initUMeng(LuaState state) {
		// Arg 1 is the key and arg 2 the channel. Both are only echoed to Lua.
		String channelID = state.toString(2);
		String publisherKey = state.toString(1);
		dispatchEvent("init umeng" + publisherKey + " channel " + channelID);
		if (CoronaEnvironment.getCoronaActivity() != null) {
			dispatchEvent("UMeng inited");
		}
		return  0;
	}

	/**
	 * Pushes one boolean, true when a rewarded video can be shown now.
	 */
	public int videoReady(LuaState L) {
		L.toString(1);
		if(IronSource.isRewardedVideoAvailable()){
			Log.d("steve","有缓存");
			L.pushBoolean(true);
		} else {
			Log.d("steve","无缓存");
			L.pushBoolean(false);
		}
		return 1;
	}

	public int UMengOnEvent(LuaState state) {
		String event = state.toString(1);
		if (CoronaEnvironment.getCoronaActivity() != null) {
			// Begin and completion are sent together, so each event is recorded as a mission
			// finished at once.
			TDGAMission.onBegin(event);
			TDGAMission.onCompleted(event);
			dispatchEvent("umeng on event" + event);
		}
		return  0;
	}

	/**
	 * The runtime listener methods below do nothing, so Lua has to call this on every resume, and
	 * UMengOnPause on every pause, for IronSource to follow the app state.
	 */
	public int UMengOnResume(LuaState state) {
		if (CoronaEnvironment.getCoronaActivity() != null) {
			CoronaActivity act = CoronaEnvironment.getCoronaActivity();
			dispatchEvent("umeng on resume");
			dispatchEvent("OnResume");
			IronSource.onResume(act);
		}
		return  0;
	}

	public int getId(LuaState L) {
		// On Android 8 and later, ANDROID_ID differs per app signing key and user.
		String android_id = Settings.Secure.getString(CoronaEnvironment.getCoronaActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		L.pushString(android_id);
		return 1;
	}

	/**
	 * Always pushes "$4.00", whatever product id is passed.
	 */
	public int getPrice(LuaState L) {
		Log.d("steve",L.toString(1));
		L.pushString("$4.00");
		return 1;
	}

	public int UMengOnPause(LuaState state) {
		if (CoronaEnvironment.getCoronaActivity() != null) {
			CoronaActivity act = CoronaEnvironment.getCoronaActivity();
			dispatchEvent("umeng on pause");
			dispatchEvent("OnPause");
			IronSource.onPause(act);
		}
		return  0;
	}


	/**
	 * getName() gives the function's name in the Lua library table.
	 */
	private class InitWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
	}

	private class InitHeyzapWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "initHeyzap";
		}

		@Override
		public int invoke(LuaState L) {
			return initHeyzap(L);
		}
	}

	private class InitUMengWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "initUMeng";
		}

		@Override
		public int invoke(LuaState L) {
			return initUMeng(L);
		}
	}

	private class UMengOnEventWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "UMengOnEvent";
		}

		@Override
		public int invoke(LuaState L) {
			return UMengOnEvent(L);
		}
	}

	private class UMengOnPauseWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "UMengOnPause";
		}

		@Override
		public int invoke(LuaState L) {
			return UMengOnPause(L);
		}
	}

	private class UMengOnResumeWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "UMengOnResume";
		}

		@Override
		public int invoke(LuaState L) {
			return UMengOnResume(L);
		}
	}

	private class heyzapShowVideoWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "heyzapShowVideo";
		}

		@Override
		public int invoke(LuaState L) {
			return heyzapShowVideo(L);
		}
	}

	private class heyzapShowIncentivizedWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "heyzapShowIncentivized";
		}

		@Override
		public int invoke(LuaState L) {
			return heyzapShowIncentivized(L);
		}
	}

	private class showHeyzapDebugViewWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "showHeyzapDebugView";
		}

		@Override
		public int invoke(LuaState L) {
			return showHeyzapDebugView(L);
		}
	}

	private class VideoReadyWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "videoReady";
		}

		@Override
		public int invoke(LuaState L) {
			return videoReady(L);
		}
	}

	private class ShowWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState L) {
			return show(L);
		}
	}

	private class ShowPageUIWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "showPageUI";
		}

		@Override
		public int invoke(LuaState L) {
			return showPageUI(L);
		}
	}

	private class heyzapShowInterstitialWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "heyzapShowInterstitial";
		}

		@Override
		public int invoke(LuaState L) {
			return heyzapShowInterstitial(L);
		}
	}


	private class upVolumeWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "upVolume";
		}

		@Override
		public int invoke(LuaState L) {
			return upVolume(L);
		}
	}

	private class downVolumeWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "downVolume";
		}

		@Override
		public int invoke(LuaState L) {
			return downVolume(L);
		}
	}

	private class GetIdWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getId";
		}

		@Override
		public int invoke(LuaState L) {
			return getId(L);
		}
	}

	private class GetPriceWrapper implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getPrice";
		}

		@Override
		public int invoke(LuaState L) {
			return getPrice(L);
		}
	}

	// Corona runtime has been initialized
	public void onLoaded(CoronaRuntime runtime) {
		// Nothing to do here for this plugin
	}

	// Corona runtime has been started
	public void onStarted(CoronaRuntime runtime) {
	}

	// Corona runtime has been suspended
	public void onSuspended(CoronaRuntime runtime) {
	}

	// Corona runtime has been resumed
	public void onResumed(CoronaRuntime runtime) {
	}

	// Corona runtime has been terminated
	public void onExiting(CoronaRuntime runtime) {
		// Remove the Lua listener reference
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		// Reset after deleting so later dispatchEvent calls do not use the freed reference.
		fListener = CoronaLua.REFNIL;
		// The helpers set up in initHeyzap are torn down here.
		NewGooglePayUtils.Companion.getInstance().onDestroy();
		KCrossPageUtils.Companion.getInstance().onDestroy();

	}
}
