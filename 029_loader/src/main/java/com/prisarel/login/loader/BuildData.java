/*
 * Holds the loader's version string, also readable through a package-private getter.
 */
package com.prisarel.login.loader;

public class BuildData {
    public static final String VERSION = "2.0.17";

    static String getVersion() {
        return VERSION;
    }
}
