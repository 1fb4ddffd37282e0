/*
 * Describes a published app update: package, version code and name, display texts, download url,
 * time and priority.
 */
package com.github.shadowsocks.net.model;

/**
 * 用来表示发布更新的设置类
 */
public class Upgrade extends BaseDTO {
	public enum Priority {LOW, NORMAL, HIGH}

	public int id;
	public String pkg;
	public int versionCode;
	public String versionName;
	public String subtitle;
	public String title;
	public String description;
	public String url;
	public String lc;
	public long upgradeTime;
	public Priority priority;
}
