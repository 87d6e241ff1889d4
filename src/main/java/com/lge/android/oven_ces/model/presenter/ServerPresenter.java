/*
 * Sends account requests as form-encoded HTTPS POSTs on a background thread and hands the parsed
 * XML reply back to an IprogressView; the requests cover terms info, terms agreement, duplicate
 * email and ID checks, and member join. serverRequest packs the member map, the request kind and a
 * comma-joined list of agreed clause codes into a Bundle through setServerData, then starts a new
 * ClausAsync. In the task, clausProcess picks the endpoint and parameters, httpRequest posts them,
 * and xmlPullParsing turns the reply into a map with return code, message and clause list.
 * onPostExecute then picks a view callback on the UI thread. The presenter keeps two pieces of
 * state that every task shares: mAgreeListCode, filled by a successful clause-info reply and read
 * by later agree and join requests, and mRetryNumber, a count of failures across requests.
 */
package com.lge.android.oven_ces.model.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.model.IConnectionStatus;
import com.lge.android.oven_ces.model.IServer;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;
import com.lge.android.oven_ces.view.IprogressView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*==========================================================
 * [ Module ]	
 * 	- Server Model class     	
 * 
 * [ Description ]		 	
 * 	- Provide server API for view and set HashMap to send data
 * 	- Connection status check
 * 	
 * 
==========================================================*/
public class ServerPresenter implements IConnectionStatus,IServer{
	private final static String tag = ServerPresenter.class.getSimpleName();

	/**
	 * Context used only to show the progress indicator in onPreExecute.
	 */
	private Context mContext = null;
	/**
	 * Keys of the result map built by httpRequest and xmlPullParsing; the return code and message
	 * keys are also the XML element names matched while parsing.
	 */
	public final static String HASH_KEY_RETURN_CODE = "returnCd";
	public final static String HASH_KEY_RETURN_MSG = "returnMsg";
	public final static String HASH_KEY_LIST = "returnList";
	public final static String HASH_KEY_ACCOUNT = "account";
	public final static String HASH_KEY_ELEMENT = "element";
	public final static String HASH_KEY_SERVER = "clausServer";
	public final static String HASH_KEY_EMAIL = "email";
	public final static String HASH_KEY_AGREE = "agreeList";

	/**
	 * Clause codes from the last successful reply that took the list branch; it stays null until
	 * then, so agree and join requests send an empty agree list.
	 */
	private String[] mAgreeListCode = null;
	
	/**
	 * Shared by every task of this presenter, so failures of different request kinds add to the
	 * same count.
	 */
	private int mRetryNumber = 0;

	/**
	 * Bundle keys passed from setServerData to clausProcess; they use the same strings as the hash
	 * keys.
	 */
	public final static String BUNDEL_KEY_RETURN_CODE = "returnCd";
	public final static String BUNDEL_KEY_RETURN_MSG = "returnMsg";
	public final static String BUNDEL_KEY_SERVER_RESPONSE = "response";
	public final static String BUNDEL_KEY_SERVER = "clausServer";
	public final static String BUNDEL_KEY_AGREE = "agreeList";
	public final static String BUNDEL_KEY_MEMBER_DATA = "memberData";

	/**
	 * Several constants share a value, such as 0201, 0202 and 0209, so getMessage matches a code
	 * against the first constant in its chain that holds that value.
	 */
	public static class JM_ResultCode {
		public final static String SUCCESS = "0000";
		public final static String NO_USERID = "0101";
		public final static String NO_PASSWORD = "0102";
		public final static String NO_COUNTRYCODE = "0103";
		public final static String NO_EMAIL = "0104";
		public final static String ERROR_REGISTER = "0110";
		public final static String NULL_LASTNAME = "0113";
		public final static String NULL_MOBILE_NUM = "0114";
		public final static String NULL_ONLY_MOBILE_NUM = "0115";
		public final static String NULL_USERNAME = "0112";
		public final static String NO_PARAM_USERID = "0201";
		public final static String USING_EMAIL_EC = "0209";
		public final static String NO_COUNTRYCODE_EC = "0202";
		public final static String OVERPOSION_ID = "0202";
		public final static String NO_EMAIL_EC = "0201";
		public final static String EXIST_USERID = "0209";
		public final static String UNUSE_DATA = "0204";
		public final static String NO_PARAM_COUNTRYCODE = "0205";
		public final static String ERROR_SERVER_N_DATABASE = "8002";

