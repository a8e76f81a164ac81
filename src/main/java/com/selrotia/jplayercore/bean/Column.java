/*
 * Holds one column's data: an id that BeanList.getColumn matches on, a timestamp string, a total
 * count and two lists. Both list getters create and store an empty ArrayList when the field is
 * unset, so they never return null.
 */
package com.selrotia.jplayercore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目封装的数据
 * */
public class Column {

	private String timestamp;
	private int column_id;
	private List<VideoSummary> videoSummaries;
	/**
	 * Set independently of videoSummaries, so it need not equal that list's size.
	 */
	private int total;
	private List<Recommend> recommends;// 推荐单词以及访问地址

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getColumn_id() {
		return column_id;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public List<VideoSummary> getVideoSummaries() {
		return videoSummaries != null ? videoSummaries : (videoSummaries = new ArrayList<VideoSummary>());
	}

	public void setVideoSummaries(List<VideoSummary> videoSummaries) {
		this.videoSummaries = videoSummaries;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Recommend> getRecommends() {
		return recommends != null ? recommends : (recommends = new ArrayList<Recommend>());
	}

	public void setRecommends(List<Recommend> recommends) {
		this.recommends = recommends;
	}

}
