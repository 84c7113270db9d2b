/*
 * Static unit labels and scale factors for distances, plus the 1000 meters per kilometer
 * conversion.
 */
package com.mitenex.rallycomputer.settings;

public class Units {

    public static String kmUnit = "km";
    public static double kmScale = 1.0;
    public static String mUnit = "m";
    public static double mScale = 1.0; 
    public static int metersPerKm = 1000; 
}
