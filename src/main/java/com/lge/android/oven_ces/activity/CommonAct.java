/*
 * Base activity that the app's screens extend. It keeps a static "activity happened" flag for the
 * auto-logout timer and sets it on lifecycle calls and touches. While the activity exists it also
 * listens for monitoring broadcasts and turns their JSON payload into device state or an error
 * reaction. Logout runs in a background task. The class implements the progress view interface
 * with a single progress dialog. onResume registers the receiver once and onDestroy unregisters
 * it. Between the two calls, each broadcast is posted to a Handler, decoded and passed to
 * AccessObj and AccessAct.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.model.IServer;
import com.lge.android.oven_ces.presenter.MemberPresenter;
import com.lge.android.oven_ces.util.AutoReflashBrRev;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.ResultCode;
import com.lge.android.oven_ces.util.Util;
import com.lge.android.oven_ces.view.IprogressView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonAct extends Activity implements IprogressView {

	public static final String TAG = CommonAct.class.getSimpleName();

	/**
	 * login is changing
	 */
	private static boolean mChangeAct = false;

	/**
	 * Set on the background thread by LogoutAsyncThread and read in its onPostExecute on the UI
	 * thread; AsyncTask makes the write visible to that read.
	 */
	private Oven mOven = null;

	/**
	 * monitoring receiver action, data key, cmd key
	 */
	public static final String ACTION_MONITORING_DATA = "android.intent.monitoring.DATA";
	/**
	 * Keys that the sender of a monitoring broadcast must use: the action, the raw reply bytes,
	 * the command number and the command work id.
	 */
	public static final String INTENT_MONITORING_DATA = "MONITORING_DATA";
	public static final String INTENT_MONITORING_CMD = "MONITORING_CMD";

	public static final String INTENT_MONITORING_CMD_WID = "MONITORING_CMD_WID";



	/**
	 * Null whenever no receiver is registered. onResume creates it only while it is null, and
	 * onDestroy resets it to null.
	 */
	private BroadcastReceiver receiver = null;
	/**
	 * At most one progress dialog is held at a time: showProgress replaces it and dismissProgress
	 * clears it to null.
	 */
	private ProgressDialog mProgDialog = null;
	
	protected MemberPresenter mPresenter = new MemberPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		LLog.i(TAG, "onCreate() : " + getClass().getSimpleName());
		// Marks activity before super.onCreate, so a newly created screen resets the auto-logout
		// state before anything else runs.
		setChangeActivityStatus(true);
		super.onCreate(savedInstanceState);
    }

	/**
	 * when login status is changing return true
	 * @return status
	 */
	public static boolean getChangeActivityStatus() {
		// The flag is static, so it reflects the last touch or lifecycle call from any CommonAct
		// subclass, not only this one.
		return mChangeAct;
	}

	/**
	 * 비회원 모드의 경우 자동로그아웃 타이머 비활성화
	 * @param ch
	 */
	public static void  setChangeActivityStatus(boolean ch){
		// Guest and non-registered sessions always store false, whatever ch is. For example, a
		// guest touch that calls setChangeActivityStatus(true) still leaves the flag false.
		mChangeAct= (((OvenApp)OvenApp.getGlobalContext()).getIsGuest()
				|| ((OvenApp)OvenApp.getGlobalContext()).getIsNonReg()) ? false : ch;
	}

    @Override
    protected void onResume() {

		setChangeActivityStatus(true);
		LLog.i(TAG, "onResume() : " + getClass().getSimpleName());

		// The null check stops a second registration when onResume runs again. The exclusion uses
		// exact class equality, so a subclass of AccessStateAct or AccessAct still registers.
		if(receiver == null && !(getClass().equals(AccessStateAct.class)) && !(getClass().equals(AccessAct.class))){
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_MONITORING_DATA);
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, final Intent intent) {
					if(intent.getAction().equals(ACTION_MONITORING_DATA)){
						// The receiver is registered without a scheduler, so onReceive runs on the
						// main thread. Posting to a Handler there delays processing until
						// onReceive has returned.
						Handler handler = new Handler();
						handler.post(new Runnable() {
							public void run() {
								LLog.d(TAG, " BroadcastReceiver : ACTION_MONITORING_DATA");
								byte []bReceivedData = intent.getByteArrayExtra(INTENT_MONITORING_DATA);
								String CmdWId;
								// If the sender leaves out the command extra it defaults to 4, the
								// one command processMonitoringData handles.
								int cmd = intent.getIntExtra(INTENT_MONITORING_CMD, 4);
								CmdWId = intent.getStringExtra(INTENT_MONITORING_CMD_WID);
								processMonitoringData(bReceivedData, cmd, CmdWId);
							}
						});
					}
				}
			};
			// The receiver stays registered until onDestroy, so broadcasts are still processed
			// while the activity is paused or stopped.
			this.registerReceiver(receiver, filter);
		}
		super.onResume();
    }

    @Override
    protected void onPause() {
		LLog.i(TAG, "onPause() : " + getClass().getSimpleName());
    	setChangeActivityStatus(true);
		// Dismissing here keeps a progress dialog from outliving the activity's time in the
		// foreground.
		dismissProgress();

		super.onPause();
    }

    @Override
	protected void onDestroy() {
		LLog.i(TAG, "onDestroy() : " + getClass().getSimpleName());
		if(receiver != null){
			// Pairs with the registration in onResume. Resetting to null lets a later onResume
			// register again.
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * touch event
	 * @param event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		setChangeActivityStatus(true);
		return super.onTouchEvent(event);
	}

	/**
	 * touch event
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP counts, so one tap sets the flag once instead of once for every move
		// event.
		if(ev.getAction() == MotionEvent.ACTION_UP)
			setChangeActivityStatus(true);
        return super.dispatchTouchEvent( ev );
    }


	@Override
	public void onBackPressed() {
		LLog.i(TAG, "onBackPressed() : " + getClass().getSimpleName());
		super.onBackPressed();
	}

	public void logoutOnClick(Context context){
		// Logging out without saying otherwise exits, because isExit defaults to true.
		logoutOnClick(context, true);
	}

	public void logoutOnClick(Context context, boolean isExit){
		LLog.i(TAG, "logoutOnClick()- isExit=" + isExit);
		// When offline, nothing happens: no progress dialog, no toast and no result is set.
		if(mPresenter.getmConnectionStatus().isOnline()){
			// The thread pool executor lets the logout run alongside other AsyncTasks instead of
			// waiting behind them in the serial queue.
			new LogoutAsyncThread(context, isExit).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * class: logout async
	 */
	public class LogoutAsyncThread extends AsyncTask<Void, Void, Boolean> {

		private boolean mIsExit = true;
		private Context context = null;

		public LogoutAsyncThread(Context ctx, boolean isExit){
			mIsExit = isExit;
			context = ctx;
		}

		@Override
		protected void onPreExecute() {
			LLog.e(TAG, "LogoutAsyncThread- onPreExecute()");
			// The dialog uses module 0 and is dismissed again in onPostExecute.
			showProgress(context, 0);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg) {
			LLog.e(TAG, "LogoutAsyncThread- doInBackground()");
			// 4 = monitoring command
			if(OvenAppTcp.getInstanceTCP().getCmdNumByCmd(4)> 0){
				// Monitoring commands are stopped and their work ids removed before the network is
				// closed, so no monitoring reply stays linked to the closed connection.
				OvenAppTcp.getInstanceTCP().stopMonitoringRT();
				OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(OvenAppTcp.CMD_MON_START);
			}
			OvenAppTcp.getInstanceTCP().closeNetwork(0, true);
			OvenApp cu = (OvenApp)getApplicationContext();
			// logoutProcess gives back the server reply. onPostExecute reads its return code only
			// when the HTTP result below is true.
			mOven = cu.logoutProcess();

			// The Boolean reports only whether the HTTP call succeeded. The logout's own success
			// is judged later from the return code in mOven.
			return cu.isHttpResultCd();
		}


		@Override
		protected void onPostExecute(Boolean result) {
			LLog.e(TAG, "LogoutAsyncThread- onPostExecute()");
			dismissProgress();

			// The check has two levels. If the HTTP call failed, the user sees login_failed. If it
			// succeeded, a return code of "0000" means logout succeeded, and any other code is
			// shown through ResultCode.getMessage.
			if(result){
				LLog.e(TAG, "onPostExecute()- mOven.getReturnCd()="+mOven.getReturnCd());
				Util.LogMessage(getApplicationContext(),"[ED]LOGOUT " + mOven.getReturnCd());
				if("0000".equals(mOven.getReturnCd())){
					if(mOven.getItem().size() > 0){
						LLog.d(TAG, " ######### item listcnt   " + mOven.getItem().size());
					}

					if(!mIsExit){ // 로그아웃 설정한뒤 사용시나리오
						PrefManager.setLogoutSettingPreference(OvenApp.getGlobalContext(), false);
					}

					// Clears the activity flag and cancels the session keep-alive alarm, so no
					// auto refresh fires after logout.
					setChangeActivityStatus(false);
					AutoReflashBrRev.unregisterSessionKeepAutoReflashAlarm();

					// The caller reads "exit" and "LOGOUT" from this result, which is set before
					// finish() so the result is delivered.
					Intent i = new Intent();
					i.putExtra("exit", mIsExit);
					i.putExtra("LOGOUT", true);
					setResult(RESULT_OK, i);
					finish();
					// 로그아웃 toast message
					OvenApp.toast(CommonAct.this.getResources().getString(R.string.logout_seccess), Toast.LENGTH_SHORT);

				}else
					OvenApp.toast(ResultCode.getMessage(mOven.getReturnCd()), Toast.LENGTH_SHORT);

			}else{
				OvenApp.toast(CommonAct.this.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Checks a monitoring reply and acts on it. Its JSON Body supplies ReturnCode and Base64 Data.
	 * On "0000" the data is decoded and applied to AccessObj; the codes "0102", "0103" and "0106"
	 * get their own messages; any other code gets a generic failure toast. Whenever the code is
	 * not "0000", the command's work id is dropped.
	 */
	private void processMonitoringData(byte []bReceivedData, int cmd, String CmdWId){
		String returnCode = null;
		if(bReceivedData != null){
			LLog.d(TAG, " processMonitoringData : cmd="+cmd+", CmdWId="+CmdWId);

			String b64data = null;
			// If parsing fails or a key is missing, returnCode stays null. The reply then ends in
			// the generic failure toast, and its work id is removed.
			JSONObject json = Util.parseJSON(bReceivedData);
			if(json != null){
				try {
					returnCode = json.getJSONObject("Body").getString("ReturnCode");
					b64data = json.getJSONObject("Body").getString("Data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			 LLog.d(TAG, " processMonitoringData : returnCode="+returnCode);

			if("0000".equals(returnCode)){
				if(b64data != null){
					// Base64-decodes the Data string and converts the result into the raw byte
					// array that AccessObj reads.
					byte[] rawData = Util.getHexFromDecodedB64(Util.decode(b64data));
					switch (cmd) {
					// Only command 4 is handled. A successful reply for any other command is
					// ignored, and its work id is kept.
					case 4: // monitoring command
						LLog.d(TAG, "processMonitoringData - Arrays.toString(rawData)="+Arrays.toString(rawData));
						
						// tranDate turns the bytes into state values, and makeSaObj updates
						// AccessObj.curState. The ready-state save runs only when AccessAct
						// reports a state change and the new state has ordinal 0.
						int []strState = AccessObj.tranDate(rawData);
						AccessObj.makeSaObj(strState);
						if(AccessAct.isChangeCurstate(AccessObj.curState.ordinal()))
						{
					        if(AccessObj.curState.ordinal()==0){//ready state sleep
					        	AccessAct.externalReadySave();
					        }
						}
						
						break;
					}
				}
			}else if("0102".equals(returnCode)){
				OvenApp.toast(R.string.access_network_disconnection, Toast.LENGTH_SHORT);
				// Disconnection sends the user back to LoginAct with the task stack above it
				// cleared, and this screen finishes. Code "0106" does the same.
				Intent intent = new Intent(this, LoginAct.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            finish();
			}else if("0103".equals(returnCode)){
				OvenApp.toast(R.string.e_device_is_busy, Toast.LENGTH_SHORT);
			}else if("0106".equals(returnCode)){
				OvenApp.toast(R.string.e_device_is_not_connect, Toast.LENGTH_SHORT);
				Intent intent = new Intent(this, LoginAct.class);
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            finish();
			}
			else{
				OvenApp.toast(R.string.send_recipe_failed, Toast.LENGTH_SHORT);
			}
		}else{
			LLog.d(TAG, " processMonitoringData : bReceivedData is null");

		}
		// Covers every non-success case, including a missing byte array, where returnCode is still
		// null. Successful replies keep their work id.
		if (!"0000".equals(returnCode)) {
			OvenAppTcp.getInstanceTCP().removeCommandWorkId(CmdWId);
		}
	}

	@Override
	public void dismissProgress() {
		
		// Calling this more than once is harmless because the field is reset to null after the
		// first dismiss.
		if(mProgDialog!=null)
			mProgDialog.dismiss();
		
		mProgDialog = null;
		
	}

	/**
	 * These interface callbacks do nothing here. A subclass that needs a toast, a server response
	 * or a logout callback must override them.
	 */
	@Override
	public void showToast(String msg) {
		
	}

	@Override
	public void showToast(int resId) {
		
	}
	@Override
	public void showDialogView(int id) {
		showDialog(id);
	}

	@Override
	public void serverRequest(IServer.ServerRequest server) {
		
	}

	@Override
	public void successView(IServer.ServerRequest server) {
		
	}

	@Override
	public void successView(ArrayList<ReturnData> list) {
		
	}

	@Override
	public void errorReponse(IServer.ServerRequest server) {
		
	}

	@Override
	public void logout() {
		
	}

	@Override
	public void activityFinish() {
		
	}

	@Override
	public void showProgress(Context context, int module) {
		
		// Always ends with a new dialog on screen. An older dialog is dismissed only if it is
		// still showing; otherwise its reference is simply replaced.
		if(mProgDialog == null){
			mProgDialog = new DialogLogin(context, module);
			mProgDialog.show();
		}else if(mProgDialog != null){
			if(mProgDialog.isShowing()){
				mProgDialog.dismiss();
				mProgDialog = null;
			}
			mProgDialog = new DialogLogin(context, module);
			mProgDialog.show();
		}
	
	}

	@Override
	public void showDialogView(int id, Bundle bundle) {
		showDialog(id, bundle);
	}
	
	@Override
	public void showProgress(Context context,int module,int strid) {
		
		// Same replacement rule as the two-argument version, with strid passed on to DialogLogin.
		if(mProgDialog == null){
			mProgDialog = new DialogLogin(context, module, strid);
			mProgDialog.show();
		}else if(mProgDialog != null){
			if(mProgDialog.isShowing()){
				mProgDialog.dismiss();
				mProgDialog = null;
			}
			mProgDialog = new DialogLogin(context, module, strid);
			mProgDialog.show();
		}
		
	}

	/**
	 * Menu.FIRST is used as the id, so it cannot clash with ids a subclass adds above it.
	 */
	public static final int MENU_OPEN_LICENSE = Menu.FIRST;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The license item is added only when the top running activity is MainTapAct, judged by
		// the class name of its component.
		if(Util.getTopRunningActivityComponentName().getClassName().equals(MainTapAct.class.getName())){
			menu.add(0, MENU_OPEN_LICENSE, 0, R.string.open_source_license);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch(item.getItemId()){
		case MENU_OPEN_LICENSE:
			// Returns true to mark the item as handled, so the superclass does not see it.
			showDialog(1000);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
