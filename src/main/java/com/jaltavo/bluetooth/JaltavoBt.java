/*
 * Asks a service in the calling app's own package to start for a given device address, or to stop;
 * the flag set by SetSmartlink goes with each later start request.
 */
package com.jaltavo.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JaltavoBt {

	private static final String TAG = "jaltavo";

	private Context cnx;
	private boolean smartlink;

	public JaltavoBt(Context cnx) {
		this.cnx = cnx;
		smartlink = false;
	}

	public void DoJob(String address) {
		Log.i(TAG, "jaltavo log dojog");
		// A null address starts nothing and raises no error.
		if (address != null) {
			Intent intent = new Intent();
			intent.setAction("com.jaltavo.bluetooth.service");
			intent.putExtra("extra_device_address", address);
			intent.putExtra("SMARTLINK", smartlink);
			intent.setPackage(cnx.getPackageName());
			cnx.startService(intent);
		}
	}

	public void ExitJob() {
		Log.i(TAG, "jaltavo log ExitJob");
		Intent intent = new Intent();
		intent.setAction("com.jaltavo.bluetooth.service");
		// Uses the same action and package as DoJob so that the same service is stopped.
		intent.setPackage(cnx.getPackageName());
		cnx.stopService(intent);
	}

	public void SetSmartlink(boolean sl) {
		smartlink = sl;
	}

};
