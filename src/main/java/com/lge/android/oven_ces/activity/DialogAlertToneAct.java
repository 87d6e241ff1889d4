/*
 * Shows a dialog-style list of ringtones from internal media and plays a preview of whichever row
 * is tapped. On OK it saves the chosen title, URI and index in the default SharedPreferences. When
 * the list is rebuilt on each resume, the saved title, not the saved index, decides which row is
 * checked. clickedRing is shared by the item listener, the adapter's radio buttons and the OK
 * handler. mRingtoneTitleList and mRingtoneUriList are filled in step, so one index addresses
 * both. A playing preview is stopped on a new selection, on OK, on Cancel and on back.
 */
package com.lge.android.oven_ces.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.util.LLog;

import java.util.ArrayList;

public class DialogAlertToneAct extends CommonAct implements View.OnClickListener {
    public static final String TAG = DialogAlertToneAct.class.getSimpleName();

    public static String NOWRINGTONEURI = "nowRingtone_uri";
    public static String RING_POSITION = "ring_pos";

    private Button btnOK;
    private Button btnCancel;

    private ListView mLvAlertToneList;
    private AlertToneListAdapter mAdapter;

    private Uri mPlayRingTone;

    /**
     * Index into both lists; -1 means no selection, which is also what indexOf returns when the
     * saved title is missing.
     */
    private int clickedRing = -1;

    /**
     * Kept parallel to mRingtoneUriList: an entry is added to both or to neither.
     */
    private ArrayList<String> mRingtoneTitleList = new ArrayList<String>();
    private ArrayList<Uri> mRingtoneUriList = new ArrayList<Uri>();

    private SharedPreferences settings = null;

