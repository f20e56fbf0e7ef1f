package com.sydelix.lcm.pushmessageprovider.baidu;

import com.sydelix.lcm.sdk.LCMLog;

/**
 * The Baidu push provider's name for the SDK log switch.
 */
public class BPPLog extends LCMLog {
}
