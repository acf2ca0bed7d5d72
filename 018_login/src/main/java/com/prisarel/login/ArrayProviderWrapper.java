/*
 * EntryProvider that is enabled whenever the plugin settings say so and reports the AuthType it
 * was built with. newArray marks the session touched and returns an empty StringDecryptor4 array,
 * because arrayLength is 0 rotated, which is 0. Both flags are 0, so they read as false.
 */
package com.prisarel.login;

public class ArrayProviderWrapper implements ConnectionAware, EntryProvider {
  public ArrayProviderWrapper(AuthType source) {
    this.source = source;
  }

  @Override
  public boolean isFlagC() {
    return flagC != 0;
  }

  @Override
  public boolean isFlagB() {
    return flagB != 0;
  }

  private static int flagC = 0 >>> 222 | 0 << -222;

  private final AuthType source;

  @Override
  public AuthType getSource() {
    return source;
  }

  @Override
  public boolean getCount(AuthPlugin plugin, RemoteSession session, AttributeHolder request) {
    return plugin.getSettings().isEnabled();
  }

  @Override
  public StringDecryptor4[] newArray(AuthPlugin plugin, RemoteSession session, AttributeHolder request) {
    session.touch();
    return new StringDecryptor4[arrayLength];
  }

  private static int arrayLength = (0 >>> 128 | 0 << ~128 + 1) & ~0;

  private static int flagB = Integer.reverse(0);
}
