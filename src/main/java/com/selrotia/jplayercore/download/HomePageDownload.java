/*
 * Loads home page data, reads a time value from a game endpoint and keeps one background image
 * cached per project, each on its own thread. download() parses the index JSON and posts 2, or 1
 * when the result is 1. It also sets a target time two seconds ahead, and the overridden
 * sendMessage holds every handler message until then, so results arrive no sooner.
 * downloadCurrentTime writes one of two static time fields, chosen by caseItem.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;
import android.os.Message;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.VideoPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpEntity;

public class HomePageDownload extends DownloadBase {
	private static final String TAG = "HomePageDownload";
	private Handler mHandler;
	private long DELAYE = 2000;
	private Long mTime;

	private String m_projectId;


	public HomePageDownload(Handler mHandler) {
		super(mHandler);
		this.mHandler = mHandler;
	}

	public HomePageDownload(Handler mHandler, String projectId) {
		super(mHandler);
		this.mHandler = mHandler;
		this.m_projectId = projectId;
	}

	public void download() {
		Thread thread = new Thread() {

			public void run() {

				MyLog.log(TAG, "download");
				mTime = System.currentTimeMillis() + DELAYE;
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("project_id", m_projectId);

				String url = urlSplicing("api/video/index1", map);

				String localPath = Util.parseJsonUrl(url, "home_page_index");
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);

				int result = download(url, localPath);
				if (1 != result) {
					JsonParse.HomePageGameRecommentionJsonParse(localPath);
					sendMessage(2);
				} else {
					sendMessage(1);
				}
			}
		};
		thread.start();
	}

	public void downloadCurrentTime(final int caseItem) {
		Thread thread = new Thread() {
			public void run() {
				try {
					String url = "http://game.tvportal.example/api/game/GetBase";
					HttpEntity he = httpConnect(url);
					if (he != null) {
						String line;
						try (BufferedReader br = new BufferedReader(new InputStreamReader(he.getContent()))) {
							line = br.readLine();
						}
						if (line != null) {
							// the response is "time|id"
							String[] str = line.split("\\|");
							// Only the first field is parsed, so a line of 12345|7 stores 12345. A
							// non-numeric field throws, is caught below and leaves both time
							// fields unchanged.
							String dateStr = str[0];
							if (caseItem == 2) {
								VideoPlayerActivity.currentTime = Long
										.valueOf(dateStr);
							} else if (caseItem == 1) {
								Util.currentTime = Long.valueOf(dateStr);
							}
							MyLog.log(TAG, "current time: " + dateStr);
						}
					} else {
						// Without a connection the device clock is used, converted to seconds.
						// caseItem values other than 1 or 2 store nothing.
						long cTime = System.currentTimeMillis() / 1000;
						if (caseItem == 2) {
							VideoPlayerActivity.currentTime = cTime;
						} else if (caseItem == 1) {
							Util.currentTime = cTime;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}

	@Override
	public void sendMessage(int caseItem) {
		Message m = new Message();
		m.what = caseItem;
		// mTime is unboxed here, so download() must have run first. If the download took 3 s the
		// delay is negative and clamped to 0; if it took 0.5 s the message waits 1.5 s.
		long delaye = mTime - System.currentTimeMillis();
		if (delaye < 0) {
			delaye = 0;
		}
		MyLog.log(TAG, "delaye : " + delaye);
		mHandler.sendMessageDelayed(m, delaye);
	}
	
	public void loadBackground(final String path){
		if(path!=null){
			new Thread(){
				public void run() {
					boolean isExit = false;//是否存在背景图片
					String storagePath = Util.getStoragePath()+"/background"+Util.projectId;
					File backgroundPath = new File(storagePath);
					if(!backgroundPath.exists()){
						backgroundPath.mkdirs();
					}else{
						String [] list = backgroundPath.list();
						// A single file named like the URL's last segment means the image is
						// already cached. Two or more files, or one file with another name, are
						// cleared first, and an empty folder also leads to a download.
						if(list.length>1){
							deleteFile(backgroundPath.listFiles());
						}else if(list.length==1){
							if(!list[0].equals(path.substring(path.lastIndexOf("/") + 1))){
								deleteFile(backgroundPath.listFiles());
							}else{
								isExit = true;
							}
						}
					}
					if(!isExit){
						// The substring keeps the leading slash, so a path ending in /img/bg.jpg
						// saves to the folder plus /bg.jpg.
						storagePath +=(path.substring(path.lastIndexOf("/")));
						MyLog.log(TAG, "localPath  "+storagePath);
						downloadPic(path,storagePath);
					}
				};
			}.start();
		}
	}
	
	private void deleteFile(File[] list){
		// Deletes files recursively; subdirectories themselves stay in place, emptied.
		for(int i=0;i<list.length;i++){
			if(list[i].isFile()){
				list[i].delete();
			}else if(list[i].isDirectory()){
				deleteFile(list[i].listFiles());
			}
		}
	}

}
