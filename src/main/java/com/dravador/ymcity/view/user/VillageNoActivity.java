/*
 * Lets a signed-in user pick a residential address in three dependent steps (community and stage,
 * building and unit, then room), fetching each list from the server and showing it in a
 * CustomDialogFragment. A click on one of the three text views calls a get*Data method, whose
 * success callback stores the returned list in a field and opens selectLocation. The dialog
 * callback splits the chosen entry's hyphenated ids and names into the shared UserProfile and
 * clears every later step. The confirm button runs checkSelect and then saveAddress, which posts
 * the profile to the server. On success it routes back to the caller or to the home screen, and it
 * writes the address to the local database and the cached account on a background thread.
 */
package com.dravador.ymcity.view.user;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.dao.CommunityInfo;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.CommunityListRespJson;
import com.dravador.ymcity.json.VillageInfoChangeReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;
import com.dravador.ymcity.view.HomeUiActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * Screen state lives in the three list fields, the three id fields and profile, and each selection
 * step depends on the one before it.
 */
public class VillageNoActivity extends BaseActivity implements View.OnClickListener {
	private static Logger logger = Logger.getLogger(VillageNoActivity.class);
	
	@InjectView(R.id.comment_head_layout)
	private FrameLayout titleLayout;
	
	@InjectView(R.id.back_btn)
	private ImageView mBackHeadBtn;
	
	@InjectView(R.id.head_title)
	private TextView mHeadTitleTv;

	@InjectView(R.id.area_village_tv)
	private TextView mAreaTv;
	
	@InjectView(R.id.city_village_tv)
	private TextView mCityTv;
	
	@InjectView(R.id.province_village_tv)
	private TextView mProvinceTv;
	
	@InjectView(R.id.plot_name_tv)
	private TextView mPlotNameTv;
	
	@InjectView(R.id.building_no_tv)
	private TextView mBuildingNoTv;
	
	@InjectView(R.id.home_id_tv)
	private TextView mHomeIdTv;
	
	@InjectView(R.id.village_sure_btn)
	private Button mSureBtn;
	/**
	 * Server lists from the last successful fetch; the dialog position picked by the user indexes
	 * back into these, so each must be the exact list shown.
	 */
	ArrayList<CommunityInfo> communityAll = new ArrayList<CommunityInfo>();
	/**
	 * Set to null when a new community is chosen; getSelectData tolerates that.
	 */
	ArrayList<CommunityInfo> buildingAll = new ArrayList<CommunityInfo>();
	ArrayList<CommunityInfo> homeAll = new ArrayList<CommunityInfo>();
	
	/**
	 * Second hyphen part of the chosen community ids, passed as the parent id when fetching
	 * buildings; zero means no community is chosen yet.
	 */
	private int communityId;
	/**
	 * Second hyphen part (the unit id) of the chosen building entry, used as the parent id when
	 * fetching rooms; zero blocks the room step.
	 */
	private int buildingId;
	private int homeId;
	
	/**
	 * Intent extra; the value "group" makes goRightActivity return result code 1 instead of 4.
	 */
	private String type;
	
	/**
	 * Collects the ids and names from each dialog pick; saveAddress and saveAddressToDatabase read
	 * it later.
	 */
	private UserProfile profile;
	
