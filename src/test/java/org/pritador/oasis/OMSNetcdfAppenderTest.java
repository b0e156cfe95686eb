/*
 * Builds a netCDF file with an unlimited time dimension and one float variable per channel, then
 * appends one data file to it twice. The test checks that the rows are stored only once, with
 * times in seconds. A second test checks which configuration lines OMSConfigReader keeps for a
 * date.
 */
package org.pritador.oasis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.DataType;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFile;
import ucar.nc2.NetcdfFileWriteable;

public class OMSNetcdfAppenderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendsTheRowsOfANewerDataFileOnce() throws Exception {
        String nc = new File(tmp.getRoot(), "oms.nc").getPath();
        NetcdfFileWriteable w = NetcdfFileWriteable.createNew(nc, false);
        // Unlimited, so each appended record grows time and every channel variable.
        Dimension[] time = {w.addUnlimitedDimension("time")};
        w.addVariable("time", DataType.DOUBLE, time);
        // The names follow OMSUtil.getUniqueName: type Ed, wavelength 412, "_", depth 1 and "m".
        w.addVariable("Ed412_1m", DataType.FLOAT, time);
        w.addVariable("Ed443_1m", DataType.FLOAT, time);
        w.create();
        w.close();
        // Both lines start at 2002001, which is not after 2002123, so both channels hold, in this
        // order.
        String cfg = write("oms.cfg", "2002001 Ed 412 1\n2002001 Ed 443 1\n");
        // The file name gives the year 2002 and day 123. Each line holds a decimal day and then
        // one value per configured channel.
        String data = write("2002123", "123.25 1.5 2.5\n123.5 1.6 2.6\n123.75 1.7 2.7\n");

        new OMSNetcdfAppender(cfg, data, nc);
        // A second run over the same data must not add rows. There are still three times
        // afterwards.
        new OMSNetcdfAppender(cfg, data, nc);

        // The times are 6 hours, or 21600 s, apart: 1009843200 for 2002-01-01, plus 122.25 days
        // times 86400, gives 1020405600.
        NetcdfFile f = NetcdfFile.open(nc);
        // day 123.25 of 2002 is 2002-05-03 06:00
        assertArrayEquals(new double[] {1020405600, 1020427200, 1020448800},
            (double[]) f.findVariable("time").read().get1DJavaArray(double.class), 0);
        // The third column of each data line is the second channel, Ed443_1m.
        assertArrayEquals(new float[] {2.5f, 2.6f, 2.7f},
            (float[]) f.findVariable("Ed443_1m").read().get1DJavaArray(float.class), 0);
        f.close();
    }

    @Test
    public void channelsAreTheLinesOfTheLatestStartNotAfterTheDate() throws Exception {
        // For date 2002123, the latest start not after it is 2002001. Its two lines are kept in
        // file order. 2001001 is older, 2002200 is later, and the # line is skipped.
        String cfg = write("oms.cfg", "# start type wavelength depth\n2001001 Ed 400 1\n"
            + "2002001 Ed 412 1\n2002001 Lu 443 5\n2002200 Ed 490 1\n");
        OMSConfigReader cr = new OMSConfigReader(cfg, 2002123);
        assertEquals(2, cr.countChannels());
        assertEquals("Ed412_1m", OMSUtil.getUniqueName(cr.getConfiguration(0)));
        assertEquals("Lu443_5m", OMSUtil.getUniqueName(cr.getConfiguration(1)));
    }

    /**
     * Uses a fixed name, because the appender reads the date from the data file's name.
     */
    private String write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }
}
