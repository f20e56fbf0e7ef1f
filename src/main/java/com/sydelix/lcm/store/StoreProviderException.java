/*
 * Exception type of the store layer, carrying only a message.
 */
package com.sydelix.lcm.store;

import com.sydelix.lcm.exception.LCMException;

public class StoreProviderException extends LCMException {

    public StoreProviderException(String message) {
        super(message);
    }
}
