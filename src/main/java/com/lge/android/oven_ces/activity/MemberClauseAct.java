/*
 * Shows the membership clauses for an account and collects the user's agreement before continuing.
 * onCreate reads the account and an optional login return code from the intent, then asks the
 * shared presenter to load the clause list, and successView(list) fills the adapter. The OK button
 * sends the agreement request only once every clause row is checked. Otherwise it opens dialog 5,
 * naming the first unchecked clause. Server errors reissue the same request, and the back key and
 * cancel button lead to logout paths.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.adapter.CustomBaseAdapter;
import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.model.IServer.ServerRequest;
import com.lge.android.oven_ces.model.IServer.ServerResponseLogin;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.CDialog.Builder;
import com.lge.android.oven_ces.util.CDialog.e_Size;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.ResultCode;

import java.util.ArrayList;

public class MemberClauseAct extends CommonAct {
	public static final String tag = MemberClauseAct.class.getSimpleName();
	/**
	 * Extra key set to true on the result intent when the login return code maps to NO_DEVICE.
	 */
	public static final String INTENT_NO_DEVICE 	= "no_device";

	public static final int RETRY_NUMBER_FINISH     = 2;
	
	private ListView mListView 					= null;
	private Button btOk;
	/**
	 * Account id from the "account" extra; it is handed to the presenter before clause requests.
	 */
	private String mAccount 				= null;
	/**
	 * Login return code from the "login_returnCd" extra; when non-null, the server success
	 * callback closes the activity based on it.
	 */
	private String mReturnCode 				= null;
	private Context mContext 				= null;
	/**
	 * Holds one checked flag per clause row and stays null until the clause list arrives, so the
	 * OK button does nothing before then.
	 */
	private CustomBaseAdapter mItemAdapter	= null;
	/**
	 * Clause data in the same order as the adapter rows, used to look up the title of an unchecked
	 * clause by index.
	 */
	private ArrayList<ReturnData> mReturnList = null;
	
	private Button btCancel 				= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_claus);
		mContext =this;
		/** get intent data*/
		mAccount = getIntent().getStringExtra("account");
		mReturnCode = getIntent().getStringExtra("login_returnCd");
		
		LLog.d(tag, "onCreate()- mAccount= "+mAccount);
		LLog.d(tag, "onCreate()- mReturnCode= "+mReturnCode);

		initLayout();
		initListener();
		
		mPresenter.setAccount(mAccount);
		mPresenter.setView(this);
		mPresenter.didFinishLoading(ServerRequest.MEMBER_CLAUS_INFO);
	}
	
	public void initLayout(){
		mListView 	= (ListView)findViewById(R.id.list);
		btCancel 	= (Button) findViewById(R.id.btn_cancel);
		btOk 		= (Button) findViewById(R.id.btn_ok);
	}
	
	public void initListener(){
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LLog.e(tag, "setOnClickListener()- btCancel= ");
				// Cancel logs out at once, unlike the back key, which first asks for confirmation
				// in dialog 2.
				logoutOnClick(mContext, false);
			} 
		});
		
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LLog.e(tag, "setOnClickListener()- btOk= ");
				if(mItemAdapter == null){
					return;
				}
				ArrayList<Boolean> list =  mItemAdapter.getListData();
				StringBuilder builer = new StringBuilder();
				builer.append(getText(R.string.member_reagree_popup_msg));
				boolean isCheck=true;
				String msg = null;
				// The scan stops at the first unchecked row. For flags [true, false, true] it ends
				// at i=1 with isCheck false and msg set to clause 1's title. If every flag is
				// true, or the list is empty, isCheck stays true and the agreement is sent.
				for(int i=0; i< list.size(); i++){
					LLog.e(tag, "setOnClickListener-("+i+")-isChecked="+list.get(i));
					isCheck = list.get(i);
					if(isCheck){
						continue;
					}
					// The title is looked up with the same index as the adapter flags; without a
					// stored list a placeholder text is used.
					if(mReturnList!=null){
						LLog.e(tag, "setOnClickListener-("+i+")-="+mReturnList.get(i).getClauseTitle());	
						msg =mReturnList.get(i).getClauseTitle();
					}else{
						msg = "title Null";
					}
					break;
				}
				
				LLog.e(tag, "setOnClickListener-isCheck="+isCheck);
				if(!isCheck){

					// The message becomes the re-agree text, a space, then the clause title in
					// single quotes, and is passed to dialog 5 under "agreeMsg".
					builer.append(" ");
					builer.append("'");
					builer.append(msg);
					builer.append("'");
					Bundle b = new Bundle();
					b.putString("agreeMsg", builer.toString());
					showDialogView(5, b);
				}else{
					mPresenter.setAccount(mAccount);
					mPresenter.didFinishLoading(ServerRequest.CLAUS_AGREE);		
				}
			} 
		});
		
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);	//자동 스크롤 
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		super.onPrepareDialog(id, dialog, bundle);
		switch (id) {
			case 5:
				// Dropping the managed dialog here makes the next showDialog(5) call
				// onCreateDialog again with the new bundle, so the message names the clause that
				// is unchecked at that moment.
				removeDialog(5);
				break;
		}
	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(final int id, Bundle args) {
		Dialog dialog;
		LLog.w(tag, "onCreateDialog() - id="+id);
		LLog.w(tag, "onCreateDialog() - args="+args);
		switch (id) {
			// Single-button dialog whose OK dismisses and logs out.
			case 0:
				dialog = new Builder(this)
					.setTag(e_Size._2H)
					.setBtnText((String)getText(R.string.ok))
					.setBtnlistener(new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							logoutOnClick(mContext, false);					
						}
					}).create();
				break;
				
			// Retry dialog: the failed request comes in the bundle under "clausServer" and OK
			// reissues it. With a null bundle this case has no break, so control falls through to
			// the default case.
			case 1:
				LLog.w(tag, "onCreateDialog() DIALOG_RETRY - id="+id);
				LLog.w(tag, "onCreateDialog() DIALOG_RETRY - args="+args);
				final int reTryMsg = 0;
				if(args!= null){
					final ServerRequest server = (ServerRequest) args.getSerializable("clausServer");
					if(server == ServerRequest.CLAUS_AGREE){
						mPresenter.setAccount(mAccount);
					}

					final ServerRequest request = ServerRequest.CLAUS_AGREE;
					CDialog.Builder builder = new CDialog.Builder(this);
					builder.setTag(e_Size._2H);
					builder.setMessage(reTryMsg);
					builder.setOneBtnVisibility(View.GONE);
					builder.setBtnText(R.string.ok, R.string.cancel);
					builder.setBtnlistener(new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mPresenter.didFinishLoading(server);
						}
					},	new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(server == ServerRequest.MEMBER_CLAUS_INFO){
								logoutOnClick(mContext, false);		
							}
						}
					});
					
					
					dialog = builder.create();
					break;
				}
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		// Back-key confirmation: OK runs logout(), cancel just closes.
		case 2:
			dialog = new Builder(this)
			.setTag(e_Size._2H)
			.setMessage(R.string.logout_dlg_info)
			.setBtnText(R.string.ok, R.string.cancel)
			.setOneBtnVisibility(View.GONE)
			.setBtnlistener(new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					logout();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		
			break;

		// Shows the message built by the OK button; with no bundle the message is null.
		case 5:
			String msg = null;
			if(args!=null)
				msg = args.getString("agreeMsg");
			dialog = new Builder(this)
			.setMessage(msg)
			.setTag(e_Size._3H)
			.setBtnText((String)getText(R.string.ok))
			.setBtnlistener(new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		break;
		}
		return dialog;
	}
	
	@Override
	public void showDialogView(int id, Bundle bundle) {
		LLog.e(tag, "showDialogView(int id, Bundle bundle)");
		showDialog(id, bundle);
	}
	
	@Override
	public void showDialogView(int id) {
		showDialog(id);
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves directly; it opens the logout confirmation.
		showDialogView(2);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void activityFinish() {
		super.activityFinish();
		finish();
	}
	
	@Override 
	public void successView(ArrayList<ReturnData> list) { 
		mReturnList = list;
		mItemAdapter = new CustomBaseAdapter(getBaseContext(), list);
		mListView.setAdapter(mItemAdapter); 
		LLog.w(tag, "1 successView() - mItemAdapter getArrayList=" + mItemAdapter.getArrayList()); 
		LLog.w(tag, "1 successView() - mItemAdapter getCount=" + mItemAdapter.getCount());
		mItemAdapter.setListView(mListView);
	}
	
	@Override
	public void successView(ServerRequest server){
		super.successView(server);
		// Runs only when a login return code came with the intent, and then the activity always
		// closes. NO_DEVICE returns RESULT_OK with INTENT_NO_DEVICE set to true; any other kind
		// shows a login-failed toast and finishes without setting a result here.
		if(mReturnCode!=null){
			ServerResponseLogin response = ServerResponseLogin.create(mReturnCode);
			switch(response){
	        case NO_DEVICE:
	  			OvenApp.toast(ResultCode.getMessage(mReturnCode),Toast.LENGTH_SHORT);
	        	Intent i = new Intent();
	        	i.putExtra(INTENT_NO_DEVICE, true);
	        	setResult(RESULT_OK, i);
		        finish();
				break;
	        default:
	  			OvenApp.toast(R.string.login_failed, Toast.LENGTH_SHORT);
	  			finish();
			break;
			}
		}
	}

	@Override
	public void logout() {
		super.logout();
		// Clears the static counters held by DialogSmartDiagnosisAct before the logout runs.
		DialogSmartDiagnosisAct.counters = null;
		logoutOnClick(this, false);
	}
	
	@Override
	public void errorReponse(ServerRequest server) {
		super.errorReponse(server);
		// Reissues the same request after the base handling, so a failed clause list load or
		// agreement is tried again.
		mPresenter.didFinishLoading(server);
	}
}
