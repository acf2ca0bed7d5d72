/*
 * Exposes the build version string as a constant and a package-private getter.
 */
package com.prisarel.login.loader;

public class BuildData {

    public static final String VERSION = "2.0.13";

    static String getVersion() {
        return VERSION;
    }
}
