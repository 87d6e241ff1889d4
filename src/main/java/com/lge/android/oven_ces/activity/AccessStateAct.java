/*
 * Shows an oven's ready screen while real-time monitoring is started, and hands off to AccessAct
 * once the shared AccessObj state is past its first enum constant. onResume decides whether
 * monitoring must start and registers a receiver for data and network-close broadcasts.
 * smartMonitoring either starts monitoring directly or first logs in through LoginAsyncThread,
 * which starts MonitoringAsyncThread when the login succeeds. Received replies go through
 * processMonitoringData, which parses the JSON body, updates AccessObj and closes the progress
 * dialog. The lifecycle methods, both tasks and the receiver share the progress dialog, the cancel
 * flag and the dialog-allowed flag.
 */
package com.lge.android.oven_ces.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenAppTcp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.DialogWiFiDiagnosis;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.ResultCode;
import com.lge.android.oven_ces.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessStateAct extends CommonAct implements View.OnClickListener {
    /**
     * Action and extra keys for the broadcasts the onResume receiver listens to; a data broadcast
     * carries the raw reply bytes, the command number and a work id.
     */
    static final public String ACTION_MONITORING_DATA = "android.intent.monitoring.DATA";
    static final public String INTENT_MONITORING_DATA = "MONITORING_DATA";
    static final public String INTENT_MONITORING_CMD = "MONITORING_CMD";
    static final public String INTENT_MONITORING_COOK_COMPLETE = "MONITORING_COOK_COMPLETE";
    static final public String INTENT_MONITORING_CMD_WID = "MONITORING_CMD_WID";
    static final public String ACTION_MONITORING_CLOSE_NETWORK = "android.intent.monitoring.CLOSE_NETWORK";

    public static final int BIT_0_DOOR_LOCK = 0;
    public static final int BIT_1_CONTROL_LOCK = 1;
    public static final int BIT_2_ERROR = 2;
    public static final int BIT_3_SELF_CLEAN_REQUEST = 3;

    static public final int STATUS_READY = 0;
    static public final int STATUS_PREHEATING = 1;
    static public final int STATUS_COOKING = 2;
    static public final int STATUS_COOK_COMPLETE = 3;

    static public final String TAG = AccessStateAct.class.getSimpleName();

    private BroadcastReceiver receiver = null;

    private OvenApp mApp = null;

    private ImageView mOvenImage, mStatusImage;
    private TextView mExpText;
    private Context mCtx;
    private Oven mOven = null;
    private DialogWiFiDiagnosis mProgressDialog = null;

    /**
     * Set when the user cancels a progress dialog. While it is true, received data is dropped and
     * MonitoringAsyncThread neither shows a dialog nor starts monitoring; smartMonitoring resets
     * it.
     */
    private boolean mCancelWiFiDiagnosis = false;
    /**
     * Static and public, so code outside this class can read it. It is true while either task's
     * progress dialog is shown and is cleared on dismissal or in onStop.
     */
    public static boolean isMonitoringPrograssActivated = false;
    /**
     * Reset to true in every onResume. It is cleared in onStop and after the first data shows the
     * ready state, so tasks whose onPreExecute runs later open no dialog.
     */
    private boolean progressDialogShowAvailable = true;
    /**
     * Taken from the launching intent's "push_flag" extra and passed on to AccessAct unchanged.
     */
    private boolean mPushFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_state);

        mApp = (OvenApp) getApplication();
        mCtx = this;
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for push
        Intent temp = getIntent();
        // The current value is the default, so a true read earlier stays true if the intent lacks
        // the extra.
        mPushFlag = temp.getBooleanExtra("push_flag", mPushFlag);
        if (mPushFlag == true) {
            // A launch with the push flag forces monitoring to start even if nothing else asked
            // for it.
            AccessObj.needStartMonitoring = true;
        }

        progressDialogShowAvailable = true;
        // Stays true from onResume until onStop, telling other code that this screen is in front.
        AccessObj.readyOrCookCompleteOnActivity = true;

        LLog.d(TAG, " needStartMonitoring=" + AccessObj.needStartMonitoring);

        if (AccessObj.needStartMonitoring == true) {
            // If command 4 already has outstanding work ids, no new start is sent. The request
            // flag is cleared, and if the state is already past its first constant, control moves
            // to AccessAct at once.
            if (OvenAppTcp.getInstanceTCP().getCmdNumByCmd(4) > 0) {
                AccessObj.needStartMonitoring = false;
                if (AccessObj.curState.ordinal() != 0) {
                    Intent intent = new Intent(getBaseContext(), AccessAct.class);
                    LLog.d(TAG, " onResume : startActivity AccessAct");
                    intent.putExtra("push_flag", mPushFlag);
                    startActivity(intent);
                    finish();
                }
            } else {
                smartMonitoring();
            }
        }
        
        // onPause unregisters the receiver and sets it to null, so a new one is built on each
        // resume and broadcasts reach it only between onResume and onPause.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_MONITORING_DATA);
            filter.addAction(ACTION_MONITORING_CLOSE_NETWORK);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, final Intent intent) {
                    if (intent.getAction().equals(ACTION_MONITORING_DATA)) {
                        // onReceive runs on the main thread, so this Handler posts to the main
                        // looper and processes the data after onReceive returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                LLog.d(TAG, " BroadcastReceiver : ACTION_MONITORING_DATA");
                                // After the user cancels, late replies are ignored so they cannot
                                // reopen the flow.
                                if (mCancelWiFiDiagnosis == false) {
                                    byte[] bReceivedData = intent
                                            .getByteArrayExtra(INTENT_MONITORING_DATA);
                                    // Falls back to command 4 when the extra is missing.
                                    int cmd = intent.getIntExtra(INTENT_MONITORING_CMD,
                                            4);
                                    String cmdWId = intent.getStringExtra(INTENT_MONITORING_CMD_WID);
                                    processMonitoringData(bReceivedData, cmd, cmdWId);
                                } else {
                                    LLog.d(TAG, " BroadcastReceiver : mCancelWiFiDiagnosis is true : skip MONITORING_DATA");
                                }
                            }
                        });
                    } else if (intent.getAction().equals(ACTION_MONITORING_CLOSE_NETWORK)) {
                        LLog.d(TAG, " BroadcastReceiver : ACTION_MONITORING_CLOSE_NETWORK");
                        // On network close, monitoring is stopped, outstanding command-4 work ids
                        // are dropped, a toast is shown and the screen closes.
                        new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_STOP)
                                .execute();
                        OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(
                                4);
                        OvenApp.toast(getResources().getString(R.string.access_network_disconnection),
                                Toast.LENGTH_SHORT);
                        finish();
                    }
                }
            };
            // RECEIVER_NOT_EXPORTED exists from API 33 and limits delivery to broadcasts from this
            // app; older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Sets the ready-state image and text; nothing else in this class changes them.
     */
    private void initLayout() {
        mOvenImage = (ImageView) findViewById(R.id.ovenimage);
        mStatusImage = (ImageView) findViewById(R.id.statusimage);
        mExpText = (TextView) findViewById(R.id.exptext);
        mOvenImage.setImageResource(R.drawable.monitoring2_pic_oven_ready);
        mStatusImage.setImageResource(R.drawable.monitoring_txt_ready);
        mExpText.setText(R.string.exp_ready);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from outliving the visible activity. Clearing
        // progressDialogShowAvailable stops later task callbacks from opening a new dialog until
        // the next onResume.
        if (mProgressDialog != null) {
            LLog.d(TAG, " onStop : mProgressDialog.dismiss()");
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        isMonitoringPrograssActivated = false;
        progressDialogShowAvailable = false;
        AccessObj.readyOrCookCompleteOnActivity = false;
        LLog.d(TAG, " onStop()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While the state is still its first constant, leaving the screen finishes it. Command-4
        // work ids are dropped unless a monitoring start is still pending. The receiver is
        // unregistered in every case.
        if (AccessObj.curState.ordinal() == 0) {
            if (!AccessObj.needStartMonitoring) {
                OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(
                        4);
            }
            finish();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LLog.d(TAG, " onDestroy()");
        mApp = null;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        LLog.d(TAG, " onBackPressed : curState=" + AccessObj.curState);
        // Back sends a stop on the default serial executor, drops command-4 work ids and finishes
        // before the default back handling.
        new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_STOP)
                .execute();
        OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(
                4);
        finish();
        super.onBackPressed();
    }

    /**
     * Offline, the screen just finishes. Online, a ready app starts monitoring at once; otherwise
     * the login task runs first and starts monitoring on success. The thread-pool executor lets
     * these run beside a stop task queued on the serial executor.
     */
    public void smartMonitoring() {
        LLog.d(TAG, " smartMonitoring");

        mCancelWiFiDiagnosis = false;
        AccessObj.needStartMonitoring = false;

        if (mPresenter.getmConnectionStatus().isOnline()) {
            if (mApp.isReady()) {

            Util.LogMessage(getApplicationContext(), "[ST]MON_START ");

                new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_START)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoginAsyncThread(false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }else {
            finish();
        }
    }

    /**
     * Example: bytes parse to Body ReturnCode "0000" with Data present and cmd equal to
     * CMD_MON_START. Data is decoded into AccessObj's state, then the screen goes to AccessAct if
     * the state is past its first constant; otherwise it closes the dialog and stays on the ready
     * screen.
     */
    private void processMonitoringData(byte[] bReceivedData, int cmd, String CmdWId) {
        String returnCode = null;
        String b64data = null;
        if (bReceivedData != null) {
            LLog.d(TAG, " processMonitoringData : cmd=" + cmd + ", CmdWId=" + CmdWId);
            JSONObject json = Util.parseJSON(bReceivedData);

            if (json != null) {

                try {
                    // A missing key throws JSONException, which is caught. If ReturnCode was read
                    // but Data is missing, returnCode stays set and b64data stays null.
                    returnCode = json.getJSONObject("Body").getString("ReturnCode");
                    b64data = json.getJSONObject("Body").getString("Data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LLog.e(TAG, " processMonitoringData : returnCode=" + returnCode);

            Util.LogMessage(getApplicationContext(), "[ED]MONITOR_DATA " + returnCode);

            if ("0000".equals(returnCode)) {
                if (b64data != null) {
                    // Data is Base64-decoded and turned into raw bytes by
                    // Util.getHexFromDecodedB64, then AccessObj.tranDate and makeSaObj build the
                    // shared state. Only replies to the start command update that state.
                    byte[] rawData = Util.getHexFromDecodedB64(Util.decode(b64data));
                    if (cmd == OvenAppTcp.CMD_MON_START) {
                        AccessObj.makeSaObj(AccessObj.tranDate(rawData));
                        mCancelWiFiDiagnosis = false;
                        LLog.d(TAG, " mCancelWiFiDiagnosis=" + mCancelWiFiDiagnosis + " AccessObj.curState=" + AccessObj.curState );
                        if (AccessObj.curState.ordinal() != 0) {
                            Intent intent = new Intent(getBaseContext(), AccessAct.class);
                            LLog.d(TAG, " processMonitoringData : startActivity AccessAct");
                            intent.putExtra("push_flag", mPushFlag);

                            startActivity(intent);
                            finish();
                        } else {
                            if (mProgressDialog != null) {
                                LLog.d(TAG, " processMonitoringData : mProgressDialog.dismiss()");
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            isMonitoringPrograssActivated = false;
                            progressDialogShowAvailable = false;
                        }
                    }
                }
            } else if ("0102".equals(returnCode)) {
                // For "0102" the application is reset with init and a login runs again; the block
                // below keeps the dialog open for this code.
                OvenApp app = (OvenApp) getApplicationContext();
                app.init();
                new LoginAsyncThread(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if("0103".equals(returnCode)) {
                OvenApp.toast(getResources().getString(R.string.e_device_is_busy),
                        Toast.LENGTH_SHORT);
            } else if ("0106".equals(returnCode)) {
                OvenApp.toast(getResources().getString(R.string.e_device_is_not_connect),
                    Toast.LENGTH_SHORT);
                // For "0106" the screen returns to LoginAct with CLEAR_TOP, removing activities
                // above an existing LoginAct.
                Intent intent = new Intent(this, LoginAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();                    
            } else {
                OvenApp.toast(getResources().getString(R.string.send_recipe_failed),
                        Toast.LENGTH_SHORT);
            }
        } else {
            LLog.d(TAG, " processMonitoringData : bReceivedData is null");
        }

        // Any code but "0000", including null from missing or unparseable data, removes this
        // reply's work id. "0102" skips the dismissal so the login retry reuses the open dialog,
        // because LoginAsyncThread only creates a dialog when none exists.
        if (!"0000".equals(returnCode)) {
            OvenAppTcp.getInstanceTCP().removeCommandWorkId(CmdWId);
            if (!"0102".equals(returnCode)) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                isMonitoringPrograssActivated = false;
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends a start or stop through the OvenAppTcp singleton. The result is always true and
     * onPostExecute does nothing with it.
     */
    private class MonitoringAsyncThread extends AsyncTask<Void, Void, Boolean> {
        int cmd;

        /**
         * Only the command is stored; the first argument is not kept.
         */
        public MonitoringAsyncThread(boolean isCancle, int cmdInt) {
            cmd = cmdInt;
        }

        @Override
        protected void onPreExecute() {
            LLog.d(TAG, " MonitoringAsyncThread : onPreExecute : cmd=" + cmd + " progressDialogShowAvailable=" + progressDialogShowAvailable);
            // A dialog is shown only for a start, only when none is open, while dialogs are
            // allowed and the user has not cancelled.
            if (cmd == OvenAppTcp.CMD_MON_START) {
                if (mProgressDialog == null && progressDialogShowAvailable == true) {
                    if (mCancelWiFiDiagnosis == false) {
                        isMonitoringPrograssActivated = true;
                        mProgressDialog = new DialogWiFiDiagnosis(AccessStateAct.this);
                        mProgressDialog.show();
                        mProgressDialog.setMessage(R.string.monitoring_progress);
                        mProgressDialog.setCancelOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling sends a stop, drops command-4 work ids and sets the
                                // cancel flag so later data and a pending start are ignored.
                                new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_STOP)
                                        .execute();
                                OvenAppTcp.getInstanceTCP().removeAllCommandWorkIdByCmd(
                                        4);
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
        protected Boolean doInBackground(Void... arg) {
            LLog.d(TAG, " MonitoringAsyncThread : doInBackground : cmd=" + cmd + ", mCancelWiFiDiagnosis=" + mCancelWiFiDiagnosis);

            if (cmd == OvenAppTcp.CMD_MON_STOP) {
                OvenAppTcp.getInstanceTCP().stopMonitoringRT();
            } else if (cmd == OvenAppTcp.CMD_MON_START) {
                // Checked again here because the user can cancel between onPreExecute and this
                // background step.
                if (mCancelWiFiDiagnosis == false) {
                    OvenAppTcp.getInstanceTCP().startMonitoringRT();
                } else {
                    LLog.d(TAG, " mCancelWiFiDiagnosis is true, do not start monitoring");
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Logs in with the stored id and password and shares the resulting Oven with OvenAppTcp; on
     * success it gets the device id and starts monitoring.
     */
    private class LoginAsyncThread extends AsyncTask<String, Void, Boolean> {
        public LoginAsyncThread(boolean isCancle) {
        }

        @Override
        protected void onPreExecute() {
            LLog.d(TAG, " LoginAsyncThread : onPreExecute : progressDialogShowAvailable=" + progressDialogShowAvailable);
            if (mProgressDialog == null && progressDialogShowAvailable == true) {
                isMonitoringPrograssActivated = true;
                mProgressDialog = new DialogWiFiDiagnosis(AccessStateAct.this);
                mProgressDialog.show();
                mProgressDialog.setMessage(R.string.monitoring_progress);
                mProgressDialog.setCancelOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling here only sets the flag and closes the dialog. The
                        // MonitoringAsyncThread started after login then shows no dialog and sends
                        // no start.
                        mCancelWiFiDiagnosis = true;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                });
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... arg) {
            OvenApp app = (OvenApp) getApplicationContext();
            String strId = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
                    "reg_id");
            String strPasswd = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
                    "reg_passwd");
            // The stored password bytes are encoded with Util.encodeLines and trimmed before being
            // sent.
            mOven = app.loginProcess(strId, Util.encodeLines((strPasswd.getBytes())).trim());
            OvenAppTcp.mOven = mOven;
            // The task result comes from app.isHttpResultCd(), separate from the return code held
            // in mOven, which onPostExecute checks next.
            return app.isHttpResultCd();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                LLog.e(TAG, " LoginAsyncThread : onPostExecute : ReturnCd="
                                + mOven.getReturnCd());
                if ("0000".equals(mOven.getReturnCd())) {
                    // The first item's device id is stored before monitoring starts; with no
                    // items, the dialog closes and monitoring does not start.
                    if (mOven.getItem().size() > 0) {
                        LLog.d(TAG, " item listcnt=" + mOven.getItem().size());

                    OvenApp app = (OvenApp) getApplicationContext();
                    app.setDEVICE_ID(mOven.getItem().get(0).getDeviceId());

                    new MonitoringAsyncThread(false, OvenAppTcp.CMD_MON_START)
                            .execute();
                    } else {
                        isMonitoringPrograssActivated = false;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                } else if ("0001".equals(mOven.getReturnCd())) {
                    OvenApp.toast(R.string.login_notmatch, Toast.LENGTH_SHORT);
                } else if ("0004".equals(mOven.getReturnCd())) {

                    String logoutMsg = getResources().getString(
                            R.string.login_cutduplicate_all);
                    // Builds a two-button dialog whose first button only shows the same message
                    // again as a toast.
                    new CDialog.Builder(mCtx).setMessage(logoutMsg)
                            .setOneBtnVisibility(View.GONE)
                            .setBtnText(R.string.ok, R.string.cancel)
                            .setBtnlistener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OvenApp.toast(R.string.login_cutduplicate_all,
                                            Toast.LENGTH_SHORT);
                                }
                            }, null).show();
                } else {
                    OvenApp.toast(ResultCode.getMessage(mOven.getReturnCd()),
                            Toast.LENGTH_SHORT);
                }
            } else {
                OvenApp.toast(R.string.login_failed, Toast.LENGTH_SHORT);
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }

            // Any return code other than "0000" closes the dialog here, which covers the branches
            // above that only show a toast.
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
}
