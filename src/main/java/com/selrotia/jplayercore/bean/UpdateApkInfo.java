/*
 * Holds an update package's ids, version, size, download path, intro, times and a local path as
 * mutable properties. Unlike Apkinfo, the size is an int and both times are longs, so they can be
 * compared numerically without parsing.
 */
package com.selrotia.jplayercore.bean;

public class UpdateApkInfo {
	private int id;
	private int project_id;
	/**
	 * Starts as an empty string, so getVersion returns non-null until setVersion is given null.
	 */
	private String version = "";
	private int version_size;
	private String down_url_path;
	private String update_intro;
	private long modify_time;
	private long add_time;
	/**
	 * Has no counterpart in Apkinfo and is set only through setLocal_path, separately from
	 * down_url_path.
	 */
	private String local_path;
	
	

	public String getLocal_path() {
		return local_path;
	}

	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}

	public int getId() {
		return id;
	}

	public int getProject_id() {
		return project_id;
	}

	public String getVersion() {
		return version;
	}

	public int getVersion_size() {
		return version_size;
	}

	public String getDown_url_path() {
		return down_url_path;
	}



	public String getUpdate_intro() {
		return update_intro;
	}

	public long getModify_time() {
		return modify_time;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_size(int version_size) {
		this.version_size = version_size;
	}

	public void setDown_url_path(String down_url_path) {
		this.down_url_path = down_url_path;
	}



	public void setUpdate_intro(String update_intro) {
		this.update_intro = update_intro;
	}

	public void setModify_time(long modify_time) {
		this.modify_time = modify_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

}
