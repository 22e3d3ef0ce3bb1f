/*
 * Builds the flat list of CalendarDay cells for one month grid: seven weekday headers, optional
 * greyed days of the previous month, every day of the month, then greyed days of the next month to
 * finish the last week. The static fields are the state createDays reads (today's day, the
 * selected day and the marked date keys), so their setters must run before createDays to affect
 * its result. createDays changes the Calendar passed in and leaves it on the last day of the
 * month.
 */
package com.belneno.mm.calendar.view;

import com.belneno.mm.calendar.CalendarDay;
import com.yuri.xlog.XLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 生成日历的数据信息
 */
public class CalendarGenerator {

    public static String currentDate;// 当前日期
    /**
     * Both hold a 1-based day of the month. The start value -1 matches no cell, since createDays
     * compares it minus one with 0-based indices.
     */
    private static int selectedDay = -1;
    private static int todayDay = -1;
    // 高亮显示
    private static int highlightDay = -1;



    /**
     * 当前日期
     */
    public static void setCurrentDate(String date){
        currentDate = date;
    }

    public static String getCurrentDate(){
        return currentDate;
    }
    /**
     * 高亮的日期
     **/
    public static void setMarkedDates(List<String> dates){
        // Keys only match current-month cells, whose keys are the year followed by a two-digit
        // month and a two-digit day with no separators. The list is kept by reference.
        markedDates = dates;
    }

    public static void setHighlightDay(int highlightDay) {
        CalendarGenerator.highlightDay = highlightDay;
    }

    public static int getHighlightDay() {
        return highlightDay;
    }

    /**
     * 今天的哪一天
     */
    public static void setTodayDay(int day){
        todayDay = day;
    }

    /**
     * 用户点击了第几天
     */
    public static void setSelectedDay(int day){
        selectedDay = day;
    }

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    static String[] weekNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Index n holds day n+1 zero-padded, so dayNumbers[i] labels the (i+1)th day.
     */
    static String[] dayNumbers = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09",
            "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23",
            "24", "25", "26", "27", "28", "29", "30", "31"};


    static List<String> markedDates = new ArrayList<>();

    public static List<CalendarDay> createDays(Calendar calendar, int width, int height, boolean realOnly) {
        List<CalendarDay> days = new ArrayList<>();
        // Leftover pixels are dropped: a width of 1000 gives cells of 142.
        int cellSize = width / 7;
        final int daysPerWeek = 7;
        for (int i = 0; i < daysPerWeek; i++) {
            CalendarDay day = new CalendarDay(cellSize, cellSize);
            day.weekday = i;
            day.week = 0;
            day.text = weekNames[i];
            day.color = 0xff2b8dff;
            days.add(day);
        }

        final int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 设为当月1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // DAY_OF_WEEK is 1 for Sunday, so start counts the cells before the 1st in a Sunday-first
        // week: a month starting on Wednesday (4) gives 3.
        int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final int start = firstDayWeek - 1;

        // 需填满的前面的日子（上个月）
        if (realOnly) {
            // The day is already 1, so stepping the month back cannot spill into another month. In
            // January, month -1 rolls to December of the previous year on a lenient Calendar.
            int last = calendar.get(Calendar.MONTH) - 1;
            calendar.set(Calendar.MONTH, last);
            int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            for (int i = 0; i < start; ++i) {
                CalendarDay day = new CalendarDay(cellSize, cellSize);
                // Takes the last start days of the previous month: max 30 and start 3 give indices
                // 27 to 29, labelled "28", "29" and "30".
                day.text = dayNumbers[max - start + i];
                day.weekday = i;
                day.week = 1;

                day.color = 0xffaaaaaa;
                day.enabled = false;
                day.type = 1;
                // These keys join year, unpadded month and day with hyphens.
                day.dateKey = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + day.text;
                days.add(day);
            }

            // Returns to the month being built, still on day 1.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        }

        // 当月的天数
        int i = 0;
        for (; i < actualMaximum; ++i) {
            CalendarDay day = new CalendarDay(cellSize, cellSize);
            day.text = dayNumbers[i];
            // Setting each day in turn lets WEEK_OF_MONTH and DAY_OF_WEEK supply the cell's row
            // and column.
            calendar.set(Calendar.DAY_OF_MONTH, i + 1);
            day.week = calendar.get(Calendar.WEEK_OF_MONTH);
            day.weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            int month = calendar.get(Calendar.MONTH)+1;
            String mon = month+"";
            if(month<10){
                mon = "0"+month;
            }
            // Month 3, day 5 gives the year followed by "03" and "05".
            day.dateKey = calendar.get(Calendar.YEAR) + mon + day.text;
            // 天数的样式
            if (i == todayDay-1) {// 今天的日期 (设置颜色select)
                day.type = 3;
                day.color = 0xff4384ed;
            } else if (i == selectedDay-1) {// 点击的日期（设置样式）
                day.type = 2;
                day.color = 0xfffafbfe;
            } else { // 一般天数颜色
                day.type = 1;
                day.color = 0xff8696a5;
            }
            XLogger.e("dateText.."+day.dateKey);
            // Every current-month cell is enabled here, so this reduces to membership in
            // markedDates.
            day.highlighted = (markedDates.contains(day.dateKey) && day.enabled);
            days.add(day);
        }

        // 需填满的后面的日子（下个月）
        int lastWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // The loop count comes from the month's last day: one ending on Wednesday (4) gets 3 cells
        // with weekday 4, 5 and 6, and one ending on Saturday (7) gets none.
        for (int j = 0; j < daysPerWeek - lastWeekday; ++j) {
            CalendarDay day = new CalendarDay(cellSize, cellSize);
            day.text = dayNumbers[j];
            day.week = calendar.get(Calendar.WEEK_OF_MONTH);
            day.weekday = lastWeekday + j;

            day.enabled = false;
            day.color = 0xffaaaaaa;
            // The year steps up and the month wraps only for December: month index 11 gives month
            // 1 of the next year.
            day.dateKey = (calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0)) + "-" + ((calendar.get(Calendar.MONTH) + 1) % 12 + 1) + "-" + day.text;
            day.type = 1;
            days.add(day);
        }
        return days;
    }

    private static void reset() {
    }
}
