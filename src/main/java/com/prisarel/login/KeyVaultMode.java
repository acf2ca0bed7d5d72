package com.prisarel.login;

/**
 * The stored files LoginSetup moves at the Bukkit start: each kind has the file name it had in
 * the old folder layout, the name it has now, and the name it resolves to when an old
 * configuration names it (fromName). No part of the first commit declares it; the only kind a
 * caller names is NONE, which has no file, and the file names are hidden text.
 */
public enum KeyVaultMode {
    NONE;

    final String oldName = null;
    final String newName = null;
    final String resolvedName = null;

    /** The kind that the old configuration's name stands for; NONE when no kind matches. */
    public static KeyVaultMode fromName(String name) {
        for (KeyVaultMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return NONE;
    }
}
