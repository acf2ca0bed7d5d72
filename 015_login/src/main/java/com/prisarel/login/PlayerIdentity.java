package com.prisarel.login;

import java.util.UUID;

/**
 * Mutable holder for a player's name and UUID. Both fields start as null.
 */
public class PlayerIdentity {

    public String name;
    public UUID uuid;
}
