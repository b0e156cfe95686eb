package org.pritador.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorting and interpolation of vectors.
 */
public class MathUtil {

    /**
     * @return the indexes of x that give each distinct value once, in ascending order of value;
     * of repeated values the first one's index
     */
    public static int[] uniqueSort(final double[] x) {
        Integer[] index = new Integer[x.length];
        for (int i = 0; i < x.length; i++) {
            index[i] = Integer.valueOf(i);
        }
        // The sort is stable, so the first of equal values stays first.
        Arrays.sort(index, new Comparator() {
            public int compare(Object a, Object b) {
                return Double.compare(x[((Integer) a).intValue()], x[((Integer) b).intValue()]);
            }
        });
        int[] unique = new int[x.length];
        int n = 0;
        for (int i = 0; i < index.length; i++) {
            int k = index[i].intValue();
            if (n == 0 || x[k] != x[unique[n - 1]]) {
                unique[n++] = k;
            }
        }
        int[] result = new int[n];
        System.arraycopy(unique, 0, result, 0, n);
        return result;
    }

    /**
     * @return x[order[k]] for each k
     */
    public static double[] orderVector(double[] x, int[] order) {
        double[] result = new double[order.length];
        for (int k = 0; k < order.length; k++) {
            result[k] = x[order[k]];
        }
        return result;
    }

    /**
     * @param x ascending abscissas
     * @param y values at x
     * @param xi where to interpolate
     * @return y at each xi, linear between the neighbouring points of x; NaN where xi is outside
     * x[0]..x[n-1]
     */
    public static double[] interpLinear(double[] x, double[] y, double[] xi) {
        double[] yi = new double[xi.length];
        for (int i = 0; i < xi.length; i++) {
            int k = Arrays.binarySearch(x, xi[i]);
            if (k >= 0) {
                yi[i] = y[k];
            } else {
                // k becomes the index of the first x above xi
                k = -k - 1;
                if (k == 0 || k == x.length) {
                    yi[i] = Double.NaN;
                } else {
                    yi[i] = y[k - 1] + (y[k] - y[k - 1]) * (xi[i] - x[k - 1]) / (x[k] - x[k - 1]);
                }
            }
        }
        return yi;
    }
}
