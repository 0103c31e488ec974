/*
 * Runnable that runs the update check on MYUpdata. When an update exists it opens the update
 * dialog; otherwise it answers a pending manual check and stops the service.
 */
package com.android.module.updata;

import android.os.Message;

class CheckUpdateTask implements Runnable {
  
  final MYUpdata updata;
  
  CheckUpdateTask(MYUpdata updata) {
    this.updata = updata;
  }
  
  public void run() {
    boolean hasUpdate = this.updata.checkUpdate();
    this.updata.logError("isUpdata:"+hasUpdate);
    if (hasUpdate) {
      this.updata.openUpdateDialog();
    } 
    else {
      // MY.checkUpdate sets checkSwitch to true. Clearing it here means the "latest version" toast
      // goes out for this check, and a later automatic check stays silent.
      if (this.updata.prefs.getBoolean("checkSwitch", false)) {
        this.updata.prefsEditor.putBoolean("checkSwitch", false).commit();
        Message msg = new Message();
        msg.what = 0;
        this.updata.updateHandler.sendMessage(msg);
        this.updata.updateHandler = null;
        this.updata.logError("startThread-checkSwitch");
      }
      this.updata.stopSelf();
    }
  }
}
