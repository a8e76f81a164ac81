/*
 * Holds one video list entry's id, sort value, title, image, time strings and keyword as plain
 * mutable properties with no validation.
 */
package com.selrotia.jplayercore.bean;

public class VideoSummary {

	private int v_id;
	private int list_sort;
	private String title;
	private String img;
	private String v_time;

	private String v_hd;
	/**
	 * getHd and setHd pass this array reference through unchanged, so element changes made after
	 * either call are visible to both sides.
	 */
	private String[] hd;
	// 关键字
	private String keyword;
	//影片上传时间
	private String v_add_time;

	public String getV_add_time() {
		return v_add_time;
	}

	public void setV_add_time(String v_add_time) {
		this.v_add_time = v_add_time;
	}

	public int getV_id() {
		return v_id;
	}

	public void setV_id(int v_id) {
		this.v_id = v_id;
	}

	public int getList_sort() {
		return list_sort;
	}

	public void setList_sort(int list_sort) {
		this.list_sort = list_sort;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getV_time() {
		return v_time;
	}

	public void setV_time(String v_time) {
		this.v_time = v_time;
	}

	public String getV_hd() {
		return v_hd;
	}

	public void setV_hd(String v_hd) {
		this.v_hd = v_hd;
	}

	public String[] getHd() {
		return hd;
	}

	public void setHd(String[] hd) {
		this.hd = hd;
	}

	/**
	 * These accessor names carry a v_ prefix that the keyword field itself lacks.
	 */
	public String getV_keyword() {
		return keyword;
	}

	public void setV_keyword(String keyword) {
		this.keyword = keyword;
	}

}
