/*
 * Builds a subscription settings grid once. For each home-page column, except one whose name
 * equals the subscriber_center string, it adds a title, then rows of six checkbox items for that
 * column's children from index 1 on. Items appear checked when DatabaseManager already holds their
 * column id. Each item gets explicit focus targets, so key navigation stops at the grid's edges or
 * moves left to the activity's current menu button. setRowLayout writes row and column flags into
 * shared fields that getItemView reads for the item being built, and setBeanList and both listener
 * setters must come before notifyDataSetChanged.
 */
package com.selrotia.jplayercore.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.application.MainActivity;
import com.selrotia.jplayercore.application.R;
import com.selrotia.jplayercore.bean.HomePageBean;
import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.db.DatabaseManager;

import java.util.List;

public class SubscriberAdapter
{
	private LinearLayout mSubscriberLayout;
    private LinearLayout mRowLayout;	
    private DatabaseManager dbm;
	private final String TAG="SubscriberAdapter";
    /**
     * Items per horizontal row.
     */
    private final int CHILDSIZE=6;
    /**
     * Flags for the item currently being built, set in setRowLayout just before getItemView reads
     * them.
     */
    private boolean mIsFirstColumn;
    private boolean mIsLastColumn;
    private boolean mIsLastRow;
    private boolean mIsFirstRow=true;
    /**
     * Set by the first build; later calls to notifyDataSetChanged do nothing.
     */
    private  boolean mIsSubscriberCreate;
    /**
     * linearLp is one params object shared by every row, so a margin written to it applies to all
     * rows.
     */
    private LinearLayout.LayoutParams textLp, linearLp;
    private View.OnFocusChangeListener mCheckboxFocusChangeListener;
    private View.OnClickListener mCheckboxListener;
    private List<HomePageBean> mBeanlist;
    private Context mContext;
    private Resources mResources;
    

    public SubscriberAdapter(Context context,LinearLayout subscriberLayout)
    {
		mContext=context;
		mResources=mContext.getResources();
		dbm=new DatabaseManager(mContext);
		mSubscriberLayout=subscriberLayout;
	}
    
	
	public int getCount() 
	{
		return mBeanlist.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}
	
	/**
	 * Builds the views only the first time; further calls leave the layout unchanged even if the
	 * bean list was replaced.
	 */
	public void notifyDataSetChanged()
	{
		    MyLog.log(TAG,"notifyDataSetChanged");
			if(!mIsSubscriberCreate)
			{
			    mIsSubscriberCreate=true;
			    for(int position=0;position<mBeanlist.size();position++)
		        {			        
			    	String name=mBeanlist.get(position).getColumn_name();
			    	if(!mContext.getString(R.string.subscriber_center).equals(name))
			    	{
			         mSubscriberLayout.addView(getTextView(name, position));
			     	 List<HomePageChildBean> childs=mBeanlist.get(position).getHomePageChildBeans();
			 		 // Only the bean at the final list index counts as the last column, which
			 		 // enables the down-focus stop in setRowLayout.
			 		 if((mBeanlist.size()-1)==position)
			 			mIsLastColumn=true;
			 		 else 
			 			mIsLastColumn=false;
			         setRowLayout(mSubscriberLayout,childs,position);
			    	}
		     	}
       		   // The database is only read while items are built, which happens once because of
       		   // the guard above.
       		   dbm.close();
			 }
	}
	
		
	public void setBeanList(List<HomePageBean> beanlist)
	{
    	mBeanlist=beanlist;
	}
	
	private View getTextView(String name, int position)
	{
		TextView columnName = new TextView(mContext);
		columnName.setTextSize(TypedValue.COMPLEX_UNIT_PX,mResources.getDimension( R.dimen.px32));
		columnName.setTextColor(mResources.getColor(R.color.menu_text_selected));
		columnName.setText(name);
		textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Position 1 gets a 5 px top margin and every other title gets px30; position 1 is also
		// the column setRowLayout treats as holding the first row.
		if (position == 1)
			textLp.topMargin = 5;
		else
			textLp.topMargin = (int)mResources.getDimension( R.dimen.px30);
		columnName.setLayoutParams(textLp);
		return columnName;
	}
	
