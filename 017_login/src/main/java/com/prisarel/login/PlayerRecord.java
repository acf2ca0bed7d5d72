/*
 * Pairs a player's UUID with an array of string pairs; both public fields start as null.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerRecord {
    
    public UUID uuid;
    public StringPair[] entries;
    
}
