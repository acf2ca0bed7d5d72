/*
 * Builds a table from MappedEnum ordinals to switch case labels 1 through 4. A switch can then
 * index this array by ordinal instead of switching on the enum directly.
 */
package com.prisarel.login;

// Maps the ordinals of MappedEnum to the case labels used by a switch over it
class EnumSwitchMap {

  private static final int firstCase;

  private static final int secondCase;

  private static final int thirdCase;

  private static final int fourthCase;

  static final int[] $SwitchMap$com$prisarel$login$MappedEnum;

  static {
    // Integer.reverse(MIN_VALUE) is 1, and the next two give 2 and 4. thirdCase rotates 3 << 27
    // right by 27 to give 3.
    firstCase = Integer.reverse(Integer.MIN_VALUE);
    secondCase = Integer.reverse(1073741824);
    thirdCase = (402653184 >>> 27 | 402653184 << ~27 + 1) & ~0;
    fourthCase = Integer.reverse(536870912);
    // Sized from the enum's current constants. Any ordinal not assigned below stays 0, and a
    // switch reading 0 goes to its default.
    $SwitchMap$com$prisarel$login$MappedEnum = new int[MappedEnum.values().length];
    try {
      // NoSuchFieldError is swallowed, so a missing constant leaves its slot at 0 instead of
      // failing class initialization.
      $SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FIRST.ordinal()] = firstCase;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.SECOND.ordinal()] = secondCase;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.THIRD.ordinal()] = thirdCase;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$prisarel$login$MappedEnum[MappedEnum.FOURTH.ordinal()] = fourthCase;
    } catch (NoSuchFieldError e) {
    }
  }
}
