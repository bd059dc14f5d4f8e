/*
 * Stores tracking records and sends them to HttpConfig.getUrl() as URL-encoded query strings
 * through OkHttpClientManager.getAsyn. dealData(MetaData) runs under a static lock. It reloads
 * records through queryFailedRecord, saves and queues the new one, and stops unless a user id and
 * a device id are known. It then fills in each record with completion and marks it updating.
 * Finally it marks incomplete records failed and sends complete ones, whose callbacks write
 * success or failed back through the DAO. dealData(Map) sends the given parameters plus the
 * holder's metadata once, without storing anything.
 */
package com.dorleno.track.broker;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.dorleno.track.Tracker;
import com.dorleno.track.bean.MetaData;
import com.dorleno.track.config.HttpConfig;
import com.dorleno.track.dao.MetaDataDao;
import com.dorleno.track.dao.enums.MetaDataStatus;
import com.dorleno.track.db.BaseDaoFactory;
import com.dorleno.track.http.DataHolder;
import com.dorleno.track.http.OkHttpClientManager;
import com.dorleno.track.http.TrackerResultCallBack;
import com.dorleno.track.utils.DeviceUtils;
import com.dorleno.track.utils.Log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetaDataBroker {

    /**
     * Created once when the class loads; the response callbacks also write through this DAO, on
     * whatever thread delivers them.
     */
    private static MetaDataDao metaDataDao = BaseDaoFactory.getInstance().getDataHelper(MetaDataDao.class, MetaData.class);

    public static final String TAG = "Tracker";
    /**
     * A String literal is interned, so any other code that synchronizes on the same literal shares
     * this monitor.
     */
    public static String lock = "lock";
    public static HashMap<Integer, MetaData> mateDataMap = new HashMap<Integer, MetaData>();
    /**
     * Overwritten for each record in the second pass; each callback gets the value it had when the
     * callback was created.
     */
    public static MetaData dataTemp;
    /**
     * Replaced on every dealData(MetaData) call by the list that queryFailedRecord returns.
     */
    public static List<MetaData> metaDataList = Collections.synchronizedList(new ArrayList<MetaData>());

    public static final boolean isDebug = false;

    public static void dealData(MetaData bean) {
        synchronized (lock) {
            // The queue is rebuilt from the DAO each call, so those stored records are processed
            // again together with the new one.
            metaDataList = metaDataDao.queryFailedRecord();
            if (bean != null) {

                // An id of zero or less counts as a failed insert; the record is then only logged,
                // not queued.
                long id = metaDataDao.addRecord(bean);
                if (id > 0) {
                    // A copy is queued so status changes below do not touch the caller's object.
                    // If copy() fails it returns null, and the first pass below throws on that
                    // null entry.
                    metaDataList.add(bean.copy());
                } else {
                    Log.i(TAG, "save metadata failed");
                }

            }
            // The new record is already saved by this point, so an early return leaves it stored
            // but unsent.
            if (DataHolder.userId == null)
            {
                Log.e(TAG, "userId is null");
                return;
            }
            // deviceId_default counts as a missing device id; ver applies the same rule to each
            // record's udid.
            if (DeviceUtils.getDeviceIMEI(Tracker.getmContext()) == null || DeviceUtils.getDeviceIMEI(Tracker.getmContext()).equals("deviceId_default"))
            {
                Log.e(TAG, "deviceId is null");
                return;
            }

            // First pass: each queued record is marked updating, filled in by completion and
            // written back before any request is started.
            for (int i = 0; i < metaDataList.size(); i++) {
                final MetaData data = metaDataList.get(i);
                data.setStatus(MetaDataStatus.updating.getValue());
                completion(data);
                metaDataDao.updateRecord(data);
            }

            for (int i = 0; i < metaDataList.size(); i++) {
                dataTemp = metaDataList.get(i);
                Log.i(TAG, "id:" + dataTemp.getId());
                boolean isComplete = ver(dataTemp);
                if (!isComplete) {
                    try {
                        if (dataTemp != null) {
                            // The update is conditioned on this id with status updating, so the
                            // row becomes failed only if it still carries the mark from the first
                            // pass.
                            MetaData dataCondition = new MetaData();
                            dataCondition.setId(dataTemp.getId());
                            dataCondition.setStatus(MetaDataStatus.updating
                                    .getValue());
                            dataTemp.setStatus(MetaDataStatus.failed.getValue());
                            metaDataDao.updateRecord(dataTemp,
                                    dataCondition);
                        } else return;
                    } catch (Exception e) {
                        Log.i(TAG, "update date error,id:");
                    }

                } else {

                    Map<String, String> dataMap= dataTemp.obj2Map();
                    StringBuilder stringBuilder = new StringBuilder("");
                    for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                        stringBuilder.append("&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
                    }
                    // Drops the leading "&". This throws if the map is empty. obj2Map leaves out
                    // null values; names and values are URL-encoded.
                    String params = stringBuilder.substring(1);
                    String urlTemp = HttpConfig.getUrl() + "?" + params;
                    Log.i(TAG, "Http post Url:" + urlTemp);

                    // Both handlers update the record handed back as metaData rather than the
                    // static dataTemp, which later iterations overwrite.
                    OkHttpClientManager.getAsyn(urlTemp, new TrackerResultCallBack<String>(dataTemp) {
                        @Override
                        public void onTrackerErrorResponse(MetaData metaData, Request request, Exception e) {
                            metaData.setStatus(MetaDataStatus.failed.getValue());
                            metaDataDao.updateRecordBeforeUpdate(metaData);
                            Log.i(TAG, "Http get response failed:" + JSON.toJSONString(metaData));
                        }

                        @Override
                        public void onTrackerResponse(MetaData metaData, String response) {
                            // Only the exact body "success" counts as delivered; null, empty or
                            // any other text marks the record failed.
                            if (response == null || response.equals("") || !response.equals("success")) {
                                metaData.setStatus(MetaDataStatus.failed.getValue());
                                metaDataDao.updateRecordBeforeUpdate(metaData);

                                Log.i(TAG, "Http get response failed:" + JSON.toJSONString(metaData));
                            } else {
                                Log.i(TAG, "Http get response:" + response.toString());
                                metaData.setStatus(MetaDataStatus.success.getValue());
                                int result = metaDataDao.updateRecordBeforeUpdate(metaData);
                                Log.i(TAG, "Http get response sucess:" + JSON.toJSONString(metaData));
                                Log.i(TAG, "Http get response id:" + result);
                            }
                        }

                    });
                }
            }
        }
    }

    /**
     * @param dataTemp
     * @return data is complete(true)
     */
    public static boolean ver(MetaData dataTemp) {
        // Checks in order userId non-empty, udid set and not deviceId_default, then spm non-empty;
        // null input is incomplete. For example, userId "u1" with udid null gives false.
        boolean isComplete = false;
        if (dataTemp == null) {
            return isComplete;
        }

        if (dataTemp.userId == null || dataTemp.userId.equals("")) {
            isComplete = false;
        } else if (dataTemp.udid == null || dataTemp.udid.equals("deviceId_default")) {
            isComplete = false;
        } else if (dataTemp.spm == null || dataTemp.spm.equals("")) {
            isComplete = false;
        } else {
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * Fills in missing fields in place. userId is replaced only when null, so an empty string
     * stays and ver later rejects it. A record with empty spm is deleted from the database but
     * stays in the caller's list.
     */
    public static void completion(final MetaData dataTemp) {
        if (dataTemp == null) return;
        try {

        if (dataTemp.userId == null) {
            dataTemp.userId = DataHolder.userId;
        }
        if (dataTemp.udid == null || dataTemp.udid.equals("deviceId_default")) {
            // Returning here also skips the spm check, so a record with no spm is not deleted
            // while no context is available.
            if (Tracker.getmContext() == null) return;
            dataTemp.udid = DeviceUtils.getDeviceIMEI(Tracker.getmContext());
        }

        if (dataTemp.spm == null || dataTemp.spm.equals("")) {
            MetaData dataCondition = new MetaData();
            dataCondition.setId(dataTemp.getId());
            int result = metaDataDao.delete(dataCondition);
            Log.i(TAG, "无效数据，删除：id：" + dataTemp.getId() + ",result:" + result);
        }

        } catch (Exception e) {
            Log.i(TAG, "completion data error：id：" + dataTemp.getId());
        }
    }

    /**
     * Sends one event directly, without the database or the lock. It does nothing if Tracker is
     * not initialized or params is null. params is changed in place: putAll merges in the holder's
     * metadata, which overwrites any key of the same name.
     */
    public static void dealData(Map<String, String> params) {
        if (!Tracker.isInit) return;
        if (params == null) {
            Log.e(TAG, "params is null");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder("");
        Map<String, String> metaDataMap = DataHolder.getInstance().obtainMateData().obj2Map();
        params.putAll(metaDataMap);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is left out, as obj2Map does; names and values are URL-encoded.
            if (entry.getValue() == null) continue;
            stringBuilder.append("&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
        }
        // Throws when every value is null, since the builder is then empty and substring(1) is out
        // of range.
        String paramsStr = stringBuilder.substring(1);
        String urlTemp = HttpConfig.getUrl() + "?" + paramsStr;
        Log.i(TAG, "Http post Url:" + urlTemp);
        OkHttpClientManager.getAsyn(urlTemp, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.i(TAG, "" + response.toString());
            }
        });
    }
}
