/*
 * Builds a rotating banner of ad images. The constructor creates a ViewFlipper, picks its
 * transition from animationType and starts it. The background step posts to the interactive
 * endpoint with the offset and downloads each ad image and icon, adding image views to the flipper
 * from the worker thread. The post step adds the flipper to the container only when parsing
 * succeeded. Each image view carries an AppItem tag that FlipClickListener uses on tap.
 */
package com.mobile.app.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.download.AppItem;
import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.AppHelper;

import org.json.JSONObject;

public class AdFlipper extends AsyncTask {
	/**
	 * Package-visible so FlipClickListener can read the current view and the context.
	 */
	ViewFlipper flipper;
	Context context;
	private LinearLayout container;
	private int offset;
	private int animationType;
	public AdFlipper(Context context,int offset,int animationType,LinearLayout container) {
		this.context=context;
		// A negative offset is sent as 0.
		if(offset<0){
			this.offset=0;
		}else{
			this.offset=offset;
		}
		this.flipper = new ViewFlipper(context);
		this.flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		this.flipper.setOnClickListener(new FlipClickListener(this));

		// Advances to the next ad every 34 seconds.
		this.flipper.setFlipInterval(34000);
		this.container=container;
		this.animationType = animationType;
		// Types 0 to 3 pick a named transition, 4 uses a rotation instead, and any other value
		// falls back to type 0.
		switch(this.animationType){
			case 0:
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geupin")));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geupout")));
				break;
			case 1:
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geleftin")));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geleftout")));
				break;
			case 2:
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(context,android.R.anim.fade_in));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context,android.R.anim.fade_out));
				break;
			case 3:
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "gespacein")));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "gespaceout")));
				break;
			case 4:
		        // Type 4 has no transitions between ads; the whole flipper rotates from 0 to 360
		        // over 2 s, starting after 28 s and repeating forever in alternating direction.
		        this.flipper.setInAnimation(null);
		        this.flipper.setOutAnimation(null);
		        FlipRotation rotation = new FlipRotation(0, 360, 20.0f, true,flipper);
		        rotation.setDuration(2000);
		        rotation.setStartOffset(28000);
		        rotation.setRepeatMode(Animation.REVERSE);
		        rotation.setRepeatCount(-1);
		        rotation.setInterpolator(new DecelerateInterpolator());
		        this.flipper.startAnimation(rotation);
				break;
			default:
				this.flipper.setInAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geupin")));
				this.flipper.setOutAnimation(AnimationUtils.loadAnimation(context,AppHelper.getResId(context, "anim", "geupout")));
		}
		// Flipping starts before any child exists; showFlipper starts it again once ads are added.
		this.flipper.startFlipping();
	}

	private void log(String msg){
		if(GEInstance.logEnabled)
		Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".")+1, getClass().toString().length()), msg);
	}
	/**
	 * Runs inside doInBackground. It returns true whenever status is 1, even if every image
	 * download fails and the flipper stays empty.
	 */
	private boolean parseAds(String data,ViewFlipper flipper){
		boolean isSuccessful=false;
		try{
			log("content:"+data);
			if(!data.equals("Null")){
				JSONObject mJsonObject = new JSONObject(data);
				int status = mJsonObject.getInt("status");
				log("status:"+status);
				if(status==1){
					JSONObject dataJsonObject=new JSONObject(mJsonObject.getString("data"));
					// Items are keyed "1" to "n", so a gap in the keys throws and ends the parse.
					int pages=dataJsonObject.length();
					String adurl;
					String title;
					String recommend;
					String iconUrl;
					int appid;
					int linkType;
					String downloadUrl;
					String packageName;
					JSONObject json ;
					// Slots whose ad image failed to download stay null; only views that were
					// built are added to the flipper.
					ImageView[] adviews=new ImageView[pages];
					Bitmap adBmp;
					Bitmap iconBmp;
					for(int i=1;i<=pages;i++){
						json=new JSONObject(dataJsonObject.getString(String.valueOf(i)));
						adurl=json.getString("adpic");
						adBmp=AppHelper.downloadBitmap(adurl);
						if(adBmp!=null){
							title=json.getString("title");
							recommend=json.getString("recommend");
							iconUrl=json.getString("logo");
							appid=json.getInt("appid");
							linkType=json.getInt("linktype");
							downloadUrl=json.getString("download");
							packageName=json.getString("packagename");
							// The icon may come back null; the item is still added, since only the
							// ad image is checked.
							iconBmp=AppHelper.downloadBitmap(iconUrl);
							adviews[i-1]=new ImageView(context);
							adviews[i-1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
							adviews[i-1].setPadding(2, 2, 2, 2);
							adviews[i-1].setImageBitmap(adBmp);
							adviews[i-1].setScaleType(ImageView.ScaleType.FIT_CENTER);
							AppItem appItem=new AppItem(appid,linkType,downloadUrl,title,recommend,iconBmp,packageName);
							adviews[i-1].setTag(appItem);
					    	flipper.addView(adviews[i-1]);
						}
					}
					isSuccessful=true;
				}
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
			log("analysisJsonException");
		}

		return isSuccessful;
	}
	protected Boolean fetchAds(Void...arg0) {
		// The offset goes in the query string so the server can choose which ads to return.
		String data = AppHelper.postForm("http://adserver.example/v1/adinteractive.php?offset="+this.offset+DownloadConfig.queryParams, null, null);
		return parseAds(data,this.flipper);
	}
	
	
	protected void showFlipper(Boolean result){
		if(result){
			// For type 4 the rotation stays on; for the others any animation on the view itself is
			// cleared before flipping restarts.
			if(animationType!=4){
				this.flipper.clearAnimation();
			}
			this.flipper.startFlipping();
			// Added only on success, on the main thread, so a failed load leaves the container
			// unchanged.
			this.container.addView(this.flipper);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
				// The cast succeeds only when execute was given a Void array.
				return fetchAds((Void[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		showFlipper((Boolean) result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
