package com.sydelix.lcm.store;

import com.sydelix.lcm.sdk.LCMLog;

/**
 * The store layer's name for the SDK log switch.
 */
public class SLog extends LCMLog {
}
