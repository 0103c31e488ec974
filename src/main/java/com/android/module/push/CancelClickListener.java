/*
 * Handles the push dialog's cancel button by starting MYPush with downtype 2, then closes the
 * dialog activity.
 */
package com.android.module.push;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final MYPushDialog dialog;

	CancelClickListener(final MYPushDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(dialog, MYPush.class);
		intent.putExtra("downtype", 2);
		dialog.startService(intent);
		dialog.finish();
	}

}
