/*
 * Recommendation entry with getters only; because the fields are private and have no setters, they
 * can only be filled through reflection, such as a JSON binder.
 */
package com.selrotia.jplayercore.bean;

/**
 * 栏目推荐位：type 1 为视频，其它为栏目
 */
public class Recommend {

	private int id;
	private int type;
	private String v_id;
	private String title;
	private String img;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getV_id() {
		return v_id;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

}
