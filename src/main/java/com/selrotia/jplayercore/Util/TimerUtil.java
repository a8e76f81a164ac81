/*
 * Lazily created singleton that posts an empty message to a registered Handler from a
 * java.util.Timer thread. setHandler stores the handler and its message code in static fields
 * shared by every task. startTimerTask replaces any running timer and task, then schedules a
 * repeating task. stopTimerTask cancels the timer, which also drops its scheduled task.
 */
package com.selrotia.jplayercore.Util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
	private static String TAG = "TimerUtil";

	private static TimerUtil mInstance = null;
	private Timer mTimer;
	TimerTask mTimerTask;

	private static Handler mHandler = null;
	private static int mMessage = 0;

	public static TimerUtil getInstance() {
		if (mInstance == null) {
			mInstance = new TimerUtil();
		}
		return mInstance;
	}

	public void setHandler(Handler handler, int msg) {
		mHandler = handler;
		mMessage = msg;
	}

	public void startTimerTask(int initialDelay) {
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			mTimer.cancel();
			mTimer = new Timer();
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		mTimerTask = new MyTimetask();
		// Delay and period are in seconds converted to milliseconds; for example, initialDelay 600
		// fires after 600 s, then every 3000 s. initialDelay must stay below 3600, because a zero
		// or negative period makes Timer.schedule throw IllegalArgumentException.
		mTimer.schedule(mTimerTask, initialDelay * 1000, (3600 - initialDelay) * 1000);

	}

	public void stopTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	class MyTimetask extends TimerTask {

		@Override
		public void run() {
			// Runs on the timer's thread; no message is sent until setHandler has supplied a
			// handler.
			if (mHandler != null) {
				MyLog.log(TAG, "timerTask send");
				mHandler.sendEmptyMessage(mMessage);
			}
		}

	}

}
