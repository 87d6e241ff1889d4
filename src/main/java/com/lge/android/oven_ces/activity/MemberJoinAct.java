/*
 * Runs the member sign-up screen: it finds seven input fields by consecutive view ids, validates
 * them locally and passes them to the inherited presenter for server calls. On creation it sends
 * the still-empty field map and asks for the terms text (MEMBER_CLAUS_INFO), which comes back
 * through successView(list) and fills three terms views. The e-mail button starts a duplicate
 * check (MEMBER_DUP_EMAIL), and a success marks the button selected. Any edit to either e-mail
 * part clears that mark. Confirm requires the mark, then valid fields and three ticked agreements,
 * before it sends MEMBER_JOIN.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.model.IServer.ServerRequest;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberJoinAct extends CommonAct {
	public static final String tag = MemberJoinAct.class.getSimpleName();
	/**
	 * Password length bounds used by both checkInvalid and the live password watcher.
	 */
	private final int EDITTEXT_MIN_LENGTH = 6;
	private final int EDITTEXT_MAX_LENGTH = 13;
	/**
	 * Used as a minimum: a mobile number shorter than this, counting the separators added by the
	 * formatter, is rejected.
	 */
	private final int MOBILEPHONE_MAX_LENGTH = 10;
	/* sample data */
	private static final boolean TEST_SAMPLE = false;

	private Button mConfirm;
	private Button mCancel = null;
	private Button EmailCheck = null;
	private TextView mEmailpossibleTxt = null;
	private TextView mPWPossibleTxt = null;
	private EditText[] mEdit = null;
	private ScrollView mSV = null;
	private ScrollView mScrollView = null;
	private ScrollView mScrollView1 = null;
	private ScrollView mScrollView2 = null;
	
	/**
	 * Order matters: each ordinal indexes mEdit, the ids and samples arrays, and the offset from
	 * R.id.edit_0 of its view.
	 */
	public enum e { _EMAIL, _PW, _RPW, _USERNAME, _LASTNAME,_MOBILENUMER, _PHONENNUMBER };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_join);

		initLayout();
		initListener();

		// server connection
		HashMap<String, String> memberData = new HashMap<String, String>();
		// The fields are still empty here unless TEST_SAMPLE filled them, so the map holds each
		// field's tag with its current text.
		for (e field : e.values()) {
			LLog.e(tag, "mEdit[ee.ordinal()].getTag()= "+mEdit[field.ordinal()].getTag());
			memberData.put(((String) mEdit[field.ordinal()].getTag()), mEdit[field.ordinal()].getText().toString());
		}
		mPresenter.setView(MemberJoinAct.this);
		mPresenter.setMemberData(memberData);
		// The terms text requested here is delivered to successView(ArrayList) and shown by
		// infoTextView.
		mPresenter.didFinishLoading(ServerRequest.MEMBER_CLAUS_INFO);
	}

	public void initLayout(){
		mSV = (ScrollView)findViewById(R.id.member_join_scroll);
		mScrollView =(ScrollView)findViewById(R.id.service_scroll1);
		mScrollView1 =(ScrollView)findViewById(R.id.service_scroll2);
		mScrollView2 =(ScrollView)findViewById(R.id.service_scroll3);
		
		
		
		EmailCheck = (Button)findViewById(R.id.btn_guest);
		mConfirm = (Button)findViewById(R.id.btn_ok);
		mCancel	 = (Button)findViewById(R.id.btn_cancel);
		mEmailpossibleTxt = (TextView)findViewById(R.id.create_possible);
		mPWPossibleTxt = (TextView)findViewById(R.id.create_pw_descp_result);
		
		// The array is sized by the enum, so adding an enum constant needs a matching view id, tag
		// name and sample entry.
		mEdit = new EditText[e.values().length];
		((TextView)findViewById(R.id.edit_email_txt)).setText(getString(R.string.lg_email_txt).substring(1));
		// These tags become the keys of the member data map sent to the server.
		String [] ids = {"Email","Password","Re-Password","FirstName","LastName","Moblie Number","Phone Number"};
		/* sample data */
		String [] samples = {"20140205e","1q2w3e","1q2w3e","alex","sample","(010)5550-0100","010-5550-0100"};
		for (e field : e.values()) {
			// The field views' ids must be consecutive in enum order, because each is found as
			// R.id.edit_0 plus the ordinal.
			mEdit[field.ordinal()] = (EditText) findViewById(R.id.edit_0 + field.ordinal());
			mEdit[field.ordinal()].setTag(ids[field.ordinal()]);
			
			/* sample data */
			if(TEST_SAMPLE) mEdit[field.ordinal()].setText(samples[field.ordinal()]);
		}
		
	}
	
	public void initListener() {
		// Both phone fields get the phone keyboard and a formatter that inserts separators as the
		// user types, and those separators count toward the mobile length check.
		mEdit[e._MOBILENUMER.ordinal()].setInputType(InputType.TYPE_CLASS_PHONE);
		mEdit[e._MOBILENUMER.ordinal()].addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		mEdit[e._PHONENNUMBER.ordinal()].setInputType(InputType.TYPE_CLASS_PHONE);
		mEdit[e._PHONENNUMBER.ordinal()].addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		mEdit[e._PW.ordinal()].addTextChangedListener(mTxtLenWatcher);
		// The selected state of EmailCheck doubles as the "duplicate check passed" flag, so any
		// change to the local part or the domain clears it and forces a new check.
		TextWatcher emailEdited = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				EmailCheck.setSelected(false);
			}
		};
		mEdit[e._EMAIL.ordinal()].addTextChangedListener(emailEdited);
		((EditText)findViewById(R.id.edit_0_1)).addTextChangedListener(emailEdited);
		
		EmailCheck.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				v.setSelected(false);

				// hide the soft keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// checkInvalid returns true when the input fails, so this branch is the rejection
				// path.
				if(checkInvalid(mEdit[e._EMAIL.ordinal()].getText().toString(),e._EMAIL)){

					if((MemberJoinAct.e)v.getTag(v.getId()) == e._EMAIL){
						((TextView) findViewById(R.id.create_possible)).setText(getText(R.string.create_impossible));
					}
					((TextView) findViewById(R.id.create_possible)).setTextColor(getResources().getColor(R.color.rgb_205_25_89));
					v.setSelected(false);
					/** Input Validation **/
					OvenApp.toast(getText(R.string.retry_input)+" "+"Email",Toast.LENGTH_SHORT);
				}else{
					StringBuilder sb = new StringBuilder();
					sb.append(mEdit[e._EMAIL.ordinal()].getText().toString()).append(getString(R.string.lg_email_txt).substring(1));
					sb.append(((EditText)findViewById(R.id.edit_0_1)).getText().toString());
					LLog.d(tag, "email full - sb="+sb.toString());
					mPresenter.setEmail(sb.toString());
					mPresenter.didFinishLoading(ServerRequest.MEMBER_DUP_EMAIL);
				}
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				boolean bPass = true;
				String [] ids = {"Email","Password","Re-Password","FirstName","LastName","Moblie Number","Phone Number"};
				// The join is only attempted after a successful duplicate check, which set
				// EmailCheck selected in successView.
				if(EmailCheck.isSelected()){
					for (e field : e.values()) {
						// Every field except the landline number is required. The loop stops at
						// the first empty or invalid field and moves focus there, so only one
						// message shows at a time.
						if( mEdit[field.ordinal()].getText().toString().length() == 0 && 
								e._PHONENNUMBER.ordinal() != field.ordinal()){
							/** Input Validation **/
							OvenApp.toast(getText(R.string.retry_input)+" "+ids[field.ordinal()],Toast.LENGTH_SHORT);
							bPass = false;
							mEdit[field.ordinal()].requestFocus();
							break;
						}else if(checkInvalid(mEdit[field.ordinal()].getText().toString(),field)){
							bPass = false;
							mEdit[field.ordinal()].requestFocus();
							break;
						}

					}
				}else{
					// e-mail duplicate check has not been done yet
					showDialogView(4);
					bPass = false;
				}

				if(bPass){
					// interface processing

					CheckBox useCb = (CheckBox) findViewById(R.id.create_accept_check);
					CheckBox personCb = (CheckBox) findViewById(R.id.personal_agreen_check);
					CheckBox lgCb = (CheckBox) findViewById(R.id.lg_account_agreen_check);

					// The message names the first unticked box in the order terms, personal data,
					// account. With terms ticked and personal data unticked it is
					// mustagreenperson.
					if (!(useCb.isChecked() && personCb.isChecked() && lgCb.isChecked())) { 
						String agreeMsg = getResources().getString(!useCb.isChecked() ? R.string.agreenterms : ((!personCb.isChecked()) ? R.string.mustagreenperson : R.string.mustagreenlga));
						Bundle bundle = new Bundle();
						bundle.putString("agreeMsg", agreeMsg);
						showDialogView(5, bundle);
						return;
					}  

					//server connection
					HashMap<String, String> memberData = new HashMap<String, String>();
					for (e field : e.values()) {
						LLog.d(tag, "(String) mEdit[ee.ordinal()].getTag()=" +(String) mEdit[field.ordinal()].getTag());
						memberData.put(((String) mEdit[field.ordinal()].getTag()), mEdit[field.ordinal()].getText().toString());
					}
					StringBuilder sb = new StringBuilder();
					sb.append(getString(R.string.lg_email_txt).substring(1));
					sb.append(((EditText)findViewById(R.id.edit_0_1)).getText().toString());
					LLog.d(tag, "email full - sb="+sb.toString());
					mPresenter.setEmail(sb.toString());
					mPresenter.setMemberData(memberData);
					mPresenter.didFinishLoading(ServerRequest.MEMBER_JOIN);
				}

			}

		});

		mCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MemberJoinAct.this.finish();
			}
		});
		
		// While a finger is down on the terms box, the parent scroll view is asked not to
		// intercept, so the inner text scrolls instead of the page. ACTION_UP releases that
		// request.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				if(event.getAction() == MotionEvent.ACTION_UP)
 					mScrollView.requestDisallowInterceptTouchEvent(false);
 				else
 					mScrollView.requestDisallowInterceptTouchEvent(true);
 				return false;
 			}
 		});
		
		// Touches on the second terms box send the same intercept requests through mScrollView.
		mScrollView1.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				if(event.getAction() == MotionEvent.ACTION_UP)
 					mScrollView.requestDisallowInterceptTouchEvent(false);
 				else
 					mScrollView.requestDisallowInterceptTouchEvent(true);
 				return false;
 			}
 		});
		
		// Touches on the third terms box also send the intercept requests through mScrollView.
		mScrollView2.setOnTouchListener(new View.OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				if(event.getAction() == MotionEvent.ACTION_UP)
 					mScrollView.requestDisallowInterceptTouchEvent(false);
 				else
 					mScrollView.requestDisallowInterceptTouchEvent(true);
 				return false;
 			}
 		});
	}

	/**
	 * Returns true when the input breaks the rule for its field and shows a toast for most
	 * failures. Fields with no branch here, namely the first and last name, always pass.
	 */
	boolean checkInvalid(String in,e field){
		boolean ret = false;
		/* check password */
		if(field.ordinal() == e._PW.ordinal()) {
			// A password must be 6 to 13 characters, letters and digits only, and mix both.
			// "abcdef" fails the mix rule and gets the mixcode toast, while "1q2w3e" passes all
			// three checks.
			if(in.length()<EDITTEXT_MIN_LENGTH || in.length()>EDITTEXT_MAX_LENGTH){
				OvenApp.toast(R.string.create_PW_length_popup,Toast.LENGTH_SHORT);
				ret = true;
			}else if(!in.matches("[0-9|a-z|A-Z]*")){
				OvenApp.toast(R.string.create_nospectialcode_popup,Toast.LENGTH_SHORT);
				ret = true;				
			}else if (in.matches("[a-z|A-Z]*") || in.matches("[0-9]*")){
				OvenApp.toast(R.string.create_mixcode_popup,Toast.LENGTH_SHORT);
				ret = true;
			}
		}else if(field.ordinal() == e._RPW.ordinal()) {
			// The repeat must equal the current password text exactly.
			if(!mEdit[e._PW.ordinal()].getText().toString().equals(in)){
				OvenApp.toast(R.string.create_pw_re_hint,Toast.LENGTH_SHORT);
				ret = true;
			}
		}else if(field.ordinal() == e._MOBILENUMER.ordinal()) {
			LLog.d(tag, "_MOBILENUMER : "+in);
			// For example "(010)5550-0100" has 14 characters and passes, while "0105550" has 7 and
			// fails.
			if(in.length() < MOBILEPHONE_MAX_LENGTH ) {
				OvenApp.toast(R.string.member_res_check_mobiledigit,Toast.LENGTH_SHORT);
				ret =true;
			}
		}else if(field.ordinal() == e._PHONENNUMBER.ordinal()) {
			// The landline number is only logged and never rejected, which matches its being
			// optional in the confirm loop.
			LLog.d(tag, "_PHONENNUMBER : "+in);
		}else if(field.ordinal() == e._EMAIL.ordinal()) { //TODO: need to check email validation
			// An empty local part, or one with characters outside the class, fails at once.
			// Otherwise the domain field is tested too, and on failure it takes focus but no toast
			// is shown.
			if(!TextUtils.isEmpty(in) && in.matches("[.-9|a-z|@-Z]*")){
				EditText ed = (EditText) findViewById(R.id.edit_0_1);
				if(!ed.getText().toString().matches("[.-9|a-z|A-Z]*")) {
					((EditText) findViewById(R.id.edit_0_1)).requestFocus();
					ret=true;
				}
			}else ret = true;
		}
		LLog.e(tag, "checkInvalid() - ret="+ret);
		return ret;
	}

	/**
	 * Expects at least three clauses in the order terms, privacy and account. A null list only
	 * logs.
	 */
	private void infoTextView(ArrayList<ReturnData> list){
		if(list != null){
			((TextView)findViewById(R.id.edit_terms)).setText(list.get(0).getClauseContents());
			((TextView)findViewById(R.id.edit_privacy)).setText(list.get(1).getClauseContents());
			((TextView)findViewById(R.id.edit_lgaccount)).setText(list.get(2).getClauseContents());
		}else{
			LLog.e(tag, "return list is null...");
		}
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// Ids 1 and 5 carry per-call messages, so their cached dialogs are removed to let the next
		// showDialog rebuild them through onCreateDialog with the new args.
		super.onPrepareDialog(id, dialog, args);
		switch(id){
		case 1:
			removeDialog(1);
			break;
		case 5:
			removeDialog(5);
			break;
		}
	}

	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch(id){
		case 0:
			// authentication complete
			dialog = new CDialog.Builder(this)
			.setTag(CDialog.e_Size._4H)
			.setMessage(getResources().getString(R.string.completeauth))
			.setBtnText((String) getText(R.string.ok))
			.setBtnlistener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Closing the completion dialog returns RESULT_OK with LOGOUT true to the
					// caller and ends the screen.
					Intent intent = new Intent();
					intent.putExtra("LOGOUT", true);
					setResult(RESULT_OK,intent);
					finish();
				}
			}).create();
			break;
		case 1:
			// retry; without arguments falls through to the e-mail check dialog
			LLog.w(tag, "onCreateDialog() "+"DIALOG_RETRY"+" - args="+args);
			// A retry dialog needs a "returnMsg" argument. Without args there is no break, so
			// control falls into case 4 and shows the e-mail check dialog instead.
			if(args != null) {
				String msg = args.getString("returnMsg");
				dialog = new CDialog.Builder(this).setTag(CDialog.e_Size._3H)
				.setMessage(msg)
				.setBtnText((String) getText(R.string.ok))
				.setBtnlistener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
				break;
			}

		case 4:
			// e-mail check
			dialog = new CDialog.Builder(this).setTag(CDialog.e_Size._3H)
			.setMessage(getResources().getString(R.string.emailcheck))
			.setBtnText((String) getText(R.string.ok))
			.setBtnlistener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// After the notice the page scrolls back to the top, where the e-mail fields
					// are.
					EmailCheck.setNextFocusUpId(R.id.edit_0);
					mSV.scrollTo(0, 0);
				}
			})
			.create();
			break;
		case 5:
			// terms not agreed
			String msg1 = null;
			// With no args the message stays null.
			if(args != null){
				msg1 = args.getString("agreeMsg");
			}
			dialog = new CDialog.Builder(this)
			.setMessage(msg1)
			.setTag(CDialog.e_Size._2H)
			.setBtnText((String) getText(R.string.ok))
			.setBtnlistener(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((CheckBox)findViewById(R.id.create_accept_check)).requestFocus();
				}
			}).create();
			break;
		}
		// Any id not handled above is passed to the superclass.
		if(dialog != null)	return dialog;
		else	return super.onCreateDialog(id, args);
	}

	@Override
	public void showDialogView(int ID, Bundle args){
		LLog.e(tag, "showDialogView(int id, Bundle bundle)");
		showDialog(ID, args);
	}

	@Override
	public void showDialogView(int ID){
		showDialog(ID);
	}
	
	@Override
	public void showToast(String msg) {
		super.showToast(msg);
		OvenApp.toast(msg, Toast.LENGTH_LONG);
	}
	
	@Override
	public void activityFinish() {
		super.activityFinish();
		finish();
	}
	
	@Override
	public void successView(ServerRequest server) {
		// Only the duplicate e-mail result is handled here: it sets the check flag, shows the
		// "possible" text in grey and moves focus to the password field, the one after e-mail in
		// enum order.
		if(server == ServerRequest.MEMBER_DUP_EMAIL) {
			EmailCheck.setSelected(true);
			mEmailpossibleTxt.setText(R.string.create_possible);
			mEmailpossibleTxt.setTextColor(getResources().getColor(R.color.rgb_99_99_99));
			mEdit[e._EMAIL.ordinal()+1].requestFocus();
		}
	}
	@Override
	public void successView(ArrayList<ReturnData> list){
		infoTextView(list);
	}
	@Override
	public void errorReponse(ServerRequest server) {
		super.errorReponse(server);
		// On an error the same request is sent again.
		mPresenter.didFinishLoading(server);
	}
	
	/**
	 * Attached only to the password field, so tv resolves to mPWPossibleTxt unless the e-mail
	 * field holds focus.
	 */
	private TextWatcher mTxtLenWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			TextView tv;
			
			final int len = s.length();
			
			if(mEdit[e._EMAIL.ordinal()].isFocused()) tv = mEmailpossibleTxt;
			else tv = mPWPossibleTxt;
			
			LLog.d(tag, "onTextChanged() - tv.getId()= "+tv.getId());
			LLog.d(tag, "onTextChanged() - len= "+len);
			
			if(len == 0) {
				tv.setText("");
				tv.setVisibility(View.VISIBLE);
			}else {
				final String in = s.toString()+MemberJoinAct.this.getString(R.string.lg_email_txt).substring(1)+((EditText)findViewById(R.id.edit_0_1)).getText().toString();
				LLog.d(tag, "onTextChanged() - in.length()= "+in.length());
				boolean ispossible = true;
				if(!in.matches("[.-9|a-z|@-Z]*")) ispossible = false;
				else {
					if(in.charAt(0) == '@' || in.charAt(0) == '.') ispossible = false;
					else if(in.charAt(in.length()-1) == '@' || in.charAt(in.length()-1) == '.') ispossible = false;
					else if (in.indexOf("@") == -1 || in.contains(".") == false) ispossible = false;
				}
				if(ispossible == false) {
					tv.setText(getText(R.string.create_impossible));
					tv.setTextColor(getResources().getColor(R.color.rgb_205_25_89));
				}else {
					tv.setText(getText(R.string.create_possible));
					tv.setTextColor(getResources().getColor(R.color.rgb_99_99_99));
				}
			}
			
			// This last block sets the final text and color. Under 6 characters the text is
			// "impossible". Otherwise it is also "impossible" for non-alphanumeric text, 13 or
			// more characters, or letters only or digits only. So "1q2w3e" shows "possible" in
			// grey.
			if (len < EDITTEXT_MIN_LENGTH) {
				tv.setVisibility(View.VISIBLE);
				tv.setText(getText(R.string.create_impossible));
				tv.setTextColor(getResources().getColor(R.color.rgb_205_25_89));
			}
			else if(s.toString().matches("[0-9|a-z|A-Z]*") == false || len >= EDITTEXT_MAX_LENGTH || (s.toString().matches("[a-z|A-Z]*") == true || s.toString().matches("[0-9]*") == true)) {
				tv.setText(getText(R.string.create_impossible));
				tv.setTextColor(getResources().getColor(R.color.rgb_205_25_89));
			} else {
				tv.setText(getText(R.string.create_possible));
				tv.setTextColor(getResources().getColor(R.color.rgb_99_99_99));
			}
		}
		@Override
		public void afterTextChanged(Editable editable) {
		}
	};
}
