package com.prisarel.login;

/**
 * Single-method source of a key string for implementers to supply.
 */
public interface KeyProvider {
  String getKey();
}
