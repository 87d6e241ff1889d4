/*
 * Shows the shopping cart kept as the "cart" preference string, whose entries have the form
 * "code|name", as a checkable list grouped under "##|recipe" header rows. makeCartList resolves
 * each code to a recipe name through the database and builds the grouped list for
 * MaterialDetailAdapter. Tapping a row checks it for removal and switches the bottom bar to the
 * remove/select-all layout, while tapping the name text toggles its purchased state in
 * mGroceryBuyHashMap. That map is loaded from the grocery table in onStart and written back in
 * onStop, and the remove dialog rewrites the preference from the unchecked rows and rebuilds the
 * list.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.TitleLayout;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CartAct extends CommonAct implements View.OnClickListener {
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the removal confirmation.
     */
    private static final int DLG_KEY_REMOVE_CART = 1;
    /**
     * Intent extra key under which the frequent food names are handed to CartAddAct.
     */
    public final static String INTENT_FREQUENCY_LIST = "frequency_listitems";
    private DbManager mOvenDataDbManager;
    private ListView mMaterialList;
    private TitleLayout mTopTv;
    private LinearLayout mBottomBtnLayout1, mBottomBtnLayout2;
    private LinearLayout mOther_layout;
    private Button mIbtnAddCartList, mIbtnRemoveCart, mSelectAll;
    /**
     * Passed as the limit to getFrequencyDataEx, and also parsed as an int to cap the copy loop in
     * onClick.
     */
    private final String FOOD_LIST_LIMIT = "10";
    /**
     * Maps a full cart row string such as "code|name" to its purchase flag, 1 for bought and 0 for
     * not. It is filled from the grocery table in onStart, changed by taps on row names, and saved
     * in onStop.
     */
    private HashMap<String, Integer> mGroceryBuyHashMap;
    /**
     * Follows the select-all button label: true while it reads clear-all. onClick uses it to
     * decide between checking every row and clearing the choices.
     */
    private boolean mAllcheck = false;
    public String mNoResult;
    private String mPreferenceString;
    private boolean mCBChecked;
    boolean[] check_result = new boolean[10];

    private MaterialDetailAdapter mDatailAdapter = null;
    /**
     * Times 500 this gives 10000, the code threshold that makeCartList uses to pick the
     * refrigerator recipe table.
     */
    final int REFRIGERATOR_MENU_NUM = 20;

    public static final String TAG = CartAct.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cart);
        LLog.e(TAG, "onCreate()");
        mGroceryBuyHashMap = new HashMap<String, Integer>();
        mOvenDataDbManager = new DbManager(this);
        initLayout();
        initListener();
    }

    @Override
    protected void onStart() {
        // Each grocery row's name and purchase value are put into the map, overwriting entries
        // with the same key. Entries already in the map from an earlier visit stay.
        Cursor c = mOvenDataDbManager.getGroceryData();
        if (c != null) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    mGroceryBuyHashMap.put(c.getString(c.getColumnIndex("name")),
                            c.getInt(c.getColumnIndex("purchase")));
                    c.moveToNext();
                }
            }
            c.close();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The list is rebuilt from the stored preference on every resume, so changes saved under
        // "cart" while another screen was on top show up on return.
        mPreferenceString = PrefManager.getPreferenceList(this, "cart");
        makeCartList(mPreferenceString);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Every map entry is persisted. Names already in the grocery table are updated, and the
        // rest are inserted, including the 0 entries that getView adds for rows never tapped.
        Set<Map.Entry<String, Integer>> s = mGroceryBuyHashMap.entrySet();
        Iterator<Map.Entry<String, Integer>> ir = s.iterator();

        // Existing grocery names are read first so the loop below can choose between update and
        // insert.
        Cursor c = mOvenDataDbManager.getGroceryData();
        ArrayList<String> groceryList = new ArrayList<String>();
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                groceryList.add(c.getString(c.getColumnIndex("name")));
                c.moveToNext();
            }
        }
        c.close();
        while (ir.hasNext()) {
            Map.Entry<String, Integer> e = ir.next();
            if (groceryList.contains(e.getKey())) {
                ContentValues cv = new ContentValues();
                cv.put("purchase", e.getValue());
                mOvenDataDbManager.updateGroceryData(cv, e.getKey());
            } else {
                ContentValues cv = new ContentValues();
                cv.put("name", e.getKey());
                cv.put("purchase", e.getValue());
                mOvenDataDbManager.setGroceryData(cv);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the remove bar is showing, Back clears every check and restores the single-button
        // bar instead of closing the screen.
        if (mBottomBtnLayout2.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mMaterialList.getCount(); i++) {
                mMaterialList.setItemChecked(i, false);
            }
            initBottomBtnLayout(BottomLayout.oneLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mOvenDataDbManager != null)
            mOvenDataDbManager.close();
        super.onDestroy();
    }

    private void initLayout() {
        mTopTv = (TitleLayout) findViewById(R.id.topTV);
        mIbtnAddCartList = (Button) findViewById(R.id.Iv_addcart);
        mIbtnRemoveCart = (Button) findViewById(R.id.Iv_remove);
        mMaterialList = (ListView) findViewById(R.id.Lv_cart);
        // A cache color hint of 0 makes it transparent, so the list background is not painted over
        // while scrolling.
        mMaterialList.setCacheColorHint(0);
        mMaterialList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Remove stays disabled and grey until at least one item row is checked.
        mIbtnRemoveCart.setEnabled(false);
        mIbtnRemoveCart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
        mBottomBtnLayout1 = (LinearLayout) findViewById(R.id.BottomBtnLayout_1);
        mBottomBtnLayout2 = (LinearLayout) findViewById(R.id.BottomBtnLayout_2);
        mOther_layout = (LinearLayout) findViewById(R.id.other_layout);
        mSelectAll = (Button) findViewById(R.id.Iv_selectall);

        initBottomBtnLayout(BottomLayout.oneLayout);
    }

    private void initListener() {
        mIbtnAddCartList.setOnClickListener(this);
        mIbtnRemoveCart.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mMaterialList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
                // Every adapter row contains "|" because makeCartList keeps only entries that have
                // one, so this substring cannot fail on a missing separator.
                String str = ((MaterialDetailAdapter) mMaterialList.getAdapter()).getItem(pos);
                // "##" rows are group headers and are not selectable
                if (!(str.substring(0, str.indexOf("|"))).equals("##")) {

                    // The remove bar is shown as soon as an item row is tapped, and it is reverted
                    // further down if no row remains checked.
                    initBottomBtnLayout(BottomLayout.twoLayout);
                    boolean isChecked = false;
                    boolean everyBodyIsOn = true;
                    CheckBox mCB = null;

                    mCB = (CheckBox) v.findViewById(R.id.check);
                    // In multiple-choice mode the ListView has already toggled its own checked
                    // state for pos, and this toggles the row's visible CheckBox to match.
                    mCB.toggle();
                    if (mCB.isChecked()) {
                        mCB.setChecked(true);
                    } else {
                        mCB.setChecked(false);
                    }
                    LLog.e(TAG, "setOnItemClickListener() - mCB.isChecked()= " + mCB.isChecked());
                    final int dataCount = mMaterialList.getCount();
                    LLog.e(TAG, "setOnItemClickListener() - dataCount=" + dataCount);

                    // Header rows are marked checked before counting, so the all-checked test
                    // below depends only on item rows. For rows header, A, B with A and B checked,
                    // all three read as checked and everyBodyIsOn stays true.
                    if (dataCount > 0) {
                        for (int i = 0; i < dataCount; i++) {
                            final String item = mDatailAdapter.getItem(i).toString();
                            LLog.d(TAG, i + ". " + item);
                            if (item.contains("##")) {
                                mMaterialList.setItemChecked(i, true);
                            }
                        }
                    }

                    LLog.e(TAG, "setOnItemClickListener() - everyBodyIsOn=" + everyBodyIsOn);
                    for (int i = 0; i < dataCount && everyBodyIsOn; i++) {
                        boolean checked = mMaterialList.isItemChecked(i);
                        LLog.e(TAG, "setOnItemClickListener() - 1 checked[" + i + "]= " + checked);
                        if (!checked) {
                            everyBodyIsOn = false;
                        }
                    }

                    // This scans for any checked row, clearing header marks as it goes, and ends
                    // at the first checked row it finds.
                    for (int i = 0; i < dataCount && !isChecked; i++) {
                        final String item = mDatailAdapter.getItem(i).toString();
                        LLog.d(TAG, "ischecked " + i + ". " + item);
                        if (item.contains("##")) {
                            mMaterialList.setItemChecked(i, false);
                        }
                        boolean checked = mMaterialList.isItemChecked(i);
                        LLog.e(TAG, "setOnItemClickListener() - 2 checked[" + i + "]= " + checked);
                        if (checked) {
                            isChecked = true;
                        }
                    }

                    // At least one checked row enables Remove in white. Otherwise Remove goes grey
                    // and disabled and the single-button bar returns.
                    if (isChecked) {
                        mIbtnRemoveCart.setEnabled(true);

                        mIbtnRemoveCart.setTextColor(getResources().getColor(R.color.rgb_255_255_255));

                    } else {
                        mIbtnRemoveCart.setEnabled(false);
                        mIbtnRemoveCart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
                        initBottomBtnLayout(BottomLayout.oneLayout);
                    }
                    LLog.e(TAG, "final - setOnItemClickListener() - isChecked= " + isChecked);
                    LLog.e(TAG, "final - setOnItemClickListener() - everyBodyIsOn= " + everyBodyIsOn);
                    // The button reads clear-all only when every row is checked, and mAllcheck is
                    // set to match the label so the next select-all press acts on it.
                    if (isChecked && !everyBodyIsOn) {
                        mSelectAll.setText(getResources().getString(R.string.select_all));
                        mAllcheck = false;
                    } else if (everyBodyIsOn) {
                        mSelectAll.setText(getResources().getString(R.string.clear_all));
                        mAllcheck = true;
                    } else {
                        mSelectAll.setText(getResources().getString(R.string.select_all));
                        mAllcheck = false;
                    }
                }
            }
        });
    }

    private void makeCartList(String cartList) {

        Cursor c;
        // The stored cart string is turned into a list of entries. Entries without "|" are ignored
        // in the loop below.
        ArrayList<String> items = Util.makeProperStringToArrayList(cartList);
        String RecipeName = null;
        HashMap<String, ArrayList<String>> mRecipeCode = new HashMap<String, ArrayList<String>>();

        // Each entry's code is the text before "|". "Others" is kept as its own group name, and
        // numeric codes are resolved to a recipe name.
        for (int i = 0; i < items.size(); i++) {
            int p = items.get(i).indexOf("|");
            if (p != -1) {
                String Code = items.get(i).substring(0, p);
                RecipeName = Code;
                if (Code.equals("Others")) {
                    RecipeName = Code;
                } else {
                    // Codes above 10000 are looked up in the refrigerator recipe table
                    if (Integer.valueOf(Code) > REFRIGERATOR_MENU_NUM * 500) {
                        // Example: code 10005 is above 10000, so refrigerator recipe _id 5 is
                        // looked up. Code 305 is looked up by code=305 in the main table.
                        c = mOvenDataDbManager.getRefMainData("_id="
                                + String.valueOf(Integer.valueOf(Code) - (REFRIGERATOR_MENU_NUM * 500)),
                                null, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                RecipeName = c.getString(c.getColumnIndex("RecipeName"));
                            }
                            c.close();
                        }
                    } else {
                        c = mOvenDataDbManager.getMainData("code=" + Code, null, null);

                        if (c != null) {
                            if (c.moveToFirst()) {
                                RecipeName = c.getString(c.getColumnIndex("name"));
                            }
                            c.close();
                        }
                    }
                }

                // Rows are grouped by recipe name. The first row seen for a name collects every
                // row with the same code, and later rows of that name are skipped. If a lookup
                // finds no row, the code itself is used as the name.
                if (!mRecipeCode.containsKey(RecipeName)) {
                    ArrayList<String> meterial = new ArrayList<String>();

                    // The whole list is scanned again, so a group holds its entries in their
                    // stored order, including any entries that come before the current one.
                    for (int j = 0; j < items.size(); j++) {
                        p = items.get(j).indexOf("|");
                        if (p != -1) {
                            String OthersStr = items.get(j).substring(0, p);
                            if (Code.equals(OthersStr)) {
                                meterial.add(items.get(j));
                            }
                        }
                    }
                    mRecipeCode.put(RecipeName, meterial);
                }
            }
        }

        // The flat list always starts with the Others group when it exists, followed by the other
        // groups in HashMap iteration order, which is not fixed. Each group is a "##|name" header
        // followed by its entries.
        ArrayList<String> recipeMetericals = new ArrayList<String>();

        ArrayList<String> OthersList = mRecipeCode.get("Others");
        if (OthersList != null) {
            recipeMetericals.add("##" + "|" + "Others");
            for (String s : OthersList) {
                recipeMetericals.add(s);
                LLog.i(TAG, "Others : " + s);
            }
            mRecipeCode.remove("Others");
        }

        Iterator<Map.Entry<String, ArrayList<String>>> ir = mRecipeCode.entrySet().iterator();
        while (ir.hasNext()) {
            Map.Entry<String, ArrayList<String>> e = ir.next();
            recipeMetericals.add("##" + "|" + e.getKey());
            for (String s : e.getValue()) {
                recipeMetericals.add(s);
            }
        }

        // Select-all is enabled only when the stored cart had at least one entry.
        if (items.size() > 0) {
            mSelectAll.setEnabled(true);
        } else {
            mSelectAll.setEnabled(false);
        }

        for (int i = 0; i < recipeMetericals.size(); i++) {
            LLog.i(TAG, "makeCartList() - recipeMetericals[" + i + "]= " + recipeMetericals.get(i));
        }

        // A fresh adapter is created on each rebuild. Setting a new adapter on the ListView clears
        // its check states, so the rebuilt list starts with nothing selected.
        mDatailAdapter = new MaterialDetailAdapter(this, R.layout.material_row, recipeMetericals);
        mMaterialList.setAdapter(mDatailAdapter);
        mMaterialList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mMaterialList.setItemsCanFocus(false);
        mMaterialList.invalidateViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Iv_addcart: {
                // Add opens CartAddAct with up to FOOD_LIST_LIMIT names read from the frequency
                // data.
                Intent intent = new Intent(this, CartAddAct.class);
                ArrayList<String> frequencyArray = new ArrayList<String>();
                Cursor cursor = mOvenDataDbManager.getFrequencyDataEx(FOOD_LIST_LIMIT);
                if (frequencyArray != null && frequencyArray.size() > 0) {
                    frequencyArray.clear();
                }
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount() && i < Integer.parseInt(FOOD_LIST_LIMIT); i++) {
                        frequencyArray.add(cursor.getString(cursor.getColumnIndex("name")));
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                intent.putStringArrayListExtra(INTENT_FREQUENCY_LIST, frequencyArray);
                startActivity(intent);
                break;
            }
            case R.id.Iv_selectall: {
                // The all-checked and any-checked flags are computed over every row, header rows
                // included.
                final int dataCount = mMaterialList.getCount();
                boolean isChecked = false;
                boolean everyBodyIsOn = true;

                for (int i = 0; i < dataCount && everyBodyIsOn; i++) {
                    boolean checked = mMaterialList.isItemChecked(i);
                    if (!checked) {
                        everyBodyIsOn = false;
                    }
                }
                for (int i = 0; i < dataCount && !isChecked; i++) {
                    boolean checked = mMaterialList.isItemChecked(i);
                    if (checked) {
                        isChecked = true;
                    }
                }

                Animation ani;
                // When not in all-checked mode, every row, headers included, is checked and Remove
                // is enabled. The slide animation plays only if the remove bar was hidden.
                if (!mAllcheck) {
                    mIbtnRemoveCart.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
                    for (int i = 0; i < mMaterialList.getCount(); i++) {
                        mMaterialList.setItemChecked(i, true);
                    }
                    if (mBottomBtnLayout2.getVisibility() != View.VISIBLE) {
                        ani = AnimationUtils.loadAnimation(this, R.anim.translate);
                        mBottomBtnLayout2.startAnimation(ani);
                    }
                    mSelectAll.setText(getResources().getString(R.string.clear_all));
                    mIbtnRemoveCart.setEnabled(true);
                    mAllcheck = true;
                } else {
                    LLog.d(TAG, "onClick()- isChecked=" + isChecked + ", everyBodyIsOn=" + everyBodyIsOn);
                    mIbtnRemoveCart.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
                    // In all-checked mode there are three cases. A partial selection is cleared. A
                    // list with no row checked is fully checked again. A fully checked list is
                    // cleared and the single-button bar returns.
                    if (isChecked && !everyBodyIsOn) {
                        mAllcheck = false;
                        mMaterialList.clearChoices();
                        initBottomBtnLayout(BottomLayout.oneLayout);
                        mSelectAll.setText(getResources().getString(R.string.select_all));
                    } else {
                        if (!everyBodyIsOn) {
                            for (int i = 0; i < mMaterialList.getCount(); i++) {
                                mMaterialList.setItemChecked(i, true);
                            }
                            mSelectAll.setText(getResources().getString(R.string.clear_all));
                            mIbtnRemoveCart.setEnabled(true);
                            mAllcheck = true;
                        } else {
                            mSelectAll.setText(getResources().getString(R.string.select_all));
                            mMaterialList.clearChoices();
                            mAllcheck = false;

                            mIbtnRemoveCart.setEnabled(false);
                            initBottomBtnLayout(BottomLayout.oneLayout);
                        }
                    }
                }
                // The rows are redrawn so their check marks follow the new choice states.
                mMaterialList.invalidateViews();
                break;
            }
            case R.id.Iv_remove:
                // Removal is confirmed through the dialog built in onCreateDialog before anything
                // is deleted.
                showDialog(DLG_KEY_REMOVE_CART);
                break;
        }
    }

    /**
     * Renders "##|name" entries as separator rows and "code|name" entries as item rows that show
     * only the name. Tapping an item row's name toggles its purchased strike-through in
     * mGroceryBuyHashMap.
     */
    private class MaterialDetailAdapter extends ArrayAdapter<String> {
        private ArrayList<String> mContent = null;

        public MaterialDetailAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
            mContent = objects;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            LinearLayout Content = null;
            TextView tvsep = null;
            TextView cityName = null;

            // A fresh row view is inflated for every position, so visible state on the row comes
            // only from this method and the list's check states.
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.material_row, null);
            Content = (LinearLayout) view.findViewById(R.id.ContentLayout);
            tvsep = (TextView) view.findViewById(R.id.Tv_sep);
            cityName = (TextView) view.findViewById(R.id.Tv_materialName);

            int p = mContent.get(pos).indexOf("|");
            // An entry without "|" is shown as-is, as plain text.
            if (p == -1) {
                cityName.setText(mContent.get(pos));
            } else {
                // "##|name" entries are shown as group separators
                if ((mContent.get(pos).substring(0, p)).equals("##")) {
                    Content.setVisibility(View.GONE);
                    tvsep.setText(mContent.get(pos).substring(p + 1));
                } else {
                    tvsep.setVisibility(View.GONE);
                    Content.setVisibility(View.VISIBLE);
                    cityName.setText(mContent.get(pos).substring(p + 1));

                    // The position is stored as the tag so the click listener can find the full
                    // entry string for the map key.
                    cityName.setTag(pos);
                    LLog.d(TAG, ",mCBChecked= " + mCBChecked + ", .isItemChecked= " + mMaterialList.isItemChecked(pos));
                    cityName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Each tap flips the view's selected state. Selected stores 1 and
                            // draws strike-through, and unselected stores 0 and restores normal
                            // text.
                            arg0.setSelected(!arg0.isSelected());

                            mGroceryBuyHashMap.put(mContent.get((Integer) arg0.getTag()), !arg0.isSelected() ? 0 : 1);

                            setStrikeThruTextFlag((TextView) arg0, arg0.isSelected());

                        }
                    });

                    // A known row redraws with strike-through when its stored flag is 1. A row
                    // seen for the first time is recorded as 0, so onStop will save it.
                    if (mGroceryBuyHashMap.containsKey(mContent.get(pos))) {
                        setStrikeThruTextFlag(cityName, mGroceryBuyHashMap.get(mContent.get(pos)) == 1 ? true : false);
                    } else {
                        mGroceryBuyHashMap.put(mContent.get(pos), 0);
                    }
                }
            }
            return view;
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DLG_KEY_REMOVE_CART:
                dialog = new CDialog.Builder(this).setMessage(R.string.remove_cartslist_dlg_info).setTag(CDialog.e_Size._3H)
                        .setBtnText(R.string.ok, R.string.cancel).setOneBtnVisibility(View.GONE)
                        .setBtnlistener(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(android.content.DialogInterface dialog, int whichButton) {
                                // Unchecked item rows are joined with "\n" to form the new cart
                                // string. Checked item rows are dropped from the map and the
                                // grocery table and counted in load. Header rows are skipped.
                                StringBuilder sb = new StringBuilder();
                                int listCount = mMaterialList.getCount();
                                int load = 0;
                                for (int i = 0; i < listCount; i++) {
                                    String s = ((MaterialDetailAdapter) mMaterialList.getAdapter()).getItem(i);
                                    if (!(s.substring(0, s.indexOf("|"))).equals("##")) {
                                        if (!mMaterialList.isItemChecked(i)) {
                                            String item = (String) mMaterialList.getItemAtPosition(i);
                                            sb.append(item);
                                            // A newline is added after every kept row except the
                                            // one at the last list position.
                                            if (i < (listCount - 1)) {
                                                sb.append("\n");
                                            }
                                        } else {
                                            if (mGroceryBuyHashMap.containsKey(s)) {
                                                mGroceryBuyHashMap.remove(s);
                                                mOvenDataDbManager.removeGroceryData(s);
                                            }
                                            load++;
                                        }
                                        LLog.d(TAG, "mMaterialList - sb.toString()= " + sb.toString());
                                    }
                                }

                                // The surviving rows become the stored cart, and the list is
                                // rebuilt from it, which also clears all checks.
                                mPreferenceString = sb.toString();

                                PrefManager.setPreferenceList(CartAct.this, "cart", mPreferenceString);

                                makeCartList(mPreferenceString);

                                dialog.dismiss();
                                // A toast confirms the deletion. One row uses the singular
                                // message, and more use the formatted message, so 3 removed rows
                                // fill the count with 3.
                                if (load > 0) {
                                    String msg = null;
                                    if (load == 1) {
                                        msg = getResources().getString(R.string.shoppinglist_del_confirm);
                                    } else {
                                        msg = String.format(getResources().getString(R.string.shoppinglist_dels_confirm), load);
                                    }
                                    OvenApp.toast(msg, Toast.LENGTH_SHORT);
                                }

                                // After removal the single-button bar is restored.
                                initBottomBtnLayout(BottomLayout.oneLayout);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(android.content.DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                            }
                        }).create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Strike-through is shown on a purchased name with grey text and cleared with black text. A
     * null view is ignored.
     */
    private void setStrikeThruTextFlag(TextView tv, boolean set) {
        if (tv != null) {
            int flags = tv.getPaintFlags();

            if (set) {
                flags |= Paint.STRIKE_THRU_TEXT_FLAG;
                tv.setTextColor(Color.argb(0xff, 0x68, 0x68, 0x68));
            } else {
                // Only the strike-through bit is cleared, and only if it was set: with flags
                // holding that bit plus others, the AND isolates the bit and the XOR removes it,
                // leaving the other flags unchanged.
                flags ^= (flags & Paint.STRIKE_THRU_TEXT_FLAG);
                tv.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
            }
            tv.setPaintFlags(flags);
        }
    }

    /**
     * oneLayout shows the first bottom bar with the Add button. twoLayout shows the second bar
     * with Remove and select-all.
     */
    enum BottomLayout {
        oneLayout, twoLayout
    }

    /**
     * Exactly one bottom bar is made visible, and mOther_layout is re-anchored between the title
     * and that bar so the list area fills the space in between.
     */
    private void initBottomBtnLayout(BottomLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (layout == BottomLayout.oneLayout) {
            mBottomBtnLayout1.setVisibility(View.VISIBLE);
            mBottomBtnLayout2.setVisibility(View.GONE);
            params.addRule(RelativeLayout.ABOVE, mBottomBtnLayout1.getId());
            params.addRule(RelativeLayout.BELOW, mTopTv.getId());
        } else {
            mBottomBtnLayout1.setVisibility(View.GONE);
            mBottomBtnLayout2.setVisibility(View.VISIBLE);
            params.addRule(RelativeLayout.ABOVE, mBottomBtnLayout2.getId());
            params.addRule(RelativeLayout.BELOW, mTopTv.getId());
        }
        mOther_layout.setLayoutParams(params);
    }
}
