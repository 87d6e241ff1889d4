/*
 * Handles the alarm broadcast that retries the product reset. goAsync keeps the broadcast alive
 * while a worker thread reads the saved device id and credentials and posts the reset. On code
 * 0000 it clears the saved device id; on any other result it arms the alarm again for one minute
 * later. With no saved device id nothing is sent and no new alarm is set, which ends the retries.
 */
package com.lge.android.oven_ces.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.data.PrefManager;

/**
 * Retries the product reset (ReqInitializeProduct) by alarm until the server accepts it. The
 * account and device come from the preferences saved at registration.
 */
public class ServerReqBrRev extends BroadcastReceiver {
	public static final String ACTION_INITPRODUCT_RESULT = "android.intent.initproduct.result";
	private static final String TAG_LOG = "ServerReqBrRev";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (!ACTION_INITPRODUCT_RESULT.equals(intent.getAction())) return;
		// The pending result has to be finished on every path, including when no device id is
		// saved, or the system treats the broadcast as still running.
		final PendingResult result = goAsync();
		new Thread(new Runnable() {
			public void run() {
				String deviceId = PrefManager.getPreferenceList(context, PrefManager.PREF_KEY_REG_DEVICEID);
				if (deviceId != null) {
					String[] idPw = PrefManager.getProductRegPreference(context);
					// The saved password is re-encoded as line-wrapped Base64, and the request
					// constructor trims the trailing newline that this encoding adds.
					ReqInitializeProduct.ReturnData data = new ReqInitializeProduct(idPw[0],
							Util.encodeLines(idPw[1].trim().getBytes()), deviceId).excuteReq();
					if ("0000".equals(data.getReturnCd())) {
						LLog.d(TAG_LOG, "product reset done " + deviceId);
						PrefManager.setPreferenceRemovedDeviceID(context, PrefManager.PREF_KEY_REG_DEVICEID, null);
					} else {
						startReqInitializeProductAlarm();
					}
				}
				result.finish();
			}
		}).start();
	}

	public static void startReqInitializeProductAlarm() {
		AlarmManager mAlarmMgr = (AlarmManager) OvenApp.getGlobalContext().getSystemService(Context.ALARM_SERVICE);
		// A one-shot RTC_WAKEUP alarm 60000 ms ahead, so it can wake the device. Each failed
		// attempt schedules the next one.
		mAlarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L, pendingIntent(1235));
	}

	public static PendingIntent pendingIntent(int ID) {
		Intent i = new Intent(OvenApp.getGlobalContext(), ServerReqBrRev.class);
		i.setAction(ACTION_INITPRODUCT_RESULT);
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
		// action before creating this one.
		return PendingIntent.getBroadcast(OvenApp.getGlobalContext(), ID, i, PendingIntent.FLAG_CANCEL_CURRENT);
	}
}
