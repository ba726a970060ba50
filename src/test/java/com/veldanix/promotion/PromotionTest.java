/*
 * End-to-end Robolectric tests of the promotion feature against a real HTTP server on loopback,
 * which serves the campaign JSON and a banner image. Promotion loads them, and the test polls the
 * main looper until the listener fires. Display counts persist in preferences between loads within
 * one test. That is why the second load in the first test finds nothing to promote.
 */
package com.veldanix.promotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.veldanix.impossiblejourney.TestGame;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /**
     * Banner bytes read once from the stubs directory and served as the image body.
     */
    private final byte[] banner;
    private HttpServer server;
    /**
     * Body served for /campaign.json. Each test sets it before loading.
     */
    private String campaign;
    private Activity activity;
    /**
     * Boxed so that null can mean no failure reported yet, separate from a real code.
     */
    private Integer failure;
    private boolean loaded;

    public PromotionTest() throws IOException {
        banner = Files.readAllBytes(Paths.get("stubs/promotion/banner.png"));
    }

    @Before
    public void serveCampaign() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/campaign.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange, campaign.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/banner.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange, banner);
            }
        });
        server.start();
        // Launched after the server starts. Every Promotion built in load() takes this activity.
        activity = TestGame.launch().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, byte[] body) throws IOException {
        // Always 200 with the exact length. Paths with no context, such as /missing.json, get the
        // server's own 404.
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String url(String path) {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    private String app(String packageName, String imagePath, int displayLimit) {
        return "{\"packageName\": \"" + packageName + "\", \"imageUrl\": \"" + url(imagePath)
                + "\", \"displayLimit\": " + displayLimit + "}";
    }

    /**
     * Resets both flags so the previous load's result cannot end this wait.
     */
    private Promotion load(String campaignPath) throws InterruptedException {
        loaded = false;
        failure = null;
        Promotion promotion = new Promotion(activity);
        promotion.setListener(new Promotion.Listener() {
            public void onPromotionLoaded(Promotion promotion) {
                loaded = true;
            }

            public void onPromotionFailedToLoad(Promotion promotion, int errorCode) {
                failure = errorCode;
            }
        });
        promotion.loadCampaign(url(campaignPath));
        // Polls up to 500 times at 10 ms, about 5 s in total. The loaders run on real threads, and
        // their results are delivered only when the main looper is idled.
        for (int i = 0; i < 500 && !loaded && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return promotion;
    }

    @Test
    public void firstAppUnderItsLimitAndNotInstalledIsShownUntilItsLimit() throws Exception {
        // The first entry is installed and the second has limit 0, so the third is the one chosen.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.installed";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        campaign = "{\"apps\": [" + app("org.example.installed", "/banner.png", 3) + ", "
                + app("org.example.seen", "/banner.png", 0) + ", " + app("org.example.target", "/banner.png", 1) + "]}";

        Promotion promotion = load("/campaign.json");
        assertTrue(loaded && promotion.hasPromotion());
        // Launches PromotionActivity with the package name and the downloaded image path as
        // extras.
        promotion.show();

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("org.example.target", shown.getStringExtra(Promotion.EXTRA_PACKAGE_NAME));
        // The temp file holds exactly the bytes the server sent.
        assertArrayEquals(banner, Files.readAllBytes(Paths.get(shown.getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH))));

        // The third app had limit 1 and was shown once, so reloading still succeeds but offers
        // nothing.
        promotion = load("/campaign.json");
        assertTrue(loaded);
        assertFalse(promotion.hasPromotion());
    }

    @Test
    public void failedCampaignGivesOneAndFailedImageGivesTwo() throws Exception {
        // A 404 for the campaign is reported as 1, not as the HTTP status.
        load("/missing.json");
        assertEquals(Integer.valueOf(1), failure);

        // The campaign loads but its image returns 404, and that is reported as 2.
        campaign = "{\"apps\": [" + app("org.example.target", "/missing.png", 3) + "]}";
        load("/campaign.json");
        assertEquals(Integer.valueOf(2), failure);
    }

    @Test
    public void promotionFitsTheImageOkOpensTheStoreCloseFinishes() throws Exception {
        File image = File.createTempFile("banner", ".png");
        Files.write(image.toPath(), banner);
        Intent intent = new Intent()
                .putExtra(Promotion.EXTRA_TMP_IMAGE_PATH, image.getPath())
                .putExtra(Promotion.EXTRA_PACKAGE_NAME, "org.example.target");

        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        View bannerView = promotion.findViewById(com.veldanix.impossiblejourney.R.id.banner_image);
        // The banner is 90% of the display width, with a height of half that. For example, 1080 px
        // gives a width of 972 and a height of 486.
        int width = (int) (promotion.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        assertEquals(width, bannerView.getLayoutParams().width);
        assertEquals(width / 2, bannerView.getLayoutParams().height);
        // OK opens the store page for the extra's package and finishes the activity.
        promotion.findViewById(com.veldanix.impossiblejourney.R.id.validateBtn).performClick();
        assertEquals("market://details?id=org.example.target", shadowOf(promotion).getNextStartedActivity().getDataString());
        assertTrue(promotion.isFinishing());

        // A new activity, because the first one has already finished.
        promotion = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
        promotion.findViewById(com.veldanix.impossiblejourney.R.id.closeBtn).performClick();
        assertTrue(promotion.isFinishing());
    }
}
