/*
 * Any StatusType other than SUCCESS, FAILURE or SKIPPED keeps the array default 0, so it matches
 * none of the cases 1 to 3.
 */
package com.prisarel.login;

// Maps StatusType constants to switch case indices.
class ActionSwitchMap2 {

  static final int[] MAP;

  static {
    final int length = StatusType.values().length;
    int[] map = new int[length];
    {
      map[StatusType.SUCCESS.ordinal()] = 1;
      map[StatusType.FAILURE.ordinal()] = 2;
      map[StatusType.SKIPPED.ordinal()] = 3;
    }
    MAP = map;
  }
}
