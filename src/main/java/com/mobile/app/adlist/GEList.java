/*
 * Hosts the recommended-app list screen. It finds its layout and views by name through reflection
 * on the app's R classes. It loads installed user packages and the first page of recommendations
 * on background tasks, then loads further pages when a fling reaches the bottom. Parsed items go
 * into the shared ads list the adapter shows, with not-installed items placed first. The egg score
 * lives in private preferences "spname" and is read, added and shown here. postJson is the
 * blocking HTTP helper used by the loader and download tasks. Install events arrive through
 * onResult via the static registry, and finish clears state and unregisters.
 */
package com.mobile.app.adlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.app.download.DownloadConfig;
import com.mobile.app.main.GEInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GEList extends Activity implements ResultListener{
	/**
	 * Static, so it is set before the screen opens; null shows the default title.
	 */
	public static String title;
	/**
	 * Public and static, and replaced with a fresh registry each time initViews runs.
	 */
	public static ListenerRegistry adManager;
	private UiHandler handler = new UiHandler(this);//使用hander在主线程内更新ui，避免在工作线程使用ui对象
	ListView listView = null;
	/**
	 * Holds RecommendItem objects; onResult casts each element to that type.
	 */
	List ads = new ArrayList();// 推荐软件列表
	ProgressBar progressBar = null;// 加载条
	/**
	 * Zero-based page index sent to the server; ListScrollListener increments it before each
	 * further load.
	 */
	int page = 0;
	AdListAdapter adapter = null;// 列表适配器
	/**
	 * Cleared only when the server answers status 0; other non-1 statuses leave it unchanged.
	 */
	boolean hasMore = true;
	/**
	 * Starts false, so no scroll-triggered load can begin until the first RecommendLoader
	 * finishes; the scroll listener clears it again so only one page request is in flight.
	 */
	boolean pageLoaded;
	/**
	 * Filled by InstalledAppsLoader on a worker thread and read by parseAds, so an item counts as
	 * installed only if its package was listed by then.
	 */
	List installedPackages=new ArrayList<String>();// 已安装软件的包名
	TextView scoreView;

	/**
	 * 发送消息处理器
	 */
	void sendHandlerMessage(int message) {
		// handler is nulled in finish, so messages from tasks that finish later are dropped.
		Message msg_uihandler = new Message();
		msg_uihandler.what = message;
		if (null != handler)
			handler.sendMessage(msg_uihandler);
	}

	/**
	 * 初始化控件和样式
	 */
	private void initViews() {
		/* 加载读条 */
		progressBar = (ProgressBar) findViewById(getResourceId(this, "id", "gelistscreenProgress"));// 加载条

		/* 应用列表 */
		listView = (ListView) findViewById(getResourceId(this, "id","gelistscreenList"));// 软件列表
		listView.setOnScrollListener(new ListScrollListener(this));

		/* 列表底部加载更多 */
		View footview = LayoutInflater.from(this).inflate(getResourceId(this, "layout","gelistfoot"), null);
		listView.addFooterView(footview);

		/* 列表点击事件 */
		listView.setOnItemClickListener(new ItemClickListener(this));

		/* 返回按钮 */
		Button bt_back = (Button) findViewById(getResourceId(this, "id","gelistscreenBackButton"));
		bt_back.setText("返回");
		bt_back.setOnClickListener(new BackButtonListener(this));

		/* 标题 */
		TextView tv_title = (TextView) findViewById(getResourceId(this,"id", "gelistscreenTitle"));
		if (title != null) {
			tv_title.setText(title);
		} else {
			tv_title.setText("精品软件推荐");
		}

		/* 创建列表适配器 */
		adapter = new AdListAdapter(this, ads);// 列表适配器

		scoreView = (TextView) findViewById(getResourceId(this, "id","gelistscreenEgg"));
		scoreView.setText(String.valueOf(getScore()));
		
		/* 添加安装状态侦听 */
		adManager = new ListenerRegistry();
		adManager.addListener(this);
		
		/* 取得已安装软件的包名 */
		new InstalledAppsLoader(this).execute(new Void[] {});

		/* 加载推荐软件 */
		new RecommendLoader(this).execute(new Void[] {});

	}

	/**
	 * Toast显示一段文字
	 */
	final void showToast(String msg) {
		Toast rewardToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		rewardToast.setGravity(Gravity.CENTER, 0, 0);
		rewardToast.show();
	}

	/**
	 * 解析推荐软件列表
	 */
	final boolean parseAds(String json) {
		// Runs on the main thread from RecommendLoader.onPostExecute. It returns true only when
		// status is 1 and every item parsed; an exception midway leaves earlier items in ads and
		// returns false.
		boolean isSuccessful = false;
		try {
			log("content:" + json);
			if (!json.equals("Null")) {
				JSONObject mJsonObject = new JSONObject(json);
				int status = mJsonObject.getInt("status");
				log("status:" + status);
				if (status == 0) hasMore = false;// 没有更多页
				if (status == 1) {
					SharedPreferences sp=getSharedPreferences("spname",
							Context.MODE_PRIVATE);
					// Unit label shown on each item's button, defaulting to 金币 when none is
					// stored.
					String buttonUnit=sp.getString("buttonunit", "金币");
					JSONObject dataJsonObject = new JSONObject(mJsonObject.getString("data"));
					// data is an object keyed "1" to "n"; its length gives n, so a gap in the keys
					// throws and ends the parse.
					int pages = dataJsonObject.length();
					JSONObject subJsonObject;
					int install,egg,appid;
					String packageName;
					RecommendItem recommendItem;
					for (int i = 1; i <= pages; i++) {
						subJsonObject = new JSONObject(
								dataJsonObject.getString(String.valueOf(i)));
						install = subJsonObject.getInt("install");
						packageName=subJsonObject.getString("packagename");
						appid=subJsonObject.getInt("appid");
						recommendItem = new RecommendItem(
								install,
								appid,
								subJsonObject.getString("download"),
								null,
								subJsonObject.getString("title"),
								subJsonObject.getString("recommend"),
								subJsonObject.getString("sendtype"),
								buttonUnit, 
								subJsonObject.getInt("egg"),
								packageName);
						// ads is null after finish, so a page arriving late is discarded.
						if (ads == null) return false;
						// Uninstalled items are pushed to the front one by one, so they appear in
						// reverse order ahead of earlier pages; items 1, 2, 3 of a page end up as
						// 3, 2, 1.
						if (install == 0) {
							// With the stored testID flag true, every install-0 item is placed at
							// the front as uninstalled, even if present on the device.
							if(installedPackages.contains(packageName)&& !sp.getBoolean("testID", false)){//如果软件已安装，则设置为已安装状态并置入列表末尾
								recommendItem.setInstalled(true);
								ads.add(recommendItem);
							}else{//否则置入列表开头
								ads.add(0, recommendItem);
							}
						} else {
							recommendItem.setInstalled(true);
							ads.add(recommendItem);
						}
						// Starts one thread per item to fetch its logo and check its package.
						new PackageStatusThread(this, subJsonObject.getString("logo"), packageName).start();
					}
					isSuccessful = true;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			log("analysisJsonException");
		}

		return isSuccessful;
	}

	/**
	 * 加载图片
	 */
	final Drawable loadDrawable(String uri) {
		// Blocks for up to 30 s to connect and 50 s per read; returns null on any I/O failure or
		// undecodable image.
		Drawable drawable = null;
		URL url;
		try {
			url = new URL(uri);
			URLConnection mURLConnection = url.openConnection();
			mURLConnection.setConnectTimeout(30000);
			mURLConnection.setReadTimeout(50000);
			mURLConnection.connect();
			InputStream is = mURLConnection.getInputStream();
			drawable = Drawable.createFromStream(is, "Null");
			is.close();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// Returns the drawable's own bitmap for BitmapDrawable; other types except
		// NinePatchDrawable give null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		}else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * Blocking POST that returns the body only for HTTP 200; otherwise it returns the literal
	 * string "Null", which every parser here checks for. The payload is one form field with an
	 * empty name, so an empty json gives the body "=".
	 */
	final String postJson(String url, String json) {
		String result = "Null";
		HttpPost request = new HttpPost(url);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("", json));

		try {
			request.setEntity(new UrlEncodedFormEntity(params, "ISO-8859-1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			log("postJson:UnsupportedEncodingException");
			return result;
		}

		HttpResponse response;
		// A new client is made per call, and its connection manager is shut down after the
		// response is read.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			log("postJson:ClientProtocolException");
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			log("postJson:IOException");
			return result;
		}

		if (response.getStatusLine().getStatusCode() == 200) {
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				log("postJson:ParseException");
				result = "Null";
			} catch (IOException e) {
				e.printStackTrace();
				log("postJson:IOException");
				result = "Null";
			}
		}
		client.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Falls back to DownloadConfig.downloadState when no score is stored yet.
	 */
	public int getScore(){
		SharedPreferences sp = getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		return sp
				.getInt("score", DownloadConfig.downloadState);
	}

	/**
	 * Resolves <package>.R$<type>.<name> by reflection, so resources are found by name at run
	 * time; every lookup failure returns 0.
	 */
	public int getResourceId(Context context, String resourceType,
			String resourceIdName) {
		int resourceId = 0;
		Class r = null;
		Field field;
		try {
			r = Class
					.forName(context.getPackageName() + ".R$" + resourceType);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return resourceId;
		}
		try {
			field = r.getField(resourceIdName);
		} catch (SecurityException e) {
			e.printStackTrace();
			return resourceId;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return resourceId;
		}
		try {
			// The R field is static, so the object passed to get is ignored.
			resourceId = Integer.parseInt(field.get(field.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/**
	 * Clamps the total at zero; a stored 5 plus -8 stores 0.
	 */
	public void addScore(int newNumber){
		SharedPreferences sp = getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int egg = sp.getInt("score", DownloadConfig.downloadState);
		if(egg+newNumber>=0){
			// commit writes synchronously, so a following getScore sees the new value.
			editor.putInt("score", egg + newNumber).commit();
		}else{
			editor.putInt("score",0).commit();
		}
	}

	public void log(String msg) {
		// The tag is the simple class name; "class com.mobile.app.adlist.GEList" yields "GEList".
		if (GEInstance.logEnabled)
			Log.e(getClass()
					.toString()
					.substring(
							getClass().toString().lastIndexOf(".") + 1,
							getClass().toString().length()), msg);
	}
	public float getScoreParam(){
		SharedPreferences sp = getSharedPreferences("spname",
				Context.MODE_PRIVATE);
		// Multiplier applied to every egg reward; defaults to 1 when unset.
		return sp.getFloat("scoreParam", 1f);
	}

	@Override
	public void onResult(String packageName) {
		if(ads!=null){
			for(int i=0;i<ads.size();i++){
				if(((RecommendItem)ads.get(i)).getPackageName().equals(packageName)){
					((RecommendItem)ads.get(i)).setInstalled(true);
				}
			}
		}
		if (this.scoreView != null){
			this.scoreView.setText(String.valueOf(getScore()));//更新积分值显示
		}
		if(this.adapter != null){
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		// 释放资源
		if (handler != null)
			handler = null;
		if (ads != null) {
			ads.clear();
			ads = null;
		}
		if (listView != null) listView = null;
		if (progressBar != null) progressBar = null;
		if (adapter != null) adapter = null;
		if (scoreView != null) scoreView = null;
		if (adManager != null) adManager.removeListener(this);
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is found by name, like every view in initViews.
		setContentView(getResourceId(this, "layout", "gelistscreen"));// 加载界面资源
		initViews();
	}
}
