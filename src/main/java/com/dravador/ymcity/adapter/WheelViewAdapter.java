package com.dravador.ymcity.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚动轮视图适配器
 */
public interface WheelViewAdapter {

    /**
     * 获取item的个数
     * 
     * @return the item count
     */
    public int getItemsCount();

    /**
     * 根据位置参数的索引，获取相应的item
     * 
     * @param index
     *            the item index
     * @param cachedView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取空的item视图
     * 
     * @param cachedView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View cachedView, ViewGroup parent);


    /**
     * 注册一个数据集的观察者，这个观察者将被通知当数据集改变的时候。
     * 
     * @param observer
     *            the observer to register
     * @see android.widget.Adapter#unregisterDataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册，之前使用此方法观察类
     * 
     * @param observer
     *            the observer to unregister
     * @see android.widget.Adapter#registerDataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
