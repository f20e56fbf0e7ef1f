package com.sydelix.lcm.socialprovider.cellphone.util;

/**
 * The phone social provider's name for com.sydelix.lcm.common.NetworkUtils.
 */
public class NetworkUtils extends com.sydelix.lcm.common.NetworkUtils {
}
