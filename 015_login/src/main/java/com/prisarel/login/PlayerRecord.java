/*
 * Mutable holder pairing a player's UUID and name with StringPair2 records.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerRecord {

    public UUID uuid;
    public String name;
    public StringPair2[] records;

}
