/*
 * Holds a player's UUID and name together with an array of string pairs. The fields are final, but
 * the array is stored exactly as passed.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerProfile3 {
    public final String name;
    public final UUID uniqueId;
    public final StringPair3[] entries;

    public PlayerProfile3(UUID uniqueId, String name, StringPair3[] entries) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.entries = entries;
    }
}
