/*
 * Tests the settings screen, the more-apps downloads, the self-update and the game button against
 * the content server. home starts MainActivity for a project and waits for its grid before each
 * scenario. packageChanged plays the system's part once a package is installed or removed.
 * nextStarted reads started intents from the application, whichever context started them.
 */
package com.selrotia.jplayercore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrotia.dnfvideo.R;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.SettingActivity;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.recevier.PackageInstallRecevicer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	private static MainActivity home(String projectId) {
		MainActivity main = startMain(projectId);
		GridView grid = main.findViewById(R.id.videos_gv);
		await(() -> grid.getAdapter().getCount() > 0);
		return main;
	}

	/**
	 * Read from the application's shadow, so it finds intents started from an activity as well as
	 * from a dialog.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What the system does when a package is installed or removed. */
	private static void packageChanged(String pkg, boolean added) {
		Context app = RuntimeEnvironment.getApplication();
		if (added) {
			// The package gets a launcher activity with a MAIN and LAUNCHER filter, so the app has
			// a way to start it.
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
			ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		} else {
			shadowOf(app.getPackageManager()).deletePackage(pkg);
		}
		// Robolectric registers the manifest's receiver without its data scheme, so the test delivers as the system does
		new PackageInstallRecevicer().onReceive(app, new Intent(added ? Intent.ACTION_PACKAGE_ADDED
				: Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		// Runs the UI updates the receiver posted, so button texts can be asserted right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsCheckVersionAndUploadFeedback() throws Exception {
		home("5");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_update_btn).performClick();
		// Project 5 is expected to have no newer version, so the button only shows a toast.
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.problem_carton).performClick();
		// The feedback is sent on another thread; the toast shows once the server has accepted it,
		// and the server keeps each submission's fields.
		await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", server.feedback.get(server.feedback.size() - 1).get("type"));
		assertEquals("5", server.feedback.get(server.feedback.size() - 1).get("project_id"));

		// the feedback QR code carries the feedback address of this version and project
		Bitmap qr = ((BitmapDrawable) ((android.widget.ImageButton) settings.findViewById(R.id.qc_url_feedback))
				.getDrawable()).getBitmap();
		// The QR bitmap is read back into pixels and decoded with ZXing, so the URL it carries can
		// be checked.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertTrue(url, url.startsWith("http://video.tvportal.example/video/UserFeed?"));
		assertTrue(url, url.contains("app=1.0") && url.contains("project_id=5"));
	}

	@Test
	public void moreAppsDownloadInstallAndStart() {
		home("5");
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = controller.get();
		GridLayout apps = settings.findViewById(R.id.setting_more_apps_layout);
		// The app cards are added once the list has loaded; this project has four.
		await(() -> apps.getChildCount() == 4);
		assertEquals(Arrays.asList("Dota2视频", "下载", "LOL视频", "下载", "Dota活动视频", "下载", "我的世界视频", "下载"),
				texts(apps));
		Button dota2 = apps.getChildAt(0).findViewById(R.id.download_btn);
		// an APK sent in chunks has no length to make a percentage of
		server.chunked.add("download/dota2video.apk");
		// Every text the download button shows is recorded, so a negative percentage is caught
		// even if it shows only briefly.
		List<String> shown = new ArrayList<>();
		TextWatcher watcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			public void afterTextChanged(Editable s) {
			}
		};
		dota2.addTextChangedListener(watcher);
		try {
			dota2.performClick();
			await(() -> "安装".equals(dota2.getText().toString()));
		} finally {
			// The server is shared by all tests, so the chunked path and the watcher are removed
			// whatever happens.
			server.chunked.clear();
			dota2.removeTextChangedListener(watcher);
		}
		assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("-")));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(install.getData().getPath());
		// The saved APK must have the full size of the file the server serves from
		// target/update.apk.
		assertEquals(new File("target/update.apk").length(), apk.length());

		// the installer covers the settings while the package is added
		controller.pause();
		packageChanged("com.selrotia.dota2video", true);
		// On resume the card shows the start label and the downloaded APK is deleted.
		controller.resume();
		assertEquals("启动", dota2.getText().toString());
		assertFalse(apk.exists());
		dota2.performClick();
		assertEquals("com.selrotia.dota2video", nextStarted().getComponent().getPackageName());
		// Removing the package sets the card back to download.
		packageChanged("com.selrotia.dota2video", false);
		assertEquals("下载", dota2.getText().toString());
	}

	@Test
	public void newerVersionIsDownloadedOfferedAndInstalled() {
		home("2");
		// Project 2 has a newer version, which MainActivity downloads by itself to the APK file
		// under the storage path.
		File apk = new File(Util.getStoragePath() + "/APK");
		long size = new File("target/update.apk").length();
		await(() -> apk.length() == size);

		// where the APK can't be saved, the update dialog tells so and downloads it again
		apk.delete();
		// A directory where the file should be makes the save fail; it is deleted before the retry
		// so the second download can write the file.
		apk.mkdir();
		Dialog failed = updateDialogAfterAFailedDownload();
		apk.delete();
		failed.findViewById(R.id.update_now).performClick();
		await(() -> !failed.isShowing());
		assertEquals(size, apk.length());
		// A completed download hands the file to the installer at once.
		assertEquals(Uri.fromFile(apk), nextStarted().getData());

		// the next start offers the downloaded update
		newProcessAgain();
		// newProcessAgain reset the singletons as a new process would, so this start finds the APK
		// already downloaded and offers it.
		startMain("2");
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Dota2视频有新版本了", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText());
		dialog.findViewById(R.id.update_now).performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The installer intent carries the APK MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/**
	 * Lets newProcess, which declares Exception, be called where only unchecked exceptions may
	 * pass.
	 */
	private void newProcessAgain() {
		try {
			newProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The update dialog of the settings, once the download that MainActivity starts has failed. */
	private static Dialog updateDialogAfterAFailedDownload() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.setting_update_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The download is started again through UpdateApk.getUpdateApk, and the open dialog's
		// title changes once it fails.
		UpdateApk.getUpdateApk(settings, null).startApkDownload();
		TextView title = dialog.findViewById(R.id.update_dialog_title);
		await(() -> "新版本下载失败".equals(title.getText().toString()));
		return dialog;
	}

	@Test
	public void failedUpdateDownloadShowsItsErrorAndDownloadsAgain() {
		home("1");
		Dialog dialog = updateDialogAfterAFailedDownload();
		// Project 1's download fails, so both a toast and the dialog's content report it.
		assertEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());
		assertEquals("请检查网络后重新下载", ((TextView) dialog.findViewById(R.id.update_dialog_content)).getText());

		dialog.findViewById(R.id.update_now).performClick();
		// Retrying shows the progress layout at once and hides it when the download ends, with the
		// dialog still open.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_progress_layout).getVisibility());
		await(() -> dialog.findViewById(R.id.update_progress_layout).getVisibility() == View.GONE);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void minecraftButtonDownloadsInstallsAndStarts() {
		MainActivity main = home("9");
		// Project 9 shows the game button, whose label follows the package state: download, then
		// install once the APK is saved, then start once the package is added, and download again
		// after removal.
		Button mc = main.findViewById(R.id.download_game_btn);
		assertEquals(View.VISIBLE, mc.getVisibility());
		assertEquals("下载我的世界TV版", mc.getText().toString());
		mc.performClick();
		await(() -> "安装我的世界TV版".equals(mc.getText().toString()));
		Intent install = nextStarted();
		assertEquals(new File("target/update.apk").length(), new File(install.getData().getPath()).length());

		packageChanged("com.mojang.minecraftpe", true);
		assertEquals("启动我的世界TV版", mc.getText().toString());
		mc.performClick();
		assertEquals("com.mojang.minecraftpe", nextStarted().getComponent().getPackageName());
		packageChanged("com.mojang.minecraftpe", false);
		assertEquals("下载我的世界TV版", mc.getText().toString());
	}
}
