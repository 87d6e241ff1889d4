/*
 * Holds the device's identity and Wi-Fi values as shared static strings, filled by
 * CDataParser.Parsing as matching tags arrive. DEVICE_TYPE starts as "301" until a deviceType tag
 * overwrites it, and the other fields start null.
 */
package smart.library.data;

public class CDeviceInfo
{
	public static String DEVICE_ID;
	public static String DEVICE_MAC;
	public static String DEVICE_UUID;
	public static String DEVICE_TYPE = "301";
	public static String DEVICE_TYPE_STRING;
	public static String DEVICE_MODEL_NAME;
	public static String DEVICE_SW_VER;
	public static String DEVICE_COUNTRY_CODE;
	
	public static String DEVICE_AP_NAME;
	public static String DEVICE_AP_SECURITY;
	public static String DEVICE_AP_PASSWORD;

	public static String GO_REGISTER;
	
	public static String USER_ID = null;
	public static String USER_PW = null;
	public static String LOGIN_DEVICE_ID = null;
	public static String LOGIN_MODEL_NAME = null;
	public static String LOGIN_PUSH_USERID = null;

}
