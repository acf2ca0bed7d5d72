/*
 * Keeps one static PlayerProfileRegistry reference, written by setInstance and read through the
 * Lombok-generated static getter.
 */
package com.prisarel.login;

import lombok.Getter;

public class ProfileRegistryHolder {

  @Getter private static PlayerProfileRegistry instance;

  public static void setInstance(PlayerProfileRegistry instance) {
    ProfileRegistryHolder.instance = instance;
  }

}
