package org.pritador.oasis;

import java.io.File;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import org.pritador.util.DateConverter;

/**
 * Helpers for OMS data files, which are named by their date as yyyyddd (year and day of year).
 */
public class OMSUtil {

    /**
     * @param file a data file name or path
     * @return the year, the first four digits of the name
     */
    public static int getYear(String file) {
        return Integer.parseInt(new File(file).getName().substring(0, 4));
    }

    /**
     * @param file a data file name or path
     * @return 00:00 UTC of the day the name gives
     */
    public static Date getDateFromName(String file) {
        String name = new File(file).getName();
        return DateConverter.doyToDate(Integer.parseInt(name.substring(4, 7)), getYear(file));
    }

    /**
     * @return type, wavelength, _, depth, m, e.g. Ed412_1m
     */
    public static String getUniqueName(OMSSensor s) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        return s.getType() + nf.format(s.getWavelength()) + "_" + nf.format(s.getDepth()) + "m";
    }
}
