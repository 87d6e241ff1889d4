/*
 * Shows live oven monitoring: remaining time, temperature, mode animation and start and end clock
 * times. Monitoring broadcasts deliver JSON that processMonitoringData decodes into the shared
 * AccessObj fields, which all drawing code reads. isChangeCurstate then picks initAccessLayout
 * (full rebuild on a state change) or UpdateLayout (refresh in place). Two Handlers tick once per
 * second: mHandler counts down minutes and seconds under an hour and redraws on each tick, while
 * mCounterHandler steps the static PRE_TIME_* clock. Static flags such as TimeFlagOne,
 * EndTimeFlagOne and isCookTimerRunning outlive any one instance and are reset on READY or by
 * externalReadySave. Reaching READY hands off to AccessStateAct, and onPause finishes the activity
 * and stops its timers and receiver.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** cooking time, temperature, recipe 를 모니터링하는 Activity 이다. */
public class AccessAct extends CommonAct {

    /** debug */
    public static final String TAG = AccessAct.class.getSimpleName();

    /**
     * Dialog id handled by onCreateDialog, which builds and shows a two-button CDialog with the
     * monitoring_recommend text.
     */
    public static final int SELF_CLEAN_DIALOG = 0;

    /**
     * COOK_HOUR and CUR_HOUR hold the same key "cur_hour", and COOK_MIN and CUR_MIN hold
     * "cur_min", so writes through either constant of a pair land in the same preference slot.
     */
    public static final String COOK_HOUR="cur_hour";
    public static final String COOK_MIN="cur_min";
    public static final String CUR_HOUR="cur_hour";
    public static final String CUR_MIN="cur_min";
    /**
     * Remaining hours and minutes, saved by DisplayTimeChangedTo12time together with CUR_HOUR and
     * CUR_MIN when EndTimeFlagOne is set.
     */
    public static final String COOK_REMAIN_HOUR="remain_hour";
    public static final String COOK_REMAIN_MIN="remain_min";
    /**
     * Zero-padded 12-hour start and end fields that setStartEndTime saves on its first pass and
     * reads back on later passes, once TimeFlagOne is false.
     */
    public static final String START_TIME_HOUR="start_time_hour";
    public static final String START_TIME_MIN="start_time_min";
    public static final String END_TIME_HOUR="end_time_hour";
    public static final String END_TIME_MIN="end_time_min";

    public static final String SEND_END_TIME_HOUR="send_end_time_hour";
    public static final String SEND_END_TIME_MIN="send_end_time_min";

    /* ************************************************************
     *  FIELD
     *************************************************************/
    public static String ACTION_COOK_COMPLETE  = "android.intent.action.cookcomplete";

    private TextView mSubject;
    /**
     * mTimeText is the caption over the remaining-time digits. During preheat the Sp pair shows a
     * fixed "0" and "F", and the Ep pair shows the target temperature and "F" next to the progress
     * bar.
     */
    private TextView mTimeText,
                     mStateText1, mStateText2,
                     mEpText, mEpImage,
                     mSpText, mSpImage;
    /**
     * mTempImage1 to mTempImage3 show the hundreds, tens and ones digits of a temperature.
     * mTempImage4 is only ever made visible.
     */
    private ImageView mTempImage1, mTempImage2, mTempImage3, mTempImage4;
    private LinearLayout mTempLayout;
    private TextView sTtitle, sTimeText, eTtitle, eTimeText;
    private ProgressBar mProgressBar;
    /**
     * Four digit images plus a separator form the big remaining-time display. When under an hour
     * of countdown is running, the "hour" pair shows minutes and the "min" pair shows seconds,
     * which matches the mintime and sectime view ids they are bound to.
     */
    private ImageView mHourTime1, mHourTime2, mMinTime1, mMinTime2, mDotImage;
    private LinearLayout mAniLayout;
    private LinearLayout mEmptyLayout;
    private LinearLayout mCooModeLayout;
    private ImageView IvCookMode;
    private LinearLayout mCompleteLayout;

    static boolean dismiss;
    static int count = 0;
    /**
     * Last curState ordinal seen by isChangeCurstate. It is static, so it survives from one
     * activity instance to the next.
     */
    static int preState = 0;
    /**
     * Set true on READY and by externalReadySave, and cleared by the first setCookComplete call.
     */
    private static boolean mSelfCleanDialogFlag = true;

    /**
     * Set by UpdateLayout when the reported remaining time jumps by more than 6 seconds.
     * DisplayTimeChangedTo12time then recomputes the end time through setUpdateEndTime and clears
     * it.
     */
    private boolean UpdateEndtimeFlag = false;
    /**
     * True while mHandler's per-second countdown is running. It decides which branch
     * setCookTimeDisplay draws, and getIsCookingTime exposes it.
     */
    private static boolean isCookTimerRunning = false;  // need to reset when cook done
    /**
     * While TimeFlagOne is true, DisplayTimeChangedTo12time computes and stores fresh start and
     * end text; once false, the stored text is reused. While EndTimeFlagOne is true, the next
     * cooking pass saves the current clock and remaining time instead of recomputing the end time.
     */
    public static boolean TimeFlagOne = true;
    public static boolean EndTimeFlagOne = true;

    /**
     * Seeded from the oven's remaining time whenever processMonitoringData sees a state change,
     * then stepped down one second per mCounterHandler tick.
     */
    public static int PRE_TIME_HOUR = 0;
    public static int PRE_TIME_MIN = 0;
    public static int PRE_TIME_SEC = 0;
    /**
     * Created and registered in onResume only while null, and unregistered and nulled in onPause,
     * so at most one registration exists at a time.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Frame animation on mAniLayout's background. Null means none has been started, which
     * setAnimation's cooking branch and setCookComplete check before creating one.
     */
    AnimationDrawable mAni = null;

    int mState = 1;

    /**
     * Number of progress-bar steps shown while preheating, computed in setTemperatureOrBroilText.
     */
    int myProgress = 0;
    boolean first = true;
    /**
     * Last remaining time accepted in the cooking state. UpdateLayout compares each new reading
     * against it to detect jumps.
     */
    public static int prev_update_sec = 0;
    public static int prev_update_min = 0;
    public static int prev_update_hour = 0;

    private static final int COOK_TIME = 15;
    private ProgressDialog mProgDialog;

    /**
     * 12-hour hour values and " AM"/" PM" suffixes from setStartEndTime. They are static so its
     * later passes can reuse the suffixes after loading the hour text from preferences.
     */
    public static String start_AMPM = "";
    public static String end_AMPM = "";
    public static int start_Hour = 0;
    public static int end_Hour = 0;

    /**
     * Read from the "push_flag" extra. When true, Back returns to MainTapAct instead of only
     * popping this screen.
     */
    private boolean mPushFlag = false;

    /**
     * Digit drawables indexed 0 to 9 for the remaining-time display. Every caller splits a value
     * with /10 and %10, so the value must stay below 100.
     */
    int[] mTime = {R.drawable.monitoring_num_0, R.drawable.monitoring_num_1, R.drawable.monitoring_num_2,
            R.drawable.monitoring_num_3, R.drawable.monitoring_num_4, R.drawable.monitoring_num_5,
            R.drawable.monitoring_num_6, R.drawable.monitoring_num_7, R.drawable.monitoring_num_8,
            R.drawable.monitoring_num_9};
    /**
     * The same digits in the style used for temperature while preheating.
     */
    int[] preheatingTempImg = {R.drawable.monitoring_num2_0, R.drawable.monitoring_num2_1,
            R.drawable.monitoring_num2_2, R.drawable.monitoring_num2_3, R.drawable.monitoring_num2_4,
            R.drawable.monitoring_num2_5, R.drawable.monitoring_num2_6, R.drawable.monitoring_num2_7,
            R.drawable.monitoring_num2_8, R.drawable.monitoring_num2_9};
    /**
     * The same digits in the style used for temperature while cooking and broiling.
     */
    int[] cookingTempImg = {R.drawable.monitoring_num3_0, R.drawable.monitoring_num3_1,
            R.drawable.monitoring_num3_2, R.drawable.monitoring_num3_3, R.drawable.monitoring_num3_4,
            R.drawable.monitoring_num3_5, R.drawable.monitoring_num3_6, R.drawable.monitoring_num3_7,
            R.drawable.monitoring_num3_8, R.drawable.monitoring_num3_9};

