/*
 * GridView for key navigation that honours one setSelection call until setSelectable re-arms it,
 * and that can clear the highlight on a remembered item when keys are pressed. Callers set
 * mAllFouse, isTop, isBottom and the last view directly, and onKeyDown reads them to decide
 * whether to clear that background before normal grid handling.
 */
package com.selrotia.jplayercore.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.selrotia.jplayercore.Util.MyLog;
import com.selrotia.jplayercore.application.R;

public class MyGridView extends GridView {

    public boolean mAllFouse;
	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private final String TAG = "MyGridView";
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}
	
	private boolean mIsSelect = true;
	// Only the first selection request is honoured, and only when it targets position 0
	@Override
	public void setSelection(int position) {
		if (mIsSelect) {
			// The flag is consumed even when position is not 0, so a non-zero request still uses
			// up the one allowed call.
			mIsSelect = false;
			if (position == 0) {
				MyLog.log(TAG, "setSelection  position : " + position);
				super.setSelection(position);
			}
		}
	}
	
	public void setSelectable(boolean isSelect){
		mIsSelect = isSelect;
	}
	public boolean isTop = false;
	public boolean isBottom;
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		MyLog.log(TAG, "onFocusChanged");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	private View lastView;
	public void setLastView(View view){
			lastView = view;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLog.log(TAG, "onKeyDown mAllFouse "+mAllFouse+" isBottom "+isBottom+" keyCode "+keyCode);
		// With mAllFouse set, keys go straight to the grid and the remembered item keeps its
		// background.
		if(mAllFouse){
			return super.onKeyDown(keyCode, event);
		}else{
			if(lastView!=null){
				// The image_layout background is removed only when neither edge flag is set and
				// the key is not ENTER or DPAD_CENTER; the key is then handled normally in every
				// case.
				if(!isBottom && !isTop){
					if(keyCode!=KeyEvent.KEYCODE_ENTER&&keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
					View view = lastView.findViewById(R.id.image_layout);
					view.setBackgroundDrawable(null);
					}
				}
			}
			return super.onKeyDown(keyCode, event);
			
		}
		
	}
}
