/*
 * Wraps Google Play Games sign-in and leaderboards for an Activity: interactive or silent sign-in,
 * opening a leaderboard screen, submitting a score, and loading the player's all-time public score
 * into a static field that getScore returns. Every leaderboard method first checks for a last
 * signed-in account. showLeaderboard and uploadScore launch the sign-in intent when there is none,
 * while getScoreData just returns. startSignInIntent reads mGoogleSignInClient, which only
 * loginGameCenter sets, so loginGameCenter must run before any sign-in fallback. Loading is
 * asynchronous, so getScore gives the last loaded value, or 0 before any load has finished.
 */
package plugin.library;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GooglePlayUtils {

    /**
     * Returns the cached value without starting a load, so call getScoreData first and read this
     * after its callback has run.
     */
    public static int getScore() {
        Log.d(TAG,"score"+score);
        return score;
    }

    /**
     * Written only by getScoreData's success callback.
     */
    private static int score;
    private static final String TAG = "GooglePlayUtils";
    private static final int RC_SIGN_IN = 9001;
    private static final int REQUEST_LEADERBOARD = 100;
    /**
     * Set on every loginGameCenter call and read by startSignInIntent.
     */
    static GoogleSignInClient mGoogleSignInClient;

    public static void getScoreData(final  String leaderboardId, final Activity coronaActivity) {
        if (!isSignedIn (coronaActivity)) {
            return;
        }

        // The listener is tied to coronaActivity, so it is removed if the activity stops before
        // the load completes, and score stays unchanged.
        Games.getLeaderboardsClient(coronaActivity, GoogleSignIn.getLastSignedInAccount(coronaActivity))
                .loadCurrentPlayerLeaderboardScore(leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(coronaActivity, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {

                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> leaderboardScoreAnnotatedData) {
                        if (leaderboardScoreAnnotatedData != null) {
                            // When get() is null the earlier score is kept; otherwise the long raw
                            // score is cast to int.
                            if (leaderboardScoreAnnotatedData.get() != null) {
                                score = (int) leaderboardScoreAnnotatedData.get().getRawScore();
                                Log.d(TAG,"score_tmp"+score);
                            }
                        }

                    }
                });
    }

    private static boolean isSignedIn(Activity coronaActivity) {
        return GoogleSignIn.getLastSignedInAccount(coronaActivity) != null;
    }

    public static void loginGameCenter(final Activity coronaActivity) {
            Log.d(TAG, "signInSilently()");
             mGoogleSignInClient = GoogleSignIn.getClient(coronaActivity,
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

            // With no account the interactive sign-in screen opens; with one, a silent sign-in
            // runs and its result is only logged.
            if (!isSignedIn( coronaActivity)) {
                startSignInIntent( coronaActivity);
            } else {
                mGoogleSignInClient.silentSignIn().addOnCompleteListener(coronaActivity,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(Task<GoogleSignInAccount> task) {
                                if (task.isSuccessful()) {
                                    Log.d(TAG, "signInSilently(): success");
                                } else {
                                    Log.d(TAG, "signInSilently(): failure", task.getException());
                                }
                            }
                        });
             }
            }



    public static void showLeaderboard(final String leaderboardId, final Activity coronaActivity) {
        if (!isSignedIn(coronaActivity)) {
            startSignInIntent(coronaActivity);
            return;
        }

        // Opens the leaderboard screen only after the intent is fetched; a failed fetch has no
        // listener and does nothing.
        Games.getLeaderboardsClient(coronaActivity, GoogleSignIn.getLastSignedInAccount(coronaActivity))
                .getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        coronaActivity.startActivityForResult(intent,
                                9004);
                    }
                });
    }

    private static void startSignInIntent(Activity activity) {
        // Needs mGoogleSignInClient from loginGameCenter.
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    public static void uploadScore(final String leaderboardId,final long score,final Activity coronaActivity) {
        if (!isSignedIn(coronaActivity)) {
            startSignInIntent(coronaActivity);
            return;
        }

        // Submission has no listener, so its success or failure is not reported to the caller.
        Games.getLeaderboardsClient(coronaActivity, GoogleSignIn.getLastSignedInAccount(coronaActivity))
                .submitScore(leaderboardId, score);


    }

}
