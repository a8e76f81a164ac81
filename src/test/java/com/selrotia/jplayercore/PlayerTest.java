/*
 * Tests playback. A grid click in MainActivity starts an intent, which the test replays into
 * VideoPlayerActivity or RecommendActivity; the player's file choice, quality menu, error report,
 * history and event draw are then checked. The player's VideoView is read for the list of parts or
 * the single URI it was given, both set after background loads, hence the awaits.
 */
package com.selrotia.jplayercore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrotia.dnfvideo.R;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.HistoryActivity;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.RecommendActivity;
import com.selrotia.jplayercore.application.VideoPlayerActivity;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppTestBase {
	/**
	 * Same host as DownloadBase.SERVER; the proxy set up in AppTestBase sends these URLs to the
	 * local server.
	 */
	private static final String SERVER = "http://video.tvportal.example/";

	/**
	 * Waits until the cell exists, clicks it, and returns the intent the activity then started, or
	 * null if it started none.
	 */
	private static Intent clickGrid(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > position);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private static KeyEvent key(int code) {
		return new KeyEvent(KeyEvent.ACTION_DOWN, code);
	}

	@Test
	public void playsPreferredQualityAndSwitchesFromMenu() {
		// Cell 4 is the second video, which plays as a list of two parts at the default quality.
		Intent play = clickGrid(startMain("5"), 4);
		assertEquals(1013, play.getIntExtra("VID", -1));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		VideoView video = player.findViewById(R.id.buffer);
		await(() -> video.getVideos() != null);
		assertArrayEquals(new String[] { SERVER + "video/1013_sd_1.mp4", SERVER + "video/1013_sd_2.mp4" },
				video.getVideos());
		assertEquals("今日推荐第13期", ((TextView) player.findViewById(R.id.video_name_tv)).getText());
		assertEquals("超清", ((TextView) player.findViewById(R.id.video_current_quilty_tv)).getText());
		TextView clock = player.findViewById(R.id.time_tv);
		await(() -> clock.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		player.onKeyDown(KeyEvent.KEYCODE_MENU, key(KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, player.findViewById(R.id.quality_control_layout).getVisibility());
		// Choosing the hd entry switches to a single file and saves the choice, which is read back
		// as 2.
		player.findViewById(R.id.current_qc_hd).performClick();
		assertEquals(Uri.parse(SERVER + "video/1013_hd.mp4"), video.getVideoURI());
		assertEquals(2, Util.getDefaultQC(player));

		// a player error asks the server to parse the page again and reports the video
		player.onError(null, 1, 0);
		// The server fills its reports on another thread, so the id is awaited rather than
		// asserted at once.
		await(() -> server.reports.contains("1013"));
	}

	@Test
	public void preferredQualityStepsDownToOneTheVideoHas() {
		Intent play = clickGrid(startMain("5"), 3);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		VideoView video = player.findViewById(R.id.buffer);
		// Video 1016 is given a single URI, the hd file, so the wait is on getVideoURI rather than
		// on the list of parts.
		await(() -> video.getVideoURI() != null);
		assertEquals(Uri.parse(SERVER + "video/1016_hd.mp4"), video.getVideoURI());
		assertEquals("高清", ((TextView) player.findViewById(R.id.video_current_quilty_tv)).getText());
	}

	@Test
	public void leavingThePlayerKeepsAHistoryThatResumesAndClears() {
		Intent play = clickGrid(startMain("5"), 4);
		// The controller is kept so the same player can later be paused, stopped and brought back.
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		VideoView video = controller.get().findViewById(R.id.buffer);
		await(() -> video.getVideos() != null);
		// Stopping after a seek to 60000 ms stores a history record with that position.
		video.seekTo(60000);
		controller.pause().stop();

		HistoryActivity history = Robolectric.setupActivity(HistoryActivity.class);
		ViewGroup timeline = history.findViewById(R.id.history_timeline_layout);
		assertEquals(Arrays.asList("今天", "今天", "22:30", "今日推荐第13期"), texts(timeline));
		((ViewGroup) ((ViewGroup) ((ViewGroup) timeline.getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(0)
				.performClick();
		Intent resume = shadowOf(history).getNextStartedActivity();
		assertEquals(1013, resume.getIntExtra("VID", -1));
		VideoPlayerActivity resumed = Robolectric.buildActivity(VideoPlayerActivity.class, resume).setup().get();
		VideoView resumedVideo = resumed.findViewById(R.id.buffer);
		// The resumed player seeks to the stored 60000 ms and tells the user how to start over.
		await(() -> resumedVideo.getCurrentPosition() == 60000);
		assertEquals("按确定键从头播放", ShadowToast.getTextOfLatestToast());

		history.onKeyDown(KeyEvent.KEYCODE_MENU, key(KeyEvent.KEYCODE_MENU));
		assertEquals(View.VISIBLE, history.findViewById(R.id.clear_history_layout).getVisibility());
		history.findViewById(R.id.clear_btn).performClick();
		assertEquals(Arrays.asList("暂无观看记录"), texts(timeline));

		// back in the first player: it plays on where it stopped
		controller.restart().resume();
		// The first player still holds its own position, so clearing the history does not change
		// where it plays on.
		await(() -> video.isPlaying());
		assertEquals(60000, video.getCurrentPosition());
	}

	@Test
	public void playerWithoutDecoderLibrariesIsLeft() {
		// LibsChecker.librariesReady is static and shared by every test, so finally sets it back
		// whatever the assertions do.
		LibsChecker.librariesReady = false;
		try {
			ActivityController<VideoPlayerActivity> controller = Robolectric
					.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("VID", 1013)).setup();
			assertTrue(controller.get().isFinishing());
			controller.pause().stop().destroy();
		} finally {
			LibsChecker.librariesReady = true;
		}
	}

	@Test
	public void recommendationsOpenColumnsToPlay() {
		MainActivity main = startMain("5");
		// Cell 1 is a special with several columns, so the intent names column 40 and
		// RecommendActivity lists its columns in the side menu.
		Intent multi = clickGrid(main, 1);
		assertEquals("40", multi.getStringExtra("column_id"));
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class, multi).setup().get();
		GridView grid = rec.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals("新手专题", ((TextView) rec.findViewById(R.id.recommend_title)).getText());
		ViewGroup side = rec.findViewById(R.id.vidio_second_menu);
		assertEquals(Arrays.asList("职业选择", "装备打造", "进阶"), texts(side));
		// Focusing the third column loads its single video in place of the first column's two.
		side.getChildAt(2).requestFocus();
		await(() -> grid.getAdapter().getCount() == 1);
		assertEquals("进阶技巧", texts(grid.getAdapter().getView(0, null, grid)).get(2));

		// Cell 2 opens a single column, whose first video starts the player with id 1022.
		Intent single = clickGrid(main, 2);
		RecommendActivity column = Robolectric.buildActivity(RecommendActivity.class, single).setup().get();
		GridView columnGrid = column.findViewById(R.id.videos_gv);
		await(() -> columnGrid.getAdapter().getCount() == 3);
		columnGrid.performItemClick(columnGrid.getAdapter().getView(0, null, columnGrid), 0, 0);
		Intent play = shadowOf(column).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1022, play.getIntExtra("VID", -1));

		// a special with no columns at all opens empty
		RecommendActivity none = Robolectric.buildActivity(RecommendActivity.class,
				new Intent(multi).putExtra("column_id", "99")).setup().get();
		// An empty special shows no change on screen, so the test waits for the column file to be
		// written and then for 500 ms without writes before it checks that the side menu stayed
		// empty.
		File columns = new File(Util.storagePath + "/api/video/GetColumn/column_99");
		await(columns::exists);
		await(() -> System.currentTimeMillis() - columns.lastModified() > 500);
		assertEquals(0, ((ViewGroup) none.findViewById(R.id.vidio_second_menu)).getChildCount());
	}

	@Test
	public void eventShowsIntroAndHourlyQrCode() {
		MainActivity main = startMain("3");
		View intro = main.findViewById(R.id.loading_layout);
		// The event project shows its intro overlay when a video is opened; 6 s of looper time
		// hide it, and the info button and back show and hide it again.
		Intent play = clickGrid(main, 0);
		assertEquals(View.VISIBLE, intro.getVisibility());
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(View.GONE, intro.getVisibility());
		main.findViewById(R.id.activity_info_btn).performClick();
		assertEquals(View.VISIBLE, intro.getVisibility());
		main.onBackPressed();
		assertEquals(View.GONE, intro.getVisibility());

		assertTrue(play.getBooleanExtra("isActivity", false));
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
		VideoView video = controller.get().findViewById(R.id.buffer);
		await(() -> video.getVideoURI() != null || video.getVideos() != null);
		// the countdown to the next full hour, then the QR popup
		PopupWindow popup = null;
		// Looper time advances one second at a time, for at most about an hour, because the popup
		// comes at the next full hour.
		for (int s = 0; s <= 3600 && popup == null; s++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		assertTrue(popup.isShowing());
		View qr = popup.getContentView();
		assertEquals("扫描二维码参与抽奖", ((TextView) qr.findViewById(R.id.qr_title)).getText());
		assertNotNull(((ImageView) qr.findViewById(R.id.qrcode)).getDrawable());
		// 30 s later the code image gives way to the prize image, and 8 s after that the popup
		// closes.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		assertEquals(R.drawable.jiangpin, shadowOf(((ImageView) qr.findViewById(R.id.qrcode)).getDrawable()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertFalse(popup.isShowing());

		// leaving the player ends its clock and the draws to come
		TextView title = qr.findViewById(R.id.qr_title);
		// The title text is kept to show that no later draw changes it once the player is gone.
		String prizeTitle = title.getText().toString();
		// Counts are compared before and after destroy rather than with zero, so other players'
		// threads do not matter.
		long clocks = clockThreads();
		controller.destroy();
		await(() -> clockThreads() == clocks - 1);
		for (int s = 0; s <= 3600; s++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(prizeTitle, title.getText().toString());
		}
	}

	/**
	 * Counts live TimeThread instances across the whole JVM, not only those of one activity.
	 */
	private static long clockThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof VideoPlayerActivity.TimeThread && t.isAlive()).count();
	}
}
