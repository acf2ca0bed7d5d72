package com.prisarel.login;

/**
 * How the server runs, as the Bukkit start banner names it (nLogin: the banner adds the mode
 * unless it is CONSOLE). No part of the first commit declares it; CONSOLE is the only mode a
 * caller names.
 */
public enum ConnectionInfo {
    CONSOLE
}