		/**
		 * Maps a known return code to a localized string; an unknown code returns msg unchanged,
		 * and so does null, because equals on a constant is false. Example: "0209" gives the
		 * using_email text, while "8002" returns whatever message the server sent.
		 */
		public static String getMessage(String val, String msg) {
			int strID = R.string.retry;
			boolean check = true;
			if (NO_EMAIL_EC.equals(val))
				strID = R.string.create_email_hint;
			else if (NO_COUNTRYCODE_EC.equals(val))
				strID = R.string.no_data;
			else if (USING_EMAIL_EC.equals(val))
				strID = R.string.using_email;
			else if (NO_USERID.equals(val))
				strID = R.string.create_ID_hint;
			else if (NO_PASSWORD.equals(val))
				strID = R.string.create_password_hint;
			else if (NO_COUNTRYCODE.equals(val))
				strID = R.string.no_data;
			else if (NO_EMAIL.equals(val))
				strID = R.string.create_email_hint;
			else
				check = false;

			if (check)
				msg = OvenApp.getGlobalContext().getResources()
						.getString(strID);
			return msg;
		}
	}

	/**
	 * One-shot task per request; setView must be called before execution because onPreExecute and
	 * onPostExecute dereference view without a check.
	 */
	public class ClausAsync extends AsyncTask<Bundle, Boolean, HashMap<String, Object>> {
		private IprogressView view;
		IServer.ServerRequest request = null;

		/**
		 * The stored kind only chooses the progress text; the request actually sent comes from the
		 * Bundle.
		 */
		public void setProgressMsg(IServer.ServerRequest requestEnum) {
			request = requestEnum;

		}

		public IprogressView getView() {
			return view;
		}

		public void setView(IprogressView iView) {
			view = iView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Join and duplicate-email checks show a progress message, and every other kind uses
			// the plain progress form.
			if (request == IServer.ServerRequest.MEMBER_JOIN) {
				view.showProgress(mContext,
						3,
						R.string.memberjoing);
			} else if (request == IServer.ServerRequest.MEMBER_DUP_EMAIL) {
				view.showProgress(mContext,
						3,
						R.string.emailchecking);
			} else {
				view.showProgress(mContext,
						4);
			}
		}

