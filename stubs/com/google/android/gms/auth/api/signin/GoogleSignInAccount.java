// Stand-in for Google Play services' GoogleSignInAccount: a signed-in player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
