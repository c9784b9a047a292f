package com.privavo.slboss.module.main.datapicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the pickers: "yyyy-MM-dd HH:mm" with the time, "yyyy-MM-dd" without, in the
 * device's time zone.
 */
public class DateFormatUtils {

    /**
     * Both patterns have fixed-width fields, so text sorts in date order, e.g. 2019-01-05 08:30
     * before 2019-11-05 08:30.
     */
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    /**
     * Millis to text, e.g. 2019-01-05 08:30 with the time, 2019-01-05 without.
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        // A new formatter for each call, since a SimpleDateFormat holds parse state and is not
        // safe to share between threads.
        return new SimpleDateFormat(getFormatPattern(isPreciseTime), Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * Text to millis; 0 when the text does not match the pattern.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        if (dateStr == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(getFormatPattern(isPreciseTime), Locale.CHINA);
        // Strict: an impossible date such as 2019-02-30 gives 0 instead of rolling over into
        // March.
        format.setLenient(false);
        try {
            // parse(String) stops after a full match, so text after it is ignored, e.g.
            // "2019-01-05 08:30" with the date-only pattern gives 2019-01-05 00:00.
            return format.parse(dateStr.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String getFormatPattern(boolean showSpecificTime) {
        return showSpecificTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD;
    }
}
