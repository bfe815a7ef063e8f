// Stand-in for the billing helper's listener (a billing service, not rebuilt): each callback does nothing
// unless overridden.
package com.tjbaobao.gitee.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class OnGoogleBillingListener {
	/** Returning true asks for the purchase to be consumed. */
	public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
		return true;
	}

	public void onConsumeSuccess(String purchaseToken, boolean isSelf) {
	}

	public void onSetupSuccess(boolean isSelf) {
	}

	public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
	}

	public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
	}

	public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
	}
}
