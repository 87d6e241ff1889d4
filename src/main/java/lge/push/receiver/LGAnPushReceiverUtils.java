/*
 * Connects an Android app to the C2DM push framework and to a push-center REST server. The app
 * first asks C2DM for a receiver ID. When the REGISTRATION broadcast arrives, that ID is posted to
 * the server together with device details. Each later RECEIVE broadcast is split into a
 * 19-character header and a body, and the header's ack flag, request ID and message ID are kept in
 * static fields so that a following ack call can send them back. All state is static and shared,
 * so the ack step relies on the message handling that filled those fields. Every REST call records
 * its outcome in the latest error code and description, and LIB_MODE chooses which server host is
 * used.
 */
package lge.push.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Static-only holder, so values written while handling one broadcast stay visible to later calls
 * until another broadcast replaces them.
 */
public class LGAnPushReceiverUtils {
	/*------------------------------------------
	 * FOR DEBUG 
	 -------------------------------------------*/
	private static boolean saveLogToFile = false;			//-- device test때 수신 메시지 log를 파일에 저장
	
	/*------------------------------------------
	 * APP 설정값
	 -------------------------------------------*/
	private static String receiverID = null;
	/**
	 * Raw 19-character header of the last accepted push message, written by
	 * handleReceivedPushMessage before it is parsed into the three fields below.
	 */
	private static String subInfo = null;
	/**
	 * Holds the header's first character; checkOptionAckToPushCenter treats only an exact "Y" as a
	 * request for an ack.
	 */
	private static String ackYN = null;
	/**
	 * Fed into the ack request body; sendAckToPushCenter clears it and msgID only after an ack
	 * returns 0.
	 */
	private static String reqID = null;
	private static String msgID = null;

	/*------------------------------------------
	 * 서버 REST API 설정값들
	 -------------------------------------------*/
	//-- push 메시지 정보에서 subinfo는 19byte로 고정 
	private static int PUSH_SUB_INFO_LEN = 19;
	/**
	 * Field widths in header order; 1 + 15 + 3 = 19, which equals PUSH_SUB_INFO_LEN, so the last
	 * substring in handlePushSubInfo ends exactly at the header's end.
	 */
	private static int ACK_YN_INFO_LEN = 1;
	private static int PUSH_REQ_ID_INFO_LEN = 15;
	private static int PUSH_MSG_ID_INFO_LEN = 3;
	
	//-- PUSH_SERVER HOST ADDR정보 
	private static String DEV_HOST_ADDR = "http://dv-kr.push-center.example:5000";							//-- DEV모드에서 HOST주소 
	/**
	 * The staging hosts are chosen only for the country codes "KR" and "US".
	 */
	private static String STAGING_KR_HOST_ADDR = "https://st-kr.push-center.example:443";						//-- STAGING모드에서 KR HOST주소 
	private static String STAGING_US_HOST_ADDR = "https://st-us.push-center.example:443";						//-- STAGING모드에서 US HOST주소 
	/**
	 * In REAL mode the host is HOST_ADDR1 + country code + HOST_ADDR2, so a code of "KR" sits
	 * between the scheme prefix and the domain suffix.
	 */
	private static String HOST_ADDR1 = "https://";													//-- REAL모드에서 뒤에 COUNTRY CODE가 붙는다.
	private static String HOST_ADDR2 = ".push-center.example:443";											//-- 그 다음은 HOST_ADDR1+COUNTRY_CODE+HOST_ADDR2 연결 
	
	//-- PUSH_SERVER REST METHODS 정보 			
	private static String REST_METHOD_RECEIVER_ID_REG = "/v1.0/push/regist.json";					//-- 기기등록요청
	/**
	 * The unregister and ack paths send their requests with method "PUT", while registration uses
	 * "POST".
	 */
	private static String REST_METHOD_UNREGIST_SERVICE = "/v1.0/push/refuse.json";					//-- PUSH 수신거부 요청을 위한 METHOD 
	private static String REST_METHOD_SEND_ACK = "/v1.0/push/appAck.json";							//-- Push Message 수신에 대한 ACK 전송 위한 METHOD  
	/**
	 * Sent as serverCode in the registration body.
	 */
	private static String SERVER_CODE = "C2DM";														//-- 기기종류 	
	
