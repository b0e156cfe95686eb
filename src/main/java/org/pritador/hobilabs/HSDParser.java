package org.pritador.hobilabs;

/**
 * Parses HS2 packet lines: *D, then hex digits: 8 for the time in seconds since 1970, for each
 * channel 4 for Snorm (signed 16 bits) and 1 for its gain, then 2 for the raw temperature.
 */
public class HSDParser {

    public static final int MAX_CHANNELS = 8;

    /**
     * @param s a packet line
     * @return the packet
     * @throws IllegalArgumentException for a line that is no *D packet or has another count of
     * digits
     * @throws NumberFormatException for a digit that is not hex
     */
    public static HSDPacket parse(String s) {
        int digits = s.length() - 2;
        int channels = (digits - 10) / 5;
        if (!s.startsWith("*D") || digits != 10 + 5 * channels || channels < 1
                || channels > MAX_CHANNELS) {
            throw new IllegalArgumentException("Not an HS2 data packet: " + s);
        }
        long time = hex(s, 2, 10);
        int[] snorm = new int[channels];
        int[] gain = new int[channels];
        for (int i = 0; i < channels; i++) {
            int start = 10 + 5 * i;
            snorm[i] = (short) hex(s, start, start + 4);
            gain[i] = (int) hex(s, start + 4, start + 5);
        }
        int temperature = (int) hex(s, s.length() - 2, s.length());
        return new HSDPacket(time * 1000, temperature, snorm, gain);
    }

    /**
     * @return the value of the hex digits of s from begin to end
     */
    private static long hex(String s, int begin, int end) {
        long value = 0;
        for (int i = begin; i < end; i++) {
            int digit = Character.digit(s.charAt(i), 16);
            if (digit < 0) {
                throw new NumberFormatException("Not a hex digit in " + s);
            }
            value = value * 16 + digit;
        }
        return value;
    }
}
