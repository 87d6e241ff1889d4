/*
 * Runs a background service that schedules, fires and cancels a timer alarm through AlarmManager,
 * driven by the intent action that onStartCommand receives. SETALARM takes a wake lock and
 * schedules a pending intent that restarts this service with STARTALARM at now plus the given
 * delay. STARTALARM broadcasts a change, opens the timer-stop screen and may loop an end sound.
 * STOPALARM, a call-state change or destruction all end the alarm through kill_Alarm. The wake
 * lock, media player and playing flag are shared between these paths.
 */
package com.lge.android.oven_ces.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;

import java.io.IOException;
import java.util.Calendar;

public class DataService extends Service {
	public final static String TAG = DataService.class.getSimpleName();

	public static int ALARM_STOP_STATE = 0;
	public static int ALARM_START_STATE = 1;
	public static int ALARM_PAUSE_STATE = 2;
	public static int alarmState = ALARM_STOP_STATE;

	private AlarmManager mAlarmManager;

	MediaPlayer audio_play;
	PowerManager.WakeLock wakeLock = null;
	private AudioManager mAudioManager = null;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private TelephonyManager mTelephonyManager;
	/**
	 * Call state captured at the end of every onStartCommand; the listener ignores changes back to
	 * this state.
	 */
	private int mInitialCallState;
	/**
	 * True only between a successful start() and Stop_End_Wav, so stopping is skipped when no
	 * sound was started.
	 */
	private boolean mIs_Playing;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Registering here lets a phone call end a running alarm; onDestroy unregisters with
		// LISTEN_NONE.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// Cancels any pending alarm, sound and wake lock when the service is torn down.
		kill_Alarm(null);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getAction() != null) {
				LLog.e(TAG, "onStartCommand()- intent.getAction()=" + intent.getAction());
				if (intent.getAction().equals("android.intent.alarm.STARTALARM")) {
					// Receivers of CHANGEALARM are told the alarm fired before the stop screen is
					// opened.
					Intent intent_CHANGE = new Intent();
					intent_CHANGE.setAction("android.intent.alarm.CHANGEALARM");
					sendBroadcast(intent_CHANGE);

					// Reuses the incoming intent so its vibration and tone extras also reach
					// TimerStopAct; NEW_TASK is needed because a service has no activity task to
					// start into.
					intent.setClassName("com.lge.android.oven_ces", "com.lge.android.oven_ces.activity.TimerStopAct");
					intent.putExtra("cross", "update");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

					// Maps silent, vibrate and normal to 0, 1 and 2, the same numbers as
					// AudioManager's RINGER_MODE constants, so the later check against
					// RINGER_MODE_NORMAL works; any other mode keeps 0.
					int RingMode = 0;
					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(OvenApp.getGlobalContext());
					SharedPreferences.Editor editor = settings.edit();
					/* get current audio mode */
					if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
						RingMode = 0;
					} else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
						RingMode = 1;
					} else if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						RingMode = 2;
					}
					editor.putInt("ring_change_mode", RingMode);
					editor.commit();

					int HWringChangeMode;
					// Reads back the value just committed, so it equals RingMode.
					HWringChangeMode = settings.getInt("ring_change_mode", 0);

					LLog.e(TAG, "onStartCommand()- HWringChangeMode=" + HWringChangeMode);
					// A missing vibration extra defaults to true, which suppresses the sound.
					boolean vibrationFlag = intent.getBooleanExtra("vibration", true);
					LLog.i(TAG, "onStartCommand()- ACTION_STARTALARM vibrationFlag= " + vibrationFlag);

					/* play the end sound only in normal ringer mode with vibration off */
					if ((HWringChangeMode == AudioManager.RINGER_MODE_NORMAL) && !vibrationFlag) {
						try {
							Play_End_Wav(intent.getStringExtra("playuri"));
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				} else if (intent.getAction().equals("android.intent.alarm.SETALARM")) {
					// Held from scheduling until kill_Alarm releases it, keeping the CPU awake
					// through the countdown.
					acquireWakeLock();
					long sAutoTime = intent.getLongExtra("alarmtime", 0);
					boolean vibra = intent.getBooleanExtra("vibration", true);
					LLog.i(TAG, "onStartCommand()-ACTION_SETALARM - vibra= " + vibra);
					String playUri = intent.getStringExtra("playuri");

					/* check whether the sAutoTime is set or not */
					if (sAutoTime != 0) {
						setAlarmConfig(sAutoTime, vibra, playUri);
					}
				} else if (intent.getAction().equals("android.intent.alarm.STOPALARM")) {
					kill_Alarm(intent);
				}
			}
		}
		// Because this runs after every command, a call already in progress when the alarm is set
		// or fires does not stop it; only a later move to a different non-idle state does, for
		// example ringing at start and then off-hook.
		mInitialCallState = mTelephonyManager.getCallState();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			//when Alarm is on, phone state changes
			if (state != TelephonyManager.CALL_STATE_IDLE && state != mInitialCallState) {
				kill_Alarm(null);
			}
		};
	};

	/**
	 * Cancels the pending alarm, releases the wake lock, stops the end sound
	 * and stops the service.
	 */
	private void kill_Alarm(Intent intent) {
		// Matches the pending intent built in SetAlarmManager by component, action and request
		// code 0; extras do not take part in PendingIntent matching, so the cancel hits the
		// scheduled alarm.
		Intent startIntent = new Intent(OvenApp.getGlobalContext(), DataService.class);

		startIntent.setAction("android.intent.alarm.STARTALARM");
		PendingIntent AlarmSender = PendingIntent.getService(OvenApp.getGlobalContext(), 0, startIntent, 0);

		mAlarmManager.cancel(AlarmSender);
		releaseWakeLock();

		Stop_End_Wav();
		// Stopping leads to onDestroy calling kill_Alarm again; that second pass finds the lock
		// not held and the flag false, so it only cancels again.
		stopSelf();

	}

	private void Stop_End_Wav() {
		if (audio_play != null && mIs_Playing) {
			audio_play.seekTo(0);
			audio_play.release();
			mIs_Playing = false;
		}
	}

	private void Play_End_Wav(String playUri) throws IOException {
		try {
			// The raw end sound is opened even when a tone URI is given, and its descriptor is
			// closed in both cases.
			AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.end);

			if (afd == null) {
				return;
			}

			audio_play = new MediaPlayer();
			// STREAM_RING ties playback to the ring volume.
			audio_play.setAudioStreamType(AudioManager.STREAM_RING);
			// The tone chosen for the timer, or the app's own end sound when none is.
			if (playUri != null) audio_play.setDataSource(this, Uri.parse(playUri));
			else audio_play.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			// Loops until Stop_End_Wav releases the player.
			audio_play.setLooping(true);
			audio_play.prepare();
		} catch (IOException ex) {
			// On any of these failures the player is released and mIs_Playing stays false, so
			// nothing sounds and Stop_End_Wav does nothing.
			LLog.d("create failed:", ex.toString());
			audio_play.release();
			return;
		} catch (IllegalArgumentException ex) {
			LLog.d("create failed:", ex.toString());
			audio_play.release();
			return;
		} catch (SecurityException ex) {
			LLog.d("create failed:", ex.toString());
			audio_play.release();
			return;
		}

		// prepare() above is synchronous, so playback can start at once.
		audio_play.start();
		mIs_Playing = true;
	}

	private void SetAlarmManager(long lNextTime, boolean vibra, String playUri) {
		Intent alarmIntent = new Intent(OvenApp.getGlobalContext(), DataService.class);
		alarmIntent.putExtra("vibration", vibra);
		alarmIntent.putExtra("playuri", playUri);
		alarmIntent.setAction("android.intent.alarm.STARTALARM");

		// FLAG_UPDATE_CURRENT replaces the stored vibration and tone extras. Cancel-then-set keeps
		// at most one pending alarm.
		PendingIntent AlarmSender = PendingIntent.getService(OvenApp.getGlobalContext(), 0, alarmIntent,
		        PendingIntent.FLAG_UPDATE_CURRENT);

		if (mAlarmManager != null) {
			mAlarmManager.cancel(AlarmSender);
			// RTC uses wall-clock time and does not wake the device; the partial wake lock taken
			// on SETALARM keeps the CPU running.
			mAlarmManager.set(AlarmManager.RTC, lNextTime, AlarmSender);
		}

	}

	/**
	 * Set alarm configuration
	 * 
	 * @param sAutoTime delay from now in milliseconds
	 * @param vibra vibration flag
	 * @param playUri the tone to play, or null for the end sound
	 */
	private void setAlarmConfig(long sAutoTime, boolean vibra, String playUri) {

		long lNextTime = 0;
		Calendar cal = Calendar.getInstance();
		// Example: a delay of 300000 at wall time T triggers at T + 300000, five minutes later.
		lNextTime = cal.getTimeInMillis() + sAutoTime;
		SetAlarmManager(lNextTime, vibra, playUri);

	}

	private void acquireWakeLock() {
		// A new lock is created only when none is held; with reference counting off, one release
		// frees it however many acquires came before.
		if (wl == null || !wl.isHeld()) {
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
			wl.setReferenceCounted(false);
			wl.acquire();
		}
	}

	private void releaseWakeLock() {
		// Skips the release when no lock exists or it is not held.
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

}
