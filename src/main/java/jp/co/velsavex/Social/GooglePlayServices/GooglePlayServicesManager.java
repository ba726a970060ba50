/*
 * Keeps one static GoogleApiClient for the activity and reports each sign-in outcome to one static
 * listener. doOnCreate builds the client, doOnStart and doOnStop connect and disconnect it, and
 * doOnDestroy drops it. The activity must pass its onActivityResult calls to doOnActivityResult,
 * so that an accepted sign-in screen retries the connection. Leaderboard calls first check
 * isSignedIn, so they do nothing before doOnCreate or while disconnected.
 */
package jp.co.velsavex.Social.GooglePlayServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.veldanix.impossiblejourney.R;

import java.util.EventListener;

/**
 * Play Games sign-in and the world leaderboard. The client connects while the activity is started;
 * the listener hears each sign-in result. Leaderboard calls do nothing while not signed in.
 */
public class GooglePlayServicesManager {

	private static final String TAG = "GooglePlayServices";
	/**
	 * Request codes that let doOnActivityResult tell its results apart. Only RC_SIGN_IN is acted
	 * on.
	 */
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARD = 9002;

	/**
	 * Static state that outlives any one activity instance. Each doOnCreate replaces it, and
	 * doOnDestroy clears it.
	 */
	private static GoogleApiClient client = null;
	private static GooglePlayServicesManagerListener listener = null;

	public interface GooglePlayServicesManagerListener extends EventListener {
		public void isSignedIn(boolean isSigned);
	}

	/**
	 * Only one listener is kept. A later call replaces the earlier one, and null stops the
	 * reports.
	 */
	public static void setGooglePlayServicesManagerListener(GooglePlayServicesManagerListener listener) {
		GooglePlayServicesManager.listener = listener;
	}

	/**
	 * Building the client does not start sign-in; connecting is left to doOnStart.
	 */
	public static void doOnCreate(final Activity activity) {
		client = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
						onSignedIn(true);
					}
				})
				.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult result) {
						Log.d(TAG, "onConnectionFailed : " + result);
						// The player may resolve it (the sign-in screen); its answer comes back
						// through doOnActivityResult.
						if (result.hasResolution()) {
							result.startResolutionForResult(activity, RC_SIGN_IN);
						} else {
							onSignedIn(false);
						}
					}
				})
				.build();
	}

	public static void doOnStart(Activity activity) {
		if (client != null) {
			client.connect();
		}
	}

	public static void doOnStop(Activity activity) {
		if (client != null) {
			client.disconnect();
		}
	}

	public static void doOnDestroy(Activity activity) {
		client = null;
	}

	public static void doOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores results for other request codes, such as RC_LEADERBOARD, and results that arrive
		// after doOnDestroy.
		if (requestCode != RC_SIGN_IN || client == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// Connecting again after the player accepts leads to onConnected and a true report.
			client.connect();
		} else {
			onSignedIn(false);
		}
	}

	public static void showWorldLeaderboard(Activity activity) {
		if (isSignedIn()) {
			String leaderboardId = activity.getResources().getString(R.string.leaderboard_world);
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(client, leaderboardId), RC_LEADERBOARD);
		}
	}

	/**
	 * Every difficulty's score goes to the one world leaderboard.
	 */
	public static void pushAcomplishements(Activity activity, long score, int difficulty) {
		if (isSignedIn()) {
			String leaderboardId = activity.getResources().getString(R.string.leaderboard_world);
			Games.Leaderboards.submitScore(client, leaderboardId, score);
		}
	}

	/**
	 * Signed in means the client exists and is connected right now.
	 */
	private static boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	/**
	 * Checks the listener for null, since a connection result can arrive before any listener is
	 * set.
	 */
	private static void onSignedIn(boolean isSigned) {
		if (listener != null) {
			listener.isSignedIn(isSigned);
		}
	}
}
