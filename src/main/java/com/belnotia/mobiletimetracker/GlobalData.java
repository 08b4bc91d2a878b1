/*
 * Shared static values; sCurrentLoggedInUser holds "0" until a login assigns it.
 */
package com.belnotia.mobiletimetracker;

public class GlobalData {
    public static String sCurrentLoggedInUser = "0";

    public static String sProgramVersion = "1.4";
}
