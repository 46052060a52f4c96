package com.jwkj.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel widget library, which is not served: shows the current item of its
 * adapter; a vertical drag turns it one item per line height (up for the next, down for the
 * previous), wrapping round when cyclic.
 */
public class WheelView extends TextView {
	private Adapter mAdapter;
	private int mCurrentItem;
	private boolean mCyclic;
	private boolean mScrolling;
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float mLastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(Adapter adapter) {
		mAdapter = adapter;
		setCurrentItem(Math.min(mCurrentItem, adapter.getCount() - 1));
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		int count = mAdapter.getCount();
		mCurrentItem = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		setText(String.valueOf(mAdapter.getItem(mCurrentItem)));
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	/**
	 * Turns the wheel by the given items at once; the time is not animated here, the finish is told
	 * after it. A scroll while the wheel is already scrolling tells no listener again.
	 */
	public void scroll(int itemsToScroll, int time) {
		setCurrentItem(mCurrentItem + itemsToScroll);
		if (mScrolling) {
			return;
		}
		notifyScrolling(true);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyScrolling(false);
			}
		}, time);
	}

	private void notifyScrolling(boolean started) {
		mScrolling = started;
		for (OnWheelScrollListener listener : mScrollingListeners) {
			if (started) {
				listener.onScrollingStarted(this);
			} else {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			notifyScrolling(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int items = (int) ((mLastY - event.getY()) / getLineHeight());
			if (items != 0) {
				mLastY -= items * getLineHeight();
				setCurrentItem(mCurrentItem + items);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			notifyScrolling(false);
			break;
		}
		return true;
	}
}
