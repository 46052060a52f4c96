/*
 * Feeds a list view with alarm log rows read from the shared DeviceList singleton. The row count
 * and each row's alarm are fetched from DeviceList every time the list asks, so the adapter keeps
 * no copy and shows whatever DeviceList holds at that moment; after that data changes the adapter
 * must be notified before the list redraws. Each row is inflated once and its three text views are
 * cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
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
import com.rd.homemp.network.EavsAlarmInfo;
import com.rd.homemp.util.df;

public class AlarmLogAdapter extends BaseAdapter {

    private Context mContext;

    public AlarmLogAdapter(Context context) {

        mContext = context;

    }

    @Override
    public int getCount() {
        return DeviceList.getInstance().getAlarmCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the alarm entry; the entry is only reached
        // through DeviceList.getAlarmInfo.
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
                    R.layout.list_alarm_item, null);

            holder = new ViewHolder();
            TextView tvDate = (TextView) view.findViewById(R.id.tv_alarm_date);
            holder.setTvDate(tvDate);
            TextView tvZone = (TextView) view.findViewById(R.id.tv_alarm_zone);
            holder.setTvZone(tvZone);
            TextView tvType = (TextView) view.findViewById(R.id.tv_alarm_content);
            holder.setTvAlarmType(tvType);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // When getAlarmInfo returns null for this position, the row's texts are left as they were.
        if (holder != null) {

            EavsAlarmInfo info = DeviceList.getInstance().getAlarmInfo(position);
            if (info != null) {
                holder.getTvDate().setText(info.getAlarmDateTime());
                // Appending an empty string turns the defence area into text; if it is an int,
                // passing it directly would pick setText(int), which expects a string resource ID.
                holder.getTvZone().setText(info.getDefenceArea() + "");

                holder.getTvAlarmType().setText(df.getAlarm(info.getAlarmCode()));
            }
        }

        return view;
    }

    private class ViewHolder {

        private TextView tvDate;
        private TextView tvZone;
        private TextView tvAlarmType;

        public TextView getTvDate() {
            return tvDate;
        }

        public void setTvDate(TextView tvDate) {
            this.tvDate = tvDate;
        }

        public TextView getTvZone() {
            return tvZone;
        }

        public void setTvZone(TextView tvZone) {
            this.tvZone = tvZone;
        }

        public TextView getTvAlarmType() {
            return tvAlarmType;
        }

        public void setTvAlarmType(TextView tvAlarmType) {
            this.tvAlarmType = tvAlarmType;
        }

    }

}
