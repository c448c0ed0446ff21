/*
 * Opens the app's SQLite database through ORMLite, creating one table per persisted class the
 * first time and rebuilding four of them when the version changes. getInstance hands out one
 * shared helper built with the fixed file name and version, and SQLiteOpenHelper compares that
 * version with the one stored in the file to decide whether onUpgrade runs. onCreate and onUpgrade
 * each run their table statements inside one try block, so a SQLException stops the remaining
 * statements of that block and is only logged; the caller gets no error.
 */
package com.dravador.ymcity.database.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravador.ymcity.dao.AddressInfo;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.dao.BannerAdInfo;
import com.dravador.ymcity.dao.BloodOxygenInfo;
import com.dravador.ymcity.dao.BloodPressure;
import com.dravador.ymcity.dao.BloodSugarInfo;
import com.dravador.ymcity.dao.BodyCompositionInfo;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.dao.CouponInfo;
import com.dravador.ymcity.dao.FeedbackInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.dao.IdentityCardInfo;
import com.dravador.ymcity.dao.IntegratInfo;
import com.dravador.ymcity.dao.LocationInfo;
import com.dravador.ymcity.dao.MessageInfo;
import com.dravador.ymcity.dao.MyEventsInfo;
import com.dravador.ymcity.dao.MyOrderInfo;
import com.dravador.ymcity.dao.PedometerInfo;
import com.dravador.ymcity.dao.PropertyServerFeeInfo;
import com.dravador.ymcity.dao.ReservationInfo;
import com.dravador.ymcity.dao.TemperatureInfo;
import com.dravador.ymcity.dao.User;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.dao.UserhomeInfo;
import com.dravador.ymcity.dao.WeightIndexInfo;
import com.dravador.ymcity.entity.JoinActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 数据库帮助类
 * 
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "YMCity.db";
	/**
	 * Raising this number makes the framework call onUpgrade on devices whose stored database has
	 * a lower version, and that drops and rebuilds the tables listed there.
	 */
	private static final int DATABASE_VERSION = 4;
	private static Logger logger = Logger.getLogger(DBHelper.class);
	/**
	 * Set by the first getInstance call and returned unchanged by every later call.
	 */
	private static DBHelper instance;

	/**
	 * Passes straight through to OrmLiteSqliteOpenHelper; getInstance calls it with a null
	 * factory, so the default cursor implementation is used.
	 */
	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	/**
	 * Only the context given on the first call is used to build the helper; contexts passed later
	 * are ignored because the existing instance is returned.
	 */
	public static DBHelper getInstance(Context context) {
		if (instance == null)
			instance = new DBHelper(context, DATABASE_NAME, null,
					DATABASE_VERSION);
		return instance;
	}

	/**
	 * 创建表结构
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// Runs once, when the database file is first created; each call builds a table from the
		// class's ORMLite annotations, so a class missing from this list has no table until
		// something else creates it.
		try {
			TableUtils.createTable(connectionSource, PedometerInfo.class);
			TableUtils.createTable(connectionSource, LocationInfo.class);
			TableUtils.createTable(connectionSource, UserhomeInfo.class);
			TableUtils.createTable(connectionSource, AddressInfo.class);
			TableUtils
					.createTable(connectionSource, PropertyServerFeeInfo.class);
			TableUtils.createTable(connectionSource, MessageInfo.class);
			TableUtils.createTable(connectionSource, BloodOxygenInfo.class);
			TableUtils.createTable(connectionSource, BloodSugarInfo.class);

			TableUtils.createTable(connectionSource,
					BodyCompositionInfo.class);
			TableUtils.createTable(connectionSource, TemperatureInfo.class);
			TableUtils
					.createTable(connectionSource, WeightIndexInfo.class);
			TableUtils.createTable(connectionSource, BloodPressure.class);
			TableUtils.createTable(connectionSource, MyEventsInfo.class);
			TableUtils.createTable(connectionSource, CouponInfo.class);
			TableUtils.createTable(connectionSource, IntegratInfo.class);
			TableUtils.createTable(connectionSource, FeedbackInfo.class);
			TableUtils
					.createTable(connectionSource, ReservationInfo.class);

			TableUtils.createTable(connectionSource, MyOrderInfo.class);
			TableUtils.createTable(connectionSource,
					IdentityCardInfo.class);
			TableUtils.createTable(connectionSource, AppUser.class);
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, UserProfile.class);
			TableUtils.createTable(connectionSource, JoinActivity.class);
			TableUtils.createTable(connectionSource, BannerAdInfo.class);
			TableUtils.createTable(connectionSource, GroupBuyInfo.class);
			TableUtils.createTable(connectionSource,
					CommunityActivityInfo.class);
			TableUtils.createTable(connectionSource,
					CommunityConditionInfo.class);
		} catch (SQLException e) {
			// Tables listed after the one that failed are not created, yet the database is still
			// treated as created.
			logger.error("创建数据库失败", e);
		}
	}

	/**
	 * Ignores oldVersion and newVersion: any version change, for example 3 to 4, drops and
	 * recreates the same four tables, so their rows are lost while every other table keeps its
	 * data and schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Passing true to dropTable ignores errors, so a table that does not exist yet does not
		// abort the rebuild.
		try {
			/** 更新表结构：删除以下表并重新创建 */
			TableUtils.dropTable(connectionSource, BannerAdInfo.class,
					true);
			TableUtils.createTable(connectionSource, BannerAdInfo.class);

			TableUtils.dropTable(connectionSource, GroupBuyInfo.class,
					true);
			TableUtils.createTable(connectionSource, GroupBuyInfo.class);
			TableUtils.dropTable(connectionSource,
					CommunityActivityInfo.class, true);
			TableUtils.createTable(connectionSource,
					CommunityActivityInfo.class);
			TableUtils.dropTable(connectionSource,
					CommunityConditionInfo.class, true);
			TableUtils.createTable(connectionSource,
					CommunityConditionInfo.class);
		} catch (SQLException e) {
			logger.error("更新数据库失败", e);
		}
	}

}
