package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lge.android.oven_ces.R;

/**
 * The Smart Diagnosis intro popup. SmartDiagnosisMainAct opens it while counters is null;
 * showing it sets counters, and logout or exit clear it again.
 */
public class DialogSmartDiagnosisAct extends Activity {
	/** How often the intro was shown since the last logout, or null when not yet shown. */
	public static Integer counters = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_smart);
		counters = counters == null ? 1 : counters + 1;
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
