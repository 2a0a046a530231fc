/*
 * Activity that checks dual-SIM handling on the device it runs on. onCreate asks DualSimDetector
 * for a DualSimInterface and fills per-slot text views with IMSI, service state, SIM readiness,
 * operator and phone number. It then counts the inserted cards and wires buttons to call, hang up,
 * answer, and send text on slot 0 or 1. The click handlers share the detector instance and read
 * totalSims and poses, which onCreate sets before any click can arrive. It also logs the columns
 * of one call-log row.
 */
package com.cn21.dualsim.test;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.dualsim.DualSimDetector;
import com.cn21.dualsim.DualSimInterface;
import com.cn21.dualsim.R;
import com.cn21.dualsim.common.DualSimUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private TextView textPhoneInfo, textIsDual;
	private TextView textImsi1, textImsi2;
	private TextView textService1, textService2;
	private TextView textSimCard1, textSimCard2;
	private TextView textOperator1, textOperator2;
	private TextView textPhoneNum1, textPhoneNum2;
	
	private Button btnCall1, btnCall2, btnCut;
	
	private Button btnSend1, btnSend2;
	
	private Button btnSendMms1, btnSendMms2;
	
	private Button btnAnswer;
	
	EditText edtSms;

	private boolean isDual = false;
	
	/**
	 * Number of distinct non-empty IMSIs read from slots 0 and 1, so it ranges from 0 to 2. It
	 * stays 0 when no detector is found.
	 */
	int totalSims = 0;
	/**
	 * Slot indexes returned by getAvailableSimPosList. It stays null when no detector is found.
	 */
	List<Integer> poses = null;
	/**
	 * Uses reflection. If ITelephony declares a nested Stub class, it logs every public ITelephony
	 * method and returns true. Otherwise it fetches the "phone_msim" service and invokes
	 * MSimTelephonyManager.isMultiSimEnabled on it. Any exception, including invoking on a null
	 * service, is printed and gives false.
	 */
	public boolean isDualSimPhone() {
		try {
			Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
			Class stubClass = null;
			for (Class c : telephonyClass.getDeclaredClasses()) {
				if (c.getSimpleName().equals("Stub")) {
					stubClass = c;
					break;
				}
			}
			if (stubClass != null) {
				Method[] methods = telephonyClass.getMethods();
				for (Method method : methods) {
					Log.i("sdf", method.toString());
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Object tm = getSystemService("phone_msim");
		
		boolean dual = false;
		try {
			dual = (Boolean) Class.forName("android.telephony.MSimTelephonyManager").getDeclaredMethod("isMultiSimEnabled").invoke(tm);
		} catch (Exception e) {
			e.printStackTrace();
			dual = false;
		}
		return dual;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		textPhoneInfo = (TextView) findViewById(R.id.textPhoneInfo);
		textIsDual = (TextView) findViewById(R.id.textIsDual);
		textImsi1 = (TextView) findViewById(R.id.textImsi1);
		textImsi2 = (TextView) findViewById(R.id.textImsi2);		
		textService1 = (TextView) findViewById(R.id.textService1);
		textService2 = (TextView) findViewById(R.id.textService2);
		textSimCard1 = (TextView) findViewById(R.id.textSimCard1);
		textSimCard2 = (TextView) findViewById(R.id.textSimCard2);
		textOperator1 = (TextView) findViewById(R.id.textOperator1);
		textOperator2 = (TextView) findViewById(R.id.textOperator2);
		textPhoneNum1 = (TextView) findViewById(R.id.textPhoneNum1);
		textPhoneNum2 = (TextView) findViewById(R.id.textPhoneNum2);
		
		btnCall1 = (Button) findViewById(R.id.btnCall1);
		btnCall2 = (Button) findViewById(R.id.btnCall2);
		btnCut = (Button) findViewById(R.id.btnCut);
		btnSend1 = (Button) findViewById(R.id.btnSend1);
		btnSend2 = (Button) findViewById(R.id.btnSend2);
		btnAnswer = (Button) findViewById(R.id.btnAnswer);
		btnSendMms1 = (Button) findViewById(R.id.btnSendMms1);
		btnSendMms2 = (Button) findViewById(R.id.btnSendMms2);
		
		edtSms = (EditText) findViewById(R.id.edtSms);
		
		// Call-log rows come back newest first, because the sort order is "date desc".
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, "date desc");
		// 输出最近第二条通话记录的所有字段
		try {
			// Each moveToNext advances one row, so the body runs only when at least two rows
			// exist, and it reads the second row. The break stops after that single row. A null
			// cursor throws a NullPointerException here, which the catch below absorbs.
			while (cursor.moveToNext() && cursor.moveToNext()) {  
			   for (int i = 0; i < cursor.getColumnCount(); i++) {  
			       Log.i("info", "字段名称：" + cursor.getColumnName(i) + ",字段数值：" + cursor.getString(i));  
			   }  
			   break;  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String manufaturer = DualSimUtils.getManufaturer();
		String modelName = DualSimUtils.getModel();
		// The returned DualSimInterface is captured by every click handler below. A null result
		// sends control to the else branch.
		final DualSimInterface dsi = DualSimDetector.detectSimModel(this, false);
		if (dsi != null) {
			String model = dsi.getClass().getName();
			// Keeps only the implementation's simple class name, which is the text after the last
			// dot. If the name has no dot, lastIndexOf gives -1 and the whole name is kept.
			String name = model.substring(model.lastIndexOf('.') + 1);
			textPhoneInfo.setText(manufaturer + ": " + modelName + " " + name);
			dsi.getSimPhoneNumber(0);
			dsi.getSimPhoneNumber(1);
			String imsi1 = dsi.getSubscriberId(0);
			String imsi2 = dsi.getSubscriberId(1);
			textImsi1.setText(imsi1);
			textImsi2.setText(imsi2);
			
			// Counts a second card only if its IMSI is non-empty and differs from the first. For
			// example, IMSIs "A" and "A" give 1, "" and "B" give 1, "A" and "B" give 2, and two
			// empty values give 0.
			totalSims = TextUtils.isEmpty(imsi1) ? 0 : 1;
			if (!TextUtils.isEmpty(imsi2) && 
					(TextUtils.isEmpty(imsi1) || !imsi1.equals(imsi2) )) {
				++totalSims;
			}
			
			boolean serviceAvaliable1 = dsi.isServiceAvaliable(0);
			boolean serviceAvaliable2 = dsi.isServiceAvaliable(1);
			// The labels read available or unavailable. The SIM labels below read ready or not
			// ready.
			textService1.setText(serviceAvaliable1 ? "可用" : "不可用");
			textService2.setText(serviceAvaliable2 ? "可用" : "不可用");
			boolean simStateIsReady1 = dsi.isSimStateIsReady(0);
			boolean simStateIsReady2 = dsi.isSimStateIsReady(1);
			textSimCard1.setText(simStateIsReady1 ? "就绪" : "未就绪");
			textSimCard2.setText(simStateIsReady2 ? "就绪" : "未就绪");
			int simSlotNum = dsi.getSimSlotNum();
			boolean hasDsi = (dsi != null);
			poses = dsi.getAvailableSimPosList();
			// The label shows the slot count, then totalSims and the size of poses side by side,
			// so the IMSI-based count can be compared with the detector's list. For example, it
			// shows "是,卡槽：2，插入1:1张卡".
			textIsDual.setText(hasDsi ? "是,卡槽：" + simSlotNum + "，插入" + totalSims + ":" + (poses.size()) + "张卡" :
										"否");
			
			String simOperatorDes1 = dsi.getSubscriberId(0);
			String simOperatorName1 = dsi.getSimOperator(0);
			String simOperatorDes2 = dsi.getSimOperator(1);
			textOperator1.setText(dsi.getSimOperator(0));
			textOperator2.setText(dsi.getSimOperator(1));
			String phoneNumber1 = dsi.getSimPhoneNumber(0);
			String phoneNumber2 = dsi.getSimPhoneNumber(1);
			// An empty number leaves the view's layout text in place instead of blanking it.
			if (!TextUtils.isEmpty(phoneNumber1)) {
				textPhoneNum1.setText(phoneNumber1);
			}
			if (!TextUtils.isEmpty(phoneNumber2)) {
				textPhoneNum2.setText(phoneNumber2);
			}
			String imei1 = dsi.getIMEI(0);
			String imei2 = dsi.getIMEI(1);
			System.out.println("sdf222222");
		} else {
			// No detector was found, so the label holds only the manufacturer and model, and the
			// dual flag is set to "否".
			textPhoneInfo.setText(manufaturer + ": " + modelName);
			boolean dualSimPhone = false;
			if (dsi != null) {
				dualSimPhone = dsi.isDualSimPhone();
			}
			textIsDual.setText("否");
		}
		
		btnCall1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the detector is null, totalSims is still 0, so this guard returns before
				// poses, which is then null, is read.
				if (totalSims < 1) {
					Toast.makeText(MainActivity.this, "请在至少有1个卡正常时才测试！", Toast.LENGTH_LONG).show();
					return;
				}
				// The literal 0 is boxed to an Integer, so contains tests for the slot value 0 in
				// the list, not for position 0.
				if (!poses.contains(0)) {
					Toast.makeText(MainActivity.this, "卡槽1中没有sim卡！", Toast.LENGTH_LONG).show();
					return;
				}
				if (dsi != null) {
					// Dials on slot 0, and the boolean result is only printed.
					boolean call = dsi.call(MainActivity.this, "02012345678", 0);
					System.out.println(call);
				}
			}
		});
		
		btnCall2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (totalSims < 1) {
					Toast.makeText(MainActivity.this, "请在至少有1个卡正常时才测试！", Toast.LENGTH_LONG).show();
					return;
				}
				if (!poses.contains(1)) {
					Toast.makeText(MainActivity.this, "卡槽2中没有sim卡！", Toast.LENGTH_LONG).show();
					return;
				}
				if (dsi != null) {
					// Same flow as the slot-1 call button, but it checks for and dials on slot 1.
					boolean call = dsi.call(MainActivity.this, "02012345678", 1);
					System.out.println(call);
				}
			}
		});
		
		btnCut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dsi != null) {
					// Always ends the call on slot 0, whichever slot placed it.
					boolean endCall = dsi.endCall(0);
					System.out.println(endCall);					
				}				
			}
		});
		
		btnAnswer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dsi != null) {
					// Answers the ringing call without choosing a slot, and the boolean result is
					// only printed.
					boolean endCall = dsi.answerRingingCall();
					System.out.println(endCall);					
				}				
			}
		});
		
		btnSend1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (totalSims < 1) {
					Toast.makeText(MainActivity.this, "请在至少有1个卡正常时才测试！", Toast.LENGTH_LONG).show();
					return;
				}
				if (!poses.contains(0)) {
					Toast.makeText(MainActivity.this, "卡槽1中没有sim卡！", Toast.LENGTH_LONG).show();
					return;
				}
				if (dsi != null) {
					ArrayList<String> parts = new ArrayList<String>();
					String content = edtSms.getText().toString();
					// An empty text box falls back to the lowercased model name plus a test label
					// and the card number, so the received message shows which phone and slot sent
					// it.
					if (TextUtils.isEmpty(content)) {
						content = DualSimUtils.getModel().toLowerCase() + ":" + "双卡测试" + ":卡1";
					}
					parts.add(content);
					Intent send = new Intent(getApplicationContext(), MainActivity.class);
					Intent sendBack = new Intent(getApplicationContext(), MainActivity.class);
					// Both intents target MainActivity with request code 0 and flags 0, so they
					// compare equal. PendingIntent.getActivity therefore hands back the same token
					// for the sent and delivery lists.
					PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
						    0, send, 0);
					PendingIntent back = PendingIntent.getActivity(getApplicationContext(),
						    0, sendBack, 0);
					ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> backIntents = new ArrayList<PendingIntent>();
					sendIntents.add(pi);
					backIntents.add(back);
					// A single part is sent to a fixed number. The last argument picks slot 0, and
					// the int result is only printed.
					int sendResult = dsi.sendMultipartTextMessage("13900000000", "", parts, sendIntents, backIntents, 0);
					System.out.println("sms sending result: " + sendResult);
				}
			}
		});
		
		btnSend2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the slot-1 send handler, using slot 1 for the check, the ":卡2" fallback
				// suffix and the send call.
				if (totalSims < 1) {
					Toast.makeText(MainActivity.this, "请在至少有1个卡正常时才测试！", Toast.LENGTH_LONG).show();
					return;
				}
				if (!poses.contains(1)) {
					Toast.makeText(MainActivity.this, "卡槽2中没有sim卡！", Toast.LENGTH_LONG).show();
					return;
				}
				if (dsi != null) {
					ArrayList<String> parts = new ArrayList<String>();
					String content = edtSms.getText().toString();
					if (TextUtils.isEmpty(content)) {
						content = DualSimUtils.getModel().toLowerCase() + ":" + "双卡测试" + ":卡2";
					}
					parts.add(content);
					Intent send = new Intent(getApplicationContext(), MainActivity.class);
					Intent sendBack = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
						    0, send, 0);
					PendingIntent back = PendingIntent.getActivity(getApplicationContext(),
						    0, sendBack, 0);
					ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> backIntents = new ArrayList<PendingIntent>();
					sendIntents.add(pi);
					backIntents.add(back);					
					int sendResult = dsi.sendMultipartTextMessage("13900000000", "", parts, sendIntents, backIntents, 1);
					System.out.println("sms sending result: " + sendResult);
				}
			}
		});
		
		btnSendMms1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (totalSims < 1) {
					Toast.makeText(MainActivity.this, "请在至少有1个卡正常时才测试！", Toast.LENGTH_LONG).show();
					return;
				}
				if (!poses.contains(0)) {
					Toast.makeText(MainActivity.this, "卡槽1中没有sim卡！", Toast.LENGTH_LONG).show();
					return;
				}
				if (dsi != null) {
					ArrayList<String> parts = new ArrayList<String>();
					String content = edtSms.getText().toString();
					if (TextUtils.isEmpty(content)) {
						// The fallback text carries a different test label from the SMS buttons,
						// so these messages can be told apart on receipt.
						content = DualSimUtils.getModel().toLowerCase() + ":" + "双卡测试发彩信" + ":卡1";
					}
					parts.add(content);
					Intent send = new Intent(getApplicationContext(), MainActivity.class);
					Intent sendBack = new Intent(getApplicationContext(), MainActivity.class);
					PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
						    0, send, 0);
					PendingIntent back = PendingIntent.getActivity(getApplicationContext(),
						    0, sendBack, 0);
					ArrayList<PendingIntent> sendIntents = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> backIntents = new ArrayList<PendingIntent>();
					sendIntents.add(pi);
					backIntents.add(back);					
					// This button calls the same multipart text send as the SMS buttons, here on
					// slot 0.
					int sendResult = dsi.sendMultipartTextMessage("13900000000", "", parts, sendIntents, backIntents, 0);
					System.out.println("sms sending result: " + sendResult);
				}
			}
		});
		
		System.out.println("sdf11111");
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated menu be displayed.
		return true;
	}
	
}
