package com.dravador.ymcity.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelAdapter类抽象类表示滚动轮tiem内容适配器
 */
public interface WheelAdapter {

    /**
     * Gets items count
     *
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     *
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

    /**
     * 注册数据改变视图的观察者<code>DataSetObserver</code>
     *
     * @param observer
     *            the observer to be registered
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer which has been registered with
     * <code>registerDataSetObserver(DataSetObserver)</code> earlier.
     *
     * @param observer
     *            the observer to be unregistered
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

    // 建议的用于计算滚动轮的宽度的item的最大长度
    public int getMaximumLength();
    
    /**
     * 为wheel获得一个item的视图。
     *
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
   public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取一个空的条目view
     *
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View (null if such item is unavailable)
     */
   public View getEmptyItem(View convertView, ViewGroup parent);
}