    /**
     * Upper bound on cookMenuNo, checked in the broil branch.
     */
    final int COOK_MENU_NUM = 15;
    /**
     * Indexed by cookMenuNo - 1, so menu 1 is BAKE, 7 is BROIL, 10 is SELF CLEAN and 15 is COOK
     * TIME. Every CookMenu[cookMenuNo-1] lookup in this class requires cookMenuNo to be in 1..15.
     */
    final String[] CookMenu = {"BAKE", "ROAST", "CONVECTION BAKE", "CONVECTION ROAST", "CRISP CONVECTION", "FAVORITE",
            "BROIL", "WARM", "PROOF", "SELF CLEAN", "KIDS MEAL", "HEALTH ROAST", "ACECLEAN", "SPEED BROIL",
            "COOK TIME"};
    /**
     * Menu name captured on entering preheat or cooking. setCookComplete checks it for BAKE to
     * hide the extra panels after the state has moved on.
     */
    String PrvCookMenu = null;
    /**
     * Menu number whose CookMenu entry, at index 6, is "BROIL".
     */
    final int BROIL = 7;

    /* ************************************************************
     *  HANDLER EVENT
     *************************************************************/

    private enum handlerEvt {
        /**
         * Ordinals used as Message.what values for mHandler: 1 marks completion, 2 is a one-second
         * countdown tick and 3 stops the countdown.
         */
        EMPTY            , // 0
        _COOK_COMPLETE  , // 1
        _COOK_TIME_RUN   , // 2
        COOK_TIME_END      // 3
    }

    /* ************************************************************
     *  CREATER
     *************************************************************/

    private String getSmartRecipeName() {
        // Queries the cook_name preference, but the method always returns the fixed label.
        String cook_name = "cook_name";
        PrefManager.getPreferenceList(this.getApplicationContext(), cook_name);
        return "Smart Recipe";
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.access);

        // Keeps the false default when the extra is absent.
        Intent intent = getIntent();
        mPushFlag = intent.getBooleanExtra("push_flag", mPushFlag);

		initLayout();

