/*
 * Fills ServerVersionMap.versionIndexes with three entries, each the length of a string decoded by
 * a different decoder with the same key byte.
 */
package com.prisarel.login;

class StringLengthTable2 {

  static int[] lengthCache;
  private static int[] unusedLengths;

  private static void initVersionIndexes() {
    ServerVersionMap.versionIndexes = new int[3];
    ServerVersionMap.versionIndexes[0] = BetaDecoder
        .decode("\u03d5", (byte) 50, 69).length();
    ServerVersionMap.versionIndexes[1] = KappaDecoder
        .decipher("\u04dc\u04dd", (byte) 50, 70).length();
    ServerVersionMap.versionIndexes[2] = PsiDecoder
        .unwrap("\u04dc\u04dd\u04de", (byte) 50, 71).length();
  }
}
