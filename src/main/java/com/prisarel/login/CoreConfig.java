package com.prisarel.login;

/**
 * The settings of the plugin's maker's core, as the plugin's settings hand them out
 * (UpdateSource.getConfig). No part of the first commit declares it; written from its 015 caller,
 * PluginInfoCommand, which reads the server's compatibility level and names one text per level.
 */
public interface CoreConfig {
    int getCompatibility();
}
