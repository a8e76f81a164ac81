/*
 * Plain holder for a column's id and name, written to and read back from the subscribe table by
 * DatabaseManager.
 */
package com.selrotia.jplayercore.bean;

public class HomePageChildBean {

	private int column_id;
	private String column_name;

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

}
