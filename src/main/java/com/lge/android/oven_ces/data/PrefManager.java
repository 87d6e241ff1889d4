/*
 * Reads and writes app settings in the default SharedPreferences of the given Context, through
 * static helpers that each open an editor, stage changes and commit them together. Toggle writers
 * such as the push, auto-login and save-ID setters store a boolean flag and, in the same commit,
 * either save or remove the related strings, so the flag and its data change at once. Other
 * helpers are plain getters and setters for strings, version numbers and the registration ID and
 * password pair. All of them share one preference file, so the key constants must stay distinct.
 */
package com.lge.android.oven_ces.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
	/**
	 * These values are the stored key names, so changing one leaves anything saved under the old
	 * name unreachable.
	 */
	public static final String PREFERENCE_RING_CHANGE_MODE = "ring_change_mode";

	// 가전인증번호 저장
	public static final String PREF_SET_PUSH_AUTHNUM = "lgLoginAuthNum";
	public static final String PREF_SET_PUSH_MBRNUM = "lgLoginMbrNum";

	// Push 메시지 받은 아이디 저장
	public static final String PREF_PUSH_MSG_ID = "push_msg_id";

	// 로그인 자동로그인 Preference key값
	public static final String PREF_KEY_ID = "id";
	public static final String PREF_PRODUCT = "product";
	public static final String PREF_KEY_PASSWD = "passwd";
	public static final String PREF_KEY_REG_ID = "reg_id";
	public static final String PREF_KEY_REG_PASSWD = "reg_passwd";
	public static final String PREF_IS_SAVE_IDPW = "is_save_idpw";
	public static final String PREF_IS_SAVE_ID_FLAG = "is_save_id_flag";
	public static final String PREF_RECIPE_COOK_NAME = "cook_name";
	public static final String PREF_KEY_REG_DEVICEID = "reg_device_id";

	// DB 버전 확인 Preference
	public static final String PREF_DB_VER = "db_ver";
	public static final String PREF_REFDB_VER = "refdb_ver";

	public static final String PREF_CART = "cart";
	public static final String PREF_FAVORITE = "favorite";
	public static final String PREF_BUNCH = "bunch";

	// Push 알림 설정 Preference
	public static final String PREF_SET_PUSH_MESSAGE = "set_push";

	// 자동 로그인 설정 Preference
	public static final String PREF_SET_AUTOLOGIN = "set_autologin";

	public static final String PREF_RECOMMEND = "recommend";

	public static final String PREF_WIFI = "wifi";

	// 프리퍼런스의 boolean값을 가져온다
	public static boolean getPreference(Context mContext, String key) {
		// A key that was never written reads as false, so callers cannot tell unset from
		// explicitly off.
		boolean result = false;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		result = pref.getBoolean(key, false);
		return result;
	}

	/**
	 * Turning push on stores id, authNum and mbrNum; turning it off removes all three so no stale
	 * values survive. result is a boxed Boolean, so a null argument throws when it is unboxed for
	 * putBoolean.
	 */
	public static void setPushMessagePreference(Context mContext, String id,
			String authNum, String mbrNum, Boolean result) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(PREF_SET_PUSH_MESSAGE, result);

		if (result) {
			editor.putString(PREF_PUSH_MSG_ID, id);
			editor.putString(PREF_SET_PUSH_AUTHNUM, authNum);
			editor.putString(PREF_SET_PUSH_MBRNUM, mbrNum);

		} else {
			editor.remove(PREF_PUSH_MSG_ID);
			editor.remove(PREF_SET_PUSH_AUTHNUM);
			editor.remove(PREF_SET_PUSH_MBRNUM);
		}
		// commit writes synchronously on the calling thread, and every change staged in this
		// editor is applied together.
		editor.commit();
	}

	// 로그아웃 자동로그인 설정에따른 설정 처리
	public static void setLogoutSettingPreference(Context mContext,
			boolean result) {
		// Disabling auto-login also drops the saved password but keeps the id; enabling only sets
		// the flag.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(PREF_SET_AUTOLOGIN, result);
		if (!result) {
			editor.remove(PREF_KEY_PASSWD);
		}
		editor.commit();
	}

	// 자동 로그인 설정
	public static void setAutoLoginSettingPreference(Context mContext,
			boolean result) {
		// Flips only the flag and leaves any saved id and password in place, unlike the
		// four-argument overload.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(PREF_SET_AUTOLOGIN, result);
		editor.commit();
	}

	// 아이디 설정 처리
	public static void setLoginSettingPreference(Context mContext,
			boolean result, String id) {
		// The save-ID flag and PREF_KEY_ID move together: true stores id, false removes it.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(PREF_IS_SAVE_ID_FLAG, result);

		if (result) {
			editor.putString(PREF_KEY_ID, id);
		} else {
			editor.remove(PREF_KEY_ID);
		}
		editor.commit();
	}
	
	public static void setIDPreference(Context mContext, boolean result) {
		// Sets only the save-ID flag; PREF_KEY_ID is left as it was.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(PREF_IS_SAVE_ID_FLAG, result);
		editor.commit();
	}
	
	// 프리퍼런스의 boolean값을 가져온다
	public static boolean getIDPreferenceList(Context mContext, String key) {
		// Reads any boolean key with false as the default, exactly as getPreference does.
		boolean result = false;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		result = pref.getBoolean(key, false);
		return result;
	}
	
	// 자동로그인시 필요 ID , PW
	public static void setAutoLoginSettingPreference(Context mContext,
			boolean result, String id, String pw) {
		// On true the id and password are both saved under the login keys; on false both are
		// removed, which also clears an id stored by setLoginSettingPreference, since both use
		// PREF_KEY_ID.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(PREF_SET_AUTOLOGIN, result);
		if (result) {
			editor.putString(PREF_KEY_ID, id);
			editor.putString(PREF_KEY_PASSWD, pw);
		} else {
			editor.remove(PREF_KEY_ID);
			editor.remove(PREF_KEY_PASSWD);
		}
		editor.commit();
	}

	// 가전 등록을 위해 임시저장된 아이디와 비밀번호를 저장한다.
	public static void setProductRegPreference(Context mContext, String id,
			String pw) {
		// Uses the separate reg keys, so the login id and password are never overwritten here.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(PREF_KEY_REG_ID, id);
		editor.putString(PREF_KEY_REG_PASSWD, pw);
		editor.commit();
	}

	public static String[] getProductRegPreference(Context mContext) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Missing values come back as empty strings, never null, and the array always has two
		// entries: id at index 0, password at index 1.
		String id = settings.getString(PREF_KEY_REG_ID, "");
		String pw = settings.getString(PREF_KEY_REG_PASSWD, "");

		String imid[] = { id, pw };
		return imid;
	}

	public static String getPreferenceList(Context mContext, String key) {
		String result = null;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Returns null when the key is absent, unlike getProductRegPreference, which falls back to
		// empty strings.
		result = pref.getString(key, null);
		return result;
	}

	// DB 버전 값을 가져온다.
	public static int getPreferenceDBVer(Context mContext) {
		int result = 0;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// -1 means no version was ever stored; the initial 0 is always overwritten.
		result = pref.getInt(PREF_DB_VER, -1);
		return result;
	}
	
	//Reference DB
	public static int getPreferenceRefDBVer(Context mContext) {
		int result = 0;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Same -1 default for the reference DB version, kept under its own key.
		result = pref.getInt(PREF_REFDB_VER, -1);
		return result;
	}

	// DB 버전 값을 저장한다.
	public static void setPreferenceDBVer(Context mContext, int i_ver) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREF_DB_VER, i_ver);
		editor.commit();
	}
	
	//Reference DB 버전
	public static void setPreferenceRefDBVer(Context mContext, int i_ver) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREF_REFDB_VER, i_ver);
		editor.commit();
	}

	public static void setPreferenceList(Context mContext, String key,
			String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		// Passing null for value removes the key, as SharedPreferences.Editor defines it.
		editor.putString(key, value);
		editor.commit();
	}

	public static void setPreferenceRemovedDeviceID(Context mContext,
			String key, String value) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = settings.edit();
		// The value is always stored under PREF_KEY_REG_DEVICEID; the key argument does not choose
		// where it goes.
		editor.putString(PREF_KEY_REG_DEVICEID, value);
		editor.commit();
	}

}
