package com.prisarel.login;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
@Getter
public class NameFilter {
  private final String[] names;
  private static int invertedFlag = (0 >>> 75 | 0 << ~75 + 1) & ~0;
  private final boolean inverted;

  public static NameFilter create(boolean inverted, String... names) {
    return new NameFilter(names, inverted);
  }

  public static NameFilter of(String... paramVarArgs) {
    return create(invertedFlag != 0, paramVarArgs);
  }
}
