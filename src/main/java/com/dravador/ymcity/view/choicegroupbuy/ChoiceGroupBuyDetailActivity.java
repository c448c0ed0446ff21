/*
 * Shows one group-buy deal passed in through the launching Intent, keeps a running total as the
 * buyer changes the quantity, and places the order through two chained server calls. initViews
 * renders the deal with performViews and routes the quantity buttons, the delivery picker and the
 * confirm button to onClick, while Sum recomputes the total from the displayed unit price and the
 * quantity field. On confirm, commit checks the phone number, purchase limit and stock, then
 * postJson signs up for the deal and, on success, getOrderId creates an order from the returned id
 * and opens the payment screen. The info field holds the deal and is read by rendering, the limit
 * checks and the order request.
 */
package com.dravador.ymcity.view.choicegroupbuy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.dao.ProductItemInfo;
import com.dravador.ymcity.entity.AddressDetail;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.CommonRespJson;
import com.dravador.ymcity.json.OrderAddReqJson;
import com.dravador.ymcity.json.TuanDetailRespJson;
import com.dravador.ymcity.json.TuanSignupReqJson;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.util.CommonUtil;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BaseActivity;
import com.dravador.ymcity.view.CustomDialogFragment;
import com.dravador.ymcity.view.property.PropertyPayMoneyActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/***
 * 团购详情页面
 *
 */
public class ChoiceGroupBuyDetailActivity extends BaseActivity implements View.OnClickListener {

    private static Logger logger = Logger.getLogger(ChoiceGroupBuyDetailActivity.class);
    @InjectView(R.id.head_title)
    private TextView mHeadTitleTv;
    @InjectView(R.id.back_btn)
    private ImageView mBackIv;

    @InjectView(R.id.groupbuy_titile)
    private TextView mGroupTitleTv;
    @InjectView(R.id.groupbuy_pic)
    private ImageView mGroupPicIv;
    @InjectView(R.id.groupbuy_now_price)
    private TextView mGroupNowPriceTv;
    @InjectView(R.id.groupbuy_origin_price)
    private TextView mGroupOriginPriceTv;
    @InjectView(R.id.groupbuy_time_tv)
    private TextView mGroupTimeTv;
    @InjectView(R.id.groupbuy_sold_num)
    private TextView mGroupSoldNumTv;
    @InjectView(R.id.groupbuy_unsold_num)
    private TextView mGroupUnSoldNumTv;

    @InjectView(R.id.group_reduce_btn)
    private Button mGroupReduceBtn;
    @InjectView(R.id.buy_num_et)
    private EditText mBuyNumEt;
    @InjectView(R.id.group_add_btn)
    private Button mGroupAddBtn;
    @InjectView(R.id.group_sum_price_tv)
    private TextView mGroupSumPriceTv;
    @InjectView(R.id.group_name_tv)
    private EditText mGroupNameTv;
    @InjectView(R.id.group_phone_tv)
    private EditText mGroupPhoneTv;
    @InjectView(R.id.tv_send_way)
    private TextView mSendWayTv;
    @InjectView(R.id.ll_send_way_layout)
    private RelativeLayout mLlSendWayLayout;
    @InjectView(R.id.group_remark_tv)
    private EditText mGroupRemarkEt;
    @InjectView(R.id.group_sure_btn)
    private Button mGroupSureBtn;
    @InjectView(R.id.comment_head_layout)
    private FrameLayout headLaout;
    @InjectView(R.id.way_iv_adress_et)
    private EditText addressEt;
    @InjectView(R.id.way_iv_adress_ll)
    private LinearLayout wayIvAdressLl;

    @InjectView(R.id.view_address)
    private View viewAdress;

    /**
     * Read from the "GroupBuyId" Intent extra in initViews; the requests here take the deal id
     * from info instead.
     */
    private String groupbuyId;
    /**
     * Total without its leading currency sign, set in commit and passed on as the "money" extra to
     * the payment screen once the order is created.
     */
    private String money;
    /**
     * Deal being ordered; null when the Intent has no "Groupinfos" extra, in which case the add
     * button skips the limit check and commit refuses to submit.
     */
    private GroupBuyInfo info; // 加载的数据

