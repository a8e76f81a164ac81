/*
 * Checks the app's rules without screens. JSON files under src/test/resources are parsed into the
 * BeanList singleton, which newProcess clears before each test. The DatabaseManager,
 * ActivityCheck, UpdateApk and ApkUtil results are compared with fixed values. Some cases set
 * statics such as Util.projectId and Util.currentTime, which the code under test then reads.
 */
package com.selrotia.jplayercore;

import static org.junit.Assert.*;

import android.content.Context;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.JsonParse;
import com.selrotia.jplayercore.Util.TimestampUtils;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.MultiColumn;
import com.selrotia.jplayercore.bean.Record;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.bean.VideoInfo;
import com.selrotia.jplayercore.db.DatabaseManager;
import com.selrotia.jplayercore.download.UpdateApk;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTestBase {
	private static final String DATA = "src/test/resources/json/";

	@Test
	public void homePageParseFillsTheBeanListAndServerTime() {
		// Parsing the home page also sets Util.currentTime from the server time in the file; a
		// missing background stays null.
		JsonParse.HomePageGameRecommentionJsonParse(DATA + "home.json");
		BeanList beans = BeanList.getBeanList();
		assertEquals("30", beans.getDuration());
		assertNull(beans.getBackgroud());
		assertEquals(2, beans.getHomePageBeans().size());
		assertEquals("今日推荐", beans.getHomePageBeans().get(1).getHomePageChildBeans().get(0).getColumn_name());
		assertEquals(TimestampUtils.getStringToDate("2026-03-29 10:50:56"), Util.currentTime);
		assertEquals("2026-03-30", beans.getActivity_end_date());
	}

	@Test
	public void columnPagesAppendVideosButKeepTheFirstRecommendations() {
		JsonParse.ColumnJsonParse(DATA + "column.json", 11);
		Column column = BeanList.getBeanList().getColumn(11);
		assertEquals(5, column.getTotal());
		assertEquals("42", column.getTimestamp());
		// A second parse of the same page appends its two videos again, 2 + 2 = 4, while the
		// recommendations stay those of the first parse.
		JsonParse.ColumnJsonParse(DATA + "column.json", 11);
		assertEquals(4, column.getVideoSummaries().size());
		assertEquals(1, column.getRecommends().size());
		assertEquals("40", column.getRecommends().get(0).getV_id());
		assertEquals("热门", column.getVideoSummaries().get(0).getV_keyword());
	}

	@Test
	public void videoInfoAndItsReparsedFiles() {
		JsonParse.VideoInfoJsonParse(DATA + "info.json");
		VideoInfo info = BeanList.getBeanList().getVideoInfo(9);
		assertEquals("http://v.example/page/9", info.getUrl());
		assertEquals(2, info.getVideoFileInfos().size());
		assertEquals("a2", info.getVideoFileInfos().get(0).getFiles().get(1).getFurl());
		// Reparsing for video 9 replaces its file lists, so two qualities become one.
		JsonParse.VideoInfoJsonParse(DATA + "parse.json", 9);
		assertEquals(1, info.getVideoFileInfos().size());
		assertEquals("c", info.getVideoFileInfos().get(0).getPlayurl());
	}

	@Test
	public void multiColumnsAppsAndUpdateParse() {
		List<MultiColumn> columns = JsonParse.ParseMultiColimn(DATA + "multicolumn.json");
		assertEquals(2, columns.get(0).getChild_column().size());
		// A multi-column without children has a null list, not an empty one.
		assertNull(columns.get(1).getChild_column());
		assertEquals(44, columns.get(1).getColumn_id());

		// The project id is set before parsing because the apps list read back depends on it: one
		// entry, of project 2, remains.
		Util.projectId = 5;
		JsonParse.AppInfoJsonParse(DATA + "apps.json");
		assertEquals(1, BeanList.getBeanList().getApkinfoList().size());
		assertEquals(2, BeanList.getBeanList().getApkinfoList().get(0).getProject_id());

		UpdateApkInfo update = JsonParse.UpdateAPKInfoInfoJsonParse(DATA + "apps.json");
		assertEquals("1.0", update.getVersion());
		// The local path is expected at the fixed APK file under the storage path; a file with no
		// update gives null.
		assertEquals(Util.getStoragePath() + "/APK", update.getLocal_path());
		assertNull(JsonParse.UpdateAPKInfoInfoJsonParse(DATA + "empty.json"));
	}

	@Test
	public void watchRecordsKeepOneRowPerVideoAndColumnsSubscribe() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager dbm = new DatabaseManager(context);
		dbm.saveRecord(record(1, 1000));
		dbm.saveRecord(record(2, 2000));
		// Saving video 1 again keeps one row for it, now after video 2 and with the newer position
		// 3000.
		dbm.saveRecord(record(1, 3000));
		List<Record> records = dbm.getAllRecords();
		assertEquals(2, records.size());
		assertEquals(2, records.get(0).getColumn_id());
		assertEquals(3000, records.get(1).getLastPosition());
		dbm.clearRecords();
		assertTrue(dbm.getAllRecords().isEmpty());

		HomePageChildBean bean = new HomePageChildBean();
		bean.setColumn_id(12);
		bean.setColumn_name("职业解说");
		dbm.saveColumn(bean);
		assertTrue(dbm.isColumnExistId(12));
		assertEquals("职业解说", dbm.getAllColumn().get(0).getColumn_name());
		dbm.removeColumnFormId(12);
		assertFalse(dbm.isColumnExistId(12));
		dbm.close();
	}

	private static Record record(int vid, long position) {
		Record record = new Record();
		record.setColumn_id(vid);
		record.setLastPosition(position);
		record.setTitle("v" + vid);
		return record;
	}

	@Test
	public void eventDatesAndTheCountdownToTheNextDraw() {
		ActivityCheck.setActivityDateAndTime("2026-03-28", "2026-03-30", "10:00:00", "22:00:00");
		assertTrue(ActivityCheck.CheckDate("2026-03-29"));
		assertFalse(ActivityCheck.CheckDate("2026-03-31"));
		// With draws from 10:00 to 22:00, 08:01:30 is 1 h 58 min 30 s before the start, which is
		// 7110 s; 12:30:00 is 30 min before the next full hour.
		assertEquals(7110, ActivityCheck.getNextActivitySeconds("08:01:30"));
		assertEquals(30 * 60, ActivityCheck.getNextActivitySeconds("12:30:00"));
		// Twenty seconds past a full hour gives 0; a time after the end, or one without seconds,
		// gives ERROR_TIME.
		assertEquals(0, ActivityCheck.getNextActivitySeconds("14:00:20"));
		assertEquals(ActivityCheck.ERROR_TIME, ActivityCheck.getNextActivitySeconds("23:10:00"));
		assertEquals(ActivityCheck.ERROR_TIME, ActivityCheck.getNextActivitySeconds("12:30"));
		// an event over months and the year's end
		ActivityCheck.setActivityDateAndTime("2026-12-28", "2027-02-02", "10:00:00", "22:00:00");
		assertTrue(ActivityCheck.CheckDate("2026-12-31"));
		assertTrue(ActivityCheck.CheckDate("2027-01-15"));
		assertFalse(ActivityCheck.CheckDate("2027-02-03"));
	}

	@Test
	public void updateOnlyForANewerServerVersion() {
		UpdateApk update = UpdateApk.getUpdateApk(RuntimeEnvironment.getApplication(), null);
		UpdateApkInfo info = new UpdateApkInfo();
		update.setmUpdateApkInfo(info);
		// Versions are compared part by part with the installed one: a longer version with the
		// same prefix is newer, while a shorter or equal one is not.
		for (String newer : new String[] { "1.1", "2.0", "1.0.1" }) {
			info.setVersion(newer);
			assertTrue(newer, update.isUpdate());
		}
		for (String notNewer : new String[] { "1.0", "0.9", "0.9.1", "1", "0" }) {
			info.setVersion(notNewer);
			assertFalse(notNewer, update.isUpdate());
		}
		// With no update info there is nothing to update.
		update.setmUpdateApkInfo(null);
		assertFalse(update.isUpdate());
	}

	@Test
	public void datesAreToldRelativeToTheServersDay() {
		// Labels are worked out from the server time in Util.currentTime: the same day is today,
		// even with a time part; one day back is yesterday; three days back is three days ago;
		// earlier in the year gives month and day; and over a year gives one year ago.
		Util.currentTime = TimestampUtils.getStringToDate("2026-03-29 10:50:56");
		ApkUtil util = new ApkUtil(RuntimeEnvironment.getApplication());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals("今天", util.compareToToday("2026-03-29 01:00:00", format));
		assertEquals("昨天", util.compareToToday("2026-03-28", format));
		assertEquals("三天前", util.compareToToday("2026-03-26", format));
		assertEquals("03月10日", util.compareToToday("2026-03-10", format));
		assertEquals("一年前", util.compareToToday("2025-03-01", format));
	}
}
