package com.sydelix.lcm.exception;

/**
 * Checked error of the LCM SDK, e.g. a server address that cannot be built.
 */
public class LCMException extends Exception {

    public LCMException(String message) {
        super(message);
    }
}
