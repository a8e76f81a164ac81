/*
 * Fetches the list of other apps and downloads a chosen APK on background threads, reporting to
 * the handler by message codes. downloadApkInfo parses the list JSON and posts 15, or posts 1 on
 * any nonzero download result. startApkDownload streams the file to the storage folder, posting 6
 * for progress and then 5 with the saved path. It posts 9 when no connection is made and 1 on an
 * I/O error.
 */
package com.selrotia.jplayercore.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class MoreAppDownload extends DownloadBase {

	private static final String TAG = "UpdateApk";

	private Context mContext;
	private Handler mHandler;


	public MoreAppDownload(Context context, Handler mHandler) {
		super(mHandler);
		this.mContext = context;
		this.mHandler = mHandler;
	}

	public void downloadApkInfo() {
		new Thread() {
			@Override
			public void run() {
				Message m = new Message();

				HashMap<String, String> map = new HashMap<String, String>();

				String url = urlSplicing("api/app/videolist", map);
				String localPath = Util.parseJsonUrl(url, "moreApps");
				MyLog.log(TAG, "url :" + url);
				int result = download(url, localPath);
				if(result!=0){
					m.what = 1;
					mHandler.sendMessage(m);
				}else if(0==result){
					JsonParse.AppInfoJsonParse(localPath);
					m.what = 15;
					mHandler.sendMessage(m);
				}
			}
		}.start();
	}
	
	
	
	public void startApkDownload(final int project_id,final String url) {
		Thread thread = new Thread() {
			public void run() {
				MyLog.log(TAG, url);

				long curSize = 0;
				int preProgress = 0;
				// The file keeps the URL's last segment with its slash, so a URL ending in
				// /app.apk saves to the storage path plus /app.apk.
				String localPath = Util.getStoragePath() + url.substring(url.lastIndexOf("/"));
				MyLog.log(TAG, " url : " + url + " localPath : " + localPath);
				File apkFile = new File(localPath);
				
				if(!apkFile.exists()) {
					try {
						apkFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				MyLog.log(TAG, "url : " + url + " localPath : " + localPath);
				Message m = new Message();
				HttpEntity entity = httpConnect(url);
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
								// arg2 carries the project id on progress, completion and error
								// messages alike.
								msg.arg2 = project_id;
								msg.what = 6;
								mHandler.sendMessage(msg);
							}
						} else {
							break;
						}
					}

					m.what = 5;
					m.arg2 = project_id;
					m.obj = localPath;
				} catch (IOException e) {
					e.printStackTrace();
					m.arg2 = project_id;
					m.what = 1;
				}
				mHandler.sendMessage(m);
			}
		};
		thread.start();
	}

}
