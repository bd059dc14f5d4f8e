/*
 * Owns the single SQLite connection for tracking data and hands out DAO instances bound to it. The
 * eager static instance builds a directory under the app's files dir from the package name, then
 * opens or creates tracker.db there. getDataHelper instantiates a DAO class by reflection and
 * initializes it with the entity class and that shared connection.
 */
package com.dorleno.track.db;

import android.database.sqlite.SQLiteDatabase;

import com.dorleno.track.Tracker;
import com.dorleno.track.utils.DeviceUtils;

import java.io.File;

public class BaseDaoFactory {
    private SQLiteDatabase sqLiteDatabase;
    private String sqliteDatabasePath;
    private String sqliteFilePath = "/com/dorleno";
    /**
     * Created when the class is first loaded, so Tracker's context must already be set by then.
     */
    private static BaseDaoFactory instance = new BaseDaoFactory();

    public BaseDaoFactory() {
        // Database directory mirrors the app's package name
        sqliteFilePath = "/" + DeviceUtils.getAppPackageName(Tracker.getmContext()).replace(".","/") ;
        if (sqliteFilePath != null && !sqliteFilePath.trim().equals("")) {
            File dbf = new File(Tracker.getmContext().getFilesDir().getAbsolutePath() + sqliteFilePath);
            if (!dbf.exists()) {
                dbf.mkdirs();
            }
        }

        // For package a.b.c this gives filesDir/a/b/c/tracker.db.
        sqliteDatabasePath = Tracker.getmContext().getFilesDir().getAbsolutePath() + sqliteFilePath + "/tracker.db";
        openDatebase();
    }

    /**
     * Each call builds a fresh DAO over the same connection. The DAO class needs an accessible
     * no-argument constructor, and if reflection fails the method returns null.
     */
    public synchronized <T extends BaseDao<M>, M> T getDataHelper(Class<T> daoCalss,
                                                                 Class<M> entityClass) {
        BaseDao basedao = null;
        try {
            basedao = daoCalss.newInstance();
            basedao.init(entityClass, sqLiteDatabase);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return (T) basedao;
    }

    /**
     * Opens the database file, creating it if it does not exist.
     */
    private void openDatebase() {
        try {
            this.sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
                    this.sqliteDatabasePath, null);
        } catch (Exception e) {
            // Fails here with the cause, rather than handing a null connection to every DAO.
            throw new RuntimeException(e);


        }
    }

    public static BaseDaoFactory getInstance() {
        return instance;
    }

}
