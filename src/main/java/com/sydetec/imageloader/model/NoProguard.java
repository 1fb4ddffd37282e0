package com.sydetec.imageloader.model;

/**
 * Marker for classes whose names and fields must survive obfuscation.
 */
public interface NoProguard {
}
