/*
 * Node of a column tree: each column can hold child columns of the same type, so nesting can go to
 * any depth; child_column stays null until it is set.
 */
package com.selrotia.jplayercore.bean;

import java.util.List;

public class MultiColumn {

	private int column_id;
	private String column_name;
	private List<MultiColumn> child_column;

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

	public List<MultiColumn> getChild_column() {
		return child_column;
	}

	public void setChild_column(List<MultiColumn> child_column) {
		this.child_column = child_column;
	}

}
