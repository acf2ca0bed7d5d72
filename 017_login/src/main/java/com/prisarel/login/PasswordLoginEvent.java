/*
 * Defines an event that carries a player and a password, where the password is produced once at
 * class load and shared by every instance. The static block runs three steps in a fixed order.
 * initLengthTable fills intConstants. parseClassNameParts reads this class's source file name from
 * a stack trace and splits part of it into fileSegments. initPassword decrypts a password from the
 * first two segments and then clears fileSegments. getPassword returns that cached entry.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.LoginEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import org.bukkit.entity.Player;

public class PasswordLoginEvent extends AbstractCustomEvent {

  private static int[] cachedIntArray;
  private static String[] cachedStringArray;
  private static String[] cachedPasswordArray;

  // Fills the constant table from mixed arithmetic and encoded string lengths.
  private static void initLengthTable() {
    // The array has 27 slots, and entries 0 and 1 serve as the indexes for every later step, so
    // this method must run before the other two.
    LoginEvent.intConstants = new int[27];
    LoginEvent.intConstants[0] = (0xb1 ^ 0xac ^ (0x16 ^ 0x30)) & (0x4d ^ 0xb ^ (0x23 ^ 0x5e)
        ^ -GammaDecoder.decode("\u03d5", (byte) 39, 69).length());
    LoginEvent.intConstants[1] = SigmaDecoder.decipher("\u04dc", (byte) 39, 70).length();
    LoginEvent.intConstants[2] = 0x64 ^ 0x63 ^ (0x24 ^ 0x2b);
    LoginEvent.intConstants[3] = 113 + 142 - 164 + 70 ^ 59 + 107 - 77 + 75;
    LoginEvent.intConstants[4] = 18 + 18 - -14 + 171 ^ 7 + 178 - 157 + 152;
    LoginEvent.intConstants[5] = XiDecoder.unmask("\u009f\u00a0\u00a1", (byte) 39, 65)
        .length();
    LoginEvent.intConstants[6] = 0xfd ^ 0x8a;
    LoginEvent.intConstants[7] = 0x3f ^ 0x3b;
    LoginEvent.intConstants[8] = 106 + 141 - 60 + 38 ^ 16 + 55 - 5 + 69;
    LoginEvent.intConstants[9] = 0x58 ^ 0x1c;
    LoginEvent.intConstants[10] = AlphaDecoder.unscramble("\u03d5\u03d6", (byte) 39, 68).length();
    LoginEvent.intConstants[11] = 0x66 ^ 0x22 ^ (0xdd ^ 0xac);
    LoginEvent.intConstants[12] = 0x81 ^ 0x87;
    LoginEvent.intConstants[13] = 54 + 152 - 172 + 147 ^ 153 + 115 - 239 + 169;
    LoginEvent.intConstants[14] = 117 + 70 - 82 + 70 ^ 120 + 3 - 50 + 95;
    LoginEvent.intConstants[15] = 0x4b ^ 0x23;
    LoginEvent.intConstants[16] = 0x68 ^ 0x25;
    LoginEvent.intConstants[17] = 0x40 ^ 0x2c;
    LoginEvent.intConstants[18] = 0x7a ^ 0x38;
    LoginEvent.intConstants[19] = 0xf3 ^ 0x9c;
    LoginEvent.intConstants[20] = 71 + 115 - 40 + 7 ^ 166 + 68 - 116 + 53;
    LoginEvent.intConstants[21] = 0x9d ^ 0xa4;
    LoginEvent.intConstants[22] = 0x99 ^ 0xb5 ^ (0x15 ^ 0xe);
    LoginEvent.intConstants[23] = -SigmaDecoder.decode("\u03d5", (byte) 39, 69)
        .length();
    LoginEvent.intConstants[24] = 0x56 ^ 0x6a;
    LoginEvent.intConstants[25] = 27 + 108 - 76 + 125 ^ 123 + 19 - -7 + 29;
    LoginEvent.intConstants[26] = 0x2e ^ 0x11 ^ (4 ^ 0x32);
  }

  // Splits the encoded source file name into the parts used for decryption.
  private static void parseClassNameParts() {
    // A fresh exception records the current call stack, and the frame at intConstants[0] supplies
    // the source file name that is parsed below.
    StackTraceElement[] stackTrace = new Exception().getStackTrace();
    String fileName = stackTrace[LoginEvent.intConstants[0]]
        .getFileName();
    // Keeps the text from just past the first marker (its index plus intConstants[1]) up to the
    // last occurrence of the second marker, then splits it on a third decoded separator.
    LoginEvent.fileSegments = fileName
        .substring(
            fileName.indexOf(OmegaDecoder.unmask("\u0163", (byte) 51, 65))
                + LoginEvent.intConstants[1],
            fileName.lastIndexOf(BetaDecoder.unscramble("\u04b1", (byte) 51, 68)))
        .split(TauDecoder.unshift("\u0175", (byte) 51, 67));
  }

  private static void initPassword() {
    // The array is sized by intConstants[1], and only the slot at intConstants[0] is filled.
    LoginEvent.passwords = new String[LoginEvent.intConstants[1]];
    LoginEvent.passwords[LoginEvent.intConstants[0]] = LoginEvent
        .decryptPassword(LoginEvent.fileSegments[LoginEvent.intConstants[0]],
            LoginEvent.fileSegments[LoginEvent.intConstants[1]],
            -5916991097391547036L);
    // fileSegments is cleared once it is used, so the parse step must come first and cannot be
    // reused afterwards.
    LoginEvent.fileSegments = null;
  }

  @Override
  public Player getPlayer() {
    // Reads the player field by viewing this object as a LoginEvent.
    return ((LoginEvent) (Object) this).player;
  }

  @Override
  @Deprecated
  public String getPassword() {
    // The array is static, so every instance returns the same password that was decrypted at class
    // load.
    return LoginEvent.passwords[LoginEvent.intConstants[0]];
  }

  static {
    // The order matters: each call depends on the state that the previous one set.
    LoginEvent.initLengthTable();
    LoginEvent.parseClassNameParts();
    LoginEvent.initPassword();
  }
}
