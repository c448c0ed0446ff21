/*
 * Shows pedometer records in an expandable list with one group per calendar month, and drives its
 * own pull-to-refresh and loading dialog. A pull-down or a direct call to request() rebuilds the
 * month groups from every stored record and then fills and expands group 0. Tapping a collapsed
 * group collapses the one recorded in currExpandGroup, waits two seconds, and then filters that
 * group's records from the database. Every load ends through dismissLoadingDialog(), which after
 * one second closes the dialog and ends the refresh indicator.
 */
package com.dravador.ymcity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravador.ymcity.R;
import com.dravador.ymcity.YMCityApplication;
import com.dravador.ymcity.dao.PedometerInfo;
import com.dravador.ymcity.dao.StepsGroup;
import com.dravador.ymcity.database.help.DBManager;
import com.dravador.ymcity.pulltorefresh.PullToRefreshBase;
import com.dravador.ymcity.pulltorefresh.PullToRefreshExpandableListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 按月份分组的计步记录列表Adapter
 */
@SuppressLint("InflateParams")
public class StepsExpandAdapter extends BaseExpandableListAdapter implements PullToRefreshBase.OnRefreshListenerAll<ExpandableListView>, ExpandableListView.OnGroupClickListener, View.OnClickListener {
    /**
     * Caches the five views of an inflated steps_item row in the row's tag, so recycled rows skip
     * the findViewById lookups.
     */
    class ChildHolder {
        TextView week, date, steps, distance;
        ImageView detail;
    }

    /**
     * Caches the month label of an inflated steps_group row in the row's tag.
     */
    class GroupHolder {
        TextView dateName;
    }

    /** 按月份分组的计步数据 **/
    private List<StepsGroup> groups = new ArrayList<StepsGroup>();
    /** 上下文 **/
    private Context context;
    /** 列表刷新 **/
    private PullToRefreshExpandableListView pullToRefreshExpandableListView;
    /** 列表对象 **/
    private ExpandableListView expandableListView;
    /** 加载动画窗口 **/
    private Dialog dialog;
    /** 是否加载请求 **/
    private boolean isLoad = true;
    /** 代表是否最后一页 **/
    private boolean isEnd = true;
    /** 布局加载器 **/
    private LayoutInflater inflater;
    /** 当前展开的组，在滑动时记录位置 **/
    private int currExpandGroup = -1;
    // 月份的中文
    private String[] chineseMonth = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月",};

