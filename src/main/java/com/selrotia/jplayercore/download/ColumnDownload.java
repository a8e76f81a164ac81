/*
 * Fetches one page of a column's video list on a new thread, saves the response to a local file,
 * parses it with the column id, and reports through the handler. It sends message 3 after parsing
 * and message 1 when download returns 1.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;

import java.util.HashMap;

/**
 * 下载栏目视频列表的一页
 */
public class ColumnDownload extends DownloadBase {
	private static final String TAG = "ColumnDownload";
	/**
	 * Sent as page_size and also used to work out the next page number, so the two stay
	 * consistent.
	 */
	private int PageSize = 16;
	private int mColumnId;

	public ColumnDownload(Handler mHandler, int columnId) {
		super(mHandler);
		mColumnId = columnId;
	}

	public void download(final boolean isNextPage, final String timestamp) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				BeanList beanList = BeanList.getBeanList();
				Column column = beanList.getColumn(mColumnId);
				int page = 1;
				if (isNextPage && column != null) {
					// With 32 summaries loaded and PageSize 16 this asks for page 3; with a partly
					// filled last page, for example 20 items, it gives 2 and fetches that page
					// again.
					page = column.getVideoSummaries().size() / PageSize + 1;
				} else if (column != null) {
					// 第一页重新开始该栏目的列表
					synchronized (beanList.getColumns()) {
						// The removal is synchronized on the list itself, so other code that
						// iterates the list should hold the same lock.
						beanList.getColumns().remove(column);
					}
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("column_id", String.valueOf(mColumnId));
				map.put("page", String.valueOf(page));
				map.put("page_size", String.valueOf(PageSize));
				map.put("timestamp", timestamp);
				String url = urlSplicing("api/video/videolist", map);
				// The column and page go into the file name because parseJsonUrl drops the query
				// string, and otherwise every page would share one path.
				String localPath = Util.parseJsonUrl(url, "column_" + mColumnId + "_" + page);
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);
				if (1 != download(url, localPath)) {
					JsonParse.ColumnJsonParse(localPath, mColumnId);
					sendMessage(3);
				} else {
					sendMessage(1);
				}
			}
		};
		thread.start();
	}
}
