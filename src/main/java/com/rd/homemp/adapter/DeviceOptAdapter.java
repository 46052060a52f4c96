/*
 * Shows a fixed menu of options built from three parallel resource arrays: names, descriptions and
 * icon resource IDs. The constructor loads all three once; the row count is the length of the name
 * array, and each row takes the entry at its position from every array, so the description and
 * icon arrays need at least as many entries as the names or getView throws
 * ArrayIndexOutOfBoundsException. Rows are inflated once and their views cached in a ViewHolder
 * kept in the tag.
 */
package com.rd.homemp.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.network.DevRegInfo;

public class DeviceOptAdapter extends BaseAdapter {

    private Context mContext;
    private DevRegInfo mDevRegInfo;
    private String[] mNameArray;
    private String[] mDescriptionArray;
    private int[] mIconArray;

    public DeviceOptAdapter(Context context, DevRegInfo devRegInfo) {

        mContext = context;
        mDevRegInfo = devRegInfo;

        mNameArray = mContext.getResources().getStringArray(R.array.IndexCmsDvr);
        mDescriptionArray = mContext.getResources().getStringArray(R.array.IndexCmsDvrDescription);
        // Icons are stored as resource references, so they are read through a TypedArray,
        // resolved here with getResourceId, and the TypedArray is recycled. An icon entry that is
        // not a resource reference yields 0.
        TypedArray icons = mContext.getResources().obtainTypedArray(R.array.IndexCmsDvrIcon);
        // Sized from the TypedArray rather than the name array, so its length can differ from
        // getCount.
        mIconArray = new int[icons.length()];
        for (int i = 0; i < mIconArray.length; i++) {
            mIconArray[i] = icons.getResourceId(i, 0);
        }
        icons.recycle();

    }

    @Override
    public int getCount() {
        return mNameArray.length;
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
            holder.setmIcon(imgIcon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.setmName(tvName);
            TextView tvDes = (TextView) view.findViewById(R.id.tv_description);
            holder.setmDescription(tvDes);

            // The tag is the only link between a recycled row and its holder; a convertView
            // without this tag gives a null holder, and the row is then returned unfilled.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (holder != null) {

            // An icon entry resolved to 0 is passed on as is; setImageResource with 0 leaves the
            // image empty.
            holder.getmIcon().setImageResource(mIconArray[position]);
            holder.getmName().setText(mNameArray[position]);
            holder.getmDescription().setText(mDescriptionArray[position]);

        }

        return view;
    }

    /**
     * Holds the icon, name and description views found at inflation; getView reads them back from
     * the row's tag.
     */
    public class ViewHolder {
        private ImageView mIcon;
        private TextView mName;
        private TextView mDescription;

        public ImageView getmIcon() {
            return mIcon;
        }

        public void setmIcon(ImageView mIcon) {
            this.mIcon = mIcon;
        }

        public TextView getmName() {
            return mName;
        }

        public void setmName(TextView mName) {
            this.mName = mName;
        }

        public TextView getmDescription() {
            return mDescription;
        }

        public void setmDescription(TextView mDescription) {
            this.mDescription = mDescription;
        }

    }

}
