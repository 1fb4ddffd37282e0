/*
 * ActiveAndroid table row for an app, holding its package name, label and protectAble flag. The
 * icon is a plain runtime field with no column, so it is not stored.
 */
package com.github.shadowsocks.protect.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ProtectApp")
public class ProtectApp extends Model implements Comparable<ProtectApp> {

    public Drawable icon;
    @Column(name = "packageName")
    public String packageName;
    @Column(name = "appName")
    public String appName;
    @Column(name = "protectAble")
    public boolean protectAble;

    /**
     * Puts protectable apps before the rest. Apps with the same flag compare as equal, so a stable
     * sort keeps their earlier order; for example, flags [false, true, false] sort to [true,
     * false, false].
     */
    @Override
    public int compareTo(@NonNull ProtectApp o) {
        if ((protectAble && o.protectAble) || (!protectAble && !o.protectAble)) {
            return 0;
        } else if (protectAble && !o.protectAble) {
            return -1;
        } else {
            return 1;
        }
    }
}
