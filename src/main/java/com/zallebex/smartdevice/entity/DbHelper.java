/*
 * Wraps the xUtils DbManager for "smartdevice.db" at version 1, with write-ahead logging turned on
 * when the database opens. The manager sits in a static field set by the constructor and is
 * reached through getInstance or getDB. Each data method prints and swallows any DbException:
 * findById then returns null, and the list queries return their initial empty list. isWifiSaved
 * looks up WifiRouter rows by SSID.
 */
package com.zallebex.smartdevice.entity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelper {

    private static DbHelper helper;
    /**
     * Static and shared; every new DbHelper overwrites it with the manager it opens.
     */
    private static DbManager db;

    public DbHelper() {
        // Write-ahead logging lets SQLite readers proceed while a write is in progress.
        DbManager.DaoConfig dbConfig = new DbManager.DaoConfig().setDbName("smartdevice.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                db.getDatabase().enableWriteAheadLogging();
            }
        });
        try {
            // If getDb throws, the error is only printed and db keeps its previous value, which is
            // null on first use.
            db = x.getDb(dbConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the helper on the first call; synchronized so that concurrent first calls build only
     * one instance.
     */
    public static synchronized DbHelper getInstance() {
        if (helper == null) {
            helper = new DbHelper();
        }
        return helper;
    }

    /**
     * Goes through getInstance when no manager is open yet, so callers can use the DbManager
     * directly without holding a helper.
     */
    public static DbManager getDB() {
        if (db == null) {
            getInstance();
        }
        return db;
    }

    /**
     * saveOrUpdate inserts or replaces by the id column, so saving a WifiRouter whose SSID already
     * exists overwrites its password.
     */
    public void save(Object t) {
        try {
            db.saveOrUpdate(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> void delete(Object t) {
        try {
            db.delete(t);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is a String, matching string-keyed tables such as WifiRouter's ssid; the result is
     * null when no row matches or the read fails.
     */
    public <T> T findById(Class<T> tClass, String id) {
        T t = null;
        try {
            t = db.findById(tClass, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Passing a class deletes every row of that class's table.
     */
    public <T> void deleteAll(Class<T> tClass) {
        try {
            db.delete(tClass);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public <T> List<T> loadAll(Class<T> tClass) {
        List<T> list = new ArrayList<>();
        try {
            list = db.findAll(tClass);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Equality filter on one column; for example, queryForEq(WifiRouter.class, "ssid", "Home")
     * returns the rows whose ssid column equals Home.
     */
    public <T> List<T> queryForEq(Class<T> tClass, String columnName, Object value) {
        List<T> list = new ArrayList<>();
        try {
            list = db.selector(tClass).where(columnName, "=", value).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * True only when a tb_router row has this SSID as its id; a read error also yields false.
     */
    public boolean isWifiSaved(String ssid) {
        WifiRouter router = findById(WifiRouter.class, ssid);
        return router != null;
    }
}
