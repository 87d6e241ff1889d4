/*
 * Runs a Wi-Fi diagnosis of the oven and shows, stores and forwards its result. A button click
 * enters wifiDiagnosis, which either starts DiagnosisAsyncThread directly or first logs in through
 * LoginAsyncThread, which then starts it. The reply does not come back from the task: it arrives
 * later as an ACTION_DIAGNOSIS_DATA broadcast, which processDiagnosisData parses, decodes, saves
 * to a capped history table and passes to SmartDiagnosisResultTabAct. The tasks, the receiver and
 * the lifecycle methods all share mProgressDialog, mCancelWiFiDiagnosis and
 * progressDialogShowAvailable, which decide whether the progress dialog may appear and whether
 * results are still wanted.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.DialogRetryCancel;
import com.lge.android.oven_ces.util.DialogSmartDiagnosis;
import com.lge.android.oven_ces.util.DialogWiFiDiagnosis;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.ResultCode;
import com.lge.android.oven_ces.util.Util;
import com.lge.apps.lgSmartOven.SmartDiagnosis;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Smart Diagnosis main activity
 */
public class SmartDiagnosisMainAct extends Activity implements View.OnClickListener {
	/**
	 * Action matched by the receiver registered in onCreate; its extras carry the raw reply bytes
	 * under INTENT_DIAGNOSIS_DATA and the command work id under INTENT_DIAGNOSIS_CMD_WID.
	 */
	public static final String ACTION_DIAGNOSIS_DATA = "android.intent.diagnosis.DATA";
	public static final String INTENT_DIAGNOSIS_DATA = "DIAGNOSIS_DATA";
	public static final String INTENT_DIAGNOSIS_CMD_WID = "DIAGNOSIS_CMD_WID";

	public static final String TAG = SmartDiagnosisMainAct.class.getSimpleName();
	/**
	 * Static, so it outlives any one instance; this class only ever sets it to true, and once it
	 * is true the audible button shows no further dialog.
	 */
	public static boolean AUDIBLE_FLAG = false;
	private DbManager mOvenDataDbManager;
	private DialogWiFiDiagnosis mProgressDialog = null;
	/**
	 * Set when the user presses Cancel on the progress dialog; while true, incoming results are
	 * dropped, the retry dialog is suppressed and diagnosis is not started. wifiDiagnosis and
	 * onCreate reset it.
	 */
	private boolean mCancelWiFiDiagnosis = false;
	/**
	 * False between onStop and onResume, so that a task finishing its pre-execute step while the
	 * activity is hidden does not open a progress dialog.
	 */
	private boolean progressDialogShowAvailable = true;

	private DialogRetryCancel mDialogRetryCancel = null;

	/**
	 * Dialog id handled in onCreateDialog.
	 */
	private static final int LOGIN = 0;
	private static final int TYPE_WIFI = 0;

	public static final String USERGUIDE = "userguide";

