/*
 * Broadcast receiver that stores each ringer-mode change as a small integer in the default shared
 * preferences.
 */
package com.lge.android.oven_ces.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.lge.android.oven_ces.OvenApp;

/**
 * Stores the new ringer mode under OvenApp.PREFERENCE_RING_CHANGE_MODE (0 silent, 1 vibrate,
 * 2 normal, as DataService writes it).
 */
public class RingerModeChangedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) return;
		// A broadcast that lacks the extra counts as normal mode.
		int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_NORMAL);
		// Silent becomes 0, vibrate becomes 1 and any other value becomes 2. commit writes
		// synchronously on the receiver's thread.
		int ringMode = mode == AudioManager.RINGER_MODE_SILENT ? 0 : mode == AudioManager.RINGER_MODE_VIBRATE ? 1 : 2;
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(OvenApp.PREFERENCE_RING_CHANGE_MODE, ringMode).commit();
	}
}
