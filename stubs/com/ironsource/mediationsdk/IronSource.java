// Stand-in for the IronSource ad SDK (an ad service, not rebuilt): once rewarded video is initialised a video
// is available, and showing it plays the listener's callbacks in order.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
	public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

	private static final String TAG = "IronSource";
	private static boolean rewardedVideoAvailable;
	private static RewardedVideoListener rewardedVideoListener;

	public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
		// Rewarded video is ready only when REWARDED_VIDEO is listed; IronSource initialises every
		// unit when none is given, but here none is ready.
		rewardedVideoAvailable = Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO);
	}

	public static void setRewardedVideoListener(RewardedVideoListener listener) {
		rewardedVideoListener = listener;
	}

	public static boolean isRewardedVideoAvailable() {
		return rewardedVideoAvailable;
	}

	public static void showRewardedVideo(String placementName) {
		if (!rewardedVideoAvailable) {
			rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "No ads to show"));
			return;
		}
		rewardedVideoListener.onRewardedVideoAdOpened();
		rewardedVideoListener.onRewardedVideoAdStarted();
		rewardedVideoListener.onRewardedVideoAdEnded();
		rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
		rewardedVideoListener.onRewardedVideoAdClosed();
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}
}
