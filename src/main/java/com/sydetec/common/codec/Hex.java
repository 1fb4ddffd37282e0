/*
 * Each byte yields the digit of its high nibble, then the digit of its low nibble, so the output
 * is twice the input length. For example, 0x3F gives '3','f' and the byte -1 gives 'f','f'.
 */
package com.sydetec.common.codec;

/**
 * Converts bytes to lower-case hexadecimal characters, two per byte.
 */
public class Hex {
    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length << 1];
        for (int i = 0, j = 0; i < data.length; i++) {
            // Masking with 0xF0 before the unsigned shift keeps a negative byte's sign-extended
            // bits out of the index, which stays within 0 to 15.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }
}