		// Puts the previous-value trackers at values no real reading can equal (hour 24, minute
		// and second 60). The first comparison in setCookTimeDisplay therefore counts as a change
		// and draws.
		AccessObj.prvcookTimeMin = 60;
		AccessObj.prvcookTimeHour = 24;
        AccessObj.prvcookTimeMinH = 60;
        AccessObj.prvcookTimeSecH = 60;
	}

    @Override
    public void onBackPressed() {
        // When the screen was opened with push_flag, brings an existing MainTapAct to the top,
        // clearing activities above it, and finishes. The default back handling still runs
        // afterwards.
        if (mPushFlag) {
            Intent gotoMain = new Intent(this, MainTapAct.class);
            gotoMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(gotoMain);
            finish();
        }
        super.onBackPressed();
    }

    @Override
	protected void onResume() {
		super.onResume();
        LLog.d(TAG, " onResume");

        // Lets mHandler's completion message redraw only while the screen is between onResume and
        // onStop.
        dialogShowAvailable = true;
        AccessObj.preheatingOrCookingOnActivity = true;

        // Ordinal 3 (finish) needs no time seeding. In cooking, or for SELF CLEAN in any other
        // state, prev_update_* is seeded so that UpdateLayout's jump check starts from this
        // reading. The end-time text is computed now when a cook time is set, or when a COOK TIME
        // run has at most two hours left.
        if(AccessObj.curState.ordinal() == 3){
		} else if ((AccessObj.curState.ordinal() == 2) || (CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN"))) {
            prev_update_hour = AccessObj.cookTimeHour;
            prev_update_min = AccessObj.cookTimeMin;
            prev_update_sec = AccessObj.cookTimeSec;
            if(AccessObj.cookTimeSet == 1) setUpdateEndTime();
            else if((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour <= 2)){
                setUpdateEndTime();
            }
		}

       	// The receiver is built once per resume cycle, because onPause unregisters it and sets it
       	// back to null.
       	if(receiver == null) {
       		IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.monitoring.DATA");
            filter.addAction("android.intent.monitoring.CLOSE_NETWORK");

            receiver = new BroadcastReceiver() { 
                 @Override 
                 public void onReceive(Context context, Intent intent) {
                     if(intent.getAction().equals("android.intent.monitoring.DATA")){
                         // A Handler created inside onReceive binds to the main looper, so
                         // decoding and drawing run just after onReceive returns, still on the UI
                         // thread.
                         Handler handler = new Handler();
                         handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 LLog.d(TAG, " BroadcastReceiver : ACTION_MONITORING_DATA");
                                 byte[] bReceivedData = intent.getByteArrayExtra("MONITORING_DATA");
                                 // A missing command extra is treated as CMD_MON_START, the only
                                 // command processMonitoringData acts on.
                                 int cmd = intent.getIntExtra("MONITORING_CMD", OvenAppTcp.CMD_MON_START);
                                 String CmdWId = intent.getStringExtra("MONITORING_CMD_WID");
                                 processMonitoringData(bReceivedData, cmd, CmdWId);
                             }
                         });
                     } else if(intent.getAction().equals("android.intent.monitoring.CLOSE_NETWORK")) {
                         // On network loss, stops real-time monitoring in the background, drops
                         // queued start commands, shows a toast and closes the screen.
                         LLog.d(TAG, " BroadcastReceiver : ACTION_MONITORING_CLOSE_NETWORK");
                         new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_STOP).execute();
                         OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(OvenAppTcp.CMD_MON_START);
                         OvenApp.toast(R.string.access_network_disconnection, Toast.LENGTH_SHORT);
                         AccessAct.this.finish();
                     }
                 }
            }; 
            // From API 33 the not-exported flag is passed, so only broadcasts from this app reach
            // the receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
       	}

        // Draws the screen for the current AccessObj state before the title is set. Menu 15 gets
        // the smaller recipe title; a cookMenuNo of 0 or below leaves the title as it is.
        initAccessLayout();

        if(AccessObj.cookMenuNo == 15) {
            mSubject.setTextSize(20);
            mSubject.setText(getSmartRecipeName());
        }else if(AccessObj.cookMenuNo > 0){
            mSubject.setText(CookMenu[AccessObj.cookMenuNo-1]);
        }
	}
	 

	@Override
	protected void onDestroy() {
		super.onDestroy(); 
        // Detaches background callbacks and removes the children of the monitoring root so
        // drawables stop referencing the views.
        unbindDrawables(findViewById(R.id.smonitorLayout));
        System.gc();
		 
        LLog.d(TAG, " onDestroy()");
	}
	 

	@Override
	protected void onStop() {
		super.onStop();
        LLog.d(TAG, " onStop()");

        // Disables completion redraws and the activity flag on AccessObj, then dismisses the
        // dialogs, stops the animation and cancels pending counter ticks, so nothing touches views
        // while hidden.
        dialogShowAvailable = false;
        AccessObj.preheatingOrCookingOnActivity = false;

        if( mProgDialog != null ) {
            mProgDialog.dismiss();
            mProgDialog = null;
        }
        if(mAni != null) {
            mAni.stop();
            mAni = null;
        }
        if(mAd != null) {
            mAd.dismiss();
            mAd = null;
        }
        if (mCounterHandler.hasMessages(1)) {
            mCounterHandler.removeMessages(1);
        }
        System.gc();
        Runtime.getRuntime().gc();
	}


	/***
	 * UnBind  drawables
	 * @param view
	 */
    private void unbindDrawables(View view) {
    	// Clears the drawable callback before recursing. Children are processed depth-first, and
    	// then the group is emptied.
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
    	if (view instanceof ViewGroup) {
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}
    		((ViewGroup) view).removeAllViews();
    	}
    }
	
	@Override
    public void finish() {
        super.finish();
    }

    /**
     * Static, so other classes can ask whether the per-second countdown is running without holding
     * this activity.
     */
    public static boolean getIsCookingTime() {
        return isCookTimerRunning;
    }
    /* ************************************************************
     *  LAYOUT
     *************************************************************/
 
    private void initLayout() {

        // Must run after setContentView. The hour and minute fields are bound to the mintime and
        // sectime ids, as the trailing notes record.
        mSubject = (TextView)findViewById(R.id.subject);
        mTimeText = (TextView)findViewById(R.id.remaintext);
        mHourTime1 = (ImageView)findViewById(R.id.mintime1);        //mintime1
        mHourTime2 = (ImageView)findViewById(R.id.mintime2);        //mintime2
        mDotImage = (ImageView)findViewById(R.id.dotimage);
        mMinTime1 = (ImageView)findViewById(R.id.sectime1);         //sectime1
        mMinTime2 = (ImageView)findViewById(R.id.sectime2);         //sectime2
        mStateText1 = (TextView)findViewById(R.id.statetext1);
        mStateText2 = (TextView)findViewById(R.id.statetext2);

        mTempLayout = (LinearLayout)findViewById(R.id.tempLayout);
        mTempImage1 = (ImageView)findViewById(R.id.tempimage1); //tempimage1
        mTempImage2 = (ImageView)findViewById(R.id.tempimage2); //tempimage2
        mTempImage3 = (ImageView)findViewById(R.id.tempimage3); //tempimage3
        mTempImage4 = (ImageView)findViewById(R.id.tempimage4);
        mSpText = (TextView)findViewById(R.id.sptext);
        mSpImage = (TextView)findViewById(R.id.spimage);
        mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
        mEpText = (TextView)findViewById(R.id.eptext);
        mEpImage = (TextView)findViewById(R.id.epimage);

        sTtitle = (TextView)findViewById(R.id.sttitle);
        sTimeText = (TextView)findViewById(R.id.stime);
        eTtitle = (TextView)findViewById(R.id.ettitle);
        eTimeText = (TextView)findViewById(R.id.etime);
        mAniLayout = (LinearLayout)findViewById(R.id.aniLayout);
        mEmptyLayout = (LinearLayout)findViewById(R.id.emptyLayout);
        mCooModeLayout = (LinearLayout)findViewById(R.id.cookmodeLayout);

        mCompleteLayout = (LinearLayout) findViewById(R.id.completeLayout);

        IvCookMode = (ImageView)findViewById(R.id.cookmode_img);

    }
    /**
     * Single shared instance whose getTime and getEstimateEndTime write into the public eHour,
     * eMin and eSec fields and return the same object. Callers read the fields before the next
     * call overwrites them.
     */
    public static class TimeInfo {

        private static final TimeInfo sInstance = new TimeInfo();

        public static final TimeInfo getInstnce() {
            return sInstance;
        }

        public int eHour;
        public int eMin;
        public int eSec;

        /**
         * Builds two instants on the same date, 11:59:59 and h:m:s, and subtracts them. The hour,
         * minute and second are then read from the difference taken as an instant in the default
         * time zone. Because both instants share the date fields, only the time-of-day gap
         * matters. For example, with h=11, m=30, s=0 the gap is 1,799,000 ms, which in a UTC zone
         * reads as 0 h 29 min 59 s.
         */
        TimeInfo getTime(int h, int m, int s) {
            Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DATE);

            calendar.set(year, month, day, 11, 59, 59);
            long DefaultMilisec = calendar.getTimeInMillis();
            calendar.set(year, month, day, h, m, s);
            long postMiliSec = calendar.getTimeInMillis();
            long milisec = DefaultMilisec-postMiliSec;

            calendar.setTimeInMillis(milisec);
            eHour = calendar.get(Calendar.HOUR_OF_DAY);
            eMin = calendar.get(Calendar.MINUTE);
            eSec = calendar.get(Calendar.SECOND);

            return this;
        }

        /**
         * eMin is the minute field of the sum of two millisecond values: today's h:m:s instant and
         * the current time. eHour is the current hour plus h, plus one more when the current
         * minute plus m reaches 60. For example, at 10:50 with h=1 and m=20, eHour becomes 11,
         * total_min is 70, and the carry makes it 12. Results can pass 23 (23:30 plus 1:40 gives
         * 25), which setUpdateEndTime maps into the next morning.
         */
        TimeInfo getEstimateEndTime(int h, int m, int s) {
            Calendar calendar = Calendar.getInstance();

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DATE);

            calendar.set(year, month, day, h, m, s);
            long OvenMilisec = calendar.getTimeInMillis();
            long CurrentMilisec =  System.currentTimeMillis();
            long totalmili = OvenMilisec+CurrentMilisec;

            calendar.setTimeInMillis(totalmili);
            Date dt = new Date();
            eMin = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(CurrentMilisec);
            int curMin = calendar.get(Calendar.MINUTE);
            eHour = dt.getHours()+h;
            int total_min = curMin+m;

            if(total_min>=60){
                int tempHour = total_min/60;
                eHour = eHour+tempHour;
            }
            LLog.d(AccessAct.TAG,"TimeInfo.getEstimateEndTime() eMin = "+eMin+"eHour = "+eHour+" totalmin = "+total_min);

            return this;
        }

  	}

    /**
     * Draws the remaining-time digits in one of two ways, chosen by isCookTimerRunning. When not
     * running, it shows hours and minutes from AccessObj. When running, it shows minutes and
     * seconds from the countdown fields that mHandler decrements. In both cases, modes without a
     * displayable time reset the trackers to sentinels and blank the digits, except SELF CLEAN,
     * whose digits are kept.
     */
    private void setCookTimeDisplay() {

        LLog.d(TAG, "setCookTimeDisplay() : isCookTimerRunning="+isCookTimerRunning);

        LLog.d(TAG, "setCookTimeDisplay() : cookTimeHour="+AccessObj.cookTimeHour+", cookTimeMin="+AccessObj.cookTimeMin);
        LLog.d(TAG, "setCookTimeDisplay() : prvcookTimeHour="+AccessObj.prvcookTimeHour+", prvcookTimeMin="+AccessObj.prvcookTimeMin);

        if (isCookTimerRunning == false) {

            // With under an hour left, this asks mHandler to start the per-second countdown. The
            // first tick sets isCookTimerRunning, so later calls take the running branch.
            if(AccessObj.cookTimeHour == 0) {
                mHandler.sendEmptyMessage(handlerEvt._COOK_TIME_RUN.ordinal());
            }
            // At 0:00, blanks each pair only when its tracker differs, so the sentinels from
            // onCreate make the first zero reading draw once.
            if (AccessObj.cookTimeHour == 0 && AccessObj.cookTimeMin == 0 ){
                if(AccessObj.prvcookTimeHour != AccessObj.cookTimeHour) {
                        mHourTime1.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
                        mHourTime2.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
            		}
                if (AccessObj.prvcookTimeMin != AccessObj.cookTimeMin) {
                    mMinTime1.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
                    mMinTime2.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
                    if (eTimeText != null) {
                        eTimeText.setText("–– : ––");
                    }
                }
            } else if ((AccessObj.cookTimeSet == 1) || CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN") ||
                    ((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour <= 2))) {
                mHourTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeHour / 10]));
                mHourTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeHour % 10]));
                AccessObj.prvcookTimeHour = AccessObj.cookTimeHour;
                mMinTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMin / 10]));
                mMinTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMin % 10]));
                AccessObj.prvcookTimeMin = AccessObj.cookTimeMin;
            }  else {
                // Restoring the sentinels forces a redraw once the time becomes displayable again.
                AccessObj.prvcookTimeHour = 24;
                AccessObj.prvcookTimeMin = 60;
                if(!CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                    setNoTimeImg();
                }
                visibleRemainTime();
            }
        } else {
            LLog.d(TAG, " cookTimeMinH="+AccessObj.cookTimeMinH+", cookTimeSecH="+AccessObj.cookTimeSecH);

            LLog.d(TAG, " prvcookTimeMinH="+AccessObj.prvcookTimeMinH+", prvcookTimeSecH="+AccessObj.prvcookTimeSecH);

            if((AccessObj.cookTimeSet == 1) || CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN") ||
                    ((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour <= 2))) {
                    // With a nonzero hour, the display shows HH:MM from AccessObj.
                    if (AccessObj.cookTimeHour != 0) { //시간이 SET 1
                        mHourTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeHour / 10]));
                        mHourTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeHour % 10]));
                        LLog.d(TAG, "시간이 SET 1이다.");
                        AccessObj.prvcookTimeHour = AccessObj.cookTimeHour;
                        mMinTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMin / 10]));
                        mMinTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMin % 10]));
                        AccessObj.prvcookTimeMin = AccessObj.cookTimeMin;
                    } else { //1시간 이내
                        // Under an hour, the left pair shows minutes and the right pair shows
                        // seconds. The seconds are redrawn only when they change.
                        mHourTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMinH / 10]));
                        mHourTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeMinH % 10]));
                        AccessObj.prvcookTimeMinH = AccessObj.cookTimeMinH;
                        if (AccessObj.prvcookTimeSecH != AccessObj.cookTimeSecH) {
                            mMinTime1.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeSecH / 10]));
                            mMinTime2.setImageDrawable(getResources().getDrawable(mTime[AccessObj.cookTimeSecH % 10]));
                            AccessObj.prvcookTimeSecH = AccessObj.cookTimeSecH;
                        }
                    }
            } else {
                AccessObj.prvcookTimeMinH = 60;
                AccessObj.prvcookTimeSecH = 60;
                if(!CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                    setNoTimeImg();
                }
                visibleRemainTime();
            }
        }

    }

    private void setTemperatureOrBroilText() {

        // Cooking shows the target temperature; every other state shows the measured one.
        int displayTemp;
        if(AccessObj.curState.ordinal() == 2)
            displayTemp = AccessObj.setTemp;
        else
            displayTemp = AccessObj.curTemp;

        // BROIL
        if(AccessObj.cookMenuNo == BROIL) {
            // Broil replaces the temperature panel with a low or high mode icon, using 500 as the
            // threshold. It still writes the digit images and hides the preheat bar and its
            // labels.
            mCooModeLayout.setVisibility(View.VISIBLE);
            mTempLayout.setVisibility(View.GONE);
            if(AccessObj.cookMenuNo > 0 && AccessObj.cookMenuNo <= COOK_MENU_NUM) {
                IvCookMode.setVisibility(View.VISIBLE);
                if(AccessObj.setTemp < 500) {
                    IvCookMode.setBackgroundResource(R.drawable.cookmode_broil_low);
                } else {
                    IvCookMode.setBackgroundResource(R.drawable.cookmode_broil_high);
                }
                mStateText1.setVisibility(View.GONE);
                mStateText2.setVisibility(View.GONE);
            } else {
                mSubject.setText(CookMenu[AccessObj.cookMenuNo - 1]);
            }
            // The hundreds image is only replaced when the temperature is at least 100. For
            // example, 350 draws 3, 5, 0, while 75 draws 7 and 5 and leaves the previous hundreds
            // image. Values must stay below 1000 to index the digit arrays.
            if (displayTemp / 100 != 0)
                mTempImage1.setImageDrawable(getResources().getDrawable(cookingTempImg[displayTemp / 100]));

            mTempImage2.setImageDrawable(getResources().getDrawable(cookingTempImg[(displayTemp % 100) / 10]));
            mTempImage3.setImageDrawable(getResources().getDrawable(cookingTempImg[(displayTemp % 100) % 10]));
            mTempImage4.setVisibility(View.VISIBLE);
            mSpText.setVisibility(View.GONE);
            mSpImage.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mEpText.setVisibility(View.GONE);
            mEpImage.setVisibility(View.GONE);

            visibleRemainTime();
         } else {
             // SELF CLEAN, WARM and PROOF show no temperature panel.
             if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN") ||
                     CookMenu[AccessObj.cookMenuNo - 1].equals("WARM")||CookMenu[AccessObj.cookMenuNo - 1].equals("PROOF") ) {
                 mTempLayout.setVisibility(View.GONE);
             } else {
                 mTempLayout.setVisibility(View.VISIBLE);
             }
             if(AccessObj.curState.ordinal() == 1) { //PREHEATING
                 if (displayTemp / 100 != 0)
                     mTempImage1.setImageDrawable(getResources().getDrawable(preheatingTempImg[displayTemp / 100]));

                 mTempImage2.setImageDrawable(getResources().getDrawable(preheatingTempImg[(displayTemp % 100) / 10]));
                 mTempImage3.setImageDrawable(getResources().getDrawable(preheatingTempImg[(displayTemp % 100) % 10]));
             } else if(AccessObj.curState.ordinal() == 2){ //COOKING

                 if (displayTemp / 100 != 0)
                     mTempImage1.setImageDrawable(getResources().getDrawable(cookingTempImg[displayTemp / 100]));

                 mTempImage2.setImageDrawable(getResources().getDrawable(cookingTempImg[(displayTemp % 100) / 10]));
                 mTempImage3.setImageDrawable(getResources().getDrawable(cookingTempImg[(displayTemp % 100) % 10]));
             }

             mTempImage4.setVisibility(View.VISIBLE);

            // While preheating, the bar and target label are shown, except in the three modes
            // without a temperature, which get blank time digits instead (SELF CLEAN keeps its
            // digits).
            if(AccessObj.curState.ordinal() == 1) { //PREHEATING
                mSpText.setVisibility(View.VISIBLE);
                mSpText.setText("0");
                mSpImage.setVisibility(View.VISIBLE);
                mSpImage.setText("F");

                //SELF CLEAN , WARM , PROOF일 때
                if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN") ||
                        CookMenu[AccessObj.cookMenuNo-1].equals("WARM") || CookMenu[AccessObj.cookMenuNo-1].equals("PROOF")) {
                    mSpText.setVisibility(View.GONE);
                    mSpImage.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mEpText.setVisibility(View.GONE);
                    mEpImage.setVisibility(View.GONE);
                    mTempLayout.setVisibility(View.GONE);
                    if(!CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                        setNoTimeImg();
                    }
                    visibleRemainTime();
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mEpText.setVisibility(View.VISIBLE);
                    mEpImage.setVisibility(View.VISIBLE);
                }

                mEpText.setText(Integer.toString(AccessObj.setTemp));
                mEpImage.setText("F");

                // The bar has 32 steps of setTemp/32 degrees each. For example, setTemp 350 gives
                // a step of 10, so curTemp 215 shows 21 steps. setTemp must be at least 32 because
                // the step is used as a divisor.
                int one_bar = AccessObj.setTemp / 32;
                int display_bar_num = AccessObj.curTemp / one_bar;

                myProgress = display_bar_num;
                mProgressBar.setProgress(myProgress);
             } else { // COOKING/else
                mSpText.setVisibility(View.GONE);
                mSpImage.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                mEpText.setVisibility(View.GONE);
                mEpImage.setVisibility(View.GONE);
             }
         }
     }

    private void setStateTxt() {
        // Highlights the first state label while preheating and the second while cooking. Other
        // states keep the colours they had.
        if(AccessObj.curState.ordinal() == 1) {
            mStateText1.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
            mStateText2.setTextColor(getResources().getColor(R.color.rgb_95_95_95));
        } else if(AccessObj.curState.ordinal() == 2) {
            mStateText1.setTextColor(getResources().getColor(R.color.rgb_95_95_95));
            mStateText2.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
        }
    }

    /**
     * Applies the same static resets as the READY branch without touching views, so code outside
     * this activity can reset the monitoring state.
     */
    public static void externalReadySave() {
        isCookTimerRunning = false;
        AccessObj.initTimeObj();
        TimeFlagOne = true;
        EndTimeFlagOne = true;
        mSelfCleanDialogFlag = true;
    }

    /**
     * Rebuilds the whole screen for the current state. It runs on resume and whenever
     * isChangeCurstate reports a new state. READY resets the static timers and flags, opens
     * AccessStateAct and finishes this activity.
     */
    private void initAccessLayout() {
        LLog.d(TAG, "initAccessLayout() : curState ="+AccessObj.curState + " preState = "+ preState);

        mCompleteLayout.setVisibility(View.GONE);
        IvCookMode.setVisibility(View.GONE);

        switch(AccessObj.curState.ordinal()) {
            case 0 : // READY
                isCookTimerRunning = false;
                AccessObj.initTimeObj();
                setAnimation();

                TimeFlagOne = true;
                EndTimeFlagOne = true;
                mSelfCleanDialogFlag = true;

                Intent mNewInt = new Intent(getBaseContext(), AccessStateAct.class);
                startActivity(mNewInt);
                finish();

                break;
            case 1 : // PREHEATING
            	// Remembered so that setCookComplete can still tell which menu finished.
            	PrvCookMenu = CookMenu[AccessObj.cookMenuNo - 1];
                mTimeText.setText(R.string.estimated_time_remaining);
                setAnimation();
                setCookTimeDisplay();
                setStateTxt();
                if (CookMenu[AccessObj.cookMenuNo - 1].equals("SELF CLEAN") ||
                        CookMenu[AccessObj.cookMenuNo - 1].equals("WARM") ||
                        CookMenu[AccessObj.cookMenuNo - 1].equals("PROOF")) {
                    mStateText1.setVisibility(View.GONE);
                    mStateText2.setVisibility(View.GONE);
                } else {
                    mStateText1.setVisibility(View.VISIBLE);
                    mStateText2.setVisibility(View.VISIBLE);
                }
                mEmptyLayout.setVisibility(View.VISIBLE);
                setTemperatureOrBroilText();

                sTtitle.setVisibility(View.VISIBLE);
                sTimeText.setVisibility(View.VISIBLE);

                if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                    DisplayTimeChangedTo12time();
                }
                sTtitle.setVisibility(View.VISIBLE);
                eTtitle.setVisibility(View.VISIBLE);
                sTimeText.setVisibility(View.VISIBLE);
                eTimeText.setVisibility(View.VISIBLE);
                // Overrides the digits that setCookTimeDisplay drew for every menu except SELF
                // CLEAN, so during preheat only SELF CLEAN shows a remaining time.
                if(!CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                    setNoTimeImg();
                }
                visibleRemainTime();

                if(AccessObj.cookMenuNo == 15) {
                    mSubject.setTextSize(20);
                    mSubject.setText(getSmartRecipeName());
                }
                else
                    mSubject.setText(CookMenu[AccessObj.cookMenuNo-1]);

                break;
            case 2 : // COOKING
                setAnimation();
                setStateTxt();

                PrvCookMenu = CookMenu[AccessObj.cookMenuNo-1];

            	if(AccessObj.cookMenuNo == 15) {
                    mSubject.setTextSize(20);
                    mSubject.setText(getSmartRecipeName());
                } else if(AccessObj.cookMenuNo > 0){
                    mSubject.setText(CookMenu[AccessObj.cookMenuNo - 1]);
                }
                    // In cooking, the digits are drawn before the temperature panel and the
                    // 12-hour start and end text. PROOF is blanked again at the end because
                    // earlier steps may have drawn digits.
                    mTimeText.setText(R.string.estimated_time_remaining);
                    setCookTimeDisplay();
                    if (CookMenu[AccessObj.cookMenuNo - 1].equals("SELF CLEAN") ||
                            CookMenu[AccessObj.cookMenuNo - 1].equals("WARM") ||
                            CookMenu[AccessObj.cookMenuNo - 1].equals("PROOF")) {
                        mTempLayout.setVisibility(View.GONE);
                        mStateText1.setVisibility(View.GONE);
                        mStateText2.setVisibility(View.GONE);
                    } else {
                        mTempLayout.setVisibility(View.VISIBLE);
                        mStateText1.setVisibility(View.VISIBLE);
                        mStateText2.setVisibility(View.VISIBLE);
                    }
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    setTemperatureOrBroilText();

                    sTtitle.setVisibility(View.VISIBLE);
                    eTtitle.setVisibility(View.VISIBLE);
                    sTimeText.setVisibility(View.VISIBLE);
                    eTimeText.setVisibility(View.VISIBLE);
                    DisplayTimeChangedTo12time();
                    visibleRemainTime();
                    if (CookMenu[AccessObj.cookMenuNo-1].equals("PROOF")) {
                        setNoTimeImg();
                    }
                break;

            case 3 : // FINISH
                setCookComplete();
                break;
       
            default : 
                break;
          }
    }
    
    private void setCookComplete() {

        // Plays the end sound or vibration. Its mIs_Playing flag keeps repeated completion passes
        // from replaying it.
        try { Play_End_Wav();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(mSelfCleanDialogFlag == true) {
            mSelfCleanDialogFlag = false;
        }

        if(AccessObj.curState.ordinal() == 2 && AccessObj.cookMenuNo == 15) {
            mSubject.setText(getSmartRecipeName());
        }


        mCompleteLayout.setVisibility(View.VISIBLE);
        LLog.e("kuha","complete..-------"+AccessObj.cookMenuNo);
        mProgressBar.setVisibility(View.GONE);

        // A BAKE completion also hides the caption, state labels, temperature panel and start and
        // end times.
        if(!TextUtils.isEmpty(PrvCookMenu)) {
            if(PrvCookMenu.equals("BAKE")){
                mTimeText.setVisibility(View.GONE);
                mStateText1.setVisibility(View.GONE);
                mStateText2.setVisibility(View.GONE);
                mTempLayout.setVisibility(View.GONE);
                sTtitle.setVisibility(View.GONE);
                eTtitle.setVisibility(View.GONE);
                sTimeText.setVisibility(View.GONE);
                eTimeText.setVisibility(View.GONE);
            }

        }
       // The countdown digits are always hidden on completion. visibleRemainTime restores them if
       // a later state draws time again.
       mHourTime1.setVisibility(View.GONE);
       mHourTime2.setVisibility(View.GONE);
       mDotImage.setVisibility(View.GONE);
       mMinTime1.setVisibility(View.GONE);
       mMinTime2.setVisibility(View.GONE);

        // The cooking animation is started only when none is running, so repeated completion
        // passes do not restart it.
        if(mAni == null) {

                mAniLayout.setBackgroundDrawable(
                        getResources().getDrawable(R.anim.access_cooking));

                mAni = (AnimationDrawable)mAniLayout.getBackground();

                mAniLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mAni.start();
                    }
                });

        }

        // Clears AccessObj's time fields after the completion screen is drawn.
        AccessObj.initTimeObj();
    }
    
    /**
     * Picks the background animation for the state. READY stops and drops it. Preheat starts the
     * cleaning animation for SELF CLEAN on every call. Cooking creates the cooking or cleaning
     * animation once, while mAni is null. Starting is posted to mAniLayout so it runs after the
     * view has processed its pending layout work.
     */
    private void setAnimation() {

        if(AccessObj.curState.ordinal() == 0) { //READY

            if(mAni != null) {
                     mAniLayout.post(new Runnable() {
                     @Override
                     public void run() {
                            // Checked again inside the Runnable because mAni may have been cleared
                            // between posting and running.
                            if (mAni != null) {
                                mAni.stop();
                                mAni = null;
                            }
                    }
                });
            }
        } else if(AccessObj.curState.ordinal() == 1) { //PREHEATING

           if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) { //SELF CLEAN
           
                mAniLayout.setBackgroundDrawable(
                      getResources().getDrawable(R.anim.access_cleaning));
           
                mAni = (AnimationDrawable)mAniLayout.getBackground();
           
                if(mAni!= null) {
                    mAniLayout.post(new Runnable() {
                    
                        @Override
                        public void run() {
                            mAni.start();
                        }
                    });
                }
            }
        } else if(AccessObj.curState.ordinal() == 2) { //cooking

            if(mAni == null) {
           
                if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) { //SELF CLEAN
                    mAniLayout.setBackgroundDrawable(
                      getResources().getDrawable(R.anim.access_cleaning));
                } else {
                    
                    mAniLayout.setBackgroundDrawable(
                          getResources().getDrawable(R.anim.access_cooking));
                }
                
                mAni = (AnimationDrawable)mAniLayout.getBackground();
                mAniLayout.setVisibility(View.VISIBLE);
                mAniLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mAni.start();
                        }
                });
            }
        }
    }

    /**
     * Replaces all four digits with the placeholder image and resets the separator. The start and
     * end text is set to dashes.
     */
    private void setNoTimeImg() {
        mHourTime1.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
        mHourTime2.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
        mMinTime1.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
        mMinTime2.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_no));
        mDotImage.setImageDrawable(getResources().getDrawable(R.drawable.monitoring_num_dot));
        if (sTimeText != null) {
            sTimeText.setText("–– : ––");
        }
        if (eTimeText != null) {
            eTimeText.setText("–– : ––");
        }
    }
    /**
     * On the first pass (TimeFlagOne), converts 24-hour values to 12-hour text: 13 to 23 become PM
     * minus 12, 25 to 36 become next-morning AM minus 24, 12 is PM, 24 and 0 become 12 AM, and any
     * other value is shown unchanged with AM. For example, 14:05 becomes "02:05 PM" and 26:10
     * becomes "02:10 AM". The padded fields are then saved to preferences.
     */
    public void setStartEndTime(int startTimeHour, int startTimeMin, int endTimeHour, int endTimeMin) {

        LLog.e(TAG,"*************startTimeHour= "+startTimeHour);
        LLog.e(TAG,"*************endTimeHour= "+endTimeHour);

        if(TimeFlagOne == true) {
            if((startTimeHour > 12)&&(startTimeHour < 24)) {
                start_Hour = startTimeHour-12;
                start_AMPM = " PM";
            }else if((startTimeHour > 24)&&(startTimeHour <= 36)) {
                start_Hour = startTimeHour-24;
                start_AMPM = " AM";
            }else if(startTimeHour == 12) {
                start_Hour = startTimeHour;
                start_AMPM = " PM";
            }else if(startTimeHour == 24) {
                start_AMPM = " AM";
                start_Hour = startTimeHour-12;
            }else if(startTimeHour == 0) {
                startTimeHour = 12;
                start_Hour = startTimeHour;
                start_AMPM = " AM";
            }else {
                start_Hour = startTimeHour;
                start_AMPM = " AM";
            }
            if((endTimeHour> 12)&&(endTimeHour < 24)) {
                end_Hour = endTimeHour-12;
                end_AMPM = " PM";
            }else if((endTimeHour > 24)&&(endTimeHour <= 36)) {
                end_Hour = endTimeHour-24;
                end_AMPM = " AM";
            }else if(endTimeHour == 12) {
                end_Hour = endTimeHour;
                end_AMPM = " PM";
            }else if(endTimeHour == 24) {
                end_AMPM = " AM";
                end_Hour = endTimeHour-12;
            }else if(endTimeHour == 0) {
                endTimeHour = 12;
                end_Hour = endTimeHour;
                end_AMPM = " AM";
            }else {
                end_Hour = endTimeHour;
                end_AMPM = " AM";
            }

            sTimeText.setText(String.format("%02d", start_Hour) + ":" + String.format("%02d", startTimeMin) + start_AMPM);
            eTimeText.setText(String.format("%02d", end_Hour) + ":" + String.format("%02d", endTimeMin) + end_AMPM);

            if(( startTimeHour == 0 && startTimeMin == 0 )||( endTimeHour == 0 && endTimeMin == 0 ))
            {
                sTimeText.setText("–– : ––");
                eTimeText.setText("–– : ––");
            }

            LLog.d(TAG," DisplayTimeChangedTo12time : endTimeHour="+endTimeHour+", endTimeMin="+endTimeMin);

            PrefManager.setPreferenceList(getApplicationContext(),START_TIME_HOUR,String.format("%02d", start_Hour));
            PrefManager.setPreferenceList(getApplicationContext(),START_TIME_MIN,String.format("%02d", startTimeMin));
            PrefManager.setPreferenceList(getApplicationContext(),END_TIME_HOUR,String.format("%02d", end_Hour));
            PrefManager.setPreferenceList(getApplicationContext(),END_TIME_MIN,String.format("%02d", endTimeMin));
        }
        else
        {
           // On later passes, the saved padded start and end hours are reused with the static
           // AM/PM suffixes. The end minutes come from the argument, unpadded, instead of from
           // preferences.
           String start_hour = PrefManager.getPreferenceList(getApplicationContext(),START_TIME_HOUR);
           String start_min = PrefManager.getPreferenceList(getApplicationContext(),START_TIME_MIN);
           String end_hour = PrefManager.getPreferenceList(getApplicationContext(),END_TIME_HOUR);

           sTimeText.setText(start_hour+":"+start_min+start_AMPM);
           eTimeText.setText(end_hour+":"+endTimeMin+end_AMPM);
        }
    }

   /**
    * Formats the estimated end from TimeInfo.getEstimateEndTime into eTimeText. Because the
    * 24-to-36 branch is tested before the equality checks, 25 becomes "01:.. AM" and 24 becomes
    * "00:.. AM". For example, 13 with minute 7 gives "01:07 PM".
    */
   private void setUpdateEndTime() {
       int total_hour = 0;
       int total_min  = 0;
       TimeInfo ti = TimeInfo.getInstnce().getEstimateEndTime(AccessObj.cookTimeHour, AccessObj.cookTimeMin, AccessObj.cookTimeSec);
       total_hour =  ti.eHour;
       total_min = ti.eMin;
       
       LLog.i(TAG, " total_hour= " +total_hour + " total_min= "+ total_min);
        
       if(total_hour > 12 && total_hour < 24){
           total_hour -=12;
           eTimeText.setText(String.format("%02d", total_hour) + ":"+String.format("%02d",total_min)+" PM");
       }else if(total_hour >= 24 && total_hour <= 36){
           total_hour -=24;
           eTimeText.setText(String.format("%02d", total_hour) + ":"+String.format("%02d",total_min)+" AM");
       }else if(total_hour == 12){
           eTimeText.setText(String.format("%02d", total_hour) + ":"+String.format("%02d",total_min)+" PM");
       }else if(total_hour == 24){
           total_hour -=12;
           eTimeText.setText(String.format("%02d",total_hour) + ":"+String.format("%02d", total_min)+ " AM");
       }else if(total_hour == 0){
           total_hour = 12;
           eTimeText.setText(String.format("%02d",total_hour) + ":"+String.format("%02d",total_min)+ " AM");
       }else eTimeText.setText(String.format("%02d",total_hour) + ":"+String.format("%02d", total_min)+ " AM");
        
   }
    
     public void DisplayTimeChangedTo12time() {

         LLog.d(TAG," DisplayTimeChangedTo12time : startTimeHour="+AccessObj.startTimeHour+", startTimeMin="+AccessObj.startTimeMin);

         // Refreshes AccessObj's start and end fields before either pass reads them.
         AccessObj.setStartEndTime();

        if(TimeFlagOne == true) {
            // First pass: with a set cook time, or COOK TIME with at most two hours left, the
            // start shows the phone's current clock. COOK TIME over two hours leaves TimeFlagOne
            // true so the next call tries again. Otherwise the oven's own start and end times are
            // used.
            if((AccessObj.cookTimeSet == 1) || (CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME")&&(AccessObj.cookTimeHour <= 2))) {
                Date dt = new Date();
                int hours = dt.getHours();
                int minutes = dt.getMinutes();
                setStartEndTime(hours, minutes, AccessObj.endTimeHour, AccessObj.endTimeMin);
                TimeFlagOne = false;
            } else if((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour >= 2)){
                TimeFlagOne = true;
            } else {
                setStartEndTime(AccessObj.startTimeHour, AccessObj.startTimeMin, AccessObj.endTimeHour, AccessObj.endTimeMin);
                TimeFlagOne = false;
            }

            if(AccessObj.cookTimeSet == 0 && !CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME") && !CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {      //setting
                setNoTimeImg();
            }
        } else {

            // Later passes redraw from preferences. In cooking or SELF CLEAN with a displayable
            // time, the first such pass saves the current clock and remaining time. Later passes,
            // including those forced by UpdateEndtimeFlag, recompute the end time instead.
            setStartEndTime(AccessObj.startTimeHour, AccessObj.startTimeMin, AccessObj.endTimeHour, AccessObj.endTimeMin);
            if((AccessObj.curState.ordinal() == 2)||(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN"))) {
                 if((AccessObj.cookTimeSet == 1)||(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN"))||((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour <= 2))||(UpdateEndtimeFlag==true)) {

                   if ((EndTimeFlagOne == true)) {
                        Date dt = new Date();
                        int hours = dt.getHours();
                        int minutes = dt.getMinutes();

                       PrefManager.setPreferenceList(getApplicationContext(), CUR_HOUR, String.format("%02d", hours));
                       PrefManager.setPreferenceList(getApplicationContext(), CUR_MIN, String.format("%02d", minutes));
                       PrefManager.setPreferenceList(getApplicationContext(), COOK_REMAIN_HOUR, String.format("%02d", AccessObj.cookTimeHour));
                       PrefManager.setPreferenceList(getApplicationContext(), COOK_REMAIN_MIN, String.format("%02d", AccessObj.cookTimeMin));
                       EndTimeFlagOne = false;
                    } else {
                        UpdateEndtimeFlag = false;
                        setUpdateEndTime();
                    }
                 }

                // When no counter tick is pending, digits are blanked for COOK TIME with two or
                // more hours left and for modes without a set cook time.
                if (mCounterHandler.hasMessages(1)) {
                    LLog.e(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
                } else {

                    if((CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME"))&&(AccessObj.cookTimeHour >= 2)) {
                        setNoTimeImg();
                    } else if (AccessObj.cookTimeSet == 0 && !CookMenu[AccessObj.cookMenuNo-1].equals("COOK TIME") && !CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {      //setting
                        setNoTimeImg();
                    }
                }
            }
        }
    }
     private void visibleRemainTime() {
         // Restores the caption, the four digits and the separator, which setCookComplete hides.
         mTimeText.setVisibility(View.VISIBLE);
         mHourTime1.setVisibility(View.VISIBLE);
         mHourTime2.setVisibility(View.VISIBLE);
         mMinTime1.setVisibility(View.VISIBLE);
         mMinTime2.setVisibility(View.VISIBLE);
         mDotImage.setVisibility(View.VISIBLE);
     }


    /* ************************************************************
     *  HANDLER
     *************************************************************/
    public void UpdateLayout() {
        LLog.d(TAG, " UpdateLayout : curState="+AccessObj.curState);
        
        switch(AccessObj.curState.ordinal()) {
            case 0 : // READY
                isCookTimerRunning = false;
                AccessObj.initTimeObj();
                setAnimation();
                
                TimeFlagOne = true;
                 EndTimeFlagOne = true;
                 mSelfCleanDialogFlag = true;
                 Intent mNewInt = new Intent(getBaseContext(), AccessStateAct.class);
                 startActivity(mNewInt);
                 finish();
                
                break;

            case 1 : // PREHEATING
                setAnimation();
                setCookTimeDisplay();
                setTemperatureOrBroilText();

                //SELF CLEAN일때
                if(CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN"))
                {
                    // Only SELF CLEAN shows start and end times during preheat. All other menus
                    // get blank digits just after this.
                    DisplayTimeChangedTo12time();
                }

                setStateTxt();

                if(!CookMenu[AccessObj.cookMenuNo-1].equals("SELF CLEAN")) {
                    setNoTimeImg();
                }
                visibleRemainTime();
                if(AccessObj.cookMenuNo == 15) {
                    mSubject.setText(getSmartRecipeName());
                }else
                    mSubject.setText(CookMenu[AccessObj.cookMenuNo-1]);
                break;

            case 2 : // COOKING

                setAnimation();
                setStateTxt();
                // remaining cook time in seconds
                int AccessObjTotalTime = AccessObj.cookTimeHour*3600+AccessObj.cookTimeMin*60+AccessObj.cookTimeSec;
                int PrevTotalTime = prev_update_hour*3600+prev_update_min*60+prev_update_sec;
                // Compares total seconds against the last accepted reading. A difference of 6
                // seconds or less either way just advances the baseline. A larger jump also
                // re-arms EndTimeFlagOne and UpdateEndtimeFlag and resets the minute tracker, so
                // the end time and digits are redrawn. For example, 1800 s then 1795 s is normal,
                // but 1800 s then 1500 s triggers the refresh.
                if((( 6 >= (AccessObjTotalTime - PrevTotalTime))&&( 6 >= (PrevTotalTime - AccessObjTotalTime)))) {

                    LLog.d(TAG, " UpdateLayout() : AccessObjTotalTime = " + AccessObjTotalTime);
                    LLog.d(TAG," UpdateLayout() : PrevTotalTime = "+ PrevTotalTime);

                    prev_update_hour = AccessObj.cookTimeHour;
                    prev_update_min = AccessObj.cookTimeMin;
                    prev_update_sec = AccessObj.cookTimeSec;
                 } else {
                     LLog.d(TAG, " UpdateLayout() : > 5 EndTime Reflash~~~~~~~~~~~OK##");
                     prev_update_hour = AccessObj.cookTimeHour;
                     prev_update_min = AccessObj.cookTimeMin;
                     prev_update_sec = AccessObj.cookTimeSec;
                     EndTimeFlagOne = true;
                     UpdateEndtimeFlag = true;
                     AccessObj.prvcookTimeMin = 60;
                 }
                 visibleRemainTime();
                 setCookTimeDisplay();
                 setTemperatureOrBroilText();
                 DisplayTimeChangedTo12time();

                if(CookMenu[AccessObj.cookMenuNo-1].equals("PROOF")) {
                    setNoTimeImg();
                }

                break;
                
                    
            case 3 : // FINISH
                setCookComplete();
                break;
            default : 
                break;

        }
    }
    
    /**
     * Built and shown by onCreateDialog, and dismissed and cleared in onStop.
     */
    private CDialog mAd = null;

    /**
     * Each message 1 steps PRE_TIME_* back one second, draws the digits and re-posts itself after
     * 1000 ms, until onStop removes it. When the seconds reach 0 they reset to 60 and borrow a
     * minute, or an hour when the minutes are spent. For example, 1:00:00 becomes hour 0, minute
     * 59, second 60, then 59 after the decrement.
     */
    Handler mCounterHandler = new Handler() {

    	public void handleMessage(Message msg) {
           
    		switch (msg.what) {

            case 1:
                LLog.d(TAG,"mCounterHandler 1:  PRE_TIME_HOUR = "+ PRE_TIME_HOUR + " PRE_TIME_MIN = " +
                        PRE_TIME_MIN + " PRE_TIME_SEC = "+PRE_TIME_SEC);
                TimeInfo ti = TimeInfo.getInstnce().getTime(PRE_TIME_HOUR, PRE_TIME_MIN+1, PRE_TIME_SEC);
                LLog.d(TAG,"mCounterHandler 1:  ti.eHour = "+ ti.eHour + " ti.eMin = " +
                        ti.eMin + " ti.eSec = "+ ti.eSec);
                if(PRE_TIME_SEC <= 0) {
                    PRE_TIME_SEC = 60;
                    if(PRE_TIME_MIN >= 1) {
                        PRE_TIME_MIN--;
                    } else if((PRE_TIME_MIN <= 0)&&(PRE_TIME_HOUR >= 1)) {
                        PRE_TIME_HOUR--;
                        PRE_TIME_MIN=59;
                    }
                }
                // The pair chosen depends on how far PRE_TIME_HOUR exceeds ti.eHour: more than 2
                // shows 11 minus PRE_TIME_HOUR with ti.eMin, otherwise ti.eMin with ti.eSec.
                if(PRE_TIME_HOUR-ti.eHour > 2) {

                    mHourTime1.setImageDrawable(getResources().getDrawable(mTime[(11-PRE_TIME_HOUR) / 10]));
                    mHourTime2.setImageDrawable(getResources().getDrawable(mTime[(11-PRE_TIME_HOUR) % 10]));
                    mMinTime1.setImageDrawable(getResources().getDrawable(mTime[ti.eMin / 10]));
                    mMinTime2.setImageDrawable(getResources().getDrawable(mTime[ti.eMin % 10]));

                } else {
                    mHourTime1.setImageDrawable(getResources().getDrawable(mTime[ti.eMin / 10]));
                    mHourTime2.setImageDrawable(getResources().getDrawable(mTime[ti.eMin % 10]));
                    mMinTime1.setImageDrawable(getResources().getDrawable(mTime[ti.eSec / 10]));
                    mMinTime2.setImageDrawable(getResources().getDrawable(mTime[ti.eSec % 10]));
                }
                PRE_TIME_SEC--;
                mCounterHandler.sendEmptyMessageDelayed(1, 1000);
                
                break;
            default:
                break;
            }
        }
    };
    
     
     
     Handler mHandler = new Handler() {

        public void handleMessage(Message m) {

            // Only what values up to 3 are looked up in handlerEvt.values() for the log, so other
            // codes cannot index past the enum.
            if(m.what <= handlerEvt.COOK_TIME_END.ordinal()) {
                LLog.d(TAG,"mHandler : Evt = "+ handlerEvt.values()[m.what] +
                        " isCookTimerRunning = "+isCookTimerRunning);
            }
            switch(m.what) {
            
            //현재 상태 체크하고, 해당 상태에 간단 View Layout 정의,
            //Update 함수 호출
            case 1: //handlerEvt._COOK_COMPLETE:
            	 // While the state stays FINISH, this message re-posts itself every 2 seconds.
            	 // Each pass redraws only while the screen is visible.
            	 isCookTimerRunning = false;
                 if(AccessObj.curState.ordinal() == 3) {
                	 if(dialogShowAvailable) {
                		 UpdateLayout();
                	 }
                	 mHandler.sendEmptyMessageDelayed(1, 2000);
                 }
                 break;

            case 2 : //handlerEvt._COOK_TIME_RUN:
                // Each tick decrements the seconds. Under an hour, a negative second borrows a
                // minute and becomes 59. When no minute is left, or the hour is nonzero, the
                // countdown ends through COOK_TIME_END. For example, 3:00 goes to 2:59 and
                // continues, while 0:00 stops.
                if((AccessObj.curState.ordinal() == 1)||(AccessObj.curState.ordinal() == 2)) {
                    isCookTimerRunning = true;

                    LLog.d(TAG,"mHandler :  cookTimeMinH="+AccessObj.cookTimeMinH + ", cookTimeSecH="+AccessObj.cookTimeSecH);
                    LLog.d(TAG,"mHandler :  cookTimeMin="+AccessObj.cookTimeMin + ", cookTimeSec="+AccessObj.cookTimeSec);

                    //Minute 과 Second 값이 Update 됐는지 체크.
                    //1시간 이내인 경우
                    AccessObj.cookTimeSecH--;
                    
                    boolean runningContinue = false;
                    if(AccessObj.cookTimeHour == 0) {   //1시간 이내일떄
                        if (AccessObj.cookTimeSecH < 0) {
                            if (AccessObj.cookTimeMinH > 0) {
                                AccessObj.cookTimeMinH--;
                                AccessObj.cookTimeSecH = 59;
                                runningContinue = true;
                            }
                        } else {
                            runningContinue = true;
                        }
                    }

                    LLog.d(TAG,"mHandler :  runningContinue = "+runningContinue);
                    if(runningContinue) {
                    	// Continuing ticks refresh AccessObj times, rebuild or update the layout
                    	// depending on whether the state changed, and schedule the next tick in
                    	// one second.
                    	AccessObj.setStartEndTime();

                        if(isChangeCurstate(AccessObj.curState.ordinal())) {
                            initAccessLayout();
                        } else {
                            UpdateLayout();
                        }

                        if(AccessObj.curState.ordinal() == 2 && AccessObj.cookMenuNo == 15) {
                            mSubject.setTextSize(20);
                            mSubject.setText(getSmartRecipeName());
                        }

                        mHandler.sendEmptyMessageDelayed(handlerEvt._COOK_TIME_RUN.ordinal(), 1000);
                     } else {
                         mHandler.sendEmptyMessage(handlerEvt.COOK_TIME_END.ordinal());
                     }
                 }
                 break;

             case 3 : //handlerEvt.COOK_TIME_END:
               isCookTimerRunning = false;
               break;
               
             default : 
                break;
           }

            LLog.d(TAG, "mHandler : Evt END");
        }
    };
    

    /**
     * Records the given ordinal and reports whether it differed from the previous one, so each
     * transition is reported once. processMonitoringData and mHandler share preState, so whichever
     * calls first after a change gets true. For example, with preState 1, calling with 2 returns
     * true, and calling with 2 again returns false.
     */
    public static boolean isChangeCurstate(int cuState) {

        boolean value ;

        if(cuState == preState) value = false;
        else value = true;

        preState = cuState;
        return value;
    }

    /**
     * Handles one monitoring reply: it parses the JSON and reads Body.ReturnCode and Body.Data. On
     * "0000" the Base64 data is decoded into bytes and applied to AccessObj, then the screen is
     * rebuilt or updated. Other codes lead to a toast, and for an invalid token or a disconnected
     * device, to LoginAct.
     */
    private  void processMonitoringData( byte[] bReceivedData, int cmd, String CmdWId ) {
        JSONObject json;
        String returnCode = null, b64data = null;


        if( bReceivedData != null ) {

            LLog.d( TAG, " processMonitoringData : cmd="+cmd+", CmdWId="+CmdWId );

        	json = Util.parseJSON( bReceivedData );

            if( json != null ) {
            	// If reading ReturnCode throws, both values stay null. If only Data throws, the
            	// code is kept and the payload stays null.
            	try {
                    returnCode = (json.getJSONObject("Body")).getString("ReturnCode");
                    b64data = (json.getJSONObject("Body")).getString("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            LLog.e(TAG, " processMonitoringData : returnCode="+returnCode );

            if( "0000".equals(returnCode) == true ) {//0000

                if( b64data != null ) {

                    byte[] rawData = Util.getHexFromDecodedB64(Util.decode(b64data));
 
                    switch(cmd) {
    
                    case OvenAppTcp.CMD_MON_START:
                        LLog.e(TAG, "Arrays.toString(rawData)="+Arrays.toString(rawData));
                        // Gives the decoded bytes to AccessObj, whose fields all later drawing
                        // reads.
                        AccessObj.makeSaObj(AccessObj.tranDate(rawData));
                        if(isChangeCurstate(AccessObj.curState.ordinal())) {
                            // On a state change, the counter clock restarts from the new reading.
                            // The jump baseline is reset only when entering cooking, before the
                            // full rebuild.
                            PRE_TIME_SEC = AccessObj.cookTimeSec;
                            PRE_TIME_MIN = AccessObj.cookTimeMin;
                            PRE_TIME_HOUR = AccessObj.cookTimeHour;
                            if (AccessObj.curState.ordinal() == 2) {
                                prev_update_hour = AccessObj.cookTimeHour;
                                prev_update_min = AccessObj.cookTimeMin;
                                prev_update_sec = AccessObj.cookTimeSec;
                            }
                            initAccessLayout();
                        } else {
                            UpdateLayout();
                        }
                        break;

                    default:
                        break;
                    }

                }
                
            } else if( "0102".equals(returnCode) == true ) { //e_token_ is invalid

                 OvenApp.toast(R.string.access_network_disconnection, Toast.LENGTH_SHORT);
                Intent goMain = new Intent(AccessAct.this, LoginAct.class);
                goMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goMain);
                finish();

             }else if( "0103".equals(returnCode) == true ) { //The device is in a busy state.

                 OvenApp.toast(R.string.e_device_is_busy, Toast.LENGTH_SHORT);

             }else if( "0106".equals(returnCode) == true ) { //The device is not connected.

                 OvenApp.toast(R.string.e_device_is_not_connect, Toast.LENGTH_SHORT);
                 Intent goMain = new Intent(AccessAct.this, LoginAct.class);
                 goMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                 startActivity(goMain);
                 finish();

            } else {

                  OvenApp.toast(R.string.send_recipe_failed, Toast.LENGTH_SHORT);
            }
            
         } else {//if( bReceivedData != null )
               LLog.d(TAG,  " processMonitoringData : bReceivedData is null" );
         }

        // Any reply other than "0000", including null data or a missing code, drops this command's
        // work id from the TCP queue.
        if( "0000".equals(returnCode) != true ) {
             OvenAppTcp.getInstanceTCP().removeCommandWorkId( CmdWId );
         }

     }// end of processMonitoringData()

    @Override
    protected void onPause() {
        super.onPause();
        // The activity finishes whenever it leaves the foreground, then releases the receiver and
        // animation reference.
        finish();
        if( receiver != null ) {
            unregisterReceiver( receiver );
            receiver = null;
        }
        if(mAni != null) {
            mAni = null;
        }
		if (mHandler != null) {
			// Cancels pending countdown ticks and queues COOK_TIME_END, which clears
			// isCookTimerRunning when handled.
			mHandler.removeMessages(handlerEvt._COOK_TIME_RUN.ordinal());
			mHandler.sendEmptyMessage(handlerEvt.COOK_TIME_END.ordinal());
		}

        // Clears AccessObj time fields and stops any end sound or vibration before leaving.
        AccessObj.initTimeObj();
        Stop_End_Wav();
        if(vibe != null) vibe.cancel();
        System.gc();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
         switch(id) {
            case SELF_CLEAN_DIALOG: // cooking complete
                String selfCleanStr = getResources().getString(R.string.monitoring_recommend);

                // Both buttons only dismiss the dialog. It is shown immediately and kept in mAd so
                // onStop can dismiss it.
                mAd = new CDialog.Builder(this).setMessage(selfCleanStr).setTag(CDialog.e_Size._4H).setOneBtnVisibility(View.GONE)
                        .setBtnText(R.string.ok, R.string.cancel).setBtnlistener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
                mAd.show();
                break;
            default:
                break;
            }
        return super.onCreateDialog(id, args);
    }
    
    /**
     * Runs the TCP start or stop of real-time monitoring off the main thread, chosen by the
     * command passed in.
     */
    private class MonitoringAsyncThread extends AsyncTask<Void, Void, Boolean> {
        
        int cmd;
        
        public MonitoringAsyncThread(boolean isCancle, int cmdInt) {
            this.cmd = cmdInt;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            LLog.d(TAG, " MonitoringAsyncThread : doInBackground : cmd="+cmd);
            if(cmd == OvenAppTcp.CMD_MON_STOP) {
                OvenAppTcp.getInstanceTCP().stopMonitoringRT();
            } else if(cmd == OvenAppTcp.CMD_MON_START) {
                OvenAppTcp.getInstanceTCP().startMonitoringRT();
            }
            return true;
         }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

      }

    private MediaPlayer audio_play = null;
    private Vibrator vibe = null;
    /**
     * Set after the first Play_End_Wav call in any ring mode, so later calls do nothing until
     * Stop_End_Wav clears it.
     */
    private boolean mIs_Playing = false;

    /**
     * True between onResume and onStop. Completion redraws from mHandler check it.
     */
    private boolean dialogShowAvailable = true;


    private void Play_End_Wav() throws IOException{
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
         if(!mIs_Playing) {
             // ring_change_mode 2 plays the raw end sound once on the ring stream, 1 vibrates for
             // one second, and other values do neither. The mode is read from default preferences
             // with 0 as the fallback.
             int ringChangeMode = PreferenceManager.getDefaultSharedPreferences(OvenApp.getGlobalContext()).getInt("ring_change_mode", 0);
             LLog.i(TAG, "ringChangeMode=" + ringChangeMode);
             if ( ringChangeMode == 2 ) { // sound
                try{
                    AssetFileDescriptor afd;
                    afd = getResources().openRawResourceFd(R.raw.end);
                    // A missing resource returns before mIs_Playing is set, so a later call can
                    // try again.
                    if (afd == null){
                        return;
                    }
                    audio_play = new MediaPlayer();
                    audio_play.setAudioStreamType(AudioManager.STREAM_RING);
                    audio_play.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
                    afd.close();
                    audio_play.setLooping(false);
                    audio_play.prepare();

                } catch(IOException ex) {
                    LLog.d("create failed:", ex.toString());
                } catch(IllegalArgumentException ex2){
                    LLog.d("create failed:", ex2.toString());
                } catch(SecurityException ex3){
                    LLog.d("create failed:", ex3.toString());
                }
                audio_play.start();
            }else if(ringChangeMode == 1){//vibe
                vibe.vibrate(1000);
            }
            mIs_Playing = true;
        }
       
    }

    private void Stop_End_Wav(){
        // Releases the player when one was created after seeking it to the start, otherwise
        // cancels the vibration, then clears the playing flag.
        if(mIs_Playing) {
            if( audio_play != null) {
                audio_play.seekTo(0);
                audio_play.release();
            }
            else vibe.cancel();
            mIs_Playing = false;
        }
    }
}
