/*
 * Metadata for one video exposed through getters, plus a list of quality levels that is attached
 * separately. Duration, quality and add time are kept as strings, so callers parse them as needed.
 */
package com.selrotia.jplayercore.bean;

import java.util.List;

/**
 * 单个视频信息，videoFileInfos 由 JsonParse 从 return_text 填入
 */
public class VideoInfo {

	private int v_id;
	private String title;
	private String img;
	private String v_time;
	private String v_hd;
	private String v_add_time;
	private String url;
	/**
	 * transient keeps this list out of Java serialization and out of mappers that skip transient
	 * fields, so it is only present after setVideoFileInfos has been called.
	 */
	private transient List<VideoFileInfo> videoFileInfos;

	public int getV_id() {
		return v_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getV_time() {
		return v_time;
	}

	public String getV_hd() {
		return v_hd;
	}

	public String getV_add_time() {
		return v_add_time;
	}

	public String getUrl() {
		return url;
	}

	public List<VideoFileInfo> getVideoFileInfos() {
		return videoFileInfos;
	}

	public void setVideoFileInfos(List<VideoFileInfo> videoFileInfos) {
		this.videoFileInfos = videoFileInfos;
	}

}
