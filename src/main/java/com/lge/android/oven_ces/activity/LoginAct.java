/*
 * Drives the login screen: an intro overlay is shown for two seconds, then the typed ID and
 * password are checked and sent to the server by a background AsyncTask. That task asks the
 * application object to log in and also publishes the returned Oven in OvenAppTcp.mOven. The
 * Oven's return code picks the next step: open the main tab screen, show a retry dialog, open the
 * clause re-agreement screen, or, when no product exists, start a Wi‑Fi flow that joins the oven's
 * own access point through a handler and worker thread. One model is logged in over TCP instead,
 * and its outcome arrives as a broadcast handled by the receiver registered in onCreate. Several
 * of these paths write the same fields: mProgressDialog, mIsAutoLogin, and the static CDeviceInfo
 * and SettingProductResAct credentials.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.model.IServer;
import com.lge.android.oven_ces.presenter.MemberPresenter;
import com.lge.android.oven_ces.util.AutoReflashBrRev;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.ReqInitializeProduct;
import com.lge.android.oven_ces.util.ResultCode;
import com.lge.android.oven_ces.util.ServerReqBrRev;
import com.lge.android.oven_ces.util.Util;

import java.util.Iterator;
import java.util.List;

import smart.library.data.CDeviceInfo;

public class LoginAct extends Activity {

	public static final boolean LOGIN_TEST_ID = false;
	public static final boolean AGREE_TEST = false;
	public static final String[] TEST = { "tester@mail.example", "<password>" };

	public static final String TAG = LoginAct.class.getSimpleName();

	public static final String LOGOUT = "LOGOUT";
	/**
	 * Broadcast action the receiver built in onCreate listens for; its INTENT_LOGIN_RESULT_DATA
	 * extra carries the TCP login return code as a string such as "0000" or "0102".
	 */
	public static final String ACTION_INTRO_LOGIN_RESULT = "android.intent.intro.LOGIN_RESULT";
	public static final String INTENT_LOGIN_RESULT_DATA = "LOGIN_RESULT_DATA";
	public static final String EXIT = "exit";
	public static final String INTRO_INITREG = "INIT_REGISTER";

	/**
	 * Request code used by both the TCP result path and the HTTP success path to open MainTapAct;
	 * onActivityResult ignores request codes and treats any RESULT_OK reply the same way.
	 */
	public static final int REQUEST_MAIN = 998;

	public static final String INTENT_LOGIN_RETURN_CODE = "login_returnCd";
	public static final String INTENT_ACCOUNT = "account";
	public static final String INTENT_OVEN_APP_CMD = "OVEN_APP_CMD";

	public static final int WIFI_INFO_DIALOG = 0;

	PopupTransition popup_transition;

	/**
	 * "what" codes for mModemConnectHandler. The handler also uses the literal 1 as the step that
	 * starts the connect thread, so these values must stay different from 1.
	 */
	private static final int SEARH_START = 11;
	private static final int FINISH = 12;

	// Dialog Constant
	final int DIALOG_EXIT = 0;
	/**
	 * Ids for showDialog and onCreateDialog. Each id, turned into a decimal string, is also the
	 * Bundle key for the server return code: for example, DIALOG_RETRY_INPUT_ID 2 reads its code
	 * under the key "2".
	 */
	final int DIALOG_EXTRA = 1;
	final int DIALOG_RETRY_INPUT_ID = 2;
	final int DIALOG_RETRY_INPUT_PW = 5;
	final int DIALOG_LOGIN_ERROR_DUPLICATE = 3;
	final int DIALOG_MOVING_FIRST_SETTINGS = 4;
	final int DIALOG_RETRY_WIFI_CONNECT = 6;

	private final int REQUEST_JOIN = 999;
	private final int REQUEST_CLAUSE = 1000;
	private EditText mEdId;
	private EditText mEdPasswd;
	private Button mBtnLogin;
	private Button mBtnJoin;
	private CheckBox mCbSaveChk, mCbAutoLogin;
	/**
	 * When true, LoginAsyncThread skips its progress dialog and displayLogin reveals the login
	 * form. The value is loaded from the set_autologin preference and also set to true whenever a
	 * result is seen while the auto-login box is checked.
	 */
	private boolean mIsAutoLogin;
	private RelativeLayout mIntroLayout;

	private BroadcastReceiver receiver = null;
	private Context mCtx = null;
	private DialogLogin mProgressDialog = null;
	private DialogWiFiInfo mDialog = null;

	/**
	 * Static, so it outlives this instance. At 0, the next onCreate turns on full screen and sets
	 * it to 1. At 1, onCreate clears full screen instead. onStop and the exit dialog reset it to
	 * 0.
	 */
	static int FULL_SCREEN = 0;

	/**
	 * A single configuration object that every AddLGSSIDWiFiConfig call fills and submits again.
	 */
	private WifiConfiguration wfc;

	/**
	 * Network id that addNetwork returned for the oven's access point, -1 until a search runs. It
	 * is handed to SettingProductResAct on success and disabled when the user retries.
	 */
	private int mLgNetworkID;
	private int NetworkID;
	private WifiManager wfMgr;
	private Button mBtnGuest;
	private TextView mUrltxt;
	/**
	 * Taken from the push_flag extra. When true, the next TCP login result goes to AccessStateAct
	 * instead of the main screen, and the flag is cleared after that one use.
	 */
	private boolean mPushFlag;
	private boolean mMainLogoutFlag;
	/**
	 * Set from a LOGOUT extra returned by a child screen. While true, onResume keeps
	 * mMainLogoutFlag as it is rather than reading the launch intent again.
	 */
	private boolean mIsReturnMemberJoin;

	private Oven mOven;
	private MemberPresenter mPresenter;

	public LoginAct() {
		mCtx = null;
		mProgressDialog = null;
		mDialog = null;
		mBtnGuest = null;
		mUrltxt = null;
		mCbSaveChk = null;
		mEdPasswd = null;
		mOven = null;
		mLgNetworkID = -1;
		NetworkID = -1;
		wfMgr = null;
		mPushFlag = false;
		mMainLogoutFlag = false;
		mIsReturnMemberJoin = false;
		// Fields get their defaults in the constructor because an Activity exists before onCreate.
		// The presenter receives this activity; here it is only asked for connection status.
		wfc = new WifiConfiguration();
		mPresenter = new MemberPresenter(this);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);

		mCtx = this;
		Intent intent = getIntent();
		// If the launching intent has no push_flag extra, mPushFlag keeps its false default.
		mPushFlag = intent.getBooleanExtra("push_flag", mPushFlag);
		mMainLogoutFlag = getIntent().getBooleanExtra(LOGOUT, false);

		// setFlags(value, mask) changes only the bits in the mask. Passing FLAG_LAYOUT_IN_SCREEN
		// as the value with FLAG_FULLSCREEN as the mask therefore clears full screen, and the else
		// branch sets it.
		if (FULL_SCREEN > 0) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			FULL_SCREEN = 1;
		}

		// initLayout must run first, because initListener and initSetting use the views it looks
		// up.
		initLayout();
		initListener();
		initSetting();

		// Shown on every creation. Its button uses btn_oven_center, which opens a store listing
		// and then ends this process.
		popup_transition = new PopupTransition(this,
				getString(R.string.txt_upgrade_smart_thinq_app),
				btn_oven_center);
		popup_transition.show();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_INTRO_LOGIN_RESULT);

		// Receives the TCP login outcome. The work is posted to a new Handler so it runs after
		// onReceive returns, on the main looper, because the receiver is registered without a
		// handler.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intentBr) {
				String action = intentBr.getAction();

				if (action.equals(ACTION_INTRO_LOGIN_RESULT)) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							LLog.d(TAG, " BroadcastReceiver : ACTION_INTRO_LOGIN_RESULT");
							String returnCode = intentBr
									.getStringExtra(INTENT_LOGIN_RESULT_DATA);

							Util.LogMessage(getApplicationContext(), "[ED]LOGIN "
									+ returnCode);

							if ("0000".equals(returnCode))
								OvenApp.toast(
										getResources().getString(
												R.string.login_success),
										Toast.LENGTH_SHORT);

							// A stored id and password take priority. The text fields are used
							// only when the matching preference is empty.
							String strId = PrefManager.getPreferenceList(
									LoginAct.this, "id");
							String strPw = PrefManager.getPreferenceList(
									LoginAct.this, "passwd");

							if (TextUtils.isEmpty(strId)) {
								CDeviceInfo.USER_ID = mEdId.getText()
										.toString().trim();
							} else {
								CDeviceInfo.USER_ID = strId;
							}
							if (TextUtils.isEmpty(strPw)) {
								CDeviceInfo.USER_PW = mEdPasswd.getText()
										.toString().trim();
							} else {
								CDeviceInfo.USER_PW = strPw;
							}
							// Persists whatever is in the static CONNECT_ID and CONNECT_PW at this
							// moment. successProcess fills them before it opens the TCP socket.
							PrefManager.setProductRegPreference(LoginAct.this,
									SettingProductResAct.CONNECT_ID,
									SettingProductResAct.CONNECT_PW);

							// "0000" shows success. null reveals the form with a failure toast.
							// "0102" resets the application with init and retries the HTTP login
							// using the current fields. "0103" and "0106" show device-busy and
							// not-connected toasts. Any other code shows a generic failure toast.
							if ("0000".equals(returnCode)) {
								LLog.e(TAG, "TCP Login SUCCESS!!");
								OvenApp.toast(
										getResources().getString(
												R.string.login_success),
										Toast.LENGTH_SHORT);
							} else if (returnCode == null) {
								displayLogin();
								OvenApp.toast(
										getResources().getString(
												R.string.login_failed),
										Toast.LENGTH_SHORT);
							} else if ("0102".equals(returnCode)) {
								displayLogin();
								OvenApp cu = (OvenApp) getApplicationContext();
								cu.init();
								new LoginAsyncThread().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, mEdId.getText().toString().trim(),
										mEdPasswd.getText().toString().trim(), "false");
							} else if ("0103".equals(returnCode)) {
								OvenApp.toast(
										getResources().getString(
												R.string.e_device_is_busy),
										Toast.LENGTH_SHORT);
							} else if ("0106".equals(returnCode)) {
								OvenApp.toast(
										getResources()
												.getString(
														R.string.e_device_is_not_connect),
										Toast.LENGTH_SHORT);
							} else {
								OvenApp.toast(
										getResources().getString(
												R.string.send_recipe_failed),
										Toast.LENGTH_SHORT);
							}

							// The new log-in started for 0102 reports again and opens the main
							// screen then.
							if ("0102".equals(returnCode)) {
								return;
							}

							// Every code except "0102" reaches the navigation below, including
							// null and the failure codes.
							LLog.e(TAG, " mPushFlag=" + mPushFlag);

							// This path only ever turns auto-login on, never off.
							if (mCbAutoLogin.isChecked()) {
								mIsAutoLogin = true;
							}

							if (mPushFlag) {
								Intent intentAs = null;
								intentAs = new Intent(getBaseContext(),
										AccessStateAct.class);
								intentAs.putExtra("push_flag", mPushFlag);
								// The two flags are distinct single bits, so adding them with +
								// gives the same value as combining them with |.
								intentAs.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										+ Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intentAs);
								mPushFlag = false;
								finish();

							} else {
								// The normal path closes the progress dialog and opens MainTapAct
								// for a result, so its reply comes back through onActivityResult.
								progressDialogClose();
								Intent intentMain = new Intent(
										OvenApp.getGlobalContext(),
										MainTapAct.class);
								startActivityForResult(intentMain,
										REQUEST_MAIN);
							}
						}
					});
				}
			}
		};
		// Registered for the lifetime of the activity; onDestroy unregisters it and nulls the
		// field so it is removed only once.
		registerReceiver(receiver, filter);
	} // onCreate

	@Override
	protected void onResume() {

		// After a child screen has returned LOGOUT, the launch intent's value must not overwrite
		// that flag.
		if (!mIsReturnMemberJoin)
			mMainLogoutFlag = getIntent().getBooleanExtra(LOGOUT, false);
		LLog.d(TAG, "mMainLogoutFlag= " + mMainLogoutFlag);

		// Reloading set_autologin on every resume replaces any value held in memory. setChecked
		// also fires the auto-login listener, which checks the save box as well when the value is
		// true.
		mIsAutoLogin = PrefManager.getPreference(this, "set_autologin");
		mCbAutoLogin.setChecked(mIsAutoLogin);

		super.onResume();
	}

	boolean bloop = true;

	@Override
	protected void onPause() {
		LLog.e(TAG, "onPause()");

		// Only a pending search start is dropped here. A connect thread that has already started
		// keeps polling and still posts FINISH.
		if (mModemConnectHandler.hasMessages(SEARH_START))
			mModemConnectHandler.removeMessages(SEARH_START);

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LLog.e(TAG, "onDestroy()");
		System.gc();
		// The null check and the reset to null ensure unregisterReceiver is called at most once
		// for this receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void initLayout() {
		mEdId = (EditText) findViewById(R.id.edit_id);
		mEdPasswd = (EditText) findViewById(R.id.edit_passwd);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnJoin = (Button) findViewById(R.id.btn_join);
		mBtnGuest = (Button) findViewById(R.id.btn_guest);

		mCbSaveChk = (CheckBox) findViewById(R.id.save_idpwd);
		mCbAutoLogin = (CheckBox) findViewById(R.id.auto_idpwd);

		mUrltxt = (TextView) findViewById(R.id.url_text);
	}

	private void initListener() {

		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The keyboard is hidden first. The button is disabled so a second tap cannot
				// start another login, and every later path enables it again: empty input,
				// offline, or onPostExecute.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				OvenApp.setGuest(false);
				OvenApp.setNonReg(false);

				mBtnLogin.setClickable(false);

				loginOnClick();
			}
		});

		mCbAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton compoundbutton,
							boolean flag) {

						// Checking auto-login forces the save box on, so auto-login always implies
						// that the id is saved.
						if (flag) {
							mCbSaveChk.setChecked(true);
							mCbAutoLogin.setChecked(true);
						} else {
							mCbAutoLogin.setChecked(false);
						}
					}
				});

		mBtnJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Does nothing while offline. The join screen's reply arrives in onActivityResult.
				if (!mPresenter.getmConnectionStatus().isOnline())
					return;

				Intent intentMember = new Intent(mCtx, MemberJoinAct.class);
				startActivityForResult(intentMember, REQUEST_JOIN);
			}
		});

		mCbSaveChk
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Unchecking save also unchecks auto-login. Together with the listener
						// above, this keeps the rule that auto-login is never on without save.
						if (isChecked == false) {
							PrefManager.setIDPreference(
									getApplicationContext(), false);
							if (mCbAutoLogin.isChecked()) {
								mCbAutoLogin.setChecked(false);
							}
						} else {
							PrefManager.setIDPreference(
									getApplicationContext(), true);
						}
					}
				});

		mBtnGuest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				// Guest mode skips the login: the application flags are set, this screen finishes,
				// and MainTapAct starts with CLEAR_TOP and SINGLE_TOP.
				OvenApp.setNonReg(false);
				OvenApp.setGuest(true);

				finish();
				Intent i = new Intent(OvenApp.getGlobalContext(),
						MainTapAct.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});

		mUrltxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Ignored while offline; otherwise opens a fixed web page in the browser.
				if (!mPresenter.getmConnectionStatus().isOnline())
					return;

				final Uri navUri = Uri.parse("http://service.example/main/index.dev");
				final Intent intent = new Intent(Intent.ACTION_VIEW, navUri);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK is handled, whatever the request code. The returned LOGOUT value goes
		// into both flags, so LOGOUT=true also empties the password field.
		if (resultCode == RESULT_OK) {
			mIsReturnMemberJoin = mMainLogoutFlag = data.getBooleanExtra(
					LOGOUT, false);
			boolean exit = data.getBooleanExtra(EXIT, false);
			boolean noDevice = data.getBooleanExtra("no_device", false);
			if (mIsReturnMemberJoin)
				mEdPasswd.setText("");
			LLog.i(TAG, "onActivityResult() - mIsReturnMemberJoin="
					+ mIsReturnMemberJoin);
			LLog.i(TAG, "onActivityResult() - noDevice=" + noDevice);
			// A child screen that reports no device reopens the Wi‑Fi information dialog, whose
			// confirm button starts the oven network search.
			if (noDevice) {
				mDialog = new DialogWiFiInfo(this, mDlgWifiConfirm);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						mDialog.dismiss();
					}
				});
				mDialog.show();
			}

			LLog.i(TAG, "onActivityResult() - mMainLogoutFlag="
					+ mMainLogoutFlag);
			LLog.i(TAG, "onActivityResult() - exit=" + exit);
			// An exit request sends the task to the back and finishes. Otherwise the form is reset
			// and shown again after the two-second delay.
			if (exit) {
				moveTaskToBack(true);
				finish();
			} else {
				boolean isSaved = PrefManager.getPreference(this,
						"is_save_id_flag");
				LLog.i(TAG, "onActivityResult() - isSaved=" + isSaved);
				// With the id saved, focus moves to the password. Without it, the id field is
				// emptied and focused.
				if (isSaved) {
					mEdPasswd.requestFocus();
				} else {
					mEdId.setText("");
					mEdId.requestFocus();
				}
				loginLayoutView();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Restores the saved id and adds the intro overlay. It runs from onCreate after the views and
	 * listeners are in place.
	 */
	private void initSetting() {
		boolean isSaved = PrefManager.getPreference(this, "is_save_idpw");
		boolean isSavedID = PrefManager.getPreference(this, "is_save_id_flag");

		LLog.i(TAG, "isSaved=" + isSaved + " isSavedID=" + isSavedID);
		// Either saved flag restores the id, but the save box is checked only when the stored id
		// is non-empty.
		if (isSaved || isSavedID) {
			String strId = PrefManager.getPreferenceList(this, "id");
			mEdId.setText(strId);
			if (strId != null && !strId.equals("")) {
				mCbSaveChk.setChecked(true);
			}
		} else {
			mCbSaveChk.setChecked(false);
		}

		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The intro is added over the login content and fills the window until loginLayoutView
		// hides it.
		mIntroLayout = (RelativeLayout) li.inflate(R.layout.intro, null);
		addContentView(mIntroLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		mIsAutoLogin = PrefManager.getPreference(this, "set_autologin");
		loginLayoutView();
	}

	private void loginLayoutView() {
		// After 2000 ms this clears full screen, hides the intro overlay and shows the login
		// layout. Each call posts its own runnable, so two calls close together show the form
		// twice with the same result.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				mIntroLayout.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.loginlayout))
						.setVisibility(View.VISIBLE);
			}
		}, 2000);
	}

	public void loginOnClick() {
		// Offline, the form is revealed and the button enabled again without a message. Online,
		// the trimmed id and password must both be non-empty before a login starts.
		if (mPresenter.getmConnectionStatus().isOnline()) {

			String id = mEdId.getText().toString().trim();
			String pass = mEdPasswd.getText().toString().trim();

			if (id.equals("") || (id == null) || pass.equals("")
					|| (pass == null)) {
				displayLogin();
				OvenApp.toast(R.string.login_null, Toast.LENGTH_SHORT);
				mBtnLogin.setClickable(true);
			} else {
				Util.LogMessage(getApplicationContext(), "[ST]LOGIN ");

				//Find Active WiFi Network
				LLog.d(TAG,"loginOnClick() WifiNetwork Activated~~~");
				// On Wi‑Fi, network details are saved through SettingProductResAct before the
				// login; on any other connection nothing is saved.
				if(Util.isActiveWiFiNetwork(this)){
					LLog.d(TAG,"loginOnClick() WifiNetwork Activated~~~");
					SettingProductResAct.saveNetInfo(this);
				}
				else{
					LLog.d(TAG,"loginOnClick() 3G Connected..~~~");
				}

				// A manual login starts with auto-login off for SettingProductResAct; setNoDevice
				// may set it again from the checkbox.
				SettingProductResAct.isAutoLogin = false;

				// doInBackground accepts exactly three arguments: id, plain password and a third
				// string.
				new LoginAsyncThread().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, id, pass, "false");
			}
		} else {
			displayLogin();
			mBtnLogin.setClickable(true);

		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on the shared
	 * thread pool. mOven is written in the background and read in onPostExecute after the
	 * background work has finished.
	 */
	private class LoginAsyncThread extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			// Auto-login shows no progress dialog. Otherwise any existing dialog is replaced by a
			// new DialogLogin of type 1.
			if (!mIsAutoLogin) {
				if (mProgressDialog == null) {
					mProgressDialog = new DialogLogin(LoginAct.this, 1);
					mProgressDialog.show();
				} else if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					mProgressDialog = new DialogLogin(LoginAct.this, 1);
					mProgressDialog.show();
				}
				super.onPreExecute();
			}
		}

		@Override
		protected Boolean doInBackground(String... arg) {
			LLog.e(TAG, "LoginAsyncThread- doInBackground()");
			// With the wrong number of arguments, the task returns false without contacting the
			// server.
			if (arg.length != 3) {
				OvenApp.toast(R.string.login_null, Toast.LENGTH_SHORT);
				return false;
			} else {

				// The password is sent after Util.encodeLines and a trim; the id is sent exactly
				// as passed in.
				String password = Util.encodeLines(arg[1].getBytes());

				OvenApp cu = (OvenApp) getApplicationContext();
				mOven = cu.loginProcess(arg[0], password.trim());
				// Published for the TCP side. successProcess also reads the model name from this
				// static copy.
				OvenAppTcp.mOven = mOven;

				// Only a "0000" login with at least one product checks whether a device
				// re-initialisation is still pending.
				if (mOven != null
						&& "0000".equals(mOven.getReturnCd())
						&& !mOven.getItem().isEmpty()) {
					CheckREGRELReqFail();
				}
				// Returns the application's HTTP result flag, not the login code. A true result
				// still needs mOven's code to decide what happens next.
				return cu.isHttpResultCd();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			LLog.e(TAG, "LoginAsyncThread- onPostExecute() - result=" + result);
			mBtnLogin.setClickable(true);

			Bundle b = new Bundle();
			if (result) {

				LLog.e(TAG, "getReturnCd()- " + mOven.getReturnCd());
				String reAgree = mOven.getClauseReAgree();
				LLog.e(TAG, "reAgree= " + reAgree);
				
				// A successful login without any product is handled as "no device"
				if("0000".equals(mOven.getReturnCd()) && (mOven.getItem().isEmpty()))
				{
					mOven.setReturnCd("0101");
				}
				
				// ServerResponseLogin.create turns the code into an enum, and all routing below
				// switches on it. For example, "0000" with an empty item list has already been
				// rewritten to "0101".
				IServer.ServerResponseLogin response = IServer.ServerResponseLogin.create(mOven
						.getReturnCd());

				// A pending clause re-agreement takes priority over every result. Only the
				// no-device case stores its settings first, then MemberClauseAct opens with the
				// account and the code.
				if (reAgree != null && !(reAgree.equals(""))
						&& (reAgree.equals("Y"))) {
					progressDialogClose();
					switch (response) {
					case NO_DEVICE:
						setNoDevice();
						break;
					default:
						break;
					}
					moveReAgree(mOven.getReturnCd());
					return;
				}

				switch (response) {
				case SUCCESS:
					successProcess();
					break;
				case LOGIN_ERROR_WRONG_ID_OR_PASSWORD:
				// Both wrong-id results reveal the form and show the retry dialog, with the code
				// stored under the key "2".
				case LOGIN_ERROR_WRONG_ID:
					displayLogin();
					b.putString(String.valueOf(DIALOG_RETRY_INPUT_ID),
							mOven.getReturnCd());
					showDialog(DIALOG_RETRY_INPUT_ID, b);
					break;
				case NO_DEVICE:
					// The credentials are stored and the move-to-setup dialog is shown. After 2000
					// ms, CounterDown replaces that dialog with the Wi‑Fi information dialog.
					setNoDevice();
					excuteFirstRegisterProduct();
					CounterDown timer = new CounterDown(2000, 1000);
					timer.start();

					break;
				case LOGIN_ERROR_DUPLICATE:
					displayLogin();
					b.putString(String.valueOf(DIALOG_LOGIN_ERROR_DUPLICATE),
							mOven.getReturnCd());
					showDialog(DIALOG_LOGIN_ERROR_DUPLICATE, b);
					break;
				case LOGIN_ERROR_WRONG_PASSWORD:
					displayLogin();
					b.putString(String.valueOf(DIALOG_RETRY_INPUT_PW),
							mOven.getReturnCd());
					showDialog(DIALOG_RETRY_INPUT_PW, b);
					break;
				default:
					displayLogin();
					b.putString(String.valueOf(DIALOG_EXTRA), mOven.getReturnCd());
					showDialog(DIALOG_EXTRA, b);
					break;
				}
			} else {
				// A false result from the HTTP layer always ends with the form revealed and a
				// login-failed toast, whatever mOven holds.
				displayLogin();
				OvenApp.toast(R.string.login_failed, Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}

		/**
		 * Stores the credentials that product registration needs even though there is no product.
		 * The saved-id preference follows the save box. The trimmed id and password go to the
		 * CDeviceInfo and SettingProductResAct statics and to the registration preference.
		 */
		private void setNoDevice() {
			if (mCbSaveChk.isChecked()) {
				String id = mEdId.getText().toString().trim();
				PrefManager.setLoginSettingPreference(LoginAct.this, true, id);
			} else
				PrefManager.setLoginSettingPreference(LoginAct.this, false, null);

			SettingProductResAct.isAutoLogin = mCbAutoLogin.isChecked();
			CDeviceInfo.USER_ID = mEdId.getText().toString().trim();
			SettingProductResAct.CONNECT_ID = CDeviceInfo.USER_ID;
			CDeviceInfo.USER_PW = mEdPasswd.getText().toString().trim();
			SettingProductResAct.CONNECT_PW = CDeviceInfo.USER_PW;
			PrefManager.setProductRegPreference(LoginAct.this,
					SettingProductResAct.CONNECT_ID,
					SettingProductResAct.CONNECT_PW);
			if (mCbAutoLogin.isChecked() == true) {
				mIsAutoLogin = true;
			}
		}

		/**
		 * Records the first product's device id, saves the auto-login and save-id preferences, and
		 * copies the credentials to the shared statics. It then branches on the first product's
		 * model name.
		 */
		private void successProcess() {

			if (mOven.getItem().size() > 0) {
				LLog.d(TAG, " ######### item listcnt   " + mOven.getItem().size());
			}

			((OvenApp) getApplicationContext()).setDEVICE_ID(mOven.getItem()
					.get(0).getDeviceId());

			if (mCbAutoLogin.isChecked()) {
				String id = mEdId.getText().toString().trim();
				LLog.d(TAG, " ######### mCbAutoLogin.isChecked() --- id   " + id);
				String pass = mEdPasswd.getText().toString().trim();
				PrefManager.setAutoLoginSettingPreference(LoginAct.this, true,
						id, pass);
			}

			if (mCbSaveChk.isChecked()) {
				String id = mEdId.getText().toString().trim();
				PrefManager.setLoginSettingPreference(LoginAct.this, true, id);
			} else
				PrefManager.setLoginSettingPreference(LoginAct.this, false, null);

			CDeviceInfo.USER_ID = mEdId.getText().toString().trim();
			SettingProductResAct.CONNECT_ID = CDeviceInfo.USER_ID;
			CDeviceInfo.USER_PW = mEdPasswd.getText().toString().trim();
			SettingProductResAct.CONNECT_PW = CDeviceInfo.USER_PW;
			PrefManager.setProductRegPreference(LoginAct.this,
					SettingProductResAct.CONNECT_ID,
					SettingProductResAct.CONNECT_PW);

			LLog.e(TAG,"rev ModelNm = "+ OvenAppTcp.mOven.getItem().get(0).getModelNm());
			
			if (!OvenAppTcp.mOven.getItem().isEmpty()) {
				// One model logs in over TCP. A 20-second timer closes the progress dialog
				// whatever happens, and createSocketAndListen starts the session whose result
				// reaches the receiver registered in onCreate.
				if("FE1847AS".equalsIgnoreCase(OvenAppTcp.mOven.getItem().get(0).getModelNm()))
				{					
					LLog.e(TAG, ">> LoginAct TCP SocketAndListen...");

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							LLog.e(TAG, "mLoginTimeoutHandler Timeout!!");
							progressDialogClose();
						}
					}, 20000);
					
					OvenAppTcp.getInstanceTCP().createSocketAndListen();
				}
				else
				{
					// Every other model keeps the HTTP session. A keep-alive alarm is started with
					// a forced count of 20, and MainTapAct opens for a result.
					CommonAct.setChangeActivityStatus(true);
					AutoReflashBrRev.setSessionAutoReflashForceCount(20);
					AutoReflashBrRev.startSessionKeepAutoReflashAlarm();		
					OvenApp.toast(R.string.login_success, Toast.LENGTH_SHORT);
					Util.LogMessage(getApplicationContext(), "[ED][Http]LOGIN "
							+ mOven.getReturnCd());
					Intent i = new Intent(LoginAct.this, MainTapAct.class);
					startActivityForResult(i, REQUEST_MAIN);									
				}
			}
		}
	}

	/**
	 * Opens the clause screen with the trimmed account and the login code, both of which
	 * MemberClauseAct receives as extras. Its reply returns through onActivityResult.
	 */
	private void moveReAgree(String code) {

		Intent i = new Intent(this, MemberClauseAct.class);
		String account = mEdId.getText().toString().trim();
		LLog.d(TAG, "account= " + account);
		i.putExtra(INTENT_ACCOUNT, account);
		i.putExtra(INTENT_LOGIN_RETURN_CODE, code);
		startActivityForResult(i, REQUEST_CLAUSE);
	}

	/**
	 * Called from doInBackground, so the request runs on the background thread. If the stored
	 * reg_device_id equals the first product's device id, an initialise request for that device is
	 * sent with the current credentials.
	 */
	private void CheckREGRELReqFail() {
		String PreviousDeviceID = PrefManager.getPreferenceList(
				OvenApp.getGlobalContext(), "reg_device_id");

		if(PreviousDeviceID!=null){
			if (PreviousDeviceID.equals(mOven.getItem().get(0).getDeviceId())) {
				LLog.e(TAG, "Problem" + mOven.getItem().get(0).getDeviceId());

				String strId = mEdId.getText().toString().trim();
				String strPasswd = mEdPasswd.getText().toString().trim();

				ReqInitializeProduct rp = new ReqInitializeProduct(strId,
						Util.encodeLines(strPasswd.trim().getBytes()),
						PreviousDeviceID);
				String retCd = rp.excuteReq().getReturnCd();

				if (!TextUtils.isEmpty(retCd)) {

					// On "0000", a toast confirms the initialisation, the stored device id is
					// cleared and the activity finishes. Any other code, or an empty one,
					// schedules ServerReqBrRev's alarm to retry the request later.
					if ("0000".equals(retCd)) {
						runOnUiThread(new Runnable() { // this runs in doInBackground; a toast needs the UI thread
							public void run() { OvenApp.toast(R.string.reginitcomplete, Toast.LENGTH_LONG); }
						});
						PrefManager.setPreferenceRemovedDeviceID(
								OvenApp.getGlobalContext(), "reg_device_id", null);
						finish();
					} else {
						LLog.e(TAG, "Fail retCd = " + retCd);
						ServerReqBrRev.startReqInitializeProductAlarm();
					}
				} else {
					LLog.e(TAG, "returnCd is null");
					ServerReqBrRev.startReqInitializeProductAlarm();
				}
			} else {
				LLog.e(TAG, "Device is No Problem");
			}
		}

	}

	/**
	 * Always closes the progress dialog. Only when auto-login is on does it also clear full
	 * screen, hide the intro and show the form with focus on the id field.
	 */
	private void displayLogin() {
		progressDialogClose();

		if (mIsAutoLogin) {

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mIntroLayout.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.loginlayout))
					.setVisibility(View.VISIBLE);
			mEdId.requestFocus();

		}
	}

	/**
	 * Android creates each managed dialog once per id and then reuses it. The text built here from
	 * args therefore comes from the first showDialog call for that id.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		String title = null;
		String msg = null;
		// The "title" and "msg" keys are used only by DIALOG_EXIT and DIALOG_RETRY_WIFI_CONNECT.
		// The other ids read their return code under the id's own string key.
		if (args != null) {
			title = args.getString("title");
			msg = args.getString("msg");
		}
		Dialog dialog = null;
		LLog.d(TAG, "onCreateDialog() - title=" + title);
		LLog.d(TAG, "onCreateDialog() - title=" + msg);
		LLog.d(TAG, "onCreateDialog() - id=" + id);

		switch (id) {
		case DIALOG_EXIT:
			dialog = new CDialog.Builder(this)
					.setMessage((msg))
					.setTag(CDialog.e_Size._2H)
					.setOneBtnVisibility(View.GONE)
					.setBtnText(R.string.exit_btn_yes, R.string.exit_btn_no)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes keeps the current saved-id flag and pairs it with the typed id.
							// It also clears guest and non-registered modes, moves the task back,
							// and resets FULL_SCREEN so the next creation turns full screen on
							// again.
							String id = mEdId.getText().toString().trim();
							boolean isIdFlag = PrefManager.getPreference(
									getApplicationContext(), "is_save_id_flag");
							PrefManager.setLoginSettingPreference(
									getApplicationContext(), isIdFlag, id);
							OvenApp.setGuest(false);
							OvenApp.setNonReg(false);
							moveTaskToBack(true);

							FULL_SCREEN = 0;
							finish();

						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			break;
		// ResultCode turns the stored return code into a message; OK empties the password field.
		case DIALOG_EXTRA:
			dialog = new CDialog.Builder(this)
					.setMessage(
							ResultCode.getMessage(args
									.getString(String
											.valueOf(DIALOG_EXTRA))))
					.setPopupIcon(R.drawable.popup_icon_alert)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mEdPasswd.setText("");
							dialog.dismiss();
						}

					}).create();
			break;
		case DIALOG_RETRY_INPUT_ID:
			dialog = new CDialog.Builder(this)
					.setMessage(
							ResultCode.getMessage(args
									.getString(String
											.valueOf(DIALOG_RETRY_INPUT_ID))))
					.setPopupIcon(R.drawable.popup_icon_alert)
					.setBtnText(R.string.retry_msg, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mEdPasswd.setText("");
							mEdId.requestFocus();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();

			break;
		// Duplicate-login and wrong-password errors use the same dialog and differ only in the
		// message.
		case DIALOG_LOGIN_ERROR_DUPLICATE:
			dialog = createDialogPwDup(ResultCode.getMessage(args.getString(String
					.valueOf(DIALOG_LOGIN_ERROR_DUPLICATE))));
			break;
		case DIALOG_MOVING_FIRST_SETTINGS:
			dialog = new CDialog.Builder(this).setMessage(R.string.moving_userreg)
					.setPopupIcon(R.drawable.popup_icon_alert).create();
			break;
		case DIALOG_RETRY_INPUT_PW:
			dialog = createDialogPwDup(ResultCode.getMessage(args.getString(String
					.valueOf(DIALOG_RETRY_INPUT_PW))));
			break;
		case DIALOG_RETRY_WIFI_CONNECT:
			dialog = new CDialog.Builder(this).setTitle(title).setMessage(msg)
					.setTag(CDialog.e_Size._2H)
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Retry drops the current Wi‑Fi connection and disables the oven
							// network, waits one second, then starts the search again.
							dialog.dismiss();
							wfMgr.disconnect();
							wfMgr.disableNetwork(mLgNetworkID);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							startModemConnect();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * msg is the int that ResultCode.getMessage returns, passed to setMessage. Retry empties the
	 * password field; Cancel only closes the dialog.
	 */
	private Dialog createDialogPwDup(int msg) {
		return new CDialog.Builder(this)
				.setMessage(msg)
				.setPopupIcon(R.drawable.popup_icon_alert)
				.setBtnText(R.string.retry_msg, R.string.cancel)
				.setOneBtnVisibility(View.GONE)
				.setBtnlistener(new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mEdPasswd.setText("");
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * Marks the app as not registered and shows the move-to-setup dialog. CounterDown.onFinish
	 * dismisses it later.
	 */
	public void excuteFirstRegisterProduct() {
		progressDialogClose();
		OvenApp.setNonReg(true);
		showDialog(DIALOG_MOVING_FIRST_SETTINGS);
	}

	@Override
	protected void onStop() {
		// If saving is off or the id field is empty, the stored login setting is cleared whenever
		// the screen stops.
		if (mCbSaveChk.isChecked() == false
				|| TextUtils.isEmpty(mEdId.getText())) {
			PrefManager.setLoginSettingPreference(mCtx, false, null);
		}

		FULL_SCREEN = 0;

		super.onStop();
	}

	/**
	 * 
	 * @desription Handles the modem search and connect steps
	 */

	Handler mModemConnectHandler = new Handler() {
		private LgModemConnectThread ModemThread = null;

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper. SEARH_START shows the searching dialog and queues step 1,
			// and step 1 starts the connect thread. FINISH with arg1 1 opens SettingProductResAct
			// with the oven's network id; otherwise it offers the retry dialog.
			switch (msg.what) {
			case SEARH_START:
				progressDialog(R.string.searching);
				mModemConnectHandler.sendEmptyMessage(1);
				break;
			case 1:
				ModemThread = new LgModemConnectThread();
				ModemThread.start();
				break;

			case FINISH:
				ModemThread = null;
				progressDialogClose();

				if (msg.arg1 == 1) {
					Intent ii = new Intent(LoginAct.this,
							SettingProductResAct.class);
					ii.putExtra("MODEMAPCONNECTED", true);
					ii.putExtra("ISREGISTERED", false);
					ii.putExtra("LGMODEM_NETWROKID", mLgNetworkID);
					startActivity(ii);
				} else {
					Bundle b = new Bundle();
					b.putString("title", getString(R.string.info));
					b.putString("msg", getString(R.string.retry_wifimode));
					showDialog(DIALOG_RETRY_WIFI_CONNECT, b);
				}

				break;
			}
		}
	};

	/**
	 * 
	 * @desription MODEM 검색 쓰레드
	 */

	class LgModemConnectThread extends Thread {
		/**
		 * Sets bloop back to true so the polling loop in connect runs again for this attempt.
		 */
		public LgModemConnectThread() {
			bloop = true;
		}

		public void run() {

			// Adds the oven network and waits for it on this worker thread. The result goes back
			// to the handler as FINISH, with arg1 1 when connected and 0 otherwise.
			mLgNetworkID = AddLGSSIDWiFiConfig();
			boolean bConnected = connect(wfMgr, mLgNetworkID);
			mModemConnectHandler.sendMessage(mModemConnectHandler.obtainMessage(
					FINISH, bConnected ? 1 : 0, 0));
			super.run();
		}
	}

	/**
	 * Turns Wi‑Fi on when it is off and its state is not WIFI_STATE_ENABLED (3), then queues a
	 * search start.
	 */
	void startModemConnect() // Doesnt assume that Wi-Fi is already working.
	{
		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		if (wfMgr.isWifiEnabled() == false) // Make sure Wi-Fi is on
		{
			if (!wfMgr.isWifiEnabled() && !(wfMgr.getWifiState() == 3)) {
				wfMgr.setWifiEnabled(true);
			}
		}

		// Any pending search start is removed first, so calls made close together queue only one.
		if (mModemConnectHandler.hasMessages(SEARH_START))
			mModemConnectHandler.removeMessages(SEARH_START);
		mModemConnectHandler.sendEmptyMessage(SEARH_START);
	}

	/**
	 * 
	 * @desription dialog open
	 */
	private void progressDialog(int strID) {
		// Always ends with a new DialogLogin of type 2 on screen; a dialog that is still showing
		// is dismissed first.
		if (mProgressDialog == null) {
			mProgressDialog = new DialogLogin(this, 2);
			mProgressDialog.show();
		} else {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = new DialogLogin(this, 2);
			mProgressDialog.show();
		}
		if (mProgressDialog != null) {
			LLog.e(TAG, "progresss...................");
		}
	}

	/**
	 * 
	 * @desription progress dialog close
	 */
	public void progressDialogClose() {
		// With no dialog this does nothing. The field is nulled after dismissing, so later calls
		// do nothing as well.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Removes every saved network whose SSID matches the oven's access point. It then adds a new
	 * open configuration (key management NONE) and returns the new network id, or -1 if addNetwork
	 * fails.
	 */
	private int AddLGSSIDWiFiConfig() {
		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wfMgr.getConfiguredNetworks();

		if (configs != null)
		for (WifiConfiguration config : configs) {
			if (config.SSID != null) {
				LLog.d(TAG, "AddLGSSIDWiFiConfig() LG_Smart_Oven remove"
						+ config.SSID);

				// Saved SSIDs are stored inside double quotes, so both this comparison and the new
				// SSID include the quotes.
				if (config.SSID.equals("\"LG_Smart_Oven\"")) {
					wfMgr.removeNetwork(config.networkId);
					LLog.d(TAG, "AddLGSSIDWiFiConfig() LG_Smart_Oven remove"
							+ config.networkId);
				}
			}
		}

		wfc.SSID = "\"".concat("LG_Smart_Oven").concat("\"");
		wfc.status = WifiConfiguration.Status.DISABLED;
		wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		wfc.allowedAuthAlgorithms.clear();
		wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		return wfMgr.addNetwork(wfc);
	}

	/**
	 * enableNetwork with true disables the other networks. The loop then polls once a second, up
	 * to 15 times: the count falls 15, 14 … 0, about fifteen seconds in total. Clearing bloop from
	 * another thread ends the wait early with false.
	 */
	private boolean connect(WifiManager wifiManager, int networkId) {
		boolean ret;

		if (wifiManager.enableNetwork(networkId, true)) {
			int m_connectCnt = 15;
			do {
				if (!bloop) {
					ret = false;
					return ret;
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				WifiInfo wInfo = wifiManager.getConnectionInfo();
				NetworkInfo.DetailedState ni_ds = WifiInfo
						.getDetailedStateOf(wInfo.getSupplicantState());

				LLog.e(TAG, "Connect() - ni_ds : " + ni_ds);
				LLog.e(TAG,
						"Connect() - wInfo.getSupplicantState() : "
								+ wInfo.getSupplicantState());
				LLog.e(TAG, "Connect() - wInfo.getIpAddress() : "
						+ wInfo.getIpAddress());
				LLog.e(TAG,
						"Connect() - wInfo.getSSID() : " + wInfo.getSSID());

				// A connection counts only with a non-zero IP, COMPLETED supplicant state and the
				// expected network id, while the detailed state is CONNECTED or OBTAINING_IPADDR.
				if (wInfo.getIpAddress() != 0
						&& wInfo.getSSID() != null
						&& wInfo.getSupplicantState().toString()
								.equals("COMPLETED")
						&& wInfo.getNetworkId() == networkId
						&& (ni_ds == NetworkInfo.DetailedState.CONNECTED || ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
					if ("LG_Smart_Oven".equals(wInfo.getSSID())) {
						mLgNetworkID = wInfo.getNetworkId();
					}

					System.out
							.println("\n\nSuccess connect modem : wInfo.getSSID()=\n"
									+ wInfo.getSSID() + "");
					ret = true;
					bloop = false;
					return ret;
				}

				System.out
						.println("\n\n modem connect Retry count : " + --m_connectCnt);
			} while (m_connectCnt != 0);
			System.out
					.println("\n\nFailed connect modem : please, confirm SET mode\n product.");
			ret = false;
			bloop = false;
		} else {

			ret = false;

		}
		return ret;

	}

	/**
	 * 
	 * @desription dialog popup
	 */
	public class CounterDown extends CountDownTimer {

		/**
		 * Only onFinish does anything; onTick is empty.
		 */
		public CounterDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onFinish() {

			// The move-to-setup dialog is dismissed first. The Wi‑Fi dialog is then built, but
			// shown only if this activity is the top activity of the current task;
			// getRunningTasks(1) returns at most that one task.
			dismissDialog(DIALOG_MOVING_FIRST_SETTINGS);

			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
			Iterator<ActivityManager.RunningTaskInfo> iterator = info.iterator();
			ActivityManager.RunningTaskInfo runningTaskInfo = null;

			while (iterator.hasNext()) {
				runningTaskInfo = iterator.next();
			} // while

			String className = runningTaskInfo.topActivity.getClassName();

			mDialog = new DialogWiFiInfo(LoginAct.this, mDlgWifiConfirm);
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {
					mDialog.dismiss();
				}
			});

			if (className.equals("com.lge.android.oven_ces.activity.LoginAct")) {
				mDialog.show();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Confirm on the Wi‑Fi information dialog. It is ignored offline. Otherwise it closes the
	 * dialog, turns Wi‑Fi on, records the current network id in NetworkID and starts the oven
	 * network search.
	 */
	private DialogWiFiInfo.OnConfirmClickListener mDlgWifiConfirm = new DialogWiFiInfo.OnConfirmClickListener() {

		@Override
		public void onSet(boolean flag) {

			if (!mPresenter.getmConnectionStatus().isOnline())
				return;

			if (mDialog != null) {
				mDialog.dismiss();
			}

			wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			if (wfMgr.isWifiEnabled() == false) // Make sure Wi-Fi is on
			{
				if (!wfMgr.isWifiEnabled() && !(wfMgr.getWifiState() == 3)) {
					wfMgr.setWifiEnabled(true);
				}
			}

			NetworkID = wfMgr.getConnectionInfo().getNetworkId();
			startModemConnect();

		}
	};

	/**
	 * Opens a store listing, then kills this app's process at once, so the user leaves the app
	 * entirely.
	 */
	View.OnClickListener btn_oven_center = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
			marketLaunch.setData(Uri.parse("market://details?id=com.lgeha.nuts"));
			startActivity(marketLaunch);
			android.os.Process.killProcess(android.os.Process.myPid());

		}
	};

	/**
	 * Back never finishes directly. It opens the exit dialog, where Yes moves the task back and
	 * finishes.
	 */
	@Override
	public void onBackPressed() {

		String exitMsg = getResources().getString(R.string.exit_dlg_info);
		Bundle b = new Bundle();
		b.putString("msg", exitMsg);

		showDialog(DIALOG_EXIT, b);
	}

}
