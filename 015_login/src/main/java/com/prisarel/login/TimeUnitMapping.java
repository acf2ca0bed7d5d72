/*
 * Maps each TimeUnit ordinal to a case number, from 1 for NANOSECONDS up to 7 for DAYS.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

// Switch lookup table for TimeUnit; constants missing at runtime are skipped.
class TimeUnitMapping {

    static int[] table;

    static {
        // The array is sized to the runtime's TimeUnit count, so any ordinal not listed below
        // stays 0, distinct from every assigned number.
        table = new int[TimeUnit.values().length];
        try {
            // Each entry has its own try, so one failing constant does not stop the entries after
            // it.
            table[TimeUnit.NANOSECONDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.MICROSECONDS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.MILLISECONDS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.SECONDS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.MINUTES.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.HOURS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            table[TimeUnit.DAYS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }

}
