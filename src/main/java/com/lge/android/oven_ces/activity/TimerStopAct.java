/*
 * Shows a dialog that vibrates once a second for up to three minutes after a timer fires, then
 * sends the STOPALARM action to DataService and closes. A Handler drives the countdown: onResume
 * posts START_3MIN, each START_3MIN message vibrates when allowed and reposts itself one second
 * later while time remains, and END_3MIN cancels vibration and calls popupDismiss. The OK button,
 * both volume keys and onPause all drop any queued START_3MIN and post END_3MIN. The ringer-mode
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.lge.android.oven_ces.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.AlarmAlertWakeLock;
import com.lge.android.oven_ces.util.DataService;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.RingerModeChangedReceiver;

public class TimerStopAct extends CommonAct implements
OnClickListener {
	
	public static final String TAG = TimerStopAct.class.getSimpleName();
	private Button btnOK;
	private Vibrator mBurrr;
	/**
	 * Remaining alarm time in milliseconds: 180000, lowered by 1000 per tick, so a full run gives
	 * 180 vibration ticks.
	 */
	private long mEndingTime = 3*60*1000L;
	
	private final int START_3MIN = 1;
	private final int END_3MIN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_timer);
		
		settings = PreferenceManager.getDefaultSharedPreferences(OvenApp.getGlobalContext());
		vibration_check = settings.getBoolean("vibration", true);
		LLog.d(TAG," onCreate()- vibration_check= "+vibration_check);
		mHWringMode = settings.getInt("ring_change_mode", 0);
		
		btnOK = (Button) this.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		
		// Initalize of Ringer mode checker
		IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		receiver = new RingerModeChangedReceiver();
		registerReceiver(receiver, filter);
		
		mBurrr = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
		setFinishOnTouchOutside(false);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(START_3MIN);
	}

	/**
	 * Built while the activity is constructed on the main thread, so every message here runs on
	 * the UI thread and may touch the views and finish().
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_3MIN:
				// Trace: at 1000 the last vibration runs and the value drops to 0. The next
				// message, one second later, takes the else branch and ends the alarm.
				if(mEndingTime>0){
					Brrrrrr();
					mEndingTime -= 1000L;
					mHandler.sendEmptyMessageDelayed(START_3MIN, 1000L);
				}
				else{
					mHandler.removeMessages(START_3MIN);
					mHandler.sendEmptyMessage(END_3MIN);
				}
				break;
			case END_3MIN:

					// Stops a one-second pulse that may still be running from the last tick.
					mBurrr.cancel();
					popupDismiss();
					break;
			}
			
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// Removing the queued tick first keeps it from vibrating again after dismissal has
			// been requested.
			mHandler.removeMessages(START_3MIN);
			mHandler.sendEmptyMessage(END_3MIN);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the alarm the same way as pressing OK, so the countdown never
		// survives a pause.
		mHandler.removeMessages(START_3MIN);
		mHandler.sendEmptyMessage(END_3MIN);
	}

	private SharedPreferences settings = null;
	private boolean vibration_check;
	private RingerModeChangedReceiver receiver = null;
	/**
	 * Loaded from the "ring_change_mode" preference in onCreate, defaulting to 0, and compared
	 * against AudioManager ringer modes in Brrrrrr.
	 */
	private int mHWringMode = 0;
	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		
		super.onDestroy();
	}
	
	private void popupDismiss(){

		Intent intent = new Intent();
		intent.setClass(OvenApp.getGlobalContext(), DataService.class);
		// Once the service is asked to stop the alarm, the wake lock is released and alarmState is
		// set to ALARM_STOP_STATE. These steps still run after finish() because finish only
		// schedules the close.
		intent.setAction("android.intent.alarm.STOPALARM");
		startService(intent);
		AlarmAlertWakeLock.release();
		finish();
		DataService.alarmState = DataService.ALARM_STOP_STATE;
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the two volume keys are consumed. Neither branch calls super.dispatchKeyEvent, so
		// any other key is reported as unhandled and is not passed on to the views.
		boolean result = true;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mHandler.removeMessages(START_3MIN);
				mHandler.sendEmptyMessage(END_3MIN);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
				mHandler.removeMessages(START_3MIN);
				mHandler.sendEmptyMessage(END_3MIN);
				break;
			default:
				result =false;
		}
		return result;
	}
	private void Brrrrrr(){
		// Vibrates when the vibration preference is on or the stored ringer mode is
		// RINGER_MODE_VIBRATE. Each pulse lasts 1000 ms, the same as the tick spacing.
		if(vibration_check == true || mHWringMode == AudioManager.RINGER_MODE_VIBRATE){
			mBurrr.vibrate(1000L);
		}
	}
}
