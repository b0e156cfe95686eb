/*
 * Runs OasisHS2Parser over a raw log that has a boot line, two valid packets and one short packet,
 * with calibration properties. The test checks one tab-separated row per valid packet, with times
 * in seconds and 8 decimals. The second test checks the digit-count rule of HSDParser.parse.
 */
package org.pritador.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.hobilabs.HSDParser;

public class OasisHS2ParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOneCalibratedRowForEachPacket() throws Exception {
        File in = tmp.newFile();
        // The boot line and the 14-digit last packet give no rows. The second packet's channel 2
        // has Snorm 0 and gain 0, so the channel is off. Its temperature is 0x40, which is 2.8 °C.
        Files.write(in.toPath(), ("HS2 boot\n"
            + "*D3B9ACA0003E81FFF624B\n"   // 1000000000 s; 1000 gain 1; -10 gain 2; 0x4B
            + "*D3B9ACA3C03E810000040\n"   // channel 2 off
            + "*D3B9ACA0003E814\n").getBytes());
        Properties cal = new Properties();
        cal.load(new StringReader("TempNom=20\n"
            + "Channel1.TempCoeff=0.4\nChannel1.Mu=1\nChannel1.Beta2Bb=2\nChannel1.Gain1=100\n"
            + "Channel1.RNominal=10\nChannel1.Bb2c=0.5\n"
            + "Channel1.Sigma1=1\nChannel1.Sigma2=0.1\nChannel1.Sigma3=0.01\n"
            + "Channel2.TempCoeff=0\nChannel2.Mu=1\nChannel2.Beta2Bb=1\nChannel2.Gain2=50\n"
            + "Channel2.RNominal=1\nChannel2.Bb2c=0\n"
            + "Channel2.Sigma1=1\nChannel2.Sigma2=0\nChannel2.Sigma3=0\n"));
        StringWriter out = new StringWriter();
        new OasisHS2Parser(in, out, cal);
        // T = 0x4B / 5 - 10 = 5; bbu = (1 - 0.4 * 5 / 20) * 2 * 1000 / (100 * 10) = 1.8;
        // c = 0.9; sigmaC = 1 + 0.09 + 0.0081; bb = 1.8 * 1.0981. Channel 2: -10 / 50.
        String[] rows = out.toString().split("\n");
        assertEquals(2, rows.length);
        // Snorm FFF6 is -10 as a signed 16-bit value. With gain 2, Channel2.Gain2 = 50 divides it,
        // giving -0.2.
        assertEquals("1000000000\t1.97658000\t-0.20000000", rows[0]);
        // With channel 2 off, the row holds only the time and channel 1.
        assertEquals(2, rows[1].split("\t").length);
    }

    @Test
    public void parserRefusesAnotherCountOfDigits() {
        // The first has 14 digits, which is 0 channels. The second has 10 digits, also 0 channels.
        // The third has 21 digits: (21 - 10) / 5 = 2 channels, but 2 channels need 20 digits.
        String[] lines = {"*D3B9ACA0003E814", "*D3B9ACA004B", "*D3B9ACA0003E81FFF624B0"};
        for (int i = 0; i < lines.length; i++) {
            try {
                HSDParser.parse(lines[i]);
                fail(lines[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
