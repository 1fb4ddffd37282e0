package com.sydetec.imageloader;

/**
 * Load priority of a request; mapped one to one onto Glide's priorities.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
