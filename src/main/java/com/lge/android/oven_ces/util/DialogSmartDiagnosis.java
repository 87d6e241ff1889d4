/*
 * Runs a timed audible diagnosis inside a dialog. A record button starts a background thread,
 * which posts a 27-second countdown to the handler's thread and captures 25 seconds of 8 kHz mono
 * microphone audio into mDataBuffer. While it records, a repeating runnable redraws the waveform
 * from that buffer every 200 ms. When the countdown finishes, the recorder is released and an
 * AsyncTask runs: in demo mode (the default) it only waits five seconds, and otherwise it saves
 * the samples to a file and passes them to SmartDiagnosis for raw data and result numbers. On
 * success the first four numbers go into a capped history table and a result activity starts; on
 * failure a toast is shown. The static bRecState flag is shared by all instances and picks the
 * start or recording layout.
 */
package com.lge.android.oven_ces.util;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.activity.SmartDiagnosisMainAct;
import com.lge.android.oven_ces.activity.SmartDiagnosisResultTabAct;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.apps.lgSmartOven.SmartDiagnosis;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import smart.library.util.CSmartUtil;

public class DialogSmartDiagnosis extends ProgressDialog {
	
	
	private DbManager mOvenDataDbManager;
	private static final String TAG = DialogSmartDiagnosis.class.getSimpleName();

	private Button btnRec;
	private Button btnCancel;
	private LinearLayout rootLv;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBarCir;

	private ImageView imgRec;
	private ImageView imgSec1;
	private ImageView imgSec2;
	private TextView txtRec;
	
	private  DialogAudibleDiagnosis mProgressDialog;	
	
	private DialogInterface.OnClickListener mCancelOnClickListener = null;

	/**
	 * Static, so a value set before a new instance is shown (as the retry handler does) makes that
	 * instance's onCreate open in the recording state; it is cleared in onFinish, in the
	 * record/cancel toggle and in onBackPressed.
	 */
	private static boolean bRecState = false; // if recording is now start,
												// true;
	static int cnt = 0;
	/**
	 * Seconds left on the two-digit display, decremented once per tick; TIMER and TIMEVAL are
	 * computed from its starting value 25 when the instance is built, so later decrements do not
	 * change them.
	 */
	private int sec = 25;
	/**
	 * (25 + 2) * 1000 = 27000 ms, two seconds longer than the recording length.
	 */
	private final int TIMER = (sec + 2) * 1000;
	private final int TIMER_INTERVAL = 1000;

	private CountDownTimer mTimer; 
	
	final int OPTION_FRONT = 1;
		
	/**
	 * Recording length in ms: 25 * 1000 = 25000.
	 */
	final int TIMEVAL = sec * 1000;

	private boolean diagnosisDemo = true;
	
	private static final int TYPE_AUDIBLE = 1;

	private AudioRecord mAudioRecorder;

	
	/**
	 * 25000 * 8 = 200000 samples, which at the 8000 Hz rate set in startAudioRec is exactly 25
	 * seconds of mono audio.
	 */
	int VOICE_BUFFER_SIZE = TIMEVAL * 8;

	
	/**
	 * Filled by startAudioRec and read by the waveform runnable while it fills; afterwards
	 * DiagnosisThread writes it to a file and analyses it.
	 */
	public short[] mDataBuffer = new short[VOICE_BUFFER_SIZE];
	/**
	 * DiagnosisThread replaces this with the 60-entry raw data array from SmartDiagnosis, and it
	 * is sent to the result activity as the test extra.
	 */
	int[] rawDatat = new int[60];
	public static final int RESULT_SIZE = 4;

	private Context mContext = null;
	
	public static final int INVALID_DATA = -1;
	public static final int DIAGNOSIS_DATA_SIZE = 60;


	/**
	 * Return codes treated as failure: a diagGetRawDataByAudible result fails on either value, a
	 * diagGetResultNum result only on the first.
	 */
	private final int DIAGNOSIS_FAIL_01 = -1;
	private final int DIAGNOSIS_FAIL_02 = -2;

