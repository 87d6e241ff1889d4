/*
 * Keeps the oven's latest status in static fields that every caller shares, filled from a raw
 * status frame. tranDate turns the frame bytes into an int array, reading some fields as two-byte
 * little-endian values and setting cookTimeSet on the side. makeSaObj must then be given that
 * array to update the state, menu, cook time, start and end clock times and temperatures.
 * makeSaObj keeps the previous state, menu and cook time so it can detect changes, and it calls
 * setStartEndTime to derive start and end times from the device clock. initAccessObj and
 * initTimeObj reset the fields.
 */
package com.lge.android.oven_ces.activity;

import com.lge.android.oven_ces.util.LLog;

import java.util.Date;

public class AccessObj {
    public final static String TAG = AccessObj.class.getSimpleName() ;

    /**
     * Ordinals match the state code in trandate[0], so makeSaObj accepts codes 0 to 5, with
     * EXCEPT2 at 5.
     */
    public enum e_curState {
        _READY, // 0
        _PREHEAT, // 1
        _COOKING, // 2
        _COOKCOMLETE, // 3

        EXCEPT1, // 4
        EXCEPT2
    };

    /**
     * Ordinals match cookMenuNo. makeSaObj looks the menu up by that number for its log, so a
     * number above 15 throws ArrayIndexOutOfBoundsException.
     */
    private enum e_cookMenu {
        COMPLETE, // 0
        BAKE, // 1
        ROAST, // 2
        CONVECTION_BAKE, // 3
        CONVECTION_ROAST, // 4
        CRISP_CONVECTION, // 5
        FAVORITE, // 6
        BROIL, // 7
        WARM, // 8
        PROOF, // 9
        SELF_CLEAN, // 10
        KIDS_MEAL, // 11
        HEALTH_ROAST, // 12
        ACECLEAN, // 13
        SPEED_BROIL, // 14
        COOK_TIME // 15
    };

    public static e_curState curState = e_curState._READY;

    public static int cookMenuNo  ;

    public static int cookTimeSec  ;

    public static int startTimeMin  ;
    public static int startTimeHour  ;
    public static int endTimeMin  ;
    public static int endTimeHour  ;

    public static int cookTimeMin  ;
    public static int cookTimeHour  ;

    public static int setTemp  ;
    public static int curTemp  ;

    public static int stateInfo  ;
    public static boolean needStartMonitoring = false;

    /**
     * Snapshot taken at the start of makeSaObj and compared with the new values to detect a state,
     * menu or cook-time change; preCookTime holds whole minutes.
     */
    public static e_curState preState ;
    public static int preCookMenuNo ;

    /**
     * makeSaObj keeps these equal to cookTimeMin and cookTimeSec.
     */
    public static int cookTimeMinH = 0 ;
    public static int cookTimeSecH  = 0 ;
    public static int preCookTime = 0 ;

    public static boolean readyOrCookCompleteOnActivity = false;
    public static boolean preheatingOrCookingOnActivity = false;

    /**
     * High nibble of frame byte 13, set as a side effect of tranDate rather than by makeSaObj.
     */
    public static int cookTimeSet;

    public static int prvcookTimeMin = 60;
    public static int prvcookTimeHour = 24;

    public static int prvcookTimeMinH = 60;
    public static int prvcookTimeSecH = 60;

    /**
     * Leaves preCookTime, the prv fields and the two OnActivity flags as they are.
     */
    public static void initAccessObj() {
        LLog.e(TAG, " initAccessObj");
        curState = e_curState._READY;
        cookMenuNo  = 0;
        cookTimeSec  = 0;
        startTimeMin  = 0;
        startTimeHour  = 0;
        endTimeMin  = 0;
        endTimeHour  = 0;
        cookTimeMin  = 0;
        cookTimeHour  = 0;
        setTemp  = 0;
        curTemp  = 0;
        stateInfo  = 0;
        needStartMonitoring = false;

        preState = e_curState._READY;
        preCookMenuNo = 0;

        cookTimeMinH = 0 ;
        cookTimeSecH  = 0 ;
        cookTimeSet = 0;
    }

