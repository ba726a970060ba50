/*
 * Runs the game's main activity on top of PurchaseActivity. It picks a full-screen theme by API
 * level, lays a splash view over the inherited frame layout, and starts loading a cross-promotion
 * unless the no-ads purchase is recorded. Each lifecycle callback is forwarded to
 * AdvertisingManager and GooglePlayServicesManager, and ad and sign-in results are passed to the
 * native side through NativeInterface. Static fields hold the activity, splash view and layout so
 * static methods such as closeSplashActivity can reach them. Those fields are set in onCreate, so
 * the static methods depend on onCreate having run first.
 */
package com.veldanix.impossiblejourney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.veldanix.promotion.Promotion;

import java.util.List;

import jp.co.velsavex.Advertising.AdvertisingManager;
import jp.co.velsavex.Advertising.Providers.heyzapHelper;
import jp.co.velsavex.NativeInterface.NativeInterface;
import jp.co.velsavex.Purchase.PurchaseActivity;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;

import org.cocos2dx.lib.Cocos2dxHelper;

public class impossiblejourney extends PurchaseActivity {
	
	private static final String TAG = "impossiblejourney";

	/// hold a reference to the activity for various global functions
	private static Activity activity = null;
	/**
	 * The splash view and its parent layout are cleared together by closeSplashActivity, and a
	 * null layoutReference marks the splash as already removed.
	 */
	private static View splashart = null;
	private static FrameLayout layoutReference = null;

