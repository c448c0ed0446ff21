/*
 * Supplies full-size ImageView pages for banner ads. When infinite looping is on, the count
 * becomes Integer.MAX_VALUE and positions wrap modulo the list size captured in the constructor.
 * Each page shows a default picture until the image loader delivers the ad image. A tap checks the
 * network and then routes by the ad link: a numeric activity id opens CommunityDetailActivity, a
 * groupon link fetches group-buy details through HttpInterface before opening
 * ChoiceGroupBuyPurchaseActivity, and any other link opens BannerDetailActivity with the URL.
 */
package com.dravador.ymcity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.BannerAdInfo;
import com.dravador.ymcity.dao.GroupBuyInfo;
import com.dravador.ymcity.http.AbsHttpResponse;
import com.dravador.ymcity.http.HttpInterface;
import com.dravador.ymcity.json.TuanDetailRespJson;
import com.dravador.ymcity.util.ImageLoaderFactory;
import com.dravador.ymcity.util.MobileResource;
import com.dravador.ymcity.util.PhoneUtil;
import com.dravador.ymcity.view.BannerDetailActivity;
import com.dravador.ymcity.view.choicegroupbuy.ChoiceGroupBuyPurchaseActivity;
import com.dravador.ymcity.view.community.CommunityDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;

public class BannerPagerAdapter extends BaseAdapter {
	private ArrayList<BannerAdInfo> bannerInfos;
	private Context context;
	private boolean isInfiniteLoop;
	private ImageLoader imageLoader;
	/**
	 * The list size when the adapter was built; it stays 0 if the list was null, and later changes
	 * to the list do not update it.
	 */
	private int size;
	
	public BannerPagerAdapter(Context context,
			ArrayList<BannerAdInfo> bannerInfos) {
		this.context = context;
		this.bannerInfos = bannerInfos;
		if(bannerInfos!=null){
			size=bannerInfos.size();
		}
		this.isInfiniteLoop = false;
		imageLoader=ImageLoaderFactory
				.getImageLoader(context, 0, 0);
	}

	@Override
	public int getCount() {
		// Outside loop mode the count reads the live list size.
		return isInfiniteLoop ? Integer.MAX_VALUE : bannerInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return bannerInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		final BannerAdInfo info = (BannerAdInfo) getItem(getPosition(position));
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = new ImageView(context);
			viewHolder.imageView = (ImageView) convertView;
			viewHolder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					 ViewGroup.LayoutParams.MATCH_PARENT));
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The default picture is set first so a recycled view never shows the previous banner
		// while the new image loads.
		viewHolder.imageView.setImageBitmap(MobileResource.readBitMap(
				context, R.drawable.default_select_pic));
		imageLoader.displayImage(info.getFullImage(), viewHolder.imageView,
				ImageLoaderFactory.getImageLoaderOption(R.drawable.default_select_pic));
		// The listener is replaced on every bind so that it captures the current position's info.
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!PhoneUtil.isNetworkAvailable(context)) {
		            Toast.makeText(context,"网络未连接", Toast.LENGTH_SHORT).show();
		        	return;
		        }
				Intent intent = new Intent();
				getIntent(info, intent);
			}

			
		});

		return convertView;
	}
	
	// The last path segment of the link is used as the target id; an activity link whose last
	// segment is not a number opens as a page
	private void getIntent(BannerAdInfo info,Intent intent) {
		// An empty or null link makes the tap do nothing.
		String url = info.getLink();
		if (!TextUtils.isEmpty(url)) {
			// Java's split drops trailing empty strings, so a link ending in a slash still yields
			// its last real segment. For a link containing activity whose last segment is 42, the
			// result is activityId 42.
			String [] result=url.split("/");
			int size=result.length;
			String id=result[size-1].trim();
			if(url.contains("activity")&&id.matches("\\d+")){
				long activityId = Long.parseLong(id);
				
				if (intent != null) {
					intent.putExtra("activityId", activityId);
					intent.setClass(context, CommunityDetailActivity.class);
					context.startActivity(intent);
				}
			}else if(url.contains("groupon")){
				getGroupData(id, intent);
			}else{
				if(intent!=null){
					intent.putExtra("url", url);
					intent.setClass(context, BannerDetailActivity.class);
					context.startActivity(intent);
				}
			}
			
		}
	}

	private int getPosition(int position) {
		// Wraps the position into the list; for example, with size 3, position 7 maps to 7 % 3 =
		// 1.
		return isInfiniteLoop ? position % size : position;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public BannerPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the adapter can be built and configured in one chained call.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public class ViewHolder {
		public ImageView imageView;
	}
	
	private void getGroupData(String tuanId,final Intent intent) {
    	 // The request is sent with null token and user id.
    	 String token=null;
         String userid=null;
         
         HttpInterface.getTuanDetailInfo(tuanId,token,userid,new AbsHttpResponse<TuanDetailRespJson>(
 				TuanDetailRespJson.class) {
 			@Override
 			public void onSuccess(int statusCode, Header[] headers,
 					String responseBody, TuanDetailRespJson json) {
 				// Navigation happens only when the response reports success and includes data; on
 				// failure the empty onFailure leaves the tap with no visible effect.
 				if (json.isSuccess()) {
 					GroupBuyInfo info = json.getData();
 					if(info!=null){
 						intent.putExtra("Groupinfo", info);
 				        intent.setClass(context, ChoiceGroupBuyPurchaseActivity.class);
 				        context.startActivity(intent);
 					}
 				}
 			}

 			@Override
 			public void onFailure(int statusCode, Header[] headers,
 					Throwable throwable, String res, TuanDetailRespJson json) {
 				
 			}

 		});
    }
}
