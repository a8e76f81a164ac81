/*
 * Runs process-wide setup at launch: the storage path, logging, and the Universal Image Loader
 * singleton that VideoAdapter reaches through ImageLoader.getInstance(). It also installs a
 * default uncaught-exception handler that writes the stack trace through MyLog and then kills the
 * process.
 */
package com.selrotia.jplayercore.application;

import android.app.Application;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class JPlayerApplication extends Application {

	private static final String TAG = "JPlayerApplication";

	@Override
	public void onCreate() {
		super.onCreate();
		// Util.setStoragePath runs before initImageLoader because the disc cache directory is
		// built from Util.storagePath.
		AppInit();
		// The handler is installed after MyLog.init, so logging is ready when a crash reaches it.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
		MyLog.log(TAG, "onCreate");
	}

	private void AppInit() {
		Util.setStoragePath(getApplicationContext());
		MyLog.init();
		initImageLoader();
	}

	/**
	 * 初始化图片加载工具
	 */
	private void initImageLoader() {
		// Memory caching is capped at 10 * 1024 * 1024 = 10,485,760 bytes, with decoded images
		// kept at up to 250 x 250 pixels. Three loader threads run at reduced priority. LIFO order
		// starts the most recently requested images first, such as grid cells just scrolled into
		// view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(250, 250)
				.discCacheExtraOptions(250, 250, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.memoryCacheSize(10 * 1024 * 1024)
				.discCacheSize(150 * 1024 * 1024)
				.discCache(
						new UnlimitedDiscCache(new File(Util.storagePath
								+ "/imageLoad")))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(150)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Replaces the default handler for every thread that has none of its own.
	 */
	public Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			MyLog.log(TAG, "FATAL EXCEPTION");
			ByteArrayOutputStream mByteArrayOutputStream = null;
			PrintStream ps = null;
			try {
				mByteArrayOutputStream = new ByteArrayOutputStream();
				ps = new PrintStream(mByteArrayOutputStream);
				// The trace is captured into a byte buffer and turned into one string so that
				// MyLog records it as a single message.
				ex.printStackTrace(ps);//stack trace


				byte[] data = mByteArrayOutputStream.toByteArray();
				String info = new String(data);

				MyLog.log(TAG, info);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (ps != null) {
						ps.close();
					}
					if (mByteArrayOutputStream != null) {
						mByteArrayOutputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// In the finally block, so the process ends even if building or logging the trace
				// throws.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	};
}
