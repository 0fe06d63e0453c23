// Stand-in for com.haibin.calendarview.CalendarView (haibin CalendarView, not served by any registry):
// a month of days with previous/next month buttons. Tapping days selects a range: the first tap sets its
// start, the next tap on a later day its end (an earlier day starts over); days the intercept listener
// refuses are reported through onCalendarInterceptClick instead. Moving into another year calls
// OnYearChangeListener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {

    /**
     * Only onCalendarRangeSelect is ever called in this stub; onCalendarSelectOutOfRange and
     * onSelectOutOfRange never are, because it has no date bounds or range-size limits, unlike the
     * library, which reports days or ranges past its limits through them.
     */
    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final Calendar today;
    private int shownYear;
    private int shownMonth;
    private Calendar rangeStart;
    private Calendar rangeEnd;
    private OnCalendarRangeSelectListener rangeSelectListener;
    private OnCalendarInterceptListener interceptListener;
    private OnYearChangeListener yearChangeListener;
    private final TextView title;
    private final TextView[] cells = new TextView[42];

    public CalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to LinearLayout, so XML settings such as the select mode or colours have
     * no effect in this stub, unlike the library, which reads its own attributes from them.
     */
    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = new Calendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = today.getYear();
        shownMonth = today.getMonth();

        LinearLayout bar = row();
        TextView prev = cell(bar, "<");
        title = cell(bar, "");
        TextView next = cell(bar, ">");
        prev.setOnClickListener(v -> moveMonth(-1));
        next.setOnClickListener(v -> moveMonth(1));
        LinearLayout week = row();
        for (String name : WEEK) cell(week, name);
        for (int r = 0; r < 6; r++) {
            LinearLayout line = row();
            for (int c = 0; c < 7; c++) {
                TextView day = cell(line, "");
                cells[r * 7 + c] = day;
                day.setOnClickListener(v -> {
                    if (v.getTag() instanceof Calendar) onDayClick((Calendar) v.getTag());
                });
            }
        }
        showMonth();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public void setOnCalendarRangeSelectListener(OnCalendarRangeSelectListener listener) {
        rangeSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        showMonth();
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearChangeListener = listener;
    }

    private void moveMonth(int delta) {
        int index = shownYear * 12 + shownMonth - 1 + delta;
        int year = index / 12;
        shownMonth = index % 12 + 1;
        if (year != shownYear) {
            shownYear = year;
            if (yearChangeListener != null) yearChangeListener.onYearChange(year);
        }
        showMonth();
    }

    private boolean intercepted(Calendar day) {
        return interceptListener != null && interceptListener.onCalendarIntercept(day);
    }

    private void onDayClick(Calendar day) {
        if (intercepted(day)) {
            interceptListener.onCalendarInterceptClick(day, true);
            return;
        }
        if (rangeStart == null || rangeEnd != null || day.compareTo(rangeStart) < 0) {
            rangeStart = day;
            rangeEnd = null;
            if (rangeSelectListener != null) rangeSelectListener.onCalendarRangeSelect(day, false);
        } else {
            rangeEnd = day;
            if (rangeSelectListener != null) rangeSelectListener.onCalendarRangeSelect(day, true);
        }
        showMonth();
    }

    private void showMonth() {
        title.setText(shownYear + "年" + shownMonth + "月");
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar day = new Calendar(shownYear, shownMonth, dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(day);
            boolean inRange = rangeStart != null && (day.equals(rangeStart)
                    || (rangeEnd != null && day.compareTo(rangeStart) > 0 && day.compareTo(rangeEnd) <= 0));
            cell.setBackgroundColor(inRange ? Color.parseColor("#BB9957") : Color.TRANSPARENT);
            cell.setTextColor(intercepted(day) ? Color.GRAY : (day.equals(today) ? Color.RED : Color.DKGRAY));
        }
    }
}
