package com.talrolin.rgs.gle.util.exception;

import com.talrolin.rgs.util.exception.IException;

/**
 * A Game Logic Engine exception: a numbered error with the arguments of the message shown for its number.
 */
public interface IGLEException extends IException {

    /**
     * @return the arguments of the player's message (for instance the customer support contacts), may be null
     */
    String[] getMessageArgs();
}
