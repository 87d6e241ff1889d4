/*
 * Data holder for one device entry: ID, firmware and software versions, model, registration date,
 * type and TCP connection settings, all kept as strings.
 */
package com.lge.android.oven_ces.util;

public class OvenItem 
{
	private String deviceId;
	private String fwVer;
	private String swVer;
	private String modelNm;
	private String regDt;
	private String deviceType;
	private String tcpUrl;
	private String tcpSslYn;
	/**
	 * Kept as a String; callers that need a number must parse it.
	 */
	private String tcpPort;
	
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getFwVer() {
		return fwVer;
	}
	public void setFwVer(String fwVer) {
		this.fwVer = fwVer;
	}
	public String getSwVer() {
		return swVer;
	}
	public void setSwVer(String swVer) {
		this.swVer = swVer;
	}
	public String getModelNm() {
		return modelNm;
	}
	public void setModelNm(String modelNm) {
		this.modelNm = modelNm;
	}
	public String getRegDt() {
		return regDt;
	}
	public void setRegDt(String regDt) {
		this.regDt = regDt;
	}
	public String getAlias() {
		// Alias and device type share the deviceType field, so setAlias overwrites the device type
		// and getAlias returns it.
		return deviceType;
	}
	public void setAlias(String alias) {
		this.deviceType = alias;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getTcpUrl() {
		return tcpUrl;
	}
	public void setTcpUrl(String tcpUrl) {
		this.tcpUrl = tcpUrl;
	}
	public String getTcpSslYn() {
		return tcpSslYn;
	}
	public void setTcpSslYn(String tcpSslYn) {
		this.tcpSslYn = tcpSslYn;
	}
	public String getTcpPort() {
		return tcpPort;
	}
	public void setTcpPort(String tcpPort) {
		this.tcpPort = tcpPort;
	}

}
