/*
 * Holds mutable static fields that the rest of the app reads and writes as shared global state.
 * This includes an auth key and location scope values stored as strings. The values last for the
 * life of the process and return to these initial values on restart.
 */
package com.android.constant;

public class Constants {
    public static String authkey = "";
    public static boolean isWallet = false;
    public static String faceurl = "";
    public static String sourceurl = "";
    /**
     * imagePath has no initializer, so unlike the string fields around it, it stays null until
     * something assigns it.
     */
    public static String imagePath;
    public static String night_money="0";
    public static boolean isLockTypeChosen=false;
    public static boolean isCarLockTypeChosen=false;
    public static String isAgent="9";
    public static String scopeLng = "0";
    public static String scopeLat = "0";
    public static String scopeRadius = "9";
    public static String serverLng = "0";
    public static String serverLat = "0";
    public static String serverRadius = "9";
    public static boolean isScope = false;
    public static String isPopularapply = "2";
    public static String orderTime = "1";
    public static boolean isAgree=false;
    public static boolean isServer=false;
}
