/*
 * Builds a three-wheel year, month and day picker from a layout and keeps every choice between min
 * and max. getDatePick must run first: it fills the year wheel and then cascades, because each
 * wheel's item list depends on the wheel above it. Turning the year wheel rebuilds the months and
 * days, and turning the month wheel rebuilds the days; the day wheel has no listener because
 * nothing depends on it. The wheels store only indexes, so every reading adds the index to the
 * first value of that wheel's range.
 */
package com.norvolix.workerhome.DatePicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.byl.datepicker.wheelview.OnWheelChangedListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.norvolix.workerhome.R;

import java.util.Calendar;

/**
 * 年月日滚轮选择日期，只能选最小和最大日期之间的日期
 */
public class MyDatePickView implements OnWheelChangedListener {
    private final Context context;
    private View view;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private Calendar min;
    private Calendar max;

    public MyDatePickView(Context context) {
        this.context = context;
    }

    /**
     * @param min 最小日期
     * @param max 最大日期，为空时不限（向后五十年）
     */
    public View getDatePick(Calendar min, Calendar max) {
        this.min = min;
        // A null max becomes min plus fifty years, cloned so that min itself is not moved; for min
        // 2020-03-15 the year wheel then shows 2020 to 2070, which is 51 items.
        if (max == null) {
            max = (Calendar) min.clone();
            max.add(Calendar.YEAR, 50);
        }
        this.max = max;
        view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
        year = (WheelView) view.findViewById(R.id.year);
        month = (WheelView) view.findViewById(R.id.month);
        day = (WheelView) view.findViewById(R.id.day);
        year.setViewAdapter(new ArrayWheelAdapter<String>(context, range(min.get(Calendar.YEAR), max.get(Calendar.YEAR), "年")));
        year.setCurrentItem(0);
        updateMonths();
        year.addChangingListener(this);
        month.addChangingListener(this);
        return view;
    }

    public void addOnComplete(View.OnClickListener listener) {
        view.findViewById(R.id.complete).setOnClickListener(listener);
    }

    /**
     * @return 选中的日期，格式 yyyy-MM-dd
     */
    public String getDate() {
        // Calendar months are zero-based, but firstMonth already adds one, so the month here is 1
        // to 12; min 2020-03-15 with all wheels at index 0 gives 2020-03-15.
        return String.format("%d-%02d-%02d", selectedYear(), firstMonth() + month.getCurrentItem(), firstDay() + day.getCurrentItem());
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == year) {
            updateMonths();
        } else {
            updateDays();
        }
    }

    private int selectedYear() {
        return min.get(Calendar.YEAR) + year.getCurrentItem();
    }

    private int firstMonth() {
        return selectedYear() == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1;
    }

    private int lastMonth() {
        return selectedYear() == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12;
    }

    private boolean isMonth(Calendar calendar, int monthOfYear) {
        return selectedYear() == calendar.get(Calendar.YEAR) && monthOfYear == calendar.get(Calendar.MONTH) + 1;
    }

    private int firstDay() {
        return isMonth(min, firstMonth() + month.getCurrentItem()) ? min.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private void updateMonths() {
        month.setViewAdapter(new ArrayWheelAdapter<String>(context, range(firstMonth(), lastMonth(), "月")));
        month.setCurrentItem(0);
        updateDays();
    }

    private void updateDays() {
        int monthOfYear = firstMonth() + month.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear(), monthOfYear - 1, 1);
        // Clearing the calendar and setting day 1 makes getActualMaximum give the length of the
        // chosen month, for example 29 for February 2024; in max's own month the last day is
        // capped at max's day instead.
        int last = isMonth(max, monthOfYear) ? max.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new ArrayWheelAdapter<String>(context, range(firstDay(), last, "日")));
        day.setCurrentItem(0);
    }

    private static String[] range(int from, int to, String unit) {
        // Math.max keeps the length at zero when to is below from, as happens if max precedes min,
        // so the wheel gets an empty array instead of an exception.
        String[] items = new String[Math.max(0, to - from + 1)];
        for (int i = 0; i < items.length; i++) {
            items[i] = (from + i) + unit;
        }
        return items;
    }
}
