/*
 * Handles taps on the banner. When GEInstance is initialized it opens the ad list; otherwise it
 * starts the AppItem tagged on the image currently shown.
 */
package com.mobile.app.banner;

import android.view.View;

import com.mobile.app.download.AppItem;
import com.mobile.app.main.GEInstance;

class FlipClickListener implements View.OnClickListener {

	private final AdFlipper adFlipper;

	FlipClickListener(AdFlipper adFlipper) {
		this.adFlipper = adFlipper;
	}

	@Override
	public void onClick(View v) {
		if(GEInstance.initialized){
			GEInstance.openAdList();
		}else{
			((AppItem)this.adFlipper.flipper.getCurrentView().getTag()).start(this.adFlipper.context);
		}
	}
}
