// Small replacement for TalkingData's TDGAMission, whose analytics server cannot be had: it keeps when each
// mission began and logs each completion with its duration.
package com.tendcloud.tenddata;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TDGAMission {
	private static final String TAG = "TDGAMission";
	private static final Map<String, Long> BEGUN = new HashMap<>();

	public static void onBegin(String missionId) {
		BEGUN.put(missionId, SystemClock.elapsedRealtime());
	}

	public static void onCompleted(String missionId) {
		Long begun = BEGUN.remove(missionId);
		Log.i(TAG, "completed " + missionId
				+ (begun == null ? " (never begun)" : " after " + (SystemClock.elapsedRealtime() - begun) + " ms"));
	}
}
