package com.prisarel.login;

/**
 * The entries the BungeeCord settings listener (014's ProxyEventListener) and the Bukkit one (008's
 * ClientSettingsListener) keep in a player's store (AuthPlayer.getScheduler), each under its
 * constant's name. No part of the first commit
 * declares it; written from its caller, one constant for the one it names.
 */
public enum DataKey {
    LOCALE
}
