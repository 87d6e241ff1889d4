/*
 * Shows a two-button retry/cancel dialog with a transparent theme whose layout is set in onCreate.
 * Retry calls a caller-supplied DialogInterface listener with BUTTON_POSITIVE and then dismisses;
 * cancel only dismisses.
 */
package com.lge.android.oven_ces.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

public class DialogRetryCancel extends Dialog {

	/**
	 * Optional; when null, retry simply dismisses the dialog.
	 */
	private DialogInterface.OnClickListener mRetryOnClickListener = null;

	public DialogRetryCancel( Context context ) {
		super( context, R.style.Theme_TransparentDialog );
	}

	public DialogRetryCancel( Context context, int theme ) {
		super( context, R.style.Theme_TransparentDialog );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.dialog_retry_cancel );

		findViewById( R.id.button_retry ).setOnClickListener( mViewRetryOnClickListener );
		findViewById( R.id.button_cancel ).setOnClickListener( mViewCancelOnClickListener );
	}

	public DialogInterface.OnClickListener getRetryOnClickListener() {
		return mRetryOnClickListener;
	}

	public void setRetryOnClickListener( DialogInterface.OnClickListener listener ) {
		mRetryOnClickListener = listener;
	}

	View.OnClickListener mViewRetryOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			// The listener runs before dismiss, so it still sees the dialog showing.
			if( mRetryOnClickListener != null )
				mRetryOnClickListener.onClick( DialogRetryCancel.this, DialogInterface.BUTTON_POSITIVE );
			DialogRetryCancel.this.dismiss();
		}
	};

	View.OnClickListener mViewCancelOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick( View v ) {
			DialogRetryCancel.this.dismiss();
		}
	};

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * The message view exists only after onCreate has set the layout, so call this once the dialog
	 * has been shown.
	 */
	public void setMessage( int resId ) {
		((TextView)findViewById(R.id.message)).setText( resId );
	}

	public void setMessage( CharSequence msg ) {
		((TextView)findViewById(R.id.message)).setText( msg );
	}

}
