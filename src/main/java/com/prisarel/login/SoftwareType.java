package com.prisarel.login;

/**
 * The kind of server the plugin runs on, as the platform reports it with its name and version
 * (EncodedLoginMessage). No part of the first commit declares it; written from its callers.
 */
public enum SoftwareType {
    BUKKIT,
    BUNGEE,
    VELOCITY
}
