/*
 * Tab page showing the fragment_find layout and nothing else.
 */
package com.rd.homemp.fragment;

import com.rd.homemp.R;

public class FindFragment extends BaseFragment {

	public FindFragment() {
		super(R.layout.fragment_find);
	}
}
