/*
 * Lists installed applications and starts one by package name through the package manager's launch
 * intent. Home matches spoken labels against the list and calls launchApp for the chosen package.
 */
package com.ixtebex.mrman.voiceassist.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class TaskMaster {
	public static final int FOUND = 1;
	public static final int NOT_FOUND = 0;
	private final PackageManager packageManager;
	private final Context context;

	public TaskMaster(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * All apps installed in the device
	 */
	public List<ApplicationInfo> getApplicationList() {
		return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
	}

	/**
	 * launches an app.. yay!
	 */
	public boolean launchApp(String packageName) {
		boolean launched = false;
		// No launch intent means the package has no activity to start, and false is returned.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			try {
				context.startActivity(launchIntent);
				launched = true;
			} catch (ActivityNotFoundException err) {
				launched = false;
			}
		}
		return launched;
	}

}
