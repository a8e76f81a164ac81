/*
 * Reads JSON files from disk with Gson and either stores what they hold in the shared BeanList
 * singleton, Util or VideoPlayerActivity, or returns it to the caller. There is one static method
 * per response shape. Each opens the file in a try-with-resources JsonReader, parses it into a
 * tree, then maps array elements to bean classes through a fresh Gson. Most methods treat a field
 * whose JSON text is the literal false as absent and skip it, while the subscribe and app parsers
 * compare against an empty string instead. Caught failures are only printed, so the void parsers
 * can leave BeanList partly filled.
 */
package com.selrotia.jplayercore.Util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.selrotia.jplayercore.application.VideoPlayerActivity;
import com.selrotia.jplayercore.bean.Apkinfo;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.MultiColumn;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.bean.VideoFileInfo;
import com.selrotia.jplayercore.bean.VideoInfo;
import com.selrotia.jplayercore.bean.VideoSummary;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {

	private final static String TAG = "JsonParse";
	private final static String testtime = "2015-3-29 10:50:56";

	/**
	 * Expects a root object holding "current_time" and a "data" object. Each scalar under data is
	 * copied into BeanList only when it is not false, and current_time also sets Util.currentTime
	 * through TimestampUtils. Columns become HomePageBeans only while BeanList has none yet, so a
	 * second call keeps the first set. Videos are appended to the existing summary list on every
	 * call, so repeated calls accumulate entries.
	 */
	public static void HomePageGameRecommentionJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {

			MyLog.log(TAG, "HomePageGameRecommentionJsonParse");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			// A missing key yields null here, and the toString check below then throws
			// NullPointerException, which the general catch swallows.
			JsonElement duration = jodata.get("data").getAsJsonObject().get("duration");
			JsonElement background = jodata.get("data").getAsJsonObject().get("background");
			JsonElement column = jodata.get("data").getAsJsonObject().get("column");
			JsonElement video = jodata.get("data").getAsJsonObject().get("video");

			JsonElement activity_start_date = jodata.get("data").getAsJsonObject().get("activity_start_date");
			JsonElement activity_end_date = jodata.get("data").getAsJsonObject().get("activity_end_date");
			JsonElement activity_start_time = jodata.get("data").getAsJsonObject().get("activity_start_time");
			JsonElement activity_end_time = jodata.get("data").getAsJsonObject().get("activity_end_time");

			BeanList beanlist = BeanList.getBeanList();

			JsonElement current_time = jodata.get("current_time");

			// toString gives the element's JSON text, so a JSON false equals "false", while the
			// string "false" renders as "\"false\"" and is stored.
			if (!current_time.toString().equals("false")) {

				beanlist.setCurrent_time_home_page(current_time.getAsString());
				Util.currentTime = TimestampUtils.getStringToDate(current_time.getAsString());
			}

			if (!duration.toString().equals("false")) {

				beanlist.setDuration(duration.getAsString());
			}
			MyLog.log(TAG, beanlist.getDuration());

			if (!background.toString().equals("false")) {
				beanlist.setBackgroud(background.getAsString());
			}
			MyLog.log(TAG, beanlist.getBackgroud());

			if (!activity_start_date.toString().equals("false")) {
				beanlist.setActivity_start_date(activity_start_date.getAsString());
			}
			MyLog.log(TAG, "activity_start_date " + beanlist.getActivity_start_date());

			if (!activity_end_date.toString().equals("false")) {

				beanlist.setActivity_end_date(activity_end_date.getAsString());
			}

			if (!activity_start_time.toString().equals("false")) {
				beanlist.setActivity_start_time(activity_start_time.getAsString());
			}
			if (!activity_end_time.toString().equals("false")) {
				beanlist.setActivity_end_time(activity_end_time.getAsString());
			}
			JsonArray array;
			if (!column.toString().equals("false")) {
				array = column.getAsJsonArray();
				// Skipped when BeanList already holds home page beans, so this data is loaded only
				// once.
				if (beanlist.getHomePageBeans().size() == 0) {
					List<HomePageBean> homePageBeans = new ArrayList<HomePageBean>();
					for (int i = 0; i < array.size(); i++) {
						HomePageBean homePageBean = gson.fromJson(array.get(i).toString(),
								HomePageBean.class);
						homePageBeans.add(homePageBean);
					}
					beanlist.setHomePageBeans(homePageBeans);
				}
			}

			// The list is taken from BeanList and appended in place; no setter is called
			// afterwards.
			List<VideoSummary> videoSummaries = beanlist.getVideoSummaries();
			if (!video.toString().equals("false")) {
				array = video.getAsJsonArray();
				for (int j = 0; j < array.size(); j++) {
					VideoSummary videoSummary = gson.fromJson(array.get(j).toString(),
							VideoSummary.class);
					videoSummaries.add(videoSummary);
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the Column with columnId in BeanList, or creates and registers one, and stamps it with
	 * the response timestamp. It then appends this page's videos, and adds recommends only while
	 * the column has none. total is stored only on a newly created column. Only IOException is
	 * caught, so a missing key or a malformed number reaches the caller.
	 */
	public static void ColumnJsonParse(String f, int columnId) {

		try (JsonReader reader = new JsonReader(new FileReader(f))) {
			MyLog.log(TAG, "ColumnJsonParse");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();
			String timeStamp = jodata.get("timestamp").getAsString();

			JsonElement videoElement = jodata.get("data").getAsJsonObject().get("video");
			JsonElement recommendElement = jodata.get("data").getAsJsonObject().get("recommend");

			List<Column> columns = BeanList.getBeanList().getColumns();

			Column column = null;

			boolean isContainId = false;

			// Linear search where the first match wins; for example, with column ids 3 and 5 and
			// columnId 5, the second entry is reused and its timestamp overwritten.
			for (int i = 0; i < columns.size(); i++) {
				if (columns.get(i).getColumn_id() == columnId) {
					isContainId = true;
					column = columns.get(i);
					column.setTimestamp(timeStamp);
					break;
				}
			}
			// Read as a string and converted, so both "12" and 12 give 12; a non-numeric value
			// throws NumberFormatException.
			int total = Integer.valueOf(jodata.get("data").getAsJsonObject().get("total").getAsString());

			List<VideoSummary> videoSummaries;
			List<Recommend> recommends;
			MyLog.log(TAG, "isContainId :" + isContainId);
			// The new column is added to the shared list before any video is parsed; the appends
			// below go into the lists obtained here from its getters.
			if (!isContainId) {
				Column tempColumn = new Column();

				videoSummaries = tempColumn.getVideoSummaries();
				recommends = tempColumn.getRecommends();

				tempColumn.setColumn_id(columnId);

				tempColumn.setVideoSummaries(videoSummaries);
				tempColumn.setRecommends(recommends);

				tempColumn.setTotal(total);

				tempColumn.setTimestamp(timeStamp);

				columns.add(tempColumn);
			} else {
				videoSummaries = column.getVideoSummaries();
				recommends = column.getRecommends();
			}
			JsonArray array;

			MyLog.log(TAG, "total :" + total);

			// Videos are always appended, so loading successive pages of one column keeps growing
			// its list.
			if (!videoElement.toString().equals("false")) {
				array = videoElement.getAsJsonArray();

				for (int j = 0; j < array.size(); j++) {
					VideoSummary videoSummary = gson.fromJson(array.get(j).toString(),
							VideoSummary.class);
					videoSummaries.add(videoSummary);
				}
			}

			MyLog.log(TAG, "recommendElement :" + recommends.size());
			// recommends are only filled while the list is still empty
			if (!recommendElement.toString().equals("false") && recommends.size() == 0) {

				array = recommendElement.getAsJsonArray();
				MyLog.log(TAG, "recommendArray :" + array.size());
				for (int k = 0; k < array.size(); k++) {
					MyLog.log(TAG, "ColumnJsonParse i " + k);
					Recommend recommend = gson.fromJson(array.get(k).toString(), Recommend.class);
					MyLog.log(TAG, "ColumnJsonParse recommend " + recommend.getId() + " "
							+ recommend.getTitle());
					recommends.add(recommend);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			MyLog.log(TAG, "ColumnJsonParse e " + e.getMessage());
		}

	}

	/**
	 * Maps data.video into a VideoInfo, then gives it a file list built element by element from
	 * its "return_text" array, and appends it to BeanList's video info list. A non-false
	 * current_time is also stored in BeanList and converted into VideoPlayerActivity.currentTime.
	 */
	public static void VideoInfoJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {
			MyLog.log(TAG, "ColumnJsonParse");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement videoElement = jodata.get("data").getAsJsonObject().get("video");
			JsonElement current_time = jodata.get("current_time");

			if (!current_time.toString().equals("false")) {
				BeanList.getBeanList().setCurrent_time(current_time.getAsString());
				VideoPlayerActivity.currentTime = TimestampUtils.getStringToDate(current_time
						.getAsString());
			}

			if (!videoElement.toString().equals("false")) {
				VideoInfo videoInfo = gson.fromJson(videoElement.toString(), VideoInfo.class);

				// A missing return_text gives null and a NullPointerException on the next line,
				// which is not caught here.
				JsonElement element = videoElement.getAsJsonObject().get("return_text");

				JsonArray array = element.getAsJsonArray();

				List<VideoFileInfo> videoFileInfos = new ArrayList<VideoFileInfo>();

				videoInfo.setVideoFileInfos(videoFileInfos);

				for (int j = 0; j < array.size(); j++) {
					VideoFileInfo videoFileInfo = gson.fromJson(array.get(j).toString(),
							VideoFileInfo.class);

					videoFileInfos.add(videoFileInfo);
				}

				BeanList.getBeanList().getVideoInfoList().add(videoInfo);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The file's root is a bare array of file entries. The whole array is parsed before the
	 * VideoInfo for vid is looked up in BeanList, so a parse failure leaves its existing file list
	 * untouched. The result replaces that video's file list rather than appending to it.
	 */
	public static void VideoInfoJsonParse(String f, int vid) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {
			MyLog.log(TAG, "VideoInfoJsonParse");
			Gson gson = new Gson();
			JsonParser Parser = new JsonParser();
			JsonArray array = Parser.parse(reader).getAsJsonArray();

			List<VideoFileInfo> videoFileInfos = new ArrayList<VideoFileInfo>();

			for (int j = 0; j < array.size(); j++) {

				JsonElement element = array.get(j);
				VideoFileInfo videoFileInfo = gson.fromJson(element.toString(),
						VideoFileInfo.class);
				videoFileInfos.add(videoFileInfo);
			}
			

			BeanList beanList = BeanList.getBeanList();
			VideoInfo videoInfo = beanList.getVideoInfo(vid);

			videoInfo.setVideoFileInfos(videoFileInfos);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first element of the "data" array as an UpdateApkInfo whose local path is the
	 * storage path plus "/APK". It returns null when that element is false or on any exception; an
	 * empty array, for example, throws IndexOutOfBoundsException, which is caught and ends in
	 * null.
	 */
	public static UpdateApkInfo UpdateAPKInfoInfoJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {
			UpdateApkInfo apkInfo = null;

			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement updateElement = jodata.get("data").getAsJsonArray().get(0);
			if (!updateElement.toString().equals("false")) {
				MyLog.log(TAG, "updateElement");
				apkInfo = gson.fromJson(updateElement.getAsJsonObject().toString(),
						UpdateApkInfo.class);
				apkInfo.setLocal_path(Util.getStoragePath() + "/APK");
			}

			return apkInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sizes the buffer from available(), reads once and decodes the bytes as GB2312. Returns null
	 * if the file cannot be opened or read.
	 */
	public static String getFileString(String path) {
		String string = null;

		try (FileInputStream in = new FileInputStream(path)) {
			int sum = in.available();
			byte buff[] = new byte[sum];
			in.read(buff);
			string = new String(buff, "GB2312");
			System.gc();
			System.runFinalization();
		} catch (FileNotFoundException e) {
			MyLog.log(TAG, "getFileString FileNotFoundException" + e);

			e.printStackTrace();
		} catch (IOException e) {
			MyLog.log(TAG, "getFileString IOException" + e);

			e.printStackTrace();
		}
		return string;

	}

	/**
	 * Appends each element of the "data" array to BeanList's subscribe list as a VideoSummary,
	 * without clearing the list first. If data is not an array, such as false, getAsJsonArray
	 * throws IllegalStateException. The general catch swallows it and the list keeps its earlier
	 * entries.
	 */
	public static void SubscribeListJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {

			MyLog.log(TAG, "SubscribeListJsonParse");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement data = jodata.get("data");

			BeanList beanlist = BeanList.getBeanList();
			List<VideoSummary> videoSummaries = beanlist.getSubscribeListSummaries();

			if (!data.toString().equals("")) {
				JsonArray array = data.getAsJsonArray();
				for (int j = 0; j < array.size(); j++) {
					JsonElement element = array.get(j);
					VideoSummary videoSummary = gson.fromJson(element.toString(), VideoSummary.class);
					videoSummaries.add(videoSummary);
				}
			}
			MyLog.log(TAG, "size: " + videoSummaries.size());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the "id" of the first element of the "data" array in Util.SubscriberNo. An empty
	 * array or a missing id throws inside the try, so SubscriberNo keeps its previous value and
	 * the log line below is skipped.
	 */
	public static void SubscribeNoJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {

			MyLog.log(TAG, "SubscribenNoJsonParse");

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement data = jodata.get("data");

			if (!data.toString().equals("")) {
				JsonArray array = data.getAsJsonArray();
				JsonElement element1 = array.get(0);
				Util.SubscriberNo = element1.getAsJsonObject().get("id").getAsString();
			}
			MyLog.log(TAG, "SubscribenNoJsonParse : id  " + Util.SubscriberNo);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Appends each app entry of the "data" array to BeanList's apk list. The catch covers
	 * IOException and IllegalStateException, the latter thrown when data is not an array; a
	 * NullPointerException from a missing data key is not caught.
	 */
	public static void AppInfoJsonParse(String f) {
		try (JsonReader reader = new JsonReader(new FileReader(f))) {

			MyLog.log(TAG, "AppInfoJsonParse");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement data = jodata.get("data");

			BeanList beanlist = BeanList.getBeanList();
			List<Apkinfo> apkinfoList = beanlist.getApkinfoList();

			if (!data.toString().equals("")) {
				JsonArray array = data.getAsJsonArray();
				for (int j = 0; j < array.size(); j++) {
					JsonElement element = array.get(j);
					Apkinfo apkinfo = gson.fromJson(element.toString(), Apkinfo.class);
					// Entries whose project id matches Util.projectId are left out; each call
					// appends again, so calling twice lists the others twice.
					if(apkinfo.getProject_id()!=Util.projectId)
					apkinfoList.add(apkinfo);
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a two-level column list. An item with a non-empty "child_column" becomes a
	 * MultiColumn that holds only its children, and its own column_id and column_name are not
	 * copied. Any other item becomes a leaf with its id and name. Returns an empty list when data
	 * is false, and null on any exception, for example an item with no child_column.
	 */
	public static List<MultiColumn>  ParseMultiColimn(String f) {

		try (JsonReader reader = new JsonReader(new FileReader(f))) {
			MyLog.log(TAG, "ParseMultiColimn");
			Gson gson = new Gson();

			JsonParser Parser = new JsonParser();

			JsonObject jodata = Parser.parse(reader).getAsJsonObject();

			JsonElement dateElement = jodata.get("data");
			List<MultiColumn> multiColumns = new ArrayList<MultiColumn>();

			MyLog.log(TAG, "ParseMultiColimn dateElement.toString() = "
					+ dateElement.toString().equals("false"));
			if (!dateElement.toString().equals("false")) {
				JsonArray itemArray = dateElement.getAsJsonArray();
				MyLog.log(TAG, "ParseMultiColimn item " + itemArray.size());
				for (int i = 0; i < itemArray.size(); i++) {
					MultiColumn multiColumn = new MultiColumn();

					JsonElement item = itemArray.get(i);
					JsonArray params = item.getAsJsonObject().get("child_column").getAsJsonArray();
					MyLog.log(TAG, "ParseMultiColimn child " + params.size());
					// For example, {column_id:1, child_column:[{column_id:2, column_name:"A"}]}
					// yields one entry whose only content is child 2 "A".
					if (params.size() != 0) {
						List<MultiColumn> columns = new ArrayList<MultiColumn>();

						for (int j = 0; j < params.size(); j++) {
							JsonElement subJsonElement = params.get(j);

							MultiColumn multiColumn1 = new MultiColumn();

							multiColumn1.setColumn_id(subJsonElement.getAsJsonObject().get("column_id")
									.getAsInt());
							multiColumn1.setColumn_name(subJsonElement.getAsJsonObject()
									.get("column_name").getAsString());
							multiColumn1.setChild_column(null);
							MyLog.log(TAG, "ParseMultiColimn child " + multiColumn1.getColumn_id()+" "
									+ multiColumn1.getColumn_name());

							columns.add(multiColumn1);
						}
						multiColumn.setChild_column(columns);
						multiColumns.add(multiColumn);
					} else {
						multiColumn.setColumn_id(item.getAsJsonObject().get("column_id").getAsInt());
						multiColumn.setColumn_name(item.getAsJsonObject().get("column_name")
								.getAsString());
						multiColumn.setChild_column(null);

						multiColumns.add(multiColumn);
						MyLog.log(TAG, "ParseMultiColimn item " + multiColumn.getColumn_id()+" "
								+ multiColumn.getColumn_name());
					}

				}
			}
			MyLog.log(TAG, "ParseMultiColimn multiColumns " + multiColumns.size());

			return multiColumns;

		} catch (Exception e) {
			e.printStackTrace();
			MyLog.log(TAG, "ParseMultiColimn e " + e.getMessage());
		}
		return null;

	}
}
