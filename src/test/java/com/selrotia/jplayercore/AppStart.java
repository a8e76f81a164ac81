package com.selrotia.jplayercore;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.selrotia.dnfvideo.LauncherActivity;
import com.selrotia.dnfvideo.R;
import com.selrotia.jplayercore.application.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): starts the stand-in content server, runs the app from its launcher
 * activity under Robolectric as Android would, and prints what the home screen then shows.
 * Its name keeps it out of the test run.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		// Robolectric starts nothing by itself. The intent the launcher started is taken from its
		// shadow and built by hand.
		LauncherActivity launcher = Robolectric.setupActivity(LauncherActivity.class);
		Intent main = shadowOf(launcher).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		GridView grid = home.findViewById(R.id.videos_gv);
		// The grid is filled asynchronously from the server, so wait until it has cells.
		await(() -> grid.getAdapter().getCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each position gets a fresh cell, since no convertView is passed.
			titles.add(String.join(" | ", texts(grid.getAdapter().getView(i, null, grid))));
		}
		System.out.println("top menu:  " + texts(home.findViewById(R.id.vidio_previous_menu)));
		System.out.println("side menu: " + texts(home.findViewById(R.id.vidio_second_menu)));
		System.out.println("videos:\n  " + String.join("\n  ", titles));
	}
}
