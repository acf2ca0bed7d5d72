/*
 * Exposes the build version as a compile-time constant and a package-private getter.
 */
package com.prisarel.login.loader;

public class BuildData {

    public static final String VERSION = "2.0.24";

    @SuppressWarnings("unused")
    static String getVersion() {
        return VERSION;
    }

}
