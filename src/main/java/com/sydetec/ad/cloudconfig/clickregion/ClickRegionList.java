/*
 * Holds a public list of click regions that stays null until all() replaces it with a fresh list
 * containing only ALL.
 */
package com.sydetec.ad.cloudconfig.clickregion;

import java.util.ArrayList;
import java.util.List;

/**
 * 可点击区域列表.
 */
public class ClickRegionList {
    /**
     * 可点击的区域列表.
     */
    public List<ClickRegion> regions = null;

    public ClickRegionList() {
    }

    public ClickRegionList all() {
        this.regions = new ArrayList<>();
        regions.add(ClickRegion.ALL);
        return this;
    }

}
