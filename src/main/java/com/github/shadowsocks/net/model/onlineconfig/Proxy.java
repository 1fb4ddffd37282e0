/*
 * Carries one proxy server's address, port, password, method and timing settings, all kept as
 * plain strings.
 */
package com.github.shadowsocks.net.model.onlineconfig;

import com.sydetec.suandroidbase.model.NoProguard;

public class Proxy implements NoProguard {
	public String id;
	public String ip;
	public String port;
	public String pass;
	public String method;
	public String onetime;
	public String timeout;
	public String status;
	public String updated;
}
