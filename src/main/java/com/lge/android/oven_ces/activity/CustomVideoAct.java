/*
 * Shows a list of video titles from a string resource, each numbered from 1 as "n.title". Tapping
 * a row opens CustomVideoWebViewAct and passes it the zero-based row position. The adapter splits
 * each stored string back into its number and its title for two separate text views.
 */
package com.lge.android.oven_ces.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.android.oven_ces.R;

import java.util.ArrayList;

public class CustomVideoAct extends CommonAct {
	
	public static final String tag = CustomVideoAct.class.getSimpleName();
	public static final String INTENT_LIST_NUM = "list_num";
	private ListView mListVideo = null;
	private CustomVideoAdapter adapter = null;
	private int mListNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_video);
		
		ArrayList<String> mArray = new ArrayList<String>();
		
		String[] titleList = getResources().getStringArray(R.array.video_title);
		// Numbering starts at 1 while the array is zero-based. For titles ["A", "B"], the rows
		// become "1.A" and "2.B".
		for(int n= 1; n<=titleList.length; n++){
			mArray.add(n+"."+titleList[n-1]);
		}
		
		mListVideo = (ListView)findViewById(R.id.custom_video_list);
		adapter = new CustomVideoAdapter(this, R.layout.custom_video_list, mArray);
		// The row count is read once here and used to bound clicks. A list that changes later
		// would need this value updated.
		mListNum = adapter.getCount();
		
		mListVideo.setCacheColorHint(0);
		mListVideo.setAdapter(adapter);
		mListVideo.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if(parent == mListVideo){
				if(position >= 0 && position < mListNum){
					Intent intent = new Intent(CustomVideoAct.this, CustomVideoWebViewAct.class);
					// The extra is the zero-based position, so the row shown as "1." sends 0.
					intent.putExtra(INTENT_LIST_NUM, position);
					startActivity(intent);
				}
			}
		}
	};
	
	public class CustomVideoAdapter extends BaseAdapter{
		private ArrayList<String> mArray = null;
		private int mLayout = 0;
		private LayoutInflater inflater;
		
		CustomVideoAdapter(Context c, int layout, ArrayList<String> arrays){
			inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mLayout = layout;
			this.mArray = arrays;
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
			return (mArray == null) ? 0: mArray.size();
		}
		@Override
		public Object getItem(int pos) {
			return mArray.get(pos);
		}
		@Override
		public long getItemId(int id) {
			// Each row's id is its position.
			return id;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = inflater.inflate(mLayout, parent, false);
			}
			final TextView listTitleTv = (TextView) convertView.findViewById(R.id.custom_video_list_text);
			final TextView listNumTv = (TextView) convertView.findViewById(R.id.custom_video_list_num);
			
			for(int i= 0; i<mArray.size(); i++) {
				String result = mArray.get(pos);
				// The number keeps everything up to and including the first dot, and the title
				// keeps only what follows the last dot. For example, "2.Bake.Tips" shows "2." and
				// "Tips", so any text between the first and last dot is not shown.
				int leftIndex = result.indexOf(".");
				String left = result.substring(0, leftIndex+1);
				int rightIndex = result.lastIndexOf(".");
				String right = result.substring(rightIndex+1, result.length());
				
				listNumTv.setText(left);
				listTitleTv.setText(right);
			}
			return convertView;
		}
		
	}
}
