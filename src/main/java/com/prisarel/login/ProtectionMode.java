package com.prisarel.login;

/**
 * How a command runs: off the main thread (the default) or on it. {@code AbstractMessenger} sets it
 * with setAsyncMode()/setSyncMode() (it called the two constants b and c; 015's switch map
 * {@code ProtectionModeKeys} calls them PRIMARY and SECONDARY, in this order). No part declares it.
 */
public enum ProtectionMode {
    ASYNC,
    SYNC
}
