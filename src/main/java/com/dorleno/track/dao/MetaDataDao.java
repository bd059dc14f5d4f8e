/*
 * Stores tracking events as rows of the t_metadata table and keeps an in-memory list of the rows
 * added through this instance. Each insert takes max(id) plus one as its id, writes the row
 * through BaseDao, and appends the entity to the list. When an update changes at least one row,
 * the matching list entry is swapped for the new object. Inserts and both updateRecord methods
 * hold the MetaDataDao class lock, so id generation and the insert it feeds cannot interleave
 * across threads or instances. Records added as a MetaData object start in the failed state, which
 * is what queryFailedRecord selects.
 */
package com.dorleno.track.dao;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.dorleno.track.bean.MetaData;
import com.dorleno.track.dao.enums.MetaDataStatus;
import com.dorleno.track.db.BaseDao;
import com.dorleno.track.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetaDataDao extends BaseDao<MetaData> {
    /**
     * Cache of entities inserted by this instance, in insertion order; updateRecord replaces
     * entries by id, but nothing here removes them.
     */
    private List<MetaData> metaDataList = Collections.synchronizedList(new ArrayList<MetaData>());

    /**
     * Returns max(id) plus one: with ids 3 and 7 present, max(id) is 7 and the next id is 8.
     * Callers must hold the class lock across this call and the insert that follows, or two
     * threads could read the same maximum.
     */
    private Integer generateRecordId(){
        String sql = "select max(id)  from " + getTableName();
        Integer id = 0;
        synchronized (MetaDataDao.class){
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if(cursor.moveToNext()){
                String[] columnNames = cursor.getColumnNames();
                // SQLite names an unaliased result column by its expression text, so the lookup
                // uses "max(id)" exactly as the query writes it.
                int index=cursor.getColumnIndex("max(id)");
                if(index != -1){
                     id = cursor.getInt(index);
                     if(id != null){
                         id = Integer.parseInt(String.valueOf(id));
                     } else {
                         id = 0;
                     }
                }
                else
                    id = 0;
            }else {
                id = 0;
            }
            cursor.close();

        }

        id++;
        return id;
    }
    /**
     * Builds a row from the given fields, stores it with the next id and the caller's status, and
     * returns that id; exceptions from the insert are not caught here.
     */
    public int addRecord(String appId, String userId,String udid, String source, String apiVersion, String appVersion, String spm, String scm, String osType, String eventTime, String eventType, String value,int status) {
        synchronized (MetaDataDao.class) {
            MetaData data = new MetaData();
            data.setId(generateRecordId());
            data.setAppId(appId);
            data.setUserId(userId);
            data.setUdid(udid);
            data.setSource(source);
            data.setApiVersion(apiVersion);
            data.setAppVersion(appVersion);
            data.setSpm(spm);
            data.setScm(scm);
            data.setOsType(osType);
            data.setEventTime(eventTime);
            data.setEventType(eventType);
            data.setValue(value);
            data.setStatus(status);
            data.setEventTime(eventTime);
            super.insert(data);
            metaDataList.add(data);
            return data.getId();
        }
    }

    /**
     * Forces the status to failed whatever the caller set, so queryFailedRecord picks the record
     * up until an update changes it. Returns the new id, or -1 if anything throws, including for a
     * null argument, since getId on null throws.
     */
    public int addRecord(MetaData metaData) {
        synchronized (MetaDataDao.class) {
            try {
                if(metaData != null){
                    metaData.setId(generateRecordId());
                    metaData.setStatus(MetaDataStatus.failed.getValue());
                }
                super.insert(metaData);
                metaDataList.add(metaData);
                return metaData.getId();
            } catch (Exception e) {
                Log.i("mateDataDao", "insert record failed");
                return -1;
            }

        }
    }


    /**
     * Changes the row only while it is still in the updating state, matching on both id and
     * status. It calls the inherited update directly, so the cache is not refreshed and no class
     * lock is held.
     */
    public int updateRecordBeforeUpdate(MetaData updateData){
        MetaData where  = new MetaData();
        where.setId(updateData.getId());
        where.setStatus(MetaDataStatus.updating.getValue());
        return update(updateData, where);
    }
    /**
     * Overwrites the id on the given where object with updateData's id. The cached copy is
     * replaced only if a row changed. Returns -1 if the update throws.
     */
    public int updateRecord(MetaData updateData,MetaData where) {
        where.setId(updateData.getId());
        int effectRecordCount = 0;
        // The lock covers both the database write and the cache swap, so another update of the
        // same record cannot land between the two steps.
        synchronized (MetaDataDao.class) {
            try {
                // Any error gives -1, so the cache is left alone.
                effectRecordCount = super.update(updateData,where);
            } catch (Throwable e) {
                Log.i("mateDataDao", "update record failed:" + e);
                effectRecordCount = -1;
            }

            if (effectRecordCount > 0) {
                // Linear scan that replaces only the first entry with the same id; ids are
                // generated under the lock, so each one appears once. Rows that were updated but
                // never inserted through this instance have no entry and are skipped.
                for (int i = 0; i < metaDataList.size(); i++) {
                    if (metaDataList.get(i).getId().intValue() == updateData.getId().intValue()) {
                        metaDataList.set(i, updateData);
                        break;
                    }
                }
            }
        }
        return effectRecordCount;
    }



    /**
     * Matches on id alone. Returns -1 if the update throws.
     */
    public int updateRecord(MetaData updateData) {
        // Unlike the two-argument form, this where object carries only the id, so the row's
        // current status does not limit the match.
        MetaData where = new MetaData();
        where.setId(updateData.getId());
        int effectRecordCount = 0;
        synchronized (MetaDataDao.class) {
            try {
                effectRecordCount = super.update(updateData, where);
            } catch (Throwable e) {
                Log.i("mateDataDao", "update record failed:" + e);
                effectRecordCount = -1;
            }

            if (effectRecordCount > 0) {
                for (int i = 0; i < metaDataList.size(); i++) {
                    if (metaDataList.get(i).getId().intValue() == updateData.getId().intValue()) {
                        metaDataList.set(i, updateData);
                        break;
                    }
                }
            }
        }
        return effectRecordCount;
    }

    /**
     * id is the integer primary key taken from generateRecordId. appId, apiVersion, appVersion,
     * eventTime, eventType and osType are NOT NULL, so a record lacking any of them fails to
     * insert; the other columns accept null.
     */
    @Override
    protected String createTable() {
        return "create table if not exists  t_metadata(id Integer primary key, appId TEXT NOT NULL,userId TEXT ,udid TEXT , source TEXT, apiVersion TEXT  NOT NULL, appVersion TEXT  NOT NULL, spm TEXT , scm TEXT, eventTime TEXT  NOT NULL, eventType TEXT  NOT NULL,osType TEXT  NOT NULL,status Integer,value TEXT)";
    }

    /**
     * Returns every row whose status equals the failed value, using a where entity that has only
     * the status set.
     */
    public List<MetaData> queryFailedRecord(){
        MetaData where  = new MetaData();
        where.setStatus(MetaDataStatus.failed.getValue());
        return super.query(where);
    }

    @Override
    public List<MetaData> query(@Nullable String where) {
        return null;
    }
}
