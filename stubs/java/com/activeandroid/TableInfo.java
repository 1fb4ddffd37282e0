// Replacement for ActiveAndroid's TableInfo (not served): a Model class's table and @Column fields; the table is created on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> CACHE = new HashMap<>();

    final String name;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        // A class without @Table throws NullPointerException here; ActiveAndroid instead names the
        // table after the class's simple name.
        name = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
        // ActiveAndroid builds every model table when it creates the database, but this stub's
        // helper onCreate is empty, so the table is made here.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            sql.append(", \"").append(columnName(field)).append("\" ").append(sqlType(field.getType()));
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
    }

    static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    /** Every row of the type's table, ordered by id. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> selectAll(Class<? extends Model> type) {
        TableInfo table = of(type);
        List<T> rows = new ArrayList<>();
        // Rows come back ordered by Id here, but ActiveAndroid's From.execute adds no ORDER BY
        // unless orderBy is called.
        Cursor cursor = db().query("\"" + table.name + "\"", null, null, null, null, null, "Id");
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model model = constructor.newInstance();
                model.load(table, cursor);
                rows.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    static SQLiteDatabase db() {
        return ActiveAndroid.getDatabase();
    }

    ContentValues toValues(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            Object value = field.get(model);
            String column = columnName(field);
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Boolean) {
                values.put(column, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer || value instanceof Long) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                // ActiveAndroid saves a Model-typed field as that row's id, but this stub stores
                // its toString() as text.
                values.put(column, value.toString());
            }
        }
        return values;
    }

    void fill(Model model, Cursor cursor) throws IllegalAccessException {
        for (Field field : mFields) {
            int index = cursor.getColumnIndex(columnName(field));
            Class<?> type = field.getType();
            if (index < 0 || (cursor.isNull(index) && !type.isPrimitive())) {
                continue;
            }
            if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else {
                field.set(model, cursor.getString(index));
            }
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
