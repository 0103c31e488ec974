/*
 * Turns touches on the manager's today bar into a toggle that shows or hides the today list and
 * swaps its arrow icon. It reads and writes the manager's todayExpanded flag and its todayButton,
 * todayArrow and todayListView fields directly, so these must be set before any touch arrives.
 */
package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class ExpandTouchListener implements View.OnTouchListener{
	final DownloadMgr downloadMgr;
	
	ExpandTouchListener(DownloadMgr downloadMgr) {
		this.downloadMgr = downloadMgr;
	}

	/**
	 * Decodes a resource image into a BitmapDrawable. On any exception it prints the trace and
	 * returns null, which leaves the arrow blank.
	 */
	private Drawable loadDrawable(int id){
		   Drawable drawable = null;
		   try {
			   final  Bitmap bitmap = BitmapFactory.decodeResource(downloadMgr.getResources(), id);
		        drawable = new BitmapDrawable(bitmap);
		   } catch (Exception e) {
		       e.printStackTrace();
		   }
		   return drawable;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On press and on move the bar shows its clicked colour. Release switches between expanded
		// and collapsed and sets the bar back to black, as a cancelled press does.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			downloadMgr.todayButton.setBackgroundResource(R.color.textclick);
			break;
		case MotionEvent.ACTION_UP:
			 // The flag only flips on release, so a press that ends in ACTION_CANCEL never toggles
			 // the list.
			 downloadMgr.todayExpanded = !downloadMgr.todayExpanded;//展开
			if(downloadMgr.todayExpanded){
				downloadMgr.todayArrow.setImageDrawable(loadDrawable(android.R.drawable.arrow_down_float));//设置图标
				downloadMgr.todayListView.setVisibility(View.VISIBLE);
			}else{
				downloadMgr.todayArrow.setImageDrawable(loadDrawable(android.R.drawable.arrow_up_float));
				downloadMgr.todayListView.setVisibility(View.GONE);//收回
			}
			downloadMgr.todayButton.setBackgroundColor(android.graphics.Color.BLACK);
			break;
		case MotionEvent.ACTION_MOVE:
			downloadMgr.todayButton.setBackgroundResource(R.color.textclick);
			break;
		case MotionEvent.ACTION_CANCEL:
			downloadMgr.todayButton.setBackgroundColor(android.graphics.Color.BLACK);
			break;
		default:break;
		}
		// Each event, ACTION_DOWN included, must be consumed, or the view stops receiving the
		// later move and up events of that gesture.
		return true;//false自动调用onclick
	}
}
