/*
 * Builds an update request URL for one video id on a worker thread and passes it, with a local
 * path, to the inherited download routine; no message is sent afterwards.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.Util;

import java.util.HashMap;

public class UpdateVidDownload extends DownloadBase {
	private String mVid;
	public UpdateVidDownload(Handler handler, int vid) {
		super(handler);
		mVid = String.valueOf(vid);
	}

	public void download() {
		Thread thread = new Thread() {
			@Override
		    public void run() {
				HashMap<String, String> hashParams = new HashMap<String, String>();
				hashParams.put("v_id", mVid);
				String url = urlSplicing("api/video/update?", hashParams);
				String localPath = Util.parseJsonUrl(url, "update" + mVid);
				download(url, localPath);
			}
		};
		thread.start();
	}
}
