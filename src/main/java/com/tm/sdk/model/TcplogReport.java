/*
 * Sends tcplog reports through BaseReport, building each packet as a ReportPacket that carries the
 * listener set at that moment.
 */
package com.tm.sdk.model;

import com.tm.sdk.request.Packet;
import com.tm.sdk.request.ReportPacket;
import com.tm.sdk.utils.Logger;

import java.text.MessageFormat;

public class TcplogReport extends BaseReport {

    private ReportPacket.ReportListener listener;
    private final String tag = "TcplogReport";

    public TcplogReport(String host) {
        super(host);
        Logger.info("TcplogReport", "start tcplog report, " + MessageFormat.format("eachNum={0} totalNum={1}", reportInfo.getEachNum(), reportInfo
                .getTotalNum()));
    }

    @Override
    protected Packet createPacket(byte[] operatedContent, boolean compressAble) {
        // compressAble is ignored here, and listener is null until setListener is called.
        return new ReportPacket(listener, operatedContent);
    }

    public void setListener(ReportPacket.ReportListener listener) {
        this.listener = listener;
    }

}
