// Stand-in for the plugin maker's own Bukkit library (ncore, not served by any registry and in no
// part of the first commit): called members only.
package com.prisarel.login.lib.ncore.plugin.bukkit.enums;

import org.bukkit.Sound;

/** A sound under one name for every server version. */
public enum Sounds {
    LEVEL_UP,
    NOTE_BASS;

    /** The host's sound for this name on the running server (none in this stand-in). */
    public Sound bukkitSound() {
        return null;
    }
}
