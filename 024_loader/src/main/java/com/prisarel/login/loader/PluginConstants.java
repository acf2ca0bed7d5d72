/*
 * Holds the plugin version as a compile-time constant that annotations can reference.
 */
package com.prisarel.login.loader;

public class PluginConstants {
    static final String VERSION = "10.4.23";

    static String getVersion() {
        return VERSION;
    }
}
