package org.pritador.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Conversions between day numbers and dates, all in UTC.
 */
public class DateConverter {

    private static final double MS_PER_DAY = 86400000.0;

    /** The serial day number of 1970-01-01, counted like MATLAB's datenum. */
    private static final double SERIAL_DAY_1970 = 719529;

    /**
     * @param day decimal day of year, 1.0 being 1 January 00:00
     * @return 1 January 00:00 of year plus day - 1 days
     */
    public static Date doyToDate(double day, int year) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return new Date(c.getTimeInMillis() + Math.round((day - 1) * MS_PER_DAY));
    }

    /**
     * @param days serial day number, day 1 being 1 January of year 0
     * @return milliseconds since 1970
     */
    public static long serialDaysToUtc(double days) {
        return Math.round((days - SERIAL_DAY_1970) * MS_PER_DAY);
    }
}
