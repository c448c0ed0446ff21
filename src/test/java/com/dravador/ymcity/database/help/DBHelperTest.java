/*
 * Checks DBHelper's schema on its own, without the application singletons. Each test gets its own
 * helper on a version 4 database file, and the table list is read straight from sqlite_master. One
 * test confirms every listed entity has a table. One reopens the file at version 5 to see which
 * tables the upgrade empties. One stores a UserProfile and finds it again by column.
 */
package com.dravador.ymcity.database.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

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
import com.j256.ormlite.dao.Dao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/**
	 * Only these entities are checked; an entity that DBHelper maps but that is missing here goes
	 * unchecked.
	 */
	private static final Class<?>[] ENTITIES = { PedometerInfo.class, LocationInfo.class,
			UserhomeInfo.class, AddressInfo.class, PropertyServerFeeInfo.class, MessageInfo.class,
			BloodOxygenInfo.class, BloodSugarInfo.class, BodyCompositionInfo.class,
			TemperatureInfo.class, WeightIndexInfo.class, BloodPressure.class, MyEventsInfo.class,
			CouponInfo.class, IntegratInfo.class, FeedbackInfo.class, ReservationInfo.class,
			MyOrderInfo.class, IdentityCardInfo.class, AppUser.class, User.class,
			UserProfile.class, JoinActivity.class, BannerAdInfo.class, GroupBuyInfo.class,
			CommunityActivityInfo.class, CommunityConditionInfo.class };

	/**
	 * A field initializer runs for each new test instance, so every test starts with a new helper
	 * on a file of the same name.
	 */
	private DBHelper helper = open(4);

	private static DBHelper open(int version) {
		return new DBHelper(RuntimeEnvironment.getApplication(), "test.db", null, version);
	}

	@After
	public void tearDown() {
		// Closes whichever helper the test ended with, including the version 5 one that the
		// upgrade test swaps in.
		helper.close();
	}

	private Set<String> tableNames() {
		Set<String> names = new HashSet<String>();
		// sqlite_master also lists SQLite's and Android's own tables; they only widen the set and
		// never cause a failure.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select name from sqlite_master where type = 'table'", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	@Test
	public void onCreateMakesATableForEveryEntity() throws Exception {
		Set<String> names = tableNames();
		for (Class<?> entity : ENTITIES) {
			// The table name comes from the DAO rather than the class name, since the mapping can
			// rename it.
			String table = helper.getDao(entity).getTableName();
			assertTrue(entity.getSimpleName() + " has no table " + table, names.contains(table));
		}
	}

	@Test
	public void upgradeEmptiesItsFourTablesAndKeepsTheOthers() throws Exception {
		BannerAdInfo banner = new BannerAdInfo();
		banner.setLink("http://127.0.0.1/banner");
		helper.getDao(BannerAdInfo.class).create(banner);
		helper.getDao(GroupBuyInfo.class).create(new GroupBuyInfo());
		helper.getDao(CommunityActivityInfo.class).create(new CommunityActivityInfo());
		helper.getDao(CommunityConditionInfo.class).create(new CommunityConditionInfo());
		MessageInfo message = new MessageInfo();
		message.settitle("停水通知");
		helper.getDao(MessageInfo.class).create(message);
		// Closing at version 4 and reopening the same file at 5 is what makes the helper run its
		// upgrade.
		helper.close();

		helper = open(5);
		for (Class<?> rebuilt : new Class<?>[] { BannerAdInfo.class, GroupBuyInfo.class,
				CommunityActivityInfo.class, CommunityConditionInfo.class }) {
			// Each of these four held one row before the upgrade, so a count of 0 shows its data
			// is gone; the table-name check below shows the table exists again.
			assertEquals(rebuilt.getSimpleName(), 0, helper.getDao(rebuilt).countOf());
		}
		// The message row surviving shows the upgrade leaves this table's data alone.
		assertEquals(1, helper.getDao(MessageInfo.class).countOf());
		assertTrue(tableNames().contains(helper.getDao(BannerAdInfo.class).getTableName()));
	}

	@Test
	public void aRowComesBackByItsColumn() throws Exception {
		UserProfile profile = new UserProfile();
		profile.setUserId("u1");
		profile.setVillageName("阳明小区");
		profile.setRoomId(302);
		Dao<UserProfile, ?> dao = helper.getDao(UserProfile.class);
		dao.create(profile);

		// queryForEq takes a column name, so this depends on the userId field being stored in a
		// column named userId.
		List<UserProfile> found = dao.queryForEq("userId", "u1");
		assertEquals(1, found.size());
		assertEquals("阳明小区", found.get(0).getVillageName());
		assertEquals(302, found.get(0).getRoomId());
		// A value with no matching row gives an empty list, not null.
		assertEquals(0, dao.queryForEq("userId", "u2").size());
	}
}
