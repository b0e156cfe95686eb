/*
 * Reads a text file, turns each line that starts with *D into an HSDPacket and converts each
 * active channel's value to a calibrated bb using coefficients from a Properties object. It writes
 * one tab-separated line per packet: the packet time first, then one value per channel that
 * calibrated, each to eight decimals. The constructor does all of the work, and the caller closes
 * the writer.
 */
package org.pritador.oasis;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pritador.hobilabs.HSDPacket;
import org.pritador.hobilabs.HSDParser;

public class OasisHS2Parser {

    private File inFile;
    private Writer out;
	private Properties cal;

	public OasisHS2Parser(File inFile_, Writer out_, Properties cal_) {
		inFile = inFile_;
		out = out_;
		cal = cal_;
		log.debug("Using the following files:\n" +
                  "\tInput = " + inFile + "\n" +
                  "\tOutput = " + out + "\n" +
                  "\tCalibration = " + cal_);
		// nf is set here because field initializers run before the constructor body whatever their
		// place in the source; with these settings 0.5 prints as 0.50000000.
		nf.setMaximumFractionDigits(8);
		nf.setMinimumFractionDigits(8);
		nf.setMinimumIntegerDigits(1);
		parse();
	}

	private void parse() {
		try {
			BufferedReader in = new BufferedReader(new FileReader(inFile));
			String s;
			while((s=in.readLine())!=null) {
				if(s.startsWith("*D")) {
					try {
						HSDPacket p = HSDParser.parse(s);
						calibrate(p);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						System.out.println("Invalid string");
					}
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void calibrate(HSDPacket p) throws IOException {
		boolean newLine = true;
		double bbu;
		//bb
		double bb;
		//calibration correction factor
		double sigmaC;

		// Channels with gain 0 produce no output, so a column's position in the output line does
		// not identify its channel.
		for(int i=0; i<HSDParser.MAX_CHANNELS; i++) {
			bb = Double.NaN;
			if(p.getGain(i)!=0) {
				int j = i+1;
				// convert temperature data to Celsius
				double T = (((double)p.getTemperature())/5 - 10);
				double Tc, Tn, mu, beta, gain, Rn, c, B;
				double sigma1, sigma2, sigma3;

                    try {
						Tc = getValue("Channel" + j + ".TempCoeff");
						Tn = getValue("TempNom");
						mu = getValue("Channel" + j + ".Mu");
						beta = getValue("Channel" + j + ".Beta2Bb");
						// The gain code chooses the key, so channel 1 with gain code 2 reads
						// Channel1.Gain2.
						gain = getValue("Channel" + j + ".Gain" + p.getGain(i));
						Rn = getValue("Channel" + j + ".RNominal");
						// Temperature-corrected bbu, which is then scaled by B to give c for the
						// quadratic correction below.
						bbu = (1 - (Tc*T)/Tn) * mu * beta * p.getSnorm(i) / (gain*Rn);
						B = getValue("Channel" + j + ".Bb2c");
						c = bbu * B;

						sigma1 = getValue("Channel" + j + ".Sigma1");
						sigma2 = getValue("Channel" + j + ".Sigma2");
						sigma3 = getValue("Channel" + j + ".Sigma3");
						// Quadratic correction in c; for example sigma1=1, sigma2=0.1, sigma3=0
						// and c=2 give 1.2.
						sigmaC = sigma1 + sigma2*c + sigma3*(Math.pow(c,2));
						bb = bbu * sigmaC;
					} catch(Throwable t) {
                        log.error("Failed to get calibration info", t);
                        // A missing or bad coefficient skips only this channel.
                        continue;
					}

					// The time is written once, before the first value of this packet.
					if(newLine) {
						out.write(p.getTime()/1000+"");
						newLine = false;
					}
					out.write("\t"+nf.format(bb));
			}
		}
		// Written for every packet, so a packet with no calibrated channel leaves an empty line.
		out.write("\n");

	}

	private double getValue(String propertyName) throws Throwable
    {
        try
        {
            // A missing key makes getProperty return null, and parseDouble then throws; the error
            // is logged and rethrown, so calibrate skips the channel.
            return Double.parseDouble(cal.getProperty(propertyName));
        }
        catch (Exception e)
        {
            log.error("Unable to retrieve calibration property '" + propertyName + "'", e);
            throw e;
        }
	}

	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("\nUsage: org.pritador.oasis.OasisHS2Parser " +
				"<input file> <calibration file> <output file>");
			System.exit(0);
		}
		try {
			Properties cal = new Properties();
			FileInputStream calStream = new FileInputStream(args[1]);
			cal.load(calStream);
			calStream.close();
			Writer out = new BufferedWriter(new FileWriter(args[2]));
			new OasisHS2Parser(new File(args[0]), out, cal);
			// Closing here is safe because the constructor has already parsed the whole input.
			out.close();
		} catch (IOException e) {
			System.out.println(" Error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private NumberFormat nf = NumberFormat.getNumberInstance();
    private static final Log log = LogFactory.getLog(OasisHS2Parser.class);
}
