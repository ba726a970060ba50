/*
 * Loads a cross-promotion in two stages and reports the outcome through Listener. CampaignLoader
 * fetches the campaign, the first suitable app is picked, and PhotoLoader then fetches that app's
 * image. The listener receives onPromotionLoaded either with an app and image ready or with no app
 * (hasPromotion false). It receives onPromotionFailedToLoad with code 1 for a campaign failure or
 * 2 for an image failure. The listener is read when each callback fires, so it must be set before
 * loading completes. show acts only once the image has loaded.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.veldanix.impossiblejourney.R;

public class Promotion {

    public static final String EXTRA_TMP_IMAGE_PATH = "com.veldanix.EXTRA_TMP_IMAGE_PATH";
    public static final String EXTRA_PACKAGE_NAME = "com.veldanix.EXTRA_PACKAGE_NAME";

    public static final boolean DEBUG_LOG = true;

    public interface Listener {
        public void onPromotionLoaded(Promotion promotion);
        public void onPromotionFailedToLoad(Promotion promotion, int errorCode);
    }

    Activity activity;
    Listener listener;
    /**
     * Becomes true only after the image has loaded, and stays false when no app was picked.
     */
    boolean loaded;
    Campaign campaign;
    Campaign.App app;

    CampaignLoader campaignLoader;
    PhotoLoader photoLoader;

    String tmpImagePath;

    public Promotion(Activity activity) {
        this.activity = activity;
        listener = null;
        loaded = false;
        campaign = null;
        app = null;
        campaignLoader = null;
        photoLoader = null;
        tmpImagePath = null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadCampaign(String url) {
        campaignLoader = new CampaignLoader(activity, url, new CampaignLoader.Listener() {
            @Override
            public void onCampaignLoaded(Campaign campaign) {
                Log.d("Promotion", "onCampaignLoaded");

                Promotion.this.onCampaignLoaded(campaign);
                // The loader reference is dropped once its callback has been handled, in both
                // success and failure.
                campaignLoader = null;
            }

            @Override
            public void onCampaignFailedToLoad(int error) {
                Log.d("Promotion", "onCampaignFailedToLoad");
                if (listener != null) {
                    listener.onPromotionFailedToLoad(Promotion.this, 1);
                }
                campaignLoader = null;
            }
        });
        campaignLoader.load();
    }

    private void onCampaignLoaded(Campaign campaign) {
        this.campaign = campaign;

        // The first match in list order wins. For example, with app A at 3 displays of a limit of
        // 3 and app B at 0 of 2 and not installed, A is skipped and B is chosen.
        for (int i = 0; i < campaign.getApps().size(); i++) {
            Campaign.App candidate = campaign.getApps().get(i);
            if (
                    candidate.getDisplayCount() < candidate.getDisplayLimit() &&
                            !Utils.isAppInstalled(activity, candidate.getPackageName())
                    ) {
                this.app = candidate;
                break;
            }
        }

        // app is also null when the campaign lists no apps.
        if (app != null) { //apps left to promote

            photoLoader = new PhotoLoader(activity, app.getImageUrl(), new PhotoLoader.Listener() {
                @Override
                public void onPhotoLoaded(String url, String tmpImagePath) {
                    Log.d("Promotion", "onPhotoLoaded - " + tmpImagePath);

                    Promotion.this.onPhotoLoaded(url, tmpImagePath);
                    photoLoader = null;
                }

                @Override
                public void onPhotoFailedToLoad(String url, int error) {
                    Log.d("Promotion", "onPhotoLoaded");

                    if (listener != null) {
                        listener.onPromotionFailedToLoad(Promotion.this, 2);
                    }
                    photoLoader = null;
                }
            });
            photoLoader.load();
        } else if (listener != null) { //no app left to promote
            // loaded stays false on this path, so show does nothing and hasPromotion returns
            // false.
            listener.onPromotionLoaded(this);
        }
    }

    private void onPhotoLoaded(String url, String tmpImagePath) {
        this.loaded = true;
        this.tmpImagePath = tmpImagePath;

        if (listener != null) {
            listener.onPromotionLoaded(this);
        }

    }

    public boolean isLoaded() {
        return (loaded);
    }

    public boolean hasPromotion() {
        return (app != null);
    }

    public void show() {
        if (this.loaded && this.app != null) {
            // The count rises before the activity opens, so every show counts toward the limit
            // even if the user dismisses it.
            campaign.increaseDisplayCount(activity, app);

            Intent intent = new Intent(activity.getApplicationContext(), PromotionActivity.class);
            intent.putExtra(EXTRA_TMP_IMAGE_PATH, this.tmpImagePath);
            intent.putExtra(EXTRA_PACKAGE_NAME, this.app.getPackageName());
            activity.startActivity(intent);
            // The 0 leaves the calling activity without an exit animation while the promotion
            // fades in.
            activity.overridePendingTransition(R.anim.fade_in, 0);
        }
    }


}
