/*
 * Fixes the Pco2Reader format at 2, so each line is type, year and day followed by pco2, temp,
 * pressure and voltage. The static arrays give the column names, long names and units of that
 * format.
 */
package org.pritador.io;

import java.io.File;
import java.io.IOException;

import org.pritador.oasis.Pco2FileFormat;
import org.pritador.oasis.Pco2Reader;

/**
 * Reads an accumulated pCO2 text file of the new 7-column format (format 2).
 */
public class OasisPco2Reader extends Pco2Reader {

    /**
     * Used both for the static column arrays and for the super call, so the two always describe
     * the same format.
     */
    private static final int FORMAT = 2;

    public static final String[] COLUMNS = new Pco2FileFormat(FORMAT).getColumnNames();
    public static final String[] LONG_NAME = new Pco2FileFormat(FORMAT).getLongName();
    public static final String[] UNITS = new Pco2FileFormat(FORMAT).getUnits();

    public OasisPco2Reader(File file) throws IOException {
        super(file, FORMAT);
    }
}
