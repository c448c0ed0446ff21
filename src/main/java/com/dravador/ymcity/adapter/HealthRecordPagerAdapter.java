/*
 * Supplies the six health-record pages of a tabbed pager, titling each position from TITLES and
 * building its fragment the first time that position is requested. Built fragments are kept in a
 * SparseArray keyed by position, so later requests for the same position return the stored
 * fragment instead of a new one.
 */
package com.dravador.ymcity.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.dravador.ymcity.fragment.BloodOxygenFragment;
import com.dravador.ymcity.fragment.BloodPressureFragment;
import com.dravador.ymcity.fragment.BloodSugarFragment;
import com.dravador.ymcity.fragment.BodyCompositinFragment;
import com.dravador.ymcity.fragment.TemperatureFragment;
import com.dravador.ymcity.fragment.WeightIndexFragment;

public class HealthRecordPagerAdapter extends FragmentPagerAdapter {
	private Context context;
    /**
     * The order here sets both the page count and the pairing with getItem: title i belongs to
     * switch case i.
     */
    private final String[] TITLES = {"血压","血氧","血糖","体温","人体成分","体重指数"};
    private SparseArray<Fragment> fragmentList;
    
    /**
     * This constructor leaves context and fragmentList null; getItem then creates the array itself
     * and passes a null context to each getInstance call.
     */
    public HealthRecordPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public HealthRecordPagerAdapter(FragmentManager fm,Context mContext) {
        super(fm);
        this.context = mContext;
        this.fragmentList = new SparseArray<Fragment>();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
    	// Lazy creation covers the one-argument constructor, which never builds the array.
    	if(fragmentList == null){
    		fragmentList = new SparseArray<Fragment>();
    	}
    	// Cache lookup: the first call for position 2 builds a BloodSugarFragment and stores it,
    	// and later calls for 2 return that stored fragment.
    	Fragment fragment = fragmentList.get(position);
    	if(fragment == null){
    		 switch (position){
    	     case 0:
    	    	 fragment = BloodPressureFragment.getInstance(context);
    	    	 fragmentList.put(position,fragment);
    	         break;
    	     case 1:
    	    	 fragment = BloodOxygenFragment.getInstance(context);
    	    	 fragmentList.put(position,fragment);
    	         break;
    	     case 2:
    	    	 fragment = BloodSugarFragment.getInstance(context);
    	    	 fragmentList.put(position,fragment);
    	         break;
    	     case 3:
    	    	 fragment = TemperatureFragment.getInstance(context);
    	    	 fragmentList.put(position,fragment);
    	         break;
    	     case 4:
    	    	 fragment = BodyCompositinFragment.getInstance(context);
    	    	 fragmentList.put(position,fragment);
    	         break;
    	     case 5:
    	    	 fragment = WeightIndexFragment.getInstance(context);
    	     	 fragmentList.put(position,fragment);
    	         break;
    	     }   
    		// A position outside 0 to 5 matches no case, so fragment stays null and null is both
    		// stored and returned.
    		fragmentList.put(position,fragment);
    	}
        return fragment;
    }

}
