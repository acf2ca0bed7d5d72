package com.prisarel.login;

import lombok.Generated;

public class AdapterRegistry {

  private static ProxyApi adapter;

  public static void setAdapter(ProxyApi adapter) {
    AdapterRegistry.adapter = adapter;
  }

  @Generated
  public static ProxyApi getAdapter() {
    return adapter;
  }
}
