// Stand-in for Google Play games' LeaderboardsClient: keeps each player's best score per leaderboard here.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class LeaderboardsClient {
	private static final Map<GoogleSignInAccount, Map<String, Long>> BEST_SCORES = new WeakHashMap<>();
	private final Map<String, Long> bestScores;

	LeaderboardsClient(GoogleSignInAccount account) {
		bestScores = BEST_SCORES.computeIfAbsent(account, player -> new HashMap<>());
	}

	public void submitScore(String leaderboardId, long score) {
		// Keeps the higher score, as a larger-is-better board would; Play games boards can also
		// rank lower scores first.
		bestScores.merge(leaderboardId, score, Math::max);
	}

	/** The player's score, or null data when none was submitted; span and collection are not told apart. */
	public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span,
			int leaderboardCollection) {
		Long score = bestScores.get(leaderboardId);
		return new Task<>(new AnnotatedData<>(score == null ? null : new LeaderboardScore(score)), null);
	}

	/** An intent that shows the leaderboard, naming its id. */
	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return new Task<>(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
				.putExtra("leaderboardId", leaderboardId), null);
	}
}
