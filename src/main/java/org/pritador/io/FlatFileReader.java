package org.pritador.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads a flat file: one row a line of whitespace-separated numbers. Lines that start with # or
 * %, and blank lines, are not rows.
 */
public class FlatFileReader {

    private File file;
    private double[][] data = new double[0][];

    public FlatFileReader(File f) {
        file = f;
    }

    public FlatFileReader(String f) {
        this(new File(f));
    }

    /**
     * Reads the rows of the file.
     */
    public void readFile() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        ArrayList rows = new ArrayList();
        String s;
        while ((s = in.readLine()) != null) {
            StringTokenizer st = new StringTokenizer(s);
            if (s.startsWith("#") || s.startsWith("%") || !st.hasMoreTokens()) {
                continue;
            }
            double[] row = new double[st.countTokens()];
            for (int i = 0; i < row.length; i++) {
                row[i] = Double.parseDouble(st.nextToken());
            }
            rows.add(row);
        }
        in.close();
        data = (double[][]) rows.toArray(new double[rows.size()][]);
    }

    public int countRows() {
        return data.length;
    }

    public double getData(int row, int column) {
        return data[row][column];
    }

    /**
     * @return the rows read, as data[row][column]
     */
    public double[][] getData() {
        return data;
    }
}
