/*
 * Chooses at launch between a first-run guide and a two-second splash, keyed on a boolean stored
 * under Constants.IS_GUIDE. When it is true, hideGuidePage fades the title image and then starts
 * HomeUiActivity. When it is false, four guide images are paged in a ViewFlow, and a tap on the
 * last one saves true and takes that same splash path. The inner adapter reaches the outer
 * preference helper, isGuide flag and hideGuidePage directly.
 */
package com.dravador.ymcity.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.banner.CircleFlowIndicator;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.util.Constants;
import com.dravador.ymcity.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class LoadingActivity extends BaseActivity
{
    private static Logger logger = Logger.getLogger(LoadingActivity.class);
    
    @InjectView(R.id.framelayout)
    private FrameLayout framelayout;
    @InjectView(R.id.loading_title_img)
    private ImageView titleImgView;
    private SharedPreferencesUtil sharedPreferencesUtil;
    /**
     * Mirrors the stored guide flag; it starts false and is set true only by a tap on the last
     * guide page.
     */
    private boolean isGuide = false;
    @InjectView(R.id.viewflow)
    private ViewFlow viewFlow;
    @InjectView(R.id.viewflowindic)
    private CircleFlowIndicator flowIndicator;
    private ImagePagerAdapter imagePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        logger.debug("onCreate...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Runs after setContentView because it works on views from the activity_loading layout.
        initviews();
    }

    private void initviews()
    {
        logger.debug("initviews...");
        sharedPreferencesUtil = YMCityApplication.getInstance().getSharedPreferencesUtil();
        // A missing key reads as false, so a fresh install gets the guide pages.
        isGuide = sharedPreferencesUtil.getBoolean(Constants.IS_GUIDE, false);
        if (isGuide)
        {
            hideGuidePage();
        }
        else
        {
            // The adapter treats the last entry, index 3 here, as the page that ends the guide, so
            // the order of these adds matters.
            List<Integer> imageList = new ArrayList<Integer>();
            imageList.add(R.drawable.guide_page_1);
            imageList.add(R.drawable.guide_page_2);
            imageList.add(R.drawable.guide_page_3);
            imageList.add(R.drawable.guide_page_4);
            imagePagerAdapter = new ImagePagerAdapter(context, imageList);
            viewFlow.setAdapter(imagePagerAdapter);
            viewFlow.setmSideBuffer(imageList.size());
            viewFlow.setFlowIndicator(flowIndicator);
            viewFlow.setOtherOption(true);
            viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener()
            {
                @Override
                public void onSwitched(View view, int position)
                {
                }
            });
        }
    }

    /**
     * Leaving out the call to super means the back key does nothing on this screen, in both the
     * guide and the splash path.
     */
    @Override
    public void onBackPressed()
    {
    }

    private void hideGuidePage()
    {
        framelayout.setVisibility(View.GONE);
        final Animation alphaAinm = AnimationUtils.loadAnimation(context, R.anim.loading_alpha_animation);
        AnimationUtils.loadAnimation(context, R.anim.loading_scale_animation);
        titleImgView.setAnimation(alphaAinm);
        alphaAinm.start();
        // Both callers run on the main thread, so this Handler posts there and HomeUiActivity
        // starts 2000 ms after the fade begins.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(context, HomeUiActivity.class);
                startActivity(intent);
            }
        }, 2000);
    }

    class ImagePagerAdapter extends BaseAdapter
    {
        private List<Integer> imageList=new ArrayList<Integer>();
        private Context context;
        public ImagePagerAdapter(Context context,List<Integer> imageIdList)
        {
            this.context=context;
            this.imageList=imageIdList;
        }

        @Override
        public int getCount()
        {
            return imageList.size();
        }

        @Override
        public Integer getItem(int position)
        {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final int resId = getItem(position);
            ViewHolder viewHolder;
            // A new ImageView is built only when there is no view to reuse; its holder rides in
            // the view's tag, so a reused view skips the setup.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = viewHolder.imageView=new ImageView(context);
                viewHolder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.imageView.setImageResource(resId);
            // The listener is set on every call, not only on creation, so a reused view always
            // reports the position it now shows.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With four images only position 3 passes this check; taps on earlier pages do
                    // nothing.
                    if(position==getCount()-1)
                    {
                        isGuide=true;
                        sharedPreferencesUtil.putBoolean(Constants.IS_GUIDE, isGuide);
                        hideGuidePage();
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder
        {
            public ImageView imageView;
        }
    }

}