	/**
	 * Digit drawables indexed by digit value, so Time[d] draws digit d; onCreate sets 2 and 5 to
	 * show the initial 25.
	 */
	private int[] Time = new int[] { 
			R.drawable.popup_num_0, R.drawable.popup_num_1,
			R.drawable.popup_num_2, R.drawable.popup_num_3,
			R.drawable.popup_num_4, R.drawable.popup_num_5,
			R.drawable.popup_num_6, R.drawable.popup_num_7,
			R.drawable.popup_num_8, R.drawable.popup_num_9};
			
	//waveform
	private WaveformView waveformView = null;
	private GraphThread graphThread = null;	
	private Handler handler = null;
	private ByteBuffer bbDataPool = null;
	
	DiagThread mThread = null;
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the dialog; startTimer posts here so the CountDownTimer is created on that thread and not on
	 * DiagThread.
	 */
	Handler mHandler = new Handler();
	
	// constructor
	public DialogSmartDiagnosis(Context context) {
		super(context);
		this.mContext = context;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		LLog.e(TAG, "onCreate - bRecState" + bRecState);
		setContentView(R.layout.dialog_diagnosis);
		setCanceledOnTouchOutside(false);		
		
		btnRec = (Button) findViewById(R.id.button_record);
		rootLv = (LinearLayout) findViewById(R.id.layout_root);
		btnRec.setOnClickListener(mRecOnClickListener);
		
		Display dis = ((WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Only the 768x1024 case and the 1280-high or 1080-wide case also resize the root layout;
		// the 480x800 case changes only the record button padding, and any other size keeps the
		// layout defaults.
		int mDisWidth = dis.getWidth();
		int mDisHeight = dis.getHeight();

		LLog.e(TAG, "onCreate - view display -mDisWidth=" + mDisWidth);
		LLog.e(TAG, "onCreate - view display - mDisHeight=" + mDisHeight);
		
		boolean hasMenuKey = ViewConfiguration.get(this.getContext()).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

		LLog.e(TAG, "onCreate - hasMenuKey=" + hasMenuKey);
		LLog.e(TAG, "onCreate - hasBackKey=" + hasBackKey);

		// adjust the record button and layout height for specific screen sizes
		if (mDisWidth == 768 && mDisHeight == 1024) {
		
			btnRec.setPadding(Util.dpToPixel(this.getContext(), 112), Util.dpToPixel(this.getContext(), 5), 0, 0);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,(int) CSmartUtil.FlexPixelFromPixel(this.getContext(), 900));
			rootLv.setLayoutParams(params);
		} else if (mDisHeight == 1280 || mDisWidth == 1080){
			
			btnRec.setPadding(Util.dpToPixel(this.getContext(), 101), Util.dpToPixel(this.getContext(), 5), 0, 0);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,(int) CSmartUtil.FlexPixelFromPixel(this.getContext(), 830));
			rootLv.setLayoutParams(params);
			
		} else if (mDisWidth == 480 && mDisHeight == 800) { 	
		
			btnRec.setPadding(Util.dpToPixel(this.getContext(), 94), Util.dpToPixel(this.getContext(), 5), 0, 0);	
		}

		btnCancel = (Button) findViewById(R.id.button_cancel);
		btnCancel.setOnClickListener(mRecOnClickListener);
		
		txtRec = (TextView)findViewById(R.id.diagnosis_recordr);
		imgRec = (ImageView)findViewById(R.id.diagnosis_rec_img);
		
		mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);		
		mProgressBarCir = (ProgressBar) findViewById(R.id.progress_circular);
		
		imgSec1 = (ImageView)findViewById(R.id.diagnos_sec1_img); 
		imgSec2 = (ImageView)findViewById(R.id.diagnos_sec2_img);
		
		imgSec1.setImageDrawable(mContext.getResources().getDrawable(Time[2]));
		imgSec2.setImageDrawable(mContext.getResources().getDrawable(Time[5]));

		mOvenDataDbManager = new DbManager(mContext);
		
		//waveform
		waveformView = (WaveformView) findViewById(R.id.record_popup_view_canvas);
		waveformView.setSize(4000, 25);
		bbDataPool = ByteBuffer.allocate(504000);
		handler = new Handler();
		graphThread = new GraphThread();
		
