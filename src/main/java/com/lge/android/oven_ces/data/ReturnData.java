/*
 * Holds the fields of one server reply as plain strings: a return code and message, a user ID, and
 * the code, type, version, title, contents and re-agree value of a clause. Every field starts null
 * and changes only through its setter, and nothing here validates or converts values.
 */
package com.lge.android.oven_ces.data;

public class ReturnData {
	private String returnCd;
	private String returnMsg;
	private String userId;
	private String clauseCode;
	private String clauseType;
	private String clauseVesion;
	private String clauseTitle;
	private String clauseContents;
	private String clauseReAgree;

	public String getClauseCode() {
		return clauseCode;
	}

	public void setClauseCode(String clauseCode) {
		this.clauseCode = clauseCode;
	}

	public String getClauseType() {
		return clauseType;
	}

	public void setClauseType(String clauseType) {
		this.clauseType = clauseType;
	}

	public String getClauseVesion() {
		return clauseVesion;
	}

	public void setClauseVesion(String clauseVesion) {
		this.clauseVesion = clauseVesion;
	}

	public String getClauseTitle() {
		return clauseTitle;
	}

	public void setClauseTitle(String clauseTitle) {
		this.clauseTitle = clauseTitle;
	}

	public String getClauseContents() {
		return clauseContents;
	}

	public void setClauseContents(String clauseContents) {
		this.clauseContents = clauseContents;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClauseReAgree() {
		return clauseReAgree;
	}

	public void setClauseReAgree(String clauseReAgree) {
		this.clauseReAgree = clauseReAgree;
	}

	/**
	 * returnCd is kept as the raw string, so a code such as 0000 keeps its leading zeros.
	 */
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
}
