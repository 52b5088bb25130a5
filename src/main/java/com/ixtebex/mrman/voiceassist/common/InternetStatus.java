/*
 * Reports whether the device has network access, trying Wi-Fi, then mobile data, then whatever
 * network is active. A network that is still connecting counts as connected.
 */
package com.ixtebex.mrman.voiceassist.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetStatus {
	private final Context context;

	public InternetStatus(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Each lookup may return null when that network type is absent, hence the null checks
		// before reading its state.
		if (wifiNetwork != null && wifiNetwork.isConnectedOrConnecting()) {
			return true;
		} else {
			NetworkInfo mobileNetwork = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork != null && mobileNetwork.isConnectedOrConnecting()) {
				return true;
			} else {
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
}
