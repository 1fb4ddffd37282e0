package com.sydetec.common.codec;

/**
 * Thrown when a decoding error occurs. No wrapped exception is possible.
 */
public class DecoderException extends Exception {

    public DecoderException(final String pMessage) {
        // Only the message reaches Exception, so getCause() stays null.
        super(pMessage);
    }

}
