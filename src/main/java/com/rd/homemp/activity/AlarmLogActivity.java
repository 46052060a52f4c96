/*
 * Shows the alarm records of one device for a single chosen day, fifteen to a page. onCreate takes
 * the device from the launching Intent, and initView builds the title, a date label that starts at
 * today, the list and the page buttons. Search clears the shared alarm store and the counters. A
 * background task then asks MPNetUtil for the day's count and the first page. Next and previous
 * fetch a further slice, using the offset and length held in searchStart and searchCount. When a
 * task finishes on the UI thread it updates the page counters and posts to mHandle, which rebinds
 * the list adapter and rewrites the page label.
 */
package com.rd.homemp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.qianzhi.android.util.ToastUtil;
import com.qianzhi.core.util.DataUtil;
import com.rd.homemp.R;
import com.rd.homemp.adapter.AlarmLogAdapter;
import com.rd.homemp.data.DeviceList;
import com.rd.homemp.dialog.LoadingDialog;
import com.rd.homemp.network.DevRegInfo;
import com.rd.homemp.network.EAVSAlarmSearchInfo;
import com.rd.homemp.network.MPNetUtil;
import com.rd.homemp.network.UserInfo;
import com.rd.homemp.util.ViewUtil;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmLogActivity extends BaseActivity{

	private TextView mTvTitle;
	private Button mBtnBack;
	private TextView mSelectTime;
	private Spinner mSpinn;
	private TextView mTvDate;
	private ListView m_lvIndexList;
	private Button mBtnSearch;
	private Button mBtnPrePage;
	private Button mBtnNextPage;
	private TextView mTvPage;
	/**
	 * Device whose alarms are listed. onCreate replaces the instance built in the constructor with
	 * the one from the Intent, and its getSzUserID is used for both the title and every search.
	 */
	private DevRegInfo mDevRegInfo;
	private LoadingDialog mDialogWait = null;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private Handler mHandle;
	private AlarmLogAdapter mAlarmAdapter;
	/**
	 * Each starter cancels both tasks before starting its own, so at most one result is applied. A
	 * cancelled AsyncTask never reaches onPostExecute.
	 */
	private AsyncTask mGetAlarmInfoTask;
	private AsyncTask mGetAlarmCountTask;

	private int countAlarm;	//总共的报警记录条数
	private int pageCount;		//总报警页数
	/**
	 * Zero-based; the label shows currentPage + 1, and paging compares it against pageCount.
	 */
	private int currentPage;	//当前页
	private int pageIndex;
	/**
	 * These two are set on the UI thread just before a page task starts and are read by that
	 * task's doInBackground.
	 */
	private int searchStart;//报警搜索起始
	private int searchCount;//搜索的报警个数
	/**
	 * Message codes that the tasks' onPostExecute sends to mHandle.
	 */
	private static int MSG_UPDATE_LIST = 0x1234;
	private static int MSG_UPDATE_PAGE_INFO = 0x1235;
	/**
	 * The day to search, with month kept as 1–12. The background tasks read these to build the
	 * day's time range.
	 */
	private int year;
	private int month;
	private int day;
	
	public AlarmLogActivity(){
		this.mDevRegInfo = new DevRegInfo();
		this.countAlarm = 0;
	    this.pageCount = 0;
		this.currentPage = 0;
		this.pageIndex   = 1;
		this.searchStart = 0;
		this.searchCount = 15;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_log);
		// 获取Intent(跳转页面传来的数据)
		Intent intent = getIntent();
		// getExtras() must be non-null and hold the device under df.BUNDLE_DEV_KEY, since initView
		// reads it right after.
		mDevRegInfo = (DevRegInfo) intent.getExtras().getSerializable(df.BUNDLE_DEV_KEY);
		initView();
	}
	
	
	
	private void initView() {
		mTvTitle = (TextView)findViewById(R.id.txt_head_navi);
		mTvTitle.setText("警情查询:"+ mDevRegInfo.getSzUserID());
		mBtnBack = (Button)findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(mBtnClickListener);
		mSelectTime = (TextView)findViewById(R.id.tv_alarm_log_select_date);
		ViewUtil.setViewListener(this,R.id.tv_alarm_log_select_date,mBtnClickListener);
		list.add("所有警情");
		
		// The spinner holds only the entry added above, and its selection is not passed to any
		// search. Its listeners only keep it visible. The touch listener returns false, so the
		// spinner still handles touches normally.
		Spinner spinAlarmType = (Spinner) findViewById(R.id.spinner_alarm_log);  
        // 建立Adapter并且绑定数据源  
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);  
        //绑定 Adapter到控件  
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinAlarmType.setAdapter(mAdapter);  
        spinAlarmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
        {  
  
            public void onItemSelected(AdapterView parent, View arg1, int arg2, long arg3) 
            {  
                parent.setVisibility(View.VISIBLE);  
            }  
  
            public void onNothingSelected(AdapterView parent) 
            {  
                parent.setVisibility(View.VISIBLE);  
            }  
        });  
        spinAlarmType.setOnTouchListener(new View.OnTouchListener() {  
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                return false;  
            }  
        });  
        spinAlarmType.setOnFocusChangeListener(new View.OnFocusChangeListener() 
        {  
            public void onFocusChange(View v, boolean hasFocus) 
            {  
            }  
        });  
        
        mTvDate = (TextView)findViewById(R.id.tv_alarm_log_date);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 month that is shown and later
        // formatted with %02d.
        month = c.get(Calendar.MONTH)+1;
        day = c.get(Calendar.DAY_OF_MONTH);
        updateDate();
        
        
        m_lvIndexList = (ListView)findViewById(R.id.list_alarm_log_alarm);
		mAlarmAdapter = new AlarmLogAdapter(this);
		m_lvIndexList.setAdapter(mAlarmAdapter);
		mDialogWait = new LoadingDialog(this);
		mBtnSearch = (Button)findViewById(R.id.btn_alarm_log_search);
		mBtnPrePage = (Button)findViewById(R.id.btn_alarm_log_prepage);
		mBtnNextPage = (Button)findViewById(R.id.btn_alarm_log_netxpage);
		mTvPage = (TextView)findViewById(R.id.tv_alarm_log_page_count);
		mBtnNextPage.setOnClickListener(mBtnClickListener);
		mBtnPrePage.setOnClickListener(mBtnClickListener);
		mBtnSearch.setOnClickListener(mBtnClickListener);
		
		// 消息绑定处理
		mHandle = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == MSG_UPDATE_LIST){
					m_lvIndexList.setAdapter(mAlarmAdapter);
					updatePageInfo();
				}else if(msg.what == MSG_UPDATE_PAGE_INFO){
					updatePageInfo();
				}
			}
		};
		
		// Zeroes the counters, then sets pageCount to 1 so the label reads 第1/1页 before any search
		// rather than 1/0.
		resetAlarmInfo();
	    pageCount    = 1;
		updatePageInfo();
	}
	
	public void dateTimerDialog(Context mycontext)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(mycontext);
		// show() runs first so the dialog's window exists; its content is then replaced by the
		// picker layout.
		final AlertDialog dialog = builder.show();

		View view=LayoutInflater.from(mycontext).inflate(R.layout.dialog_datepicker,null);

		final Window window=dialog.getWindow();
		window.setContentView(view);
		// Clearing these two flags lets the dialog window take focus and the soft keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 使用clearFlags()
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final DatePicker datePicker = (DatePicker)window.findViewById(R.id.datePicker_select_date);

		Calendar c=Calendar.getInstance();
		int tmpYear = c.get(Calendar.YEAR);
		// Kept 0-based to match DatePicker.init; the OK handler adds 1 when storing.
		int tmpMonth = c.get(Calendar.MONTH);
		int tmpDay = c.get(Calendar.DAY_OF_MONTH);
		
		// The stored date changes only when OK confirms the picker's date.
		datePicker.init(tmpYear, tmpMonth, tmpDay, null);
		
		window.findViewById(R.id.btn_select_time_ok).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlarmLogActivity.this.year = datePicker.getYear();
				AlarmLogActivity.this.month = datePicker.getMonth()+1;
				AlarmLogActivity.this.day = datePicker.getDayOfMonth();
				updateDate();
				dialog.dismiss();
			}
		});

		window.findViewById(R.id.btn_select_time_cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	
	private void updateDate(){
		mTvDate.setText(this.year+"/"+this.month+"/"+this.day);
	}
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.tv_alarm_log_select_date:
				dateTimerDialog(AlarmLogActivity.this);
				break;
			case R.id.btn_alarm_log_netxpage:
				// getNextPage clears only the shared alarm store, and only when it fetches a page.
				// The counts are kept because paging needs countAlarm and pageCount.
				getNextPage();
				break;
			case R.id.btn_alarm_log_prepage:
				getPrePage();
				break;
			case R.id.btn_alarm_log_search:
				resetAlarmInfo();
				getAlarmCount();
				break;
			default:
				break;
			}
		}
	};
	
	private void getAlarmCount()	{
	
		// The dialog is dismissed here because a cancelled task never gets to dismiss it in
		// onPostExecute. The new task's onPreExecute shows it again.
		mDialogWait.dismiss();
		if (mGetAlarmInfoTask != null)
			mGetAlarmInfoTask.cancel(true);

		if (mGetAlarmCountTask != null)
			mGetAlarmCountTask.cancel(true);

		mGetAlarmCountTask = new AsyncTask() {
			// The day's count, taken into the page counters on the UI thread, and only by a task
			// that was not cancelled.
			private int mCount;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("查询警情中...");
				mDialogWait.show();
			}
	
			@Override
			protected Object doInBackground(Object... params) {
				int res = df.RES_FAILURE;
				try {
					// The range covers the whole selected day, from 00:00:00 to 23:59:59
					// inclusive, in yyyy-MM-dd form.
					String startTime = String.format("%04d-%02d-%02d 00:00:00", year, month, day);
					String endTime = String.format("%04d-%02d-%02d 23:59:59", year, month, day);
					UserInfo userInfo = DeviceList.getInstance().getLoginUserInfo();
					EAVSAlarmSearchInfo eavsAlarmSearchInfo = new EAVSAlarmSearchInfo();
					eavsAlarmSearchInfo.setmCamId(mDevRegInfo.getSzUserID());
					eavsAlarmSearchInfo.setmDataStart(startTime);
					eavsAlarmSearchInfo.setmDataEnd(endTime);
					int count = MPNetUtil.getAllAlarmCount(AlarmLogActivity.this,eavsAlarmSearchInfo,userInfo);
					// A count of -1 means failure: res stays RES_FAILURE and mCount stays 0. A
					// count of 0 still requests a first page of 0 rows.
					if(count != -1)
					{
						mCount = count;
						// 首页：从第0条开始，最多15条
						res = MPNetUtil.getAllAlarmInfo(AlarmLogActivity.this, eavsAlarmSearchInfo, userInfo, 0, (count <= 15 ? count : 15));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
	
			@Override
			protected void onPostExecute(Object s) {
			
				Log.i("test","llLoading invisible");
				int res = DataUtil.getInt(s);
				// Here any result other than RES_FAILURE counts as success, while the page tasks
				// require RES_SUCCESS exactly.
				if(res != df.RES_FAILURE){
					// Ceiling division by the page size. For example, 32 alarms give 2 + 1 = 3
					// pages, 30 give 2, and 0 give 0.
					pageCount    = mCount/15+(mCount%15 == 0 ? 0 : 1);
					pageIndex    = 0;
					currentPage  = 0;
					countAlarm = mCount;
					Message msg = new Message();
					msg.what = MSG_UPDATE_LIST;
					mHandle.sendMessage(msg);
				}else {
					ToastUtil.show(AlarmLogActivity.this, "查询警情失败...");
				}
				mDialogWait.dismiss();
				super.onPostExecute(s);
			}
		}.execute();		
	}
	
	private void getNextPage(){
		// Two guards: no records at all, or currentPage is already the last zero-based page.
		if(countAlarm == 0){
			ToastUtil.show(this, "没有记录");
		}else if(currentPage + 1 == pageCount){
			ToastUtil.show(this, "已经是最后一页");
		}else {
			// Example with 32 alarms and 3 pages: from page 0 this gives start 15 and count 15.
			// From page 1 it gives start 30, and because currentPage + 2 == 3 the last page is
			// short, so count is 32 % 15 = 2.
			searchStart = (currentPage + 1) * 15;
			searchCount = 15;
			if((currentPage + 2) == pageCount){
				searchCount = countAlarm%15 != 0 ? countAlarm%15 : 15;
			}
			DeviceList.getInstance().resetAlarmInfo();
		mDialogWait.dismiss();
		if (mGetAlarmInfoTask != null)
			mGetAlarmInfoTask.cancel(true);

		if (mGetAlarmCountTask != null)
			mGetAlarmCountTask.cancel(true);

		mGetAlarmInfoTask = new AsyncTask() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("查询警情中...");
				mDialogWait.show();
			}
	
			@Override
			protected Object doInBackground(Object... params) {
				int res = df.RES_FAILURE;
				try {
					String startTime = String.format("%04d-%02d-%02d 00:00:00", year, month, day);
					String endTime = String.format("%04d-%02d-%02d 23:59:59", year, month, day);
					UserInfo userInfo = DeviceList.getInstance().getLoginUserInfo();
					EAVSAlarmSearchInfo eavsAlarmSearchInfo = new EAVSAlarmSearchInfo();
					eavsAlarmSearchInfo.setmCamId(mDevRegInfo.getSzUserID());
					eavsAlarmSearchInfo.setmDataStart(startTime);
					eavsAlarmSearchInfo.setmDataEnd(endTime);
					res = MPNetUtil.getAllAlarmInfo(AlarmLogActivity.this, eavsAlarmSearchInfo, userInfo, searchStart, searchCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
	
			@Override
			protected void onPostExecute(Object s) {
			
				Log.i("test","llLoading invisible");
				int res = DataUtil.getInt(s);
				if(res == df.RES_SUCCESS){
					// currentPage moves only after a successful fetch, so a failure leaves the
					// counter and label unchanged.
					currentPage ++;
					Message msg = new Message();
					msg.what = MSG_UPDATE_LIST;
					mHandle.sendMessage(msg);
				}else {
					ToastUtil.show(AlarmLogActivity.this, "查询警情失败...");
				}
				mDialogWait.dismiss();
				super.onPostExecute(s);
			}
		}.execute();		
		}		
	}
	
	private void getPrePage(){
		if(countAlarm == 0){
			ToastUtil.show(this, "没有记录");
		}else if(currentPage == 0){
			ToastUtil.show(this, "已经是第一页");
		}else {
		// Example with 32 alarms: from page 2 this gives start 15 and count 15. When going back to
		// page 0, the branch below sets start to 0. countAlarm is above 15 whenever a second page
		// exists, so the count stays 15.
		searchStart = (currentPage - 1) * 15;
		searchCount = 15;
		if((currentPage - 1) == 0){
			searchStart = 0;
			searchCount = countAlarm < 15 ? countAlarm%15 : 15;
		}
		DeviceList.getInstance().resetAlarmInfo();
		mDialogWait.dismiss();
		if (mGetAlarmInfoTask != null)
			mGetAlarmInfoTask.cancel(true);

		if (mGetAlarmCountTask != null)
			mGetAlarmCountTask.cancel(true);

		mGetAlarmInfoTask = new AsyncTask() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialogWait.setText("查询警情中...");
				mDialogWait.show();
			}
	
			@Override
			protected Object doInBackground(Object... params) {
				int res = df.RES_FAILURE;
				try {
					String startTime = String.format("%04d-%02d-%02d 00:00:00", year, month, day);
					String endTime = String.format("%04d-%02d-%02d 23:59:59", year, month, day);
					UserInfo userInfo = DeviceList.getInstance().getLoginUserInfo();
					EAVSAlarmSearchInfo eavsAlarmSearchInfo = new EAVSAlarmSearchInfo();
					eavsAlarmSearchInfo.setmCamId(mDevRegInfo.getSzUserID());
					eavsAlarmSearchInfo.setmDataStart(startTime);
					eavsAlarmSearchInfo.setmDataEnd(endTime);
					res = MPNetUtil.getAllAlarmInfo(AlarmLogActivity.this, eavsAlarmSearchInfo, userInfo, searchStart, searchCount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
	
			@Override
			protected void onPostExecute(Object s) {
			
				Log.i("test","llLoading invisible");
				int res = DataUtil.getInt(s);
				if(res == df.RES_SUCCESS){
					// Mirrors getNextPage: the page moves back only once the fetch reports
					// RES_SUCCESS.
					currentPage --;
					Message msg = new Message();
					msg.what = MSG_UPDATE_LIST;
					mHandle.sendMessage(msg);
				}else {
					ToastUtil.show(AlarmLogActivity.this, "查询警情失败...");
				}
				mDialogWait.dismiss();
				super.onPostExecute(s);
			}
		}.execute();	
		}
	}
	
	private void updatePageInfo(){
		// For example, currentPage 1 with 3 pages shows 第2/3页.
		mTvPage.setText("第"+(currentPage + 1)+"/"+pageCount+"页");
	}
	
	private void resetAlarmInfo()
	{
		// Clears the shared alarm store held by DeviceList and zeroes all three counters. Callers
		// then set pageCount themselves: initView sets it to 1, and the count task sets the
		// computed value.
		DeviceList.getInstance().resetAlarmInfo();
		currentPage = pageCount = countAlarm = 0;
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here keeps a late result from touching the views of a finished activity,
		// because a cancelled AsyncTask skips onPostExecute. cancel(true) also interrupts the
		// worker thread.
		mDialogWait.dismiss();
		if (mGetAlarmInfoTask != null)
			mGetAlarmInfoTask.cancel(true);
		if (mGetAlarmCountTask != null)
			mGetAlarmCountTask.cancel(true);
		super.onDestroy();
	}
}
