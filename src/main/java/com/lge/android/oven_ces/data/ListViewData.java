/*
 * Holds a list position and its checked flag behind getters and setters, defaulting to 0 and
 * false.
 */
package com.lge.android.oven_ces.data;

public class ListViewData {

	private int position;
	private boolean check;

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int pos)
	{
		this.position = pos;
	}
	
	public boolean isCheck()
	{
		return this.check;
	}

	public void setCheck(boolean check)
	{
		this.check = check;
	}

}
