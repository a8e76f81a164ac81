// Stand-in for com.ant.liao.GifView, a GIF view that no registry serves: it shows the image it is
// given, still, at the size it is given.
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GifView extends ImageView {

	public enum GifImageType {
		COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	public void setShowDimension(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
	}

	public void setGifImageType(GifImageType type) {
	}
}
