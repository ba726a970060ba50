/*
 * Shows the promoted app's image fitted inside 90% of the display, with a close button at the
 * image's bottom-left corner and a confirm button at its bottom-right. It reads the image path and
 * package name that Promotion.show put in the intent. Tapping the image or the confirm button
 * opens the store for that package and closes the screen. The close button and back both finish
 * with a fade-out.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldanix.impossiblejourney.R;

public class PromotionActivity extends Activity {
	private String packageName;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion);

        String tmpImagePath = getIntent().getStringExtra(Promotion.EXTRA_TMP_IMAGE_PATH);
        packageName = getIntent().getStringExtra(Promotion.EXTRA_PACKAGE_NAME);
        // Java assert statements are checked only when assertions are enabled.
        assert tmpImagePath != null;
        assert packageName != null;

        ImageView bannerView = findViewById(R.id.banner_image);

        Display display = getWindowManager().getDefaultDisplay();
        int maxWidth = display.getWidth();
        int maxHeight = display.getHeight();
        // The image must fit inside a box 90% of the display's width and height.
        int finalWidth = (int)(maxWidth * 0.9);
        int finalHeight = (int)(maxHeight * 0.9);

        Bitmap bitmap = Utils.getBitmap(tmpImagePath);
		if(bitmap !=null){
			bannerView.setImageBitmap(bitmap);
			// Keeps the bitmap's aspect ratio within the box. For example, a 900x1800 box and a
			// 400x300 bitmap give 900*300/400 = 675, which is under 1800, so the height becomes
			// 675 and the width stays 900; otherwise the width is derived from the box height.
			if((float)finalWidth*bitmap.getHeight() / bitmap.getWidth() < finalHeight) {
				finalHeight = (int)((float)finalWidth*bitmap.getHeight() / bitmap.getWidth());
			} else {
				finalWidth = (int)((float)finalHeight*bitmap.getWidth()  / bitmap.getHeight());
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight);
			params.gravity = Gravity.TOP;
			// With top gravity, these margins centre the image on the display.
			params.leftMargin = (maxWidth - finalWidth) / 2;
			params.topMargin = (maxHeight - finalHeight) / 2;
			bannerView.setLayoutParams(params);
		}

        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });

        ImageView closeView = findViewById(R.id.closeBtn);
        // The buttons are squares one eighth of the image width, and their margins place them at
        // the image's bottom corners. If the bitmap failed to load, the full 90% box is used
        // instead.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(finalWidth/8, finalWidth/8);
        closeParams.gravity = Gravity.BOTTOM;
        closeParams.leftMargin = (maxWidth - finalWidth) / 2;
        closeParams.bottomMargin = (maxHeight - finalHeight) / 2;
        closeView.setLayoutParams(closeParams);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        ImageView okView = findViewById(R.id.validateBtn);
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(finalWidth/8, finalWidth/8);
        okParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        okParams.rightMargin = (maxWidth - finalWidth) / 2;
        okParams.bottomMargin = (maxHeight - finalHeight) / 2;
        okView.setLayoutParams(okParams);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	openStore();
            }
        });
    }

    private void openStore() {
        Utils.openStore(this, this.packageName);

        // Finishing after opening the store means the promotion is not shown again on return.
        finish();
    }

    private void back() {
        finish();
        // Called after finish, so the fade-out applies to this activity closing.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.fade_out);
    }

}
