/*
 * Null-tolerant string checks. isEmpty treats null and "" alike, but " " is not empty.
 */
package com.sydetec.common.lang;

import android.support.annotation.Nullable;

public class StringUtils {

    public static boolean isEmpty(@Nullable CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Two nulls are equal; null never equals a string.
     */
    public static boolean equalsIgnoreCase(@Nullable String str1, @Nullable String str2) {
        if (str1 == null || str2 == null) {
            return str1 == str2;
        }
        // Case is compared per character as String.equalsIgnoreCase does, not by locale rules.
        return str1.equalsIgnoreCase(str2);
    }
}
