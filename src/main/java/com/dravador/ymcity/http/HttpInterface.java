/*
 * Builds request URLs for the platform's REST endpoints and sends them asynchronously through one
 * shared AsyncHttpClient, with every reply delivered only to the AbsHttpResponse callback the
 * caller passes in. Each public method starts from application.getPlantDomainUrl(), appends a path
 * read from string resources through MobileResource, and then adds path segments or query
 * parameters. It logs the URL and hands it to sendCustomRequst for a GET, or to postCustomRequest,
 * which serialises a request object with Gson into a JSON POST body. The two forum helpers are the
 * exception: they return a login URL and a form body built from the current account instead of
 * sending anything.
 */
package com.dravador.ymcity.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.json.ActivitySignMembersRespJson;
import com.dravador.ymcity.json.ActivitySignupReqJson;
import com.dravador.ymcity.json.CommentInfoReqJson;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityActivityCommentRespJson;
import com.dravador.ymcity.json.CommunityActivityDetailRespJson;
import com.dravador.ymcity.json.CommunityActivityListRespJson;
import com.dravador.ymcity.json.CommunityBulletinDetailRespJson;
import com.dravador.ymcity.json.CommunityBulletinRespJson;
import com.dravador.ymcity.json.CommunityListRespJson;
import com.dravador.ymcity.json.ComplaintAppraiseReqJson;
import com.dravador.ymcity.json.ComplaintCreateReqJson;
import com.dravador.ymcity.json.ComplaintDetailRespJson;
import com.dravador.ymcity.json.ComplaintListRespJson;
import com.dravador.ymcity.json.GroupBuyRespJson;
import com.dravador.ymcity.json.HomeBannerRespJson;
import com.dravador.ymcity.json.MyOrderListRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.json.OrderDetailedRespJson;
import com.dravador.ymcity.json.OrderRemoveJson;
import com.dravador.ymcity.json.PointReocrdRespJson;
import com.dravador.ymcity.json.PropertyReservatRespJson;
import com.dravador.ymcity.json.ReserveAppraiseReqJson;
import com.dravador.ymcity.json.ReserveCreateReqJson;
import com.dravador.ymcity.json.ReserveDetailRespJson;
import com.dravador.ymcity.json.ReserveListRespJson;
import com.dravador.ymcity.json.ScoreRecordListRespJson;
import com.dravador.ymcity.json.TuanCancelReqJson;
import com.dravador.ymcity.json.TuanDetailRespJson;
import com.dravador.ymcity.json.TuanSignupReqJson;
import com.dravador.ymcity.json.UserInfoChangeReqJson;
import com.dravador.ymcity.json.UserLoginReqJson;
import com.dravador.ymcity.json.UserLoginRespJson;
import com.dravador.ymcity.json.UserPointsAccountRespJson;
import com.dravador.ymcity.json.UserRegistReqJson;
import com.dravador.ymcity.json.VillageInfoChangeReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.MobileResource;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.log4j.Logger;

public class HttpInterface {

	private static Logger logger = Logger.getLogger(HttpInterface.class);

	/**
	 * Resolved once, when the class is first initialised. It is the source of the base URL, the
	 * Context for resource lookup, and the Context passed with every request.
	 */
	private static YMCityApplication application = YMCityApplication
			.getInstance();

	/**
	 * One client is shared by every call in this class, so headers added to it stay on it for
	 * later requests.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	/**
	 * Shared Gson instance that turns the request objects given to postCustomRequest into JSON
	 * strings.
	 */
	private static Gson gson = new Gson();

