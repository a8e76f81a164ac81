/*
 * Runs a full-screen, landscape settings screen with three panels: version update, feedback and a
 * grid of other apps. Focusing a button in the left menu switches which panel shows. One Handler
 * is the shared channel: it is given to the feedback uploader, the update checker and the app
 * downloader, and its message codes drive download progress text, install prompts, building the
 * grid and upload toasts. Each app tile's button text also records that app's state (download,
 * start or install); clicks read that text back, and the handler and an "APPSTATECHANGED"
 * broadcast receiver rewrite it. mButtonList maps a project id or package name back to its tile
 * button through the Apkinfo stored as the button's tag.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.Apkinfo;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.download.FeedbackUpload;
import com.selrotia.jplayercore.download.MoreAppDownload;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.view.UpdateDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置 界面
 * 
 */
public class SettingActivity extends Activity implements
		View.OnFocusChangeListener, View.OnClickListener {
	private final String TAG = "SettingActivity";
	private ViewGroup mUpdateLayout, mFeedBackLayout;
	private Button mVeerionUpdateBtn, mFeedBackBtn, mUpdateBtn, mMoreAppsBtn;
	private TextView mUpdateRemindTv;
	private ImageButton mCannotPlay, mLakeResourceBtn, mAppCrashBtn,
			BreakOffBtn, mOperateComplexBtn, mNotSmoothbtn, mCartonBtn,
			mQcUrlFeedbackBtn;
	private UpdateApk mUpdateApk;
	private MoreAppDownload mApkDownload;
	private FeedbackUpload mFeedbackUpload;
	private GridLayout mMoreAppsLayout;
	/**
	 * Tile buttons of the more-apps grid, each tagged with its Apkinfo; getButtonById and the
	 * broadcast receiver search this list.
	 */
	private List<Button> mButtonList = new ArrayList<Button>();
	// 是否在左侧菜单
	private boolean mIsInLeftMenu;
	/**
	 * Last left-menu button that gained focus; onKeyDown recolors it and onBackPressed returns
	 * focus to it.
	 */
	private Button mCurrentMenu;
	/**
	 * Same list that initMoreApplayout iterates to build the tiles.
	 */
	private List<Apkinfo> mApkInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_setting);

		// 注册广播，监听下载的应用安装状态
		IntentFilter intentFilter = new IntentFilter();
		// A custom action string, not a system package broadcast; it is registered here and
		// unregistered in onDestroy.
		intentFilter.addAction("APPSTATECHANGED");
		registerReceiver(packageInstallRecevicer, intentFilter);
		// Runs after registration, so install-state broadcasts are already being received while
		// the grid is built.
		initView();
	}

	private void initView() {
		mUpdateBtn = (Button) findViewById(R.id.setting_update_btn);
		mUpdateRemindTv = (TextView) findViewById(R.id.update_remind_tv);
		mUpdateBtn.setOnClickListener(this);
		mFeedBackBtn = (Button) findViewById(R.id.setting_fackback_btn);
		mVeerionUpdateBtn = (Button) findViewById(R.id.setting_version_update_btn);
		mMoreAppsBtn = (Button) findViewById(R.id.setting_more_apps_btn);
		mMoreAppsBtn.setOnFocusChangeListener(this);
		mVeerionUpdateBtn.setOnFocusChangeListener(this);
		mFeedBackBtn.setOnFocusChangeListener(this);

		mFeedBackLayout = (LinearLayout) findViewById(R.id.setting_feedback_layout);
		mMoreAppsLayout = (GridLayout) findViewById(R.id.setting_more_apps_layout);
		mUpdateLayout = (LinearLayout) findViewById(R.id.setting_update_layout);

		mCannotPlay = (ImageButton) findViewById(R.id.problem_cannot_play);
		mLakeResourceBtn = (ImageButton) findViewById(R.id.problem_lake_resource);
		mAppCrashBtn = (ImageButton) findViewById(R.id.problem_app_crash);
		BreakOffBtn = (ImageButton) findViewById(R.id.problem_break_off);
		mOperateComplexBtn = (ImageButton) findViewById(R.id.problem_operate_complex);
		mNotSmoothbtn = (ImageButton) findViewById(R.id.problem_not_smooth);
		mCartonBtn = (ImageButton) findViewById(R.id.problem_carton);
		mQcUrlFeedbackBtn = (ImageButton) findViewById(R.id.qc_url_feedback);
		// The uploader's getUrl result becomes the QR image below, and clicks on the problem
		// buttons go through this same object.
		mFeedbackUpload = new FeedbackUpload(handler);
		String apkVerisonName = ApkUtil.getAppVersionName(this);
		mUpdateRemindTv.setText(getString(R.string.current_version)
				+ apkVerisonName);

		// 生成二维码
		String url = mFeedbackUpload.getUrl(apkVerisonName, Util.projectId);
		// Dimension resource in pixels, cut to an int, used as the QR bitmap's width and height.
		int size = (int) getResources().getDimension(R.dimen.px216);
		Bitmap bmp = Util.createQrCode(getApplicationContext(), url, size);
		mQcUrlFeedbackBtn.setImageBitmap(bmp);

		mCannotPlay.setOnClickListener(this);
		mLakeResourceBtn.setOnClickListener(this);
		mAppCrashBtn.setOnClickListener(this);
		BreakOffBtn.setOnClickListener(this);
		mOperateComplexBtn.setOnClickListener(this);
		mNotSmoothbtn.setOnClickListener(this);
		mCartonBtn.setOnClickListener(this);
		mUpdateApk = UpdateApk.getUpdateApk(this, handler);
		mApkDownload = new MoreAppDownload(this, handler);
		// 下载更多app数据
		List<Apkinfo> list = BeanList.getBeanList().getApkinfoList();
		// An empty cached list triggers a fetch of the app info. Otherwise message 15 is posted,
		// so initMoreApplayout builds the grid from the cache on the main looper after initView
		// returns.
		if (list.isEmpty()) {
			mApkDownload.downloadApkInfo();
		} else {
			handler.sendEmptyMessage(15);
		}

		// Any project id other than 1 replaces the QQ group text with the second string.
		if (Util.projectId != 1) {
			((TextView) findViewById(R.id.qq_group))
					.setText(R.string.qq_group1);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled; losing focus leaves the current panel visible.
		if (hasFocus) {
			menuSelect(v.getId());
			mCurrentMenu = (Button) v;
			mCurrentMenu.setTextColor(getResources().getColorStateList(
					R.color.button_color_selector));

			// Set on every focus gain in the menu; only DPAD_RIGHT in onKeyDown clears it.
			mIsInLeftMenu = true;
		}
	}

	@Override
	public void onClick(View v) {
		String state;
		// The update button has its own branch. Every other view that uses this listener is one of
		// the seven problem ImageButtons, whose tag string is sent as the problem code along with
		// the version name and project id.
		if (v.getId() == R.id.setting_update_btn) {
			// 版本更新
			if (mUpdateApk.isUpdate()) {
				new UpdateDialog(SettingActivity.this).show();
			} else {
				Toast.makeText(SettingActivity.this,
						getString(R.string.current_is_last),
						500).show();
			}

		} else {
			state = (String) v.getTag();
			String apkVerisonName = ApkUtil.getAppVersionName(this);
			MyLog.log(TAG, state);
			mFeedbackUpload.uploadWithParam(apkVerisonName, Util.projectId,
					state);
		}
	}

	/**
	 * Shows one of the three panels and hides the other two; an id that matches no menu button
	 * leaves visibility unchanged.
	 */
	private void menuSelect(int selectLayout) {
		if (R.id.setting_version_update_btn == selectLayout) {
			mUpdateLayout.setVisibility(View.VISIBLE);
			mFeedBackLayout.setVisibility(View.GONE);
			mMoreAppsLayout.setVisibility(View.GONE);
		} else if (R.id.setting_fackback_btn == selectLayout) {
			mFeedBackLayout.setVisibility(View.VISIBLE);
			mUpdateLayout.setVisibility(View.GONE);
			mMoreAppsLayout.setVisibility(View.GONE);
		} else if (R.id.setting_more_apps_btn == selectLayout) {
			mMoreAppsLayout.setVisibility(View.VISIBLE);
			mFeedBackLayout.setVisibility(View.GONE);
			mUpdateLayout.setVisibility(View.GONE);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// 下载进度
				String percent = msg.arg1 + "%";
				Button button = getButtonById(msg.arg2);
				button.setText(percent);
				break;
			case 5:
				// 下载完成，开始安装
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String path = (String) msg.obj;
				Button btn = getButtonById(msg.arg2);
				btn.setText(getString(R.string.install));
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				// If no activity handles the package-archive intent, a toast is shown and the
				// button keeps its install label.
				try {
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(SettingActivity.this,
							getString(R.string.install_apk_error), 500).show();
				}
				break;
			case 15:
				initMoreApplayout();
				break;
			case 13:
				Toast.makeText(SettingActivity.this,
						getString(R.string.upload_ok), 500).show();
				break;
			case 14:
				Toast.makeText(SettingActivity.this,
						getString(R.string.upload_error), 500).show();
				break;
			default:
				break;
			}
		}
	};

	private void initMoreApplayout() {
		// Starts a fresh button list, so only tiles built by this call are found by getButtonById
		// and the receiver.
		mButtonList = new ArrayList<Button>();
		LayoutInflater inflater = LayoutInflater.from(this);
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_image)
				.showImageOnLoading(R.drawable.default_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(2))
				.displayer(new FadeInBitmapDisplayer(500)).build();
		mApkInfoList = BeanList.getBeanList().getApkinfoList();
		for (Apkinfo info : mApkInfoList) {
			View view = inflater.inflate(R.layout.item_app_more,
					null);
			TextView nameTv = (TextView) view.findViewById(R.id.name);
			ImageView iconImg = (ImageView) view.findViewById(R.id.image);
			Button downloadBtn = (Button) view.findViewById(R.id.download_btn);
			downloadBtn.setTag(info);
			// 判断应用状态
			String filename = info.getDown_url_path();
			// Storage path plus the URL's last segment with its leading slash; a URL ending in
			// "/x/app.apk" gives storage path + "/app.apk".
			String autoFile = Util.getStoragePath()
					+ filename.substring(filename.lastIndexOf("/"));
			ApkUtil apkUtil = new ApkUtil(SettingActivity.this);
			int apkState = apkUtil.getApkState(info.getPkg_name());
			// Installed apps show start. Otherwise an existing local file that checkApkExist
			// accepts for the listed version_size shows install. In any other case the button
			// keeps its layout text.
			if (ApkUtil.INSTALLED == apkState) {
				downloadBtn.setText(getString(R.string.start));
			} else {
				if (ApkUtil.checkApkExist(
						Integer.valueOf(info.getVersion_size()), autoFile)) {
					downloadBtn.setText(getString(R.string.install));
				}
			}
			nameTv.setText(info.getProject_name());
			downloadBtn.setOnClickListener(onclickListener);
			mButtonList.add(downloadBtn);
			String logo = info.getLogo();
			// Loads the logo with the options built above: a placeholder while loading and on
			// failure, memory and disk caching, and a fade-in.
			ImageLoader.getInstance().displayImage(logo, iconImg,
					displayOptions, null);
			mMoreAppsLayout.addView(view);
		}
	}

	/**
	 * Linear search by project id through the tile tags; returns null when no tile matches.
	 */
	private Button getButtonById(int project_id) {

		for (Button button : mButtonList) {
			Apkinfo info = (Apkinfo) button.getTag();
			if (project_id == info.getProject_id()) {
				return button;
			}
		}
		return null;
	}

	View.OnClickListener onclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final Button clickedBtn = (Button) v;
			final Apkinfo apkinfo = (Apkinfo) v.getTag();
			// The action depends on the button's current text, so any text written elsewhere must
			// equal one of these three strings exactly to be clickable.
			if (getString(R.string.download).equals(clickedBtn.getText())) {
				mApkDownload.startApkDownload(apkinfo.getProject_id(),
						apkinfo.getDown_url_path());
			} else if (getString(R.string.start).equals(clickedBtn.getText())) {
				// 运行
				String packgename = apkinfo.getPkg_name();
				Intent intent2 = getPackageManager()
						.getLaunchIntentForPackage(packgename);
				// A null launch intent means the package can no longer be launched, so the tile
				// goes back to download and nothing starts.
				if (intent2 == null) {
					// 已被卸载
					clickedBtn.setText(getString(R.string.download));
					return;
				}
				// Launches the other app in its own task.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			} else if (getString(R.string.install).equals(clickedBtn.getText())) {
				// 安装
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				String filename = apkinfo.getDown_url_path();
				// Rebuilds the same file name as the one used when the grid is built, then opens
				// it with the package installer.
				String autoFile = Util.storagePath
						+ filename.substring(filename.lastIndexOf("/"));
				intent.setDataAndType(Uri.fromFile(new File(autoFile)),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing right from the menu moves into a panel, so the menu button gets the fixed
		// selected color in place of the selector colors.
		if (mIsInLeftMenu && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			mIsInLeftMenu = false;
			mCurrentMenu.setTextColor(getResources().getColor(
					R.color.menu_text_selected));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only from the menu. From inside a panel it returns focus to the
		// last menu button. Because super is not called, back does nothing when neither case
		// applies.
		if (mIsInLeftMenu) {
			finish();
		} else if (mCurrentMenu != null) {
			mCurrentMenu.requestFocus();
		}
	}

	private BroadcastReceiver packageInstallRecevicer = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.log(TAG, "onReceive");
			// PKGNAME is expected in the form "package:<name>", possibly with surrounding
			// whitespace, hence the trim and prefix in the comparisons below.
			String pakgename = (String) intent.getCharSequenceExtra("PKGNAME");
			String actionValue = (String) intent
					.getCharSequenceExtra("APPSTATECHANGED");
			// On install, the matching tile shows start and its downloaded file is deleted; any
			// exception from that is ignored. Only the first matching tile is updated.
			if (actionValue.equals("APP_ADD")) {
				for (Button button : mButtonList) {
					Apkinfo info = (Apkinfo) button.getTag();
					if (pakgename.trim().equals("package:" + info.getPkg_name())) {
						button.setText(getString(R.string.start));
						try {
							String filename = info.getDown_url_path();
							String autoFile = Util.getStoragePath()
									+ filename.substring(filename
											.lastIndexOf("/"));
							File file = new File(autoFile);
							if (file.exists()) {
								file.delete();
							}
						} catch (Exception e) {

						}
						break;
					}
				}
			} else if (actionValue.equals("APP_REMOVE")) {
				// On removal, the first matching tile goes back to download.
				for (Button button : mButtonList) {
					Apkinfo info = (Apkinfo) button.getTag();
					if (pakgename.trim().equals("package:" + info.getPkg_name())) {
						button.setText(getString(R.string.download));
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		// Forces landscape before super.onResume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; here it is caught and printed.
			unregisterReceiver(packageInstallRecevicer);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
