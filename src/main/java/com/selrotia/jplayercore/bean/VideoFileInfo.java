/*
 * The fields have getters only, and files stays null unless it is filled from outside, so code
 * that iterates it should check for null first.
 */
package com.selrotia.jplayercore.bean;

import java.util.List;

/**
 * 一种清晰度的播放地址及其分段文件
 */
public class VideoFileInfo {

	private String hd;
	private String playurl;
	private List<VideoFileInfoElement> files;

	public String getHd() {
		return hd;
	}

	public String getPlayurl() {
		return playurl;
	}

	public List<VideoFileInfoElement> getFiles() {
		return files;
	}

}
