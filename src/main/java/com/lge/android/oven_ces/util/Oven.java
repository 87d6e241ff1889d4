/*
 * Data holder for one account request and its reply: login and device fields, work status and
 * agreement flags, a return code and message, the device list and a set of control values. Getters
 * and setters pass the stored references through. The only logic is in getControlItem, which
 * creates the control set on first use.
 */
package com.lge.android.oven_ces.util;

import java.util.ArrayList;

public class Oven 
{
	private String userId;
	private String passwd;
	private String countryCode;
	private String deviceType;
	
	private String workStatus;
	private String clauseReAgree;
	private String PushUserId;

	private String returnCd;
	private String returnMsg;
	private String workId;
	/**
	 * Starts as an empty list, so getItem is non-null unless setItem(null) is called.
	 */
	private ArrayList<OvenItem> item = new ArrayList<OvenItem>();
	/**
	 * Null until getControlItem or setControlItem first runs.
	 */
	private OvenControlItems controlItem;
	
	public String getClauseReAgree() {
		return clauseReAgree;
	}
	public void setClauseReAgree(String clauseReAgree) {
		this.clauseReAgree = clauseReAgree;
	}	
	public String getWorkStatus() {
		return workStatus;
	}
	public void setWorkStatus(String workStatus) {
		this.workStatus = workStatus;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getCountryCode() {
		return countryCode;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getReturnCd() {
		return returnCd;
	}
	public void setReturnCd(String returnCd) {
		this.returnCd = returnCd;
	}
	public String getReturnMsg() {
		return returnMsg;
	}
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}
	public String getPushUserId() {
		return PushUserId;
	}
	public void setPushUserId(String pushUserId) {
		this.PushUserId = pushUserId;
	}
	public ArrayList<OvenItem> getItem() {
		// Returns the stored list itself, so adding to it changes this object.
		return item;
	}
	public void setItem(ArrayList<OvenItem> item) {
		// Keeps the caller's list, so later changes on either side are shared.
		this.item = item;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public OvenControlItems getControlItem() 
	{
		// Lazy creation means getControlItem never returns null; after setControlItem(null) the
		// next call builds a new, empty OvenControlItems.
		if(controlItem == null)
		{
			controlItem = new OvenControlItems();
		}
		return controlItem;
	}
	public void setControlItem(OvenControlItems controlItem) {
		this.controlItem = controlItem;
	}
}
