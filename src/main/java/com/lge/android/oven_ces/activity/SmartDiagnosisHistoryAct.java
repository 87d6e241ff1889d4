/*
 * Lists stored smart-diagnosis records from DbManager and lets the user check rows to delete them,
 * or tap a row to open its results. onResume queries a cursor and builds DiagnosisAdapter. Each
 * row's checkbox click runs onBtnCheckChanged, which updates check_result, the ListView's checked
 * state, the delete button and the select-all label. onClick handles select-all, delete and home.
 * check_result is indexed by list position and is rebuilt whenever the cursor is reloaded, so its
 * length tracks the current row count.
 */
package com.lge.android.oven_ces.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.android.oven_ces.OvenApp;
import com.lge.android.oven_ces.R;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.util.LLog;

public class SmartDiagnosisHistoryAct extends Activity implements View.OnClickListener{

	private Button mBtnSelectAll, mBtnDelete, mBtnHomeImage;	
	private DbManager mOvenDataDbManager;
	/**
	 * One flag per cursor row, indexed by list position. getView uses it to restore checkbox
	 * state, and the delete handler uses it to pick the rows to remove.
	 */
	boolean[] check_result;
	private LinearLayout mLayoutBottomBtn;
	public static final int HISTORY_LIST_MAX = 20;
	
	private Cursor mCursor;
	private ListView mLvHistory;
	private DiagnosisAdapter mAdapter;
	/**
	 * True once the select-all button reads clear-all. onClick uses it to choose between checking
	 * every row and clearing every row.
	 */
	private boolean mAllcheck;
	
