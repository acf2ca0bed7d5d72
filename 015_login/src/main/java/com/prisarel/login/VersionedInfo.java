/*
 * Describes a versioned component and builds display strings from it. Both default methods cast
 * this to PluginDescriptor3, so only PluginDescriptor3 implementors can call them safely.
 */
package com.prisarel.login;

public interface VersionedInfo {

    String getVersion();

    boolean isSupported();

    String getBrand();

    default String toShortString() {
        // Joins the base name, a decoded separator and the version.
        return ((PluginDescriptor3)this).getBaseName() + StringDecoder7.D("\u0480\u04d7", (byte)57, 68) + ((PluginDescriptor3)this).getVersion();
    }

    default String describe(boolean full) {
        String display = String.valueOf(new StringBuilder().append(((PluginDescriptor3)this).getBaseName()).append(StringDecoder7.A("\u016a", (byte)95, 65)).append(((PluginDescriptor3)this).getVersion()).append(StringDecoder7.A("\u016b\u01a8\u01a0\u01b2", (byte)95, 65)));
        if (full) {
            // Only when full is true is a further decoded suffix appended to the base text.
            display = String.valueOf(new StringBuilder().append(display).append(StringDecoder7.F("\u0549\u0590\u058a\u058e", (byte)95, 70)));
        }
        return display;
    }

    String getPrefix();
}
