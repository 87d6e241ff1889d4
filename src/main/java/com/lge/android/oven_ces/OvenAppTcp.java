/*
 * Keeps one shared TCP or TLS connection to an oven server and exchanges length-prefixed JSON
 * commands over it. Each public start, stop or send method either starts a NetworkTask when no
 * socket exists, or checks device state and writes the command straight to the open socket. Each
 * write gets a random work id, stored with its command in a static map, so that replies can be
 * routed by work id to broadcast intents for the matching screen. NetworkTask connects using the
 * first Oven item's host, port and SSL flag, and runs a DevState exchange that must return "0000"
 * before other commands go out. It then reads frames until the stream ends, fails or gives a
 * negative length, after which closeNetwork resets the shared static streams and flags. mOven must
 * be set, and getInstanceTCP must have created the map, before commands are sent.
 */
package com.lge.android.oven_ces;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lge.android.oven_ces.activity.AccessAct;
import com.lge.android.oven_ces.activity.AccessObj;
import com.lge.android.oven_ces.activity.AccessStateAct;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

import smart.library.data.CDeviceInfo;

/**
 * Singleton holder whose connection state lives in static fields, so every caller and every
 * NetworkTask share one socket, one set of streams, one DevState flag and one work id map.
 */
public class OvenAppTcp {
    public static final String LOG_TAG = "OvenAppTcp";
    public static final String TAG = "OvenAppTcp";

    public static final int CMD_FOR_LISTENER = 1;
    public static final int CMD_CONTROL = 2;
    public static final int CMD_DIAG = 3;
    public static final int CMD_MON_START = 4;
    public static final int CMD_MON_STOP = 5;
    public static final int CMD_DEVSTATE = 6;
    public static final int CMD_SESSION = 7;
    /**
     * 1460*4 = 5840 bytes is the most one read call takes; receiveDataOnceFromNetwork only sees
     * what a single read returns, so a reply longer than this can never pass its length check
     * there.
     */
    final int BUF_SIZE = 1460*4;
    
    /**
     * Header keys that toJSONString fills from the application object; a key is added only when
     * its value there is non-null.
     */
    public static final String HEADER_JSESSIONID = "JSESSIONID";
    public static final String HEADER_USERID = "x-lgedm-userId";
    public static final String HEADER_DEVICETYPE = "x-lgedm-deviceType";
    public static final String HEADER_DEVICEID = "x-lgedm-deviceId";
    
    /**
     * Body key names and fixed values of the command protocol; Cmd, CmdOpt, Value and Format
     * values are chosen per command in toJSONString.
     */
    public static final String BODY_CMD = "Cmd";
    public static final String BODY_CMDOPT = "CmdOpt";
    public static final String BODY_VALUE = "Value";
    public static final String BODY_FORMAT = "Format";
    public static final String BODY_DATA = "Data";
    public static final String BODY_CMDWID = "CmdWId";
    public static final String BODY_RETURNCODE = "ReturnCode";
    public static final String BODY_CMD_DEVSTATE = "DevState";
    public static final String BODY_CMD_SESSION = "Session";
    public static final String BODY_CMD_CONTROL = "Control";
    public static final String BODY_CMD_DIAG = "Diag";
    public static final String BODY_CMDOPT_START = "Start";
    public static final String BODY_CMD_MON = "Mon";
    public static final String BODY_CMDOPT_STOP = "Stop";
    public static final String BODY_CMDOPT_OPERATION = "Operation";
    public static final String BODY_VALUE_START = "Start";
    public static final String BODY_VALUE_STOP = "Stop";
    public static final String FAVORITE_CHECK = "favorite_check";
    public static final String VIBRATION = "vibration";
    public static final String PREFERENCE_ALARM_PAUSE_TIME = "remain_pause_time";
    public static final String TIMERSETTING = "timer_setting";
    public static final String RECIPE_THEME = "recipe_theme";
    
    /**
     * Format value sent with Control commands, telling the server that Data is Base64 text.
     */
    public static final String BODY_FORMAT_B64 = "B64";
    public static final String JASON_HEADER = "Header";
    public static final String JASON_BODY = "Body";

    /**
     * Null means no connection; every public command method tests this to choose between starting
     * a NetworkTask and writing directly, and closeNetwork sets it back to null.
     */
    private static Socket nSocket = null;
    /**
     * Set only on the TLS path in doInBackground, then used at once to create the SSLSocket.
     */
    private static SSLSocketFactory factory = null;

    /**
     * True once a DevState reply carried ReturnCode "0000"; while true, checkDevState and
     * doInBackground skip the DevState exchange, and closeNetwork sets it false so the next
     * connection repeats it.
     */
    private static boolean mSuccessDevState = false;
    /**
     * Streams of nSocket, created by requestDevState; every write goes through nBOS and every read
     * through nBIS, and closeNetwork closes and clears all four.
     */
    private static OutputStream nOS = null;
    private static BufferedOutputStream nBOS = null;

    private static InputStream nIS = null;
    private static BufferedInputStream nBIS = null;
    /**
     * Maps each pending work id (String) to its command constant (Integer); stays null until
     * getInstanceTCP runs, and until then add, remove and lookup only log.
     */
    private static HashMap mMap = null;

    /**
     * Progress dialog set from outside this class; closeNetwork and doInBackground dismiss and
     * clear it when a connection ends or cannot start.
     */
    public static ProgressDialog mDialogInIntro = null;

