/*
 * Fetches files from one fixed HTTP server through a single pooled HttpClient, shared by all
 * instances, which reads its proxy settings from JVM system properties. Subclasses build request
 * URLs with urlSplicing or urlFlvSplicing and open them with httpConnect, which hands back the
 * response entity only on status 200. download saves that entity to a local file and returns 0 or
 * 1. Progress goes to the Handler given at construction through sendMessage.
 */
package com.selrotia.jplayercore.download;

import android.net.Uri;
import android.os.Handler;

import com.selrotia.jplayercore.Util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 所有下载类的基类：拼接服务器地址，下载到本地文件
 */
public class DownloadBase {
	private static final String TAG = "DownloadBase";
	// 内容服务器
	public static final String SERVER = "http://video.tvportal.example/";
	// 使用JVM的代理设置（http.proxyHost / http.proxyPort），服务器只用http
	private static final HttpClient CLIENT = HttpClients.custom().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();
	private Handler mHandler;

	public DownloadBase(Handler handler) {
		mHandler = handler;
	}

	protected String urlSplicing(String path, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(SERVER).append(path);
		// A path that already ends in a question mark gets no second one. The first parameter
		// follows directly and later ones get an ampersand, so path "a?" with {k: "x y"} gives
		// SERVER + "a?k=x%20y".
		String separator = path.endsWith("?") ? "" : "?";
		// Parameters appear in the map's iteration order; an empty map leaves just SERVER plus
		// path.
		for (Map.Entry<String, String> param : params.entrySet()) {
			sb.append(separator).append(param.getKey()).append("=").append(Uri.encode(param.getValue()));
			separator = "&";
		}
		return sb.toString();
	}

	// 请求服务器重新解析视频页面，返回各清晰度的文件列表
	protected String urlFlvSplicing(String base64Url) {
		return SERVER + "api/video/parse?url=" + base64Url;
	}

	/**
	 * @return 0 保存成功，1 失败
	 */
	protected int download(String url, String localPath) {
		HttpEntity entity = httpConnect(url);
		if (entity == null) {
			return 1;
		}
		File file = new File(localPath);
		file.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(file)) {
			entity.writeTo(os);
			return 0;
		} catch (IOException e) {
			MyLog.log(TAG, "download " + url + " " + e);
			// On a write failure the rest of the entity is drained and the partial file removed,
			// so no truncated file stays at localPath.
			EntityUtils.consumeQuietly(entity);
			file.delete();
			return 1;
		}
	}

	protected HttpEntity httpConnect(String url) {
		try {
			HttpResponse response = CLIENT.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				return response.getEntity();
			}
			MyLog.log(TAG, "httpConnect " + url + " " + response.getStatusLine());
			// A non-200 body is closed rather than returned, so the pooled connection can be used
			// again.
			response.getEntity().getContent().close();
		} catch (IOException e) {
			MyLog.log(TAG, "httpConnect " + url + " " + e);
		}
		return null;
	}

	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	protected void downloadPic(String url, String localPath) {
		download(url, localPath);
	}
}
