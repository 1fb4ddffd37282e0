/*
 * ActiveAndroid model bound to the table "app"; it declares no columns of its own.
 */
package com.github.shadowsocks.uninstall;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "app")
public class InstalledApp extends Model {
}
