/*
 * Lets a screen react to the back key from its root layout: each back key event seen before the
 * input method gets it becomes a message to the Handler given in setHandler. The event is still
 * passed on, so normal back handling goes on unchanged.
 */
package com.lge.android.oven_ces.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class DispatchKeyRelativeLayout extends RelativeLayout {
    private Handler mHandler = null;
    /**
     * Stays -1 until setHandler; it is only used while mHandler is non-null.
     */
    private int mBackkeyMsgCode = -1;

    public DispatchKeyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

    public void setHandler(Handler handler, int backKeyMsgId) {
        mHandler = handler;
        mBackkeyMsgCode = backKeyMsgId;
    }
    
	@Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        Message msg;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mHandler != null) {
                    // Clearing any queued copy first leaves at most one pending back message, even
                    // though both the press and the release of the key pass through here.
                    mHandler.removeMessages(mBackkeyMsgCode);
                    msg = mHandler.obtainMessage(mBackkeyMsgCode);
                    mHandler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
        // Returns super's result, so this layout never consumes the key itself.
        return super.dispatchKeyEventPreIme(event);
    }
}
