/*
 * Tab page showing the fragment_message layout and nothing else.
 */
package com.rd.homemp.fragment;

import com.rd.homemp.R;

public class MessageFragment extends BaseFragment {

	public MessageFragment() {
		super(R.layout.fragment_message);
	}
}
