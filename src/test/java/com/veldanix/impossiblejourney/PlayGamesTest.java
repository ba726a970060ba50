/*
 * Robolectric tests of Play Games sign-in and the world leaderboard as the game activity drives
 * them. GoogleApiClient.failConnections sets the result later connections get, and null lets them
 * succeed. The @After hook restores null so one test's failure does not carry into the next.
 */
package com.veldanix.impossiblejourney;

import static com.veldanix.impossiblejourney.TestGame.callNative;
import static com.veldanix.impossiblejourney.TestGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Flurry event the game logs when sign-in fails, checked by two tests.
     */
    private static final String LOGIN_NOK = "event PLAY_SERVICES_LOGIN_NOK";

    @After
    public void signInSucceedsAgain() {
        GoogleApiClient.failConnections(null);
    }

    @Test
    public void leaderboardOpensAndTakesScoreWhenSignedIn() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        String leaderboardId = activity.getString(R.string.leaderboard_world);

        callNative("rankingShowLeaderBoard", 1);
        // Sign-in succeeded at launch, so the leaderboard intent is started for result and carries
        // the world leaderboard id.
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Leaderboards.ACTION_SHOW_LEADERBOARD, shown.getAction());
        assertEquals(leaderboardId, shown.getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));

        callNative("rankingReportScore", 987654321L, 1);
        // getBestScore reads back what submitScore recorded, so the exact long shows the score
        // arrived unchanged.
        assertEquals(Long.valueOf(987654321L), Games.Leaderboards.getBestScore(leaderboardId));
    }

    @Test
    public void failedSignInIsReportedAndLeaderboardDoesNothing() throws Exception {
        // A result without a resolution intent makes onConnectionFailed report false immediately.
        GoogleApiClient.failConnections(new ConnectionResult(7, null));
        impossiblejourney activity = TestGame.launch().get();

        assertTrue(logged("FlurryAgent", LOGIN_NOK));
        callNative("rankingShowLeaderBoard", 1);
        // Not signed in, so showWorldLeaderboard starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void signInResolutionResultReachesTheManager() {
        Intent signInScreen = new Intent("sign-in");
        // A result that carries an intent has a resolution, so the manager starts that sign-in
        // screen for result.
        GoogleApiClient.failConnections(new ConnectionResult(4, signInScreen));
        impossiblejourney activity = TestGame.launch().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(signInScreen, started.intent);

        // Cancelling the screen reaches doOnActivityResult with a non-OK code, and that reports
        // false.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("FlurryAgent", LOGIN_NOK));

        // Connections are allowed to succeed before the OK result, so the retried connect reaches
        // onConnected.
        GoogleApiClient.failConnections(null);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // Idles the main looper so any posted connection callback runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("FlurryAgent", "event PLAY_SERVICES_LOGIN_OK"));
    }
}