    public static void initTimeObj() {
        LLog.d(TAG, " initTimeObj");
        startTimeMin  = 0;
        startTimeHour  = 0;
        endTimeMin  = 0;
        endTimeHour  = 0;
    }

    /**
     * Start is the device's local clock, and end is start plus cookTimeHour:cookTimeMin with the
     * minute carry. For example, 10:50 plus 1:25 gives 75 minutes, so tempHour is 1, endTimeMin is
     * 15 and endTimeHour is 12.
     */
    public static void setStartEndTime() {
        Date dt = new Date();

        int tempHour;
        int hours = dt.getHours();
        int minutes = dt.getMinutes();

        startTimeHour = hours;
        startTimeMin = minutes;
        LLog.d(TAG, "setStartEndTime() : startTimeHour="+startTimeHour+", startTimeMin="+startTimeMin);

        if( (startTimeMin + cookTimeMin) < 60 ) {
            endTimeMin = (startTimeMin + cookTimeMin) ;
            tempHour = 0;
        } else {
            tempHour = (startTimeMin + cookTimeMin) / 60;
            endTimeMin = (startTimeMin + cookTimeMin) % 60 ;
        }

        // Hours do not wrap at 24, so 23:50 plus 0:20 gives 24:10.
        endTimeHour = startTimeHour + cookTimeHour + tempHour;
        LLog.d(TAG, "setStartEndTime() : endTimeHour="+endTimeHour+", endTimeMin="+endTimeMin);
    }

