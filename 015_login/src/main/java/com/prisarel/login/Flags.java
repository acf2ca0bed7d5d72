/*
 * Holds one global static switch that stays false until some code sets it.
 */
package com.prisarel.login;

public class Flags {
    public static boolean enabled;
}
