/*
 * Shows one image, whose address comes from the launching intent's "url" extra, under the fixed
 * title "详情", with a back button that closes the screen. The view fields are filled from the
 * layout by RoboGuice injection, and loading the image reuses the context and imageLoader fields
 * prepared in BaseActivity.
 */
package com.dravador.ymcity.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

/**
 * 广告详情页面
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener{
	private static Logger logger = Logger.getLogger(BannerDetailActivity.class);

	@InjectView(R.id.back_btn)
	private ImageView backBtn;

	@InjectView(R.id.head_title)
	private TextView headTitle;
    @InjectView(R.id.banner_detail_img)
	private ImageView detailImg;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		logger.debug("onCreate...");
		super.onCreate(savedInstanceState);
		// The layout must be set before initviews, because the injected view fields are only
		// filled once the content view exists; reversing the two calls would leave them null.
		this.setContentView(R.layout.activity_banner_detil);
		initviews();
	}



	private void initviews() {
		logger.debug("initviews...");
		backBtn.setOnClickListener(this);
		headTitle.setText("详情");

		String url=getIntent().getStringExtra("url");

		// A missing or empty extra requests no image, so the image view keeps whatever the layout
		// gives it.
		if(!TextUtils.isEmpty(url)) {
			// Replaces the base class's shared loader with one from ImageLoaderFactory; init has
			// to run before displayImage.
			imageLoader = ImageLoaderFactory.getImageLoader(context, 720, 1500);
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(url,detailImg);
		}
	 

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_btn:
				finish();
				break;
			default:
	            break;
		}
		
	}
}
