/*
 * Decides whether the current date falls within an activity's date range, and computes how many
 * seconds remain until the next activity slot. setActivityDateAndTime parses the date and time
 * bounds into four shared static arrays. CheckDate and getNextActivitySeconds read those arrays,
 * returning false or ERROR_TIME until they are filled. checIsActivity pulls the bounds and the
 * current time from the BeanList singleton, reparses the bounds on every call, and then checks the
 * date part. The state is static, so every caller sees the most recently parsed bounds.
 */
package com.selrotia.jplayercore.Util;

import com.selrotia.jplayercore.bean.BeanList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class ActivityCheck {
	/**
	 * Year, month and day of the first and last activity date, filled by setActivityDateAndTime;
	 * null until its first call with all four arguments present.
	 */
	public static int[] activityDatesStart;
	public static int[] activityDatesEnd;
	/**
	 * Hour, minute and second bounding the daily activity window; index 0 is the hour that
	 * getNextActivitySeconds compares against.
	 */
	public static int[] activityTimesStart;
	public static int[] activityTimesEnd;
	private static String TAG = "ActivityCheck";
	/**
	 * Used both as minutes per hour and as seconds per minute when CalculatingTimeDifference folds
	 * its parts into seconds.
	 */
	private static int ONE_HOUR = 60;
	private static int ONE_MINUTE = 60;
	private static int ACTIVITY_CONTINUTE_TIME = 30;// 活动状态秒数阈值
	/**
	 * Returned in place of a seconds count when input or stored bounds are missing or cannot be
	 * parsed.
	 */
	public static int ERROR_TIME = -100;

	public static void setActivityDateAndTime(String startDate, String endDate, String startTime, String endTime) {
		MyLog.log(TAG, "setActivityDateAndTime");
		// Any missing argument returns early and leaves the arrays from the previous call in
		// place, so earlier bounds remain in effect.
		if (startDate == null || startDate.equals("")) {
			MyLog.log(TAG, "setActivityDateAndTime startDate return");
			return;
		}

		if (endDate == null || endDate.equals("")) {
			MyLog.log(TAG, "setActivityDateAndTime endDate return");
			return;
		}

		if (startTime == null || startTime.equals("")) {
			MyLog.log(TAG, "setActivityDateAndTime startTime return");
			return;
		}

		if (endTime == null || endTime.equals("")) {
			MyLog.log(TAG, "setActivityDateAndTime endTime return");
			return;
		}

		// Dates split on dashes and times on colons. Each must give at most three integer parts,
		// because the arrays hold three and Integer.valueOf throws on non-digits. Fewer parts
		// leave the remaining slots at zero.
		String[] startDateStrings = startDate.split("-");
		String[] endDateStrings = endDate.split("-");
		String[] startTimeStrings = startTime.split(":");
		String[] endTimeStrings = endTime.split(":");

		activityDatesStart = new int[3];
		activityDatesEnd = new int[3];
		activityTimesStart = new int[3];
		activityTimesEnd = new int[3];

		for (int i = 0; i < startDateStrings.length; i++) {
			activityDatesStart[i] = Integer.valueOf(startDateStrings[i]);
			MyLog.log(TAG, "setActivityDateAndTime " + activityDatesStart[i]);
		}
		for (int i = 0; i < endDateStrings.length; i++) {
			activityDatesEnd[i] = Integer.valueOf(endDateStrings[i]);
			MyLog.log(TAG, "setActivityDateAndTime " + activityDatesEnd[i]);
		}
		for (int i = 0; i < startTimeStrings.length; i++) {
			activityTimesStart[i] = Integer.valueOf(startTimeStrings[i]);
			MyLog.log(TAG, "setActivityDateAndTime " + activityTimesStart[i]);
		}
		for (int i = 0; i < endTimeStrings.length; i++) {
			activityTimesEnd[i] = Integer.valueOf(endTimeStrings[i]);
			MyLog.log(TAG, "setActivityDateAndTime " + activityTimesEnd[i]);
		}

	}

	public static boolean CheckDate(String date) {
		MyLog.log(TAG, "CheckDate");
		if (date == null || date.equals("") || (activityDatesStart == null || activityDatesEnd == null)
				|| (activityTimesStart == null || activityTimesEnd == null)) {
			MyLog.log(TAG, "CheckDate return");
			return false;
		}

		String[] datesString = date.split("-");
		int year;
		int month;
		int day;
		boolean result = false;
		if (datesString != null && datesString.length == 3) {
			year = Integer.valueOf(datesString[0]);
			month = Integer.valueOf(datesString[1]);
			day = Integer.valueOf(datesString[2]);
			// compare whole dates as yyyyMMdd, so a range may span months and years
			int current = (year * 100 + month) * 100 + day;
			// For month 12 day 31 of year Y the key is Y*10000+1231, which sorts below the key
			// (Y+1)*10000+101 for the next New Year's Day. That keeps the inclusive comparison
			// below correct across year ends.
			int start = (activityDatesStart[0] * 100 + activityDatesStart[1]) * 100 + activityDatesStart[2];
			int end = (activityDatesEnd[0] * 100 + activityDatesEnd[1]) * 100 + activityDatesEnd[2];
			if (current >= start && current <= end) {
				result = true;
			} else {
				MyLog.log(TAG, "CheckDate day");
			}
		} else {
			MyLog.log(TAG, "CheckDate return datesString " + datesString);
		}
		return result;
	}

	/**
	 * Takes an HH:mm:ss time and returns the seconds until the next slot, 0 during the grace
	 * period after the start minute, or ERROR_TIME on bad input or when the hour is past the end
	 * hour.
	 */
	public static int getNextActivitySeconds(String time) {
		MyLog.log(TAG, "getNextActivitySeconds " + time);
		if (time == null || time.equals("") || (activityDatesStart == null || activityDatesEnd == null)
				|| (activityTimesStart == null || activityTimesEnd == null)) {

			MyLog.log(TAG, "getNextActivitySeconds return");
			return ERROR_TIME;

		}
		if (activityDatesStart.length != 3 && activityDatesEnd.length != 3 && activityTimesStart.length != 3
				&& activityTimesEnd.length != 3) {
			MyLog.log(TAG, "getNextActivitySeconds return length");
			return ERROR_TIME;
		}

		String[] timeStrings = time.split(":");
		if (timeStrings.length != 3) {
			MyLog.log(TAG, "getNextActivitySeconds return length1");
			return ERROR_TIME;
		} else {
			int hour = Integer.valueOf(timeStrings[0]);// 获取time小时值
			int minute = Integer.valueOf(timeStrings[1]);// 获取time分钟值
			int second = Integer.valueOf(timeStrings[2]);// 获取time秒数
			MyLog.log(TAG, "getNextActivitySeconds hour " + hour + " activityTimesStart[0] " + activityTimesStart[0]
					+ " activityTimesEnd[0] = " + activityTimesEnd[0]);
			// Before the start hour, the target is the configured start. Example: with start
			// 20:00:00 and time 19:30:15, the parts are 0 h, 29 min and 1785 s mod 60 = 45, giving
			// 29*60+45 = 1785 seconds.
			if (hour < activityTimesStart[0]) {
				MyLog.log(TAG, "getNextActivitySeconds  hour > activityTimesStart[0] hour " + hour);
				return CalculatingTimeDifference(time, activityTimesStart[0] + ":" + activityTimesStart[1] + ":" + activityTimesStart[2]);

			} else if (hour >= activityTimesStart[0] && hour <= activityTimesEnd[0]) {

				// A time inside the start minute, up to 30 seconds past the start second, falls
				// through to return 0. Any other time targets the top of the next hour: 20:10:00
				// gives 21:00:00 and 3000 seconds.
				if (minute == activityTimesStart[1] && second - activityTimesStart[2] <= ACTIVITY_CONTINUTE_TIME) {

				} else {
					MyLog.log(TAG, "getNextActivitySeconds else hour " + hour);
					return CalculatingTimeDifference(time, setNextActivity(hour));
				}
			} else {
				MyLog.log(TAG, "getNextActivitySeconds ERROR_TIME");
				return ERROR_TIME;

			}
		}

		return 0;

	}

	/**
	 * Builds the top of the following hour as text; hour 23 yields 24:00:00, which is left to the
	 * parser in CalculatingTimeDifference.
	 */
	private static String setNextActivity(int hour) {
		int h = hour + 1;
		return h + ":00:00";
	}

	/**
	 * Parses both times as HH:mm:ss on the same base day and returns end minus start in seconds.
	 * The result is rebuilt from whole hours mod 24, minutes mod 60 and seconds mod 60; a parse
	 * failure returns ERROR_TIME.
	 */
	private static int CalculatingTimeDifference(String timeStart, String timeEnd) {
		MyLog.log(TAG, "CalculatingTimeDifference timeStart = " + timeStart + " timeEnd = " + timeEnd);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		int hour = 0;
		int minute = 0;
		int second = 0;
		try {
			Date d1 = format.parse(timeStart);
			Date d2 = format.parse(timeEnd);
			DateTime dt1 = new DateTime(d1);
			DateTime dt2 = new DateTime(d2);
			hour = Hours.hoursBetween(dt1, dt2).getHours() % 24; // 时差
			minute = Minutes.minutesBetween(dt1, dt2).getMinutes() % 60;
			second = Seconds.secondsBetween(dt1, dt2).getSeconds() % 60;
			MyLog.log(TAG, "CalculatingTimeDifference hour = " + hour + " minute = " + minute + " second = " + second);

		} catch (ParseException e) {
			e.printStackTrace();
			MyLog.log(TAG, e.getMessage());
			return ERROR_TIME;
		}
		return hour * ONE_HOUR * ONE_MINUTE + minute * ONE_MINUTE + second;
	}

	/**
	 * Only project 3 checks activities; every other project gets false. The current value must be
	 * a date and a time separated by one space, and only the date half is tested here.
	 */
	public static boolean checIsActivity() {
		MyLog.log(TAG, "checIsActivity");
		if (Util.projectId == 3) {
			String currentDateAndTime = BeanList.getBeanList().getCurrent_time_home_page();
			if (currentDateAndTime == null || currentDateAndTime.equals("")) {
				MyLog.log(TAG, "get activity time error");
				return false;
			}
			BeanList beanList = BeanList.getBeanList();
			String startDate = beanList.getActivity_start_date();
			String endDate = beanList.getActivity_end_date();
			String startTime = beanList.getActivity_start_time();
			String endTime = beanList.getActivity_end_time();
			// Bounds are reparsed from BeanList on each call, so changes there take effect at the
			// next check.
			setActivityDateAndTime(startDate, endDate, startTime, endTime);
			String[] dateAndTime = currentDateAndTime.split(" ");
			MyLog.log(TAG, "currentDateAndTime " + currentDateAndTime);
			if (dateAndTime == null || dateAndTime.equals("") || dateAndTime.length != 2) {
				MyLog.log(TAG, "checIsActivity false");
				return false;
			}

			if (CheckDate(dateAndTime[0])) {
				MyLog.log(TAG, "checIsActivity true");
				return true;
			} else {
				MyLog.log(TAG, "dateAndTime " + dateAndTime);
				MyLog.log(TAG, "checIsActivity false");
			}
		}
		
		return false;
	}

}
