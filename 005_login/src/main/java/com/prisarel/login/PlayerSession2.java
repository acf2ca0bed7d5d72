package com.prisarel.login;

import lombok.Generated;

public class PlayerSession2 {
  public final String ip;
  public final boolean easyLogin;
  public final String os;
  public final int clicks;
  public final String locale;
  public final String id;
  public final String uuid;
  public final String name;
  public final String xuid;
  public final SessionLayout layout;

  @Generated
  public PlayerSession2(
      String id, String name, String os, String xuid, String ip, String uuid, String locale, int clicks,
      SessionLayout layout, boolean easyLogin) {
    this.id = id;
    this.name = name;
    this.os = os;
    this.xuid = xuid;
    this.ip = ip;
    this.uuid = uuid;
    this.locale = locale;
    this.clicks = clicks;
    this.layout = layout;
    this.easyLogin = easyLogin;
  }
}
