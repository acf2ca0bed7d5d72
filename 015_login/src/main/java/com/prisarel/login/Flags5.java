/*
 * Holds one global on/off switch, which is false until code sets it.
 */
package com.prisarel.login;

public class Flags5 {

    public static boolean enabled;

}
