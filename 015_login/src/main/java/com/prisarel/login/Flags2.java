package com.prisarel.login;

/**
 * Holder for a global boolean flag.
 */
public class Flags2 {

    /**
     * Flag indicating whether something is enabled
     */
    public static boolean enabled;
}