		@Override
		protected HashMap<String, Object>  doInBackground(Bundle... params) {
			// Only the first Bundle is used; the network call and parsing run here, off the UI
			// thread.
			return clausProcess(params[0]);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> hash) {
			view.dismissProgress();

			IServer.ServerRequest server = (ServerRequest) hash
					.get(HASH_KEY_SERVER);
			LLog.d(tag, "onPostExecute() - server()= " + server);
			LLog.d(tag, "onPostExecute() - hash.get(HASH_KEY_RETURN_CODE)= "
					+ hash.get(HASH_KEY_RETURN_CODE));
			// A null code means the post threw, the status was not 200, or the XML had no returnCd
			// element. Here the counter is checked before it is incremented: from 0 it goes to 1
			// with an error response, from 1 to 2 with another, and at 2 it resets and finishes
			// the activity.
			if (hash.get(HASH_KEY_RETURN_CODE) == null) {
				if (mRetryNumber == 2) {
					mRetryNumber = 0;
					view.activityFinish();
				} else {
					// The counter resets when it reaches 2 or when a request succeeds.
					mRetryNumber++;
					view.errorReponse(server);
				}
			} else {
				// list is non-null whenever a return code exists, because only xmlPullParsing
				// stores the code and it always stores a list too.
				ArrayList<ReturnData> list = null;
				Object obj = hash.get(HASH_KEY_LIST);
				if (obj != null && obj instanceof ArrayList) {
					list = (ArrayList<ReturnData>) obj;
				}

				String code = null;
				String msg = null;

				Bundle bundle = new Bundle();
				obj = hash.get(HASH_KEY_RETURN_CODE);
				if (obj != null && obj instanceof String) {
					code = (String) obj;
				}
				LLog.d(tag, "onPostExecute() - code()= " + code);
				// The switch handles only SUCCESS specially; every other mapped response takes the
				// default path.
				IServer.ServerResponse response = IServer.ServerResponse
						.create(code);
				// code and msg go into the bundle only so the generic error dialog in the default
				// branch can show them.
				bundle.putString(HASH_KEY_RETURN_CODE, code);

				obj = hash.get(HASH_KEY_RETURN_MSG);
				if (obj != null && obj instanceof String) {
					msg = (String) obj;
				}
				LLog.d(tag, "onPostExecute() - msg= " + msg);
				bundle.putString(HASH_KEY_RETURN_MSG, msg);
				LLog.d(tag, "onPostExecute() - list= " + list);
				LLog.d(tag, "onPostExecute() - response= " + response);
				switch (response) {
				case SUCCESS:
					mRetryNumber = 0;
					if (server == IServer.ServerRequest.CLAUS_AGREE) {
						view.successView(server);
					} else if (server == IServer.ServerRequest.MEMBER_JOIN) {
						view.showDialogView(0);
					} else if (server == IServer.ServerRequest.MEMBER_DUP_EMAIL) {
						view.successView(server);
					} else {
						// Every other successful kind, such as clause info or the ID check, passes
						// the clause list to the view and replaces mAgreeListCode. Example: three
						// clauses with codes A, B and C make later agree or join requests send
						// "A,B,C".
						view.successView(list);
						mAgreeListCode = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {

							mAgreeListCode[i] = list.get(i).getClauseCode();
							LLog.e(tag,
									"list[" + i + "]="
											+ list.get(i).getClauseCode());
							LLog.e(tag,
									"mAgreeListCode[" + i + "]="
											+ mAgreeListCode[i].toString());

						}
					}

					break;
				default:
					// server returned a non-success code
					LLog.e(tag, "no return code error....");
					// The request kind rides along so the error dialog can offer a retry of the
					// same request.
					bundle.putSerializable(BUNDEL_KEY_SERVER, server);
					// Here the counter is incremented before the check, so the first failure shows
					// an error response and the second logs out (for agree) or finishes (for
					// clause info).
					mRetryNumber++;
					LLog.e(tag, "mRetryNumber=" + mRetryNumber);
					if (server == IServer.ServerRequest.CLAUS_AGREE) {
						if (mRetryNumber == 2) {
							mRetryNumber = 0;
							view.logout();
						} else {
							view.errorReponse(server);
						}
					} else if (server == IServer.ServerRequest.MEMBER_CLAUS_INFO) {
						if (mRetryNumber == 2) {
							mRetryNumber = 0;
							view.activityFinish();
						} else {
							view.errorReponse(server);
						}
					} else if (server == IServer.ServerRequest.MEMBER_JOIN
							|| server == IServer.ServerRequest.MEMBER_DUP_EMAIL) {
						// Join and duplicate-email failures only show a toast; the counter still
						// rises but takes no action for these kinds.
						String retString = JM_ResultCode.getMessage(code, msg);
						view.showToast(retString);

					} else {
						view.showDialogView(1,
								bundle);
					}

					break;
				}// end switch
			}// end if
		}

		/**
		 * Always returns a map holding the request kind. Parsing adds code, message and list only
		 * on HTTP 200, and any exception leaves the map holding just the kind, which onPostExecute
		 * treats as a missing return code.
		 */
		private HashMap<String, Object> httpRequest(String url, List<NameValuePair> nameValuePairs, IServer.ServerRequest server){
			HashMap<String, Object> hash = new HashMap<String, Object>();
			hash.put(HASH_KEY_SERVER, server);
			
			try {
				LLog.d(tag,"httpRequest - [API request] " + nameValuePairs.size() + " params");
				HttpClient http = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// Parameters are sent as a UTF-8 form body.
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

				httpPost.setEntity(entityRequest);
				HttpResponse response = http.execute(httpPost);

				// response parsing.
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
			

				if (response.getStatusLine().getStatusCode() == 200) {
					hash = xmlPullParsing(hash, isr);
				}
				LLog.e(tag,"httpRequest() - server="+server.toString());
			} catch (Exception e) {
				e.printStackTrace();
				LLog.d(tag, "httpRequest exception.....");
			}
			
			return hash;
		}

