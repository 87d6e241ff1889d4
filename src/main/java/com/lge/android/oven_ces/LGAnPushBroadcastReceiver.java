/*
 * Handles push intents according to the mode LGAnPushReceiverUtils reports. Mode 1 registers the
 * receiver ID on a worker thread, waits for it to end, toasts the outcome and broadcasts
 * android.intent.push.result with a PUSH_RESULT flag. Mode 2 turns the intent into a message; if
 * the set_push preference is on, processDisp shows it in the open settings screen or as a
 * notification, and a background thread may send an acknowledgement. Other modes are only logged.
 * Registration and acknowledgement read static credentials from SettingsAct.
 */
package com.lge.android.oven_ces;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.Toast;

import com.lge.android.oven_ces.activity.DialogCookCompleteAct;
import com.lge.android.oven_ces.activity.SettingsAct;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.LLog;

import lge.push.receiver.LGAnPushReceiverUtils;

public class LGAnPushBroadcastReceiver extends BroadcastReceiver
{
	private static final String TAG = LGAnPushBroadcastReceiver.class.getSimpleName();
	private static final String RAWDEFAULTURI = "android.resource://com.lge.android.oven_ces/";
	/**
	 * Set by processDisp just before showNotification uses it; left unset on the settings-screen
	 * path.
	 */
	private NotificationManager nm;
	/**
	 * Holds the context for the acknowledgement thread; assigned before that thread starts so run
	 * sees it.
	 */
	private Context ctx;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		LLog.e(TAG, "onReceive");
		
		if (intent != null) {
			int mode = LGAnPushReceiverUtils.getCurrentPushMode(intent);
			// 1: receiver ID registration
			if(mode == 1){
				LGAnPushReceiverThread lgPush = new LGAnPushReceiverThread(context,intent);
				lgPush.start();
				
				try {
					// join makes onReceive wait for registration and guarantees getRet reads the
					// value run wrote.
					lgPush.join();
				} catch (Exception e) {
					e.printStackTrace();
				}

				int ret = lgPush.getRet();
				LLog.e(TAG, "LGAnPushReceiverUtils - retrun ret="+ret);

				Intent i = new Intent();
				i.setAction("android.intent.push.result");

				// A return of 0 counts as success; any other value is reported as failure.
				if (ret == 0) {
					OvenApp.toast("Receiver ID processing complete", Toast.LENGTH_LONG);

					LLog.e(TAG,"Receiver ID 처리 완료");
					i.putExtra("PUSH_RESULT", true);
				}
				else {
					OvenApp.toast("Receiver ID processing fail", Toast.LENGTH_LONG);
					LLog.e(TAG,"Receiver ID 처리 실패");
					i.putExtra("PUSH_RESULT", false);
				}
				
				context.sendBroadcast(i);
			}
			
			// 2: push message received
			else if(mode == 2){
				String msg = LGAnPushReceiverUtils.handleReceivedPushMessage(context, intent);
				if(msg!=null){
					// When the set_push preference is off, the message is dropped and no
					// acknowledgement is sent.
					boolean isPushMsg = PrefManager.getPreference(context, "set_push");
					if(isPushMsg){
						processDisp(context, msg);
						ctx = context;
						new Thread(new Runnable() {
							public void run() {
								// Runs off the receiver's thread; the acknowledgement is sent only
								// when checkOptionAckToPushCenter returns true.
								boolean isAck = LGAnPushReceiverUtils.checkOptionAckToPushCenter();
								if(isAck){
									int ret = LGAnPushReceiverUtils.sendAckToPushCenter(ctx, SettingsAct.appKey, SettingsAct.countryCode, SettingsAct.lgLoginAuthNum);
									if(ret == 0){
										LLog.e(TAG,"Ack 처리 완료");
									}
									else{
										LLog.e(TAG,"Ack 처리 실패");										
									}
								}
							}
						}).start();
					}
				}
			}
			else{
				LLog.e(TAG, "other data received!!"+mode);
				String msg = LGAnPushReceiverUtils.handleReceivedPushMessage(context, intent);
				LLog.e(TAG, "other data received!!"+msg);								
			}
		}
	}

	void processDisp(Context context, String msg){
		LLog.e(TAG, "processDisp");
		// While the settings screen is active, the message goes into its receiveMsg view instead
		// of a notification.
		if(SettingsAct.isActive){			
			LLog.e(TAG, "set text");
			SettingsAct.receiveMsg.setText(msg);
		}
		else{
			LLog.e(TAG, "Start LGAnPushReceiverActivity");
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            showNotification(context,msg);
      }
	}

	private int createNotificationId() {
      // A fixed ID means each new notification replaces the previous one rather than stacking.
      return 1;
	}

	private void showNotification(Context context, String msg){
		AudioManager  audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		String contentTitle = "Oven Companion";
		Notification notification = new Notification(R.drawable.main_home_launcer_icon_oven, contentTitle, System.currentTimeMillis());
		// Normal ringer mode plays a sound; silent or vibrate mode uses the pattern: wait 100 ms,
		// vibrate 200, pause 100, vibrate 500.
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
		{
			notification.sound = Uri.parse("android.resource://com.lge.android.oven_ces/2131034112");
		}
		else{
			notification.vibrate = new long[]{100,200,100,500}; 
		}
		notification.flags |= (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT);
		Intent i = new Intent(context, DialogCookCompleteAct.class);
		i.putExtra("receive_msg", msg);

		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, replacing its
		// receive_msg extra with the latest message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, msg, contentIntent);
		nm.notify(createNotificationId(), notification);
	}


	class LGAnPushReceiverThread extends Thread {
		private int ret = 0;

		private Context context = null;
		private Intent intent = null;

		LGAnPushReceiverThread(Context context, Intent intent) {
			this.context = context;
			this.intent = intent;
		}

		public int getRet() {
			return ret;
		}

		public void run() {
			super.run();
			ret = LGAnPushReceiverUtils.registerReceiverIDToPushCenter(context, intent, SettingsAct.appKey, SettingsAct.countryCode, SettingsAct.lgLoginAuthNum, SettingsAct.lgLoginMbrNum);
		}
	}
}
