/*
 * Holds one child node for BlfyContentVo, with the same code, alias, sort, parent id, title, leaf
 * flag, memo and id fields but no list of its own children.
 */
package com.dallavan.hcn.pub.util.helper.bean;

import com.dallavan.hcn.pub.model.BaseVo;

public class CHILDBean extends BaseVo {
	private String GBCODE;
	private String ALIAS;
	private int SORT;
	private int PID;
	private String TITLE;
	private String SN;
	private String IDX;
	/**
	 * Kept as an int to match the parent class; nothing here restricts its values.
	 */
	private int isLeaf;
	private String MEMO;
	private String CID;
	public String getGBCODE() {
		return GBCODE;
	}
	public void setGBCODE(String gBCODE) {
		GBCODE = gBCODE;
	}
	public String getALIAS() {
		return ALIAS;
	}
	public void setALIAS(String aLIAS) {
		ALIAS = aLIAS;
	}
	public int getSORT() {
		return SORT;
	}
	public void setSORT(int sORT) {
		SORT = sORT;
	}
	public int getPID() {
		return PID;
	}
	public void setPID(int pID) {
		PID = pID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getSN() {
		return SN;
	}
	public void setSN(String sN) {
		SN = sN;
	}
	public String getIDX() {
		return IDX;
	}
	public void setIDX(String iDX) {
		IDX = iDX;
	}
	public int getIsLeaf() {
		return isLeaf;
	}
	public void setIsLeaf(int isLeaf) {
		this.isLeaf = isLeaf;
	}
	public String getMEMO() {
		return MEMO;
	}
	public void setMEMO(String mEMO) {
		MEMO = mEMO;
	}
	/**
	 * Getters return each field as stored, so reference fields stay null until their setters are
	 * called.
	 */
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
}
