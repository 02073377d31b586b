package com.rensarix.baselibrary.utils.location;

public class LocationConstants extends BaseLocationUtils {
    /**
     * The literal exceeds double precision and rounds to the same value as Math.PI. It is not
     * final.
     */
    public static double PI = 3.1415926535897932384626;
}
