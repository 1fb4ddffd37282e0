/*
 * Computes the MD5 digest of a file's contents by streaming it through a MessageDigest in
 * 4096-byte chunks, then returns the digest as a string of the hex characters produced by
 * Hex.encodeHex.
 */
package com.sydetec.common.codec;

import com.sydetec.common.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String md5(File file) throws IOException, NoSuchAlgorithmException {
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            byte[] digest = md.digest();
            return new String(Hex.encodeHex(digest));
        } finally {
            // Runs in finally so the stream is closed whether reading succeeds or throws.
            IOUtils.close(fis);
        }
    }
}
