/*
 * Holds one team-doctor record as private fields, each reached only through a getter and setter
 * that store or return the value exactly as given. The setters do no checks or conversion. Nothing
 * is derived from one field to another, and no call order is needed beyond setting a field before
 * reading it.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class TeamDocsBean extends BaseVo {

	/**
	 * getDiseaseName and setDiseaseName sit apart from the other accessors but work the same way,
	 * reading and writing diseaseName directly.
	 */
	public String getDiseaseName() {
		return diseaseName;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	/**
	 * teamDocId and teamId are ints, so an object that was never filled in reports 0 for them, and
	 * a caller cannot tell an unset id from an id of 0.
	 */
	private int teamDocId;
	private int teamId;
	/**
	 * docId is held as a String, unlike the int ids above. Every String field here stays null
	 * until its setter runs.
	 */
	private String docId;
	private String docRole;
	private String docCode;
	private String docName;
	private String createDt;
	private String createUser;
	private String lastModifyDt;
	private String lastModifyUser;
	/**
	 * isEnable and isSelected are plain ints stored and returned as given; nothing here limits
	 * them to any range.
	 */
	private int isEnable;
	private int isSelected;
	private String docType;
	private String diseaseName;
	/**
	 * certificateBack, certificateHead and avatarFileId are ints that default to 0 when never set.
	 */
	private int certificateBack;
	private int certificateHead;
	private String introduce;
	private String speciality;
	private int avatarFileId;

	public int getTeamDocId() {
		return teamDocId;
	}

	public void setTeamDocId(int teamDocId) {
		this.teamDocId = teamDocId;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getDocRole() {
		return docRole;
	}

	public void setDocRole(String docRole) {
		this.docRole = docRole;
	}

	public String getDocCode() {
		return docCode;
	}

	public void setDocCode(String docCode) {
		this.docCode = docCode;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public String getCreateDt() {
		return createDt;
	}

	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getLastModifyDt() {
		return lastModifyDt;
	}

	public void setLastModifyDt(String lastModifyDt) {
		this.lastModifyDt = lastModifyDt;
	}

	public String getLastModifyUser() {
		return lastModifyUser;
	}

	public void setLastModifyUser(String lastModifyUser) {
		this.lastModifyUser = lastModifyUser;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public int getCertificateBack() {
		return certificateBack;
	}

	public void setCertificateBack(int certificateBack) {
		this.certificateBack = certificateBack;
	}

	public int getCertificateHead() {
		return certificateHead;
	}

	public void setCertificateHead(int certificateHead) {
		this.certificateHead = certificateHead;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public int getAvatarFileId() {
		return avatarFileId;
	}

	public void setAvatarFileId(int avatarFileId) {
		this.avatarFileId = avatarFileId;
	}

}
