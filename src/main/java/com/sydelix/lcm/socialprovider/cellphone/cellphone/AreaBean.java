package com.sydelix.lcm.socialprovider.cellphone.cellphone;

/**
 * One entry of the area spinner. toString is the text shown, whose only digits are the code.
 */
public class AreaBean {
    private int code;
    private String name;

    public AreaBean(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
