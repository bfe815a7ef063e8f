/*
 * Wraps Google Play Games sign-in and leaderboards behind one shared instance. loginGameCenter
 * must run first because it assigns mGoogleSignInClient, which startSignInIntent uses.
 * showLeaderboard and uploadScore check for a cached account; when none exists, they launch the
 * sign-in flow instead of doing the work. getScoreData loads the player's all-time public score
 * asynchronously into score. getScore returns whatever was stored last, so it reads 0 or an older
 * value until that load succeeds.
 */
package plugin.library

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.AnnotatedData
import com.google.android.gms.games.Games
import com.google.android.gms.games.leaderboard.LeaderboardScore
import com.google.android.gms.games.leaderboard.LeaderboardVariant
import com.google.android.gms.tasks.OnSuccessListener
import kotlin.LazyThreadSafetyMode

class KGooglePlayUtils private constructor() {

    private val TAG = "GooglePlayUtils"
    private val REQUEST_LEADERBOARD = 100  //排行榜
    private val RC_SIGN_IN = 9001  //叫出登錄用的
    private var score: Int = 0
    /**
     * Assigned only in loginGameCenter; reading it earlier, as startSignInIntent does, throws
     * UninitializedPropertyAccessException.
     */
    internal  lateinit var mGoogleSignInClient : GoogleSignInClient


    private fun isSignedIn(coronaActivity: Activity): Boolean {
        // Counts as signed in whenever a cached account exists, without checking that it is still
        // valid.
        return GoogleSignIn.getLastSignedInAccount(coronaActivity) != null
    }

    private fun startSignInIntent(coronaActivity: Activity) {
        val signInIntent = mGoogleSignInClient.signInIntent
        // The sign-in result is delivered to the activity's onActivityResult under request code
        // RC_SIGN_IN.
        coronaActivity.startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Returns the cached value, not a fresh fetch.
     */
    fun getScore(): Int {
        Log.d(TAG, "score$score")
        return score
    }

    fun getScoreData(leaderboard_id: String, coronaActivity: Activity) {
        // When signed out, nothing is requested and no sign-in is prompted, so score keeps its
        // previous value.
        if (isSignedIn(coronaActivity)) {
            val account = GoogleSignIn.getLastSignedInAccount(coronaActivity)
            //从googlePlay上读取排行榜上当前登录用户的分数
            Games.getLeaderboardsClient(coronaActivity, account!!)
                    .loadCurrentPlayerLeaderboardScore(leaderboard_id, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                    .addOnSuccessListener(coronaActivity, object : OnSuccessListener<AnnotatedData<LeaderboardScore>?> {
                        // The listener is tied to the activity, so the Tasks API drops it when the
                        // activity stops and the score may stay unset.
                        override fun onSuccess(leaderboardScoreAnnotatedData: AnnotatedData<LeaderboardScore>?) {
                            if (leaderboardScoreAnnotatedData != null) {
                                if (leaderboardScoreAnnotatedData.get() != null) {
                                    // The data is null when the player has no score, and score
                                    // then stays unchanged; the Long raw score is narrowed by
                                    // toInt to its low 32 bits.
                                    score = leaderboardScoreAnnotatedData.get()!!.getRawScore().toInt()
                                    Log.d(TAG, "score_tmp$score")
                                }
                            }
                        }
                    })
        }
    }

    fun loginGameCenter(coronaActivity: Activity){
        Log.d(TAG, "signInSilently()")
        // The client is rebuilt on every call with the default games sign-in options.
        mGoogleSignInClient = GoogleSignIn.getClient(coronaActivity,
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build())

        // With no cached account the interactive flow is shown; with one, silentSignIn refreshes
        // it and only logs the outcome.
        if (!isSignedIn(coronaActivity)){
           startSignInIntent(coronaActivity)
        }else{
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(coronaActivity
            ) { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "signInSilently(): success")
                } else {
                    Log.d(TAG, "signInSilently(): failure", task.getException())
                }
            }
        }
    }

    fun showLeaderboard(leaderboard_id: String, coronaActivity: Activity) {
        // When signed out this prompts sign-in and does not open the board, so the caller must
        // call it again.
        if (!isSignedIn(coronaActivity)) startSignInIntent(coronaActivity) else {
            val account = GoogleSignIn.getLastSignedInAccount(coronaActivity)
            Games.getLeaderboardsClient(coronaActivity, account!!) //打開本遊戲的Google排行榜
                    .getLeaderboardIntent(leaderboard_id)
                    .addOnSuccessListener(object : OnSuccessListener<Intent?> {
                        override fun onSuccess(intent: Intent?) {
                            // Runs only if the client delivers the intent; a failed task starts
                            // nothing.
                            coronaActivity.startActivityForResult(intent, 9004)
                        }
                    })
        }
    }

    fun uploadScore(leaderboard_id : String, value : Long, coronaActivity: Activity){
        // When signed out, the value is dropped rather than kept for later submission.
        if (!isSignedIn(coronaActivity)) startSignInIntent(coronaActivity) else {
            val account = GoogleSignIn.getLastSignedInAccount(coronaActivity)
            //上傳分數到Google排行榜
            Games.getLeaderboardsClient(coronaActivity, account!!)
                    .submitScore(leaderboard_id, value)
        }
    }

    companion object {
        val instance : KGooglePlayUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED){ KGooglePlayUtils() }
    }
}
