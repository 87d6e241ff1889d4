/*
 * Keeps a server session alive through a chain of alarms that each deliver
 * ACTION_SESSION_KEEP_RESULT to this receiver. Every delivery runs a worker thread that sends a
 * session request through OvenApp and, when the return code is "0000", notifies OvenAppTcp and
 * sets the next alarm. The first 20 rounds count down mAlarmForceCount. After that, rounds run
 * only while CommonAct's change-activity status is true and the app is ready. A failed request or
 * a lost network is retried 30 seconds later, at most three times in a row. After that,
 * sendtoActivty cancels the alarm, resets both counters and calls OvenApp.init(). All counters and
 * times are static, shared between deliveries and threads.
 */
package com.lge.android.oven_ces.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.activity.CommonAct;
import com.lge.android.oven_ces.activity.SettingProductResAct;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class AutoReflashBrRev extends BroadcastReceiver {
	public static final String ACTION_SESSION_KEEP_RESULT = "android.intent.session.result";
	/**
	 * Rounds left in the forced phase. It starts at 20, drops by one after each "0000" reply in
	 * that phase, and is reset to 20 by sendtoActivty.
	 */
	private static int mAlarmForceCount = 20;	
	/**
	 * Quick retries left. Each 30-second retry uses one, and any "0000" reply restores it to 3.
	 */
	private static int mAlarmDisconnectNetworkRetryCount = 3;
	private static final String TAG_LOG = "AutoReflashBrRev";
	/**
	 * stTime is taken when a forced run begins, with the count still at 20. starttime is taken
	 * each time the eight-minute alarm is set.
	 */
	private static String stTime = null;
	private static long starttime = 0;
	private static long endtime = 0;

	@Override
	public void onReceive(final Context context, Intent intent) { 
		if ( intent.getAction().equals(ACTION_SESSION_KEEP_RESULT) ) { 

			// The network request runs on its own thread, because onReceive is called on the main
			// thread.
			Thread sessionReqT = new Thread(new Runnable() {
				public void run() {
					try{
						if (mAlarmForceCount == 20){
							stTime = getCurrentTime();
							Util.LogMessage(context, "SESSION ALARM START");
						}

						// While SettingProductResAct is on top, no request is sent, and the round
						// goes to the retry path.
						if ( Util.getTopRunningActivityComponentName().getClassName().equals(SettingProductResAct.class.getName()) == true ) {
							LLog.e(TAG_LOG,"[20Times] During excute product Register alarmforceCnt = " + mAlarmForceCount);
							onRetryReq30secHttpSession(context, "[NORMAL]\nStartTime : " + stTime + "During excute product register");
						} else {
							if (mAlarmForceCount > 0){
								LLog.e(TAG_LOG,"[20Times] Session REQ~~~~~~ " + mAlarmForceCount);
								if (Util.isActiveNetwork(context) == true ){
									// An alarm that arrives under 450000 ms after the last
									// scheduling ends the round with no request and no new alarm.
									if ( checkExceptionAlarmOper() == false ){
										Oven oven = ((OvenApp)OvenApp.getGlobalContext()).keepSessionReqProcess(); 

										// A "0000" code is the path that sets the next alarm; any
										// other code goes to the retry path.
										if( "0000".equals(oven.getReturnCd()) ){
											OvenAppTcp.getInstanceTCP().checkSession(OvenAppTcp.CMD_SESSION);
											startSessionKeepAutoReflashAlarm();
											mAlarmForceCount--;
											mAlarmDisconnectNetworkRetryCount = 3;
											
										} else {
											onRetryReq30secHttpSession(context, "[20Times/"+String.valueOf(mAlarmForceCount)+"]" +"\n\nStartTime : " + stTime + "\nEndTime : " + getCurrentTime()+ "\n" + context.getText(R.string.test6).toString()+ "\nHttp Request RetCode = " + oven.getReturnCd() + "\nHttp Request RetMsg = "+ oven.getReturnMsg());
										}
									}
								} else {
									onRetryReq30secHttpSession(context, "[20Times/"+String.valueOf(mAlarmForceCount)+"]\nStartTime : " + stTime + "\nEndTime : " + getCurrentTime() + "\nNetwork Disconnected\nSession Request finish");
								}
							} else {
								// After the forced rounds, the session is kept only while the
								// change-activity status is true and the app reports ready.
								if (CommonAct.getChangeActivityStatus()== true && ((OvenApp) OvenApp.getGlobalContext()).isReady() == true){
									LLog.e(TAG_LOG,"[Normal] Session Start~~~~~~~~~~");
									if (Util.isActiveNetwork(context) == true ){
										if ( checkExceptionAlarmOper() == false ){
											Oven oven = ((OvenApp)OvenApp.getGlobalContext()).keepSessionReqProcess(); 
											if( "0000".equals(oven.getReturnCd()) ) {
												OvenAppTcp.getInstanceTCP().checkSession(OvenAppTcp.CMD_SESSION);
												mAlarmDisconnectNetworkRetryCount = 3;

												startSessionKeepAutoReflashAlarm();
												// The status for the next round follows whether this
												// app's package is the one in front. If another app
												// is in front, the following rounds stop.
												if ( (Util.getTopRunningActivityComponentName().getPackageName().equals(context.getPackageName())) == true) {
													CommonAct.setChangeActivityStatus(true);
												} else {
													CommonAct.setChangeActivityStatus(false);
												}
												LLog.d(TAG_LOG,"toActivity PackgeName " + Util.getTopRunningActivityComponentName().getPackageName());
												LLog.d(TAG_LOG,"Current PakageName " + context.getPackageName() + " " + CommonAct.getChangeActivityStatus());

											} else {
												LLog.d(TAG_LOG,"[Normal] Http Connect fail returnCode = "+oven.getReturnCd());
												onRetryReq30secHttpSession(context, "[NORMAL]\nHttp Request RetCode = " + oven.getReturnCd() + "\nHttp Request RetMsg = "+ oven.getReturnMsg());
											}
										}

									} else {
										onRetryReq30secHttpSession(context, "[NORMAL]\nStartTime : " + stTime+ "\nEndTime : " + getCurrentTime() + "\nNetwork Disconnected\nSession Request finish");
									}
								} else {
									// A not-ready app is re-initialised directly. A ready app with
									// the status cleared goes through sendtoActivty, which also
									// cancels the alarm and resets the counters.
									if (((OvenApp) OvenApp.getGlobalContext()).isReady() == false){
										String msg = "[NORMAL]\n][EXCEPTION]\nStartTime : " + stTime + "\nEndtime : " + getCurrentTime() + "\n" + context.getText(R.string.test9).toString() ;
										LLog.d(TAG_LOG,msg);
										Util.LogMessage(context, msg);
										((OvenApp)OvenApp.getGlobalContext()).init();

									} else {
										sendtoActivty(context, "[NORMAL]\n][EXCEPTION]\nStartTime : " + stTime + "\nEndtime : " + getCurrentTime() + "\n" + context.getText(R.string.test4).toString());
									}
									LLog.d(TAG_LOG,"Session Request finish ~~ ");
								}
							}
						}
					}catch (Exception e){
						// Any exception is retried only during the forced phase with the app
						// ready. Otherwise it ends the chain through sendtoActivty.
						LLog.e(TAG_LOG,"System Err reTry Request Session -" + e);
						if (mAlarmForceCount > 0 && ((OvenApp) OvenApp.getGlobalContext()).isReady() == true){
							LLog.e(TAG_LOG,"System Err reTry Request Session -" + mAlarmDisconnectNetworkRetryCount );
							onRetryReq30secHttpSession(context, "[20Times/"+String.valueOf(mAlarmForceCount)+"][EXCEPTION]\nStartTime : " + stTime + "\nEndtime : " + getCurrentTime() + "\nSystem Error\nBecause Wifi/3G Setting Problem During Session request");
						}else {
							sendtoActivty(context, "[NORMAL][EXCEPTION]\nStartTime : " + stTime + "\nEndtime : " + getCurrentTime() + "\nSystem Error\nBecause Wifi/3G Setting Problem During Session request");
						}
					}
				}
			});
			sessionReqT.start();
		}
	}

	private boolean checkExceptionAlarmOper (){
		endtime = System.currentTimeMillis();
		long intervalsec = endtime - starttime;
		// 450000 ms is 7.5 minutes, just under the 480000 ms alarm delay, so only an early or
		// repeated delivery returns true.
		if ( (intervalsec) < 450000){
			Util.LogMessage(OvenApp.getGlobalContext(), "EXCEPTION : interval time = " + intervalsec);
			return true;
		}
		return false;
	}

	public static void setSessionAutoReflashForceCount(int cnt){
		mAlarmForceCount = cnt;
	}
	
	/**
	 * Ends the chain: it logs the message, cancels the pending alarm, restores both counters,
	 * clears the change-activity status and re-initialises OvenApp.
	 */
	private void sendtoActivty(Context context, String errMessage){
		LLog.e(TAG_LOG,"ErrResult : " + errMessage);
		Util.LogMessage(context, errMessage);
		unregisterSessionKeepAutoReflashAlarm();
		mAlarmForceCount = 20;
		mAlarmDisconnectNetworkRetryCount = 3;
		CommonAct.setChangeActivityStatus(false);

		((OvenApp) OvenApp.getGlobalContext()).init();
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentTime (){

		SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endTime = sdfNow.format(new Date(System.currentTimeMillis()));
		// Keeps the last six characters of "yyyy-MM-dd HH:mm:ss", so 13:45:07 gives ":45:07".
		return endTime.substring(endTime.length()-6, endTime.length());
	}
	private void onRetryReq30secHttpSession(Context context, String errMessage){
		// With retries left, the request is rescheduled 30000 ms ahead. Once the count reaches
		// zero, the message is passed to sendtoActivty.
		if (mAlarmDisconnectNetworkRetryCount > 0 ){
			AlarmManager mAlarmMgr = (AlarmManager) OvenApp.getGlobalContext().getSystemService(Context.ALARM_SERVICE);
			mAlarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+30000L, pendingIntent(1234));
			mAlarmDisconnectNetworkRetryCount--;
		} else {
			sendtoActivty(context, errMessage);
		}
	}

	public static void startSessionKeepAutoReflashAlarm() {
		// Schedules the next round 480000 ms (eight minutes) ahead, but only while the
		// change-activity status is true. starttime is recorded here for checkExceptionAlarmOper.
		if (CommonAct.getChangeActivityStatus() == true){
			starttime = System.currentTimeMillis();
			LLog.d(TAG_LOG,"[[ALARM]] startSessionKeepAutoReflashAlarm >>");
			AlarmManager mAlarmMgr = (AlarmManager) OvenApp.getGlobalContext().getSystemService(Context.ALARM_SERVICE);
			mAlarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+480000L, pendingIntent(1234));
		}
	}

	public static void unregisterSessionKeepAutoReflashAlarm() {
		AlarmManager mAlarmMgr = (AlarmManager) OvenApp.getGlobalContext().getSystemService(Context.ALARM_SERVICE);
		mAlarmMgr.cancel(pendingIntent(1234));
	}

	/**
	 * Every alarm here uses request code 1234 with the same action and target. The set and cancel
	 * calls therefore refer to one matching broadcast. FLAG_CANCEL_CURRENT replaces any earlier
	 * PendingIntent of that identity.
	 */
	public static PendingIntent pendingIntent(int ID) {
		Intent i = new Intent(OvenApp.getGlobalContext(), AutoReflashBrRev.class);
		i.setAction(ACTION_SESSION_KEEP_RESULT);
		PendingIntent pi = PendingIntent.getBroadcast(OvenApp.getGlobalContext(), ID, i, PendingIntent.FLAG_CANCEL_CURRENT);
		return pi;
	}
}
