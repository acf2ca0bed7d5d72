package com.prisarel.login;

public class ArgumentList {

  private static int zeroFlag = Integer.reverse(0);
  private final String[] values;
  private final boolean enabled;

  public static ArgumentList of(boolean enabled, String... values) {
    return new ArgumentList(values, enabled);
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public String[] getValues() {
    return this.values;
  }

  private ArgumentList(String[] values, boolean enabled) {
    this.values = values;
    this.enabled = enabled;
  }

  public static ArgumentList of(String... values) {
    return of(zeroFlag != 0, values);
  }
}
