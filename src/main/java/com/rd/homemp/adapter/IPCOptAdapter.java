/*
 * Lists devices found by a search, held in the DeviceList singleton, reusing the option-row
 * layout: each row shows a fixed IPC icon and the device's IP address, with the description line
 * hidden. Count and rows are read from DeviceList on each call, so the list follows whatever that
 * search list holds.
 */
package com.rd.homemp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.data.DeviceList;

public class IPCOptAdapter extends BaseAdapter {

    private Context mContext;

    public IPCOptAdapter(Context context) {

        mContext = context;

    }

    @Override
    public int getCount() {
        return DeviceList.getInstance().getSearchDevSize();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {

            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_opt_item, null);

            holder = new ViewHolder();
            ImageView imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.setmDevImage(imgIcon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.setmDevIP(tvName);
            //不显示描述
            TextView tvDes = (TextView) view.findViewById(R.id.tv_description);
            // INVISIBLE keeps the description's space in the row, unlike GONE. The holder does not
            // keep this view; it is hidden once here, and recycled rows keep that state since this
            // adapter never shows it again.
            tvDes.setVisibility(View.INVISIBLE);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (holder != null) {

            holder.getmDevImage().setImageResource(R.drawable.ic_device_type_ipc);
            // getSearchDev must return a device for every position below getSearchDevSize, or this
            // call throws.
            holder.getmDevIP().setText(
                    DeviceList.getInstance().getSearchDev(position).getmDevIP());

        }

        return view;
    }

    private class ViewHolder {
        private ImageView mDevImage;
        private TextView mDevIP;

        public TextView getmDevIP() {
            return mDevIP;
        }

        public void setmDevIP(TextView mDevIP) {
            this.mDevIP = mDevIP;
        }

        public ImageView getmDevImage() {
            return mDevImage;
        }

        public void setmDevImage(ImageView mDevImage) {
            this.mDevImage = mDevImage;
        }

    }
}
