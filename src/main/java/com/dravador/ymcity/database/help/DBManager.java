/*
 * Wraps ORMLite DAOs taken from the shared DBHelper in insert, lookup, update and delete calls
 * that never pass a SQLException on to the caller. Each method asks the helper for the DAO of the
 * given object's class or of the given Class, runs one ORMLite operation, and turns a SQLException
 * into a printed stack trace plus a fallback: -1 for row counts, false for exists, and an empty
 * list for queries. The type parameter T only applies to the methods that take a Class; the
 * methods that take an Object work with any mapped class. The DAO casts assume Long ids.
 */
package com.dravador.ymcity.database.help;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.os.Build;

import com.dravador.ymcity.YMCityApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBManager<T> {

	/**
	 * Public and replaceable through setHelper, so every call on this manager uses whichever
	 * helper was set last.
	 */
	public DBHelper helper;


    /**
     * Binds to the process-wide DBHelper and uses the application object as its context if this is
     * the call that first creates the helper.
     */
    public DBManager() {
        super();
        setHelper(DBHelper.getInstance(YMCityApplication.getInstance()));
    }

    public DBHelper getHelper() {
        return helper;
    }

    public void setHelper(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * 数据入库
     *
     * @return 影响行数，失败为-1
     */
    public int create(Object po) {
        // Stays -1 only when the insert throws; otherwise it holds the row count that ORMLite
        // reports.
        int rows = -1;
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(po
                    .getClass());
            rows = dao.create(po);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 检测是否存在
     *
     * @param where 条件
     * @return 是否存在
     */
    @SuppressWarnings("unchecked")
    public boolean exists(Object po, Map<String, Object> where) {
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(po
                    .getClass());
            // 查询条件
            List<Object> list = dao.queryForFieldValues(where);
            // queryForFieldValues matches every map entry as column equals value, all combined
            // with AND, so one matching row is enough to return true.
            if (list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检测是否存在，不存在则添加记录
     *
     * @param where 条件
     * @return 影响行数，已存在或失败为-1
     */
    @SuppressWarnings("unchecked")
    public int createIfNotExists(Object po, Map<String, Object> where) {
        // Whether a row already exists is judged only by the where map, not by po's own fields, so
        // po is inserted only when no row matches those columns.
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(po
                    .getClass());
            // 查询条件
            List<Object> list = dao.queryForFieldValues(where);
            if (list.size() < 1) {
                return dao.create(po);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * @param clazz 类型
     * @param key   字段名称
     * @param value 值
     */
    public List<T> queryForEq(Class<T> clazz, String key, Object value) {
        // Returned unchanged if the query throws, so an empty list means either no match or a
        // failure.
        List<T> infos = new ArrayList<T>();
        try {
            Dao<T, Long> dao = helper.getDao(clazz);
            infos = dao.queryForEq(key, value);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 删除数据对象
     *
     * @param po obj
     * @return result
     */
    public int remove(Object po) {
        // ORMLite deletes by po's id field, so this returns 0 when no row has that id.
        int rows = -1;
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(po.getClass());
            rows = dao.delete(po);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 删除数据
     *
     * @param clazz 类
     * @param key   id字段名称
     * @param value 对应的值
     * @return result
     */
    public int remove(Class<T> clazz, String key, Object value) {
        int rows = -1;
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(clazz);
            // Deletes every row whose column key equals value, not just the first one.
            DeleteBuilder<Object, Long> builder = dao.deleteBuilder();
            builder.where().eq(key, value);
            rows = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据条件更新
     *
     * @param clazz 类型
     * @param v     值
     * @param key   字段名称
     * @param value 值
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int update(Class<T> clazz, ContentValues v, String key, Object value) {
        // The TargetApi annotation covers ContentValues.keySet, which was added in API level 11.
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(clazz);
            UpdateBuilder<Object, Long> updateBuilder = dao.updateBuilder();
            // Each ContentValues key must be a column name; every row where key equals value gets
            // all of those columns set, and the return value is the number of rows changed.
            updateBuilder.where().eq(key, value);
            for (String k : v.keySet()) {
                updateBuilder.updateColumnValue(k, v.get(k));
            }
            return updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Writes every mapped field of po to the row that has po's id; returns -1 if that throws.
     */
    public int update(Object po) {
        int rows = -1;
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(po
                    .getClass());
            rows = dao.update(po);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 获取所有Item
     *
     * @param clazz - 数据对象
     * @return List<Item>
     */
    public List<T> queryForAll(Class<T> clazz) {
        // Returns every row of the class's table; an empty list may also mean the query failed.
        List<T> infos = new ArrayList<T>();
        try {
            Dao<T, Long> dao = helper.getDao(clazz);
            infos = dao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 删除所有的item
     */
    public int removeForAll(Class<T> clazz) {
        int rows = -1;
        try {
            Dao<Object, Long> dao = (Dao<Object, Long>) helper.getDao(clazz);
            DeleteBuilder<Object, Long> builder = dao.deleteBuilder();
            // With no where clause the builder deletes every row; the table itself stays.
            rows = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Creates the class's table only if it is absent, so a class left out of DBHelper.onCreate can
     * still get a table at run time without a version change.
     */
    public void createTable(Object po) {
        try {
            TableUtils.createTableIfNotExists(helper.getConnectionSource(),
                    po.getClass());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
