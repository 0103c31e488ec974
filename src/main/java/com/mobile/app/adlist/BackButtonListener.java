/*
 * Closes the owning GEList screen when the clicked view is pressed, by calling its finish method.
 */
package com.mobile.app.adlist;

import android.view.View;
import android.view.View.OnClickListener;

class BackButtonListener implements OnClickListener{
	private final GEList activity;


	BackButtonListener(GEList activity){
	    this.activity=activity;
	}
	
	@Override
	public void onClick(View arg0) {
		this.activity.finish();
	}

}
