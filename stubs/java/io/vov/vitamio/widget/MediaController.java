// Stand-in for Vitamio's MediaController: a view that keeps whether it is shown and tells its
// listeners when it is shown or hidden.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
	private boolean mShowing;
	private OnShownListener mShownListener;
	private OnHiddenListener mHiddenListener;

	public MediaController(Context context) {
		super(context);
	}

	public void show(int timeout) {
		mShowing = true;
		if (mShownListener != null) {
			mShownListener.onShown();
		}
	}

	public void hide() {
		mShowing = false;
		if (mHiddenListener != null) {
			mHiddenListener.onHidden();
		}
	}

	@Override
	public boolean isShown() {
		return mShowing;
	}

	public void setOnShownListener(OnShownListener l) {
		mShownListener = l;
	}

	public void setOnHiddenListener(OnHiddenListener l) {
		mHiddenListener = l;
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}
}
