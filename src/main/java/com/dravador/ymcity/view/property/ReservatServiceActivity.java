/*
 * Runs the home-visit booking screen. initViews hides the optional sections and preselects the
 * first booking project, which reveals the repair-item, description and phone sections. It also
 * prefetches the repair-item list without opening a dialog. Taps go through onClick to the project
 * and repair dialogs, a date-time popup, the fee page, the dialer and the picture picker. The
 * picker's result comes back in onActivityResult as thumbnails. doCommit validates the form and
 * builds a ReserveCreateReqJson from the shared state reserveType, repairItem and repairProjects.
 * postRequest sends it and opens ReservatResultActivity with a boolean "result" extra.
 */
package com.dravador.ymcity.view.property;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.Picture;
import com.dravador.ymcity.dao.PropertyProject;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.PropertyReservatRespJson;
import com.dravador.ymcity.json.ReserveCreateReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.FileUtils;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;
import com.dravador.ymcity.view.CustomDialogFragment.DialogClickListener;
import com.dravador.ymcity.wight.Selectdatetime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 预约上门
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReservatServiceActivity extends BaseActivity implements OnClickListener, TextWatcher, OnFocusChangeListener {
	private static Logger logger = Logger.getLogger(ReservatServiceActivity.class);
	private static final String TAG = ReservatServiceActivity.class.getSimpleName();
	@InjectView(R.id.head_title)  private TextView         title;
	@InjectView(R.id.back_btn)    private ImageView        backBtn;
	@InjectView(R.id.commit_btn)  private Button           commButton;
	@InjectView(R.id.reservat_phone_view) private TextView phoneView;
	@InjectView(R.id.repairlist_view)     private TextView repairInfoView;
	@InjectView(R.id.programlist_view)    private TextView projectListView;
	@InjectView(R.id.repairtime_view)     private TextView repairTimeView;
	@InjectView(R.id.reservat_phoneview)  private TextView reservatPhoneView;
	@InjectView(R.id.reservt_problem_text) private EditText problemContentView;
	@InjectView(R.id.picture_onload_btn)   private Button   picOnloadBtn;
	@InjectView(R.id.input_alert_view)     private TextView inputAlertView;
	@InjectView(R.id.repair_fee_Tv)        private TextView repairFeeTv;
	@InjectView(R.id.upload_small_layout)  private LinearLayout uploadSmallLayout;
	@InjectView(R.id.activity_save_bureau) private LinearLayout mTimerLl;
	@InjectView(R.id.reserve_problem_layout) private LinearLayout problemLayout;
	@InjectView(R.id.repairproject_layout)   private LinearLayout repairProjectLayout;
	@InjectView(R.id.pic_load_layout)        private LinearLayout picLoadLayout;
	@InjectView(R.id.repair_phoneLaout)      private LinearLayout phoneLayout;
	
	/**
	 * Holds the latest batch returned by the picture picker. showSmallLayout builds thumbnails
	 * from it, and each thumbnail's delete handler removes its Picture from it.
	 */
	private ArrayList<Picture> pictures;
	/**
	 * Grows by the size of each returned batch and drops by one for each deleted thumbnail.
	 */
	private int count = 0;
	private Selectdatetime selectDatetime;
	private LayoutInflater inflater;
	
	private String initDateTime;
	/**
	 * The server's repair-item list. It is kept in the same order as repairData, so the dialog
	 * position saved in repairItem indexes both lists.
	 */
	private ArrayList<PropertyProject> repairProjects;
	
	private static final int REQUEST_CODE = 2;
	private static final int MAX_INPUT_LENGTH = 200;
	private int inputLength = 0;
	int selectionEnd = 0;
	//预约类型的id
	private int reserveType = 0;
	//小图显示大小
	private static final int DEFAULT_SMALLIMG_DISPLAY = 8100;
	private String resultTime;
	/**
	 * Maps reserve type ids to display names. Keys start at 1 and must have no gaps, because
	 * getReservtProjectData reads keys 1 to size().
	 */
	private static SparseArray<String> reserveProjects;
	/**
	 * Index into repairProjects of the repair item picked in the dialog; doCommit reads the option
	 * key at this index.
	 */
	private int repairItem = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservatservice);
		
		// initViews uses the injected views, so it runs only after the layout has been set.
		initViews();
	}
	
	private void initViews() {
		logger.debug("initViews");
		
		//标注预约项目内容框
		projectListView.setTag("reservtView");
		// selectPrograminfo and performPositiveClick tell the two selector views apart by these
		// tags, so both share one dialog path.
		repairInfoView.setTag("repairInfoView");
		title.setText("预约上门");
		commButton.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		reservatPhoneView.setOnClickListener(this);
		projectListView.setOnClickListener(this);
		repairFeeTv.setOnClickListener(this);
		repairInfoView.setOnClickListener(this);
		repairTimeView.setOnClickListener(this);
		picOnloadBtn.setOnClickListener(this);
		problemContentView.addTextChangedListener(this);
		//监听电话EditText控件的焦点
		phoneView.setOnFocusChangeListener(this);
		projectListView.setFocusable(true);
		
		Date curDate =  Calendar.getInstance().getTime();
		//初始时间
		resultTime = String.valueOf(curDate.getTime());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		initDateTime = formatter.format(curDate);
		repairTimeView.setText(initDateTime);
		//加载预约项目
		initReserveProject();
		
		// Every optional section starts hidden; the preselection call below reveals the repair,
		// description and phone sections.
		repairFeeTv.setVisibility(View.GONE);
		//初始化间内容不可见
		problemLayout.setVisibility(View.GONE);
		//默认初始化看不到报修项目
		repairProjectLayout.setVisibility(View.GONE);
		//初始化电话数据不可见
		phoneLayout.setVisibility(View.GONE);
		mTimerLl.setVisibility(View.GONE);
		picLoadLayout.setVisibility(View.GONE);
		//默认初始化物业报修选项
		performPositiveClick(projectListView, 0, "物业报修");
		/** 预约按钮*/
		commButton.setBackgroundResource(R.drawable.commitbtn_selector);
		//根据预约项目请求预约项目列表
		getRepairProjectData(repairInfoView, "选择报修项目", 1);
	}
	
	/**
	 * 加载预约的项目
	 */
	private void initReserveProject() {
		// A new map is built on every call, so calling this again resets the entries rather than
		// adding duplicates.
		reserveProjects = new SparseArray<String>();
		reserveProjects.put(1, "物业报修");
	}
	
	/**
	 * 当前事件处理监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.programlist_view:
			// Disabled so a second tap cannot open another dialog while one is showing; the dialog
			// callbacks in alertDialog enable it again.
			projectListView.setEnabled(false);
			selectPrograminfo(projectListView, "选择预约项目");
			break;
		
		case R.id.repair_fee_Tv:
			doRepairFeeActivity();
			break;
		
		case R.id.reservat_phoneview: //联系电话
			callPhone();
			break;
		
		case R.id.commit_btn: //预约提交
			doCommit();
			break;
		
		case R.id.back_btn:
			finish();
			break;
		case R.id.picture_onload_btn: //预约上传图片
			doPicOnUploadClick();
			break;
		//选择报修项目
		case R.id.repairlist_view:
			// Disabled for the same reason as the project view and re-enabled by the dialog
			// callbacks, or by getRepairProjectData when it has its answer or sends no request.
			repairInfoView.setEnabled(false);
			selectPrograminfo(repairInfoView, "选择报修项目");
			break;
		case R.id.repairtime_view: //预约上门时间
			dateTimePicker();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 处理电话
	 */
	private void callPhone() {
		// Spaces are stripped before dialing, so a shown number "123 456" becomes "tel:123456".
		// ACTION_DIAL only fills the dialer and does not place the call.
		Uri uri = Uri.parse("tel:"+reservatPhoneView.getText().toString().replace(" ", ""));
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}
	
	/**
	 * 弹出选择时间的窗口
	 */
	private void dateTimePicker() {
		LayoutInflater inflater = LayoutInflater.from(context);
		selectDatetime = new Selectdatetime(this, repairTimeView);
		View popView = inflater.inflate(R.layout.datetime, null);
		// The popup is shown centered over the timer layout and receives repairTimeView at
		// construction.
		selectDatetime.showAtLocation(findViewById(R.id.activity_save_bureau), Gravity.CENTER, 0, 0);
		selectDatetime.setContentView(popView);
	}
	
	/**
	 * 维修收费标准
	 */
	private void doRepairFeeActivity() {
		Intent intent = new Intent(context, PropertyManagerServerFeeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 监听EditText的焦点事件
	 */
	@Override
	public void onFocusChange(View v, boolean foucs) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * 检测手机号码
	 * @param foucs
	 * @param v
	 * @return
	 */
	private boolean checkPhoneNum(boolean foucs, TextView v) {
		//监听输入的手机号码是否存在
		String phoneNum = v.getText().toString();
		//取消焦点时才去做判断
		if (!foucs) {
			// Checks run only when focus is false. Empty text gives the empty-number toast.
			// Otherwise CommonUtil.checkPhoneNumber decides, and a failure turns the text red.
			// With focus true the color resets to #666666 and true is returned.
			if (phoneNum != null && "".equals(phoneNum)) {
				Toast.makeText(context, "手机号码不可以为空", Toast.LENGTH_LONG).show();
				return false;
			}
			
			boolean result = CommonUtil.checkPhoneNumber(phoneNum);
			if (!result) {
				Toast.makeText(context, "手机号码不正确", Toast.LENGTH_LONG).show();
				phoneView.setTextColor(Color.RED);
				return false;
			}
		} else { //重置为默认的颜色
			phoneView.setTextColor(Color.parseColor("#666666"));
		}
		return true;
	}
	
	
	/**
	 * 上传图片
	 */
	private void doPicOnUploadClick() {
		Intent intent = new Intent();
		intent.setClass(context, PictureSelectActivity.class);
		// The picker answers in onActivityResult, which matches on this REQUEST_CODE of 2.
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * 图片显示相关操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pictures are taken only for this request code, the picker's SUCCESS_CODE and a non-null
		// intent.
		if (requestCode == REQUEST_CODE&& resultCode == PictureSelectActivity.SUCCESS_CODE && data != null) {
			// Each result replaces the list, but thumbnails are appended to uploadSmallLayout, so
			// thumbnails from earlier batches stay on screen.
			pictures = data.getExtras().getParcelableArrayList("picture");
			if (pictures != null) {
				showSmallLayout();
				count += pictures.size();
			}
		}
	}
	/**
	 * 显示小图标选中的位置
	 */
	private void showSmallLayout() {
		uploadSmallLayout.setVisibility(View.VISIBLE);
		
		inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		for (final Picture picture :pictures){
			View v = inflater.inflate(R.layout.smal_uploadimg_layout, null);
			final FrameLayout smallLayout = (FrameLayout) v.findViewById(R.id.small_layout);
			ImageView smallImg = (ImageView) smallLayout.findViewById(R.id.small_img);
			ImageView deleteImg = (ImageView) smallLayout.findViewById(R.id.delete_icon);
			// The tag keeps the Picture on its own frame, so the delete handler removes exactly
			// that object from pictures.
			smallLayout.setTag(picture);
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so this puts a 40 px gap to the right of each thumbnail.
			params.setMargins(0, 0, 40, 0);
			smallLayout.setLayoutParams(params);
			
			String uri = picture.getUri();
			//读取图片
			Bitmap bm = FileUtils.getBitmap(uri, context, DEFAULT_SMALLIMG_DISPLAY);
			smallImg.setImageBitmap(bm);
			deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// One delete undoes one thumbnail: it removes the Picture from the list,
					// removes the frame from the row and lowers count by one.
					pictures.remove(smallLayout.getTag());
					uploadSmallLayout.removeView(smallLayout);
					count--;
				} 
			});
			uploadSmallLayout.addView(v);
		}
		
	}

	/**
	 * 点击显示对话框
	 */
	private void selectPrograminfo(TextView contentView, String title) {
		ArrayList<String> data = null;
		// The project view always builds its list locally. The repair view uses the cached
		// repairData when it has entries; otherwise it fetches with type 2, so the dialog opens
		// once the answer arrives.
		if ("reservtView".equals(contentView.getTag())) {
			data = getReservtProjectData();
			if (data != null) {
				alertDialog(contentView, data, title);
			}
		} else if ("repairInfoView".equals(contentView.getTag())) {
			if (repairData != null && repairData.size() > 0) {
				alertDialog(contentView, repairData, title);
			} else {
				getRepairProjectData(contentView, title, 2);
			}
		}
		
	}
	
	private void alertDialog(final TextView contentView, ArrayList<String> data, String title) {
		// Both callbacks enable both selector views again, whichever one opened the dialog. A
		// cancel therefore unlocks them just as a choice does.
		CustomDialogFragment newFragment = CustomDialogFragment.newInstance(title, data, new DialogClickListener() {
			
			@Override
			public void doPositiveClick(int position, String content) {
				performPositiveClick(contentView, position, content);
				projectListView.setEnabled(true);
				repairInfoView.setEnabled(true);
			}
			
			@Override
			public void doNegativeClick() {
				projectListView.setEnabled(true);
				repairInfoView.setEnabled(true);
			}
		});
		
		// The dialog is added through the support fragment manager under the tag "programdialog".
		newFragment.show(getSupportFragmentManager(), "programdialog");
	}
	
	private void performPositiveClick(final TextView contentView, int position, String content) {
		contentView.setText(content);
		//使用户可以有提交选项
		if ("reservtView".equals(contentView.getTag())) {
			// Position 0 is the first entry, key 1 "物业报修". Only that project shows the repair-item
			// section and the fee link; any other position hides both.
			if (position == 0) {
				
				repairProjectLayout.setVisibility(View.VISIBLE);
				//加载维修收费标准
				repairFeeTv.setVisibility(View.VISIBLE);
			} else {
				repairProjectLayout.setVisibility(View.GONE);
				repairFeeTv.setVisibility(View.GONE);
			}
			// The list position is zero-based and the keys start at 1. For example, position 0
			// gives reserveType 1, the value doCommit treats as a repair booking.
			reserveType = position + 1;
		} else {
			// For the repair view only the index is kept; doCommit later turns it into the option
			// key.
			repairItem = position;
		}
		phoneLayout.setVisibility(View.GONE);
		// After any choice, the description and phone sections are visible.
		problemLayout.setVisibility(View.VISIBLE);
		phoneLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Display strings for the repair dialog, trimmed and in the same order as repairProjects. It
	 * stays null until the first fetch returns a non-empty list.
	 */
	ArrayList<String> repairData = null;
	/**
	 * 请求的预约过程项目内容数据采集，集合化
	 */
	private ArrayList<String> getReservtProjectData() {
		if (reserveProjects == null) {
			initReserveProject();
		}
		
		ArrayList<String> data =new ArrayList<String>();
		// Position i reads key i+1. With the single entry here, size() is 1 and the loop adds
		// get(1), "物业报修".
		for (int i = 0; i < reserveProjects.size(); i++) {
			data.add(reserveProjects.get(i+1));
		}
		
		return data;
	}
	
	/** * 网络请求报修项目列表*/
	@SuppressWarnings("static-access")
	private void getRepairProjectData(final TextView contentView, final String title, final int type) {
		boolean useNet = PhoneUtil.isNetworkAvailable(getApplicationContext());
		// Without a network only a toast is shown and no request is sent. The repair-item view,
		// disabled by its tap, is enabled again once the answer is in or no request is sent.
		if (!useNet) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			repairInfoView.setEnabled(true);
		} else {
			// Type 1, from initViews, only fills the caches; type 2, from a tap, also opens the
			// dialog.
			HttpInterface.getRepairProjects(new AbsHttpResponse<PropertyReservatRespJson>(PropertyReservatRespJson.class) {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, PropertyReservatRespJson responseObject) {
					logger.error(throwable.getMessage());
					repairInfoView.setEnabled(true);
				}
	
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response, PropertyReservatRespJson responseObject) {
					logger.debug(response);
					// The view is enabled before the result is checked, so an unsuccessful or
					// empty answer still unlocks it.
					repairInfoView.setEnabled(true);
					// On an unsuccessful answer or an empty list the method returns early and
					// repairData keeps its old value. While it is still null, the next tap fetches
					// again.
					if (!responseObject.isSuccess()) {
						return;
					}
					
					repairProjects = (ArrayList<PropertyProject>) responseObject.getData();
					if (repairProjects == null || repairProjects.size() <= 0) {
						return;
					}
					
					repairData = new ArrayList<String>();
					for (int i = 0; i < repairProjects.size(); i++) {
						// Each option value is trimmed before display; the untrimmed option key is
						// what doCommit sends.
						repairData.add(repairProjects.get(i).getOptionsValue().trim());
					}
					//只有type等于2时才弹出选择框
					if (type == 2) {
						alertDialog(contentView, repairData, title);
					}
				}
	
			});
		}

	}
	
	/**
	 * 提交操作
	 */
	private void doCommit() {
		// Checks run in a fixed order: project, repair item, phone, then network. The first
		// failure shows a toast and returns before any request is built.
		if (TextUtils.isEmpty(projectListView.getText())) {
			Toast.makeText(context, "请选择预约项目", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//预约项目如果是报修只有当选择报修项目后才可以去提交数据请求
		if (reserveType == 1 && repairInfoView.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(repairInfoView.getText())) {
			Toast.makeText(context, "请选择报修项目", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Passing false forces the full check, as if the phone field had just lost focus.
		if (!checkPhoneNum(false, phoneView)) {
			return;
		}
		
		
		boolean useNet = PhoneUtil.isNetworkAvailable(getApplicationContext());
		if (!useNet) {
			Toast.makeText(context, "网络未连接,检查网络", Toast.LENGTH_SHORT).show();
			return;
		}

		ReserveCreateReqJson jsonObj = new ReserveCreateReqJson();
		
		//手机号
		jsonObj.setPhone(phoneView.getText().toString());
		//留言
		String remark = problemContentView.getText().toString(); 
		// The remark is set only when the user typed something.
		if (!TextUtils.isEmpty(remark)) {
			jsonObj.setRemark(remark);
		}
		
		jsonObj.setReserveType(reserveType);
		
		//报修项目
		if (reserveType == 1) {
			// Reads the option key at repairItem from the list loaded by getRepairProjectData.
			String key = repairProjects.get(repairItem).getOptionsKey();
			jsonObj.setReserveItem(key);
		}
		//已登录时取用户ID和用户名
		String userId = "";
		String username = "";
		AccountManager manager = AccountManager.getInstance(getApplicationContext());
		// When no one is logged in, the user id and name are sent as empty strings.
		if (manager.isLogin()){
			userId = manager.getAccount().getUserId();
			username = manager.getAccount().getRegUser().getUserName();
		}
		jsonObj.setUserId(userId);
		jsonObj.setName(username);
		
		logger.debug("reserveType = " + reserveType + "   repairType " + repairItem + " phone = " + phoneView.getText());
		
		postRequest(jsonObj);
	}
	
	/**
	 * 填写预约上门信息，提交请求
	 * @param reqJson 封装的请求参数对象
	 */
	private void postRequest(ReserveCreateReqJson reqJson) {
		// One intent is shared by both callbacks, which differ only in the boolean "result" extra.
		final Intent intent = new Intent();
		intent.setClass(context, ReservatResultActivity.class);
		// The loading dialog is shown before the request; both callbacks dismiss it.
		showLoadingDialog();
		HttpInterface.createReservat(reqJson, new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, CommonRespJson responseObject) {
				logger.error(throwable.getMessage());
				
				intent.putExtra("result", false);
				startActivity(intent);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response, CommonRespJson responseObject) {
				logger.debug(response);
				dismissLoadingDialog();
				
				// The result screen opens whatever the answer. It gets true only when
				// responseObject.isSuccess() is true; otherwise it gets false.
				if (responseObject.isSuccess()) {
					intent.putExtra("result", true);
				} else {
					intent.putExtra("result", false);
				}
				
				startActivity(intent);
			}

		});
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Trims anything past 200 characters. With 203 characters and the cursor at the end,
		// 200..203 is deleted. Otherwise the counter shows what is left, e.g. inputLength 150 gives
		// "还剩余50字".
		if (inputLength > MAX_INPUT_LENGTH) {
			selectionEnd = problemContentView.getSelectionEnd();
			s.delete(MAX_INPUT_LENGTH, selectionEnd);
		} else {
			// Shows the characters still allowed.
			inputAlertView.setText("还剩余" + (MAX_INPUT_LENGTH - inputLength) + "字");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores the raw callback counts first, then overwrites inputLength with the real length below.
		// afterTextChanged reads inputLength, so the final value must be the full text length.
		inputLength = before + count;
		
		// If filtering changed the text, setText runs this listener again. In that nested pass
		// nothing is left to filter, so it stops. For example, typing "a<b" leaves "ab".
		String editable = problemContentView.getText().toString();
		String filtered = filterContent(editable);
		if (!editable.equals(filtered)) {
			problemContentView.setText(filtered);
		}
		
		// Moves the cursor to the end after every change, including one made by the filter.
		problemContentView.setSelection(problemContentView.length());
		inputLength = problemContentView.length();
	}

	private String filterContent(String s) {
	    // Removes every "<", so "<<x" becomes "x"; other characters pass through unchanged.
	    s = s.replace("<", "");
	    return s;
	}
	
}
