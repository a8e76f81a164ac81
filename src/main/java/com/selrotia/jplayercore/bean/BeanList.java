/*
 * Acts as one shared in-memory store for catalogue data: getBeanList hands out a single lazily
 * created instance, and callers read or replace its lists and strings through accessors. Each list
 * getter creates and stores an empty ArrayList when its field is null, so it never returns null.
 * It returns the stored list itself, so callers that add to it change the shared state. getColumn
 * and getVideoInfo scan the column and video lists for the first element whose id matches.
 */
package com.selrotia.jplayercore.bean;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

public class BeanList {

	/**
	 * Created on the first getBeanList call; nothing in this class resets it afterwards.
	 */
	private static BeanList m_instance;
	// 首页栏目信息集合
	private List<HomePageBean> homePageBeans;
	// 子栏目视频集合
	private List<VideoSummary> videoSummaries;
	// 单个视频信息
	private List<VideoInfo> videoInfoList;
	// 栏目基本信息集合
	private List<Column> columns;
	// 固定视频集合。。。其它
	private List<VideoSummary> subscribeListSummaries;
	// 开机音乐
	private String duration;
	// 开机视频
	private String backgroud;
	// 大厅东西集合
	private List<Apkinfo> apkinfoList;

	// 年月日
	private String activity_start_date, activity_end_date;
	// 时分秒
	private String activity_start_time, activity_end_time, current_time,
			current_time_home_page;

	/**
	 * Every call after the first returns the same object, so all state below is shared between
	 * callers.
	 */
	public static BeanList getBeanList() {
		if (null == m_instance) {
			m_instance = new BeanList();
		}
		return m_instance;
	}

	public List<Apkinfo> getApkinfoList() {
		return apkinfoList != null ? apkinfoList : (apkinfoList = new ArrayList<Apkinfo>());
	}

	/**
	 * Replaces the stored reference without copying. Passing null makes the next getApkinfoList
	 * call create a fresh empty list.
	 */
	public void setApkinfoList(List<Apkinfo> apkinfoList) {
		this.apkinfoList = apkinfoList;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getBackgroud() {
		return backgroud;
	}

	public void setBackgroud(String backgroud) {
		this.backgroud = backgroud;
	}

	public List<HomePageBean> getHomePageBeans() {
		return homePageBeans != null ? homePageBeans : (homePageBeans = new ArrayList<HomePageBean>());
	}

	public void setHomePageBeans(List<HomePageBean> homePageBeans) {
		this.homePageBeans = homePageBeans;
	}

	public List<VideoSummary> getVideoSummaries() {
		return videoSummaries != null ? videoSummaries : (videoSummaries = new ArrayList<VideoSummary>());
	}

	public void setVideoSummaries(List<VideoSummary> videoSummaries) {
		this.videoSummaries = videoSummaries;
	}

	/**
	 * Unlike getColumns, this never creates the list. It returns null when columns is unset, when
	 * no element has the id, or when the list changes mid-scan and ConcurrentModificationException
	 * is thrown. With column ids 3 and 7, getColumn(7) returns the second element and getColumn(5)
	 * returns null.
	 */
	public Column getColumn(int id) {
		if (null == columns) {
			return null;
		}
		try {
			// Locks on the current list object, so it only excludes other code that synchronizes
			// on that same list.
			synchronized (columns) {
				Iterator<Column> iterator = columns.iterator();
				while (iterator.hasNext()) {
					Column column = iterator.next();
					if (column.getColumn_id() == id) {
						return column;
					}
				}
			}
		} catch (ConcurrentModificationException e) {
			return null;
		}

		return null;
	}

	/**
	 * Scans without locking and returns the first match. A null list and no match both give null,
	 * and the list is not created here.
	 */
	public VideoInfo getVideoInfo(int v_id) {
		if (null != videoInfoList) {
			for (VideoInfo videoInfo : videoInfoList) {
				if (videoInfo.getV_id() == v_id) {
					return videoInfo;
				}
			}
		}
		return null;
	}

	public List<Column> getColumns() {
		return columns != null ? columns : (columns = new ArrayList<Column>());
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public List<VideoInfo> getVideoInfoList() {
		return videoInfoList != null ? videoInfoList : (videoInfoList = new ArrayList<VideoInfo>());
	}

	public void setVideoInfoList(List<VideoInfo> videoInfoList) {
		this.videoInfoList = videoInfoList;
	}

	public List<VideoSummary> getSubscribeListSummaries() {
		return subscribeListSummaries != null ? subscribeListSummaries : (subscribeListSummaries = new ArrayList<VideoSummary>());
	}

	public void setSubscribeListSummaries(List<VideoSummary> subscribeListSummaries) {
		this.subscribeListSummaries = subscribeListSummaries;
	}

	public String getActivity_start_date() {
		return activity_start_date;
	}

	public void setActivity_start_date(String activity_start_date) {
		this.activity_start_date = activity_start_date;
	}

	public String getActivity_end_date() {
		return activity_end_date;
	}

	public void setActivity_end_date(String activity_end_date) {
		this.activity_end_date = activity_end_date;
	}

	public String getActivity_start_time() {
		return activity_start_time;
	}

	public void setActivity_start_time(String activity_start_time) {
		this.activity_start_time = activity_start_time;
	}

	public String getActivity_end_time() {
		return activity_end_time;
	}

	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}

	public String getCurrent_time() {
		return current_time;
	}

	public void setCurrent_time(String current_time) {
		this.current_time = current_time;
	}

	public String getCurrent_time_home_page() {
		return current_time_home_page;
	}

	public void setCurrent_time_home_page(String current_time_home_page) {
		this.current_time_home_page = current_time_home_page;
	}

}
