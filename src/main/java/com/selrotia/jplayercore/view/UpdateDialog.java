/*
 * Dialog offering an APK update, driven by messages from the shared UpdateApk downloader. The
 * constructor points that downloader's context and handler at this dialog, and onCreate builds the
 * views. The handler then moves the progress bar, switches to a retry state on errors, or on
 * completion closes and launches the installer. The update button's tag decides whether a click
 * installs or restarts the download.
 */
package com.selrotia.jplayercore.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.SettingActivity;
import com.selrotia.jplayercore.download.UpdateApk;

import java.io.File;

public class UpdateDialog extends Dialog implements View.OnClickListener{
	private UpdateApk mUpdateApk;
	private Context mContext;
	private ImageButton mUpdateBtn;
	private ImageButton mCanelBtn;
	private ProgressBar mDownloadbar;
	private TextView mProgressText;
	private ViewGroup mProgresslayout;
	private ViewGroup mButtonLayout;
	private TextView mDialogTitle;
	private TextView mDialogContent;
	private final String TAG = "UpdateDialogActivity";
	
	public UpdateDialog(Context context) {
		super(context, R.style.Dialog);
		mContext = context;
		// handler is an instance field initialiser, so it is already built when the constructor
		// body runs after super.
		mUpdateApk = UpdateApk.getUpdateApk(mContext,handler);
		mUpdateApk.setContext(context);
		mUpdateApk.setHandler(handler);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		initView();
	}
	private void initView() {
		mUpdateBtn = (ImageButton) findViewById(R.id.update_now);
		mCanelBtn = (ImageButton) findViewById(R.id.cancel);
		mUpdateBtn.setOnClickListener(this);
		mCanelBtn.setOnClickListener(this);
		mDownloadbar = (ProgressBar) findViewById(R.id.update_progress);
		mProgressText = (TextView) findViewById(R.id.progress_percent_tv);
		mDialogTitle = (TextView)findViewById(R.id.update_dialog_title);
		// Any other projectId keeps the title set in the layout.
		if(Util.projectId == 1){
			mDialogTitle.setText(mContext.getString(R.string.remind_new_version_app_lol));
		}else if(Util.projectId == 2){
			mDialogTitle.setText(mContext.getString(R.string.remind_new_version_app_dota2));
		}
		mDialogContent = (TextView)findViewById(R.id.update_dialog_content);
		mProgresslayout = (ViewGroup)findViewById(R.id.update_progress_layout);
		mButtonLayout = (ViewGroup)findViewById(R.id.update_btn_layout);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.update_now){
			// The tag, not the image, selects the action: update_now installs the file at the
			// update info's local path, while reload hides the buttons, shows progress and
			// restarts the download; a tag matching neither does nothing.
			if(mContext.getString(R.string.update_now).equals(v.getTag())){
				mButtonLayout.setVisibility(View.GONE);
				dismiss();
				installApk();
			}else if(mContext.getString(R.string.reload).equals(v.getTag())){
				mButtonLayout.setVisibility(View.GONE);
				mProgresslayout.setVisibility(View.VISIBLE);
				mUpdateApk.startApkDownload();
			}
		}else if(v.getId()==R.id.cancel){
			// A MainActivity host is resumed before closing; a SettingActivity host gets nothing
			// extra.
			if(mContext instanceof MainActivity){
				((MainActivity)mContext).Resume();
			}else if(mContext instanceof SettingActivity){
			
			}
			dismiss();
		}
		
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			// Completion installs straight away without waiting for a click.
			case 5:
				mDownloadbar.setProgress(100);
				mProgressText.setText("100");		
				dismiss();
				installApk();
				break;
			case 6:
				// arg1 carries the percentage; for example arg1 = 42 sets the bar to 42 and the
				// label to 42%.
				mDownloadbar.setProgress(msg.arg1);
				mProgressText.setText(msg.arg1 + "%");
				break;
			case 1:// 下载中断
			case 9:
				MyLog.log(TAG, "DOWNLOAD_APK_ERROR");
				// Retagging to reload makes the next click restart the download, and the progress
				// area is swapped back for the buttons.
				mUpdateBtn.setImageResource(R.drawable.download_again);
				mUpdateBtn.setTag(mContext.getString(R.string.reload));
				
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.downlaod_apk_error),
						1000).show();
				
				mDialogTitle.setText(mContext.getString(R.string.downloa_updated_apk_error));
				mDialogContent.setText(mContext.getString(R.string.reload_or_check_net));
				mButtonLayout.setVisibility(View.VISIBLE);
				mProgresslayout.setVisibility(View.GONE);
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the file with the package-archive MIME type so the system installer handles it; if
	 * starting it throws, for example because no activity handles the intent, a toast is shown
	 * instead.
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mUpdateApk.getUpdateApkInfo()
				.getLocal_path())), "application/vnd.android.package-archive");
		if (mContext != null) {
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.install_apk_error),
						1000).show();
			}
		}

	}
	@Override
	public void onBackPressed() {
		if(mContext instanceof MainActivity){
			((MainActivity)mContext).Resume();
		}else if(mContext instanceof SettingActivity){
		
		}
		
		dismiss();
	}
}
