/*
 * Holds a player's name, UUID and an array of string pairs as public mutable fields.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerProfile2 {
    public String name;
    public UUID uuid;
    public StringPair3[] entries;
}
