/*
 * Writes small accumulated pCO2 files and converts them to netCDF with OasisPco2Netcdf (format 2)
 * and Pco2Netcdf (format 0). It reads the variables back by name. It covers dropping a repeated
 * time, interpolating and subtracting the calibration, per-type columns, mooring attributes, the
 * reader's error message and the MathUtil helpers.
 */
package org.pritador.oasis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.util.MathUtil;

import ucar.nc2.NetcdfFile;

public class Pco2NetcdfTest {

    /** day 99 and day 105 of 2002, in seconds since 1970 */
    private static final double DAY99 = 1018310400;
    /**
     * Day 105 is 104 days after 2002-01-01 (1009843200): 104 × 86400 = 8985600, giving 1018828800.
     */
    private static final double DAY105 = 1018828800;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void oasisPco2NetcdfSubtractsTheInterpolatedCalibration() throws Exception {
        File out = new File(tmp.getRoot(), "pco2.nc");
        // The d lines come in day order 105, 99, 105. uniqueSort sorts them to 99, 105 and keeps
        // the first day-105 line, pco2 400, not 401.
        new OasisPco2Netcdf("M1", write("c 2002 100.0 10 35.1 101.2 12.1\n"
            + "d 2002 105.0 400 35.2 101.3 12.2\n"
            + "d 2002 99.0 390 35.0 101.0 12.0\n"
            + "i 2002 104.0 300 35.3 90.1 12.3\n"
            + "d 2002 105.0 401 35.2 101.3 12.2\n"
            + "c 2002 110.0 20 35.4 101.4 12.4\n"), mooring(), out);
        NetcdfFile nc = NetcdfFile.open(out.getPath());
        // The repeat at day 105 is dropped; day 99 is before the first calibration.
        assertArrayEquals(new double[] {DAY99, DAY105}, values(nc, "time_d"), 0);
        // Calibrations are 10 at day 100 and 20 at day 110, so day 105 interpolates to 15. Day 99
        // lies outside 100..110, so interpLinear gives NaN.
        assertArrayEquals(new double[] {Double.NaN, 15}, values(nc, "int_pco2_c"), 0);
        // 400 - 15 = 385. The NaN calibration carries into day 99.
        assertArrayEquals(new double[] {Double.NaN, 385}, values(nc, "pco2"), 0);
        assertArrayEquals(new double[] {12.0, 12.2}, values(nc, "voltage_d"), 1e-5);
        assertArrayEquals(new double[] {300}, values(nc, "pco2_i"), 0);
        // Taken from the M1.waterdepth property, as the mooring name M1 selects that prefix.
        assertEquals(1600, nc.findGlobalAttribute("waterdepth").getNumericValue().intValue());
        nc.close();
    }

    @Test
    public void pco2NetcdfWritesTheColumnsOfItsFormat() throws Exception {
        File out = new File(tmp.getRoot(), "pco2.nc");
        // Format 0 has three data columns, so each line is type, year, day and three values.
        new Pco2Netcdf("M1", write("c 2002 100.0 10 35.1 101.2\n"
            + "d 2002 105.0 400 35.2 101.3\n"
            + "c 2002 110.0 20 35.4 101.4\n"), mooring(), out, 0);
        NetcdfFile nc = NetcdfFile.open(out.getPath());
        assertArrayEquals(new double[] {385}, values(nc, "pco2"), 0);
        assertArrayEquals(new double[] {101.2, 101.4}, values(nc, "pressure_c"), 1e-5);
        // Format 0 has no voltage column, and with no i lines there is no time_i either.
        assertNull(nc.findVariable("voltage_d"));
        assertNull(nc.findVariable("time_i"));
        nc.close();
    }

    @Test
    public void aLineThatDoesNotFitTheFormatIsNamed() throws Exception {
        try {
            // After the type, format 2 needs 6 tokens: year, day and four columns. This line has
            // 5, so the reader throws.
            new Pco2Reader(write("d 2002 105.0 400 35.2 101.3\n"), 2);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("d 2002 105.0 400 35.2 101.3"));
        }
    }

    @Test
    public void uniqueSortAndInterpolation() {
        // Sorted by value, the indexes are 1 (10), 3 (10), 2 (20), 0 (30). Index 3 repeats 10 and
        // is dropped.
        assertArrayEquals(new int[] {1, 2, 0}, MathUtil.uniqueSort(new double[] {30, 10, 20, 10}));
        // 99 and 111 lie outside 100..110 and give NaN. 100 and 110 hit exactly. 105 is halfway,
        // so it gives 15.
        assertArrayEquals(new double[] {Double.NaN, 10, 15, 20, Double.NaN},
            MathUtil.interpLinear(new double[] {100, 110}, new double[] {10, 20},
                new double[] {99, 100, 105, 110, 111}), 0);
    }

    private File write(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * The station name passed to the converters picks these keys by their M1 prefix.
     */
    private File mooring() throws Exception {
        return write("M1.latitude=36.75\nM1.longitude=-122.03\nM1.waterdepth=1600\n");
    }

    private static double[] values(NetcdfFile nc, String name) throws IOException {
        return (double[]) nc.findVariable(name).read().get1DJavaArray(double.class);
    }
}
