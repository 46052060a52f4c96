/*
 * Shows the device list as a pull-to-refresh ListView filled by MainAdapter, with a Gallery of
 * three advertising images above it. A pull empties the shared DeviceList store and starts
 * GetDataTask. That task asks MPNetUtil for the regular and GPRS device lists for the stored login
 * user on a background thread. When the task finishes, the adapter is refreshed and the pull
 * indicator is closed. The mIsFirst flag keeps a second pull from starting another fetch while one
 * is still running. showDeviceOptScreen records the chosen device as current and opens
 * DeviceOptActivity for it.
 */
package com.rd.homemp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.pullToRefresh.PullToRefreshBase;
import com.lib.pullToRefresh.PullToRefreshListView;
import com.rd.homemp.R;
import com.rd.homemp.activity.DeviceOptActivity;
import com.rd.homemp.activity.MainActivity;
import com.rd.homemp.adapter.MainAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.util.ViewUtil;
import com.rd.homemp.util.df;

/**
 * 设备列表Fragment
 * 
 */
public class DeviceFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Read from MainActivity's static field in onCreateView, not from this fragment's host.
	 */
	private Context mContext;

	private ListView mListView;
	private MainAdapter mAdapter;

	private PullToRefreshListView mPullRefreshListView;

	private TextView mTvTitle;
	private Gallery mGalryAdv;
	/**
	 * True while no fetch is running. It is cleared when a refresh starts and set again in
	 * onPostExecute.
	 */
	private boolean mIsFirst = true;

	private int imageIds[] = { R.drawable.adv_01, R.drawable.adv_02,
			R.drawable.adv_03 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device, container,
				false);

		// Must be assigned before initComponent, which uses mContext for strings, the adapter and
		// the gallery size.
		mContext = MainActivity.mContext;
		Log.e("my", "createContactFrag");
		initComponent(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows so changes made to DeviceList while another screen was open become
		// visible.
		mAdapter.notifyDataSetChanged();
	}

	public void reset() {

	}

	@Override
	public void onClick(View v) {

	}

	private void initAdv(View view) {
		mGalryAdv = (Gallery) view.findViewById(R.id.gary_adv);
		final int width = ViewUtil.getScreenWidth(mContext);
		// Keeps a 480:180 aspect ratio, so a screen 1080 pixels wide gives a banner 405 pixels
		// high.
		final int height = width * 180 / 480;
		// / 在这里准备要使用的数据 
		BaseAdapter adapt = new BaseAdapter() {

			@Override
			public int getCount() {
				return imageIds.length;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(mContext);
				// The modulo keeps the index inside imageIds, although getCount already limits
				// positions to its length.
				imageView.setImageResource(imageIds[position % imageIds.length]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new Gallery.LayoutParams(width,height));
				return imageView;
			}
		};
		// 通过 setAdapter 来填充数据
		mGalryAdv.setAdapter(adapt);
		// Starts on the middle image of the three.
		mGalryAdv.setSelection(1);
	}

	/**
	 * 初始化控控件
	 */
	private void initComponent(View view) {
		mTvTitle = (TextView) view
				.findViewById(R.id.tv_fragment_device_title);
		mTvTitle.setText(mContext.getString(R.string.title_device_list));

		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Pulls made while a fetch is running only update the time label, and the
						// running task's onPostExecute completes the refresh.
						if (mIsFirst) {
							mIsFirst = false;
							mPullRefreshListView.removeAllViews();

							// Clearing first stops the reloaded list from keeping stale rows. This
							// also empties the search, alarm and WiFi lists.
							DeviceList.getInstance().resetAllList();
							new GetDataTask().execute();
						}
					}
				});
		mPullRefreshListView.setShowIndicator(false);
		mListView = mPullRefreshListView.getRefreshableView();

		mAdapter = new MainAdapter(mContext, this);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetInvalidated();

		initAdv(view);
	}

	public void showDeviceOptScreen(View v, DevRegInfo devRegInfo) {
		// The device is stored in the shared store so other screens can read it with
		// getCurrentOptDev, and it is also passed to the activity in the Intent extras.
		DeviceList.getInstance().setCurrentOptDev(devRegInfo);

		Bundle bundle = new Bundle();
		bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
		Intent intent = new Intent(mContext, DeviceOptActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The result is always null. onPostExecute does not use it and only redraws from the adapter
	 * and resets the refresh state.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			Log.e("my", "doInBackground");
			MPNetUtil.getDevList(mContext, DeviceList.getInstance()
					.getLoginUserInfo());
			MPNetUtil.getGprsDevList(mContext, DeviceList.getInstance()
					.getLoginUserInfo());

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns. Setting mIsFirst back to true allows
		 * the next pull to start a new fetch.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			mAdapter.notifyDataSetChanged();
			mIsFirst = true;
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
