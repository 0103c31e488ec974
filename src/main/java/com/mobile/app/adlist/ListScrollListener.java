/*
 * Starts loading the next recommendation page when the list reaches its end after a fling.
 */
package com.mobile.app.adlist;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ListScrollListener implements OnScrollListener{
	private final GEList list;
	/**
	 * Set on the first fling and never reset, so after that any scroll reaching the end can load.
	 */
	boolean flinging ;
	
	ListScrollListener(GEList list){
	    this.list=list;
		
		flinging = false;

	}
	
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(flinging == true && list.pageLoaded){
			// For example, 8 items visible from index 12 out of 20 reaches the end; pageLoaded is
			// cleared first, so repeated onScroll calls start only one request.
			if (list.hasMore && firstVisibleItem + visibleItemCount >= totalItemCount) {// 滑到底部，加载下一页
				list.pageLoaded = false;
				list.page++;
				new RecommendLoader(list).execute(new Void[] {});
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState){
			case OnScrollListener.SCROLL_STATE_FLING:
				flinging = true;
				break;
		}
	}
}
