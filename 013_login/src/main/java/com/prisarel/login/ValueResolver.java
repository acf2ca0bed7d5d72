package com.prisarel.login;

public interface ValueResolver {
  <T> T resolve();
}
