package com.sydetec.common.codec;

/**
 * Thrown when an encoding error occurs. No wrapped exception is possible.
 */
public class EncoderException extends Exception {

    public EncoderException(final String pMessage) {
        // Only the message reaches Exception, so getCause() stays null.
        super(pMessage);
    }

}
