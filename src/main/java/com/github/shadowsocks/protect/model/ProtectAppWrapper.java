/*
 * Wraps one list row that is either an app entry or a section title, optionally with a top margin.
 * Each constructor fills only one of the two, so the other stays null.
 */
package com.github.shadowsocks.protect.model;

public class ProtectAppWrapper {
    private ProtectApp protectApp;
    private String title;
    private boolean isNeedTopMargin = false;

    public ProtectAppWrapper(ProtectApp protectApp) {
        this.protectApp = protectApp;
    }

    public ProtectAppWrapper(String title) {
        this.title = title;
    }

    public ProtectAppWrapper(String title, boolean isNeedTopMargin) {
        this.title = title;
        this.isNeedTopMargin = isNeedTopMargin;
    }

    public ProtectApp getProtectApp() {
        return protectApp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedTopMargin() {
        return isNeedTopMargin;
    }
}
