package com.tm.sdk.request;

/**
 * A packet of report data, with the listener of the report it belongs to.
 */
public class ReportPacket extends Packet {

    public interface ReportListener {
    }

    private final ReportListener listener;

    public ReportPacket(ReportListener listener, byte[] content) {
        super(content);
        this.listener = listener;
    }
}
