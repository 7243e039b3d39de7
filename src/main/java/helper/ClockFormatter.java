package helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the time and date that the widget draws, in the patterns the provider sets.
 */
public class ClockFormatter {

    private static final ClockFormatter INSTANCE = new ClockFormatter();

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MMMM";
    private String dayPattern = "dd";
    private String yearPattern = "yyyy";
    private String weekdayPattern = "EEEE";
    private Locale weekdayLocale = Locale.getDefault();

    /** The moment read by update; the time fields show it. */
    private Date now = new Date(System.currentTimeMillis());
    /** The moment the date fields show, fixed by prepare until refresh. */
    private Date dateMoment;

    public static ClockFormatter instance() {
        return INSTANCE;
    }

    public void setTimeFormats(String hour, String minute) {
        hourPattern = hour;
        minutePattern = minute;
    }

    public void setDateFormats(String month, String day, String year) {
        monthPattern = month;
        dayPattern = day;
        yearPattern = year;
    }

    public void setWeekdayFormat(String pattern, Locale locale) {
        weekdayPattern = pattern;
        weekdayLocale = locale;
    }

    public void update(Context context) {
        now = new Date(System.currentTimeMillis());
    }

    /** Fixes the date fields to the moment the time fields were read from. */
    public void prepare() {
        dateMoment = now;
    }

    /** Ends a prepare: the date fields follow the clock again. */
    public void refresh() {
        dateMoment = null;
    }

    public String getHour() {
        return format(hourPattern, now);
    }

    public String getMinute() {
        return format(minutePattern, now);
    }

    public String getAmPm() {
        return format("a", now);
    }

    public String getMonth() {
        return format(monthPattern, dateMoment != null ? dateMoment : new Date(System.currentTimeMillis()));
    }

    public String getDay() {
        return format(dayPattern, dateMoment != null ? dateMoment : new Date(System.currentTimeMillis()));
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
