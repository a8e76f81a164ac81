/*
 * Main screen of a landscape TV video browser. It shows a start-up loading page, checks for an app
 * update and downloads home page data, then builds a two-level menu whose selection fills a video
 * grid or a subscription settings list. Download helpers post their results to the single Handler,
 * and its message codes drive each stage: update info leads to loadMainInfo, home page data to
 * initPmenu, and column or subscription lists to the grid adapter. Focus flags for the primary
 * menu, secondary menu and grid are shared by the key, back and focus listeners to decide where
 * focus goes next. Subscriptions are stored through DatabaseManager and mirrored into home page
 * entry SUBSCRIBER_INDEX.
 */
package com.selrotia.jplayercore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.DeviceUtil;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.adapter.SubscriberAdapter;
import com.selrotia.jplayercore.adapter.VideoAdapter;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.UpdateApkInfo;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.db.DatabaseManager;
import com.selrotia.jplayercore.download.ColumnDownload;
import com.selrotia.jplayercore.download.HomePageDownload;
import com.selrotia.jplayercore.download.MoreAppDownload;
import com.selrotia.jplayercore.download.SubscriberDownload;
import com.selrotia.jplayercore.download.UpdateApk;
import com.selrotia.jplayercore.view.MyGridView;
import com.selrotia.jplayercore.view.UpdateDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	private MoreAppDownload mApkDownload;
	private UpdateApk mUpdateApk;
	private BeanList mBeanList;
	private MyGridView mVideoGridView;
	private Button mActivityInfoBtn;
	private Button mSettingBtn;
	private Button mHistoryBtn;
	private Button mCurPMenuBtn;
	private Button mCurSMenuBtn;
	private ImageView mLoadingImage;
	private FrameLayout mLoadingLayout;
	private ImageView mLoadingInStart;
	private LinearLayout mSecondMenuLayout;
	private LinearLayout mPreviousMenuLayout;
	/**
	 * Static, so the double-back exit window survives across instances; a Timer thread resets it
	 * to false two seconds after the first press.
	 */
	private static Boolean mIsExit = false;
	private View mLastView;
	private VideoAdapter mAdapter;
	private Resources mResources;
	private List<HomePageChildBean> mHomePageChildBeans;
	private List<HomePageBean> mHomePageList;
	/**
	 * Message code for start-up progress ticks, kept apart from the small positive and -1 codes
	 * the download helpers post.
	 */
	private static final int LOADING = -1000;
	private TextView mNoVideos;
	private final int flag = 1;
	private TextView mLoadingNextPage;
	/**
	 * Set fresh for each column request; the column-list reply is dropped unless its column
	 * carries this same value, so replies for a column the user has left are ignored.
	 */
	private String timestamp;
	/**
	 * Starts true so no next-page request can fire before the first list has been shown; cleared
	 * by closeLoadingImage and by message 11.
	 */
	private boolean mIsLoading = true;
	/**
	 * Index into mHomePageChildBeans of the secondary menu entry whose videos are shown; reset to
	 * 0 when a different primary menu entry is chosen.
	 */
	private int mCurSMenuPosition;
	private boolean mIsGridViewFocus = false;
	private boolean mIsSecondMenuFocus = false;
	private boolean mIsPreviousMenuFocus = false;
	private ScrollView mSecondMenuSv;
	/**
	 * While true the start-up progress thread pauses; Resume clears it and retries loadMainInfo
	 * when the user returns after an update prompt.
	 */
	private boolean mIsBackFromUpdateDl = false;
	private boolean mIsInSubscriberLayout;
	private static final String PROJECT_ID = "project_id";
	private TextView mLoadingText;
	/**
	 * Guards the one-time merge of stored subscriptions into the SUBSCRIBER_INDEX entry's child
	 * list inside initSmenu.
	 */
	private boolean mIsAddDataToSubscriber;
	private boolean mIsUserCenterShow;
	/**
	 * Set by selectPmenu from the database before initSmenu runs; when true, initSmenu makes the
	 * subscriber-setting button current.
	 */
	private boolean mCollectionIsZero;
	/**
	 * Comma-terminated list of column ids from every home page entry except index 0, built when
	 * the home page arrives; used to drop stored subscriptions for columns that no longer exist.
	 */
	private String mColumnsString;
	private SubscriberAdapter mSubscriberAdapter;
	private LinearLayout mSubscriberLayout;
	private FrameLayout mVideosGridLayout;
	private ScrollView mSubscriberScroll;
	private final int SUBSCRIBER_INDEX = 0;// 用户中心的菜单索引

	/**
	 * Order matters: the layout must be set before setBackground and initView look up views, and
	 * the update-info request is sent first because its reply (message 7 or 8) is what triggers
	 * loading the home page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		mResources = getResources();
		// The project id arrives as a string extra and is parsed here; a missing extra or a
		// non-numeric value throws and the activity fails to start.
		Util.projectId = Integer.valueOf(getIntent().getExtras().getString(PROJECT_ID));
		MyLog.log(TAG, "projectId = " + Util.projectId);		
		setBackground();
		UpdateApk.getUpdateApk(this, handler).downloadApkInfo(String.valueOf(Util.projectId));
		initView();
		// Posts a LOADING tick every 25 ms, so the counter runs 0 to 99 in about 2.5 seconds.
		// While an update prompt is pending it sleeps in 100 ms steps without counting, and it
		// picks up from the same value once the flag clears.
		new Thread() {
			int loading = 0;

			public void run() {
				while (loading < 100) {
					try {
						if (!mIsBackFromUpdateDl) {
							Message msg = new Message();
							msg.what = LOADING;
							msg.arg1 = loading;
							handler.sendMessage(msg);
							loading++;
							sleep(25);
						} else {
							sleep(100);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		
		// 注册监听应用安装/卸载状态的广播Receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("APPSTATECHANGED");
		// Unregistered in onDestroy; the receiver updates the game button when the install state
		// of the game package changes.
		registerReceiver(packageInstallRecevicer, filter);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		MyLog.log(TAG, "onResume");
		// Forces landscape on every resume, because other screens may have changed the
		// orientation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
		MobclickAgent.onResume(this); 
	    AnalyticsConfig.getChannel(getApplicationContext());
	    
	    Resume();
	}

	/**
	 * Only acts after message 7 set mIsBackFromUpdateDl. It shows the start-up spinner again, lets
	 * the progress thread resume and asks for the home page; loadMainInfo skips the download if
	 * the data is already loaded.
	 */
	public void Resume() {
		MyLog.log(TAG, "Resume");
		if (mIsBackFromUpdateDl) {
			mLoadingInStart.setVisibility(View.VISIBLE);
			mLoadingText.setVisibility(View.VISIBLE);
			mIsBackFromUpdateDl = false;
			loadMainInfo();
		}
	}
	
	@Override
	protected void onPause() {
		MyLog.log(TAG, "onPause");
		super.onPause();	
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageInstallRecevicer);
		super.onDestroy();
	}
	
	/**
	 * Uses a custom start-up background only when the directory "<storage>/background<projectId>"
	 * holds exactly one file, its name ends in "jpg" and it decodes to a bitmap. In every other
	 * case it falls back to the bundled loading_bg drawable. Example: for projectId 9 it looks in
	 * background9.
	 */
	private void setBackground() {
		String picPaths = Util.getStoragePath()+"/background" + Util.projectId;
		File file = new File(picPaths);
		if (file.exists() && file.isDirectory() && file.listFiles().length ==1) {
			String[] fileStrs = new File(picPaths).list();
			if (fileStrs.length == 1 && fileStrs[0].toLowerCase().endsWith(
					"jpg")) {
				BitmapDrawable drawable1 = new BitmapDrawable(
						BitmapFactory.decodeFile(picPaths + "/" + fileStrs[0]));
				if (drawable1.getBitmap() != null) {
					findViewById(R.id.loading_bg).setBackgroundDrawable(
							drawable1);
					return;
				}
			}
		}
		findViewById(R.id.loading_bg).setBackgroundResource(
				R.drawable.loading_bg);
	}

	// 初始化控件
	private void initView() {
		MyLog.log(TAG, "initView");
		mBeanList = BeanList.getBeanList();
		mVideosGridLayout = (FrameLayout) findViewById(R.id.videos_grid_layout);
		mSubscriberLayout = (LinearLayout) findViewById(R.id.subscriber_layout);
		// The adapter builds its rows inside mSubscriberLayout; checkbox clicks toggle
		// subscriptions and checkbox focus scrolls the list.
		mSubscriberAdapter = new SubscriberAdapter(this,mSubscriberLayout);
		mSubscriberAdapter.setCheckBoxListener(CheckboxOnClickListener);
		mSubscriberAdapter.setCheckBoxOnFoucs(CheckboxOnFocusListener);
		mSubscriberScroll = (ScrollView) findViewById(R.id.subscriber_scroll);
		mSubscriberScroll.setSmoothScrollingEnabled(true);
		mLoadingLayout = (FrameLayout)findViewById(R.id.loading_layout);
		mLoadingInStart = (ImageView) findViewById(R.id.loading_instart);
		mLoadingNextPage = (TextView) findViewById(R.id.load_nextpage_tv);
		mLoadingText = (TextView)findViewById(R.id.loading_tv);
		startLoadingAnim(mLoadingInStart);
		mSecondMenuLayout = (LinearLayout) findViewById(R.id.vidio_second_menu);
		mPreviousMenuLayout = (LinearLayout) findViewById(R.id.vidio_previous_menu);
		mVideoGridView = (MyGridView) findViewById(R.id.videos_gv);
		mVideoGridView.setFocusable(false);
		mVideoGridView.setSelection(-1);
		mNoVideos = (TextView) findViewById(R.id.no_videos);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mVideoGridView.setSmoothScrollbarEnabled(true);
		mSecondMenuSv = (ScrollView) findViewById(R.id.second_menu_sv);
		mAdapter = new VideoAdapter(this);
		mVideoGridView.setAdapter(mAdapter);
		mVideoGridView.setOnFocusChangeListener(mGridViewFocus);
		mVideoGridView.setOnItemSelectedListener(ItemSelectedListener);
		mVideoGridView.setOnItemClickListener(ItemClickListener);
	
		mActivityInfoBtn = (Button) findViewById(R.id.activity_info_btn);
		mSettingBtn = (Button) findViewById(R.id.setting_btn);
		mHistoryBtn = (Button) findViewById(R.id.play_history_btn);
		mSettingBtn.setOnClickListener(this);
		mHistoryBtn.setOnClickListener(this);
		mActivityInfoBtn.setOnClickListener(this);
		mHistoryBtn.setOnFocusChangeListener(setOrHistoryFocus);
		mSettingBtn.setOnFocusChangeListener(setOrHistoryFocus);
		// Only for game project
		if (Util.projectId == 9) {
			// The game button's action is chosen by its current label: download, install or start.
			// The label moves between these states through handler messages 5 and 6, the package
			// receiver and the install check below.
			mDownlaodGameButton = (Button) findViewById(R.id.download_game_btn);
			mDownlaodGameButton.setVisibility(View.VISIBLE);
			mDownlaodGameButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyLog.log(TAG, "mDownlaodGameButton onClick");
					// Compares the label text with the constants, so the progress text from
					// message 6 matches none of the three branches and a click does nothing while
					// a download is running.
					if (mDownlaodGameButton.getText().equals(DOWNLOAD_MC)) {
						MobclickAgent.onEvent(getApplicationContext(), "download_apk");
						mApkDownload  = new MoreAppDownload(getApplicationContext(), handler);
										
						// Project id 9 is passed so that progress and completion messages come
						// back with arg2 equal to 9, which is how messages 5 and 6 tell this
						// download apart from the update package.
						mApkDownload.startApkDownload(9, "http://files.example/download/gc_app/minecraftp.apk");
					} else if (mDownlaodGameButton.getText().equals(START_MC)) {
						String pkgname = "com.mojang.minecraftpe";
						Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(pkgname);
						launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(launcherIntent);
						} catch (Exception e) {						
						}
					} else if (mDownlaodGameButton.getText().equals(INSTALL_MC)) {
						// Opens the system package installer for the file path stored by message
						// 5; failures are ignored.
						Intent intent = new Intent(
								"android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(new File(mGameLocalPath)), 
								"application/vnd.android.package-archive");
						try {
							startActivity(intent);
						} catch (Exception e) {							
						}
					}
				}
			});
			// Shows the start label at once if the game is already installed when the screen is
			// built.
			if (ApkUtil.INSTALLED == new ApkUtil(this).getApkState("com.mojang.minecraftpe")) {
				mDownlaodGameButton.setText(START_MC);
				mDownlaodGameButton.setBackgroundResource(R.drawable.start_game_bg);
			}
		}
	}

	/**
	 * History and settings open separate screens; the activity info button shows the intro page
	 * without the auto-hide timer, so it stays up until a key or back press closes it.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play_history_btn) {
			Intent intent = new Intent();
			intent.setClass(this, HistoryActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.setting_btn) {
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.activity_info_btn) {
			setActivityIntro(false);
		}
	}

	/**
	 * Shared by the history and settings buttons, which sit in the primary row. Tracking
	 * mIsPreviousMenuFocus here means a back press from them goes to the exit path, and leaving
	 * them clears the highlight on the current primary menu button.
	 */
	View.OnFocusChangeListener setOrHistoryFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (mCurPMenuBtn != null) {
				mCurPMenuBtn.setTextColor(getResources().getColor(
						R.color.menu_text_unselected));
			}
			if (hasFocus) {
				mIsPreviousMenuFocus = true;
			} else {
				mIsPreviousMenuFocus = false;
			}
		}
	};
	private Button mDownlaodGameButton;
	private static final String DOWNLOAD_MC = "下载我的世界TV版";
	private static final String START_MC = "启动我的世界TV版";
	private static final String INSTALL_MC = "安装我的世界TV版";
	private String mGameLocalPath;
	/**
	 * The row layout two levels up carries a Boolean tag; when it is true, focusing its checkbox
	 * scrolls the subscription list back to the top.
	 */
	private View.OnFocusChangeListener CheckboxOnFocusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				View layout = (View) v.getParent().getParent();
				if ((Boolean)layout.getTag()) {
					mSubscriberScroll.smoothScrollTo(0, 0);
				}
			}
		}
	};
	/**
	 * Toggles the subscription of the column held in the checkbox's tag. Whether the column is
	 * already in the database decides the direction; the database and the SUBSCRIBER_INDEX child
	 * list are changed together, then the secondary menu is rebuilt so it shows the new set.
	 */
	private View.OnClickListener CheckboxOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyLog.log(TAG, "SubscriberOnClickListener");
			HomePageBean homePageBean = BeanList.getBeanList()
					.getHomePageBeans().get(SUBSCRIBER_INDEX);
			List<HomePageChildBean> columns = homePageBean
					.getHomePageChildBeans();
			if (v.getId() == R.id.checkbox) {
				HomePageChildBean bean = (HomePageChildBean) v.getTag();
				DatabaseManager dbm = new DatabaseManager(MainActivity.this);
				ImageButton button = (ImageButton) v;
				// 切换这个栏目的订阅状态
				if (dbm.isColumnExistId(bean.getColumn_id())) {
					button.setImageDrawable(mResources
							.getDrawable(R.drawable.checkbox_unselected));

					TextView t = (TextView) ((View) button.getParent())
							.findViewById(R.id.item_column_name);
					t.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
					// 从数据库移除
					dbm.removeColumnFormId(bean.getColumn_id());
					// 移除小窗口的数据
					columns.remove(getIndexOfChildBean(columns, bean));
				} else {
					button.setImageDrawable(mResources
							.getDrawable(R.drawable.checkbox_seleced));

					TextView t = (TextView) ((View) button.getParent())
							.findViewById(R.id.item_column_name);
					t.setTextColor(mResources
							.getColor(R.color.subscriber_item_text_color));
					// 存入数据库
					dbm.saveColumn(bean);
					// 存入小窗口数据
					columns.add(bean);
				}
				initSmenu(SUBSCRIBER_INDEX);
				dbm.close();
			}
		}
	};
	/**
	 * Maps a grid position to content. Outside the user center, a column's recommends fill
	 * positions 0 to recomSize-1 and its video summaries follow. Example: with 3 recommends,
	 * position 5 opens videoSummaries.get(2). A recommend of type 1 plays as a video with its V_id
	 * parsed as an int; other types open RecommendActivity with the V_id passed as column_id. In
	 * the user center recomSize stays 0, so positions index the subscription list directly. Any
	 * exception is logged and the click is ignored.
	 */
	private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				List<VideoSummary> videoSummaries = null;
				List<Recommend> recommends = null;
				BeanList beanList = BeanList.getBeanList();
				int vid = 0;
				boolean isVideo = true;
				int type = 0;
				int recomSize = 0;
				String v_id = "";
				String title = "";
				if (!mIsUserCenterShow) {
					int Column_id = mHomePageChildBeans.get(mCurSMenuPosition)
							.getColumn_id();
					Column column = beanList.getColumn(Column_id);
					recommends = column.getRecommends();
					if (recommends != null) {
						recomSize = recommends.size();
					}
					if ((recommends != null) && (position < recomSize)) {
						type = recommends.get(position).getType();
						if (type != 1) {
							isVideo = false;
							v_id = recommends.get(position).getV_id();
						}
						title = recommends.get(position).getTitle();
					} else {
						videoSummaries = column.getVideoSummaries();
					}
				} else {
					videoSummaries = beanList.getSubscribeListSummaries();
				}

				if (isVideo) {
					if (videoSummaries != null) {
						VideoSummary videoSummary;
						if (position < recomSize) {
							videoSummary = videoSummaries.get(position);
						} else {
							videoSummary = videoSummaries
									.get(position - recomSize);
						}
						vid = videoSummary.getV_id();
					} else if (recommends != null) {
						Recommend recommend;
						if (position < recomSize) {
							recommend = recommends.get(position);
						} else {
							recommend = recommends.get(position - recomSize);
						}
						vid = Integer.valueOf(recommend.getV_id());
					}
					// The player receives the project id, the video id, the duration parsed from
					// the bean list and the activity date and time window, plus whether an
					// activity is running now.
					Intent intent = new Intent(MainActivity.this,
							VideoPlayerActivity.class);
					intent.putExtra(PROJECT_ID, Util.projectId);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("VID", vid);
					intent.putExtra("Duration",
							Integer.valueOf(beanList.getDuration()));
					intent.putExtra("startDate", BeanList.getBeanList()
							.getActivity_start_date());
					intent.putExtra("endDate", BeanList.getBeanList()
							.getActivity_end_date());
					intent.putExtra("startTime", BeanList.getBeanList()
							.getActivity_start_time());
					intent.putExtra("endTime", BeanList.getBeanList()
							.getActivity_end_time());
					intent.putExtra("isActivity",
							ActivityCheck.checIsActivity());
					startActivity(intent);
				} else {
					if (!v_id.equals("")) {
						Intent intent = new Intent(MainActivity.this,
								RecommendActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("column_id", v_id);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				MyLog.log(TAG , "onItemClick e = " +  e);
			}
		}
	};

	/**
	 * Shows the view and plays the rotating loading animation with a linear interpolator for
	 * constant speed; callers hide it again with clearAnimation and GONE.
	 */
	private void startLoadingAnim(ImageView v) {
		v.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
		v.startAnimation(animation);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		if (animation != null) {
			v.startAnimation(animation);
		}
	}

	/**
	 * Runs only while the grid has focus. It works out whether the selection is on the bottom row
	 * or the right edge, which sets isBottom on the grid, and it requests the next page when the
	 * user reaches the last row. It also moves the enlarged highlight from the previous item to
	 * the new one.
	 */
	private AdapterView.OnItemSelectedListener ItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId) {
			MyLog.log(TAG , "onItemSelected position : " + position);
			if (view != null && mIsGridViewFocus) {
				BeanList beanList = BeanList.getBeanList();
				// Column-based paging is skipped only for the user center's latest-videos list,
				// which is always treated as bottom.
				if (!mIsUserCenterShow || !getString(R.string.last_videos).equals(mCurSMenuBtn.getText())) {	
					int Column_id = mHomePageChildBeans.get(mCurSMenuPosition)
							.getColumn_id();
					Column column = beanList.getColumn(Column_id);
					if (column == null) {
						return;
					}
					int count = column.getVideoSummaries().size();
					// i is the index of the last row in a four-column grid. Example: with 10
					// videos there are 3 rows, so i = 2; positions 0 to 7 give position+1 <= 8 and
					// are not bottom unless they end a row (positions 3 and 7), while positions 8
					// and 9 are bottom.
					int i = (count / 4 + (count % 4 == 0 ? 0 : 1)) - 1;
					if ((position + 1 <= 4 * i) && ((position + 1) % 4 != 0)) {
						mVideoGridView.isBottom = false;
					} else {
						mVideoGridView.isBottom = true;
					}
					// Fetches the next page when the server total exceeds what is loaded, the
					// selection is on the last row and no load is in flight. Example: total 30, 10
					// loaded, position 8 requests the next page; mIsLoading blocks repeat requests
					// until the reply arrives.
					if ((column.getTotal() > count) && (position + 1 > 4
							* i) && !mIsLoading) {
						mIsLoading = true;
						timestamp = String.valueOf(System.currentTimeMillis());
						ColumnDownload download = new ColumnDownload(handler,
								Column_id);
						download.download(true, timestamp);
						mLoadingNextPage.setVisibility(View.VISIBLE);
						mLoadingNextPage.setText(getString(R.string.loading));
					}
				} else {
					mVideoGridView.isBottom = true;
				}
					
				// Shrinks the previous item back to normal size and two text lines before the new
				// one grows to 105 percent and shows three lines.
				if (mLastView != null) {
					mLastView.findViewById(R.id.image_layout)
							.setBackgroundDrawable(null);
					startScaleAnim(mLastView.findViewById(R.id.image_layout),
							1.05f, 1.00f, 15);
					((TextView) mLastView.findViewById(R.id.video_name))
							.setMaxLines(2);
				}
				((TextView) view.findViewById(R.id.video_name)).setMaxLines(3);
				view.findViewById(R.id.image_layout).setBackgroundResource(
						R.drawable.video_bg_selected);
				startScaleAnim(view.findViewById(R.id.image_layout), 1.00f,
						1.05f, 150);
				mLastView = view;
				mVideoGridView.setLastView(view); 
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Focus on a primary menu button selects it through PreviousHasFocus; losing focus only clears
	 * the focus flag, so the selection stays.
	 */
	View.OnFocusChangeListener mPreviousFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				PreviousHasFocus(v);
			} else {
				mIsPreviousMenuFocus = false;
			}
		}
	};

	/**
	 * Builds one primary menu button per home page entry. Each button's tag is its list index and
	 * its id is index + 10000, which keeps it apart from the secondary menu ids (index + 1). Up
	 * focus points at the button itself and the first button also blocks left, so focus cannot
	 * leave the row that way.
	 */
	private void initPmenu() {
		MyLog.log(TAG,"initPmenu");
		BeanList beanList = BeanList.getBeanList();
		mHomePageList = beanList.getHomePageBeans();
		int PMenusize = mHomePageList.size();
		MyLog.log(TAG, "initPmenu PMenusize = " + PMenusize);
		for (int i = 0; i < PMenusize; i++) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.cloum_title, null);
			Button btn = (Button) linearLayout.findViewById(R.id.title);
			TextView textView = (TextView) linearLayout
					.findViewById(R.id.new_textview);
			// The badge shows the count of new items and is hidden but keeps its space when the
			// count is zero or less.
			if (mHomePageList.get(i).getAdd() > 0) {
				TextPaint tp = textView.getPaint();
				tp.setFakeBoldText(true);
				textView.setText("" + mHomePageList.get(i).getAdd());
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			btn.setLayoutParams(lp);
			btn.setSingleLine();
			btn.setText(mHomePageList.get(i).getColumn_name());
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimension(R.dimen.px35));
			btn.setTag(i);
			btn.setFocusable(true);
			btn.setGravity(Gravity.CENTER);
			btn.setId(i + 10000);
			btn.setTextColor(getResources().getColor(R.color.menu_text_unselected));
			btn.setBackgroundResource(R.drawable.previous_menu_bg);
			btn.setNextFocusUpId(btn.getId());
			btn.setOnFocusChangeListener(mPreviousFocus);
			mPreviousMenuLayout.addView(linearLayout);
			if (i == 0) {
				btn.setNextFocusLeftId(btn.getId());
			}
		}
		// Gives initial focus to the second entry, skipping the user center at index 0. Child 1 of
		// the inflated row is treated as its title button. With fewer than two entries nothing is
		// selected.
		if ((mPreviousMenuLayout != null)
				&& (mPreviousMenuLayout.getChildAt(1) != null)) {
			((ViewGroup) mPreviousMenuLayout.getChildAt(1)).getChildAt(1)
					.requestFocus();
			PreviousHasFocus(((ViewGroup) mPreviousMenuLayout.getChildAt(1))
					.getChildAt(1));
		}
	}
	public Button getCurSMenuBtn() {
		return mCurSMenuBtn;
	}
	/**
	 * Restores the old primary button to unselected colour and 40px text, and reloads content only
	 * when the newly focused button has a different tag; then highlights the current one at 45px.
	 * When mCurPMenuBtn is still null, selectPmenu sets it before it is styled.
	 */
	private void PreviousHasFocus(View v) {
		mIsPreviousMenuFocus = true;
		if (mCurSMenuBtn != null) {
			mCurSMenuBtn.setTextColor(mResources
					.getColor(R.color.menu_text_unselected));
		}
		if (mCurPMenuBtn == null) {
			selectPmenu(v);
		} else {
			mCurPMenuBtn.setTextColor(mResources
					.getColor(R.color.menu_text_unselected));
			mCurPMenuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					mResources.getDimension(R.dimen.px40));
			if (!v.getTag().equals(mCurPMenuBtn.getTag())) {
				mCurSMenuPosition = 0;
				selectPmenu(v);
			}
		}
		mCurPMenuBtn.setTextColor(mResources
				.getColor(R.color.menu_text_selected));
		mCurPMenuBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mResources.getDimension(R.dimen.px45));
	}

	/**
	 * Makes v the current primary button, whose tag is the home page index, and rebuilds the
	 * secondary menu. Ordinary entries show the grid and load the first secondary column. The user
	 * center shows the grid and starts a subscriber-count update (message 12, then the list) when
	 * subscriptions exist, and shows the subscription settings list when there are none.
	 */
	private void selectPmenu(View v) {
		mCurPMenuBtn = (Button) v;
		int index = (Integer) (v.getTag());
		// mCollectionIsZero must be set before initSmenu, which reads it to pick the current
		// secondary button.
		DatabaseManager dbm = new DatabaseManager(this);
		if (dbm.getAllColumn().size() > 0) {
			mCollectionIsZero = false;
		} else {	
			mCollectionIsZero = true;
		}
		initSmenu(index);
		if (index != SUBSCRIBER_INDEX) {
			mSubscriberLayout.setVisibility(View.GONE);
			mVideosGridLayout.setVisibility(View.VISIBLE);
			mIsUserCenterShow = false;
			download();
		} else {
			mIsUserCenterShow = true;
		    if (dbm.getAllColumn().size() > 0) {
		    	mSubscriberLayout.setVisibility(View.GONE);
		    	mVideosGridLayout.setVisibility(View.VISIBLE);
		    	downloadSubscriberNo();
		    } else {
		    	mVideosGridLayout.setVisibility(View.GONE);
		    	mSubscriberLayout.setVisibility(View.VISIBLE);
		    	mSubscriberAdapter.setBeanList(mBeanList.getHomePageBeans());
		    	mSubscriberAdapter.notifyDataSetChanged();
		    }	    	
		}
		dbm.close();
	}

	/**
	 * Rebuilds the secondary menu for the given home page index, creating one button per child
	 * bean with tag i and id i + 1. Needs mCurPMenuBtn to be set and at least one button to be
	 * created, because the last step links focus between the primary button and the first
	 * secondary button.
	 */
	private void initSmenu(int index) {
		MyLog.log(TAG,"initSmenu");
		mSecondMenuLayout.removeAllViews();
		BeanList beanList = BeanList.getBeanList();
		mHomePageChildBeans = beanList.getHomePageBeans().get(index)
				.getHomePageChildBeans();
		DatabaseManager dbm = new DatabaseManager(this);
		// 为用户中心存入子数据
		if ((index == SUBSCRIBER_INDEX) && !mIsAddDataToSubscriber) {
			// Runs once per activity. A stored column is added only if its id is a whole entry in
			// mColumnsString, otherwise it is deleted. Example: with mColumnsString "12,5,", the
			// search text is ",12,5,"; id 5 matches ",5," and id 2 does not match.
			mIsAddDataToSubscriber = true;
			// 从数据库取出子数据
			for (HomePageChildBean bean : dbm.getAllColumn()) {
				if (("," + mColumnsString).contains("," + bean.getColumn_id() + ",")) {
					mHomePageChildBeans.add(bean);
				} else {
					// 移除数据库数据
					dbm.removeColumnFormId(bean.getColumn_id());
				}
			}
		}
		int SMenusize = mHomePageChildBeans.size();
		for (int i = 0; i < SMenusize; i++) {
			// In the user center, child 0 is left out of the menu while there are no stored
			// subscriptions.
			if ((index != SUBSCRIBER_INDEX) || (i != SUBSCRIBER_INDEX)
					|| (dbm.getAllColumn().size() != 0)) {
				Button btn = new Button(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mResources
								.getDimensionPixelSize(R.dimen.px90));
				btn.setLayoutParams(lp);
				btn.setGravity(Gravity.CENTER);
				String name = mHomePageChildBeans.get(i).getColumn_name();
				btn.setText(name);
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						mResources.getDimension(R.dimen.px32));
				btn.setTag(i);
				// The subscriber-setting button has no right link to the grid, because its content
				// is the settings list, not the grid.
				if (!getString(R.string.subscriber_setting).equals(name)) {
					btn.setNextFocusRightId(R.id.videos_gv);
				}
				if (!mIsPreviousMenuFocus
						&& mIsInSubscriberLayout
						&& name.equals(getString(R.string.subscriber_setting))) {
					btn.setTextColor(mResources
							.getColor(R.color.menu_text_selected));
					mCurSMenuBtn = btn;
				} else {
					btn.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
				}
				if (mCollectionIsZero
						&& name.equals(getString(R.string.subscriber_setting))) {
					mCurSMenuBtn = btn;
					mCurSMenuBtn.setTag(0);
				}
				btn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.second_menu_bg));
				btn.setOnFocusChangeListener(mSecondMenuFocus);
				btn.setId(i + 1);
				// The last button points down at itself, so focus stops at the bottom of the menu.
				if (i == SMenusize - 1) {
					btn.setNextFocusDownId(btn.getId());
				}
				mSecondMenuLayout.addView(btn);
			}
		}
		dbm.close();
		mCurPMenuBtn.setNextFocusDownId(mSecondMenuLayout.getChildAt(0)
				.getId());
		mSecondMenuLayout
				.getChildAt(0)
				.setNextFocusUpId(mCurPMenuBtn.getId());
	}

	/**
	 * Scrolls the secondary menu by one button height when focus moves down past the middle of the
	 * scroll view, or up above it. Downward moves compare v's Y inside its parent; upward moves
	 * use its position on screen.
	 */
	private void scrollToMiddleInVS(View v, View mCurSMenuBtn) {
		if (mCurSMenuBtn != null) {
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			if (v.getY() > mCurSMenuBtn.getY()) {
				if (v.getY() > (mSecondMenuSv.getHeight() / 2)) {
					mSecondMenuSv.smoothScrollBy(0, v.getHeight());
				}
			} else {
				if (location[1] < (mSecondMenuSv.getHeight() / 2)) {
					mSecondMenuSv.smoothScrollBy(0, -v.getHeight());
				}
			}
		}
	}

	/**
	 * Handles focus arriving on a secondary button. On the first focus it only records the button.
	 * When focus moves to a different tag, it loads that entry: in the user center the settings
	 * list, the latest subscribed videos or a subscribed column; elsewhere the column's videos.
	 * Moving back to the same tag only updates the current button. The grid's left focus always
	 * returns to the current button.
	 */
	View.OnFocusChangeListener mSecondMenuFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mIsSecondMenuFocus = true;
				if (mCurSMenuBtn == null) {
					mCurSMenuBtn = (Button) v;
					mCurSMenuPosition = (Integer) v.getTag();
				} else {
					mCurSMenuBtn.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
					scrollToMiddleInVS(v, mCurSMenuBtn);
					if (!v.getTag().equals(mCurSMenuBtn.getTag())) {
						mCurSMenuBtn = (Button) v;
						if (mIsUserCenterShow) {
							mIsInSubscriberLayout = false;
							if (getString(R.string.subscriber_setting).equals(((Button) v).getText())) {
								mVideosGridLayout.setVisibility(View.GONE);
								mSubscriberLayout.setVisibility(View.VISIBLE);
								mSubscriberAdapter.setBeanList(mBeanList.getHomePageBeans());
								mSubscriberAdapter.notifyDataSetChanged();
							} else if (getString(R.string.last_videos).equals(((Button) v).getText())) {
								mSubscriberLayout.setVisibility(View.GONE);
								mVideosGridLayout.setVisibility(View.VISIBLE);
								startLoadingAnim(mLoadingImage);
								downloadSubscriberList(false);
							}else {
								mSubscriberLayout.setVisibility(View.GONE);
								mVideosGridLayout.setVisibility(View.VISIBLE);
								startLoadingAnim(mLoadingImage);
								mNoVideos.setVisibility(View.GONE);
								mCurSMenuPosition = (Integer) v.getTag();
								download();
							}
						} else {
							startLoadingAnim(mLoadingImage);
							mNoVideos.setVisibility(View.GONE);
							mCurSMenuBtn = (Button) v;
							mCurSMenuPosition = (Integer) v.getTag();
							download();
						}
					} else {
						mCurSMenuBtn = (Button) v;
						mCurSMenuPosition = (Integer) v.getTag();
					}
				}
				((Button) v).setTextColor(mResources
						.getColor(R.color.menu_text_selected));
				mVideoGridView.setNextFocusLeftId(mCurSMenuBtn.getId());
			} else {
				mIsSecondMenuFocus = false;
			}
		}
	};
	/**
	 * Runs on the main thread and receives progress ticks and every download result, so all view
	 * updates happen here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING:
				mLoadingText.setText(msg.arg1 + "%");
				break;
			// 首页数据下载完成
			case 2:
				// Home page entries from index 1 on contribute their column ids to mColumnsString,
				// so it is ready before initPmenu selects a menu and initSmenu filters stored
				// subscriptions.
				MyLog.log(TAG, "DOWNLOAD_HOMEPAGE_OK");

				BeanList beanList = BeanList.getBeanList();
				List<HomePageBean> homePageBeans = beanList.getHomePageBeans();
				StringBuilder sb = new StringBuilder();
				for (int i = 1; i < homePageBeans.size(); i++) {
					List<HomePageChildBean> homePageChildBeans = homePageBeans
							.get(i).getHomePageChildBeans();
					for (int j = 0; j < homePageChildBeans.size(); j++) {
						sb.append(homePageChildBeans.get(j).getColumn_id()
								+ ",");
					}
				}
				mColumnsString = sb.toString();
				loadBackground();
				initPmenu();
				// While an activity is running the intro page replaces the loading page and hides
				// itself after six seconds; otherwise the loading page closes at once and the
				// activity button is hidden.
				if (ActivityCheck.checIsActivity()) {
					setActivityIntro(true);
				} else {
					closeBgLayout();
					mActivityInfoBtn.setVisibility(View.GONE);
				}
				break;
			// 栏目视频列表下载完成
			case 3:
				// A reply whose timestamp is not the latest request's value returns early, so the
				// loading spinner keeps running and mIsLoading stays set.
				MyLog.log(TAG, "DOWNLOAD_VIDEO_LIST_OK");
				mLoadingNextPage.setVisibility(View.GONE);
				mVideoGridView.isBottom = false;
				BeanList beanList2 = BeanList.getBeanList();
				int Column_id = mHomePageChildBeans.get(mCurSMenuPosition)
						.getColumn_id();
				Column column = beanList2.getColumn(Column_id);
				if (column == null || !timestamp.equals(column.getTimestamp())) {
					return;
				}
				if (column == null || column.getVideoSummaries() == null
						|| column.getVideoSummaries().isEmpty()) {
					mVideoGridView.setVisibility(View.GONE);
					mNoVideos.setVisibility(View.VISIBLE);
					mNoVideos.setText(getString(R.string.no_videos));
				} else {
					mNoVideos.setVisibility(View.GONE);
					mVideoGridView.setVisibility(View.VISIBLE);
					mAdapter.setVideoInfoList(column.getVideoSummaries(),
							column.getRecommends());
					mAdapter.notifyDataSetChanged();
				}
				closeLoadingImage();
				break;
			// 升级apk信息下载完成
			case 7:
				// When an update exists, the start-up counter is paused. A downloaded package
				// whose version differs from the advertised one is deleted. A package already
				// present with the advertised size triggers the update dialog and skips loading
				// the home page; Resume retries it later. Otherwise the package download starts
				// and the home page loads in parallel.
				if (hasNewVersion()) {
					mIsBackFromUpdateDl = true;
					mUpdateApk = UpdateApk.getUpdateApk(
							getApplicationContext(), handler);
					mUpdateApk.setContext(getApplicationContext());
					mUpdateApk.setHandler(handler);
					UpdateApkInfo mUpdateApkInfo = mUpdateApk.getUpdateApkInfo();
					File file = new File(mUpdateApkInfo.getLocal_path());
					String apkVersion = mUpdateApkInfo.getVersion();
					if (apkVersion != null
							&& !ApkUtil.getApkVersion(getApplicationContext(),
									mUpdateApkInfo.getLocal_path())
									.equals(apkVersion) && file.exists()) {
						file.delete();
					}
					if (file.exists()) {
						long fileSize = file.length();
						if (fileSize == mUpdateApkInfo.getVersion_size()) {
							if (!isFinishing()) {
								new UpdateDialog(MainActivity.this).show();
							}
							break;
						}
					}
					MyLog.log("devlog", "DOWNLOAD_UPDATE_APK_INFO_OK startApkDownload");
					mUpdateApk.startApkDownload();
					loadMainInfo();
				} else {
					loadMainInfo();
				}
				break;
			// 没有升级apk信息
			case 8:
				// Without an update the home page is requested straight away.
				loadMainInfo();
				break;
			case -1:
				Toast.makeText(MainActivity.this, "connnect error", 1000)
						.show();
				break;
			case 1:
				Toast.makeText(MainActivity.this, "download error", 1000).show();
				break;
			// 订阅视频列表下载完成
			case 11:
				// Shared end point for the subscription list, whether it came from the network or
				// from downloadSubscriberList finding no stored subscriptions; both spinners stop
				// and either the grid or the no-videos text is shown.
				mVideoGridView.isBottom = false;
				mIsLoading = false;
				mLoadingNextPage.clearAnimation();
				mLoadingNextPage.setVisibility(View.GONE);
				mLoadingImage.clearAnimation();
				mLoadingImage.setVisibility(View.GONE);
				BeanList beanList3 = BeanList.getBeanList();
				if (beanList3.getSubscribeListSummaries().size() == 0) {
					mVideoGridView.setVisibility(View.GONE);
					mNoVideos.setVisibility(View.VISIBLE);
					mNoVideos.setText(getString(R.string.no_videos));
				} else {
					mNoVideos.setVisibility(View.GONE);
					mVideoGridView.setVisibility(View.VISIBLE);
					mAdapter.setVideoInfoList(
							beanList3.getSubscribeListSummaries(), null);
					mAdapter.notifyDataSetChanged();
				}
				break;
			// 订阅数更新完成
			case 12:
				// Once subscriber counts are updated, the user center's video list is fetched as a
				// fresh first page.
				downloadSubscriberList(false);
				break;
			// 外网apk下载完成（arg2 为项目id，升级包的消息不带）
			case 5:
				// Only the game download for project 9 updates the button; the path in msg.obj is
				// kept for the install action and the installer opens at once.
				if (Util.projectId == 9 && msg.arg2 == 9) {
					mDownlaodGameButton.setBackgroundResource(R.drawable.install_game_bg);
					mDownlaodGameButton.setText(INSTALL_MC);
					mDownlaodGameButton.setClickable(true);
					Intent intent = new Intent("android.intent.action.VIEW");
					mGameLocalPath = (String) msg.obj;
					intent.setDataAndType(Uri.fromFile(new File(mGameLocalPath)),
							"application/vnd.android.package-archive");
					try {
						startActivity(intent);
						 
					} catch (Exception e) {
					}
				}
				break;
			// 外网apk下载中
			case 6:
				// The button shows arg1 as a percentage and cannot be clicked until the download
				// finishes.
				if (Util.projectId == 9 && msg.arg2 == 9) {
					mDownlaodGameButton.setBackgroundResource(R.drawable.install_game_bg);
					mDownlaodGameButton.setText(INSTALL_MC);
					mDownlaodGameButton.setClickable(false);
					mDownlaodGameButton.setText(msg.arg1 + "%");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches the background named in the home page data, if any, through HomePageDownload.
	 */
	private void loadBackground() {
		HomePageDownload homePageDownload = new HomePageDownload(handler, String.valueOf(Util.projectId));
		if (BeanList.getBeanList().getBackgroud() != null &&
				!BeanList.getBeanList().getBackgroud().equals("")) {
			String backgroundString = BeanList.getBeanList().getBackgroud();
			homePageDownload.loadBackground(backgroundString);
		}
	}

	/**
	 * Downloads the home page only when none is loaded, which makes repeated calls from message 7
	 * and Resume harmless. The cached video-list directory is deleted first so stale lists are not
	 * reused.
	 */
	public void loadMainInfo() {
		if (BeanList.getBeanList().getHomePageBeans().isEmpty()) {
			HomePageDownload homePageDownload = new HomePageDownload(handler, String.valueOf(Util.projectId));
			String path = Util.getStoragePath() + "/api/video/videolist/";
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				Util.deleteFile(file);
			}
			homePageDownload.download();
		} else {
			MyLog.log("devlog", "loadMainInfo DOWNLOAD_HOMEPAGE_OK");
		}
	}

	/**
	 * On gaining focus it highlights the current secondary button, points up-focus at the current
	 * primary button and enlarges the selected item. On losing focus it shrinks that item, forgets
	 * it and makes the grid non-focusable again, so it can only be re-entered through the right
	 * key path in onKeyDown.
	 */
	View.OnFocusChangeListener mGridViewFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mIsGridViewFocus = true;
				if (mCurSMenuBtn != null) {
					mCurSMenuBtn.setTextColor(getResources().getColor(
							R.color.menu_text_selected));
				}
				mVideoGridView.setNextFocusUpId(mCurPMenuBtn.getId());
				mLastView = mVideoGridView.getSelectedView();
				if (mLastView != null) {
					int position = mVideoGridView.getSelectedItemPosition();
					MyLog.log(TAG, "position : " + position);
					mVideoGridView.setSelection(position);
					if (position != 0) {
						mVideoGridView.setSelectable(false);
					}
					startScaleAnim(mLastView.findViewById(R.id.image_layout),
							1.0f, 1.05f, 50);
					mLastView.findViewById(R.id.image_layout)
							.setBackgroundResource(R.drawable.video_bg_selected);
				}
			} else {
				mIsGridViewFocus = false;
				if (mLastView != null) {
					startScaleAnim(mLastView.findViewById(R.id.image_layout),
							1.05f, 1.0f, 50);
					mLastView.findViewById(R.id.image_layout)
							.setBackgroundDrawable(null);
				}
				mLastView = null;
				mVideoGridView.setFocusable(false);
			}
		}
	};

	/**
	 * Scales X and Y together from start to end; 1.00 to 1.05 enlarges the view by 5 percent.
	 */
	private void startScaleAnim(View view, float start, float end, long duration) {
		ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX",
				start, end);
		ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY",
				start, end);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
		animSetXY.setDuration(duration);
		animSetXY.start();
	}

	/**
	 * With stored subscriptions it sends their columns and this device's MAC address to update
	 * subscriber counts, which ends in message 12. Without any it clears the list and posts
	 * message 11 directly, so the empty state looks the same as a finished download.
	 */
	private void downloadSubscriberNo() {
		SubscriberDownload download = new SubscriberDownload(handler);
		DatabaseManager dbm = new DatabaseManager(this);
		if (dbm.getAllColumn().size() > 0) {
			download.updateSubscriberNo(
					DeviceUtil.getLocalMacAddress(), dbm.getAllColumn());
		} else {
			BeanList.getBeanList().getSubscribeListSummaries().clear();
			handler.sendEmptyMessage(11);
		}
		dbm.close();
	}

	/**
	 * A first-page request (isNextPage false) empties the grid before loading; with no stored
	 * subscriptions it clears the list and posts message 11 directly.
	 */
	private void downloadSubscriberList(boolean isNextPage) {
		if ((!isNextPage) && (mAdapter != null)) {
			mAdapter.setVideoInfoList(null, null);
			mAdapter.notifyDataSetChanged();
		}
		SubscriberDownload download = new SubscriberDownload(handler);
		DatabaseManager dbm = new DatabaseManager(this);
		if (dbm.getAllColumn().size() > 0) {
			download.loadSubscriberVideoList(isNextPage,
					dbm.getAllColumn());
		} else {
			BeanList.getBeanList().getSubscribeListSummaries().clear();
			handler.sendEmptyMessage(11);
		}
		dbm.close();
	}

	/**
	 * Shows one of the video grid and subscription settings layouts and hides the other; any other
	 * id changes nothing.
	 */
	private void showVideosOrSettingLayout(int layoutId) {
		if (layoutId == R.id.videos_grid_layout) {
			findViewById(R.id.videos_grid_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.subscriber_layout).setVisibility(View.GONE);
		} else if (layoutId == R.id.subscriber_layout) {
			findViewById(R.id.subscriber_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.videos_grid_layout).setVisibility(View.GONE);
		}
	}

	private boolean hasNewVersion() {
		return UpdateApk.getUpdateApk(this, handler).isUpdate();
	}

	/**
	 * Matches by column id rather than object identity, because the bean from the checkbox tag may
	 * be a different instance; returns -1 when no entry matches.
	 */
	private int getIndexOfChildBean(List<HomePageChildBean> list,
			HomePageChildBean bean) {
		for (int i = 0; i < list.size(); i++) {
			if (bean.getColumn_id() == list.get(i).getColumn_id()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clears the grid, starts the spinner and requests the first page of the column at
	 * mCurSMenuPosition with a new timestamp, so only this request's reply is shown by message 3.
	 */
	private void download() {
		if (mAdapter != null) {
			mAdapter.setVideoInfoList(null, null);
			mAdapter.notifyDataSetChanged();
		}
		startLoadingAnim(mLoadingImage);
		timestamp = String.valueOf(System.currentTimeMillis());
		int columId = mHomePageChildBeans.get(mCurSMenuPosition).getColumn_id();
		ColumnDownload download = new ColumnDownload(handler, columId);
		download.download(false, timestamp);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the intro page is up, any key closes it and the key is consumed.
		if (mIsActivityPage) {
			closeBgLayout();
		} else {
			// A right press from a secondary button makes the grid focusable only after loading
			// has finished and when the button is not the subscriber setting; otherwise focus
			// cannot enter the grid.
			if (mIsSecondMenuFocus && (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
					&& (mCurSMenuBtn != null)
					&& (mLoadingImage.getVisibility() == View.GONE)
					&& !getString(R.string.subscriber_setting).equals(mCurSMenuBtn.getText())) {
				mCurSMenuBtn.setNextFocusRightId(mVideoGridView.getId());
				mVideoGridView.setFocusable(true);
			}
			// A right press on the subscriber-setting button means focus is moving into the
			// settings list; back then returns to that button.
			if (!mIsPreviousMenuFocus && (mCurSMenuBtn != null) && (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
					&& getString(R.string.subscriber_setting).equals(mCurSMenuBtn.getText())) {
				mIsInSubscriberLayout = true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Back moves focus one level up: grid to secondary menu, secondary menu to primary menu, from
	 * the settings list back to its menu button; on the primary row it starts the double-press
	 * exit.
	 */
	@Override
	public void onBackPressed() {
		if (mIsActivityPage) {
			closeBgLayout();
		} else {
			if (mIsGridViewFocus) {
				mCurSMenuBtn.requestFocus();
			} else if (mIsSecondMenuFocus) {
				mCurPMenuBtn.requestFocus();
			} else if (mIsPreviousMenuFocus) {
				exitBy2Click();
			} else if (mIsInSubscriberLayout) {
				mIsInSubscriberLayout = false;
				mCurSMenuBtn.requestFocus();
			}
		}
	}

	/**
	 * The first press shows a toast and opens a two-second window; a second press inside it
	 * finishes the activity and ends the process with System.exit(0).
	 */
	private void exitBy2Click() {
		if (!mIsExit) {
			mIsExit = true;
			Toast.makeText(this, getString(R.string.again_back),
					Toast.LENGTH_SHORT).show();
			Timer timeExit = new Timer();
			timeExit.schedule(new TimerTask() {
				@Override
				public void run() {
					mIsExit = false;
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}
	private boolean mIsActivityPage = false;
	/**
	 * Hides the loading or intro page and stops its animations; the "100" text is set only when
	 * the page was still visible.
	 */
	private void closeBgLayout() {
		mIsActivityPage = false;
		if (mLoadingLayout.getVisibility() != View.GONE) {
			mLoadingText.setText("100");
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingInStart.clearAnimation();
		}
		mLoadingLayout.clearAnimation();	
	}

	private void closeLoadingImage() {
		mLoadingImage.clearAnimation();
		mLoadingImage.setVisibility(View.GONE);
		mIsLoading = false;
	}

	/**
	 * Reuses the loading page to show the intro image, hiding the progress text and spinner. With
	 * isAutoHide a handler callback closes it after 6000 ms; otherwise it stays until a key or
	 * back press.
	 */
	private void setActivityIntro(boolean isAutoHide) {
		mIsActivityPage = true;
		mLoadingLayout.setVisibility(View.VISIBLE);
		mLoadingText.setVisibility(View.INVISIBLE);
		mLoadingInStart.setVisibility(View.INVISIBLE);
		mLoadingLayout.clearAnimation();
		mLoadingInStart.clearAnimation();
		findViewById(R.id.loading_bg).setBackgroundResource(R.drawable.dota_intro);
		if (isAutoHide) {
			handler.postDelayed(new Runnable() {		
				@Override
				public void run() {
					closeBgLayout();
				}
			}, 6000);
		}
		
	}
	
	// 监听应用安装/卸载状态的广播Receiver
		private BroadcastReceiver packageInstallRecevicer = new BroadcastReceiver() {
			// Reads the package name and state from the custom APPSTATECHANGED broadcast, then
			// re-checks the game package's install state instead of relying on the package name,
			// so any install or removal broadcast refreshes the button. Clickability is restored
			// first, since a download in progress disables it.
			@Override
			public void onReceive(Context context, Intent intent) {
				String packageName = (String) intent.getCharSequenceExtra("PKGNAME");
				String state = (String) intent.getCharSequenceExtra("APPSTATECHANGED");
				MyLog.log(TAG, "onReceive packageName " +packageName + " state " + state);
				if (mDownlaodGameButton != null) {
					mDownlaodGameButton.setClickable(true);
					if (state.equals("APP_ADD")) {
						if (ApkUtil.INSTALLED == new ApkUtil(getApplicationContext()).getApkState("com.mojang.minecraftpe")) {
							mDownlaodGameButton.setText(START_MC);
							mDownlaodGameButton.setBackgroundResource(R.drawable.start_game_bg);
						}
					} else if (state.equals("APP_REMOVE")){		
						if (ApkUtil.UNINSTALLED == new ApkUtil(getApplicationContext()).getApkState("com.mojang.minecraftpe")) {
							mDownlaodGameButton.setText(DOWNLOAD_MC);
							mDownlaodGameButton.setBackgroundResource(R.drawable.download_game_bg);
						}
					}
				}
			}
		};
}
