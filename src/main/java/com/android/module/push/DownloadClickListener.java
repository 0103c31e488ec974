/*
 * Handles the push dialog's download button by starting MYPush with downtype 1, then closes the
 * dialog activity.
 */
package com.android.module.push;

import android.content.Intent;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {

	final MYPushDialog dialog;

	DownloadClickListener(final MYPushDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog, MYPush.class);
		intent.putExtra("downtype", 1);
		dialog.startService(intent);
		dialog.finish();
	}

}
