package com.cy.lockscreen.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cy.lockscreen.system.LockScreenController;

/**
 * A page that shows the saved wallpaper behind its content.
 */
public class LockScreenActivity2 extends BaseLockActivity {
	/** Set by a subclass before onCreate to show the scaled (blurred) wallpaper. */
	protected boolean loadScaled;
	private FrameLayout contentLayout;
	private LockScreenController controller;

	/**
	 * Inflates a page's layout over the wallpaper.
	 */
	protected void inflateContent(int layoutId) {
		LayoutInflater.from(this).inflate(layoutId, contentLayout, true);
	}

	/**
	 * Reloads the wallpaper after the saved background changed.
	 */
	public void reloadWallpaper() {
		controller.reloadWallpaper();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentLayout = new FrameLayout(this);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		contentLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(contentLayout);
		controller = new LockScreenController(this, imageView);
		controller.loadWallpaper();
		if (loadScaled) {
			controller.scaleBitmap();
		}
		controller.applyToImageView(loadScaled);
	}

	@Override
	protected void onDestroy() {
		controller.recycleBitmaps();
		super.onDestroy();
	}
}
