/*
 * Holds one public mutable static boolean, false until code sets it.
 */
package com.prisarel.login;

public class Flags4 {
    public static boolean enabled;
}
