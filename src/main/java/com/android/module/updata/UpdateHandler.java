/*
 * Handler that the update check messages when a manual check finds no update. On what 0 it shows a
 * long centered toast saying the app is up to date, in Chinese for zh_CN and in English otherwise.
 * It ignores other message codes.
 */
package com.android.module.updata;

import android.os.Handler;
import android.os.Message;

import com.app.module.midlet.AppConstants;
import com.app.module.midlet.MY;

class UpdateHandler extends Handler {
  
  final MYUpdata service;
  
  UpdateHandler(MYUpdata service) {
    this.service = service;
  }
  
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        if (service.prefs.getString(AppConstants.languageKey, "zh_CN").equals("zh_CN")) {
          MY.showToast(AppConstants.appContext, "当前为最新版本");
          break;
        } 
        if (service.prefs.getString(AppConstants.languageKey, "zh_CN").equals("en_US")) {
          MY.showToast(AppConstants.appContext, "The current for the latest version");
          break;
        } 
        MY.showToast(AppConstants.appContext, "The current for the latest version");
        break;
    } 
  }
}
