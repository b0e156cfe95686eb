package org.pritador.oasis;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pritador.util.MathUtil;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

/**
* Convert an Oasis formatted pCO2 dataset to netcdf file format
* The file is organized into 3 time variables (I need to figure out how the
* have variables whose time dimensions are subsets of one another)
*/
public class Pco2Netcdf  {

 /** the file format */
 private Pco2FileFormat format;
 private Pco2Reader infile;
 private File outfile;
 private File calfile;
 private String mooring;

 /** the variable names */
 final private static String[] TYPES = new String[] {"d", "i", "c"};
 /**
  * Entries line up by index with TYPES. The long_name of each time and column variable ends with
  * the matching entry.
  */
 final private static String[] POSTFIX = new String[] {"",
                                                       " of intermediate pressure samples",
                                                       " of calibration samples"};
 final private static String[] PREFIX = new String[] {"",
                                                      "Intermediate pressure ",
                                                      "Calibration"};

 // define a logging namespace
 private static final Log log = LogFactory.getLog(Pco2Netcdf.class);


 /**
 * Constructor
 * @param mooring
 * @param infile the accumulated text file for one deployment.
 * @param calfile the mooring properties file
 * @param outfile
 * @param fmt the file format (0 = old 6-column,  1 = old 7-column, 2 = new
 * 7-column)
 */
 public Pco2Netcdf(String mooring, String infile, String calfile,
                   String outfile, int fmt) throws IOException, InvalidRangeException {
   this(mooring, new File(infile), new File(calfile), new File(outfile), fmt);
 }

