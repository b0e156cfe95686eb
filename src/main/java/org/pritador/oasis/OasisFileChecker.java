package org.pritador.oasis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import org.pritador.io.FlatFileReader;

/**
 * OasisFileChecker checks to see if a file has duplicate date entries.  It is
 * checked by looking for a later entry with the same time as the first one;
 * if found, the data lines from that entry on are dropped from the file.
 */
public class OasisFileChecker {
    File file;
    double[] dates;
    boolean OK = true;

    OasisFileChecker(File f) throws IOException {
        file = f;
        init();
        process();
    }

    OasisFileChecker(String f) throws IOException {
        file = new File(f);
        init();
        process();
    }

    private void init() throws IOException {
        FlatFileReader ffr = new FlatFileReader(file);
        ffr.readFile();
        dates = new double[ffr.countRows()];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = ffr.getData(i, 0);
        }
        process();
    }

    private void process() {
        int i = checkDate();
        // Only checkDate clears OK, so a file without a repeated time is left untouched.
        if (!OK) {
            try {
                rewrite(i);
            } catch (IOException e) {
                System.out.println("Unable to process " + file.getName());
            }
        }

    }

    /**
     * Returns the index of the first later row whose time equals the first row's, or dates.length
     * if there is none. For example, times 10, 11, 12, 10 give 3, so three data rows are kept.
     * A file without rows gives 0 and is left untouched.
     */
    private int checkDate() {
        if (dates.length == 0) {
            return 0;
        }
        double min = dates[0];
        int i;
        for (i = 1; i < dates.length; i++) {

            if (min == dates[i]) {
                OK = false;
                break;
            }
        }
        return i;
    }

    private void rewrite(int i) throws IOException {
        System.out.println("OasisFileChecker: rewriting " + file);
        BufferedReader in =
            new BufferedReader(new FileReader(file));
        Vector text = new Vector(i);
        String line;
        int dataCount = 0;
        // Every header line starting with # or %, and every blank line, is kept. Data lines past
        // the first i are dropped.
        while ((line = in.readLine()) != null) {
            if (line.startsWith("#") || line.startsWith("%") || line.trim().length() == 0) {
                text.add(line);
            } else if (dataCount < i) {
                dataCount++;
                text.add(line);
            }
        }
        // The whole file is read and the reader closed before FileWriter truncates the same file
        // for rewriting.
        in.close();
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        for (int j = 0; j < text.size(); j++) {
            out.write((String) text.elementAt(j));
            out.newLine();
        }
        out.close();
    }

    public static void main(String[] args) {
        if (args.length > 1 || args.length < 1) {
            System.out.println("Usage: OasisFileChecker filename/directory");
            System.exit(1);
        }
        File f = new File(args[0]);
        if (f.isDirectory()) {
            String[] list = f.list();
            // A failure on one directory entry is printed and the remaining entries are still
            // checked.
            for (int i = 0; i < list.length; i++) {
                try {
                    new OasisFileChecker(new File(f,list[i]));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            try {
                new OasisFileChecker(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.exit(0);
    }


}