	// 获取物业报修项目
	public static void getRepairProjects(
			AbsHttpResponse<PropertyReservatRespJson> absHttpResponse) {

		// Takes no parameters: the URL is the base domain plus the resource path, with nothing
		// appended.
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.repairProjects));

		logger.info(url.toString());

		// The reply is handed to a callback typed for PropertyReservatRespJson, the same type
		// getComplaintTypes uses.
		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 创建物业报修预约
	public static void createReservat(ReserveCreateReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.createReserve));

		logger.info(url.toString());

		// The reservation details travel only in the JSON body built from reqJson; the URL carries
		// no ids.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 发表预约评价
	public static void addReserveAppraise(ReserveAppraiseReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.add_reserveappraise));

		logger.info(url.toString());

		// Appraisals go to a different resource path from reservations, but they are sent through
		// the same JSON POST helper.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取预约详情
	public static void getReserveDetail(String reserveId,
			AbsHttpResponse<ReserveDetailRespJson> absHttpResponse) {
		// When reserveId is null or empty, the else branch is skipped, so no request is made and
		// the callback is never invoked.
		if (TextUtils.isEmpty(reserveId)) {
			new Throwable("预约号不可为空");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.reserve_detail));
			// The id is appended straight after the resource path, with no separator or encoding
			// added here, so any slash must already end the resource string.
			url.append(reserveId);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}

	}

	// 获取预约列表 分页
	public static void getReserveList(String userId, int currentPage,
			int pageSize, AbsHttpResponse<ReserveListRespJson> absHttpResponse) {
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户id不可为空");
		}
		String params = "";
		// Any page number below 2 is normalised to 1. For example, 0 or -5 becomes 1, while 3 is
		// kept.
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		// Any positive size is kept and a non-positive one becomes 10. A size of exactly 10 takes
		// the else branch but ends up with the same value, so 0 becomes 10, 10 stays 10 and 25
		// stays 25.
		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.reserve_list));
		// The user id is the last path segment before the query. With default paging the URL ends
		// in /<userId>?currentPage=1&pageSize=10.
		url.append(userId);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	/** 获取投诉问题分类 **/
	public static void getComplaintTypes(
			AbsHttpResponse<PropertyReservatRespJson> absHttpResponse) {

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.suggest_type));

		logger.info(url.toString());

		// Complaint categories are read with the same response type as repair projects,
		// PropertyReservatRespJson.
		sendCustomRequst(url.toString(), absHttpResponse);
	}

	/** 创建投诉问题 **/
	public static void createComplaint(ComplaintCreateReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.createcomplaint));

		logger.info(url.toString());

		// Creating a complaint follows the same POST pattern as createReservat; all complaint
		// fields go in the JSON body.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	/** 获取投诉问题列表 **/
	public static void getComplaintList(String userId, int currentPage,
			int pageSize, AbsHttpResponse<ComplaintListRespJson> absHttpResponse) {
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户id不可为空");
		}
		String params = "";
		// Paging is normalised exactly as in getReserveList: pages below 2 become 1, and
		// non-positive sizes become 10.
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.complaint_list));
		url.append(userId);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 获取投诉单详情
	public static void getComplaintDetail(String complaintId,
			AbsHttpResponse<ComplaintDetailRespJson> absHttpResponse) {
		// When complaintId is empty, nothing is sent and the callback never fires.
		if (TextUtils.isEmpty(complaintId)) {
			new Throwable("预约号不可为空");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.complaint_detail));
			// The complaint id becomes the final path segment, concatenated without encoding.
			url.append(complaintId);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}

	}

	// 发表投诉评价
	public static void addComplaintAppraise(ComplaintAppraiseReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.add_complaintappraise));

		logger.info(url.toString());

		// Serialises the appraisal object into the POST body. The callback receives a
		// CommonRespJson.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 注册
	public static void getRegist(UserRegistReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.register));

		logger.info(url.toString());

		// Registration data is posted as JSON. The reply is the generic CommonRespJson rather than
		// a user object.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 登陆
	public static void getLogin(UserLoginReqJson reqJson,
			AbsHttpResponse<UserLoginRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.login));

		logger.info(url.toString());

		// Login is the one POST here whose callback is typed for UserLoginRespJson, so the login
		// reply carries more than the generic result.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取手机验证码
	public static void getSms(String phone,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// The request is sent only when the phone number is non-empty; otherwise nothing happens
		// and the callback is not called.
		if (TextUtils.isEmpty(phone)) {
			new Throwable("手机号不可以为空");
		} else {
			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.sms));
			// The phone number is appended as the last path segment. The GET on this URL and the
			// POST in checkSms share the same address.
			url.append(phone);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 校验手机验证码: 由服务器比对该手机号收到的验证码
	public static void checkSms(String phone, String smsCode,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// Builds the same URL as getSms, with no emptiness check on phone. The two calls differ
		// only in method: this one POSTs the code.
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.sms));
		url.append(phone);

		logger.info(url.toString());

		// A one-property JsonObject is enough for the body: Gson writes it out as {"smsCode":
		// ...}, with the value exactly as given.
		JsonObject reqJson = new JsonObject();
		reqJson.addProperty("smsCode", smsCode);
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取我的小区活动
	public static void getUserActivitiesList(String userId, int currentPage,
			int pageSize,
			AbsHttpResponse<CommunityActivityListRespJson> absHttpResponse) {
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户id不可为空");
		}
		String params = "";
		// Paging defaults match the other list calls: page 1 and size 10 when the inputs are out
		// of range.
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.myacitivies));
		// The user id sits between the resource path and the query string.
		url.append(userId);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 获取社区的活动列表
	public static void getCommucityActivityList(int currentPage, int pageSize,
			AbsHttpResponse<CommunityActivityListRespJson> absHttpResponse) {
		// Community-wide list with no user segment: only the two paging parameters follow the
		// resource path.
		String params = "";
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_activity_list));
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 获取社区的活动详单
	public static void getCommucityActivityDetail(long activityId,
			String userId, long signId,
			AbsHttpResponse<CommunityActivityDetailRespJson> absHttpResponse) {
		if (activityId <= 0) {
			new Throwable("活动ID不正确");
		}
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户ID不可为空");
		}
		if (activityId <= 0) {
			new Throwable("活动报名ID不正确");
		}

		// signId is sent as given, including 0. For activity 5, a user id u1 and signId 0, the URL
		// ends in /5?userId=u1&signId=0.
		String params = "?userId=" + userId + "&signId=" + signId;
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_activity_detail_list));
		url.append(activityId);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 获取报名人员列表
	public static void getCommucityActivitySignMembers(long activityId,
			AbsHttpResponse<ActivitySignMembersRespJson> absHttpResponse) {
		if (activityId <= 0) {
			new Throwable("活动ID不正确");
		}

		// The excludeCanceled=true flag is always sent; this method has no way to ask for the full
		// list.
		String params = "?excludeCanceled=true";
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_activity_signmember_list));
		// The activity id is appended before the fixed query, giving
		// /<activityId>?excludeCanceled=true.
		url.append(activityId);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 提交社区活动的报名信息
	public static void addCommucityActivitySignup(ActivitySignupReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_activity_signup));

		logger.info(url.toString());

		// The sign-up details are posted as JSON; the reply is the generic CommonRespJson.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取评论列表
	public static void getActivityCommentsList(long activityId,
			int currentPage, int pageSize,
			AbsHttpResponse<CommunityActivityCommentRespJson> absHttpResponse) {
		// Only positive activity ids produce a request. For 0 or below, nothing is sent and the
		// callback is not invoked.
		if (activityId <= 0) {
			new Throwable("活动ID不可为空");
		} else {
			String params = "";
			if (currentPage > 1) {

			} else {
				currentPage = 1;
			}
			params += "?currentPage=" + currentPage;

			if (pageSize > 0 && pageSize != 10) {

			} else {
				pageSize = 10;
			}
			params += "&pageSize=" + pageSize;

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.community_activity_comment_list));
			// The activity id is the path segment and paging is the query, for example
			// /7?currentPage=2&pageSize=20.
			url.append(activityId);
			url.append(params);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 添加活动评论
	public static void addCommucityActivityComment(CommentInfoReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_activity_comment_add));

		logger.info(url.toString());

		// Comment content travels only in the POST body built from CommentInfoReqJson.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取积分记录列表
	public static void getPointRecordList(String userId, int currentPage,
			int pageSize, AbsHttpResponse<PointReocrdRespJson> absHttpResponse) {
		// The request goes out only for a non-empty userId. Note that scoreRecord reads points
		// history from a different endpoint with a different response type.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户ID不可为空");
		} else {

			String params = "";
			if (currentPage > 1) {

			} else {
				currentPage = 1;
			}
			params += "?currentPage=" + currentPage;

			if (pageSize > 0 && pageSize != 10) {

			} else {
				pageSize = 10;
			}
			params += "&pageSize=" + pageSize;

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.user_points_record_list));
			// Yields /<userId>?currentPage=..&pageSize=.. after the points-record resource path.
			url.append(userId);
			url.append(params);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 用户积分账户信息
	public static void getPointAccount(String userId,
			AbsHttpResponse<UserPointsAccountRespJson> absHttpResponse) {
		// Nothing is sent for an empty userId. Otherwise the id is the only thing appended to the
		// account path.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户ID不可为空");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.user_points_account));
			url.append(userId);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 获取团购信息
	public static void getTuanList(String status, int currentPage,
			int pageSize, AbsHttpResponse<GroupBuyRespJson> absHttpResponse) {
		// A null or empty status falls back to "inprocess", so the status path segment is never
		// empty. With null and default paging the URL ends in
		// /inprocess?currentPage=1&pageSize=10.
		if (TextUtils.isEmpty(status)) {
			status = "inprocess";
		}

		String params = "";
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.tuan_list));
		// The status comes first and then the paging query, so the status must not itself contain
		// a query string.
		url.append(status);
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 提交团购报名信息
	public static void addGroupSignup(TuanSignupReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.tuan_signup));

		logger.info(url.toString());

		// Group-buy sign-up is posted as JSON. cancelGroupSignup uses a separate resource path and
		// request type.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 提交团购的取消报名
	public static void cancelGroupSignup(TuanCancelReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.tuan_cancel));

		logger.info(url.toString());

		// Cancellation is a POST of TuanCancelReqJson, not a GET with ids in the path.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 团购详情
	public static void getTuanDetailInfo(String groupId,String userId,
			String signId,
			AbsHttpResponse<TuanDetailRespJson> absHttpResponse) {
		// Only a non-empty groupId leads to a request.
		if (TextUtils.isEmpty(groupId)) {
			new Throwable("团购ID不正确");
		} else {

			String params = "";
			// userId and signId are optional and are appended only when non-empty. With both
			// present, the URL ends in /<groupId>?userId=..&signId=...
			if (!TextUtils.isEmpty(userId)) {
				params += "?userId=" + userId;
			}
			if (!TextUtils.isEmpty(signId)) {
				params += "&signId=" + signId;
			}

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.tuan_detail));
			url.append(groupId);
			url.append(params);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 获取首页的banner
	public static void getHomePageBannerInfo(
			AbsHttpResponse<HomeBannerRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.home_banner));

		logger.info(url.toString());

		// Banner data needs no parameters: the URL is just the base domain plus the banner path.
		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 社区公告列表 分页
	public static void getCommunityBulletinList(int currentPage, int pageSize,
			String title, String now, String lable,
			AbsHttpResponse<CommunityBulletinRespJson> absHttpResponse) {
		String params = "";
		if (currentPage > 1) {

		} else {
			currentPage = 1;
		}
		params += "?currentPage=" + currentPage;

		if (pageSize > 0 && pageSize != 10) {

		} else {
			pageSize = 10;
		}
		params += "&pageSize=" + pageSize;

		// The optional filters are appended in the order title, lable, now, each only when
		// non-empty, and their values are concatenated verbatim. For example, page 0, size 0 and
		// title x give ?currentPage=1&pageSize=10&title=x.
		if (!TextUtils.isEmpty(title)) {
			params += "&title=" + title;
		}

		if (!TextUtils.isEmpty(lable)) {
			params += "&lable=" + lable;
		}

		if (!TextUtils.isEmpty(now)) {
			params += "&now=" + now;
		}

		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.communitybulletinlist));
		url.append(params);

		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 社区公告详情
	public static void getCommunityBulletinDetail(int id,
			AbsHttpResponse<CommunityBulletinDetailRespJson> absHttpResponse) {
		// Only a positive id triggers the GET; 0 or a negative id sends nothing.
		if (id <= 0) {
			new Throwable("ID不正确");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.communitybulletindetail));
			url.append(id);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 获取我的订单列表
	public static void getOrderList(String userId, int currentPage,
			int pageSize, AbsHttpResponse<MyOrderListRespJson> absHttpResponse) {
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户ID不可为空");
		} else {

			// Paging is normalised with the same rules, but here it goes into the path, not the
			// query.
			if (currentPage > 1) {

			} else {
				currentPage = 1;
			}

			if (pageSize > 0 && pageSize != 10) {

			} else {
				pageSize = 10;
			}

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.user_myorder_list));
			url.append(userId);
			// Produces /<userId>/<page>/<size>, so page 0 and size 0 become /<userId>/1/10.
			url.append("/").append(currentPage).append("/").append(pageSize);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 获取我的订单未支付列表
	public static void getOrderUnPayList(String userId, int orderStatus,
			int currentPage, int pageSize,
			AbsHttpResponse<MyOrderListRespJson> absHttpResponse) {
		if (TextUtils.isEmpty(userId)) {
			new Throwable("用户ID不可为空");
		} else {

			String params = "";
			if (currentPage > 1) {

			} else {
				currentPage = 1;
			}
			params += "?currentPage=" + currentPage;

			if (pageSize > 0 && pageSize != 10) {

			} else {
				pageSize = 10;
			}
			params += "&pageSize=" + pageSize;

			// The payment-status filter is always sent as 0, appended after the paging parameters.
			params += "&orderPaymentStatus=0";

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.user_myorder_list_nopay));
			// The user id precedes the query, as in the other user-scoped list calls.
			url.append(userId);
			url.append(params);

			logger.info(url);

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 删除用户订单
	public static void RemoveMyOrderById(OrderRemoveJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.remove_myorder));

		logger.info(url.toString());

		// The order to remove is identified only inside the JSON body from OrderRemoveJson.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 提交我的订单
	public static void addMyOrder(OrderAddReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.add_myorder));

		logger.info(url.toString());

		// A new order is submitted as JSON. The reply is the generic result type, not an order
		// detail object.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 获取订单详情
	public static void getOrderDetailed(String Id,
			AbsHttpResponse<OrderDetailedRespJson> absHttpResponse) {
		// Nothing is sent for an empty id. Otherwise the id becomes the last path segment of the
		// order-detail URL.
		if (TextUtils.isEmpty(Id)) {
			new Throwable("ID不可为空");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.order_detailed));
			url.append(Id);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 扣减积分
	public static void scoreeduct(String userId, int score,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// The checks run in order: an empty userId stops the call first, then a score of 0 or
		// below. Only when both pass is the GET sent.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("ID不可为空");
		} else if (score <= 0) {
			new Throwable("积分不正确");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.score_deduct));
			url.append(userId);
			// Both values are path segments: user u1 and score 50 give /u1/50 after the deduct
			// resource path.
			url.append("/").append(score);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 增加积分
	public static void scoreadd(String userId, int score,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// Same checks and URL shape as scoreeduct, but on the score_add resource path.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("ID不可为空");
		} else if (score <= 0) {
			new Throwable("积分不正确");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.score_add));
			url.append(userId);
			// For example, user u1 and score 20 give /u1/20.
			url.append("/").append(score);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 获取积分历史记录
	public static void scoreRecord(String userId, int currentPage,
			int pageSize, AbsHttpResponse<ScoreRecordListRespJson> absHttpResponse) {
		// Paged points history, normalised like the other lists. It returns
		// ScoreRecordListRespJson, whereas getPointRecordList returns PointReocrdRespJson.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("ID不可为空");
		} else {

			String params = "";
			if (currentPage > 1) {

			} else {
				currentPage = 1;
			}
			params += "?currentPage=" + currentPage;

			if (pageSize > 0 && pageSize != 10) {

			} else {
				pageSize = 10;
			}
			params += "&pageSize=" + pageSize;

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.score_record));
			url.append(userId);
			url.append(params);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}

	}

	// 获取支付信息
	public static void getOrderPayInfo(String orderId,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// The payment info is fetched only for a non-empty orderId. The reply is read as
		// CommonRespJson.
		if (TextUtils.isEmpty(orderId)) {
			new Throwable("ID不可为空");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.orderpayinfo));
			url.append(orderId);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	// 论坛登录地址, 密码不放入链接: 由 getYadongLoginData 以 POST 提交
	public static String getYadongUrl(Context context) {
		// The forum base URL is the resource string alone. It is not prefixed with
		// getPlantDomainUrl(), so it is a complete address of its own.
		String url = MobileResource.getInstance(application).getString(
				R.string.yadongluntan);
		AccountManager accountMgr = AccountManager.getInstance(context);
		// 读取账户的论坛信息用于登录
		String passord = accountMgr.getAccount().getRegUser().getBbsPassword();
		String username = accountMgr.getAccount().getRegUser().getUserName();
		
		// Returns null when either the forum password or the username is empty, so callers must
		// check for null before loading the URL.
		if (TextUtils.isEmpty(passord) || TextUtils.isEmpty(username)) {
			
			url = null;
		}else {
			// Only the username and the fixed mode flags go into the query string.
			url += "?mod=logging&action=login&jump=1&username=" + username+"&moblie=yes";
		}
		return url;
	}

	// 论坛登录的 POST 内容: 账户的论坛密码
	public static byte[] getYadongLoginData(Context context) {
		String passord = AccountManager.getInstance(context).getAccount().getRegUser().getBbsPassword();
		// The password is escaped with Uri.encode so it can be a form value. getBytes() uses the
		// platform default charset, which on Android is UTF-8.
		return ("password=" + Uri.encode(passord)).getBytes();
	}

	// 加载所有小区数据码表
	public static void getCommunityList(
			AbsHttpResponse<CommunityListRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_all));

		// Loads the full community code table. Unlike its neighbours, this method does not log the
		// URL.
		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 加载下属小区数据码表
	public static void getCommunityDetailList(int parentId,
			AbsHttpResponse<CommunityListRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.community_detail));
		// parentId is appended without any range check, so 0 or a negative value is requested as
		// given.
		url.append(parentId);
		logger.info(url.toString());

		sendCustomRequst(url.toString(), absHttpResponse);
	}

	// 离线版积分扣除
	public static void offLineDeleteScore(String userId, int score,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		// Same validation and /<userId>/<score> path shape as scoreeduct, but on the offline
		// deduction resource.
		if (TextUtils.isEmpty(userId)) {
			new Throwable("userID不可为空");
		} else if (score <= 0) {
			new Throwable("score 不正确");
		} else {

			StringBuffer url = new StringBuffer();
			url.append(application.getPlantDomainUrl());
			url.append(MobileResource.getInstance(application).getString(
					R.string.offline_delete_score));
			url.append(userId).append("/").append(score);

			logger.info(url.toString());

			sendCustomRequst(url.toString(), absHttpResponse);
		}
	}

	/**
	 * Shared JSON POST path. A null reqJson sends nothing; otherwise the object is serialised with
	 * Gson, wrapped as a UTF-8 entity, and posted to url. The raw AbsHttpResponse type lets any
	 * typed callback be passed, and parsing the reply is left to that callback.
	 */
	private static void postCustomRequest(Object reqJson, String url,
			AbsHttpResponse absHttpResponse) {
		if (null == reqJson) {
			new Throwable("请求参数不可以为空");
		} else {
			HttpEntity httpEntity;
			try {
				String reqJsonString = gson.toJson(reqJson);

				httpEntity = new StringEntity(reqJsonString, "utf-8");

				// addHeader puts the content type on the shared client rather than on this single
				// request. The post call below also passes the content type for the entity itself.
				asyncHttpClient.addHeader("Content-Type",
						"application/json;charset=UTF-8");

				// The callback is checked only after serialisation. A null callback therefore
				// costs the conversion but still sends nothing.
				if (null == absHttpResponse) {
					new Throwable("回调函数不可为空");
				} else {

					asyncHttpClient.post(application, url,
							httpEntity, "application/json;charset=UTF-8",
							absHttpResponse);
				}
			} catch (UnsupportedCharsetException e) {
				// If the charset is rejected, the error is printed and logged, no request is made,
				// and the callback is never told.
				e.printStackTrace();
				logger.error(e.getMessage());
			}
		}

	}

	// 修改小区信息
	public static void changeVillageInfo(VillageInfoChangeReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.change_village_info));

		logger.info(url.toString());

		// Village changes are posted as JSON through the same helper as the other write calls.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	// 修改用户个人信息
	public static void changeUserInfo(UserInfoChangeReqJson reqJson,
			AbsHttpResponse<CommonRespJson> absHttpResponse) {
		StringBuffer url = new StringBuffer();
		url.append(application.getPlantDomainUrl());
		url.append(MobileResource.getInstance(application).getString(
				R.string.change_user_info));

		logger.info(url.toString());

		// Profile changes from UserInfoChangeReqJson are posted as the JSON body; the reply is the
		// generic result.
		postCustomRequest(reqJson, url.toString(), absHttpResponse);
	}

	/**
	 * Shared GET path for every read call. It needs a fully built URL, sends nothing when the
	 * callback is null, and otherwise issues an asynchronous GET whose result reaches only the
	 * callback.
	 */
	private static void sendCustomRequst(String url,
			AbsHttpResponse absHttpResponse) {
		if (null == absHttpResponse) {
			new Throwable("回调函数不可为空");
		} else {
			asyncHttpClient.get(application, url, absHttpResponse);
		}
	}

}
