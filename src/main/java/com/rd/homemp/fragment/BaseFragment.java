/*
 * Base tab page that inflates the layout resource a subclass passes to the protected constructor;
 * onCreateView inflates it against the container without attaching it, leaving the framework to
 * add the view.
 */
package com.rd.homemp.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 主界面各标签页的基类, 显示构造时给出的布局
 */
public class BaseFragment extends Fragment {
	private int mLayoutId;

	public BaseFragment() {
	}

	protected BaseFragment(int layoutId) {
		mLayoutId = layoutId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(mLayoutId, container, false);
	}
}
