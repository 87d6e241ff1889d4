/*
 * Holds the app-wide login session and HTTP client used to talk to the appliance server, and runs
 * a background recipe-recommendation fetch. Each request method builds an XML body and passes it
 * to setConnection. setConnection posts the body with the session cookie and identity headers,
 * stores the session value from the client's cookie store, and feeds the response stream to
 * parsingData to build an Oven. JSESSION_ID, USER_ID and DEVICE_ID persist across calls until init
 * clears them. onCreate must run first, since it creates the shared client and the global context
 * that the toasts use. Recommendation requests go through mHandler, which starts a worker thread
 * and then shows a toast for each failure code the worker posts back.
 */
package com.lge.android.oven_ces;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.data.RequestProc;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Oven;
import com.lge.android.oven_ces.util.OvenControlItems;
import com.lge.android.oven_ces.util.OvenItem;
import smart.library.util.RequestToXml;
import com.lge.android.oven_ces.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import smart.library.data.CDeviceInfo;

public class OvenApp extends Application {

	public static final String TAG = OvenApp.class.getSimpleName();
	public static boolean DEBUG = true;
	public static final int DB_VER = 29;

	/**
	 * Message.what codes handled by mHandler: HDL_REQUEST starts the worker, and the worker posts
	 * one of the other four back when it ends.
	 */
	public static final int HDL_REQUEST = 100;
	public static final int HDL_FINISHED = 200;
	public static final int HDL_ERR_REQEUST = 301;
	public static final int HDL_ERR_NETWORK = 302;
	public static final int HDL_ERR_TIMEOUT = 303;

	public static final String ITEM_CODE = "code";
	/**
	 * The recommendation URL is this server, then RECOMMEND_REQUEST_PARAM, then mRecipeSeq; for
	 * example, a sequence of 12 ends the URL with "?recipeSeq=12".
	 */
	public static final String RECOMMEND_WEB_SERVER = "http://www.oven-service.example/recipe/recipeRecommend.inf";
	public static final String RECOMMEND_REQUEST_PARAM = "?recipeSeq=";
	public static final String RECOMMEND_RETURN_0000 = "0000";
	public static final String RECOMMEND_RETURN_0201 = "0201";
	public static final String RECOMMEND_RETURN_0202 = "0202";
	public static final String RECOMMEND_RETURN_8001 = "8001";

	/**
	 * 8 * 60 * 1000 = 480000 ms, that is 8 minutes.
	 */
	public static final int SESSION_REFLASHALARM_TIMEOUT = 8 * 60 * 1000;
	/**
	 * 30 * 1000 = 30000 ms, that is 30 seconds.
	 */
	public static final int SESSION_NETWORTRETRY_TIMEOUT = 30 * 1000;

	public static final boolean runLogMessage = false;

	/**
	 * Milliseconds. Every request method passes this to setConnection, which uses it as both the
	 * connect timeout and the socket read timeout.
	 */
	public static final int  loginTime = 20000;
	public static final boolean FEATURE_NOT_UUID = false;

	/**
	 * Sent as the device-type header on every request. parsingData also keeps only device items
	 * whose deviceType text equals this same value.
	 */
	private static final String DEVICE_TYPE = "301";
	private List<Cookie> cookies;
	/**
	 * Single client shared by every request, so the cookies it stores carry over from call to call
	 * until init clears its store.
	 */
	private DefaultHttpClient hc;
	/**
	 * Set in onCreate and read by the static toast helpers, which therefore only work after the
	 * application has been created.
	 */
	private static Context globalContext;
	private Thread mThread = null;
	private boolean isRunning = false;
	private static Toast toastMsg;
	/**
	 * Recipe sequence copied from HDL_REQUEST's arg1 and read by mRunnable when it builds the
	 * recommendation URL.
	 */
	private int mRecipeSeq = 0;

	private String JSESSION_ID = null;
	private String USER_ID = null;
	private String DEVICE_ID = "";

	public static final String LOG_TAG = "Oven";


	public static final String DOMAIN = "https://api.oven-service.example:46030";

	private static final String CATEGORY_REQ_SESSION = "/lgehadm/api/User/SessionReqSvc";
	private static final String CATEGORY_WORK_STATUS = "/lgehadm/api/User/workList";

