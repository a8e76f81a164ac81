/*
 * Sends user feedback as a GET request on a background thread, with device, app and project id
 * query parameters. getUrl stores the built URL in the url field that upload reads, so getUrl must
 * run first. uploadWithParam builds its own URL with an extra type value, overwrites that field
 * and reports the outcome to the handler.
 */
package com.selrotia.jplayercore.download;

import android.os.Build;
import android.os.Handler;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;

import java.util.HashMap;

public class FeedbackUpload extends DownloadBase{
	private static final String TAG = "FeedbackUpload";
	private String url;
	public FeedbackUpload(Handler mHandler) {
		super(mHandler);
	}
	
	public String getUrl(String plat_id,int project_id){
		HashMap<String, String> map = new HashMap<String, String>();
		
		// The device value is a fixed label when Build.USER matches it case-insensitively, and the
		// device model otherwise.
		map.put("device", "letv".equals(Build.USER.toLowerCase())?"letv":Build.MODEL);
		map.put("app", plat_id);
		map.put("project_id", String.valueOf(project_id));
		url = urlSplicing("video/UserFeed", map);
		return url;
	}
	
	
	public void upload(){
		Thread thread = new Thread(){
			public void run() {
				MyLog.log(TAG, "download");
				String localPath = Util.parseJsonUrl(url, "upload");
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				
				download(url, localPath);
			}
		};
		thread.start();
	}
	
	public void uploadWithParam(final String plat_id,final int project_id,final String flag){
		Thread thread = new Thread(){
			public void run() {
				int mUploadResult = 0;
				
				HashMap<String, String> map = new HashMap<String, String>();
				
				map.put("device", "letv".equals(Build.USER.toLowerCase())?"letv":Build.MODEL);
				map.put("app", plat_id);
				map.put("project_id", String.valueOf(project_id));
				map.put("type", flag);
				
				url = urlSplicing("api/video/UserFeed", map);
				String localPath = Util.parseJsonUrl(url, "upload");
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				mUploadResult = download(url, localPath);
				// A download result of 1 posts 14 and any other result posts 13; upload() posts
				// nothing either way.
				if(1==mUploadResult){
					sendMessage(14);
				}else{
					sendMessage(13);
				}
				
			}
		};
		thread.start();
	}

}
