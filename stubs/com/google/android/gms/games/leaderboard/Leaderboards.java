// Stand-in for Play Games leaderboards: the leaderboard screen's intent, and each leaderboard's best submitted score, kept here.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private final Map<String, Long> bestScores = new HashMap<String, Long>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = bestScores.get(leaderboardId);
        // Higher always wins and the client is ignored; Play Games orders by each leaderboard's
        // setting, lower-is-better included.
        if (best == null || score > best) {
            bestScores.put(leaderboardId, score);
        }
    }

    /** The best score submitted to that leaderboard, or null. */
    public Long getBestScore(String leaderboardId) {
        return bestScores.get(leaderboardId);
    }
}
