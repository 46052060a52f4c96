/*
 * Hosts the four-tab home screen shown after login: a bottom bar of device, message, discover and
 * more tabs above a single fragment container. Each tab is a RelativeLayout with an icon and a
 * label. The four fragments are built once in initView and swapped into R.id.fragContainer as tabs
 * are clicked. onClick only records the chosen tab index in mCurrFrag, and changeIconShow reads
 * that index to highlight one tab and show its fragment, so the index must be set before the call.
 * Back opens a quit confirmation that ends the whole process, and a static mContext exposes the
 * current instance to other code.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.fragment.DeviceFragment;
import com.rd.homemp.fragment.FindFragment;
import com.rd.homemp.fragment.MessageFragment;
import com.rd.homemp.fragment.MoreFragment;
import com.rd.lib.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no MainActivity is alive;
     * callers need to check for null.
     */
    public static Context mContext;
    private RelativeLayout mLayoutDev;
    private RelativeLayout mLayoutMsg;
    private RelativeLayout mLayoutDiscover;
    private RelativeLayout mLayoutMore;
    private ImageView mTabDevImg;
    private ImageView mTabMsgImg;
    private ImageView mTabDiscoverImg;
    private ImageView mTabMoreImg;
    private TextView mtv_dev;
    private TextView mtv_msg;
    private TextView mtv_discover;
    private TextView mtv_more;
    private TextView mtv_title;
    /**
     * Tab index from 0 to 3 in bar order: device, message, discover, more. It starts at 0, so the
     * device tab opens first.
     */
    private int mCurrFrag = 0; // 现在在哪个Frag上
    /**
     * The four fragments are kept in fields, so each tab reuses the same instance on every switch
     * instead of creating a new one.
     */
    private DeviceFragment mDeviceFragment;
    private MessageFragment mMessageFragment;
    private FindFragment mFindFragment;
    private MoreFragment mMoreFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        initView();
    }

    private void initView(){
        // Layout IDs do not follow the tab names: icon_contact is the device tab, icon_keyboard
        // messages, icon_discover discover and icon_setting more, matching the order of cases in
        // onClick.
        mTabDevImg = (ImageView)findViewById(R.id.icon_contact_img);
        mTabMsgImg = (ImageView)findViewById(R.id.icon_keyboard_img);
        mTabDiscoverImg = (ImageView)findViewById(R.id.icon_discover_img);
        mTabMoreImg = (ImageView)findViewById(R.id.icon_setting_img);

        mLayoutDev = (RelativeLayout)findViewById(R.id.icon_contact);
        mLayoutMsg = (RelativeLayout)findViewById(R.id.icon_keyboard);
        mLayoutDiscover = (RelativeLayout)findViewById(R.id.icon_discover);
        mLayoutMore = (RelativeLayout)findViewById(R.id.icon_setting);


        mtv_dev = (TextView)findViewById(R.id.tv_contact);
        mtv_msg = (TextView)findViewById(R.id.tv_message);
        mtv_discover = (TextView)findViewById(R.id.tv_image);
        mtv_more = (TextView)findViewById(R.id.tv_more);
       
        mDeviceFragment = new DeviceFragment();
        mMessageFragment = new MessageFragment();
        mFindFragment = new FindFragment();
        mMoreFragment = new MoreFragment();

        // reset is called once on the device fragment, before changeIconShow below first displays
        // it.
        mDeviceFragment.reset();

        mLayoutDev.setOnClickListener(this);
        mLayoutDiscover.setOnClickListener(this);
        mLayoutMore.setOnClickListener(this);
        mLayoutMsg.setOnClickListener(this);

        // With mCurrFrag still 0, this highlights the device tab and places the device fragment in
        // the container.
        changeIconShow();
    }

    @Override
    public void onClick(View view) {
        // Each case only sets mCurrFrag; clicking the tab that is already active still calls
        // changeIconShow and replaces the fragment with itself.
        int id = view.getId();
        switch(id){
            case R.id.icon_contact:{
                mCurrFrag = 0;
                changeIconShow();
                break;
            }
            case R.id.icon_keyboard:{
                mCurrFrag = 1;
                changeIconShow();
                break;
            }
            case R.id.icon_discover:{
                mCurrFrag = 2;
                changeIconShow();
                break;
            }
            case R.id.icon_setting:{
                mCurrFrag = 3;
                changeIconShow();
                break;
            }
        }
    }

    /**
     * Every case sets all four tabs, so no highlight from the previous tab survives. The active
     * tab gets its _p icon, the bar color and the selected state; the others get the plain icon,
     * white text and the unselected state. An index outside 0 to 3 changes nothing.
     */
    public void changeIconShow(){
        switch (mCurrFrag){
            case 0:{
                mTabDevImg.setImageResource(R.drawable.contact_p);
                mTabMsgImg.setImageResource(R.drawable.keyboard);
                mTabDiscoverImg.setImageResource(R.drawable.setting);
                mTabMoreImg.setImageResource(R.drawable.toolbox);

                mtv_dev.setTextColor(this.getResources().getColor(R.color.color_local_device_bar));
                mtv_msg.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_discover.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_more.setTextColor(this.getResources().getColor(R.color.text_color_white));

                mLayoutDev.setSelected(true);
                mLayoutMsg.setSelected(false);
                mLayoutDiscover.setSelected(false);
                mLayoutMore.setSelected(false);


                // For example, clicking the message tab sets mCurrFrag to 1, so case 1 runs and
                // mMessageFragment replaces whatever fragment was in the container.
                replaceFragment(R.id.fragContainer, mDeviceFragment, "0");
                break;
            }

            case 1:{
                mTabDevImg.setImageResource(R.drawable.contact);
                mTabMsgImg.setImageResource(R.drawable.keyboard_p);
                mTabDiscoverImg.setImageResource(R.drawable.setting);
                mTabMoreImg.setImageResource(R.drawable.toolbox);

                mtv_dev.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_msg.setTextColor(this.getResources().getColor(R.color.color_local_device_bar));
                mtv_discover.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_more.setTextColor(this.getResources().getColor(R.color.text_color_white));

                mLayoutDev.setSelected(false);
                mLayoutMsg.setSelected(true);
                mLayoutDiscover.setSelected(false);
                mLayoutMore.setSelected(false);


                replaceFragment(R.id.fragContainer, mMessageFragment, "0");
                break;
            }
            case 2:{
                mTabDevImg.setImageResource(R.drawable.contact);
                mTabMsgImg.setImageResource(R.drawable.keyboard);
                mTabDiscoverImg.setImageResource(R.drawable.setting_p);
                mTabMoreImg.setImageResource(R.drawable.toolbox);

                mtv_dev.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_msg.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_discover.setTextColor(this.getResources().getColor(R.color.color_local_device_bar));
                mtv_more.setTextColor(this.getResources().getColor(R.color.text_color_white));

                mLayoutDev.setSelected(false);
                mLayoutMsg.setSelected(false);
                mLayoutDiscover.setSelected(true);
                mLayoutMore.setSelected(false);


                replaceFragment(R.id.fragContainer, mFindFragment, "0");
                break;
            }
            case 3:{
                mTabDevImg.setImageResource(R.drawable.contact);
                mTabMsgImg.setImageResource(R.drawable.keyboard);
                mTabDiscoverImg.setImageResource(R.drawable.setting);
                mTabMoreImg.setImageResource(R.drawable.toolbox_p);

                mtv_dev.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_msg.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_discover.setTextColor(this.getResources().getColor(R.color.text_color_white));
                mtv_more.setTextColor(this.getResources().getColor(R.color.color_local_device_bar));

                mLayoutDev.setSelected(false);
                mLayoutMsg.setSelected(false);
                mLayoutDiscover.setSelected(false);
                mLayoutMore.setSelected(true);


                replaceFragment(R.id.fragContainer, mMoreFragment, "0");
                break;
            }
        }
    }

    /**
     * Commits the replace and then runs executePendingTransactions, so the new fragment is
     * attached before this method returns. Any exception is logged rather than thrown, so a failed
     * switch does not crash the tab click.
     */
    public void replaceFragment(int container, Fragment fragment, String tag) {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.fragContainer, fragment);
            transaction.commit();
            fm.executePendingTransactions();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("my", "replaceFrag error--main");
        }

    }

    /**
     * 弹出对话框
     */
    protected void dialog() {
        // Builds a two-button quit confirmation; only the positive button ends the app, and the
        // negative one just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.decided_to_quit));
        builder.setTitle(getString(R.string.prompt));
        builder.setPositiveButton(getString(R.string.decided), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity is finished and then the process itself is ended, so every screen
                // and any work in this process stop together.
                MainActivity.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                // 强制关闭虚拟机
                System.exit(0);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 返回按键事件监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 创建退出对话框
            dialog();
            // Back with a repeat count of 0 opens the quit dialog; repeats from a held key are
            // ignored, so each press shows only one dialog.
            return false;
        }
        // Other keys also return false here, so this method consumes none of them.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static reference goes with this screen, unless a newer one has taken it already.
        if (mContext == this) {
            mContext = null;
        }
    }
}