		/**
		 * Walks pull events, keeping the text of the latest TEXT event and storing it when an
		 * element closes. Example: a returnCd element with text 0000 puts "0000" under the return
		 * code key, and each clauseContents close emits one ReturnData from the fields gathered so
		 * far.
		 */
		private HashMap<String, Object> xmlPullParsing(
				HashMap<String, Object> hash, InputStreamReader isr) {

			ArrayList<ReturnData> list = new ArrayList<ReturnData>();
			
			XmlPullParser parser;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				parser = factory.newPullParser();
				parser.setInput(isr);

				int eventType = parser.getEventType();

				String name = null;
				String text = null;

				boolean isEnd = true;

				// These fields carry over between records, so a record reuses the previous value
				// for any clause element it lacks. clauseContents must close last in each record.
				String code = "", type = "", title = "", version = "";
				while (isEnd) {
					LLog.d(tag, "parser.getEventType()="+parser.getEventType());
					switch (eventType) {

					case XmlPullParser.START_DOCUMENT:
						LLog.e(tag, "START_DOCUMENT=" + parser.getName());
						break;
					case XmlPullParser.END_DOCUMENT:
						LLog.e(tag, "END_DOCUMENT=" + parser.getName());
						isEnd = false;
						break;

					case XmlPullParser.START_TAG:
						name = parser.getName();
						LLog.i(tag, "START_TAG - [name]:" + name);
						break;

					case XmlPullParser.TEXT:
						LLog.d(tag, "TEXT - [text]:" + text);
						LLog.d(tag, "TEXT - [name]:" + name);
						// Any text, including whitespace between tags, replaces the saved text, so
						// an empty element receives whatever text came just before it.
						text = parser.getText();
						name = parser.getName();
						break;

					case XmlPullParser.END_TAG:
						name = parser.getName();
						LLog.w(tag, "END_TAG - [name]:" + name);
						if (name.equals(BUNDEL_KEY_RETURN_CODE)) {
							hash.put(HASH_KEY_RETURN_CODE, text);
							LLog.i(tag, "[" + BUNDEL_KEY_RETURN_CODE + "]:"
									+ hash.get(HASH_KEY_RETURN_CODE));
						} else if (name.equals(BUNDEL_KEY_RETURN_MSG)) {
							hash.put(HASH_KEY_RETURN_MSG, text);
							LLog.i(tag, "[" + BUNDEL_KEY_RETURN_MSG + "]:"
									+ hash.get(HASH_KEY_RETURN_MSG));
						}
						if (name.equals("ClauseData")) {
							// container element, nothing to store
						} else if (name.equals("clauseCode")) {
							code = text;
							LLog.i(tag, "[CLAUS_RESPONSE_CODE]:" + name);
						} else if (name.equals("clauseType")) {
							type = text;
							LLog.i(tag, "[CLAUS_RESPONSE_TYRE]:" + name);
						} else if (name.equals("clauseTitle")) {
							title = text;
							LLog.i(tag, "[CLAUS_RESPONSE_TITLE]:"
									+ name);
						} else if (name.equals("clauseVesion")) {
							version = text;
							LLog.i(tag, "[CLAUS_RESPONSE_VERSION]:"
									+ name);
						} else if (name.equals("clauseContents")) {
							String contents = text;
							ReturnData returnData = new ReturnData();
							returnData.setClauseCode(code);
							returnData.setClauseType(type);
							returnData.setClauseTitle(title);
							returnData.setClauseVesion(version);
							returnData.setClauseContents(contents);
							list.add(returnData);
							LLog.e(tag,"[list.size()]:"+list.size());
						}
						break;
					}// end switch
					// Advancing after the switch means an exception from next() ends the loop
					// through the catch blocks.
					eventType = parser.next();
				}// end while
			} catch (XmlPullParserException e) {
				e.printStackTrace();

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The list is stored even after a parse failure, possibly empty.
			hash.put(HASH_KEY_LIST, list);
			return hash;
		}// end func

		/*
		 * <API Process>
		 */
		public HashMap<String, Object> clausProcess(Bundle bundle) {
			// Every request also carries countryCode US, so join requests send nine parameters in
			// all.
			IServer.ServerRequest server = (ServerRequest) bundle
					.getSerializable(BUNDEL_KEY_SERVER);
			String agreeList = bundle
					.getString(BUNDEL_KEY_AGREE);
			String url = null;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("countryCode",
					"US"));
			// memberData must be non-null; the logging loop below iterates its keys before any
			// branch runs.
			HashMap<String, String> memberData = (HashMap<String, String>) bundle
					.getSerializable(BUNDEL_KEY_MEMBER_DATA);
			String account;
			
