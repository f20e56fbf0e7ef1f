/*
 * Stores a JSON map from a ua string to whether it was agreed, all under one preference key. Each
 * method re-reads and parses the whole map. setAgreement does its read-modify-write under a class
 * lock, but the readers take no lock.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class LicenseAgreementStore extends BaseSecureCache {

	private static final String KEY_LICENSE = "agree_license_info";

	public LicenseAgreementStore(Context cxt) {
		super(cxt, KEY_LICENSE, false);
	}

	public void setAgreement(String ua, boolean agree) {
		synchronized (LicenseAgreementStore.class) {
			@SuppressWarnings("unchecked")
			Map<String, Boolean> agreements = (Map<String, Boolean>) JsonUtils.fromJson(getPref(KEY_LICENSE));
			if (agreements == null) {
				agreements = new HashMap<String, Boolean>();
			}
			// An existing entry for ua is overwritten, so the last call wins.
			agreements.put(ua, agree);
			String newPref = JsonUtils.toJson(agreements);
			putPref(KEY_LICENSE, newPref);
		}
	}

	public boolean containsAgreement(String ua) {
		@SuppressWarnings("unchecked")
		Map<String, Boolean> agreements = (Map<String, Boolean>) JsonUtils.fromJson(getPref(KEY_LICENSE));
		return agreements == null ? false : agreements.containsKey(ua);
	}

	public boolean isAgreed(String ua) {
		boolean result = false;
		try {
			@SuppressWarnings("unchecked")
			Map<String, Boolean> agreements = (Map<String, Boolean>) JsonUtils.fromJson(getPref(KEY_LICENSE));
			// A missing map, a missing entry, or any exception while parsing or unboxing gives
			// false.
			result = agreements == null ? false
					: containsAgreement(ua) ? (boolean) agreements.get(ua) : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
