/*
 * Robolectric tests of the social features the game calls through NativeInterface: opening URLs,
 * sharing text and images, the store review page, the rate dialog and the loading indicator. Each
 * test launches the activity, makes the native call, then reads the intent or dialog that
 * Robolectric recorded.
 */
package com.veldanix.impossiblejourney;

import static com.veldanix.impossiblejourney.TestGame.callNative;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import jp.co.velsavex.Social.RateApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Test
    public void webViewOpensUrlAndFacebookFallsBackToGamesPage() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        // An ordinary URL becomes the data of the next activity started.
        callNative("launchWebView", "https://example.org/news");
        assertEquals("https://example.org/news", shadowOf(activity).getNextStartedActivity().getDataString());

        // When the value facebook is given, the activity opens this games-page URL from resources
        // instead.
        String gamesUrl = activity.getString(R.string.veldanix_fb_url_games);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the games URL and turns on activity checking, so the intent that
        // gets started has to resolve to a real handler.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(gamesUrl)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        callNative("launchWebView", "facebook");
        assertEquals(gamesUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messageIsSharedAsText() throws Exception {
        impossiblejourney activity = TestGame.launch().get();

        callNative("launchTwitterWithMessage", "I cleared stage 3");

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("I cleared stage 3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageFileIsSharedAsScreenshotAndAMissingPathSharesNothing() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        // Arbitrary bytes. The test only checks that they are copied unchanged.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File capture = File.createTempFile("capture", ".jpeg");
        Files.write(capture.toPath(), image);

        callNative("launchShare", "My best score", capture.getPath());

        // The share copies the image to a fixed file in the public Pictures directory and attaches
        // that file's URI, not the original path.
        File screenshot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.jpeg");
        assertArrayEquals(image, Files.readAllBytes(screenshot.toPath()));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", sent.getType());
        assertEquals(Uri.fromFile(screenshot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My best score", sent.getStringExtra(Intent.EXTRA_TEXT));

        // A path with no file behind it starts no activity, so nothing is shared.
        callNative("launchTwitterWithImage", "My best score", "no/such/image.jpeg");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reviewOpensTheStorePage() throws Exception {
        impossiblejourney activity = TestGame.launch().get();

        callNative("showReview");

        // The store page uses the game's own package name as the id.
        assertEquals("market://details?id=com.veldanix.impossiblejourney", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogShowsOnEveryFifthCallUntilNeverShow() {
        impossiblejourney activity = TestGame.launch().get();
        // Four calls show nothing, and the fifth call below is the one that shows the dialog.
        for (int call = 1; call <= 4; call++) {
            RateApp.showRateDialog(activity, "Rate us", "Enjoying the game?", true);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RateApp.showRateDialog(activity, "Rate us", "Enjoying the game?", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate us", shadowOf(dialog).getTitle().toString());
        // After the positive button is pressed, five more calls, a whole cycle, show no dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Forgets the earlier dialog so getLatestAlertDialog can only find a new one.
        ShadowAlertDialog.reset();
        for (int call = 1; call <= 5; call++) {
            RateApp.showRateDialog(activity, "Rate us", "Enjoying the game?", true);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void indicatorShowsThenHides() throws Exception {
        TestGame.launch();

        callNative("showIndicator");
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());

        callNative("hideIndicator");
        // The same dialog instance is hidden; no new one is shown.
        assertFalse(indicator.isShowing());
    }
}
