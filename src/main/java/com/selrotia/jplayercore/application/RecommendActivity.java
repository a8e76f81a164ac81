/*
 * Shows a screen of video columns: a generated side menu of column buttons on the left and a
 * four-wide grid of the selected column's videos. onCreate reads the launching intent, then either
 * requests one column directly (type 3) or requests a column list that the handler turns into menu
 * buttons. Every column request reports back to the handler, which reads the column from the
 * BeanList singleton into the adapter. Focus moves between the menu and the grid through focus
 * listeners and onKeyDown, which share the two focus flags, the current menu button and mLastView.
 */
package com.selrotia.jplayercore.application;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.adapter.VideoAdapter;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Column;
import com.selrotia.jplayercore.bean.MultiColumn;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.selrotia.jplayercore.download.ColumnDownload;
import com.selrotia.jplayercore.download.DownloadMultiColumn;
import com.selrotia.jplayercore.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout ids, drawables, colours and dimensions used below all come from recommend_layout and
 * the app resources.
 */
public class RecommendActivity extends Activity {
	private static final String TAG = "RecommendActivity";
	private LinearLayout mSecondMenuLayout;
	private MyGridView mVideoGridView;
	private VideoAdapter mAdapter;
    private Button mCurSMenuBtn;
    private Resources  mResources;
    private ScrollView mSecondMenuSv; 
    private TextView mTitleTextView;
    private ImageView mLoadingImage;
    private TextView mLoadingNextPage;
    
    /**
     * Column ids in button order; a menu button's tag is its index in this list.
     */
    private List<Integer> mMultiColumnsId;
    /**
     * Id of the column whose videos the grid shows, used to look the column up in BeanList.
     */
    private int mCurSMenuColums;
    private int mCurSMenuPosition;
    
    private List<MultiColumn> multiColumns;
    /**
     * Refreshed before every column request and passed along with it.
     */
    private String timestamp;

    private String column_id = "";
    /**
     * 3 means a single column with no side menu; any other value, including the default -1, means
     * a column list with a menu.
     */
    private int type = -1;	
    private String mTitle;
    /**
     * The grid cell currently scaled up and highlighted, so the next selection can undo its look.
     */
    private View mLastView;
    
    private boolean mIsGridViewFocus = false;
    private boolean mIsSecondMenuFocus = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		
		// getData starts a request before initView has created the views and mMultiColumnsId that
		// the handler uses.
		getData();
		initView();
		initGirdView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

