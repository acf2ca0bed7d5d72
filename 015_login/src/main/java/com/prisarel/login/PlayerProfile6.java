package com.prisarel.login;

import java.util.UUID;

/**
 * Plain mutable holder; callers assign all fields directly.
 */
public class PlayerProfile6 {

  public UUID uuid;
  public String name;
  public StringPair2[] entries;
}
