/*
 * Appends the rows of a flat data file to an existing netcdf file, and only when the date taken
 * from the data file's name is later than the last value in its time variable. The constructor
 * opens the netcdf file, runs process and closes the file in a finally block. process reads the
 * flat file and turns its day-of-year column into seconds since the epoch, using the year from the
 * file name. It then uses the mooring configuration to map each channel to a variable name and
 * writes every row at the current end of the time variable.
 */
package org.pritador.oasis;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.pritador.io.FlatFileReader;
import org.pritador.util.DateConverter;

import ucar.netcdf.NetcdfFile;
import ucar.netcdf.Variable;

//===========================================================================
/**
* Appends data to an OMS netcdf file.
*/
public class OMSNetcdfAppender {

    /**
     * Gates msg; with the value true, every progress message is printed.
     */
    boolean DEBUG = true;

    String file;
    String cfg;
    NetcdfFile nc;
    /**
     * Seconds since the epoch, one entry per flat-file row, built from column 0 of data.
     */
    double[] time;
    /**
     * Flat-file rows as returned by FlatFileReader: column 0 is day of year and column c+1 holds
     * configuration channel c.
     */
    double[][] data;

    //----------------------------------------------------------------------------
    /**
    * Constructs an <code>OMSNetcdfAppender</code> object.
    * @exception java.io.IOException
    */
    public OMSNetcdfAppender(String cfgfile, String filename, String ncfile) throws IOException {
        file = filename;
        // The file is opened before process runs so that process can read and extend its
        // variables.
        nc = new NetcdfFile(ncfile, false);
        cfg = cfgfile;
        try {
            process();
        } finally {
            // The close sits in finally, so the netcdf file is closed even when process throws.
            nc.close();
        }
    }//OMSNetcdfAppender

    //----------------------------------------------------------------------------
    /**
    * @param args
    */
    public static void main(String[] args) {
        // Any argument count other than three prints the usage text and does nothing else.
        if (args.length != 3) {
            System.out.println();
            System.out.println("Usage: org.pritador.netcdf.OMSNetcdfAppender "+
                "configfile datafile ncfile clobber");
            System.out.println();
            System.out.println("Inputs: configfile = name of the mooring "+
                "configuration file");
            System.out.println("        datafile   = name of specprr data file");
            System.out.println("        ncfile     = name of netcdf file to be "+
                "created");
            System.out.println();
        } else if (args.length == 3) {


            try {
                File nc = new File(args[2]);
                // Data is only appended to a netcdf file that already exists; a missing one is
                // reported and nothing is created.
                if (nc.exists())
                    new OMSNetcdfAppender(
                        args[0], args[1], args[2]);
                else
                    System.out.println(args[2]+" does not exist." +
                        " Program aborted");
            } catch (IOException e) {
                // IOExceptions thrown by process reach this point through the constructor.
                System.out.println("Unable to read or create one of the input "+
                    "files");
            }
        }
    }//main

    //----------------------------------------------------------------------------
    private void process() throws IOException {
        Date fileDate = OMSUtil.getDateFromName(file);

        //get nc file time info
        Date lastNcDate = new Date(DateConverter.serialDaysToUtc(1));
        // The time variable supplies both the last stored time and, at 115, the write index for
        // new rows.
        Variable timeV = nc.get("time");
        int[] extent = timeV.getLengths();
        int n = extent[0];
        int[] lastRec = new int[1];
        // Index of the last record; the n>0 test on the next line keeps an empty variable from
        // being read at -1.
        lastRec[0] = n-1;
        if(n>0 && timeV.getDouble(lastRec)>0)
            lastNcDate = new Date((long)timeV.getDouble(lastRec)*1000);

        // The comparison is strict, so a file dated the same as the last record is skipped; this
        // check is what stops the same file from being appended twice.
        if(fileDate.after(lastNcDate)) {
            msg("Reading :"+file);
            //read in the flat file data
            FlatFileReader ffr = new FlatFileReader(file);
            ffr.readFile();
            data = ffr.getData();

            //get year
            int Year = OMSUtil.getYear(file);

            //get time
            time = new double[ffr.countRows()];
            for(int j=0; j<ffr.countRows(); j++) {
                // getTime gives milliseconds and dividing by 1000.0 keeps fractional seconds, so
                // 1500 ms becomes 1.5.
                time[j] = (DateConverter.doyToDate(data[j][0], Year)).getTime()/
                    1000.0;
            }

            //read the configuration file
            OMSConfigReader cr = new OMSConfigReader(cfg,
                Double.parseDouble((new File(file)).getName()));

            //*** write the data out to the netcdf file arrays
            for(int r=0; r<ffr.countRows(); r++) {
                // Re-read for every row; ti, the time variable's current lengths, is the index
                // where this row's time and all of its channel values are written.
                int[] ti = timeV.getLengths();
                //write time
                timeV.setDouble(ti, time[r]);

                //write data
                for(int c=0; c<cr.countChannels(); c++) {
                    // Channel c of the configuration maps to data column c+1.
                    OMSSensor s = cr.getConfiguration(c);
                    String varName = OMSUtil.getUniqueName(s);
                    Variable v = nc.get(varName);

                    // A channel whose variable is not in the netcdf file is skipped, and that row
                    // gets no value for it.
                    if(v!=null)
                        v.setFloat(ti, (float)data[r][c+1]);
                }

            }
        }
    }//process

    //----------------------------------------------------------------------------
    /**
    * Print a msg with the classname prepended
    * @param s the msg
    */
    private void msg(String s) {
        if (DEBUG) System.out.println("OMSNetcdfAppender: "+s);
    }//msg
}//OMSNetcdfAppender
