package com.prisarel.login;

/**
 * The part of the plugin's settings that says how the server runs
 * (nLogin: getPluginSettings().getRunSettings().getRunMode()). Written from that caller.
 */
public interface RunSettings {

    ConnectionInfo getRunMode();
}
