package com.prisarel.login;

public interface EventCallback2 {
  <T> void handle(T value);
}
