/*
 * Shows a full-screen, translucent, untitled dialog with one line of text and one button, and the
 * back key cannot cancel it. The three-argument constructor stores the text and the button
 * listener. onCreate dims what lies behind, inflates popup_transition and binds the views in
 * setLayout. Only then does it apply the stored values, because both setters dereference the view
 * fields. With the one-argument constructor both stored values stay null.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

public class PopupTransition extends Dialog {

	private TextView mContentView1;
	private String mContent1;
	private Button mLeftButton;
	private View.OnClickListener mLeftClickListener; 

	private void setContent1(String content){
		mContentView1.setText(content);
	}
	
	private void setClickListener(View.OnClickListener l){
		mLeftButton.setOnClickListener(l);
	}
	
	private void setLayout(){
		mContentView1 = (TextView)findViewById(R.id.tv_popup_sub1);
		mLeftButton = (Button)findViewById(R.id.btn_ok);
		// Keeps the button's existing paint flags and adds fake bold to its label.
		mLeftButton.setPaintFlags(mLeftButton.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
		ViewGroup vg = (ViewGroup)findViewById(android.R.id.content);
	}
	
	public PopupTransition(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setCancelable(false);
	}
	
	public PopupTransition(Context context, String content1, View.OnClickListener leftListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mContent1 = content1;		
		this.mLeftClickListener = leftListener;		
		setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.7f;

		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.popup_transition);
		setLayout();
		setContent1(mContent1);
		setClickListener(mLeftClickListener);
	}
	
}
