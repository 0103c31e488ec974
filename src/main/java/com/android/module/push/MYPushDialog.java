/*
 * Activity that shows a push offer. Its title and HTML message come from SharedPreferences, and
 * inline images load through HtmlImageDownloader. Its two buttons either start the MYPush download
 * or cancel it. The layout and view ids are looked up by name at run time in the host app's R
 * class, so the dialog works inside any package whose resources define them.
 */
package com.android.module.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.android.module.updata.MYUpdataDialog;
import com.app.module.midlet.AppConstants;

import java.lang.reflect.Field;

public class MYPushDialog extends Activity {

	// Looks up a resource id of the host app through its R class by reflection; 0 if not found
	private int getResourceId(Context context, String className, String resName) {
		int resId = 0;
		Class cls = null;
		try {
			// R$id names the nested class R.id, for example com.foo.R$id for the package com.foo;
			// a missing class gives 0.
			cls = Class.forName(context.getPackageName() + ".R$" + className);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return resId;
		}
		Field field = null;
		try {
			field = cls.getField(resName);
		} catch (SecurityException e) {
			e.printStackTrace();
			return resId;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return resId;
		}
		try {
			// Resource fields are static, so the object passed to get is ignored; the int is
			// boxed, turned into a string and parsed back.
			resId = Integer.parseInt(field.get(field.getName()).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return resId;
	}

	private void setupViews() {
		SharedPreferences sp = getSharedPreferences(AppConstants.prefsName, MODE_PRIVATE);
		setTitle(sp.getString("apktitle", ""));
		Html.ImageGetter imgGetter = new HtmlImageDownloader(this);
		TextView textView = (TextView)findViewById(getResourceId(this, "id", "midtextpush"));
		MYUpdataDialog.showHtml(this, textView, sp.getString("apkmessage", AppConstants.unknownValue), imgGetter);
		Button okbutton = (Button)findViewById(getResourceId(this, "id", "myokbuttonpush"));
		DownloadClickListener downListener = new DownloadClickListener(this);
		okbutton.setOnClickListener(downListener);
		Button cancelbutton = (Button)findViewById(getResourceId(this, "id", "mycancelbuttonpush"));
		CancelClickListener cancelListener = new CancelClickListener(this);
		cancelbutton.setOnClickListener(cancelListener);
		// The default is zh_CN when no language is stored; en_US and every other value get the
		// English labels.
		if (sp.getString(AppConstants.languageKey, "zh_CN").equals("zh_CN")) {
			okbutton.setText("下载");
			cancelbutton.setText("取消");
		} else if (sp.getString(AppConstants.languageKey, "zh_CN").equals("en_US")) {
			okbutton.setText("download");
			cancelbutton.setText("cancel");
		} else {
			okbutton.setText("download");
			cancelbutton.setText("cancel");
		}
	}

	protected void logError(String str) {
		// getClass().toString() gives "class a.b.MYPushDialog", so the text after the last dot
		// becomes the log tag.
		String name = getClass().toString().substring(
				getClass().toString().lastIndexOf(".") + 1,
				getClass().toString().length());
		Log.e(name, str);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId(this, "layout", "mypush"));
		setupViews();
	}
}
