// Replacement for ActiveAndroid's Model (not served): a row of its class's table; save inserts a new row or updates its own row by id, delete removes it; values go through ContentValues and bound arguments.
package com.activeandroid;

import android.database.Cursor;

public abstract class Model {
    private Long mId;

    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        try {
            if (mId == null) {
                mId = TableInfo.db().insertOrThrow(table.name, null, table.toValues(this));
            } else {
                TableInfo.db().update(table.name, table.toValues(this), "Id = ?", new String[]{String.valueOf(mId)});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            TableInfo table = TableInfo.of(getClass());
            TableInfo.db().delete(table.name, "Id = ?", new String[]{String.valueOf(mId)});
        }
    }

    final void load(TableInfo table, Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        table.fill(this, cursor);
    }
}
