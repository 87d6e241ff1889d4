package com.lge.android.oven_ces.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.MessageData;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.AutoReflashBrRev;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.ReqInitializeProduct;
import com.lge.android.oven_ces.util.ServerReqBrRev;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import smart.library.data.CDataBuilder;
import smart.library.data.CDeviceInfo;
import smart.library.data.CNetworkInfo;
import smart.library.network.CAPTransition;
import smart.library.network.CTCPClient;
import smart.library.network.CWorkerRegistration;

/**
 * The list shows ScanAdapter rows plus a footer row for adding a network by hand; each row's view
 * tag is a dialog id, which the item click listener hands to showDialog.
 */
public class SettingProductResAct extends ListActivity {
	public static final String TAG = SettingProductResAct.class.getSimpleName();
	/**
	 * Dialog ids handled in onCreateDialog. The first five double as row tags set in
	 * ScanAdapter.getView and initLayout, so a clicked row names its own dialog; id 17, shown from
	 * mLgModemHandler, is the registration-complete dialog and sits outside this list.
	 */
	public static final int WIFI_SET_DIALOG = 0;
	public static final int WIFI_SET_PW_DIALOG = 1;
	public static final int WIFI_ADD_AP_DIALOG = 2;
	public static final int WIFI_UNDO_AP_DIALOG = 3;
	public static final int WIFI_NOT_SUPPORTED = 4;
	public static final int MODEM_NORMAL_DIALOG = 5;
	public static final int RETRY_NORMAL_DIALOG = 6;
	public static final int REG_FAIL = 7;
	public static final int USER_AP_FAIL = 8;
	public static final int OVEN_REGIST_FAILED = 9;

	/**
	 * Message code on mLgModemHandler; it is also the event of the "modem connected" retry dialog,
	 * so pressing OK there posts it back and shows the user notice.
	 */
	private static final int USER_NOTI_POPUP = 45;

	/**
	 * SSID of the modem's own network. addLGSSIDWiFiConfig configures it wrapped in quotes,
	 * getScanWifiList keeps it out of the list, and removeAccessPoint deletes saved entries for
	 * it.
	 */
	public static final String DEFAULT_SSID = "LG_Smart_Oven";
	/**
	 * Read by LoginAsyncThread.onPostExecute only when isAutoLogin is true; both are trimmed
	 * there, so they must be non-null whenever isAutoLogin is set.
	 */
	public static String CONNECT_ID = null;
	public static String CONNECT_PW = null;
	public static final int TRY_CONNECT_LGMODEM = 23;
	/**
	 * Milliseconds, so 20 s: how long the screen waits before opening the main screen after a
	 * login outcome, and how long LoginCheckHandler gives a login started by the _LOGIN step
	 * before sending the user back to LoginAct.
	 */
	private static final int LOGIN_DELAY_TIME = 20000;
	Handler mLgModemHandler;
	/**
	 * Set true by the login outcomes handled here (the receiver and onPostExecute), except the
	 * model-specific TCP listen branch; LoginCheckHandler reads it when its timeout fires.
	 */
	private boolean mIsLoginSuccess;
	private View.OnClickListener onCancelListener;
	public static boolean isAutoLogin = false;
	public static final String SECURITY_POSITION = "security_pos";
	private static final int LGMODEM_CONNECT_START = 44;
	/**
	 * Period in milliseconds between rescans in ScanAdapter's handler; with five runs per cycle,
	 * the fifth scan comes about 60 s after the first.
	 */
	private final int WIFI_SCAN_CYCLE_TIME = 15000;
	/**
	 * True while a "searching" progress dialog opened for scanning is up; the scan code checks it
	 * so it does not open a second one, and clears it when it closes that dialog.
	 */
	private boolean wifiScanStart;
	private Context context;
	/**
	 * Action this activity broadcasts from UserApConnectThread after the phone joins the chosen
	 * access point; its own receiver answers by starting the modem connection, with
	 * TRY_LGMODEM_REG giving the isReg flag.
	 */
	public static final String ENABLECHECK_HOMEAP = "android.intent.enablecheck.homeap";
	/**
	 * Intent extras read in onCreate: when LGMODEM_CONNECTED is true, onCreate takes the
	 * registered flag and the modem network id from the next two and starts the TCP step at once.
	 */
	public static final String MODEM_ISREGISTERED = "ISREGISTERED";
	public static final String LGMODEM_CONNECTED = "MODEMAPCONNECTED";
	public static final String LGMODEM_NETWORKID = "LGMODEM_NETWROKID";
	public static final String RECEIVE_DEVICEINFO = "RECEIVE_DEVICEINFO";
	public static final String TRY_LGMODEM_REG = "ISREG";
	/**
	 * Message code on LgApHandler that starts one attempt to join the modem network.
	 */
	public static final int COMPLETE_CONFIRM_HOMEAP = 1;

