/*
 * Holds a numeric status and a string payload as public fields.
 */
package com.github.shadowsocks.net.model;

import com.sydetec.suandroidbase.model.NoProguard;

/**
 * vpn 内容解密后的类
 */
public class DecodeVpnReturn implements NoProguard {

	public int status;
	public String data;
}
