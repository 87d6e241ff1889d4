/*
 * Carries a dialog's title, message and handler-event ids as ints. The Handler field is static, so
 * setHandler sets one value shared by every instance, and it is left out of serialization.
 */
package com.lge.android.oven_ces.data;

import android.os.Handler;

import java.io.Serializable;

public class MessageData implements Serializable
{ 
	private static final long serialVersionUID = 10275439472837494L;
	
	int mTitle;
	int mMsg;
	int mHandler_evt;
	
	static Handler mHandler = null;
	
	public MessageData(int title, int msg, int handler_evt)
	{
		mTitle = title;
		mMsg = msg;
		mHandler_evt = handler_evt;
	}
	
	public static void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	public int getTitle()
	{
		return mTitle;
	}
	
	public int getMsg()
	{
		return mMsg;
	}
	
	public int getHandler_evt()
	{
		return mHandler_evt;
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
}
