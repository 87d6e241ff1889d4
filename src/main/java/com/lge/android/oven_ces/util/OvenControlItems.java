/*
 * Holds control values as a string-to-string map, next to a separate operation mode string.
 */
package com.lge.android.oven_ces.util;

import java.util.HashMap;

public class OvenControlItems 
{
	private HashMap<String, String> controlValue = new HashMap<String, String>();
	private String operation_mode;
	
	public void setKey(String key)
	{
		// Stores the key with a null value; getValue then returns null just as for an absent key,
		// and calling setKey on a key that already has a value replaces that value with null.
		controlValue.put(key, null);
	}
	
	public void setValue(String key, String value)
	{
		controlValue.put(key, value);
	}
	
	public String getValue(String key)
	{
		return controlValue.get(key);
	}
	
	public String getOperationMode() {
		return operation_mode;
	}
	public void setOperationMode(String operation_mode) {
		this.operation_mode = operation_mode;
	}
}
