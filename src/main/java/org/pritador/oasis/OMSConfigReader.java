package org.pritador.oasis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads the mooring configuration: one channel a line, "start type wavelength depth", where start
 * (yyyyddd) is the date from which the line holds. Lines starting with # are comments. The
 * channels for a date are the lines whose start is the latest one not after it, in file order.
 */
public class OMSConfigReader {

    private ArrayList channels = new ArrayList();

    /**
     * @param file the configuration file
     * @param date the data file's date, as yyyyddd
     */
    public OMSConfigReader(String file, double date) throws IOException {
        ArrayList starts = new ArrayList();
        ArrayList sensors = new ArrayList();
        double latest = Double.NEGATIVE_INFINITY;
        BufferedReader in = new BufferedReader(new FileReader(file));
        String s;
        while ((s = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(s);
            if (s.startsWith("#") || !st.hasMoreTokens()) {
                continue;
            }
            double start = Double.parseDouble(st.nextToken());
            starts.add(new Double(start));
            sensors.add(new OMSSensor(st.nextToken(), Double.parseDouble(st.nextToken()),
                Double.parseDouble(st.nextToken())));
            if (start <= date && start > latest) {
                latest = start;
            }
        }
        in.close();
        for (int i = 0; i < sensors.size(); i++) {
            if (((Double) starts.get(i)).doubleValue() == latest) {
                channels.add(sensors.get(i));
            }
        }
    }

    public int countChannels() {
        return channels.size();
    }

    /**
     * @return the sensor of channel c
     */
    public OMSSensor getConfiguration(int c) {
        return (OMSSensor) channels.get(c);
    }
}
