/*
 * Holds a player's UUID together with an array of StringPair3 entries, as public fields with no
 * behavior.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerData2 {

    public StringPair3[] entries;
    public UUID uuid;
}