    /**
     * Holds the Promotion only while it loads; the listener sets it back to null once a result has
     * been handled.
     */
    Promotion _promotion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This activity MUST be created with the appropriate theme.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		}
		else {
			setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		}
		
		super.onCreate(savedInstanceState);
		// mFrameLayout is inherited and is read only after super.onCreate has run.
		layoutReference = mFrameLayout;
		
		// The view is inflated without a parent and then added last, so it sits above whatever the
		// frame layout already holds until closeSplashActivity removes it.
		splashart = getLayoutInflater().inflate(R.layout.splash,null);
		layoutReference.addView(splashart);
		// the splashart is added here on top of the frame layout rather than in the .xml
		
        // keep a reference to the current Activity (used in many global functions)
		activity = this;
		// One purchase flag decides both whether a promotion is loaded and the mode
		// AdvertisingManager starts in.
		boolean hasNoAd = PurchaseActivity.isPurchasedNoAds();
		
		if(!hasNoAd) {
			setVeldanixPromotion(this);
		}
		
		AdvertisingManager.doOnCreate(activity, mFrameLayout, hasNoAd);

		// report ad (banner and incentive) related events to the cocos side 
		heyzapHelper.heyzapHelperListener incentiveAdHelperListener = new heyzapHelper.heyzapHelperListener() {
			
			@Override
			public void onIncentiveResult(boolean success) {
				Log.d(TAG, "onIncentiveResult : " + success);
				NativeInterface.onIncentiveResult(success);
			}
			
	
			@Override
			public void onBannerLoaded() {
				// A banner can finish loading after the no-ads purchase, so it is removed as soon
				// as it arrives.
				if(isPurchasedNoAds()){
					NativeInterface.removeBannerAd();
		        }
			}
		};
		heyzapHelper.setHeyzapHelperListener(incentiveAdHelperListener);
		
		
		GooglePlayServicesManager.GooglePlayServicesManagerListener googlePlayListener = new GooglePlayServicesManager.GooglePlayServicesManagerListener() {
			@Override
			public void isSignedIn(boolean isSigned) {
				// Index 0 is reported when signed in and index 1 otherwise.
				String[] flurryParam = {/* 0 */"PLAY_SERVICES_LOGIN_OK", /* 1 */"PLAY_SERVICES_LOGIN_NOK"};
				NativeInterface.reportFlurryWithEvent(flurryParam[isSigned ? 0 : 1]);
			}
		};
		GooglePlayServicesManager.setGooglePlayServicesManagerListener(googlePlayListener);
		
		GooglePlayServicesManager.doOnCreate(activity);

		// Makes the hardware volume keys change the music stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The result is only logged here; nothing else depends on it.
        if(isOnline())
        {
        	// online
        	Log.d("myTag", "online");
        }
	}

    /**
     * Creates the Promotion, attaches a listener and starts loading the campaign from the URL in a
     * string resource. The listener shows the promotion only when an app was picked, and in every
     * outcome it drops _promotion.
     */
    private void setVeldanixPromotion(Activity activity) {
        Promotion.Listener listener = new Promotion.Listener() {
            private static final String _TAG =  "impossiblejourney_Promotion";

            @Override
            public void onPromotionLoaded(final Promotion promotion) {
                Log.d(_TAG, "onPromotionLoaded");
                // The display is posted to the UI thread because show starts an activity and
                // applies a transition.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (promotion.hasPromotion()) {
                            Log.d(_TAG, "Showing promotion...");
                            promotion.show();
                        } else {
                            Log.d(_TAG, "No promotion to show");
                        }
                        _promotion = null;
                    }
                });
            }

            @Override
            public void onPromotionFailedToLoad(Promotion promotion, int reason) {
                Log.d(_TAG, "onPromotionFailedToLoad");
                // The failure reason code is not used; the failure is only logged.
                _promotion = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(_TAG, "Failed to load promotion. Check logcat");
                    }
                });
            }
        };

        String promotion_url = activity.getResources().getString(R.string.veldanix_promotion_url);

        _promotion = new Promotion(activity);
        _promotion.setListener(listener);
        _promotion.loadCampaign(promotion_url);
    }
    @Override
    protected void onStart() {
        super.onStart();

        AdvertisingManager.doOnStart(activity);
        GooglePlayServicesManager.doOnStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdvertisingManager.doOnResume(activity);
    }

    @Override
    protected void onPause() {
    	// Ads are paused before super.onPause; onStop and onDestroy likewise notify the managers
    	// before calling through to the superclass.
    	AdvertisingManager.doOnPause(activity);
        super.onPause();
    }

    @Override
    protected void onStop() {
    	AdvertisingManager.doOnStop(activity);
    	GooglePlayServicesManager.doOnStop(activity);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
    	AdvertisingManager.doOnDestroy(activity);
    	GooglePlayServicesManager.doOnDestroy(activity);
        super.onDestroy();
        // Ends the process after normal teardown, so the static fields do not outlive this
        // activity.
        Cocos2dxHelper.terminateProcess();
    }

    public void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Stores the new intent so that later getIntent calls return it rather than the launch
      // intent.
      this.setIntent(intent);
    }

    public void onBackPressed()
    {
    	// Every back press reaches the ad manager first. The activity finishes only when the
    	// native side reports it is not in a game; otherwise the press does nothing more here.
    	AdvertisingManager.doOnBackPressed(activity);
    	
    	// only finish when not in game
    	boolean inGame = NativeInterface.isInGame();
        if (!inGame) {
            finish();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GooglePlayServicesManager.doOnActivityResult(requestCode, resultCode, data );
	}

	@SuppressWarnings("unused")
	private boolean checkInstalled(String scheme) {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);

        boolean result = false;
        for( ApplicationInfo pkg : packages ){
            if(scheme != null) {
                if( scheme.equals(pkg.packageName) ) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

	public boolean isOnline() {
		 return isOnline(this);
	}
	
	/**
	 * Returns true only when there is an active network of mobile or Wi-Fi type. No active
	 * network, or any other type, gives false.
	 */
	public static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

         // Check for network connections
        if (info != null) {
        	int type = info.getType();
           if (type==ConnectivityManager.TYPE_MOBILE || type==ConnectivityManager.TYPE_WIFI) {
        	   Log.d("myTag", "NetworkInfo:"+ info.getTypeName());
           		return true;
           }
        }
        return false;
	}
	
	
	
    public static void vibrate()
    {
    }
	



	/**
	 * Callable from any thread, because the removal is posted to the UI thread. After it has run,
	 * layoutReference is null, so later calls, and removals still posted, do nothing.
	 */
	public static void closeSplashActivity() {
		if(layoutReference != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (layoutReference == null) return;
					layoutReference.removeView(splashart);
					splashart = null;
					layoutReference = null;
				}
			});
			
		}
	}
	
}
