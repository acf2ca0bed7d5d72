package com.prisarel.login;

/**
 * Loaded once by the Bukkit start before the login manager starts (nLogin.startServices: a failure
 * stops the server). No part of the first commit declares the class and its caller calls only
 * load(), so there is nothing to load.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static void load() {
    }
}
