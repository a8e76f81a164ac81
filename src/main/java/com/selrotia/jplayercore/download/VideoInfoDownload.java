/*
 * On a worker thread, fetches and parses info for one video id, skipping the request when BeanList
 * already holds it, and reports with message 4.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;

import java.util.HashMap;

public class VideoInfoDownload extends DownloadBase {
	private final static String TAG="VideoInfoDownload";
	private int m_vId;
	public VideoInfoDownload(Handler handler, int vId) {
		super(handler);
		m_vId=vId;
	}
	
	public void download() {		
		Thread thread=new Thread() {
			@Override
			public void run() {
				BeanList beanList = BeanList.getBeanList();
				// A cached entry returns early but still sends message 4, so the handler gets the
				// same single message either way.
				if (beanList.getVideoInfo(m_vId)!=null) {
					sendMessage(4);
					return;
				}
				HashMap<String, String> hashMap=new HashMap<String, String>();
				hashMap.put("v_id", String.valueOf(m_vId));
				String url=urlSplicing("api/video/info", hashMap);
				
				String localPath = Util.parseJsonUrl(url,"videoInfo_" +m_vId);
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				download(url, localPath);
				// Parsing reads the file at localPath, so it has to follow download.
				JsonParse.VideoInfoJsonParse(localPath);
				sendMessage(4);
			}
		};
		thread.start();
	}
}
