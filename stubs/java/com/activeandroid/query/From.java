// Replacement for ActiveAndroid's From (not served): runs the query and builds one Model object per row, ordered by id.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public final class From {
    private final Class<? extends Model> mTable;

    From(Class<? extends Model> table) {
        mTable = table;
    }

    public <T extends Model> List<T> execute() {
        return TableInfo.selectAll(mTable);
    }
}
