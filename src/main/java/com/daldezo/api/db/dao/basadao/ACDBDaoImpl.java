package com.daldezo.api.db.dao.basadao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.helper.ACTableHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用 DAO：按实体类的 @Table/@Column/@Id 注解读写一张表。
 * 写入时跳过主键与值为 null 的字段，所以带条件的更新只改动设置过的字段。
 */
public abstract class ACDBDaoImpl<T> {

    private final Class<T> clazz;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private Field idField;

    public ACDBDaoImpl(Class<T> clazz) {
        this.clazz = clazz;
        this.tableName = ACTableHelper.getTableName(clazz);
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) == null) {
                continue;
            }
            field.setAccessible(true);
            if (field.isAnnotationPresent(Id.class)) {
                idField = field;
            } else {
                fields.add(field);
            }
        }
    }

    public abstract SQLiteOpenHelper getSQLiteOpenHelper();

    public long insert(T entity) {
        return getSQLiteOpenHelper().getWritableDatabase().insert(tableName, null, toValues(entity));
    }

    /**
     * @param whereClause 条件，为 null 时删除全部
     */
    public int delete(String whereClause) {
        return getSQLiteOpenHelper().getWritableDatabase().delete(tableName, whereClause, null);
    }

    public int delete(int id) {
        return getSQLiteOpenHelper().getWritableDatabase().delete(tableName, columnName(idField) + " = ?",
                new String[]{String.valueOf(id)});
    }

    public int deleteAll() {
        return delete(null);
    }

    /**
     * 按主键更新
     */
    public int update(T entity) {
        return getSQLiteOpenHelper().getWritableDatabase().update(tableName, toValues(entity),
                columnName(idField) + " = ?", new String[]{String.valueOf(getValue(idField, entity))});
    }

    /**
     * 按条件更新，值为 null 的字段保持原样
     */
    public int update(T entity, String whereClause) {
        ContentValues values = toValues(entity);
        if (values.size() == 0) {
            return 0;
        }
        return getSQLiteOpenHelper().getWritableDatabase().update(tableName, values, whereClause, null);
    }

    public List<T> queryList() {
        return queryList(null, null, null, null, null, null, null);
    }

    public List<T> queryList(String selection, String[] selectionArgs) {
        return queryList(null, selection, selectionArgs, null, null, null, null);
    }

    public List<T> queryList(String[] columns, String selection, String[] selectionArgs, String groupBy,
                             String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        SQLiteDatabase db = getSQLiteOpenHelper().getReadableDatabase();
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(T entity) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value = getValue(field, entity);
            String name = columnName(field);
            if (value == null) {
                continue;
            }
            if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private T fromCursor(Cursor cursor) {
        try {
            T entity = clazz.newInstance();
            if (idField != null) {
                setValue(entity, idField, cursor);
            }
            for (Field field : fields) {
                setValue(entity, field, cursor);
            }
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setValue(Object entity, Field field, Cursor cursor) throws IllegalAccessException {
        int index = cursor.getColumnIndex(columnName(field));
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    private static Object getValue(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }
}
