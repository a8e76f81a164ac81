package com.selrotia.jplayercore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.selrotia.dnfvideo.LauncherActivity;
import com.selrotia.dnfvideo.R;
import com.selrotia.jplayercore.application.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JobsTest extends AppTestBase {

	@Test
	public void startShowsHomePage() {
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertTrue(launcher.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("用户中心", "7", "热门", "1", "赛事"), texts(main.findViewById(R.id.vidio_previous_menu)));
		assertEquals(Arrays.asList("今日推荐", "职业解说", "副本攻略"), texts(main.findViewById(R.id.vidio_second_menu)));
		assertEquals(3 + 16, grid.getAdapter().getCount());
		View recommend = grid.getAdapter().getView(0, null, grid);
		assertEquals(Arrays.asList("推荐视频"), texts(recommend));
		View video = grid.getAdapter().getView(3, null, grid);
		System.out.println(texts(video));
		assertEquals(View.GONE, main.findViewById(R.id.loading_layout).getVisibility());
	}
}
