package com.tm.sdk.model;

import com.tm.sdk.request.Packet;

/**
 * A report sent to host in packets; subclasses say how a packet is built. reportInfo holds how
 * many records go in one packet and how many have been reported so far.
 */
public abstract class BaseReport {

    private static final int EACH_NUM = 50;

    protected final String host;
    protected final ReportInfo reportInfo = new ReportInfo(EACH_NUM);

    public BaseReport(String host) {
        this.host = host;
    }

    protected abstract Packet createPacket(byte[] operatedContent, boolean compressAble);

    public static class ReportInfo {
        private final int eachNum;
        private int totalNum;

        ReportInfo(int eachNum) {
            this.eachNum = eachNum;
        }

        public int getEachNum() {
            return eachNum;
        }

        public int getTotalNum() {
            return totalNum;
        }
    }
}