    private String nowRingTone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Color 0 is fully transparent, so whatever lies behind the dialog layout shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_alert_tone);

        super.onCreate(savedInstanceState);

        settings = PreferenceManager.getDefaultSharedPreferences(OvenApp
                .getGlobalContext());
        nowRingTone = settings.getString(TimerAct.NOWRINGTONE, null);
        // setAdapter replaces this stored position with one looked up by title.
        clickedRing = settings.getInt(RING_POSITION, 0);

        // The saved URI is parsed only when one exists.
        if(settings.getString(NOWRINGTONEURI, null) != null){
            mPlayRingTone = Uri.parse(settings.getString(NOWRINGTONEURI, null));
        }

        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is rebuilt on every resume, so it reflects the current media store.
        mLvAlertToneList.clearChoices();
        mLvAlertToneList.invalidateViews();

        setAdapter();
    }

    public void initLayout() {

        btnOK = (Button) findViewById(R.id.button_ok);
        btnCancel = (Button) findViewById(R.id.button_cancel);

        mLvAlertToneList = (ListView) findViewById(R.id.lv_alert_tone);
        mLvAlertToneList.setCacheColorHint(0x00000000);
        mLvAlertToneList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLvAlertToneList.setOnItemClickListener(mItemClickListener);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * ensure a selected item is visible if necessary
     *
     * @param listView
     * @param pos
     */
    public static void ensureVisible(ListView listView, int pos) {
        // Scrolls only when pos lies outside the visible rows. Above them, pos becomes the first
        // row; at or past the last visible row, the selection moves to pos - 3 - (last - first).
        // For example, with first 0, last 5 and pos 12, that gives 4.
        if (listView == null)
            return;
        // Out-of-range positions, including -1 when no row matches, are ignored.
        if (pos < 0 || pos >= listView.getCount())
            return;

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        if (pos < first) {
            listView.setSelection(pos);
        } else if (pos >= last) {
            listView.setSelection(pos - 3 - (last - first));
        }
    }

    private void setAdapter() {
        getRingToneList();

        // If the saved title is absent this gives -1; if the title appears twice, the first match
        // wins.
        clickedRing = mRingtoneTitleList.indexOf(nowRingTone);

        // The adapter holds the same list object, so notifyDataSetChanged redraws from the live
        // list.
        mAdapter = new AlertToneListAdapter(this, R.layout.dialog_alert_tone_list_row, mRingtoneTitleList);
        mLvAlertToneList.setCacheColorHint(0x00000000);
        mLvAlertToneList.setAdapter(mAdapter);

        ensureVisible(mLvAlertToneList, clickedRing);
    }

    private void getRingToneList() {
        // rebuilt on every resume, so start from empty lists
        mRingtoneTitleList.clear();
        mRingtoneUriList.clear();

        RingtoneManager rm = new RingtoneManager(this);
        rm.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor cursor = rm.getCursor();

        // Every path through the loop advances the cursor, including the skip branch, so each row
        // is visited once.
        cursor.moveToFirst();
        for (int i = 0; i < cursor.getCount(); i++) {
            Uri ringtoneUri = rm.getRingtoneUri(cursor.getPosition());

            LLog.d(TAG, " getRingToneList() = " + ringtoneUri);
            // Only URIs under internal media are kept.
            if (ringtoneUri != null
                    && ringtoneUri.toString().contains(
                            "content://media/internal/audio/media/")) {

                // Rows whose Ringtone is null or reports stream type -1 are skipped.
                if (rm.getRingtone(cursor.getPosition()) == null
                        || rm.getRingtone(cursor.getPosition()).getStreamType() == -1) {
                    LLog.e(TAG, "getRingToneList() getRingtone() is NULL " + ringtoneUri);
                    cursor.moveToNext();
                    continue;
                }

                // Untitled entries are dropped, and the URI is added only together with its title,
                // which keeps the two lists aligned.
                if (rm.getRingtone(cursor.getPosition()).getTitle(this) != null) {
                    LLog.e(TAG, "getRingToneList() --" + rm.getRingtone(cursor.getPosition()).getTitle(this));
                    mRingtoneTitleList.add(rm.getRingtone(cursor.getPosition()).getTitle(this));
                    mRingtoneUriList.add(ringtoneUri);
                }

            }
            cursor.moveToNext();
        }
    }

    /**
     * The preview currently playing; it is stopped and cleared before another one starts.
     */
    private Ringtone ringtone = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes the activity first; the preview is stopped afterwards.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
            ringtone = null;
        }
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.button_ok :
                {
                    String[] temp = mRingtoneTitleList.toArray(new String[mRingtoneTitleList.size()]);
                    // With no selection the saved values are left untouched.
                    if (clickedRing != -1) {
                        String selected_Ringtone = temp[clickedRing];
                        mPlayRingTone = mRingtoneUriList.get(clickedRing);

                        SharedPreferences.Editor mEdit = settings.edit();
                        mEdit.putString(TimerAct.NOWRINGTONE, selected_Ringtone);
                        mEdit.putString(NOWRINGTONEURI, mPlayRingTone.toString());
                        mEdit.putInt(RING_POSITION, clickedRing);
                        // commit writes synchronously before the dialog closes.
                        mEdit.commit();
                    }

                    if (ringtone != null && ringtone.isPlaying()) {
                        ringtone.stop();
                        ringtone = null;
                    }
                }
                // falls through to close the dialog
            case R.id.button_cancel :

                // After OK the preview is already cleared, so in practice this acts on Cancel.
                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                    ringtone = null;
                }

                finish();
                break;

            default :
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                long arg3) {

            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
                ringtone = null;
            }

            // Set before notifyDataSetChanged so getView redraws every radio button against the
            // new choice.
            clickedRing = position;
            mAdapter.notifyDataSetChanged();

            ringtone = RingtoneManager.getRingtone(
                    getApplicationContext(),
                    mRingtoneUriList.get(clickedRing));

            ringtone.play();

            LLog.d("DialogAlertToneAct", " onItemClick : clickedRing=" + clickedRing);
        }
    };

    /**
     * Inflates a new row on every call and ignores convertView; the radio state follows
     * clickedRing rather than the ListView's own choice state.
     */
    private class AlertToneListAdapter extends ArrayAdapter<String> {

        private ArrayList<String> mContent = null;

        public AlertToneListAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            mContent = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.dialog_alert_tone_list_row, null);

            TextView alertToneName = (TextView) view.findViewById(R.id.alert_tone_name);
            alertToneName.setText(mContent.get(position));

            LLog.d("DialogAlertToneAct", " getView : position=" + position + ", clickedRing=" + clickedRing);

            RadioButton radio = (RadioButton) view.findViewById(R.id.checkradio);
            if (radio != null) {
                if (position == clickedRing) {
                    radio.setChecked(true);
                } else {
                    radio.setChecked(false);
                }
            } else {
                LLog.d("DialogAlertToneAct", " radio == null : position=" + position);
            }
            return view;
        }
    }
}
