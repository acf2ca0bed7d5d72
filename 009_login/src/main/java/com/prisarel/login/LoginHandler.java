package com.prisarel.login;

public interface LoginHandler extends ValueProvider {

  String getName();

  void reset();

  boolean isEnabled();
}
