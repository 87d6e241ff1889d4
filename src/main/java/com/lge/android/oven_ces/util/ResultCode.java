/*
 * Turns a server return code into the string resource id of the message to show, by exact
 * comparison with a fixed list of codes.
 */
package com.lge.android.oven_ces.util;

import com.lge.android.oven_ces.R;

/**
 * Maps a login/server return code (IServer.ServerResponseLogin) to the message shown for it.
 */
public class ResultCode {
	public static int getMessage(String returnCd) {
		if ("0000".equals(returnCd)) return R.string.login_success;
		if ("0001".equals(returnCd)) return R.string.login_notmatch_idpw;
		if ("0201".equals(returnCd)) return R.string.login_notmatchid;
		if ("0202".equals(returnCd)) return R.string.login_notmatchpwd;
		if ("0101".equals(returnCd)) return R.string.no_device;
		if ("0102".equals(returnCd)) return R.string.not_login;
		if ("0010".equals(returnCd)) return R.string.no_data;
		if ("0103".equals(returnCd)) return R.string.e_device_is_busy;
		if ("0106".equals(returnCd)) return R.string.e_device_is_not_connect;
		if ("0004".equals(returnCd)) return R.string.login_cutduplicate_all;
		// Any other code, including null, gets the generic login-failed message. Calling equals on
		// the literal keeps a null code from throwing.
		return R.string.login_failed;
	}
}