	private OvenApp mApp = null;
	private Oven mOven = null;
	private BroadcastReceiver receiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smart_diagnosis_main);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DIAGNOSIS_DATA);
		// The work is posted through a new Handler so it runs after onReceive returns, on the
		// looper of the thread that delivered the broadcast; the cancel flag is therefore read
		// when the runnable runs, not when the broadcast arrived.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getAction().equals(ACTION_DIAGNOSIS_DATA)) {
					new Handler().post(new Runnable() {
						public void run() {
							LLog.d(TAG, " BroadcastReceiver : ACTION_DIAGNOSIS_DATA");
							if (!mCancelWiFiDiagnosis) {
								byte[] bReceivedData = intent.getByteArrayExtra(INTENT_DIAGNOSIS_DATA);
								String CmdWId = intent.getStringExtra(INTENT_DIAGNOSIS_CMD_WID);

								processDiagnosisData(context, bReceivedData, CmdWId);
							} else {
								LLog.d(TAG, " BroadcastReceiver : mCancelWiFiDiagnosis is true : skip DIAGNOSIS_DATA");
							}
						}
					});
				}
			}
		};
		registerReceiver(receiver, filter);

		mApp = (OvenApp) getApplication();
		mCancelWiFiDiagnosis = false;

		mOvenDataDbManager = new DbManager(SmartDiagnosisMainAct.this);

		Button btnWiFiDiagnosis = (Button) findViewById(R.id.wifi_diagnosis);
		Button btnAudibleDiagnosis = (Button) findViewById(R.id.audible_diagnosis);
		Button btnDemo = (Button) findViewById(R.id.demo);

		Button title_btn2 = (Button) findViewById(R.id.title_btn2);

		btnWiFiDiagnosis.setOnClickListener(this);
		btnAudibleDiagnosis.setOnClickListener(this);
		btnDemo.setOnClickListener(this);
		title_btn2.setOnClickListener(this);

		LLog.d(TAG, "DialogSmartDiagnosisAct.counters - " + DialogSmartDiagnosisAct.counters);

		// When DialogSmartDiagnosisAct.counters is still null, that activity is launched over this
		// one; once counters is set, nothing more is started.
		if (DialogSmartDiagnosisAct.counters != null) {
			dismiss = false;
		} else if (DialogSmartDiagnosisAct.counters == null) {
			dismiss = true;
		}

		if (dismiss) {
			Intent intent = new Intent(this, DialogSmartDiagnosisAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Static and written only in onCreate, so it holds the decision made by the most recent
	 * instance.
	 */
	static boolean dismiss;

	@Override
	protected Dialog onCreateDialog(int id) {
		// For LOGIN the dialog is built and shown right here, and the base result is still
		// returned, so the framework does not manage this dialog.
		switch (id) {
		case LOGIN:
			String loginMsg = getResources().getString(R.string.intro_message);

			new CDialog.Builder(SmartDiagnosisMainAct.this).setMessage(loginMsg)
					.setPopupIcon(R.drawable.popup_icon_alert).setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();

			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		// Lets the async tasks show the progress dialog again after onStop has blocked it.
		progressDialogShowAvailable = true;

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing mApp makes dialogRetryCancel a no-op once the activity is gone.
		mApp = null;

		// Pairs with registerReceiver in onCreate; nulling the field keeps a second call from
		// unregistering twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (mOvenDataDbManager != null) {
			mOvenDataDbManager.close();
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Closes the dialog while hidden and blocks new ones until onResume; the diagnosis itself
		// keeps running, and a later broadcast can still be processed.
		if (mProgressDialog != null) {
			LLog.d(TAG, " onStop : mProgressDialog.dismiss()");
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		progressDialogShowAvailable = false;

		super.onStop();
	}

	@Override
	public void onClick(View v) {
		Intent i = getIntent();
		switch (v.getId()) {
		case R.id.wifi_diagnosis:
			wifiDiagnosis();
			break;
		case R.id.audible_diagnosis:
			// Keeps a second audible dialog from opening, because the flag is set right after the
			// first one is shown.
			if (AUDIBLE_FLAG == false) {
				DialogSmartDiagnosis dialogDiagnosis = new DialogSmartDiagnosis(this);

				dialogDiagnosis.setDiagnosisDemo(false);
				dialogDiagnosis.show();

				AUDIBLE_FLAG = true;
			}
			break;
		case R.id.demo:
			i = new Intent(this, SmartDiagnosisDemoAct.class);
			startActivity(i);
			break;

		case R.id.title_btn2:
			boolean userguideFage = true;
			i = new Intent(this, SmartDiagnosisUserGuide.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra(USERGUIDE, userguideFage);
			startActivity(i);
			break;
		}
	}

	/**
	 * Shown only while the user has not cancelled and the activity still holds mApp; Retry calls
	 * wifiDiagnosis again, which clears the cancel flag.
	 */
	public void dialogRetryCancel(Context context) {
		if (!mCancelWiFiDiagnosis && (mApp != null)) {
			mDialogRetryCancel = new DialogRetryCancel(context);
			String msg = getResources().getString(R.string.wifi_diagnosis_network_error);
			mDialogRetryCancel.show();
			mDialogRetryCancel.setMessage(msg);
			mDialogRetryCancel.setRetryOnClickListener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					wifiDiagnosis();
				}
			});
		}
	}

	/**
	 * With no active network the retry dialog appears. If the app is ready the diagnosis task
	 * starts; otherwise the stored product registration pair (index 0 as id, index 1 as password)
	 * is used to log in, and the login task starts the diagnosis on success.
	 */
	public void wifiDiagnosis() {
		mCancelWiFiDiagnosis = false;
		if (Util.isActiveNetwork(this)) {
			if (mApp.isReady()) {
				Util.LogMessage(getApplicationContext(), "[ST]DIAG ");
				new DiagnosisAsyncThread(false)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { });
			} else {
				String[] array = PrefManager.getProductRegPreference(this);
				new LoginAsyncThread(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array[0], array[1]);
			}
		} else {
			dialogRetryCancel(SmartDiagnosisMainAct.this);
		}
	}

	public static int unsignedByteToInt(byte b) {
		// Masks off sign extension: byte -1 (0xFF) gives 255 instead of -1, so every value lands
		// in 0..255.
		return (int) b & 0xFF;
	}

	/**
	 * 진단 데이터 처리부분
	 * 
	 * @param context
	 * @param bReceivedData
	 * @param CmdWId
	 */
	private void processDiagnosisData(Context context, byte[] bReceivedData, String CmdWId) {
		JSONObject json;
		// Stays null when the bytes are null, the JSON cannot be parsed or Body lacks ReturnCode;
		// null then leads to the generic failure toast and to the cleanup at the end.
		String returnCode = null;
		String b64data = null;

		if (bReceivedData != null) {
			json = Util.parseJSON(bReceivedData);
			if (json != null) {
				try {
					returnCode = json.getJSONObject("Body").getString("ReturnCode");
					b64data = json.getJSONObject("Body").getString("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LLog.e(TAG, " processDiagnosisData : ResultCode=" + returnCode);

			Util.LogMessage(getApplicationContext(), "[ED]DIAG " + returnCode);
			if ("0000".equals(returnCode)) {
				// Since getString throws when Data is absent, b64data is null here only if that
				// lookup failed; the work id and the dialog are then kept, and a later broadcast
				// is awaited.
				if (b64data != null) {
					LLog.e(TAG, " processDiagnosisData : b64data=" + b64data);

					// The command is done, so its work id is dropped before decoding; a decode
					// failure below therefore still counts it as finished.
					OvenAppTcp.getInstanceTCP().removeCommandWorkId(CmdWId);

					// 진단이 완료된 다이얼로그를 없애주기 위해
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}

					byte[] bDiagnosisData = Util.decode(b64data);

					if (bDiagnosisData != null) {
						int bDiagnosisDataSize = bDiagnosisData.length;
						LLog.d(TAG, " processMonitoringData : bDiagnosisData size=" + bDiagnosisDataSize);

						// Output buffers for diagGetResultNum, ten entries each; only
						// contentsNumbers is used afterwards.
						int[] contentsNumbers = new int[10];
						int[] errorCodes = new int[10];

						byte[] rawData = Util.getHexFromDecodedB64(bDiagnosisData);
						int[] intRawData = new int[rawData.length];

						for (int i = 0; i < rawData.length; i++) {
							intRawData[i] = unsignedByteToInt(rawData[i]);
						}

						LLog.d(TAG, "data =" + Arrays.toString(intRawData));

						// The decoded bytes, first turned into hex bytes by
						// Util.getHexFromDecodedB64 and then into unsigned ints, go to the library
						// routine, which fills the two arrays and returns a status number.
						int result = SmartDiagnosis.diagGetResultNum(intRawData, contentsNumbers, errorCodes);

						LLog.d(TAG, " diagGetResultNum : (Oven Double E=129) result=" + result);

						// Only a status of 192 is treated as a usable result; any other value just
						// shows a toast, and nothing is stored.
						if (result == 192) {
							// The first four entries of bResult are stored below, so the array has
							// to hold at least four values.
							int[] bResult = DialogSmartDiagnosis.getDiagnosisResult(contentsNumbers);

							LLog.d(TAG, " tester : bResult[] = " + Arrays.toString(bResult));

							// History row of type 0 with a day-only date string in yyyy.MM.dd form
							// and the four result values.
							ContentValues cv = new ContentValues();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
							String currentDate = sdf.format(new Date());

							cv.put("date", currentDate);
							cv.put("type", 0);
							cv.put("result_1", bResult[0]);
							cv.put("result_2", bResult[1]);
							cv.put("result_3", bResult[2]);
							cv.put("result_4", bResult[3]);

							addDiagnosisDataToHistory(cv);

							// CLEAR_TOP with SINGLE_TOP reuses an existing result activity instead
							// of stacking a new one; the raw int data goes along as a second
							// extra.
							Intent intent = new Intent(SmartDiagnosisMainAct.this, SmartDiagnosisResultTabAct.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra(SmartDiagnosisResultTabAct.INTENT_EXTRA_CONTENT, bResult);
							intent.putExtra(SmartDiagnosisResultTabAct.INTENT_EXTRA_CONTENT_TEST, intRawData);

							startActivity(intent);
						} else {
							OvenApp.toast("Undefined error type", Toast.LENGTH_LONG);
						}
					} else {
						LLog.d(TAG, " processMonitoringData : bDiagnosisData is null");
						OvenApp.toast("bDiagnosisData is null", Toast.LENGTH_LONG);
					}
				} else {
					LLog.d(TAG, " processDiagnosisData : ReturnCode is success, data is null, data will be arrived soon");
				}
			} else if ("0102".equals(returnCode)) {
				OvenApp cu = (OvenApp) getApplicationContext();
				cu.init();
				String[] array = PrefManager.getProductRegPreference(context);
				LLog.d(TAG, "array.length= " + array.length);
				LLog.d(TAG, "array.[0]= " + array[0]);
				LLog.d(TAG, "array.[1]= " + array[1]);

				new LoginAsyncThread(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, array[0], array[1]);
			} else if ("0103".equals(returnCode)) {
				OvenApp.toast(R.string.e_device_is_busy, Toast.LENGTH_SHORT);
			} else if ("0106".equals(returnCode)) {
				OvenApp.toast(R.string.e_device_is_not_connect, Toast.LENGTH_SHORT);
			} else {
				OvenApp.toast(R.string.send_recipe_failed, Toast.LENGTH_SHORT);
			}
		} else {
			LLog.d(TAG, " processDiagnosisData : bReceivedData is null");
			OvenApp.toast("bDiagnosisData is null", Toast.LENGTH_LONG);
		}

		// Cleanup for every outcome except "0000", including a null code: the work id is always
		// removed, and the dialog is closed unless a re-login for "0102" is under way.
		if (!"0000".equals(returnCode)) {
			OvenAppTcp.getInstanceTCP().removeCommandWorkId(CmdWId);

			if (!"0102".equals(returnCode)) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}
	}

	/**
	 * Caps the history at about 20 rows: when the cursor holds 20 or more, the row it lists first
	 * is deleted before the insert. Example: 20 rows, minus one, is 19, and after the insert 20
	 * again; since only one row goes per call, a table that already holds 25 stays at 25.
	 */
	private void addDiagnosisDataToHistory(ContentValues cv) {
		if (mOvenDataDbManager != null) {
			Cursor c = mOvenDataDbManager.getDiagnosisData();

			if (c.getCount() >= 20) {
				LLog.d(TAG, " addDiagnosisDataToHistory : c.getCount()=" + c.getCount());
				if (c.moveToFirst()) {
					int firstRow = c.getInt(c.getColumnIndex("_id"));
					mOvenDataDbManager.removeDiagnosisData(firstRow);
				}
			}

			c.close();
			mOvenDataDbManager.addDiagnosisData(cv);
		} else {
			LLog.d(TAG, " addDiagnosisDataToHistory : mOvenDataDbManager is null");
		}
	}

	/**
	 * Logs in off the main thread. The dialog appears before the work starts, the background step
	 * stores the Oven result in both mOven and OvenAppTcp.mOven, and the post step either starts
	 * the diagnosis or reports the failure and closes the dialog.
	 */
	private class LoginAsyncThread extends AsyncTask<String, Void, Boolean> {
		private Context context = null;

		public LoginAsyncThread(Context ctx) {
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			LLog.d(TAG, " LoginAsyncThread : onPreExecute : progressDialogShowAvailable="
					+ progressDialogShowAvailable);
			// Unlike DiagnosisAsyncThread, this step does not check mCancelWiFiDiagnosis before
			// showing the dialog.
			if (mProgressDialog == null) {
				if (progressDialogShowAvailable) {
					mProgressDialog = new DialogWiFiDiagnosis(SmartDiagnosisMainAct.this);
					mProgressDialog.show();

					mProgressDialog.setCancelOnClickListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCancelWiFiDiagnosis = true;

							if (mProgressDialog != null) {
								mProgressDialog.dismiss();
								mProgressDialog = null;
							}
						}
					});
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Parameters Receive.
			String id = params[0];
			// The password is line-encoded by Util.encodeLines, and trim strips surrounding
			// whitespace such as line breaks before it is sent.
			String pw = Util.encodeLines(params[1].getBytes()).trim();

			OvenApp cu = (OvenApp) getApplicationContext();
			mOven = cu.loginProcess(id, pw);
			// Written on the worker thread and read in onPostExecute; AsyncTask makes the value
			// visible on the main thread.
			OvenAppTcp.mOven = mOven;

			return cu.isHttpResultCd();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mOven != null) {
				String sReturnCd = mOven.getReturnCd();

				LLog.d(TAG, " LoginAsyncThread : onPostExecute : sReturnCd=" + sReturnCd);

				if ("0000".equals(sReturnCd)) {
					// Only the first item's device id is used. An empty list closes the dialog
					// with no message, and no diagnosis starts.
					if (mOven.getItem().size() > 0) {
						LLog.e(TAG, " ######### item listcnt   " + mOven.getItem().size());

						OvenApp cu = (OvenApp) getApplicationContext();
						cu.setDEVICE_ID(mOven.getItem().get(0).getDeviceId());

						// Started with plain execute(), so unlike the THREAD_POOL_EXECUTOR call in
						// wifiDiagnosis it runs on AsyncTask's default serial executor.
						new DiagnosisAsyncThread(false).execute();
					} else if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} else if ("0001".equals(mOven.getReturnCd())) {
					OvenApp.toast(R.string.login_notmatch, Toast.LENGTH_SHORT);
				} else if ("0004".equals(mOven.getReturnCd())) {
					String logoutMsg = getResources().getString(R.string.login_cutduplicate_all);
					// Two-button dialog whose OK button repeats the same text as a toast; Cancel
					// has no listener.
					new CDialog.Builder(SmartDiagnosisMainAct.this).setMessage(logoutMsg).setOneBtnVisibility(View.GONE)
							.setBtnText(R.string.ok, R.string.cancel)
							.setBtnlistener(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									OvenApp.toast(R.string.login_cutduplicate_all, Toast.LENGTH_SHORT);
								}
							}, null).show();
				} else {
					OvenApp.toast(ResultCode.getMessage(mOven.getReturnCd()), Toast.LENGTH_SHORT);
				}
			} else {
				LLog.e("Diagnosis", "mOven is null");
				// A null Oven means the login produced no response object at all.
				OvenApp.toast(R.string.login_failed, Toast.LENGTH_SHORT);

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}

			// Any code other than "0000" closes the dialog here, so the "0001", "0004" and other
			// branches above need no cleanup of their own.
			if (mOven != null) {
				if (!"0000".equals(mOven.getReturnCd())) {
					LLog.d(TAG, " login failed, dismiss mProgressDialog");
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Only asks the device to start diagnosing; the result arrives later as a broadcast, so
	 * onPostExecute has nothing to do and the dialog stays up until processDiagnosisData, Cancel
	 * or onStop closes it.
	 */
	private class DiagnosisAsyncThread extends AsyncTask<Void, Void, Boolean> {

		public DiagnosisAsyncThread(boolean isCancle) {
			;
		}

		@Override
		protected void onPreExecute() {
			LLog.d(TAG, " DiagnosisAsyncThread : onPreExecute : progressDialogShowAvailable="
					+ progressDialogShowAvailable);
			// 처음에 이전에 생성된 다이얼로그가 없을 경우
			if (mProgressDialog == null) {
				// No dialog while the activity is stopped or after the user has cancelled; an
				// existing dialog, for example one left open by the login task, is reused.
				if (progressDialogShowAvailable) {
					if (!mCancelWiFiDiagnosis) {
						mProgressDialog = new DialogWiFiDiagnosis(SmartDiagnosisMainAct.this);
						mProgressDialog.show();

						mProgressDialog.setCancelOnClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mCancelWiFiDiagnosis = true;
								if (mProgressDialog != null) {
									mProgressDialog.dismiss();
									mProgressDialog = null;
								}
							}
						});
					} else {
						LLog.d(TAG, " mCancelWiFiDiagnosis is true, do not show progress dialog");
					}
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Checked again on the worker thread, because the user may press Cancel between
			// onPreExecute and this point.
			if (!mCancelWiFiDiagnosis) {
				OvenAppTcp.getInstanceTCP().startDiagnosisRT();
			} else {
				LLog.d(TAG, " mCancelWiFiDiagnosis is true, do not start diagnosis");
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}

}