	private static final String CATEGORY_LOGIN_V3 = "/lgehadm/api/User/Login_v3";
	private static final String CATEGORY_LOGOUT = "/lgehadm/api/User/Logout";
	private static final String CATEGORY_RECIPE_UPDATE = "/lgehadm/api/Contents/OvenContentsUpdate";

	public static final String DEFAULT_MODEL = "FE1847AS";

	/**
	 * Static, so these flags are shared process-wide and are changed only through the static
	 * setters, even though they are read through instance getters.
	 */
	private static boolean GUEST_INTRO = false;
	private static boolean NONREG = false;

	

	private static final String LOGIN_TAG = "login";
	public static final String PREFERENCE_ALARM_TIME = "remain_time";
	public static final String PREFERENCE_ALARM_PAUSE_TIME = "remain_pause_time";



	public static final String PREFERENCE_RING_CHANGE_MODE = "ring_change_mode";

	public String getJSESSION_ID() {
		return JSESSION_ID;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public String getDEVICE_ID() {
		return DEVICE_ID;
	}

	public String getDEVICE_TYPE() {
		return DEVICE_TYPE;
	}

	public boolean getIsGuest() {
		return GUEST_INTRO;
	}
    public static void setNonReg(boolean on) {
        NONREG = on;
    }

    public static  void setGuest(boolean on) {
        GUEST_INTRO = on;
    }
	public boolean getIsNonReg() {
		return NONREG;
	}

	/**
	 * Drops the whole session, so the next request carries no Cookie, userId or deviceId header.
	 * It dereferences hc and so requires onCreate to have run. The deviceId header stays off until
	 * setDEVICE_ID supplies a value.
	 */
	public void init() {
		cookies = null;
		DEVICE_ID = null;
		USER_ID = null;
		JSESSION_ID = null;
		hc.getCookieStore().clear();

		OvenAppTcp.init();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		globalContext = getApplicationContext();
		hc = (DefaultHttpClient) getHttpClient();
		cookies = null;
		LLog.d(TAG, "OvenApp onCreate!!");
		Util.LogMessageErase();
	}

	/**
	 * Clears any previous session before logging in, so stale cookies are not sent. USER_ID is set
	 * before the post, so the login request already carries the userId header.
	 */
	public Oven loginProcess(String id, String pwd) {
		init();
		USER_ID = id;

		RequestToXml xmlString = new RequestToXml();
		xmlString.addValue("userId", id);
		xmlString.addValue("passwd", pwd);
		xmlString.addValue("dupAgree", "Y");
		xmlString.makeXml();
		LLog.d(TAG, " start  #######  XML   => (credentials hidden)");

		return setConnection(CATEGORY_LOGIN_V3, xmlString.getResult()
				.toString().trim(), loginTime);
	}

	/**
	 * The logout is posted first, while the session cookie and identity headers still exist;
	 * clearing them afterwards is what ends the local session.
	 */
	public Oven logoutProcess() {
		Oven oven = setConnection(CATEGORY_LOGOUT, "", loginTime);
		init();
		return oven;
	}

	/**
	 * Posts an empty body to the session endpoint. Any cookie in the reply replaces JSESSION_ID
	 * inside setConnection.
	 */
	public Oven keepSessionReqProcess() {
		Oven oven = setConnection(CATEGORY_REQ_SESSION, "", loginTime);
		return oven;
	}

	public Oven updateRecipeProcess(String recipeNum, String stepNum) {

		RequestToXml xmlString = new RequestToXml();
		xmlString.addValue("contents", "course");
		// The selector joins both numbers; for example, recipe "3" and step "2" give
		// "oven_recipe_data_3_2".
		xmlString.addValue("selectedCd", "oven_recipe_data_" + recipeNum + "_"
				+ stepNum);
		xmlString.makeXml();
		LLog.d(TAG, "updateRecipeProcess - start  #######  XML   => "
				+ xmlString.getResult().toString());
		return setConnection(CATEGORY_RECIPE_UPDATE, xmlString.getResult()
				.toString().trim(), loginTime);
	}

	public Oven getWorkStatusProcess(String workId) {

		RequestToXml xmlString = new RequestToXml();

		xmlString.addValue("workId", workId);
		xmlString.addValue("listCount", "");
		xmlString.makeXml();
		LLog.d(TAG, "getWorkStatusProcess - start  #######  XML   => "
				+ xmlString.getResult().toString());
		return setConnection(CATEGORY_WORK_STATUS,
				xmlString.getResult().toString().trim(), loginTime);
	}

	/**
	 * Returns null if the post or the read throws IOException. Otherwise it returns whatever
	 * parsingData built, even for a non-200 status. Callers check isHttpResultCd afterwards for
	 * the HTTP outcome.
	 */
	private Oven setConnection(String category, String param, int connectionTime) {
		Oven oven = null;
		// Reset first, so a request that fails with an exception leaves the flag false rather than
		// carrying over the previous call's result.
		httpResultCd = false;

		String requestUrl = null;
		requestUrl = DOMAIN + category;
		LLog.e(TAG, "setConnection()-  requestUrl= " + requestUrl);
		try {
			HttpPost httppost = new HttpPost(requestUrl);
			httppost.setHeader("Accept", "text/xml");
			httppost.setHeader("Content-Type", "text/xml;charset=utf-8");
			if (JSESSION_ID != null) {
				// The header holds only the stored cookie value, not a name=value pair.
				httppost.setHeader("Cookie", JSESSION_ID);
			}
			if (USER_ID != null) {
				httppost.setHeader("x-lgedm-userId", USER_ID);
			}
			if (DEVICE_TYPE != null) {
				httppost.setHeader("x-lgedm-deviceType", DEVICE_TYPE);
			}
			if (DEVICE_ID != null) {
				httppost.setHeader("x-lgedm-deviceId", DEVICE_ID);
			}
			StringEntity requestEntity = new StringEntity(param, "UTF-8");
			requestEntity.setContentType("application/xml");
			LLog.e(LOGIN_TAG, "      ####### param length= " + param.length());
			LLog.e(LOGIN_TAG, "      ####### requestEntity= " + requestEntity);
			httppost.setEntity(requestEntity);

			// These timeouts are written into the shared client's parameters, so they also stay in
			// force for later requests until changed.
			HttpParams params = hc.getParams();
			HttpConnectionParams.setConnectionTimeout(params, connectionTime);
			HttpConnectionParams.setSoTimeout(params, connectionTime);

			LLog.d(LOGIN_TAG, "      ####### " + httppost.getRequestLine());
			LLog.d(LOGIN_TAG, "      ####### " + httppost.getFirstHeader("Cookie"));
			LLog.d(LOGIN_TAG, "      ####### " + httppost.getFirstHeader("x-lgedm-userId"));
			LLog.d(LOGIN_TAG, "      ####### " + httppost.getFirstHeader("x-lgedm-deviceType"));
			LLog.d(LOGIN_TAG, "      ####### " + httppost.getFirstHeader("x-lgedm-deviceId"));
			LLog.d(LOGIN_TAG, "      #######    param length   " + httppost.getEntity().getContentLength());

			HttpResponse response = hc.execute(httppost);
			int code = response.getStatusLine().getStatusCode();
			// Only status 200 counts as success; any other code, including other 2xx codes, sets
			// the flag false.
			if ("200".equals(String.valueOf(code))) {
				httpResultCd = true;
			}
			else {
				httpResultCd = false;
			}

			LLog.d(LOGIN_TAG, " connectionUtil   http  resultCd    " + code  + "   httpResultCd  : " + httpResultCd);

			HttpEntity entity = response.getEntity();

			// The session id is taken from the last cookie in the store
			cookies = hc.getCookieStore().getCookies();
			if (cookies.isEmpty()) {
				LLog.d(LOGIN_TAG, "      ##########    session ======>   none ");
			} else {
				for (int i = 0; i < cookies.size(); i++) {
					Cookie cookie = cookies.get(i);
					JSESSION_ID = cookie.getValue();
					LLog.d(LOGIN_TAG, "      ##########    session ======>    " + JSESSION_ID);
					LLog.d(LOGIN_TAG, "      ##########    session ======>    " + cookies.get(i).toString() + "   : " + cookies.size());
				}
			}

			try {
				oven = parsingData(entity.getContent());
			} finally {
				// Consuming the entity even when parsing fails releases the connection back to the
				// thread-safe manager for the next request.
				entity.consumeContent();
			}

		} catch (IOException e) {
			LLog.d(LOGIN_TAG, " error   exception  222 e    " + e.toString());
		}
		return oven;
	}

	/**
	 * A pull parser walks the stream once, with two flags marking context. detailItem means the
	 * parser is inside a device <item>; refGetItem means it is inside <getItem>, where
	 * <item>/<value> pairs become control values. Any exception is caught here, and the partly
	 * filled Oven is returned.
	 */
	public Oven parsingData(InputStream xml) {
		boolean detailItem = false;
		boolean refGetItem = false;
		Oven oven = new Oven();
		OvenItem item = null;
		OvenControlItems controlItem = oven.getControlItem();
		ArrayList<OvenItem> itemList = new ArrayList<OvenItem>();

		String name = null;
		String key = null;

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(new InputStreamReader(xml));

			// Elements read with nextText leave the parser on their own end tag, and the next call
			// to next() moves past it. So END_TAG events reach the switch only for elements that
			// were not read as text, such as a device <item> with child elements.
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					LLog.i(TAG, "parsingData() - name= " + name);

					// Top-level fields reset both flags, so an element of the same name that
					// follows them is not treated as part of an item.
					if (name != null && name.equals("returnCd")) {
						oven.setReturnCd(parser.nextText());
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name + "   :  " + oven.getReturnCd());
						detailItem = false;
						refGetItem = false;
						// The return code is also kept in the control item under the key
						// "returnCd", alongside any getItem values.
						controlItem.setValue("returnCd", oven.getReturnCd());
					} else if (name != null && name.equals("returnMsg")) {
						oven.setReturnMsg(parser.nextText());
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name + "   :   " + oven.getReturnMsg());
						detailItem = false;
						refGetItem = false;
					} else if (name != null && name.equals("userId")) {
						oven.setPushUserId(parser.nextText());
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name + "   :   " + oven.getPushUserId());
						detailItem = false;
						refGetItem = false;
					} else if (name != null && name.equals("clauseReAgree")) {
						oven.setClauseReAgree(parser.nextText());
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name + "   :   " + oven.getClauseReAgree());
						detailItem = false;
						refGetItem = false;
					} else if (name != null && name.equals("item")) {
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name );
						item = new OvenItem();
						detailItem = true;
					} else if (name != null && name.equals("workId")) {
						oven.setWorkId(parser.nextText());
						LLog.d(LOGIN_TAG, "   parser  ********  ===>   " + name + "   :   " + oven.getWorkId());
						detailItem = false;
						refGetItem = false;
					} else if (name != null && name.equals("getItem")) {
						refGetItem = true;
					}

					if (detailItem) {
						if (name != null && name.equals("deviceId")) {
							item.setDeviceId(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "    :  "	+ item.getDeviceId());
						} else if (name != null && name.equals("fwVer")) {
							item.setFwVer(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "    :  " + item.getFwVer());
						} else if (name != null && name.equals("swVer")) {
							item.setSwVer(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "    :  " + item.getSwVer());
						} else if (name != null && name.equals("modelNm")) {
							item.setModelNm(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getModelNm());
						} else if (name != null && name.equals("regDt")) {
							item.setRegDt(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getRegDt());
						} else if (name != null && name.equals("workType")) {
							item.setRegDt(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getRegDt());
						} else if (name != null && name.equals("status")) {
							item.setRegDt(parser.nextText());
							// The status text goes onto the item first and is then copied to the
							// Oven as its work status. If several items carry a status, the last
							// one wins.
							oven.setWorkStatus(item.getRegDt());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getRegDt());
						} else if (name != null && name.equals("createDt")) {
							item.setRegDt(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getRegDt());
						} else if (name != null && name.equals("alias")) {
							item.setAlias(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getAlias());
						} else if (name != null && name.equals("deviceType")) {
							item.setDeviceType(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getDeviceType());
						} else if (name != null && name.equals("tcpSslYn")) {
							item.setTcpSslYn(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getTcpSslYn());

						} else if (name != null && name.equals("tcpUrl")) {

							item.setTcpUrl(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getTcpUrl());
						} else if (name != null && name.equals("tcpPort")) {
							item.setTcpPort(parser.nextText());
							LLog.d(LOGIN_TAG, "   parser  ********  if(detailItem)  ===>   " + name + "   :  " + item.getTcpPort());
						}
					}

					// Inside getItem, an <item> holds the key for the following <value>
					if (refGetItem) {
						// A key read here is used by the next <value>. If a <value> comes before
						// any key, it is stored under a null key.
						if (name != null && name.equals("item")) {
							key = parser.nextText();
							LLog.d(LOGIN_TAG, "   parser  ********  " + name + "   :  " + key);
						} else if (name != null && name.equals("value")) {
							String value = parser.nextText();
							if (value != null) {
								LLog.d(LOGIN_TAG, "   parser  ********  "  + name + "   :  " + value);
								LLog.d(LOGIN_TAG, "   parser  ********  currentKey   :   " + key);
								controlItem.setValue(key, value);
							} else {
								LLog.d(LOGIN_TAG, "   parser  ********  "  + name + "   :  is null");
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name != null && name.equals("item")) {
						// Only matching items are added to the list. Each one also overwrites the
						// static login device id, model name and push user id, so the last
						// matching item in the document is the one those fields describe.
						if (item.getDeviceType().equals("301")) {
							CDeviceInfo.LOGIN_DEVICE_ID = item.getDeviceId();
							CDeviceInfo.LOGIN_MODEL_NAME = item.getModelNm();
							CDeviceInfo.LOGIN_PUSH_USERID = oven.getPushUserId();
							itemList.add(item);
							LLog.d(LOGIN_TAG, " 301  parser  ********  case XmlPullParser.END_TAG:  ===>   " + name + "   itemListsize  " + itemList.size());
						} else {
							LLog.d(LOGIN_TAG, " extra  parser  ********  case XmlPullParser.END_TAG:  ===>   " + name + "   itemListsize  " + itemList.size());

						}

					}
					// The collected list is attached only when the root end tag is reached. A
					// truncated document therefore returns an Oven without its item list.
					if (name != null && name.equals("lgedmRoot")) {
						LLog.d(LOGIN_TAG, "   parser  ********  case XmlPullParser.END_TAG:  ===>   " + name);
						oven.setItem(itemList);
						detailItem = false;
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oven;
	}

	private boolean httpResultCd = false;

	public boolean isHttpResultCd() {
		return httpResultCd;
	}

	public void setDEVICE_ID(String dEVICE_ID) {
		DEVICE_ID = dEVICE_ID;
	}

	/**
	 * True once any response has put a cookie into the store; it does not check whether that
	 * session is still valid on the server.
	 */
	public boolean isReady() {
		boolean ret = false;
		if (JSESSION_ID != null) {
			LLog.d(LOGIN_TAG, " isReady : JSESSION_ID is not null");
			ret = true;
		} else {
			LLog.d(LOGIN_TAG, " isReady : JSESSION_ID is null");
		}

		return ret;
	}

	public static Context getGlobalContext() {
		return globalContext;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * isRunning stops a second HDL_REQUEST from starting another worker before the current one is
	 * stopped.
	 */
	private void startSearchThread() {
		if (isRunning == false) {
			mThread = new Thread(mRunnable);
			mThread.start();
			isRunning = true;
			LLog.i(TAG, "startSearchThread() - Success");
		} else {
			LLog.i(TAG, "startSearchThread() - Failed");
		}
	}

	/**
	 * Called from handler messages that the worker posts as its last act. A still-RUNNABLE thread
	 * is joined, which waits for it to finish; a TERMINATED thread is simply dropped. In any other
	 * state, the flags are left as they are.
	 */
	private void stopSearchThread() {
		if (isRunning == true) {
			if (mThread != null) {
				if (mThread.getState() == Thread.State.RUNNABLE) {
					try {
						mThread.join();
					} catch (Exception e) {
						LLog.e(TAG, "stopSearchThread() - Failed");
					}
					mThread = null;
					isRunning = false;
					LLog.e(TAG, "stopSearchThread() - Success");
				} else if (mThread.getState() == Thread.State.TERMINATED) {
					mThread = null;
					isRunning = false;
					LLog.e(TAG, "stopSearchThread() - Success");
				}
			} else {
				LLog.e(TAG, "stopSearchThread() - Thread is null");
			}
		} else {
			LLog.e(TAG, "stopSearchThread() - Failed");
		}
	}

	public static void toast(int resId, int length) {
		toast(getGlobalContext().getText(resId).toString(), length);
	}

	/**
	 * One Toast instance is created lazily and reused. Each call replaces its view with a new
	 * layout holding the text, so the text given at creation is never what is shown.
	 */
	public static void toast(String strMsg, int length) {
		if (toastMsg == null) {
			toastMsg = Toast.makeText(getGlobalContext(), strMsg, length);
		}

		LinearLayout layout = new LinearLayout(getGlobalContext());
		layout.setBackgroundResource(R.drawable.toastpopup_bg);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView text = new TextView(getGlobalContext());
		text.setText(strMsg);
		text.setTextColor(Color.BLACK);
		text.setTextSize(18.0f);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		layout.addView(text);

		toastMsg.setView(layout);
		toastMsg.show();
	}

	/**
	 * Builds a client with HTTP on port 80 and HTTPS on port 443 over a thread-safe connection
	 * manager, so the shared client can also serve calls made from worker threads. If setup
	 * throws, a default client is returned instead.
	 */
	public HttpClient getHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	private Runnable mRunnable = new Runnable() {
		public void run() {
			try {
				// The network is checked first, so the no-network case is reported without making
				// a request. Each outcome is posted back to mHandler 100 ms later as exactly one
				// message.
				if (Util.isActiveNetwork(getBaseContext())) {
					String requestName = RECOMMEND_WEB_SERVER + RECOMMEND_REQUEST_PARAM + mRecipeSeq;
					boolean resultParam = RequestProc.getInstance(globalContext).reqRecommend(requestName);
					if (resultParam == true) {
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage(HDL_FINISHED);
							mHandler.sendMessageDelayed(msg, 100L);
						}
					} else {
						LLog.e(TAG, "Runnable() - RequestProc.reqRecommend() is failed");
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage(HDL_ERR_REQEUST);
							mHandler.sendMessageDelayed(msg, 100L);
						}
					}					
				} else {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage(HDL_ERR_NETWORK);
						mHandler.sendMessageDelayed(msg, 100L);
					}
				}
			} catch (Exception e) {
				if (mHandler != null) {
					if (Util.isActiveNetwork(getBaseContext())) {
						// A timeout is recognised only by an exact class match, so subclasses of
						// ConnectTimeoutException are reported as request errors. Network state is
						// checked again here to tell a lost connection apart from a server
						// failure.
						if (e.getClass().equals(ConnectTimeoutException.class)) {
							Message msg = mHandler.obtainMessage(HDL_ERR_TIMEOUT);
							mHandler.sendMessageDelayed(msg, 100L);
						} else {
							Message msg = mHandler.obtainMessage(HDL_ERR_REQEUST);
							mHandler.sendMessageDelayed(msg, 100L);
						}
					} else {
						Message msg = mHandler.obtainMessage(HDL_ERR_NETWORK);
						mHandler.sendMessageDelayed(msg, 100L);
					}
				}
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created along with the Application, so its messages run on the thread that created it.
	 * HDL_REQUEST must carry the recipe sequence in arg1. Each error case stops the worker before
	 * showing its toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HDL_REQUEST:
				mRecipeSeq = msg.arg1;
				LLog.i(TAG, "Handler() - Message : HDL_REQUEST");
				startSearchThread();
				break;
			case HDL_FINISHED:
				LLog.i(TAG, "Handler() - Message : HDL_FINISHED");
				stopSearchThread();
				break;
			case HDL_ERR_REQEUST:
				LLog.i(TAG, "Handler() - Message : HDL_ERR_REQEUST");
				stopSearchThread();
				toast(R.string.service_is_not_available_now, Toast.LENGTH_SHORT);
				break;
			case HDL_ERR_NETWORK:
				LLog.i(TAG, "Handler() - Message : HDL_ERR_NETWORK");
				stopSearchThread();
				toast(R.string.network_unavailable, Toast.LENGTH_SHORT);
				break;
			case HDL_ERR_TIMEOUT:
				LLog.i(TAG, "Handler() - Message : HDL_ERR_TIMEOUT");
				stopSearchThread();
				toast(R.string.connection_failed, Toast.LENGTH_SHORT);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
