/*
 * Wraps a single Update entry as its one public field.
 */
package com.github.shadowsocks.net.model.onlineconfig;

import com.sydetec.suandroidbase.model.NoProguard;

/**
 * config item
 */
public class Config implements NoProguard {

	public Update update;
}
