/*
 * Builds a command object on AuthCommand whose constructor arguments are taken from a shared
 * string table held in RegisterCommand2. That table is filled by initStrings, which decrypts each
 * entry from a ciphertext, a secret and a per-entry long key, and then drops the source array. The
 * public decrypt method shows how one such entry is recovered: it hashes the key into a cipher
 * key, strips a length-coded wrapper from the text, decodes Base64 and runs the cipher. The table
 * must be populated before a LoginCommand is constructed, because the constructor indexes into it
 * directly.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LoginCommand extends AuthCommand {

  private static String[] stringPoolOne;
  private static String[] stringPoolTwo;
  private static int[] intPool;

  // Fills the shared string table from its encrypted sources.
  private static void initStrings() {
    // Allocates a fresh table each time, replacing any earlier one, with its size taken from the
    // shared integer constants rather than written literally.
    RegisterCommand2.decodedStrings = new String[RegisterCommand2.intConstants[18]];
    // Each slot gets one ciphertext and one secret, read as a consecutive pair from stringSource,
    // plus its own long key; the slot uses one of two decryptors, and the same pair and key must
    // be used to recover the same text.
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[0]] = RegisterCommand2.decryptWithCallerKey(RegisterCommand2.stringSource[RegisterCommand2.intConstants[0]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[1]], 1523966406813359385L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[1]] = RegisterCommand2.decryptWithCallerKey(RegisterCommand2.stringSource[RegisterCommand2.intConstants[2]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[3]], -8435434080245322595L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[2]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[4]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[5]], -1715531629151693532L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[3]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[6]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[7]], -1210216112589518366L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[4]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[8]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[9]], -4670674858301623766L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[5]] = RegisterCommand2.decryptWithCallerKey(RegisterCommand2.stringSource[RegisterCommand2.intConstants[10]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[11]], -5455170172066477741L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[6]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[12]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[13]], -2092768525382611464L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[7]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[14]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[15]], -8239269954483359102L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[8]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[16]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[17]], 8999855866632562785L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[9]] = RegisterCommand2.decryptAesBase64(RegisterCommand2.stringSource[RegisterCommand2.intConstants[18]], RegisterCommand2.stringSource[RegisterCommand2.intConstants[19]], 8643906928539190781L);
    // From this slot on, the ciphertext and secret are not read from stringSource; they come from
    // inline strings, each passed through a small decoder helper that is given (byte) 124 and a
    // small int.
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[10]] = RegisterCommand2.decryptAesBase64(
        StringDecoder8.shiftBack127("\u00c5\u00d4\u00c7\u00f5\u00c9\u00fd\u00dd\u00fb\u00db\u00f3\u00d0\u00fd\u00df\u00bb\u00ef\u00e3\u00de\u00c4\u00eb\u00f3\u00fd\u010c\u00dd\u00c7\u010b\u00f2\u00cb\u00f2\u00c6\u0109\u00cc\u00ee\u0118\u00fa\u00d2\u0108\u0111\u00e5\u010f\u0109\u00fe\u00f7\u00ef\u011c\u00d6\u010d\u0117\u0113\u00f0\u00db\u0118\u00f5\u00fb\u00f7\u00ec\u00e5\u00f0\u00f0\u011b\u010d\u0110\u010a\u0102\u00f7\u012b\u00f4\u0113\u0139\u013d\u010b\u0107\u0114\u0110\u00fc\u013f\u011b\u010c\u0105\u0144\u011f\u0110\u0109\u0121\u0113\u0114\u0111\u010e", (byte) 124, 67),
        StringDecoder6.unshiftBy949("\u040a\u0430\u0423\u042e\u0402", (byte) 124, 69),
        -9035932445122492918L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[11]] = RegisterCommand2.decryptWithCallerKey(
        StringDecoder10.decodeOffset1212Other("\u9911\u98f3\u990a\u98ee\u98fe\u98d3\u98d1\u98f0\u98f7\u98f9\u98e7\u990f", (byte) 124, 71),
        StringDecoder17.decodeCharsMinus127("\u00ee\u00d5\u00ed\u00c5\u00db", (byte) 124, 67),
        4530444307646401117L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[12]] = RegisterCommand2.decryptWithCallerKey(
        LookupStringDecoder.shiftBack1212Alt("\ub102\ub114\ub0e9\ub11f\ub0ed\ub118\ub138\ub120\ub136\ub10d\ub145\ub125\ub127\ub125\ub122\ub124\ub14a\ub0f3\ub0f3\ub14a\ub0f1\ub141\ub0fb\ub0fb", (byte) 124, 71),
        StringDecoder9.decodeOffsetLargeAlt("\u0420\u03fe\u0430\u0429\u041d", (byte) 124, 69),
        -4476475480594157017L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[13]] = RegisterCommand2.decryptWithCallerKey(
        StringDecoder18.shiftDecode949("\u273c\u2768\u2739\u2749\u2775\u2775\u2751\u277a\u2751\u2763\u276a\u274b\u2771\u2761\u2780\u2783\u2776\u2758\u276b\u277e\u274a\u2783\u2794\u2770\u2789\u276b\u2759\u275b\u2782\u275d\u278d\u2770", (byte) 124, 68),
        StringDecoder19.shiftBack949("\u041b\u03fc\u0406\u03fd\u0410", (byte) 124, 68),
        -5884842275903177257L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[14]] = RegisterCommand2.decryptWithCallerKey(
        StringUnshifter.unshiftOffset949Alt("\u9536\u95ac\u9553\u95a8\u958c\u959f\u95ab\u9581\u957e\u959c\u958f\u9547", (byte) 124, 68),
        StringDecoder13.decodeIndexed949("\u0400\u040a\u0420\u0419\u041a", (byte) 124, 69),
        -7580716399024320622L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[15]] = RegisterCommand2.decryptAesBase64(
        StringDecoderB.decodeBaseAlt("\u00d3\u00e2\u00f6\u00f9\u00d3\u00f5\u00ca\u00fb\u00d5\u00fd\u00ca\u00e0\u00d0\u00ee\u00e1\u00fe\u00d1\u00d3\u00e9\u00d5\u00e5\u00c7\u00ed\u00fe\u00e4\u00d5\u00ca\u00cd", (byte) 124, 67),
        StringDecoder14.decodeOffset949Alt("\u041c\u03f9\u0407\u0424\u0413", (byte) 124, 68),
        3785225763202808410L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[16]] = RegisterCommand2.decryptAesBase64(
        StringDecoder8.shiftBack949Alt("\u03fb\u0425\u0424\u0429\u03fa\u0410\u0415\u041e\u040d\u0404\u0435\u0412\u0414\u041b\u03fc\u03fd\u043f\u0439\u0436\u03fa\u042a\u03f9\u0424\u03f7\u03fd\u0445\u041c\u041f\u041c\u0413\u0404\u0437\u040c\u0427\u041b\u043f\u0404\u042b\u040c\u043d\u0448\u0425\u0415\u0426\u0417\u0453\u0450\u0457\u042c\u0418\u0460\u0451\u0442\u0427\u0424", (byte) 124, 68),
        StringDecoder.decodeWideB("\u042b\u0404\u0405\u03f9\u040e", (byte) 124, 68),
        -3043140524667642953L);
    RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[17]] = RegisterCommand2.decryptWithCallerKey(
        StringDecoder7.decodeShift127Alt("\u0686\u06b7\u06b3\u06f0\u06b2\u06bd\u06c0\u06f1\u069c\u06c4\u06b0\u06f2", (byte) 124, 65),
        StringCipherUtils.unshiftCharsBy127("\u00d6\u00d2\u00e6\u00f4\u00cc", (byte) 124, 65),
        1354399928115386493L);
    // Clearing stringSource releases the sources, but a second call would then throw a
    // NullPointerException at the first stringSource read, so this method can run only once.
    RegisterCommand2.stringSource = null;
  }

  /**
   * Returns the plaintext for an encrypted string, or null if any step throws; calle is part of
   * the key, so it must match the long used for that string elsewhere.
   */
  public static String decrypt(String encryptedText, String secretText, long calle) {
    try {
      // The cipher and digest names are assembled byte by byte from table entries, and the bytes
      // are set out of order; only the finished arrays are turned into text, so the order of the
      // assignments does not matter.
      byte[] algorithmBytes = new byte[RegisterCommand2.intConstants[8]];
      Charset charset = StandardCharsets.UTF_8;
      algorithmBytes[RegisterCommand2.intConstants[5]] = (byte) RegisterCommand2.intConstants[26];
      algorithmBytes[RegisterCommand2.intConstants[3]] = (byte) RegisterCommand2.intConstants[27];
      byte[] digestBytes = new byte[RegisterCommand2.intConstants[3]];
      algorithmBytes[RegisterCommand2.intConstants[4]] = (byte) RegisterCommand2.intConstants[28];
      digestBytes[RegisterCommand2.intConstants[1]] = (byte) RegisterCommand2.intConstants[21];
      digestBytes[RegisterCommand2.intConstants[2]] = (byte) RegisterCommand2.intConstants[22];
      algorithmBytes[RegisterCommand2.intConstants[6]] = (byte) RegisterCommand2.intConstants[29];
      algorithmBytes[RegisterCommand2.intConstants[7]] = (byte) RegisterCommand2.intConstants[30];
      new String(digestBytes, charset);
      digestBytes[RegisterCommand2.intConstants[0]] = (byte) RegisterCommand2.intConstants[23];
      String digestAlgorithm = new String(digestBytes, charset);
      algorithmBytes[RegisterCommand2.intConstants[1]] = (byte) RegisterCommand2.intConstants[31];
      algorithmBytes[RegisterCommand2.intConstants[0]] = (byte) RegisterCommand2.intConstants[32];
      algorithmBytes[RegisterCommand2.intConstants[2]] = (byte) RegisterCommand2.intConstants[33];
      String algorithm = new String(algorithmBytes, charset);
      // The key bytes are the digest of calle's decimal text followed by secretText in UTF-8, so a
      // calle of 5 and a secret of "ab" hash the string "5ab", and a calle of -5 hashes "-5ab".
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest((calle + secretText).getBytes(charset)), algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      // The cipher mode is also a table entry, so this call depends on the same integer table as
      // the names above.
      cipher.init(RegisterCommand2.intConstants[2], keySpec);
      String bVal = encryptedText;
      int lenB = encryptedText.length();
      // Two table entries become a two-character string that is parsed as a decimal number in the
      // comparison below; a non-digit would throw, which the catch block below turns into null.
      char[] decoded = new char[RegisterCommand2.intConstants[2]];
      decoded[RegisterCommand2.intConstants[0]] = (char) RegisterCommand2.intConstants[34];
      decoded[RegisterCommand2.intConstants[1]] = (char) RegisterCommand2.intConstants[35];
      String digits = new String(decoded);
      int offset = RegisterCommand2.intConstants[36];
      int cond;
      // The result of this character test sets cond, which decides whether alt or split is used as
      // the width of the trailing suffix and, later, as the amount trimmed from the end.
      if (bVal.charAt(lenB + lenB * RegisterCommand2.intConstants[20])
          == (char) (RegisterCommand2.intConstants[37] / (Integer.parseInt(digits) + RegisterCommand2.intConstants[1]) * RegisterCommand2.intConstants[10] + RegisterCommand2.intConstants[9]) + offset) {
        cond = RegisterCommand2.intConstants[1];
        "".length();
        if (GuardStringDecoder.decode("\u04dc\u04dd\u04de", (byte) 10, 70).length() >= (2 ^ 6)) {
          return null;
        }
      } else {
        cond = RegisterCommand2.intConstants[0];
      }
      boolean condBool = (cond != 0);
      int alt = RegisterCommand2.intConstants[2];
      // split is alt minus table entry 1, giving the second possible suffix width.
      int split = alt - RegisterCommand2.intConstants[1];
      String cVal = bVal;
      int lenC = bVal.length();
      int startC;
      if (condBool) {
        startC = alt;
        "".length();
        if (-StringDecoder10.decodeGuard("\u03d5\u03d6", (byte) 10, 69).length() > 0) {
          return null;
        }
      } else {
        startC = split;
      }
      // the trailing digits give the length of the prefix to skip
      String tail = cVal.substring(lenC - startC);
      // For example, with a suffix width of 2 and text ending in "07", iVal is 7 and the next step
      // drops the first seven characters. A non-numeric suffix throws NumberFormatException, which
      // leads to a null result.
      int iVal = Integer.parseInt(tail);
      double dVal = 25.6737373474;
      // The prefix is cut from the full text, suffix included, so the suffix is still present and
      // is removed in the trim below.
      bVal = bVal.substring(iVal);
      encryptedText.length();
      String sub1 = bVal;
      int start = RegisterCommand2.intConstants[1];
      int lenSub = bVal.length();
      int endTrim;
      // endTrim is chosen by the same condBool as startC and takes the same value, so the end trim
      // removes exactly the suffix that held the prefix length.
      if (condBool) {
        endTrim = alt;
        "".length();
        if ((86 + 30 - 30 + 81 ^ 162 + 119 - 253 + 135) == 0) {
          return null;
        }
      } else {
        endTrim = split;
      }
      // Cuts start characters from the front and endTrim from the end. For example, with start 1
      // and endTrim 2, "XQUJJ07" becomes "QUJJ"; a remainder shorter than start plus endTrim
      // throws.
      byte[] bytes = sub1.substring(start, lenSub - endTrim).getBytes(charset);
      // The basic Base64 decoder rejects any character outside its alphabet with an
      // IllegalArgumentException, so stray wrapper characters end in null.
      byte[] decodedBytes = Base64.getDecoder().decode(bytes);
      // A wrong key, for example from a mismatched calle, or bad padding makes doFinal throw
      // instead of returning garbage, in the usual case.
      byte[] plain = cipher.doFinal(decodedBytes);
      return new String(plain, charset);
    } catch (Exception ex) {
      // Every failure, whether lookup, parsing, decoding or cipher, ends here, so callers must be
      // ready for a null result.
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Passes the plugin, table slots 0 and 1, a list of slots 2 and 3, and two booleans that both
   * come from the same test on entry 0, so they are always equal; the table must already be filled
   * or indexing it fails.
   */
  public LoginCommand(nLoginBukkit plugin) {
    super(plugin, RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[0]], RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[1]],
        Arrays.asList(RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[2]], RegisterCommand2.decodedStrings[RegisterCommand2.intConstants[3]]),
        RegisterCommand2.intConstants[0] != 0, RegisterCommand2.intConstants[0] != 0);
  }

  protected void execute(CommandSender3 sender, String[] args) {
    throw new AbstractMethodError();
  }
}
