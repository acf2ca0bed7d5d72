package com.prisarel.login;

class PairSwitchMap {

  static {
       firstCase = 1073741824 >>> 254 | 1073741824 << -254;
       secondCase = 512 >>> 200 | 512 << ~200 + 1;
  }


  // Case numbers for the two enum constants of the switch.
  private static int firstCase;
  private static int secondCase;
}
