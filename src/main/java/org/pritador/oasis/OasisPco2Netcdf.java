/*
 * Builds a new netcdf file from a pCO2 reader's data, first defining the structure and then, after
 * create, writing values. Each sample type in TYPES gets its own time dimension and variable plus
 * one float variable per reader column, shaped time × latitude × longitude; type d also gets
 * calibrated pco2 and interpolated calibration variables. A type whose getTime throws
 * IllegalArgumentException is skipped in both passes. Times are put in order with uniqueSort, and
 * the same ordering reorders every data column of that type. Position and water depth come from
 * the properties file under keys prefixed with the mooring name.
 */
package org.pritador.oasis;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import org.pritador.io.OasisPco2Reader;
import org.pritador.util.MathUtil;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriteable;

public class OasisPco2Netcdf {

	private OasisPco2Reader infile;
	private File outfile;
	private File calfile;
	private String mooring;
	
	public OasisPco2Netcdf(String mooring, String infile, String calfile, String outfile) throws IOException, InvalidRangeException {
		this(mooring, new File(infile), new File(calfile), new File(outfile));
	}

	public OasisPco2Netcdf(String mooring, File infile, File calfile, File outfile) throws IOException, InvalidRangeException {
		
		this.mooring = mooring;
		this.infile = new OasisPco2Reader(infile);
		this.calfile = calfile;
		this.outfile = outfile;
		
		// The constructor does all of the work, including writing and closing the output file.
		makeNetcdf();
	}

	public static void main(String[] args) {
		if (args.length != 4) {
			System.out.println(
				"\nUsage: org.pritador.oasis.OasisPco2Netcdf "+
				"<mooring> <input file> <properties file>  <output file>"); 
			System.exit(0); 
		} 
		
		try { 
			new OasisPco2Netcdf(args[0], args[1], args[2], args[3]); 
		} catch(IOException | InvalidRangeException e) { 
			System.out.println(" Error: " + e.getMessage()); 
			e.printStackTrace(); 
		} 
	}
	
