package com.tm.sdk.request;

/**
 * A block of bytes to be sent to one of the SDK's servers.
 */
public class Packet {

    protected final byte[] content;

    public Packet(byte[] content) {
        this.content = content;
    }
}
