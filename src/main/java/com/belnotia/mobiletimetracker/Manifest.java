/*
 * Exposes a permission name string as a constant for use in code.
 */
package com.belnotia.mobiletimetracker;

public final class Manifest {

    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
