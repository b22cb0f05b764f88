/*
 * Stand-in for the SlidingMenu library: a menu laid out behind an activity's content. Attached
 * with SLIDING_CONTENT it takes the content's place and holds both; showMenu() slides the content
 * right (leaving the behind offset of it showing) and showContent() slides it back. While sliding
 * is enabled, a drag from the content's left margin opens the menu; a tap on the uncovered
 * content closes it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private View menu;
	private View content;
	private int behindOffset;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;
	private float downX = -1;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setShadowWidthRes(int dimenRes) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		addView(menu, 0);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void showMenu() {
		if (menu == null || content == null) {
			return;
		}
		menuShowing = true;
		menu.setVisibility(VISIBLE);
		content.setTranslationX(Math.max(0, getWidth() - behindOffset));
		if (openListener != null) {
			openListener.onOpen();
		}
	}

	public void showContent() {
		if (menu == null || content == null) {
			return;
		}
		menuShowing = false;
		menu.setVisibility(INVISIBLE);
		content.setTranslationX(0);
		if (closeListener != null) {
			closeListener.onClose();
		}
	}

	private int margin() {
		return (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing) {
			// A touch on the uncovered content belongs to the menu, not to the content.
			return ev.getX() >= content.getTranslationX();
		}
		if (slidingEnabled && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX() <= margin() ? ev.getX() : -1;
		}
		return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getX() - downX > margin();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (menuShowing) {
				showContent();
			} else if (downX >= 0 && ev.getX() - downX > getWidth() / 3) {
				showMenu();
			}
			downX = -1;
		}
		return true;
	}
}
