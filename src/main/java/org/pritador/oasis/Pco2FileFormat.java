package org.pritador.oasis;

/**
 * The data columns of the pCO2 file formats: 0 = old 6-column, 1 = old 7-column, 2 = new
 * 7-column. Each line of a file holds "type year day" and then these columns.
 */
public class Pco2FileFormat {

    private static final String[][] COLUMNS = {
        {"pco2", "temp", "pressure"},
        {"pco2", "temp", "pressure", "humidity"},
        {"pco2", "temp", "pressure", "voltage"}};
    private static final String[][] LONG_NAME = {
        {"raw pCO2", "IRGA temperature", "IRGA pressure"},
        {"raw pCO2", "IRGA temperature", "IRGA pressure", "relative humidity"},
        {"raw pCO2", "IRGA temperature", "IRGA pressure", "battery voltage"}};
    private static final String[][] UNITS = {
        {"parts per million", "degrees Celsius", "kilopascals"},
        {"parts per million", "degrees Celsius", "kilopascals", "percent"},
        {"parts per million", "degrees Celsius", "kilopascals", "volts"}};

    private int fmt;

    /**
     * @param fmt_ the file format (0 = old 6-column, 1 = old 7-column, 2 = new 7-column)
     */
    public Pco2FileFormat(int fmt_) {
        fmt = fmt_;
    }

    public String[] getColumnNames() {
        return COLUMNS[fmt];
    }

    public String[] getLongName() {
        return LONG_NAME[fmt];
    }

    public String[] getUnits() {
        return UNITS[fmt];
    }
}
