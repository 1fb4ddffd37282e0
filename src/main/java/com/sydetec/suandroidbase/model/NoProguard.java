package com.sydetec.suandroidbase.model;

/**
 * Marker for classes whose names and fields must survive obfuscation, such as Gson models.
 */
public interface NoProguard {
}
