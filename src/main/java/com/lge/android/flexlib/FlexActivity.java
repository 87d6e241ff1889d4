/*
 * Shows an empty full-screen FrameLayout and, once it has been laid out, stores a density derived
 * from its height in private shared preferences, then starts the target activity. The target comes
 * from this activity's manifest meta-data when the intent has no extras, or from the redirect
 * extra otherwise. With the result flag set, it stays open to pass on the child's result.
 */
package com.lge.android.flexlib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

public class FlexActivity extends Activity implements FlexInterface
{
	/**
	 * Set in onCreate but only used by the posted Runnable, so it must hold the target before the
	 * first layout pass ends.
	 */
	Intent _Intent;
	boolean _IsForResult;
	
	FrameLayout _Layout = null;
	
	/**
	 * This is the same preference file the flex views read their dip and sp multipliers from.
	 */
	SharedPreferences _Preference;
	SharedPreferences.Editor _Editor;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	
    	Intent intent = this.getIntent();
    	// No extras means a first launch, so the target is taken from this activity's own manifest
    	// meta-data.
    	if(intent.getExtras() == null)
    	{
    		Bundle metaData = null;
        	try
        	{
        	    metaData = this.getPackageManager()
        	    		.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
        	    		.metaData;
        	}
        	catch(PackageManager.NameNotFoundException e)
        	{
        		String errorMessage =
        				new StringBuilder()
						.append("Check AndroidManifest.xml")
						.append("\n<meta-data ")
						.append("\nandroid:name=\"StartActivityName\" ")
						.append("\nandroid:value=\"com.lge.android.flexapplication.MainActivity\"/>")
						.toString();
        		Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        		e.printStackTrace();
        		this.finish();
        	}
        	// Covers both a failed lookup and an activity declared without any meta-data element.
        	if(metaData == null)
        	{
        		this.finish();
        		return;
        	}
    		
        	Intent initIntent = new Intent().setClassName(this, metaData.getString("StartActivityName"));
        	_Intent = initIntent;
    	}
    	else
    	{
            String className = intent.getStringExtra("RedirectActivityName");
            _IsForResult = intent.getBooleanExtra("ForResult", false);
            
            if(className != null)
            {
                Intent nextIntent = new Intent().setClassName(this, className);
            	_Intent = nextIntent;
            }
            else
            {
            	Toast.makeText(this, "Check \"RedirectActivityName\" Extra", Toast.LENGTH_LONG).show();
            	this.finish();
            }
    	}
    	
    	this._Layout = new FrameLayout(this);
    	
    	_Preference = this.getSharedPreferences("LGERoot", Activity.MODE_PRIVATE);
    	_Editor = _Preference.edit();
    	this.setContentView(_Layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	
    	// Once laid out, derive the density from the actual height against a 1280px reference
    	_Layout.post(new Runnable() {
			@Override
			public void run() {
				// For example, a layout 1920px tall gives 1920 * 2 / 1280 = 3.0, and views
				// inflated later multiply their dip and sp values by it.
				_Editor.putFloat("displayDensity", _Layout.getHeight() * 2.0f / 1280.0f);
				_Editor.putFloat("scaledDensity", _Layout.getHeight() * 2.0f / 1280.0f);
				// commit writes synchronously, so the values are stored before the next activity
				// inflates its flex views.
				_Editor.commit();
				
				if(_IsForResult) {
					// A non-negative request code is required for onActivityResult to be called
					startActivityForResult(_Intent, 0);
				}
				else {
					startActivity(_Intent);
					FlexActivity.this.finish();
				}
			}
		});
    }
    
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any other result code is not forwarded, so the caller gets this activity's default
    	// result.
    	if(resultCode == RESULT_OK)
    		this.setResult(resultCode, data);
    	this.finish();
    }
}
