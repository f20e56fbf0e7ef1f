package com.obratix.android.model;

/**
 * One entry of the country/area list: list id, display name, and the country calling code.
 */
public class ChannelInfo {
    private int id;
    private String name;
    private int code;

    public ChannelInfo(int id, String name, int code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
