/*
 * Supplies one full-size image page per drawable resource id, reusing ImageViews through a holder
 * kept in each view's tag. getCount, getItem and getView all go through getSize and getPosition,
 * so the flag set by setInfiniteLoop changes both how many pages there are and how a page position
 * maps back onto the list.
 */
package com.dravador.ymcity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * ViewFlow 的图片适配器：每页一张 drawable 资源图片。
 * <p>
 * In infinite-loop mode getCount is Integer.MAX_VALUE and every position wraps onto the list
 * (position % size), so the flow can be started far from 0 and swiped both ways.
 */
public class ImagePagerAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> imageIdList;
	private boolean isInfiniteLoop;

	public ImagePagerAdapter(Context context, List<Integer> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.isInfiniteLoop = false;
	}

	/**
	 * A null list counts as empty, so getCount returns 0 and no position is ever looked up.
	 */
	private int getSize() {
		return imageIdList == null ? 0 : imageIdList.size();
	}

	/**
	 * An empty list has no pages even in infinite-loop mode.
	 */
	@Override
	public int getCount() {
		int size = getSize();
		if (size == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : size;
	}

	@Override
	public Integer getItem(int position) {
		// Maps the page position onto the list first; getPosition divides by the size, so this may
		// only be called for positions below a non-zero getCount.
		return imageIdList.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		// Returns the page position, not the resource id, so in loop mode two pages showing the
		// same image have different ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			viewHolder.imageView = new ImageView(context);
			// The ImageView is the whole page: it fills the container, and FIT_XY stretches the
			// image to both dimensions regardless of its aspect ratio.
			viewHolder.imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView = viewHolder.imageView;
			// The holder is stored in the tag so a recycled convertView gives back its ImageView
			// without another lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.imageView.setImageResource(getItem(position));
		return convertView;
	}

	/**
	 * Example: size 3, position 7 gives 1.
	 */
	private int getPosition(int position) {
		return isInfiniteLoop ? position % getSize() : position;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * Returns this so it can be chained after the constructor; set it before handing the adapter
	 * to a view, since this method notifies no observer of the changed count.
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public class ViewHolder {
		public ImageView imageView;
	}
}
