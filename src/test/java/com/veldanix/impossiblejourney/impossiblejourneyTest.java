/*
 * Robolectric tests of the game activity's own layout and lifecycle. They check the engine frame's
 * single child at launch, which the first scene removes, the banner sitting at the bottom of the
 * content view, and sign-in reported to Flurry at launch. They also check that Flurry sessions
 * follow the lifecycle and that the back key finishes the activity.
 */
package com.veldanix.impossiblejourney;

import static com.veldanix.impossiblejourney.TestGame.callNative;
import static com.veldanix.impossiblejourney.TestGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heyzap.sdk.ads.BannerAdView;

import java.lang.reflect.Method;

import jp.co.velsavex.NativeInterface.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class impossiblejourneyTest {

    @Test
    public void launchShowsSplashOverEngineFrameBannerAtBottomAndReportsSignIn() {
        impossiblejourney activity = TestGame.launch().get();

        FrameLayout content = activity.findViewById(android.R.id.content);
        // The engine frame is the content view's first child and holds one child at launch.
        FrameLayout engineFrame = (FrameLayout) content.getChildAt(0);
        assertEquals(1, engineFrame.getChildCount());
        View banner = ((ViewGroup) content.findViewWithTag("bannerLayout")).getChildAt(0);
        assertTrue(banner instanceof BannerAdView);
        // The banner's bottom edge equals the content height, so it sits at the very bottom.
        assertEquals(content.getHeight(), banner.getBottom());
        assertTrue(logged("FlurryAgent", "event PLAY_SERVICES_LOGIN_OK"));
    }

    @Test
    public void firstSceneClosesSplash() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        FrameLayout engineFrame = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);

        // Starting the scene removes that child and leaves the frame empty.
        callNative("startCocos2dxScene");

        assertEquals(0, engineFrame.getChildCount());
    }

    @Test
    public void sceneStartedTwiceBeforeTheUiRunsClosesSplashOnce() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        FrameLayout engineFrame = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        Method start = NativeInterface.class.getDeclaredMethod("startCocos2dxScene");
        start.setAccessible(true);

        // Two starts are made from another thread before the main looper runs anything they
        // posted. After idling, the frame must simply be empty, with no failure from the second
        // start.
        Thread game = new Thread(() -> {
            try {
                start.invoke(null);
                start.invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        game.start();
        // join makes sure both calls have finished before the looper is idled.
        game.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, engineFrame.getChildCount());
    }

    @Test
    public void lifecycleReachesSessionsThroughDestroy() {
        ActivityController<impossiblejourney> controller = TestGame.launch();
        assertTrue(logged("FlurryAgent", "session start"));

        // Stopping and destroying the activity must end the Flurry session that began at launch.
        controller.pause().stop().destroy();

        assertTrue(logged("FlurryAgent", "session end"));
    }

    @Test
    public void backFinishesWhenNotInGame() {
        impossiblejourney activity = TestGame.launch().get();

        // No game is in progress at launch, so back finishes the activity.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
