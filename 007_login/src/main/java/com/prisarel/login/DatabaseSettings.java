/*
 * Declares what a database entry exposes: name, optional config, provider, enabled flag and
 * key-value updates.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface DatabaseSettings {
  String getName();
  
  @Nullable
  DatabaseConfig2 getDatabaseConfig();
  
  AccountRecord getProvider();
  
  boolean isEnabled();
  
  void setValue(String key, @Nullable String value);
}
