/*
 * Static helpers and app-wide state shared by the player: project id, storage root, server time
 * and subscriber number, plus local paths for downloads, recursive deletion, preferences for
 * default quality and the last watched video, URL building and QR bitmaps. setStoragePath must run
 * before parseJsonUrl, or paths begin with "null".
 */
package com.selrotia.jplayercore.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrotia.jplayercore.download.DownloadBase;

import java.io.File;

public class Util {
	private static final String TAG = "Util";
	private static final String PREFERENCES = "jplayer";
	public static int projectId;
	public static String storagePath;
	// 服务器当前时间（秒）
	public static long currentTime;
	// 订阅号，服务器分配之前为空
	public static String SubscriberNo = "";

	public static void setStoragePath(Context context) {
		storagePath = context.getFilesDir().getAbsolutePath();
	}

	public static String getStoragePath() {
		return storagePath;
	}

	/**
	 * 下载文件的本地保存路径：存储目录 + url的路径 + "/" + name
	 */
	public static String parseJsonUrl(String url, String name) {
		// The query string is dropped, so a url whose path is /api/video/videolist with name
		// "column_5_1" maps to storagePath + "/api/video/videolist/column_5_1"; the name must
		// carry whatever tells pages apart.
		return storagePath + Uri.parse(url).getPath() + "/" + name;
	}

	/**
	 * Children are deleted before the directory itself, since File.delete fails on a non-empty
	 * directory; for a plain file listFiles returns null and only that file is removed.
	 */
	public static void deleteFile(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	// 默认清晰度，初始为超清
	public static int getDefaultQC(Context context) {
		// Returns 3 until setDefaultQC has stored a value.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt("default_qc", 3);
	}

	public static void setDefaultQC(Context context, int qc) {
		// commit writes synchronously on the calling thread; its success result is ignored.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt("default_qc", qc).commit();
	}

	public static void setLastVideo(Context context, int vid, long position) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt("last_vid", vid).putLong("last_position", position).commit();
	}

	public static int getUid(Context context) {
		return context.getApplicationInfo().uid;
	}

	public static String getBase64Url(String url) {
		// URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the text on one line so it
		// can sit inside a URL; the bytes come from the platform default charset.
		return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * 活动二维码地址，time 为该整点 "yyyy-MM-dd H:00:00"
	 */
	public static String getActivityQrCode(String time) {
		return DownloadBase.SERVER + "activity/lottery?project_id=" + projectId + "&time=" + Uri.encode(time);
	}

	public static Bitmap createQrCode(Context context, String content, int size) {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are filled row by row, so for size 200 the point x=3, y=1 goes to
					// index 203.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			MyLog.log(TAG, "createQrCode " + e.getMessage());
			return null;
		}
	}
}
