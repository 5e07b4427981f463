package com.fenrelin.base.okgirl.g;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateFormatter {
    public static String formatDate(long milliSeconds) {
         // Four-digit year, then two-digit month and day, separated by dots.
         return formatDateWithPattern(milliSeconds, "yyyy.MM.dd");
    }

    public static String formatDateWithPattern(long milliSeconds, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // Only the raw zone offset is added, so daylight saving is not applied.
        return  formatter.format(milliSeconds + TimeZone.getDefault().getRawOffset());
    }

}
