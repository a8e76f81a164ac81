/*
 * Talks to the subscription endpoints on background threads. updateSubscriberNo sends the
 * comma-joined column ids, an optional MAC and the stored subscriber id, parses the reply and
 * posts 12. loadSubscriberVideoList requests one page of 60 videos for the same kind of column
 * list, parses it into the shared BeanList and posts 11. Both post 1 when the download result is
 * 1.
 */
package com.selrotia.jplayercore.download;

import android.os.Handler;

import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.VideoSummary;

import java.util.HashMap;
import java.util.List;

public class SubscriberDownload extends DownloadBase {
	private String TAG = "SubscriberDownload";
	/**
	 * Page number of the latest request, recomputed on every load from the stored list.
	 */
	private int mPage = 1;
	private int PageSize = 60;

	public SubscriberDownload(Handler mHandler) {
		super(mHandler);
	}

	/**
	 * 更新订阅接口
	 */
	public void updateSubscriberNo(final String MAC,
			final List<HomePageChildBean> columns) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				MyLog.log(TAG, "download");
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder sb = new StringBuilder();
				// Joins ids as a,b,c with no trailing comma. The list must be non-empty, since
				// get(size - 1) throws for an empty one.
				for (int i = 0; i < columns.size() - 1; i++) {
					sb.append(columns.get(i).getColumn_id()).append(",");
				}
				sb.append(columns.get(columns.size() - 1).getColumn_id());
				map.put("column", sb.toString());
				// MAC is sent only when it is non-null and non-empty; id is sent unless
				// Util.SubscriberNo is the empty string.
				if (MAC != null && !"".equals(MAC)) {
					map.put("MAC", MAC);
				}
				if (!"".equals(Util.SubscriberNo)) {
					map.put("id", Util.SubscriberNo);
				}

				String url = urlSplicing("api/video/subscribeupdate", map);

				String localPath = Util.parseJsonUrl(url, "subscriber");
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);

				int result = download(url, localPath);
				if (1 != result && localPath != null) {
					JsonParse.SubscribeNoJsonParse(localPath);
					sendMessage(12);
				} else {
					sendMessage(1);
				}
			}
		};
		thread.start();

	}

	/**
	 * 获取订阅视频列表
	 */
	public void loadSubscriberVideoList(final boolean isNextPage,
			final List<HomePageChildBean> columns) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				MyLog.log(TAG, "download");
				BeanList beanList = BeanList.getBeanList();
				if (isNextPage) {
					int pageCount = 0;
					try {
						List<VideoSummary> videoSummarys = beanList
								.getSubscribeListSummaries();
						pageCount = videoSummarys.size();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					// The next page follows from the count already loaded: 120 videos give page 3,
					// and 130 give page 3 too. A null list is caught and counted as 0, giving page
					// 1.
					mPage = pageCount / PageSize + 1 ;
				} else {
					if (beanList.getSubscribeListSummaries() != null) {
						// A fresh load drops the stored list and restarts at page 1.
						beanList.setSubscribeListSummaries(null);
					}
					mPage = 1;

				}
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < columns.size() - 1; i++) {
					sb.append(columns.get(i).getColumn_id()).append(",");
				}
				sb.append(columns.get(columns.size() - 1).getColumn_id());
				map.put("column_id", sb.toString());
				map.put("page_size", String.valueOf(PageSize));
				map.put("page", String.valueOf(mPage));

				if (!"".equals(Util.SubscriberNo)) {
					map.put("id", Util.SubscriberNo);
				}

				String url = urlSplicing("api/video/SubscribeList", map);

				String localPath = Util.parseJsonUrl(url, "subscriber");
				MyLog.log(TAG, "url = " + url + " localPath = " + localPath);

				int result = download(url, localPath);
				if (1 != result) {
					JsonParse.SubscribeListJsonParse(localPath);
					sendMessage(11);
				} else {
					sendMessage(1);
				}
			}
		};
		thread.start();
	}

}
