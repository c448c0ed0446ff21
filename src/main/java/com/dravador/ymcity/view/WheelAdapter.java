package com.dravador.ymcity.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter
{

    /**
     * Gets items count
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index.
     * 
     * @param index the item index
     * @return the wheel item text
     */
    public String getItem(int index);

    /**
     * Gets maximum item length.
     * 
     * @return the maximum item length
     */
    public int getMaximumLength();

    /**
     * 获得空项的View
     */
    public View getEmptyItem(View reusableView, ViewGroup parent);

    /**
     * View form of getItem(int). Both overloads must describe the same item for a given index.
     */
    public View getItem(int index, View reusableView, ViewGroup parent);

    /**
     * Each observer registered here should be removed with unregisterDataSetObserver once the
     * adapter is no longer in use.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
