package org.pritador.oasis;

/**
 * One radiometer channel of the mooring: its type, wavelength and depth.
 */
public class OMSSensor {

    private String type;
    private double wavelength;
    private double depth;

    /**
     * @param type_ the measured quantity, e.g. Ed
     * @param wavelength_ in nm
     * @param depth_ in m
     */
    public OMSSensor(String type_, double wavelength_, double depth_) {
        type = type_;
        wavelength = wavelength_;
        depth = depth_;
    }

    public String getType() {
        return type;
    }

    public double getWavelength() {
        return wavelength;
    }

    public double getDepth() {
        return depth;
    }
}
