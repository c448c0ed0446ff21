/*
 * Main screen with four pages in a ViewPager kept in step with a RadioGroup of tabs. Checking a
 * tab moves the pager, and swiping to a page clicks the matching tab. On creation it may start a
 * Umeng update check, enables push, and picks the first tab from the intent's "fragment" extra.
 * The fourth tab requires a login. Back returns to the home tab first, and a second press on the
 * home tab within two seconds quits the app. Fragments can also move the pager through
 * callbackFun.
 */
package com.dravador.ymcity.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.event.EventManager;
import com.dravador.ymcity.fragment.FindFragment;
import com.dravador.ymcity.fragment.FragmentCallBack;
import com.dravador.ymcity.fragment.HealthFragment;
import com.dravador.ymcity.fragment.HomePageFragment;
import com.dravador.ymcity.fragment.UserFragment;
import com.dravador.ymcity.util.AccountManager;
import com.dravador.ymcity.view.user.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HomeUiActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, FragmentCallBack {
	private static Logger logger = Logger.getLogger(HomeUiActivity.class);
	private Adapter adapter;
	private RadioGroup group = null;
    private ViewPager pager = null;
	private PushAgent pushAgent;
	private YMCityApplication application;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means there has
     * been none.
     */
    private long clickTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_ui);
		initviews();
	} 

	private void initviews() {
		logger.debug("initviews...");
        if(application == null) {
            application = YMCityApplication.getInstance();
        }
        // The check runs only while the application's ignore flag is off. Dialog statuses 5, 6 and
        // 7 turn it on, so later calls here skip the check while it stays set.
        if(!application.isIgnoreUpdate()) { //检测更新
            // 设置更新监听
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    switch (updateStatus) {
                        // Auto popup is turned off below, so this branch is the only place the
                        // update dialog is shown. Other statuses do nothing.
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                            break;
                    }
                }
            });
            // 设置更新对话框监听
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int status) {
                    switch (status) {
                        case 5:
                        case 6:
                        case 7:
                            application.setIgnoreUpdate(true);
                            break;
                    }
                }
            });
            UpdateConfig.setDebug(true); //设置调试开关
            UmengUpdateAgent.setUpdateOnlyWifi(false);// 设置仅在Wifi下更新
            UmengUpdateAgent.setUpdateAutoPopup(false);// 设置是否自动弹窗
            // The listeners are registered before update is called, so they receive its result.
            UmengUpdateAgent.update(context);
        }

		group = (RadioGroup) findViewById(R.id.radiogroup);
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new Adapter(getSupportFragmentManager());
		// The order here gives page indices 0 to 3. It must match the order of the radio buttons,
		// because the page and check handlers map a tab's child index straight to a page index.
		adapter.addFragment(new HomePageFragment(),new HealthFragment(), new FindFragment(), new UserFragment());
		pager.setAdapter(adapter);
	    // A limit of 5 is above the four pages, so every page stays loaded once it has been
	    // created.
	    pager.setOffscreenPageLimit(5);
	    group.setOnCheckedChangeListener(this);
	    pager.setOnPageChangeListener(this);

		pushAgent = PushAgent.getInstance(context);
		pushAgent.enable();

		// UserFragment's simple name selects child 3 and FindFragment's selects child 2; anything
		// else, or no extra, selects 0. performClick checks the button and goes through
		// onCheckedChanged, so child 3 opens the login screen when no one is logged in.
		String arg = getIntent().getStringExtra("fragment");
		if(!TextUtils.isEmpty(arg) && UserFragment.class.getSimpleName().equals(arg)) {
			group.getChildAt(3).performClick();
		} else if(!TextUtils.isEmpty(arg) && FindFragment.class.getSimpleName().equals(arg)) {
			group.getChildAt(2).performClick();
		}else {
			group.getChildAt(0).performClick();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions outside the tab count are ignored. Clicking the tab goes back into
		// onCheckedChanged, and then event 12 is fired.
		if(position >= 0 && position < group.getChildCount()) {
			group.getChildAt(position).performClick();
			EventManager.fireEvent(12);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
        View view = group.findViewById(checkedId);
        if (view != null) {
            // The tab's child index is used directly as the page index. It is -1 when the view is
            // not a direct child of the group.
            int index = group.indexOfChild(view);
            if (-1 != index) {
                // The user tab needs a login; when logged out, the login screen opens and the
                // pager stays where it was, or goes back to the page before when a swipe brought
                // it here, and the tab of the page shown is checked again.
                if (index == 3) {
                    if (!AccountManager.getInstance(context).isLogin()) {
                    	startActivity(LoginActivity.class);
                    	if (pager.getCurrentItem() == index) {
                    		pager.setCurrentItem(index - 1, false);
                    	}
                    	// Example: a logged-out swipe from page 2 to page 3 clicks tab 3. The
                    	// pager is at 3, so it goes back to 2 and tab 2 is checked. That check
                    	// runs this handler again, and the else branch sets page 2.
                    	group.check(group.getChildAt(pager.getCurrentItem()).getId());
                    } else {
                    	pager.setCurrentItem(index, false);
                    }
                } else {
                	pager.setCurrentItem(index, false);
                }
            }
		}
	}

	/**
	 * Holds the fragment instances in the order they were added. getItem returns the stored
	 * instance, and FragmentPagerAdapter only asks for it when that position has no fragment yet.
	 */
	public static class Adapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		public Adapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			
		}
		
		/**
		 * notifyDataSetChanged tells an attached pager about the new count.
		 */
		public void addFragment(Fragment... fragments) {
			for(Fragment fragment : fragments) {
				fragmentList.add(fragment);
			}
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/**
	 * Moves the pager without animation. The resulting onPageSelected checks the matching tab, so
	 * position 3 goes through the login rule.
	 */
	@Override
	public void callbackFun(int position) {
		pager.setCurrentItem(position, false);
	}

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Off the home tab, back checks home, which moves the pager through onCheckedChanged. On home,
     * a press at 10000 ms shows the toast and records the time. A press at 11500 ms is within 2000
     * ms, so the app exits. A press at 12500 ms instead shows the toast again and resets the time.
     */
    private void exit() {
        if(group.getCheckedRadioButtonId() != R.id.home) {
            group.check(R.id.home);
        } else {
            if(System.currentTimeMillis() - clickTime > 2000) {
                Toast.makeText(context, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
            } else {
                logger.debug("exit application...");
                application.exitApp();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
