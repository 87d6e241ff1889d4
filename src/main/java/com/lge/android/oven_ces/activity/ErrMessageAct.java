/*
 * Shows the error text passed in the ERRMESSAGE extra in a titleless window with a transparent
 * background, and closes when the confirm view is tapped.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

public class ErrMessageAct extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes before
        // setContentView; ColorDrawable(0) is fully transparent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_message);

        // getStringExtra returns null when the extra is missing.
        String strMsg = getIntent().getStringExtra("ERRMESSAGE");
        TextView msgView = (TextView) findViewById(R.id.msg);
        msgView.setText(strMsg);

        View confirmView = findViewById(R.id.error_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
