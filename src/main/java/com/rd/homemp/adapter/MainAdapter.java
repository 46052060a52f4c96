/*
 * Binds the shared DeviceList's devices to list rows showing name, ID, online state and type, and
 * hands a tapped row's device to DeviceFragment.showDeviceOptScreen. Rows read only the adapter's
 * own snapshot. Both notify methods refresh that snapshot from DeviceList before the base class
 * tells the list to redraw. A caller must therefore notify after DeviceList changes, or the rows
 * keep showing the old devices.
 */
package com.rd.homemp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.fragment.DeviceFragment;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.util.df;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表: 名称, ID, 在线状态, 类型; 点击打开设备操作界面
 */
public class MainAdapter extends BaseAdapter {
	/**
	 * Indexed by DeviceList.getDeviceType, so that result must fall in 0 to 3.
	 */
	private static final int[] TYPE_NAMES = { R.string.spin_device_ipc, R.string.spin_device_gprs,
			R.string.spin_device_dvr, R.string.spin_device_unknow };

	private Context mContext;
	private DeviceFragment mFragment;
	/**
	 * The devices shown, taken from DeviceList on the UI thread when the list is told of a change:
	 * a reload fills DeviceList on a background thread.
	 */
	private List<DevRegInfo> mDevices = new ArrayList<DevRegInfo>();

	public MainAdapter(Context context, DeviceFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	@Override
	public void notifyDataSetChanged() {
		// The snapshot is taken first, so the redraw that follows already counts and binds the new
		// devices.
		takeDevices();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		takeDevices();
		super.notifyDataSetInvalidated();
	}

	private void takeDevices() {
		// A fresh list is filled in DeviceList's index order, so row position i always shows
		// DeviceList entry i.
		mDevices = new ArrayList<DevRegInfo>();
		for (int i = 0; i < DeviceList.getInstance().getSize(); i++) {
			mDevices.add(DeviceList.getInstance().get(i));
		}
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a device's id changes whenever the list reloads in a
		// different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_device_item, null);
		}
		final DevRegInfo devRegInfo = mDevices.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(devRegInfo.getSzUserName());
		((TextView) view.findViewById(R.id.tv_deviceId)).setText(devRegInfo.getSzUserID());
		((TextView) view.findViewById(R.id.tv_online)).setText(devRegInfo.getnIsOnline() == df.DEVICE_OFFLINE_STATUS
				? R.string.device_offline_status : R.string.device_online_status);
		((TextView) view.findViewById(R.id.tv_type)).setText(
				TYPE_NAMES[DeviceList.getInstance().getDeviceType(devRegInfo)]);
		// The listener is set again on every bind, so a recycled row opens the device it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.showDeviceOptScreen(v, devRegInfo);
			}
		});
		return view;
	}
}
