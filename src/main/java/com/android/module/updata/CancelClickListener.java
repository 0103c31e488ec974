/*
 * Handler for the cancel button of the update dialog: it starts the MYUpdata service with downtype
 * 2, then closes the dialog activity.
 */
package com.android.module.updata;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
  
  final MYUpdataDialog dialog;
  
  CancelClickListener(MYUpdataDialog dialog) {
    this.dialog = dialog;
  }
  
  public void onClick(View view) {
    Intent intent = new Intent(this.dialog, MYUpdata.class);
    intent.putExtra("downtype", 2);
    this.dialog.startService(intent);
    this.dialog.finish();
  }
}
