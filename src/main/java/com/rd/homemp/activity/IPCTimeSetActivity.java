/*
 * Lets the user pick a date and time on five wheel pickers and send it to the device passed in
 * through the launching Intent. onCreate reads the DevRegInfo and sets the wheels from the phone's
 * current clock. For GPRS-type devices, getDevTime then replaces those values with the device's
 * clock when the read succeeds. Scrolling the year, month or day wheel calls updateStatus, which
 * resizes the day wheel to fit the selected month. The confirm button runs setDevTime, which turns
 * wheel indexes back into values and picks an IPC or GPRS call by device type; both tasks share
 * one loading dialog and are cancelled in onDestroy.
 */
package com.rd.homemp.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jwkj.wheel.widget.OnWheelScrollListener;
import com.jwkj.wheel.widget.WheelView;
import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.DateNumericAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.OptDevInfo;
import com.rd.homemp.network.TimePara;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.Calendar;

public class IPCTimeSetActivity extends BaseActivity {
    /**
     * The launching Intent must carry this under df.BUNDLE_DEV_KEY. Every network call builds its
     * OptDevInfo from its id, password and device type.
     */
    DevRegInfo mDevRegInfo;
    TextView tvTitle;
    TextView tvDevInfo;
    Button btnBack;
    Button btnOK;
    /**
     * Each wheel holds a zero-based index, and the value is that index plus the adapter's lower
     * bound: 1960 for year, 1 for month and day, 0 for hour and minute. Every read and write below
     * adds or subtracts that bound.
     */
    WheelView date_year;
    WheelView date_month;
	WheelView date_day;
	WheelView date_hour;
	WheelView date_minute;
	LoadingDialog mDialogWait;
    /**
     * Kept so onDestroy can cancel them; each stays null until its method first runs.
     */
    AsyncTask getDevTimeTask;
    AsyncTask setDevTimeTask;
    private boolean wheelScrolled = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipc_time_set);
		Intent intent = getIntent();
		mDevRegInfo = (DevRegInfo)intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		initView();
	}
	
	private void initView(){
	    Calendar calendar = Calendar.getInstance();

	    int curYear = calendar.get(Calendar.YEAR);
	    date_year = (WheelView) findViewById(R.id.date_year);
	    // The year index is the year minus 1960, so a year outside 1960–2036 would fall outside
	    // the adapter's items.
	    date_year.setViewAdapter(new DateNumericAdapter(this, 1960, 2036));
		date_year.setCurrentItem(curYear - 1960);
		date_year.addScrollingListener(scrolledListener);
		// A cyclic wheel wraps from its last item back to its first, so scrolling past 2036 shows
		// 1960.
		date_year.setCyclic(true);

		// Calendar.MONTH counts from 0, so adding 1 here and subtracting 1 below leaves the index
		// equal to Calendar.MONTH.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		date_month = (WheelView) findViewById(R.id.date_month);
		date_month.setViewAdapter(new DateNumericAdapter(this, 1, 12));
		date_month.setCurrentItem(curMonth - 1);
		date_month.addScrollingListener(scrolledListener);
		date_month.setCyclic(true);

		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		date_day = (WheelView) findViewById(R.id.date_day);
		// The day wheel starts with 31 entries whatever the current month; updateStatus only
		// narrows it after a date wheel is scrolled.
		date_day.setViewAdapter(new DateNumericAdapter(this, 1, 31));
		date_day.setCurrentItem(curDay - 1);
		date_day.addScrollingListener(scrolledListener);
		date_day.setCyclic(true);
		
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		date_hour = (WheelView) findViewById(R.id.date_hour);
		date_hour.setViewAdapter(new DateNumericAdapter(this, 0, 23));
		date_hour.setCurrentItem(curHour);
		// The hour and minute wheels get no scroll listener; their ranges are fixed.
		date_hour.setCyclic(true);
		
		int curMinute = calendar.get(Calendar.MINUTE);
		date_minute = (WheelView) findViewById(R.id.date_minute);
		date_minute.setViewAdapter(new DateNumericAdapter(this, 0, 59));
		date_minute.setCurrentItem(curMinute);
		date_minute.setCyclic(true);
		
	    mDialogWait = new LoadingDialog(this);
	    
	    // Only GPRS devices have their current time read back; other types keep the phone's clock
	    // values on the wheels.
	    if (DeviceList.getInstance().getDeviceType(mDevRegInfo) == df.SPIN_DEVICE_TYPE_GPRS)
	    {
	    	getDevTime();
	    }
	    
        tvTitle = (TextView)findViewById(R.id.txt_head_navi);
        tvTitle.setText("时间设置");
        
        tvDevInfo = (TextView)findViewById(R.id.tv_dev_info_desc);
        tvDevInfo.setText("设备:"+mDevRegInfo.getSzUserID()+"("+mDevRegInfo.getSzUserName()+")");
        
        btnBack = (Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mClickListener);
        btnOK = (Button)findViewById(R.id.btn_time_set);
        btnOK.setOnClickListener(mClickListener);
	}
	   /**
	    * Shared by the year, month and day wheels. Both the start and the end of a scroll
	    * recompute the day range, so it matches the month shown once the wheel settles.
	    */
	   OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
	        public void onScrollingStarted(WheelView wheel) {
	            wheelScrolled = true;
	            updateStatus();
	        }
	        public void onScrollingFinished(WheelView wheel) {
	            wheelScrolled = false;
	            updateStatus();
	        }
	    };
	 /**
	  * Sets a new day adapter for the selected month on every call, even when the length is
	  * unchanged: 31 days for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29 for February, and 30
	  * otherwise.
	  */
	 public void updateStatus()
	 {
         int year = date_year.getCurrentItem() + 1960;
         int month = date_month.getCurrentItem() + 1;
         switch (month)
         {
         case 1:
         case 3:
         case 5:
         case 7:
         case 8:
         case 10:
         case 12:
                 // No clamp is needed here, because index 30 (day 31) is the highest index any day
                 // adapter offers.
                 date_day.setViewAdapter(new DateNumericAdapter(this, 1, 31));
                 break;
         case 2:
                 boolean isLeapyear;
                 // Century years are leap only when divisible by 400: 1900 gives 1900 % 400 != 0
                 // and is not leap, while 2000 is. Other years are leap when divisible by 4.
                 if (year % 100 == 0)
                         isLeapyear = (year % 400) == 0;
                 else
                         isLeapyear = (year % 4) == 0;
                 if (isLeapyear){
                         // A selected day past the month's last day (index 29 or 30 in a leap
                         // February) is set to that last day before the shorter adapter replaces
                         // the old one.
                         if (date_day.getCurrentItem() > 28) {
                                 date_day.setCurrentItem(28);
                         }
                         date_day.setViewAdapter(new DateNumericAdapter(this, 1, 29));
                 }else{
                         // Index 27 is day 28, the last day of a common February, so a selected
                         // day of 29–31 moves to 28.
                         if (date_day.getCurrentItem() > 27) {
                                 date_day.setCurrentItem(27);
                         }
                         date_day.setViewAdapter(new DateNumericAdapter(this, 1, 28));
                 }
                 break;
         default:
                 // In a 30-day month index 29 is day 30, so a selected day 31 becomes 30.
                 if (date_day.getCurrentItem() > 29) {
                         date_day.setCurrentItem(29);
                 }
                 date_day.setViewAdapter(new DateNumericAdapter(this, 1, 30));
                 break;
         }
	 }
	
    /**
     * Compares the clicked view's id with the two buttons; any other view does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == btnBack.getId())
            {
                finish();
            }
            else if (id == btnOK.getId())
            {
               setDevTime();
            }
        }
    };

	/**
	 * Sends whatever the wheels show, with the day already limited by updateStatus. The toast
	 * reports success only when the call returns df.RES_SUCCESS.
	 */
	private void setDevTime(){
		setDevTimeTask = new AsyncTask() {
        	
        	@Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        		mDialogWait.setText("设置设备时间中...");
        		mDialogWait.show();
        	}
        	@Override
        	protected Object doInBackground(Object...objects) {
        		// Starts as failure, so an exception in the try block is reported as a failed set.
        		int res = df.RES_FAILURE;
        		try{
        			OptDevInfo optDevInfo = new OptDevInfo();
        			optDevInfo.setId(mDevRegInfo.getSzUserID());
        			optDevInfo.setPassword(mDevRegInfo.getSzPsw());
        			optDevInfo.setType(mDevRegInfo.getlDevType());
        			// Each IPC field is cast to byte. For example, year index 55 gives 55 + 1960 -
        			// 2000 = 15, while any year before 2000 gives a negative byte.
        			if (DeviceList.getInstance().getDeviceType(mDevRegInfo) == df.SPIN_DEVICE_TYPE_IPC)
        			{
        				// IPC devices take the year as an offset from 2000
        				res = MPNetUtil.setIPCTime(IPCTimeSetActivity.this, optDevInfo, (byte)(date_year.getCurrentItem()+1960-2000), (byte)(date_month.getCurrentItem()+1), 
	        					(byte)(date_day.getCurrentItem()+1), (byte)date_hour.getCurrentItem(), (byte)date_minute.getCurrentItem(), (byte)0);
        			}
        			else
        			{
	        			// The GPRS call takes plain ints: the full year, month 1–12 and day 1–31.
	        			// The last argument is 0 here, as it is in the IPC call.
	        			res = MPNetUtil.setGPRSTime(IPCTimeSetActivity.this, optDevInfo, date_year.getCurrentItem()+1960, date_month.getCurrentItem()+1, 
	        					date_day.getCurrentItem()+1, date_hour.getCurrentItem(), date_minute.getCurrentItem(),0);
        			}
        		}catch (Exception e) {
        			e.printStackTrace();
				}
        		return res;
        	}
        	
        	@Override
        	protected void onPostExecute(Object result) {
        		int res = DataUtil.getInt(result);
        		// The dialog is dismissed before either toast is shown.
        		mDialogWait.dismiss();
        		if (res == df.RES_SUCCESS)
        		{
            		ToastUtil.show(IPCTimeSetActivity.this, "设置时间成功", 500);
        		}
        		else
        		{
            		ToastUtil.show(IPCTimeSetActivity.this, "设置时间失败", 500);
        		}
        		super.onPostExecute(result);
        	}
		}.execute();		
		
	}
	
	/**
	 * Reads the device clock in the background. A null TimePara, which also results from an
	 * exception, leaves the wheels unchanged and shows the failure toast.
	 */
	private void getDevTime(){
		getDevTimeTask = new AsyncTask() {
        	
        	@Override
        	protected void onPreExecute() {
        		super.onPreExecute();
        		mDialogWait.setText("获取设备时间中...");
        		mDialogWait.show();
        	}
        	@Override
        	protected Object doInBackground(Object...objects) {
        		TimePara timePara = null;
        		
        		try{
        			OptDevInfo optDevInfo = new OptDevInfo();
        			optDevInfo.setId(mDevRegInfo.getSzUserID());
        			optDevInfo.setPassword(mDevRegInfo.getSzPsw());
        			optDevInfo.setType(mDevRegInfo.getlDevType());
        			timePara = MPNetUtil.getGPRSTime(IPCTimeSetActivity.this, optDevInfo);
        		}catch (Exception e) {
        			e.printStackTrace();
				}
        		
        		return timePara;
        	}
        	
        	@Override
        	protected void onPostExecute(Object result) {
        		TimePara timePara = (TimePara)result;
        		mDialogWait.dismiss();
        		if (timePara != null)
        		{
        			ToastUtil.show(IPCTimeSetActivity.this, "获取时间成功", 500);
        			// Subtracts the same lower bounds used when reading the wheels; for example, a
        			// device year of 1999 gives index 39 and month 12 gives index 11.
        			date_year.setCurrentItem(timePara.getmYear() - 1960);
        			date_month.setCurrentItem(timePara.getmMon() - 1);
        			date_day.setCurrentItem(timePara.getmDay() - 1);
        			date_hour.setCurrentItem(timePara.getmHour());
        			date_minute.setCurrentItem(timePara.getmMin());
        		}
        		else
        		{
            		ToastUtil.show(IPCTimeSetActivity.this, "获取时间失败", 500);
        		}
        		super.onPostExecute(result);
        	}
		}.execute();
	}
	
    @Override  
    public void onDestroy() {  
        super.onDestroy();
    	// cancel(true) may interrupt the background call, and AsyncTask then skips onPostExecute,
    	// so the dialog and wheels of the closed screen are not touched; the dialog is dismissed
    	// here instead.
    	mDialogWait.dismiss();
    	// A task is null if its method never ran; getDevTime runs only for GPRS devices.
    	if (getDevTimeTask != null)
    	{
    		getDevTimeTask.cancel(true);
    	}
    	if (setDevTimeTask != null)
    	{
    		setDevTimeTask.cancel(true);
    	}
    }	
}
