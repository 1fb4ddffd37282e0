/*
 * Groups a timestamp, a Config, a Proxy and a country string together.
 */
package com.github.shadowsocks.net.model.onlineconfig;

import com.github.shadowsocks.net.model.BaseDTO;

public class RealVpnReturn extends BaseDTO{

	public long timestamp;
	public Config config;
	public Proxy proxy;
	public String country;
}
