/*
 * On a worker thread, passes the given URL through urlFlvSplicing, downloads it to a fixed file
 * name under Util.storagePath, parses that file for the stored video id and sends message 10.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;

import java.io.File;

public class VideoUrlDownload extends DownloadBase {
	private final static String TAG = "VideoUrlDownload";
	
	private String mUrl;
	private int mVid;
	
	public VideoUrlDownload(Handler handler,int vid, String url) {
		super(handler);
		mUrl = url;
		mVid = vid;
	}

	public void download() {
		Thread thread = new Thread() {
			@Override
			 public void run() {
				MyLog.log(TAG, "download");
				BeanList.getBeanList();
				String url = urlFlvSplicing(mUrl);
				String localPath = Util.storagePath+File.separator+"videoUrl_1";										
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				download(url, localPath);
				// The parse step reads the file just written, so it must run after download
				// returns.
				JsonParse.VideoInfoJsonParse(localPath, mVid);
				sendMessage(10);
			}
		};
		thread.start();
	}

}
