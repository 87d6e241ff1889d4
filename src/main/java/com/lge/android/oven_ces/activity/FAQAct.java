/*
 * Lists five FAQ entries and shows the chosen entry's guide text in place of the list, with arrow
 * buttons cycling through the entries and Back returning from the guide to the list. onResume
 * builds the list and attaches the listeners. A list tap or either arrow sets mPosition and calls
 * viewGuideByPosition, which swaps the visible panel and fills in the title and content.
 * mBackToFinish records which panel is shown, so onKeyDown knows whether Back should close the
 * activity or return to the list.
 */
package com.lge.android.oven_ces.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

import java.util.ArrayList;

public class FAQAct extends CommonAct {
    private ListView listFAQ = null;

    private FAQAdapter adapter = null;

    /**
     * Entry count taken from the adapter in onResume; the arrows wrap around it and list taps are
     * checked against it.
     */
    private int mListNum;

    /**
     * Zero-based index of the entry shown; it starts at 0, so pressing the right arrow before any
     * tap opens the second entry.
     */
    private int mPosition;

    /**
     * Called when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before the base class's onCreate runs.
        setContentView(R.layout.faq);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so the list, adapter and listeners are rebuilt each time the
        // activity returns to the foreground.
        Button btn_arrow_l = (Button) findViewById(R.id.btn_faq_arrow_l);
        Button btn_arrow_r = (Button) findViewById(R.id.btn_faq_arrow_r);
        btn_arrow_l.setOnClickListener(mLeftOnClickListener);
        btn_arrow_r.setOnClickListener(mRightOnClickListener);

        ArrayList<String> mArray = new ArrayList<String>();

        // Builds five labels, each made of the shared text with its number on both sides: i=1
        // gives "1" + text + "1".
        for (int i = 1; i < 6; i++) {
            mArray.add(i + getResources().getString(R.string.faq_list_text) + i);
        }

        listFAQ = (ListView) findViewById(R.id.list_faq);
        adapter = new FAQAdapter(this, R.layout.faq_list, mArray);
        mListNum = adapter.getCount();
        listFAQ.setCacheColorHint(0);
        listFAQ.setAdapter(adapter);
        listFAQ.setOnItemClickListener(mOnItemClickListener);
        super.onResume();

    }

    /**
     * Serves the label list to the ListView, inflating the row layout only when no recycled row is
     * supplied.
     */
    public class FAQAdapter extends BaseAdapter {
        int mLayout = 0;
        ArrayList<String> mArray = null;
        LayoutInflater inflater;
        Context mCtx;

        FAQAdapter(Context context, int layout, ArrayList<String> arrays) {
            inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            mCtx = context;
            mLayout = layout;
            mArray = arrays;
        }

        public int getCount() {
            // A null list is reported as empty rather than throwing.
            return mArray == null ? 0 : mArray.size();
        }

        public Object getItem(int pos) {
            return mArray.get(pos);
        }

        /**
         * The row id is simply the position.
         */
        public long getItemId(int id) {
            return id;
        }

        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(mLayout, parent, false);
            }
            TextView faq_list_text = (TextView) v
                    .findViewById(R.id.faq_list_text);

            for (int i = 0; i < mArray.size(); i++) {
                faq_list_text.setText(mArray.get(pos));
            }
            return v;
        }
    }

    /**
     * Hides the list, shows the guide panel and marks that Back should return to the list. The
     * title reads "FAQ n Title text (n/5)" with n = position + 1, and the colour span covers the
     * five characters of the suffix, e.g. all of "(3/5)". Content is read from a string array by
     * position, so the array must hold at least mListNum items.
     */
    private void viewGuideByPosition(int position) {
        mBackToFinish = false;
        findViewById(R.id.list_faq).setVisibility(View.GONE);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.guide_view);
        linearLayout.setVisibility(View.VISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.faq_title);
        int index = position + 1;
        SpannableStringBuilder sp = new SpannableStringBuilder("(" + index
                + "/5)");
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#C6003D")), 0, 5, 33);
        String strTmp = "FAQ " + index + " Title text ";
        tvTitle.setText(strTmp);
        tvTitle.append(sp);

        String[] arContent = getResources().getStringArray(
                R.array.smart_diagnosis_user_guide_list_content);
        TextView tvContent = (TextView) findViewById(R.id.guide_content);
        tvContent.setText(arContent[position]);
        ScrollView sv = (ScrollView) findViewById(R.id.guide_scroll_view);
        // Scrolls back to the top so a new entry does not open at the previous entry's scroll
        // offset.
        sv.scrollTo(0, 0);
    }

    View.OnClickListener mLeftOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Wraps from the first entry to the last: with 5 entries, 0 becomes 4.
            mPosition--;
            if (mPosition < 0) {
                mPosition = mListNum - 1;
            }
            viewGuideByPosition(mPosition);
        }
    };

    View.OnClickListener mRightOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Wraps from the last entry to the first: with 5 entries, 4 becomes 0.
            mPosition++;

            if (mPosition >= mListNum) {
                mPosition = 0;
            }

            viewGuideByPosition(mPosition);
        }
    };

    /**
     * True while the list is shown; viewGuideByPosition clears it and onKeyDown sets it again when
     * returning to the list.
     */
    boolean mBackToFinish = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the launching intent carries faq=true; otherwise every
        // key goes to the base class. In that case Back either closes the activity or, from the
        // guide panel, returns to the list and consumes the event.
        boolean faqFage = getIntent().getBooleanExtra("faq", false);
        if (faqFage && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mBackToFinish) {
                    finish();
                } else {
                    mBackToFinish = true;
                    findViewById(R.id.list_faq).setVisibility(View.VISIBLE);
                    findViewById(R.id.guide_view).setVisibility(View.GONE);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                long id) {
            // Ignores clicks from any other list and positions outside 0 to mListNum-1.
            if (parent == listFAQ
                    && (position >= 0 && position < mListNum)) {
                mPosition = position;
                viewGuideByPosition(mPosition);
            }
        }
    };

}
