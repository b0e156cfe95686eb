/*
 * Replacement of Variable of the version 1 netCDF Java API, which no registry serves. It holds
 * only what OMSNetcdfAppender calls and hands on to netcdf-java 4.2.
 */
package ucar.netcdf;

import java.io.IOException;
import java.util.Arrays;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.NetcdfFileWriteable;

/**
 * A variable of a netcdf file, read and written one value at a time.
 */
public class Variable {

    private NetcdfFileWriteable file;
    private ucar.nc2.Variable variable;

    Variable(NetcdfFileWriteable file_, ucar.nc2.Variable variable_) {
        file = file_;
        variable = variable_;
    }

    /**
     * @return the current shape; it grows as records are written
     */
    public int[] getLengths() {
        return variable.getShape();
    }

    public double getDouble(int[] index) throws IOException {
        try {
            return variable.read(index, single(index)).getDouble(0);
        } catch (InvalidRangeException e) {
            throw new IOException(e.getMessage());
        }
    }

    public void setDouble(int[] index, double value) throws IOException {
        Array a = Array.factory(double.class, single(index));
        a.setDouble(0, value);
        write(index, a);
    }

    public void setFloat(int[] index, float value) throws IOException {
        Array a = Array.factory(float.class, single(index));
        a.setFloat(0, value);
        write(index, a);
    }

    private void write(int[] index, Array a) throws IOException {
        try {
            file.write(variable.getName(), index, a);
        } catch (InvalidRangeException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * @return the shape of one value at an index of that rank
     */
    private static int[] single(int[] index) {
        int[] shape = new int[index.length];
        Arrays.fill(shape, 1);
        return shape;
    }
}