    /**
     * Set true when a task enters its read loop; while true, a new NetworkTask sends its command
     * but skips the login broadcast and does not start a second read loop. closeNetwork and init
     * set it false.
     */
    public static boolean isSocketWaiting = false;
    /**
     * Server data for the oven; doInBackground needs at least one item and takes host, port and
     * SSL flag from item 0.
     */
    public static Oven mOven = null;

    private static final OvenAppTcp sInstance = new OvenAppTcp();
    /**
     * Creates the work id map on the first call, so it must run before any command is sent, or ids
     * are dropped and replies cannot be routed.
     */
    public static OvenAppTcp getInstanceTCP() {
        if (mMap == null) {
            LLog.w(LOG_TAG, "getInstanceTCP");
            mMap = new HashMap();
        }
        return sInstance;
    }
    
    /**
     * Encodes value as four big-endian bytes for the frame header. Example: 300 is 0x0000012C,
     * giving {0, 0, 1, 44}. The cast to byte keeps only the low 8 bits, so the sign-extending
     * shift on b[0] still yields the top byte.
     */
    public static byte[] intTobyteArrayForHeader(int value)
    {
        byte[] b = new byte[4];
        b[0] = (byte) ((value & 0xFF000000) >> 24);
        b[1] = (byte) ((value & 0x00FF0000) >> 16);
        b[2] = (byte) ((value & 0x0000FF00) >> 8);
        b[3] = (byte) (value & 0x000000FF);

        System.out.println("======= intTobyteArrayForHeader =======");
        System.out.println(b[0]);
        System.out.println(b[1]);
        System.out.println(b[2]);
        System.out.println(b[3]);
        System.out.println("=======================================");

        return b;
    }

    /**
     * Clears oven data, the reader flag and the login model name; it does not close the socket or
     * touch the work id map.
     */
    public static void init() {
        mOven = null;
        isSocketWaiting = false;
        CDeviceInfo.LOGIN_MODEL_NAME = null;
    }

    /**
     * Decodes a four-byte big-endian length. Casting a byte to int sign-extends it, so each
     * shifted value is masked to its own 8 bits. Example: {0, 0, 1, (byte)0xC8}: 0xC8 becomes -56,
     * i.e. 0xFFFFFFC8, masked to 200, plus 1<<8 gives 456. A first byte of 0x80 or more gives a
     * negative result.
     */
    public static int byteArrayTointForHeader(byte[] byteArray)
    {
        int newValue = 0;
        System.out.println("====== byteArrayTointForHeader ======");
        System.out.println("byteArray.length = " + byteArray.length);
        System.out.println(byteArray[0]);
        System.out.println(byteArray[1]);
        System.out.println(byteArray[2]);
        System.out.println(byteArray[3]);

        if (byteArray.length >= 4)
        {
            newValue |= (((int) byteArray[0])<<24) & 0xFF000000;
            newValue |= (((int) byteArray[1])<<16) & 0x00FF0000;
            newValue |= (((int) byteArray[2])<< 8) & 0x0000FF00;
            newValue |= (((int) byteArray[3])<< 0) & 0x000000FF;
        }
        System.out.println("newValue = " + newValue);
        System.out.println("=======================================");
        return newValue;
    }

    /**
     * Math.random() is in [0, 1), so multiplying by (max-min+1), adding min and truncating yields
     * min through max inclusive; for (0, 99999) the result is 0 to 99999.
     */
    private static int getRandomIntNum(int min, int max) {
        Double randomNum = 0.0;
        randomNum = ((Math.random()*(max-min+1))+min);
        return randomNum.intValue();
    }

    /**
     * Builds a per-device UUID from hashes of ANDROID_ID (high 64 bits) and of the device id and
     * SIM serial (low 64 bits), then overwrites its first characters with n. Prefixing "" turns a
     * null value into the text "null" before hashCode is called.
     */
    private static String getUUID(int n) {

        final TelephonyManager tm = (TelephonyManager) OvenApp.getGlobalContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + Settings.Secure.getString(OvenApp.getGlobalContext().getContentResolver(), 
                Settings.Secure.ANDROID_ID);

        // The UUID part is the same on every call on one device, so work ids differ only by the
        // number. Example: n = 42 replaces the first two of the 36 characters; two sends that draw
        // the same number produce the same id.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // the random number replaces the leading characters of the device UUID
        String deviceId = String.valueOf(n) + deviceUuid.toString().substring(String.valueOf(n).length());

        LLog.i(LOG_TAG, "RID= "+String.valueOf(n)+" UUID= "+deviceId) ;
        
        return deviceId;
    }

