/*
 * Builds a watch-history screen. setView labels each record with the result of
 * ApkUtil.compareToToday and puts the record's cell into a vertical group for that label, four
 * cells per row. It then sorts the groups newest first and adds a header and group pair for each
 * label to the container it is given. The groups live in mLayoutList, each tagged with the Record
 * that created it, and grouping, sorting and header text all read that tag. Cells open
 * VideoPlayerActivity when clicked and scale up when focused, and the last focused cell is kept
 * for callers. setRecordList must be called before setView, which reads the record list without a
 * null check.
 */
package com.selrotia.jplayercore.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.jplayercore.Util.ActivityCheck;
import com.selrotia.jplayercore.Util.ApkUtil;
import com.selrotia.jplayercore.Util.FormatUtil;
import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.Util.Util;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.application.VideoPlayerActivity;
import com.selrotia.jplayercore.bean.BeanList;
import com.selrotia.jplayercore.bean.Record;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HistoryAdapter 
{
	private final String TAG="HistoryAdapter";
	/**
	 * The yyyy-MM-dd pattern formats record times before they reach compareToToday, so all records
	 * from one calendar day pass it the same input string.
	 */
	private SimpleDateFormat format;
	private final int DAY = 24 * 60 * 60 * 1000;
	private final int YEAR = 365;
	/**
	 * Cells per horizontal row inside a date group; drawLayoutRow opens a new row once the last
	 * row holds this many.
	 */
	private final int COLUMN=4;
	private final int NOTEXIST=-111;//layoutList中不存在的tag指定值
	private ViewGroup mFirstView;
	private List<Record> mRecords;
	private ApkUtil apkUtil;
	private Context mContext;
	/**
	 * One vertical LinearLayout per distinct date label, tagged with the Record that first created
	 * it; setRecordList clears it and setView rebuilds it.
	 */
	private List<LinearLayout> mLayoutList;
	private LayoutInflater mInflater;
	private Resources mResources;
	/**
	 * Last cell that gained focus, written by focusChangeListener and setCurrentView.
	 */
	private View mCurrentView;//当前View
	private DisplayImageOptions options;
	private Date Today;
	private Calendar mCalendar;
	
	@SuppressLint("SimpleDateFormat")
	public HistoryAdapter(Context context)
	{
		mContext=context;
		apkUtil=new ApkUtil(mContext);
		format = new SimpleDateFormat("yyyy-MM-dd");
		setImageOption();
		mInflater=LayoutInflater.from(mContext);
		mResources=mContext.getResources();
		mLayoutList=new ArrayList<LinearLayout>();
		// Formatting the current time as a day string and parsing it back gives midnight of today,
		// with the time of day dropped.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(System.currentTimeMillis());
		try
		{
			Today = format.parse(time);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		mCalendar=Calendar.getInstance();
		mCalendar.setTime(Today);
		
	}
	
	/**
	 * Replaces the records and drops the old groups; views already in a container stay there until
	 * the next setView.
	 */
	public void setRecordList(List<Record> records)
	{
		mRecords=records;
		mLayoutList.clear();
	}
	
	
	/**
	 * Rebuilds the container from the current records; an empty list gets a single centered
	 * no-history message instead.
	 */
	public void setView(ViewGroup layout)
	{
		layout.removeAllViews();
		if(!mRecords.isEmpty())
		{
			boolean flag=false;
			// Walks from the end of the list, so the record at the last index is handled first and
			// opens the first group.
			for(int i=mRecords.size()-1;i>=0;i--)
			{
				Record record=mRecords.get(i);
		        String date=apkUtil.compareToToday(format.format(record.getTime()),format);
		        flag=false;
				// The label is stored on the record because getLayoutIndexByFlag matches groups by
				// comparing these stored labels.
				record.setDate(date);
				// Only the record at the last index gets flagLast, which stops right-key focus at
				// its cell.
				if(i==mRecords.size()-1)
				{
					flag=true;
					setLayoutTag(record, flag);
				}else{
					setLayoutTag(record, flag);
				}
			}
			// Groups were appended in processing order, so they are reordered before drawing.
			SortByDate();
		   drawLayout(layout);	
		}else{
			TextView text=new TextView(mContext);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)mResources.getDimension(R.dimen.px32));
			text.setText(mContext.getString(R.string.no_history_records));
			text.setTextColor(mResources.getColor(R.color.menu_text_selected));
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp.gravity=Gravity.CENTER;
			text.setLayoutParams(lp);
			layout.addView(text);
		}
	}
	
	/**按时间从新到旧排序*/
	private void SortByDate()
	{
		// Swaps slot i with any later group whose tag record is newer, so after each outer pass
		// slot i holds the newest remaining group; e.g. tag times 5, 9, 7 become 9, 5, 7 after the
		// first pass and 9, 7, 5 after the second. Order follows the record that opened each
		// group, not every record in it.
		for(int i=0;i<mLayoutList.size();i++)
		{
			for(int j=i;j<mLayoutList.size();j++)
			{
				if(((Record)mLayoutList.get(i).getTag()).getTime()<((Record)mLayoutList.get(j).getTag()).getTime())
				{
					LinearLayout temp=mLayoutList.get(i);
					mLayoutList.set(i, mLayoutList.get(j));
					mLayoutList.set(j, temp);
				}
			}
		}
	}
	

	/**
	 * 画出横向排布
	 */
	private void drawLayout(ViewGroup parent)
	{
		// Each group becomes a header view carrying its date label, followed by a wrapper holding
		// the group, so the parent alternates header, group.
		parent.removeAllViews();
		for(int i = 0 ; i < mLayoutList.size() ; i++)
		{
			try 
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin=(int) mResources.getDimension(R.dimen.px10);
				LinearLayout childLayout=(LinearLayout)mInflater.inflate(R.layout.item_history_layout_1, null);
				mLayoutList.get(i).setLayoutParams(lp);
				childLayout.addView(mLayoutList.get(i));
					
				View view=mInflater.inflate(R.layout.item_history_layout_0, null);
				parent.addView(view);
				TextView dateTv=(TextView) view.findViewById(R.id.date_tv);
					
				Record record=(Record) mLayoutList.get(i).getTag();
				MyLog.log(TAG, "time "+record.getTime());
					
				// The header text is computed the same way as the group key in setView, from the
				// tag record's time.
				String watchdate=apkUtil.compareToToday(format.format(record.getTime()), format);
				dateTv.setText(watchdate);
				parent.addView(childLayout);
					
				// After sorting, slot 0 holds the newest group, which getFirstView returns.
				if(i==0)
				{
					mFirstView=mLayoutList.get(0);
				}
			} catch (Exception e) {
				MyLog.log(TAG, "drawLayout e " + e);
			}
		 }
	}
	
	public ViewGroup getFirstView()
	{
		return mFirstView;
		
	}
	
	
	/**
	 * Puts a record's cell into the group for its date label, creating and appending a group
	 * tagged with this record when no group has that label yet.
	 */
	private void setLayoutTag(Record record,boolean flagLast)
	{
		int index=0;
		index=getLayoutIndexByFlag(record.getDate());//获得Layout排列的位置
		if(index==NOTEXIST)//如果不存在此相同时间的节点
		{
			LinearLayout childLayout=new LinearLayout(mContext);
			childLayout.setOrientation(LinearLayout.VERTICAL);
			childLayout.setTag(record);
			mLayoutList.add(childLayout);
			index=mLayoutList.size()-1;
		}
		View view =getView(record);
		if(flagLast)
		{
			// Pointing next-right focus at the cell's own id keeps focus from leaving this cell to
			// the right.
			view.setNextFocusRightId(view.getId());
		}
		drawLayoutRow(mLayoutList.get(index), view);		
	}
	
	/**
	 * 画出竖型排布 
	 */
	private void drawLayoutRow(LinearLayout layout,View view)
	{
		// Rows are added lazily: an empty group or a full last row gets a new row, which a plain
		// LinearLayout lays out horizontally, and the call repeats once to place the view there;
		// e.g. the fifth cell of a group finds four in row one, opens row two and lands in it.
		int childCount=layout.getChildCount();
		if(childCount==0)
		{
			LinearLayout childLayout=new LinearLayout(mContext);
			layout.addView(childLayout);
			drawLayoutRow(layout, view);
		}else{
			LinearLayout childlayout=(LinearLayout) layout.getChildAt(childCount-1);
			if(childlayout.getChildCount()==COLUMN)
			{
				LinearLayout childLayout=new LinearLayout(mContext);
				layout.addView(childLayout);
				drawLayoutRow(layout, view);
			}else
			{
				childlayout.addView(view);
			}
		} 
	}
	
	/**获得LayoutList中的标示位置，是否和传入的标示相同*/
	private int getLayoutIndexByFlag(String flag)
	{
		// Linear search over the groups' tag records by date label; returns NOTEXIST (-111) when
		// none matches, which cannot be a valid list index.
		int index=0;
		for(index=0;index<mLayoutList.size();index++)
		{
			Record record=(Record) mLayoutList.get(index).getTag();
			if(flag.equals(record.getDate()))
			{
				return index;
			}
		}
		index=NOTEXIST;//此处表示在mLayoutList中并无相同时间的Layout
		return index;
		
	}
	
	/**
	 * Inflates one cell and tags it with its record for the click handler. It fills in the title
	 * passed through FormatUtil.ToDBC, the duration text and a relative label for add_time, then
	 * starts an asynchronous image load.
	 */
	public View getView(Record record)
	{
			View view=mInflater.inflate(R.layout.item_video_gridview, null);
			view.setClickable(true);
			view.setFocusable(true);
			view.setOnFocusChangeListener(focusChangeListener);
			view.setOnClickListener(onClickListener);
			view.setTag(record);
			ImageView image=(ImageView) view.findViewById(R.id.video_icon);
			TextView name=(TextView) view.findViewById(R.id.video_name);
			TextView time=(TextView) view.findViewById(R.id.time);
			TextView add_time=(TextView) view.findViewById(R.id.add_time);

			MyLog.log(TAG, FormatUtil.ToDBC(record.getTitle()));
			name.setText(FormatUtil.ToDBC(record.getTitle()));
			time.setText(record.getMins());
			add_time.setText(apkUtil.compareToToday(record.getAdd_time(), format));
			String url = record.getPic();
			// The loader shows default_image while loading and on failure; only a completed load
			// gives the text area its background, through TextLayoutLoadingListener.
			ImageLoader.getInstance().displayImage(url, image, options,
					new TextLayoutLoadingListener(view.findViewById(R.id.text_layout)));
			return view;
	}
	
	
	 /**
	  * Holds the cell's text_layout view rather than the image view the loader passes in, so a
	  * completed load sets the background of the text area, not of the image.
	  */
	 class TextLayoutLoadingListener implements ImageLoadingListener
	 {
		 private View view;
			
         public TextLayoutLoadingListener(View view) 
         {
				this.view = view;
		 }

		 @Override
         public void onLoadingCancelled(String imageUri, View view) 
         {

         }

         @Override
         public void onLoadingComplete(String imageUri, View view,
                                       Bitmap loadedImage)
         {
        	 this.view.setBackgroundResource(R.drawable.text_bg);
         }

         @Override
         public void onLoadingFailed(String imageUri, View view,
                                     FailReason failReason) 
         {
  
         }

         @Override
         public void onLoadingStarted(String imageUri, View view) {}

   }
	
		
	/**
	 * Focus gain expands the title to three lines, records the cell as current, scales the image
	 * area to 105% over 50 ms and shows a selected frame; focus loss reverses this in 40 ms and
	 * removes the background.
	 */
	OnFocusChangeListener focusChangeListener=new OnFocusChangeListener() 
	{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			   if(hasFocus)
                {
					((TextView)v.findViewById(R.id.video_name)).setMaxLines(3);
					mCurrentView=v;
                    startScaleAnim(v.findViewById(R.id.image_layout),1f, 1.05f, 50);
                    v.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.video_bg_selected);
				}else{
					((TextView)v.findViewById(R.id.video_name)).setMaxLines(2);
					startScaleAnim(v.findViewById(R.id.image_layout), 1.05f, 1f, 40);
					v.findViewById(R.id.image_layout).setBackgroundDrawable(null);
				}
			
		}
	};
	
	
	/**
	 * Opens the player for the clicked cell's record, passing its column id and last position
	 * together with the activity window dates and times from the BeanList singleton.
	 */
	OnClickListener onClickListener = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent(mContext, VideoPlayerActivity.class);
			intent.putExtra("project_id", Util.projectId);
			intent.setAction(Intent.ACTION_VIEW);

			// Duration is sent only when present, and it must parse as an integer or
			// Integer.valueOf throws.
			if (BeanList.getBeanList().getDuration() != null)
			{
				intent.putExtra("Duration",
						Integer.valueOf(BeanList.getBeanList().getDuration()));
			}
			
			Record record=(Record) v.getTag();					
			intent.putExtra("VID", record.getColumn_id());
			intent.putExtra("CP", true);
			intent.putExtra("positopn",record.getLastPosition() );					
			intent.putExtra("startDate",BeanList.getBeanList().getActivity_start_date());
			intent.putExtra("endDate",BeanList.getBeanList().getActivity_end_date());
			intent.putExtra("startTime",BeanList.getBeanList().getActivity_start_time());
			intent.putExtra("endTime",BeanList.getBeanList().getActivity_end_time());
			intent.putExtra("isActivity",ActivityCheck.checIsActivity());
			mContext.startActivity(intent);
		}
	};
	
	
	/**
	 * 方法功能描述：放大缩小效果
	 * 参数:view  控件 float start,float end,long duration缩小放大的尺度和时间
	 **/
	public void startScaleAnim(View view,float start,float end,long duration)
	{
			// Both axes run in one AnimatorSet, so they start together and share the duration;
			// scaling is about the view's pivot, by default its center.
			ObjectAnimator objectAnimatorX=ObjectAnimator.ofFloat(view, "scaleX", start,end);
			ObjectAnimator objectAnimatorY=ObjectAnimator.ofFloat(view, "scaleY", start,end);
			AnimatorSet animSetXY=new AnimatorSet();
			animSetXY.playTogether(objectAnimatorX, objectAnimatorY);
			animSetXY.setDuration(duration);
			animSetXY.start();	
	}
	
	private void setImageOption()
	{
		// Images are cached in memory and on disk, stretched to the view's exact size and decoded
		// as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_image).showImageOnLoading(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.displayer(new RoundedBitmapDisplayer(2)).displayer(new FadeInBitmapDisplayer(500)).build();
	}
	
	/**
	 * Returns the last focused cell, or null if no cell has gained focus and none was set.
	 */
	public View getCurrentView()
	{
		return mCurrentView;
	}
	
	public void setCurrentView(View view)
	{
		mCurrentView=view;
	}
		
}
