/*
 * Fills a grid of months that show either as grey text (TYPE_PAY) or as checkboxes the user
 * toggles (any other type). Each Month's state is the selection itself: clicks flip it, and
 * getView redraws the checkbox from it. queryPayData loads 201501 to 201505 and queryNotPayData
 * 201506 to 201512, all unselected. selectAll and cancelAll set every state and redraw, and
 * getSelectNum collects the checked months.
 */
package com.dravador.ymcity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.dao.Month;

import java.util.ArrayList;
import java.util.Iterator;

public class PropertyPayGridAdapter extends BaseAdapter{

	private ArrayList<Month> dataList;
	private LayoutInflater mInflater;
	private Context mContext;
	private GridView mGridView;
	/**
	 * Fixed at construction; TYPE_PAY shows text only, any other value shows checkboxes.
	 */
	private int type;
	public static final int TYPE_PAY = 1;
	public static final int TYPE_NOT_PAY = 2;
	
	public PropertyPayGridAdapter(Context context,GridView gridView,int type) {
		mContext = context;
		mGridView = gridView;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return dataList == null?0:dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList == null?null:dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataList == null?null:position;
	}

	@Override
	public View getView(final int position, View covertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (covertView == null) {
			covertView = mInflater.inflate(R.layout.pay_month_gridview_item, null);
			holder = new ViewHolder();
			holder.monthView = (CheckBox) covertView.findViewById(R.id.pay_month_checkbox);
			holder.tv = (TextView) covertView.findViewById(R.id.payed_textview);
			covertView.setTag(holder);
		}else{
			holder = (ViewHolder) covertView.getTag();
		}
		
		// Final so the click listener below updates this row's Month.
		final Month month = dataList.get(position);
		if (type == TYPE_PAY) {
			holder.monthView.setVisibility(View.GONE);
			holder.tv.setTag(month.getMonth());
			holder.tv.setText(month.getMonth());
			holder.tv.setTextColor(Color.parseColor("#999999"));
		}else{
			holder.monthView.setText(month.getMonth());
			// The checkbox mirrors the model on every bind, so a recycled cell never keeps another
			// month's check.
			holder.monthView.setChecked(month.getState());
			holder.tv.setVisibility(View.GONE);
			holder.monthView.setTextColor(Color.parseColor("#666666"));
		}
		
		// Flipping the model keeps it in step with the checkbox's own toggle; the listener is also
		// set in pay mode, where the checkbox is GONE.
		holder.monthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.setState(!month.getState());
			}
		});
		
		return covertView;
	}
	
	class ViewHolder{
		private CheckBox monthView;
		private TextView tv;
	}
	
	public void queryNotPayData() {
		dataList = new ArrayList<Month>();
		for (int i = 6; i <= 12; i++) {
			Month m = new Month();
			// Pads to two digits: 6 gives "201506", 12 gives "201512".
			m.setMonth("2015"+(i<10?"0"+i:i));
			m.setState(false);
			dataList.add(m);
		}
		notifyDataSetChanged();
	}
	
	public void queryPayData() {
		dataList = new ArrayList<Month>();
		for (int i = 1; i <= 5; i++) {
			Month m = new Month();
			m.setMonth("2015"+(i<10?"0"+i:i));
			m.setState(false);
			dataList.add(m);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when no data is loaded or the list is empty.
	 */
	public void selectAll() {
		if (dataList != null && dataList.size() > 0) {
			Iterator<Month> iterator = dataList.iterator();
			while (iterator.hasNext()) {
				Month m = iterator.next();
				m.setState(true);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Reads dataList directly, so one of the query methods must have run first.
	 */
	public void cancelAll() {
		Iterator<Month> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			Month m = iterator.next();
			m.setState(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns a new list of the checked Month objects in grid order, empty when none are checked.
	 */
	public ArrayList<Month> getSelectNum() {
		ArrayList<Month> list = new ArrayList<Month>();
		if (dataList != null && dataList.size() > 0) {
			Iterator<Month> iterator = dataList.iterator();
			while (iterator.hasNext()) {
				Month m = iterator.next();
				if (m.getState()) {
					list.add(m);
				}
			}
		}
		return list;
	}

}
