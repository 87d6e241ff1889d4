/*
 * Central build switches and server addresses for the app; the final booleans and URLs are fixed
 * constants, while THINQ_SERVER and PUSH_URL are plain statics that code may reassign at run time.
 */
package com.lge.android.oven_ces;

public class OvenFeature {
    /**
     * Being final and false, checks on DEBUG are compile-time constants, so the compiler can drop
     * the guarded code.
     */
    public static final boolean DEBUG = false;
    public static final boolean OPER_SERVER = true;

    public static final boolean SMART_RANGE_TITLE = true;
    
    public static String THINQ_SERVER = "MODE_OP";
    public static final String DOMAIN = "https://devices.portal.example:46030";
    public static final String INITPRODUCT_DOMAIN = "https://portal.example";
    public static final String MEMBERJOIN_DOMAIN = "https://portal.example";
    public static final String CLAUSE_AGREE = "https://portal.example/cert/clauseAgree.inf";
    public static final String CLAUSE_INFO = "https://portal.example/cert/clauseInfo.inf";

    public static String PUSH_URL = "https://auth.example/v1.0/user/authMgrLoginCore.json";
    public static final String OVEN_RECIPE_IMAGE_URL = "http://media.example/images/US_Range/";
    public static final String REF_RECIPE_IMAGE_URL = "http://media.example/images/Recipe_img_us2/recipe/main/";
    public static final String OVENAPP_RECOMMEND = "http://www.portal.example/cert/recipeRecommend.inf";
    public static final String SMART_THINQ_SITE = "http://media.example";
}
