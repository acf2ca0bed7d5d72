package com.prisarel.login;

import lombok.Generated;

public class ServerConfig2 {

  public final String username;
  public final String password;
  public final String email;
  public final String host;
  public final String realm;
  public final String sessionToken;
  public final String salt;
  public final int port;
  public final ConfigHolder type;
  public final boolean enabled;

  @Generated
  public ServerConfig2(
      String username,
      String password,
      String email,
      String host,
      String realm,
      String sessionToken,
      String salt,
      int port,
      ConfigHolder type,
      boolean enabled) {
    this.username = username;
    this.password = password;
    this.email = email;
    this.host = host;
    this.realm = realm;
    this.sessionToken = sessionToken;
    this.salt = salt;
    this.port = port;
    this.type = type;
    this.enabled = enabled;
  }
}
