/*
 * Holds one home-page column's id, name, sort value, child list and add value as plain mutable
 * properties with no validation.
 */
package com.selrotia.jplayercore.bean;

import java.util.List;

public class HomePageBean {

	private int column_id;
	private String column_name;
	private int column_sort;
	private List<HomePageChildBean> child_column;
	private int add;

	public int getColumn_id() {
		return column_id;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public int getColumn_sort() {
		return column_sort;
	}

	public void setColumn_sort(int column_sort) {
		this.column_sort = column_sort;
	}

	/**
	 * Returns the child_column field as stored. Unlike the list getters in Column and BeanList, it
	 * can return null when nothing was set.
	 */
	public List<HomePageChildBean> getHomePageChildBeans() {
		return child_column;
	}

	public void setHomePageChildBeans(List<HomePageChildBean> homePageChildBeans) {
		this.child_column = homePageChildBeans;
	}

	public int getAdd() {
		return add;
	}

	public void setAdd(int add) {
		this.add = add;
	}

}