	/**
	 * Builds every message handler in the constructor, so they exist before onCreate posts to
	 * them. Each no-argument Handler binds to the Looper of the thread that constructs the
	 * activity, which the framework does on the main thread, so all their cases run there even
	 * when posted from worker threads.
	 */
	public SettingProductResAct() {
		mConnectedSSID = null;
		mConnectedMac = null;
		mResBtnCancel = null;
		mScanAdapter = null;
		mScanResult = null;
		mConnectWifiLayout = null;
		passwdtm = null;
		mPLvl = 0;
		mRetryCount = 0;
		mProgress = null;
		sndState = 0;
		conLGModem = null;
		commTCP = null;
		settings = null;
		mCheckSecurityPos = -1;
		mbModemConnected = false;
		mbIsRegistered = true;
		mLgModemNetworkID = -1;
		mUserAPNetworkID = 0;
		mOven = null;
		receiver = null;
		mCustomDlg = null;
		mIsLoginSuccess = false;
		mIsFailModel = false;
		wifiScanStart = false;

		// The cancel button offers WIFI_UNDO_AP_DIALOG only while a network is active; without one
		// it only shows a toast.
		onCancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isActiveNetwork(SettingProductResAct.this)) {
					showDialog(WIFI_UNDO_AP_DIALOG);
				} else {
					OvenApp.toast(R.string.network_notconnected,
							Toast.LENGTH_SHORT);
				}
			}
		};

		// Main step machine for the modem. Codes 11, 42 and 43 come from the connect and TCP
		// threads, and 23 and 44 from retries. The remaining codes reach it from code that is
		// handed this handler: mModemConnectHandler dispatches CAPTransition.ConnectNetwork's
		// return value here, and CAPTransition and CWorkerRegistration receive it through
		// SetHandler and SetData.
		mLgModemHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LLog.e(TAG, "mLgModemHandler.. " + msg.what);
				switch (msg.what) {
				// Arrives from LgModemConnectThread with arg1 1 and arg2 the isReg flag, or from
				// LGMODEM_CONNECT_START with both 0. The TCP connect blocks, so it runs on its own
				// thread, which then posts 42 (arg1 1) or 43 (arg1 0).
				case 11: {
					LgModemCommunicationThread lgcomThread = new LgModemCommunicationThread(
							msg.arg1, msg.arg2);
					lgcomThread.start();
					break;
				}
				case TRY_CONNECT_LGMODEM:
					progressDialogClose();
					// mRetryCount is shared with LgModemCommunicationThread, which counts its own
					// silent retries up to 3 and resets it before posting here. Here it counts
					// shown retry dialogs: at counts 0 to 4 the dialog is shown and the count
					// rises; once it reaches 5 it resets and a browser view is opened instead of
					// another dialog.
					if (mRetryCount == 5) {
						mRetryCount = 0;
						Intent resIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://192.168.120.254 "));
						resIntent.putExtra("com.android.browser.application_id", "test");
						startActivity(resIntent);
					} else {
						mRetryCount++;
						Bundle b1 = new Bundle();
						MessageData md1 = new MessageData(R.string.tcpconnectfail,
								R.string.modemtcpfail,
								LGMODEM_CONNECT_START);
						// The retry dialog's OK sends md's event to md.getHandler() when that
						// returns a handler, so LGMODEM_CONNECT_START restarts this same sequence.
						MessageData.setHandler(mLgModemHandler);
						b1.putSerializable("TCP_FAIL", md1);
						showDialog(RETRY_NORMAL_DIALOG, b1);
					}
					break;
				// Creates the CAPTransition on first use and then runs case 11 with zero
				// arguments, so a successful TCP connect leads to case 43 (the device-info
				// request) rather than to registration.
				case LGMODEM_CONNECT_START:
					progressDialog(R.string.connecting);
					if (conLGModem == null) {
						conLGModem = new CAPTransition();
						conLGModem.SetHandler(mLgModemHandler, SettingProductResAct.this);
					}
					mLgModemHandler.sendEmptyMessage(11);
					break;
				// The phone is back on the user's access point; CWorkerRegistration is started
				// with this handler and runs on its own thread.
				case 12:
					progressDialogClose();
					System.out.println("User AP Connect Success");
					progressDialog(R.string.reqregtoserver);

					CWorkerRegistration regWorker = new CWorkerRegistration();
					regWorker.SetData(this);
					regWorker.start();

					break;
				// Offers a retry; retryShowDialog's OK drops conLGModem and calls Operate, which
				// starts again from mModemConnectHandler with code 1.
				case 13:
					progressDialogClose();
					retryShowDialog(SettingProductResAct.this,
							context.getString(R.string.info),
							context.getString(R.string.retry_wifimode));
					break;
				// Registration is done: the list is refreshed, the removed-device id stored under
				// reg_device_id is cleared, and dialog 17 is shown, whose OK starts the _LOGIN
				// step.
				case 17:
					progressDialogClose();
					OvenApp.setNonReg(false);
					mScanAdapter.setScanList(getScanWifiList(getApplicationContext()));
					mScanAdapter.notifyDataSetChanged();
					getListView().invalidate();
					PrefManager.setPreferenceRemovedDeviceID(OvenApp
							.getGlobalContext(), "reg_device_id",
							null);
					showDialog(17);
					break;
				case 40:
					LLog.e(TAG, "HOMEAP_CONNECT_SUCCESS");
					break;
				// mIsFailModel is true when the chosen access point was already saved on the phone
				// (see UserAPWiFiEnableCheck and _ADDNEWAP); then registration is retried directly
				// instead of showing USER_AP_FAIL.
				case 14: {
					progressDialogClose();
					LLog.d(TAG, "USERAP_CONNECT_FAIL");
					if (mIsFailModel) {
						OvenApp.toast("UserAP Connection and Registering",
								Toast.LENGTH_LONG);
						CWorkerRegistration regWorkerRetry = new CWorkerRegistration();
						regWorkerRetry.SetData(this);
						regWorkerRetry.start();
					} else {
						showDialog(USER_AP_FAIL);
					}
					break;
				}
				// msg.obj, when present, is a server message string that REG_FAIL appends under
				// the generic error.
				case 19:
					progressDialogClose();
					Bundle b2 = new Bundle();
					b2.putInt("MSG", R.string.reg_error);
					if (msg.obj != null)
						b2.putString("RETMSG", (String) msg.obj);
					showDialog(REG_FAIL, b2);
					break;
				// Sent by LgModemCommunicationThread after a successful TCP connect that followed
				// a join of the modem network; arg1 carries isReg. With arg1 1 the login device id
				// is saved under reg_device_id before the AP info goes out, and the
				// acknowledgement arrives as tcpHandler code 16 with sndState 1.
				case 42: {
					if (msg.arg1 == 1) {
						progressDialog(R.string.reqregtomodem);
						PrefManager.setPreferenceRemovedDeviceID(OvenApp
								.getGlobalContext(), "reg_device_id",
								CDeviceInfo.LOGIN_DEVICE_ID);
						startRegistration();
						break;
					}
					// Cancelling needs stored login credentials for this device
					boolean bPass;
					if (!TextUtils.isEmpty(CDeviceInfo.USER_ID)
							&& !TextUtils.isEmpty(CDeviceInfo.USER_PW)) {
						bPass = true;
					} else {
						String strId = PrefManager.getPreferenceList(
								OvenApp.getGlobalContext(), "reg_id");
						String strPasswd = PrefManager.getPreferenceList(
								OvenApp.getGlobalContext(), "reg_passwd");
						bPass = !TextUtils.isEmpty(strId)
								&& !TextUtils.isEmpty(strPasswd);
					}
					// Stored credentials are not enough: the logged-in device must also be the
					// modem's device. An empty LOGIN_DEVICE_ID, or one differing from DEVICE_UUID,
					// forces bPass false and sends the user back to LoginAct.
					if (TextUtils.isEmpty(CDeviceInfo.LOGIN_DEVICE_ID)
							|| !CDeviceInfo.DEVICE_UUID.equals(CDeviceInfo.LOGIN_DEVICE_ID)) {
						LLog.e("dev_a", "DEVICE_UUID : " + CDeviceInfo.DEVICE_UUID
								+ " LOGIN_DEVICE_ID : " + CDeviceInfo.LOGIN_DEVICE_ID);
						bPass = false;
					}
					if (bPass) {
						// cancelRegistration sets sndState 2, so the coming acknowledgement goes
						// to the cancel branch of CheckAckPacket.
						progressDialog(R.string.reqcanceltomodem);
						cancelRegistration();
						break;
					}
					Toast.makeText(OvenApp.getGlobalContext(),
							"Register Cancel Fail \n Please retry login!!",
							Toast.LENGTH_LONG).show();
					// CLEAR_TOP with SINGLE_TOP reuses an existing LoginAct on the back stack and
					// removes the screens above it; this activity also finishes.
					Intent i = new Intent(OvenApp.getGlobalContext(),
							LoginAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					finish();
					break;
				}
				// The device was already registered: the stored removed-device id is cleared, and
				// _REGISTER_FINISH leads through mExceptionHandler code 10 to the main screen
				// after LOGIN_DELAY_TIME.
				case 18:
					progressDialogClose();
					OvenApp.toast(R.string.already_reg, Toast.LENGTH_LONG);
					PrefManager.setPreferenceRemovedDeviceID(OvenApp
							.getGlobalContext(), "reg_device_id",
							null);
					tryUserAPConnect(eTryConnect._REGISTER_FINISH, false);
					break;
				// Reached after a TCP connect outside the join-then-register path. The notice's OK
				// posts USER_NOTI_POPUP; meanwhile the device-info request goes out, and its reply
				// arrives as tcpHandler code 15, which also closes the socket.
				case 43: {
					progressDialogClose();
					Bundle b = new Bundle();
					MessageData md = new MessageData(0, R.string.modemconnected, USER_NOTI_POPUP);
					MessageData.setHandler(mLgModemHandler);
					b.putSerializable("TCP_FAIL", md);
					showDialog(RETRY_NORMAL_DIALOG, b);

					String strData = CDataBuilder.Build_ReqDevInfo(mbIsRegistered);
					commTCP.SendData(strData);
					break;
				}
				// arg1 1 adds an empty-password toast before the generic server failure dialog;
				// both variants end in REG_FAIL, whose OK finishes the activity.
				case 20: {
					progressDialogClose();
					if (msg.arg1 == 1)
						Toast.makeText(OvenApp.getGlobalContext(), "Password is empty",
								Toast.LENGTH_LONG).show();
					Bundle b = new Bundle();
					b.putInt("TITLE", R.string.regfail);
					b.putInt("MSG", R.string.cannot_server);
					showDialog(REG_FAIL, b);
					break;
				}
				case USER_NOTI_POPUP: {
					Bundle b = new Bundle();
					b.putInt("TITLE", R.string.info);
					b.putInt("MSG", R.string.usernoti);
					showDialog(MODEM_NORMAL_DIALOG, b);
					break;
				}
				default:
					break;
				}
			}
		};

		// Passes msg.what to CAPTransition.ConnectNetwork (Operate sends 1, CheckAckPacket sends
		// 2) and dispatches whatever code it returns to mLgModemHandler 1 s later; a code with no
		// case there is ignored.
		mModemConnectHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LLog.e(TAG, "mModemConnectHandler" + msg.what);
				if (conLGModem == null) {
					conLGModem = new CAPTransition();
					conLGModem.SetHandler(mLgModemHandler, SettingProductResAct.this);
				}
				mLgModemHandler.sendEmptyMessageDelayed(conLGModem.ConnectNetwork(msg.what), 1000L);
			}
		};

		// Shows a network-setting notice for codes 1 and 2 and only logs 21 and 22.
		udpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle b = new Bundle();
				b.putInt("TITLE", R.string.networksettingtitle);
				switch (msg.what) {
				case 1:
					b.putInt("MSG", R.string.networksettingonmsg);
					showDialog(MODEM_NORMAL_DIALOG, b);
					break;
				case 2:
					b.putInt("MSG", R.string.networksettingoffmsg);
					showDialog(MODEM_NORMAL_DIALOG, b);
					break;
				case 21:
					System.out
							.println("Receive Ack : 제품등록 결과 전송에 대한 응답 패킷 수신 완료");
					break;
				case 22:
					System.out
							.println("Receive Ack : 모뎀의 AP 연결여부에 대한 결과 데이터 수신 완료");
					break;
				default:
					break;
				}
			}
		};

		// Receives the TCP client's results: 15 means device info arrived and 16 an
		// acknowledgement packet. StartTCPCommunication passes this handler to the client.
		tcpHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("TCP Comm Receive : " + msg.what);
				switch (msg.what) {
				case 15:
					progressDialogClose();

					DisplayDeviceInfo();
					System.out
							.println("TCP Comm Receive : RECEIVE_DEVICEINFO");

					LLog.e(TAG, "country code = "
							+ CDeviceInfo.DEVICE_COUNTRY_CODE);
					getListView().setEnabled(true);
					// Drops queued duplicates of 15 so a second info packet does not run the
					// checks below again after the socket is closed.
					if (tcpHandler.hasMessages(15)) {
						tcpHandler.removeMessages(15);
					}

					// When the modem reports itself registered and a login result exists, the
					// logged-in device id must match the modem's DEVICE_UUID, compared ignoring
					// case; on a mismatch the list stays disabled and the dialog's OK or back
					// finishes the activity. The check is skipped when DEVICE_AP_NAME equals
					// "AAA".
					if(mbIsRegistered){
						mResBtnCancel.setEnabled(true);
						mResBtnCancel.setVisibility(View.GONE);

						if(OvenAppTcp.mOven != null && !CDeviceInfo.DEVICE_AP_NAME.equals("AAA")) {
							if (!CDeviceInfo.LOGIN_DEVICE_ID.equalsIgnoreCase(CDeviceInfo.DEVICE_UUID)) {
								LLog.e(TAG, "servierMac = "
										+ CDeviceInfo.LOGIN_DEVICE_ID);
								LLog.e(TAG, "mac = "
										+ CDeviceInfo.DEVICE_UUID);
								getListView().setEnabled(false);

								noRegshowDialog(SettingProductResAct.this,
										getString(R.string.info),
										getString(R.string.cantdevice));
							}
						}
					}

					mConnectedSSID.setText(CDeviceInfo.DEVICE_TYPE_STRING);
					mConnectedMac.setText(CDeviceInfo.DEVICE_MAC);

					mScanAdapter.setScanList(getScanWifiList(getApplicationContext()));
					mScanAdapter.notifyDataSetChanged();
					getListView().invalidate();

					// The socket is closed after each info exchange; the next TCP step reconnects
					// through mLgModemHandler case 11.
					commTCP.StopSocketAndClient();
					break;
				case 16:
					System.out.println("TCP Comm Receive : RECEIVE_ACK");
					CheckAckPacket(msg);
					break;
				default:
					break;
				}
			}
		};

		// Runs the sequence START, then SUCCESS or ERR, then END: START calls the server on a
		// worker thread and posts the outcome back here, SUCCESS and ERR each schedule END 1 s
		// later, and END opens the main screen in guest mode. rp holds the request only while the
		// sequence runs.
		mInitializeProroductHandler = new Handler() {
			ReqInitializeProduct rp = null;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INITPRODUCT_START: {
					LLog.d(TAG, "## ReqInitializeProduct Start Req DeviceID : "
							+ CDeviceInfo.LOGIN_DEVICE_ID);
					Thread initThread = new Thread(new Runnable() {

						@Override
						public void run() {
							// Credentials come from CDeviceInfo when set, otherwise from the
							// stored reg_id and reg_passwd preferences; the password is trimmed
							// and encoded with Util.encodeLines before sending.
							String strId;
							if (!TextUtils.isEmpty(CDeviceInfo.USER_ID)) {
								strId = CDeviceInfo.USER_ID;
							}
							else {
								strId = PrefManager.getPreferenceList(
										OvenApp.getGlobalContext(),
										"reg_id");
							}
							String strPasswd;
							if (!TextUtils.isEmpty(CDeviceInfo.USER_PW)) {
								strPasswd = CDeviceInfo.USER_PW;
							}
							else {
								strPasswd = PrefManager
										.getPreferenceList(OvenApp
												.getGlobalContext(),
												"reg_passwd");
							}
							ReqInitializeProduct product = new ReqInitializeProduct(
									strId, Util
											.encodeLines((strPasswd.trim())
													.getBytes()),
									CDeviceInfo.LOGIN_DEVICE_ID);
							rp = product;
							Message msgInner = mInitializeProroductHandler
									.obtainMessage();
							msgInner.obj = rp.excuteReq();
							// Only a non-null reply whose return code is "0000" counts as success;
							// a null reply or any other code, such as "0102", takes the ERR path,
							// which toasts the reply's message when there is one.
							if (msgInner.obj == null) {
								msgInner.what = INITPRODUCT_ERR;
							} else if ("0000"
									.equals(((ReqInitializeProduct.ReturnData) msgInner.obj)
											.getReturnCd())) {
								msgInner.what = INITPRODUCT_SUCCESS;
							} else
								msgInner.what = INITPRODUCT_ERR;
							mInitializeProroductHandler
									.sendMessage(msgInner);
						}
					});
					initThread.start();
					break;
				}
				case INITPRODUCT_SUCCESS: {
					progressDialogClose();
					LLog.d("mInitializeProroductHandler",
							"Product Initialize Completed !!!");

					OvenApp.toast(R.string.reginitcomplete,
							Toast.LENGTH_LONG);
					PrefManager.setPreferenceRemovedDeviceID(OvenApp
							.getGlobalContext(), "reg_device_id",
							null);

					mInitializeProroductHandler.sendEmptyMessageDelayed(
							INITPRODUCT_END, 1000L);
					break;
				}
				case INITPRODUCT_ERR: {
					progressDialogClose();
					if (msg.obj != null) {
						LLog.e("mInitializeProroductHandler",
								"retCd = "
										+ ((ReqInitializeProduct.ReturnData) msg.obj)
												.getReturnCd()
										+ "   retMsg = "
										+ ((ReqInitializeProduct.ReturnData) msg.obj)
												.getReturnMsg());
						OvenApp.toast(
								((ReqInitializeProduct.ReturnData) msg.obj)
										.getReturnMsg(),
								Toast.LENGTH_LONG);
					} else
						OvenApp
								.toast("Product Initialize is in progress.",
										Toast.LENGTH_LONG);

					mInitializeProroductHandler.sendEmptyMessageDelayed(
							INITPRODUCT_END, 1000L);
					// After an error the activity still leaves through END, and ServerReqBrRev's
					// initialize-product alarm is started.
					ServerReqBrRev.startReqInitializeProductAlarm();
					break;
				}
				case INITPRODUCT_END: {
					rp = null;
					Intent i = new Intent(SettingProductResAct.this,
							MainTapAct.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
					OvenApp.setGuest(true);
					finish();
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// connect polls only while bloop is true and sets it false whenever it finishes, so
		// callers that want a fresh wait set it true first, as the LgModemConnectThread
		// constructor and UserAPWiFiEnableCheck do.
		bloop = true;

		// Reports outcomes of the user-AP and modem threads: 3 is a failed join of the user's
		// access point, 10 a delayed move to the main screen, 11 a failed join of the modem
		// network.
		mExceptionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3: {
					progressDialogClose();
					// arg1 255 comes from the _HOMEAPCHECK and _ADDNEWAP joins, and Wi-Fi is
					// switched off before the notice. arg1 256 comes from _ADDNEWAP when the typed
					// network is not saved and no user network id is known.
					if (msg.arg1 == 255) {
						if (wfMgr.isWifiEnabled()) {
							wfMgr.setWifiEnabled(false);
						}
						Bundle b = new Bundle();
						b.putInt("TITLE", R.string.userapconnectfail);
						b.putInt("MSG", R.string.userapdisconnected);
						showDialog(MODEM_NORMAL_DIALOG, b);
					} else if (msg.arg1 == 256) {
						Bundle b = new Bundle();
						b.putInt("MSG", R.string.userapdisconnected_addap);
						showDialog(MODEM_NORMAL_DIALOG, b);
					} else {
						// Other failures (from _LOGIN and _HOMEAPCONNECT) count up in nTryCnt: 0
						// becomes 1 and 1 becomes 2, each with a retry dialog, and at 2 the count
						// resets and the activity finishes. _LOGIN resets nTryCnt to 0 before
						// posting, so its failures always show the dialog.
						if (nTryCnt == 2) {
							nTryCnt = 0;
							OvenApp.toast("Please Retry App Execute!!",
									Toast.LENGTH_LONG);
							finish();
							break;
						} else {
							nTryCnt++;
						}
						OvenApp.toast("Disconnected User AP ~~~~~"
								+ String.valueOf(nTryCnt), Toast.LENGTH_LONG);
						LLog.e(TAG,
								"Disconnected User AP~~~~~~~~~~~~" + nTryCnt);
						Bundle b = new Bundle();
						MessageData md = new MessageData(
								R.string.userapconnectfail,
								R.string.userapdisconnected,
								eTryConnect._HOMEAPCONNECT.ordinal());
						// setHandler(null) is called before the dialog is built; when
						// md.getHandler() returns null, the dialog's OK treats the event as an
						// eTryConnect ordinal, here 2 for _HOMEAPCONNECT, and calls
						// tryUserAPConnect with it.
						MessageData.setHandler(null);
						b.putSerializable("TCP_FAIL", md);
						showDialog(RETRY_NORMAL_DIALOG, b);
					}
					break;
				}

				// Waits LOGIN_DELAY_TIME before closing the progress and opening the main screen.
				// The work is posted to a new Handler, so removing code 10 from this handler later
				// does not cancel it once this case has run.
				case 10: {
					Handler mdelayhandler = new Handler();

					mdelayhandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialogClose();
							LLog.e(TAG, "mExceptionHandler 10");
							Intent i = new Intent(OvenApp.getGlobalContext(),
									MainTapAct.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(i);
							finish();
						}
					}, LOGIN_DELAY_TIME);
					break;
				}
				// The OK button re-adds the modem network when mIsFailModel is set and always
				// retries in registration mode (isReg true), whatever mode the failed attempt
				// used.
				case 11:
					progressDialogClose();
					mCustomDlg = new CDialog.Builder(SettingProductResAct.this)
							.setMessage(R.string.retrymodemconnect)
							.setTag(CDialog.e_Size._2H)
							.setOneBtnVisibility(View.GONE)
							.setBtnText(R.string.ok, R.string.cancel)
							.setBtnlistener(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mCustomDlg.dismiss();
									progressDialog(R.string.connecting);
									if (mIsFailModel) {
										mLgModemNetworkID = addLGSSIDWiFiConfig();
									}
									tryLgModemConnect(true);
								}
							},

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mCustomDlg.dismiss();
								}
							}).create();
					mCustomDlg.show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private ScrollView mScrollView;

	/**
	 * Each request first drops pending code 11 messages from mLgModemHandler and
	 * mExceptionHandler, so a stale success or failure from an earlier attempt cannot act after
	 * this one starts; the join runs on LgModemConnectThread because connect sleeps.
	 */
	@SuppressLint("HandlerLeak")
	Handler LgApHandler = new Handler() {
		LgModemConnectThread ModemThread = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMPLETE_CONFIRM_HOMEAP: {
				if (mLgModemHandler.hasMessages(11)) {
					mLgModemHandler.removeMessages(11);
				}
				if (mExceptionHandler.hasMessages(11)) {
					mExceptionHandler.removeMessages(11);
				}
				ModemThread = new LgModemConnectThread(msg.arg1);
				ModemThread.start();
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Joins the modem network off the main thread: it finds or adds the modem configuration, waits
	 * in connect for up to about 15 s, and reports success as mLgModemHandler code 11 (arg1 1,
	 * arg2 isReg) or failure as mExceptionHandler code 11.
	 */
	class LgModemConnectThread extends Thread {
		private int isReg = 0;

		public LgModemConnectThread(int reg) {
			bloop = true;
			isReg = reg;
		}

		@Override
		public void run() {
			wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			LLog.e(TAG, "LgModemConnectThread - lgModemId= "
					+ mLgModemNetworkID);

			mLgModemNetworkID = addLGSSIDWiFiConfig();
			LLog.e(TAG, "LgModemConnectThread = addLGSSIDWiFiConfig() - lgModemId="
					+ mLgModemNetworkID);

			if (connect(mLgModemNetworkID)) {
				mLgModemHandler.sendMessage(mLgModemHandler
						.obtainMessage(11, 1, isReg));
			} else {
				mExceptionHandler.sendEmptyMessage(11);
			}

			super.run();
		}
	}

	/**
	 * Opens the TCP link to the modem off the main thread. The constructor runs on the thread that
	 * creates the object, mLgModemHandler's main thread, and clears pending 15 and 16 messages so
	 * queued results from an earlier connection are not handled after the new one opens.
	 */
	class LgModemCommunicationThread extends Thread {
		private int MsgArg1 = 0;
		private int MsgArg2 = 0;

		public LgModemCommunicationThread(int msg, int msg2) {
			MsgArg1 = msg;
			MsgArg2 = msg2;
			if (tcpHandler.hasMessages(15)) {
				tcpHandler.removeMessages(15);
			}
			if (tcpHandler.hasMessages(16)) {
				tcpHandler.removeMessages(16);
			}
		}

		@Override
		public void run() {
			// On success arg1 1 leads to 42 (register or cancel, with arg2 as isReg) and anything
			// else to 43. On failure after a join, the join is retried silently: with mRetryCount
			// at 0, 1 or 2 it rises and tryLgModemConnect(true) runs again; at 3 it resets and
			// code 23 shows the retry dialog. Otherwise a failure goes straight to 23.
			if (StartTCPCommunication(tcpHandler)) {
				if (MsgArg1 == 1) {
					mLgModemHandler.sendMessage(mLgModemHandler
							.obtainMessage(42, MsgArg2, 0));
				} else {
					mLgModemHandler.sendEmptyMessage(43);
				}
			} else if (MsgArg1 == 1) {
				if (mRetryCount == 3) {
					mRetryCount = 0;
					mLgModemHandler.sendEmptyMessage(TRY_CONNECT_LGMODEM);
				} else {
					mRetryCount++;
					tryLgModemConnect(true);
				}
			} else {
				mLgModemHandler.sendEmptyMessage(TRY_CONNECT_LGMODEM);
			}

			super.run();
		}
	}

	/**
	 * Message codes of mInitializeProroductHandler; START is posted by CheckAckPacket after a
	 * cancel is acknowledged.
	 */
	private static final int INITPRODUCT_START = 100;
	private static final int INITPRODUCT_SUCCESS = 200;
	private static final int INITPRODUCT_ERR = 300;
	private static final int INITPRODUCT_END = 400;

	/**
	 * A WifiConfiguration shared by every method here that adds a network; SSID and status are set
	 * on each use, and each method that adds one starts from a fresh one.
	 */
	private static WifiConfiguration wfc = new WifiConfiguration();
	/**
	 * Shared by static and instance methods and by the worker threads; getScanWifiList, reached
	 * from onResume, assigns it, and several other methods reassign it from getSystemService
	 * before use.
	 */
	private static WifiManager wfMgr = null;
	/**
	 * Last connection info read by connect; PrintConnectionInfo reads it without a null check, and
	 * connect sets it before each call there.
	 */
	private static WifiInfo wInfo = null;

	boolean bloop;

	private int nTryCnt = 0;
	/**
	 * Signal bucket 0 to 4 written by ScanAdapter.getView for each row it binds; onCreateDialog
	 * reads it for the good or bad signal text, so it holds the value of the row bound most
	 * recently.
	 */
	private int mPLvl;
	/**
	 * Root view of the Wi-Fi dialog most recently built in onCreateDialog; setWifiInfo and
	 * AddNewAdapter.getView look up fields inside it, so they rely on that dialog having been
	 * built first.
	 */
	private View mReqWifiDialog;
	private TextView mConnectedSSID;
	private TextView mConnectedMac;
	private Button mResBtnCancel;
	private ScanAdapter mScanAdapter;
	/**
	 * Scan result of the row clicked last, looked up in onCreateDialog from the bundle's position;
	 * the open and password dialogs read it when their OK is pressed.
	 */
	private ScanResult mScanResult;
	private RelativeLayout mConnectWifiLayout;

	private PasswordTransformationMethod passwdtm;
	private int mRetryCount;
	/**
	 * CAPTransition instance created on first need with mLgModemHandler; retryShowDialog sets it
	 * to null so the next attempt builds a new one.
	 */
	private CAPTransition conLGModem;
	/**
	 * One TCP client reused across steps: created by the first StartTCPCommunication, started on
	 * each successful connect, and used by startRegistration, cancelRegistration and case 43 to
	 * send requests.
	 */
	private CTCPClient commTCP;
	private SharedPreferences settings;
	/**
	 * Index of the chosen security type in the add-network dialog: 0 OPEN, 1 WEP, 2 WPA_PSK,
	 * matching the list built there and the array in setWifiInfo. onCreate loads it from the
	 * security_pos preference with default 0.
	 */
	private int mCheckSecurityPos;
	private Dialog mCustomDlg;
	/**
	 * Remembers the access point last joined, keyed by its name; it is cleared before each put, so
	 * it holds at most one entry, and checkUserNetId compares the current CNetworkInfo values
	 * against it to reuse the network id.
	 */
	private HashMap<String, UserApInfo> mUserApInfo = new HashMap<String, UserApInfo>();
	/**
	 * -1 until set; onCreate takes it from the intent (default 0), and addLGSSIDWiFiConfig returns
	 * it, including -1 when adding the network fails.
	 */
	private int mLgModemNetworkID;
	/**
	 * 0 until a user network is added; UserAPWiFiEnableCheck stores addNetwork's result here,
	 * which is -1 when adding fails. ScanAdapter opens the searching dialog only while it is 0,
	 * and _ADDNEWAP treats 0 or less as no known network.
	 */
	private int mUserAPNetworkID;
	/**
	 * Sent in the device-info request and, when true, enables the device-id check on the reply; it
	 * defaults to true and only an intent with LGMODEM_CONNECTED changes it.
	 */
	private boolean mbIsRegistered;
	private boolean mbModemConnected;
	/**
	 * Which TCP request awaits an acknowledgement: 0 none, 1 AP info from startRegistration, 2
	 * cancel from cancelRegistration; CheckAckPacket branches on it and resets it to 0.
	 */
	private short sndState;
	/**
	 * True when the target network was already saved on the phone, found in _ADDNEWAP or when
	 * addNetwork returned -1; several paths then re-enable the modem network explicitly or retry
	 * registration instead of failing.
	 */
	private boolean mIsFailModel;
	private Oven mOven;

	public ProgressDialog mProgress;
	private BroadcastReceiver receiver;

	private Handler mModemConnectHandler;
	private Handler mExceptionHandler;
	private Handler tcpHandler;
	private Handler udpHandler;
	private Handler mInitializeProroductHandler;
	/**
	 * Two-step dispatcher for tryUserAPConnect: code 1 puts up the progress text that fits the
	 * step and then posts code 2, so the dialog is on screen before code 2 starts
	 * UserApConnectThread. arg1 is an eTryConnect ordinal and arg2 1 means cancel mode.
	 */
	private Handler UserApHandler = new Handler() {
		boolean isCancel = false;
		UserApConnectThread UA = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isCancel = msg.arg2 == 1 ? true : false;
				// Checking or adding an access point first leaves the modem network: the phone
				// disconnects and the modem network is disabled so the phone does not rejoin it on
				// its own.
				if (eTryConnect._HOMEAPCHECK == eTryConnect.values()[msg.arg1]
						|| eTryConnect._ADDNEWAP == eTryConnect.values()[msg.arg1]) {
					wfMgr.disconnect();
					wfMgr.disableNetwork(mLgModemNetworkID);
					progressDialog(R.string.connecting);
				} else if (!isCancel
						&& eTryConnect._HOMEAPCONNECT == eTryConnect
								.values()[msg.arg1]) {
					progressDialog(R.string.localwifi);
				} else if (!isCancel
						&& (eTryConnect._LOGIN == eTryConnect.values()[msg.arg1] || eTryConnect._REGISTER_FINISH == eTryConnect
								.values()[msg.arg1])) {
					progressDialog(R.string.autologin);
				}
				UA = null;
				sendMessage(obtainMessage(2, msg.arg1, msg.arg2));
				break;
			case 2:
				isCancel = msg.arg2 == 1 ? true : false;
				UA = new UserApConnectThread(
						eTryConnect.values()[msg.arg1], isCancel);
				UA.start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posted by the _LOGIN step with a LOGIN_DELAY_TIME delay; if no login outcome has set
	 * mIsLoginSuccess by then, the user is sent to LoginAct and this activity ends. onStop removes
	 * the pending message.
	 */
	private Handler LoginCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LLog.e(TAG, ">> LoginCheckHandler >> ..." + mIsLoginSuccess);
			if (!mIsLoginSuccess) {
				progressDialogClose();
				Intent i = new Intent(OvenApp.getGlobalContext(),
						LoginAct.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * initListener must run after initLayout because it uses mResBtnCancel; the receiver
	 * registered at the end is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.regist_wifi);
		initLayout();
		initListener();
		mIsLoginSuccess = false;

		settings = PreferenceManager
				.getDefaultSharedPreferences(OvenApp.getGlobalContext());
		mCheckSecurityPos = settings.getInt(SECURITY_POSITION, 0);

		context = this;
		// With LGMODEM_CONNECTED set the caller has already joined the modem network, so the TCP
		// step starts at once; without it nothing starts until the user picks an access point.
		mbModemConnected = getIntent().getBooleanExtra(LGMODEM_CONNECTED,
				false);
		if (mbModemConnected) {
			mbIsRegistered = getIntent().getBooleanExtra(MODEM_ISREGISTERED,
					true);
			mLgModemNetworkID = getIntent().getIntExtra(LGMODEM_NETWORKID, 0);
			mLgModemHandler.sendEmptyMessage(LGMODEM_CONNECT_START);
		}

		// Listens for the login result and for ENABLECHECK_HOMEAP, which UserApConnectThread sends
		// once the phone has joined the user's access point.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ENABLECHECK_HOMEAP);
		filter.addAction("android.intent.intro.LOGIN_RESULT");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, final Intent intent) {
				if (intent.getAction().equals("android.intent.intro.LOGIN_RESULT")) {
					// Every login result marks mIsLoginSuccess. "0000" opens the main screen after
					// LOGIN_DELAY_TIME; "0102" reinitialises the app and logs in again with the
					// stored reg_id and reg_passwd; "0103" and unknown codes toast, "0106" only
					// logs, and null toasts a login failure. Every non-"0000" result also opens
					// the main screen after LOGIN_DELAY_TIME.
					new Handler().post(new Runnable() {

						@Override
						public void run() {

							String returnCode = intent
									.getStringExtra("LOGIN_RESULT_DATA");
							LLog.d(TAG,
									"PS BroadcastReceiver : ACTION_INTRO_LOGIN_RESULT "
											+ returnCode);
							mIsLoginSuccess = true;
							if ("0000".equals(returnCode)) {
								LLog.e(TAG, " TCP Login SUCCESS!!");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										progressDialogClose();
										OvenApp.toast(getResources().getString(
												R.string.processcomplete),
												Toast.LENGTH_SHORT);
										LLog.e(TAG, ">> goto Main 3");
										Intent i = new Intent(
												OvenApp.getGlobalContext(),
												MainTapAct.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);
										finish();
									}
								}, LOGIN_DELAY_TIME);
							} else {
								if (returnCode == null) {
									OvenApp.toast(
											getResources().getString(
													R.string.login_failed),
											Toast.LENGTH_SHORT);
								} else if ("0102".equals(returnCode)) {
									OvenApp cu = (OvenApp) getApplicationContext();
									cu.init();
									LoginAsyncThread login = new LoginAsyncThread(
											getBaseContext());
									login.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] {
													PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "reg_id"),
													PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "reg_passwd"),
													"false" });
								} else if ("0103".equals(returnCode)) {
									OvenApp.toast(
											R.string.e_device_is_busy,
											Toast.LENGTH_SHORT);
								} else if ("0106".equals(returnCode)) {
									LLog.d("dev_a", getText(
											R.string.readyforservice)
											.toString());
								} else {
									OvenApp.toast(
											R.string.send_recipe_failed,
											Toast.LENGTH_SHORT);
								}
									new Handler().postDelayed(
										new Runnable() {
											@Override
											public void run() {
													progressDialogClose();
													LLog.i(TAG, ">> goto Main 4");
													Intent i = new Intent(
															OvenApp.getGlobalContext(),
															MainTapAct.class);
													i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
															| Intent.FLAG_ACTIVITY_SINGLE_TOP);
													startActivity(i);
													finish();
											}
										}, LOGIN_DELAY_TIME);
							}
						}
					});
				} else if (intent.getAction().equals(ENABLECHECK_HOMEAP)) {
					// isReg defaults to true when the extra is absent; both broadcasts sent by
					// UserApConnectThread put true.
					boolean isReg = intent.getBooleanExtra(TRY_LGMODEM_REG,
							true);
					LLog.i(TAG, "isReg = " + isReg);
					// When the chosen network was already saved, the modem network is disabled,
					// Wi-Fi switched on, and the modem network re-enabled with disableOthers true
					// before the connect attempt.
					if (mIsFailModel) {
						wfMgr.disableNetwork(mLgModemNetworkID);
						wfMgr.setWifiEnabled(true);
						wfMgr.enableNetwork(mLgModemNetworkID, true);
						LLog.e(TAG,
								"OK>>>>>>>>>>>>>>>> modem connnect try~~~~~~~~~~~~~");
					}

					tryLgModemConnect(isReg);
				}
			}
		};
		// RECEIVER_NOT_EXPORTED exists from API 33; with it the receiver takes broadcasts only
		// from this app, which covers the ENABLECHECK_HOMEAP broadcast sent here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Replaces any pending request with this one, so only the latest isReg reaches LgApHandler; 1
	 * leads to registration and 0 to the cancel request in mLgModemHandler case 42.
	 */
	private void tryLgModemConnect(boolean isReg) {
		LLog.d(TAG, "tryLgModemConnect()" + isReg + " MODEM NetworkID = "
				+ mLgModemNetworkID);

		if (LgApHandler.hasMessages(COMPLETE_CONFIRM_HOMEAP)) {
			LgApHandler.removeMessages(COMPLETE_CONFIRM_HOMEAP);
		}

		LgApHandler.sendMessage(LgApHandler.obtainMessage(
				COMPLETE_CONFIRM_HOMEAP, isReg ? 1 : 0, 0));

	}

	/**
	 * Removes the pending login timeout so LoginCheckHandler cannot open LoginAct after the user
	 * has left this screen.
	 */
	@Override
	protected void onStop() {
		progressDialogClose();
		if (LoginCheckHandler.hasMessages(0)) {
			LoginCheckHandler.removeMessages(0);
		}
		super.onStop();
	}

	/**
	 * Shows placeholder SSID and MAC text and keeps the list disabled until tcpHandler code 15
	 * fills them in and enables it; creating the adapter also starts its first scan.
	 */
	private void initLayout() {
		mConnectWifiLayout = (RelativeLayout) findViewById(R.id.reg_secess_connect_layout);
		mConnectedSSID = (TextView) findViewById(R.id.reg_connected_ssid);
		mConnectedMac = (TextView) findViewById(R.id.reg_connected_mac);
		mResBtnCancel = (Button) findViewById(R.id.btn_res_cancel);
		mScrollView = (ScrollView) findViewById(R.id.total_scroll);
		
		
		mConnectWifiLayout.setVisibility(View.VISIBLE);
		mConnectedSSID.setText("Disconnected");
		mConnectedMac.setText("00.00.00.00.00.00");
		getListView().setEnabled(false);

		View view = getLayoutInflater().inflate(R.layout.add_new_ap,
						null);
		view.setTag(WIFI_ADD_AP_DIALOG);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.add_newap_layout);
		// On platform versions before API 19 a footer only appears if it is added before
		// setListAdapter, so this order must stay.
		getListView().addFooterView(layout);
		// A transparent cache color hint keeps the list from painting a solid color behind rows
		// while scrolling over the layout's background.
		getListView().setCacheColorHint(0);
		

		mScanAdapter = new ScanAdapter(this, R.layout.ap_list);
		setListAdapter(mScanAdapter);
	}

	/**
	 * In non-registered mode the cancel button is hidden; either way it stays disabled until
	 * tcpHandler code 15 handles device info.
	 */
	private void initListener() {
		if (((OvenApp) getApplicationContext()).getIsNonReg()) {
			mResBtnCancel.setVisibility(View.GONE);
		}
		mResBtnCancel.setEnabled(false);
		mResBtnCancel.setOnClickListener(onCancelListener);

		// The list sits inside a ScrollView: while a finger is down the ScrollView is told not to
		// intercept touches so the list can scroll, and on release it may intercept again.
		// Returning false lets the list still handle the event.
		getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mScrollView
							.requestDisallowInterceptTouchEvent(false);
		            } else {
		            	mScrollView
						.requestDisallowInterceptTouchEvent(true);
		            }
				return false;
			}
		});
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Bundle b = new Bundle();
				// The position is stored under the tag's text, which is the key onCreateDialog
				// reads: a row tagged WIFI_SET_PW_DIALOG at position 3 stores "1" mapped to 3, and
				// onCreateDialog then takes row 3 as mScanResult.
				b.putInt(String.valueOf(v.getTag()), position);
				if (v.getTag().equals(WIFI_ADD_AP_DIALOG)) {
					showDialog(WIFI_ADD_AP_DIALOG);
				} else if (v.getTag().equals(WIFI_NOT_SUPPORTED)) {
					try {
						new CDialog.Builder(SettingProductResAct.this)
								.setTitle("")
								.setMessage(R.string.not_supported_wifi)
								.setBtnText((String) getText(R.string.ok))
								.setBtnlistener(
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).create().show();
					} catch (Exception e) {
						Log.e(TAG,
								"Exception AlertDialog : " + e.getMessage());
					}
				} else {
					showDialog((Integer) v.getTag(), b);
				}
			}
		});
	}

	/**
	 * Adapter for the security choices in the add-network dialog. Each bind checks the radio
	 * button at mCheckSecurityPos and shows the password rows for WEP or WPA (1 or 2) or hides
	 * them for OPEN (0), so it reads mReqWifiDialog and needs that dialog built first.
	 */
	public class AddNewAdapter extends BaseAdapter {
		private int mLayout = 0;
		private ArrayList<String> mArray = null;
		private LayoutInflater inflater;
		

		public AddNewAdapter(Context c, int layout, ArrayList<String> array) {
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mLayout = layout;
			mArray = array;
		}

		@Override
		public int getCount() {
			return mArray == null ? 0 : mArray.size();
		}

		@Override
		public Object getItem(int pos) {
			return mArray.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						mLayout, parent, false);
			}

			TextView securityName = (TextView) convertView
					.findViewById(R.id.ap_secu_name);
			RadioButton checkradio = (RadioButton) convertView
					.findViewById(R.id.checkradio);
			securityName.setText(mArray.get(position));
			if (checkradio != null) {
				if (position == mCheckSecurityPos) {
					checkradio.setChecked(true);
				} else {
					checkradio.setChecked(false);
				}
			} else {
				LLog.d(TAG, "AddNewAdapter radio == null : position=" + position);
			}
			if (mCheckSecurityPos == 0) {
				mReqWifiDialog.findViewById(R.id.wifi_add_new_ap_pw_layout)
						.setVisibility(View.GONE);
				mReqWifiDialog
						.findViewById(R.id.wifi_add_new_ap_pw_view_layout)
						.setVisibility(View.GONE);
			} else if (mCheckSecurityPos == 1 || mCheckSecurityPos == 2) {
				mReqWifiDialog.findViewById(R.id.wifi_add_new_ap_pw_layout)
						.setVisibility(View.VISIBLE);
				mReqWifiDialog
						.findViewById(R.id.wifi_add_new_ap_pw_view_layout)
						.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Adapter for scanned networks. Its handler rescans every WIFI_SCAN_CYCLE_TIME, five times in
	 * a row: count1 goes 1 to 5, and at 5 it resets and stops. setScanList with a non-empty list
	 * reschedules the next scan without resetting count1.
	 */
	public class ScanAdapter extends BaseAdapter {
		private int mLayout = 0;
		private Context mCtx = null;
		private ArrayList<ScanResult> mArray = null;
		int count1 = 0;
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (mArray != null) {
						mArray.clear();
					}
					count1++;
					LLog.e(TAG, "mHandler() " + count1);

					LLog.e(TAG, "mHandler() - mUserAPNetworkID="
							+ mUserAPNetworkID);
					LLog.e(TAG,
							"mHandler() Util.isActiveWiFiNetwork(getApplicationContext())="
									+ Util
											.isActiveWiFiNetwork(getApplicationContext()));
					// The searching dialog opens only when no Wi-Fi network is active, no scan
					// dialog is already up, and no user network id is known yet.
					if (!Util.isActiveWiFiNetwork(getApplicationContext())) {
						if (mArray != null && !wifiScanStart) {
							if (mUserAPNetworkID == 0) {
								wifiScanStart = true;
								progressDialog(R.string.searching);
								LLog.e(TAG, "mHandler() - progressDialog()");
							}
						}
					}
					// getScanWifiList requests a scan but returns the results available now, so a
					// fresh scan shows up on a later cycle.
					mArray = getScanWifiList(mCtx);
					// The dialog closes once Wi-Fi is active and the list has entries.
					if (Util.isActiveWiFiNetwork(getApplicationContext())) {
						if (mArray.size() > 0 && wifiScanStart) {
							progressDialogClose();
							LLog.e(TAG, "mHandler() - progressDialogClose()");
							wifiScanStart = false;
						}
					}
					mScanAdapter.notifyDataSetChanged();

					// The fifth run also closes any searching dialog, even if nothing was found.
					if (count1 == 5) {
						count1 = 0;
						progressDialogClose();
						LLog.e(TAG, "mHandler() - progressDialogClose()");
						wifiScanStart = false;
						if (mHandler.hasMessages(1)) {
							mHandler.removeMessages(1);
						}
					} else {
						LLog.e(TAG, "mHandler() - progressDialogClose()");
						mHandler.sendEmptyMessageDelayed(1, WIFI_SCAN_CYCLE_TIME);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		LayoutInflater inflater;

		ScanAdapter(Context ctx, int layout) {
			mLayout = layout;
			mCtx = ctx;
			inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mHandler.sendEmptyMessage(1);
		}

		public boolean handleHasMsg() {
			return mHandler.hasMessages(1);
		}

		/**
		 * An empty list opens a searching dialog (when no Wi-Fi network is active and none is up),
		 * switches Wi-Fi on if needed, and posts an immediate rescan; a non-empty list replaces
		 * the data and schedules the next scan after WIFI_SCAN_CYCLE_TIME.
		 */
		public void setScanList(ArrayList<ScanResult> arr) {
			LLog.e(TAG,
					"setScanList() - Util.isActiveWiFiNetwork(getApplicationContext())= "
							+ Util
									.isActiveWiFiNetwork(getApplicationContext()));
			if (arr.isEmpty()) {
				if (!Util.isActiveWiFiNetwork(getApplicationContext())) {
					if (!wifiScanStart) {
						wifiScanStart = true;
						progressDialog(R.string.searching);
						if (!wfMgr.isWifiEnabled()) {
							wfMgr.setWifiEnabled(true);
						}
						LLog.e(TAG, "setScanList() - progress()");
					}
				}
				mHandler.sendEmptyMessage(1);
			} else {
				mArray = arr;
				LLog.e(TAG, "setScanList()- mArray.size()= " + mArray.size());
				if (mHandler.hasMessages(1)) {
					mHandler.removeMessages(1);
				}
				notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(1, WIFI_SCAN_CYCLE_TIME);
			}
		}

		@Override
		public int getCount() {
			return mArray == null ? 0 : mArray.size();
		}

		@Override
		public Object getItem(int pos) {
			return mArray.get(pos);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		/**
		 * Empties the current list in place; onDestroy calls it only when getCount is positive,
		 * which means the list exists.
		 */
		public void clear() {
			if (!mArray.isEmpty()) {
				mArray.clear();
			}
		}

		public void handlerRemove() {
			if (mHandler.hasMessages(1)) {
				mHandler.removeMessages(1);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int pos = position;
			if (convertView == null) {
				convertView = inflater.inflate(
						mLayout, parent, false);
			}

			ImageView cur_ap_check_icon = (ImageView) convertView
					.findViewById(R.id.connect_img);

			TextView scanApText = (TextView) convertView
					.findViewById(R.id.reg_intro_general);
			ImageView wifiImg = (ImageView) convertView
					.findViewById(R.id.img_wifi_icon);
			ImageView lockImg = (ImageView) convertView
					.findViewById(R.id.img_lock_icon);

			// Row 0 is where getScanWifiList places the device's access point; its check mark
			// shows only when that row's SSID matches DEVICE_AP_NAME ignoring case and the app is
			// not in non-registered mode. Other rows never show it.
			cur_ap_check_icon.setImageResource(R.drawable.check);
			if (pos == 0) {
				if (mArray.get(pos).SSID.equalsIgnoreCase(CDeviceInfo.DEVICE_AP_NAME) && !((OvenApp)OvenApp.getGlobalContext()).getIsNonReg()) {
					cur_ap_check_icon.setVisibility(View.VISIBLE);
				} else {
					cur_ap_check_icon.setVisibility(View.INVISIBLE);
				}
			}else {
				cur_ap_check_icon
				.setVisibility(View.INVISIBLE);
			}

			// The tag picks the dialog for a click from the capability string: PSK or WEP networks
			// get WIFI_SET_PW_DIALOG and a lock icon, 802.1X or EAP networks get
			// WIFI_NOT_SUPPORTED, and anything else gets WIFI_SET_DIALOG. For example
			// "[WPA2-PSK-CCMP][ESS]" gets the password dialog.
			if (mArray.get(pos).capabilities.contains("WPA-PSK")
					|| mArray.get(pos).capabilities.contains("WPA2-PSK")
					|| mArray.get(pos).capabilities.contains("WEP")) {
				convertView.setTag(WIFI_SET_PW_DIALOG);
				lockImg.setVisibility(View.VISIBLE);
			} else if (mArray.get(pos).capabilities.contains("IEEE 8021")
					|| mArray.get(pos).capabilities.contains("WPA-EAP")) {
				convertView.setTag(WIFI_NOT_SUPPORTED);
				lockImg.setVisibility(View.INVISIBLE);
			} else {
				convertView.setTag(WIFI_SET_DIALOG);
				lockImg.setVisibility(View.INVISIBLE);
			}

			scanApText.setText(mArray.get(pos).SSID);

			// RSSI in dBm maps to bucket 0 to 4: -95 gives 0, -88 gives 1, -80 gives 2, -60 gives
			// 3 and -50 gives 4. The edge values -91, -90, -86, -85, -71, -70, -56 and -55 match
			// no branch and leave mPLvl as the previously bound row set it.
			int lvl = mArray.get(pos).level;
			if (lvl < -91) {
				mPLvl = 0;
			} else if (lvl < -86 && lvl > -90) {
				mPLvl = 1;
			} else if (lvl < -71 && lvl > -85) {
				mPLvl = 2;
			} else if (lvl < -56 && lvl > -70) {
				mPLvl = 3;
			} else if (lvl > -55) {
				mPLvl = 4;
			}

			// getWifiIcon builds its map anew on each call; levels 0 and 1 share one icon.
			wifiImg.setImageResource(getWifiIcon().get(mPLvl));
			return convertView;
		}
	}

	/**
	 * Unregisters the receiver, dismisses open dialogs and clears the scan list before the
	 * activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (mCustomDlg != null) {
			mCustomDlg.dismiss();
		}
		mCustomDlg = null;

		progressDialogClose();

		if (mScanAdapter != null && mScanAdapter.getCount() > 0) {
			mScanAdapter.clear();
			mScanAdapter.handlerRemove();
		}

		System.gc();

		super.onDestroy();
	}

	/**
	 * Each return to the screen rescans and restarts the adapter's rescan cycle.
	 */
	@Override
	protected void onResume() {
		mScanAdapter.setScanList(getScanWifiList(getApplicationContext()));
		mScanAdapter.notifyDataSetChanged();
		getListView().invalidate();
		super.onResume();
	}

	/**
	 * Fills CNetworkInfo's AP_NAME, AP_PASSWORD and AP_SECURITY for the next join. With a scan
	 * result the security comes from mScanResult's capabilities; without one it comes from the
	 * add-network dialog's list. A null view means an open network: the name comes from the scan
	 * result and the password is null.
	 */
	public void setWifiInfo(View v, ScanResult sr) {
		if (sr != null) {
			CNetworkInfo.AP_SECURITY = setSelectedApSecurity(mScanResult);
		}
		else {
			ListView lv = (ListView) mReqWifiDialog
			.findViewById(R.id.secutity_list);
			String[] secuStr = { "OPEN", "WEP", "WPA_PSK" };
			// getCheckedItemPosition returns -1 when nothing is checked, so -1 and 0 both give
			// OPEN and leave mCheckSecurityPos unchanged; position 2, for example, sets it to 2
			// and AP_SECURITY to "WPA_PSK".
			if (lv.getCheckedItemPosition() <= 0) {
				CNetworkInfo.AP_SECURITY = "OPEN";
			} else {
				mCheckSecurityPos = lv.getCheckedItemPosition();
				CNetworkInfo.AP_SECURITY = secuStr[mCheckSecurityPos];
			}
			lv.setItemChecked(mCheckSecurityPos, true);
			LLog.d(TAG, "setWifiInfo() getCheckedItemPosition = : "
					+ lv.getCheckedItemPosition());
		}
		if (v == null) {
			CNetworkInfo.AP_NAME = sr.SSID;
			CNetworkInfo.AP_PASSWORD = null;
		} else {
			EditText etPassword = (EditText) v.findViewById(R.id.wifi_pw_edit);
			EditText etApName = (EditText) v.findViewById(R.id.ap_name_edit);
			// A missing password field gives an empty string rather than null, and a missing name
			// field falls back to the scan result's SSID.
			if (etPassword != null)
				CNetworkInfo.AP_PASSWORD = etPassword.getText().toString();
			else
				CNetworkInfo.AP_PASSWORD = "";

			if (etApName != null) {
				CNetworkInfo.AP_NAME = etApName.getText().toString();
			} else {
				CNetworkInfo.AP_NAME = sr.SSID;
			}
		}

		LLog.d(TAG, "setWifiInfo() CNetworkInfo.AP_NAME : "
				+ CNetworkInfo.AP_NAME + " CNetworkInfo.AP_PASSWORD : "
				+ (TextUtils.isEmpty(CNetworkInfo.AP_PASSWORD) ? "" : "****")
				+ " CNetworkInfo.AP_SECURITY : "
				+ CNetworkInfo.AP_SECURITY);
	}

	/**
	 * removeDialog drops any managed RETRY_NORMAL_DIALOG instance so the next showDialog with that
	 * id goes through onCreateDialog again with its new bundle.
	 */
	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);

		switch (id) {
		case RETRY_NORMAL_DIALOG:
			removeDialog(RETRY_NORMAL_DIALOG);
			break;
		default:
			break;
		}
	}

	/**
	 * Each case builds and shows its CDialog itself, and the method then returns the base Activity
	 * result for the id, which is null, so the Activity keeps no managed dialog and every
	 * showDialog call runs this method again with the current bundle.
	 */
	@Override
	@SuppressLint("CutPasteId")
	protected Dialog onCreateDialog(int id, Bundle b) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// For the open, password and add dialogs, a bundle holds the clicked row's position under
		// the id's text; the item click listener shows WIFI_ADD_AP_DIALOG without a bundle, so
		// mScanResult keeps its earlier value there.
		if (b != null) {
			if (id == WIFI_SET_DIALOG || id == WIFI_SET_PW_DIALOG
					|| id == WIFI_ADD_AP_DIALOG) {
				if (getListAdapter() == null) {
					return super.onCreateDialog(id);
				}

				mScanResult = (ScanResult) getListAdapter().getItem(
						b.getInt(String.valueOf(id)));
				LLog.d(TAG, "Selected = " + mScanResult.toString());
			}
		}

		switch (id) {
		case WIFI_SET_DIALOG:

			mReqWifiDialog = vi.inflate(R.layout.dialog_wifi_connect_open,
					null);

			TextView openConnectSSID = (TextView) mReqWifiDialog
					.findViewById(R.id.connect_ssid);
			TextView openSecuTxt = (TextView) mReqWifiDialog
					.findViewById(R.id.security_txt);
			TextView openSignalTxt = (TextView) mReqWifiDialog
					.findViewById(R.id.signal_txt);

			openConnectSSID.setText(mScanResult.SSID);
			openSecuTxt.setText(getResources().getString(
					R.string.setting_product_open));
			// Levels 0 and 1 read as a bad signal and 2 to 4 as good.
			if (mPLvl == 0 || mPLvl == 1) {
				openSignalTxt.setText(getResources().getString(
						R.string.reg_signal_level_bad));
			} else {
				openSignalTxt.setText(getResources().getString(
						R.string.reg_signal_level_good));
			}

			new CDialog.Builder(this)
					.setTitle(mScanResult.SSID)
					.setTag(CDialog.e_Size._OPEN)
					.setContentView(mReqWifiDialog)
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							setWifiInfo(null, mScanResult);
							tryUserAPConnect();
						}
					},

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		case WIFI_SET_PW_DIALOG:
			passwdtm = new PasswordTransformationMethod();

			mReqWifiDialog = vi.inflate(
					R.layout.dialog_wifi_connect_pw, null);

			TextView PWConnectSSID = (TextView) mReqWifiDialog
					.findViewById(R.id.connect_ssid);
			final EditText PWEdit = (EditText) mReqWifiDialog
					.findViewById(R.id.wifi_pw_edit);
			final CheckBox PWCb = (CheckBox) mReqWifiDialog
					.findViewById(R.id.wifi_pw_view_check);
			TextView PWSecuTxt = (TextView) mReqWifiDialog
					.findViewById(R.id.security_txt);
			TextView PWSignalTxt = (TextView) mReqWifiDialog
					.findViewById(R.id.signal_txt);

			final String secuStr;
			PWConnectSSID.setText(mScanResult.SSID);

			// The security label is cut from the capability string: "[WPA2-PSK-CCMP]" gives
			// "WPA2-PSK" from characters 1 to 8, "[WPA-PSK-TKIP]" gives "WPA-PSK" from characters
			// 1 to 7, and a WEP network shows "WEP".
			if (mScanResult.capabilities.contains("WPA2")) {
				secuStr = mScanResult.capabilities.substring(1, 9);
			} else if (mScanResult.capabilities.contains("WEP")) {
				secuStr = "WEP";
			} else {
				secuStr = mScanResult.capabilities.substring(1, 8);
			}

			final CDialog.Builder adb = new CDialog.Builder(this)
					.setTitle(mScanResult.SSID)
					.setTag(CDialog.e_Size._SECURITY)
					.setContentView(mReqWifiDialog)
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();

							// An empty password shows the network-info notice instead of
							// connecting; the dialog is already dismissed, so the user starts
							// again from the list.
							if (TextUtils.isEmpty(PWEdit.getText())) {
								Bundle b = new Bundle();
								b.putInt("TITLE", R.string.networkinfotitle);
								b.putInt("MSG", R.string.inputnetworkinfo);
								showDialog(MODEM_NORMAL_DIALOG, b);
							} else {
								setWifiInfo(mReqWifiDialog, mScanResult);
								tryUserAPConnect();
							}
						}
					},

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			PWSecuTxt.setText(secuStr);
			if (mPLvl == 0 || mPLvl == 1) {
				PWSignalTxt.setText(getResources().getString(
						R.string.reg_signal_level_bad));
			} else {
				PWSignalTxt.setText(getResources().getString(
						R.string.reg_signal_level_good));
			}
			// The box starts unchecked, so the password is masked; checking it removes the
			// transformation and moves the cursor to the end, and unchecking masks it again.
			PWCb.setChecked(false);
			if (!PWCb.isChecked()) {
				PWEdit.setTransformationMethod(passwdtm);
			}
			PWCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						PWCb.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.list_check_p));
						PWEdit.setTransformationMethod(null);
						PWEdit.setSelection(PWEdit.length());
					} else {
						PWCb.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.list_check_n));
						PWEdit.setTransformationMethod(passwdtm);
						PWEdit.setSelection(PWEdit.length());
					}
				}
			});
			CDialog alertDialog = adb.create();
			if (mScanResult.capabilities.contains("WEP")) {
				// Attached only for WEP networks: 5 and 13 are the character lengths and 10 and 26
				// the hex-digit lengths of 40-bit and 104-bit WEP keys, and 0 keeps OK enabled so
				// the empty-field notice in the OK handler can still appear.
				PWEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Only valid WEP key lengths enable the OK button
						int textLength = PWEdit.getText().toString().length();
						if (textLength == 0 || textLength == 10
								|| textLength == 26 || textLength == 5
								|| textLength == 13) {
							adb.setPositiveButtonEnable(true);
						} else {
							adb.setPositiveButtonEnable(false);
						}
					}
				});
			}
			alertDialog.show();
			break;
		// Registration-complete notice shown from mLgModemHandler; OK starts the _LOGIN step.
		case 17:
			mCustomDlg = new CDialog.Builder(this)
					.setMessage(R.string.reg_complete)
					.setTag(CDialog.e_Size._2H)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							tryUserAPConnect(eTryConnect._LOGIN, false);
						}
					}).create();
			mCustomDlg.show();
			break;
		// Needs a bundle with MSG; the TITLE some callers add is not read by this case.
		case MODEM_NORMAL_DIALOG:
			mCustomDlg = new CDialog.Builder(this).setMessage(getString(b.getInt("MSG")))
					.setTag(CDialog.e_Size._3H)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
			mCustomDlg.show();
			break;
		// md comes from the bundle under TCP_FAIL. OK posts md's event to md.getHandler() when
		// that returns a handler, such as LGMODEM_CONNECT_START on mLgModemHandler; otherwise the
		// event is an eTryConnect ordinal, such as 2 for _HOMEAPCONNECT, passed to
		// tryUserAPConnect.
		case RETRY_NORMAL_DIALOG: {
			final MessageData md = (MessageData)b.getSerializable("TCP_FAIL");
			mCustomDlg = new CDialog.Builder(this)
					.setMessage(md.getMsg())
					.setTag(CDialog.e_Size._2H)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							mCustomDlg.dismiss();

							if (md.getHandler() == null) {
								tryUserAPConnect(eTryConnect.values()[md.getHandler_evt()], false);
							} else {
								md.getHandler().sendEmptyMessage(md.getHandler_evt());
							}
							
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mCustomDlg.dismiss();
						}
					}).create();
			mCustomDlg.show();
			break;
		}
		case WIFI_UNDO_AP_DIALOG:
			// 해당 액션바의 취소를 누르면 무조건 디바이스가 제거됨
			new CDialog.Builder(this)
					.setMessage(
							"" + getResources().getString(R.string.undo_ap))
					.setTag(CDialog.e_Size._2H)
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// OK reconnects to the modem with isReg false, which leads through
							// mLgModemHandler case 42 with arg1 0 to the cancel request; cancel
							// only refreshes the list.
							dialog.dismiss();
							progressDialog(R.string.connecting);
							wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							
							if (mIsFailModel) {
								wfMgr.disableNetwork(mLgModemNetworkID);
								wfMgr.setWifiEnabled(true);
								wfMgr.enableNetwork(mLgModemNetworkID, true);
								LLog.d(TAG,
										"OK>>>>>>>>>>>>>>>> modem connnect try~~~~~~~~~~~~~");
							}
							tryLgModemConnect(false);

						}
					},

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							mScanAdapter.setScanList(getScanWifiList(getApplicationContext()));
						}
					}).create().show();
			break;
		// Joins the fixed message with the server's RETMSG on a new line when given; OK marks
		// guest mode and finishes the activity.
		case REG_FAIL: {
			String msgStr;
			if (b.getString("RETMSG") != null) {
				msgStr = getString(b.getInt("MSG")) + "\n"
						+ b.getString("RETMSG");
			} else
				msgStr = getString(b.getInt("MSG"));
			mCustomDlg = new CDialog.Builder(this)
					.setTag(CDialog.e_Size._3H)
					.setMessage(msgStr)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							OvenApp.setGuest(true);
							finish();
						}
					}).create();
			mCustomDlg.show();
			break;
		}
		case WIFI_ADD_AP_DIALOG: {

			// Builds the add-network form; the checkbox toggles masking of the password exactly as
			// in the password dialog.
			passwdtm = new PasswordTransformationMethod();
			mReqWifiDialog = vi.inflate(R.layout.newap,
					null);
			final ListView lv = (ListView) mReqWifiDialog
					.findViewById(R.id.secutity_list);
			final EditText idEdit = (EditText) mReqWifiDialog
					.findViewById(R.id.ap_name_edit);
			final EditText pwEdit = (EditText) mReqWifiDialog
					.findViewById(R.id.wifi_pw_edit);
			final CheckBox AddpwCb = (CheckBox) mReqWifiDialog
					.findViewById(R.id.wifi_add_new_ap_pw_view_check);
			AddpwCb.setChecked(false);
			if (!AddpwCb.isChecked()) {
				pwEdit.setTransformationMethod(passwdtm);
			}
			AddpwCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						AddpwCb.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.list_check_p));
						pwEdit.setTransformationMethod(null);
						pwEdit.setSelection(pwEdit.length());
					} else {
						AddpwCb.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.list_check_n));
						pwEdit.setTransformationMethod(passwdtm);
						pwEdit.setSelection(pwEdit.length());
					}
				}
			});
			// The entries must stay in the order 0 OPEN, 1 WEP, 2 WPA_PSK, which setWifiInfo's
			// array, getSecurityInfo and AddNewAdapter's visibility rules all assume.
			ArrayList<String> secu = new ArrayList<String>();
			secu.add(getResources().getString(R.string.setting_product_open));
			secu.add(getResources().getString(R.string.setting_product_wep));
			secu.add(getResources().getString(R.string.setting_product_wpa));
			final AddNewAdapter secuAdapter = new AddNewAdapter(this,
					R.layout.dialog_secutity_list_row, secu);
			lv.setAdapter(secuAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					if (pos == 0) {
						mReqWifiDialog.findViewById(
								R.id.wifi_add_new_ap_pw_layout).setVisibility(
								View.GONE);
						mReqWifiDialog.findViewById(
								R.id.wifi_add_new_ap_pw_view_layout)
								.setVisibility(View.GONE);
					} else if (pos == 1 || pos == 2) {
						mReqWifiDialog.findViewById(
								R.id.wifi_add_new_ap_pw_layout).setVisibility(
								View.VISIBLE);
						mReqWifiDialog.findViewById(
								R.id.wifi_add_new_ap_pw_view_layout)
								.setVisibility(View.VISIBLE);
					}
					// Saving pos before notifyDataSetChanged makes AddNewAdapter re-check the
					// right radio button on the next bind.
					mCheckSecurityPos = pos;
					secuAdapter.notifyDataSetChanged();
				}
			});
			// Clears any leftover choice and checks the saved position, so the dialog opens
			// showing the last security type picked.
			lv.clearChoices();
			lv.invalidateViews();

			lv.setItemChecked(mCheckSecurityPos, true);
			new CDialog.Builder(this)
					.setTitle(R.string.reg_intro_add_new_AP)
					.setContentView(mReqWifiDialog)
					.setTag(CDialog.e_Size._ADD_NEW_AP)
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							// OK needs a network name and either a password or OPEN selected
							// (checked position 0, or none); otherwise the network-info notice is
							// shown. The dialog closes either way.
							if (!TextUtils.isEmpty(idEdit.getText())
									&& (!TextUtils.isEmpty(pwEdit.getText()) || lv
											.getCheckedItemPosition() <= 0)) {
								setWifiInfo(mReqWifiDialog, null);
								tryUserAPConnect(eTryConnect._ADDNEWAP, false);
							} else {
								Bundle b = new Bundle();
								b.putInt("TITLE", R.string.networkinfotitle);
								b.putInt("MSG", R.string.inputnetworkinfo);
								showDialog(MODEM_NORMAL_DIALOG, b);
							}
							dialog.dismiss();
						}
					},

					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		}
		// OK finishes the activity and turns Wi-Fi off, then back on 1 s later through a
		// main-thread Handler.
		case USER_AP_FAIL:
			mCustomDlg = new CDialog.Builder(this)
					.setMessage(getString(R.string.userap_fail))
					.setTag(CDialog.e_Size._2H)
					.setBtnText((String) getText(R.string.ok))
					.setBtnlistener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							mCustomDlg.dismiss();
							LLog.e("dev_b", "USER_AP_FAIL  popup - ok");
							finish();
							wfMgr.setWifiEnabled(false);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									wfMgr.setWifiEnabled(true);
								}
							}, 1000);

						}
					}).create();
			mCustomDlg.show();
			break;
		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> getWifiIcon() {
		HashMap<Integer, Integer> wifiLvlRes = new HashMap<Integer, Integer>();
		wifiLvlRes.put(4, R.drawable.img_wifi_4);
		wifiLvlRes.put(3, R.drawable.img_wifi_3);
		wifiLvlRes.put(2, R.drawable.img_wifi_2);
		wifiLvlRes.put(1, R.drawable.img_wifi_1);
		wifiLvlRes.put(0, R.drawable.img_wifi_1);
		return wifiLvlRes;
	}

	/**
	 * Applies the same buckets as ScanAdapter.getView to the current connection, except that edge
	 * values such as -90 or -55 give 0 here because lvl starts at 0.
	 */
	public int getCurWifiLvl(Context ctx) {
		wfMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wInfo = wfMgr.getConnectionInfo();
		int lvl = 0;
		int mCurRssi = wInfo.getRssi();

		if (mCurRssi < -91) { // very weak
			lvl = 0;
		} else if (mCurRssi < -86 && mCurRssi > -90) { // weak
			lvl = 1;
		} else if (mCurRssi < -71 && mCurRssi > -85) { // normal
			lvl = 2;
		} else if (mCurRssi < -56 && mCurRssi > -70) { // good
			lvl = 3;
		} else if (mCurRssi > -55) { // very good
			lvl = 4;
		}

		return lvl;
	}

	/**
	 * Shows the searching dialog, switches Wi-Fi on if it is off, and asks mModemConnectHandler
	 * for code 1, whose ConnectNetwork result is dispatched to mLgModemHandler a second later.
	 * retryShowDialog calls it after dropping conLGModem, so a new CAPTransition is built.
	 */
	public void Operate(Context ctx) {
		progressDialog(R.string.searching);
		if (wfMgr == null) {
			wfMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		}

		context = this;
		if (!wfMgr.isWifiEnabled()
				&& (wfMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED)) {
			wfMgr.setWifiEnabled(true);
		}

		LLog.e(TAG, "START ID : " + CNetworkInfo.OLD_SSID);
		LLog.e(TAG, "START PW : "
				+ (TextUtils.isEmpty(CNetworkInfo.OLD_PASSWORD) ? "" : "****"));
		LLog.e(TAG, "START SC : " + CNetworkInfo.OLD_SECURITY);
		mModemConnectHandler.sendEmptyMessage(1);
	}

	/**
	 * 무선공유기를 삭제합니다
	 */
	public static void removeAccessPoint() {
		// Collects the ids of every saved network named DEFAULT_SSID and removes them after the
		// loop. WifiConfiguration.SSID holds plain names wrapped in double quotes, hence the
		// comparison with the quoted name.
		ArrayList<Integer> al = new ArrayList<Integer>();
		WifiManager wfmgr = (WifiManager) OvenApp.getGlobalContext()
				.getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wfmgr.getConfiguredNetworks();
		for (WifiConfiguration config : configs) {
			if (config.SSID != null) {
				LLog.e(TAG, "config.status=" + config.status);
				if (config.SSID.equals("\"" + DEFAULT_SSID + "\"")) {
					LLog.e(TAG, "\"" + DEFAULT_SSID + "\"" + " exists");
					al.add(config.networkId);
				}
			}
		}
		if (al.size() != 0) {
			for (Integer i : al) {
				LLog.e(TAG, "i=" + i);
				wfmgr.removeNetwork(i);
			}
		}
	}

	/**
	 * Builds the list shown on screen: the device's own access point first (the first match only),
	 * then every other named network except the device's AP and DEFAULT_SSID. For results Home,
	 * DEFAULT_SSID and Office with DEVICE_AP_NAME "Office" it returns Office, Home. An empty or
	 * null set of saved networks empties the list.
	 */
	public static ArrayList<ScanResult> getScanWifiList(Context ctx) {
		wfMgr = (WifiManager) OvenApp.getGlobalContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (!wfMgr.isWifiEnabled()) {
			wfMgr.setWifiEnabled(true);
		}

		ArrayList<ScanResult> arraySR = new ArrayList<ScanResult>();
		// startScan only requests a scan; getScanResults returns the most recent completed one.
		wfMgr.startScan();
		List<ScanResult> results = wfMgr.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				if (result.SSID.equals(CDeviceInfo.DEVICE_AP_NAME)) {
					arraySR.add(0, result);
					break;
				}

			}

			for (ScanResult result : results) {
				if (!result.SSID.equals(CDeviceInfo.DEVICE_AP_NAME)
						&& !result.SSID.equals(DEFAULT_SSID)
						&& (result.SSID.length() > 0)) {
					Log.d(TAG, "getScanWifiList..." + result.SSID);
					arraySR.add(result);
				}
			}
		}

		if (wfMgr.getConfiguredNetworks() != null) {
			if (wfMgr.getConfiguredNetworks().size() == 0) {
				LLog.d(TAG,
						"getScanWifiList() getConfiguredNetworks is null");
				arraySR.clear();
			}
		} else {
			arraySR.clear();
		}
		return arraySR;
	}

	/**
	 * Logs the state held in wInfo, which must be set beforehand; connect does so before each
	 * call.
	 */
	public static void PrintConnectionInfo(NetworkInfo.DetailedState ni_ds) {
		LLog.d(TAG,
				" WiFi Status  wInfo.getIpAddress() : "
						+ wInfo.getIpAddress());
		LLog.d(TAG, " WiFi Status  wInfo.getSSID() : " + wInfo.getSSID());
		LLog.d(TAG,
				" WiFi Status  wInfo.getSupplicantState().toString().equals(COMPLETED) : "
						+ wInfo.getSupplicantState().toString().equals(
								"COMPLETED"));
		LLog.d(TAG,
				" WiFi Status  (ni_ds == DetailedState.CONNECTED || ni_ds == DetailedState.OBTAINING_IPADDR) : "
						+ (ni_ds == NetworkInfo.DetailedState.CONNECTED)
						+ " : "
						+ (ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR));
	}

	/**
	 * Sets sndState 1 after sending, so the acknowledgement makes CheckAckPacket stop the client
	 * and ask the modem through mModemConnectHandler to join the access point.
	 */
	private void startRegistration() {
		// Send AP Info
		String strData = CDataBuilder.Build_SndAPInfo();
		commTCP.SendData(strData);

		sndState = 1;
	}

	/**
	 * sndState 2 routes the acknowledgement to the cancel branch of CheckAckPacket.
	 */
	private void cancelRegistration() {
		// Send Cancel
		String strData = CDataBuilder.Build_SndCancel();
		commTCP.SendData(strData);

		sndState = 2;
	}

	/**
	 * Plain one-button message dialog, kept in mCustomDlg so onDestroy can dismiss it.
	 */
	public void showDialog(Context ctx, String title, String text) {
		mCustomDlg = new CDialog.Builder(ctx)
				.setTag(CDialog.e_Size._2H)
				.setTitle(title)
				.setMessage(text)
				.setBtnText((String) getText(R.string.ok))
				.setBtnlistener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		mCustomDlg.show();
	}

	/**
	 * Dismisses any current dialog first; both OK and back finish the activity.
	 */
	public void noRegshowDialog(Context ctx, String title, String text) {
		if (mCustomDlg != null) {
			mCustomDlg.dismiss();
			mCustomDlg = null;
		}

		mCustomDlg = new CDialog.Builder(ctx)
				.setTitle(title)
				.setTag(CDialog.e_Size._3H)
				.setMessage(text)
				.setBtnText((String) getText(R.string.ok))
				.setBtnlistener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						finish();
					}
				}).create();
		mCustomDlg.show();
	}

	/**
	 * Two-button dialog built on the context field set in onCreate; OK drops conLGModem and runs
	 * Operate again, and cancel only closes it.
	 */
	public void retryShowDialog(Context ctx, String title, String text) {
		mCustomDlg = new CDialog.Builder(context)
				.setTitle(title)
				.setTag(CDialog.e_Size._2H)
				.setMessage(text)
				.setBtnText(R.string.ok, R.string.cancel)
				.setOneBtnVisibility(View.GONE)
				.setBtnlistener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						conLGModem = null;
						Operate(SettingProductResAct.this);
					}
				},

				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		mCustomDlg.show();
	}

	/**
	 * @param strID
	 *            Loading Package Resource
	 */
	private void progressDialog(int strID) {
		// Only one progress dialog exists at a time: any shown one is dismissed, and a new
		// DialogLogin is created and shown with the given text.
		if (mProgress == null) {
			mProgress = new DialogLogin(this, 3, strID);
			mProgress.show();
		} else {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = new DialogLogin(this, 3, strID);
			mProgress.show();
		}
	}

	/**
	 * 지정된 ProgressDialog를 종료한다
	 */
	private void progressDialogClose() {
		// Dismisses the progress dialog if there is one and always clears the reference, so a
		// later progressDialog starts fresh.
		if (mProgress != null)
			mProgress.dismiss();
		mProgress = null;
	}

	/**
	 * Blocking connect to the modem, called from LgModemCommunicationThread with tcpHandler, which
	 * the client is given for its results. On success the client is started and true returned; on
	 * failure commTCP is kept for the next try.
	 */
	private boolean StartTCPCommunication(Handler handler) {
		boolean bRet = false;

		if (commTCP == null)
			commTCP = new CTCPClient();

		if (commTCP.ConnectLGModem(handler)) {
			commTCP.StartClient();
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Decides what an acknowledgement means from sndState. After AP info (1) the client is stopped
	 * and mModemConnectHandler gets code 2. After a cancel (2) a GO_REGISTER of "000" is logged as
	 * success and the phone rejoins the home network on a worker thread; initialization then
	 * starts after 15 s, or ERR is posted after 5 s if the rejoin fails. Other values are ignored.
	 */
	private void CheckAckPacket(Message msg) {
		switch (sndState) {
		case 1:
			sndState = 0;

			System.out.println("Receive Ack : AP Info Send && Try AP Connect");
			commTCP.StopClient();

			mModemConnectHandler.sendEmptyMessage(2);
			break;
		case 2:
			if (CDeviceInfo.GO_REGISTER.equals("000")) {
				System.out.println("Receive Ack : Cancel Request Success!!");
				progressDialog(R.string.doingcancel);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (runToPairHomeAp()) {
							mInitializeProroductHandler.sendEmptyMessageDelayed(
									INITPRODUCT_START,
									15000L);
						} else {
							mInitializeProroductHandler.sendEmptyMessageDelayed(
									INITPRODUCT_ERR, 5000L);
						}
					}
				}).start();
			} else {
				System.out.println("Receive Ack : Cancel Request Fail!!");
			}

			sndState = 0;
			break;
		default:
			break;
		}

	}

	/**
	 * Restores the saved home network into the AP fields and rejoins it, only while a Wi-Fi
	 * network is active. A saved network id is re-enabled directly; with id 0 and a saved SSID the
	 * configuration is rebuilt by UserAPWiFiEnableCheck. It blocks while connecting, so it runs on
	 * the worker thread started in CheckAckPacket.
	 */
	private boolean runToPairHomeAp() {

		boolean bRet = false;
		CNetworkInfo.AP_NAME = CNetworkInfo.OLD_SSID;
		CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY;
		CNetworkInfo.AP_PASSWORD = CNetworkInfo.OLD_PASSWORD;
		LLog.e(TAG, "CDeviceInfo.DEVICE_AP_NAME= " + CDeviceInfo.DEVICE_AP_NAME);

		if (Util.isActiveWiFiNetwork(getApplicationContext())) {
			wfMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wInfo = wfMgr.getConnectionInfo();

			if (mLgModemNetworkID == wInfo.getNetworkId())
				LLog.e(TAG, "LG Modem Connected status,, old NetID = " + CNetworkInfo.OLD_NETID);

			if (CNetworkInfo.OLD_NETID != 0) {
				bRet = connect(CNetworkInfo.OLD_NETID);
			} else {
				if (!TextUtils.isEmpty(CNetworkInfo.OLD_SSID)) {
					bRet = UserAPWiFiEnableCheck();
				}
			}
		}
		return bRet;
	}

	private void DisplayDeviceInfo() {
		/** 단말정보 표시 Test용 **/
		LLog.d("dev_a", "연결된 제품 : " + CDeviceInfo.DEVICE_TYPE_STRING
				+ "\nMAC Address : " + CDeviceInfo.DEVICE_MAC
				+ "\n네트워크 정보(SSID) :" + CDeviceInfo.DEVICE_AP_NAME);
	}

	/**
	 * Saves the current connection into CNetworkInfo's OLD fields so runToPairHomeAp can return to
	 * it. A quoted SSID loses its quotes, so "\"Home\"" becomes Home. When no saved network
	 * matches the current network id, all network info is cleared.
	 */
	public static void saveNetInfo(Context ctx) {
		WifiInfo oldinfo;
		String keyMgmt = null;
		String wepKey = null;

		WifiManager oldwfMgr = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		oldinfo = oldwfMgr.getConnectionInfo();
		System.out.println("oldinfo : " + oldinfo);
		System.out.println("oldwfMgr : " + oldwfMgr.getConfiguredNetworks());

		String oldSsid = oldinfo.getSSID();
		if (oldSsid != null && oldSsid.length() > 1 && oldSsid.startsWith("\"")
				&& oldSsid.endsWith("\"")) {
			oldSsid = oldSsid.substring(1, oldSsid.length() - 1);
		}
		CNetworkInfo.AP_NAME = CNetworkInfo.OLD_SSID = oldSsid;
		int netID = oldinfo.getNetworkId();

		List<WifiConfiguration> pList = oldwfMgr.getConfiguredNetworks();
		for (int i = 0; i < pList.size(); i++) {
			WifiConfiguration pWiFi = pList.get(i);
			if (netID == pWiFi.networkId) {
				keyMgmt = pWiFi.allowedKeyManagement.toString();
				wepKey = pWiFi.wepKeys[0];
				break;
			}
		}

		if (keyMgmt != null) {
			CNetworkInfo.OLD_NETID = netID;

			// BitSet.toString lists the set bit indexes in braces, and each index is a
			// WifiConfiguration.KeyMgmt constant, so "{1}" is WPA_PSK alone. A set with several
			// bits, e.g. "{1, 2}", matches no branch and leaves both security fields as they were.
			// NONE with a WEP key is WEP; IEEE8021X ({3}) authenticates by EAP.
			if (keyMgmt.equals("{0}")) {
				CNetworkInfo.OLD_SECURITY = wepKey != null ? "WEP" : "OPEN";
				CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY;
			} else if (keyMgmt.equals("{1}")) {
				CNetworkInfo.OLD_SECURITY = "WPA_PSK";
				CNetworkInfo.AP_SECURITY = "WPA_PSK";
			} else if (keyMgmt.equals("{2}")) {
				CNetworkInfo.OLD_SECURITY = "WPA_EAP";
				CNetworkInfo.AP_SECURITY = "WPA_EAP";
			} else if (keyMgmt.equals("{3}")) {
				CNetworkInfo.OLD_SECURITY = "WPA_EAP";
				CNetworkInfo.AP_SECURITY = "WPA_EAP";
			}
		} else {
			CNetworkInfo.ClearNetworkInfo();
		}
	}

	/**
	 * Maps capability text to the security names used in CNetworkInfo: PSK gives WPA_PSK, WEP
	 * gives WEP, and anything else, EAP networks included, gives OPEN.
	 */
	private String setSelectedApSecurity(ScanResult sr) {
		String ap_Security;
		if(sr.capabilities.contains("WPA-PSK") || sr.capabilities.contains("WPA2-PSK")){
			ap_Security = "WPA_PSK";
		}else if(sr.capabilities.contains("WEP")){
			ap_Security = "WEP";
		}else{
			ap_Security = "OPEN";
		}
		return ap_Security;
	}

	/**
	 * Device security codes 0, 1 and 2 map to OPEN, WEP and WPA_PSK; any other number gives OPEN.
	 */
	public String getSecurityInfo(int i) {
		String s = "OPEN";

		switch (i) {
		case 0:
			s = "OPEN";
			break;
		case 1:
			s = "WEP";
			break;
		case 2:
			s = "WPA_PSK";
			break;
		default:
			break;
		}

		return s;
	}

	/**
	 * Steps of UserApConnectThread. Their ordinals travel in message arg1 and as MessageData
	 * events (_HOMEAPCONNECT as 2), so changing the order changes what those numbers mean.
	 */
	enum eTryConnect {
		_HOMEAPCHECK, _LOGIN, _HOMEAPCONNECT, _REGISTER_FINISH, _ADDNEWAP
	}

	/**
	 * home ap check
	 */
	private boolean connect(int networkId) {
		// Enables the network with disableOthers true and polls once a second, up to 15 times.
		// Success needs a completed supplicant state, the same network id, and either CONNECTED or
		// OBTAINING_IPADDR with a non-zero IP; && binds tighter than ||, so the IP check applies
		// only to OBTAINING_IPADDR. A cleared bloop stops the wait, bloop is cleared on exit, and
		// a refused enableNetwork returns false at once. It sleeps, so it must not run on the main
		// thread.
		boolean bRet = true;
		if (wfMgr.enableNetwork(networkId, true)) {
			int connectCnt = 15;
			do {
				if (!bloop)
					return false;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				wInfo = wfMgr.getConnectionInfo();

				NetworkInfo.DetailedState ni_ds = WifiInfo
						.getDetailedStateOf(wInfo.getSupplicantState());
				PrintConnectionInfo(ni_ds);

				if ((wInfo.getSSID() != null || wInfo.getHiddenSSID())
						&& wInfo.getSupplicantState().toString()
								.equals("COMPLETED")
						&& wInfo.getNetworkId() == networkId
						&& (ni_ds == NetworkInfo.DetailedState.CONNECTED
						|| (ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR)
						&& wInfo.getIpAddress() != 0)) {
					PrintConnectionInfo(ni_ds);
					System.out
							.println("\n\nHOME AP Check 성공 : 연결된 네트워크 정보\n"
									+ wInfo.getSSID());
					bloop = false;
					return bRet;
				}

				connectCnt--;
				System.out.println("\n\nHOME AP Check Retry countrt : "
						+ connectCnt);
			} while (connectCnt != 0);

			System.out.println("\n\nHOME AP Check 실패 : "
					+ "HOME AP 정보를\n확인하시기 바랍니다");
			bloop = false;
			return false;
		}

		return false;
	}

	/**
	 * Runs one eTryConnect step off the main thread. The constructor drops pending 10 and 3
	 * messages so an earlier attempt's outcome cannot act on this one; run waits 3 s, switches
	 * Wi-Fi on if needed, then runs the step.
	 */
	class UserApConnectThread extends Thread {

		private eTryConnect mEv = null;
		private boolean isCancel = false;

		public UserApConnectThread(eTryConnect ev, boolean cancel) {
			mEv = ev;
			isCancel = cancel;
			if (mExceptionHandler.hasMessages(10)) {
				mExceptionHandler.removeMessages(10);
			}
			if (mExceptionHandler.hasMessages(3)) {
				mExceptionHandler.removeMessages(3);
			}

		}

		@Override
		public void run() {
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!wfMgr.isWifiEnabled()) {
				wfMgr.setWifiEnabled(true);
				LLog.d(TAG, "UserApConnectThread() WifiStatus = " + wfMgr.getWifiState());
			}
			LLog.d(TAG, "UserApConnectThread : " + mEv);
			switch (mEv) {
			// Rebuilds and joins the user's network. On success the network is remembered and the
			// ENABLECHECK_HOMEAP broadcast leads the receiver to start modem registration; on
			// failure mExceptionHandler shows the 255 notice with Wi-Fi switched off.
			case _HOMEAPCHECK:
				if (UserAPWiFiEnableCheck()) {
					mUserApInfo.clear();
					UserApInfo uaInfo = new UserApInfo
							(mUserAPNetworkID,
									CNetworkInfo.AP_NAME,
									CNetworkInfo.AP_PASSWORD,
									CNetworkInfo.AP_SECURITY);
					mUserApInfo.put(CNetworkInfo.AP_NAME, uaInfo);

					Intent i = new Intent();
					i.setAction(ENABLECHECK_HOMEAP);
					i.putExtra(TRY_LGMODEM_REG, true);
					sendBroadcast(i);
				} else {
					mExceptionHandler
							.sendMessage(mExceptionHandler
									.obtainMessage(3, 255, 0));
				}

				break;
			case _LOGIN:
				// Reuses the remembered network id when checkUserNetId matches, else rebuilds the
				// network. The login runs as an AsyncTask started from the UI thread with the
				// stored credentials, guarded by LoginCheckHandler's timeout.
				if (UserAPWiFiEnableCheck(checkUserNetId())) {
					LLog.e(TAG, "Login Start...." + "id -"
							+ CONNECT_ID + " pw -"
							+ (TextUtils.isEmpty(CONNECT_PW) ? "" : "****"));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialogClose();
							LoginCheckHandler.sendEmptyMessageDelayed(0,
									LOGIN_DELAY_TIME);
							String strId;
							String strPasswd;

							strId = PrefManager.getPreferenceList(
									OvenApp.getGlobalContext(),
									"reg_id");
							strPasswd = PrefManager
									.getPreferenceList(OvenApp
											.getGlobalContext(),
											"reg_passwd");
							
							OvenApp.setGuest(false);
							OvenApp.setNonReg(false);
							LoginAsyncThread login = new LoginAsyncThread(
									getBaseContext());
							login.setActivityFinish(true);
							login.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { strId, strPasswd,
											"false" });
						}
					});
				} else {
					nTryCnt = 0;
					mExceptionHandler.sendEmptyMessage(3);
				}
				break;

			case _HOMEAPCONNECT:
				// The target is the access point the device reports, when it has one and it is not
				// "AAA", otherwise the saved home network; with neither, the current AP fields are
				// used as they are. DEVICE_AP_SECURITY must be a number string here, since
				// Integer.valueOf parses it.
				if ((!TextUtils.isEmpty(CDeviceInfo.DEVICE_AP_NAME) && !CDeviceInfo.DEVICE_AP_NAME.equals("AAA"))) {
					CNetworkInfo.AP_NAME = CDeviceInfo.DEVICE_AP_NAME;
					CNetworkInfo.AP_SECURITY = getSecurityInfo(Integer.valueOf(CDeviceInfo.DEVICE_AP_SECURITY));
					CNetworkInfo.AP_PASSWORD = CDeviceInfo.DEVICE_AP_PASSWORD;
				} else if (!TextUtils.isEmpty(CNetworkInfo.OLD_SSID)) {
					CNetworkInfo.AP_NAME = CNetworkInfo.OLD_SSID;
					CNetworkInfo.AP_SECURITY = CNetworkInfo.OLD_SECURITY;
					CNetworkInfo.AP_PASSWORD = CNetworkInfo.OLD_PASSWORD;
				}

				if (UserAPWiFiEnableCheck(checkUserNetId())) {
					// In cancel mode the activity closes; otherwise mExceptionHandler opens the
					// main screen after LOGIN_DELAY_TIME.
					if (isCancel) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialogClose();
								finish();
							}
						});
					} else {
						mExceptionHandler.sendEmptyMessage(10);
					}
				} else {
					mExceptionHandler.sendEmptyMessage(3);
				}

				break;
			case _REGISTER_FINISH:
				mExceptionHandler.sendEmptyMessage(10);
				break;
			// Joins a network typed in the add dialog only if it is already saved. Matching looks
			// for the quoted name inside each saved SSID, so "\"Home\"" matches a saved Home but
			// not Home2, and the last match wins.
			case _ADDNEWAP: {
				LLog.d(TAG, "UserApConnectThread AP_NAME : " + CNetworkInfo.AP_NAME);
				LLog.d(TAG, "UserApConnectThread AP_PASSWORD : "
						+ (TextUtils.isEmpty(CNetworkInfo.AP_PASSWORD) ? "" : "****"));
				LLog.d(TAG, "UserApConnectThread AP_SECURITY : " + CNetworkInfo.AP_SECURITY);

				wfc.SSID = "\"".concat(CNetworkInfo.AP_NAME).concat("\"");
				wfc.status = WifiConfiguration.Status.ENABLED;

				List<WifiConfiguration> pList = wfMgr.getConfiguredNetworks();
				LLog.d(TAG, "UserAPWiFiEnableCheck() pList.size() : " + pList.size());

				mIsFailModel = false;
				for (int i = 0; i < pList.size(); i++) {
					WifiConfiguration pWiFi = pList.get(i);

					if (pWiFi.SSID.contains(wfc.SSID)) {
						mUserAPNetworkID = pWiFi.networkId;
						mUserApInfo.clear();
						UserApInfo uaInfo = new UserApInfo
								(mUserAPNetworkID,
										CNetworkInfo.AP_NAME,
										CNetworkInfo.AP_PASSWORD,
										CNetworkInfo.AP_SECURITY);
						mUserApInfo.put(CNetworkInfo.AP_NAME, uaInfo);
						mIsFailModel = true;
						LLog.d(TAG,
								"_ADDNEWAP() network id -1  : "
										+ pWiFi.networkId);
					}
				}

				// Saved network found: connect and broadcast as in _HOMEAPCHECK, or report 255.
				// Not found: the remembered entry is cleared, rescans stop, and with no known user
				// network id (0 or less) the 256 notice appears.
				if (mIsFailModel) {
					if (connect(mUserAPNetworkID)) {
						Intent i = new Intent();
						i.setAction(ENABLECHECK_HOMEAP);
						i.putExtra(TRY_LGMODEM_REG, true);
						sendBroadcast(i);
					} else
						mExceptionHandler
								.sendMessage(mExceptionHandler
										.obtainMessage(3, 255, 0));
				} else {
					mUserApInfo.clear();
					wifiScanStart = true;

					if (mScanAdapter.handleHasMsg()) {
						mScanAdapter.handlerRemove();
					}
					LLog.e(TAG, "_ADDNEWAP - mUserAPNetworkID= " + mUserAPNetworkID);

					if (mUserAPNetworkID <= 0) {
						mExceptionHandler
								.sendMessage(mExceptionHandler
										.obtainMessage(3, 256, 0));
					}
				}
				break;
			}
			default:
				break;
			}
			super.run();
		}
	}

	/**
	 * Record of a joined network's id, name, password and security, stored in mUserApInfo.
	 */
	class UserApInfo {
		int networkID;
		String ssid;
		String password;
		String security;

		public UserApInfo(int netId, String sid, String pwd, String scu) {
			networkID = netId;
			ssid = sid;
			password = pwd;
			security = scu;
		}
	}

	/**
	 * Default step: check and join the chosen access point, not in cancel mode.
	 */
	private void tryUserAPConnect() {
		this.tryUserAPConnect(eTryConnect._HOMEAPCHECK, false);
	}

	/**
	 * Replaces any pending request so only the latest step reaches UserApHandler.
	 */
	private void tryUserAPConnect(eTryConnect ch, boolean isCancel) {
		if (UserApHandler.hasMessages(1)) {
			UserApHandler.removeMessages(1);
		}

		UserApHandler.sendMessage(UserApHandler.obtainMessage(1, ch.ordinal(),
				isCancel ? 1 : 0));
	}

	/**
	 * Returns the id of a saved network whose SSID contains the quoted DEFAULT_SSID; otherwise
	 * adds a fresh open configuration for it and returns addNetwork's id, which is -1 if adding
	 * fails.
	 */
	private int addLGSSIDWiFiConfig() {
		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wfc.SSID = "\"".concat(DEFAULT_SSID).concat("\"");

		List<WifiConfiguration> pList = wfMgr.getConfiguredNetworks();
		for (int i = 0; i < pList.size(); i++) {
			WifiConfiguration pWiFi = pList.get(i);
			if (pWiFi.SSID.contains(wfc.SSID)) {
				LLog.e(TAG, "AddLGSSIDWiFiConfig() ..." + pWiFi.networkId);
				return pWiFi.networkId;
			}
		}

		wfc = new WifiConfiguration();
		wfc.SSID = "\"".concat(DEFAULT_SSID).concat("\"");
		wfc.status = WifiConfiguration.Status.DISABLED;
		wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		wfc.allowedAuthAlgorithms.clear();
		wfc.allowedPairwiseCiphers
				.set(WifiConfiguration.PairwiseCipher.CCMP);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		int lgModemId = wfMgr.addNetwork(wfc); 

		return lgModemId;
	}

	/**
	 * Lets a step reuse the remembered network id instead of rebuilding it. It returns true and
	 * sets mUserAPNetworkID only when the remembered entry has the same name and security and, if
	 * a password is set now, the same password; a remembered Home with password abc and a current
	 * password abd gives false, so the caller rebuilds.
	 */
	private boolean checkUserNetId() {
		boolean isNetwork = true;
		UserApInfo uap = mUserApInfo.get(CNetworkInfo.AP_NAME);

		if (uap != null && uap.ssid.equals(CNetworkInfo.AP_NAME)
				&& uap.security.equals(CNetworkInfo.AP_SECURITY)) {
			if (!TextUtils.isEmpty(CNetworkInfo.AP_PASSWORD)) {
				if (uap.password.equals(CNetworkInfo.AP_PASSWORD)) {
					mUserAPNetworkID = uap.networkID;
				} else {
					isNetwork = false;
				}
			} else {
				mUserAPNetworkID = uap.networkID;
			}
		} else {
			isNetwork = false;
		}

		return isNetwork;
	}

	/**
	 * 선택한 무선네트워크 저장과 네트워크 활성화
	 */
	private boolean UserAPWiFiEnableCheck(boolean isNetworkID) {
		// A true argument reuses the id found by checkUserNetId and rebuilds nothing; false falls
		// back to rebuilding and joining.
		LLog.e(TAG, "UserAPWiFiEnableCheck isNetworkId: " + isNetworkID);

		if (!isNetworkID) {
			/** 이름비교 **/
			isNetworkID = UserAPWiFiEnableCheck();
		}
		return isNetworkID;
	}

	/**
	 * Rebuilds the configuration for CNetworkInfo's AP fields and joins it. Any saved network with
	 * the same quoted name is removed first so the new key and security take effect, and
	 * hiddenSSID lets the phone probe for a name that is not broadcast.
	 */
	private boolean UserAPWiFiEnableCheck() {
		LLog.d(TAG, "UserAPWiFiEnableCheck() AP_NAME : " + CNetworkInfo.AP_NAME);
		LLog.d(TAG, "UserAPWiFiEnableCheck() AP_PASSWORD : "
				+ (TextUtils.isEmpty(CNetworkInfo.AP_PASSWORD) ? "" : "****"));
		LLog.d(TAG, "UserAPWiFiEnableCheck() AP_SECURITY : "+ CNetworkInfo.AP_SECURITY);

		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		/**
		 * 삭제로직
		 */
		List<WifiConfiguration> configs = wfMgr.getConfiguredNetworks();
		if (configs != null)
		for (WifiConfiguration config : configs) {
			if (config.SSID != null) {
				LLog.d(TAG, "ProductSettingAct() CNetworkInfo.AP_NAME remove" + config.SSID);

				if (config.SSID.equals("\"" + CNetworkInfo.AP_NAME + "\"")) {
					boolean bRet;
					bRet = wfMgr.removeNetwork(config.networkId);
					if (bRet) {
						LLog.d(TAG,	"ProductSettingAct() CNetworkInfo.AP_NAME remove " + config.networkId);
					} else
						LLog.d(TAG, "SSID remove Fail");
				}
			}
		}

		wfc = new WifiConfiguration();
		wfc.SSID = "\"".concat(CNetworkInfo.AP_NAME).concat("\"");
		wfc.status = WifiConfiguration.Status.DISABLED;
		wfc.hiddenSSID = true;

		// OPEN uses no key management; WPA_PSK and WPA_EAP both get a quoted pre-shared key built
		// from the password; WEP stores a hex key as typed and quotes any other key, in slot 0.
		if (CNetworkInfo.AP_SECURITY.equals("OPEN")) {
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			wfc.allowedAuthAlgorithms.clear();
			wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
		} else if (CNetworkInfo.AP_SECURITY.equals("WPA_PSK") || CNetworkInfo.AP_SECURITY.equals("WPA_EAP")) {
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wfc.preSharedKey = "\"".concat(CNetworkInfo.AP_PASSWORD).concat("\"");
		} else if (CNetworkInfo.AP_SECURITY.equals("WEP")) {
			boolean isHexKey = false;
			try {
				isHexKey = Util.isHexWepKey(CNetworkInfo.AP_PASSWORD);
			} catch (Exception e) {

			}
			if (isHexKey) {
				wfc.wepKeys[0] = CNetworkInfo.AP_PASSWORD;
			} else {
				wfc.wepKeys[0] = "\"".concat(CNetworkInfo.AP_PASSWORD).concat("\"");
			}
			wfc.wepTxKeyIndex = 0;
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		}

		wfMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mUserAPNetworkID = wfMgr.addNetwork(wfc);

		// addNetwork returns -1 on failure; the id of a saved network whose SSID contains the
		// quoted name is then used, mIsFailModel is set and true returned without waiting for a
		// connection.
		if (mUserAPNetworkID == -1) {
			List<WifiConfiguration> pList = wfMgr.getConfiguredNetworks();
			LLog.d(TAG, "UserAPWiFiEnableCheck() pList.size() : " + pList.size());

			for (int i = 0; i < pList.size(); i++) {
				WifiConfiguration pWiFi = pList.get(i);

				if (pWiFi.SSID.contains(wfc.SSID)) {
					mUserAPNetworkID = pWiFi.networkId;
					mIsFailModel = true;

					LLog.d(TAG, "UserAPWiFiEnableCheck() network id -1  : "
							+ pWiFi.networkId);
					return true;
				}
			}
		}

		// bloop must be true before connect, or connect returns false at its first check.
		bloop = true;
		return connect(mUserAPNetworkID);
	}

	/**
	 * Logs in with an id and password in the background. doInBackground stores the reply in mOven
	 * and OvenAppTcp.mOven and returns the app's HTTP result flag; onPostExecute then sends a
	 * "0000" login on to the main screen and other outcomes to LoginAct.
	 */
	private class LoginAsyncThread extends
			AsyncTask<String, Void, Boolean> {
		private Context mCtx = null;
		private boolean activityFinish = false;

		LoginAsyncThread(Context ctx) {
			mCtx = ctx;
		}

		public boolean isActivityFinish() {
			return activityFinish;
		}

		public void setActivityFinish(boolean finishFlag) {
			this.activityFinish = finishFlag;
		}

		@Override
		protected void onPreExecute() {
			progressDialog(R.string.autologin);
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(String... arg) {
			Boolean b;
			// Exactly three arguments are expected: id, password and a flag that every caller here
			// passes as "false".
			if (arg.length != 3) {
				progressDialogClose();
				OvenApp.toast(R.string.login_null, Toast.LENGTH_SHORT);
				b = false;
			} else {
				OvenApp cu = (OvenApp) getApplicationContext();
				mOven = cu.loginProcess(arg[0], Util.encodeLines(arg[1]
						.getBytes()).trim());
				OvenAppTcp.mOven = mOven;
				b = cu.isHttpResultCd();
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On return code "0000" the first item's device id becomes the app's DEVICE_ID, the
			// session refresh alarm starts, and auto-login credentials are saved when isAutoLogin
			// is set.
			if (result) {
				LLog.e(TAG, "" + mOven.getReturnCd());
				if ("0000".equals(mOven.getReturnCd())) {
					if (mOven.getItem().size() > 0) {
						LLog.d(TAG, " ######### item listcnt   " + mOven.getItem().size());

						((OvenApp) getApplicationContext())
								.setDEVICE_ID(mOven.getItem().get(0)
										.getDeviceId());
					}

					CommonAct.setChangeActivityStatus(true);

					AutoReflashBrRev.setSessionAutoReflashForceCount(20);
					AutoReflashBrRev.startSessionKeepAutoReflashAlarm();

						if (!OvenAppTcp.mOven.getItem().isEmpty())
							LLog.e(TAG, "rev ModelNm = " + OvenAppTcp.mOven.getItem().get(0).getModelNm());
						if (isAutoLogin) {
							String id = CONNECT_ID.trim();
							String pass = CONNECT_PW.trim();
							PrefManager.setAutoLoginSettingPreference(SettingProductResAct.this, true, id, pass);
							isAutoLogin = false;
						}

						if (!OvenAppTcp.mOven.getItem().isEmpty()) {
							// For the model named here the TCP listener is started and
							// mIsLoginSuccess stays false, so for a login begun by the _LOGIN step
							// LoginCheckHandler decides after its timeout unless a login result
							// broadcast arrives first. Other models open the main screen after
							// LOGIN_DELAY_TIME, and an empty item list runs neither branch.
							if ("FE1847AS".equalsIgnoreCase(OvenAppTcp.mOven.getItem().get(0).getModelNm())) {
								LLog.e(TAG, ">> LoginAct TCP SocketAndListen...");
								OvenAppTcp.getInstanceTCP().createSocketAndListen();
							} else {
								mIsLoginSuccess = true;
								Handler mdelayhandler = new Handler();

								mdelayhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										progressDialogClose();
										LLog.e(TAG, ">> goto Main 1");
										OvenApp.toast(R.string.login_success, Toast.LENGTH_SHORT);

										Intent i = new Intent(OvenApp.getGlobalContext(), MainTapAct.class);
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity(i);
										finish();
									}
								}, LOGIN_DELAY_TIME);
							}
						}
					} else {
						// A reply code other than "0000", like a failed call below, marks the
						// login handled and returns to LoginAct.
						mIsLoginSuccess = true;
						OvenApp.toast(R.string.login_failed,
								Toast.LENGTH_SHORT);
						progressDialogClose();
						Intent i = new Intent(OvenApp.getGlobalContext(),
								LoginAct.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						finish();
					}
			} else {
				mIsLoginSuccess = true;
				OvenApp.toast(R.string.login_failed, Toast.LENGTH_SHORT);
				progressDialogClose();
				Intent i = new Intent(OvenApp.getGlobalContext(),
						LoginAct.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}
			super.onPostExecute(result);
		}
	}
}
