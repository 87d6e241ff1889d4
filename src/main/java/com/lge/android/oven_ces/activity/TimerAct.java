/*
 * Runs a countdown timer screen where the user sets hours, minutes and seconds by typing or with
 * plus and minus buttons, then starts, pauses, resumes or resets the countdown. The static
 * DataService.alarmState (stop, start or pause) decides which layout is shown and what the start
 * button does, and an ACTION_CHANGEALARM broadcast flips it. Each start or resume sends
 * ACTION_SETALARM to DataService with the duration, vibration flag and tone URI, while a local
 * CountDownTimer only redraws the remaining-time text. Remaining time is kept in shared
 * preferences across pause and resume, as an absolute end time or as a paused duration.
 */
package com.lge.android.oven_ces.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.AlarmAlertWakeLock;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.DataService;
import com.lge.android.oven_ces.util.DispatchKeyRelativeLayout;
import com.lge.android.oven_ces.util.LLog;

import java.util.Date;

public class TimerAct extends CommonAct {
	/**
	 * Passed to showDialog when the entered time is zero; onCreateDialog builds the matching
	 * popup.
	 */
	private static final int ALARM_DIALOG_ID = 1;

	public static final String TAG = TimerAct.class.getSimpleName();
	private EditText tvHour = null;
	private EditText tvMinute = null;
	private EditText tvSecond = null;
	private TextView tvRemain_text;

	private TextView mAlert_tone_Text;

	private TextView tvAlarm_Title;
	private Button tvAlarm_reset;
	AlertDialog alertDialog;

	/**
	 * Working values for the plus, minus and reset-from-broadcast paths; starting the timer reads
	 * the text fields instead.
	 */
	private int miHour = 0;
	private int miMinute = 0;
	private int miSecond = 0;
	/**
	 * Milliseconds still to show; Set_CountDown seeds it, each tick lowers it by 1000, and pause
	 * and onPause save it.
	 */
	private long mRemain_time = 0;

	private ImageView mAniLayout = null;
	private AnimationDrawable mAni = null;

	private CheckBox mVibration_Checkbox;
	public boolean vibration_check;

	private Button llcontrol_alarm;
	private LinearLayout llTimer_image_text;
	private RelativeLayout Rltimer_ani_layout;
	private LinearLayout llRemain_layout;
	private LinearLayout mSettingLayout;
	private TextView tvRemainScript;

	private SharedPreferences settings = null;
	private SharedPreferences.Editor mEdit = null;

	/**
	 * Preference keys for the chosen tone's title (shown while stopped) and URI (sent to the
	 * service on start and resume).
	 */
	public static String NOWRINGTONE = "nowRingtone";
	public static String NOWRINGTONEURI = "nowRingtone_uri";

	public static final String ACTION_STARTALARM = "android.intent.alarm.STARTALARM";
	public static final String ACTION_STOPALARM = "android.intent.alarm.STOPALARM";
	public static final String ACTION_CHANGEALARM = "android.intent.alarm.CHANGEALARM";
	public static final String ACTION_SETALARM = "android.intent.alarm.SETALARM";
	public static final String ACTION_COOK_COMPLETE_STOP_ALARM = "android.intent.alarm.cook.STOP_ALARM";
	public static final String ACTION_COOK_COMPLETE_START_ALARM = "android.intent.alarm.cook.START_ALARM";
	public static final String EXTRA_ALARM_TIME = "alarmtime";
	public static final String EXTRA_ALARM_COOK_TIME = "alarmCookTime";
	public static final String PLAY_URI = "playuri";
	public static final String EXTRA_VIBRATION = "vibration";

	/**
	 * Static so the last remaining-time text from onPause outlives this instance and can be shown
	 * again while paused.
	 */
	static String backupStr = null;

	private DispatchKeyRelativeLayout mTopLayout;
	public static final String COOK_COMPLETE_VALUE = "cookValue";

