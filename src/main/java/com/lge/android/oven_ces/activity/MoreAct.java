/*
 * Runs the "more" menu: four entries open the timer, video, FAQ and settings screens, and the FAQ
 * section is hidden at start. Settings is open only to members: a guest or unregistered user gets
 * a dialog and no screen change. The video and FAQ screens are told by a boolean extra which mode
 * to open in.
 */
package com.lge.android.oven_ces.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.CDialog;

/**
 * More AppMenu
 */
public class MoreAct extends CommonAct implements View.OnClickListener{

	public static final String TAG = MoreAct.class.getSimpleName();
	public static final int GINGER_BRARD = 0x0a;
	public static final String VIDEO = "video";
	public static final String FAQ = "faq";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		findViewById(R.id.timer).setOnClickListener(this);
		findViewById(R.id.video).setOnClickListener(this);
		findViewById(R.id.faq).setOnClickListener(this);
		findViewById(R.id.setting).setOnClickListener(this);
		// The FAQ entry's layout is hidden at start.
		findViewById(R.id.faqlayout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.timer:
			cls = TimerAct.class;
			break;
		case R.id.video:
			cls = CustomVideoAct.class;
			break;
		case R.id.faq:
			cls=FAQAct.class;
			break;
		case R.id.setting:
			/** must be member **/
			if(((OvenApp)OvenApp.getGlobalContext()).getIsGuest() ||
					((OvenApp)OvenApp.getGlobalContext()).getIsNonReg()) {
				String loginMsg = getResources().getString(R.string.intro_message);
				new CDialog.Builder(MoreAct.this)
				.setMessage(loginMsg)
				.setPopupIcon(R.drawable.popup_icon_alert)
				.setBtnText((String) getText(R.string.ok))
				.setBtnlistener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
				// Returning here skips the Intent below, so no screen is started.
				return;
			}
			cls=SettingsAct.class;
			break;
		}

		Intent intent = new Intent(this, cls);
		try{
			// The video and FAQ screens get a boolean extra under the keys VIDEO and FAQ, while
			// the timer and settings screens get none.
			if(cls.equals(FAQAct.class)){
				intent.putExtra(FAQ,true);
			}else if(cls.equals(CustomVideoAct.class)){
				intent.putExtra(VIDEO,true);
			}			
		}catch(NullPointerException e){
			e.getStackTrace();
		}
		startActivity(intent);
	}

}
