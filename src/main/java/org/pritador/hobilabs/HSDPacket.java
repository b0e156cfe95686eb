package org.pritador.hobilabs;

/**
 * One HS2 data packet: its time, raw temperature, and the Snorm and gain of each channel.
 */
public class HSDPacket {

    private long time;
    private int temperature;
    private int[] snorm;
    private int[] gain;

    /**
     * @param time_ milliseconds since 1970
     * @param temperature_ raw temperature (degrees C = raw / 5 - 10)
     * @param snorm_ Snorm of each channel the packet has
     * @param gain_ gain of each channel the packet has, 0 = channel off
     */
    HSDPacket(long time_, int temperature_, int[] snorm_, int[] gain_) {
        time = time_;
        temperature = temperature_;
        snorm = snorm_;
        gain = gain_;
    }

    /**
     * @return milliseconds since 1970
     */
    public long getTime() {
        return time;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getSnorm(int channel) {
        return channel < snorm.length ? snorm[channel] : 0;
    }

    /**
     * @return the gain of the channel, 0 for a channel the packet does not have
     */
    public int getGain(int channel) {
        return channel < gain.length ? gain[channel] : 0;
    }
}