	private void makeNetcdf() throws IOException, InvalidRangeException {

		Properties mooringProperties = new Properties();
		BufferedInputStream mooringPropertiesStream = new BufferedInputStream(new FileInputStream(this.calfile));
		mooringProperties.load(mooringPropertiesStream);
		mooringPropertiesStream.close();

		// Keys look like mooring.latitude; a missing key gives -999 and a value that cannot be
		// parsed throws NumberFormatException.
		float latitude[] = {
				(Float.parseFloat(mooringProperties.getProperty(mooring+".latitude", "-999"))) };
		float longitude[] = { 
				(Float.parseFloat(mooringProperties.getProperty(mooring+".longitude", "-999"))) };
		float waterdepth[] = { 
				(Float.parseFloat(mooringProperties.getProperty(mooring+".waterdepth", "-999"))) };
		
		NetcdfFileWriteable ncfile = new NetcdfFileWriteable();

		// set file name for netcdf
		ncfile.setName(this.outfile.getCanonicalPath());

		// Add global attributes

		ncfile.addGlobalAttribute("conventions", "MBARI/timeSeries/mooring/pco2");
		ncfile.addGlobalAttribute("creationDate", (new Date()).toString());
		ncfile.addGlobalAttribute("lastModified", (new Date()).toString());
		ncfile.addGlobalAttribute("mooring", mooring.toUpperCase());
		ncfile.addGlobalAttribute("description", "pCO2 data");
		ncfile.addGlobalAttribute("waterdepth", Array.factory(waterdepth));
		ncfile.addGlobalAttribute("keywords", "pCO2, mooring");
		ncfile.addGlobalAttribute("instrumentType", "pCO2 Can");

		// Add location dimensions
		Dimension latDim = ncfile.addDimension("latitude", 1); 
		Dimension lonDim = ncfile.addDimension("longitude", 1); 

		// Add latitude field
		ncfile.addVariable("latitude", float.class, new Dimension[] { latDim });
		ncfile.addVariableAttribute("latitude", "long_name", "Latitude");
		ncfile.addVariableAttribute("latitude", "units", "degrees_north (+N/-S)");

		// Add longitude field
		ncfile.addVariable("longitude", float.class, new Dimension[] { lonDim });
		ncfile.addVariableAttribute("longitude", "long_name", "Longitude");
		ncfile.addVariableAttribute("longitude", "units", "degrees_east (+E/-W)");

		// The definition pass; a type must be defined here for the write pass below to write it.
		for (int iTypes=0; iTypes<TYPES.length; iTypes++) {

			double[] time;
			try {
				time = infile.getTime(TYPES[iTypes]);
			} catch (IllegalArgumentException e) {
				continue;
			}
			// Only the length of ordering is used here; it sets the time dimension and must equal
			// the count the write pass gets from the same call.
			int[] ordering = MathUtil.uniqueSort(time);
			
			// Names follow the type, for example time_d for type d.
			String timeName = "time_" + (TYPES[iTypes].toLowerCase());			
			Dimension timeDim = ncfile.addDimension(timeName, ordering.length);
			Dimension[] dims3 = new Dimension[] { timeDim, latDim, lonDim };

			// Add time field
			System.out.println("Adding: " + timeName);
			ncfile.addVariable(timeName, double.class, new Dimension[] { timeDim });
			// POSTFIX is indexed in step with TYPES.
			ncfile.addVariableAttribute(timeName, "long_name", "time GMT" + POSTFIX[iTypes]);
			ncfile.addVariableAttribute(timeName, "units", "seconds since 01 Jan 1970 00:00:00 GMT");

			// calibrated pCO2
			
			if (TYPES[iTypes].equalsIgnoreCase("d")) {
				String varName =  "pco2";
				System.out.println("Adding: " + varName);
				ncfile.addVariable(varName, float.class, dims3);
				ncfile.addVariableAttribute(varName, "long_name", "calibrated pCO2");
				ncfile.addVariableAttribute(varName, "units", "parts per million");
				ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
				ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));
				
				varName =  "int_pco2_c";
				System.out.println("Adding: " + varName);
				ncfile.addVariable(varName, float.class, dims3);
				ncfile.addVariableAttribute(varName, "long_name", "pCO2 of calibration samples interpolated to raw sample times");
				ncfile.addVariableAttribute(varName, "units", "parts per million");
				ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
				ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));
			}

			for (int iColumns =0; iColumns < OasisPco2Reader.COLUMNS.length; iColumns++) {
				// Defined with a lowercased suffix; the write pass looks up the reader with the
				// suffix as it stands and lowercases the name when writing, and the two agree
				// because every TYPES entry is already lowercase.
				String varName =  OasisPco2Reader.COLUMNS[iColumns] + "_" + (TYPES[iTypes].toLowerCase());				
				System.out.println("Adding: " + varName);
				ncfile.addVariable(varName, float.class, dims3);
				ncfile.addVariableAttribute(varName, "long_name", OasisPco2Reader.LONG_NAME[iColumns] + POSTFIX[iTypes]);
				ncfile.addVariableAttribute(varName, "units", OasisPco2Reader.UNITS[iColumns]);
				ncfile.addVariableAttribute(varName, "_FillValue", new Float(Float.NaN));
				ncfile.addVariableAttribute(varName, "missing_value", new Float(Float.NaN));				
			}
		}

		// create the file
		ncfile.create();

		// write the latitude var
		ncfile.write("latitude", Array.factory(latitude));

		// write the longitude var
		ncfile.write("longitude", Array.factory(longitude));
		
		// The write pass repeats getTime and uniqueSort so that each type's ordering matches the
		// dimension size defined above.
		for (int iTypes=0; iTypes<TYPES.length; iTypes++) {

			double[] timeRaw;
			try {
				timeRaw = infile.getTime(TYPES[iTypes]);
			} catch (IllegalArgumentException e) {
				continue;
			}
			int[] ordering = MathUtil.uniqueSort(timeRaw);
			double[] timeSorted = MathUtil.orderVector(timeRaw, ordering);
			
			double[] timeSec = new double[timeSorted.length];
			for(int i = 0; i < timeSorted.length; i++)
				timeSec[i] = timeSorted[i] /1000.0;

			// write the time var
			String timeName = "time_" + (TYPES[iTypes].toLowerCase());
			System.out.println("Writing: " + timeName);
			ncfile.write(timeName, Array.factory(timeSec));		

			// calibrate pCO2 and interpolate calibration
			if (TYPES[iTypes].equalsIgnoreCase("d")) {
				
				// Calibration times are sorted with their own ordering, separate from the raw
				// sample ordering.
				double[] timeCalRaw = this.infile.get("time_c");
				
				int[] orderingCal = MathUtil.uniqueSort(timeCalRaw);
				double[] timeCalSorted = MathUtil.orderVector(timeCalRaw, orderingCal);
				double[] pco2Sorted = MathUtil.orderVector(this.infile.get("pco2_d"), ordering);
				double[] cal = MathUtil.orderVector(this.infile.get("pco2_c"), orderingCal);
				// Calibration pCO2 is interpolated onto the sorted raw sample times so the two
				// arrays line up index by index.
				double[] calI = MathUtil.interpLinear(timeCalSorted, cal, timeSorted);
								
				float[][][] pco2 = new float[timeSec.length][1][1];
				float[][][] calIdata = new float[timeSec.length][1][1];
				for(int i = 0; i < timeSec.length; i++) {
					calIdata[i][0][0] = (float)calI[i];
					// Calibrated value is raw minus interpolated calibration, so raw 400 and
					// calibration 5 give 395.
					pco2[i][0][0] =(float)(pco2Sorted[i] - calI[i]);
				}
				ncfile.write("pco2", Array.factory(pco2));
				ncfile.write("int_pco2_c", Array.factory(calIdata));
				
			}
						
			// iterate over all columns
			
			for (int iColumns =0; iColumns < OasisPco2Reader.COLUMNS.length; iColumns++) {
				
				String varName = OasisPco2Reader.COLUMNS[iColumns] + "_" + TYPES[iTypes];
				System.out.println("Writing: " + varName);

				double[] dataSorted = MathUtil.orderVector(this.infile.get(varName), ordering); 
				// Shape [n][1][1] matches the time × latitude × longitude dimensions defined
				// earlier.
				float[][][] data = new float[ordering.length][1][1];
				for(int i = 0; i < ordering.length; i++) {
					data[i][0][0] = (float)dataSorted[i];
				}
				ncfile.write(varName.toLowerCase(), Array.factory(data));
				
				
			}
		}
		
		// all done
		ncfile.close();
	}
	/**
	 * This order drives both passes and indexes POSTFIX.
	 */
	private static final String[] TYPES = { "d", "i", "c" };
	private static final String[] POSTFIX = { "", " of intermediate pressure samples", " of calibration samples" };
	private static final String[] PREFIX = { "", "Intermediate pressure ", "Calibration" };
}