	private void setRowLayout(LinearLayout parentLayout,List<HomePageChildBean> childs,int position)
	{
		// Child 0 is skipped, so the items are children 1 to size-1 and a new row starts at i = 1,
		// 7, 13 and so on; a column with at most one child gets only its title.
		for(int i=1;i<childs.size();i++)
		{
		   if((i-1)%CHILDSIZE==0) //每行横向列表开始
		   {
   			 mRowLayout=new LinearLayout(mContext);
   			 // This index tag is replaced by a Boolean first-row flag for every item added to the
   			 // row.
   			 mRowLayout.setTag(i);
   			 mRowLayout.setOrientation(LinearLayout.HORIZONTAL);
   			 if(linearLp==null)
   			 {
   				linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
   			 }
   			 mRowLayout.setLayoutParams(linearLp);
   			 parentLayout.addView(mRowLayout);
   			 mIsFirstColumn=true;
   		   }else //正常除第1列和最后一列的计算
   		   {
   			  mIsFirstColumn=false;
   		   }
   		   if(childs.size()/CHILDSIZE!=0)
   		   {
   			// With 14 children the items are 1 to 13, in rows 1-6, 7-12 and 13; (14/6-1)*6 = 6 and
   			// ((14-2)/6)*6 = 12, so only item 13 is marked as last row.
   			if(mIsLastColumn&&i>(childs.size()/CHILDSIZE-1)*CHILDSIZE) //如果是最后一列并且行数是最后一行
   			{
   			    if(i>((childs.size()-2)/CHILDSIZE)*CHILDSIZE) //第1个子栏目不在行中
   			    {
   				   mIsLastRow=true;
   			    }else
   			    {
   				   mIsLastRow=false;
   			    }
   			}else
   			{
   				mIsLastRow=false;
   			}
   		   }else//当size小于6 和size大于6的区别
   		   {
   			   // Fewer than six children fit in one row, and i > 0 holds for every item, so in the
   			   // last column all of them are marked as last row.
   			   if(mIsLastColumn&&i>(childs.size()/CHILDSIZE)*CHILDSIZE)
   			   {
   				  mIsLastRow=true;
   			   }else
   			   {
   				  mIsLastRow=false;
   			   }
   		   }
   		   // Writing the shared params gives every row the px15 top margin.
   		   linearLp.topMargin=(int) mResources.getDimension( R.dimen.px15);
   		   // Only the first six items of position 1 block upward focus.
   		   if(position==1&&i<=CHILDSIZE)
   			  mIsFirstRow=true;
   		   else
   			  mIsFirstRow=false;
   		   mRowLayout.setTag(mIsFirstRow);
   		   // Only the column's final child blocks rightward focus.
   		   mRowLayout.addView(getItemView(childs.get(i),i==childs.size()-1));
		}
	}
	
	private LinearLayout getItemView(HomePageChildBean bean,boolean lastone)
	{
		LayoutInflater inflater=LayoutInflater.from(mContext);
		LinearLayout itemLayout=(LinearLayout) inflater.inflate(R.layout.item_subcriber_setting, null);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)mResources.getDimension(R.dimen.px250),(int)mResources.getDimension(R.dimen.px60));
		itemLayout.setLayoutParams(lp);
		ImageButton button=(ImageButton)itemLayout.findViewById(R.id.checkbox);
		button.setTag(bean);
		
//		设置组内焦点
		if(mIsFirstRow)
		{
			// A next-focus id equal to the button's own id keeps focus on it in that direction,
			// here upward for the first row.
			button.setNextFocusUpId(button.getId());
		}
		/**
		 * 取得标题的焦点ID值
		 */
		Button menuBtn=((MainActivity)mContext).getCurSMenuBtn();
		// First-column items send left focus to the current menu button when MainActivity has one.
		if(mIsFirstColumn&&menuBtn!=null)
		{
			button.setNextFocusLeftId(menuBtn.getId());
			
		}
		if(lastone)
		{
			button.setNextFocusRightId(button.getId());
		}
		if(mIsLastRow)
		{
			button.setNextFocusDownId(button.getId());
		}
		// Buttons get whatever listeners were set before the build; setting them later does not
		// reach buttons that already exist.
		button.setOnClickListener(mCheckboxListener);
		button.setOnFocusChangeListener(mCheckboxFocusChangeListener);
		TextView name=(TextView)itemLayout.findViewById(R.id.item_column_name);
		name.setText(bean.getColumn_name());
		// The checked look comes only from the database; other items keep the layout's default
		// drawable and color.
		if(dbm.isColumnExistId(bean.getColumn_id()))
		{
			button.setImageDrawable(mResources.getDrawable(R.drawable.checkbox_seleced));
			name.setTextColor(mResources.getColor(R.color.subscriber_item_text_color));
		}
			
		return itemLayout;
	}
	
	public void setCheckBoxListener(View.OnClickListener onclicklistener)
	{
		mCheckboxListener=onclicklistener;
	}
	
	public void setCheckBoxOnFoucs(View.OnFocusChangeListener onFocusChangeListener)
	{
		mCheckboxFocusChangeListener=onFocusChangeListener;
	}
	
	
}