    /**
     * Registers this object as the refresh listener and as the adapter of the inner list, so the
     * caller does neither. The groups stay empty until request() runs.
     */
    @SuppressWarnings("deprecation")
    public StepsExpandAdapter(Context context, PullToRefreshExpandableListView pullToRefreshExpandableListView) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.pullToRefreshExpandableListView = pullToRefreshExpandableListView;
        // 设置下拉和底部刷新
        this.pullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 监听刷新事件
        this.pullToRefreshExpandableListView.setOnRefreshListener(this);
        // 获取实际的ExpandableListView
        expandableListView = pullToRefreshExpandableListView.getRefreshableView();
        // 设置适配器
        expandableListView.setAdapter(this);
        // 分组点击监听
        expandableListView.setOnGroupClickListener(this);
    }

    /**
     * The adapter keeps this list itself rather than a copy, and request() clears and refills it
     * in place. No change notification is sent here.
     */
    public void setGroups(List<StepsGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs each group's record list to be non-null. Groups built by getCurrMonthDates start
        // with an empty list.
        return groups.get(groupPosition).getPedometerInfos().size();
    }

    @Override
    public StepsGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public PedometerInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getPedometerInfos().get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds() reports them as stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.steps_group, null);
            holder = new GroupHolder();
            holder.dateName = (TextView) view.findViewById(R.id.date_name);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        holder.dateName.setText(getGroup(groupPosition).getDateName());
        // 用来获取对应分组的月份
        holder.dateName.setTag(getGroup(groupPosition).getDateValue());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 获取子对象
        PedometerInfo pedometerInfo = getChild(groupPosition, childPosition);
        View view = convertView;
        ChildHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.steps_item, null);
            holder = new ChildHolder();
            holder.week = (TextView) view.findViewById(R.id.week);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.steps = (TextView) view.findViewById(R.id.steps);
            holder.distance = (TextView) view.findViewById(R.id.distance);
            holder.detail = (ImageView) view.findViewById(R.id.detail);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }
        // The weekday and day-of-month labels come from the record's time in the device's default
        // time zone.
        Date date = new Date(pedometerInfo.getTime());
        holder.week.setText(getWeekOfDate(date));
        holder.date.setText(String.valueOf(date.getDate()));
        holder.steps.setText(String.valueOf(pedometerInfo.getSteps()));
        DecimalFormat.getNumberInstance();
        float distanceValue = pedometerInfo.getDistance();
        // 保留两位小数，四舍五入
        double roundedDistance = new BigDecimal(distanceValue).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        holder.distance.setText(roundedDistance + "km");
        holder.detail.setOnClickListener(this);
        return view;
    }

    /**
     * 刷新月份数据
     */
    public void request() {
        showLoadingDialog();
        // 代表重新加载，重置一下
        isLoad = true;
        // Collapses the open group before the group list is cleared, so no expanded index survives
        // into the new list.
        if (-1 != currExpandGroup) {
            expandableListView.collapseGroup(currExpandGroup);
        }
        currExpandGroup = 0;
        groups.clear();
        // 请求获取月份数据
        getCurrMonthDates();
        // 获取下标为0的分组的子项数据
        currExpandGroup = 0;
        // getCurrMonthDates always leaves at least one group, so index 0 exists here.
        request(currExpandGroup);
        // request(int) has already scheduled a dismissal, so two delayed runnables are posted.
        // Both close the same dialog and end the same refresh.
        dismissLoadingDialog();
    }

    /**
     * 根据分组的月份，从数据库中筛选该月的计步数据并展开分组
     * 
     * @param groupPosition
     */
    public void request(int groupPosition) {
        StepsGroup stepsGroup = getGroup(groupPosition);
        List<PedometerInfo> pedometerInfoList = new ArrayList<PedometerInfo>();

        // 获取月份
        int dateValue = stepsGroup.getDateValue();

        // 查询所有计步数据
        DBManager<PedometerInfo> dbManager = new DBManager<PedometerInfo>();
        // Reads every record and filters by month in memory. The loop runs backwards, so records
        // come out in reverse query order: if the query returns A, B, C in one month, the group
        // gets C, B, A.
        ArrayList<PedometerInfo> pedometerInfos = (ArrayList<PedometerInfo>) dbManager.queryForAll(PedometerInfo.class);
        if (pedometerInfos != null && pedometerInfos.size() > 0) {
            for (int i = pedometerInfos.size() - 1; i >= 0; i--) {
                PedometerInfo pedometerInfo = pedometerInfos.get(i);
                long time = pedometerInfo.getTime();
                // Groups are made by month number alone (getCurrMonthDates), so a record belongs
                // here when its month matches, whatever its year.
                if (new Date(time).getMonth() + 1 == dateValue) {
                    pedometerInfoList.add(pedometerInfo);
                }
            }
        }
        stepsGroup.setPedometerInfos(pedometerInfoList);
        // 展开指定分组
        expandableListView.expandGroup(groupPosition);
        if (pedometerInfoList == null || pedometerInfoList.size() <= 0) {
            Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
        } else {
            notifyDataSetChanged();
        }
        dismissLoadingDialog();
    }

    /**
     * 根据数据库中的计步数据生成月份分组，没有数据时使用当前月份
     */
    private void getCurrMonthDates() {

        // 查询所有计步数据
        DBManager<PedometerInfo> dbManager = new DBManager<PedometerInfo>();
        ArrayList<PedometerInfo> pedometerInfos = (ArrayList<PedometerInfo>) dbManager.queryForAll(PedometerInfo.class);
        // Groups are added in the order each month first appears in the query result. For example,
        // records from May, March, May give "五月" (5) then "三月" (3). Date.getMonth() is 0-based,
        // hence the +1 on the stored value.
        for (int i = 0; i < pedometerInfos.size(); i++) {
            PedometerInfo pedometerInfo = pedometerInfos.get(i);
            Date date = new Date(pedometerInfo.getTime());
            int month = date.getMonth();
            boolean isAdd = true;

            for (int j = 0; j < groups.size(); j++) {
                if (month + 1 == groups.get(j).getDateValue()) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                StepsGroup stepsGroup = new StepsGroup();
                String name = chineseMonth[month];
                stepsGroup.setDateName(name);
                stepsGroup.setDateValue(month + 1);
                stepsGroup.setPedometerInfos(new ArrayList<PedometerInfo>());
                groups.add(stepsGroup);
            }
        }
        // With no records at all, the current month becomes the only group, so the list is never
        // empty.
        if (groups.size() == 0) {
            int month = Calendar.getInstance().get(Calendar.MONTH);
            StepsGroup stepsGroup = new StepsGroup();
            String name = chineseMonth[month];
            stepsGroup.setDateName(name);
            stepsGroup.setDateValue(month + 1);
            stepsGroup.setPedometerInfos(new ArrayList<PedometerInfo>());
            groups.add(stepsGroup);
        }

    }

    /**
     * 获取日期的星期
     * 
     * @param date
     * @return
     */
    private static String getWeekOfDate(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array.
        // For example, a Monday gives 2 - 1 = 1, which is "星期一".
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * 获取月份的时间
     * 
     * @param month
     */
    private long getMonthTime(int month) {
        // Returns the time of the first day of the given 0-based month in the current year, at
        // midnight local time. Formatting to "yyyy-MM" and parsing back drops the day and the time
        // of day, so month 2 gives March 1 at 00:00. If parsing fails, the date keeps the current
        // time of day.
        Date date = new Date();
        // 先设为1号，避免月份天数不足时跳到下个月
        date.setDate(1);
        date.setMonth(month);
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM");
        try {
            date = dateFormater.parse(dateFormater.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 获取Context
     * 
     * @return
     */
    private Context getContext() {
        // The cast to Activity throws for a context that is not an Activity; the catch turns that
        // into null. When the original activity is finishing, the last activity in the
        // application's list is used instead, or null if that one is finishing too.
        try {
            // 首先判断原始上下文是否存在
            if (null != context && !((Activity) context).isFinishing()) {
                return context;
            }
            List<Activity> activitys = YMCityApplication.getInstance().getActivityList();
            // 如果集合为空，则返回原始上下文
            if (null == activitys || activitys.size() <= 0) {
                return context;
            }
            Activity activity = activitys.get(activitys.size() - 1);
            // 判断上下文是否存在
            if (null == activity || activity.isFinishing()) {
                return null;
            } else {
                return activity;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call builds a new dialog and stores it in the field, and no dialog is shown when no
     * usable context is found.
     */
    private void showLoadingDialog() {
        Context context = getContext();
        if (null != context) {
            dialog = new Dialog(context, R.style.Dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.common_progress_dialog_layout);
            dialog.show();
        }
    }

    private void dismissLoadingDialog() {
        // The Handler binds to the calling thread's looper, so this must run on a thread with a
        // looper, such as the UI thread. After one second the runnable ends the pull-to-refresh
        // state and closes the dialog.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                pullToRefreshExpandableListView.onRefreshComplete();
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }

    /*********************************** PullToRefresh *****************************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        request();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // There is no else branch, so when isEnd is false the pull-up refresh indicator is not
        // ended here.
        if (isEnd) {
            Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Returning false for an expanded group lets the list collapse it by default. The tracked
        // group is then cleared, so the next tap collapses nothing extra.
        if (parent.isGroupExpanded(groupPosition)) {
            currExpandGroup = -1;
            return false;
        }
        if (-1 != currExpandGroup) {
            expandableListView.collapseGroup(currExpandGroup);
        }
        // 展开的分组改变
        currExpandGroup = groupPosition;
        showLoadingDialog();
        // Returning true consumes the click, so the list does not expand the group itself.
        // Expansion happens in request(int) after the two-second delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                request(groupPosition);
            }
        }, 2000);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
