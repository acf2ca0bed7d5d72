/*
 * Computes four int values from the LoginSwitchMaps constants using shifts, XOR and bit reversal,
 * then stores them in LoginSwitchMaps' switch tables at the ordinals of ModeType and OptionType
 * constants. Each table entry is written inside its own try block, so a missing enum constant
 * skips only that entry. An early break out of the outer block leaves the remaining entries, and
 * possibly the option table itself, unassigned.
 */
package com.prisarel.login;

class CipherTables3 {

  private static int rotatedSeedA;
  private static int reversedSeed;
  private static int seedThird;
  private static int seedFourth;
  private static int[] seedValues;
  static int[] intTableE;
  static int[] intTableF;

  static {
    // Must run first, because every expression below reads LoginSwitchMaps.constants.
    LoginSwitchMaps.initConstants();
    // By Java precedence this is (c0 >>> c1) | (c0 << ((c1 ^ c2) + c0)), and only the low five
    // bits of each shift distance are used.
    LoginSwitchMaps.rotatedSeedA = LoginSwitchMaps.constants[0]
        >>> LoginSwitchMaps.constants[1]
        | LoginSwitchMaps.constants[0]
        << (LoginSwitchMaps.constants[1]
        ^ LoginSwitchMaps.constants[2])
        + LoginSwitchMaps.constants[0];
    LoginSwitchMaps.reversedSeed = Integer.reverse(LoginSwitchMaps.constants[3]);
    LoginSwitchMaps.seedThird = LoginSwitchMaps.constants[4]
        >>> LoginSwitchMaps.constants[5]
        | LoginSwitchMaps.constants[4]
        << (LoginSwitchMaps.constants[5]
        ^ LoginSwitchMaps.constants[2])
        + LoginSwitchMaps.constants[0];
    // A right shift by c7 combined with a left shift by -c7 is a 32-bit rotate right by c7.
    LoginSwitchMaps.seedFourth = LoginSwitchMaps.constants[6]
        >>> LoginSwitchMaps.constants[7]
        | LoginSwitchMaps.constants[6]
        << -LoginSwitchMaps.constants[7];
    // Sized from ModeType.values() so that every constant's ordinal is a valid index.
    LoginSwitchMaps.modeTypeSwitchMap = new int[ModeType.values().length];
    done: {
      setFirstMode: {
        try {
          LoginSwitchMaps.modeTypeSwitchMap[ModeType.PRIMARY.ordinal()] = LoginSwitchMaps.rotatedSeedA;
        } catch (NoSuchFieldError ignored) {
          break setFirstMode;
        }
        "".length();
        if ((0x21 ^ 0x75 ^ (0x36 ^ 0x67)) == 0) {
          break done;
        }
      }
      setSecondMode: {
        try {
          LoginSwitchMaps.modeTypeSwitchMap[ModeType.SECONDARY.ordinal()] = LoginSwitchMaps.reversedSeed;
        } catch (NoSuchFieldError ignored) {
          break setSecondMode;
        }
        "".length();
        if (StringDecoder7.C("\u0402\u0403", (byte) 15, 67).length()
            >= (0xd7 ^ 0xad ^ (0xe0 ^ 0x9e))) {
          break done;
        }
      }
      // Created inside the labelled block, so a break out of done before this point leaves the
      // option table unassigned.
      LoginSwitchMaps.optionTypeSwitchMap = new int[OptionType.values().length];
      setFirstOption: {
        try {
          LoginSwitchMaps.optionTypeSwitchMap[OptionType.PRIMARY.ordinal()] = LoginSwitchMaps.seedThird;
        } catch (NoSuchFieldError ignored) {
          break setFirstOption;
        }
        "".length();
        if (((4 ^ 0x40) & ~(0x46 ^ 2))
            == StringDecoder7.D("\u0402", (byte) 15, 68).length()) {
          break done;
        }
      }
      setSecondOption: {
        try {
          LoginSwitchMaps.optionTypeSwitchMap[OptionType.SECONDARY.ordinal()] = LoginSwitchMaps.seedFourth;
        } catch (NoSuchFieldError ignored) {
          break setSecondOption;
        }
        "".length();
        if (StringDecoder7.B("\u00bd\u00be\u00bf", (byte) 15, 66)
            .length() == 0) {}
      }
    }
  }
}
