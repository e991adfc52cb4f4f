/*
 * Holds the name of a custom Maps receive permission as a string constant.
 */
package com.pelsarix.taxiwebgpstaxisflorencia;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="org.example.ejemplogooglemaps.permission.MAPS_RECEIVE";
    }
}