	/**
	 * Public and mutable, and read again on every request: "DEV" and "STAGING" are matched
	 * exactly, and any other value, including "REAL", selects the per-country HTTPS host.
	 */
	public static String LIB_MODE="REAL";      	//-- DEV : 개발서버 // STAGING : 스테이징서버 // REAL : 상용서버    
	
	//-- 최종 HTTP 에러 정보 객체 
	private static int latestErrorCode = 0;
	/**
	 * A code of 0 with a null description means nothing failed. -1000 marks missing arguments,
	 * -4000 marks a C2DM registration error, and other values are copied from HttpUtils.
	 */
	private static String latestErrorDesc = null;	
	
	/**
	 * Snapshot of the intent last classified by getCurrentPushMode, exposed through
	 * getActionOfMode and getDataOfMode.
	 */
	private static String actionofmode = null;
	private static String dataofmode = null;

	/**
	 * @category Initialization 
	 */
	//PushService 사용가능한지 여부 
	public static boolean isAvailableLGPushService() {
		// Build.VERSION.SDK is the API level as a string, so it is parsed first; for example "7"
		// gives false and "8" gives true.
		boolean ret = false;
		if(Integer.parseInt(Build.VERSION.SDK) >= 8) 				//-- 안드로이드 2.2(FROYO)이상에서만 PUSH 서비스가 가능합니다.
			ret = true;
		return ret;
	} 
	
	public static void initLGPushService() {
	}
	
	//PushModel mode: 1 = registration, 2 = push message, 3 = unknown
	public static int getCurrentPushMode(Intent intent) {
		// Starts at 3, so a null action, an unknown action, or a known action without its extra
		// all report the unknown mode.
		int ret = 3;
		
		String action = intent.getAction(); 
		String data = null;
		if (action!=null) {
			if(action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				data = intent.getStringExtra("registration_id");
				if(data!=null){ret= 1;} // registration
			} else if(action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				// Reads the same "msg" extra that handleReceivedPushMessage later splits into
				// header and body.
				data = intent.getExtras().getString("msg");
				if(data != null){ret= 2;} //push message
			} else{
				ret= 3;
			}
		}

		// Stored even when the mode is 3; a null action leaves both snapshots null.
		actionofmode = action;
		dataofmode = data;
		
		return ret;	
	}
	
	/**
	 * @category Receiver ID생성을 위한 C2DM라이브러리 호출 
	 * @param context
	 * @return int 
	 */
	public static int reqLGPushReceiverID(Context context,String senderEmailAddr) {
		getIMEI(context);
		// Returns -1000 for a null or empty sender. A result of 0 means only that the REGISTER
		// request was started; the ID arrives later in a REGISTRATION broadcast handled by
		// registerReceiverIDToPushCenter.
		int ret = -1000; 	//-- email 에러 
		if (senderEmailAddr!=null && senderEmailAddr.length()>0) {
			Intent regIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// The "app" extra carries a PendingIntent broadcast that identifies the calling
			// package to the C2DM service.
			regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			regIntent.putExtra("sender", senderEmailAddr);
			context.startService(regIntent);
			ret=0;
		}
		return ret;
	
	}
	
	/**
	 * @category Push Center에 서비스 수신거부 전송
	 * @param context
	 * @return int 
	 */
	public static int unregisterLGPushService(Context context,String appID,String cntryCode, String loginAuth,String mbrNum) {
		// Returns 0 when the server answered, the HttpUtils error code when it did not, or -1000
		// if any argument is null.
		return reqPushCenterUnregister(context,appID,cntryCode,loginAuth,mbrNum);
	}

	/**
	 * @category Push Center에 Receiver ID 등록 프로세스 
	 * @param context
	 * @return int 
	 */
	public static int registerReceiverIDToPushCenter(Context context,Intent intent,String appID,String cntryCode, String loginAuth,String mbrNum) {
		String action = intent.getAction(); 
		// Stays -1000 when the action is not REGISTRATION, when neither an error nor an ID is
		// present, and on the error branch, which records -4000 only in the latest-error fields.
		int result=-1000;
		if (action!=null && action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String response_error = null;
			// Assigned before the error check, so a failed registration broadcast that carries no
			// ID resets the stored receiver ID to null.
			receiverID = intent.getStringExtra("registration_id");
			response_error = intent.getStringExtra("error");

			if(response_error != null){
				//-- 에러가 발생하는 경우 android system logcat으로 error 표시 
				Log.i("LGAnPushReceiverUtils", "receiver ID 요청error 발생 %s " + response_error);
				setLatestErrorCode(-4000); //C2DM Receiver ID Register발생 
				setLatestErrorDesc("C2DM Receiver ID Generation Error.");
			} else if (receiverID!=null) {
				Log.i("LGAnPushReceiverUtils", "receiver ID 발급 완료 => %s" + receiverID);

				// Clears any earlier error so that the stored error reflects only the registration
				// request that follows.
				resetErrorCode();
				result = reqPushCenterRegister(context,appID,cntryCode,loginAuth,mbrNum); 
			}
		} 
		return result;
	}
	
