/*
 * Collects a complaint or suggestion and posts it: a type chosen from a server-supplied list, a
 * phone number, an optional target and text, and pictures from a picker that opens only while
 * fewer than five are picked. When the post finishes, it opens UserSuggestResultActivity with the
 * outcome. The type list is fetched on start and cached in complaintProjects and the parallel name
 * list suggestTypedata. A tap on the type field opens a choice dialog from that cache, or
 * refetches and then opens it when the cache is empty. The dialog's chosen position is kept in
 * complaintItem and later indexes complaintProjects to get the key sent.
 */
package com.dravador.ymcity.view.property;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.ComplaintCreateReqJson;
import com.dravador.ymcity.json.PropertyReservatRespJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.EditTextListener;
import com.dravador.ymcity.util.FileUtils;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class UserSuggestActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, EventManager.EventListener{

	private static Logger logger = Logger.getLogger(UserSuggestActivity.class);
	private static final String TAG = ReservatServiceActivity.class.getSimpleName();
	
	/**
	 * Request code matched in onActivityResult to recognise the picture picker's reply.
	 */
	private static final int REQUEST_CODE = 3;
	private static final int DEFAULT_SMALLIMG_DISPLAY = 8100; //小图显示尺寸
	
	@InjectView(R.id.head_title)
	private TextView title;
	@InjectView(R.id.back_btn)
	private ImageView backBtn;
	@InjectView(R.id.suggestlist_view)
	private TextView suggestListView;
	@InjectView(R.id.suggest_phone_view)
	private EditText phoneView;
	@InjectView(R.id.pic_load_layout)
	private LinearLayout layoutPicload;
	@InjectView(R.id.picture_onload_btn)
	private Button picLoadBtn;
	
	@InjectView(R.id.complaint_object_view)
	private EditText complaintObjectView;
	@InjectView(R.id.suggest_problem_text)
	private EditText suggestProblemText;
	
	@InjectView(R.id.suggest_commit_btn)
	private Button commitBtn;
	
	@InjectView(R.id.suggest_phoneview)
	private TextView suggestPhoneView;
	@InjectView(R.id.suggest_inputalert_view)
	private TextView suggestInputNumView;
	
	@InjectView(R.id.upload_small_layout)
	private LinearLayout uploadSmallLayout;
	
	/**
	 * Running total of picked pictures. It grows by each returned batch and drops by one per
	 * deleted thumbnail, and doPicOnUploadClick refuses to open the picker once it reaches 5.
	 */
	private int count = 0;
	private  LayoutInflater inflater;
	/**
	 * Holds only the batch from the latest picker result, since each result replaces the list
	 * rather than appending to it.
	 */
	private ArrayList<Picture> pictures;
	
	// 投诉类型数据
	private ArrayList<PropertyProject> complaintProjects;
	/**
	 * Position chosen in the type dialog, 0 by default. It indexes complaintProjects because
	 * suggestTypedata is built from that list in the same order, so position i names entry i.
	 */
	private int complaintItem = 0;
	
	/**
	 * Null until the first successful fetch returns a non-empty list; selectPrograminfo treats
	 * null or empty as a reason to fetch again.
	 */
	private ArrayList<String> suggestTypedata = null;  //投诉类型名称列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usersuggest);

		initViews();
	}
	
	/**
	 * 初始化UI组件
	 */
	private void initViews() {
		logger.debug("initViews");
		
		title.setText("投诉建议");
		
		backBtn.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		picLoadBtn.setOnClickListener(this);
		suggestListView.setOnClickListener(this);
		phoneView.setOnFocusChangeListener(this);
		suggestProblemText.addTextChangedListener(new EditTextListener(suggestProblemText));
		suggestPhoneView.setOnClickListener(this);
		
		layoutPicload.setVisibility(View.GONE);
		// Subscribes to event type 10, which onEvent handles by showing the remaining character
		// count for the problem text.
		EventManager.addListener(10, this);
		//初始化输入法
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Mode 1 only fills the cache, so no dialog opens on start.
		getSuggestTypeData(suggestListView,"选择类型",1); //获取投诉类型
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.suggestlist_view:
			// Disabled until the dialog closes or the fetch answers, so repeated taps don't stack
			// dialogs or requests.
			suggestListView.setEnabled(false);
			selectPrograminfo(suggestListView,"选择类型");
			break;
		case R.id.suggest_phoneview:
			callPhone();
			break;
		case R.id.suggest_commit_btn:
			doCommit();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.picture_onload_btn:
			doPicOnUploadClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拨打客服电话
	 */
	private void callPhone() {
		// Spaces are stripped from the displayed number before it becomes a tel: URI, so "400 123"
		// becomes "400123". ACTION_DIAL opens the dialer with the number filled in and does not
		// place the call itself.
		Uri uri = Uri.parse("tel:" + suggestPhoneView.getText().toString().replace(" ", ""));  
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);  
		startActivity(intent);
	}
	
	
	/***
	 * 图片上传
	 */
	private void doPicOnUploadClick() {
		if(count<5) {
			Intent intent  = new Intent();
			intent.setClass(context, PictureSelectActivity.class);
			// The current total goes to the picker as piccount.
			intent.putExtra("piccount", count);
			startActivityForResult(intent, REQUEST_CODE);
		}else {
			Toast.makeText(context, "已经选取了5张", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's list is accepted only with its SUCCESS_CODE.
		if(requestCode==REQUEST_CODE && resultCode==PictureSelectActivity.SUCCESS_CODE) {
			if(data!=null) {
				pictures = data.getExtras().getParcelableArrayList("picture");
				if(pictures!=null) {
					// Thumbnails for the new batch are appended to those already shown, and the
					// batch size is added to count. For example, batches of 2 and then 3 give
					// count 5, after which the picker no longer opens.
					showSmallLayout();
					count+=pictures.size();
				}
			}
		}
	}
	
	/**
	 * 显示小图列表
	 */
	private void showSmallLayout() {
		uploadSmallLayout.setVisibility(View.VISIBLE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		FrameLayout smallLayout;
		ImageView smallImg;
		ImageView deleteImg;
		Bitmap bm;
		View v;
		for(Picture picture:pictures) {
			v = inflater.inflate(R.layout.smal_uploadimg_layout, null);
			smallLayout = (FrameLayout)v.findViewById(R.id.small_layout);
			smallImg = (ImageView)smallLayout.findViewById(R.id.small_img);
			deleteImg = (ImageView)smallLayout.findViewById(R.id.delete_icon);
			// The picture is stored as the frame's tag so the delete handler can remove that exact
			// object from pictures.
			smallLayout.setTag(picture);
			
			final FrameLayout tempLayout = smallLayout;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( 
					FrameLayout.LayoutParams.WRAP_CONTENT,  
					FrameLayout.LayoutParams.WRAP_CONTENT);  
			// A right margin of 40 pixels spaces the thumbnails in the row.
			params.setMargins(0, 0, 40, 0);
			smallLayout.setLayoutParams(params); 
			String uri = picture.getUri();
			// Loads a reduced bitmap for the thumbnail, sized by DEFAULT_SMALLIMG_DISPLAY.
			bm = FileUtils.getBitmap(uri, context, DEFAULT_SMALLIMG_DISPLAY);
			smallImg.setImageBitmap(bm);

			deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the picture from the current list, its frame from the strip and one
					// from count, so the picker can open again once count is below five.
					pictures.remove(tempLayout.getTag());
					uploadSmallLayout.removeView(tempLayout);
					count--;
				}
			});
			uploadSmallLayout.addView(v);
		}
	}
	
	/*
	 * 选择投诉类型，没有数据时先获取
	 * 
	 */
	private void selectPrograminfo(TextView contentView,String title)
	{
		// Uses the cache when it holds at least one name. Otherwise it fetches with mode 2, so the
		// dialog opens once the data arrives.
		if(suggestTypedata != null && suggestTypedata.size() >0)
		{
			alertDialog(contentView,suggestTypedata,title);  //选择投诉类型
		}
		else
		{
			getSuggestTypeData(contentView,title,2);
		}
	}
	
	/**
	 * 获取投诉类型
	 */
	private void getSuggestTypeData(final TextView contentView,final String title,final int type)
	{
		if (!PhoneUtil.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			// With no network the field is re-enabled here, because no callback will come to do
			// it.
			suggestListView.setEnabled(true);
			return;
		}
		
		HttpInterface.getComplaintTypes(new AbsHttpResponse<PropertyReservatRespJson>(
				PropertyReservatRespJson.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String response,
					PropertyReservatRespJson json) {
				logger.error(throwable.getMessage());
				// Re-enabled on failure so the user can tap again to retry.
				suggestListView.setEnabled(true);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, PropertyReservatRespJson json) {
				logger.debug(response);
				// Enabled again, as a failure flag or an empty list opens no dialog.
				suggestListView.setEnabled(true);
				if(json.isSuccess()) {
					complaintProjects = (ArrayList<PropertyProject>) json.getData();
					if(complaintProjects!=null && complaintProjects.size()>0) {
						
						suggestTypedata = new ArrayList<String>();
						// Names are trimmed, so " Noise " shows as "Noise", and the list keeps the
						// server's order.
						for(int i=0;i<complaintProjects.size();i++){
							suggestTypedata.add(complaintProjects.get(i).getOptionsValue().trim());
						}	
						
						// Mode 2 comes from a tap, so it opens the dialog; mode 1 comes from
						// initViews and only caches.
						if(type == 2)
						{
							alertDialog(contentView,suggestTypedata,title); //选择投诉类型
						}
						
					}
				}
			}
		});
	}
	
	/**
	 * 弹出对话框
	 * @param contentView 显示选择结果的控件
	 * @param data 选项列表
	 * @param title 标题
	 */
	private void alertDialog(final TextView contentView,final ArrayList<String> data, String title) {
		// Both buttons re-enable the type field, ending the lock set on tap. The positive branch
		// also records the position and writes the name into the field that checkContent later
		// reads.
		CustomDialogFragment newFragment = CustomDialogFragment.newInstance(title, data, new CustomDialogFragment.DialogClickListener() {
			
			@Override
			public void doPositiveClick(int position, String content) {
				complaintItem = position;
				
				contentView.setText(content);
				suggestListView.setEnabled(true);
			}
			
			@Override
			public void doNegativeClick() {
				suggestListView.setEnabled(true);
			}
		});
		newFragment.show(getSupportFragmentManager(), "programdialog");
	}
	
	/**
	 * 点击确认提交投诉
	 */
	private void doCommit() {

		// The type field counts as chosen when its text is non-empty, which it becomes after a
		// positive dialog choice.
		if(!checkContent(suggestListView)) {
			Toast.makeText(context, "请选择类型", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Passing false forces full validation. A failed check shows its own toast, so nothing
		// more is needed here.
		if(!checkPhoneNum(false, phoneView)) return;
		
		ComplaintCreateReqJson jsonObj = new ComplaintCreateReqJson();
		// 获取用户ID和用户名，如果没有登录则传""
		jsonObj.setPhone(phoneView.getText().toString());
		// Sends the key of the entry at complaintItem, not its displayed name.
		jsonObj.setComplaintType(complaintProjects.get(complaintItem).getOptionsKey());
		
		String remark = suggestProblemText.getText().toString();
		// Remark and target are set only when non-empty; otherwise they stay unset on the request.
		if(!TextUtils.isEmpty(remark)) {
			jsonObj.setRemark(remark);
		}
		
		// 投诉对象
		String complaitObj = complaintObjectView.getText().toString();
		if(!TextUtils.isEmpty(complaitObj)) {
			jsonObj.setComplaintTarget(complaitObj);
		}
		
		String userId = "";
		String username = "";
		AccountManager manager = AccountManager.getInstance(getApplicationContext());
		
		// Users who are not logged in send an empty user ID and nickname.
		if(manager.isLogin()) {
			userId = manager.getAccount().getUserId();
			username = manager.getAccount().getRegUser().getUserName();
		}

		jsonObj.setUserId(userId);
		jsonObj.setNickName(username);
	    logger.debug("complaintItem = "+complaintItem+"    phone = "+ phoneView.getText());
		
		postRequest(jsonObj);
	}
	
	/**
	 * 创建投诉建议
	 * @param reqJson
	 */
	private void postRequest(ComplaintCreateReqJson reqJson) {
		if (!PhoneUtil.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The result-screen intent is built before the call so both callbacks can fill in the
		// "result" flag and start it.
		final Intent  intent = new Intent();
		intent.setClass(context, UserSuggestResultActivity.class);
		showLoadingDialog();
		HttpInterface.createComplaint(reqJson, new AbsHttpResponse<CommonRespJson>(
				CommonRespJson.class) {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String response, CommonRespJson json) {
				logger.error(throwable.getMessage());
				// A failed request opens the failure screen with result false.
				intent.putExtra("result", false);
				startActivity(intent);
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String response, CommonRespJson json) {
				logger.debug(response);
				dismissLoadingDialog();
				// Reaching onSuccess alone is not enough; the body's isSuccess flag decides which
				// screen is shown.
				if(json.isSuccess()) {
					intent.putExtra("result", true);
				}else {
					intent.putExtra("result", false);
				}
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 检查输入框是否为空
	 * @param view
	 * @return true = 不为空
	 */
	private boolean checkContent(TextView view) {
		// Returns true for a null view or for any non-empty text, including text that is only
		// whitespace.
		return view == null || !"".equals(view.getText().toString());
	}
	
	/**
	 * 手机号码焦点改变
	 */
	@Override
	public void onFocusChange(View v, boolean foucs) {
		switch(v.getId())
		{
		case R.id.suggest_phone_view:
			// Losing focus (false) validates the number, while gaining focus only resets the
			// colour.
			checkPhoneNum(foucs,(TextView)v);
			break;
		
		}	
	}

	/**
	 * 手机号码检查
	 * @param foucs
	 * @param v
	 * @return 号码是否可用
	 */
	private boolean checkPhoneNum(boolean foucs,TextView v)
	{
		boolean result = false;
		String phoneNum = v.getText().toString();
		
		// Only the unfocused case validates. An empty number shows a toast but keeps the colour,
		// while a number CommonUtil rejects also turns the text red. Gaining focus restores gray
		// #666666 and counts as valid.
		if(!foucs)
		{
			if(phoneNum != null && "".equals(phoneNum))
			{
				Toast.makeText(context, "手机号码不可以为空", Toast.LENGTH_LONG).show();
				return result;
			}
			else if(!CommonUtil.checkPhoneNumber(phoneNum))
			{
				Toast.makeText(context, "手机号码不正确", Toast.LENGTH_LONG).show();
				phoneView.setTextColor(Color.RED);
				return result;
			}
		}
		else
		{
			phoneView.setTextColor(Color.parseColor("#666666"));
		}
		result = true; 
		return result;
	}

@Override
	public void onEvent(int eventType, EventManager.EventTypeData eventTypeData) {
		switch(eventType)
		{
		case 10:
			// Other payloads on event 10 are ignored; the text reads as "N characters left", with
			// N taken from the event.
			if(eventTypeData instanceof EventManager.EventEditTextChange)
			{
				int num = ((EventManager.EventEditTextChange)eventTypeData).num;
				suggestInputNumView.setText("还剩余"+num +"字");
			}
			break;
		
		}
	}
	
}
