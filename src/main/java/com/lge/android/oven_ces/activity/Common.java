/*
 * Holds constants and mutable static state that the app's activities share: login and session
 * flags, oven model and cooking type codes, timing values, font and file name pieces, and widget
 * names. Every member is public and static, so other classes read and assign the fields directly,
 * and nothing here orders or guards those writes. Each value stays as it was last assigned for the
 * life of the process. The class extends Activity, but it only works as a holder of fields.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;

import java.util.ArrayList;

public class Common extends Activity {

	/**
	 * Oven information
	 */
	public static final String APP_MARKET_ADRESS = "https://play.google.com/store/apps/details?id=com.lge.android.oven";
	public static final String LOGIN_V4_APP_KEY = "YOUR_LOGIN_APP_KEY";
	/**
	 * The two timing values are plain numbers whose unit is set by their readers; AUTO_LOGOUT_TIME
	 * is exactly twice SESSION_ADD_TIME.
	 */
	public static final int SESSION_ADD_TIME = 300;
	public static final int AUTO_LOGOUT_TIME = 600;
	public static final String TAG = "GCA";

	/**
	 * clean setting data
	 */
	public static final String CLEAN_SET_00 = "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
	/**
	 * These presets are hex strings of the same length as CLEAN_SET_00 and differ from each other
	 * only in one two-digit field, so a new preset has to keep that length and layout.
	 */
	public static final String CLEAN_SET_01 = "1515150000000000000000000000C900000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000FF0000000000";
	public static final String CLEAN_SET_02 = "1515150000000000000000000000CA00000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000FF0000000000";
	public static final String CLEAN_SET_03 = "1515150000000000000000000000CC00000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000FF0000000000";
	public static final String CLEAN_SET_04 = "1515150000000000000000000000CD00000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000FF0000000000";
	public static final String CLEAN_SET_05 = "1515150000000000000000000000CB00000000000000000000000000000000000000000000000000000000000000000000000000000000010000000000000000FF0000000000";


	/**
	 * oven model type
	 */
	public static final int MODEL_NOT_REGI = 0;
	/**
	 * The model codes are sequential values, not bit flags: MODEL_WIFI (2) OR MODEL_NFC (3) gives
	 * 3, so a device with both features needs its own code, MODEL_WIFI_NFC (4).
	 */
	public static final int MODEL_NORMAL = 1;
	public static final int MODEL_WIFI = 2;
	public static final int MODEL_NFC = 3;
	public static final int MODEL_WIFI_NFC = 4;
	/**
	 * cooking type
	 */
	public static final int COOK_BAKE = 0;
	/**
	 * The cooking type codes run from 0 to 8 with no gaps, so a new type should take the next free
	 * number rather than reuse one.
	 */
	public static final int COOK_RANGE = 1;
	public static final int COOK_RANGE_STEAM = 2;
	public static final int COOK_OVEN = 3;
	public static final int COOK_OVEN_STEAM = 4;
	public static final int COOK_STEAM = 5;
	public static final int COOK_FOODDRY = 6;
	public static final int COOK_FERMENT = 7;
	public static final int COOK_FERMENT_STEAM = 8;


	/**
	 * Log Visibility
	 */
	public static boolean LOG_VISIBLE = false;

	//버튼 터치 딜레이 시간 2초
	public static final int TIME_DELAY_BUTTON = 2000;
	/**
	 * TIME_DELAY_BUTTON is 2000 for two seconds, which puts these delays in milliseconds; in that
	 * unit this value is one second.
	 */
	public static final int TIME_DELAY_RTI_SEND = 1000;

	/**
	 * 	sound setting level
	 */
	public static final int LEVEL_SOUND = 10;
	public static final int LEVEL_VIBRATOR = 500;

	/**
	 * 	facebook app id & secret key
	 */
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String FACEBOOK_AUTH_CODE = "YOUR_FACEBOOK_AUTH_CODE";

	// Twitter app id & secret key
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	/**
	 * Cap on the number of shopping list entries.
	 */
	public static final int MAX_SHOPING_LIST = 200;

	/**
	 * DB version
	 */
	public static String DB_VERSION = "20160126";

	/**
	 * Activity List
	 */
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();

	/**
	 * Add Favorite List
	 */
	public static final int BEGIN_CUSTOM_RECIPE_NUM = 1000;
	/**
	 * Bounds of the number range set aside for custom recipes, kept apart from other recipe
	 * numbers. Whether each end is inclusive is decided by the code that checks a number against
	 * them.
	 */
	public static final int END_CUSTOM_RECIPE_NUM = 2000;

	/**
	 * Login state shared across the app. The defaults describe a logged-out session: every flag is
	 * false and every string is empty until login code assigns it.
	 */
	public static boolean LOGIN_YN = false;
	public static boolean LOGIN_AUTOLOGIN = false;
	public static String LOGIN_USER_ID = "";
	public static String LOGIN_USER_PW = "";
	public static String LOGIN_USER_UUID = "";
	public static String APP_NAME = "";
	public static String APP_VERSION = "";
	public static boolean LOGIN_DEVSTATE = false;
	public static boolean LOGIN_RTI_SOCKET = false;
	public static boolean LOGIN_RTI_FLAG = false;
	public static boolean MONITORING_YN = false;
	public static boolean DEMO_YN = false;
	public static int WIDGET_COUNT = 0;
	public static int CURRENT_WIDGET_NUMBER = 0;
	public static boolean NFC_YN = false;

	/**
	 * The default of 0 matches MODEL_NOT_REGI, so an oven counts as unregistered until a model
	 * type is stored.
	 */
	public static int OVEN_MODEL_TYPE = 0;
	public static String OVEN_MODEL_NAME = "";
	public static String OVEN_MODEL_RECIPE_NAME = "";
	public static int OVEN_CONDITION = 0;
	public static boolean OVEN_FAVORITE_YN = false;
	public static boolean OVEN_CUSTOM_YN = false;
	public static boolean OVEN_SHOPINGLIST_YN = false;
	public static boolean OVEN_RECOMMEND_YN = false;

	/**
	 * if you press a custom recipe favorite button, this value is setting
	 */
	public static int CUSTOM_RECIPE_STEP = 0;

	/**
	 * Setting foodcode
	 */
	public static String SET_FOODCODE_MON = "";

	/**
	 * NDEF_DISCOVERED, TECH_DISCOVERED, TAG_DISCOVERED
	 */
	public static int TAG_TYPE = -1;

	/**
	 * list foodcode
	 */
	public static String LIST_FOODCOOD = "";


	/**
	 * Smart Mode is available or not
	 * if smart mode is available, this value is true
	 */
	public static boolean SMART_MODE = false;
	/**
	 * Before recipe description
	 */
	public static boolean BEFORE_GUIDE = false;

	/**
	 * Current Activity Name
	 */
	public static String CURRENT_ACTIVITY = "";
	/**
	 * Holds the most recent NFC error text. It is empty until something assigns it.
	 */
	public static String NFC_ERROR_MSG = "";

	/**
	 * experience first app
	 */
    public static boolean POPUP_EXPERIENCE = false;

    /**
	 * connect microwave check
	 */
    public static boolean POPUP_OVENADD = false;
    /**
	 * setting alram condition
	 */
    public static boolean SETTING_ALRAM_CONDITION = false;
	
    /**
	 * setting version info
	 */
    public static String SETTING_VERSION = "1.0";


	/**
	 * package name 
	 */
	public static final String VOICE_PACK_INSTALL_PACKAGE_NAME = "com.lge.mtalk.sfttsoven";
	
	/**
	 * Font address
	 */
	public static final String FONT_ADDRESS = "LGDisplay-Light_20130625.ttf";
	public static final String FONT_ADDRESS_BOLD = "LGDisplay_20130625.ttf";
	public static final String FONT_ADDRESS_LIGHT = "LGDisplay-Light.ttf";
	
	/**
	 * These stay 0 until the screen metrics are stored. Any calculation that scales by DENSITY or
	 * DEVICE_WIDTH must run after that assignment.
	 */
	public static float DENSITY = 0;
	public static int DEVICE_WIDTH = 0;
	
	/*file downloader*/
	public static final String PATH_SDCARD_IMG = "/GlobalCookingApp/custom_"; //경로.
	/**
	 * The prefix ends in "custom_" and the suffix is ".jpg". Joining them around a value gives a
	 * path such as "/GlobalCookingApp/custom_<value>.jpg".
	 */
	public static final String PATH_SDCARD_TYPE = ".jpg"; //타입.
	
	/*widget*/
	public static String WIDGET_NAME_FAVORITE;
	/**
	 * The widget names have no initializer, so they are null until code assigns them.
	 */
	public static String WIDGET_NAME_CUSTOM;
	public static String WIDGET_NAME_CONDITION;
	public static String WIDGET_NAME_RECOMMEND;
	
    /**
     * The array copies the four name references when the class is initialized, while they are
     * still null. Later assignments to the WIDGET_NAME fields do not change its elements, so it
     * has to be rebuilt or its elements set directly.
     */
    public static String[] SETTING_WIDGET = { WIDGET_NAME_FAVORITE, WIDGET_NAME_CUSTOM, WIDGET_NAME_CONDITION, WIDGET_NAME_RECOMMEND };
}
