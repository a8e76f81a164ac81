/*
 * Launch screen that opens MainActivity with a fixed project id extra and then closes itself.
 */
package com.selrotia.dnfvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrotia.jplayercore.application.MainActivity;

/**
 * 启动入口：以本应用的项目id打开首页
 */
public class LauncherActivity extends Activity {
	private static final String PROJECT_ID = "5";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("project_id", PROJECT_ID);
		startActivity(intent);
		// Finishing here means Back from the home page does not return to this empty screen.
		finish();
	}
}
