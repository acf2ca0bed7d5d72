/*
 * Holds a player's UUID in one public, mutable field.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerIdentity {

    public UUID uniqueId;

}