	private String nowRingTone = null;
	private String defaultRingtoneTitle = null;
	private Ringtone ringtone = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.timer);

		// One editor is kept for the whole activity and reused by every write below.
		settings = PreferenceManager.getDefaultSharedPreferences(OvenApp.getGlobalContext());
		mEdit = settings.edit();

		nowRingTone = settings.getString(NOWRINGTONE, null);

		// Vibration defaults to on, and the value is written back at once so the key exists from
		// the first run.
		vibration_check = settings.getBoolean("vibration", true);

		LLog.d(TAG, "onCreate()- vibration_check=" + vibration_check);

		mEdit.putBoolean("vibration", vibration_check);
		mEdit.commit();

		// initLayout must come first, because the listener and ringtone setup use the views it
		// looks up.
		initLayout();
		initListener();
		initRingToneTxt();

		LLog.d(TAG, " onCreate()- DataService.alarmState= " + DataService.alarmState);

		// Only the stopped layout is set here; running and paused layouts are restored in
		// onResume.
		if (DataService.alarmState == DataService.ALARM_STOP_STATE) {
			AlarmStopped_Layout();
		}

		// Registered for the activity's whole life, not just while resumed, and unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGEALARM);
		registerReceiver(receiver, filter);

		// The animation drawable becomes the image background and is read back so the start and
		// pause paths can start and stop it.
		mAniLayout.setBackgroundDrawable(getResources().getDrawable(R.anim.timer_ani));
		mAni = (AnimationDrawable) mAniLayout.getBackground();
	}

	/**
	 * Toggles the timer when ACTION_CHANGEALARM arrives: a running timer is zeroed, marked
	 * stopped, given a wake lock and shown as stopped; any other state, paused included, is shown
	 * as started and marked running.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_CHANGEALARM)) {
				// The Handler is bound to the thread running onReceive, so the toggle runs on that
				// thread's queue after onReceive returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (DataService.alarmState == DataService.ALARM_START_STATE) {
							Init_Alarm();

							DataService.alarmState = DataService.ALARM_STOP_STATE;
							AlarmAlertWakeLock.acquire(TimerAct.this);

							AlarmStopped_Layout();
						} else {
							AlarmStarted_Layout();
							DataService.alarmState = DataService.ALARM_START_STATE;

						}
					}

					private void Init_Alarm() {

						miHour = 0;
						miMinute = 0;
						miSecond = 0;

						tvHour.setText(String.format("%02d", miHour));
						tvMinute.setText(String.format("%02d", miMinute));
						tvSecond.setText(String.format("%02d", miSecond));
					}
				});
			}
		}

	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Rewrites each field as two digits, e.g. "7" becomes "07" and an empty field becomes "00";
	 * each setText fires that field's TextWatcher again, which leaves in-range values alone.
	 */
	private void setEditTextValue() {
		if (tvHour != null && tvMinute != null && tvSecond != null) {
			if (tvHour.getText().length() > 0) {
				int hour = Integer.parseInt(tvHour.getText().toString());
				tvHour.setText(String.format("%02d", hour));
			} else
				tvHour.setText("00");
			if (tvMinute.getText().length() > 0) {
				int minute = Integer.parseInt(tvMinute.getText().toString());
				tvMinute.setText(String.format("%02d", minute));
			} else
				tvMinute.setText("00");

			if (tvSecond.getText().length() > 0) {
				int second = Integer.parseInt(tvSecond.getText().toString());
				tvSecond.setText(String.format("%02d", second));
			} else
				tvSecond.setText("00");
		}

	}

	/**
	 * Done or Enter normalizes the fields; returning false leaves the event unconsumed, so default
	 * editor handling still runs.
	 */
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			if (actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				setEditTextValue();
			}
			return false;
		}
	};

	/**
	 * On finger-up the touched field is cleared, focused and given the keyboard; clearing fires
	 * its TextWatcher with empty text, which disables the reset button.
	 */
	View.OnTouchListener onTouchEdit = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				((EditText) v).setText("");
				((EditText) v).requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(((EditText) v), InputMethodManager.SHOW_FORCED);
			}
			// False lets the EditText still handle the touch itself.
			return false;
		}
	};

	/**
	 * Message id handed to mTopLayout; receiving it normalizes the fields.
	 */
	public static final int HMSG_FINISH = 1000;
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case HMSG_FINISH:
				setEditTextValue();
				// Drops any further queued HMSG_FINISH so a burst of them normalizes only once.
				mHandler.removeMessages(HMSG_FINISH);
				break;
			}
			// Calling super after the switch keeps normal callback and handleMessage delivery.
			super.dispatchMessage(msg);

		}
	};

	private void initListener() {
		tvHour.setOnEditorActionListener(mOnEditorActionListener);
		tvMinute.setOnEditorActionListener(mOnEditorActionListener);
		tvSecond.setOnEditorActionListener(mOnEditorActionListener);
		// Typing any digit enables reset and an empty field disables it; values over 23 are
		// clamped, e.g. "45" becomes "23", and the recursive call with "23" stops there.
		tvHour.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (input.length() > 0) {
					enableResetButton();
					if (Integer.valueOf(input) > 23) {
						tvHour.setText("23");
						// setText puts the cursor at the start, so it is moved back to the end for
						// further typing.
						tvHour.setSelection(tvHour.getText().toString().length());
					}
				} else {
					disableResetButton();
				}
			}
		});

		tvHour.setOnTouchListener(onTouchEdit);

		// Same rules as the hour field, clamping seconds to 59.
		tvSecond.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (input.length() > 0) {
					enableResetButton();
					if (Integer.valueOf(input) > 59) {
						tvSecond.setText("59");
						tvSecond.setSelection(tvSecond.getText().toString().length());
					}
				} else {
					disableResetButton();
				}
			}
		});

		tvSecond.setOnTouchListener(onTouchEdit);

		// Same rules as the hour field, clamping minutes to 59.
		tvMinute.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String input = s.toString();
				if (input.length() > 0) {
					enableResetButton();
					if (Integer.valueOf(input) > 59) {
						tvMinute.setText("59");
						tvMinute.setSelection(tvMinute.getText().toString().length());
					}
				} else {
					disableResetButton();
				}
			}
		});

		tvMinute.setOnTouchListener(onTouchEdit);

		// Only updates the field; it is sent with each start or resume and saved to preferences in
		// onPause while counting.
		mVibration_Checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				LLog.d(TAG, "onCheckedChanged() - isChecked= " + isChecked);

				vibration_check = isChecked;
			}
		});

		// Clears all fields, stops a running or paused timer in both the service and the local
		// countdown, and resets the saved tone choice to position 0 with the default title.
		tvAlarm_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				tvHour.setText("00");
				tvMinute.setText("00");
				tvSecond.setText("00");

				disableResetButton();

				// In the stopped state only the fields and tone choice are reset; no stop intent
				// is sent.
				if (DataService.alarmState != DataService.ALARM_STOP_STATE) {
					AlarmStopped_Layout();
					DataService.alarmState = DataService.ALARM_STOP_STATE;

					Intent i = new Intent();
					i.setClass(OvenApp.getGlobalContext(), DataService.class);
					i.setAction(ACTION_STOPALARM);
					startService(i);

					if (mCt != null) {
						mCt.cancel();
						mCt = null;
					}
				}

				mEdit.putInt(DialogAlertToneAct.RING_POSITION, 0);
				mEdit.putString(NOWRINGTONE, defaultRingtoneTitle);
				mEdit.apply();

			}
		});

		// One button drives three transitions by state: stopped to running, running to paused,
		// paused to running.
		llcontrol_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Empty fields count as zero, so a field cleared by touch still parses.
				if (DataService.alarmState == DataService.ALARM_STOP_STATE) {
					String hourTxt = tvHour.getText().toString();
					if (hourTxt.equals("")) {
						hourTxt = "0";
					}
					int hour = Integer.parseInt(hourTxt);

					String minTxt = tvMinute.getText().toString();
					if (minTxt.equals("")) {
						minTxt = "0";
					}
					int minute = Integer.parseInt(minTxt);

					String secondTxt = tvSecond.getText().toString();
					if (secondTxt.equals("")) {
						secondTxt = "0";
					}
					int second = Integer.parseInt(secondTxt);

					// E.g. 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 = 3,723,000 ms; the
					// field clamps cap it at 23:59:59, 86,399,000 ms, which fits in int
					// arithmetic.
					long AutoTime = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;

					// A zero duration only shows the popup and leaves the state stopped.
					if (AutoTime == 0) {
						showDialog(ALARM_DIALOG_ID);
					} else {
						// The state is set before the layout and countdown so later callbacks see
						// the timer running.
						DataService.alarmState = DataService.ALARM_START_STATE;
						AlarmStarted_Layout();

						Set_CountDown(AutoTime);
						Intent i = new Intent();
						i.setClass(OvenApp.getGlobalContext(), DataService.class);
						i.setAction(ACTION_SETALARM);
						i.putExtra(EXTRA_ALARM_TIME, AutoTime);

						LLog.i(TAG, "llcontrol_alarm- vibration_check =" + vibration_check);

						i.putExtra(EXTRA_VIBRATION, vibration_check);
						i.putExtra(PLAY_URI, settings.getString(NOWRINGTONEURI, null));

						startService(i);
					}

					mAniLayout.post(new Runnable() {
						@Override
						public void run() {
							mAni.start();
						}
					});
				} else if (DataService.alarmState == DataService.ALARM_START_STATE) {
					// Pausing tells the service to stop and cancels the local countdown, keeping
					// what is left for resume.
					DataService.alarmState = DataService.ALARM_PAUSE_STATE;
					AlarmPaused_Layout();

					Intent i = new Intent();
					i.setClass(OvenApp.getGlobalContext(), DataService.class);
					i.setAction(ACTION_STOPALARM);
					startService(i);

					if (mCt != null) {
						mCt.cancel();
						mCt = null;

						// mRemain_time is lowered right after each tick is drawn, so adding 1000
						// restores the shown value: after "00:00:05" it holds 4000, and 5000 is
						// saved.
						long AutoTime = mRemain_time + 1000;

						mEdit.putLong("remain_pause_time", AutoTime);
						mEdit.commit();
					}

					mAniLayout.post(new Runnable() {
						@Override
						public void run() {
							if (mAni != null) {
								mAni.stop();
							}
						}
					});
				} else if (DataService.alarmState == DataService.ALARM_PAUSE_STATE) {
					// Resumes from the saved paused duration, which reads as 0 when nothing was
					// saved, and restarts both the service alarm and the local countdown.
					DataService.alarmState = DataService.ALARM_START_STATE;
					AlarmStarted_Layout();

					long AutoTime = settings.getLong("remain_pause_time", 0);
					Set_CountDown(AutoTime);

					Intent i = new Intent();
					i.setClass(OvenApp.getGlobalContext(), DataService.class);
					i.setAction(ACTION_SETALARM);
					i.putExtra(EXTRA_ALARM_TIME, AutoTime);
					i.putExtra(EXTRA_VIBRATION, vibration_check);
					i.putExtra(PLAY_URI, settings.getString(NOWRINGTONEURI, null));

					startService(i);

					mAniLayout.post(new Runnable() {
						@Override
						public void run() {

							LLog.d(TAG, "mAni.getLevel()= " + mAni.getLevel());
							mAni.setVisible(true, true);
						}
					});
				}
			}
		});
	}

	/**
	 * Draws the countdown from mRemain_time rather than millisUntilFinished, so each tick shows
	 * exactly one second less; the extra 1000 ms in the timer's length leaves room for a final
	 * tick showing 00:00:00, and onFinish does nothing.
	 */
	protected void Set_CountDown(long AutoTime) {
		mRemain_time = AutoTime;

		mCt = new CountDownTimer(AutoTime + 1000, 1000) {
			public void onTick(long millisUntilFinished) {

				// setSeconds on a zeroed Date rolls whole seconds over into minutes and hours,
				// e.g. 3723 gives 01:02:03.
				Date t = new Date(0, 0, 0, 0, 0);
				int i = (int) (mRemain_time / 1000);
				t.setSeconds(i);

				int hours = t.getHours();
				int minutes = t.getMinutes();
				int secs = t.getSeconds();

				String date = String.format("%02d:%02d:%02d", hours, minutes, secs);

				tvRemain_text.setText(date);

				mRemain_time = mRemain_time - 1000;
			}

			public void onFinish() {
			}
		}.start();
	}

	/**
	 * On focus change the cursor is put at the end of the field's text.
	 */
	private View.OnFocusChangeListener onEdFocus = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			((EditText) v).setSelection(((EditText) v).length());
		}
	};

	/**
	 * Looks up all views and wires the focus listener; the start, reset and layout methods rely on
	 * these being non-null.
	 */
	private void initLayout() {
		mTopLayout = (DispatchKeyRelativeLayout) findViewById(R.id.TimerTopLayout);
		tvRemainScript = (TextView) findViewById(R.id.remain_script1);

		tvHour = (EditText) findViewById(R.id.hour_text);
		tvHour.setOnFocusChangeListener(onEdFocus);

		tvMinute = (EditText) findViewById(R.id.minute_text);
		tvMinute.setOnFocusChangeListener(onEdFocus);
		tvSecond = (EditText) findViewById(R.id.second_text);
		tvSecond.setOnFocusChangeListener(onEdFocus);

		tvAlarm_Title = (TextView) findViewById(R.id.alarm_title);
		tvAlarm_reset = (Button) findViewById(R.id.timer_reset);
		llcontrol_alarm = (Button) findViewById(R.id.timer_start);
		Rltimer_ani_layout = (RelativeLayout) findViewById(R.id.timer_ani_layout);

		mVibration_Checkbox = (CheckBox) findViewById(R.id.vibration_checkbox);
		mVibration_Checkbox.setChecked(vibration_check);

		mAlert_tone_Text = (TextView) findViewById(R.id.alert_tone_string);
		mAlert_tone_Text.setOnClickListener(new View.OnClickListener() { // the alert-tone row opens its chooser
			public void onClick(View v) { startActivity(new Intent(TimerAct.this, DialogAlertToneAct.class)); }
		});

		llTimer_image_text = (LinearLayout) findViewById(R.id.timer_image_layout);
		llRemain_layout = (LinearLayout) findViewById(R.id.remain_layout);

		mSettingLayout = (LinearLayout) findViewById(R.id.timer_setting_layout);

		mAniLayout = (ImageView) findViewById(R.id.timer_ani_img);

		tvRemain_text = (TextView) findViewById(R.id.remain_text);

		// Gives the top layout this handler and the HMSG_FINISH id, whose arrival normalizes the
		// fields.
		mTopLayout.setHandler(mHandler, HMSG_FINISH);

	}

	/**
	 * With no saved tone title, the default ringtone's title is loaded, shown and saved under
	 * NOWRINGTONE; otherwise the text is left for onResume to fill while stopped.
	 */
	public void initRingToneTxt() {

		if (nowRingTone == null || nowRingTone.equals("") || nowRingTone.length() <= 0) {
			getDefaultRingTone();

			mEdit.putString(NOWRINGTONE, mAlert_tone_Text.getText().toString());
			LLog.d(TAG, " nowRingTone is null- mAlert_tone_Text.getText().toString() = "
					+ mAlert_tone_Text.getText().toString());
			mEdit.commit();
		} else {
			LLog.d(TAG, " nowRingTone is not null");
		}
	}

	/**
	 * Steps the hour up and wraps 23 to 00; an empty field is first filled from R.string.zero_00,
	 * then reset is enabled unless all three fields read "00".
	 */
	public void onHour_plusClickListener(View v) {
		EditTextIsEmpty(tvHour);

		miHour = Integer.parseInt(tvHour.getText().toString());
		miHour = miHour + 1;
		if (miHour > 23)
			miHour = 0;
		tvHour.setText(String.format("%02d", miHour));

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Steps the minute up, wrapping 59 to 00, with the same empty-field and reset handling as the
	 * hour.
	 */
	public void onMinute_plusClickListener(View v) {
		EditTextIsEmpty(tvMinute);

		miMinute = Integer.parseInt(tvMinute.getText().toString());
		miMinute = miMinute + 1;
		if (miMinute > 59)
			miMinute = 0;
		tvMinute.setText(String.format("%02d", miMinute));

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Steps the second up, wrapping 59 to 00, with the same empty-field and reset handling.
	 */
	public void onSecond_plusClickListener(View v) {
		EditTextIsEmpty(tvSecond);

		miSecond = Integer.parseInt(tvSecond.getText().toString());
		miSecond = miSecond + 1;
		if (miSecond > 59)
			miSecond = 0;
		tvSecond.setText(String.format("%02d", miSecond));
		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Steps the hour down, wrapping 00 to 23.
	 */
	public void onHour_minusClickListener(View v) {
		EditTextIsEmpty(tvHour);

		miHour = Integer.parseInt(tvHour.getText().toString());
		miHour = miHour - 1;
		if (miHour < 0)
			miHour = 23;
		tvHour.setText(String.format("%02d", miHour));

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Steps the minute down, wrapping 00 to 59.
	 */
	public void onMinute_minusClickListener(View v) {
		EditTextIsEmpty(tvMinute);

		miMinute = Integer.parseInt(tvMinute.getText().toString());
		miMinute = miMinute - 1;
		if (miMinute < 0)
			miMinute = 59;
		tvMinute.setText(String.format("%02d", miMinute));

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Steps the second down, wrapping 00 to 59.
	 */
	public void onSecond_minusClickListener(View v) {
		EditTextIsEmpty(tvSecond);

		miSecond = Integer.parseInt(tvSecond.getText().toString());
		miSecond = miSecond - 1;
		if (miSecond < 0)
			miSecond = 59;
		tvSecond.setText(String.format("%02d", miSecond));

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();
	}

	/**
	 * Fills an empty field from R.string.zero_00 so the step methods have text to parse.
	 */
	private void EditTextIsEmpty(View v) {
		EditText tv = (EditText) v;
		if (TextUtils.isEmpty(((EditText) tv).getText())) {
			((EditText) tv).setText(R.string.zero_00);
		}
	}

	/**
	 * True only when all three fields read exactly "00"; a typed "0" or an empty field counts as
	 * set, so reset stays enabled.
	 */
	public boolean checkTimeInit() {
		boolean flag = false;

		if (tvHour.getText().toString().equals("00") && tvMinute.getText().toString().equals("00")
				&& tvSecond.getText().toString().equals("00")) {
			flag = true;
		}
		return flag;

	}

	/**
	 * Enabled reset is drawn in the dark text color and disabled reset in grey.
	 */
	public void enableResetButton() {
		tvAlarm_reset.setEnabled(true);
		tvAlarm_reset.setTextColor(getResources().getColor(R.color.rgb_0_0_0));
	}

	public void disableResetButton() {
		tvAlarm_reset.setEnabled(false);
		tvAlarm_reset.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
	}

	/**
	 * Reads the first row of the ringtone list, builds a media URI from it, and stores and shows
	 * that ringtone's title as defaultRingtoneTitle for initRingToneTxt and the reset button.
	 */
	private void getDefaultRingTone() {

		RingtoneManager rm = new RingtoneManager(this);

		rm.setType(RingtoneManager.TYPE_RINGTONE);
		Cursor cursor = rm.getCursor();
		cursor.moveToFirst();

		String temp = "content://media/internal/audio/media/";
		temp += cursor.getString(cursor.getInt(1));

		Uri ringtoneUri = Uri.parse(temp);
		cursor.close();

		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);

		defaultRingtoneTitle = r.getTitle(this);

		LLog.d(TAG, "ringtoneTitle= " + defaultRingtoneTitle);

		mAlert_tone_Text.setText(defaultRingtoneTitle);
	}

	/**
	 * Restores the view for the shared state, since the layout may have been rebuilt or the state
	 * changed by a broadcast while away.
	 */
	@Override
	protected void onResume() {

		if (DataService.alarmState == DataService.ALARM_START_STATE) {
			AlarmStarted_Layout();

			long AutoTime = settings.getLong("remain_time", 0);
			// The saved value is an absolute end time, e.g. an end of now + 30,000 saved in
			// onPause and a resume 10,000 ms later restarts at 20,000.
			Set_CountDown(AutoTime - System.currentTimeMillis());
		} else if (DataService.alarmState == DataService.ALARM_PAUSE_STATE) {
			// The paused layout only changes the button and script text, so the started layout is
			// applied first for visibility.
			AlarmStarted_Layout();
			AlarmPaused_Layout();
			tvRemain_text.setText(backupStr);
		} else if (DataService.alarmState == DataService.ALARM_STOP_STATE) {
			AlarmStopped_Layout();

			// The tone chooser may have changed the saved title while away, so it is reloaded.
			nowRingTone = settings.getString(NOWRINGTONE, null);

			mAlert_tone_Text.setText(nowRingTone);
		}

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Nulling the receiver makes a second pass skip unregistering.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (mAni != null) {
			mAni = null;
		}

		if (ringtone != null && ringtone.isPlaying()) {

			ringtone.stop();
			ringtone = null;
		}
		super.onDestroy();
	}

	/**
	 * The running countdown, or null; every cancel path also nulls it, so non-null means counting.
	 */
	CountDownTimer mCt;

	/**
	 * While counting, the countdown is cancelled and the end time saved as now + mRemain_time for
	 * onResume, along with the vibration flag.
	 */
	@Override
	protected void onPause() {
		if (mCt != null) {
			mCt.cancel();
			mCt = null;
			long AutoTime = System.currentTimeMillis() + mRemain_time;

			mEdit.putLong("remain_time", AutoTime);
			mEdit.putBoolean("vibration", vibration_check);

			LLog.d(TAG, "onPause()- vibration_check=" + vibration_check);

			mEdit.commit();
		}

		// Saved even when not counting, so a paused screen can show its last value again.
		backupStr = tvRemain_text.getText().toString();
		super.onPause();
	}

	/**
	 * Shows the animation and remaining-time views, hides the setting controls and the title, and
	 * lets reset stop the timer.
	 */
	private void AlarmStarted_Layout() {
		llcontrol_alarm.setText(R.string.timer_stop);

		tvAlarm_Title.setVisibility(View.GONE);
		llTimer_image_text.setVisibility(View.GONE);
		Rltimer_ani_layout.setVisibility(View.VISIBLE);
		llRemain_layout.setVisibility(View.VISIBLE);
		mSettingLayout.setVisibility(View.GONE);
		tvRemainScript.setText(getResources().getString(R.string.remain_msg1));

		enableResetButton();
	}

	/**
	 * Changes only the button and script text, relying on the started layout's visibility.
	 */
	private void AlarmPaused_Layout() {
		llcontrol_alarm.setText(R.string.timer_restart);
		tvRemainScript.setText(getResources().getString(R.string.timer_pause));

		enableResetButton();
	}

	/**
	 * The zero-time popup has a single OK button that just dismisses it; other ids go to the base
	 * class.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {
		case ALARM_DIALOG_ID:

			dialog = new CDialog.Builder(this).setMessage(R.string.timer_start_popup_txt)
					.setBtnText((String) getText(R.string.ok)).setBtnlistener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

						}
					}).create();

			break;
		default:
			dialog = super.onCreateDialog(id, args);
			break;

		}
		return dialog;
	}

	/**
	 * Shows the title and setting controls, hides the countdown views, and disables reset.
	 */
	private void AlarmStopped_Layout() {
		llcontrol_alarm.setText(R.string.timer_start);

		tvAlarm_Title.setVisibility(View.VISIBLE);
		tvAlarm_Title.setText(R.string.timer_fix);
		llTimer_image_text.setVisibility(View.VISIBLE);
		Rltimer_ani_layout.setVisibility(View.GONE);
		llRemain_layout.setVisibility(View.GONE);
		mSettingLayout.setVisibility(View.VISIBLE);
		disableResetButton();
	}

	/**
	 * Back stops a running or paused timer before it leaves; a running timer is also stopped in
	 * the service and locally, while a paused one only changes state and layout because the
	 * service was already told at pause.
	 */
	@Override
	public void onBackPressed() {

		if (!checkTimeInit()) {
			enableResetButton();
		} else
			disableResetButton();

		if (DataService.alarmState == DataService.ALARM_START_STATE) {
			DataService.alarmState = DataService.ALARM_STOP_STATE;

			Intent i = new Intent();
			i.setClass(OvenApp.getGlobalContext(), DataService.class);
			i.setAction(ACTION_STOPALARM);
			startService(i);

			if (mCt != null) {
				mCt.cancel();
				mCt = null;
			}

			AlarmStopped_Layout();
		} else if (DataService.alarmState == DataService.ALARM_PAUSE_STATE) {
			DataService.alarmState = DataService.ALARM_STOP_STATE;
			AlarmStopped_Layout();
		} else {
			// Only a stopped timer lets back close the screen.
			finish();

		}
	}
}
