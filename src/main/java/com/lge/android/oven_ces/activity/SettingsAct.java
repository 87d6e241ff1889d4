/*
 * Drives a settings screen that turns push notifications on or off and moves the phone's Wi-Fi
 * onto the oven's access point. Push toggles pass through PushHandler, which forwards PUSH_START
 * to a registration branch (an HTTP login, then a receiver ID request) or a release branch (an
 * unregister thread). PushCheckHandler acts as a 10 second watchdog, and a broadcast delivers the
 * final result. Wi-Fi setup runs through mModemConnectHandler: SEARH_START waits for Wi-Fi,
 * message 1 starts LgModemConnectThread, and FINISH either opens SettingProductResAct or offers a
 * retry.
 */
package com.lge.android.oven_ces.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.OvenFeature;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.AutoReflashBrRev;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Md5Encrypt;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import lge.push.receiver.LGAnPushReceiverUtils;

import org.json.JSONException;
import org.json.JSONObject;

import smart.library.data.CDeviceInfo;

public class SettingsAct extends CommonAct {

	private static final String TAG = "SettingsAct";
	private static final String PUSH_SERVICE_TAG = "PushService";
	
	public static final int WIFI_INFO_DIALOG = 0; 
	
	public static EditText receiveMsg = null;
	
	/**
	 * Broadcast action that carries the outcome of a push request; the receiver registered in
	 * onCreate listens for it and reads INTENT_PUSH_RESULT_DATA as a boolean.
	 */
	public static final String ACTION_PUSH_RECEIVE_RESULT			= "android.intent.push.result";
	public static final String INTENT_PUSH_RESULT_DATA				= "PUSH_RESULT";
	
	public static String appKey = "YOUR_APP_KEY";
	public static String countryCode ="US";
	public static String lgLoginAuthNum = null;
	public static String lgLoginMbrNum = null;
	public static String lgServiceCode = "SVC201";
	
	public static boolean isActive = false;
	
	private String senderGmail = "sender@mail.example";
	
	/**
	 * Current Wi-Fi info dialog, kept so the confirm callback can dismiss it and then drop the
	 * reference.
	 */
	private DialogWiFiInfo dialog;
	
	private RelativeLayout mProductAlarmLayout = null;
	private LinearLayout	mProductLayout	= null;
	
	private CheckBox mProductAlarmCb = null;
	
	/**
	 * Network ID returned by addNetwork for the oven access point and passed to
	 * SettingProductResAct as LGMODEM_NETWROKID; it stays -1 until a modem attempt has run.
	 */
	private int mLgNetworkID = -1;
	
	/**
	 * True when the activity was launched with INIT_REGISTER; it is forwarded inverted as
	 * ISREGISTERED, so true here sends false.
	 */
	private boolean mbIntroInitReg = false;
	
	CDialog mAd = null;
	
	/**
	 * Network the phone was on when the user confirmed the Wi-Fi dialog; the Cancel button of the
	 * retry dialog switches back to it.
	 */
	private int NetworkID = -1;
	
	/**
	 * Set in every onResume. LgModemConnectThread sends a session keep-alive only while this is
	 * true and clears it after a "0000" return code, so there is at most one successful keep-alive
	 * per resume.
	 */
	private boolean firstReqSession = false;	
	/**
	 * Becomes true in onResume, which runs after onCreate, so the setChecked calls made in
	 * initListener do not trigger a push request from the checkbox listener.
	 */
	private boolean firstIntro = false;

	private static final int SERVICE_NOT_AVAILABLE	= 0;
	private static final int SERVICE_AVAILABLE		= 1;
	
	public static String loginStatusFileName = "login_status.dat";
	
	private static final int PUSH_START		= 0;
	private static final int PUSH_REG		= 1;
	private static final int PUSH_REL		= 2;
	private static final int PUSH_ERROR		= 5;
	private static final int SEARH_START    = 11;
	private static final int FINISH			= 12;
	
	private WifiManager wfMgr = null;
	
	private BroadcastReceiver receiver = null;
	
	/**
	 * One configuration object reused by every AddLGSSIDWiFiConfig call; its fields are set again
	 * each time before addNetwork.
	 */
	WifiConfiguration wfc = new WifiConfiguration();
	
