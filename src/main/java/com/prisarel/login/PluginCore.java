package com.prisarel.login;

/**
 * The premium login part's switch and level, as the plugin's settings hand them out
 * (UpdateSource.getCorePlugin). No part of the first commit declares it (002's and 003's PluginCore
 * are other classes); written from its 015 caller PremiumLoginPacketListener, which runs only when it is
 * enabled and its state is not 0.
 */
public interface PluginCore {
    boolean isEnabled();

    double getState();
}
