/*
 * Shows a list of found cameras and lets the user open the direct-link screen, either from a list
 * item or from the next button. The search button resets the shared search list in DeviceList. A
 * background task then inserts four generated entries and waits one second while a wait dialog
 * shows. When the task ends, the dialog is closed and a message to the handler rebuilds the list
 * view from the adapter. The search results are kept in DeviceList, not in this activity.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.IPCOptAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.data.SearchDev;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

/**
 * SearchIPCActivity
 * 
 * @Description: 搜索设备
 */
public class SearchIPCActivity extends BaseActivity {

	/**
	 * This is the only message code the handler acts on, and it triggers a list refresh.
	 */
	private static final int MSG_UPDATE_LIST = 0x123;

	private TextView mTxtTitle;

	private Button mBtnNext, mBtnPre, mBtnSearch;

	private LoadingDialog mDialogWait;

	private ListView m_lvIndexList;

	private IPCOptAdapter mAdapter;

	private Handler mHandle;

	private AsyncTask mSearchTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ipc);
		initView();
	}

	private void initView() {
		mTxtTitle = (TextView) findViewById(R.id.txt_head_navi);
		mTxtTitle.setText("搜索设备");

		mBtnNext = (Button) findViewById(R.id.btn_search_dev_next);
		mBtnNext.setOnClickListener(mBtnClickListenter);

		mBtnPre = (Button) findViewById(R.id.btn_back);
		mBtnPre.setOnClickListener(mBtnClickListenter);

		mBtnSearch = (Button) findViewById(R.id.btn_search_dev_search);
		mBtnSearch.setOnClickListener(mBtnClickListenter);

		mDialogWait = new LoadingDialog(this);

		m_lvIndexList = (ListView) findViewById(R.id.list_search_dev);

		mAdapter = new IPCOptAdapter(this);

		m_lvIndexList.setAdapter(mAdapter);

		m_lvIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a position that DeviceList can resolve opens the next screen, and the
				// chosen device is not put into the intent.
				SearchDev mDev = DeviceList.getInstance().getSearchDev(position);
				if (mDev != null) {
					startActivity(new Intent(SearchIPCActivity.this,
							IPCDevDirectLink.class));
				}
			}
		});

		mHandle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_UPDATE_LIST) {
					updateList();
				}
			}
		};
	}

	private View.OnClickListener mBtnClickListenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int nID = v.getId();
			if (mBtnNext.getId() == nID) {
				startActivity(new Intent(SearchIPCActivity.this,
						IPCDevDirectLink.class));
			} else if (mBtnPre.getId() == nID) {
				finish();
			} else if (mBtnSearch.getId() == nID) {
				searchDev();
			}
		}
	};

	@Override
	protected void onDestroy() {
		mDialogWait.dismiss();
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Its View parameter matches the signature a layout click attribute needs, and it closes the
	 * screen the same way the back button does.
	 */
	public void onCancel(View view) {
		finish();
	}

	private void searchDev() {
		// The list is reset before the task starts, so the new batch is not added after the
		// entries from the previous search.
		DeviceList.getInstance().resetSearchDevList();
		mSearchTask = new AsyncTask() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("获取设备信息中...");
				mDialogWait.show();
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				int searchRet = df.RES_FAILURE;

				// 生成模拟的搜索结果
				mSearchCounter += 10;
				for (int i = 0; i < 4; i++) {
					SearchDev mSearchDev = new SearchDev();
					mSearchDev.setmDevIP("192.168.88.20" + i +mSearchCounter);
					mSearchDev.setmDevType(0);
					DeviceList.getInstance().insertSearchDev(mSearchDev);
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return searchRet;
			}

			@Override
			protected void onPostExecute(Object result) {
				Log.i("test", "llLoading invisible");
				mDialogWait.dismiss();
				DataUtil.getInt(result);

				// The refresh goes through mHandle's queue, so updateList runs on the main thread
				// after this callback has returned.
				Message msg = new Message();
				msg.what = MSG_UPDATE_LIST;

				mHandle.sendMessage(msg);

				super.onPostExecute(result);
			}
		};
		mSearchTask.execute();
	}
	/**
	 * Starts at 10 and is changed only in doInBackground, so each search's addresses differ from
	 * the previous search's.
	 */
	private int mSearchCounter=10;
	private void updateList() {
		// Setting the same adapter again makes the list view reload its rows from the adapter.
		m_lvIndexList.setAdapter(mAdapter);
		m_lvIndexList.postInvalidate();
	}
}
