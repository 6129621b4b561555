package app.com.dateforce.utility;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time texts of lists and chats, and parsing of the server's dates (UTC).
 */
public class TimeUtils {

    /**
     * The server date (UTC) in the given pattern as a Calendar. Throws IllegalArgumentException
     * when the text is missing or does not match.
     */
    public static Calendar convertDate(String pattern, String date) {
        if (date == null) {
            throw new IllegalArgumentException("No date");
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + date, e);
        }
        return calendar;
    }

    /**
     * "5 minutes ago" style text; a time ahead of the clock counts as now.
     */
    public static String getRelativeTime(long timeInMillis) {
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(Math.min(timeInMillis, now), now,
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Day header of the chat: "Today", "Yesterday" or the date.
     */
    public static String getTimeAgo(long timeInMillis) {
        long now = System.currentTimeMillis();
        long day = getDateAsHeaderId(timeInMillis);
        if (day == getDateAsHeaderId(now) || day == getDateAsHeaderId(now - DateUtils.DAY_IN_MILLIS)) {
            return DateUtils.getRelativeTimeSpanString(timeInMillis, now, DateUtils.DAY_IN_MILLIS).toString();
        }
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * The same number for all times of one day (yyyyMMdd).
     */
    public static long getDateAsHeaderId(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Time of day of a message, e.g. "09:41 AM".
     */
    public static String getTime(long timeInMillis) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(timeInMillis));
    }
}
