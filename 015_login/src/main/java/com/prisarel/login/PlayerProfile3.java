/*
 * Holds a player's unique id, name and property pairs in final fields. The constructor sets them
 * once and stores the array as passed, without copying it.
 */
package com.prisarel.login;

import java.util.UUID;

public class PlayerProfile3 {
   public final UUID uniqueId;
   public final String name;
   public final StringPair2[] properties;

   public PlayerProfile3(final UUID uniqueId, final String name, final StringPair2[] properties) {
      this.uniqueId = uniqueId;
      this.name = name;
      this.properties = properties;
   }
}
