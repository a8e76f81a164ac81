/*
 * Full-screen player for one video, chosen by the VID intent extra and driven by remote-control
 * keys. onCreate starts a video-info download, and the handler receives the result as message 4
 * (or 10). It picks a quality code, starting from the saved default and lowering it until
 * getVideoList finds files, then hands one URL or a list of segment URLs to the VideoView. The
 * player callbacks switch the loading spinner, progress text and overlays, and onKeyDown handles
 * seeking, pausing, a quality menu and a double-press exit. For project 3, a chain of
 * CountDownTimers posts message 555, which pops up a QR code window roughly once an hour.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Record;
import com.selrotia.jplayercore.bean.VideoFileInfo;
import com.selrotia.jplayercore.bean.VideoFileInfoElement;
import com.selrotia.jplayercore.bean.VideoInfo;
import com.selrotia.jplayercore.db.DatabaseManager;
import com.selrotia.jplayercore.download.HomePageDownload;
import com.selrotia.jplayercore.download.UpdateVidDownload;
import com.selrotia.jplayercore.download.VideoInfoDownload;
import com.selrotia.jplayercore.download.VideoUrlDownload;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaController.OnShownListener, MediaController.OnHiddenListener {

    private static final String TAG = "VideoPlayerActivity";
    /**
     * Handler message code that shows the change_info toast; it is sent only by
     * showChangeInfoLayout.
     */
    private static final int SHOW_CHANGE_INFO = 256;
    private TextView downloadRateView;
    private ImageView infoOperatingIV;
    private VideoView mVideoView;
    private Uri uri;
    /**
     * Single playback URL used by setVideoUri; when mPaths is non-null the video plays as a list
     * of segments instead.
     */
    private String mPath = "";
    /**
     * Set when the user pauses with the center key and cleared when they resume, so a
     * BUFFERING_END event does not restart a video the user paused.
     */
    private Boolean mNeedPause = false;
    /**
     * True while the quality menu is open; left, right and center keys then go to the menu buttons
     * instead of seeking or pausing.
     */
    private Boolean mMenuState = false;
    /**
     * Lets the first startLoadingAnm call start the animation even if the spinner view is already
     * visible from the layout.
     */
    private Boolean mIsFirstEnter = true;
    /**
     * Cleared on every new source in initChangeUri and set again at BUFFERING_END.
     */
    private Boolean mIsShowMenu = false;
    private final int flag = 2;
    /**
     * Quality code in use: 2, 3 or 5, the same values found in the V_hd list and in the quality
     * buttons' tags; it stays 0 until video info arrives.
     */
    private int mCurrentQC;
    /**
     * Time of the last back press outside the menu; a second press within 5000 ms finishes the
     * activity.
     */
    private long mExitTime = 0;
    private final static int TIME_CHANGE = 255;
    private Button mCurrentQCBLButton;
    private Button mCurrentQCHQButton;
    private Button mCurrentQCSDFButton;
    private TextView mReteTextView;
    private TextView mVideoNameTextView;
    private TextView mCurrentQuailtyTextView;
    private TextView mTimeTextView;
    private RelativeLayout mVideoInfoLayout;
    private ImageView mPalyerPauseImageView;
    /**
     * Video id from the VID extra; -1 means the extra was missing.
     */
    private int mVid;
    /**
     * Upper bound compared with the first field of V_time in setBLMenu; it defaults to 10 when the
     * Duration extra is absent.
     */
    private int mDuration;
    /**
     * Read in onPause as seconds since the epoch and multiplied by 1000 to get milliseconds.
     */
    public static long currentTime;
    private VideoInfo mVideoInfo;
    private MediaController mMediaController;
    private long mConnectRate;
    private long newByte;
    private long oldByte;
    /**
     * Position in milliseconds that onPrepared seeks to; it is set from the positopn extra, before
     * a quality switch and in onStop.
     */
    private long mCurrentPosition = 0;
    private TextView mViewNameTextView;
    private Boolean mIsConnect = false;
    private LinearLayout mBgLayout;
    /**
     * True for 4 seconds after onPrepared resumes mid-video; a center key press in that window
     * seeks to 0 instead of pausing.
     */
    private boolean mIsPlayBegin = false;
    private boolean mIsActivtyDay = false;
    /**
     * Server time from BeanList in the form "date time"; later code splits it on one space and
     * expects two parts, with the time as hh:mm:ss.
     */
    private String mActivityCurrentTime;
    private String startDate, endDate, startTime, endTime;
    /**
     * Hour put into the QR code time string; each popup uses it and then increments it.
     */
    private int mCurrentHour = 0;
    private int projectId;
    private View topWindow = null;
    private PopupWindow mPopupWindow;
    /**
     * Segment URLs for multi-file playback; setVideoUri sets it to null, which tells onRestart to
     * reopen through the single mPath.
     */
    private String[] mPaths;
    private GifView mGifView;
    private MyCountDownTimer mCountDownTimer;
    private TimeThread mTimeThread;
    /**
     * Seconds taken off the next 3600-second countdown, used once and then reset to 0.
     */
    private int mNextShowPopTime = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // When the check fails, onCreate returns before any view is found, so mVideoView stays
        // null; onPause tests for that.
        if (!LibsChecker.checkVitamioLibs(this))
			return;
        projectId = getIntent().getIntExtra("project_id", 0);
        MyLog.log(TAG, "projectId" + projectId);
        // Window features must be requested before setContentView, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_payer);
        boolean isContinuePlay = getIntent().getBooleanExtra("CP", false);
        mVid = getIntent().getIntExtra("VID", -1);
        // finish() does not leave onCreate, so the remaining setup still runs with mVid at -1
        // before the activity closes.
        if (mVid == -1) {
            MyLog.log(TAG, "vid == -1  finsh");
            finish();
        }
        // The saved position is used only when the CP extra is true; a non-zero value makes
        // onPrepared seek to it and show the play-from-beginning toast.
        if (isContinuePlay) {
            mCurrentPosition = getIntent().getLongExtra("positopn", 0);
        }

        mDuration = getIntent().getIntExtra("Duration", 10);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        mIsActivtyDay = getIntent().getBooleanExtra("isActivity", false);
        MyLog.log(TAG, "mIsActivtyDay = " + mIsActivtyDay);
        // The reply comes back through handler as message 4 or 10, and handling it uses the views
        // that initView and initVideoView set up.
        downLoadVideoinfo();
        initView();
        initVideoView();
        // Keeps the loading background above the video until BUFFERING_END hides it.
        mBgLayout.bringToFront();
    }

    private void initView() {
        mBgLayout = (LinearLayout) findViewById(R.id.video_info_layout);
        // The isActivity extra selects the loading background.
        if (!mIsActivtyDay) {
            mBgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_bg));
        } else {
            mBgLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.acticity_video_loading));
        }
        mVideoView = (VideoView) this.findViewById(R.id.buffer);
        downloadRateView = (TextView) findViewById(R.id.download_rate);
        mViewNameTextView = (TextView) findViewById(R.id.video_name);
        infoOperatingIV = (ImageView) findViewById(R.id.infoOperating);
        mPalyerPauseImageView = (ImageView) findViewById(R.id.palyer_pause);
        // The controller is created here and attached to the VideoView in initVideoView.
        mMediaController = new MediaController(this);
        mVideoInfoLayout = (RelativeLayout) findViewById(R.id.video_title_layout);
        mReteTextView = (TextView) findViewById(R.id.rate_tv);
        mVideoNameTextView = (TextView) findViewById(R.id.video_name_tv);
        mCurrentQuailtyTextView = (TextView) findViewById(R.id.video_current_quilty_tv);
        mTimeTextView = (TextView) findViewById(R.id.time_tv);

        mCurrentQCBLButton = (Button) findViewById(R.id.current_qc_bl);
        mCurrentQCSDFButton = (Button) findViewById(R.id.current_qc_sdf);
        mCurrentQCHQButton = (Button) findViewById(R.id.current_qc_hd);
        // All three quality buttons share one focus listener and one click listener; the focus
        // listener tells them apart by tag and the click listener by view id.
        mCurrentQCBLButton.setOnFocusChangeListener(currQcMenuFocus);
        mCurrentQCSDFButton.setOnFocusChangeListener(currQcMenuFocus);
        mCurrentQCHQButton.setOnFocusChangeListener(currQcMenuFocus);
        mCurrentQCBLButton.setOnClickListener(currentQCOnClickListener);
        mCurrentQCSDFButton.setOnClickListener(currentQCOnClickListener);
        mCurrentQCHQButton.setOnClickListener(currentQCOnClickListener);

    }

    private void downLoadVideoinfo() {
        VideoInfoDownload videoInfoDownload = new VideoInfoDownload(handler, mVid);
        videoInfoDownload.download();
    }

    private void downloadCurrentTime() {
        HomePageDownload hpd = new HomePageDownload(handler);
        hpd.downloadCurrentTime(2);
    }

    private void initVideoView() {
        // Registers this activity for every player callback it implements and for the controller's
        // shown and hidden events.
        mVideoView.setMediaController(mMediaController);
        mVideoView.requestFocus();
        mVideoView.setVideoChroma(0);
        mVideoView.setVideoQuality(16);
        mVideoView.setVideoLayout(2, 0);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnSeekCompleteListener(this);

        mMediaController.setOnShownListener(this);
        mMediaController.setOnHiddenListener(this);
    }

    private void setVideoUri() {
        // Clearing mPaths marks single-URL mode, which onRestart uses to decide how to reopen the
        // video.
        mPaths = null;
        uri = Uri.parse(mPath);
        mVideoView.setVideoURI(uri);
        initChangeUri();
    }

    private void setVideoUris() {
        mVideoView.setVideos(mPaths);
        initChangeUri();
    }

    /**
     * Shared reset after every new source: it shows the spinner, clears mIsConnect so the
     * 30-second check can tell whether buffering has begun, and sets the label for code 3, 2 or 5.
     */
    private void initChangeUri() {
        startLoadingAnm();
        mIsConnect = false;
        mIsShowMenu = false;
        if (mCurrentQC == 3) {
            mCurrentQuailtyTextView.setText(getString(R.string.super_definition));
        } else if (mCurrentQC == 2) {
            mCurrentQuailtyTextView.setText(getString(R.string.hd));
        } else if (mCurrentQC == 5) {
            mCurrentQuailtyTextView.setText(getString(R.string.bl));
        }

        // Cancelling first keeps only the timer for the newest source. If no buffering update has
        // arrived 30 seconds later and the code is 3, the change_info toast appears.
        handler.removeCallbacks(showChangeInfoLayout);
        handler.postDelayed(showChangeInfoLayout, 30 * 1000);
    }

    private void initQCLayout() {
        // V_hd is a comma-separated list of the available codes; for example "2,3" turns the HQ
        // and SDF buttons white and focusable. Codes other than 2, 3 and 5 are ignored.
        String[] vHd = mVideoInfo.getV_hd().split(",");
        int len = vHd.length;
        Util.getDefaultQC(getApplicationContext());
        for (int i = 0; i < len; i++) {
            if (vHd[i].equals("" + 2)) {
                mCurrentQCHQButton.setTextColor(Color.WHITE);
                mCurrentQCHQButton.setFocusable(true);
            } else if (vHd[i].equals("" + 3)) {
                mCurrentQCSDFButton.setTextColor(Color.WHITE);
                mCurrentQCSDFButton.setFocusable(true);
            } else if (vHd[i].equals("" + 5)) {
                mCurrentQCBLButton.setTextColor(Color.WHITE);
                mCurrentQCBLButton.setFocusable(true);
            }
        }
    }

    /**
     * A focused button is drawn blue with white text. On losing focus, the button's tag (a number
     * string) is compared with mCurrentQC. With mCurrentQC 3, a button tagged "5" gets
     * unselect_left, one tagged "2" gets unselect_right, and "3" gets the selected look with blue
     * text.
     */
    private View.OnFocusChangeListener currQcMenuFocus = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundColor(getResources().getColor(R.color.blue));
                ((TextView) v).setTextColor(Color.WHITE);
            } else {
                // Integer.valueOf returns an Integer that is unboxed when compared with the int
                // mCurrentQC, so == compares values. A tag that is not a number throws
                // NumberFormatException.
                if (Integer.valueOf((String) v.getTag()) > mCurrentQC) {
                    v.setBackgroundResource(R.drawable.qc_menu_unselect_left);
                    ((TextView) v).setTextColor(Color.WHITE);
                } else if (Integer.valueOf((String) v.getTag()) < mCurrentQC) {
                    v.setBackgroundResource(R.drawable.qc_menu_unselect_right);
                    ((TextView) v).setTextColor(Color.WHITE);
                } else if (Integer.valueOf((String) v.getTag()) == mCurrentQC) {
                    v.setBackgroundResource(R.drawable.qc_menu_select);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.blue));
                }
            }
        }
    };

    /**
     * arg1 is the buffered percentage. While the video is not playing, the spinner and "N %" stay
     * up; once it plays, both are hidden.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
        if (!mVideoView.isPlaying()) {
            startLoadingAnm();
            openRate(arg1);
        } else {
            stopLoadingAnm();
            closeRate();
        }
        // Any buffering update counts as a connection, which stops showChangeInfoLayout from
        // showing its toast.
        mIsConnect = true;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.d(TAG, "onCompletion called");
        // The activity closes when playback reaches the end.
        finish();
    }

    @Override
    protected void onPause() {
        // mVideoView is null only when onCreate returned early after the Vitamio library check.
        if (mVideoView == null) {
            super.onPause();
            return;
        }
        // The last video and position are stored even before the video info has arrived.
        Util.setLastVideo(getApplicationContext(), mVid, mVideoView.getCurrentPosition());
        if (mVideoInfo != null) {
            Record bean = new Record();
            bean.setColumn_id(mVid);
            // Formatting and then parsing with a date-only pattern cuts currentTime down to the
            // start of its day in the default time zone before it is stored as the record time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            MyLog.log(TAG, "time long " + currentTime);
            MyLog.log(TAG, "time " + format.format(currentTime * 1000L));
            // parse declares a checked ParseException; it is handled here by printing the stack
            // trace.
            try {
                bean.setTime(format.parse(format.format(currentTime * 1000L)).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            bean.setLastPosition(mVideoView.getCurrentPosition());
            bean.setQc(mCurrentQC);
            bean.setMins(mVideoInfo.getV_time());
            bean.setTitle(mVideoInfo.getTitle());
            bean.setPic(mVideoInfo.getImg());
            bean.setAdd_time(mVideoInfo.getV_add_time());
            // A fresh DatabaseManager is opened and closed for each save.
            DatabaseManager dbm = new DatabaseManager(this);
            dbm.saveRecord(bean);
            dbm.close();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Interrupting makes TimeThread's sleep throw, which ends its loop; if the flag is set
        // while the thread is awake, the next sleep throws at once.
        if (mTimeThread != null) {
            mTimeThread.interrupt();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Drops every pending runnable and message, including the QR popup and prize steps, so
        // none of them touches views after destroy.
        handler.removeCallbacksAndMessages(null);
        // Dismisses the popup so its window is not left attached to a destroyed activity.
        closeActivityQrCode();
        super.onDestroy();
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        // BUFFERING_START pauses a playing video and blanks the rate text. BUFFERING_END hides the
        // loading overlays and resumes unless the user paused. RATE_CHANGED shows arg2 as KB/S in
        // two views.
        switch (arg1) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:

                Log.d(TAG, "MEDIA_INFO_BUFFERING_START =  ");
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    downloadRateView.setText("");
                    downloadRateView.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.d(TAG, "MEDIA_INFO_BUFFERING_END =  ");
                findViewById(R.id.video_info_layout).setVisibility(View.GONE);
                stopLoadingAnm();
                closeRate();
                mIsShowMenu = true;
                if (!mNeedPause) {
                    mVideoView.start();
                    findViewById(R.id.menu_layout).setVisibility(View.INVISIBLE);
                } else {
                    // Returns the same true as the normal path; it only skips the start and the
                    // menu hiding.
                    return true;
                }
                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                Log.d(TAG, "MEDIA_INFO_DOWNLOAD_RATE_CHANGED =  " + arg2);
                downloadRateView.setText(arg2 + "KB/S  ");
                mReteTextView.setText(arg2 + "KB/S  ");
                break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        MyLog.log(TAG, "onKeyDown = " + keyCode + " mMenuState " + mMenuState);
        // Left and right seek 5000 ms back or forward. When the controller is hidden, the info
        // layout is shown with it, and the hide timer is reset so repeated presses keep it up for
        // 5 seconds after the last one.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !mMenuState) {
            long currentPostion = mVideoView.getCurrentPosition();
            mVideoView.seekTo(currentPostion - (5 * 1000));
            if (!mMediaController.isShown()) {
                mVideoInfoLayout.setVisibility(View.VISIBLE);
                mMediaController.show(5 * 1000);
                handler.removeCallbacks(videoInfoLayoutGone);
                handler.postDelayed(videoInfoLayoutGone, 5 * 1000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && !mMenuState) {
            long currentPostion = mVideoView.getCurrentPosition();
            mVideoView.seekTo(currentPostion + (5 * 1000));
            if (!mMediaController.isShown()) {
                mVideoInfoLayout.setVisibility(View.VISIBLE);
                mMediaController.show(5 * 1000);
                handler.removeCallbacks(videoInfoLayoutGone);
                handler.postDelayed(videoInfoLayoutGone, 5 * 1000);
            }
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && !mMenuState) {
            // mIsPlayBegin is read under the same lock that onPrepared holds when it sets the
            // flag.
            synchronized (this) {
                MyLog.log(TAG, "mIsPlayBegin = " + mIsPlayBegin);
                if (mIsPlayBegin) {
                    mVideoView.seekTo(0);
                    return true;
                }
            }
            // Pausing shows the controller for 60 seconds and the pause icon, and resuming hides
            // both. This branch does not return, so the key also reaches super.onKeyDown.
            if (mVideoView.isPlaying()) {
                mNeedPause = true;
                mVideoView.pause();
                mVideoInfoLayout.setVisibility(View.VISIBLE);
                mMediaController.show(60000);
                mPalyerPauseImageView.setVisibility(View.VISIBLE);
            } else {
                mNeedPause = false;
                mVideoView.start();
                mMediaController.hide();
                mPalyerPauseImageView.setVisibility(View.GONE);
                mVideoInfoLayout.setVisibility(View.GONE);
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the menu open, back only closes the quality layout and is always consumed.
            if (mMenuState) {
                if (findViewById(R.id.quality_control_layout).isShown()) {
                    findViewById(R.id.quality_control_layout).setVisibility(View.GONE);
                    mMenuState = false;
                }
                return true;
            } else {
                // mExitTime starts at 0, so the first press always shows the toast; a second press
                // within 5000 ms of it finishes the activity.
                if (System.currentTimeMillis() - mExitTime > 5 * 1000) {
                    Toast.makeText(this, getString(R.string.again_back_video), Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mMenuState) {
            // the open menu handles up/down itself
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && mMenuState) {

        } else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Up and down reach this branch only when the menu is closed, because the two branches
            // above catch them while it is open. A second menu key press closes the menu.
            if (findViewById(R.id.quality_control_layout).isShown()) {
                closeMenu();
                return true;
            }
            // Before showing the menu, the margins and backgrounds are set for the current code,
            // and focus moves to that code's button so the focus listener starts from the selected
            // one.
            setVideoInfoLayout();
            setCurrenQCBackgroud();
            findViewById(R.id.quality_control_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.quality_control_layout).bringToFront();
            if (mCurrentQC == 3) {
                mCurrentQCSDFButton.requestFocus();
            } else if (mCurrentQC == 2) {
                mCurrentQCHQButton.requestFocus();
            } else if (mCurrentQC == 5) {
                mCurrentQCBLButton.requestFocus();
            }
            mMenuState = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeMenu() {
        findViewById(R.id.quality_control_layout).setVisibility(View.GONE);
        mMenuState = false;
    }

    private View.OnClickListener currentQCOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps the clicked button's id to its code: sdf is 3, hd is 2, bl is 5.
            int qc = 0;
            if (v.getId() == R.id.current_qc_sdf) {
                qc = 3;
            } else if (v.getId() == R.id.current_qc_hd) {
                qc = 2;
            } else if (v.getId() == R.id.current_qc_bl) {
                qc = 5;
            }
            mCurrentQC = qc;
            // Codes below 5 are saved as the default as they are; choosing 5 saves 3 instead.
            if (mCurrentQC < 5) {
                Util.setDefaultQC(getApplicationContext(), mCurrentQC);
            } else {
                Util.setDefaultQC(getApplicationContext(), 3);
            }
            // The current position is taken before switching, so onPrepared seeks back to it on
            // the new source.
            mCurrentPosition = mVideoView.getCurrentPosition();
            findViewById(R.id.quality_control_layout).setVisibility(View.GONE);
            mMenuState = false;
            String[] paths = getVideoList(qc);
            MyLog.log(TAG, "paths = " + paths.length);
            // One file plays as a single URI; several play as a segment list.
            if (paths.length == 1) {
                mPath = paths[0];
                setVideoUri();
            } else {
                mPaths = paths;
                setVideoUris();
            }
        }
    };

    /**
     * Applies the same left, right and selected rule as the focus listener, with buttons tagged 5,
     * 3 and 2. For code 3, bl (5 > 3) gets unselect_left, sdf is selected, and hd (2 < 3) gets
     * unselect_right.
     */
    private void setCurrenQCBackgroud() {
        MyLog.log(TAG, "setCurrenQCBackgroud mCurrentQC = " + mCurrentQC);
        if (mCurrentQC == 5) {
            mCurrentQCBLButton.setBackgroundResource(R.drawable.qc_menu_select);
            mCurrentQCSDFButton.setBackgroundResource(R.drawable.qc_menu_unselect_right);
            mCurrentQCHQButton.setBackgroundResource(R.drawable.qc_menu_unselect_right);
            mCurrentQCBLButton.setTextColor(getResources().getColor(R.color.blue));
            mCurrentQCSDFButton.setTextColor(Color.WHITE);
            mCurrentQCHQButton.setTextColor(Color.WHITE);
        } else if (mCurrentQC == 3) {
            mCurrentQCBLButton.setBackgroundResource(R.drawable.qc_menu_unselect_left);
            mCurrentQCSDFButton.setBackgroundResource(R.drawable.qc_menu_select);
            mCurrentQCHQButton.setBackgroundResource(R.drawable.qc_menu_unselect_right);
            mCurrentQCBLButton.setTextColor(Color.WHITE);
            mCurrentQCSDFButton.setTextColor(getResources().getColor(R.color.blue));
            mCurrentQCHQButton.setTextColor(Color.WHITE);
        } else if (mCurrentQC == 2) {
            mCurrentQCBLButton.setBackgroundResource(R.drawable.qc_menu_unselect_left);
            mCurrentQCSDFButton.setBackgroundResource(R.drawable.qc_menu_unselect_left);
            mCurrentQCHQButton.setBackgroundResource(R.drawable.qc_menu_select);

            mCurrentQCBLButton.setTextColor(Color.WHITE);
            mCurrentQCSDFButton.setTextColor(Color.WHITE);
            mCurrentQCHQButton.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Sends TIME_CHANGE once a second so the handler can update the clock on the UI thread, and
     * ends when interrupted.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = TIME_CHANGE;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }
            } while (true);
        }
    }

    /**
     * Returns the bytes sent by this app's uid since the previous call. The first call gives 0
     * because oldByte starts at 0; for example, old 10000 and new 14096 give 4096.
     */
    private void getConnectRate() {
        int uid = Util.getUid(getApplicationContext());
        newByte = TrafficStats.getUidTxBytes(uid);
        MyLog.log(TAG, "getConnectRate oldByte = " + oldByte + " newByte = " + newByte);
        if (oldByte == 0) {
            mConnectRate = 0;
        } else {
            mConnectRate = newByte - oldByte;
        }
        oldByte = newByte;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Resets playback speed to normal on every prepare.
        mp.setPlaybackSpeed(1.0f);
        // mCurrentPosition is not cleared after the seek, so each later prepare in this activity
        // seeks to it again, including the reopen in onRestart.
        if (mCurrentPosition != 0) {
            mp.seekTo(mCurrentPosition);
            synchronized (this) {
                showStartBeginningTotast();
                mIsPlayBegin = true;
                MyLog.log(TAG, "onPrepared mIsPlayBegin = true");
                // After 4000 ms the center key goes back to pausing instead of restarting from 0.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MyLog.log(TAG, "onPrepared mIsPlayBegin = false");
                        mIsPlayBegin = false;
                    }
                }, 4000);
            }
        }
    }

    /**
     * Returns the URLs, in order, of the first VideoFileInfo whose hd value parses to qc, or null
     * when none matches. For example, qc 2 with an entry "2" holding three files returns three
     * URLs.
     */
    private String[] getVideoList(int qc) {
        MyLog.log(TAG, "getVideoList qc " + qc);
        String[] paths = null;
        int len = mVideoInfo.getVideoFileInfos().size();
        for (int i = 0; i < len; i++) {
            VideoFileInfo vfi = mVideoInfo.getVideoFileInfos().get(i);
            MyLog.log(TAG, "vfi.getHd() = " + vfi.getHd());
            if (qc == Integer.valueOf(vfi.getHd())) {
                List<VideoFileInfoElement> vfieList = vfi.getFiles();
                int fileSize = vfieList.size();
                paths = new String[fileSize];
                for (int j = 0; j < fileSize; j++) {
                    paths[j] = vfieList.get(j).getFurl();
                    MyLog.log(TAG, "paths = " + paths[j]);
                }
                break;
            }
        }
        return paths;
    }

    /**
     * The handler is created with the activity on the main thread, so every case below runs on the
     * UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 4: {
                    // video info downloaded
                    BeanList bl = BeanList.getBeanList();
                    // The VideoInfo is read from the BeanList singleton that the download fills
                    // in.
                    mVideoInfo = bl.getVideoInfo(mVid);
                    if (mVideoInfo != null) {
                        // mPath starts as the first playurl and is replaced by the
                        // quality-specific path below.
                        mPath = mVideoInfo.getVideoFileInfos().get(0).getPlayurl();
                        if (mVideoInfo.getTitle() != null) {
                            mViewNameTextView.setText(mVideoInfo.getTitle());
                        }

                        int qc = Util.getDefaultQC(getApplicationContext());
                        String[] paths = getVideoList(qc);
                        // Steps the quality code down until a match is found. For example, a saved
                        // default of 3 with only "2" available fails at 3 and succeeds at 2.
                        while (paths == null) {
                            qc--;
                            paths = getVideoList(qc);
                        }
                        mCurrentQC = qc;
                        initQCLayout();
                        if (paths.length == 1) {
                            mPath = paths[0];
                            setVideoUri();
                        } else {
                            mPaths = paths;
                            setVideoUris();
                        }
                        mVideoNameTextView.setText(mVideoInfo.getTitle());
                        // The clock thread starts only once info has loaded; onDestroy interrupts
                        // it.
                        mTimeThread = new TimeThread();
                        mTimeThread.start();

                        setBLMenu(mDuration);
                    }
                    // Runs even when no VideoInfo was found, because the check depends only on the
                    // server time and the intent extras.
                    checkActivityInfo();
                    break;
                }
                // Does the same quality fallback as case 4 without the menu, title or clock setup.
                // getVideoList reads mVideoInfo, so it must already be set.
                case 10: {
                    MyLog.log(TAG, "DOWNLOAD_ERROR_VIDEO_INFO_OK");
                    int qc = Util.getDefaultQC(getApplicationContext());
                    String[] paths = getVideoList(qc);
                    while (paths == null) {
                        qc--;
                        paths = getVideoList(qc);
                    }
                    mCurrentQC = qc;
                    if (paths.length == 1) {
                        mPath = paths[0];
                        setVideoUri();
                    } else {
                        mPaths = paths;
                        setVideoUris();
                    }
                    checkActivityInfo();
                    break;
                }
				// Sent by MyCountDownTimer.onFinish to show the QR popup.
				case 555:
					MyLog.log(TAG, "SHOW_QRCODE");
					showActivityQrCode();
					break;
                case TIME_CHANGE:
                    // A new formatter is made each second, using the default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    String sysTimeStr = sdf.format(new Date());
                    mTimeTextView.setText(sysTimeStr);
                    break;
                case SHOW_CHANGE_INFO:
                    Toast.makeText(VideoPlayerActivity.this, getString(R.string.change_info), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void startLoadingAnm() {
        // The animation restarts only when the spinner is hidden or on the first call, so repeated
        // buffering updates do not restart it each time.
        if (!infoOperatingIV.isShown() || mIsFirstEnter) {
            mIsFirstEnter = false;
            infoOperatingIV.setVisibility(View.VISIBLE);
            infoOperatingIV.bringToFront();
            Animation operatingAnim = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.loading);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            if (operatingAnim != null) {
                infoOperatingIV.startAnimation(operatingAnim);
            }
        }
    }

    @Override
    protected void onStop() {
        MyLog.log(TAG, "onStop");
        // Saves the position and releases the player; onRestart opens the source again.
        if (mVideoView != null) {
            mCurrentPosition = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // the player was released in onStop: open the video again where it stopped
        if (mVideoInfo != null) {
            // mPath or mPaths still holds the last source chosen, and onPrepared then seeks to the
            // position saved in onStop.
            if (mPaths == null) {
                setVideoUri();
            } else {
                setVideoUris();
            }
        }
    }

    Runnable showChangeInfoLayout = new Runnable() {

        @Override
        public void run() {
            // The toast appears only for code 3 and only when no buffering update has come in
            // during the 30 seconds.
            if (!mIsConnect && mCurrentQC == 3) {
                handler.sendEmptyMessage(SHOW_CHANGE_INFO);
            }
        }
    };

    Runnable videoInfoLayoutGone = new Runnable() {

        @Override
        public void run() {
            // Hides the title overlay 5 seconds after a seek showed it.
            mVideoInfoLayout.setVisibility(View.GONE);
        }
    };

    private void stopLoadingAnm() {
        // The animation is cleared before the view is hidden so the spinner stops running.
        infoOperatingIV.clearAnimation();
        infoOperatingIV.setVisibility(View.GONE);
    }

    /**
     * Shows the buffering percentage; onBufferingUpdate calls this overload because it passes an
     * int.
     */
    private void openRate(int rate) {
        findViewById(R.id.rate).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.rate)).setText(rate + " %");
        findViewById(R.id.rate).bringToFront();
    }

    private void openRate(long rate) {
        MyLog.log(TAG, "openRate rate = " + rate);
        findViewById(R.id.rate).setVisibility(View.VISIBLE);
        // Integer division gives whole kilobytes: 2500 shows "2KB/S" and 800 shows "800B/S".
        if (rate >= 1024) {
            ((TextView) findViewById(R.id.rate)).setText(rate / 1024 + "KB/S");
        } else {
            ((TextView) findViewById(R.id.rate)).setText(rate + "B/S");
        }
        findViewById(R.id.rate).bringToFront();
    }

    private void closeRate() {
        findViewById(R.id.rate).setVisibility(View.GONE);
    }

    /**
     * Code 2 shows tip_about_720 and uses the px47 top margin; codes 3 and 5 hide it and use px90.
     * Any other code leaves the layout as it is.
     */
    private void setVideoInfoLayout() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.quality_control_menu)
                .getLayoutParams();
        if (mCurrentQC == 3 || mCurrentQC == 5) {
            findViewById(R.id.tip_about_720).setVisibility(View.GONE);
            lp.topMargin = (int) getResources().getDimension(R.dimen.px90);
        } else if (mCurrentQC == 2) {
            findViewById(R.id.tip_about_720).setVisibility(View.VISIBLE);
            lp.topMargin = (int) getResources().getDimension(R.dimen.px47);
        }
        findViewById(R.id.quality_control_menu).setLayoutParams(lp);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        MyLog.log(TAG, "onError");
        if (mVideoInfo != null) {
            String url = Util.getBase64Url(mVideoInfo.getUrl());
            MyLog.log(TAG, "url = " + url);
            VideoUrlDownload videoUrlDownload = new VideoUrlDownload(handler, mVid, url);
            videoUrlDownload.download();
        }

        UpdateVidDownload updateVidDownload = new UpdateVidDownload(handler, mVid);
        updateVidDownload.download();
        return true;
    }

    /**
     * Hides the bl button unless V_time has at most two fields, its first field is no greater than
     * duration, and V_hd contains "5". For example, "08:30" with duration 10 and V_hd "2,5" keeps
     * it, while "45:20" hides it.
     */
    private void setBLMenu(int duration) {
        Boolean ret = false;
        if (mVideoInfo != null) {
            String[] hmm = mVideoInfo.getV_time().split(":");
            if (hmm.length > 2) {
                ret = false;
            } else if (Integer.valueOf(hmm[0]) > duration) {
                ret = false;
            } else {
                ret = true;
            }
            if (!mVideoInfo.getV_hd().contains("5")) {
                ret = false;
            }
        }
        if (!ret) {
            mCurrentQCBLButton.setVisibility(View.GONE);
        } else {
            // When bl is visible, the sdf button's left margin is removed.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mCurrentQCSDFButton.getLayoutParams();
            lp.leftMargin = 0;
            mCurrentQCSDFButton.setLayoutParams(lp);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Speed is reset after each seek, like in onPrepared.
        mp.setPlaybackSpeed(1.0f);
    }

    private void showStartBeginningTotast() {
        Toast.makeText(this, getString(R.string.play_beginning), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        // Forces landscape before the activity resumes.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void checkActivityInfo() {
        MyLog.log(TAG, "checkActivityInfo");
        // The QR activity runs only for project 3.
        if (projectId != 3) {
            MyLog.log(TAG, "not dota");
            return;
        }
        mActivityCurrentTime = BeanList.getBeanList().getCurrent_time();
        if (mActivityCurrentTime == null || mActivityCurrentTime.equals("")) {
            MyLog.log(TAG, "get activity time error");
            return;
        }
        ActivityCheck.setActivityDateAndTime(startDate, endDate, startTime, endTime);
        String[] dateAndTime = mActivityCurrentTime.split(" ");
        MyLog.log(TAG, "mActivityCurrentTime " + mActivityCurrentTime);
        // The server time must split into exactly two parts, date and time.
        if (dateAndTime == null || dateAndTime.equals("") || dateAndTime.length != 2) {
            return;
        }
        if (!ActivityCheck.CheckDate(dateAndTime[0])) {
            MyLog.log(TAG, "dateAndTime " + dateAndTime);
            return;
        }

        // Seconds until the next activity slot; ERROR_TIME means there is none.
        int startTime = ActivityCheck.getNextActivitySeconds(dateAndTime[1]);
        MyLog.log(TAG, "startTime " + startTime);
        if (startTime == ActivityCheck.ERROR_TIME)
		return;
        setQrTimestamp(startTime);
        // When the slot is now, its seconds field shortens the following countdown. For example, a
        // time ending ":20" makes the next timer 3580 seconds.
        if (startTime == 0) {
            mNextShowPopTime = Integer.valueOf(dateAndTime[1].split(":")[2]);
        } else {
            mNextShowPopTime = 0;
        }
        // The interval equals the total, so the timer only counts down once; with 0 seconds,
        // CountDownTimer finishes at once and the popup appears straight away.
        mCountDownTimer = new MyCountDownTimer(startTime * 1000, startTime * 1000);
        mCountDownTimer.start();
    }

    /**
     * Counts down once and then starts the next cycle, so popups keep coming until onDestroy
     * cancels the timer.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            MyLog.log(TAG, "MyCountDownTimer onTick " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            MyLog.log(TAG, "MyCountDownTimer onFinish");
            // show the activity QR code
            handler.sendEmptyMessage(555);
            // Each finish schedules the next popup; the first reset may be shorter than 3600
            // seconds because of mNextShowPopTime.
            resetMyCountDownTimer();
        }
    }

    /**
     * Cancels any running timer and starts one for 3600 - mNextShowPopTime seconds, then clears
     * the offset so later cycles run a full 3600 seconds.
     */
    private void resetMyCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        MyLog.log(TAG, "resetMyCountDownTimer = " + (3600 - mNextShowPopTime));
        mCountDownTimer = new MyCountDownTimer((3600 - mNextShowPopTime) * 1000, (3600 - mNextShowPopTime) * 1000);
        mCountDownTimer.start();
        mNextShowPopTime = 0;
    }

    private void showActivityQrCode() {
		// The popup is built once and reused for later hours.
		if (mPopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			topWindow = mLayoutInflater.inflate(R.layout.activity_qrcode_layout, null);
			mPopupWindow = new PopupWindow(topWindow, (int) getResources().getDimension(R.dimen.px300),
					(int) getResources().getDimension(R.dimen.px400));
		}
		
		if (topWindow != null) {
			String[] dateAndTime = mActivityCurrentTime.split(" ");
			String date = dateAndTime[0];
			// Hour 14 gives "<date> 14:00:00"; the hour is not zero-padded, so 9 gives "9:00:00".
			// After this, mCurrentHour points to the next hour.
			String timeString = date + " " + mCurrentHour + ":00:00";
			String url = Util.getActivityQrCode(timeString);
			MyLog.log(TAG, "url = " + url + " mCurrentHour = " + mCurrentHour);
			mCurrentHour++;
			// The QR image is replaced only when a non-empty URL comes back; otherwise the
			// previous image stays.
			if (url != null && !url.equals("")) {
				Bitmap bitmap = Util.createQrCode(getApplicationContext(), url,
						(int) (getResources().getDimension(R.dimen.px300)));
				((ImageView) topWindow.findViewById(R.id.qrcode)).setImageBitmap(bitmap);
			}
			((TextView) topWindow.findViewById(R.id.qr_title)).setText(R.string.qc_title1);
		}

		try {
			if (mPopupWindow != null) {
				// The popup sits at the bottom right of the video, offset by the px25 dimension,
				// and switches to the prize image 30 seconds later.
				mPopupWindow.showAtLocation(mVideoView, Gravity.BOTTOM | Gravity.RIGHT,
						(int) getResources().getDimension(R.dimen.px25), -(int) getResources()
								.getDimension(R.dimen.px25));

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showPrizeImage();
					}
				}, 30 * 1000);
			}
			// Errors from showing the popup or setting up the GIF are only logged.
			mGifView = (GifView) topWindow.findViewById(R.id.gif);
			mGifView.setVisibility(View.VISIBLE);
			mGifView.setGifImage(R.drawable.gif);
			mGifView.setShowDimension((int) getResources().getDimension(R.dimen.px50), (int) getResources().getDimension(
					R.dimen.px50));
			mGifView.setGifImageType(GifView.GifImageType.COVER);
		} catch (Exception e) {
			MyLog.log(TAG, "showActivityQrCode e " + e.getMessage());
		}

	}

	/**
	 * Swaps the QR code for the prize image and picks a title. It compares the day-of-month of the
	 * current date with endDate, and mCurrentHour, already advanced by showActivityQrCode, with
	 * the hour of endTime. Not the last day: title3 at the end hour, otherwise title2. Last day:
	 * title4 at the end hour, otherwise title2.
	 */
	private void showPrizeImage() {
		mGifView.setVisibility(View.INVISIBLE);
		((ImageView) topWindow.findViewById(R.id.qrcode)).setImageResource(R.drawable.jiangpin);
		String[] dateAndTime = mActivityCurrentTime.split(" ");
		String date = dateAndTime[0];
		MyLog.log(TAG, "date = " + date + " time = " + mCurrentHour + " endDate = " + endDate + " endTime = "
				+ endTime);

		if (!date.split("-")[2].equals(endDate.split("-")[2])) {
			if (String.valueOf(mCurrentHour).equals(endTime.split(":")[0])) {
				((TextView) topWindow.findViewById(R.id.qr_title)).setText(R.string.qc_title3);
			} else {
				((TextView) topWindow.findViewById(R.id.qr_title)).setText(R.string.qc_title2);
			}
		} else {
			if (String.valueOf(mCurrentHour).equals(endTime.split(":")[0])) {
				((TextView) topWindow.findViewById(R.id.qr_title)).setText(R.string.qc_title4);
			} else {
				((TextView) topWindow.findViewById(R.id.qr_title)).setText(R.string.qc_title2);
			}
		}
		// The popup closes 8 seconds after the prize image appears.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				closeActivityQrCode();
			}
		}, 8 * 1000);
	}

	private void closeActivityQrCode() {
		// Any exception from dismiss is caught and ignored.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			try {
				mPopupWindow.dismiss();
			} catch (Exception e) {
			}
		}
	}

    @Override
    public void onShown() {

        MyLog.log(TAG, "onShown!!!!!!");
        // The key handlers make the info layout visible before showing the controller, so a
        // controller shown any other way, with the layout gone, is hidden at once.
        if (mVideoInfoLayout != null && mVideoInfoLayout.getVisibility() == View.GONE) {
            MyLog.log(TAG, "onShown1");
            mMediaController.hide();
        }

    }

    @Override
    public void onHidden() {
        // The title overlay hides together with the controller.
        if (mVideoInfoLayout != null && mVideoInfoLayout.getVisibility() != View.GONE) {
            mVideoInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets mCurrentHour to the current hour plus the whole hours in restTime, plus one when the
     * current minute is non-zero or the seconds are over 30. For example, at "13:20:05" with
     * restTime 2395, the hours part is 0 and the minute is 20, giving 14; at "13:00:10", the
     * result stays 13.
     */
    private void setQrTimestamp(int restTime) {
        String[] dateAndTime = mActivityCurrentTime.split(" ");
        String[] hms = dateAndTime[1].split(":");
        int curHour = Integer.valueOf(hms[0]);
        int curMinute = Integer.valueOf(hms[1]);
        int curSecond = Integer.valueOf(hms[2]);
        int hour = restTime / 3600;
        int minues = (restTime - hour * 60 * 60) / 60;
        int second = restTime - hour * 60 * 60 - minues * 60;
        mCurrentHour = curHour + hour;
        if (curMinute != 0) {
            mCurrentHour++;
        } else if (curSecond > 30) {
            mCurrentHour++;
        }
        MyLog.log(TAG, "setQrTimestamp mCurrentHour = " + mCurrentHour);
    }
}
