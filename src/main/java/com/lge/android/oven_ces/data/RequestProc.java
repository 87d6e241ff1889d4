/*
 * Sends a GET request and checks whether the XML reply reports success, through a process-wide
 * singleton that holds the Context used for proxy lookup. getInstance creates the one instance on
 * the first call and returns it afterwards. reqRecommend builds a fresh HttpClient with 20-second
 * connect and read timeouts, routes through the system proxy when one is set, and parses the body
 * as DOM to read lgeptRoot/returnCd, with getElementValue joining that element's text.
 */
package com.lge.android.oven_ces.data;

import android.content.Context;
import android.net.Proxy;

import com.lge.android.oven_ces.util.LLog;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.XMLReader;

public class RequestProc {
	private final static String TAG = RequestProc.class.getSimpleName();

	/**
	 * Created once and never replaced, so the Context from the first getInstance call is kept for
	 * the life of the process and later ctx arguments are ignored.
	 */
	private static RequestProc mIstn = null;
	private final Context mCtx;
	/**
	 * Milliseconds: 20 * 1000 = 20000, used for both the connect and the socket timeout.
	 */
	private static final int DEFAULT_TMEOUT = 20 * 1000;

	public static synchronized RequestProc getInstance(Context ctx) {
		if (RequestProc.mIstn == null) {
			LLog.i(TAG, "getInstance() - RequestProc is null");
			RequestProc.mIstn = new RequestProc(ctx);
		}
		return RequestProc.mIstn;
	}

	private RequestProc(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 요청 결과의 returnCd가 "0000"인지 확인한다.
	 * 응답이 200이 아니거나 lgeptRoot가 없으면 true를 반환한다.
	 */

	public boolean reqRecommend(String request) throws Exception {

		/* XML */
		SAXParser sp = null;
		XMLReader xr = null;

		/* XML */
		SAXParserFactory spfac = SAXParserFactory.newInstance();
		sp = spfac.newSAXParser();
		if (sp != null) {
			xr = sp.getXMLReader();
		}

		if (sp == null || xr == null) {
			return false;
		}

		// HTTP GET Process
		HttpGet mGET = new HttpGet(request);
		mGET.addHeader("Accept", "*, */*");
		mGET.addHeader("Content-Type", "text/xml");
		mGET.addHeader("Connection", "keep-alive");

		final HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				DEFAULT_TMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters, DEFAULT_TMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		final String host = Proxy.getHost(mCtx);
		// Proxy.getHost returns null when no proxy is configured, and the client then connects
		// directly.
		if (host != null) {
			HttpHost mProxy = new HttpHost(Proxy.getHost(mCtx),
					Proxy.getPort(mCtx), "http");
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					mProxy);
		}
		final HttpResponse response = httpClient.execute(mGET);

		switch (response.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			HttpEntity resEntity = response.getEntity();

			InputStream instream = resEntity.getContent();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(instream);
			Element docEle = dom.getDocumentElement();

			// Only the first lgeptRoot is read; a returnCd that is missing or has no children
			// yields null and so false.
			NodeList nl = dom.getElementsByTagName("lgeptRoot");
			if (nl != null && nl.getLength() > 0) {
				Element entry = (Element) nl.item(0);

				Element temp1 = (Element) entry.getElementsByTagName("returnCd")
						.item(0);
				return "0000".equals(getElementValue(temp1));

			}

			break;
		default:
			return true;
		}
		return true;

	}

	/**
	 * Concatenates the values of every child node, so text split across nodes, such as 00 and 00,
	 * comes back as 0000; returns null when the element or its first child is missing.
	 */
	private String getElementValue(Element tempElement) {
		if (tempElement == null || tempElement.getFirstChild() == null) {
			return null;
		} else {

			Node temp = tempElement.getFirstChild();
			StringBuilder text = new StringBuilder();
			while (temp != null) {
				text.append(temp.getNodeValue());
				temp = temp.getNextSibling();
			}

			return text.toString();
		}
	}

}
