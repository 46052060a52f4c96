/*
 * Renders the Wi-Fi network list held by the DeviceList singleton, one row per entry, with name,
 * security icon, selected mark and a five-step signal icon. Each call to getView fetches the entry
 * for its position and sets every changing view on both branches, so a recycled row carries no
 * state from the network it showed before. Inflated rows cache their four views in a ViewHolder
 * stored in the tag.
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
import com.rd.homemp.network.WiFiItemInfo;
import com.rd.homemp.util.df;

public class WifiAdapter extends BaseAdapter {
    /**
     * Package-private and used only to get the inflater for new rows.
     */
    Context mContext;

    public WifiAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return DeviceList.getInstance().getWiFiListSize();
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
                    R.layout.list_wifi_item, null);
            holder = new ViewHolder();
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView wifi_strength = (ImageView) view
                    .findViewById(R.id.wifi_strength);
            ImageView choose_img = (ImageView) view
                    .findViewById(R.id.choose_img);
            ImageView wifi_type = (ImageView) view.findViewById(R.id.wifi_type);

            holder.setChoose_img(choose_img);
            holder.setName(name);
            holder.setWifi_strength(wifi_strength);
            holder.setWifi_type(wifi_type);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        WiFiItemInfo wiFiItemInfo = DeviceList.getInstance().getWiFiItem(
                position);
        // Only an entry whose type equals df.WIFI_OPEN hides the security icon; every other type
        // shows it.
        if (wiFiItemInfo.getType() == df.WIFI_OPEN) {
            holder.getWifi_type().setVisibility(View.GONE);
        }else {
            holder.getWifi_type().setVisibility(View.VISIBLE);
        }
        // Any exception while reading or setting the name leaves the row with an empty name
        // instead of failing the whole row.
        try{
            holder.getName().setText(wiFiItemInfo.getName());
        }catch(Exception e){
            holder.getName().setText("");
        }
            
        // The selected mark shows only for the entry flagged df.WIFI_USED; GONE also frees its
        // space in the row.
        if (wiFiItemInfo.getUsed() == df.WIFI_USED) {
            holder.getChoose_img().setVisibility(View.VISIBLE);
        } else {
            holder.getChoose_img().setVisibility(View.GONE);
        }

        // Maps strength to five icons by exclusive upper bounds 10, 30, 60 and 80: for example 45
        // fails the checks against 10 and 30 but passes the one against 60, so it shows
        // ic_strength3; 80 and above shows ic_strength5, and any value below 10, negatives
        // included, shows ic_strength1.
        int strengthLevel = wiFiItemInfo.getSignalStrength();
        if (strengthLevel < 10) {
            holder.getWifi_strength().setImageResource(
                    R.drawable.ic_strength1);
        } else if (strengthLevel < 30) {
            holder.getWifi_strength().setImageResource(
                    R.drawable.ic_strength2);
        } else if (strengthLevel < 60) {
            holder.getWifi_strength().setImageResource(
                    R.drawable.ic_strength3);
        } else if (strengthLevel < 80) {
            holder.getWifi_strength().setImageResource(
                    R.drawable.ic_strength4);
        } else {
            holder.getWifi_strength().setImageResource(
                    R.drawable.ic_strength5);
        }

        return view;
    }

    private class ViewHolder {
        private ImageView wifi_type;
        private ImageView wifi_strength;
        private TextView name;
        private ImageView choose_img;

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public ImageView getWifi_strength() {
            return wifi_strength;
        }

        public void setWifi_strength(ImageView wifi_strength) {
            this.wifi_strength = wifi_strength;
        }

        public ImageView getWifi_type() {
            return wifi_type;
        }

        public void setWifi_type(ImageView wifi_type) {
            this.wifi_type = wifi_type;
        }

        public ImageView getChoose_img() {
            return choose_img;
        }

        public void setChoose_img(ImageView choose_img) {
            this.choose_img = choose_img;
        }
    }
}
