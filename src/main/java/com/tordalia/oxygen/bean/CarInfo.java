package com.tordalia.oxygen.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One of the user's cars as the server lists it ("availableObjList" privateList) and as the app
 * keeps it (default car, cached car list).
 */
public class CarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String objId;
	/** Licence plate number. */
	public String lpno;
	/** Name of the vehicle model. */
	public String idName;
	public String picture;
	public String brandId;
	public String vspId;
	public String authId;
	/** "1" when the service contract is overdue. */
	public String contractOverdue;
	public String serviceTypeDesc;
	public String curUserPhone;
	/** 1 when a terminal is bound to the car. */
	public int isBind;
	/** 1 when a road lens camera is bound to the car. */
	public int isBindRoadlens;
	public int ispublic;
	public int invisibleStatus;

	public boolean isBinded() {
		return isBind == 1;
	}

	public boolean isBindedRoadlens() {
		return isBindRoadlens == 1;
	}

	/** The plate to show; the model name when the car has no plate yet. */
	public String getLpnoName() {
		return TextUtils.isEmpty(lpno) ? idName : lpno;
	}
}
