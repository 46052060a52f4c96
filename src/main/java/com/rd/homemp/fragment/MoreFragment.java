/*
 * Tab page showing the fragment_more layout and nothing else.
 */
package com.rd.homemp.fragment;

import com.rd.homemp.R;

public class MoreFragment extends BaseFragment {

	public MoreFragment() {
		super(R.layout.fragment_more);
	}
}
