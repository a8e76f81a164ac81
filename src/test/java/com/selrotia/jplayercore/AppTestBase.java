/*
 * Gives each test of its subclasses a content server, created once per JVM and shared through a
 * static field. Before each test it points the HTTP proxy properties at that server and resets
 * static state, so the test starts as a fresh process would. Tests launch screens with startMain,
 * wait for background loads with await and read what is shown with texts.
 */
package com.selrotia.jplayercore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrotia.contentserver.ContentServer;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.download.UpdateApk;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the stand-in content server once, points the JVM's HTTP proxy at it, and starts each test as a new process would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ContentServer server;

	@Before
	public void newProcess() throws Exception {
		// Created only while the field is null, so later tests reuse the same server and its
		// recorded requests.
		if (server == null) {
			server = new ContentServer(new File("stubs/data/content.json"));
		}
		// The app's HttpClient reads these properties, so requests for the content server host
		// reach the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Reflection reaches the fields whatever their access; clearing the singletons makes the
		// next call build them anew.
		setStatic(BeanList.class, "m_instance", null);
		setStatic(UpdateApk.class, "updateApk", null);
		Util.SubscriberNo = "";
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper, with its clock, until the condition holds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the looper clock 100 ms so delayed messages run, and the short
			// sleep gives background download threads time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static MainActivity startMain(String projectId) {
		Intent intent = new Intent().putExtra("project_id", projectId);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The texts of the views directly or indirectly inside a layout, in order. */
	protected static List<String> texts(View v) {
		List<String> texts = new ArrayList<>();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}
}
