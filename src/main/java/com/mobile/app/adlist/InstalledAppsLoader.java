/*
 * Collects the package names of non-system installed apps into GEList.installedPackages on a
 * background thread; parseAds uses that list to mark recommended items already on the device.
 */
package com.mobile.app.adlist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

class InstalledAppsLoader extends AsyncTask {

	private final GEList activity;

	InstalledAppsLoader(GEList activity) {
		this.activity = activity;
	}

	protected Boolean loadInstalledPackages(Void... args) {
        PackageManager packageManager = this.activity.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        PackageInfo tPackageInfo;
		for (int i = 0; i < packageInfos.size(); i++) {
			tPackageInfo = packageInfos.get(i);
			// A clear FLAG_SYSTEM bit marks a user-installed app; system packages are skipped, so
			// they are never matched here.
			if ((tPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				this.activity.installedPackages.add(tPackageInfo.packageName);
			}
		}
		return true;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadInstalledPackages((Void[]) params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
