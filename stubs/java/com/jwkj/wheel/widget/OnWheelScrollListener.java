package com.jwkj.wheel.widget;

/**
 * Stand-in for the wheel widget library, which is not served: told when a wheel starts and
 * stops scrolling.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
