/*
 * Collects a six-level home address (province, city, district, community, building, room) through
 * chained pick dialogs, then saves it and opens the fee screen. Each level after the province can
 * be opened only when the level before it has a value. Every level offers the same fixed list from
 * getData. Search requires all six fields. It copies them into one UserhomeInfo and writes that on
 * a background thread. PropertyCostCalcultActivity is started at once and later reads the last
 * saved row.
 */
package com.dravador.ymcity.view.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.UserhomeInfo;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class PropertyLocationActivity extends BaseActivity implements
		View.OnClickListener {
	private static Logger logger = Logger
			.getLogger(PropertyLocationActivity.class);
	@InjectView(R.id.province_view)
	private TextView provinceView;
	@InjectView(R.id.city_view)
	private TextView cityView;
	@InjectView(R.id.area_view)
	private TextView areaView;
	@InjectView(R.id.community_view)
	private TextView communityView;
	@InjectView(R.id.building_view)
	private TextView buildingView;
	@InjectView(R.id.room_view)
	private TextView roomView;
	@InjectView(R.id.search_bill_btn)
	private Button searchBtn;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.head_title)
	private TextView title;
	/**
	 * Created on the first successful search and then reused, so later searches overwrite the same
	 * object before it is written again.
	 */
	private UserhomeInfo userHomeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paycharge);
		initViews();
	}

	private void initViews() {
		logger.debug("initViews");
		// Each tag is the label shown by checkContent when that field is empty, so every view
		// passed to checkContent must have one.
		provinceView.setTag("省份");
		cityView.setTag("市");
		areaView.setTag("区");
		communityView.setTag("小区");
		buildingView.setTag("楼号");
		roomView.setTag("房号");
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		communityView.setOnClickListener(this);
		buildingView.setOnClickListener(this);
		roomView.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		title.setText("缴纳物业费");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.province_view:
			// The province has no prerequisite, hence the null previous view.
			selectLocation(null, provinceView, "城市选择");
			break;
		case R.id.city_view:
			selectLocation(provinceView, cityView, "城市选择");
			break;
		case R.id.area_view:
			selectLocation(cityView, areaView, "城市选择");
			break;
		case R.id.community_view:
			selectLocation(areaView, communityView, "小区选择");
			break;
		case R.id.building_view:
			selectLocation(communityView, buildingView, "楼号选择");
			break;
		case R.id.room_view:
			selectLocation(buildingView, roomView, "房号选择");
			break;
		case R.id.search_bill_btn:
			doSearch();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @param preView
	 *            上一层选择控件
	 * @param contentView
	 *            显示选择结果的控件
	 * @param title
	 *            对话框标题
	 */
	private void selectLocation(TextView preView, final TextView contentView,
			String title) {
		// A null previous view skips the check; otherwise an empty or placeholder previous level
		// shows its toast and no dialog opens.
		if (null != preView) {
			if (!checkContent(preView)) {
				return; // 如果上一层没有选择或没有选择到值，就不能进行下一层的选择
			}
		}
		// getData always returns a new non-null list, so the dialog is always shown once the
		// prerequisite passes.
		ArrayList<String> data = getData();// 获取数据
		if (data != null) {
			CustomDialogFragment newFragment = CustomDialogFragment
					.newInstance(title, data,
							new CustomDialogFragment.DialogClickListener() {

								@Override
								public void doPositiveClick(int postion, String conetnt) {
									// Only the chosen level's text changes; deeper levels keep any
									// earlier value even if a parent level is changed.
									contentView.setText(conetnt);
								}

								@Override
								public void doNegativeClick() {
								}
							});
			newFragment.show(getSupportFragmentManager(), "privincedialog");
		}
	}

	/**
	 * 返回可选的地区列表
	 */
	private ArrayList<String> getData() {
		ArrayList<String> data = new ArrayList<String>();
		data.add("上海");
		data.add("北京");
		data.add("江苏");
		return data;
	}

	private void doSearch() {
		// The && chain stops at the first empty field in province-to-room order, so only one toast
		// appears per search.
		if (checkContent(provinceView) && checkContent(cityView)
				&& checkContent(areaView) && checkContent(communityView)
				&& checkContent(buildingView) && checkContent(roomView)) {
			if (userHomeInfo == null) {
				userHomeInfo = new UserhomeInfo();
			}
			userHomeInfo.setProvince(provinceView.getText().toString());
			userHomeInfo.setCity(cityView.getText().toString());
			userHomeInfo.setArea(areaView.getText().toString());
			userHomeInfo.setCommunity(communityView.getText().toString());
			userHomeInfo.setBuilding(buildingView.getText().toString());
			userHomeInfo.setRoom(roomView.getText().toString());
			// 保存地址，以及查询，则进入查询明细页面
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					if (userHomeInfo != null) {
						DBManager<UserhomeInfo> dbManager = new DBManager<>();
						dbManager.create(userHomeInfo);
					}
				}
			});
			thread.start();
			Intent intent = new Intent();
			intent.setClass(this, PropertyCostCalcultActivity.class);
			startActivity(intent);
		}
	}

	// 判断是否选择其中一项
	private boolean checkContent(TextView view) {
		boolean check = true;
		// A field counts as unselected when its text is empty or equals the dash placeholder; both
		// cases make the toast use the tag's label.
		if ("".equals(view.getText())||"------".equals(view.getText())) {
			check = false;
			Toast.makeText(this, view.getTag().toString() + "不可以为空",
					Toast.LENGTH_SHORT).show();
		}
		return check;

	}

}
