/*
 * Turns a received packet into XML text and reads it with a pull parser. Leaf values are copied
 * into CDeviceInfo's static fields, and Parsing returns a CMessageID code for the kind of reply.
 * SetData must run first, because it stores the text in the shared xmlRecords field that Parsing
 * reads; without it, xmlRecords is null and getBytes fails. Each Parsing call overwrites only the
 * CDeviceInfo fields whose tags appear in the current text.
 */
package smart.library.data;

import com.lge.android.oven_ces.util.LLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CDataParser
{
	private static final String TAG = CDataParser.class.getSimpleName();
	
	private static final String ROOT_TAG = "mTosp";
	private static final String DEVINFO_ATTR = "deviceinfo";	
	private static final String ACK_ATTR = "ack";	
	private static String xmlRecords = null;
	
	public static void SetData( byte[] inPacket, int len )
	{
		// The decoded range starts at byte 3 and takes indexOf("</mTosp>")+5 bytes, so it ends
		// right after the 8-character closing tag: if the tag starts at index 50, bytes 3 to 57
		// are kept. If the tag is absent, indexOf gives -1 and only 4 bytes are kept.
		String val = new String(inPacket);
		LLog.e( TAG, "len " + val.length());
		
		// skip the 3-byte packet header
		xmlRecords = new String(inPacket, 3, val.indexOf("</mTosp>")+5);
		
		// Rewrites deviceTpe to deviceType so those tags reach the deviceType branch in Parsing.
		xmlRecords = xmlRecords.replace("deviceTpe", "deviceType");
		
		// Every ampersand is escaped so the pull parser does not reject a raw one in element text.
		xmlRecords = xmlRecords.replace("&", "&amp;");
	   	
    	LLog.e( TAG, "result len : " + xmlRecords.length() );
	}

	
	public static int Parsing() throws ParserConfigurationException, IOException
	{
		// Stays 0, which CMessageID does not define, unless the mTosp root closes after a response
		// element with a recognized attribute.
		int nRecvType = 0;
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
		    InputStream iis = new ByteArrayInputStream(xmlRecords.getBytes());
		    parser.setInput(new InputStreamReader(iis));

		    String attrValue = null;
		    while (parser.next() != XmlPullParser.END_DOCUMENT) {

		    	String name = null;
		        switch (parser.getEventType()) {
		        case XmlPullParser.START_TAG:
		            name = parser.getName();

		            LLog.e( TAG, "Start TAG - " + name );
		            if (name != null && name.equals("response")) {
		            	attrValue = parser.getAttributeValue(0);
		            	LLog.e( TAG, " value " + attrValue );
		            }
		            // nextText consumes the element's text and its end tag, so these leaf elements
		            // produce no END_TAG event below.
		            if ( name != null && name.equals("mac") ) {
	            		CDeviceInfo.DEVICE_MAC = parser.nextText();
	            		LLog.e( TAG, "mac:"+CDeviceInfo.DEVICE_MAC );
	            	} else if ( name != null && name.equals("uuid") ) {
	            		CDeviceInfo.DEVICE_UUID = parser.nextText();
	            		LLog.e( TAG, "uuid:"+CDeviceInfo.DEVICE_UUID );
	            	} else if ( name != null && name.equals("deviceType") ) {
	            		CDeviceInfo.DEVICE_TYPE = parser.nextText();
	            		// Known type codes get display labels; any other code gives an empty
	            		// label, while DEVICE_TYPE keeps the raw code.
	            		if(CDeviceInfo.DEVICE_TYPE.equals("101"))
	            			CDeviceInfo.DEVICE_TYPE_STRING = "LG Smart Ref.";
	            		else if(CDeviceInfo.DEVICE_TYPE.equals("201"))
	            			CDeviceInfo.DEVICE_TYPE_STRING = "LG Smart Washer";
	            		else if(CDeviceInfo.DEVICE_TYPE.equals("202"))
	            			CDeviceInfo.DEVICE_TYPE_STRING = "LG Smart Dryer";
	            		else if(CDeviceInfo.DEVICE_TYPE.equals("301"))
	            			CDeviceInfo.DEVICE_TYPE_STRING = "LG Smart Range";
	            		else
	            			CDeviceInfo.DEVICE_TYPE_STRING = "";
	            		LLog.e( TAG, "deviceType:"+CDeviceInfo.DEVICE_TYPE_STRING );
	            	} else if ( name != null && name.equals("modelName") ) {
	            		CDeviceInfo.DEVICE_MODEL_NAME = parser.nextText();
	            		LLog.e( TAG, "modelName:"+CDeviceInfo.DEVICE_MODEL_NAME );
	            	} else if ( name != null && name.equals("softwareVer") ) {
	            		CDeviceInfo.DEVICE_SW_VER = parser.nextText();
	            		LLog.e( TAG, "softwareVer:"+CDeviceInfo.DEVICE_SW_VER );
	            	} else if ( name != null && name.equals("countryCode") ) {
	            		CDeviceInfo.DEVICE_COUNTRY_CODE = parser.nextText();
	            		LLog.e( TAG, "countryCode:"+CDeviceInfo.DEVICE_COUNTRY_CODE );
	            	} else if ( name != null && name.equals("bssid") ) {
	            		CDeviceInfo.DEVICE_AP_NAME = parser.nextText();
	            		LLog.e( TAG, "bssid:"+CDeviceInfo.DEVICE_AP_NAME );
	            	} else if ( name != null && name.equals("security") ) {
	            		CDeviceInfo.DEVICE_AP_SECURITY = parser.nextText();
	            		LLog.e( TAG, "security:"+CDeviceInfo.DEVICE_AP_SECURITY );
	            	} else if ( name != null && name.equals("password") ) {
	            		CDeviceInfo.DEVICE_AP_PASSWORD = parser.nextText();
	            		LLog.e( TAG, "password:****" );
	            	} else if ( name != null && name.equals("result") ) {
	            		CDeviceInfo.GO_REGISTER = parser.nextText();
	            		LLog.e( TAG, "go register:"+CDeviceInfo.GO_REGISTER );
	            	}
		            break;
		        case XmlPullParser.END_TAG:
		            name = parser.getName();

		            LLog.e( TAG, "End TAG - " + name );
		            if ( name != null && name.equals(ROOT_TAG)) {
		            	// With no response element, attrValue is null and both equals calls on the
		            	// constants return false, leaving 0.
		            	if ( DEVINFO_ATTR.equals(attrValue) ) {
			            	nRecvType = CMessageID.RECEIVE_DEVICEINFO;
		            	}else if ( ACK_ATTR.equals(attrValue) ) {
			            	nRecvType = CMessageID.RECEIVE_ACK;
		            	}
			        }
		            break;
		        }
		    }
		} catch (XmlPullParserException e) { 
			// A malformed document stops parsing here, and the method still returns whatever type
			// was set before the error.
			e.printStackTrace();
		}
		return nRecvType;
	}
	
	/**
	 * Returns the text of the element's first child when that child is character data, and "?"
	 * when it is not or there is no child.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "?";
	}

}
