/*
 * Registers this device with a remote registry server on a background thread and reports the
 * outcome to a shared Handler as message codes. run calls registerProcess, which picks an endpoint
 * from the server mode and country code and builds a GET query from stored credentials and device
 * fields. RequestHttpRegister then stores the first response line in strRet, or "error", and
 * ParsingResult reads returnCd and returnMsg from that XML. Every path ends in a message to
 * m_handler, so SetData must be called before start.
 */
package smart.library.network;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.OvenFeature;
import com.lge.android.oven_ces.activity.SettingProductResAct;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.LLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.util.EncodingUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import smart.library.data.CDataParser;
import smart.library.data.CDeviceInfo;

public class CWorkerRegistration extends Thread {
	private static String TAG = CWorkerRegistration.class.getSimpleName();

	/**
	 * Any value other than "MODE_OP" or "MODE_DEV" falls through to the same endpoints as
	 * "MODE_OP".
	 */
	public static String THINQ_SERVER = OvenFeature.THINQ_SERVER;

	/**
	 * Static, so all instances share one handler and the most recent SetData call wins.
	 */
	private static Handler m_handler = null;

	private String content = null;
	/**
	 * Set only by RequestHttpRegister, to the first response line or to "error", and read
	 * afterwards by registerProcess and ParsingResult.
	 */
	private String strRet = null;

	public CWorkerRegistration() {

	}

	public void SetData(Handler handler) {
		m_handler = handler;
	}

	@Override
	public void run() {
		// Parser and I/O failures all end in message 20 with no arguments.
		try {
			registerProcess(); // 상품등록
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			m_handler.sendEmptyMessage(20);
		} catch (SAXException e) {
			e.printStackTrace();
			m_handler.sendEmptyMessage(20);
		} catch (IOException e) {
			e.printStackTrace();
			m_handler.sendEmptyMessage(20);
		}
	}

	private void registerProcess() throws ParserConfigurationException, SAXException, IOException {

		// 1. 등록 url 가져오기
		String url = GetProductRegistrationAddress();

		String strId = PrefManager.getPreferenceList(OvenApp.getGlobalContext(), "reg_id");
		String strPasswd = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
				"reg_passwd");