	/**
	 * @category 수신된 Push Message 처리 (subinfo 분리 후 본문 반환)
	 * @param context
	 * @return String
	 */
	public static String handleReceivedPushMessage(Context context, Intent intent) {
		
		String action = intent.getAction();
		String msg = null;
		if (action!=null && action.equals("com.google.android.c2dm.intent.RECEIVE")) {

			msg = intent.getExtras().getString("msg"); 
			// Messages shorter than the header are dropped. For example, a 25-character message
			// gives header characters 0 to 18 and a 6-character body, and a message of exactly 19
			// characters gives an empty body.
			if(msg == null || msg.length() < PUSH_SUB_INFO_LEN){
				msg = null;
			} else{
				subInfo = msg.substring(0,PUSH_SUB_INFO_LEN);
				msg = msg.substring(PUSH_SUB_INFO_LEN,msg.length());
				// Parsing here means ackYN, reqID and msgID describe this message when
				// sendAckToPushCenter is called next.
				handlePushSubInfo(subInfo);
				Log.i("LGAnPushReceiver",msg);
			
				//-- [for debug] 임시적으로 message를 sdcard에 data를 저장
				if (saveLogToFile==true) {saveLoginStatus(context,msg);}
			}
		}
		return msg; 
	}
	
	/**
	 * @category Ack 필요여부를 확인
	 * @return boolean
	 */
	public static boolean checkOptionAckToPushCenter() {
		// False when no message has been handled yet (ackYN is null) or when the flag is anything
		// other than "Y".
		boolean ret = false;
		if(ackYN != null){
			if(ackYN.compareTo("Y") == 0){
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * @category Push Center에 Ack 전송
	 * @param context
	 * @return int
	 */
	public static int sendAckToPushCenter(Context context, String appID, String cntryCode, String loginAuth) {
		Log.i("LGAnPushReceiverUtils","push message 수신에 대한 ack 전달");
		resetErrorCode();
		// Uses reqID and msgID from the last handled message; if either is null,
		// reqAckToPushCenter returns -1000 without any network call.
		int result = reqAckToPushCenter(context,appID,cntryCode,reqID,msgID);
		// Cleared only on success, so a failed ack can be sent again with the same IDs.
		if(result == 0){
			msgID = null;
			reqID = null;
		}
		// After the call, both error fields are replaced by HttpUtils' latest network error
		// whatever the result was, overwriting what reqAckToPushCenter stored.
		latestErrorCode = HttpUtils.getLatestNetErrorCode();
		latestErrorDesc = HttpUtils.getLatestNetErrorDesc();
		return result;
	}
	
	
	/**
	 * @category Getter, Setter 
	 */
	public static String getReceiverID(){return receiverID;}
	public static int getLatestErrorCode(){return latestErrorCode;}
	private static void setLatestErrorCode(int latestErrorCode){LGAnPushReceiverUtils.latestErrorCode = latestErrorCode;}
	public static String getLatestErrorDesc(){return LGAnPushReceiverUtils.latestErrorDesc;}
	public static String getActionOfMode(){return LGAnPushReceiverUtils.actionofmode;}
	public static String getDataOfMode(){return LGAnPushReceiverUtils.dataofmode;}
	private static void setLatestErrorDesc(String latestErrorDesc){LGAnPushReceiverUtils.latestErrorDesc = latestErrorDesc;}
	
	/**
	 * @category 기타 
	 */	
	private static void resetErrorCode() {latestErrorCode=0; latestErrorDesc=null;}
	
	//Push Sub Info는 19자리 정보 
	//---------------------------------------
	//|Ack(1byte)|요청Id(15byte)|메시지ID(3byte)
	//---------------------------------------
	private static void handlePushSubInfo(String subInfo){
		// prevPos walks the header: ackYN is [0,1), reqID is [1,16) and msgID is [16,19). The
		// caller passes a substring of exactly 19 characters, so every range fits.
		if(subInfo != null){
			int prevPos = 0;		
			ackYN = subInfo.substring(prevPos,prevPos+ACK_YN_INFO_LEN);
			prevPos += ACK_YN_INFO_LEN;							//-- ACK_YN NEXT POS 
			reqID = subInfo.substring(prevPos, prevPos+PUSH_REQ_ID_INFO_LEN);
			prevPos += PUSH_REQ_ID_INFO_LEN;					//-- PUSH_REQ_ID NEXT POS
			msgID = subInfo.substring(prevPos,prevPos+PUSH_MSG_ID_INFO_LEN);
		}
	}
	
	private static void initSubInfo() {
		ackYN = null;
		reqID = null;
		msgID = null;
	}
	
	
	//////////////////////////////////////////////
	/// HTTP REST API 인터페이스진입점 
	//////////////////////////////////////////////
	
	private static int reqPushCenterRegister(Context context,String appID,String cntryCode, String loginAuth,String mbrNum) {
		// Returns 0 when the server response is non-null and the HttpUtils error code otherwise.
		// It returns -1000 if any argument is null, and in that case the latest-error fields are
		// left untouched.
		int errorCode = 0;
	
		//-- request params check 
		if(context != null
				&& appID != null
				&& cntryCode != null
				&& loginAuth != null
				&& mbrNum != null){
		
			//-- HTTP Header 구성
			ArrayList<String> addHeaders = new ArrayList<String>(); 
			// Headers are stored as a flat list of alternating name and value entries: content
			// type, country and application key.
			addHeaders.add("Content_Type");
			addHeaders.add("application/json;charset=UTF-8");
			addHeaders.add("x-lgesp-country");
			addHeaders.add(cntryCode);
			addHeaders.add("x-lgesp-application-key");
			addHeaders.add(appID);			

			String url = null;
			String postData = null;
			// productId is the SHA-1 hex of the device ID. When no device ID exists, string
			// concatenation writes the text null into the JSON body.
			String productID = getIMEI(context);
			String model = getModelInfo();
			String os = getOSInfo();
			String mftry = getBrandInfo();
			String version = getVersionInfo();
			String res = null;
			
			//-- REQUEST BODY 구성
			postData = "{\"mbrNum\": " +"\""+mbrNum+"\"" + "," + "\"loginAuthNum\": " +"\""+loginAuth+"\"" + "," + "\"serverCode\": " +"\""+SERVER_CODE+"\"" + "," + "\"rcvId\": " +"\""+receiverID+"\"" + "," + "\"productId\": " +"\""+productID+"\"" + "," + "\"prodCode\": " +"\""+model+"\"" + "," + "\"prdOS\": " +"\""+os+"\""+ "," + "\"mftry\": " +"\""+mftry+"\""+ "," + "\"version\": " +"\""+version+"\""+"}";
			//-- REQUEST 수행 
			if(LIB_MODE.equals("DEV")){
				// DEV uses the plain-HTTP helper reqHttpPost; the other modes call reqHttpsPost.
				url = DEV_HOST_ADDR+REST_METHOD_RECEIVER_ID_REG;		//-- HOST주소 + REGISTER 주소 
				res = HttpUtils.reqHttpPost(context, url,addHeaders,postData,"POST");
			} else if(LIB_MODE.equals("STAGING")) {
				if (cntryCode.equals("KR")) {
					url = STAGING_KR_HOST_ADDR+REST_METHOD_RECEIVER_ID_REG;		//-- HOST주소 + REGISTER 주소 					
				} else if (cntryCode.equals("US")) {
					url = STAGING_US_HOST_ADDR+REST_METHOD_RECEIVER_ID_REG;		//-- HOST주소 + REGISTER 주소 					
				}
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"POST");
			} else{
				url = HOST_ADDR1+cntryCode+HOST_ADDR2+REST_METHOD_RECEIVER_ID_REG;		//-- HOST주소 + REGISTER 주소 
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"POST");					
			}

			//-- REQUEST가 성공하지 못했다면 마지막 에러를 저장
			if(res == null){
				// A null response is the only failure signal; the network error details are copied
				// so callers can read them through the getters.
				errorCode = HttpUtils.getLatestNetErrorCode();
				String errorDesc = HttpUtils.getLatestNetErrorDesc();
				setLatestErrorCode(errorCode);
				setLatestErrorDesc(errorDesc);				
			} else{
				// Any non-null response, whatever its content, counts as success and clears the
				// stored error.
				resetErrorCode();
			}
		} else{
			errorCode = -1000;
		}
		return errorCode;
	}
	
	private static int reqPushCenterUnregister(Context context, String appID, String cntryCode, String loginAuth,String mbrNum) {
		// Follows the same steps as registration, but the body holds only mbrNum, loginAuthNum and
		// productId, sent as PUT to the refuse method.
		int errorCode = 0;
		Log.i("Push","reqPushCenterUnregister");
		//-- request params check 
		if(context != null
				&& appID != null
				&& cntryCode != null
				&& loginAuth != null
				&& mbrNum != null){
		
			//-- HTTP Header 구성
			ArrayList<String> addHeaders = new ArrayList<String>(); 
			addHeaders.add("Content_Type");
			addHeaders.add("application/json;charset=UTF-8");
			addHeaders.add("x-lgesp-country");
			addHeaders.add(cntryCode);
			addHeaders.add("x-lgesp-application-key");
			addHeaders.add(appID);			

			String url = null;
			String postData = null;
			// The same hashed value that registration sends as productId.
			String productID = getIMEI(context);
			String res = null;
			
			//-- REQUEST BODY 구성
			postData = "{\"mbrNum\": " +"\""+mbrNum+"\"" + "," + "\"loginAuthNum\": " +"\""+loginAuth+"\"" + "," + "\"productId\": " +"\""+productID+"\""+"}";
			
			//-- REQUEST 수행 
			if(LIB_MODE.equals("DEV")){
				url = DEV_HOST_ADDR+REST_METHOD_UNREGIST_SERVICE;		//-- HOST주소 + 수신거부 주소 
				res = HttpUtils.reqHttpPost(context, url,addHeaders,postData,"PUT");
			} else if(LIB_MODE.equals("STAGING")) {
				if (cntryCode.equals("KR")) {
					url = STAGING_KR_HOST_ADDR+REST_METHOD_UNREGIST_SERVICE;		//-- HOST주소 + 수신거부 주소 					
				} else if (cntryCode.equals("US")) {
					url = STAGING_US_HOST_ADDR+REST_METHOD_UNREGIST_SERVICE;		//-- HOST주소 + 수신거부 주소 					
				}
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"PUT");				
			} else{
				url = HOST_ADDR1+cntryCode+HOST_ADDR2+REST_METHOD_UNREGIST_SERVICE;		//-- HOST주소 + 수신거부 주소 
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"PUT");					
			}

			//-- REQUEST가 성공하지 못했다면 마지막 에러를 저장
			if(res == null){
				errorCode = HttpUtils.getLatestNetErrorCode();
				String errorDesc = HttpUtils.getLatestNetErrorDesc();
				setLatestErrorCode(errorCode);
				setLatestErrorDesc(errorDesc);
			} else{
				resetErrorCode();
			}
		} else{
			errorCode = -1000;
		}
		return errorCode;
	}
	
	private static int reqAckToPushCenter(Context context, String appID,
			String cntryCode, String reqId, String msgId) {
		// Unlike the other two requests, this one validates reqId and msgId from the message
		// header instead of the login values, and its body is just those two IDs.
		int errorCode = 0;
		Log.i("Push","reqAckToPushCenter");
		//-- request params check 
		if(context != null
				&& appID != null
				&& cntryCode != null
				&& reqId != null
				&& msgId != null){
		
			//-- HTTP Header 구성
			ArrayList<String> addHeaders = new ArrayList<String>(); 
			addHeaders.add("Content_Type");
			addHeaders.add("application/json;charset=UTF-8");
			addHeaders.add("x-lgesp-country");
			addHeaders.add(cntryCode);
			addHeaders.add("x-lgesp-application-key");
			addHeaders.add(appID);			

			String url = null;
			String postData = null;
			String res = null;
			
			//-- REQUEST BODY 구성
			postData = "{\"reqId\": " +"\""+reqId+"\"" + "," + "\"msgId\": " +"\""+msgId+"\""+"}";
			
			
			//-- REQUEST 수행 
			if(LIB_MODE.equals("DEV")){
				url = DEV_HOST_ADDR+REST_METHOD_SEND_ACK;		//-- HOST주소 + ACK 주소 
				res = HttpUtils.reqHttpPost(context, url,addHeaders,postData,"PUT");
			} else if(LIB_MODE.equals("STAGING")) {
				if (cntryCode.equals("KR")) {
					url = STAGING_KR_HOST_ADDR+REST_METHOD_SEND_ACK;		//-- HOST주소 + ACK 주소 					
				} else if (cntryCode.equals("US")) {
					url = STAGING_US_HOST_ADDR+REST_METHOD_SEND_ACK;		//-- HOST주소 + ACK 주소 					
				}
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"PUT");					
			} else{
				url = HOST_ADDR1+cntryCode+HOST_ADDR2+REST_METHOD_SEND_ACK;		//-- HOST주소 + ACK 주소 
				res = HttpUtils.reqHttpsPost(context, url,addHeaders,postData,"PUT");					
			}

			//-- REQUEST가 성공하지 못했다면 마지막 에러를 저장
			if(res == null){
				errorCode = HttpUtils.getLatestNetErrorCode();
				String errorDesc = HttpUtils.getLatestNetErrorDesc();
				setLatestErrorCode(errorCode);
				setLatestErrorDesc(errorDesc);
			} else{
				resetErrorCode();
			}
		} else{
			errorCode = -1000;
		}
			return errorCode;
	}
	
	//-- Device 정보 획득 
	private static String getOSInfo(){ return "Android"; }
	private static String getModelInfo(){ return Build.MODEL; }
	private static String getBrandInfo(){ return Build.BRAND; }
	/**
	 * Reports the API level string, such as "8", as the version rather than a release name.
	 */
	private static String getVersionInfo(){ return Build.VERSION.SDK; }
	
	private static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// The raw device ID is returned only in hashed form; a missing ID yields null.
		return deviceId == null ? null : sha1(deviceId);
	}
	
	//-- SHA 해시를 hex 문자열로 반환 
	private static String sha1(String in) {
	    MessageDigest digest;
	    try {
	        // "SHA" selects SHA-1 in the standard providers, giving 20 bytes and therefore 40
	        // lowercase hex characters. If the algorithm is missing, null is returned.
	        digest = MessageDigest.getInstance("SHA");
	        digest.reset();
	        digest.update(in.getBytes());
	        byte[] a = digest.digest();
	        int len = a.length;
	        // Capacity len << 1 allows two hex characters per byte, which is 40 for a 20-byte
	        // digest.
	        StringBuilder sb = new StringBuilder(len << 1);
	        for (int i = 0; i < len; i++) {
	            // Masking before the shift drops sign extension: byte 0xA3 (-93) & 0xf0 is 0xA0,
	            // and shifting right by 4 gives 10, which becomes 'a'; 0xA3 & 0x0f is 3, which
	            // becomes '3'.
	            sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
	            sb.append(Character.forDigit(a[i] & 0x0f, 16));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return null;
	}
	
	private static void saveLoginStatus(Context context, String msg) {
		// The full timestamp labels each entry, while the day-only format below names the file.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis()) ;
		String curDateTime = dateFormat.format(date);
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
		Date day = new Date(System.currentTimeMillis()) ;
		String curDay = dayFormat.format(day);
		
		// Entry layout is a newline, then the bracketed timestamp, a tab, the request ID, a tab
		// and the message body.
		String saveStr = "\n["+curDateTime+"]"+ "\t" + reqID + "\t" + msg;
		File root = Environment.getExternalStorageDirectory();
		
        if (root.canWrite()){
            // One file per day, with the yy-MM-dd date as its suffix.
            File file = new File(root, "c2dm_send_test_" + curDay + ".txt");
            String orgStr = null;
            
            try {
                // On the first write of a day the file does not exist yet, so FileReader throws
                // FileNotFoundException (an IOException). orgStr then stays null and only the new
                // entry is written.
                FileReader reader = new FileReader(file);
                BufferedReader in = new BufferedReader(reader);
                // The buffer is sized from the file's byte length, and the file is read into it
                // with a single read call.
                int size = (int) file.length();
                char[] buf = new char[size];
                in.read(buf);
                orgStr = new String(buf);
                in.close();
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            try {
            	// Appends by reading the whole file and rewriting it: the old content is written
            	// back followed by the new entry.
            	if(orgStr != null) {
        			saveStr = orgStr + saveStr;
        		}
            	
                FileWriter writer = new FileWriter(file);
                BufferedWriter out = new BufferedWriter(writer);
                out.write(saveStr);
                out.close();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
}
