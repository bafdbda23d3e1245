/*
 * App-wide shared values; the flashlight service reads count to choose its blink interval.
 */
package com.belvadex.flashlight.Constant;

public class Constants {

    public static final int CAMERAPERMISSION=1;

    public static int count=0;

    public static String Time="Ne";

}
