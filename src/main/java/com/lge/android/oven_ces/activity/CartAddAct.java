/*
 * Lets the user pick shopping items, either from a list passed in by the launching intent or by
 * typing a name, and saves them to the "cart" preference while raising a per-name counter in the
 * database. onResume opens the DbManager and loads the intent's list into the ListView. Typing
 * filters the stored names through setNameAdapter, and ticking rows collects "Others|name" strings
 * in mTempList. The OK button, the search button, the Enter key and the confirm dialog can each
 * add to the cart, then increment or insert frequency rows, then post HMSG_FINISH so the handler
 * hides the keyboard and finishes. Entries are "category|name" strings, and the cart keeps them
 * one per line.
 */
package com.lge.android.oven_ces.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.util.CDialog;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.util.Util;

import java.util.ArrayList;

public class CartAddAct extends CommonAct implements View.OnClickListener {

	public static final String TAG = CartAddAct.class.getSimpleName();

	private ListView mLvResult;
	private Button mBtnCancel;
	private Button mBtnOk;
	private TextView mSubTitle;
	/**
	 * Selected entries, each rewritten to "Others|name" by the item click listener; emptied on
	 * every text change and read by the OK button.
	 */
	private ArrayList<String> mTempList = new ArrayList<String>();
	private String mBunch;
	private AutoCompleteTextView mEditText;
	private Button mSearch;
	/**
	 * Holds the raw typed text after each edit, and the "Others|text" form once setPrefOther, the
	 * dialog or the search button runs; onKeyUp and the search button test its length.
	 */
	public String mNoResult;
	public static final int HMSG_FINISH = 1000;
	/**
	 * List taken from the "frequency_listitems" extra; it is shown again whenever the search box
	 * becomes empty.
	 */
	private ArrayList<String> frequencyArray = new ArrayList<String>();
	private static final int DLG_KEY_ADD = 0;