		// Restores the button state from the static flag, so a dialog created while the flag is
		// set shows the cancel button and the Recording label instead of the record button.
		if (bRecState) {
			btnRec.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			txtRec.setText("Recording");
			imgRec.setVisibility(View.VISIBLE);		
			
		} else {
			btnRec.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			txtRec.setText("Start Record");
			imgRec.setVisibility(View.GONE);
			
		}	
		
	}

	/**
	 * Waits at most 300 ms for DiagThread to end; it does not interrupt the thread, so a capture
	 * still running continues after the wait.
	 */
	void stopThread(){
	
		if(mThread !=null){			
			
			try {
				mThread.join(300);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called from DiagThread; posting to mHandler creates the timer on the handler's thread, so
	 * that onTick can update the views there.
	 */
	void startTimer() {
		
		LLog.e(TAG, "startTimer");

		mHandler.post(new Runnable() {

			@Override
			public void run() {
			
			mTimer = new CountDownTimer(TIMER, TIMER_INTERVAL) {

					@Override
					public void onTick(long millisUntilFinished) {
												
						// Progress pacing: ticks 1, 2 and 3 add 1, 1 and 2, so each three ticks
						// advance the horizontal bar by 4.
						cnt++;

						if ((cnt % 3) == 0)
							mProgressBar.incrementProgressBy(2);
						else
							mProgressBar.incrementProgressBy(1);

						sec--;

						LLog.d(TAG, " countDownTimer="+millisUntilFinished+" sec="+sec);

						// Clamped so the digit lookup below never indexes Time with a negative
						// value.
						if (sec < 0) {
							sec = 0;
						}
						
						// Splits the count into tens and units, e.g. sec = 17 gives Time[1] and
						// Time[7]; sec never exceeds 25, so both indexes stay within 0..9.
						int iSec1 = sec / 10;
						int iSec2 = sec % 10;
						
						imgSec1.setImageDrawable(mContext.getResources().getDrawable(Time[iSec1]));	
						imgSec2.setImageDrawable(mContext.getResources().getDrawable(Time[iSec2]));	
						

					}

					@Override
					public void onFinish() {

						LLog.d(TAG, " countDownTimer   finish ");

						// The flag is cleared and the recorder released before analysis starts on
						// the thread pool with the current demo flag.
						cnt = 0;						
						bRecState = false;

						stopAudioRec();
						
						new DiagnosisThread().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, diagnosisDemo);
					}
				};

				mTimer.start();
			}
		});
	}
	/**
	 * Shared by the record and cancel buttons. It first notifies any cancel listener with
	 * BUTTON_NEGATIVE and cancels a running countdown, then acts on the static flag: when idle it
	 * starts a diagnosis, and when recording it stops the capture and closes the dialog.
	 */
	View.OnClickListener mRecOnClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {

			if (mCancelOnClickListener != null) {
				mCancelOnClickListener.onClick(DialogSmartDiagnosis.this,
						DialogInterface.BUTTON_NEGATIVE);
			}

			if ( mTimer != null)
				mTimer.cancel();

			LLog.e(TAG, "mRecOnClickListener bRecState = " + bRecState);

			if (!bRecState) {
				bRecState = true;
				onStartDiagnosis();
				LLog.e(TAG, "if bRecState = " + bRecState);

			} else {
				bRecState = false;
				stopAudioRec();
				dismiss();
				LLog.e(TAG, "else bRecState = " + bRecState);
			}
		}
	};

	/**
	 * Closes without retrying: notifies the cancel listener, stops the countdown and the
	 * recording, then dismisses.
	 */
	View.OnClickListener mNoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (mCancelOnClickListener != null) {
				mCancelOnClickListener.onClick(DialogSmartDiagnosis.this,
						DialogInterface.BUTTON_NEGATIVE);
			}

			if (mTimer != null)
				mTimer.cancel();

			stopAudioRec();
			dismiss();

		}
	};

	/**
	 * Closes this dialog and opens a fresh one in non-demo mode; the flag is set before show(),
	 * whose onCreate then lays out the recording state, and onStartDiagnosis runs after show() so
	 * the views it touches exist.
	 */
	View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mCancelOnClickListener != null) {
				mCancelOnClickListener.onClick(DialogSmartDiagnosis.this,
						DialogInterface.BUTTON_NEGATIVE);
			}

			if (mTimer != null)
				mTimer.cancel();
			stopAudioRec();
			dismiss();
			bRecState = true;

			DialogSmartDiagnosis dialogDiagnosis = new DialogSmartDiagnosis(
					getContext());
			dialogDiagnosis.setDiagnosisDemo(false);
			dialogDiagnosis.show();
			dialogDiagnosis.onStartDiagnosis();
		}
	};

	public DialogInterface.OnClickListener getCancelOnClickListener() {
		return mCancelOnClickListener;
	}

	public void setCancelOnClickListener(DialogInterface.OnClickListener listener) {
		this.mCancelOnClickListener = listener;
	}
	
	/**
	 * Closes the database manager opened in onCreate and, after the window is gone, clears the
	 * activity's AUDIBLE_FLAG; the success, failure, back and cancel paths all close the dialog
	 * through this method.
	 */
	@Override
	public void dismiss() {
		
		if (mOvenDataDbManager != null)
			mOvenDataDbManager.close();

		super.dismiss();
		
		SmartDiagnosisMainAct.AUDIBLE_FLAG = false;
	}

	/**
	 * Stops the countdown and, only while recording, clears the flag and releases the recorder
	 * before dismissing.
	 */
	@Override
	public void onBackPressed() {	
		
		if (mTimer != null)
			mTimer.cancel();
		
		if (bRecState) {
			bRecState = false;
			
			stopAudioRec();
									
		}
		
		dismiss();
		super.onBackPressed();
	}
	
	/**
	 * Sets the views for the current flag, blinking the record icon while recording, then starts a
	 * new DiagThread that drives the countdown and the capture; callers set the flag before
	 * calling.
	 */
	public void onStartDiagnosis() {
			
		if (bRecState) {
			btnRec.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			txtRec.setText("Recording");
			imgRec.setVisibility(View.VISIBLE);
			
			Animation mRecImg;
			mRecImg = AnimationUtils.loadAnimation(getContext(), R.anim.blink_record);
	    	imgRec.startAnimation(mRecImg);
			
		} else {
			btnRec.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			txtRec.setText("Start Record");
			imgRec.setVisibility(View.GONE);			
		}
				
		mThread = new DiagThread();
		
		if (mThread != null) 
			mThread.start();
		
	}
	
	public void onStopDiagnosis() {
		
	}
	
	/**
	 * Stores the four result numbers with today's date as yyyy.MM.dd and type TYPE_AUDIBLE, then
	 * starts the result activity with those numbers and rawDatat, clearing activities above it,
	 * and closes the dialog. In demo mode the numbers are all zero, since DiagnosisThread never
	 * fills its array.
	 */
	private void diagnosisSuccess(boolean isDemo, int[] contentsNumbers) {
			
		int[] bResult = getDiagnosisResult(contentsNumbers);
			
		ContentValues cv = new ContentValues();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String currentDate = sdf.format(new Date());
		cv.put("date", currentDate);

		int contentsType = TYPE_AUDIBLE;
		cv.put("type", contentsType);

		cv.put("result_1", bResult[0]);
		cv.put("result_2", bResult[1]);
		cv.put("result_3", bResult[2]);
		cv.put("result_4", bResult[3]);
		
		addDiagnosisDataToHistory(cv);
			
		Intent intent = new Intent(mContext, SmartDiagnosisResultTabAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(SmartDiagnosisResultTabAct.INTENT_EXTRA_CONTENT,
				bResult);
		intent.putExtra(
				SmartDiagnosisResultTabAct.INTENT_EXTRA_CONTENT_TEST, rawDatat);		
		mContext.startActivity(intent);	
	
		dismiss();
	}
	
	/**
	 * Copies the first RESULT_SIZE entries; a null input yields four zeros, and an input shorter
	 * than four throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] getDiagnosisResult(int[] contentsNumbers) {
		int[] bResult = new int[RESULT_SIZE];
		
		if (contentsNumbers != null) {
			for (int i = 0; i < RESULT_SIZE; i++) {
				bResult[i] = contentsNumbers[i];
			}
		}
		else {
			LLog.d(TAG, " getDiagnosisResult : contentsNumbers is null");
		}
		
		return bResult;
	}

	/**
	 * Runs on DiagThread and blocks until the buffer holds 200000 samples or a read fails; the
	 * urgent-audio priority applies to this calling thread, and the recorder's internal buffer is
	 * eight times the platform minimum.
	 */
	private void startAudioRec(){
	
		int audioSource = MediaRecorder.AudioSource.MIC;
		int audioSampleRate = 8000;
		int audioChannelConfig = AudioFormat.CHANNEL_IN_MONO;
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		int size = AudioRecord.getMinBufferSize(audioSampleRate, audioChannelConfig, audioEncoding);

		int audioBufferSize = size * 8;

		LLog.d(TAG, "VoiceThread need buffer " + audioBufferSize);

		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		AudioRecord soundRecorder = new AudioRecord(audioSource, audioSampleRate, audioChannelConfig, audioEncoding,
				audioBufferSize);

		mAudioRecorder = soundRecorder;		
		// Zeroed first so the waveform and the later analysis do not see samples from an earlier
		// run.
		for ( int i = 0; i < mDataBuffer.length; i++){
			mDataBuffer[i] = 0;
		}

		try {
			mAudioRecorder.startRecording();
			int len = 0;		
			 
			// Waveform redrawing begins 200 ms after recording starts and repeats until
			// stopAudioRec removes it.
			handler.postDelayed(graphThread, 200);
			
			// read may return fewer samples than asked, so the offset advances by each count; a
			// zero or negative count ends the loop and leaves the rest of the buffer at zero.
			while (len < mDataBuffer.length) {
				int _len = 0;

				try {
					_len = mAudioRecorder.read(mDataBuffer, len,
							mDataBuffer.length - len);
					len += _len;
					
				} catch (Exception e) {
					mAudioRecorder.release();
					break;
				}

				if (_len <= 0) {
					break;
				}
								
							
			}
			
		} catch (IllegalStateException e) {
			return;
		}
	
	}

	/**
	 * Stops the waveform redraws and releases the recorder; when no recorder was created, as in
	 * demo mode, nothing happens.
	 */
	private void stopAudioRec() {
	
		if (mAudioRecorder != null) {
			
			handler.removeCallbacks(graphThread);
						
			bbDataPool.clear();		
			mAudioRecorder.release();			
			
		}
	}
	
	protected void startProgressSpinner() {		
		
		mProgressBar.setVisibility(View.GONE);
		mProgressBarCir.setVisibility(View.VISIBLE);
	}

	protected void stopProgressSpinner() {
		
		mProgressBarCir.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public boolean isDiagnosisDemo() {
		return diagnosisDemo;
	}

	public void setDiagnosisDemo(boolean diagnosisDemoFlag) {
		this.diagnosisDemo = diagnosisDemoFlag;
	}
	
	/**
	 * When the table already holds 20 or more rows, this deletes the row the cursor returns first
	 * before inserting, so a full table of 20 stays at 20.
	 */
	private void addDiagnosisDataToHistory(ContentValues cv) {
		
		if (mOvenDataDbManager != null) {
			Cursor c = mOvenDataDbManager.getDiagnosisData();
			// keep at most 20 entries: drop the oldest row first
			if (c.getCount() >= 20) {
				LLog.d(TAG, " addDiagnosisDataToHistory : c.getCount()=" + c.getCount());
				if (c.moveToFirst()) {
					int firstRow = c.getInt(c
							.getColumnIndex("_id"));
					mOvenDataDbManager.removeDiagnosisData(firstRow);
				}
			}
			c.close();
			mOvenDataDbManager.addDiagnosisData(cv);
		}
		else {
			LLog.d(TAG, " addDiagnosisDataToHistory : mOvenDataDbManager is null");
		}
	}
	
	/**
	 * Reposts itself every 200 ms, drawing the live buffer while it fills.
	 */
	private class GraphThread implements Runnable {
		public void run() {

			waveformView.setData(mDataBuffer);
			
			waveformView.invalidate();
			
			handler.postDelayed(this, 200);	
		
		}
	}
	
	/**
	 * Shows a wait dialog, runs the analysis on a pool thread, then on the UI thread either
	 * reports the result or shows a failure toast.
	 */
	private class DiagnosisThread extends AsyncTask<Boolean, Integer, Boolean>{
		private boolean result = false;
		private boolean chkDemo = false;
		
		/**
		 * Output buffers that the SmartDiagnosis calls fill; rawData matches DIAGNOSIS_DATA_SIZE.
		 */
		int[] contentsNumbers = new int[10];
		int[] parameters = new int[10];
		int[] rawData = new int[60];
	
		@Override
		protected void onPreExecute(){			
		
			mProgressDialog = new DialogAudibleDiagnosis(mContext);
			mProgressDialog.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Boolean... arg) {
			
			if(arg.length < 1){
				return false;
			}

			chkDemo = arg[0].booleanValue();
			LLog.d(TAG, "DiagnosisThread doInBackground chkDemo: " + chkDemo);
			
			// The demo path only waits five seconds and leaves result false, but onPostExecute
			// still takes the success path because chkDemo is true.
			if (chkDemo) {

				try {
					Thread.sleep(5000);					
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}	
				
				int persent = 20;			
				publishProgress(persent);				
			
			} else {				
				
				int persent = 10;			
				publishProgress(persent);		

				saveSndFile();	
				
				LLog.e(TAG, "SmartDiagnosis.diagGetRawDataByAudible");

				// Fills rawData from the recorded samples; its return code decides whether the
				// result numbers are computed.
				int resultData = SmartDiagnosis.diagGetRawDataByAudible(mDataBuffer, rawData);

				rawDatat = rawData;

				LLog.e(TAG, "SmartDiagnosis.diagGetRawDataByAudible return:" + resultData);
				LLog.e(TAG, "SmartDiagnosis.diagGetRawDataByAudible return:" + Arrays.toString(rawData));
				LLog.e(TAG, "SmartDiagnosis.diagGetRawDataByAudible return:" + Arrays.toString(mDataBuffer));

				if (resultData == DIAGNOSIS_FAIL_01 || resultData == DIAGNOSIS_FAIL_02 ) {					
					result = false;

				} else {
					LLog.e(TAG, "SmartDiagnosis.diagGetResultNum");
					resultData = SmartDiagnosis.diagGetResultNum(rawData, contentsNumbers, parameters);

					LLog.e(TAG, "SmartDiagnosis.diagGetResultNum resultData:" + resultData);
					LLog.e(TAG, "SmartDiagnosis.diagnoseContents contentsNumbers: "	+ Arrays.toString(contentsNumbers));

					if (resultData == DIAGNOSIS_FAIL_01) {
						result = false;
					} else {
						result = true;
					}
				}
			}	
			
			return result;
		}
		
		/**
		 * Replaces any existing file at the path from FileTransfer.makeDiagnosisDir and writes
		 * 200000 samples, the whole buffer, as two big-endian bytes each, giving a 400000-byte
		 * file; if the file cannot be opened, nothing is written.
		 */
		private void saveSndFile() {
			
			File file = new File(FileTransfer.makeDiagnosisDir());
			
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			DataOutputStream dos = new DataOutputStream(out);
			try {
				LLog.e(TAG, "saveSndFile 1");
				LLog.d(TAG,"Arrays.toString(mDataBuffer)="+ Arrays.toString(mDataBuffer));				
		
				for (int idx = 0; idx < 200000; idx++){	
					dos.writeShort(mDataBuffer[idx]);					
				}	
				
				
				LLog.e(TAG, "saveSndFile 2");				

			} catch (IOException e) {
				e.printStackTrace();
			} 
			
			try {
				// Closing the data stream also closes the underlying file stream.
				dos.close();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);			
			LLog.i(TAG, " onProgressUpdate    " + values[0]);	
		}
	

		@Override
		protected void onPostExecute(Boolean flag) {				

			// Closes the progress dialog that onPreExecute showed, before the results are stored
			// and the result screen opens, or a failed analysis is reported.
			mProgressDialog.dismiss();
			
			stopProgressSpinner();

			// The failure toast appears only for a real recording; a demo run reaches
			// diagnosisSuccess.
			if (!result && !chkDemo) {
				
				OvenApp.toast(R.string.diagnosis_dlg_text_fail, Toast.LENGTH_LONG);
				dismiss();

			} else {
				
				diagnosisSuccess(chkDemo, contentsNumbers);

			}

			super.onPostExecute(flag);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();

			LLog.i(TAG, " #####33   DiagnosisThread     onCancelled() ");
		}
	}
	
	/**
	 * Started by onStartDiagnosis; it posts the countdown and then, unless in demo mode, blocks in
	 * startAudioRec for the whole capture.
	 */
	private class DiagThread extends Thread {

		public void run() {
	
			startTimer();

			// in demo mode no audio is recorded
			if (diagnosisDemo);
			else {
				
				startAudioRec();	
			
			}

			super.run();

		}

	}
	
}
