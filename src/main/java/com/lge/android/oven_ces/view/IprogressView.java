/*
 * Callbacks a screen implements so request-handling code can show or dismiss progress, show toasts
 * and dialogs, report results or errors per server request, start a request, finish the activity
 * and log out.
 */
package com.lge.android.oven_ces.view;

import android.content.Context;
import android.os.Bundle;

import com.lge.android.oven_ces.data.ReturnData;
import com.lge.android.oven_ces.model.IServer;

import java.util.ArrayList;

public interface IprogressView
{
	/**
	 * Codes passed as whatDialog to showDialogView to choose which dialog appears.
	 */
	public static final int DIALOG_SUCCESS = 0;
	public static final int DIALOG_RETRY = 1;
	public static final int DIALOG_LOGOUT = 2;
	public static final int DIALOG_FINISH = 3;
	public static final int DIALOG_EMAIL_DUP = 4;
	public static final int DIALOG_AGREE = 5;
	
	void showProgress(Context ctx, int showTitle, int showMsg);
	void showProgress(Context ctx, int showMsg);
	void showToast(String msg);
	void showToast(int msgId);
	void dismissProgress();
	void showDialogView(int whatDialog);
	void showDialogView(int whatDialog, Bundle bundle);
	void successView(ArrayList<ReturnData> list);
	void successView(IServer.ServerRequest serviceCode);
	void errorReponse(IServer.ServerRequest serviceCode);
	void activityFinish();
	void serverRequest(IServer.ServerRequest serviceCode);
	void logout();
}
