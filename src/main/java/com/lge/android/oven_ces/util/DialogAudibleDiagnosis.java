/*
 * A progress dialog that swaps in its own layout when created and cannot be cancelled by the user,
 * so whoever shows it must also dismiss it.
 */
package com.lge.android.oven_ces.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.lge.android.oven_ces.R;

/**
 * Progress dialog shown while the recorded sound is analysed.
 */
public class DialogAudibleDiagnosis extends ProgressDialog {
	public DialogAudibleDiagnosis(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_audible_diagnosis);
		setCancelable(false);
	}
}
