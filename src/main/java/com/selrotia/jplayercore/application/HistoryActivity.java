/*
 * Full-screen landscape screen that lists watch-history records from DatabaseManager through
 * HistoryAdapter, which fills the timeline layout. Records are reloaded on every onResume. The
 * menu key opens a clear-history panel, remembers the adapter's current view and moves focus to
 * the clear button. The clear button deletes all records and redraws the empty timeline. While the
 * panel is open, back closes it and restores focus instead of leaving the screen.
 */
package com.selrotia.jplayercore.application;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.adapter.HistoryAdapter;
import com.selrotia.jplayercore.bean.Record;
import com.selrotia.jplayercore.db.DatabaseManager;

import java.util.List;

public class HistoryActivity extends Activity implements View.OnClickListener{
	private String TAG = "HistoryActivity";
	private List<Record> mRecords;
	private boolean mIsClearLayoutShow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; Android throws if content has
		// already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_history);
		initView();
	}
	
	private Button mClearBtn;
	private LinearLayout mClearlayout;
	private View mLastFocusView;
	private LinearLayout mTimeLineLayout;
	private HistoryAdapter mAdapter;
	/**
	 * The adapter is created without data; records are first supplied in onResume, which follows
	 * onCreate.
	 */
	private void initView(){
		mTimeLineLayout = (LinearLayout) this.findViewById(R.id.history_timeline_layout);
		mClearBtn = (Button) this.findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(this);
		mClearlayout = (LinearLayout) this.findViewById(R.id.clear_history_layout);
		mAdapter = new HistoryAdapter(this);
	}
	
	@Override
	protected void onResume() {
		// Reading here rather than in onCreate means records written while this screen was hidden
		// appear when it returns.
		DatabaseManager dbm = new DatabaseManager(this);
		mRecords = dbm.getAllRecords();
		for(int i = 0; i < mRecords.size(); i++){
			MyLog.log(TAG, "Column_id  : " + mRecords.get(i).getColumn_id() + "  Time : " + mRecords.get(i).getTime()
					+ "  title : " + mRecords.get(i).getTitle() +"  mins : "+ mRecords.get(i).getMins() +
					"  pic : " + mRecords.get(i).getPic() + "  QC : " + mRecords.get(i).getQc() 
					+ "  Duration : " + mRecords.get(i).getLastPosition());
		}
		// The database is closed once the records are read; the list itself stays in memory for
		// the menu and clear handlers.
		dbm.close();
		mAdapter.setRecordList(mRecords);
		mAdapter.setView(mTimeLineLayout);
		// Initial focus goes to the first child of the adapter's first view, and only when there
		// is at least one record.
		if (mRecords.size() > 0) {
			mAdapter.getFirstView().getChildAt(0).requestFocus();
		}
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.log(TAG, "onKeyDown");
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// With records, the flag tells onBackPressed to close the panel, and the saved view is
			// where focus returns; with none, a toast is shown.
			if (mRecords.size() > 0) {
				mIsClearLayoutShow = true;
				mClearlayout.setVisibility(View.VISIBLE);
				mLastFocusView = mAdapter.getCurrentView();
				mClearBtn.requestFocus();
			} else {
				Toast.makeText(this, getString(R.string.no_history_records), 500).show();
			}
		}
		// The key is still passed to the base class, so default handling continues after the panel
		// logic.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_btn) {
			mIsClearLayoutShow = false;
			DatabaseManager dbm = new DatabaseManager(this);
			dbm.clearRecords();
			dbm.close();
			// The in-memory list is emptied and passed back to the adapter, so the timeline
			// empties without a second query.
			mRecords.clear();
			mAdapter.setRecordList(mRecords);
			mAdapter.setView(mTimeLineLayout);
			mClearlayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		MyLog.log(TAG, "onBackPressed");
		// While the panel is open, the first back press only hides it and refocuses
		// mLastFocusView; a later press finishes normally.
		if (mIsClearLayoutShow) {
			mIsClearLayoutShow = false;
			mLastFocusView.requestFocus();
			mClearlayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}
}
