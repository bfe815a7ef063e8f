// Stand-in for the IronSource SDK's IntegrationHelper (an ad service, not rebuilt): only logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
	public static void validateIntegration(Activity activity) {
		Log.i("IntegrationHelper", "validateIntegration " + activity);
	}
}
