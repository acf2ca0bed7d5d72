/*
 * Extends AbstractMessages with a private DataStore2 cache holding Object values.
 */
package com.prisarel.login;

public class ConfigHolder extends AbstractMessages {

  private DataStore2<Object> cache;
}
