package com.sydetec.imageloader.glide.customsrc;

import android.support.annotation.RestrictTo;

import com.sydetec.imageloader.model.NoProguard;

import java.util.Objects;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CustomSource<T>  implements NoProguard {
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_REMOTE = 2;
    /**
     * id drives equals() and hashCode(), and through them the cache key that CustomSourceLoader
     * builds. Sources with equal ids share cached results.
     */
    public Object id;

    /**
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public void setId(Object id) {
        this.id = id;
    }

    /**
     * Gets the real source of the object.
     *
     * @return the real source of the object.
     */
    public abstract T getSource();

    protected abstract void cleanup();

    protected abstract void cancel();

    /**
     * Find out if this source can be loaded or not.
     *
     * @return True if this source can be loaded; false otherwise
     */
    public boolean handles() {
        // Returning false makes CustomSourceLoader.handles() reject this source.
        return true;
    }

    /**
     * Get this source comes from network or local.
     *
     * @return the type of this source will be
     */
    protected int getSourceType() {
        // Expected to return SOURCE_LOCAL or SOURCE_REMOTE. CustomFetcher reads any other value as
        // local.
        return SOURCE_LOCAL;
    }

    @Override
    @SuppressWarnings("ReferenceEquality")
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // A source of any CustomSource subclass can compare equal here when the ids match.
        if (!(o instanceof CustomSource)) {
            return false;
        }

        CustomSource y = (CustomSource) o;

        // Without an id, fall back to reference equality, matching hashCode().
        return id != null ? id.equals(y.id) : super.equals(y);
    }

    @Override
    public int hashCode() {
        // Objects.hash wraps id in an array, so the value differs from id.hashCode() but still
        // agrees with equals().
        return id != null ? Objects.hash(id) : super.hashCode();
    }
}
