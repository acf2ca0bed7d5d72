/*
 * Declares one private static long field and nothing else.
 */
package com.prisarel.login;

public class TimeoutConstants {
    private static long timeoutSeconds;
}