			{// debug logging
				for (String set: memberData.keySet()) {
					LLog.i(tag, "clausProcess() - memberData.keySet()="+set);
				}
			}
			// A request kind not handled below leaves url null, so the HttpPost constructor throws
			// inside httpRequest's try. The result is a map with no return code.
			if (server == IServer.ServerRequest.MEMBER_CLAUS_INFO) {
				account = memberData.get(HASH_KEY_ACCOUNT);
				url = "https://service.example/certy/clauseInfo.inf";
				nameValuePairs.add(new BasicNameValuePair("languageCode",
						"EN"));
				nameValuePairs.add(new BasicNameValuePair(HASH_KEY_ACCOUNT,
						account));
				LLog.d(tag, "clausProcess()CLAUSE_INFO -account= " + account);
			} else if (server == IServer.ServerRequest.CLAUS_AGREE) {
				account = memberData.get(HASH_KEY_ACCOUNT);
				url = "https://service.example/certy/clauseAgree.inf";
				nameValuePairs.add(new BasicNameValuePair(HASH_KEY_ACCOUNT,
						account));
				nameValuePairs.add(new BasicNameValuePair(HASH_KEY_AGREE,
						agreeList));
			} else if (server == IServer.ServerRequest.MEMBER_DUP_EMAIL) {
				url = "https://service.example/certy/dupEmailChk.inf";
				LLog.d(tag, "clausProcess() - memberData.keySet()="+memberData.keySet());
				LLog.d(tag, "clausProcess() - memberData.size()="+memberData.size());
				nameValuePairs.add(new BasicNameValuePair(HASH_KEY_EMAIL,
						memberData.get(HASH_KEY_EMAIL)));
			} else if (server == IServer.ServerRequest.MEMBER_DUP_ID) {
				url = "https://service.example/certy/dupIdChk.inf";
				nameValuePairs.add(new BasicNameValuePair("userId",
						memberData.get("userId")));
			} else if (server == IServer.ServerRequest.MEMBER_JOIN) {
				url = "https://service.example/certy/joinMember.inf";
				// The agree string is copied into memberData so the table in JoinMemberProcess can
				// read it like any other field.
				memberData.put(HASH_KEY_AGREE, agreeList);
				nameValuePairs = JoinMemberProcess(memberData, nameValuePairs);
			}
			
			{// debug logging
				Set<String> set = memberData.keySet();
				for (String set1 : set) {
					LLog.d(tag, "clausProcess() - set="+set1);
				}
				LLog.d(tag, "clausProcess() - server=" + server);
				LLog.d(tag, "clausProcess() - memberData.size()="+memberData.size());
				LLog.d(tag, "clausProcess() - nameValuePairs.size()="+nameValuePairs.size());
				LLog.d(tag, "clausProcess() - url="+url);

			}
			//get server info by http post
			return httpRequest(url, nameValuePairs, server);
		}

