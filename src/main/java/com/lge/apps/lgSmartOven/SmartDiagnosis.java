/*
 * Static entry points to two native functions in the smartoven library, which the static
 * initializer loads when the class is first used; each diag method forwards its arrays unchanged
 * and returns the native result.
 */
package com.lge.apps.lgSmartOven;

public class SmartDiagnosis {

	public static final String TAG = SmartDiagnosis.class.getSimpleName();
	private static int iResult = 0;
	
	public SmartDiagnosis() {
	}

	public static int diagGetRawDataByAudible(short[] readBuffer, int[] rawData){
		return getRawDataByAudible(readBuffer, rawData);
	}
	
	public static int diagGetResultNum(int[] rawData, int[] signature, int[] resultNum){
		return getResultNum(rawData, signature, resultNum);
	}
	
	public native static int getRawDataByAudible(short[] readBuffer, int[] rawData);
	
	public native static int getResultNum(int[] rawData, int[] signature, int[] resultNum);

	
	
	static{
		 try {
				System.loadLibrary("smartoven");
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	}
	
}
