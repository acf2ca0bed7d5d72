package com.prisarel.login;

/**
 * How the server runs, as the Bukkit start banner names it (nLogin: the banner adds the mode
 * unless it is CONSOLE). No part of the first commit declares it; CONSOLE is the only mode a
 * caller names, and UPGRADE the mode in which 012's SecureStringTable2 (a login check) replaces a
 * plugin file at its first answer (its caller's Action.UPGRADE).
 */
public enum ConnectionInfo {
    CONSOLE,
    UPGRADE
}
