/*
 * Fetches one column's data on a background thread. It builds the GetColumn URL for the stored
 * column id and downloads the JSON to a per-column cache path. It then parses the JSON into
 * MultiColumn items and posts them to the handler with what 17, or posts code 1 through the base
 * class when the download result is 1.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;
import android.os.Message;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.MultiColumn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadMultiColumn extends DownloadBase{
	private static final String TAG = "DownloadMultiColumn";
	
	private String mColumnId ;
	private Handler mHandler;
	
	public DownloadMultiColumn(Handler mHandler , String columnId) {
		super(mHandler);
		this.mHandler = mHandler;
		this.mColumnId = columnId;
	}
	
	public void download(){
		Thread thread = new Thread(){
			@SuppressWarnings("unchecked")
			public void run() {
				MyLog.log(TAG, "download");
				BeanList.getBeanList();

				HashMap<String, String> map = new HashMap<String, String>();
				List<MultiColumn> mc = new ArrayList<MultiColumn>();

				map.put("id", mColumnId);
				String url = urlSplicing("api/video/GetColumn", map);
				String localPath = Util.parseJsonUrl(url, "column_"+mColumnId);
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				
				// Only a result of 1 counts as failure. If parsing throws, the empty list created
				// above is still posted as the message object.
				int result = download(url, localPath);
				if(1 != result){
					try {
						mc = JsonParse.ParseMultiColimn(localPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = mc;
					msg.what = 17;
					mHandler.sendMessage(msg);
				} else {
					sendMessage(1);
				}
			}
		};
		thread.start();
	}

}
