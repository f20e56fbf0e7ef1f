package com.sydelix.alliance.utils;

import com.sydelix.lcm.store.alliance.DeNALog;

/**
 * The channel layer's log: the alliance store provider's DeNALog under the name the channel
 * adapters use, so both follow the one switch that DeNALog.init sets.
 */
public class AllianceMLog extends DeNALog {
}
