/*
 * Supplies a fixed version string through a public constant and a package-private getter.
 */
package com.prisarel.login.loader;

public class BuildData {

    /**
     * As a compile-time constant, classes that read this value may inline it when compiled.
     */
    public static final String VERSION = "2.0.11";

    static String getVersion() {
        return VERSION;
    }
}
