/*
 * Keeps three wheels (year, month, day) in step as a date picker that works in solar or lunar
 * mode. Choosing a year loads that year's month and day lists from DateUtils into dateData and
 * rebuilds the month wheel. That rebuilds the day wheel, which reports the selection, and indices
 * are clamped at each step. The range runs from startYear, one year earlier in lunar mode, to the
 * end date, whose year shows only months and days up to it. setStartYear and setEndDate must run
 * before setDate, and getSelectedDate converts back to a solar "year-month-day" string.
 */
package com.ralrelio.zhizhi.view.datepicker;

import android.view.View;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.view.datepicker.adapter.ArrayWheelAdapter;
import com.ralrelio.zhizhi.view.datepicker.listener.OnWheelItemSelectedListener;
import com.ralrelio.zhizhi.view.datepicker.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DatePickerController {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private float textSize = 5.0f;
    private Mode mode;
    private List<String> yearItems = new ArrayList<>();
    private List<String> monthItems = new ArrayList<>();
    private List<String> dayItems = new ArrayList<>();
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Indices into the full year's month and day lists in dateData, not wheel positions.
     */
    private int yearIndex = 0;
    private int monthIndex = 0;
    private int dayIndex = 0;
    /**
     * Month wheel position; it differs from monthIndex only in the first lunar year.
     */
    private int monthOffset = 0;
    private String selectedYear;
    private String selectedMonth;
    private String selectedDay;
    private int startYear;
    private int endYear;
    /**
     * Solar end date as given: the end year shows months up to endMonth and, within endMonth, days
     * up to endDay.
     */
    private int endMonth;
    private int endDay;
    private OnDateChangedListener listener;
    private boolean lunar;
    private HashMap<String, Object> dateData;
    /**
     * Lunar counterparts of the end date: a lunar year number (startYear - 1 plus the returned
     * position) and a one-based month and day.
     */
    private int endYearPosition;
    private int endMonthPosition;
    private int endDayPosition;

    public DatePickerController(View rootView, Mode mode) {
        this.mode = mode;
        yearWheel = (WheelView) rootView.findViewById(R.id.year_lunar);
        monthWheel = (WheelView) rootView.findViewById(R.id.month_lunar);
        dayWheel = (WheelView) rootView.findViewById(R.id.day_lunar);
        // A year selection reloads dateData for the chosen year and cascades through updateMonths,
        // which also notifies the listener.
        yearWheel.setOnItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedYear = yearAt(index);
                yearIndex = index;
                if (lunar) {
                    dateData = DateUtils.getLunarYearData(yearAt(index));
                } else {
                    dateData = DateUtils.getSolarYearData(yearAt(index));
                }
                updateMonths();
            }
        });
        monthWheel.setOnItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // In the first lunar year the wheel shows a trimmed list whose positions do not
                // match monthIndex, so the position is mapped back to the full-year index.
                selectedMonth = monthItems.get(index);
                monthOffset = index;
                // Example: with 12 months in the year and 2 shown, position 1 maps to monthIndex
                // 11.
                monthIndex = isFirstYearLunar() ? index + (((List<String>) dateData.get("month"))
                        .size() - monthItems.size()) : index;
                updateDays();
            }
        });
        dayWheel.setOnItemSelectedListener(new OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedDay = dayItems.get(index);
                dayIndex = index;
                notifyListener();
            }
        });
    }

    // Lunar year items carry a two-character suffix that is stripped here.
    private String yearAt(int index) {
        return lunar ? yearItems.get(index).substring(0, yearItems.get(index).length() - 2) : yearItems.get(index);
    }

    /**
     * Rebuilds the month wheel from dateData and clamps monthIndex to the months now shown. It
     * then positions the wheel and rebuilds the days.
     */
    private void updateMonths() {
        List<String> monthsOfYear = (List<String>) dateData.get("month");
        monthItems = buildMonths();
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter();
        monthAdapter.setItems(monthItems);
        monthWheel.setAdapter(monthAdapter);

        if (isFirstYearLunar()) {
            // The first lunar year keeps monthIndex within its trimmed months.
            int firstMonth = monthsOfYear.size() - monthItems.size();
            monthIndex = monthIndex < firstMonth ? firstMonth : monthIndex >= monthsOfYear
                    .size() ? monthsOfYear.size() - 1 : monthIndex;
        } else {
            // Any other index past the end, such as after moving into a shortened end year,
            // becomes the last month.
            monthIndex = monthIndex >= monthItems.size() ?
                    monthItems.size() - 1 : monthIndex;
        }
        if (isFirstYearLunar()) {
            monthOffset = monthIndex - (monthsOfYear.size() - monthItems
                    .size());
        }
        monthWheel.setCurrentItem(isFirstYearLunar() ? monthOffset :
                monthIndex);
        updateDays();
    }

    private void initYears(int year, int month, int day) {
        yearItems.clear();
        monthItems.clear();
        dayItems.clear();
        // Lunar lists start at startYear - 1, so index 0 is that earlier year, and each lunar item
        // gets the DateUtils suffix.
        for (int i = lunar ? startYear - 1 : startYear; i <= endYear; i++) {
            yearItems.add(i + (lunar ? DateUtils.getLunarYearSuffix(i) : ""));
        }

        if (lunar) {
            // DateUtils takes a zero-based month and day, hence month - 1 and day - 1, and returns
            // positions within the lunar lists.
            HashMap<String, Object> position = DateUtils.solarToLunar(String.valueOf
                    (year), month - 1, day - 1);
            yearIndex = (int) position.get("yearPosition");
            monthIndex = (int) position.get("monthPosition");
            dayIndex = (int) position.get("dayPosition");
        } else {
            // Solar example: startYear 1990 and 2018-03-05 give yearIndex 28, monthIndex 2 and
            // dayIndex 4.
            yearIndex = year - startYear;
            monthIndex = month - 1;
            dayIndex = day - 1;
        }
        // Turns yearIndex back into a year number, allowing for the one-year shift of lunar lists.
        int lunarYear = lunar ? startYear + yearIndex - 1 : startYear +
                yearIndex;

        dateData = lunar ? DateUtils.getLunarYearData(lunarYear + "年") : DateUtils
                .getSolarYearData(lunarYear + "年");
    }

    private List<String> buildMonths() {
        List<String> months = (List<String>) dateData.get("month");
        List<String> results = new ArrayList<>();
        // In the first lunar year, keeps the months from position currentMonth - 1 to the end; 12
        // months with currentMonth 11 keep the last two.
        if (isFirstYearLunar()) {
            for (int i = months.size(); i >= currentMonth; i--) {
                results.add(months.get(i - 1));
            }
            Collections.reverse(results);
            months = results;
        } else if ((lunar && endYearPosition == startYear - 1 + yearIndex) || (!lunar && endYear == (startYear + yearIndex))) {
            for (int i = 0; i < (lunar ? endMonthPosition : endMonth); i++) {
                results.add(months.get(i));
            }
            months = results;
        }
        return months;
    }

    private void updateDays() {
        dayItems = buildDays();
        ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter();
        dayAdapter.setItems(dayItems);
        dayWheel.setAdapter(dayAdapter);
        // Clamps so that a day past the new month's length becomes its last day.
        dayIndex = dayIndex >= dayItems.size() ? dayItems.size() - 1 :
                dayIndex;
        dayWheel.setCurrentItem(dayIndex);
        // Every rebuild of the day wheel reports the date, so year and month changes reach the
        // listener through here.
        notifyListener();
    }

    private List<String> buildDays() {
        // The "day" entry holds one list of days per month, picked here by monthIndex.
        List<String> days = ((List<List<String>>) dateData.get("day")).get
                (monthIndex);
        // Days are cut only in the end month of the end year, to the first endDay (or
        // endDayPosition) entries.
        if ((lunar && endYearPosition == startYear - 1 + yearIndex && endMonthPosition == (monthIndex + 1) || (!lunar && endYear == startYear + yearIndex && endMonth == (monthIndex + 1)))) {
            List<String> results = new ArrayList<>();
            for (int i = 0; i < (lunar ? endDayPosition : endDay); i++) {
                results.add(days.get(i));
            }
            days = results;
        }
        return days;
    }

    private boolean isFirstYearLunar() {
        // In lunar mode, index 0 is the trimmed first year whose start setStartYear computed.
        return lunar && yearIndex == 0;
    }

    private void applyTextSize() {
        float size = textSize;
        // YEAR_MONTH_DAY is the only mode, so the wheels use four times textSize: the default of 5
        // gives 20.
        switch (mode) {
            case YEAR_MONTH_DAY:
                size = textSize * 4;
                break;
        }

        dayWheel.setTextSize(size);
        monthWheel.setTextSize(size);
        yearWheel.setTextSize(size);
    }

    public String getSelectedDate() {
        int year = 0;
        int month = 0;
        int day = 0;
        if (lunar) {
            // Converts the lunar year number and indices to solar positions; the returned
            // yearPosition minus 1 is added to startYear below.
            HashMap<String, Object> solar = DateUtils.lunarToSolar(String.valueOf
                    (yearIndex - 1 + startYear), monthIndex, dayIndex);
            year = (int) solar.get("yearPosition") - 1;
            month = (int) solar.get("monthPosition");
            day = (int) solar.get("dayPosition");
        } else {
            year = yearIndex;
            month = monthIndex;
            day = dayIndex;
        }

        StringBuffer sb = new StringBuffer();
        // Parts are not zero-padded: startYear 1990 with year 28, month 2 and day 4 gives
        // "2018-3-5".
        sb.append((year + startYear)).append("-")
                .append((month + 1)).append("-")
                .append((day + 1));

        return sb.toString();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        applyTextSize();
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
        // Converts the first solar day of startYear (zero-based month 0, day 0) to lunar; the
        // one-based currentMonth is where the first lunar year's months begin.
        HashMap<String, Object> startDate = DateUtils.solarToLunar(String
                .valueOf(startYear), 0, 0);
        currentYear = startYear + (int) startDate.get("yearPosition") - 1;
        currentMonth = (int) startDate.get("monthPosition") + 1;
        currentDay = (int) startDate.get("dayPosition") + 1;
    }


    public void setDate(int year, int month, int day) {
        // The order matters: initYears sets the indices and dateData, and the year wheel is
        // filled. updateMonths then clamps the indices and rebuilds months and days, and the
        // selected strings are read with the clamped indices.
        initYears(year, month, day);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter();
        if (lunar) {
            adapter.setItems(yearItems);
        } else {
            adapter.setItemsWithType(yearItems, 1);
        }
        yearWheel.setAdapter(adapter);
        yearWheel.setLabel("");
        yearWheel.setCurrentItem(yearIndex);
        updateMonths();
        selectedYear = yearItems.get(yearIndex);
        // In the first lunar year the month list is trimmed, so the wheel position is used instead
        // of monthIndex.
        selectedMonth = monthItems.get(isFirstYearLunar() ? monthOffset :
                monthIndex);
        selectedDay = dayItems.get(dayIndex);
        applyTextSize();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setLunar(boolean lunar) {
        // The selection is read as a solar date under the old mode and reapplied under the new
        // one, so the same day stays selected.
        String selectedDate = getSelectedDate();
        String[] date = selectedDate.trim().split("-");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        this.lunar = lunar;
        setDate(year, month, day);
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onDateChanged(getSelectedDate());
        }
    }

    public void setEndDate(int year, int month, int day) {
        this.endYear = year;
        this.endMonth = month;
        this.endDay = day;
        // Reads startYear, so setStartYear must run first.
        HashMap<String, Object> endDate = DateUtils.solarToLunar(String
                .valueOf(year), month - 1, day - 1);
        endYearPosition = startYear - 1 + (int) endDate.get("yearPosition");
        endMonthPosition = (int) endDate.get("monthPosition") + 1;
        endDayPosition = (int) endDate.get("dayPosition") + 1;
    }

    public enum Mode {
        YEAR_MONTH_DAY;
    }

    public interface OnDateChangedListener {
        void onDateChanged(String selectedDate);
    }

}
