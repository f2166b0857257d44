package com.ralrelio.zhizhi.utils;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Birthday and message dates, and the data of the lunar date picker.
 * <p>
 * Picker positions: "yearPosition" counts from BASE_YEAR (the picker starts at 1900, and its lunar
 * year list one year earlier), "monthPosition" is the index in the year's month list (a lunar year
 * lists its leap month after the month it repeats) and "dayPosition" is the zero-based day. The
 * year data maps "month" to the month names and "day" to one list of day names per month.
 */
public class DateUtils {

    /**
     * Birthdays are stored as solar "y-M-d" dates, such as "1995-6-15".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final int BASE_YEAR = 1899;
    /**
     * ChineseCalendar counts its extended years from 2637 BC.
     */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] CHINESE_DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String HEAVENLY_STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String EARTHLY_BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * First day of the next constellation in each month: January 20 starts Aquarius.
     */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * The leading digits of year texts such as "2020" or "2020年".
     */
    private static int parseYear(String year) {
        int end = 0;
        while (end < year.length() && Character.isDigit(year.charAt(end))) {
            end++;
        }
        return Integer.parseInt(year.substring(0, end));
    }

    /**
     * A calendar on the first day of the lunar year that starts in the given solar year.
     */
    private static ChineseCalendar lunarNewYear(int lunarYear) {
        ChineseCalendar calendar = new ChineseCalendar();
        calendar.clear();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(ChineseCalendar.MONTH, 0);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        calendar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        calendar.getTimeInMillis();
        return calendar;
    }

    private static String lunarDayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return LUNAR_DAY_TENS[day / 10] + CHINESE_DIGITS[day % 10];
    }

    private static ChineseCalendar toLunar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(year, month, day);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        return lunar;
    }

    private static int lunarYearOf(ChineseCalendar lunar) {
        return lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
    }

    /**
     * Index of the lunar date's month in the month list of its lunar year.
     */
    private static int lunarMonthPosition(ChineseCalendar lunar) {
        ChineseCalendar month = lunarNewYear(lunarYearOf(lunar));
        int position = 0;
        while (month.get(ChineseCalendar.MONTH) != lunar.get(ChineseCalendar.MONTH)
                || month.get(ChineseCalendar.IS_LEAP_MONTH) != lunar.get(ChineseCalendar.IS_LEAP_MONTH)) {
            month.add(ChineseCalendar.MONTH, 1);
            position++;
        }
        return position;
    }

    public static HashMap<String, Object> getLunarYearData(String year) {
        int lunarYear = parseYear(year);
        ArrayList<String> months = new ArrayList<>();
        ArrayList<ArrayList<String>> days = new ArrayList<>();
        ChineseCalendar month = lunarNewYear(lunarYear);
        while (lunarYearOf(month) == lunarYear) {
            String name = LUNAR_MONTHS[month.get(ChineseCalendar.MONTH)];
            months.add(month.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name);
            ArrayList<String> monthDays = new ArrayList<>();
            int dayCount = month.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            for (int day = 1; day <= dayCount; day++) {
                monthDays.add(lunarDayName(day));
            }
            days.add(monthDays);
            month.add(ChineseCalendar.MONTH, 1);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("month", months);
        data.put("day", days);
        return data;
    }

    public static HashMap<String, Object> getSolarYearData(String year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, parseYear(year));
        ArrayList<String> months = new ArrayList<>();
        ArrayList<ArrayList<String>> days = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            months.add((month + 1) + "月");
            calendar.set(Calendar.MONTH, month);
            ArrayList<String> monthDays = new ArrayList<>();
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = 1; day <= dayCount; day++) {
                monthDays.add(day + "日");
            }
            days.add(monthDays);
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("month", months);
        data.put("day", days);
        return data;
    }

    /**
     * Lunar year suffix of the picker: the sexagenary name of the year, such as "庚子" for 2020.
     */
    public static String getLunarYearSuffix(int year) {
        int stem = ((year - 4) % 10 + 10) % 10;
        int branch = ((year - 4) % 12 + 12) % 12;
        return "" + HEAVENLY_STEMS.charAt(stem) + EARTHLY_BRANCHES.charAt(branch);
    }

    /**
     * Picker positions of a solar date (zero-based month and day) in the lunar picker.
     */
    public static HashMap<String, Object> solarToLunar(String year, int month, int day) {
        ChineseCalendar lunar = toLunar(parseYear(year), month, day + 1);
        HashMap<String, Object> positions = new HashMap<>();
        positions.put("yearPosition", lunarYearOf(lunar) - BASE_YEAR);
        positions.put("monthPosition", lunarMonthPosition(lunar));
        positions.put("dayPosition", lunar.get(ChineseCalendar.DAY_OF_MONTH) - 1);
        return positions;
    }

    /**
     * Picker positions of the solar date of a lunar date, given as the lunar year and the month and
     * day positions in that year's lists. A day past the end of the month falls on its last day.
     */
    public static HashMap<String, Object> lunarToSolar(String lunarYear, int monthPosition, int dayPosition) {
        ChineseCalendar lunar = lunarNewYear(parseYear(lunarYear));
        lunar.add(ChineseCalendar.MONTH, monthPosition);
        // the fields must be recomputed after add, or the month length is read from a stale month
        lunar.setTimeInMillis(lunar.getTimeInMillis());
        int day = Math.min(dayPosition + 1, lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH));
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(lunar.getTimeInMillis());
        HashMap<String, Object> positions = new HashMap<>();
        positions.put("yearPosition", solar.get(Calendar.YEAR) - BASE_YEAR);
        positions.put("monthPosition", solar.get(Calendar.MONTH));
        positions.put("dayPosition", solar.get(Calendar.DAY_OF_MONTH) - 1);
        return positions;
    }

    /**
     * The lunar year data of a solar date (zero-based month and day), with the date's month and
     * day positions in it.
     */
    public static HashMap<String, Object> getLunarDateInfo(String year, int month, int day) {
        ChineseCalendar lunar = toLunar(parseYear(year), month, day + 1);
        HashMap<String, Object> info = getLunarYearData(String.valueOf(lunarYearOf(lunar)));
        info.put("monthPosition", lunarMonthPosition(lunar));
        info.put("dayPosition", lunar.get(ChineseCalendar.DAY_OF_MONTH) - 1);
        return info;
    }

    /**
     * Month and day of a birthday: "6月15日", or for a lunar birthday the lunar date of that day,
     * such as "五月十八".
     */
    public static String formatBirthday(Date date, boolean isLunar) {
        Calendar solar = Calendar.getInstance();
        solar.setTime(date);
        if (!isLunar) {
            return (solar.get(Calendar.MONTH) + 1) + "月" + solar.get(Calendar.DAY_OF_MONTH) + "日";
        }
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        String month = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
        if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            month = "闰" + month;
        }
        return month + lunarDayName(lunar.get(ChineseCalendar.DAY_OF_MONTH));
    }

    /**
     * Western constellation of a month (1-12) and day.
     */
    public static String getConstellation(int month, int day) {
        return day < CONSTELLATION_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /**
     * Constellation of a "y-M-d" birthday.
     */
    public static String getConstellation(String birthday) {
        String[] parts = birthday.trim().split("-");
        return getConstellation(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    public static String getBirthdayName(String birthday) {
        return getConstellation(birthday);
    }

    /**
     * Full years from a "y-M-d" birthday to today.
     */
    public static int getAge(String birthday) {
        String[] parts = birthday.trim().split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        Calendar today = Calendar.getInstance();
        today.setTime(TimeUtils.getServerDate());
        int age = today.get(Calendar.YEAR) - year;
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time of a message or conversation: "14:05" today, "昨天 14:05" yesterday, "3月8日 14:05" this
     * year and "2019年3月8日 14:05" before.
     */
    public static String formatTime(Date date) {
        Date now = TimeUtils.getServerDate();
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (isSameDay(date, now)) {
            return time;
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(date, yesterday.getTime())) {
            return "昨天 " + time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTime(now);
        if (calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("M月d日 HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy年M月d日 HH:mm", Locale.CHINA).format(date);
    }
}
