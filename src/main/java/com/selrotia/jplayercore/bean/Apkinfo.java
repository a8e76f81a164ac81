/*
 * Holds one package entry as plain mutable properties with no validation and no derived values:
 * each getter returns its field and each setter overwrites it, accepting null. Only id and
 * project_id are ints, while sizes and times stay Strings as received. BeanList keeps these
 * objects in its apkinfoList.
 */
package com.selrotia.jplayercore.bean;

public class Apkinfo {
	private int id;
	private int project_id;
	private String version;
	private String down_url_path;
	private String background;
	private String update_intro;
	/**
	 * Both time fields are raw Strings with no format check, and this class never parses or
	 * compares them.
	 */
	private String modify_time;
	private String add_time;
	private String project_name;
	private String pkg_name;
	private String logo;
	/**
	 * This size is a String here, unlike the int size in UpdateApkInfo, so any arithmetic or
	 * numeric comparison needs the caller to parse it first.
	 */
	private String version_size;
	
	
	
	public String getVersion_size() {
		return version_size;
	}

	public void setVersion_size(String version_size) {
		this.version_size = version_size;
	}

	public String getPkg_name() {
		return pkg_name;
	}

	public void setPkg_name(String pkg_name) {
		this.pkg_name = pkg_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getDown_url_path() {
		return down_url_path;
	}

	public String getBackground() {
		return background;
	}

	public String getUpdate_intro() {
		return update_intro;
	}

	public String getModify_time() {
		return modify_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getProject_name() {
		return project_name;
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

	public void setDown_url_path(String down_url_path) {
		this.down_url_path = down_url_path;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setUpdate_intro(String update_intro) {
		this.update_intro = update_intro;
	}

	public void setModify_time(String modify_time) {
		this.modify_time = modify_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
}
