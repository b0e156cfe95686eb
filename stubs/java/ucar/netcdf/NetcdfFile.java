/*
 * Replacement of NetcdfFile of the version 1 netCDF Java API, which no registry serves. It holds
 * only what OMSNetcdfAppender calls and hands on to netcdf-java 4.2.
 */
package ucar.netcdf;

import java.io.IOException;

import ucar.nc2.NetcdfFileWriteable;

/**
 * An existing netcdf file, opened for reading and writing.
 */
public class NetcdfFile {

    private NetcdfFileWriteable file;

    /**
     * Opens an existing file.
     * @param path the file
     * @param readonly not used: the file is always opened for writing, as the appender needs
     */
    public NetcdfFile(String path, boolean readonly) throws IOException {
        file = NetcdfFileWriteable.openExisting(path);
    }

    /**
     * @return the variable of that name, or null
     */
    public Variable get(String name) {
        ucar.nc2.Variable v = file.findVariable(name);
        return v == null ? null : new Variable(file, v);
    }

    public void close() throws IOException {
        file.close();
    }
}
