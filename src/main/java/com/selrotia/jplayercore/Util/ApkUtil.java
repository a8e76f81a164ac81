/*
 * Helpers for installed and archived packages and for relative-day labels. Static methods read
 * version names through PackageManager and compare a local file's length with an expected size.
 * Instance methods use the Context passed to the constructor to test whether a package is
 * installed and to turn a formatted time into a localized label relative to Util.currentTime.
 */
package com.selrotia.jplayercore.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selrotia.jplayercore.application.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ApkUtil {

	/**
	 * State codes; getApkState returns only INSTALLED or UNINSTALLED.
	 */
	public static int INSTALLED = 0;
	public static int UNINSTALLED = 1;
	public static int INSTALLED_UPDATE = 2;
	private Context mContext;
	private static final String TAG = "ApkUtil";
	/**
	 * Milliseconds per day, 86,400,000, which fits in an int.
	 */
	private final int DAY = 1000 * 60 * 60 * 24;
	private final int YEAR = 365;

	public ApkUtil(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Returns the empty string when the version name is missing or the lookup throws.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			MyLog.log("VersionInfo", "Exception" + e);
		}
		return versionName;
	}

	/**
	 * A package unknown to PackageManager yields UNINSTALLED; any package that is found counts as
	 * INSTALLED, whatever its version.
	 */
	public int getApkState(String pkgName) {
		PackageManager packageManager = mContext.getPackageManager();
		try {
			packageManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return UNINSTALLED;
		}
		return INSTALLED;

	}

	/**
	 * 获取apk文件的版本号
	 * 
	 * @param context
	 * @param apkName
	 *            ：apk文件的全路径名
	 */
	public static String getApkVersion(Context context, String apkName) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi;
			// A null result for an archive that cannot be read makes the next line throw, and the
			// catch leaves the empty string.
			pi = pm.getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	// 比对时间与当前时间是否的天数
	public String compareToToday(String time, SimpleDateFormat sdf) {
		long day_number = 0;
		Date dt = null;
		Date date = null;
		Calendar calendar;
		Calendar calendar_today;
		String result = "";
		// A null time is labelled as six days ago; a parse failure returns the empty string.
		if (time == null) {
			result = mContext.getString(R.string.sixago);
		} else {

			try {
				// Util.currentTime is in seconds. Formatting it with sdf and parsing it back
				// truncates today to the same precision as the parsed time.
				String today = sdf.format(Util.currentTime * 1000L);
				date = sdf.parse(today);
				dt = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return result;
			}
			calendar = Calendar.getInstance();
			calendar_today = Calendar.getInstance();
			calendar.setTime(dt);
			calendar_today.setTime(date);
			// Counts whole days between the two by dividing epoch millis by DAY. Example: three
			// days apart gives 3 and the threeago label. From 7 to 364 days, or a time after today
			// that gives a negative count, the default branch shows the month and day.
			day_number = (date.getTime() / DAY - dt.getTime() / DAY);
			if (day_number >= YEAR)
				result = mContext.getString(R.string.oneyearago);
			else {
				switch ((int) day_number) {
				case 0:
					result = mContext.getString(R.string.today);
					break;
				case 1:
					result = mContext.getString(R.string.yesterday);
					break;
				case 2:
					result = mContext.getString(R.string.twoago);
					break;
				case 3:
					result = mContext.getString(R.string.threeago);
					break;
				case 4:
					result = mContext.getString(R.string.fourago);
					break;
				case 5:
					result = mContext.getString(R.string.fiveago);
					break;
				case 6:
					result = mContext.getString(R.string.sixago);
					break;
				default: {
					SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.format_MM_dd));
					result = format.format(dt.getTime());
				}
				}
			}
		}
		return result;
	}

	/**
	 * 检查本地路径是否存在对应大小的文件
	 * 
	 * @return false if not exist else true
	 */
	public static boolean checkApkExist(int true_size, String path) {
		// False when the path is missing or is a directory, or when the byte length differs from
		// true_size.
		File file = new File(path);
		if (file.exists() && file.isFile()) {
			long length = file.length();
			if (length == true_size) {
				return true;
			}
		}
		return false;
	}
}
