/*
 * Mutable holder pairing a player UUID with a name, both public and initially null.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerProfile2 {
    public UUID uniqueId;
    public String playerName;
}