	/**
	 * Simple class name of the launching screen, compared with BasicInfoActivity to decide between
	 * returning a result and opening the home screen.
	 */
	private String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_village_no);
		type = getIntent().getStringExtra("type");
		
		
		initViews();
	}

	private void initViews() {
		logger.debug("initViews...");
		mHeadTitleTv.setText("小区及户号");
		
		mBackHeadBtn.setOnClickListener(this);

		mSureBtn.setOnClickListener(this);

		// The tags are the field labels that checkContent puts in its "cannot be empty" toast.
		mProvinceTv.setTag("省份");
		mCityTv.setTag("市");
		mAreaTv.setTag("区");
		mPlotNameTv.setTag("小区");
		mBuildingNoTv.setTag("楼号");
		mHomeIdTv.setTag("户号");
		
		titleLayout.setBackgroundColor(Color.rgb(58, 117, 181));

		mPlotNameTv.setOnClickListener(this);
		mBuildingNoTv.setOnClickListener(this);
		mHomeIdTv.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent != null){
			fromActivity = intent.getStringExtra("activity");
		}
		
		// Starts empty, so a save reads only values filled in by selections made on this screen.
		profile = new UserProfile();
		
	}

	/**
	 * The province, city and area views have no listener, so only the community, building and room
	 * views and the two buttons reach this switch.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plot_name_tv:
			getCommunityData();
			break;
		case R.id.building_no_tv:
			getBuildingData();
			break;

		case R.id.home_id_tv:
			getHomeDetailData();
			break;
		case R.id.village_sure_btn:
			result();
			break;
		case R.id.back_btn:
			onBack();
			break;
		}
	}
	
	/**
	 * saveAddress runs checkSelect again, so the checks and their toasts happen twice before any
	 * request.
	 */
	public void result() {
		if (checkSelect()) {
			saveAddress();
		}
	}
	
	private void selectLocation(final TextView preView, final TextView contentView, final String title, final ArrayList<String> data){
		
		// The previous step's view must be non-empty; for the community step this is mAreaTv,
		// whose text this class never sets.
		if(preView == null || !checkContent(preView)){
			return;
		}
		
		CustomDialogFragment newFragment = CustomDialogFragment
				.newInstance(title, data, new CustomDialogFragment.DialogClickListener() {
					
					@Override
					public void doPositiveClick(int position, String content) {
						// Any exception, such as an id string with no hyphen or a list nulled by
						// an earlier pick, is caught and ignored after the label text has already
						// been set.
						try{
							if(profile == null){
								profile = new UserProfile();
							}
							if(title.equals("小区")){
								mPlotNameTv.setText(content);
								String ids = communityAll.get(position).getIds();
								String names = communityAll.get(position).getNames();
								
								// Entries use "first-second" in both ids and names. For example,
								// ids "12-3" and names "Garden-Phase 2" give villageId 12, stageId
								// 3, communityId 3, villageName "Garden" and stageName "Phase 2".
								String villageId  = ids.split("-")[0];
								String villageName = names.split("-")[0];
								String stageId    = ids.split("-")[1];
								String stageName     = names.split("-")[1];
								communityId = Integer.parseInt(ids.split("-")[1]);
								
								profile.setVillageId(Integer.parseInt(villageId));
						    	profile.setStageId(Integer.parseInt(stageId));
						    	profile.setVillageName(villageName);
						    	profile.setStageName(stageName);
						    	
								// A new community invalidates the building and room, so their ids,
								// lists and labels are reset and later steps must be picked again.
								buildingId = 0;
								buildingAll = null;
								homeId = 0;
								homeAll = null;
								mBuildingNoTv.setText("");
								mHomeIdTv.setText("");
								mBuildingNoTv.setHint("请选择");
								mHomeIdTv.setHint("请选择");
							}else if(title.equals("楼号")){
								mBuildingNoTv.setText(content);
								String ids = buildingAll.get(position).getIds();
								String names = buildingAll.get(position).getNames();
								
								// With ids "7-2", the profile stores buildingId 7 and unitId 2,
								// while the buildingId field becomes 2, the parent id for the room
								// fetch.
								buildingId = Integer.parseInt(ids.split("-")[1]);
								
								String buildId  = ids.split("-")[0];
								String buildName = names.split("-")[0];
								String unitId    = ids.split("-")[1];
								String unitName  = names.split("-")[1];
								
								profile.setBuildingId(Integer.parseInt(buildId));
						    	profile.setUnitId(Integer.parseInt(unitId));
						    	profile.setBuildingName(buildName);
						    	profile.setUnitName(unitName);
						    	
								// A new building invalidates only the room, so the community
								// choice is kept.
								homeId = 0;
								homeAll = null;
								mHomeIdTv.setText("");
								mHomeIdTv.setHint("请选择");
							}else if(title.equals("房号")){
								mHomeIdTv.setText(content);
								
								String ids = homeAll.get(position).getIds();
								String names = homeAll.get(position).getNames();
								
								// Room ids are "floor-room": "4-15" gives floorId 4 and roomId 15,
								// and the whole names string becomes the room name without
								// splitting.
								homeId = Integer.parseInt(ids.split("-")[1]);
								int floorId = Integer.parseInt(ids.split("-")[0]);
								
								profile.setRoomId(homeId);
								profile.setRoomName(names);
								profile.setFloorId(floorId);

							}

						}catch(Exception e){}
					}

					@Override
					public void doNegativeClick() {
						
					}
				});
			// Each step shows its dialog under the same fragment tag.
			newFragment.show(getSupportFragmentManager(), "privincedialog");
	}
	/**
	 * Returns the display names in list order, so a dialog position matches the same index in the
	 * source list; null input yields an empty list.
	 */
	public ArrayList<String> getSelectData(ArrayList<CommunityInfo> infos){
		ArrayList<String> data = new ArrayList<String>();
		if(infos != null){
			for(CommunityInfo info : infos){
				data.add(info.getNames());
			}
			return data;
		}
		return data;
	}
	/**
	 * The server's message is toasted only on failure; a successful reply with an empty list or a
	 * false success flag just closes the loading dialog.
	 */
	private void getCommunityData(){
		if (!PhoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			HttpInterface.getCommunityList(new AbsHttpResponse<CommunityListRespJson>(CommunityListRespJson.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if(json != null){
						if(json.isSuccess()){
							ArrayList<CommunityInfo> infos = (ArrayList<CommunityInfo>) json.getData();
							if(infos != null && infos.size() > 0){
								communityAll = infos;
								// The list is kept before the dialog opens, because
								// doPositiveClick looks up communityAll by position.
								selectLocation(mAreaTv, mPlotNameTv, "小区", getSelectData(infos));
							}
							
						}
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if (json != null) {
						Toast.makeText(VillageNoActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	private void getBuildingData(){
		// The stage id taken from the community pick gates this step, so buildings cannot load
		// before a community is chosen.
		if(communityId == 0){
			Toast.makeText(this, "请先选择小区", Toast.LENGTH_SHORT).show();
		}else if (!PhoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			HttpInterface.getCommunityDetailList(communityId, new AbsHttpResponse<CommunityListRespJson>(CommunityListRespJson.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if(json != null){
						if(json.isSuccess()){
							ArrayList<CommunityInfo> infos = (ArrayList<CommunityInfo>) json.getData();
							if(infos != null && infos.size() > 0){
								buildingAll = infos;
								selectLocation(mPlotNameTv, mBuildingNoTv, "楼号", getSelectData(infos));
							}
							
						}
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if (json != null) {
						Toast.makeText(VillageNoActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * The room list comes from the same endpoint as the building list, called with the unit id in
	 * place of the stage id.
	 */
	private void getHomeDetailData(){
		if(buildingId == 0){
			Toast.makeText(this, "请先选择楼号", Toast.LENGTH_SHORT).show();
		}else if (!PhoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			showLoadingDialog();
			HttpInterface.getCommunityDetailList(buildingId,
					new AbsHttpResponse<CommunityListRespJson>(CommunityListRespJson.class) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if(json != null){
						if(json.isSuccess()){
							ArrayList<CommunityInfo> infos = (ArrayList<CommunityInfo>) json.getData();
							if(infos != null && infos.size() > 0){
								homeAll = infos;
								selectLocation(mBuildingNoTv, mHomeIdTv, "房号", getSelectData(infos));
							}
						}
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommunityListRespJson json) {
					dismissLoadingDialog();
					if (json != null) {
						Toast.makeText(VillageNoActivity.this, json.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * 检测内容是否为空
	 */
	private boolean checkContent(TextView view) {
		boolean flag = false;
		// Treats both an empty label and the "------" placeholder as unset and names the field
		// from its tag in the toast.
		if (!"".equals(view.getText()) && !"------".equals(view.getText())) {
			flag = true;
		} else {
			Toast.makeText(this, view.getTag().toString() + "不能为空", Toast.LENGTH_SHORT)
					.show();
		}
		return flag;
	}
	private void saveAddress(){
		if (checkSelect()){
			// Guard order: network first, then login; each failure shows its own toast and no
			// request is sent.
			if(PhoneUtil.isNetworkAvailable(context)){
				final AccountManager accountManager = AccountManager.getInstance(context);
				if (accountManager.isLogin()) {
					showLoadingDialog();
					final String userId = accountManager.getAccount().getUserId();
					VillageInfoChangeReqJson villageInfoChangeReqJson = new VillageInfoChangeReqJson();
					villageInfoChangeReqJson.setUserId(userId);
					// Rebuilds the hyphenated id pairs the server sent, so the picks from the
					// earlier example are sent as "12-3", "7-2" and "4-15".
					villageInfoChangeReqJson.setVillage(profile.getVillageId()+"-"+profile.getStageId());
					villageInfoChangeReqJson.setBuilding(profile.getBuildingId()+"-"+profile.getUnitId());
					villageInfoChangeReqJson.setRoom(profile.getFloorId()+"-"+profile.getRoomId());
					
					HttpInterface.changeVillageInfo(villageInfoChangeReqJson,
							new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
								@Override
								public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response,
										CommonRespJson respJson) {
									logger.debug(response);
									Toast.makeText(context, "亲,网络不给力,再试一次", Toast.LENGTH_SHORT).show();
									dismissLoadingDialog();
								}
								
								@Override
								public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson respJson) {
									logger.debug(response);
									dismissLoadingDialog();
									if (respJson.isSuccess()) {
										Toast.makeText(context, "亲,地址信息修改成功", Toast.LENGTH_SHORT).show();
										// finish() inside goRightActivity does not stop this
										// method, so the database save below still runs after
										// routing.
										goRightActivity();
										// 将修改的地址信息保存到全局的AppUser中
										saveAddressToDatabase();
										
									} else {
										Toast.makeText(context, "亲,网络不给力,再试一次", Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					Toast.makeText(context, "请登录后,在个人中心,进行设置", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "网络未连接,请检查设置", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void goRightActivity() {

		// When launched from BasicInfoActivity, the profile goes back as the "ADDRESS" extra; any
		// other caller gets the home screen.
		if(BasicInfoActivity.class.getSimpleName().equals(fromActivity)) {
			Intent i = new Intent();
			String address = mProvinceTv.getText().toString() + " "
					+ mCityTv.getText().toString() + " "
					+ mAreaTv.getText().toString();
			String plotName = mPlotNameTv.getText().toString();
			String buildingAndHomeNo = mBuildingNoTv.getText().toString()
					+ mHomeIdTv.getText().toString();
			i.putExtra("ADDRESS", profile);
			
			// The caller tells the two uses apart by result code: 1 for type "group", otherwise 4.
			if(type != null && type.equals("group")){
				setResult(1, i);
			}else{
				setResult(4, i);
			}
			finish();
		}else{
			// The 500 ms delay lets the success toast appear before the home screen starts; this
			// screen is not finished on this path.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					startActivity(HomeUiActivity.class);
				}
			}, 500);
		}
	}
	
	/**
	 * 将用户本次修改的地址信息保存到AppUser中相应的UserProfile中
	 */
	private void saveAddressToDatabase() {
		final AccountManager accountManager = AccountManager.getInstance(context);
		if (accountManager.isLogin()) {
			// The database write happens on a background thread, off the UI thread; the login is
			// checked again here before starting it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Updates the cached account's own profile object in place, then stores the
					// account back through setUserAccount.
					AppUser appUser = accountManager.getAccount();
					UserProfile userProfile = appUser.getRegUser().getUserProfile();
					
					// Column names match the UserProfile fields and are used for the update of the
					// row keyed by userId.
					ContentValues values = new ContentValues();
					values.put("villageId", profile.getVillageId());
					values.put("villageName", profile.getVillageName());
					values.put("stageId", profile.getStageId());
					values.put("stageName", profile.getStageName());
					
					values.put("buildingId", profile.getBuildingId());
					values.put("buildingName", profile.getBuildingName());
					values.put("unitId", profile.getUnitId());
					values.put("unitName", profile.getUnitName());
				    
					values.put("roomId", profile.getRoomId());
					values.put("roomName", profile.getRoomName());
					
					userProfile.setVillageId(profile.getVillageId());
					userProfile.setStageId(profile.getStageId());
					userProfile.setBuildingId(profile.getBuildingId());
					userProfile.setUnitId(profile.getUnitId());
					userProfile.setRoomId(profile.getRoomId());
					userProfile.setVillageName(profile.getVillageName());
					userProfile.setStageName(profile.getStageName());
					userProfile.setBuildingName(profile.getBuildingName());
					userProfile.setUnitName(profile.getUnitName());
					userProfile.setRoomName(profile.getRoomName());
					
					DBManager db = new DBManager();
					db.update(UserProfile.class, values, "userId", userProfile.getUserId());
					
					accountManager.setUserAccount(appUser);
				}
			}).start();
		}
	}
	
	/**
	 * 检测小区、楼号、户号是否都已选择
	 * 
	 * @return
	 */
	private boolean checkSelect() {
		// Checks in order community, building, room and toasts only the first empty one; labels
		// cleared by an earlier pick hold "" and so fail here.
		boolean check = false;
		String plotNameTv = mPlotNameTv.getText().toString();
		String buildingNoTv = mBuildingNoTv.getText().toString();
		String homeIdTv = mHomeIdTv.getText().toString();
		if (TextUtils.isEmpty(plotNameTv)) {
			Toast.makeText(context, "请选择小区", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(buildingNoTv)
				|| TextUtils.isEmpty(buildingNoTv)) {
			Toast.makeText(context, "请选择楼号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(homeIdTv)) {
			Toast.makeText(context, "请选择户号", Toast.LENGTH_SHORT).show();
		} else
			check = true;
		return check;
	}
	
	/**
	 * 点击返回键或返回按钮的处理
	 */
	private void onBack() {
		// BasicInfoActivity sees the pick as cancelled.
		if(BasicInfoActivity.class.getSimpleName().equals(fromActivity)) {
			setResult(RESULT_CANCELED, null);
			finish();
		}else{
			// Any caller other than BasicInfoActivity is sent to the home screen, and this screen
			// is finished so it leaves the back stack.
			startActivity(HomeUiActivity.class);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same path as the header back button.
		onBack();
	}
	
}
