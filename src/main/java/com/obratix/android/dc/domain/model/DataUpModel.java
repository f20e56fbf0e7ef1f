/*
 * Mutable record of one upload: caller ids, device details copied from DeviceInfoModel, session
 * and request ids, a counter and settings such as action name and interval. Every field but id is
 * tagged RequestParamsField. All fields are primitives or Strings, so the shallow copy from
 * clone() is independent of its source, which lets DataCollect hand copies to the service.
 * newLogin_uuid starts a session, while newRequest_uuid and newReport_time refresh the request id
 * and timestamp on demand.
 */
package com.obratix.android.dc.domain.model;

import com.obratix.android.dc.domain.interfaces.RequestParamsField;

import java.util.UUID;

public class DataUpModel implements Cloneable {
	/**
	 * The only field without RequestParamsField.
	 */
	private int id;

	@RequestParamsField
	private String server_id;

	@RequestParamsField
	private String app_id;

	@RequestParamsField
	private String uid;

	/**
	 * DataCollect sets 2 when the channel comes from manifest meta-data and 1 when it comes from
	 * the asset file or the default.
	 */
	@RequestParamsField
	private int sdk_log_type = 1;

	@RequestParamsField
	private String ver;

	@RequestParamsField
	private String sdk_ver = "1.0.6";

	@RequestParamsField
	private String channel_id;

	/**
	 * DeviceInfoModel also reports 3, so copying device fields keeps this value.
	 */
	@RequestParamsField
	private int platform = 3;

	@RequestParamsField
	private int net;

	@RequestParamsField
	private int operators;

	@RequestParamsField
	private String model;

	@RequestParamsField
	private String pf_ver;

	@RequestParamsField
	private String udid;

	@RequestParamsField
	private String dp;

	@RequestParamsField
	private String idfa = "0";

	@RequestParamsField
	private String report_time;

	@RequestParamsField
	private String login_uuid;

	@RequestParamsField
	private String client_request_uuid;

	@RequestParamsField
	private String merchant_id;

	/**
	 * Stays "heartbeat" unless a caller changes it.
	 */
	@RequestParamsField
	private String action_name = "heartbeat";

	@RequestParamsField
	private boolean real_time = true;

	@RequestParamsField
	private long client_count = 0L;

	/**
	 * 2 * 60 * 1000 = 120000, two minutes if read as milliseconds.
	 */
	@RequestParamsField
	private long interval_time = 2 * 60 * 1000;

	/**
	 * Counts upward from zero; only newLogin_uuid and setClient_count reset it.
	 */
	public void clientCountIncrease() {
		client_count++;
	}

	/**
	 * Delegates to Object.clone, so the copy shares the String references, which are immutable.
	 */
	@Override
	public DataUpModel clone() throws CloneNotSupportedException {
		return (DataUpModel) super.clone();
	}

	public String getAction_name() {
		return action_name;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public long getClient_count() {
		return client_count;
	}

	public String getClient_request_uuid() {
		return client_request_uuid;
	}

	public String getDp() {
		return dp;
	}

	public int getId() {
		return id;
	}

	public String getIdfa() {
		return idfa;
	}

	public long getInterval_time() {
		return interval_time;
	}

	public String getLogin_uuid() {
		return login_uuid;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getModel() {
		return model;
	}

	public int getNet() {
		return net;
	}

	public int getOperators() {
		return operators;
	}

	public String getPf_ver() {
		return pf_ver;
	}

	public int getPlatform() {
		return platform;
	}

	/**
	 * Same value as isReal_time.
	 */
	public boolean getReal_time() {
		return real_time;
	}

	public String getReport_time() {
		return report_time;
	}

	public int getSdk_log_type() {
		return sdk_log_type;
	}

	public String getSdk_ver() {
		return sdk_ver;
	}

	public String getServer_id() {
		return server_id;
	}

	public String getUdid() {
		return udid;
	}

	public String getUid() {
		return uid;
	}

	public String getVer() {
		return ver;
	}

	public boolean isReal_time() {
		return real_time;
	}

	public void newLogin_uuid() {
		// A random UUID in upper case, 36 characters including hyphens, identifies the login
		// session.
		login_uuid = UUID.randomUUID().toString().toUpperCase();
		// Each new session counts from zero.
		client_count = 0;
	}

	public void newReport_time() {
		// Current wall-clock time in milliseconds since the epoch, as a decimal string.
		report_time = String.valueOf(System.currentTimeMillis());
	}

	public void newRequest_uuid() {
		// Same upper-case random UUID form as the login id.
		client_request_uuid = UUID.randomUUID().toString().toUpperCase();
	}

	public void setAction_name(String action_name) {
		this.action_name = action_name;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public void setClient_count(long client_count) {
		this.client_count = client_count;
	}

	public void setClient_request_uuid(String client_request_uuid) {
		this.client_request_uuid = client_request_uuid;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setInterval_time(long interval_time) {
		this.interval_time = interval_time;
	}

	public void setLogin_uuid(String login_uuid) {
		this.login_uuid = login_uuid;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setNet(int net) {
		this.net = net;
	}

	public void setOperators(int operators) {
		this.operators = operators;
	}

	public void setPf_ver(String pf_ver) {
		this.pf_ver = pf_ver;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setReal_time(boolean real_time) {
		this.real_time = real_time;
	}

	public void setReport_time(String report_time) {
		this.report_time = report_time;
	}

	public void setSdk_log_type(int sdk_log_type) {
		this.sdk_log_type = sdk_log_type;
	}

	public void setSdk_ver(String sdk_ver) {
		this.sdk_ver = sdk_ver;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

}
