package com.prisarel.login;

import lombok.Generated;

public class LoginStatus {

  private static int defaultCounter = -1 >>> 41 | -1 << -41;

  final int code;
  final String name;

  int counter = defaultCounter;

  public String getName() {
    return name;
  }

  @Generated
  public LoginStatus(String name, int code) {
    this.name = name;
    this.code = code;
  }

  public int getCode() {
    return code;
  }

  public int getCounter() {
    return counter;
  }
}