		// 3. String 파라미터 만들기.
		if (TextUtils.isEmpty(SettingProductResAct.CONNECT_PW) && TextUtils.isEmpty(strPasswd)) {
			// No request is sent when both passwords are empty; arg1 of 1 separates this case from
			// the other message-20 paths, where arg1 is 0.
			m_handler.sendMessage(m_handler.obtainMessage(20, 1, 0));
		} else {
			// Base64.DEFAULT adds a trailing newline, so the result is trimmed before URL
			// encoding; for example "abc" becomes "YWJj\n" and then "YWJj".
			String strBase64Pass = Base64.encodeToString(strPasswd.getBytes(), Base64.DEFAULT);
			// Only userId and passwd are URL-encoded; the device fields are inserted as they are.
			byte[] szBuf = String.format(
					"%s?userId=%s&passwd=%s&deviceType=%s&deviceId=%s&modelNm=%s&countryCode=%s", url,
					URLEncoder.encode(strId, "UTF-8"), URLEncoder.encode(strBase64Pass.trim(), "UTF-8"),
					CDeviceInfo.DEVICE_TYPE, CDeviceInfo.DEVICE_UUID,
					CDeviceInfo.DEVICE_MODEL_NAME, CDeviceInfo.DEVICE_COUNTRY_CODE).getBytes();

			String urlAndquery = EncodingUtils.getString(szBuf, "UTF8");

			// Sets strRet as a side effect, so it has to run before the check below.
			RequestHttpRegister(urlAndquery);

			// /////////// 바로 응답부분
			if (strRet.equals("error")) {
				m_handler.sendEmptyMessage(20);
			} else {
				ParsingResult();
			}
		}
	}

	/**
	 * The country check matches only "US" or "us" exactly; any other spelling, such as "Us", takes
	 * the non-US endpoint.
	 */
	private static String GetProductRegistrationAddress() {
		String strRet;

		String strCountryCode = CDeviceInfo.DEVICE_COUNTRY_CODE;

		if (THINQ_SERVER.equals("MODE_OP")) {
			if (strCountryCode.equals("US") || strCountryCode.equals("us")) {
				strRet = "https://us.registry-server.example/lgeCerty/productCerty.inf";	// 운영
			} else {
				strRet = "https://kr.registry-server.example/lgeCerty/productCerty.inf";	// 운영
			}
		} else if (THINQ_SERVER.equals("MODE_DEV")) {
			if (strCountryCode.equals("US") || strCountryCode.equals("us")) {
				strRet = "http://203.0.113.10:6040/lgeCerty/productCerty.inf";	// 개발
			} else {
				strRet = "http://203.0.113.10:6030/lgeCerty/productCerty.inf";	// 개발
			}
		} else {
			if (strCountryCode.equals("US") || strCountryCode.equals("us")) {
				strRet = "https://us.registry-server.example/lgeCerty/productCerty.inf";	// 운영(default)
			} else {
				strRet = "https://kr.registry-server.example/lgeCerty/productCerty.inf";	// 운영(default)
			}
		}
		
		return strRet;
	}

	/**
	 * Each stage catches its own exceptions, so a failed URL or connection shows up as a
	 * NullPointerException in the next stage. If no line was ever read, content stays null on a
	 * new instance and strRet becomes "error".
	 */
	private void RequestHttpRegister(String strData) {
		HttpURLConnection hurlc = null;
		URL url = null;
		try {
			url = new URL(strData);
		} catch (MalformedURLException e) {
			e.printStackTrace();

		}
		try {
			hurlc = (HttpURLConnection) url.openConnection();
			hurlc.setRequestMethod("GET");
			hurlc.connect();
		}

		catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(hurlc.getInputStream()));
			// Only the first line of the body is kept, so the XML reply is expected on a single
			// line.
			content = new String(br.readLine().toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (content != null) {
			if (content.length() > 0) {
				strRet = content;
			} else {
				strRet = "error";
			}
		} else {
			strRet = "error";
		}

	}

	/**
	 * Uses the first lgeptRoot element and, inside it, the first returnCd and first returnMsg
	 * elements.
	 */
	private void ParsingResult() throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Rejects DOCTYPE declarations where the parser supports this; otherwise the default
			// settings stay in effect.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser does not support this feature; continue with defaults
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(strRet));
		Document doc = db.parse(is);
		NodeList nodes = doc.getElementsByTagName("lgeptRoot");

		System.out.println("nodes.getLength(): " + nodes.getLength());
		Element element = (Element) nodes.item(0);
		NodeList returnCd = element.getElementsByTagName("returnCd");
		Element line = (Element) returnCd.item(0);
		System.out.println("returnCd: " + CDataParser.getCharacterDataFromElement(line));
		String strReturnCd = CDataParser.getCharacterDataFromElement(line);
		NodeList returnMsg = element.getElementsByTagName("returnMsg");
		Element line1 = (Element) returnMsg.item(0);
		System.out.println("returnMsg: " + CDataParser.getCharacterDataFromElement(line1));
		String strMsg = CDataParser.getCharacterDataFromElement(line1);

		LLog.e(TAG, "return cd = " + strReturnCd);

		// "0000" sends message 17 and "0203" sends 18. Any other code sends 19 with the server's
		// returnMsg text as obj.
		if (strReturnCd.equals("0000")) {
			System.out.println("Success register product : " + strReturnCd + " : " + strMsg);
			m_handler.sendEmptyMessage(17);
		} else if (strReturnCd.equals("0203")) {
			System.out.println("Already registered product : " + strReturnCd + " : " + strMsg);
			m_handler.sendEmptyMessage(18);
		} else {
			System.out.println("Error register product : " + strReturnCd + " : " + strMsg);
			m_handler.sendMessage(m_handler.obtainMessage(19, strMsg));
		}
	}
}
