// Stand-in for Google Play services' sign-in (a sign-in service, not rebuilt): no account is signed in until a
// test's own call of setLastSignedInAccount signs one in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
	private static GoogleSignInAccount lastSignedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return lastSignedInAccount;
	}

	/**
	 * Play services has no such setter; in this stub it alone signs a player in.
	 */
	public static void setLastSignedInAccount(GoogleSignInAccount account) {
		lastSignedInAccount = account;
	}
}
