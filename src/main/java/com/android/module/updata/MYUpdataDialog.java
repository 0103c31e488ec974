/*
 * Activity that shows the update prompt. It looks up its layout and view ids by name through
 * reflection on the app's R classes. It then shows MYUpdata.title and the HTML MYUpdata.message,
 * whose images load in the background. Its two buttons are wired to listeners that start MYUpdata
 * with a download type and finish the activity. Button labels and the fallback text follow the
 * language stored in the shared preferences: Chinese for zh_CN, English for anything else.
 */
package com.android.module.updata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.app.module.midlet.AppConstants;

import java.lang.reflect.Field;

public class MYUpdataDialog extends Activity {
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getResourceId(this, "layout", "myindex"));
    initView();
  }
  
  /**
   * Resolves a resource id by loading the class <package>.R$<className> and reading its static
   * field idString; ("layout", "myindex") reads R.layout.myindex. Returns 0 when the class or
   * field is missing or its value cannot be read.
   */
  private int getResourceId(Context context, String className, String idString) {
    int m = 0;
    Class<?> cls = null;
    Field field = null;
    try {
      cls = Class.forName(context.getPackageName() + ".R$" + className);
    } catch (ClassNotFoundException e1) {
      e1.printStackTrace();
      return m;
    }
    try {
      field = cls.getField(idString);
    } catch (SecurityException e) {
      e.printStackTrace();
      return m;
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
      return m;
    }
    try {
      // The field is static, so the argument to get is ignored. The value is turned into a string
      // and parsed back to an int.
      m = Integer.parseInt(field.get(field.getName()).toString());
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return m;
  }
  
  private void initView() {
    SharedPreferences prefs = this.getSharedPreferences(AppConstants.prefsName, 0);
    this.setTitle(MYUpdata.title);
    ImageDownloader imgGetter = new ImageDownloader(this);
    TextView textInformation = (TextView) this.findViewById(getResourceId(this, "id", "midtextindex"));
    // Only errors thrown while parsing on this thread reach this catch. Image loading runs on
    // another thread, so its errors cannot land here.
    try {
      showHtml(this, textInformation, MYUpdata.message, imgGetter);
    }
    catch (Exception e) {
      // Fallback text when the message cannot be shown: Chinese for zh_CN, English for en_US and
      // for any other value.
      if (prefs.getString(AppConstants.languageKey, "zh_CN").equals("zh_CN")) {
        Spanned spanned = Html.fromHtml("网络太慢无法获取更新信息,您可以 点击下载按钮直接下载.", null, null);
        textInformation.setText(spanned);
      } 
      else if (prefs.getString(AppConstants.languageKey, "zh_CN").equals("en_US")) {
        Spanned spanned = Html.fromHtml("You can click on the download button the direct download.", null, null);
        textInformation.setText(spanned);
      } 
      else {
        Spanned spanned = Html.fromHtml("You can click on the download button the direct download.", null, null);
        textInformation.setText(spanned);
      }
      e.printStackTrace();
      logError("fromHtmlMethodError");
    }
    Button btnUp = (Button) this.findViewById(getResourceId(this, "id", "myokbuttonindex"));
    btnUp.setOnClickListener(new UpdateClickListener(this));
    Button btnCancel = (Button) this.findViewById(getResourceId(this, "id", "mycancelbuttonindex"));
    btnCancel.setOnClickListener(new CancelClickListener(this));
    // Button labels follow the same language choice; the stored value counts as zh_CN when unset.
    if (prefs.getString(AppConstants.languageKey, "zh_CN").equals("zh_CN")) {
      btnUp.setText("立即更新");
      btnCancel.setText("以后再说");
    } 
    else if (prefs.getString(AppConstants.languageKey, "zh_CN").equals("en_US")) {
      btnUp.setText("download");
      btnCancel.setText("nexttime");
    } 
    else {
      btnUp.setText("download");
      btnCancel.setText("nexttime");
    }
  }

  /**
   * Shows the HTML text at once, then again with its images, which the image getter fetches over
   * the network: the main thread may not do that, so they are fetched on a thread of their own.
   */
  public static void showHtml(final Activity activity, final TextView view, final String html, final Html.ImageGetter imageGetter) {
    view.setText(Html.fromHtml(html, null, null));
    new Thread(new Runnable() {
      @Override
      public void run() {
        final Spanned spanned = Html.fromHtml(html, imageGetter, null);
        // setText has to run on the UI thread, so the text parsed with images is posted back to
        // it.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            view.setText(spanned);
          }
        });
      }
    }).start();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }
  
  protected void logError(String msg) {
    // The log tag is the text after the last dot of Class.toString(), so "class
    // a.b.MYUpdataDialog" gives "MYUpdataDialog".
    Log.e(this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".") + 1, this.getClass().toString().length()), msg);
  }

}