	/**
	 * Created in onResume and closed in onDestroy; every database read and write in this class
	 * goes through it.
	 */
	private DbManager mOvenDataDbManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addcart);
		initLayout();
		initListener();
	}

	@Override
	protected void onResume() {
		mOvenDataDbManager = new DbManager(this);

		// This loop only logs each stored name and its count; nothing from this cursor reaches the
		// list.
		Cursor c = mOvenDataDbManager.getFrequencyData();
		LLog.w(TAG, "onResume- c= "+c.toString());
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			String name = c.getString(c.getColumnIndex("name"));
			int test = c.getInt(c.getColumnIndex("frequency"));
			LLog.i(TAG, "CLN_NAME = " + name + " CLN_FREQUENCY = " + test);
			c.moveToNext();
		}
		c.close();

		mBunch = PrefManager.getPreferenceList(OvenApp.getGlobalContext(),
				"bunch");
		if (mBunch == null) {
			mBunch = "FE1847AS";
		}
		// Clearing the box fires afterTextChanged, which resets the subtitle, shows the current
		// frequencyArray and empties mTempList, so the intent list set just below replaces what
		// that call showed.
		mEditText.setText("");
		Intent intent = getIntent();

		if (intent != null) {
			frequencyArray = intent
					.getStringArrayListExtra("frequency_listitems");
			makeFraList(frequencyArray);
		}
		mLvResult.invalidate();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mOvenDataDbManager != null) {
			mOvenDataDbManager.close();
		}
		super.onDestroy();
	}

	/**
	 * Handler.
	 */
	private Handler mHandler = new Handler() {
		// HMSG_FINISH hides the soft keyboard against the search box's window before finishing;
		// the call to super still passes every message on to handleMessage.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HMSG_FINISH:
				InputMethodManager inputManager = (InputMethodManager) CartAddAct.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
						0);
				finish();
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * mNoResult is fixed to "Others|text" when the dialog is built, and the message embeds the
	 * typed text; OK then runs the same steps as the search button: add to the cart, toast, raise
	 * or insert the frequency row, finish.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog alertDialog;
		switch (id) {

		case DLG_KEY_ADD: {

			mNoResult = "Others|" + mEditText.getText().toString();
			LLog.i(TAG, " mNoResult=" + mNoResult);

			alertDialog = new CDialog.Builder(this)
					.setMessage(
							String.format(getResources().getString(
									R.string.shoppinglist_add_new), mEditText
									.getText().toString()))
					.setBtnText(R.string.ok, R.string.cancel)
					.setOneBtnVisibility(View.GONE)
					.setBtnlistener(new Dialog.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int whichButton) {
							
							setPrefOther();
							OvenApp.toast(getResources().getString(
									R.string.shoppinglist_add_confirm),
									Toast.LENGTH_SHORT);

							Cursor c = mOvenDataDbManager
									.getFrequencyData();
							LLog.w(TAG, "onClick- c= "+c.toString());
							c.moveToFirst();
							boolean isExist = false;

							for (int i = 0; i < c.getCount(); i++) {
								String name = c.getString(c.getColumnIndex("name"));

								// compareTo returns 0 only for equal strings; a matching row has
								// its count raised by one, so a stored 3 becomes 4.
								if (name.compareTo(mNoResult) == 0) {
									int test = c
											.getInt(c
													.getColumnIndex("frequency"));
									test = test + 1;
									isExist = true;

									ContentValues cv = new ContentValues();
                                    cv.put("frequency", test);
									mOvenDataDbManager.updateFrequencyData(cv, name);
								}

								c.moveToNext();
							}
							c.close();

							// A name with no row yet starts at frequency 1.
							if (!isExist) {
								String name = mNoResult;
								ContentValues cv = new ContentValues();
                                cv.put("name", name);
								cv.put("frequency", 1);
								mOvenDataDbManager
										.setFrequencyData(cv);
							}

							// Finishing goes through the handler so the keyboard is hidden before
							// the activity closes.
							sendFinishMsg();

							dialog.dismiss();
						}
					}, new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create();
		}
			break;
		default:
			alertDialog = super.onCreateDialog(id);
			break;
		}
		return alertDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DLG_KEY_ADD:
			// Removing the dialog each time it is prepared makes the next showDialog call build a
			// fresh one through onCreateDialog, with the current text in its message.
			removeDialog(DLG_KEY_ADD);
			break;
		} // end of switch(id)
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LLog.e(TAG, "kuha : " + keyCode + "mNoResult = " + mNoResult);
		// Enter acts only once some text has been typed; setPrefOther turns mNoResult into the
		// "Others|text" form before the rows are compared, then the counter update follows the
		// same steps as the search button.
		if (keyCode == KeyEvent.KEYCODE_ENTER && mNoResult.length() != 0) {
			LLog.i(TAG, "KEYCODE_ENTER");

			InputMethodManager inputManager = (InputMethodManager) CartAddAct.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
					0);
			setPrefOther();
			OvenApp.toast(getResources().getString(
					R.string.shoppinglist_add_confirm), Toast.LENGTH_SHORT);
			Cursor c = mOvenDataDbManager.getFrequencyData();
			c.moveToFirst();

			boolean isExist = false;
			for (int i = 0; i < c.getCount(); i++) {
				String name = c.getString(c.getColumnIndex("name"));

				if (name.compareTo(mNoResult) == 0) {
					int test = c
							.getInt(c.getColumnIndex("frequency"));
					test = test + 1;
					isExist = true;

					ContentValues cv = new ContentValues();
					cv.put("frequency", test);
					mOvenDataDbManager.updateFrequencyData(cv, name);
				}

				c.moveToNext();
			}
			c.close();

			if (!isExist) {
				String name = mNoResult;
				ContentValues cv = new ContentValues();
                cv.put("name", name);
				cv.put("frequency", 1);
				mOvenDataDbManager.setFrequencyData(cv);
			}

			sendFinishMsg();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void initListener() {
		mBtnCancel.setOnClickListener(this);
		mBtnOk.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// The row's checkbox state decides membership: checked adds the entry, unchecked
				// removes its first occurrence.
				CheckBox mBox = (CheckBox) v.findViewById(R.id.check);
				MaterialDetailAdapter adapter = (MaterialDetailAdapter) mLvResult
						.getAdapter();
				String selectedresult = adapter.getItem(pos);
				LLog.d(TAG, "onItemClick = " + selectedresult);
				// Rows worded as the prompt lose the 19-character "Do you want to add " prefix and
				// the trailing " ?" before the category is replaced.
				if (selectedresult.contains("Do you want to add ")) {
					selectedresult = selectedresult.substring(19,
							selectedresult.lastIndexOf(" ?"));
				}

				// Everything from the first '|' on is kept and the category becomes "Others", so
				// "Fruit|Apple" turns into "Others|Apple"; this matches the names the add paths
				// store.
				String customerNO = selectedresult.substring(selectedresult
						.indexOf("|"));
				selectedresult = "Others" + customerNO;

				for (int i = 0; i < mTempList.size(); i++) {

					LLog.i(TAG,
							"mTempList.get(" + i + ")="
									+ mTempList.get(i).toString());
				}
				LLog.w(TAG, "mTempList.indexOf(mSelectedresult)="
						+ mTempList.indexOf(selectedresult));
				boolean checked = mBox.isChecked();

				LLog.w(TAG, "mBox.isChecked() = " + checked);
				if (checked) {

					mTempList.add(selectedresult);

				} else {
					// indexOf gives -1 when the entry is not in the list, and remove(-1) throws;
					// the exception is caught and printed.
					try {
						mTempList.remove(mTempList.indexOf(selectedresult));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				LLog.e(TAG, "mTempList.size() " + mTempList.size());
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mNoResult = mEditText.getText().toString();
				// isPerformingCompletion is true while text is set by picking a suggestion, so
				// that case takes the else branch and restores the frequency list.
				if (mEditText.getText().length() > 0
						&& !mEditText.isPerformingCompletion()) {

					setNameAdapter();

				} else {
					mSubTitle.setText(R.string.frequency_sub_title);
					if(mTempList!=null){
						makeFraList(frequencyArray);
					}
					
				}
				
				if(mTempList!=null){
				// Every text change drops the current selection, because the rows it referred to
				// are replaced.
				mTempList.removeAll(mTempList);
				}
			}
		});
	}

	private void initLayout() {

		mEditText = (AutoCompleteTextView) findViewById(R.id.Ac_SearchEdit);

		mBtnCancel = (Button) findViewById(R.id.Bt_cancel);
		mBtnOk = (Button) findViewById(R.id.Bt_ok);
		mSearch = (Button) findViewById(R.id.Bt_Search);
		mSubTitle = (TextView) findViewById(R.id.TestSubTitle);
		mSubTitle.setText(R.string.frequency_sub_title);
		mLvResult = (ListView) findViewById(R.id.Lv_result);
		// A zero cache colour hint makes the list draw without a solid background while it
		// scrolls.
		mLvResult.setCacheColorHint(0);

		// Multiple choice lets several rows stay checked at once, in step with mTempList holding
		// several entries.
		mLvResult.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	private void sendFinishMsg() {
		// Removing any pending HMSG_FINISH first keeps at most one finish message in the queue.
		mHandler.removeMessages(HMSG_FINISH);

		Message msg = mHandler.obtainMessage(HMSG_FINISH);
		mHandler.sendMessage(msg);

	}

	@Override
	public void onClick(View v) {
		final int clickedViewId = v.getId();
		switch (clickedViewId) {
		case R.id.Bt_cancel:
			finish();
			break;
		case R.id.Bt_ok:
			LLog.d(TAG, " mTempList.size()=" + mTempList.size());

			// With nothing selected, OK skips every write and only closes the screen.
			if (mTempList.size() > 0) {

				String cartList = PrefManager.getPreferenceList(this,
						"cart");
				LLog.d(TAG, "Bt_ok Button - cartList="+cartList);
				// load ends as the number of selected entries, counting ones already in the cart,
				// and picks the singular or plural toast; three selections give the plural string
				// formatted with 3.
				int load = 0;
				for (int i = 0; i < mTempList.size(); i++) {
					String result = mTempList.get(i);
					LLog.d(TAG, "Bt_ok Button - result="+result);
					// The duplicate test matches whole lines of the stored cart text. New
					// entries are prepended.
					if (cartList != null && !("\n" + cartList + "\n").contains("\n" + result + "\n")) {
						cartList = result + "\n" + cartList;

					} else if (cartList == null) {
						cartList = result;
					}
					// The cart is saved after each entry, so the stored text gains at most one
					// line per pass.
					PrefManager.setPreferenceList(this, "cart",
							cartList);
					load = i + 1;
				}
				if (load > 0) {
					String msg;
					if (load == 1) {
						msg = getResources().getString(
								R.string.shoppinglist_add_confirm);
					} else {
						msg = String.format(getResources().getString(
								R.string.shoppinglist_adds_confirm), load);
					}
					OvenApp.toast(msg, Toast.LENGTH_SHORT);
				}

				Cursor c = mOvenDataDbManager.getFrequencyData();
				c.moveToFirst();

				// Each selected item that already has a row is recorded. Only the other selected
				// items are inserted.
				ArrayList<String> existNames = new ArrayList<String>();
				for (int i = 0; i < c.getCount(); i++) {
					String name = c.getString(c.getColumnIndex("name"));
					// Each row is compared with every selection; a match raises the stored count
					// by one and records the name so the insert pass below skips it.
					for (int j = 0; j < mTempList.size(); j++) {
						String item = mTempList.get(j);

						if (name.compareTo(item) == 0) {
							int test = c.getInt(c
											.getColumnIndex("frequency"));
							test = test + 1;
							existNames.add(item);
							ContentValues cv = new ContentValues();
							cv.put("frequency",
									test);
							mOvenDataDbManager
									.updateFrequencyData(
											cv, name);
						}
					}
					c.moveToNext();
				}
				c.close();

				// Selections with no row are inserted at frequency 1; if every selection matched a
				// row, for example 2 of 2, this block is skipped.
				if (existNames.size() < mTempList.size()) {

					for (int i = 0; i < mTempList.size(); i++) {
						String name = mTempList.get(i);
						if (existNames.contains(name)) {
							continue;
						}
						ContentValues cv = new ContentValues();
						cv.put("name",
								name);
						cv.put("frequency",
								1);
						mOvenDataDbManager
								.setFrequencyData(cv);

					}
				}

			}
			sendFinishMsg();
			break;

		case R.id.Bt_Search:
			// With nothing typed, the subtitle is set to the no-match text and nothing is added.
			if (mNoResult.length() != 0) {

				mNoResult = "Others|" + mEditText.getText().toString();
				setPrefOther();
				OvenApp.toast(getResources().getString(
						R.string.shoppinglist_add_confirm), Toast.LENGTH_SHORT);
				Cursor c = mOvenDataDbManager.getFrequencyData();
				LLog.w(TAG, "onClick- c= "+c.toString());
				c.moveToFirst();
				boolean isExist = false;

				for (int i = 0; i < c.getCount(); i++) {
					String name = c.getString(c.getColumnIndex("name"));

					if (name.compareTo(mNoResult) == 0) {
						int test = c
								.getInt(c
										.getColumnIndex("frequency"));
						test = test + 1;
						isExist = true;

						ContentValues cv = new ContentValues();
                        cv.put("frequency", test);
						mOvenDataDbManager.updateFrequencyData(
								cv, name);
					}

					c.moveToNext();
				}
				c.close();

				if (!isExist) {
					String name = mNoResult;
					ContentValues cv = new ContentValues();
                    cv.put("name", name);
					cv.put("frequency", 1);
					mOvenDataDbManager.setFrequencyData(cv);
				}

				sendFinishMsg();
			} else {
				listNumSubTitleView(true);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * isNo, or an empty list, shows the no-match text; otherwise the row count picks the singular
	 * string or the plural one, so 4 rows give the plural string formatted with 4.
	 */
	private void listNumSubTitleView(boolean isNo) {
		int listCount = 0;

		if (mLvResult.getCount() == 0 || isNo) {
			// show no match result
			mSubTitle.setText(getResources().getString(
					R.string.no_match_result));
		} else {
			// show search results
			listCount = mLvResult.getCount();
			if (listCount == 1) {
				mSubTitle.setText(getResources().getString(
						R.string.shoppinglist_search_result));
			} else {
				mSubTitle.setText(String.format(getResources().getString(
						R.string.shoppinglist_search_results), listCount));
			}
		}
	}

	// set name adapter
	private void setNameAdapter() {
		String editText = mEditText.getText().toString();
		boolean isNo = false;
		StringBuffer mBuffer = new StringBuffer();

		// Every stored name is read, and only the part after its first '|' is matched, so typing
		// "ppl" finds "Others|Apple".
		Cursor c = mOvenDataDbManager.getFrequencyData();

		if (c.moveToFirst()) {
			for (int i = 0; i < c.getCount(); i++) {
				String frqName = c.getString(c.getColumnIndex("name"));

				if(frqName.substring(frqName.indexOf("|") + 1).contains(editText)){
				mBuffer.append(frqName);

				if (i < c.getCount()) {
					mBuffer.append(Util.LINE_SEPERATOR);
				}
				}
				c.moveToNext();
			}
		}

		// isNo tracks an empty table, not the match count; when rows exist but none match, the
		// list is still empty and listNumSubTitleView shows the no-match text because getCount is
		// 0.
		if (c.getCount() == 0) {
			isNo = true;
		}

		startManagingCursor(c);
		// The matches, joined with Util.LINE_SEPERATOR, become the list's rows through
		// makeCartListEx.
		makeCartListEx(mBuffer.toString());
		listNumSubTitleView(isNo);
		mLvResult.invalidate();
	}

	private void makeCartListEx(String cartList) {
		ArrayList<String> items = Util.makeProperStringToArrayList(cartList);
		MaterialDetailAdapter adapter = new MaterialDetailAdapter(this,
				R.layout.material_row, items);
		mLvResult.setAdapter(adapter);
	}

	private void makeFraList(ArrayList<String> frequencyArray) {
		MaterialDetailAdapter adapter = new MaterialDetailAdapter(this,
				R.layout.material_row, frequencyArray);
		mLvResult.setAdapter(adapter);
	}

	/**
	 * Builds "Others|" plus the typed text, leaves it in mNoResult, and prepends it to the cart
	 * unless the cart already holds it as an entry.
	 */
	private void setPrefOther() {
		String cartList = PrefManager
				.getPreferenceList(this, "cart");
		String result = "Others" + "|"
				+ mEditText.getText().toString();
		mNoResult = result;
		// Wrapping both sides in newlines makes the test match whole entries, so "Others|Tea" does
		// not count as present in a cart holding "Others|Tea bags".
		if (cartList != null && !("\n" + cartList + "\n").contains("\n" + result + "\n")) {
			cartList = result + "\n" + cartList;

		} else if (cartList == null) {
			cartList = result;
		}
		PrefManager.setPreferenceList(this, "cart", cartList);
	}

	/**
	 * Renders each entry as the text after its first '|'; entries without a '|' are shown
	 * unchanged.
	 */
	private class MaterialDetailAdapter extends ArrayAdapter<String> {

		private ArrayList<String> mContent = null;

		public MaterialDetailAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			mContent = objects;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated for every position, and convertView is not used; the separator
			// is hidden and the content block shown.
			View v = vi.inflate(R.layout.material_row, null);
			if (v != null) {
				TextView tv = (TextView) v.findViewById(R.id.Tv_sep);
				tv.setVisibility(View.GONE);

				LinearLayout lay = (LinearLayout) v
						.findViewById(R.id.ContentLayout);
				lay.setVisibility(View.VISIBLE);

				TextView cityName = (TextView) v
						.findViewById(R.id.Tv_materialName);

				int p = -1;

				// strip a leading '-' from the displayed name
				String modiStr = null;
				// With "Others|-Milk", p is 6, modiStr is "-Milk", and the row shows "Milk".
				p = mContent.get(pos).indexOf("|");
				if (p == -1) {
					cityName.setText(mContent.get(pos));
				} else {
					modiStr = mContent.get(pos).substring(p + 1);
					if (modiStr.substring(0, 1).equals("-")) {
						modiStr = modiStr.substring(1);
						cityName.setText(modiStr);
					} else {
						cityName.setText(modiStr);
					}

				}

			}
			return v;
		}
	}

}
