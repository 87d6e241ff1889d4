/*
 * String constants for server result codes. getMessage maps NO_DATA, NO_DEVICE,
 * LOGIN_ERROR_WRONG_ID and LOGIN_ERROR_WRONG_PASSWORD to -1, and every other value to 1, including
 * SUCCESS, FAILED and null.
 */
package smart.library.util;

public class ResultCode {
	public static final String FAILED = "0100";
	public static final String SUCCESS = "0000";
	public static final String LOGIN_ERROR_WRONG_ID_OR_PASSWORD = "0001";
	
	public static final String NO_DATA = "0010";
	public static final String NO_DEVICE = "0101";
	public static final String NOT_LOGIN = "0102";
	public static final String LOGIN_ERROR_WRONG_ID = "0201";
	public static final String LOGIN_ERROR_WRONG_PASSWORD = "0202";
	public static final String LOGIN_ERROR_DUPLICATE = "0004";
	public static final String LOGIN_ERROR_PORTAL_LINK = "0007";
	
	public static final String ETC_ERROR = "9999";
	public static final String HTTP_SUCCESS = "200";
	/**
	 * equals is called on the literals, so a null code falls through to 1 without throwing.
	 */
	public static int getMessage(String val){
		int result = 1;
		if ("0010".equals(val))
			result = -1;
		else if ("0101".equals(val))
			result = -1;
		else if ("0201".equals(val))
			result = -1;
		else if ("0202".equals(val))
			result = -1;
		else
			result = 1;
		return result;
	}
}
