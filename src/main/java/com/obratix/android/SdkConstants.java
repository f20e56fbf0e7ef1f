/*
 * Holds fixed SDK identity values and returns them through the IConstant getters. SdkLoader
 * installs it as the default constants object, and a DConstant class loaded from a jar may replace
 * it.
 */
package com.obratix.android;

import com.obratix.android.dynamic.IConstant;

public class SdkConstants implements IConstant {

	public final String sdkName = "ObraTix";
	/**
	 * isBiliSDK returns this flag, which is always true in this class.
	 */
	public final boolean bili = true;
	public final String sdkVersion = "1.6.9.4";
	public final String version = "v0.1";
	public final String platform = "3";
	public final String type = "1";

	@Override
	public String getSDK_NAME() {
		return sdkName;
	}

	@Override
	public String getSDK_Version() {
		return sdkVersion;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getPLATFORM() {
		return platform;
	}

	@Override
	public String getTYPE() {
		return type;
	}

	@Override
	public boolean isBiliSDK() {

		return bili;
	}

}
