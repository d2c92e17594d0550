package com.midato.android.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps installed on the phone.
 */
public class Applications {

	public static class PInfo {
		public String appname = "";
		public String pname = "";
	}

	/**
	 * Returns the label and package name of every installed package.
	 */
	public ArrayList<PInfo> getPackages(Context context) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (PackageInfo p : packs) {
			PInfo newInfo = new PInfo();
			newInfo.pname = p.packageName;
			newInfo.appname = p.applicationInfo == null ? p.packageName
					: p.applicationInfo.loadLabel(pm).toString();
			res.add(newInfo);
		}
		return res;
	}
}
