/*
 * Holds update settings as strings: a type, a download url and two version thresholds.
 */
package com.github.shadowsocks.net.model.onlineconfig;

import com.sydetec.suandroidbase.model.NoProguard;

public class Update implements NoProguard {

	public String type;
	public String update_url;
	public String required_version;
	public String last_force_required_version;
}
