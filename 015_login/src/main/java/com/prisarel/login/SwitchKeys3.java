package com.prisarel.login;

/**
 * Maps AuthStage ordinals to case labels for FINISHED, IN_PROGRESS and STARTED.
 */
class SwitchKeys3 {

  private static int[] keys;

  private static int reversedMin;
  private static int reversedA;
  private static int reversedB;

  // Fills the ordinal switch table for AuthStage
  static {
    // keys must exist before reversedA and reversedB read entries 0 and 1.
    StageSwitchMap.initKeys();
    // Bit-reversing MIN_VALUE gives 1, so FINISHED maps to case 1.
    StageSwitchMap.reversedMin = Integer.reverse(Integer.MIN_VALUE);
    StageSwitchMap.reversedA = Integer.reverse(StageSwitchMap.keys[0]);
    StageSwitchMap.reversedB = Integer.reverse(StageSwitchMap.keys[1]);
    // Zero-filled; any stage not set below, or missing at runtime, keeps 0.
    StageSwitchMap.$SwitchMap$com$prisarel$login$AuthStage = new int[AuthStage.values().length];
    mapping: {
      first: {
        try {
          StageSwitchMap.$SwitchMap$com$prisarel$login$AuthStage[AuthStage.FINISHED.ordinal()] = StageSwitchMap.reversedMin;
        } catch (NoSuchFieldError e) {
          // A missing constant throws NoSuchFieldError; skip only that entry and continue with the
          // next.
          break first;
        }
        "".length();
        if (StringDecoder7.C("\u04c8\u04c9", (byte) 81, 67).length()
            > StringDecoder7.reveal("\u052d\u052e\u052f", (byte) 81, 70)
            .length()) {
          break mapping;
        }
      }
      second: {
        try {
          StageSwitchMap.$SwitchMap$com$prisarel$login$AuthStage[AuthStage.IN_PROGRESS.ordinal()] = StageSwitchMap.reversedA;
        } catch (NoSuchFieldError e) {
          break second;
        }
        "".length();
        if (StringDecoder7.D("\u04c8\u04c9", (byte) 81, 68).length()
            < StringDecoder7.D("\u04c8\u04c9", (byte) 81, 68)
            .length()) {
          break mapping;
        }
      }
      third: {
        try {
          StageSwitchMap.$SwitchMap$com$prisarel$login$AuthStage[AuthStage.STARTED.ordinal()] = StageSwitchMap.reversedB;
        } catch (NoSuchFieldError e) {
          break third;
        }
        "".length();
        if (StringDecoder7.F("\u052d", (byte) 81, 70).length()
            > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
      }
    }
  }

  private static int[] tableKeys;

}
