/*
 * Checks for and downloads a newer build of the running app through one shared instance.
 * downloadApkInfo fetches the project's app info and stores the parsed UpdateApkInfo, posting 7
 * when it parsed and 8 otherwise. isUpdate compares that info's version with the installed one.
 * startApkDownload streams the APK from the info's download URL, posting 6 for progress, 5 when
 * done, 9 without a connection and 1 on an I/O error.
 */
package com.selrotia.jplayercore.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.UpdateApkInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class UpdateApk extends DownloadBase {

	private static final String TAG = "UpdateApk";

	private Context mContext;
	private Handler mHandler;
	private static UpdateApk updateApk;

	private UpdateApkInfo mUpdateApkInfo;

	public UpdateApkInfo getUpdateApkInfo() {
		return mUpdateApkInfo;
	}

	public void setmUpdateApkInfo(UpdateApkInfo mUpdateApkInfo) {
		this.mUpdateApkInfo = mUpdateApkInfo;
	}

	/**
	 * Once an instance exists it is returned unchanged, so later context and handler arguments are
	 * ignored; setContext and setHandler replace them.
	 */
	public static UpdateApk getUpdateApk(Context context, Handler mHandler) {
		if (updateApk != null) {
			return updateApk;
		}
		updateApk = new UpdateApk(context, mHandler);
		return updateApk;
	}

	private UpdateApk(Context context, Handler mHandler) {
		super(mHandler);
		this.mContext = context;
		this.mHandler = mHandler;

		mUpdateApkInfo = new UpdateApkInfo();
	}

	public void downloadApkInfo(final String project_id) {
		new Thread() {
			@Override
			public void run() {
				Message m = new Message();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("project_id", project_id);

				String url = urlSplicing("api/app/videolist", map);
				String localPath = Util.parseJsonUrl(url, "project_id" + project_id);
				MyLog.log(TAG, "url :" + url);
				int result = download(url, localPath);
				if (result != 0) {
					m.what = 8;
					mHandler.sendMessage(m);
				} else {
					try {
						// The stored info is replaced even with null, which isUpdate treats as no
						// update. startApkDownload needs a non-null info with a download URL.
						mUpdateApkInfo = JsonParse
								.UpdateAPKInfoInfoJsonParse(localPath);
						if (mUpdateApkInfo == null) {
							m.what = 8;
						} else {
							m.what = 7;
						}
						mHandler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
						m.what = 8;
						mHandler.sendMessage(m);
					}
				}
			}
		}.start();
	}

	public void startApkDownload() {
		Thread thread = new Thread() {
			public void run() {
				MyLog.log(TAG, mUpdateApkInfo.getDown_url_path());

				long curSize = 0;
				int preProgress = 0;
				// Every download writes to the same file named APK in the storage folder,
				// overwriting the previous one, and this path is recorded in the info.
				String localPath = Util.getStoragePath() + "/APK";
				mUpdateApkInfo.setLocal_path(localPath);
				MyLog.log(TAG, "localPath " + localPath);
				Message m = new Message();
				HttpEntity entity = httpConnect(mUpdateApkInfo
						.getDown_url_path());
				if (entity == null) {
					m.what = 9;
					mHandler.sendMessage(m);
					return;
				}
				try (InputStream is = entity.getContent(); OutputStream os = new FileOutputStream(localPath)) {
					long contentSize = entity.getContentLength();
					byte[] buf = new byte[512];

					int ret = 0;
					while (true) {
						Message msg = new Message();
						ret = is.read(buf);
						if (ret > 0) {
							os.write(buf, 0, ret);
							curSize += ret;

							// report only when the length is known and the percentage changes
							if (contentSize > 0 && preProgress != (curSize * 100 / contentSize)) {
								preProgress = (int) (curSize * 100 / contentSize);

								msg.arg1 = preProgress;
								msg.what = 6;
								mHandler.sendMessage(msg);
							}
						} else {
							break;
						}
					}

					m.what = 5;
				} catch (IOException e) {
					e.printStackTrace();
					m.what = 1;
				}
				mHandler.sendMessage(m);
			}
		};
		thread.start();
	}

	public boolean isUpdate() {
		MyLog.log(TAG, "isUpdate");
		try {

			String project_version = ApkUtil.getAppVersionName(mContext);

			if (mUpdateApkInfo == null || mUpdateApkInfo.getVersion() == null) {
				return false;
			}
			// Identical strings mean no update. Otherwise the dot-separated parts are compared as
			// integers from the left, and the first unequal part decides.
			if (mUpdateApkInfo.getVersion().equals(project_version)) {
				return false;
			}
			// compare installed and server versions part by part
			String[] pi_versions = project_version.split("\\.");
			String[] my_versions = mUpdateApkInfo.getVersion().split("\\.");
			// With equal part counts, 1.2.9 installed against 1.10.0 gives true at the second
			// part, since 2 < 10 numerically.
			if (pi_versions.length == my_versions.length) {
				for (int i = 0; i < my_versions.length; i++) {
					if (Integer.valueOf(pi_versions[i]) < Integer
							.valueOf(my_versions[i])) {
						return true;
					}
					if (Integer.valueOf(pi_versions[i]) > Integer
							.valueOf(my_versions[i])) {
						return false;
					}
				}
				return false;
			} else if (pi_versions.length > my_versions.length) {
				for (int i = 0; i < pi_versions.length; i++) {
					// When the installed version has more parts and all shared parts match, the
					// server version is not newer; for example, 1.2.3 installed against 1.2 gives
					// false.
					if (i + 1 > my_versions.length) {
						return false;
					}
					if (Integer.valueOf(pi_versions[i]) < Integer
							.valueOf(my_versions[i])) {
						return true;
					}
					if (Integer.valueOf(pi_versions[i]) > Integer
							.valueOf(my_versions[i])) {
						return false;
					}
				}
				return false;
			} else if (pi_versions.length < my_versions.length) {
				for (int i = 0; i < my_versions.length; i++) {
					// When the server version has more parts and all shared parts match, it is
					// newer; for example, 1.2 installed against 1.2.1 gives true.
					if ((i + 1) > pi_versions.length
							|| Integer.valueOf(pi_versions[i]) < Integer
									.valueOf(my_versions[i])) {
						return true;
					}
					if (Integer.valueOf(pi_versions[i]) > Integer
							.valueOf(my_versions[i])) {
						return false;
					}
				}
			}
		} catch (Exception e) {
		}
		// A non-numeric part throws NumberFormatException, which is swallowed, so such versions
		// report no update.
		return false;
	}

	public void setContext(Context pContext) {
		mContext = pContext;
	}

	public void setHandler(Handler pHandler) {
		mHandler = pHandler;
	}

}
