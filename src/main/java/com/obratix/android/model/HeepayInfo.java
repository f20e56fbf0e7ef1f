/*
 * A plain mutable holder for four string parameters. Each setter only stores its value and each
 * getter returns it, so a field stays null until it is set.
 */
package com.obratix.android.model;

/**
 * Heepay parameters read from the pay page's URL.
 */
public class HeepayInfo {
    private String version;
    private String agentId;
    private String agentBillId;
    /**
     * Kept as the raw string from the URL, without parsing it as a time.
     */
    private String agentBillTime;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getAgentBillId() {
        return agentBillId;
    }

    public void setAgentBillId(String agentBillId) {
        this.agentBillId = agentBillId;
    }

    public String getAgentBillTime() {
        return agentBillTime;
    }

    public void setAgentBillTime(String agentBillTime) {
        this.agentBillTime = agentBillTime;
    }
}
