// Stand-in for the Play billing helper (a billing service, not rebuilt). It answers unpaid: a purchase is
// cancelled unless a test's own call of setPurchasesGoThrough lets it go through.
package com.tjbaobao.gitee.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GoogleBillingUtil {
	public enum GoogleBillingListenerTag { PURCHASE }

	private static final int USER_CANCELED = 1;
	private static final int ITEM_UNAVAILABLE = 4;
	private static boolean debug;
	private static boolean purchasesGoThrough;
	private static String[] inAppSkus = {};
	private static GoogleBillingUtil instance;
	private final Map<Activity, OnGoogleBillingListener> listeners = new HashMap<>();
	private final List<Purchase> owned = new ArrayList<>();

	public static void isDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void setSkus(String[] inAppSkuArray, String[] subsSkuArray) {
		// subsSkuArray is ignored, so only in-app products are known here.
		inAppSkus = inAppSkuArray;
	}

	public static void setPurchasesGoThrough(boolean goThrough) {
		purchasesGoThrough = goThrough;
	}

	public static GoogleBillingUtil getInstance() {
		if (instance == null) {
			instance = new GoogleBillingUtil();
		}
		return instance;
	}

	public static void endConnection() {
		instance = null;
	}

	public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener listener) {
		listeners.put(activity, listener);
		return this;
	}

	/** Connects in the background: the listener hears onSetupSuccess later, on the main thread. */
	public GoogleBillingUtil build(Activity activity) {
		OnGoogleBillingListener listener = listeners.get(activity);
		new Handler(Looper.getMainLooper()).post(() -> listener.onSetupSuccess(true));
		return this;
	}

	public List<Purchase> queryPurchasesInApp(Activity activity) {
		return owned;
	}

	/** Subscriptions are never bought here, so none is owned. */
	public int getPurchasesSizeSubs(Activity activity) {
		return 0;
	}

	public void onDestroy(Activity activity) {
		listeners.remove(activity);
	}

	public void purchaseInApp(Activity activity, String sku) {
		OnGoogleBillingListener listener = listeners.get(activity);
		if (debug) {
			Log.d("GoogleBillingUtil", "purchaseInApp " + sku);
		}
		// Answers at once, without the Play purchase screen that the library opens: an unlisted
		// product fails with ITEM_UNAVAILABLE, and a listed one fails with USER_CANCELED unless
		// setPurchasesGoThrough(true) lets it through.
		if (!Arrays.asList(inAppSkus).contains(sku)) {
			listener.onFail(GoogleBillingListenerTag.PURCHASE, ITEM_UNAVAILABLE, true);
		} else if (!purchasesGoThrough) {
			listener.onFail(GoogleBillingListenerTag.PURCHASE, USER_CANCELED, true);
		} else {
			Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
			if (listener.onPurchaseSuccess(purchase, true)) {
				listener.onConsumeSuccess(purchase.getPurchaseToken(), true);
			} else {
				owned.add(purchase);
			}
		}
	}
}
