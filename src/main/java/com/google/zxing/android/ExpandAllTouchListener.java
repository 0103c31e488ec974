/*
 * Toggles the week group when its header is touched: the header turns the textclick colour while
 * pressed and goes back to black on release or cancel. On release, weekExpanded flips, the arrow
 * swaps between the down and up float icons, and the week list is shown or hidden. The today and
 * yesterday lists are set to the opposite visibility, but only when their item lists are
 * non-empty.
 */
package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class ExpandAllTouchListener implements View.OnTouchListener {
	final DownloadMgr manager;
	
	ExpandAllTouchListener(DownloadMgr _downloadMgr){
		this.manager = _downloadMgr;
	}
	
	/**
	 * Decodes a resource into a BitmapDrawable; on any exception it prints the trace and returns
	 * null, and setImageDrawable then gets that null.
	 */
	private Drawable loadDrawable(int res) {
		try {
			Bitmap bmp = BitmapFactory.decodeResource(manager.getResources(),
					res);
			return new BitmapDrawable(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {		
		case MotionEvent.ACTION_DOWN:
			manager.weekButton.setBackgroundResource(R.color.textclick);
			break;
		case MotionEvent.ACTION_MOVE:
			manager.weekButton.setBackgroundResource(R.color.textclick);
			break;
		case MotionEvent.ACTION_UP:
			// The flip happens only on ACTION_UP, so a gesture that ends in ACTION_CANCEL leaves
			// the expanded state as it was.
			manager.weekExpanded = !manager.weekExpanded;
			if (manager.weekExpanded) {
				manager.weekArrow.setImageDrawable(loadDrawable(android.R.drawable.arrow_down_float));
				manager.weekListView.setVisibility(View.VISIBLE);
				if (manager.todayItems.size()>0) {
					manager.todayListView.setVisibility(View.GONE);
				}
				
				if (manager.yesterdayItems.size()>0) {
					manager.yesterdayListView.setVisibility(View.GONE);
				}
			} else {
				manager.weekArrow.setImageDrawable(loadDrawable(android.R.drawable.arrow_up_float));
				manager.weekListView.setVisibility(View.GONE);
				if (manager.todayItems.size()>0) {
					manager.todayListView.setVisibility(View.VISIBLE);
				}
				
				if (manager.yesterdayItems.size()>0) {
					manager.yesterdayListView.setVisibility(View.VISIBLE);
				}
			}

			manager.weekButton.setBackgroundColor(Color.BLACK);
			break;
		case MotionEvent.ACTION_CANCEL:
			manager.weekButton.setBackgroundColor(Color.BLACK);
			break;
		default:
			break;
		}

		return true;
	}

}
