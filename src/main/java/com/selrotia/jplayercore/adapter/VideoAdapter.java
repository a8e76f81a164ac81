/*
 * Supplies the cells of a video grid in which recommendation entries come first and video
 * summaries follow. Positions below the recommendation count map to mRecommends, and later
 * positions map to mVideoInfos after subtracting that count. Data arrives through
 * setVideoInfoList, which also builds the image options and arms mIsFlush so that the next
 * notifyDataSetChanged reaches the base adapter. getView reuses inflated cells through a Holder
 * tag and loads thumbnails asynchronously with Universal Image Loader. Its listener gives the
 * cell's text block a background once a thumbnail has loaded.
 */
package com.selrotia.jplayercore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Recommend;
import com.selrotia.jplayercore.bean.VideoSummary;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class VideoAdapter extends BaseAdapter{
	private final String TAG = "VideoAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<VideoSummary> mVideoInfos;
	private List<Recommend> mRecommends;
	private DisplayImageOptions options;
	/**
	 * Set by setVideoInfoList and cleared by notifyDataSetChanged, so a refresh is forwarded only
	 * after new lists have been supplied.
	 */
	private boolean mIsFlush;
	private ApkUtil apkUtil;
	private SimpleDateFormat format;
	/**
	 * Count of recommendation entries at the head of the grid; a position at or above it indexes
	 * mVideoInfos after subtracting it.
	 */
	private int mRecommedSize = 0;
	public VideoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		apkUtil = new ApkUtil(mContext);
		// Passed to ApkUtil.compareToToday to interpret each video's added-time string.
		format = new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	public int getCount() {
		// Returns 0 while no video list is set, even when recommendations exist; otherwise the
		// sizes add, e.g. 3 recommends plus 20 videos give 23 cells.
		if (mVideoInfos == null) {
			return 0;
		} else if(mRecommends == null){
			return mVideoInfos.size();
		} else {
			return mVideoInfos.size() + mRecommends.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Example with 3 recommends: position 2 returns mRecommends.get(2), and position 5 returns
		// mVideoInfos.get(2).
		if (position < mRecommedSize) {
			return mRecommends.get(position);
		}
		return mVideoInfos.get(position - mRecommedSize);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		boolean isRecommend = false;
		// The offset is refreshed from the current list so that the position arithmetic below
		// matches mRecommends in this call.
		if (mRecommends != null) {
			mRecommedSize = mRecommends.size();
			if (position < mRecommends.size()) {
				isRecommend = true;
			}
		}
		// A recycled cell may last have shown the other kind of item, so each branch below resets
		// every visibility it depends on.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_video_gridview, null);
			holder = new Holder();
			holder.image = (ImageView)convertView.findViewById(R.id.video_icon);
			holder.name = (TextView)convertView.findViewById(R.id.video_name);
			holder.recommendName = (TextView)convertView.findViewById(R.id.recommend_name);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.HD = (ImageView)convertView.findViewById(R.id.hd);
			holder.add_time = (TextView)convertView.findViewById(R.id.add_time);
			holder.key_word = (TextView)convertView.findViewById(R.id.key_word);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String image_url;
		if(!isRecommend){
			// getHDImage returns a drawable id or -1; on -1 the background is cleared so a reused
			// cell does not keep an earlier badge.
			int hd = getHDImage(mVideoInfos.get(position - mRecommedSize).getV_hd(), 
					mVideoInfos.get(position - mRecommedSize).getV_time());
			if (hd != -1) {
				holder.HD.setBackgroundResource(hd);
			} else {
				holder.HD.setBackgroundDrawable(null);
			}
			String name = mVideoInfos.get(position - mRecommedSize).getTitle();
			holder.name.setText(name);
			holder.time.setText(mVideoInfos.get(position - mRecommedSize).getV_time());
			String tempTime = mVideoInfos.get(position - mRecommedSize).getV_add_time();
			holder.add_time.setText(apkUtil.compareToToday(tempTime, format));
			String keyWord = mVideoInfos.get(position - mRecommedSize).getV_keyword();
			// A null or empty keyword hides the label rather than showing an empty tag.
			if (keyWord != null && !"".equals(keyWord)) {
				holder.key_word.setText(keyWord);
				holder.key_word.setVisibility(View.VISIBLE);
			} else {
				holder.key_word.setVisibility(View.GONE);
			}
			image_url = mVideoInfos.get(position - mRecommedSize).getImg();
			// Restores the views that a recommendation cell hides.
			holder.HD.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.recommendName.setVisibility(View.GONE);
			
			// text_layout is not held in Holder, so it is looked up on each call.
			convertView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
		} else {
			image_url = mRecommends.get(position).getImg();
			String name = mRecommends.get(position).getTitle();
			holder.recommendName.setText(name);
			holder.recommendName.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);
			holder.HD.setVisibility(View.GONE);
			holder.key_word.setVisibility(View.GONE);
			
			// A recommendation cell shows only the image and recommendName, and the text_layout
			// block is hidden.
			convertView.findViewById(R.id.text_layout).setVisibility(View.GONE);
		}
		// A null or empty URL shows the default drawable directly without starting a load.
		if (image_url != null && !"".equals(image_url)) {
			ImageLoader.getInstance().displayImage(image_url, holder.image, options,
	    			new TextBackgroundListener(convertView.findViewById(R.id.text_layout)));
		} else {
			holder.image.setImageDrawable(null);
			holder.image.setBackgroundResource(R.drawable.default_image);
		}
		return convertView;
	}
	
	/**
	 * Checks hdStr for digit characters, highest first. If it contains 5 or 6 and time has the
	 * form "mm:ss", the minutes are rounded up and compared with the BeanList duration. Example:
	 * hdStr "6" and time "45:10" give 46; with duration "60" this returns _1080p. With duration
	 * "40" it falls through, and since "6" contains neither 4, 3 nor 2 it returns -1.
	 */
	private int getHDImage(String hdStr, String time) {
		if (hdStr.contains("6") || hdStr.contains("5")) {
			String [] data = time.split(":");
			if (data.length == 2) {
				// Any nonzero seconds add a minute: "45:00" gives 45, and "45:01" gives 46.
				int minute = Integer.valueOf(data[0]) + (Integer.valueOf(data[1]) > 0 ? 1 : 0);
				if (minute <= Integer.valueOf(BeanList.getBeanList().getDuration())) {
					return R.drawable._1080p;
				}
			}
		}
		if (hdStr.contains("4") || hdStr.contains("3")) {
			return R.drawable.fhd;
		} else if (hdStr.contains("2")) {
			return R.drawable.hd;
		} else {
			return -1;
		}
	}
	
	/**
	 * Keeps references to both lists and rebuilds the image options; a null recommends list sets
	 * the offset to 0.
	 */
	public void setVideoInfoList(List<VideoSummary> videoInfos, List<Recommend> recommends){
		this.mVideoInfos = videoInfos;
		mRecommends = recommends;
		mIsFlush = true;
		setImageOption();
		if (recommends != null) {
			mRecommedSize = recommends.size();
		} else {
			mRecommedSize = 0;
		}
	}
	
	/**
	 * Shows default_image while loading and on failure, caches in memory and on disc, and decodes
	 * to RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
	 * resetViewBeforeLoading clears a reused cell's image before a new load starts.
	 */
	private void setImageOption(){
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.default_image)
		.showImageOnLoading(R.drawable.default_image)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(2))
		.displayer(new FadeInBitmapDisplayer(500)).build();
	}
	
	/**
	 * Bound to one cell's text_layout; of its callbacks, only load completion acts.
	 */
	class TextBackgroundListener implements ImageLoadingListener{
		
		private View view;
		
		public TextBackgroundListener(View view) {
			super();
			this.view = view;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// this.view is the captured text_layout, not the image view passed in under the same
			// name.
			this.view.setBackgroundResource(R.drawable.text_bg);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// A call without a preceding setVideoInfoList is ignored, so the grid redraws at most once
		// per supplied data set.
		if(mIsFlush){
			mIsFlush = false;
			super.notifyDataSetChanged();
		}
	}
	
	private static class Holder{
		ImageView image;
		TextView name;
		TextView recommendName;
		TextView time;
		ImageView HD;
		TextView add_time;
		TextView key_word;
	}
}
