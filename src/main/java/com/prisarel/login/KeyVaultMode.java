package com.prisarel.login;

/**
 * The kinds of stored file that LoginSetup handles at the Bukkit start (by that use, the languages
 * of the plugin's messages): each file has the name it had in the old layout (oldName), the name
 * it has now in the new folder (newName; migrateFile renames an old file to it, or writes the file anew), and
 * the name the configuration gives the kind (resolvedName; setupSource writes it into a new
 * configuration file, for the file name that the old plugin's configuration names: fromName).
 * No part of the first commit declares it; written from that caller. What stays hidden: which
 * kinds there are and their file names, text that no part holds; the only kind a caller names
 * is NONE, which has no file, so at run time no file is moved and no name resolves.
 */
public enum KeyVaultMode {
    NONE;

    final String oldName = null;
    final String newName = null;
    final String resolvedName = null;

    /**
     * The kind whose file, in the old layout, has the given name (the old configuration's
     * value with the file suffix); NONE when no kind's file has that name.
     */
    public static KeyVaultMode fromName(String fileName) {
        for (KeyVaultMode mode : values()) {
            if (mode.oldName != null && mode.oldName.equalsIgnoreCase(fileName)) {
                return mode;
            }
        }
        return NONE;
    }
}
