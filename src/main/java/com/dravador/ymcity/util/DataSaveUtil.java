/*
 * Caches four lists (BannerAdInfo, GroupBuyInfo, CommunityActivityInfo and CommunityConditionInfo
 * rows) in the local database and reads them back, each call on its own new thread. A save deletes
 * every stored row of that type and then inserts the given list. A get posts the stored rows to
 * the caller's Handler under a DATA_ code from Constants. All calls share one static DBManager.
 */
package com.dravador.ymcity.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dravador.ymcity.dao.BannerAdInfo;
import com.dravador.ymcity.dao.CommunityActivityInfo;
import com.dravador.ymcity.dao.CommunityConditionInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.database.help.DBManager;

import java.util.ArrayList;

public class DataSaveUtil {
	/**
	 * Created when the class loads; the null checks inside each thread recreate it only if it has
	 * been cleared.
	 */
	private static DBManager dbManger = new DBManager();

	public static void saveBannerDataList(final ArrayList<BannerAdInfo> bannerList) {
		// A null or empty list starts no thread, so previously saved rows are kept rather than
		// wiped.
		if (bannerList != null && bannerList.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dbManger == null) {
						dbManger = new DBManager();
					}
					// Clearing before inserting keeps the table equal to this list instead of
					// accumulating duplicates across saves.
					dbManger.removeForAll(BannerAdInfo.class);
					// Rows are inserted in list order, with one create call each.
					for (int i = 0; i < bannerList.size(); i++) {
						dbManger.create(bannerList.get(i));
					}
				}
			}).start();
		}
	}

	public static void saveTuanDataList(final ArrayList<GroupBuyInfo> tuanList) {
		if (tuanList != null && tuanList.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dbManger == null) {
						dbManger = new DBManager();
					}
					// Same replace-all pattern as the banner list, applied to GroupBuyInfo rows.
					dbManger.removeForAll(GroupBuyInfo.class);
					for (int i = 0; i < tuanList.size(); i++) {
						dbManger.create(tuanList.get(i));
					}
				}
			}).start();

		}
	}

	public static void saveActivityDataList(final ArrayList<CommunityActivityInfo> activityList) {
		if (activityList != null && activityList.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dbManger == null) {
						dbManger = new DBManager();
					}
					dbManger.removeForAll(CommunityActivityInfo.class);
					for (int i = 0; i < activityList.size(); i++) {
						dbManger.create(activityList.get(i));
					}
				}
			}).start();
		}
	}

	public static void saveConditionDataList(final ArrayList<CommunityConditionInfo> conditionList) {
		if (conditionList != null && conditionList.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dbManger == null) {
						dbManger = new DBManager();
					}
					dbManger.removeForAll(CommunityConditionInfo.class);
					for (int i = 0; i < conditionList.size(); i++) {
						dbManger.create(conditionList.get(i));
					}
				}
			}).start();
		}
	}

	/**
	 * The Handler receives the message on its Looper's thread, with the list under the key datas
	 * and what set to DATA_CONDTION (4). When nothing is stored, no message is sent at all, so the
	 * caller must not wait for one.
	 */
	public static void getConditionData(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dbManger == null) {
					dbManger = new DBManager();
				}
				ArrayList<CommunityConditionInfo> conditionInfos = (ArrayList<CommunityConditionInfo>) dbManger
						.queryForAll(CommunityConditionInfo.class);
				if (conditionInfos != null && conditionInfos.size() > 0) {
					Bundle bundle = new Bundle();
					// The list is stored as a Serializable, which ArrayList implements.
					bundle.putSerializable("datas", conditionInfos);
					Message msg = new Message();
					msg.what = Constants.DATA_CONDTION;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Like getConditionData, but for GroupBuyInfo rows, with what = DATA_TUAN (3).
	 */
	public static void getTuanData(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dbManger == null) {
					dbManger = new DBManager();
				}
				ArrayList<GroupBuyInfo> tuanInfos = (ArrayList<GroupBuyInfo>) dbManger.queryForAll(GroupBuyInfo.class);
				if (tuanInfos != null && tuanInfos.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("datas", tuanInfos);
					Message msg = new Message();
					msg.what = Constants.DATA_TUAN;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Like getConditionData for CommunityActivityInfo rows, with what = DATA_ACTIVITY (2).
	 */
	public static void getActivityData(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dbManger == null) {
					dbManger = new DBManager();
				}
				ArrayList<CommunityActivityInfo> activityInfos = (ArrayList<CommunityActivityInfo>) dbManger
						.queryForAll(CommunityActivityInfo.class);
				if (activityInfos != null && activityInfos.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("datas", activityInfos);
					Message msg = new Message();
					msg.what = Constants.DATA_ACTIVITY;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Like getConditionData for BannerAdInfo rows, with what = DATA_BANNER (1).
	 */
	public static void getBannerData(final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (dbManger == null) {
					dbManger = new DBManager();
				}
				ArrayList<BannerAdInfo> bannerInfos = (ArrayList<BannerAdInfo>) dbManger
						.queryForAll(BannerAdInfo.class);
				if (bannerInfos != null && bannerInfos.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("datas", bannerInfos);
					Message msg = new Message();
					msg.what = Constants.DATA_BANNER;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
}