    /**
     * Builds {"Header":{...},"Body":{"CmdWId":...,"Cmd":...}} as a string. A command outside the
     * switch gets a body holding only CmdWId, and a JSONException makes it return null. The global
     * context is cast to OvenApp for the header values.
     */
    public String toJSONString(int cmd, String CmdWId, String s) {
        String sToServer = null;
        JSONObject jSendProtocol;
        try {
            // JSONObject Header
            JSONObject jHeader = new JSONObject();
            Context ctx = OvenApp.getGlobalContext();
            if( ((OvenApp)ctx).getJSESSION_ID() != null ) {
                jHeader.put(HEADER_JSESSIONID, ((OvenApp)ctx).getJSESSION_ID());
            }
            if( ((OvenApp)ctx).getUSER_ID() != null ) {
                jHeader.put(HEADER_USERID, ((OvenApp)ctx).getUSER_ID());
            }
            if( ((OvenApp)ctx).getDEVICE_TYPE() != null ) {
                jHeader.put(HEADER_DEVICETYPE, ((OvenApp)ctx).getDEVICE_TYPE());
            }
            if( ((OvenApp)ctx).getDEVICE_ID() != null ) {
                jHeader.put(HEADER_DEVICEID, ((OvenApp)ctx).getDEVICE_ID());
            }

            // JSONObject Body
            JSONObject jBody = new JSONObject();
            jBody.put(BODY_CMDWID, CmdWId);

            // Example: CMD_MON_START gives Body {"CmdWId":id,"Cmd":"Mon","CmdOpt":"Start"}, while
            // DevState and Session carry only Cmd.
            switch(cmd) {
                case CMD_CONTROL:
                    jBody.put(BODY_CMD, BODY_CMD_CONTROL);
                    jBody.put(BODY_CMDOPT, BODY_CMDOPT_OPERATION);
                    jBody.put(BODY_VALUE, BODY_VALUE_START);
                    jBody.put(BODY_FORMAT, BODY_FORMAT_B64);
                    // Data is left out when s is null, for example when the recipe asset failed to
                    // load.
                    if(s != null) {
                        jBody.put(BODY_DATA, s);
                    }
                    break;
                case CMD_DIAG:
                    jBody.put(BODY_CMD, BODY_CMD_DIAG);
                    jBody.put(BODY_CMDOPT, BODY_CMDOPT_START);
                    break;
                case CMD_MON_START:
                    jBody.put(BODY_CMD, BODY_CMD_MON);
                    jBody.put(BODY_CMDOPT, BODY_CMDOPT_START);
                    break;
                case CMD_MON_STOP:
                    jBody.put(BODY_CMD, BODY_CMD_MON);
                    jBody.put(BODY_CMDOPT, BODY_CMDOPT_STOP);
                    break;
                case CMD_DEVSTATE:
                    jBody.put(BODY_CMD, BODY_CMD_DEVSTATE);
                    break;
                case CMD_SESSION:
                    jBody.put(BODY_CMD, BODY_CMD_SESSION);
                    break;
                default:
                    break;
            }

            // JSONObject Protocol
            jSendProtocol = new JSONObject();
            jSendProtocol.put(JASON_HEADER, jHeader);
            jSendProtocol.put(JASON_BODY, jBody);
            sToServer = jSendProtocol.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sToServer;
    }

    /**
     * Closes the buffered then raw output stream, the buffered then raw input stream, and then the
     * socket. Each stream field is cleared only after its close succeeds, while the socket field
     * is cleared even when close fails. It always resets the DevState flag, the intro dialog and
     * the reader flag, but leaves the work id map as it is.
     */
    public void closeNetwork(int cmd, boolean unexpected) {

        if(nBOS != null) {
            try {
                nBOS.close();
                nBOS = null;
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : nBOS.close()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(nOS != null) {
            try {
                nOS.close();
                nOS = null;
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : nOS.close()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(nBIS != null) {
            try {
                nBIS.close();
                nBIS = null;
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : nBIS.close()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (nIS != null) {
            try {
                nIS.close();
                nIS = null;
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : nIS.close()");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(nSocket != null) {
            try {
                nSocket.close();
                nSocket = null;
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : nSocket.close()");
            } catch (IOException e) {
                e.printStackTrace();
                LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : IOException -> nSocket = null");
                nSocket = null;
            }

            // The CLOSE_NETWORK broadcast and the AccessObj reset happen only when a socket was
            // still open and the caller marked the close unexpected, as NetworkTask does when it
            // finishes.
            if(unexpected == true) {
                LLog.d(LOG_TAG," closeNetwork : unexpected="+unexpected);
                Intent i = new Intent();
                i.setAction("android.intent.monitoring.CLOSE_NETWORK");
                OvenApp.getGlobalContext().sendBroadcast(i);
                AccessObj.initAccessObj();
            }
        }

        LLog.d(LOG_TAG, " cmd="+cmd+" closeNetwork : mSuccessDevState="+mSuccessDevState+" => false");
        mSuccessDevState = false;

        if(mDialogInIntro != null) {
            mDialogInIntro.dismiss();
            mDialogInIntro = null;
        }
        isSocketWaiting = false;
    }

    /**
     * Runs the DevState handshake on the current thread: it wraps the socket streams, which
     * sendDataToNetwork needs first, sends DevState and blocks for one reply. A "0000" code marks
     * the connection ready. Any other code is forwarded to screens and closes the connection
     * without the unexpected flag. No valid reply leaves the flag false and the connection open.
     */
    private void requestDevState(int cmd) {

        try {
            nIS = nSocket.getInputStream();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        nBIS = new BufferedInputStream(nIS);

        try {
            nOS = nSocket.getOutputStream();
        } catch(NullPointerException npe) {
            npe.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        nBOS = new BufferedOutputStream(nOS);

        //send device state command
        sendDataToNetwork(CMD_DEVSTATE, null);

        byte[] bReceivedData = null;
        bReceivedData = receiveDataOnceFromNetwork();

        if (bReceivedData != null) {
            String sReturnCode = null;
            String CmdWId = null;

            JSONObject json;
            json = Util.parseJSON(bReceivedData);
            if (json != null) {
                try {
                    sReturnCode = json.getJSONObject(JASON_BODY).getString(BODY_RETURNCODE);
                    CmdWId = json.getJSONObject(JASON_BODY).getString(BODY_CMDWID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LLog.e(LOG_TAG, " cmd="+cmd+" requestDevState : sReturnCode="+sReturnCode+",CmdWId="+CmdWId);
            if("0000".equals(sReturnCode)) {
                mSuccessDevState = true;
                LLog.d(LOG_TAG, " cmd="+cmd+" requestDevState : devState is SUCCESS");
            } else {
                // The reply's work id maps to CMD_DEVSTATE, so the broadcast code swaps in cmd as
                // the destination. Example: a failing DevState during CMD_FOR_LISTENER becomes a
                // LOGIN_RESULT broadcast carrying the failing return code.
                sendJSONDataToActivityByBroadcast(bReceivedData, cmd);
                LLog.d(LOG_TAG, " closeNetwork in requestDevState");
                closeNetwork(cmd, false);
            }
            // When parsing failed, CmdWId is null and the removal finds nothing, so the DevState
            // id stays in the map.
            removeCommandWorkId(CmdWId);
        }
    }

    /**
     * Routes one reply by looking up its work id in the map. An unknown or unparsable id yields 0,
     * which matches no case, so an Intent without an action is still passed to sendBroadcast. Only
     * the Session case returns without broadcasting.
     */
    private void sendJSONDataToActivityByBroadcast(byte[] bJSON, int where) {
        LLog.d(LOG_TAG, " where="+where+" sendJSONDataToActivityByBroadcast");
        if(bJSON != null) {
            String CmdWId = null;
            JSONObject json;
            json = Util.parseJSON(bJSON);

            if (json != null) {
                try {
                    CmdWId = json.getJSONObject(JASON_BODY).getString(BODY_CMDWID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int cmd = getCmdByCommandWorkId(CmdWId);
            LLog.d(LOG_TAG, " cmd="+cmd+", where="+where);
            
            // DevState ids are never the real destination, so the reply goes to the screen of the
            // command that triggered the exchange.
            if(cmd == CMD_DEVSTATE) {
                cmd = where;
            }

            Intent i = new Intent();
            switch(cmd) {
            // Control ids are removed on their first reply. Diag ids stay in the map and are
            // handed to the receiver with the data.
            case CMD_CONTROL:
                i.setAction("android.intent.recipe.DATA");
                i.putExtra("RECIPE_DATA", bJSON);
                removeCommandWorkId(CmdWId);
                break;
            case CMD_DIAG:
                i.setAction("android.intent.diagnosis.DATA");
                i.putExtra("DIAGNOSIS_DATA", bJSON);
                i.putExtra("DIAGNOSIS_CMD_WID", CmdWId);
                break;                
            // Stop removes its id and then falls through, so Start and Stop replies share one
            // monitoring action and are told apart by MONITORING_CMD; Start ids stay in the map.
            case CMD_MON_STOP:
                removeCommandWorkId(CmdWId);
            case CMD_MON_START:
                i.setAction("android.intent.monitoring.DATA");
                i.putExtra("MONITORING_DATA", bJSON);
                i.putExtra("MONITORING_CMD", cmd);
                i.putExtra("MONITORING_CMD_WID", CmdWId);
                break;
            // Session replies are only logged, and only when no cooking or monitoring progress
            // screen is active; nothing is broadcast and the id is not removed here.
            case CMD_SESSION:
                if(AccessAct.getIsCookingTime() == false && AccessStateAct.isMonitoringPrograssActivated == false) {
                    String returnCode = null;
                    if (json != null) {
                        try {
                            returnCode = json.getJSONObject(JASON_BODY)
                                    .getString(BODY_RETURNCODE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LLog.d(LOG_TAG, "TCP Session returnCode - " + returnCode);
                } 
                return;

            // LOGIN_RESULT_DATA carries the ReturnCode string, or null when the body could not be
            // read.
            case CMD_FOR_LISTENER:
                String returnCode = null;
                if (json != null) {
                    try {
                        returnCode = json.getJSONObject(JASON_BODY)
                        .getString(BODY_RETURNCODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                i.setAction("android.intent.intro.LOGIN_RESULT");
                i.putExtra("LOGIN_RESULT_DATA", returnCode);
                break;
            }
            OvenApp.getGlobalContext().sendBroadcast(i);

        } else {
            LLog.d(LOG_TAG, " where="+where+" sendJSONDataToActivityByBroadcast : bJSON is null");      
        }
    }

    /**
     * Starts the listener task on THREAD_POOL_EXECUTOR so it can run beside other tasks; it
     * connects, passes DevState, broadcasts a "0000" login result and then reads frames until the
     * connection ends.
     */
    public void createSocketAndListen() { //cmd=1
        LLog.d(LOG_TAG, " createSocketAndListen : new NetworkTask");
        NetworkTask load = new NetworkTask(CMD_FOR_LISTENER, null);
        load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Does one blocking read and accepts the bytes only if they form exactly one whole frame.
     * Example: 104 bytes with header 100 returns the 100 JSON bytes; header 120, meaning a split
     * frame, returns null and the bytes already read are dropped.
     */
    public byte[] receiveDataOnceFromNetwork() {
        byte[] bReceivedData = null;
        if(nSocket.isConnected()) {
            LLog.d(LOG_TAG, " receiveDataOnceFromNetwork : nSocket isConnected");
            try {
                byte[] bBuffer = new byte[BUF_SIZE];
                int readSize = nBIS.read(bBuffer, 0, BUF_SIZE);

                LLog.d(LOG_TAG, " nIS.read : readSize="+readSize);

                // End of stream (-1), zero bytes and frames with at most one JSON byte all give
                // null.
                if (readSize > 5) {
                    byte [] bLenHeader = new byte[4];
                    byte [] bJSON = new byte[readSize-4];
                    System.arraycopy(bBuffer, 0, bLenHeader, 0, bLenHeader.length);
                    System.arraycopy(bBuffer, 4, bJSON, 0, bJSON.length);
                    int iJSONLen = byteArrayTointForHeader(bLenHeader);

                    LLog.d(LOG_TAG, " iJSONLen="+iJSONLen);

                    if (iJSONLen == (readSize-4)) {

                        bReceivedData = bJSON;
                        LLog.e(LOG_TAG, " received data=" + new String(bReceivedData));
                    } else {
                        bReceivedData = null;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            LLog.d(LOG_TAG, " receiveDataOnceFromNetwork : nSocket is null");
        }
        return bReceivedData;
    }

    /**
     * Sends one frame: a four-byte big-endian length followed by the JSON bytes. It writes only
     * when the socket is connected and nBOS exists, so requestDevState must already have wrapped
     * the streams. Example: a 300-character message gets header {0, 0, 1, 44}, and a 304-byte
     * buffer is written.
     */
    public void sendDataToNetwork(int cmd, String b64RecipeData) {
        if(nSocket != null) {
            if(nSocket.isConnected()) {
                LLog.d(LOG_TAG, " sendDataToNetwork : isConnected : cmd="+cmd);
                if (nBOS != null) {

                    String msg = null;
                    try {
                        int num = getRandomIntNum(0,99999);
                        String CmdWId = getUUID(num);

                        // For a cmd outside these cases msg stays null, so msg.length() throws the
                        // NullPointerException caught below and nothing is written.
                        switch(cmd) {
                        case CMD_CONTROL:
                            msg = toJSONString(cmd, CmdWId, b64RecipeData);
                            break;
                        case CMD_DIAG:
                        case CMD_MON_START:
                        case CMD_MON_STOP:
                        case CMD_DEVSTATE:
                        case CMD_SESSION:
                            msg = toJSONString(cmd, CmdWId, null);
                            break;
                        default:
                            break;
                        }

                        // The id is stored before the write, so it is already in the map when any
                        // reply to it can be read.
                        addCommandWorkId(CmdWId, cmd);
                        // the message header carries the session id, so only the work id is logged
                        LLog.e(LOG_TAG, " sendDataToNetwork : CmdWId="+CmdWId);
                          
                        byte[] bLenH = intTobyteArrayForHeader(msg.length());
                        byte[] bSendString = msg.getBytes();

                        int lEN = bLenH.length + bSendString.length;
                        byte[] bBUF = new byte[lEN];

                        LLog.d(LOG_TAG, " sendDataToNetwork : bLenH.length="+bLenH.length);
                        LLog.d(LOG_TAG, " sendDataToNetwork : bSendString.length="+bSendString.length);

                        System.arraycopy(bLenH, 0, bBUF, 0, bLenH.length);
                        System.arraycopy(bSendString, 0, bBUF, bLenH.length, bSendString.length);

                        // The header and body go out in one write and one flush, so the frame
                        // leaves as a single block.
                        nBOS.write(bBUF);                
                        nBOS.flush();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    LLog.d(LOG_TAG, " sendDataToNetwork : nBOS is null");
                }
            }
        } else {
            LLog.d(LOG_TAG, " sendDataToNetwork : nSocket is null");
        }
    }

    /**
     * Storing an id that is already present replaces its command, since HashMap keeps one value
     * per key.
     */
    private void addCommandWorkId(String CmdWId, int cmd) {
        if (mMap != null) {
            LLog.d(LOG_TAG, " addCommandWorkId : CmdWId="+CmdWId+",cmd="+cmd);
            mMap.put(CmdWId, cmd);
        } else {
            LLog.d(LOG_TAG, " addCommandWorkId : mMap is null");
        }
    }

    /**
     * Used once a reply is final; a missing or null id only logs.
     */
    public void removeCommandWorkId(String CmdWId) {
        if (mMap != null) {
            LLog.d(LOG_TAG, " removeCommandWorkId : CmdWId="+CmdWId);
            Object obj = mMap.remove(CmdWId);
            if(obj != null) {
                LLog.d(LOG_TAG, " removeCommandWorkId : "+obj+" is removed from HashMap");
            } else {
                LLog.d(LOG_TAG, " removeCommandWorkId : CmdWId does not exist in HashMap");
            }
        } else {
            LLog.d(LOG_TAG, " removeCommandWorkId : mMap is null");
        }
    }

    /**
     * Removes through the iterator, because removing from the map directly while iterating its
     * keySet would throw ConcurrentModificationException.
     */
    public void removeAllCommandWorkIdByCmd(int cmd) {
        if (mMap != null) {
            LLog.d(LOG_TAG, " removeAllCommandWorkIdByCmd : cmd="+cmd);

            int cmdTemp = 0;
            String cmdWIdTemp = null;

            Iterator iterator = mMap.keySet().iterator();
            while(iterator.hasNext()) {
                cmdWIdTemp = (String) iterator.next();
                cmdTemp = (Integer) mMap.get(cmdWIdTemp);
                if(cmdTemp == cmd) {
                    iterator.remove();
                    LLog.d(LOG_TAG, " remove CmdWId="+cmdWIdTemp+",cmd="+cmdTemp);
                }
            }
        } else {
            LLog.d(LOG_TAG, " removeCommandWorkId : mMap is null");
        }
    }

    /**
     * Returns 0 for an unknown or null id or a missing map; no command constant is 0, so callers
     * treat it as no match.
     */
    public int getCmdByCommandWorkId(String CmdWId) {
        int cmd = 0;
        if (mMap != null) {
            LLog.d(LOG_TAG, " getCmdByCommandWorkId : CmdWId="+CmdWId);
            Integer icmd = (Integer) mMap.get(CmdWId);
            if(icmd != null) {
                cmd = icmd;
            }
        } else {
            LLog.d(LOG_TAG, " getCmdByCommandWorkId : mMap is null");
        }
        LLog.d(LOG_TAG, " getCmdByCommandWorkId : cmd="+cmd);
        return cmd;
    }
    /**
     * Counts ids still pending for one command. Example: two Start sends whose replies have not
     * removed their ids give 2.
     */
    public int getCmdNumByCmd(int cmd) {
        int num = 0;
        if (mMap != null) {

            int cmdTemp = 0;
            String cmdWIdTemp = null;

            Iterator iterator = mMap.keySet().iterator();
            while(iterator.hasNext()) {
                cmdWIdTemp = (String) iterator.next();
                cmdTemp = (Integer) mMap.get(cmdWIdTemp);
                if(cmdTemp == cmd) {
                    num++;
                    LLog.d(LOG_TAG, "getCmdNumByCmd : CmdWId="+cmdWIdTemp+",cmd="+cmdTemp);
                }
            }
        }
        LLog.d(LOG_TAG, " getCmdNumByCmd : cmd="+cmd+" num="+num);
        return num;
    }

    /**
     * Runs the DevState exchange only on a connected socket that has not yet passed it. It blocks
     * on this thread for the reply, and cmd decides which screen gets a failing reply.
     */
    private void checkDevState(int cmd) {
        if (nSocket != null && nSocket.isConnected()) {
           LLog.d(LOG_TAG, " checkDevState : mSuccessDevState="+mSuccessDevState);

           //every time before send CMD_CONTROL/MONITORING/DIAG, devstate is checked.
           if(mSuccessDevState == false) {
              requestDevState(cmd);
           }
        }
    }

    public void checkSession(int cmd) {
        if (nSocket != null && nSocket.isConnected()) {
            // Routing DevState as CMD_SESSION means a failing reply is only logged, never
            // broadcast; the Session command is then sent either way.
            checkDevState(CMD_SESSION);
            sendDataToNetwork(CMD_SESSION, null);
        }
    }
    
    /**
     * With no socket, a task opens the connection and sends Diag. That task goes to AsyncTask's
     * default serial executor, while the other methods use THREAD_POOL_EXECUTOR. With a socket,
     * the command is written here and its reply is read by whichever task is reading.
     */
    public void startDiagnosisRT(){
        LLog.d(LOG_TAG, " startDiagnosisRT");
        if(nSocket == null) {
            LLog.d(LOG_TAG, " startDiagnosisRT : nSocket == null");
            NetworkTask load = new NetworkTask(CMD_DIAG, null);
            load.execute();
        } else {
            checkDevState(CMD_DIAG);
            sendDataToNetwork(CMD_DIAG, null);
        }
    }

    /**
     * Same pattern as diagnosis: a new task when there is no socket, otherwise DevState check and
     * a direct write of Mon/Start.
     */
    public void startMonitoringRT(){
        LLog.d(LOG_TAG, " startMonitoringRT");
        if(nSocket == null) {
            LLog.d(LOG_TAG, " startMonitoringRT : nSocket == null");
            NetworkTask load = new NetworkTask(CMD_MON_START, null);
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            checkDevState(CMD_MON_START);
            sendDataToNetwork(CMD_MON_START, null);
        }
    }

    /**
     * Same pattern for Mon/Stop; its reply removes both its own id and, through fallthrough,
     * reaches the monitoring receiver.
     */
    public void stopMonitoringRT(){
        LLog.d(LOG_TAG, " stopMonitoringRT");
        if(nSocket == null) {
            LLog.d(LOG_TAG, " stopMonitoringRT : nSocket == null");
            NetworkTask load = new NetworkTask(CMD_MON_STOP, null);
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            checkDevState(CMD_MON_STOP);
            sendDataToNetwork(CMD_MON_STOP, null);
        }
    }

    /**
     * data is raw recipe text, Base64-encoded here or in the task. The task is always built with
     * isRecipeData true, so data is never treated as an asset name on either path.
     */
    public void sendToOvenRT(String data, boolean on){ //cmd=2
        LLog.d(LOG_TAG, " sendToOvenRT New");
        if(nSocket == null) {
            LLog.d(LOG_TAG, " sendToOvenRT : nSocket == null");
            NetworkTask load = new NetworkTask(CMD_CONTROL, data, true);
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            checkDevState(CMD_CONTROL);
            // data.getBytes() uses the platform default charset; trim drops any leading or
            // trailing whitespace in the encoder output before it goes into the JSON Data field.
            String b64RecipeData = new String(Util.encode(data.getBytes())).trim();
            LLog.d(LOG_TAG, " sendToOvenRT : recipeData="+data);
            LLog.d(LOG_TAG, " sendToOvenRT : b64RecipeData="+b64RecipeData);
            sendDataToNetwork(CMD_CONTROL, b64RecipeData);
        }
    }
    
    /**
     * recipeNum names a recipe asset loaded through Util. If loading fails, b64RecipeData stays
     * null and Control is sent without a Data field.
     */
    public void sendToOvenRT(String recipeNum){ //cmd=2
        LLog.d(LOG_TAG, " sendToOvenRT");
        if(nSocket == null) {
            LLog.d(LOG_TAG, " sendToOvenRT : nSocket == null");
            NetworkTask load = new NetworkTask(CMD_CONTROL, recipeNum);
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            checkDevState(CMD_CONTROL);

            byte[] recipeData = null;
            String b64RecipeData = null;
            try {
                recipeData = Util.loadRecipeDataFromAsset(OvenApp.getGlobalContext(), recipeNum);
                b64RecipeData = new String(Util.encode(recipeData)).trim();
            } catch (IOException e) {

                e.printStackTrace();
            }
            LLog.d(LOG_TAG, " sendToOvenRT : recipeNum="+recipeNum);
            LLog.d(LOG_TAG, " sendToOvenRT : b64RecipeData="+b64RecipeData);
            sendDataToNetwork(CMD_CONTROL, b64RecipeData);
        }
    }

    /**
     * One task per command issued while no socket exists. It opens the socket if it is still null,
     * passes DevState, sends its command and, if no other task is reading, becomes the reader
     * until the connection ends.
     */
    public class NetworkTask extends AsyncTask<Void, Void, Boolean> {

        private int cmd;
        private String recipeNum;
        /**
         * True means recipeNum holds recipe text to encode; false means it names an asset to load
         * first.
         */
        private boolean isRecipeData = false;

        public NetworkTask(int cmdInt, String recipeNumStr) {
            cmd = cmdInt;
            recipeNum = recipeNumStr;
            isRecipeData = false;
        }
        public NetworkTask(int cmdInt, String dataStr, boolean onFlag) {
            cmd = cmdInt;
            recipeNum = dataStr;
            isRecipeData = onFlag;
        }
        @Override
        protected void onPreExecute() {
            LLog.d(LOG_TAG, " cmd="+cmd+" NetworkTask : onPreExecute");
            super.onPreExecute();
        }

        /**
         * Returns true only when an IOException ended the task; the value is used only for logging
         * in onPostExecute.
         */
        @Override
        protected Boolean doInBackground(final Void... params) {
            boolean result = false;
            // Without at least one oven item there is no host to connect to, so the else branch
            // resets app state and dismisses the dialog instead.
            if (mOven != null && mOven.getItem().size() > 0){
                LLog.d(LOG_TAG, " cmd="+cmd+" mOven.getItem().size()="+mOven.getItem().size());
                boolean reading = false;
                try {
                    if (nSocket == null) {
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : nSocket is null -> create");
                        String tcpSslYn = mOven.getItem().get(0).getTcpSslYn();
                        String tcpUrl = mOven.getItem().get(0).getTcpUrl();
                        // The port string must parse as an int.
                        int tcpPort = Integer.parseInt(mOven.getItem().get(0).getTcpPort());

                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : tcpSslYn="+tcpSslYn);
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : tcpUrl="+tcpUrl);
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : tcpPort="+tcpPort);

                        // DNS lookup blocks on this background thread; an UnknownHostException is
                        // an IOException and ends the task through the catch below.
                        InetAddress serverAddr = InetAddress.getByName(tcpUrl);
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : serverAddr="+serverAddr.toString());
                        SocketAddress sockaddr = new InetSocketAddress(serverAddr, tcpPort);

                        // Only the exact string "Y" selects TLS; any other value opens a plain
                        // Socket.
                        if(tcpSslYn.equals("Y") == true) {
                            LLog.d(LOG_TAG, " cmd="+cmd+" create SSLSocket");
                            SSLContext context = null;
                            try {
                                context = SSLContext.getInstance("TLS");
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Null key and trust managers make the context use the platform
                                // defaults, so the server certificate is checked against the
                                // system trust store during the handshake.
                                context.init(null, null, new SecureRandom());
                            } catch (KeyManagementException e) {
                                e.printStackTrace();
                            }

                            try {
                                factory = context.getSocketFactory();
                            } catch(NullPointerException npe) {
                                OvenApp.toast("err "+npe.getMessage(), Toast.LENGTH_LONG);
                            }
                            nSocket = (SSLSocket) factory.createSocket();
                        } else {
                            LLog.d(LOG_TAG, " cmd="+cmd+" SSLSocket");
                            nSocket = new Socket();
                        }
                        // connect without a timeout waits until the platform gives up.
                        nSocket.connect(sockaddr);
                        if (nSocket instanceof SSLSocket) {
                            SSLSocket sslSocket = (SSLSocket) nSocket;
                            // The handshake is started explicitly so the session and peer
                            // certificate exist before the hostname check; an SSLSocket does not
                            // compare the hostname itself, so the default HostnameVerifier does
                            // it.
                            sslSocket.startHandshake();
                            // SSLPeerUnverifiedException is an IOException, so a name mismatch
                            // reaches the catch and the finally closes the socket.
                            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(tcpUrl, sslSocket.getSession())) {
                                throw new SSLPeerUnverifiedException("Host name does not match certificate: " + tcpUrl);
                            }
                        }
                    }

                    if(nSocket.isConnected()) {
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : isConnected");
                        LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : mSuccessDevState="+mSuccessDevState);
                        // A failed DevState closes the connection inside requestDevState, which
                        // leaves the flag false, so the send switch and the read loop below are
                        // skipped.
                        if(mSuccessDevState == false) {
                            requestDevState(cmd);
                        }

                        if(mSuccessDevState == true) {
                            byte[] bBuffer = new byte[BUF_SIZE];
                            int readSize = 0;
                            byte[] pending = new byte[0];

                            // A DevState task has nothing more to send once the handshake passes.
                            switch(cmd) {
                            case CMD_DEVSTATE:
                                break;
                            case CMD_FOR_LISTENER:
                                // The "0000" login result goes out only when no other task is
                                // already reading, that is, only for the first listener on this
                                // connection.
                                if(isSocketWaiting == false) {
                                    Intent i = new Intent();
                                    i.setAction("android.intent.intro.LOGIN_RESULT");
                                    i.putExtra("LOGIN_RESULT_DATA", "0000");
                                    OvenApp.getGlobalContext().sendBroadcast(i);
                                }
                                break;
                            case CMD_CONTROL:
                                String b64RecipeData = null;
                                // Same two encodings as the sendToOvenRT overloads, chosen by the
                                // constructor flag.
                                if(isRecipeData) {
                                    b64RecipeData = new String(Util.encode(recipeNum.getBytes())).trim();
                                } else {
                                    byte[] recipeData = null;
                                    try {
                                        recipeData = Util.loadRecipeDataFromAsset(OvenApp.getGlobalContext(), recipeNum);
                                        b64RecipeData = new String(Util.encode(recipeData)).trim();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                LLog.d(LOG_TAG, " cmd="+cmd+" CMD_CONTROL : recipeNum="+recipeNum);
                                LLog.d(LOG_TAG, " cmd="+cmd+" CMD_CONTROL : b64RecipeData="+b64RecipeData);
                                sendDataToNetwork(cmd, b64RecipeData);
                                break;
                            case CMD_DIAG:
                            case CMD_MON_START:
                            case CMD_MON_STOP:
                                sendDataToNetwork(cmd, null);
                                break;
                            }

                            LLog.d(LOG_TAG, " cmd="+cmd+" isSocketWaiting="+isSocketWaiting);
                            // Only one task reads the socket. A task that finds a reader already
                            // waiting returns after sending, and its finally sees reading false
                            // and isSocketWaiting true, so the connection stays open.
                            if(isSocketWaiting == false) {
                                reading = true;
                                readLoop:
                                while(nSocket != null && nSocket.isConnected()) {
                                    LLog.d(LOG_TAG, " cmd="+cmd+" Waiting...");
                                    if(nBIS != null) {
                                        // The flag is set before the blocking read, so tasks
                                        // started meanwhile see a reader and do not start their
                                        // own loop.
                                        isSocketWaiting = true;
                                        readSize = nBIS.read(bBuffer, 0, BUF_SIZE);
                                    }
                                    LLog.d(LOG_TAG, " cmd="+cmd+" nIS.read : readSize="+readSize);

                                    // End of stream (-1) ends the loop. Bytes read are appended to
                                    // any partial frame kept from earlier reads.
                                    if (readSize < 0) {
                                        break;
                                    }

                                    if (readSize > 0) {
                                        // Example: 3 leftover bytes plus 10 new bytes give a
                                        // 13-byte pending buffer that the inner loop then scans
                                        // for whole frames.
                                        byte [] bJoined = new byte[pending.length + readSize];
                                        System.arraycopy(pending, 0, bJoined, 0, pending.length);
                                        System.arraycopy(bBuffer, 0, bJoined, pending.length, readSize);
                                        pending = bJoined;
                                    }

                                    // Every whole frame held is delivered; a partial one waits for
                                    // more bytes. A negative length ends the loop and the connection.
                                    while (pending.length >= 4) {
                                        byte [] bLenHeader = new byte[4];
                                        System.arraycopy(pending, 0, bLenHeader, 0, bLenHeader.length);

                                        int iJSONLen = byteArrayTointForHeader(bLenHeader);

                                        LLog.d(LOG_TAG, " cmd="+cmd+" iJSONLen="+iJSONLen);

                                        // The length is negative when the first header byte is
                                        // 0x80 or more.
                                        if (iJSONLen < 0) {
                                            break readLoop;
                                        }
                                        // Example: 110 pending bytes with header 100 deliver 100
                                        // JSON bytes and keep 6. If the next header says 50, only
                                        // 2 bytes follow it, so the loop waits for more reads.
                                        if (pending.length - 4 < iJSONLen) {
                                            break;
                                        }

                                        byte [] bJSON = new byte[iJSONLen];
                                        System.arraycopy(pending, 4, bJSON, 0, iJSONLen);
                                        byte [] bRest = new byte[pending.length - 4 - iJSONLen];
                                        System.arraycopy(pending, 4 + iJSONLen, bRest, 0, bRest.length);
                                        pending = bRest;

                                        LLog.e(LOG_TAG, " cmd="+cmd+" received data="+new String(bJSON));
                                        // Each frame is routed by its own work id; cmd is used
                                        // only when the id belongs to a DevState exchange.
                                        sendJSONDataToActivityByBroadcast(bJSON, cmd);
                                    }
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    // A read failure or a closed peer ends the loop here; the finally then closes
                    // the connection and notifies listeners.
                    e.printStackTrace();
                    result = true;
                } finally {
                    LLog.d(LOG_TAG, " closeNetwork in NetworkTask");
                    // The connection is closed, and flagged unexpected, when the task finishes,
                    // unless another task is still reading it.
                    if (reading || isSocketWaiting == false) {
                        // closeNetwork clears isSocketWaiting, so the next task to start becomes
                        // the reader of a fresh connection.
                        closeNetwork(cmd, true);
                    }
                }
            } else {
                // No socket is touched on this path, and the result stays false.
                LLog.d(LOG_TAG, " cmd="+cmd+" doInBackground : OvenApp.mOven is null");
                ((OvenApp) OvenApp.getGlobalContext()).init();

                if(mDialogInIntro != null) {
                    mDialogInIntro.dismiss();
                    mDialogInIntro = null;
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LLog.d(LOG_TAG, " cmd="+cmd+" NetworkTask : onPostExecute : result="+result);
            super.onPostExecute(result);
        }
    }
}
