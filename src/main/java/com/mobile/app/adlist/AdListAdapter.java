/*
 * Binds a list of RecommendItem objects to rows inflated from the gelistitem layout, and looks up
 * every layout and view id by name through GEList.getResourceId. Each item's id is its position.
 * The last field shows a fixed installed label when the item is installed, and otherwise a plus
 * sign, the egg value scaled by the score parameter, and the item's unit.
 */
package com.mobile.app.adlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the recommended apps: logo, title, recommendation, and the reward or "installed".
 */
class AdListAdapter extends BaseAdapter {

	private final GEList activity;
	/**
	 * The list is kept exactly as passed in, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	private final List ads;

	AdListAdapter(GEList activity, List ads) {
		this.activity = activity;
		this.ads = ads;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Every field is set again below, so no value from
		// an earlier item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(activity.getResourceId(activity, "layout", "gelistitem"), parent, false);
		}
		RecommendItem item = (RecommendItem) ads.get(position);
		((ImageView) convertView.findViewById(activity.getResourceId(activity, "id", "gelistitemLogo"))).setImageDrawable(item.logo);
		((TextView) convertView.findViewById(activity.getResourceId(activity, "id", "gelistitemTitle"))).setText(item.title);
		((TextView) convertView.findViewById(activity.getResourceId(activity, "id", "gelistitemRecommend"))).setText(item.recommend);
		((TextView) convertView.findViewById(activity.getResourceId(activity, "id", "gelistitemEgg")))
				.setText(item.isInstalled() ? "已安装" : "+" + (int) (item.egg * activity.getScoreParam()) + item.buttonUnit);
		return convertView;
	}
}
