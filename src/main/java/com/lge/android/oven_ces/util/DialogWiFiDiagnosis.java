/*
 * Shows a progress dialog with a custom layout while a Wi-Fi diagnosis runs, and tells an optional
 * listener when it is cancelled. A delayed message queued in onStart closes the dialog after a
 * minute; onStop removes that message. A timeout, the cancel button's listener and the back key
 * all go through setCancelWiFiDiagnosis, which forwards to the listener registered with
 * setCancelOnClickListener.
 */
package com.lge.android.oven_ces.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;

public class DialogWiFiDiagnosis extends ProgressDialog
{
    public static final String TAG = DialogWiFiDiagnosis.class.getSimpleName();
    /**
     * Message code matched in mHandler, not a duration; the delay itself is given in onStart.
     */
    private static final int TIME_OUT = 100;
    private TextView mTextView;
    /**
     * Optional callback; while it is null, every cancel path just closes the dialog with no
     * notice.
     */
    private DialogInterface.OnClickListener mCancelOnClickListener = null;
    
    // Cancels and closes the dialog when the diagnosis takes too long
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {            
            switch (msg.what) {
            case TIME_OUT:
            {
                LLog.e("Diagnosis", "handleMessage : TIME_OUT : dismiss");
                
                // The callback runs before dismiss, so the caller learns of the timeout while the
                // dialog is still up; the retry toast comes last.
                setCancelWiFiDiagnosis();
                dismiss();
                OvenApp.toast(R.string.retry, Toast.LENGTH_SHORT);
                break;
            }
            default:
                break;
            }
            
            super.handleMessage(msg);
        }
    };
	
    public DialogWiFiDiagnosis(Context context)
    {
        super(context);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_diagnosis);

        // The button gets mNoOnClickListener but starts INVISIBLE, which keeps its layout space
        // yet takes no taps until it is made visible.
        Button mCancel = (Button)findViewById(R.id.button_cancel);
        mCancel.setOnClickListener(mNoOnClickListener);
        mCancel.setVisibility(View.INVISIBLE);
        
        mTextView = (TextView)findViewById(R.id.message);
        mTextView.setText(R.string.wifi_diagnosis_progress);
        
        // A tap outside cannot close the dialog, so it never closes that way without the callback
        // being told.
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Queued each time the dialog is shown, and dropped in onStop. The timeout message fires
        // after 60*1000 = 60,000 ms.
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 60*1000);
    }

    @Override
    protected void onStop()
    {
        // Dropping the pending message before super means a dialog already closed by back key or
        // cancel cannot time out later and call the listener a second time.
        mHandler.removeMessages(TIME_OUT);
        super.onStop();
    }

    View.OnClickListener mNoOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            setCancelWiFiDiagnosis();
            dismiss();
        }
    };
    
    public void setCancelWiFiDiagnosis()
    {
        if (mCancelOnClickListener != null)
        {
            LLog.d(TAG, " setCancelWiFiDiagnosis : mCancelOnClickListener");
            
            // Passes this dialog and BUTTON_NEGATIVE, so a listener shared with other dialogs can
            // treat this like a negative-button press.
            mCancelOnClickListener.onClick(this, android.content.DialogInterface.BUTTON_NEGATIVE);
        }
    }
    
    @Override
    public void onBackPressed()
    {
        LLog.d(TAG, " DialogWiFiDiagnosis : onBackPressed");
        // The callback runs first; super.onBackPressed then cancels the dialog if it is
        // cancelable.
        setCancelWiFiDiagnosis();
        super.onBackPressed();
    }

	public DialogInterface.OnClickListener getCancelOnClickListener()
	{
		return mCancelOnClickListener;
	}

	public void setCancelOnClickListener(DialogInterface.OnClickListener onClickListener)
	{
		mCancelOnClickListener = onClickListener;
	}

	/**
	 * Looks the view up on each call, so it needs the layout set in onCreate first; before the
	 * dialog is created the lookup finds no view.
	 */
	public void setMessage(int resId)
	{
        ((TextView)findViewById(R.id.message)).setText(resId);
	}

}