	private static final String TAG = SmartDiagnosisHistoryAct.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_diagnosis_history_main);	
		
		mOvenDataDbManager = new DbManager(this);
		
		initLayout();
		initListener();
	}
	
	@Override
	protected void onResume() {
		
		// Runs on every resume, so the list is re-queried and all checks are reset whenever the
		// screen returns.
		setAdapter();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		if(mOvenDataDbManager != null){
			mOvenDataDbManager.close();
		}
		if(mCursor != null){
			mCursor.close();
		}
		
		super.onDestroy();
	}
	
	private void initLayout(){
		
		mBtnSelectAll = (Button) findViewById(R.id.btn_selectall); 
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		mBtnHomeImage = (Button) findViewById(R.id.btn_home_image);
		mLayoutBottomBtn = (LinearLayout)findViewById(R.id.layout_bottom_btn);
		// The bottom bar stays hidden until a row is checked or select-all is pressed, and
		// deleting hides it again.
		mLayoutBottomBtn.setVisibility(View.GONE);
		mLvHistory = (ListView)findViewById(R.id.listView_history);
		mLvHistory.setCacheColorHint(0);
		// Multiple-choice mode lets the list track checked positions through setItemChecked and
		// isItemChecked, which the all-checked scans read.
		mLvHistory.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mAllcheck = false;
		
	}
	
	private void initListener(){
		
		mBtnSelectAll.setOnClickListener(this);
	    mBtnDelete.setOnClickListener(this);
	    mBtnHomeImage.setOnClickListener(this);
	    mLvHistory.setOnItemClickListener(mItemClickListener);		
	}
	
	private void setAdapter(){
		
		mCursor = mOvenDataDbManager.getDiagnosisData();
		// Sized to the row count, so an empty table gives a zero-length array and no row can be
		// checked.
		check_result = new boolean[mCursor.getCount()];
		mAdapter = new DiagnosisAdapter(this, mCursor);
		
		// The managed cursor follows the activity lifecycle; refreshHistoryList stops managing it
		// before closing it.
		startManagingCursor(mCursor);
		
		mLvHistory.setAdapter(mAdapter);
	}
	
	private void refreshHistoryList(){
		
		if(mCursor != null){
			stopManagingCursor(mCursor);
			mCursor.close();
		}
		
		mCursor = mOvenDataDbManager.getDiagnosisData();
		// check_result is rebuilt after the swap so its length matches the newly queried row
		// count.
		mAdapter.changeCursor(mCursor);
		check_result = new boolean[mCursor.getCount()];
		mLvHistory.invalidateViews();
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
								long arg3) {
			
			LLog.d(TAG, " onItemClick");
			
			// On a cursor-backed list this returns the cursor already moved to the tapped row, so
			// the reads below come from that record.
			Cursor cursor = (Cursor)mLvHistory.getItemAtPosition(position);	
			// The four result columns are copied in order into an int array and passed to the
			// result screen as one extra.
			int[] result = new int[4];
			result[0] = cursor.getInt(cursor.getColumnIndex("result_1"));
			result[1] = cursor.getInt(cursor.getColumnIndex("result_2"));
			result[2] = cursor.getInt(cursor.getColumnIndex("result_3"));
			result[3] = cursor.getInt(cursor.getColumnIndex("result_4"));
			
			Intent intent = new Intent(SmartDiagnosisHistoryAct.this, SmartDiagnosisResultTabAct.class);
			intent.putExtra(SmartDiagnosisResultTabAct.INTENT_EXTRA_CONTENT, result);
			startActivity(intent);
		}
	};
	
	
	class DiagnosisAdapter extends CursorAdapter{
		
		public DiagnosisAdapter(Context context, Cursor c){
			super(context, c);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			View view = View.inflate(context, R.layout.smart_diagnosis_history_list_row, null);
			
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			TextView tvDate = (TextView)view.findViewById(R.id.date);
			TextView tvByType = (TextView)view.findViewById(R.id.by_type);
			// The stored type value is used directly as an index into this two-entry array: 0
			// shows Wi-Fi, 1 shows Audible.
			String[] saByType = {"by Wi-Fi", "by Audible"};

			
			String sDate = cursor.getString(cursor.getColumnIndex("date"));
			int typeIdx = cursor.getInt(cursor.getColumnIndex("type"));

			tvDate.setText(sDate);
			tvByType.setText(saByType[typeIdx]);
		}
		
		/**
		 * Inflates or reuses a row, attaches the check handlers, then passes the view as
		 * convertView to CursorAdapter.getView, which moves the cursor to this position and fills
		 * the row through bindView.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			View view = null;
		    
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.smart_diagnosis_history_list_row, null);
		    } else {
		        view = convertView;
		    } 
		    
			final LinearLayout parentsubview = (LinearLayout) view.findViewById(R.id.layout_checkbox);
			final CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
			
			if(parentsubview != null){
    			parentsubview.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					// The toggle is posted to run after the current click finishes. It flips
    					// the checkbox and records the new state for the position captured when
    					// this row was bound.
    					parentsubview.post(new Runnable() {
    						
    						@Override
    						public void run() {
    							boolean currentCheckedState = mCheckBox.isChecked();

                                mCheckBox.setChecked(!currentCheckedState);

                                onBtnCheckChanged(position, !currentCheckedState);
    						}
    					});
    				}
    			});
			}
			
			if(mCheckBox != null){		
	            
	            // Row views are recycled, so the checkbox is set from check_result to avoid
	            // showing another row's state.
	            if(check_result[position]){
	            	mCheckBox.setChecked(true);
	            }else{
	            	mCheckBox.setChecked(false);
	            }
	            
	            // Forward touches on the checkbox to the surrounding row layout
	            mCheckBox.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Returning true for down and up stops the checkbox toggling itself. Only
						// the row's click handler flips it, so each change passes through
						// onBtnCheckChanged exactly once.
						boolean eventConsumed = false;

			            switch (event.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			                parentsubview.setPressed(true);
			                eventConsumed = true;
			                break;
			            case MotionEvent.ACTION_UP:
			                parentsubview.setPressed(false);
			                parentsubview.performClick();
			                eventConsumed = true;
			                break;
			            default:
			                break;
			            }
			            return eventConsumed;
					}
				});
	            
			}  
		    
		    return super.getView(position, view, parent);
		}
		
		/**
		 * Records one row's new state, then scans for any checked row to set the delete button,
		 * and scans the list's checked states to set the select-all label. For example, with three
		 * rows where 0 and 2 are checked, checking row 1 makes every row checked, so the label
		 * becomes clear-all. If no row is left checked, neither label branch runs and the bar
		 * stays visible with delete disabled.
		 */
		private void onBtnCheckChanged(int position, boolean check){

			boolean isChecked = false;
			boolean everyBodyIsOn = true;
			
			check_result[position] = check;
			mLvHistory.setItemChecked(position, check);
			
			// Stops at the first checked flag, since one is enough to enable delete.
			for(int i=0; i<check_result.length&&!isChecked; i++)
			{
				if(check_result[i]) isChecked = true;
			}
			
			if(isChecked) 
			{
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
				
				mBtnDelete.setEnabled(true);
				mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
			}
			else 
			{
				mBtnDelete.setEnabled(false);
				mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
			}
			
			// select Each check condition - start
			int mTotalCnt = mLvHistory.getCount();
			for(int i=0; i<mTotalCnt && everyBodyIsOn; i++)
			{
				boolean allcheck = mLvHistory.isItemChecked(i);
				if(!allcheck) everyBodyIsOn = false;
			}
			
			if(isChecked&&!everyBodyIsOn)
			{
				mBtnSelectAll.setText(getResources().getString(R.string.select_all));
				mAllcheck = false;
			}
			else if(everyBodyIsOn)
			{
				mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
				mAllcheck = true;
			}						
			// select Each check condition - end
		}
	}
	
	@Override
	public void onClick(View view){
		
		int clickedViewId = view.getId();
		
		switch(clickedViewId){
		
		case R.id.btn_selectall:
			
			int cnt = mLvHistory.getCount();
			boolean everyBodyIsOn = true;
			
			// Tests whether every list item is currently checked. On an empty list this stays
			// true.
			for(int i=0; i<cnt&&everyBodyIsOn; i++)
			{
				boolean check = mLvHistory.isItemChecked(i);
				if(!check) everyBodyIsOn = false;
			}
			
			// When mAllcheck is set and every row is checked, everything is cleared; otherwise
			// every row is checked again. When mAllcheck is not set, all rows are checked and the
			// bar is shown.
			if(mAllcheck)
			{				
				if(everyBodyIsOn)
				{
					mLvHistory.clearChoices();
					
					mBtnDelete.setEnabled(false);
					mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_115_115_115));
					mBtnSelectAll.setText(getResources().getString(R.string.select_all));				
					mAllcheck = false;
					
					for(int i=0; i<check_result.length; i++) check_result[i] = false;
				}
				else
				{	
					for(int i = 0; i < mLvHistory.getCount(); i++)
						mLvHistory.setItemChecked(i, true);
					mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
					for(int i=0; i<check_result.length; i++) check_result[i] = true;
				}
			}
			else
			{				
				for(int i = 0; i < mLvHistory.getCount(); i++)
					mLvHistory.setItemChecked(i, true);
				mLayoutBottomBtn.setVisibility(View.VISIBLE);
				
				mBtnDelete.setEnabled(true);
				mBtnDelete.setTextColor(getResources().getColor(R.color.rgb_255_255_255));
				mAllcheck = true;
				mBtnSelectAll.setText(getResources().getString(R.string.clear_all));
				for(int i=0; i<check_result.length; i++) check_result[i] = true;
			}
			// Redraws the visible rows so getView reapplies check_result to their checkboxes.
			mLvHistory.invalidateViews();
			break;
			
		case R.id.btn_delete:
			
			int delNum = 0;
			// The array is sized for the case where every row is checked, and delNum counts how
			// many entries are filled. Ids are gathered before any removal while the cursor still
			// matches the list positions.
			int[] delId = new int[check_result.length];
			String msg = null;
			
			for(int i=0; i<check_result.length; i++)
			{
				if(check_result[i])
				{
					Cursor cursor = (Cursor)mLvHistory.getItemAtPosition(i);
					int id = cursor.getInt(cursor.getColumnIndex("_id"));					
					delId[delNum++] = id;						
					check_result[i] = false;
				}
			}
			
			// Records are removed one by one by _id. For example, checking rows 1 and 4 gives
			// delNum 2 and the plural message.
			for(int i=0; i<delNum; i++)
				mOvenDataDbManager.removeDiagnosisData(delId[i]);
			
			if(delNum > 0){
				
				LLog.d(TAG, " delete : delNum=" + delNum);
				
				if(delNum == 1) msg = delNum + " history list was deleted.";
				else msg = delNum + " history lists were deleted.";
				
				OvenApp.toast(msg, Toast.LENGTH_SHORT);
				
				// Re-queries the table and resets all flags, so no stale positions survive the
				// deletion.
				refreshHistoryList();
			}
			// The bar is hidden even when nothing was deleted.
			mLayoutBottomBtn.setVisibility(View.GONE);
			break;
		
		case R.id.btn_home_image:
			Intent i = new Intent(SmartDiagnosisHistoryAct.this, MainTapAct.class);
			// Returns to an existing MainTapAct in the task and finishes the activities above it,
			// instead of stacking a new instance.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			
			break;
		
		}
	}
}