	private boolean isloop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		mbIntroInitReg = getIntent().getBooleanExtra("INIT_REGISTER", false);
		
		initLayout();
		initListener();
		
		// Registered here and unregistered in onDestroy, so push results are received for the
		// activity's whole lifetime, including while it is stopped.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PUSH_RECEIVE_RESULT);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals(ACTION_PUSH_RECEIVE_RESULT)) {
					boolean isReceivedOK = intent.getBooleanExtra(INTENT_PUSH_RESULT_DATA, false);
					
					// The checkbox and the row follow the reported result; a missing extra counts
					// as failure.
					mProductAlarmCb.setChecked(isReceivedOK);
					mProductAlarmLayout.setSelected(isReceivedOK);
					
					// Cancels the 10 second watchdog so that it does not show a no-response toast
					// after a real answer.
					if(PushCheckHandler.hasMessages(PUSH_REG)) {
						PushCheckHandler.removeMessages(PUSH_REG);
					}
					LLog.e(TAG, "PUSH Received = "+isReceivedOK);
					progressDialogClose();
				}
			}
		};	
		
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Looks up the views and installs the checkbox listener; it must run before initListener,
	 * which reads these fields.
	 */
	private void initLayout() {
		mProductLayout = (LinearLayout) findViewById(R.id.product_layout);
		mProductAlarmLayout = (RelativeLayout) findViewById(R.id.push_alarm_layout);
		mProductAlarmCb = (CheckBox) findViewById(R.id.push_alarm_checkbox);		
		
		mProductAlarmLayout.setEnabled(false);
		
		mProductAlarmCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				LLog.e(TAG, "checked...." + isChecked);
				
				if(firstIntro) {
					if(Util.isActiveNetwork(getApplicationContext())) {
						progressDialogClose();
						progressDialog(R.string.push_reqpopup);
						
						// Checked means register and unchecked means release; for example, ticking
						// the box sends PUSH_START with arg1 PUSH_REG (1).
						int i = isChecked ? PUSH_REG : PUSH_REL;
						if(PushCheckHandler.hasMessages(PUSH_REG)) {
							PushCheckHandler.removeMessages(PUSH_REG);
						}
						// Restarts the watchdog. If no result arrives within 10000 ms and the
						// progress dialog is still up, PushCheckHandler reports no response.
						PushCheckHandler.sendEmptyMessageDelayed(PUSH_REG, 10000);
						PushHandler.sendMessage(PushHandler.obtainMessage(PUSH_START, i, 0));
					} else {
						OvenApp.toast(R.string.network_notconnected, Toast.LENGTH_SHORT);
					}
				}
			}
		});
		
		// Shows the app's versionName; if the package lookup fails, the view keeps its layout
		// text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			TextView versiontv = (TextView) findViewById(R.id.version);
			versiontv.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Restores push state only when the stored push user ID matches the ID of the current
	 * OvenAppTcp.mOven. If they match, the auth and member numbers are reloaded and the box takes
	 * the saved set_push value. With no saved ID or no oven, all stored push data is cleared and
	 * the box is unchecked. With a different ID, the data is cleared but the box is left as the
	 * layout made it.
	 */
	private void initListener() {
		boolean isPushMsg = PrefManager.getPreference(this, "set_push");
		String savedID = PrefManager.getPreferenceList(this, "push_msg_id"); 
		if(TextUtils.isEmpty(savedID) || OvenAppTcp.mOven == null) {
			PrefManager.setPushMessagePreference(this, null, null, null, false);
			
			mProductAlarmCb.setChecked(false);
			mProductAlarmLayout.setSelected(false);
		} else {
			if(OvenAppTcp.mOven.getPushUserId().equals(savedID)) {
				lgLoginAuthNum = PrefManager.getPreferenceList(this, "lgLoginAuthNum");
				lgLoginMbrNum = PrefManager.getPreferenceList(this, "lgLoginMbrNum");
				mProductAlarmCb.setChecked(isPushMsg);
			} else {
				PrefManager.setPushMessagePreference(this, null, null, null, false);
			}
		}
		
		// One listener object serves both rows and switches on the clicked view's ID.
		SettingsBtn btn = new SettingsBtn();
		mProductLayout.setOnClickListener(btn);
		mProductAlarmLayout.setOnClickListener(btn);
	}


	class SettingsBtn implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.product_layout:
				// The dialog reports through mDlgWifiConfirm; cancelling it with back only
				// dismisses it.
				dialog = new DialogWiFiInfo(SettingsAct.this,
						mDlgWifiConfirm);

				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface d) {
						d.dismiss();
					}
				});
				dialog.show();
				break;
			case R.id.push_alarm_layout:
				
				if(Util.isActiveNetwork(getApplicationContext())) {
					mProductAlarmCb.setTag(true);
					// Picks the opposite of the current state: an unchecked box sends PUSH_REG and
					// a checked one sends PUSH_REL.
					int i = !mProductAlarmCb.isChecked() ? PUSH_REG : PUSH_REL;
					// Starts the 10 second no-response watchdog, which the result broadcast
					// cancels.
					PushCheckHandler.sendEmptyMessageDelayed(PUSH_REG, 10000);
					
					isloop = true;
					
					PushHandler.sendMessage(PushHandler.obtainMessage(PUSH_START, i, 0));
				} else {
					OvenApp.toast(R.string.network_notconnected, Toast.LENGTH_SHORT);
				}
				
				break;
			}
		}
	}
	
	/**
	 * Called by DialogWiFiInfo with the user's choice. The dialog is closed in every case, and the
	 * modem connection starts only when the user confirmed and a network is active.
	 */
	private DialogWiFiInfo.OnConfirmClickListener mDlgWifiConfirm = new DialogWiFiInfo.OnConfirmClickListener() {

		public void onSet(boolean isConfirm) {
			if ( dialog != null ) { 
            	dialog.dismiss();
            }
			dialog =null;
			if(isConfirm && Util.isActiveNetwork(getApplicationContext())) {
			    wfMgr = (WifiManager)getSystemService(Context.WIFI_SERVICE);
			    // Records the current network before switching, so a cancelled retry can return to
			    // it.
			    NetworkID = wfMgr.getConnectionInfo().getNetworkId();
				startModemConnect();
			} else {
				OvenApp.toast(R.string.network_notconnected, Toast.LENGTH_SHORT);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		if(dialog != null) {
			dialog = null;
		}
		// Pairs with registerReceiver in onCreate; nulling the field prevents a second unregister.
		if(receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Re-arms the one-time session keep-alive and allows checkbox changes to send push
		// requests.
		firstReqSession = true;
		firstIntro = true;
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		
		// Saves push state for initListener to restore. Without an oven and both login numbers,
		// the user ID is stored as null and the enabled flag as false, so the next start clears
		// push state.
		if(OvenAppTcp.mOven != null && lgLoginAuthNum != null && lgLoginMbrNum != null) {
			PrefManager.setPushMessagePreference(this, OvenAppTcp.mOven.getPushUserId(), lgLoginAuthNum, lgLoginMbrNum, mProductAlarmCb.isChecked());
		} else {
			PrefManager.setPushMessagePreference(this, null, lgLoginAuthNum, lgLoginMbrNum, false);
		}
		
		// Closes dialogs and cancels the watchdog so that no toast or dialog appears over a
		// stopped screen.
		progressDialogClose();
		
		if(mAd != null) {
			mAd.dismiss();
			mAd = null;
		}
		
		if(PushCheckHandler.hasMessages(PUSH_REG)) {
			PushCheckHandler.removeMessages(PUSH_REG);
		}
		
		super.onStop();
	}
	
	/**
	 * Runs on a worker thread started by PushHandler and blocks that thread: it logs in through
	 * LoginProcThread, waits with join, then asks LGAnPushReceiverUtils for a receiver ID. It
	 * returns SERVICE_AVAILABLE only when the service exists, the login succeeded and
	 * reqLGPushReceiverID returns 0; every other path gives SERVICE_NOT_AVAILABLE. The final
	 * on/off state arrives later through the ACTION_PUSH_RECEIVE_RESULT broadcast.
	 */
	public int RegistPushService(Context context) {
	    boolean bSuccess = false;

	    if (!LGAnPushReceiverUtils.isAvailableLGPushService()) {
	    	LLog.e(PUSH_SERVICE_TAG, "[[RegistPushService]] push service 사용 불가");
	    }
	    else {
	    	LGAnPushReceiverUtils.initLGPushService();
	    	// Dialogs must be touched on the UI thread, which is why runOnUiThread is used here
	    	// and again after the join.
	    	runOnUiThread(new Runnable() {
	    		public void run() {
	    			progressDialog(R.string.searching);
	    		}
	    	});
	        LoginProcThread thread = new LoginProcThread(context);
	        thread.start();
	        
	        try {
				// join makes the login result readable below; if the wait is interrupted,
				// getResult may still be false and registration is skipped.
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mLoginProcFlag = thread.getResult();
			
			LLog.e(TAG, "LoginProcThread - mLoginProcFlag=" + mLoginProcFlag);  
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialogClose();
				}
			});
	        
	        if (mLoginProcFlag == false) {
	        	LLog.e(PUSH_SERVICE_TAG, "[[RegistPushService]] Log in 실패");
	        }
	        else {
	            if (LGAnPushReceiverUtils.reqLGPushReceiverID(context, senderGmail ) != 0) {
	            	LLog.e(PUSH_SERVICE_TAG, "[[RegistPushService]] push 서비스 등록 요청 실패");
	            }
	            else {
	            	LLog.e(PUSH_SERVICE_TAG, "[[RegistPushService]] push 서비스 등록 요청 완료");
	            	bSuccess = true;
	            }
	        }
	    }
	    return bSuccess ? SERVICE_AVAILABLE : SERVICE_NOT_AVAILABLE;
	}

	/**
	 * Two-step dispatcher in which PUSH_START carries the real step in arg1 and sends it again as
	 * its own message. For example, obtainMessage(PUSH_START, PUSH_REL, 0) arrives, then what=2 is
	 * sent and runs the release branch. Cases 1 and 2 are PUSH_REG and PUSH_REL.
	 */
	Handler PushHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			LLog.e(TAG, "PushHandler - msg.what =" + msg.what);
			LLog.e(TAG, "PushHandler - msg.arg1 =" + msg.arg1);
			LLog.e(TAG, "PushHandler - msg.arg2 =" + msg.arg2);
			 
			switch (msg.what) {
			case PUSH_START:
				mProductAlarmCb.setEnabled(true);
				// In obtainMessage(what, arg1, arg2), the old arg1 becomes the new what and the
				// old arg2 becomes the new arg1.
				PushHandler.sendMessage(obtainMessage(msg.arg1, msg.arg2, 0));
				break;
			case 1: //registrationStart
			{
				// Registration does network I/O and a join, so it runs off the main thread; on
				// failure it posts PUSH_ERROR after 1 s to close the dialog and deselect the row.
				new Thread(new Runnable() {

					
					public void run() {
						if(RegistPushService(SettingsAct.this) == SERVICE_AVAILABLE) {
							LLog.e(TAG, "PUSH 요청 성공");
						} else {
							LLog.e(TAG, "PUSH fail");
							PushHandler.sendMessageDelayed(PushHandler.obtainMessage(PUSH_ERROR, 1, 0), 1000);
						}
					}
				}).start();
				
			}
				break;
			case 2: //receivingDisableStart
			{
				
				if(PushCheckHandler.hasMessages(PUSH_REL)) {
					PushCheckHandler.removeMessages(PUSH_REL);
				}
				
				LLog.e("dev", ">lgLoginMbrNum : " + lgLoginMbrNum);
				LLog.e("dev", ">lgLoginAuthNum : " + lgLoginAuthNum);
				
				// Release needs the numbers from an earlier login or from restored preferences;
				// without them it gives up through PUSH_ERROR.
				if(lgLoginMbrNum == null || lgLoginAuthNum == null){
					OvenApp.toast("Can't Push Release!!", Toast.LENGTH_LONG);
					PushHandler.sendMessageDelayed(PushHandler.obtainMessage(PUSH_ERROR, 1, 0), 1000);
			        break;
				}
				
				// The unregister call runs on its own thread. A second thread waits for it, so the
				// handler thread never blocks, then hands the outcome back to the UI thread.
				final LGAnPushUnReceiverThread unThread = new LGAnPushUnReceiverThread();
				unThread.start();
				new Thread() {
				@Override
				public void run() {
				
				try {
					unThread.join();
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
				public void run() {
				
				progressDialogClose();
			
				int ret = unThread.getRet();
				
				// A nonzero return counts as failure, and the library's latest error code and text
				// are logged.
				if (ret != 0){
					int errorCode = LGAnPushReceiverUtils.getLatestErrorCode();
					String errorDesc = LGAnPushReceiverUtils.getLatestErrorDesc();

					LLog.e(TAG, "수신거부 요청 실패 errorDesc : " +errorDesc);
					LLog.e(TAG, "수신거부 요청 실패 errorCode" + errorCode);
					OvenApp.toast("Receive Request Fail!", Toast.LENGTH_LONG);
					
				} else {
					LLog.e(TAG, "수신거부 요청 성공");
				}
				// PUSH_ERROR is sent on success too, as the common step that closes the progress
				// dialog and deselects the row; this branch does not change the checkbox.
				PushHandler.sendMessage(PushHandler.obtainMessage(PUSH_ERROR, 1, 0));
				}
				});
				}
				}.start();
			}
				break;
			case PUSH_ERROR:
			{
				progressDialogClose();
				mProductAlarmLayout.setSelected(false);
			}
				break;
			}
			super.handleMessage(msg);
		}
		
		
	};
	
	/**
	 * Holds the return value of unregisterLGPushService for the waiting thread, 0 until run
	 * finishes. It reads the static credentials, so they must be set before start.
	 */
	class LGAnPushUnReceiverThread extends Thread {
		private int ret= 0;
		
		public int getRet() {
			return ret;
		}
		
		@Override
		public void run() {
			super.run();
			ret = LGAnPushReceiverUtils.unregisterLGPushService(SettingsAct.this, appKey, countryCode, lgLoginAuthNum, lgLoginMbrNum);
		}
	}

	
	/**
	 * Watchdog for push requests: a delayed PUSH_REG message lands here after 10 s. It reports a
	 * timeout only while mProgress is non-null, because progressDialogClose nulls it once a result
	 * or error has been handled.
	 */
	Handler PushCheckHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(mProgress != null) {
				LLog.e(TAG, ">> PushCheckHandler >> ...");
				
				progressDialogClose();
				mProductAlarmLayout.setSelected(false);
				OvenApp.toast("No response from the server!!", Toast.LENGTH_LONG);
			}
			super.handleMessage(msg);
		};
	};

	// login check
	@SuppressWarnings("unused")
	boolean mLoginProcFlag = false; // push login success flag
	
	/**
	 * Performs the push-server login with an HTTP POST on its own thread. The JSON body holds the
	 * stored reg_passwd hashed with SHA-256 and Base64-encoded, the member ID and lgServiceCode,
	 * and country and application-key headers are added. It reads the whole response and copies
	 * loginAuthNum and mbrNum into the static fields. result becomes true only when both keys are
	 * present; URL, connection, stream and parse failures return early with false.
	 */
	@SuppressWarnings("unused")
	class LoginProcThread extends Thread {
	
	    boolean result = false;
	    Context mContext = null;
	    
	    LoginProcThread(Context context) {
	        mContext = context;
	    }
	    
	    public boolean getResult() {
	        return result;
	    }
	    
	    @Override
	    public void run() {
	        super.run();
	        
	    	LGAnPushReceiverUtils.initLGPushService();
	    	
	        URL sendurl = null;
	        HttpURLConnection httpURLCon = null;
	        
	        try {
	            sendurl = new URL(OvenFeature.PUSH_URL);
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] URL Error!!!");
	            result = false;
	            return;
	        }
	        
	        try {
	            httpURLCon = (HttpURLConnection) sendurl.openConnection();
	        } catch (IOException e) {
	            e.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] Http con Error!!!");
	            result = false;
	            return;
	        }
	        
	        Md5Encrypt me = new Md5Encrypt();
	        
	        String strPasswd = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),"reg_passwd");
	        LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] userpw loaded");
	        
	        // The last character of the encoded text is cut before sending, so a 45-character
	        // string goes out as its first 44.
	        String pwdBase64 = me.base64Encoding(me.sha256Encrypt(strPasswd));
	        pwdBase64.trim();
	        String pwdBase64_withTrim = pwdBase64.substring(0, pwdBase64.length()-1);        
	        
	        JSONObject jBody = new JSONObject();
	        
	        try {
	            jBody.put("mbrPwd", pwdBase64_withTrim);
	            jBody.put("mbrId", CDeviceInfo.LOGIN_PUSH_USERID);
	            jBody.put("srvcCode", lgServiceCode);
	        } catch (JSONException e1) {
	            e1.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] JSon Error!!!");
	            result = false;
	        }
	        
	        httpURLCon.setDoInput(true);
	        httpURLCon.setDoOutput(true);
	        httpURLCon.setDefaultUseCaches(false);
	        
	        try {
	            httpURLCon.setRequestMethod("POST");
	        } catch (ProtocolException e1) {
	            e1.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] Http url con Error!!!");
	            result = false;
	        }
	        
	        httpURLCon.setRequestProperty("content-type", "application/json;charset=UTF-8");
	        httpURLCon.setRequestProperty("x-lgesp-country", countryCode);
	        httpURLCon.setRequestProperty("x-lgesp-application-key", appKey);
	        
	        StringBuffer sb = new StringBuffer();
	        sb.append(jBody.toString());
	        
	        PrintWriter pw = null;
	        
	        try {
	            pw = new PrintWriter(new OutputStreamWriter(httpURLCon.getOutputStream(),"UTF-8"));
	        } catch (UnsupportedEncodingException e1) {
	            e1.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] PrintWriter Error!!!");
	            result = false;
	            return;
	        } catch (IOException e1) {
	            e1.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] PrintWriter Error!!!");
	            result = false;
	            return;
	        }
	        pw.write(sb.toString());
	        // flush pushes the body out; HttpURLConnection completes the request when the input
	        // stream is requested below.
	        pw.flush();
	        LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] SendMsg sent");
	        
	        BufferedReader bf = null;
	        
	        try {
	            bf = new BufferedReader(new InputStreamReader(httpURLCon.getInputStream(),"UTF-8"));
	        } catch (UnsupportedEncodingException e2) {
	            e2.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] BufferedReader Error!!!");
	            result = false;
	            return;
	        } catch (IOException e2) {
	            e2.printStackTrace();
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] BufferedReader Error!!!");
	            result = false;
	            return;
	        }
	        
	        String line = null;
	        StringBuffer buff = new StringBuffer();
	        try {
	            // Lines are joined without separators, which does not affect JSON parsing.
	            while((line=bf.readLine())!=null) {
	                buff.append(line);
	            }
	        } catch (IOException e2) {
	            LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] readLine Error!!!");
	            e2.printStackTrace();
	        }
	        
	        LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] Login Return : "+buff.toString());
	        
	        String jsonBody = buff.toString();
	        if(jsonBody != null) {
	            JSONObject jsonObject = null;
	            try {
	                jsonObject = new JSONObject(jsonBody);
	            } catch (JSONException e3) {
	                e3.printStackTrace();
	                LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] JSONObject Error!!!");
	                result = false;
	                return;
	            }
	            try {
	            	// These statics are shared: the release branch and onStop both read them.
	            	lgLoginAuthNum = jsonObject.getString("loginAuthNum").toString();
	            	lgLoginMbrNum = jsonObject.getString("mbrNum").toString();
	            	
	            	LLog.e("dev", "lgLoginMbrNum : " + lgLoginMbrNum);
	            	LLog.e("dev", "lgLoginAuthNum : " + lgLoginAuthNum);
	            } catch (JSONException e3) {
	                e3.printStackTrace();
	                LLog.e(PUSH_SERVICE_TAG, "[[loginProc]] jsonObject.getString Error!!!");
	                result = false;
	                return;
	            }
	            result = true;
	        }
	        else {
	            result = false;
	        }
	    }
	}
	
	/**
	 * Set by progressDialog and cleared by progressDialogClose; PushCheckHandler reads it to tell
	 * whether a request is still pending.
	 */
	public ProgressDialog mProgress = null;
	
	/**
	 * Replaces any dialog already open, so at most one progress dialog is tracked.
	 */
	private void progressDialog(int strID) {
		if(mProgress == null) {
			mProgress = new DialogLogin(this, 3, strID);
			mProgress.show();
		} else {
			if (mProgress.isShowing())
				mProgress.dismiss();
			mProgress = new DialogLogin(this, 3, strID);
			mProgress.show();
		}
	}
	
	public void progressDialogClose() {
		if(mProgress != null) {
			mProgress.dismiss();
		}
		
		mProgress = null;
	}
	
	/**
	 * Steps the modem connection on the main thread. SEARH_START polls every 200 ms while Wi-Fi is
	 * still enabling, then shows the progress dialog and sends 1. Message 1 starts
	 * LgModemConnectThread, and FINISH comes back from that thread with arg1 1 for connected or 0
	 * for failed.
	 */
	Handler mModemConnectHandler = new Handler() {
		LgModemConnectThread ModemThread = null ;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SEARH_START :
				if(wfMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLING){
					mModemConnectHandler.sendEmptyMessageDelayed(SEARH_START, 200);
				}else{
					progressDialog(R.string.searching);
					mModemConnectHandler.sendEmptyMessage(1);	
				}
				break;
			case 1 :
				ModemThread = new LgModemConnectThread();
				ModemThread.start();
				break;
			case FINISH :
				ModemThread = null;
				progressDialogClose();
				// On success, the result screen receives the oven network ID along with the
				// registration flag.
				if(msg.arg1 == 1) {
					Intent ii = new Intent(SettingsAct.this, SettingProductResAct.class);
					ii.putExtra( "MODEMAPCONNECTED",true );
					ii.putExtra( "ISREGISTERED", !mbIntroInitReg);
					ii.putExtra("LGMODEM_NETWROKID", mLgNetworkID);
					startActivity(ii);
				} else {
					if(mAd != null) {
						mAd.dismiss();
					}
					mAd = null;
					
					// The retry dialog is shown only while this activity is on top, so a failure
					// reported after the user has left shows nothing.
					if(Util.getTopRunningActivityComponentName().getClassName().equals(SettingsAct.class.getName())) {
						retryShowDialog(SettingsAct.this, getString(R.string.info), getString(R.string.retry_wifimode));
					}
				}
				
				break;
			}
		}
	};
	
	/**
	 * Deletes every saved configuration whose SSID equals the quoted oven SSID, then adds a fresh
	 * open configuration (key management NONE, so no password). It returns addNetwork's ID, which
	 * is -1 on failure. The removal happens first, so earlier entries for that SSID are gone
	 * before the new one is added.
	 */
	private int AddLGSSIDWiFiConfig() {

		wfMgr = (WifiManager) getSystemService(WIFI_SERVICE);
	
		List<WifiConfiguration> configs = wfMgr.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				
				if(config.SSID != null){
					// remove LG_Smart_Oven in Netwroks
					LLog.d(TAG, "AddLGSSIDWiFiConfig() LG_Smart_Oven remove" + config.SSID);
					if (config.SSID.equals("\"LG_Smart_Oven\"")) {
						wfMgr.removeNetwork(config.networkId);
						LLog.d(TAG, "AddLGSSIDWiFiConfig() LG_Smart_Oven remove" + config.networkId);
					}
				}
			}
		}
		
		// WifiConfiguration expects the SSID wrapped in double quotes.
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
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

		wfMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		return wfMgr.addNetwork(wfc);
	}
	
	/**
	 * Asks Wi-Fi to switch to networkId (true disables the other networks), then checks once a
	 * second up to 15 times, about 15 s. Success needs a nonzero IP, supplicant state COMPLETED,
	 * the same network ID and a detailed state of CONNECTED or OBTAINING_IPADDR. bloop is a cancel
	 * flag: it is cleared on success or after the 15th check, and a false bloop ends the wait at
	 * once.
	 */
	private boolean connect(WifiManager wifiManager, int networkId) {
		if(wifiManager.enableNetwork(networkId, true)) {
			// The do-while counts 15 down to 0, which gives exactly 15 checks.
			int m_connectCnt = 15;
			do {
				if(!bloop) {
					return false;
				}
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				WifiInfo wInfo = wifiManager.getConnectionInfo();
				NetworkInfo.DetailedState ni_ds = WifiInfo.getDetailedStateOf(wInfo.getSupplicantState());
				if (wInfo.getIpAddress() != 0 && wInfo.getSSID() != null
						&& wInfo.getSupplicantState().toString().equals("COMPLETED")
						&& wInfo.getNetworkId() == networkId
						&& (ni_ds == NetworkInfo.DetailedState.CONNECTED || ni_ds == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
				    
					if("LG_Smart_Oven".equals(wInfo.getSSID())) {
						mLgNetworkID = wInfo.getNetworkId();
					}
					
					System.out.println("\n\n1차 모뎀 접속 성공 : 연결된 네트워크 정보\n"+wInfo.getSSID());
					
					bloop = false;
					return true;
				}
				
				m_connectCnt--;
				System.out.println("\n\n1차 모뎀 접속 Retry countrt : " + m_connectCnt);
			} while(!(m_connectCnt == 0));
			
			System.out.println("\n\n1차 모뎀 접속 실패 : 제품이 SET 모드인지\n확인하시기 바랍니다");
			bloop = false;
		}
		
		return false;
	}
	
	@Override
	protected void onPause() {
		// Drops a queued start-thread message so that no connection attempt begins while paused;
		// queued SEARH_START and FINISH messages stay.
		if(mModemConnectHandler.hasMessages(1)) {
			mModemConnectHandler.removeMessages(1);
		}
		super.onPause();
	}
	
	/**
	 * OK disconnects, waits a second and runs the whole modem sequence again; Cancel switches back
	 * to NetworkID. The earlier failed attempt left bloop false, so that connect returns right
	 * after enableNetwork without waiting for the connection.
	 */
	public void retryShowDialog(Context context, String title, String text) {
		mAd = new CDialog.Builder(context)
		.setTitle(title)
		.setMessage(text)
		.setTag(CDialog.e_Size._2H)
		.setOneBtnVisibility(View.GONE)
		.setBtnText(R.string.ok, R.string.cancel)
		.setBtnlistener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int whichButton) {
				d.dismiss();
				
				if(mModemConnectHandler.hasMessages(1)) {
					mModemConnectHandler.removeMessages(1);
				}
				
				wfMgr.disconnect();
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				startModemConnect();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int whichButton) {
				d.dismiss();
				
				LLog.e("dev", "retryShowDialog Network id = " + NetworkID);
				
				WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
				connect(wm, NetworkID);
			}
		}).create();
		
		mAd.show();
	}
	
	/**
	 * Entry point of the modem sequence: turns Wi-Fi on if needed and restarts SEARH_START,
	 * removing any queued one so only one poll loop runs.
	 */
	void startModemConnect() {
		wfMgr = (WifiManager)getSystemService(WIFI_SERVICE);
		
		if(!wfMgr.isWifiEnabled()) {
			if (wfMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
				wfMgr.setWifiEnabled(true);
		}
		
		if(mModemConnectHandler.hasMessages(SEARH_START)) {
			mModemConnectHandler.removeMessages(SEARH_START);
		}
		mModemConnectHandler.sendEmptyMessage(SEARH_START);
	}
	
	/**
	 * Shared by connect and LgModemConnectThread; it is written from the worker thread and read
	 * inside the wait loop.
	 */
	boolean bloop = true;
	
	/**
	 * Worker for one modem attempt. It re-arms bloop in its constructor on the main thread before
	 * start, may send a session keep-alive, adds the oven network, waits in connect and reports
	 * FINISH to mModemConnectHandler.
	 */
	class LgModemConnectThread extends Thread {
		public LgModemConnectThread() {
			bloop = true;
		}
		@Override
		public void run() {
			super.run();
			
			if(((OvenApp) OvenApp.getGlobalContext()).isReady() && firstReqSession) {
				Oven oven = ((OvenApp) OvenApp.getGlobalContext()).keepSessionReqProcess();
				// A null Oven keeps firstReqSession true so the next attempt tries again; a
				// non-null Oven with any other return code also leaves it set.
				if (oven == null){
					firstReqSession = true;
				}else{
					if ("0000".equals(oven.getReturnCd())) {
						OvenAppTcp.getInstanceTCP().checkSession(OvenAppTcp.CMD_SESSION);
						AutoReflashBrRev.startSessionKeepAutoReflashAlarm();
						firstReqSession = false;
					}
				}
			}
			
			mLgNetworkID = AddLGSSIDWiFiConfig();
			boolean bConnected = connect(wfMgr, mLgNetworkID);
			mModemConnectHandler.sendMessage(mModemConnectHandler.obtainMessage(FINISH, (bConnected ? 1 : 0) , 0));
		}
	}
}
