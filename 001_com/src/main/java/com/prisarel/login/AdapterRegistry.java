package com.prisarel.login;

import lombok.Generated;

public class AdapterRegistry {

  private static PlayerRegistry adapter;

  public static void setAdapter(PlayerRegistry adapter) {
    AdapterRegistry.adapter = adapter;
  }

  @Generated
  public static PlayerRegistry getAdapter() {
    return adapter;
  }
}
