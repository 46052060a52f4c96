/*
 * Menu screen for one GPRS device that passes the DevRegInfo it received on to the network,
 * remote-control or zone setting screens. onCreate reads the device from the intent, shows its ID
 * and name, and attaches one shared listener to the back button and each menu entry. The listener
 * branches on view ID and starts the chosen screen with the device under the same bundle key.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.homemp.R;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.util.ViewUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

public class GPRSSetIndexActivity extends BaseActivity {
	private TextView tvDevDesc;
	private TextView txtHeader;
	private Button btnReturn;
	private DevRegInfo devRegInfo;
	//点击事件
    View.OnClickListener m_clickListener=new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_back:
                    GPRSSetIndexActivity.this.finish();
                    break;
                case R.id.gprs_net_set:
                	Bundle bundle = new Bundle();
                    // Target screens read this extra with getSerializable(df.BUNDLE_DEV_KEY). The key
                    // must match there, or their onCreate fails.
                    bundle.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
                    Intent intent = new Intent(GPRSSetIndexActivity.this,GPRSNetSetActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.gprs_remote_set:
                	Bundle bundle1 = new Bundle();
                    bundle1.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
                    Intent intent1 = new Intent(GPRSSetIndexActivity.this,GPRSRemoteSetActivity.class);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                    break;
                case R.id.gprs_zone_set:
                    Bundle bunble2=new Bundle();
                    bunble2.putSerializable(df.BUNDLE_DEV_KEY, devRegInfo);
                    Intent intent2 = new Intent(GPRSSetIndexActivity.this, GPRSZoneSetActivity.class);
                    intent2.putExtras(bunble2);
                    startActivity(intent2);
                    break;
                // This entry is wired to the listener, but its case does nothing, so a tap on it
                // is ignored.
                case R.id.gprs_wxdm_set:
                    break;

            }
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gprs_set_index);
		
		Intent intent = getIntent();
		// The caller must supply the device under df.BUNDLE_DEV_KEY; a missing extra fails here or
		// in the setText below.
		devRegInfo  = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		txtHeader = (TextView) findViewById(R.id.tv_title);
		btnReturn = (Button) findViewById(R.id.btn_back);
		tvDevDesc = (TextView) findViewById(R.id.tv_dev_info_desc);
		tvDevDesc.setText("设备:" + devRegInfo.getSzUserID() + "(" + devRegInfo.getSzUserName() + ")");
		btnReturn.setOnClickListener(m_clickListener);

        // ViewUtil attaches the shared listener by view ID; a new menu entry needs both a line
        // here and a case in the switch.
        ViewUtil.setViewListener(this, R.id.gprs_net_set, m_clickListener);
        ViewUtil.setViewListener(this, R.id.gprs_remote_set, m_clickListener);
        ViewUtil.setViewListener(this,R.id.gprs_zone_set,m_clickListener);
        ViewUtil.setViewListener(this,R.id.gprs_wxdm_set,m_clickListener);
	}
}
