/*
 * Builds the XML request strings sent to the device. Each one is an mTosp root holding one data
 * element, whose type attribute names the request. Every builder rebuilds the shared static
 * m_strRawData from scratch and returns it, so the field only holds the latest request.
 * Build_SndAPInfo reads CNetworkInfo's AP fields, so those must be filled before it is called.
 */
package smart.library.data;

public class CDataBuilder
{	 
	private static String m_strRawData;
	private static long CURRENT_UTC_TIME = 0;
	private static String IS_REGISTERED = "000";

	public static String Build_ReqDevInfo(boolean isRegistered)
	{
		CURRENT_UTC_TIME = System.currentTimeMillis();
		System.out.println("UtcTime(currentTimeMillis()) : " + CURRENT_UTC_TIME + " : ");
		
		// The reg element carries "100" for a registered device and "000" otherwise, and
		// IS_REGISTERED keeps that value until the next call.
		if( isRegistered ){
			IS_REGISTERED = "100";
		}else{
			IS_REGISTERED = "000";
		}
		
		m_strRawData = "<mTosp>";

		m_strRawData += "<data type=\"deviceinfo\">";
		m_strRawData += "<time>"+CURRENT_UTC_TIME+"</time>";
		m_strRawData += "<reg>"+IS_REGISTERED+"</reg>";
		m_strRawData += "</data>";
		
		m_strRawData += "</mTosp>";
		
		return m_strRawData;
	}
	
	public static String Build_SndAPInfo()
	{
		
		m_strRawData = "<mTosp>";

		m_strRawData += "<data type=\"apinfo\">";
		m_strRawData += "<bssid>"+CNetworkInfo.AP_NAME+"</bssid>";
		m_strRawData += "<security>"+CNetworkInfo.AP_SECURITY+"</security>";
		m_strRawData += "<password>"+CNetworkInfo.AP_PASSWORD+"</password>";
		m_strRawData += "</data>";
		
		m_strRawData += "</mTosp>";
		
		return m_strRawData;
	}
	
	public static String Build_SndCancel()
	{
		
		m_strRawData = "<mTosp>";

		m_strRawData += "<data type=\"cancel\">";
		m_strRawData += "<returnMsg>200</returnMsg>";
		m_strRawData += "</data>";
		
		m_strRawData += "</mTosp>";
		
		return m_strRawData;
	}

}
