package com.prisarel.login;

/**
 * The plugin's mode, as its settings hand it out (UpdateSource.getCommandRegistry). No part of the
 * first commit declares it; written from its 015 callers (PremiumLoginPacketListener, LoginPacketTask).
 */
public interface CommandRegistry {
    int getMode();
}