 /**
 * Constructor
 * @param mooring
 * @param infile the accumulated text file for one deployment.
 * @param calfile
 * @param outfile
 * @param fmt the file format (0 = old 6-column,  1 = old 7-column, 2 = new
 * 7-column)
 */
 public Pco2Netcdf(String mooring, File infile, File calfile, File outfile,
                   int fmt) throws IOException, InvalidRangeException {
   this.mooring = mooring;
   this.format = new Pco2FileFormat(fmt);
   this.infile = new Pco2Reader(infile, fmt);
   this.calfile = calfile;
   this.outfile = outfile;
   // The whole netcdf file is built and written from the constructor, so creating the object
   // produces the output.
   makeNetcdf();
 }
 /**
 * Make a Netcdf file from an Oasis formatted pCO2 file
 */
 private void makeNetcdf() throws IOException, InvalidRangeException {
   // Load the mooring properties
   Properties mooringProperties = new Properties();
   BufferedInputStream mooringPropertiesStream = new BufferedInputStream(new FileInputStream(calfile));
   mooringProperties.load(mooringPropertiesStream);
   mooringPropertiesStream.close();
   // get the lat, lon, and water depth
   float[] lat = { Float.parseFloat(mooringProperties.getProperty(mooring + ".latitude", "-999")) };
   float[] lon = { Float.parseFloat(mooringProperties.getProperty(mooring + ".longitude", "-999")) };
   float[] depth = { Float.parseFloat(mooringProperties.getProperty(mooring + ".waterdepth", "-999")) };
   // create the file
   NetcdfFileWriteable ncfile = new NetcdfFileWriteable();
   // set the name of the file
   ncfile.setName(outfile.getCanonicalPath());
   ncfile.addGlobalAttribute("conventions", "MBARI/timeSeries/mooring/pco2"); // this should change
   ncfile.addGlobalAttribute("creationDate", new Date().toString());
   ncfile.addGlobalAttribute("lastModified", new Date().toString());
   ncfile.addGlobalAttribute("mooring", mooring.toUpperCase());
   ncfile.addGlobalAttribute("description", "pCO2 data");
   ncfile.addGlobalAttribute("waterdepth", Array.factory(depth));
   ncfile.addGlobalAttribute("keywords", "pCO2, mooring");
   ncfile.addGlobalAttribute("instrumentType", "pCO2 Can");
   //------------------------------------------------------------------------
   // add the dimensions and variables
   //------------------------------------------------------------------------
   for(int i = 0; i < TYPES.length; i++) {
     double[] time;
     try {
       time = infile.getTime(TYPES[i]);
     }
     catch (IllegalArgumentException e) {
       continue;
     }
     // The dimension length is the count of unique times, so repeated timestamps collapse to a
     // single record.
     int[] order = MathUtil.uniqueSort(time);
     String timeName = "time_" + TYPES[i].toLowerCase();
     Dimension timeDim = ncfile.addDimension(timeName, order.length);
     // define the variable
     log.debug("Adding the variable, " + timeName + ", to " + ncfile.getLocation());
     ncfile.addVariable(timeName, double.class, new Dimension[] {timeDim} );
     ncfile.addVariableAttribute(timeName, "long_name", "time GMT" + POSTFIX[i]);
     ncfile.addVariableAttribute(timeName, "units", "seconds since 01 Jan 1970 00:00:00 GMT");
   }
   // define latitude and longitude dimensions
   Dimension latDim = ncfile.addDimension("latitude", 1);
   Dimension lonDim = ncfile.addDimension("longitude", 1);
   // define the variable
   ncfile.addVariable("latitude", float.class, new Dimension[] {latDim});
   ncfile.addVariableAttribute("latitude", "long_name", "Latitude");
   ncfile.addVariableAttribute("latitude", "units", "degrees_north (+N/-S)");
   // define the variable
   ncfile.addVariable("longitude", float.class, new Dimension[] {lonDim});
   ncfile.addVariableAttribute("longitude", "long_name", "Longitude");
   ncfile.addVariableAttribute("longitude", "units", "degrees_east (+E/-W)");
   // define the long and short variable names
   for(int i = 0; i < TYPES.length; i++) {
     double[] time;
     try {
       time = infile.getTime(TYPES[i]);
     }
     catch (IllegalArgumentException e) {
       continue;
     }
     String timeName = "time_" + TYPES[i].toLowerCase();
     Dimension timeDim = ncfile.getRootGroup().findDimension(timeName);
     // Every data variable of this type is indexed by its time plus the single-point latitude and
     // longitude.
     Dimension[] dim3 = new Dimension[] {timeDim, latDim, lonDim};
     //------------------------------------------------------------------------
     // add the variables for the first level
     //------------------------------------------------------------------------
     if(TYPES[i].equalsIgnoreCase("d")) {
       // add the calculated pco2 variable
       String varName = "pco2";
       log.debug("Adding the variable, " + varName + ", to " + ncfile.getLocation());
       ncfile.addVariable(varName, float.class, dim3);
       ncfile.addVariableAttribute(varName, "long_name", "calibrated pCO2");
       ncfile.addVariableAttribute(varName, "units", "parts per million");
       // NaN serves as both fill and missing value, so samples never written read back as NaN.
       ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
       ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));
       // add the interpolated calibration variable
       varName = "int_pco2_c";
       log.debug("Adding the variable, " + varName + ", to " + ncfile.getLocation());
       ncfile.addVariable(varName, float.class, dim3);
       ncfile.addVariableAttribute(varName, "long_name", "pCO2 of calibration samples interpolated to raw sample times");
       ncfile.addVariableAttribute(varName, "units", "parts per million");
       ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
       ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));
     }
     //------------------------------------------------------------------------
     // add the variables that vary with time
     //------------------------------------------------------------------------
     for(int j = 0; j < format.getColumnNames().length; j++) {
       String[] columns  = format.getColumnNames();
       String[] longName = format.getLongName();
       String[] units    = format.getUnits();
       String varName  = columns[j] + "_" + TYPES[i].toLowerCase();
       log.debug("Adding the variable, " + varName + ", to " + ncfile.getLocation());
       ncfile.addVariable(varName, float.class, dim3);
       ncfile.addVariableAttribute(varName, "long_name", longName[j] + POSTFIX[i]);
       ncfile.addVariableAttribute(varName, "units", units[j]);
       ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
       ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));
     }
   }
   //------------------------------------------------------------------------
   // create the file
   //------------------------------------------------------------------------
   ncfile.create();
   log.debug("Created " + ncfile.getLocation());
   //------------------------------------------------------------------------
   // write the data
   //------------------------------------------------------------------------
   ncfile.write("latitude", Array.factory(lat));
   ncfile.write("longitude", Array.factory(lon));
   log.debug("Ready to write data to " + ncfile.getLocation());
   for(int i = 0; i < TYPES.length; i++) {
     // get the time for the raw samples
     double[] timeRaw;
     try {
       timeRaw = infile.getTime(TYPES[i]);
     }
     catch (IllegalArgumentException e) {
       continue;
     }
     log.debug("Sorting '" + TYPES[i] + "' data");
     // get the index of the unique, ascending valued elements
     int[] order = MathUtil.uniqueSort(timeRaw);
     // reorder the data
     double[] timeSorted = MathUtil.orderVector(timeRaw, order);
     // convert to seconds since 1970
     double[] timeSec = new double[timeSorted.length];
     // Reader times are in milliseconds, and dividing by 1000 gives seconds since 1970. For
     // example, 1000000000000 becomes 1000000000.
     for(int j = 0; j < timeSorted.length; j++)
       timeSec[j] = timeSorted[j] / 1000.0;
     //------------------------------------------------------------------------
     // write the time coordinate variables
     String timeName = "time_" + TYPES[i].toLowerCase();
     log.debug("Writing data for '" + timeName + "', to " + ncfile.getLocation());
     ncfile.write(timeName, Array.factory(timeSec));
     //------------------------------------------------------------------------
     // write the first level variables
     //------------------------------------------------------------------------
     if(TYPES[i].equalsIgnoreCase("d")) {
       double[] timeCal = infile.get("time_c");
       int[] orderCal = MathUtil.uniqueSort(timeCal);
       double[] timeCalSorted = MathUtil.orderVector(timeCal, orderCal);
       double[] pco2DataSorted = MathUtil.orderVector(infile.get("pco2_d"), order);
       double[] calDataSorted = MathUtil.orderVector(infile.get("pco2_c"), orderCal);
       // Calibration samples are sorted and de-duplicated the same way as the raw times, then
       // interpolated onto the raw sample times.
       double[] calDataInterp = MathUtil.interpLinear(timeCalSorted, calDataSorted, timeSorted);
       // the calculated pco2 variable
       float[][][] pco2 = new float[timeSec.length][1][1];
       // the interpolated calibration variable
       float[][][] calI = new float[timeSec.length][1][1];
       for(int k = 0; k < timeSec.length; k++) {
         calI[k][0][0] = (float)calDataInterp[k];
         // The stored pco2 is the raw value minus the interpolated calibration value. With
         // calibration 10 at t=0 and 20 at t=10, a raw value of 400 at t=5 gives 15 for int_pco2_c
         // and 385 for pco2.
         pco2[k][0][0] = (float)(pco2DataSorted[k] - calDataInterp[k]);
       }
       log.debug("Writing data for 'pco2', to " + ncfile.getLocation());
       ncfile.write("pco2", Array.factory(pco2));
       log.debug("Writing data for 'int_pco2_c', to " + ncfile.getLocation());
       ncfile.write("int_pco2_c", Array.factory(calI));
     }
     //------------------------------------------------------------------------
     // write the variables that vary with time
     //------------------------------------------------------------------------
     for(int j = 0; j < format.getColumnNames().length; j++) {
       String[] columns = format.getColumnNames();
       String varName = columns[j] + "_" + TYPES[i];
       log.debug("Writing data for '" + varName + "', to " + ncfile.getLocation());
       // The same order from uniqueSort is applied to every column, which keeps each value aligned
       // with its sorted time.
       double[] dataSorted = MathUtil.orderVector(infile.get(varName), order);
       // The shape is [time][1][1] to match dim3, since latitude and longitude each have length 1.
       // Values are narrowed from double to float.
       float[][][] data = new float[order.length][1][1];
       for(int k = 0; k < order.length; k++)
         data[k][0][0] = (float)dataSorted[k];
       ncfile.write(varName.toLowerCase(), Array.factory(data));
     }
   }
   ncfile.close();
   log.debug("Finished:\n " + ncfile);
 }

 /**
 * Convert an ASCII pCO2 file to netcdf format.
 * Input file should be an accumulated pCO2 text file.
 */
 public static void main(String[] args)  {
   if(args.length < 4) {
     System.out.println("\nUsage: org.pritador.oasis.Pco2Netcdf <mooring> <input file> <properties file>  <output file> [-old]");
     System.out.println("\nInputs: <mooring>         = mooring id (ex. M1 or M2)");
     System.out.println("        <input file>      = pCO2 data file (ex. /oasis/m1/data/pco2)");
     System.out.println("        <properties file> = mooring properties file (ex. /oasis/cfg/mooring.properties)");
     System.out.println("        <output file>     = name of the Coards netcdf file to create");
     System.out.println("        <format>          = file format 0 =old 6-column, 1 = old 7 column, 2 = new 7 column");
     System.exit(0);
   }
   try  {
     // With four arguments, format 2 is used. A fifth argument must be an integer format code, or
     // parseInt throws NumberFormatException, which is not caught here.
     if(args.length == 4)
       new Pco2Netcdf(args[0],args[1],args[2],args[3], 2);
     else
       new Pco2Netcdf(args[0],args[1],args[2],args[3], Integer.parseInt(args[4]));
   }
   catch (IOException | InvalidRangeException e) {
     System.out.println(" Error: " + e.getMessage());
     e.printStackTrace();
   }
 }
}
