/*
 * Serializable holder for the four ids a caller supplies to DataCollect.dCInit: server, app, user
 * and merchant. Each carries NeedField(2); dCInit passes the object to
 * ReflectHelper.validateFields and, when that returns empty, copies it into the shared
 * DataUpModel.
 */
package com.obratix.android.dc.domain.model;

import com.obratix.android.dc.domain.interfaces.NeedField;

import java.io.Serializable;

public class DataParamsModel implements Serializable {

	@NeedField(2)
	private String server_id;
	@NeedField(2)
	private String app_id;
	@NeedField(2)
	private String uid;
	@NeedField(2)
	private String merchant_id;
	

	public String getApp_id() {
		return app_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getServer_id() {
		return server_id;
	}


	public String getUid() {
		return uid;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
