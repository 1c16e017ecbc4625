/*
 * Stand-in for the constants of the native face engine's Java library (com.apptly.glJni), which
 * is not available here.
 */
package com.apptly.glJni;

public class Constants {
    /**
     * Preference key: set once the MyAppFree offer has been redeemed.
     */
    public static final String MYAPPFREEKEY = "myappfree_redeemed";
}
