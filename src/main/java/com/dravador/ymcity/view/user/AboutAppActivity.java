/*
 * Shows a swipeable pager of three fixed guide images. onCreate inflates the layout and calls
 * initviews. initviews builds the list of drawable ids, wraps it in the nested ImagePagerAdapter,
 * and gives that adapter and the circle indicator to the injected ViewFlow. The adapter builds one
 * full-size, stretched ImageView per cell and keeps it in a ViewHolder tag, so a recycled cell
 * only swaps its image resource. The back key closes the screen.
 */
package com.dravador.ymcity.view.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.banner.CircleFlowIndicator;
import com.dravador.ymcity.banner.ViewFlow;
import com.dravador.ymcity.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import roboguice.inject.InjectView;

public class AboutAppActivity extends BaseActivity {
    private static Logger logger = Logger.getLogger(AboutAppActivity.class);

    @InjectView(R.id.viewflow)
    private ViewFlow viewFlow;
    @InjectView(R.id.viewflowindic)
    private CircleFlowIndicator flowIndicator;
    @InjectView(R.id.framelayout)
    private FrameLayout framelayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate...");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        initviews();
    }
    private void initviews(){
        logger.debug("initviews...");
        List<Integer> imageList = new ArrayList<Integer>();
        imageList.add(R.drawable.guide_page_1);
        imageList.add(R.drawable.guide_page_2);
        imageList.add(R.drawable.guide_page_3);
        // The context passed here is a member inherited from BaseActivity, since this class
        // declares none of its own.
        ImagePagerAdapter adapter = new ImagePagerAdapter(context, imageList);
        viewFlow.setAdapter(adapter);
        // The buffer follows the list through size(), so adding a fourth drawable above changes it
        // from 3 to 4 without further edits.
        viewFlow.setmSideBuffer(imageList.size()); // 实际图片资源个数
        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setOtherOption(true);
        // The listener body is empty, so a page change does nothing beyond what ViewFlow does
        // itself.
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity is finished and the event is still passed to the superclass, which can run
        // its own back handling as well.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    class ImagePagerAdapter extends BaseAdapter{
        private Context context;
        private List<Integer> imageList = new ArrayList<Integer>();
        public ImagePagerAdapter(Context context,List<Integer> imageIdList){
            this.context = context;
            this.imageList = imageIdList;
        }
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Integer getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions, 0 to 2 for the three images.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;
            // The Integer resource id is unboxed here. A position outside 0..size-1 makes List.get
            // throw IndexOutOfBoundsException.
            int imageId = getItem(position);
            ViewHolder viewHolder = null;
            // A null convertView means there is no view to reuse, so a filling, FIT_XY ImageView
            // is built and its holder is stored as the tag. The else branch reads that tag back,
            // which works only for views this branch created.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = iv = new ImageView(context);
                viewHolder.imageView = iv;
                viewHolder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
                viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            viewHolder.imageView.setImageResource(imageId);
            return convertView;
        }
        public class ViewHolder{
            public ImageView imageView;
        }
    }
}
