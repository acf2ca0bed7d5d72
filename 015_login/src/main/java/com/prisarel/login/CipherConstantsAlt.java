package com.prisarel.login;

class CipherConstantsAlt {
  
  static {
    // Has to come first, since the seeds below are built from these constants.
    SeedTable.initConstants(); // init constants
    // Shift distances use only their low five bits, so constants[1] = 204 acts as 12, and 0x1000
    // >>> 12 gives 1.
    SeedTable.seedA = ((SeedTable.constants[0] >>> SeedTable.constants[1]) | (SeedTable.constants[0] << (SeedTable.constants[1] ^ SeedTable.constants[2]) + SeedTable.constants[3])) & SeedTable.constants[2];
    // constants[5] = 60 acts as 28, so 0x20000000 >>> 28 gives 2.
    SeedTable.seedB = (SeedTable.constants[4] >>> SeedTable.constants[5]) | (SeedTable.constants[4] << (SeedTable.constants[5] ^ SeedTable.constants[2]) + SeedTable.constants[3]);
    // lookup table from slot ordinal to seed; constants missing at runtime are skipped
    SeedTable.slotSwitchMap = new int[SeedSlot.values().length];
    // Breaking out of mapping skips the secondary entry; breaking out of primary does not.
    mapping: {
      primary: {
        try {
          SeedTable.slotSwitchMap[SeedSlot.PRIMARY.ordinal()] = SeedTable.seedA;
        } catch (NoSuchFieldError e) {
          break primary;
        }
        "".length();
        if (StringDecoder7.E("\u04ee", (byte) 18, 69).length()
            >= StringDecoder7.decode("\u04ee\u04ef", (byte) 18, 70).length()) {
          break mapping;
        }
      }
      secondary: {
        try {
          SeedTable.slotSwitchMap[SeedSlot.SECONDARY.ordinal()] = SeedTable.seedB;
        } catch (NoSuchFieldError e) {
          break secondary;
        }
        "".length();
        if ((0x24 ^ 0x20)
            <= -StringDecoder7.B("\u00c3", (byte) 18, 66).length()) {}
      }
    }
  }
  
  private static int keyA, keyB;

  private static void initConstants() {
    SeedTable.constants = new int[6];
    SeedTable.constants[0] = 0x00005d08 & ~0x00004d08;//00001000
    SeedTable.constants[1] = 47 + 198 - 223 + 182;
    SeedTable.constants[2] = -StringDecoder7.B("\u0131", (byte) 73, 66).length();
    SeedTable.constants[3] = StringDecoder7.D("\u04b0", (byte) 73, 68).length();
    // Gives 0x20000000, because -0x0f40 and 0x20000f3f share no low bits.
    SeedTable.constants[4] = -(~0x20aa & 0x2fea) & (~0x2000 & 0x20002f3f);
    SeedTable.constants[5] = 6 ^ 50 ^ (190 ^ 182);
  }
}
