/*
 * Gson target for a push job payload: the extra object, a tag matched against creators, constraint
 * flags, an optional lifetime and a replace flag.
 */
package com.sydetec.suandroidbase.push;

import com.google.gson.JsonObject;
import com.sydetec.suandroidbase.model.SUModel;

/**
 * Description: Job Model for push
 */

public class JobModel extends SUModel {
    public JsonObject extra;
    public String jobTag;
    public boolean runOnWifi;
    public boolean runOnAnyNetWork;
    public boolean runOnCharge;
    public boolean runOnIdle;
    /**
     * Gson matches this by constant name; a missing or unknown name leaves it null, which the
     * receiver treats as UNTIL_NEXT_BOOT.
     */
    public Lifetime lifetime;
    public boolean replaceCurrent;

    public String getExtra() {
        // Returns the extra re-serialised as JSON text, or null when it is absent.
        return extra == null ? null : extra.toString();
    }

    public enum Lifetime {
        /**
         * Passed straight to setLifetime as the dispatcher's lifetime constants.
         */
        UNTIL_NEXT_BOOT(com.firebase.jobdispatcher.Lifetime.UNTIL_NEXT_BOOT),
        FOREVER(com.firebase.jobdispatcher.Lifetime.FOREVER);

        private int value;

        Lifetime(int lifetime) {
            this.value = lifetime;
        }

        public int getValue() {
            return value;
        }
    }
}
