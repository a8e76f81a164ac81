// Stand-in for the content server that the app's download classes talk to, which can't be had here.
// A small HTTP server on this machine that computes every answer from its data file
// (stubs/data/content.json): it pages, filters and echoes from the request. The app reaches it as the
// JVM's HTTP proxy (http.proxyHost/http.proxyPort), so it answers by path whatever host is asked.
package com.selrotia.contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentServer {
	private static final long DAY = 24L * 3600 * 1000;
	private final JsonObject data;
	private final HttpServer server;
	private final Map<String, Integer> subscriberIds = new HashMap<>();
	private final Map<Integer, String> subscriptions = new HashMap<>();
	// 视频出错报告的 v_id 与用户反馈，按收到的顺序
	public final List<String> reports = new ArrayList<>();
	public final List<Map<String, String>> feedback = new ArrayList<>();
	// paths answered in chunks with no length, as a streaming server does
	public final Set<String> chunked = new HashSet<>();

	public ContentServer(File dataFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		Object answer;
		synchronized (this) {
			answer = answer(path, q, base);
		}
		byte[] body;
		if (answer instanceof File) {
			body = Files.readAllBytes(((File) answer).toPath());
		} else if (answer != null) {
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} else {
			body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, chunked.contains(path) ? 0 : body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	private Object answer(String path, Map<String, String> q, String base) {
		switch (path) {
		case "api/video/index1":
			return homePage(q.get("project_id"), base);
		case "api/video/videolist": {
			List<JsonObject> videos = videosOf(Arrays.asList(q.get("column_id")));
			JsonObject d = new JsonObject();
			d.addProperty("total", videos.size());
			d.add("video", page(videos, q, base));
			JsonArray recommends = new JsonArray();
			for (JsonObject r : list("recommends")) {
				if (str(r, "column_id").equals(q.get("column_id"))) {
					JsonObject copy = r.deepCopy();
					copy.addProperty("img", base + str(r, "img"));
					recommends.add(copy);
				}
			}
			d.add("recommend", recommends);
			JsonObject o = new JsonObject();
			o.addProperty("timestamp", q.get("timestamp"));
			o.add("data", d);
			return o;
		}
		case "api/video/info": {
			JsonObject video = video(q.get("v_id"));
			JsonObject d = new JsonObject();
			if (video == null) {
				d.addProperty("video", false);
			} else {
				JsonObject v = summary(video, base);
				v.addProperty("url", str(video, "url"));
				v.add("return_text", files(video, base));
				d.add("video", v);
			}
			JsonObject o = new JsonObject();
			o.addProperty("current_time", now());
			o.add("data", d);
			return o;
		}
		case "api/video/parse": {
			String url = new String(Base64.getUrlDecoder().decode(q.get("url")), StandardCharsets.UTF_8);
			for (JsonObject video : list("videos")) {
				if (str(video, "url").equals(url)) {
					return files(video, base);
				}
			}
			return null;
		}
		case "api/video/update":
			reports.add(q.get("v_id"));
			return "{\"data\":true}";
		case "api/video/UserFeed":
			feedback.add(q);
			return "{\"data\":true}";
		case "api/video/GetColumn": {
			JsonArray columns = new JsonArray();
			for (JsonObject child : children(q.get("id"))) {
				columns.add(column(child));
			}
			JsonObject o = new JsonObject();
			o.add("data", columns);
			return o;
		}
		case "api/video/subscribeupdate": {
			Integer id = q.containsKey("id") ? Integer.valueOf(q.get("id")) : subscriberIds.get(q.get("MAC"));
			if (id == null) {
				id = subscriptions.size() + 1;
			}
			if (q.containsKey("MAC")) {
				subscriberIds.put(q.get("MAC"), id);
			}
			subscriptions.put(id, q.get("column"));
			return "{\"data\":[{\"id\":\"" + id + "\"}]}";
		}
		case "api/video/SubscribeList": {
			JsonObject o = new JsonObject();
			o.add("data", page(videosOf(Arrays.asList(q.get("column_id").split(","))), q, base));
			return o;
		}
		case "api/app/videolist": {
			JsonArray apps = new JsonArray();
			for (JsonObject app : list("apps")) {
				if (!q.containsKey("project_id") || str(app, "project_id").equals(q.get("project_id"))) {
					JsonObject a = app.deepCopy();
					a.remove("apk");
					a.addProperty("down_url_path", base + str(app, "apk"));
					a.addProperty("logo", base + str(app, "logo"));
					a.addProperty("version_size", file(str(app, "apk")).length());
					apps.add(a);
				}
			}
			JsonObject o = new JsonObject();
			o.add("data", apps);
			return o;
		}
		default:
			File f = file(path);
			return f.isFile() ? f : null;
		}
	}

	private JsonObject homePage(String projectId, String base) {
		JsonObject project = null;
		for (JsonObject p : list("projects")) {
			if (str(p, "project_id").equals(projectId)) {
				project = p;
			}
		}
		if (project == null) {
			return null;
		}
		JsonObject d = new JsonObject();
		d.addProperty("duration", str(project, "duration"));
		d.addProperty("background", base + str(project, "background"));
		JsonArray columns = new JsonArray();
		for (JsonObject c : children("0")) {
			if (!c.has("project_id") || str(c, "project_id").equals(projectId)) {
				JsonObject column = column(c);
				// 今天新增的视频数
				List<String> childIds = new ArrayList<>();
				for (JsonObject child : children(str(c, "column_id"))) {
					childIds.add(str(child, "column_id"));
				}
				int add = 0;
				for (JsonObject v : videosOf(childIds)) {
					add += v.get("days_ago").getAsInt() == 0 ? 1 : 0;
				}
				column.addProperty("add", add);
				columns.add(column);
			}
		}
		d.add("column", columns);
		d.add("video", new JsonArray());
		// 活动日期以服务器的今天为准
		JsonObject activity = project.getAsJsonObject("activity");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		d.addProperty("activity_start_date", activity == null ? ""
				: day.format(new Date(System.currentTimeMillis() + DAY * activity.get("start_days").getAsInt())));
		d.addProperty("activity_end_date", activity == null ? ""
				: day.format(new Date(System.currentTimeMillis() + DAY * activity.get("end_days").getAsInt())));
		d.addProperty("activity_start_time", activity == null ? "" : str(activity, "start_time"));
		d.addProperty("activity_end_time", activity == null ? "" : str(activity, "end_time"));
		JsonObject o = new JsonObject();
		o.addProperty("current_time", now());
		o.add("data", d);
		return o;
	}

	private JsonObject column(JsonObject c) {
		JsonObject column = new JsonObject();
		column.add("column_id", c.get("column_id"));
		column.add("column_name", c.get("column_name"));
		JsonArray childColumns = new JsonArray();
		for (JsonObject child : children(str(c, "column_id"))) {
			JsonObject cc = new JsonObject();
			cc.add("column_id", child.get("column_id"));
			cc.add("column_name", child.get("column_name"));
			childColumns.add(cc);
		}
		column.add("child_column", childColumns);
		return column;
	}

	private List<JsonObject> children(String parent) {
		List<JsonObject> children = new ArrayList<>();
		for (JsonObject c : list("columns")) {
			if (str(c, "parent").equals(parent)) {
				children.add(c);
			}
		}
		return children;
	}

	// 属于任一栏目的视频，新的在前
	private List<JsonObject> videosOf(List<String> columnIds) {
		List<JsonObject> videos = new ArrayList<>();
		for (JsonObject v : list("videos")) {
			for (JsonElement c : v.getAsJsonArray("columns")) {
				if (columnIds.contains(c.getAsString())) {
					videos.add(v);
					break;
				}
			}
		}
		videos.sort((a, b) -> a.get("days_ago").getAsInt() != b.get("days_ago").getAsInt()
				? a.get("days_ago").getAsInt() - b.get("days_ago").getAsInt()
				: b.get("v_id").getAsInt() - a.get("v_id").getAsInt());
		return videos;
	}

	private JsonArray page(List<JsonObject> videos, Map<String, String> q, String base) {
		int size = Integer.parseInt(q.get("page_size"));
		int from = (Integer.parseInt(q.get("page")) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(from + size, videos.size()); i++) {
			page.add(summary(videos.get(i), base));
		}
		return page;
	}

	private JsonObject summary(JsonObject video, String base) {
		JsonObject v = new JsonObject();
		v.add("v_id", video.get("v_id"));
		v.add("title", video.get("title"));
		v.addProperty("img", base + str(video, "img"));
		v.add("v_time", video.get("v_time"));
		v.addProperty("v_hd", String.join(",", video.getAsJsonObject("hd").keySet()));
		v.add("keyword", video.get("keyword"));
		v.addProperty("v_add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() - DAY * video.get("days_ago").getAsInt())));
		return v;
	}

	// 各清晰度的文件地址
	private JsonArray files(JsonObject video, String base) {
		JsonArray infos = new JsonArray();
		for (Map.Entry<String, JsonElement> hd : video.getAsJsonObject("hd").entrySet()) {
			JsonArray files = new JsonArray();
			for (JsonElement f : hd.getValue().getAsJsonArray()) {
				JsonObject file = new JsonObject();
				file.addProperty("furl", base + f.getAsString());
				files.add(file);
			}
			JsonObject info = new JsonObject();
			info.addProperty("hd", hd.getKey());
			info.addProperty("playurl", files.get(0).getAsJsonObject().get("furl").getAsString());
			info.add("files", files);
			infos.add(info);
		}
		return infos;
	}

	private JsonObject video(String vid) {
		for (JsonObject v : list("videos")) {
			if (str(v, "v_id").equals(vid)) {
				return v;
			}
		}
		return null;
	}

	private File file(String path) {
		JsonElement f = data.getAsJsonObject("files").get(path);
		return new File(f == null ? "" : f.getAsString());
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static String str(JsonObject o, String name) {
		return o.get(name).getAsString();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (!kv[0].isEmpty()) {
					q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
							kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
			}
		}
		return q;
	}
}