    /**
     * Request code matched in onActivityResult.
     */
    public static final int REQUEST_ADDRESS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the soft keyboard slides the form up rather
        // than squeezing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_choice_groupbuy_detail);
        // RoboGuice fills the @InjectView fields when the content view is set, so initViews must
        // run after setContentView or every view field would still be null.
        initViews();
    }

    private void initViews() {
        logger.debug("initViews...");
        mBackIv.setOnClickListener(this);
        mHeadTitleTv.setText("团购订单");
        mGroupOriginPriceTv.getPaint()
                .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        headLaout.setBackgroundResource(R.color.community_head_bg);

        mGroupReduceBtn.setOnClickListener(this);
        mGroupAddBtn.setOnClickListener(this);
        mLlSendWayLayout.setOnClickListener(this);
        mGroupSureBtn.setOnClickListener(this);
        mSendWayTv.setOnClickListener(this);

        // 得到传过来的数据
        groupbuyId = getIntent().getStringExtra("GroupBuyId");
        // The extra must be a serialized GroupBuyInfo; the cast fails on any other type.
        info = (GroupBuyInfo) getIntent().getSerializableExtra(
                "Groupinfos");
        performViews(info); // 显示
        // Runs after performViews because Sum parses the unit price from mGroupNowPriceTv, which
        // performViews has just filled.
        Sum();
        // 输入框的刷新监听器
        mBuyNumEt.addTextChangedListener(new TextWatcher() {

            // Each edit fires all three callbacks; beforeTextChanged still sees the old text, so
            // its total is overwritten by the later calls on the new text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                Sum();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                Sum();
            }

            @Override
            public void afterTextChanged(Editable s) {
                Sum();
            }
        });
    }

    private void performViews(GroupBuyInfo groupInfo) {
        if (groupInfo != null) {
            if (groupInfo.getGrouponTitle() != null) {
                mGroupTitleTv.setText(groupInfo.getGrouponTitle());
            }
            // Two fixed decimals, e.g. a price of 12.5 is shown as "12.50"; Sum later parses this
            // same text back into a number.
            DecimalFormat df = new DecimalFormat("0.00");
            if (groupInfo.getNowPrice() != null) {
                mGroupNowPriceTv.setText(String.valueOf(df.format(Double
                        .valueOf(groupInfo.getNowPrice()))));
            }
            mGroupOriginPriceTv.setText(String.valueOf(df.format(groupInfo
                    .getMarketPrice())));
            // Reads the info field rather than groupInfo; both callers pass info itself, so the
            // two refer to the same object.
            mGroupTimeTv.setText(info.getStartTime() + "~" + info.getEndTime());
            mGroupSoldNumTv.setText(String.valueOf(info.getSoldNum()));
            mGroupUnSoldNumTv.setText(String.valueOf(info.getStockNum()));

            // The loader is created on first use at 120 by 120 and reused when the view is
            // rendered again after getGroupDetailInfo.
            if (imageLoader == null) {
                imageLoader = ImageLoaderFactory.getImageLoader(this, 120, 120);
            }
            imageLoader.displayImage(info.getMainGrouponImgUrl(), mGroupPicIv,
                    ImageLoaderFactory
                            .getImageLoaderOption(R.drawable.default_select_pic));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_reduce_btn: // 数量减
                // The count never goes below 0 through this button. An empty count reads as 0.
                if ("".equals(mBuyNumEt.getText().toString())) {
                    mBuyNumEt.setText("0");
                }
                int num1 = Integer.valueOf(mBuyNumEt.getText()
                        .toString());
                if (num1 > 0) {
                    num1--;
                }
                // setText also fires the TextWatcher, which calls Sum as well.
                mBuyNumEt.setText(Integer.toString(num1));
                Sum();
                break;
            case R.id.group_add_btn: // 数量加
                // An empty count reads as 0.
                if ("".equals(mBuyNumEt.getText().toString())) {
                    mBuyNumEt.setText("0");
                }
                // Adding goes past the limit only when the limit is 0, which is taken to mean no
                // limit.
                int num = Integer.valueOf(mBuyNumEt.getText()
                        .toString());

                if (info == null) {
                    ++num;
                    mBuyNumEt.setText(Integer.toString(num));
                } else {
                    // With a limit of 5 and a current count of 5, a toast is shown and the count
                    // stays at 5; at 4 the count becomes 5.
                    if (Integer.valueOf(mBuyNumEt.getText()
                            .toString()) >= info.getLimitNum()
                            && info.getLimitNum() != 0) {// 限定购买
                        Toast.makeText(
                                context, "每人限购"
                                        + String.valueOf(info.getLimitNum())
                                        + "件", Toast.LENGTH_SHORT).show();
                    } else {
                        ++num;
                        mBuyNumEt.setText(Integer.toString(num));
                        Sum();
                    }
                }
                break;
            case R.id.ll_send_way_layout: // 配送方式
                // The row and its label both open the same delivery picker.
                selectLocation(mSendWayTv, "配送方式");
                break;
            case R.id.tv_send_way: // 配送方式
                selectLocation(mSendWayTv, "配送方式");
                break;
            case R.id.group_sure_btn: // 确认支付
                commit();
                break;
            case R.id.back_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    /***
     * 计算总价钱
     */
    public void Sum() {
        // The unit price comes from the rendered text, not from info, so the total matches what
        // the buyer sees.
        double pirce = Double.valueOf(mGroupNowPriceTv.getText().toString());
        // A price of zero or less always shows a total of ￥0.00.
        if (pirce > 0) {
            // An empty quantity leaves the previous total on screen untouched.
            if (!"".equals(mBuyNumEt.getText().toString())) {
                double num = Double.valueOf(mBuyNumEt.getText()
                        .toString());
                // E.g. a price of 12.50 and a count of 3 give 37.5, shown as "￥37.50".
                double sum = pirce * num;
                DecimalFormat df = new DecimalFormat("0.00");
                if (num == 0) {
                    mGroupSumPriceTv.setText("￥0.00");
                } else {
                    mGroupSumPriceTv
                            .setText("￥" + df.format(sum));
                }

            }
        } else {
            mGroupSumPriceTv.setText("￥0.00");
        }

    }

    /***
     * 提交团购订单
     */
    public void commit() {
        // Without the group buy (the screen was opened without it) there is nothing to order.
        if (info == null) {
            Toast.makeText(context, "没有团购信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty count can't be parsed below nor ordered.
        if ("".equals(mBuyNumEt.getText().toString())) {
            Toast.makeText(context, "请选择物品数量", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request is filled in before the checks but sent only if every check below passes.
        TuanSignupReqJson json = new TuanSignupReqJson();
        json.setGrouponId(info.getGrouponId());
        String userId = "";
        AccountManager manager = AccountManager.getInstance(getApplicationContext());
        // A guest gets an empty user id rather than null.
        if (manager.isLogin()) {
            userId = manager.getAccount().getUserId();
        }
        if (userId == null) {
            userId = "";
        }
        // Drops the first character, the currency sign Sum prepends, so "￥37.50" becomes "37.50".
        money = mGroupSumPriceTv.getText().toString().substring(1);
        json.setUserId(userId);

        json.setName(mGroupNameTv.getText().toString());
        json.setPhone(mGroupPhoneTv.getText().toString());
        json.setBuyNum(Integer.valueOf(mBuyNumEt.getText().toString()));
        json.setDeliveryType(getDeliveryWayId()); // 配送方式
        // Delivery type 2 additionally needs a non-empty address; otherwise both branches run the
        // same phone and quantity checks.
        if (getDeliveryWayId() == 2) {
            if ("".equals(addressEt.getText().toString())) {
                Toast.makeText(context, "填写配送地址", Toast.LENGTH_SHORT).show();
            } else if (checkPhoneNum(false, mGroupPhoneTv)) {
                if (!"".equals(mBuyNumEt.getText().toString())) {
                    // Over the limit, the count is clamped to the limit and the buyer must confirm
                    // again; e.g. 7 with a limit of 5 becomes 5 and nothing is sent.
                    if (info.getLimitNum() != 0
                            && (Integer.valueOf(mBuyNumEt.getText()
                                    .toString()) > info.getLimitNum())) {
                        Toast.makeText(
                                context, "团购数量不能超过" + info.getLimitNum(),
                                Toast.LENGTH_SHORT).show();
                        mBuyNumEt.setText(String.valueOf(info.getLimitNum()));
                        return;
                    } else if (Integer.valueOf(mBuyNumEt.getText().toString()) < 1) {
                        Toast.makeText(
                                context, "请选择物品数量", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (Integer.valueOf(mBuyNumEt.getText().toString()) >
                            info.getStockNum()) {
                        Toast.makeText(
                                context, "库存不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                postJson(json);
            }
        } else if (checkPhoneNum(false, mGroupPhoneTv)) {
            if (!"".equals(mBuyNumEt.getText().toString())) {
                if (info.getLimitNum() != 0
                        && (Integer.valueOf(mBuyNumEt.getText()
                                .toString()) > info.getLimitNum())) {
                    Toast.makeText(
                            context, "团购数量不能超过" + info.getLimitNum(),
                            Toast.LENGTH_SHORT).show();
                    mBuyNumEt.setText(String.valueOf(info.getLimitNum()));
                    return;
                } else if (Integer.valueOf(mBuyNumEt.getText().toString()) < 1) {
                    Toast.makeText(
                            context, "请选择物品数量", Toast.LENGTH_SHORT).show();
                    return;
                } else if (Integer.valueOf(mBuyNumEt.getText().toString()) >
                        info.getStockNum()) {
                    Toast.makeText(
                            context, "库存不足", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            postJson(json);
        }
    }

    private void postJson(TuanSignupReqJson reqJson) {
        // With no network only a toast is shown and no loading dialog is opened.
        if (!PhoneUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog stays up through both chained requests and is dismissed on either failure
            // or when the second request finishes.
            showLoadingDialog();
            HttpInterface.addGroupSignup(reqJson,
                    new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, Throwable throwable,
                                String response, CommonRespJson respJson) {
                            logger.error(throwable.getMessage());
                            Toast.makeText(context, "订单发送失败,请重新发送",
                                    Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, String response,
                                CommonRespJson respJson) {
                            logger.debug(response);
                            if (respJson.isSuccess()) {
                                // The signup response's data is treated as the product id for the
                                // order created next.
                                String productId = respJson.getData();
                                getOrderId(productId);
                            } else {
                                Toast.makeText(context, respJson.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                                dismissLoadingDialog();
                            }
                        }
                    });

        }
    }

    /**
     * 获得订单号
     *
     * @param productId
     */
    private void getOrderId(String productId) {
        if (!PhoneUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        } else {
            OrderAddReqJson reqJson = new OrderAddReqJson();
            reqJson.setDeliveryWayId(getDeliveryWayId()); // 配送方式
            // Order type, payment way and source are fixed at 2, and no points are deducted.
            reqJson.setOrderType(2); // 订单类型
            reqJson.setPaymentWayId(2); // 支付类型
            reqJson.setSource(2); // 来源
            // Reads the account without the isLogin check that commit makes.
            reqJson.setUserId(AccountManager.getInstance(context).getAccount().getUserId());
            reqJson.setIntegral(0); // 积分抵扣
            reqJson.setReceiverName(mGroupNameTv.getText().toString());
            reqJson.setPhone(mGroupPhoneTv.getText().toString());
            // The address is sent only when one was typed; otherwise the field stays unset.
            if (!"".equals(addressEt.getText().toString())) {
                reqJson.setReceiverAddress(addressEt.getText().toString());
            }

            ArrayList<ProductItemInfo> products = new ArrayList<ProductItemInfo>();
            ProductItemInfo product = new ProductItemInfo();
            // Long.parseLong throws NumberFormatException if the returned data is not a decimal
            // number.
            product.setProductId(Long.parseLong(productId));
            // The quantity is read again from the field, which commit has already checked against
            // the limit, zero and stock.
            product.setQuantity(Integer.valueOf(mBuyNumEt.getText().toString()));
            product.setOrderType(2);
            products.add(product);
            reqJson.setOrderItemDTOList(products);
            HttpInterface.addMyOrder(reqJson,
                    new AbsHttpResponse<CommonRespJson>(CommonRespJson.class) {

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, Throwable throwable,
                                String response, CommonRespJson respJson) {
                            logger.error(throwable.getMessage());
                            Toast.makeText(context, "提交订单失败",
                                    Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, String response,
                                CommonRespJson respJson) {
                            logger.debug(response);
                            if (respJson.isSuccess()) {
                                Intent intent = new Intent();
                                intent.setClass(ChoiceGroupBuyDetailActivity.this, PropertyPayMoneyActivity.class);
                                // The payment screen receives the new order id and the total
                                // captured in commit.
                                intent.putExtra("OrderFormid", respJson.getData());
                                intent.putExtra("money", money);
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, respJson.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed after both outcomes; when the order succeeds the payment
                            // screen has already been started.
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    private int getDeliveryWayId() {
        // 3 is the default for any label not matched below, including whatever the label shows
        // before a choice is made.
        int deliveryWayId = 3;
        String mSendWayStr = mSendWayTv.getText().toString();
        // E.g. "用户自取" maps to 1, "快递配送" to 2, and "无需配送" or any other text to 3.
        if (mSendWayStr.equals("用户自取")) {
            deliveryWayId = 1;
        } else if (mSendWayStr.equals("无需配送")) {
            deliveryWayId = 3;
        } else if (mSendWayStr.equals("快递配送")) {
            deliveryWayId = 2;
        }
        return deliveryWayId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADDRESS:
                if (data != null) {
                    AddressDetail address = (AddressDetail) data
                            .getSerializableExtra("ADDRESS");
                }
                break;

            default:
                break;
        }
    }

    private ArrayList<String> getData() {
        ArrayList<String> data = new ArrayList<String>();
        // These labels must match the ones getDeliveryWayId compares against, or the choice falls
        // back to 3.
        data.add("用户自取");
        data.add("无需配送");
        return data;
    }

    private void selectLocation(final TextView contentView, String title) {
        ArrayList<String> data = getData();
        // Clicking a dialog item writes its label into contentView; cancelling leaves the current
        // choice as it is.
        CustomDialogFragment newFragment = CustomDialogFragment.newInstance(
                title, data, new CustomDialogFragment.DialogClickListener() {

                    @Override
                    public void doPositiveClick(int position, String content) {
                        contentView.setText(content);
                        // The address row and its divider appear only for the "快递配送" label, which
                        // is also the only label commit checks for an address.
                        if (content.equals("快递配送")) {
                            wayIvAdressLl.setVisibility(View.VISIBLE);
                            viewAdress.setVisibility(View.VISIBLE);
                        } else {
                            wayIvAdressLl.setVisibility(View.GONE);
                            viewAdress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void doNegativeClick() {

                    }
                });
        // The tag only names the fragment in the fragment manager.
        newFragment.show(getSupportFragmentManager(), "privincedialog");
    }

    /**
     * 验证手机格式
     */
    private boolean checkPhoneNum(boolean foucs, TextView v) {
        // With foucs false the number is validated and false is returned on failure; with foucs
        // true no check runs, the colour is reset and true is returned.
        boolean result = false;
        String phoneNum = v.getText().toString();
        if (!foucs) {
            if (phoneNum != null && "".equals(phoneNum)) {
                Toast.makeText(context, "手机号码不可以为空", Toast.LENGTH_LONG).show();
                return result;
            } else {
                if (!CommonUtil.checkPhoneNumber(phoneNum)) {
                    Toast.makeText(context, "手机号码不正确", Toast.LENGTH_LONG).show();
                    // Colours mGroupPhoneTv red whatever view v is; every caller here passes
                    // mGroupPhoneTv.
                    mGroupPhoneTv.setTextColor(Color.RED);
                    return result;
                }
            }
        } else {
            // Restores the normal grey text colour.
            mGroupPhoneTv.setTextColor(Color.parseColor("#666666"));
        }

        return true;
    }

    /**
     * 获得团购详细信息
     */
    private void getGroupDetailInfo(String groupId) {
        // Fetches the deal by id and, on success, replaces info and renders it again through
        // performViews.
        if (!PhoneUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT).show();
        } else {
            HttpInterface.getTuanDetailInfo(groupId, null, null,
                    new AbsHttpResponse<TuanDetailRespJson>(
                            TuanDetailRespJson.class) {

                        @Override
                        public void onFailure(int statusCode,
                                Header[] headers, Throwable throwable,
                                String response, TuanDetailRespJson respJson) {
                            logger.error(throwable.getMessage());
                            Toast.makeText(context, "加载数据失败",
                                    Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                Header[] headers, String response,
                                TuanDetailRespJson respJson) {
                            logger.debug(response);
                            if (respJson.isSuccess()) {
                                // Later limit checks, stock checks and order requests use this new
                                // deal object.
                                info = respJson.getData();
                                performViews(info);
                            } else {
                                Toast.makeText(context, respJson.getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            dismissLoadingDialog();
                        }
                    });
        }
    }
}
