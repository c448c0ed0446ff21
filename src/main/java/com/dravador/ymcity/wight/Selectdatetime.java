/*
 * Date-time picker popup. The constructor builds a PopupWindow and inflates R.layout.datetime
 * through setContentView. That call runs bindViews, which fills five WheelViews with
 * NumericAdapter ranges and seeds them from the TextView's text. Changes on the year or month
 * wheel call onChanged, which resizes the day wheel to the month's length. The confirm button
 * builds a Calendar from the wheel indexes and writes it back in DATE_TIME_FORMAT; both buttons
 * dismiss the popup.
 */
package com.dravador.ymcity.wight;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravador.ymcity.R;
import com.dravador.ymcity.adapter.WheelViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期时间的弹出窗口：用年、月、日、时、分五个滚动轮选择，确定后把时间按
 * "yyyy年MM月dd日HH:mm" 写回给定的TextView。
 * 内含一个PopupWindow而不继承它：PopupWindow另有showAtLocation(IBinder, ...)，
 * 调用方传入泛型的findViewById(...)时两者都匹配，会有歧义。
 */
public class Selectdatetime implements View.OnClickListener, OnWheelChangedListener {

	/** 写回TextView的时间格式，与预约页面初始显示的格式相同 */
	public static final String DATE_TIME_FORMAT = "yyyy年MM月dd日HH:mm";
	/** 可选的年份数：今年及下一年 */
	private static final int YEARS_AHEAD = 1;

	private Context context;
	private TextView timeView;
	private PopupWindow popupWindow;
	private int startYear;
	private int endYear;

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	/**
	 * @param context 上下文
	 * @param timeView 显示时间的TextView，初始时间取自其中的文字(不合格式时取当前时间)，选定后写回
	 */
	public Selectdatetime(Context context, TextView timeView) {
		this.context = context;
		this.timeView = timeView;
		popupWindow = new PopupWindow(context);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable, outside-touchable and having a non-null background lets an outside
		// touch or the back key dismiss the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(LayoutInflater.from(context).inflate(R.layout.datetime, null));
	}

	/**
	 * 在parent所在的窗口中按gravity及偏移显示
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * 设置窗口内容，内容为R.layout.datetime的视图时接上其中的滚动轮和按钮。
	 * 与PopupWindow相同，窗口已显示时不更换内容，此时也不重接。
	 */
	public void setContentView(View contentView) {
		popupWindow.setContentView(contentView);
		if (contentView != null && popupWindow.getContentView() == contentView
				&& contentView.findViewById(R.id.datetime_year_wheel) != null) {
			bindViews(contentView);
		}
	}

	private void bindViews(View view) {
		yearWheel = (WheelView) view.findViewById(R.id.datetime_year_wheel);
		monthWheel = (WheelView) view.findViewById(R.id.datetime_month_wheel);
		dayWheel = (WheelView) view.findViewById(R.id.datetime_day_wheel);
		hourWheel = (WheelView) view.findViewById(R.id.datetime_hour_wheel);
		minuteWheel = (WheelView) view.findViewById(R.id.datetime_minute_wheel);
		view.findViewById(R.id.datetime_sure_btn).setOnClickListener(this);
		view.findViewById(R.id.datetime_cancel_btn).setOnClickListener(this);

		Calendar calendar = initialTime();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		// The year range always covers this year and next, widened to take in the parsed year.
		// Example: a text year of 2020 seen in 2024 gives 2020 to 2025, so index 0 is 2020.
		startYear = Math.min(thisYear, calendar.get(Calendar.YEAR));
		endYear = Math.max(thisYear + YEARS_AHEAD, calendar.get(Calendar.YEAR));

		yearWheel.setViewAdapter(new NumericAdapter(context, startYear, endYear, "%04d年"));
		yearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
		monthWheel.setViewAdapter(new NumericAdapter(context, 1, 12, "%02d月"));
		monthWheel.setCyclic(true);
		// Calendar.MONTH is zero-based, which matches the wheel index for items 1 to 12, so index
		// 0 shows 01月.
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel starts with the length of the initial month, for example 29 items for
		// February of a leap year.
		dayWheel.setViewAdapter(new NumericAdapter(context, 1,
				calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
		dayWheel.setCyclic(true);
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setViewAdapter(new NumericAdapter(context, 0, 23, "%02d时"));
		hourWheel.setCyclic(true);
		hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		minuteWheel.setViewAdapter(new NumericAdapter(context, 0, 59, "%02d分"));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));

		// 年、月变化时日的个数跟着变
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
	}

	/**
	 * 初始时间：TextView中的时间，不合格式时为当前时间
	 */
	private Calendar initialTime() {
		Calendar calendar = Calendar.getInstance();
		if (timeView != null && timeView.getText() != null) {
			try {
				// Parsing uses the same pattern and locale as the confirm button's formatting, so
				// text written back by onClick parses again the next time.
				Date date = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).parse(timeView.getText().toString());
				calendar.setTime(date);
			} catch (ParseException e) {
				// 保持当前时间
			}
		}
		return calendar;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	/**
	 * 按选中的年月重设日的范围，原来的日超出当月天数时取当月最后一天
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time of day, so only year, month and day 1 decide getActualMaximum.
		calendar.clear();
		calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// When the month length has not changed, the adapter and the selected day are kept.
		if (dayWheel.getViewAdapter() != null && dayWheel.getViewAdapter().getItemsCount() == maxDays) {
			return;
		}
		// Example: day 31 selected when the month changes to April gives min(31, 30) = 30, which
		// is index 29.
		int day = Math.min(dayWheel.getCurrentItem() + 1, maxDays);
		dayWheel.setViewAdapter(new NumericAdapter(context, 1, maxDays, "%02d日"));
		dayWheel.setCurrentItem(day - 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.datetime_sure_btn) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// Indexes map back by the same offsets bindViews used: the year adds startYear, the
			// month stays zero-based and the day adds one. Seconds stay zero after clear().
			calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(),
					dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
			if (timeView != null) {
				timeView.setText(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(calendar.getTime()));
			}
		}
		// Runs for both buttons; cancel writes nothing back.
		popupWindow.dismiss();
	}

	/**
	 * 数字条目适配器：min到max的整数，按format显示
	 */
	private static class NumericAdapter implements WheelViewAdapter {
		private final Context context;
		private final int min;
		private final int max;
		private final String format;
		private final DataSetObservable observable = new DataSetObservable();

		NumericAdapter(Context context, int min, int max, String format) {
			this.context = context;
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive, so 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			TextView textView;
			// A cached view is reused only if it is a TextView. Styling is applied only to new
			// views, because reused ones already carry it.
			if (cachedView instanceof TextView) {
				textView = (TextView) cachedView;
			} else {
				textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setMaxLines(1);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						context.getResources().getDisplayMetrics());
				textView.setPadding(0, padding, 0, padding);
			}
			// Index 0 shows min, so the year wheel's index 0 is startYear.
			textView.setText(String.format(Locale.CHINA, format, min + index));
			return textView;
		}

		@Override
		public View getEmptyItem(View cachedView, ViewGroup parent) {
			// Returning null means WheelView draws nothing at positions past the ends of a
			// non-cyclic list.
			return null;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Each adapter's range is fixed, so the day wheel changes length by receiving a new
			// adapter rather than through these observers.
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
