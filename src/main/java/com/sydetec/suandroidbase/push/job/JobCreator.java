/*
 * Maps a job tag to a SuJob, or returns null for an unmatched tag.
 */
package com.sydetec.suandroidbase.push.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface JobCreator {

    @Nullable
    SuJob create(@NonNull String tag);

}
