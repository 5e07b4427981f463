package com.fenrelin.base.okgirl.g;

import java.text.SimpleDateFormat;

public class DateFormatter {
    public static String formatDate(long milliSeconds) {
         // Four-digit year, then two-digit month and day, separated by dots.
         return formatDateWithPattern(milliSeconds, "yyyy.MM.dd");
    }

    public static String formatDateWithPattern(long milliSeconds, String pattern) {
        // The formatter shows the time in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return  formatter.format(milliSeconds);
    }

}
