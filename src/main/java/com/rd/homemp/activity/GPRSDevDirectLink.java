/*
 * Sends network and login settings straight to a device on the local network by UDP multicast,
 * with no reply read back. The configure button runs setip on the UI thread. setip checks that the
 * two new-password entries match and that DirectLinkRequest.SetInfo accepts the typed values. It
 * then starts a background thread that puts a Header with command cmd.CMD_BRAODCAST_CFG in front
 * of the request bytes and sends the result repeatedly to group df.BROADCAST_IP_224 on port
 * df.DEVICE_BROADCAST_PORT.
 */
package com.rd.homemp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qianzhi.core.util.StringUtil;
import com.rd.homemp.R;
import com.rd.homemp.network.DirectLinkRequest;
import com.rd.homemp.network.Header;
import com.rd.homemp.util.cmd;
import com.rd.homemp.util.df;
import com.rd.lib.BaseActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public class GPRSDevDirectLink extends BaseActivity {

	private TextView txtview;
	private Button btnReturn;
	private EditText edSrvIP;
	private EditText edDevIP;
	private EditText edGw;
	private EditText edMask;
	private EditText edUsr;
	private EditText edPwd;
	private EditText edConfirmPwd;
	private EditText edoldpwd;
	private EditText edNewUsr;
	
	private  Button btnCfg;
	/**
	 * These are written by each send thread, not in onCreate; two quick presses start two threads
	 * that both assign these fields.
	 */
	private InetAddress broadcastAddress = null;
	private DatagramPacket outPacket = null;
	
	private static final String BROADCAST_IP = df.BROADCAST_IP_224; 
	public final static int DBROADCAST_PORT = df.DEVICE_BROADCAST_PORT; 
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gprsdev_directlink);
		
		txtview = (TextView)findViewById(R.id.txt_head_navi);
		btnReturn = (Button)findViewById(R.id.btn_back);
		txtview.setText("防盗报警主机编程");
		
		edSrvIP = (EditText)findViewById(R.id.ed_direct_srvip);
		edDevIP = (EditText)findViewById(R.id.ed_direct_devip);
		edGw = (EditText)findViewById(R.id.ed_direct_gw);
		edMask = (EditText)findViewById(R.id.ed_direct_mask);
		edUsr = (EditText)findViewById(R.id.ed_direct_usr);
		edPwd = (EditText)findViewById(R.id.ed_direct_newpwd);
		edConfirmPwd = (EditText)findViewById(R.id.ed_direct_confirmpwd);
		edoldpwd = (EditText)findViewById(R.id.ed_direct_oldpwd);
		edNewUsr = (EditText)findViewById(R.id.ed_direct_newusr);
		
		
		// One listener serves both buttons and tells them apart by view id; an IOException from
		// setip is only logged, so the user gets no message.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				switch(id)
				{
					case R.id.btn_back:
						finish();
						break;
					case R.id.btn_direct_cfg:
						try {
							setip();
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
		
		btnReturn.setOnClickListener(listener);
		
		btnCfg = (Button)findViewById(R.id.btn_direct_cfg);
		btnCfg.setOnClickListener(listener);
	}
	
	/**
	 * Runs on the UI thread and returns without any network traffic if the passwords differ or
	 * SetInfo returns false; the sending itself happens on a new thread started at the end.
	 */
	public void setip() throws IOException
	{
		CharSequence srvip = edSrvIP.getText();
		CharSequence devip =edDevIP.getText();
		CharSequence mask = edMask.getText();
		CharSequence gw = edGw.getText();
		CharSequence usr = edUsr.getText();
		CharSequence pwd =edPwd.getText();
		CharSequence oldpwd = edoldpwd.getText();
		CharSequence confirmpwd = edConfirmPwd.getText();
		CharSequence newUsr = edNewUsr.getText();
		
		
		String strpwd = StringUtil.getString(pwd);
		String strconfirmpwd = StringUtil.getString(confirmpwd);
		
		// Two empty entries count as matching, so this only rejects entries that differ.
		if(!strpwd.equals(strconfirmpwd))
		{
		
			Toast.makeText(GPRSDevDirectLink.this, "两次输入密码不一致", 2000).show();
			return ;
		}

		
		// netpara is final so the send thread can use it; its bytes are read inside that thread,
		// after setip has already returned.
		final DirectLinkRequest netpara = new DirectLinkRequest();
		if (!netpara.SetInfo(this, StringUtil.getString(srvip), StringUtil.getString(devip), StringUtil.getString(mask)
				, StringUtil.getString(gw), StringUtil.getString(usr), StringUtil.getString(oldpwd), StringUtil.getString(pwd), StringUtil.getString(newUsr)))
			return ;
		
		
		Thread dataThread = new Thread(new Runnable(){  
	          public void run() {  
	        	  // Each press sends on a socket of its own, which it closes when done.
	        	  MulticastSocket socket = null;
	        	  try{
	        	  // The datagram is always 128 bytes: the header at offset 0, the request at
	        	  // offset 8, and any unused bytes stay zero.
	        	  byte[] sendBuf = new byte[128];
	        	  Header header = new Header();
		          header.setHead((short)0xAA55);
		          header.setCommand(cmd.CMD_BRAODCAST_CFG);
		          // A failed getBytes is only logged, and the packet is still sent with whatever
		          // was copied before the failure.
		          try {
					System.arraycopy(header.getBytes(), 0, sendBuf, 0, Header.getSize());
					System.arraycopy(netpara.getBytes(), 0, sendBuf, 8, DirectLinkRequest.getSize());
				} catch (IOException e) {
					e.printStackTrace();
				}
		          
		          // The socket is bound to the same port the packets go to and joins the group
		          // before sending.
		          socket = new  MulticastSocket(DBROADCAST_PORT);
		          broadcastAddress = InetAddress.getByName(BROADCAST_IP);
		          socket.joinGroup(broadcastAddress);
		          socket.setLoopbackMode(false);
		          
		          // The packet starts empty and then takes sendBuf, whose length (128) becomes the
		          // packet length.
		          outPacket = new DatagramPacket(new byte[] {}, 0, broadcastAddress, DBROADCAST_PORT);
		          outPacket.setData(sendBuf);
		          
		          // Two rounds of twenty sends with 50 ms pauses give 40 identical packets over
		          // about two seconds; no reply is read, so delivery depends only on this
		          // repetition.
		          for (int i = 0; i < 20; i++) {
		        	   socket.send(outPacket);
		        	  try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				    }
		          
		          for (int i = 0; i < 20; i++) {
		        	   socket.send(outPacket);
		        	  try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				    }
		          
	        	  }catch(IOException e)
	        	  {
	        		  e.printStackTrace();
	        	  }
	        	  finally
	        	  {
	        		  // Closing also leaves the group and frees the port for the next press.
	        		  if (socket != null)
	        			  socket.close();
	        	  }
		          
	          }  
		}); 
		
		

		dataThread.start();
		
	}
	
}
