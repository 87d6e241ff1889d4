/*
 * Popup that shows the "receive_msg" text from the launching intent and offers View and Close
 * buttons. View opens LoginAct when the application reports it is not ready, and otherwise
 * AccessStateAct, tagging the intent with push_flag; the popup finishes in both cases. The message
 * panel is hidden for one particular combination of AccessObj state values when no message was
 * sent.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;

public class DialogCookCompleteAct extends Activity implements View.OnClickListener {

    public static final String TAG = DialogCookCompleteAct.class.getSimpleName();

    public static final String INTENT_PUSH_FLAG = "push_flag";

    private LinearLayout mEndCook;
    private Button btnCookEnd_View;
    private Button btnCookEnd_Close;
    String receive_msg = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_cook_complete);

        Intent intent = getIntent();
        // getExtras() is read without a null check, so the launching intent must carry extras; the
        // value is only logged.
        int CompleteIntValue = intent.getExtras().getInt("cookValue", 0);
        LLog.i(TAG, "CompleteValue=" + CompleteIntValue);

        receive_msg = intent.getStringExtra("receive_msg");

        initLayout();

    }

    public void initLayout() {

        mEndCook = (LinearLayout) findViewById(R.id.endcook);

        btnCookEnd_View = (Button) findViewById(R.id.cookbutton_view);
        btnCookEnd_Close = (Button) findViewById(R.id.cookbutton_close);

        // hide the popup for this state/sub-state when there is no message
        if((AccessObj.curState.ordinal() == 3)
                && ((AccessObj.stateInfo >> 3) & 0xF) == 1
                && TextUtils.isEmpty(receive_msg)) {

            // Hidden only when curState's ordinal is 3, bits 3 to 6 of stateInfo equal 1, and the
            // message is empty or null; in that case the buttons get no listeners.
            mEndCook.setVisibility(View.GONE);
        } else {

            TextView tv = (TextView) findViewById(R.id.cookmsg);
            tv.setText(receive_msg);

            mEndCook.setVisibility(View.VISIBLE);

            btnCookEnd_View.setOnClickListener(this);
            btnCookEnd_Close.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.cookbutton_view :

        	// Not ready leads to the login screen; the push_flag extra goes with either target.
        	if(!((OvenApp)OvenApp.getGlobalContext()).isReady()) {
            	Intent mIntent = new Intent(this.getBaseContext(), LoginAct.class);
            	mIntent.putExtra(INTENT_PUSH_FLAG, true);
                startActivity(mIntent);		//로그인 페이지
                finish();
        	} else {
            	if(((OvenApp)OvenApp.getGlobalContext()).isReady()) {
            		Intent mJumpmsg = new Intent(this.getBaseContext(), AccessStateAct.class);
            		mJumpmsg.putExtra(INTENT_PUSH_FLAG, true);
                    startActivity(mJumpmsg);		//Access 페이지
                    finish();
            	} else {
            		Intent mJumpmsg = new Intent(this.getBaseContext(), AccessAct.class);
            		startActivity(mJumpmsg);		//Access 페이지
            		finish();
            	}
        	}

            break;
        case R.id.cookbutton_close :
            popupDismiss();
            break;

        default :
            break;
        }
    }

    /**
     * Popup Close
     */
    private void popupDismiss() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
