/*
 * Generic contract for entity DAOs to insert, query, update and delete rows, where a where entity
 * describes the rows to match.
 */
package com.dorleno.track.db;

import android.support.annotation.Nullable;

import java.util.List;

public interface IBaseDao<T> {
    Long insert(T entity);

    List<T> query(T where);

    int update(T entity, T where);

    int delete(T where);

    List<T> query(T where, String orderBy,Integer startIndex,Integer limit);

    List<T> query(@Nullable String where);
}