    /**
     * Needs at least indices 0 to 11: [0] state, [1] menu, [2] seconds, [3] to [6] start minute
     * and hour then end minute and hour, [7] and [8] cook minute and hour, [9] and [10]
     * temperatures, [11] stateInfo.
     */
    public static void makeSaObj( int[] trandate ) {
        preState = curState;
        preCookMenuNo = cookMenuNo;
        preCookTime = ( 60 * cookTimeHour ) + cookTimeMin;

        // A negative code falls back to _READY, and a code above 5 throws.
        if( trandate[0] < 0 ) {
            LLog.e(TAG, "Error trandate[0] = " + trandate[0]);
            curState = e_curState.values()[0];
        } else {
            curState = e_curState.values()[trandate[0]];
        }

        cookMenuNo   = trandate[1];
        cookTimeSec  = trandate[2];
        cookTimeMin  = trandate[7];
        cookTimeHour = trandate[8];

        LLog.e(TAG, " 요리 상태= " + curState);
        LLog.e(TAG, " 요리 메뉴= " + e_cookMenu.values()[cookMenuNo]);
        LLog.e(TAG, " 요리 시간 설정 상태 값  Index[13]= "+cookTimeSet);

        if( preCookMenuNo != cookMenuNo ) {
            LLog.d(TAG, " preCookMenuNo="+preCookMenuNo+", cookMenuNo="+cookMenuNo);
            startTimeMin  = 0;
            startTimeHour  = 0;
            endTimeMin  = 0;
            endTimeHour  = 0;
        }

        // Runs only when entering preheat or cooking from another state. setStartEndTime then
        // overwrites the copied times with clock-based ones.
        if( ( preState != e_curState._PREHEAT ) && ( preState != e_curState._COOKING ) ) {
            if( ( curState == e_curState._PREHEAT ) || ( curState == e_curState._COOKING ) ) {

                startTimeMin  = trandate[ 3];
                startTimeHour = trandate[ 4];
                endTimeMin    = trandate[ 5];
                endTimeHour   = trandate[ 6];

                setStartEndTime();
            }
        }

        // Outside preheat and cooking, the frame's times are taken exactly as sent.
        if( ( curState != e_curState._PREHEAT ) && ( curState != e_curState._COOKING ) ) {
            startTimeMin  = trandate[3];
            startTimeHour = trandate[4];
            endTimeMin    = trandate[5];
            endTimeHour   = trandate[6];
        } else {
            // A zero hour keeps the earlier value, so a real hour of 0 is also ignored.
            if( trandate[4] != 0 ) {
                startTimeHour = trandate[ 4];
                startTimeMin = trandate[ 3];
                LLog.d(TAG, " 1. startTimeHour="+startTimeHour+", startTimeMin="+startTimeMin);
            }

            if( trandate[6] != 0 ) {
                endTimeHour = trandate[6];
                endTimeMin = trandate[5];
                LLog.d(TAG, " 2. endTimeHour="+endTimeHour+", endTimeMin="+endTimeMin);
            }

            int startTime = ( startTimeHour * 60 ) + startTimeMin;
            int endTime = ( endTimeHour * 60 ) + endTimeMin;
            int cookTime = ( cookTimeHour * 60 ) + cookTimeMin;

            // 시작시간+조리시간이 종료시간보다 크면 시작시간과 종료시간 값을 삭제
            if( ( startTime + cookTime ) > endTime ) {
                LLog.i(TAG, " startTime="+startTime+", cookTime="+cookTime+", endTime="+endTime);
                startTimeMin = 0;
                startTimeHour = 0;
                endTimeMin = 0;
                endTimeHour = 0;
            }

            // 조리시간이 이전값과 다르면 종료시간 값을 삭제
            if( ( ( preCookTime - cookTime ) >= 1 ) || ( ( cookTime-preCookTime ) >= 1 ) ) {
                LLog.i(TAG, " preCookTime="+preCookTime+", cookTime="+cookTime);
                endTimeMin = 0;
                endTimeHour = 0;
            }

            // Rewrites all four start and end values. In preheat and cooking they therefore always
            // end as the current clock plus the cook time, whatever the checks above cleared.
            setStartEndTime();
        }

        LLog.d(TAG, " makeSaObj : 1. cookTimeHour="+cookTimeHour+", cookTimeMin="+cookTimeMin+", cookTimeSec="+cookTimeSec );
        LLog.d(TAG, " makeSaObj : 2. cookTimeMinH="+cookTimeMinH+", cookTimeSecH="+cookTimeSecH );
        // The net effect is plain assignment.
        if( cookTimeMinH != cookTimeMin ) {
            cookTimeMinH = cookTimeMin;
        }

        if( cookTimeSecH != cookTimeSec ) {
            cookTimeSecH = cookTimeSec;
        }

        LLog.d(TAG, " makeSaObj : 3. cookTimeMinH="+cookTimeMinH+", cookTimeSecH="+cookTimeSecH );

        setTemp  = trandate[9];
        // setTemp is raised to at least 100, and curTemp is held to 100 through 999, so the
        // negative checks below never change either one.
        if( setTemp < 100 ) setTemp = 100 ;

        curTemp  = trandate[10];
        if( curTemp < 100 ) {
            curTemp = 100 ;
        } else if( curTemp > 999 ) {
            curTemp = 999 ;
        }



        stateInfo  = trandate[11];

        // This clamping runs after setStartEndTime, so a negative cook time has already been used
        // in the end-time sum.
        if(cookTimeHour < 0){
        	cookTimeHour = 0;
        }

        if(cookTimeMin < 0){
        	cookTimeMin = 0;
        }

        if(cookTimeMinH < 0){
        	cookTimeMinH = 0;
        }

        if(cookTimeSecH < 0){
        	cookTimeSecH = 0;
        }

        if(setTemp < 0){
        	setTemp = 0;
        }

        if(curTemp < 0){
        	curTemp = 0;
        }
    }

    /**
     * Output indices lag input indices after each two-byte field. Bytes 9-10 become value[9],
     * bytes 11-12 become value[10] and byte 13 becomes value[11], and the trailing entries stay 0.
     * A frame that ends inside a paired range throws on date[++i].
     */
    public static int[] tranDate(byte[] date) {
        int[] value = new int[date.length];

        for (int i = 0, j = 0; i < date.length; i++, j++) {
            if ((i > 8 && i <= 12) || (i > 22 && i <= 26)) {
                value[j] = (date[i] & 0xFF) | ((date[++i] & 0xFF) << 8);
            } else if (j == 13){
                cookTimeSet = (date[j] & 0xFF)>>4;
                LLog.e(TAG, " cookTimeSet=" + cookTimeSet);
            }else {
                value[j] = date[i] & 0xFF;
            }
        }

        return value;
    }
}
