/*
 * Wraps one SQLite database with two tables, watch records and subscribed columns. The constructor
 * creates the tables on first open and keeps a writable handle until close, which the owner must
 * call. Records stay one per video because saving deletes the old row before inserting, and
 * columns stay one per id because saving checks first. Both lists are returned in insertion order
 * by _id.
 */
package com.selrotia.jplayercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看记录（每个视频一条，column_id 为视频id）与订阅栏目
 */
public class DatabaseManager {
	private static final String RECORD = "record";
	private static final String SUBSCRIBE = "subscribe";
	/**
	 * Single handle obtained in the constructor; every method uses it, so none may run after
	 * close.
	 */
	private SQLiteDatabase db;

	public DatabaseManager(Context context) {
		// The version is 1 and onUpgrade is empty, so changing the schema needs a higher version
		// and upgrade code, or existing installs keep their old tables.
		db = new SQLiteOpenHelper(context, "jplayer.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + RECORD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, column_id INTEGER,"
						+ " pic TEXT, time INTEGER, last_position INTEGER, qc INTEGER, title TEXT, mins TEXT, add_time TEXT)");
				db.execSQL("CREATE TABLE " + SUBSCRIBE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, column_id INTEGER,"
						+ " column_name TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	// 新的记录替换同一视频的旧记录
	public void saveRecord(Record record) {
		// Deleting first makes a repeat save of the same video id replace its row; the new row
		// gets a larger _id, so getAllRecords lists the most recently saved video last.
		db.delete(RECORD, "column_id = ?", new String[] { String.valueOf(record.getColumn_id()) });
		ContentValues values = new ContentValues();
		values.put("column_id", record.getColumn_id());
		values.put("pic", record.getPic());
		values.put("time", record.getTime());
		values.put("last_position", record.getLastPosition());
		values.put("qc", record.getQc());
		values.put("title", record.getTitle());
		values.put("mins", record.getMins());
		values.put("add_time", record.getAdd_time());
		db.insert(RECORD, null, values);
	}

	public List<Record> getAllRecords() {
		List<Record> records = new ArrayList<Record>();
		Cursor c = db.query(RECORD, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			Record record = new Record();
			// getColumnIndexOrThrow throws if a column name here no longer matches the one in
			// onCreate.
			record.setColumn_id(c.getInt(c.getColumnIndexOrThrow("column_id")));
			record.setPic(c.getString(c.getColumnIndexOrThrow("pic")));
			record.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
			record.setLastPosition(c.getLong(c.getColumnIndexOrThrow("last_position")));
			record.setQc(c.getInt(c.getColumnIndexOrThrow("qc")));
			record.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			record.setMins(c.getString(c.getColumnIndexOrThrow("mins")));
			record.setAdd_time(c.getString(c.getColumnIndexOrThrow("add_time")));
			records.add(record);
		}
		c.close();
		return records;
	}

	public void clearRecords() {
		db.delete(RECORD, null, null);
	}

	public void saveColumn(HomePageChildBean bean) {
		// The table has no unique constraint, so this check is what keeps one row per column id;
		// saving an existing id again leaves its stored name unchanged.
		if (isColumnExistId(bean.getColumn_id())) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("column_id", bean.getColumn_id());
		values.put("column_name", bean.getColumn_name());
		db.insert(SUBSCRIBE, null, values);
	}

	public void removeColumnFormId(int columnId) {
		// Deletes every row with that id; when no row matches, nothing happens.
		db.delete(SUBSCRIBE, "column_id = ?", new String[] { String.valueOf(columnId) });
	}

	public boolean isColumnExistId(int columnId) {
		Cursor c = db.query(SUBSCRIBE, null, "column_id = ?", new String[] { String.valueOf(columnId) },
				null, null, null);
		// Any matching row counts as subscribed.
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public List<HomePageChildBean> getAllColumn() {
		List<HomePageChildBean> columns = new ArrayList<HomePageChildBean>();
		Cursor c = db.query(SUBSCRIBE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			HomePageChildBean bean = new HomePageChildBean();
			bean.setColumn_id(c.getInt(c.getColumnIndexOrThrow("column_id")));
			bean.setColumn_name(c.getString(c.getColumnIndexOrThrow("column_name")));
			columns.add(bean);
		}
		c.close();
		return columns;
	}

	public void close() {
		db.close();
	}
}
