/*
 * Checks the home screen that MainActivity builds from the content server. It covers the top, side
 * and grid contents, switching columns by moving focus, paging, the user centre's subscriptions,
 * leaving with back, and crash logging. Most tests skip the launcher with startMain and wait until
 * the grid has cells before looking at it, because the lists load in the background.
 */
package com.selrotia.jplayercore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.dnfvideo.LauncherActivity;
import com.selrotia.dnfvideo.R;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.application.JPlayerApplication;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.db.DatabaseManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

	@Test
	public void startShowsHomePage() {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		// Robolectric records the intent the launcher started without running it, so the test
		// builds MainActivity from that intent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertTrue(launcher.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > 0);
		assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
		// the top menu with today's counts, the first column's side menu, recommendations first
		assertEquals(Arrays.asList("用户中心", "7", "热门", "1", "赛事"), texts(main.findViewById(R.id.vidio_previous_menu)));
		assertEquals(Arrays.asList("今日推荐", "职业解说", "副本攻略"), texts(main.findViewById(R.id.vidio_second_menu)));
		// Three leading cells come before the sixteen videos of the first page: cell 0 holds the
		// recommendations label and cell 3 is the first video.
		assertEquals(3 + 16, grid.getAdapter().getCount());
		assertEquals(Arrays.asList("推荐视频"), texts(grid.getAdapter().getView(0, null, grid)));
		assertEquals(Arrays.asList("今天", "25:30", "今日推荐第16期"), texts(grid.getAdapter().getView(3, null, grid)));
		assertEquals(Arrays.asList("昨天", "26:30", "今日推荐第17期"), texts(grid.getAdapter().getView(9, null, grid)));
		assertEquals("热门", ((TextView) grid.getAdapter().getView(8, null, grid).findViewById(R.id.key_word)).getText());
	}

	@Test
	public void menusSwitchColumnsAndGridLoadsNextPage() {
		MainActivity main = startMain("5");
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > 0);
		// the last row of a column with more videos than one page loads the next page
		grid.setFocusable(true);
		// The grid gets focus, and then position 17, in the last row, is reported as selected. The
		// count rising from 3 + 16 to 3 + 18 shows two more videos appended.
		grid.requestFocus();
		grid.getOnItemSelectedListener().onItemSelected(grid, grid.getAdapter().getView(17, null, grid), 17, 17);
		await(() -> grid.getAdapter().getCount() == 3 + 18);

		ViewGroup side = main.findViewById(R.id.vidio_second_menu);
		// Focus goes to the first entry and then to the second, so the second entry gets a focus
		// change, which switches the column.
		side.getChildAt(0).requestFocus();
		side.getChildAt(1).requestFocus();
		await(() -> grid.getAdapter().getCount() == 6);
		assertEquals("今日推荐第16期", texts(grid.getAdapter().getView(0, null, grid)).get(2));
		// a cell used again for a video of no known quality shows no badge
		side.getChildAt(2).requestFocus();
		await(() -> grid.getAdapter().getCount() == 3);
		// Cell 0 is built fresh and must have a badge, so the null check on its reuse for position
		// 2 cannot pass by chance.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertNotNull(cell.findViewById(R.id.hd).getBackground());
		assertNull(grid.getAdapter().getView(2, cell, grid).findViewById(R.id.hd).getBackground());

		ViewGroup top = main.findViewById(R.id.vidio_previous_menu);
		((ViewGroup) top.getChildAt(2)).getChildAt(1).requestFocus();
		assertEquals(Arrays.asList("全部赛事", "精彩集锦", "往期回顾"), texts(side));
		side.getChildAt(0).requestFocus();
		side.getChildAt(2).requestFocus();
		TextView noVideos = main.findViewById(R.id.no_videos);
		await(() -> noVideos.getVisibility() == View.VISIBLE);
		assertEquals("暂无视频", noVideos.getText());
	}

	@Test
	public void userCentreSubscribesAndShowsLatestVideos() {
		MainActivity main = startMain("5");
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > 0);
		ViewGroup top = main.findViewById(R.id.vidio_previous_menu);
		((ViewGroup) top.getChildAt(0)).getChildAt(1).requestFocus();
		LinearLayout settings = main.findViewById(R.id.subscriber_layout);
		assertEquals(View.VISIBLE, settings.getVisibility());
		assertEquals(Arrays.asList("热门", "职业解说", "副本攻略", "赛事", "精彩集锦", "往期回顾"), texts(settings));

		checkbox(settings, "职业解说").performClick();
		// Clicking the same column twice subscribes and then unsubscribes, so only the first
		// column, id 12, stays in the database.
		checkbox(settings, "精彩集锦").performClick();
		checkbox(settings, "精彩集锦").performClick();
		// A second DatabaseManager reads the rows the click handlers wrote; it is closed so no
		// handle stays open.
		DatabaseManager dbm = new DatabaseManager(main);
		assertEquals(1, dbm.getAllColumn().size());
		assertEquals(12, dbm.getAllColumn().get(0).getColumn_id());
		dbm.close();
		ViewGroup side = main.findViewById(R.id.vidio_second_menu);
		// Subscribing also adds the column to the user centre's side menu, after its two fixed
		// entries.
		assertEquals(Arrays.asList("最新视频", "订阅设置", "职业解说"), texts(side));

		// back to the user centre: the latest videos of the subscribed columns
		((ViewGroup) top.getChildAt(1)).getChildAt(1).requestFocus();
		// Waiting for the second top entry's 19 cells makes sure the switch away has finished
		// before the user centre is focused again.
		await(() -> grid.getAdapter().getCount() == 19);
		((ViewGroup) top.getChildAt(0)).getChildAt(1).requestFocus();
		await(() -> grid.getAdapter().getCount() == 6);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("今日推荐第16期", texts(grid.getAdapter().getView(0, null, grid)).get(2));
	}

	/**
	 * Searches depth-first for the ImageButton whose tag names the column and returns null when
	 * none matches; every ImageButton it meets must carry a HomePageChildBean tag.
	 */
	private static ImageButton checkbox(ViewGroup layout, String name) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			if (v instanceof ImageButton && ((HomePageChildBean) v.getTag()).getColumn_name().equals(name)) {
				return (ImageButton) v;
			} else if (v instanceof ViewGroup && checkbox((ViewGroup) v, name) != null) {
				return checkbox((ViewGroup) v, name);
			}
		}
		return null;
	}

	@Test
	public void backTwiceOnTopMenuExits() {
		MainActivity main = startMain("5");
		await(() -> ((GridView) main.findViewById(R.id.videos_gv)).getAdapter().getCount() > 0);
		// The first back only warns with a toast and keeps the activity open.
		main.onBackPressed();
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager none = System.getSecurityManager();
		// The second back calls System.exit(0). This manager turns the exit into a
		// SecurityException so the JVM survives, and it allows every other check so that finally
		// can restore the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
		assertTrue(main.isFinishing());
	}

	@Test
	public void uncaughtExceptionIsWrittenToTheLog() throws Exception {
		JPlayerApplication app = (JPlayerApplication) RuntimeEnvironment.getApplication();
		// The handler is called directly, as for a crashing thread, and must write the exception
		// to the log file at MyLog.path.
		app.uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		String log = new String(Files.readAllBytes(new File(MyLog.path).toPath()), "UTF-8");
		assertTrue(log.contains("FATAL EXCEPTION"));
		assertTrue(log.contains("java.lang.IllegalStateException: boom"));
	}
}
