/*
 * ProgressDialog whose message depends on a mode number given at construction: 0 logging out, 1
 * logging in, 2 searching, 3 a caller-supplied string id, and 4 member loading. The two- and
 * three-argument constructors keep a touch outside from dismissing it. They also block the back
 * key when the context's class matches a listed activity; the two-argument form checks only
 * LoginAct. The one-argument constructor sets none of this and leaves mode 0.
 */
package com.lge.android.oven_ces.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

public class DialogLogin extends ProgressDialog {

	public static final String TAG = DialogLogin.class.getSimpleName();
	private TextView mTextView;
	private int mLoginValue =0;
	private int mStrID = R.string.searching;
	private Context mContext = null;
	/**
	 * Matched with equals on the exact class, so subclasses of these activities do not match.
	 */
	private Class<?> mClassArray[] = { LoginAct.class, SettingsAct.class, SettingProductResAct.class, 
			MemberJoinAct.class, MemberClauseAct.class };
	
	public DialogLogin(Context context) {
		super(context);
	}

	public DialogLogin(Context context, int	value) {
		
		super(context);
		mContext = context; 
		mLoginValue = value;

		setCanceledOnTouchOutside(false);
		
		if(context.getClass().equals(LoginAct.class))
		{
			this.setCancelable(false);
		}
	}
	
	public DialogLogin(Context context, int	value, int StrId) {
		
		super(context);
		mContext = context;
		mLoginValue = value;
		setCanceledOnTouchOutside(false);
		
		for(int i=0; i<mClassArray.length; i++){						
			if(context.getClass().equals(mClassArray[i]))
			{
				this.setCancelable(false);
			}
		}
		// Read only in mode 3.
		mStrID = StrId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		mTextView = (TextView) findViewById(R.id.message);
		
		// Any mode other than 0 to 4 leaves the layout's default text.
		if(mLoginValue == 0)
		{
			mTextView.setText(R.string.logouting);
			
		}else if(mLoginValue == 1){
			mTextView.setText(R.string.logging);
		}else if (mLoginValue == 2)	{
			mTextView.setText(R.string.searching);
		}else if(mLoginValue == 3) {
			mTextView.setText(mStrID);
		}else if(mLoginValue == 4) {
			mTextView.setText((mContext.getResources().getString(R.string.member_loading)));
		}
	}

	
}