    private Handler handler = new Handler() {

		@Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			// The column list has arrived. initSmenu focuses the first button, whose focus
			// listener sets mCurSMenuPosition to 0, and download() then recomputes mCurSMenuColums
			// from that position, so the value set here is replaced.
			case 17:
				multiColumns = (List<MultiColumn>) msg.obj;

				if (multiColumns != null && !multiColumns.isEmpty()) {
					initSmenu();
					mCurSMenuColums = multiColumns.get(0).getColumn_id();
					download();
				}
				break;
			// A column page has arrived: hide both loading indicators, then show whatever BeanList
			// now holds for the current column and move focus to its first cell.
			case 3:
				MyLog.log(TAG,"DOWNLOAD_VIDEO_LIST_OK mCurSMenuColums = "+mCurSMenuColums);
				mLoadingNextPage.setVisibility(View.GONE);
				mLoadingImage.clearAnimation();
				mLoadingImage.setVisibility(View.GONE);
				BeanList beanList = BeanList.getBeanList();
				Column column = beanList.getColumn(mCurSMenuColums);							
				if(column != null){
					mAdapter.setVideoInfoList(column.getVideoSummaries(),null);
					mAdapter.notifyDataSetChanged();
					mVideoGridView.requestFocus();
					mVideoGridView.setSelection(0);
				}
				break;
			default:
				break;
			}
		}
    };
    
    @Override
    public void onBackPressed() {
    	// Back from the grid returns focus to the selected menu button; back from anywhere else
    	// closes the screen.
    	if(mIsGridViewFocus && mCurSMenuBtn != null){
    		mCurSMenuBtn.requestFocus();		
    	} else {
    		RecommendActivity.this.finish();
		}
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The grid is unfocusable outside type 3, so pressing right on a menu button unlocks it
    	// here, but only once the loading image is gone, meaning no column download is running.
    	if(mIsSecondMenuFocus && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mCurSMenuBtn != null){
    		if(mLoadingImage.getVisibility() == View.GONE){
    			mCurSMenuBtn.setNextFocusRightId(mVideoGridView.getId());
        		mVideoGridView.setFocusable(true);
    		}
    	}    	
    	return super.onKeyDown(keyCode, event);
    };
    
    private void initView() {
    	mSecondMenuLayout = (LinearLayout)findViewById(R.id.vidio_second_menu);
    	mLoadingNextPage = (TextView)findViewById(R.id.load_nextpage_tv);
    	mSecondMenuSv = (ScrollView)findViewById(R.id.second_menu_sv);
    	mLoadingImage = (ImageView)findViewById(R.id.loading_image);
    	mTitleTextView = (TextView)findViewById(R.id.recommend_title);
    	
    	mAdapter = new VideoAdapter(getApplicationContext());
    	mVideoGridView = (MyGridView) findViewById(R.id.videos_gv);
    	mVideoGridView.setSelection(0);
    	mVideoGridView.setSmoothScrollbarEnabled(true);
    	mVideoGridView.setAdapter(mAdapter);
    	mVideoGridView.setOnFocusChangeListener(mGridViewFocus);
    	mVideoGridView.setOnItemSelectedListener(ItemSelectedListener);
    	mVideoGridView.setOnItemClickListener(ItemClickListener);
    	mResources = getResources();
    	mMultiColumnsId = new ArrayList<Integer>();
    	if(mTitle != null)
    		mTitleTextView.setText(mTitle);
    }


    /**
     * Sets the grid's row flags, loads the next page and moves the highlight whenever the selected
     * cell changes.
     */
    private AdapterView.OnItemSelectedListener ItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			MyLog.log(TAG,"onItemSelected position : " + position);
			// Only reacts while the grid has focus, so selection changes made by the handler while
			// the menu is focused are ignored.
			if(view != null && mIsGridViewFocus){
				BeanList beanList = BeanList.getBeanList();
				Column column = beanList.getColumn(mCurSMenuColums);
				if(column != null){
					int count = column.getVideoSummaries().size();
					// Row count for a four-wide grid, rounded up. With 10 videos: page = 2 + 1 =
					// 3, all = 2, so cells 1 to 8 are in full rows above the last.
					int page = count/4 + ((count%4 == 0) ? 0 : 1);
					
					int all = page - 1;
					// With 10 videos, positions 3 and 7 (right column) and 8 and 9 (last row) set
					// isBottom true; every other position sets it false.
					if((position+1) <= all*4 && (position+1)%4!= 0){
						mVideoGridView.isBottom = false;
					} else {
						mVideoGridView.isBottom = true;
					}
					
					// Positions 0 to 3 form the first row.
					if(position < 4){
						mVideoGridView.isTop = true;
					} else {
						mVideoGridView.isTop = false;
					}
					
					// 选中最后一行且还有未加载的视频时加载下一页
					if(column.getTotal() > count && (position+1) > all*4 ){
							// With total 30 and 10 loaded, selecting position 8 or 9 gives 9 or 10
							// > 8, so a next page is requested. The true flag marks it as a next
							// page, and the handler shows the column again when it arrives.
							timestamp = String.valueOf(System.currentTimeMillis());
							ColumnDownload data = new ColumnDownload(handler,mCurSMenuColums);
							data.download(true, timestamp);
							mLoadingNextPage.setVisibility(View.VISIBLE);
							mLoadingNextPage.setText(getString(R.string.loading));
					}
					// The previous cell shrinks back in 15 ms and drops to two title lines; the
					// new one grows over 150 ms and shows three lines.
					if(mLastView != null){
						mLastView.findViewById(R.id.image_layout).setBackgroundDrawable(null);
						startScaleAnim(mLastView.findViewById(R.id.image_layout), 1.05f, 1.00f, 15);
						((TextView)mLastView.findViewById(R.id.video_name)).setMaxLines(2);
					}
					((TextView)view.findViewById(R.id.video_name)).setMaxLines(3);
					startScaleAnim(view.findViewById(R.id.image_layout), 1.00f, 1.05f, 150);
					view.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.video_bg_selected);
					mLastView = view;
					mVideoGridView.setLastView(mLastView);
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	/**
	 * Tracks grid focus, keeps the current menu button coloured as selected while the grid is
	 * focused, and re-applies or removes the highlight on the selected cell.
	 */
	View.OnFocusChangeListener mGridViewFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			MyLog.log(TAG,"onFocusChange hasFocus " + hasFocus);
			if(hasFocus){
				mIsGridViewFocus = true;
				
				if(mCurSMenuBtn != null)
				mCurSMenuBtn.setTextColor(getResources().getColor(R.color.menu_text_selected));
				// Pointing next-focus-up at the grid itself stops the up key from leaving the
				// grid.
				mVideoGridView.setNextFocusUpId(mVideoGridView.getId());
				
				mLastView = mVideoGridView.getSelectedView();
				if(mLastView != null){
					int position = mVideoGridView.getSelectedItemPosition();
					MyLog.log(TAG,"position : " + position);
					mVideoGridView.setSelection(position);
					if(position != 0){
						mVideoGridView.setSelectable(false);
					}
					startScaleAnim(mLastView.findViewById(R.id.image_layout), 1.0f, 1.05f, 50);
					mLastView.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.video_bg_selected);
				}
			} else {
				mIsGridViewFocus = false;
				
				if(mLastView != null){
					startScaleAnim(mLastView.findViewById(R.id.image_layout), 1.05f, 1.0f, 50);
					mLastView.findViewById(R.id.image_layout).setBackgroundDrawable(null);
				}
				// Outside type 3 the grid forgets its highlighted cell and becomes unfocusable
				// again, so the next entry has to come through the right key in onKeyDown.
				if(type != 3 ){
					mLastView=null;
					mVideoGridView.setFocusable(false);
				}
			}
		}
	};
	
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {  
    	  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,  
            	long id) {  
        	// A missing column, an out-of-range position or any other failure while building the
        	// intent is logged, and the click does nothing.
        	try{
            BeanList beanList = BeanList.getBeanList();
            Column column = beanList.getColumn(mCurSMenuColums);
            List<VideoSummary> videoSummaries = column.getVideoSummaries();
            VideoSummary videoSummary = videoSummaries.get(position);
            int vid = videoSummary.getV_id();
            Intent intent = new Intent(RecommendActivity.this, VideoPlayerActivity.class);
			intent.putExtra("project_id", Util.projectId);
		    intent.setAction(Intent.ACTION_VIEW);
	        intent.putExtra("VID", vid);
	        // Activity dates, times and duration come from the BeanList singleton, and
	        // ActivityCheck decides the isActivity flag.
	        intent.putExtra("Duration",Integer.valueOf(beanList.getDuration()));
	        intent.putExtra("startDate",BeanList.getBeanList().getActivity_start_date());
			intent.putExtra("endDate",BeanList.getBeanList().getActivity_end_date());
			intent.putExtra("startTime",BeanList.getBeanList().getActivity_start_time());
			intent.putExtra("endTime",BeanList.getBeanList().getActivity_end_time());
			
			intent.putExtra("isActivity",ActivityCheck.checIsActivity());

			startActivity(intent);
        	} catch  (Exception e){
        		MyLog.log(TAG, "onItemClick e = " + e);
        	}
        }  
    };
    
    private void initGirdView(){
    	// In type 3 there is no menu, so the grid is focusable from the start and the left key
    	// keeps focus on it.
    	if(type == 3){
    		mVideoGridView.mAllFouse = true;
    		mVideoGridView.setNextFocusLeftId(mVideoGridView.getId());
    	}else{
    		mVideoGridView.setFocusable(false);
    	}
    	    	
    }
    
    /**
     * Requires type 3 intents to carry a numeric column_id, because Integer.valueOf throws on
     * anything else.
     */
    private void getData(){
    	if(getIntent()!=null){
    		column_id = getIntent().getStringExtra("column_id");
			type = getIntent().getIntExtra("type",-1);
			mTitle = getIntent().getStringExtra("title");		
			MyLog.log(TAG,"column_id " + column_id +" type "+ type);
			
			timestamp = String.valueOf(System.currentTimeMillis());
			if(type == 3){
				ColumnDownload data = new ColumnDownload(handler,Integer.valueOf(column_id));
				data.download(false, timestamp);
				// Type 3 never calls download(), so the column id is set here directly for the
				// handler to use.
				mCurSMenuColums = Integer.valueOf(column_id);
			}else{
				DownloadMultiColumn data = new DownloadMultiColumn(handler,column_id);
				data.download();
			}
    	}    	    	
    }
    
	/**
	 * Flattens the column list into buttons. A column with children gets one button per child and
	 * one without gets a button of its own. For A(a1, a2), B the buttons are a1, a2, B, with tags
	 * 0, 1, 2, ids 1, 2, 3 and mMultiColumnsId = [a1, a2, B].
	 */
	private void initSmenu (){
		MyLog.log(TAG,"initSmenu");
		int j = 0;
		int SMenusize = multiColumns.size();
		MyLog.log(TAG,"initSmenu SMenusize = "+SMenusize);
		// 按钮的tag即其栏目id在mMultiColumnsId中的下标
		int childnumber = 0;
		for(int i = 0;i < SMenusize;i++){
			List<MultiColumn> childColumns = multiColumns.get(i).getChild_column();
			if(childColumns != null){
				for(j=0;j<childColumns.size();j++){
					Button sbutton = setSbutton(childColumns.get(j).getColumn_name());
					sbutton.setTag(childnumber);
					sbutton.setId(childnumber + 1);
					// Only the very last button points down at itself, so the down key stops
					// there.
					if(j == childColumns.size()-1 && i == SMenusize-1){
						sbutton.setNextFocusDownId(sbutton.getId());
					}
					mMultiColumnsId.add(childColumns.get(j).getColumn_id());
					mSecondMenuLayout.addView(sbutton);
					childnumber++;
				}
			}else{
				Button sbutton = setSbutton(multiColumns.get(i).getColumn_name());
				sbutton.setTag(childnumber);
				sbutton.setId(childnumber + 1);
				if(i == SMenusize-1){
					sbutton.setNextFocusDownId(sbutton.getId());
				}
				mMultiColumnsId.add(multiColumns.get(i).getColumn_id());
				mSecondMenuLayout.addView(sbutton);
				childnumber++;
			}
		}
		// Focusing the first button runs mSecondMenuFocus, which records it as the current button
		// before the handler calls download().
		mSecondMenuLayout.getChildAt(0).requestFocus();
		mSecondMenuSv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a full-width menu button 90 dp-resource pixels tall, with right focus going to the
	 * grid and the menu focus listener attached.
	 */
	private Button setSbutton(String name){
		
		Button btn= new Button(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				mResources.getDimensionPixelSize(R.dimen.px90));
		btn.setLayoutParams(lp);
		btn.setGravity(Gravity.CENTER);
		btn.setText(name);
		// The dimension is already in pixels, so the size is set in pixel units to avoid scaling
		// it twice.
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimension(R.dimen.px32));
		btn.setNextFocusRightId(R.id.videos_gv);
		btn.setTextColor(mResources.getColor(R.color.menu_text_unselected));
		btn.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.second_menu_bg));
		btn.setOnFocusChangeListener(mSecondMenuFocus);

		return btn;
	}
	
	View.OnFocusChangeListener mSecondMenuFocus = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			MyLog.log(TAG,"mSecondMenuFocus hasFocus " + hasFocus);
			if (hasFocus) {
				mIsSecondMenuFocus = true;
				// The first focus only records the button, since the handler starts the first
				// download itself. Later focus moves restore the old button's colour, scroll the
				// menu, and download again only if the tag differs.
				if (mCurSMenuBtn == null) {
					mCurSMenuBtn = (Button) v;
					mCurSMenuPosition = (Integer) v.getTag();
				} else {
					mCurSMenuBtn.setTextColor(mResources
							.getColor(R.color.menu_text_unselected));
					scrollToMiddleInVS(v, mCurSMenuBtn);
					if (v.getTag().equals(mCurSMenuBtn.getTag())) {
						mCurSMenuBtn = (Button) v;
						mCurSMenuPosition = (Integer) v.getTag();
					} else {
						mCurSMenuBtn = (Button) v;
						mCurSMenuPosition = (Integer) v.getTag();
						download();
					}
				}
				((Button) v).setTextColor(mResources
						.getColor(R.color.menu_text_selected));
				// Leaving the grid to the left lands on the selected menu button.
				mVideoGridView.setNextFocusLeftId(mCurSMenuBtn.getId());

			} else {
				mIsSecondMenuFocus = false;
			}
		}
	}; 
	
	/**
	 * Scales both axes together from start to end over the given milliseconds.
	 */
	private void startScaleAnim(View view, float start , float end, long duration){
				
		ObjectAnimator objectAnimatorX= ObjectAnimator.ofFloat(view, "scaleX", start, end);
		ObjectAnimator objectAnimatorY= ObjectAnimator.ofFloat(view, "scaleY", start, end);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(objectAnimatorX,objectAnimatorY);
		animSetXY.setDuration(duration);
		animSetXY.start();
		
	}
	
    /**
     * Moving down, it scrolls the menu down by one button height once the new button's Y in its
     * parent passes half the menu's height. Moving up, it scrolls up by one button height when the
     * button's on-screen Y is above that half.
     */
    private void scrollToMiddleInVS(View view , View curSMenuBtn){    	
    	if(curSMenuBtn != null){
    		int location[] = new int[2];

        	// 获得view在屏幕上的坐标
        	view.getLocationOnScreen(location);
        	
        	if(view.getY() > curSMenuBtn.getY()){
        		if(view.getY() > mSecondMenuSv.getHeight()/2){
        			mSecondMenuSv.smoothScrollBy(0, view.getHeight());
        		}       
        	}else{        		
        		if(location[1] < mSecondMenuSv.getHeight()/2){
            		mSecondMenuSv.smoothScrollBy(0,-view.getHeight());        		
            	}
        	}
    	}        	
    }
    
    private void startLoadingAnim(ImageView view){
    			
		view.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
		view.startAnimation(anim);

		// The linear interpolator is set after the first start, and the animation is started again
		// so it runs with it.
		LinearInterpolator lin = new LinearInterpolator();
		anim.setInterpolator(lin);
		if(anim != null){
		    view.startAnimation(anim);
		}
	}
	
	/**
	 * Empties the grid, shows the loading image (which onKeyDown checks), and requests the first
	 * page of the column at mCurSMenuPosition. mMultiColumnsId must already be filled by
	 * initSmenu.
	 */
	private void download(){
		
		if(mAdapter != null){
			mAdapter.setVideoInfoList(null,null);
			mAdapter.notifyDataSetChanged();
		}
		startLoadingAnim(mLoadingImage);
		
		timestamp = String.valueOf(System.currentTimeMillis());
		mCurSMenuColums = mMultiColumnsId.get(mCurSMenuPosition); 
		MyLog.log(TAG,"download mCurSMenuPosition "+mCurSMenuPosition+" mCurSMenuColums "+mCurSMenuColums);
		ColumnDownload data = new ColumnDownload(handler,mCurSMenuColums);
		data.download(false, timestamp);
	}
}
