package org.pritador.oasis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.pritador.util.DateConverter;

/**
 * Reads an accumulated pCO2 text file: one sample a line, "type year day" and then the data
 * columns of the format. The type is d (raw sample), i (intermediate pressure sample) or c
 * (calibration sample). Lines starting with # or %, and blank lines, are skipped.
 */
public class Pco2Reader {

    private static final String TYPES = "dic";

    /** time followed by the format's columns */
    private String[] names;
    /** for each type, its samples as {time, column values...} in file order */
    private HashMap samples = new HashMap();

    /**
     * @param file the accumulated text file
     * @param fmt the file format (0 = old 6-column, 1 = old 7-column, 2 = new 7-column)
     * @throws IOException naming the line that does not fit the format
     */
    public Pco2Reader(File file, int fmt) throws IOException {
        String[] columns = new Pco2FileFormat(fmt).getColumnNames();
        names = new String[columns.length + 1];
        names[0] = "time";
        System.arraycopy(columns, 0, names, 1, columns.length);
        BufferedReader in = new BufferedReader(new FileReader(file));
        String s = null;
        try {
            while ((s = in.readLine()) != null) {
                StringTokenizer st = new StringTokenizer(s);
                if (s.startsWith("#") || s.startsWith("%") || !st.hasMoreTokens()) {
                    continue;
                }
                String type = st.nextToken();
                if (type.length() != 1 || TYPES.indexOf(type) < 0
                        || st.countTokens() != names.length + 1) {
                    throw new NumberFormatException();
                }
                double[] sample = new double[names.length];
                int year = Integer.parseInt(st.nextToken());
                sample[0] = DateConverter.doyToDate(Double.parseDouble(st.nextToken()), year).getTime();
                for (int i = 1; i < sample.length; i++) {
                    sample[i] = Double.parseDouble(st.nextToken());
                }
                if (!samples.containsKey(type)) {
                    samples.put(type, new ArrayList());
                }
                ((ArrayList) samples.get(type)).add(sample);
            }
        } catch (NumberFormatException e) {
            throw new IOException("Line does not fit format " + fmt + ": " + s);
        } finally {
            in.close();
        }
    }

    /**
     * @param type d, i or c
     * @return milliseconds since 1970 of that type's samples, in file order
     */
    public double[] getTime(String type) {
        return get("time_" + type);
    }

    /**
     * @param name column and type, e.g. pco2_d or time_c
     * @return that column's values for the type's samples, in file order
     * @throws IllegalArgumentException for a type with no samples or an unknown name
     */
    public double[] get(String name) {
        int split = Math.max(name.lastIndexOf('_'), 0);
        int column = Arrays.asList(names).indexOf(name.substring(0, split));
        ArrayList rows = (ArrayList) samples.get(name.substring(split + 1));
        if (column < 0 || rows == null) {
            throw new IllegalArgumentException("No " + name + " samples");
        }
        double[] values = new double[rows.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((double[]) rows.get(i))[column];
        }
        return values;
    }
}
