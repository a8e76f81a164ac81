/*
 * Holds one entry's picture, title, durations, position and dates as plain mutable fields. Nothing
 * here derives one value from another or checks ranges.
 */
package com.selrotia.jplayercore.bean;

public class Record {
	private String pic;
	/**
	 * time and lastPosition are independent longs, and no code here keeps lastPosition within
	 * time. Callers comparing them must handle a position past the end.
	 */
	private long time;// 影片总时长；

	private long lastPosition;// 最后观看位置；

	private int qc;// 力度；
	private String title;
	/**
	 * mins and date are Strings kept as given, separate from the numeric time fields.
	 */
	private String mins;
	private int column_id;
	private String date;
	private String add_time;



	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getColumn_id() {
		return column_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public long getTime() {
		return time;
	}

	public long getLastPosition() {
		return lastPosition;
	}

	public int getQc() {
		return qc;
	}

	public String getTitle() {
		return title;
	}

	public String getMins() {
		return mins;
	}

	public void setColumn_id(int column_id) {
		this.column_id = column_id;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setLastPosition(long lastPosition) {
		this.lastPosition = lastPosition;
	}

	public void setQc(int qc) {
		this.qc = qc;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMins(String mins) {
		this.mins = mins;
	}
}
