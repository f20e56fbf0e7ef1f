package com.obratix.android.helper;

import java.util.Map;

/**
 * The bridge's two maps under the names ExitActivity uses: the same objects as
 * ApiClient.resultMap and ApiClient.lockMap.
 */
public class PendingResults {
	public static final Map<Integer, Object> results = ApiClient.resultMap;
	public static final Map<Integer, Object> locks = ApiClient.lockMap;
}
