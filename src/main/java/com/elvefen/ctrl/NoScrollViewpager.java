/*
 * Wraps ViewPager with one flag that turns finger paging off; only the two touch entry points
 * check the flag, so code can still change pages.
 */
package com.elvefen.ctrl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores swipes while paging is off; setCurrentItem still moves it.
 */
public class NoScrollViewpager extends ViewPager {
	private boolean pagingEnabled = true;

	public NoScrollViewpager(Context context) {
		super(context);
	}

	public NoScrollViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is off this returns false without calling super, so no drag starts and the
		// touch goes on to other handlers.
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves touches with the child pages, so their own clicks still work
		// while paging is off.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
