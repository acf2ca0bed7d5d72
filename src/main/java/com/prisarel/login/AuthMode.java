package com.prisarel.login;

/**
 * The plugin's own authentication state, as CallSiteTable.getAuthMode reports it (LoginBootstrap
 * records its name; LoginGuard compares it with PENDING). No part of the first commit declares it;
 * its constants are those its callers name: PENDING, and the two modes that AuthModeCommand
 * switches the server between (it refuses a switch to the mode the server is in already).
 */
public enum AuthMode {
    PENDING,
    PRIMARY,
    SECONDARY
}
