/*
 * Sends a form-encoded HTTP POST with the user id, Base64 password and device id to the
 * initialise-product endpoint, then scans the XML reply for the returnCd and returnMsg elements.
 * The call blocks the caller's thread and never throws. Transport errors, a non-200 status and
 * parse failures all return a ReturnData that this method has not filled in.
 */
package com.lge.android.oven_ces.util;

import android.util.Xml;

import com.lge.android.oven_ces.OvenFeature;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server to reset (unregister) a product whose registration was left half-done.
 * excuteReq blocks, so callers run it off the UI thread.
 */
public class ReqInitializeProduct {
	private static final String TAG = "ReqInitializeProduct";
	public static final String URL = OvenFeature.INITPRODUCT_DOMAIN + "/lgeCerty/initProduct.inf";

	public static class ReturnData extends com.lge.android.oven_ces.data.ReturnData {
	}

	private final String mUserId;
	private final String mPasswd;
	private final String mDeviceId;

	public ReqInitializeProduct(String userId, String base64Passwd, String deviceId) {
		mUserId = userId;
		// Trimmed because Base64 in DEFAULT mode, as Util.encodeLines produces it, ends with a
		// newline. A null password throws here.
		mPasswd = base64Passwd.trim();
		mDeviceId = deviceId;
	}

	/** Returns the server's returnCd/returnMsg ("0000" on success); both stay empty when it can't be reached. */
	public ReturnData excuteReq() {
		ReturnData data = new ReturnData();
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("userId", mUserId));
			pairs.add(new BasicNameValuePair("passwd", mPasswd));
			pairs.add(new BasicNameValuePair("deviceId", mDeviceId));
			HttpPost post = new HttpPost(URL);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse res = new DefaultHttpClient().execute(post);
			// Any status other than 200 is handled like an unreachable server: the caller gets the
			// unfilled result.
			if (res.getStatusLine().getStatusCode() != 200) return data;

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(res.getEntity().getContent(), "UTF-8");
			// Holds the most recent text node. At each closing tag it is that element's content,
			// so <returnCd>0000</returnCd> sets returnCd to 0000. Elements other than the two
			// named ones are ignored.
			String text = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.TEXT) {
					text = parser.getText();
				} else if (ev == XmlPullParser.END_TAG) {
					if ("returnCd".equals(parser.getName())) data.setReturnCd(text);
					else if ("returnMsg".equals(parser.getName())) data.setReturnMsg(text);
				}
			}
			return data;
		} catch (Exception e) {
			LLog.e(TAG, "excuteReq " + e);
			return data;
		}
	}
}
