/*
 * A reflective table layer. init records the entity class and table name, runs the subclass's
 * createTable statement and caches the annotated fields. insert, query, update and delete then
 * turn entities into ContentValues through getContentValues, and into where clauses through
 * Condition. init must succeed before any other method is called, because only then are cacheMap
 * and the database ready.
 */
package com.dorleno.track.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorleno.track.db.annotation.DbFiled;
import com.dorleno.track.db.annotation.DbTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 @DbTable/@DbFiled 把实体映射到表。查询、修改、删除的条件是一个实体：它的非空字段用 and 连接，
 * 所有值都作为绑定参数传给数据库。
 */
public abstract class BaseDao<T> implements IBaseDao<T> {

    protected SQLiteDatabase sqLiteDatabase;

    private Class<T> entityClass;
    private String tableName;
    /**
     * 列名 -> 字段
     */
    private Map<String, Field> cacheMap;

    private boolean isInit = false;

    protected synchronized boolean init(Class<T> entity, SQLiteDatabase sqLiteDatabase) {
        // Once init has succeeded, later calls keep the first class and database and just return
        // true.
        if (!isInit) {
            this.entityClass = entity;
            this.sqLiteDatabase = sqLiteDatabase;
            DbTable dbTable = entity.getAnnotation(DbTable.class);
            tableName = dbTable == null ? entity.getSimpleName() : dbTable.value();
            // An unusable database returns false without setting isInit, so a later call can retry
            // with an open one.
            if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
                return false;
            }
            sqLiteDatabase.execSQL(createTable());
            initCacheMap();
            isInit = true;
        }
        return isInit;
    }

    private void initCacheMap() {
        cacheMap = new LinkedHashMap<>();
        // Only fields declared on the entity class itself are mapped, so inherited annotated
        // fields are skipped; the cached order is whatever getDeclaredFields returns.
        for (Field field : entityClass.getDeclaredFields()) {
            DbFiled dbFiled = field.getAnnotation(DbFiled.class);
            if (dbFiled != null) {
                field.setAccessible(true);
                cacheMap.put(dbFiled.value(), field);
            }
        }
    }

    /**
     * 建表语句
     */
    protected abstract String createTable();

    public String getTableName() {
        return tableName;
    }

    @Override
    public Long insert(T entity) {
        // Returns the new row id and throws SQLException if the insert fails.
        return sqLiteDatabase.insertOrThrow(tableName, null, getContentValues(entity));
    }

    @Override
    public List<T> query(T where) {
        return query(where, null, null, null);
    }

    @Override
    public List<T> query(T where, String orderBy, Integer startIndex, Integer limit) {
        Condition condition = new Condition(getContentValues(where));
        String limitString = null;
        if (startIndex != null && limit != null) {
            // Uses SQLite's "offset,count" form, so startIndex 10 with limit 20 skips 10 rows and
            // returns the next 20. If either value is null, no limit is applied.
            limitString = startIndex + "," + limit;
        }
        Cursor cursor = sqLiteDatabase.query(tableName, null, condition.whereClause,
                condition.whereArgs, null, null, orderBy, limitString);
        try {
            return getResult(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(T entity, T where) {
        Condition condition = new Condition(getContentValues(where));
        return sqLiteDatabase.update(tableName, getContentValues(entity),
                condition.whereClause, condition.whereArgs);
    }

    @Override
    public int delete(T where) {
        Condition condition = new Condition(getContentValues(where));
        // A null where, or one with no non-null fields, yields a null where clause, which deletes
        // every row; update behaves the same way.
        return sqLiteDatabase.delete(tableName, condition.whereClause, condition.whereArgs);
    }

    /**
     * 实体的非空字段
     */
    private ContentValues getContentValues(T entity) {
        ContentValues contentValues = new ContentValues();
        if (entity == null) {
            return contentValues;
        }
        for (Map.Entry<String, Field> entry : cacheMap.entrySet()) {
            try {
                Object value = entry.getValue().get(entity);
                if (value != null) {
                    // Every value is stored as its toString text, so an Integer status of 2 is
                    // written as "2".
                    contentValues.put(entry.getKey(), value.toString());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return contentValues;
    }

    private List<T> getResult(Cursor cursor) {
        List<T> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                // Needs a no-argument constructor. If creating or filling an item fails, that row
                // is skipped and the loop goes on.
                T item = entityClass.newInstance();
                for (Map.Entry<String, Field> entry : cacheMap.entrySet()) {
                    int index = cursor.getColumnIndex(entry.getKey());
                    // A cached column missing from the result is skipped, and its field keeps its
                    // default.
                    if (index == -1) {
                        continue;
                    }
                    Field field = entry.getValue();
                    if (cursor.isNull(index)) {
                        // A NULL column sets an object field to null but leaves a primitive at its
                        // default, since a primitive cannot hold null. Field types other than the
                        // four pairs below are left unset.
                        if (!field.getType().isPrimitive()) {
                            field.set(item, null);
                        }
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(item, cursor.getString(index));
                    } else if (type == Integer.class || type == int.class) {
                        field.set(item, cursor.getInt(index));
                    } else if (type == Long.class || type == long.class) {
                        field.set(item, cursor.getLong(index));
                    } else if (type == Double.class || type == double.class) {
                        field.set(item, cursor.getDouble(index));
                    }
                }
                list.add(item);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 条件：列名 = ? 用 and 连接，值放在参数里
     */
    private static class Condition {
        private String whereClause;
        private String[] whereArgs;

        Condition(ContentValues whereValues) {
            StringBuilder stringBuilder = new StringBuilder();
            List<String> args = new ArrayList<>();
            // For example, appId "a" and status 2 give the clauses appId = ? and status = ?,
            // joined by and, with args "a" and "2" in the same order as the clauses.
            for (String key : whereValues.keySet()) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(" and ");
                }
                stringBuilder.append(key).append(" = ?");
                args.add(whereValues.getAsString(key));
            }
            // With no values both fields stay null, which the database treats as no condition at
            // all.
            if (args.size() > 0) {
                whereClause = stringBuilder.toString();
                whereArgs = args.toArray(new String[args.size()]);
            }
        }
    }
}
