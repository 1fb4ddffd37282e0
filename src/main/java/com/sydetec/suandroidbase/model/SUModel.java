package com.sydetec.suandroidbase.model;

/**
 * Base of the library's Gson models.
 */
public class SUModel implements NoProguard {
}
