/*
 * Stand-in for the native diagnosis library libsmartoven, as a Robolectric shadow of
 * com.lge.apps.lgSmartOven.SmartDiagnosis (registered in robolectric.properties). It skips
 * loadLibrary and computes its results from the input it is given.
 */
package com.lge.android.oven_ces.stubs;

import com.lge.apps.lgSmartOven.SmartDiagnosis;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SmartDiagnosis.class)
public class ShadowSmartDiagnosis {
	/** The library's success code. */
	public static final int RESULT_OK = 192;

	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Splits the sound into rawData.length parts and gives each part's mean loudness; -1 for silence. */
	@Implementation
	protected static int getRawDataByAudible(short[] readBuffer, int[] rawData) {
		int part = Math.max(1, readBuffer.length / rawData.length);
		long total = 0;
		for (int i = 0; i < rawData.length; i++) {
			long sum = 0;
			for (int j = i * part; j < Math.min(readBuffer.length, (i + 1) * part); j++) sum += Math.abs(readBuffer[j]);
			rawData[i] = (int) (sum / part);
			total += rawData[i];
		}
		return total == 0 ? -1 : 0;
	}

	/** Each non-zero input value gives a finding, 1 to 9, for the first four result slots. */
	@Implementation
	protected static int getResultNum(int[] rawData, int[] signature, int[] resultNum) {
		if (rawData.length == 0) return -1;
		int n = 0;
		for (int i = 0; i < rawData.length && n < 4; i++) {
			if (rawData[i] != 0) signature[n++] = rawData[i] % 9 + 1;
		}
		resultNum[0] = n;
		return RESULT_OK;
	}
}
