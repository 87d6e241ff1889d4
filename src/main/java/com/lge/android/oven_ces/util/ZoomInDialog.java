/*
 * Shows one bitmap in a transparent, untitled dialog with a button that closes it. setImage must
 * be called before the dialog is first shown, because init reads the bitmap during onCreate. With
 * setEnableRecycle(true) the dialog recycles that bitmap when its window detaches, so the caller
 * must not draw it afterwards.
 */
package com.lge.android.oven_ces.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lge.android.oven_ces.R;

public class ZoomInDialog extends Dialog{
	
	private Button mBtnZoomOut = null;	
	private Bitmap mCachedImage = null;
	private ImageView mZoomImage = null;
	private boolean mIsEnableRecycle = false;

	public ZoomInDialog(Context context) {
		super(context, R.style.Theme_TransparentDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Window features must be requested before content is set, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoomin_dialog);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mZoomImage = (ImageView)findViewById(R.id.zoom_in_image);

		// Without an image the zoom-out button gets no listener, so pressing it does not close the
		// dialog.
		if (mCachedImage != null) {			
			mZoomImage.setImageBitmap(mCachedImage);
			mZoomImage.postInvalidate();

			mBtnZoomOut = (Button)findViewById(R.id.btn_zoom_out_image);
			mBtnZoomOut.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					dismiss();			
				}
			});			
		}		

	}

	@Override
	public void onDetachedFromWindow() {
		if (mIsEnableRecycle) {
			mCachedImage.recycle();
		}
		super.onDetachedFromWindow();		
	}

	@Override
	public void setTitle(int resources) {
		// Resolves the resource ID to text and passes it to the String-taking setTitle.
		final Resources res = getContext().getResources();
		final String title = res.getString(resources);

		super.setTitle(title);
	}

	public void setImage(Bitmap cachedImageBit) {
		mCachedImage  = cachedImageBit;
	}

	public void setEnableRecycle(boolean isRecycle){
		mIsEnableRecycle = isRecycle;
	}
}
