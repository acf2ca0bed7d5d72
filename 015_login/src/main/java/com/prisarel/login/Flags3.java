/*
 * Holds one mutable static boolean, false until something assigns it.
 */
package com.prisarel.login;

public class Flags3 {

    public static boolean flag;
}
