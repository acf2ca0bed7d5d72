/*
 * Holds a constant version string, exposed through a package-private static getter.
 */
package com.prisarel.login.loader;

public class PluginConstants {

    private static final String VERSION = "2.0.9";

    static String getVersion() {
        return VERSION;
    }

}