		/**
		 * Normalizes the member fields in place and then appends one parameter per table row, in
		 * table order. Each row pairs a request parameter name with the memberData key it reads.
		 */
		public List<NameValuePair> JoinMemberProcess(
				HashMap<String, String> memberData,
				List<NameValuePair> nameValuePairs) {
			// [n][0] = request parameter name, [n][1] = memberData key
			int PARAM_MEMBERJOIN_SIZE = 8;
			String[][] mXmlElements = new String[PARAM_MEMBERJOIN_SIZE][2];
			mXmlElements[0][0] = "password";
			mXmlElements[0][1] = "Password";
			mXmlElements[1][0] = "email";
			mXmlElements[1][1] = "Email";
			mXmlElements[2][0] = "userName";
			mXmlElements[2][1] = "FirstName";
			mXmlElements[3][0] = "lastName";
			mXmlElements[3][1] = "LastName";
			mXmlElements[4][0] = "mobileNumber";
			mXmlElements[4][1] = "Moblie Number";
			mXmlElements[5][0] = "phoneNumber";
			mXmlElements[5][1] = "Phone Number";
			mXmlElements[6][0] = "agreeList";
			mXmlElements[6][1] = HASH_KEY_AGREE;
			mXmlElements[7][0] = "deviceType";
			mXmlElements[7][1] = "DeviceType";

			// The map must contain "Password", "Email", "Moblie Number" and "Phone Number"; each
			// value is read and rewritten with no null check.
			memberData.put("Password", Util.encodeLines(memberData.get(
					"Password").getBytes())
					.trim());
			// The sent email is the "Email" entry followed by the "email" entry.
			memberData.put("Email", memberData.get("Email")
					+ memberData.get(HASH_KEY_EMAIL));

			// Example: "+1-555-0100" becomes "15550100" after removing dashes and plus signs;
			// getNumber then drops any remaining non-digits.
			String mobile = memberData.get("Moblie Number").replace("-",
					"").replace("+", "");
			memberData.put("Moblie Number", getNumber(mobile).trim());

			mobile = memberData.get("Phone Number").replace("-", "")
					.replace("+", "");
			memberData.put("Phone Number", getNumber(mobile).trim());

			memberData.put(HASH_KEY_AGREE, memberData.get(HASH_KEY_AGREE));
			memberData.put("DeviceType", "301");

			// A key missing from memberData sends an empty string instead of null.
			for (String[] mXmlElement : mXmlElements) {
				nameValuePairs.add(new BasicNameValuePair(mXmlElement[0],
						memberData.get(mXmlElement[1]) != null? memberData
								.get(mXmlElement[1]).trim() : ""));
			}
			return nameValuePairs;
		}

		/**
		 * Copies ASCII digits into a 16-character buffer. Unused slots stay '\0', and trim removes
		 * them because it strips characters up to space. Example: "555 0100" gives "5550100".
		 */
		private String getNumber(String str) {
			char[] num = str.toCharArray();
			LLog.d(tag, "getNumber() - Arrays.toString(num)="+Arrays.toString(num));
			char[] ele = new char[16];
			int j = 0;
			for (char aNum : num) {
				if (aNum >= 48 && aNum <= 57)
					ele[j++] = aNum;
			}

			str = new String(ele);

			return str.trim();
		}
	}

	public ServerPresenter(Context context) {
		mContext = context;
	}

	@Override
	public boolean isOnline() {
		LLog.d(tag, "ConnectionStatus - isOnline()");
		boolean isConnect = false;
		
		if (Util.isActiveNetwork(OvenApp.getGlobalContext())) { // network check
			isConnect = true;
		} else {
			OvenApp.toast(R.string.network_notconnected, Toast.LENGTH_SHORT);
		}
		return isConnect;
	}

	@Override
	public void serverRequest(IprogressView view,
			IServer.ServerRequest server, HashMap<String, String> memberData) {
		LLog.d(tag, "serverRequest() - server = " + server);
		Bundle bundle = setServerData(memberData, server);

		ClausAsync async = new ClausAsync();
		async.setView(view);
		async.setProgressMsg(server);
		async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bundle);

	}

	/*
	 * <Data Setting>
	 */
	@Override
	public Bundle setServerData(HashMap<String, String> memberData,
			IServer.ServerRequest server) { // data setting for asynctask
		
		Bundle bundle = new Bundle();

		if (server == IServer.ServerRequest.CLAUS_AGREE
				|| server == IServer.ServerRequest.MEMBER_JOIN) {
			StringBuilder builer = new StringBuilder();
			if(mAgreeListCode != null){
				for (int i = 0; i < mAgreeListCode.length; i++) {
					builer.append(mAgreeListCode[i]);
					if (i != mAgreeListCode.length - 1)
						builer.append(",");
				}
			}
			LLog.i(tag, "setServerData() - builer.toString()= " + builer.toString());
			bundle.putString(BUNDEL_KEY_AGREE, builer.toString());
		}

		bundle.putSerializable(BUNDEL_KEY_MEMBER_DATA, memberData); // save data
		LLog.d(tag, "setServerData() - server = " + server);
		// clausProcess reads this kind back to choose the endpoint and parameters.
		bundle.putSerializable(BUNDEL_KEY_SERVER, server); // save data

		return bundle;
	}

}
