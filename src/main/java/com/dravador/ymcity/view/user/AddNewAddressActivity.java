/*
 * Collects a new delivery address and hands it back to the screen that started this one. initViews
 * tags each input with its Chinese label, so checkContent can name the empty field in a toast. The
 * province, city and area fields are filled from a list dialog opened by selectLocation, and each
 * level opens only once the level before it is filled. Saving validates the fields, joins city,
 * area and detail into one address on an AddressInfo, returns it and finishes.
 */
package com.dravador.ymcity.view.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.AddressInfo;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(AddNewAddressActivity.class);

    @InjectView(R.id.comment_head_layout)
    private FrameLayout mCommonHeadLayout;

    @InjectView(R.id.head_title)
    private TextView mHeadTitleTv;

    @InjectView(R.id.back_btn)
    private ImageView mBackHeadBtn;

    @InjectView(R.id.addr_name_edt)
    private EditText mAddrNameEdt;

    @InjectView(R.id.addr_contact_way_edt)
    private EditText mAddrContactWayEdt;

    @InjectView(R.id.province_addr_tv)
    private TextView mAddrProvinceTv;

    @InjectView(R.id.city_addr_tv)
    private TextView mAddrCityTv;

    @InjectView(R.id.area_addr_tv)
    private TextView mAddrAreaTv;

    @InjectView(R.id.addr_content_edt)
    private EditText mAddressDetail;

    @InjectView(R.id.addr_save_btn)
    private Button mAddrSaveBtn;

    @InjectView(R.id.check_box)
    private CheckBox mCheckBox;

    private AddressInfo mAddressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        initViews();
    }

    private void initViews() {
        logger.debug("initViews...");

        // checkContent reads these tags to build its "cannot be empty" toast, so any view passed
        // to checkContent needs a tag, or getTag().toString() throws.
        mAddrNameEdt.setTag("收货人");
        mAddrContactWayEdt.setTag("联系电话");
        mAddrProvinceTv.setTag("省份");
        mAddrCityTv.setTag("市");
        mAddrAreaTv.setTag("区");
        mAddressDetail.setTag("详细地址");

        mAddrProvinceTv.setOnClickListener(this);
        mAddrCityTv.setOnClickListener(this);
        mAddrAreaTv.setOnClickListener(this);

        mHeadTitleTv.setText("新增收货地址");
        mBackHeadBtn.setOnClickListener(this);
        mAddrSaveBtn.setOnClickListener(this);
        mCommonHeadLayout.setBackgroundColor(Color.rgb(58, 117, 181));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.province_addr_tv:
            // Province is the first level, so null is passed as its preceding field and the dialog
            // opens unconditionally.
            selectLocation(null, mAddrProvinceTv, "省份选择");
            break;
        case R.id.city_addr_tv:
            selectLocation(mAddrProvinceTv, mAddrCityTv, "城市选择");
            break;
        case R.id.area_addr_tv:
            selectLocation(mAddrCityTv, mAddrAreaTv, "小区选择");
            break;
        case R.id.addr_save_btn:
            // 各项都填写后才返回地址
            if (!checkContent(mAddrNameEdt) || !checkContent(mAddrContactWayEdt) || !checkContent(mAddrCityTv)
                    || !checkContent(mAddrAreaTv) || !checkContent(mAddressDetail)) {
                // The checks short-circuit: the first empty field shows its toast and the fields
                // after it are not checked.
                break;
            }
            String name = mAddrNameEdt.getText().toString();
            String phone = mAddrContactWayEdt.getText().toString();
            String city = mAddrCityTv.getText().toString();
            String area = mAddrAreaTv.getText().toString();
            String addressDetail = mAddressDetail.getText().toString();
            mAddressInfo = new AddressInfo();
            mAddressInfo.setName(name);
            mAddressInfo.setPhone(phone);
            // The parts are joined with no separator; for example "上海" + "武汉" + "X路1号" gives
            // "上海武汉X路1号".
            mAddressInfo.setAddress(city + area + addressDetail);
            Intent data = new Intent();
            data.putExtra("ADDRESSINFO", mAddressInfo);
            // The result code is 4 rather than RESULT_OK (-1), so the caller must match 4 to read
            // the "ADDRESSINFO" extra.
            setResult(4, data);
            finish();

            break;
        case R.id.back_btn:
            finish();
            break;
        default:
            break;
        }

    }

    /**
     * For city and area, checkContent on preView shows a toast and blocks the dialog when the
     * previous level is empty or "------". A positive choice writes the picked string into
     * contentView, and a negative choice leaves it unchanged.
     */
    private void selectLocation(TextView preView, final TextView contentView, String title) {
        // the first level has no preceding field to check
        if (preView == null || checkContent(preView)) {
            // Every level gets the same four-city list, whatever was chosen at the earlier level.
            ArrayList<String> data = getData();
            CustomDialogFragment newFragment = CustomDialogFragment.newInstance(title, data,
                    new CustomDialogFragment.DialogClickListener() {

                        @Override
                        public void doPositiveClick(int position, String content) {
                            contentView.setText(content);
                        }

                        @Override
                        public void doNegativeClick() {

                        }
                    });
            newFragment.show(getSupportFragmentManager(), "privincedialog");
        }
    }

    private ArrayList<String> getData() {
        ArrayList<String> data = new ArrayList<String>();
        data.add("上海");
        data.add("武汉");
        data.add("南京");
        data.add("西安");
        return data;
    }

    /**
     * A field counts as filled unless its text is exactly empty or exactly "------". Text made
     * only of spaces passes.
     */
    private boolean checkContent(TextView view) {
        boolean valid = false;
        if (!("".equals(view.getText().toString())) && !("------".equals(view.getText().toString()))) {
            valid = true;
        } else {
            Toast.makeText(this, view.getTag().toString() + "不可以为空", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
