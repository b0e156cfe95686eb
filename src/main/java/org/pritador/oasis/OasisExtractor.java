/*
 * Launches an external extract program once for each hourly file of a mooring over an inclusive
 * range of dates. The mooring prefix is the configuration file's name up to its first dot. Input
 * paths are built as directory/prefix.date.HH, and each command is started without waiting for it
 * to finish.
 */
package org.pritador.oasis;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class OasisExtractor {
    private File home;
    private File cfg;
    private String can;
    private int start;
    private int end;

    public OasisExtractor(String cfg_, String home_, int start_, int end_) {
        cfg = new File(cfg_);
        home = new File(home_);
        start = start_;
        end = end_;
    }

    public void start() {
        Runtime rt = Runtime.getRuntime();
        StringTokenizer st = new StringTokenizer(cfg.getName());
        // Text before the first dot, so a configuration named m1.cfg gives m1.
        String can = st.nextToken(".");
        String cfgP = cfg.getAbsolutePath();
        String filePath = home.getAbsolutePath();
        NumberFormat nf = NumberFormat.getInstance();
        // Exactly two integer digits and no fraction, so hour 7 is formatted as 07.
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        nf.setMaximumFractionDigits(0);

        // Both ends are inclusive, and a start after the end runs nothing.
        for (int date = start; date <= end; date++) {
            for (int hour = 0; hour < 24; hour++) {
                String hourS = nf.format(hour);
                System.out.println(can + "." + date + "." + hourS+": ");
                try {
                    // The returned Process is neither waited on nor read, so up to 24 commands per
                    // date can run at once.
                    rt.exec("nice /oasis/bin/extract -y 1 -i specprr " +
                            "-c "+cfgP+" "+filePath+"/"+can+"."+date+"."+hourS);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }//start

    public static void main(String[] args) {
        // parseInt failures on the date arguments are not caught and end the program.
        switch (args.length) {
            case 4:
                OasisExtractor oasisExtractor =
                    new OasisExtractor(args[0],
                    args[1],
                    Integer.parseInt(args[2]),
                    Integer.parseInt(args[3]));

                oasisExtractor.start();
                break;
            default:
                System.out.println("\n Use as:java OasisExtractor cfgFile directory startDate endDate");
        }
    }
}
