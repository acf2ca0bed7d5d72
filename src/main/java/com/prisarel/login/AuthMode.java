package com.prisarel.login;

/**
 * The plugin's own authentication state, as CallSiteTable.getAuthMode reports it (LoginBootstrap
 * records its name; LoginGuard compares it with PENDING). No part of the first commit declares it;
 * PENDING is the only constant a caller names.
 */
public enum AuthMode {
    PENDING
}
