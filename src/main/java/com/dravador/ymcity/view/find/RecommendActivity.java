/*
 * Shows the referral rules and a referral summary, with parts of the text highlighted by spans.
 * initviews sets the header and calls setTips with a fixed friend count of 10, which formats and
 * colours three TextViews from string resources. Span ranges are computed from the lengths of
 * literal prefixes. They line up only when the resource text starts with exactly those prefixes.
 */
package com.dravador.ymcity.view.find;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.view.BaseActivity;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class RecommendActivity extends BaseActivity implements
    View.OnClickListener {
  private static Logger logger = Logger.getLogger(RecommendActivity.class);

  @InjectView(R.id.back_btn)
  private View backBtn;
  @InjectView(R.id.head_title)
  private TextView headTitle;
  @InjectView(R.id.comment_head_layout)
  private FrameLayout headLaout;
  @InjectView(R.id.recommend_method)
  private TextView recommendMethod;
  @InjectView(R.id.recommend_tip)
  private TextView tip;
  @InjectView(R.id.recommend_tip2)
  private TextView tip2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
    initviews();
  }

  private void initviews() {

    backBtn.setOnClickListener(this);
    headTitle.setText("推荐");
    headLaout.setBackgroundResource(R.color.find_head_bg);
    // Fixed at 10, so the summary always shows 10 friends and 1000 points (10 * 100).
    int friendNum = 10;
    setTips(friendNum);
  }

  private void setTips(int friendNum) {
      String tips0 = getResources().getString(R.string.recommend_rule1);
      SpannableString ss0 = new SpannableString(tips0);
      // Colours offsets 12 to 15, the three characters after the quoted prefix; a resource shorter
      // than 15 characters makes setSpan throw IndexOutOfBoundsException.
      ss0.setSpan(new ForegroundColorSpan(Color.rgb(243,122,0)), "您的好友注册时，将您的\"".length(), "您的好友注册时，将您的\"邀请码".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      recommendMethod.setText(ss0);

      // The second number is friendNum * 100, which matches the per-referral 100 highlighted in
      // tips2.
      String tips = String.format(getResources().getString(R.string.recommend_tips), friendNum, friendNum * 100);
      int begin0 = "已累计推广".length();
      int end0 = begin0 + String.valueOf(friendNum).length();
      // With friendNum 10 the ranges are begin0 = 5, end0 = 7, begin1 = 7 + 7 = 14 and end1 = 14 +
      // 4 = 18, covering "10" and "1000".
      int begin1 = end0 + "位好友,共获得".length();
      int end1 = begin1 + String.valueOf(friendNum * 100).length();
      SpannableString ss = new SpannableString(tips);

      ss.setSpan(new ForegroundColorSpan(Color.RED), begin0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // AbsoluteSizeSpan without the dip flag is measured in pixels, so 36 is a raw pixel size
      // that does not scale with screen density.
      ss.setSpan(new AbsoluteSizeSpan(36), begin0, end0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new ForegroundColorSpan(Color.RED), begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new AbsoluteSizeSpan(36), begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tip.setText(ss);

      String tips2 = getResources().getString(R.string.recommend_tips2);
      SpannableString ss2 = new SpannableString(tips2);
      // Highlights offsets 11 to 14, the three characters of "100" that follow the prefix.
      ss2.setSpan(new ForegroundColorSpan(Color.rgb(243,122,0)), "（每推荐一位用户，获得".length(), "（每推荐一位用户，获得100".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tip2.setText(ss2);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.back_btn:
      finish();
      break;
    default:
      break;
    }

  }
}
