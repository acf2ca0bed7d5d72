/*
 * Sends a command sender a multi-line status report. The report covers host and port, the auth
 * session segment with enabled or disabled text, an optional size warning, verifier and
 * session-token state, the settings name, the current time and a footer. The fixed text for the
 * report and for the constructor comes from a 22-entry table: the static initializer computes each
 * index and key, and loadStrings fills the table. Each text helper links a MutableCallSite once
 * through the bootstrap c, whose target a decrypts one entry by index and key and caches it.
 * Successful links and link failures are both kept in CallSiteLink cells, so a failed link
 * rethrows the same error on every later call.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Extends AbstractLoginCommand: the constructor hands the parent a name, a detail text, two flags
 * and an alias array, and execute overrides the parent's handler.
 */
public class ReportCommand extends AbstractLoginCommand {

  /**
   * Evaluates to 0, because 0 shifted either way is 0 and & ~0 keeps every bit, so the command
   * name is table entry 0. Field initializers run in text order before the static block, so this
   * field and commandNameKey are set before the block runs.
   */
  private static int commandNameIndex = (0 >>> 232 | 0 << -232) & ~0;
  private static long serverSuffixKey;
  private static int sectionTitleArgCount;
  private static int disabledTextIndex;
  private static int tokenLabelMask;
  private static int enabledTextIndex;
  /**
   * Holds the encoded entries written by loadStrings; a Base64-decodes and decrypts entry i the
   * first time it is asked for.
   */
  private static String[] stringTable;
  private static long headerMask;
  private static long settingsLabelKey;
  private static int sectionHeaderMask;
  private static long serverInfixMask;
  private static int warningSize;
  private static long verifierMissingKey;
  private static int serverArgCount;
  private static long headerKey;
  private static long footerKey;
  private static long settingsInfixKey;
  private static int secondOptionFlag;
  private static long enabledTextKey;
  private static long tokenPrefixKey;
  /**
   * Length of decodedStrings; the static block computes it as 22, equal to stringCount, so every
   * table index has a cache slot.
   */
  private static int decodedCacheSize;
  private static int settingsLabelIndex;
  private static int verifierArgCount;
  private static long verifierLabelKey;
  private static long sectionTitleKey;
  private static int tokenMissingIndex;
  private static int timeLabelIndex;
  private static int verifierLabelMask;
  private static int firstOptionFlag;
  private static int enabledTextMask;
  private static int tokenLabelIndex;
  private static long verifierMissingMask;
  private static long commandDetailKey;
  private static long tokenMissingKey;
  private static int timeArgCount;
  private static int aliasSlot;
  private static long sectionHeaderKey;
  private static int sectionHeaderArgCount;
  private static int headerArgCount;
  private static int sectionTitleIndex;
  private static int headerIndex;
  private static long tokenPrefixMask;
  private static int warningArgCount;
  private static int verifierPrefixIndex;
  private static long commandNameMask;
  private static long tokenLabelKey;
  /**
   * Key for the command name; it is XORed with commandNameMask at the call, and a uses it only if
   * entry 0 is not yet cached.
   */
  private static long commandNameKey = Long.reverse(8942501511529858317L);
  private static long serverPrefixMask;
  private static int serverPrefixIndex;
  private static long timeLabelKey;
  private static long disabledTextKey;
  private static long commandDetailMask;
  private static int serverInfixIndex;
  private static int sectionHeaderIndex;
  private static long disabledTextMask;
  private static int serverSuffixIndex;
  private static int warningTextIndex;
  private static long verifierPrefixKey;
  private static int aliasCount;
  private static long serverPrefixKey;
  private static long serverSuffixMask;
  private static int settingsArgCount;
  private static long cipherSeed;
  private static long serverInfixKey;
  /**
   * Length of stringTable; loadStrings writes indexes 0 to 21, so the value must be at least 22.
   */
  private static int stringCount;
  /**
   * Cache of decrypted text, one slot per table index; a null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] decodedStrings;
  private static int commandDetailIndex;
  private static int tokenArgCount;
  private static long aliasTextKey;
  private static int verifierLabelIndex;
  private static int footerIndex;
  private static int verifierMissingIndex;
  private static int settingsInfixIndex;
  private static int aliasTextIndex;
  private static int footerArgCount;
  private static long warningTextKey;
  private static int tokenPrefixIndex;

  static {
    // Each index below is built from a bit trick that yields a small number. Integer.reverse
    // mirrors the bits, and x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n
    // and Java uses only the low five bits of an int shift count. Keys come from Long.reverse, and
    // several are XORed with a matching mask at the call.
    commandNameMask = Long.reverse(6485183463413514240L);
    // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so the command detail is
    // entry 1.
    commandDetailIndex = Integer.reverse(Integer.MIN_VALUE);
    commandDetailKey = Long.reverse(8942501511529858317L);
    commandDetailMask = Long.reverse(6485183463413514240L);
    // reverse(0) is 0, so the parent receives false for the first flag.
    firstOptionFlag = Integer.reverse(0);
    // 58 mod 32 is 26 and -58 mod 32 is 6. Since 67108864 is 2^26, the right shift gives 1 and the
    // left shift overflows to 0. The value is 1, which the constructor turns into true.
    secondOptionFlag = 67108864 >>> 58 | 67108864 << ~58 + 1;
    // aliasCount is 1 and aliasSlot is 0, so createArguments builds a one-element array.
    // aliasTextIndex moves bit 30 to bit 1, selecting entry 2.
    aliasCount = Integer.reverse(Integer.MIN_VALUE);
    aliasSlot = Integer.reverse(0);
    aliasTextIndex = Integer.reverse(1073741824);
    aliasTextKey = Long.reverse(2745548424268055821L);
    // 64 mod 32 is 0, so both shifts leave 3 and the header is entry 3. headerArgCount works out
    // to 0 the same way, as does every ArgCount field, so each message gets an empty argument
    // array.
    headerIndex = (3 >>> 64 | 3 << ~64 + 1) & ~0;
    headerKey = Long.reverse(8942501511529858317L);
    headerMask = Long.reverse(6485183463413514240L);
    headerArgCount = (0 >>> 197 | 0 << ~197 + 1) & ~0;
    // 2^26 rotated right by 24 (216 mod 32) gives 4. serverInfixIndex reverses bits 31 and 29 into
    // bits 0 and 2 for 5, and serverSuffixIndex reverses bits 30 and 29 for 6.
    serverPrefixIndex = 67108864 >>> 216 | 67108864 << -216;
    serverPrefixKey = Long.reverse(8942501511529858317L);
    serverPrefixMask = Long.reverse(6485183463413514240L);
    serverInfixIndex = Integer.reverse(-1610612736);
    serverInfixKey = Long.reverse(8942501511529858317L);
    serverInfixMask = Long.reverse(6485183463413514240L);
    serverSuffixIndex = Integer.reverse(1610612736);
    serverSuffixKey = Long.reverse(8942501511529858317L);
    serverSuffixMask = Long.reverse(6485183463413514240L);
    // -2147483645 has bits 31, 1 and 0 set. Rotating right by 31 (223 mod 32) is the same as
    // rotating left by 1, which gives bits 0, 2 and 1, so the index is 7. The -1 mask leaves it
    // unchanged when ANDed at the call.
    enabledTextIndex = -2147483645 >>> 223 | -2147483645 << ~223 + 1;
    enabledTextMask = Integer.reverse(-1);
    enabledTextKey = Long.reverse(2745548424268055821L);
    // Bit 28 reversed is bit 3, so the disabled text is entry 8.
    disabledTextIndex = Integer.reverse(268435456);
    disabledTextKey = Long.reverse(8942501511529858317L);
    disabledTextMask = Long.reverse(6485183463413514240L);
    serverArgCount = (0 >>> 250 | 0 << -250) & ~0;
    // 536870913 is 2^29 + 1. Rotated right by 29 (221 mod 32), the 2^29 bit becomes 1 and the 1
    // bit becomes 8, giving 9, so execute prints the warning only at a session size of exactly 9.
    warningSize = 536870913 >>> 221 | 536870913 << ~221 + 1;
    // 4608 is 2^12 + 2^9; rotated right by 9 (233 mod 32) it becomes 8 + 1 = 9.
    warningTextIndex = 4608 >>> 233 | 4608 << ~233 + 1;
    warningTextKey = Long.reverse(2745548424268055821L);
    warningArgCount = Integer.reverse(0);
    // The same tricks give entries 10 to 21 for the section title through the footer, in the order
    // execute uses them. For example, 41943040 is 2^25 + 2^23, which rotated right by 22 gives 10,
    // and footerIndex rotates 0x8000000A left by one bit to give 21.
    sectionTitleIndex = (41943040 >>> 86 | 41943040 << ~86 + 1) & ~0;
    sectionTitleKey = Long.reverse(2745548424268055821L);
    sectionTitleArgCount = Integer.reverse(0);
    sectionHeaderIndex = Integer.reverse(-805306368);
    sectionHeaderMask = Integer.reverse(-1);
    sectionHeaderKey = Long.reverse(2745548424268055821L);
    sectionHeaderArgCount = Integer.reverse(0);
    verifierLabelIndex = Integer.reverse(805306368);
    // Rotating -1 by any amount leaves -1, so this mask, like the other int masks of -1, passes
    // its index through unchanged.
    verifierLabelMask = -1 >>> 233 | -1 << ~233 + 1;
    verifierLabelKey = Long.reverse(2745548424268055821L);
    verifierPrefixIndex = (425984 >>> 207 | 425984 << -207) & ~0;
    verifierPrefixKey = Long.reverse(2745548424268055821L);
    verifierMissingIndex = (469762048 >>> 121 | 469762048 << -121) & ~0;
    verifierMissingKey = Long.reverse(8942501511529858317L);
    verifierMissingMask = Long.reverse(6485183463413514240L);
    verifierArgCount = 0 >>> 79 | 0 << -79;
    tokenLabelIndex = Integer.reverse(-268435456);
    tokenLabelMask = Integer.reverse(-1);
    tokenLabelKey = Long.reverse(2745548424268055821L);
    tokenPrefixIndex = (65536 >>> 76 | 65536 << -76) & ~0;
    tokenPrefixKey = Long.reverse(8942501511529858317L);
    tokenPrefixMask = Long.reverse(6485183463413514240L);
    tokenMissingIndex = (17825792 >>> 180 | 17825792 << ~180 + 1) & ~0;
    tokenMissingKey = Long.reverse(2745548424268055821L);
    tokenArgCount = 0 >>> 152 | 0 << -152;
    // 9 rotated right by 31 (95 mod 32) is 9 rotated left by one, which is 18.
    settingsLabelIndex = 9 >>> 95 | 9 << ~95 + 1;
    settingsLabelKey = Long.reverse(2745548424268055821L);
    settingsInfixIndex = Integer.reverse(-939524096);
    settingsInfixKey = Long.reverse(2745548424268055821L);
    settingsArgCount = (0 >>> 111 | 0 << ~111 + 1) & ~0;
    timeLabelIndex = (640 >>> 229 | 640 << -229) & ~0;
    timeLabelKey = Long.reverse(2745548424268055821L);
    timeArgCount = 0 >>> 213 | 0 << ~213 + 1;
    footerIndex = -2147483638 >>> 127 | -2147483638 << -127;
    footerKey = Long.reverse(2745548424268055821L);
    footerArgCount = Integer.reverse(0);
    // 46137344 is 2^25 + 2^23 + 2^22; rotated right by 21 (85 mod 32) it becomes 16 + 4 + 2 = 22.
    decodedCacheSize = (46137344 >>> 85 | 46137344 << ~85 + 1) & ~0;
    // Bits 30, 29 and 27 reverse into bits 1, 2 and 4, so stringCount is also 22, one slot for
    // each entry from 0 to 21.
    stringCount = Integer.reverse(1744830464);
    // Both arrays must exist before loadStrings writes the table and before any helper reads the
    // cache. If these lines ran after the call, class initialization would fail with a
    // NullPointerException.
    decodedStrings = new String[decodedCacheSize];
    stringTable = new String[stringCount];
    loadStrings();
  }

  // Call-site bootstrap, looked up by name; links every call site to the string lookup method "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Resolves a as a static method of this class, builds its type from a descriptor string
    // through this class loader, and adapts it with asType to the requested type, which every
    // helper passes as (int, long) returning String. The name argument appears only in the failure
    // message.
    try {
      return new MutableCallSite(lookup.findStatic(ReportCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00db\u00fd\u00ff\u00df\u0103\u0122\u011a\u0130\u011c\u00eb\u0129\u011f\u012d\u0127\u00f0\u0115\u0137\u0136\u012e\u0134\u012e\u0103", (byte) 26, 66), ReportCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or type failure becomes a RuntimeException naming the requested call.
      // CallSiteLink.site then wraps it in a BootstrapMethodError, which the helper caches as a
      // permanent link failure.
      throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u047d\u046e\u0459\u046a\u0468\u0485\u047c\u0486\u0106", (byte) 26, 65) + name + StringDecoder7.B("\u00ed", (byte) 26, 66) + type.toString(), e);
    }
  }

  // Looked up by name from the bootstrap; decrypts one entry of the string table and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The incoming key is folded with two constants. For an index that is already cached, the key
    // plays no part, because the result comes straight from decodedStrings.
    long mixedKey = key ^ 0x5aL ^ 0xd9426a42e0946ddfL;
    // On a cache miss, a fresh Cipher and SecretKeyFactory are created, so the cryptographic setup
    // cost is paid only on the first request for each index.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        // Algorithm names are assembled from byte arrays at run time. A missing provider is
        // reported as a RuntimeException rather than as one of the declared checked exceptions.
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (56 + 13), (byte) (25 + 58), (byte) (31 + 16), (byte) (61 + 6), (byte) (13 + 53), (byte) (45 + 22), (byte) (15 + 32), (byte) (26 + 54), (byte) (45 + 30), (byte) (30 + 37), (byte) (26 + 57), (byte) (51 + 2), (byte) (11 + 69), (byte) 97, (byte) (72 + 28), (byte) (50 + 50), (byte) 105, (byte) (69 + 41), (byte) (99 + 4)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) 69, (byte) (52 + 31)}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("\u04cc\u04d9\u04d8\u049b\u04db\u04d7\u04d2\u04db\u04e6\u04d5\u04a2\u04e0\u04e4\u04dd\u04e0\u04e6\u04a8\u0833\u0824\u080f\u0820\u081e\u083b\u0832\u083c", (byte) 60, 67));
      }
      // Splits mixedKey into eight big-endian bytes. keyBytes[0] is the top byte; for position p,
      // the left shift by 8p drops the higher bytes and >>> 56 keeps the next one, so p = 7 yields
      // the lowest byte.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (mixedKey << position * 8 >>> 56);
      }
      // 2 is Cipher.DECRYPT_MODE. The key bytes pass through DESKeySpec, and the IV is a new
      // eight-byte array, which Java fills with zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Each entry is Base64 text, decoded to cipher bytes, decrypted and read as UTF-8. A wrong
      // key or a damaged entry surfaces as BadPaddingException or IllegalBlockSizeException, both
      // declared by a.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  @Override
  public void execute(LoginCommandSender sender, String[] args) {
    // The clock is read before anything is sent, so the time line shows when the command started
    // rather than when the last message went out.
    long now = plugin.getClock().now();
    AuthSession authSession = plugin.getAuthSession();
    // The result may be null; the verifier line below prints alternative text in that case.
    AuthVerifier verifier = authSession.authenticate();
    // The session may also be null, which the token line handles with its own alternative text.
    SessionToken sessionToken = authSession.getSession();
    EncodedSettings encodedSettings = plugin.getEncodedSettings();
    // Messages go out in a fixed order: header, server line, optional warning, section title and
    // header, verifier, token, settings, time and footer. Each call passes an empty Object array
    // because every ArgCount field is 0.
    MessageSender.send(sender, headerText(headerIndex, headerKey ^ headerMask), new Object[headerArgCount]);
    // The server line joins host name, port, the auth session's segment and either the enabled or
    // the disabled text, chosen by the config flag. Only the chosen branch's helper runs, so the
    // other entry is not decrypted on this call.
    MessageSender.send(
        sender,
        serverPrefixText(serverPrefixIndex, serverPrefixKey ^ serverPrefixMask)
            + plugin.getHostName()
            + serverInfixText(serverInfixIndex, serverInfixKey ^ serverInfixMask)
            + plugin.getPort()
            + serverSuffixText(serverSuffixIndex, serverSuffixKey ^ serverSuffixMask)
            + authSession.getSegment()
            + (plugin.getConfig().isEnabled()
                ? enabledText(enabledTextIndex & enabledTextMask, enabledTextKey)
                : disabledText(disabledTextIndex, disabledTextKey ^ disabledTextMask)),
        new Object[serverArgCount]);
    // The warning is sent only when the size read from getAuthSession() equals warningSize, 9; any
    // larger or smaller size skips it.
    if (plugin.getAuthSession().size() == warningSize) {
      MessageSender.send(sender, warningText(warningTextIndex, warningTextKey), new Object[warningArgCount]);
    }
    MessageSender.send(sender, sectionTitleText(sectionTitleIndex, sectionTitleKey), new Object[sectionTitleArgCount]);
    MessageSender.send(sender, sectionHeaderText(sectionHeaderIndex & sectionHeaderMask, sectionHeaderKey), new Object[sectionHeaderArgCount]);
    // With a verifier, the prefix text is followed by the verifier's prefix; without one, the
    // missing text replaces both.
    MessageSender.send(
        sender,
        verifierLabelText(verifierLabelIndex & verifierLabelMask, verifierLabelKey)
            + (verifier != null
                ? verifierPrefixText(verifierPrefixIndex, verifierPrefixKey) + verifier.getPrefix()
                : verifierMissingText(verifierMissingIndex, verifierMissingKey ^ verifierMissingMask)),
        new Object[verifierArgCount]);
    // A present token's timestamp is formatted by TimeFormatter; a null token prints the missing
    // text instead.
    MessageSender.send(
        sender,
        tokenLabelText(tokenLabelIndex & tokenLabelMask, tokenLabelKey)
            + (sessionToken != null
                ? tokenPrefixText(tokenPrefixIndex, tokenPrefixKey ^ tokenPrefixMask) + TimeFormatter.format(sessionToken.getTimestamp())
                : tokenMissingText(tokenMissingIndex, tokenMissingKey)),
        new Object[tokenArgCount]);
    // Places the settings name and getMiddle() around the infix text. There is no null check here,
    // so a null from getEncodedSettings() or getSettings() raises a NullPointerException after the
    // earlier lines have already been sent.
    MessageSender.send(
        sender,
        settingsLabelText(settingsLabelIndex, settingsLabelKey) + encodedSettings.getSettings().getName() + settingsInfixText(settingsInfixIndex, settingsInfixKey)
            + encodedSettings.getMiddle(),
        new Object[settingsArgCount]);
    // Formats the time captured at the start of execute.
    MessageSender.send(sender, timeLabelText(timeLabelIndex, timeLabelKey) + TimeFormatter.format(now), new Object[timeArgCount]);
    MessageSender.send(sender, footerText(footerIndex, footerKey), new Object[footerArgCount]);
  }

  // Fills the encrypted string table; only the first pass is ever selected.
  private static void loadStrings() {
    // Any Throwable, checked or not, leaves through rethrow unchanged. Because this runs inside
    // the static initializer, the JVM reports a non-Error as ExceptionInInitializerError and the
    // class cannot be used afterwards.
    try {
      cipherSeed = -5719144420219791298L;
      long key = cipherSeed ^ 0xd9426a42e0946ddfL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) 69, (byte) (76 + 7), (byte) (40 + 7), (byte) (16 + 51), (byte) (18 + 48), (byte) (48 + 19), (byte) (5 + 42), (byte) (40 + 40), (byte) 75, (byte) (49 + 18), (byte) (61 + 22), (byte) (13 + 40), (byte) (77 + 3), (byte) (15 + 82), (byte) (20 + 80), (byte) (18 + 82), (byte) (96 + 9), (byte) (80 + 30), (byte) (74 + 29)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (key << position * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Each entry comes from a StringDecoder7 routine chosen per entry. Its result is the
            // Base64 text that a later decrypts at the same index.
            stringTable[0] =
                StringDecoder7.D(
                    "\u0559\u056a\u057c\u0578\u0595\u055d\u059c\u056b\u059c\u058c\u05a1\u0568", (byte) 121, 68);
            stringTable[1] =
                StringDecoder7.F(
                    "\u059d\u059b\u056c\u05a4\u057a\u05aa\u05a9\u05a3\u0590\u0585\u0585\u0597\u05b6\u057b\u05aa\u0577\u05b9\u0576\u058c\u05a2\u057a\u05b1\u0588\u0589", (byte) 121, 70);
            stringTable[2] =
                StringDecoder7.E(
                    "\u05a0\u0561\u0578\u056a\u0584\u0592\u0571\u05a7\u05b1\u0590\u0573\u057d", (byte) 121, 69);
            stringTable[3] =
                StringDecoder7.A(
                    "\u01a9\u01dd\u01cd\u01a6\u01e4\u01e7\u01bc\u01e1\u01f2\u01ce\u01ab\u01b9", (byte) 121, 65);
            stringTable[4] =
                StringDecoder7.A(
                    "\u01bc\u01ab\u01db\u01b8\u01a7\u01a1\u01ae\u01c2\u01f3\u01bd\u01b0\u01ae\u01b0\u01b2\u01b1\u01da\u01d1\u01f1\u01b5\u01ba\u01d6\u01ed\u01c4\u01c5", (byte) 121, 65);
            stringTable[5] =
                StringDecoder7.F(
                    "\u05a7\u0597\u05a3\u0582\u0589\u05a9\u0571\u0572\u05a6\u0593\u05a2\u057d", (byte) 121, 70);
            stringTable[6] =
                StringDecoder7.D(
                    "\u0567\u0584\u0575\u058b\u056c\u0590\u0592\u059e\u05a1\u058d\u056f\u0568", (byte) 121, 68);
            stringTable[7] =
                StringDecoder7.A(
                    "\u01c0\u01d7\u01cc\u01ee\u01db\u01de\u01ee\u01be\u01bb\u01a9\u01c1\u01de\u01ef\u01d5\u01ce\u01e3\u01b7\u01bb\u01e6\u01af\u01d5\u01f1\u0201\u01dc\u0202\u01f8\u01ee\u01ce\u0201\u01e7\u01e7\u01da", (byte) 121, 65);
            stringTable[8] =
                StringDecoder7.C(
                    "\u0558\u058c\u057c\u0555\u0593\u0596\u056b\u0590\u05a1\u057d\u055a\u0568", (byte) 121, 67);
            stringTable[9] =
                StringDecoder7.E(
                    "\u0569\u059b\u05ab\u058b\u058d\u056c\u0566\u05a5\u05b0\u05a3\u0587\u058c\u0577\u0577\u05a9\u05b8\u05b1\u059b\u05b2\u05c1\u057a\u0593\u05c1\u05c0\u05b5\u059c\u0596\u0593\u0584\u05a8\u05a8\u05ba", (byte) 121, 69);
            stringTable[10] =
                StringDecoder7.F(
                    "\u056d\u05a1\u0591\u056a\u05a8\u05ab\u0580\u05a5\u05b6\u0592\u056f\u057d", (byte) 121, 70);
            stringTable[11] =
                StringDecoder7.C(
                    "\u0551\u054c\u0585\u058a\u056d\u058c\u0588\u0574\u0591\u0591\u057c\u0585\u0571\u057f\u0582\u0590\u059f\u057a\u0581\u0565\u059d\u059c\u056f\u059e\u057b\u05ae\u05b2\u0572\u05ab\u05aa\u0590\u0587\u0589\u0599\u0586\u0598\u05bc\u05bf\u05be\u0589\u05c2\u05c3\u05ba\u05b5\u05b6\u0598\u0584\u05a5\u05ba\u05ab\u0598\u05cc\u05ae\u0596\u0593\u0594", (byte) 121, 67);
            stringTable[12] =
                StringDecoder7.E(
                    "\u0579\u056b\u059d\u05a4\u05a7\u058c\u0572\u05a7\u05a6\u0575\u0574\u0599\u0590\u059b\u0590\u05bc\u0587\u057d\u05bd\u0581\u0594\u05ae\u0584\u0583\u059c\u05bd\u05c8\u0585\u05c3\u05a3\u05c8\u05c2", (byte) 121, 69);
            stringTable[13] =
                StringDecoder7.E(
                    "\u05a0\u0577\u0582\u0585\u059a\u05aa\u0590\u0573\u0589\u05b3\u0577\u057d", (byte) 121, 69);
            stringTable[14] =
                StringDecoder7.C(
                    "\u0595\u0562\u056c\u0579\u0578\u0575\u056e\u0599\u055f\u0593\u055c\u059c\u0581\u0584\u05a1\u0574\u059f\u0598\u0562\u0566\u057c\u0576\u0573\u0574", (byte) 121, 67);
            stringTable[15] =
                StringDecoder7.C(
                    "\u0572\u057b\u0576\u0591\u058a\u057c\u0570\u0570\u056d\u059b\u055d\u0576\u05a3\u0577\u0580\u0578\u0583\u0599\u05aa\u05aa\u0580\u057c\u05ac\u05a5\u058d\u05b3\u05a4\u05ac\u0585\u056e\u0588\u05b5", (byte) 121, 67);
            stringTable[16] =
                StringDecoder7.B(
                    "\u01dc\u01b3\u01be\u01c1\u01d6\u01e6\u01cc\u01af\u01c5\u01ef\u01b3\u01b9", (byte) 121, 66);
            stringTable[17] =
                StringDecoder7.C(
                    "\u0595\u0562\u056c\u0579\u0578\u0575\u056e\u0599\u055f\u0593\u055c\u059c\u0581\u0584\u05a1\u0574\u059f\u0598\u0562\u0566\u057c\u0576\u0573\u0574", (byte) 121, 67);
            stringTable[18] =
                StringDecoder7.E(
                    "\u057f\u059d\u058d\u0585\u056d\u0594\u05ab\u0567\u05aa\u0581\u05aa\u058e\u05a9\u05bb\u05bc\u05bb\u05a7\u05b4\u0576\u05b9\u057c\u058c\u058c\u0590\u05c1\u05a2\u0580\u0588\u05be\u058b\u0597\u058c", (byte) 121, 69);
            stringTable[19] =
                StringDecoder7.E(
                    "\u05ad\u059f\u056f\u05af\u05af\u058d\u05a2\u0582\u0587\u05a4\u058c\u057d", (byte) 121, 69);
            stringTable[20] =
                StringDecoder7.C(
                    "\u0568\u058f\u058c\u0554\u0588\u0590\u0599\u0574\u055c\u0591\u05a3\u0594\u057d\u0592\u0598\u0568\u0580\u055c\u057f\u05a9\u058d\u0566\u0578\u058f\u058b\u056a\u059d\u056d\u05ad\u059e\u05a6\u0592\u05b4\u058a\u05b7\u0574\u0594\u0592\u0592\u0577\u05b6\u05a1\u0593\u0588", (byte) 121, 67);
            stringTable[21] =
                StringDecoder7.F(
                    "\u056d\u05a1\u0591\u056a\u05a8\u05ab\u0580\u05a5\u05b6\u0592\u056f\u057d", (byte) 121, 70);
            break;
          case 1:
            stringTable[0] =
                StringDecoder7.E(
                    "\u056b\u0567\u0599\u0569\u05a6\u05ac\u058a\u0590\u0586\u05a5\u05b6\u058d\u0597\u05b3\u05a6\u0574\u05bf\u057e\u057e\u0595\u05b2\u059b\u0588\u0589", (byte) 121, 69);
            stringTable[1] =
                StringDecoder7.C(
                    "\u0588\u0586\u0557\u058f\u0565\u0595\u0594\u058e\u057b\u0570\u0572\u056e\u0576\u056f\u05a6\u0576\u05a1\u0567\u056b\u056c\u0589\u059c\u0573\u0574", (byte) 121, 67);
            stringTable[2] =
                StringDecoder7.E(
                    "\u0598\u0589\u058c\u057b\u056c\u05a4\u056e\u05ad\u0575\u05a6\u05b2\u057d", (byte) 121, 69);
            stringTable[3] =
                StringDecoder7.D(
                    "\u0593\u058a\u058b\u059a\u059d\u058c\u0557\u058a\u055f\u058a\u0562\u0568", (byte) 121, 68);
            stringTable[4] =
                StringDecoder7.A(
                    "\u01bc\u01ab\u01db\u01b8\u01a7\u01a1\u01ae\u01c2\u01f3\u01bd\u01b0\u01f6\u01ad\u01c1\u01d8\u01c4\u01ba\u01d8\u01e4\u01d4\u01c7\u01eb\u01fd\u01fd\u01de\u01ed\u0204\u01d2\u01d3\u01ef\u01fb\u01fc", (byte) 121, 65);
            stringTable[5] =
                StringDecoder7.F(
                    "\u058a\u0586\u058d\u05af\u05b1\u05a5\u059e\u0593\u05a3\u0583\u05ae\u057d", (byte) 121, 70);
            stringTable[6] =
                StringDecoder7.C(
                    "\u058d\u057a\u0592\u0572\u056f\u057e\u058d\u0574\u055c\u057c\u0577\u0568", (byte) 121, 67);
            stringTable[7] =
                StringDecoder7.D(
                    "\u056f\u0586\u057b\u059d\u058a\u058d\u059d\u056d\u056a\u0558\u0570\u058d\u059e\u0584\u057d\u0592\u0566\u056a\u0595\u055e\u0584\u05aa\u0586\u05af\u05a2\u0564\u058e\u05b4\u05ab\u05af\u05b3\u0575", (byte) 121, 68);
            stringTable[8] =
                StringDecoder7.C(
                    "\u0550\u0594\u058a\u0555\u0575\u0567\u0589\u059b\u05a2\u057a\u058d\u0568", (byte) 121, 67);
            stringTable[9] =
                StringDecoder7.D(
                    "\u0554\u0586\u0596\u0576\u0578\u0557\u0551\u0590\u059b\u058e\u0572\u0577\u0562\u0562\u0594\u05a3\u059c\u0586\u059d\u05ac\u0565\u0578\u05a8\u05b0\u05ae\u0592\u059f\u0585\u05a6\u0594\u05b1\u05b2\u0585\u0593\u059b\u0574\u0594\u0594\u0595\u058d\u0573\u0595\u05b5\u0588", (byte) 121, 68);
            stringTable[10] =
                StringDecoder7.F(
                    "\u0564\u057d\u05a0\u0567\u05b0\u05af\u0587\u059d\u0590\u05b6\u0584\u057d", (byte) 121, 70);
            stringTable[11] =
                StringDecoder7.C(
                    "\u0551\u054c\u0585\u058a\u056d\u058c\u0588\u0574\u0591\u0591\u057c\u0585\u0571\u057f\u0582\u0590\u059f\u057a\u0581\u0565\u059d\u059c\u056f\u059e\u057b\u05ae\u05b2\u0572\u05ab\u05aa\u0590\u0587\u0589\u0599\u0586\u0598\u05bc\u05bf\u05be\u0589\u05c2\u05c3\u05bc\u058d\u05a0\u0585\u0596\u0581\u0586\u05a1\u05a4\u05b7\u05bf\u05c3\u05a7\u05b0\u058c\u05c0\u05c5\u05d1\u05a9\u05d4\u0596\u05c5", (byte) 121, 67);
            stringTable[12] =
                StringDecoder7.D(
                    "\u0564\u0556\u0588\u058f\u0592\u0577\u055d\u0592\u0591\u0560\u055f\u0584\u057b\u0586\u057b\u05a7\u0572\u0568\u05a8\u056c\u057f\u058e\u0597\u0581\u0563\u0580\u056a\u056a\u05b1\u05ad\u05ad\u05b0", (byte) 121, 68);
            stringTable[13] =
                StringDecoder7.B(
                    "\u01e2\u01dd\u01d7\u01e6\u01d9\u01c4\u01d9\u01da\u01ce\u01bd\u01c0\u01b9", (byte) 121, 66);
            stringTable[14] =
                StringDecoder7.F(
                    "\u05aa\u0577\u0581\u058e\u058d\u058a\u0583\u05ae\u0574\u05a8\u0571\u0591\u058e\u0577\u0577\u0592\u05b6\u05b4\u057d\u05b5\u05bb\u0580\u05c0\u05c0\u057f\u05a5\u0580\u05c4\u05b9\u05bc\u0599\u0589", (byte) 121, 70);
            stringTable[15] =
                StringDecoder7.C(
                    "\u0572\u057b\u0576\u0591\u058a\u057c\u0570\u0570\u056d\u059b\u055d\u0576\u05a3\u0577\u0580\u0578\u0583\u0599\u05aa\u05aa\u0580\u057b\u0568\u05a5\u05b1\u057f\u0590\u0574\u0584\u05a4\u05a2\u0571", (byte) 121, 67);
            stringTable[16] =
                StringDecoder7.B(
                    "\u01c4\u01cc\u01ca\u01e3\u01cf\u01cb\u01df\u01b0\u01c4\u01c8\u01b3\u01b9", (byte) 121, 66);
            stringTable[17] =
                StringDecoder7.E(
                    "\u05aa\u0577\u0581\u058e\u058d\u058a\u0583\u05ae\u0574\u05a8\u0571\u0596\u0588\u05b5\u0592\u05b3\u05ad\u0591\u0579\u059f\u05b9\u0579\u05b0\u059c\u05b6\u05b7\u0595\u0592\u05cb\u0585\u05c2\u059a", (byte) 121, 69);
            stringTable[18] =
                StringDecoder7.C(
                    "\u056a\u0588\u0578\u0570\u0558\u057f\u0596\u0552\u0595\u056c\u0595\u0579\u0594\u05a6\u05a7\u05a6\u0592\u059f\u0561\u05a4\u0567\u0582\u057a\u058d\u057f\u05ac\u0569\u0590\u0570\u056d\u05a2\u0597", (byte) 121, 67);
            stringTable[19] =
                StringDecoder7.F(
                    "\u05a3\u05a0\u05a3\u058f\u05b0\u05aa\u059c\u0567\u05a7\u0587\u05aa\u057d", (byte) 121, 70);
            stringTable[20] =
                StringDecoder7.D(
                    "\u0568\u058f\u058c\u0554\u0588\u0590\u0599\u0574\u055c\u0591\u05a3\u0594\u057d\u0592\u0598\u0568\u0580\u055c\u057f\u05a9\u058d\u0566\u0578\u058f\u058b\u056a\u059d\u056d\u05ad\u059e\u05a6\u0592\u058f\u05aa\u0577\u05b4\u059e\u058b\u0596\u05b3\u0592\u057c\u059f\u0588", (byte) 121, 68);
            stringTable[21] =
                StringDecoder7.D(
                    "\u0575\u0597\u0565\u0585\u0568\u0566\u0577\u057f\u059d\u055b\u056b\u0568", (byte) 121, 68);
            break;
          case 2:
            stringTable[0] =
                StringDecoder7.B(
                    "\u01e3\u01e8\u01e0\u01b9\u01bf\u01e5\u01bd\u01c4\u01bc\u01cd\u01f5\u01d1\u01b3\u01c5\u01d0\u01d3\u01c2\u01d4\u01d8\u01d8\u01e6\u01d7\u01c4\u01c5", (byte) 121, 66);
            break;
          case 4:
            stringTable[0] =
                StringDecoder7.B(
                    "\u01e8\u01c7\u01b8\u01ec\u01a6\u01ef\u01c5\u01d9\u01dd\u01c5\u01c9\u01ef\u01c9\u01c0\u01f1\u01b3\u01b2\u01ee\u01d0\u01e8\u01e7\u01fd\u01c4\u01c5", (byte) 121, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow's unchecked cast lets a checked exception escape a method that declares none. The
      // throw keyword satisfies the compiler, which cannot see that rethrow never returns.
      throw rethrow(thrown);
    }
  }

  /**
   * Depends on the class initializer's indices and keys: the name is entry 0, the detail is entry
   * 1, the flags become false and true, and the aliases come from createArguments.
   */
  public ReportCommand(MessengerSettings settings) {
    super(
        settings,
        commandNameText(commandNameIndex, commandNameKey ^ commandNameMask),
        commandDetailText(commandDetailIndex, commandDetailKey ^ commandDetailMask),
        firstOptionFlag != 0,
        secondOptionFlag != 0,
        createArguments());
  }

  /**
   * Returns a one-element array, since aliasCount is 1, holding entry 2 at slot 0.
   */
  private static String[] createArguments() {
    String[] args = new String[aliasCount];
    args[aliasSlot] = aliasText(aliasTextIndex, aliasTextKey);
    return args;
  }

  /**
   * Throws its argument as whatever T the caller infers; erasure removes the cast, so any
   * Throwable passes through without wrapping. The RuntimeException return type exists only so
   * callers can write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0. On first use it asks the bootstrap for a call site; if that raises a
   * LinkageError, the error is stored instead, and get() rethrows it on this and every later call.
   * keep stores only into an empty cell, so when two threads race, both use the first link stored.
   */
  private static String headerText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static type (int, long) returning String to match the target
      // exactly, which site verified when linking. Anything the target throws passes through pass
      // unchanged.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Cell 1 caches a handle to c, found by name and the bootstrapType signature. failure turns a
   * ReflectiveOperationException into the matching LinkageError and caches it, so a lookup failure
   * repeats identically on every call.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLink linked = CallSiteLink.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(ReportCommand.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteLink.keep(1, null, CallSiteLink.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Must match c's parameter list exactly, because findStatic searches by both name and type.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * The type of every helper and of a's adapted target; the invokeExact calls in the helpers rely
   * on it.
   */
  private static MethodType stringCallType() {
    return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
  }

  /**
   * Follows the same pattern as headerText, using cell 2; execute calls it with entry 4 and a
   * masked key.
   */
  private static String serverPrefixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 3; called with entry 5, placed between host name and port.
   */
  private static String serverInfixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 4; called with entry 6, placed before the session segment.
   */
  private static String serverSuffixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 5; called with entry 7, and only when the config reports enabled.
   */
  private static String enabledText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 6; called with entry 8, the alternative to enabledText.
   */
  private static String disabledText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 7; called with entry 9, reached only when the session size equals warningSize.
   */
  private static String warningText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 8; called with entry 10.
   */
  private static String sectionTitleText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(8, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 9; called with entry 11.
   */
  private static String sectionHeaderText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(9, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 10; called with entry 12, for the verifier line's label.
   */
  private static String verifierLabelText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(10, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 11; called with entry 13, and only when a verifier exists.
   */
  private static String verifierPrefixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(11, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 12; called with entry 14, and only when authenticate() returned null.
   */
  private static String verifierMissingText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(12, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 13; called with entry 15, for the token line's label.
   */
  private static String tokenLabelText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(13, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 14; called with entry 16, and only for a non-null session token.
   */
  private static String tokenPrefixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(14, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 15; called with entry 17, when there is no session token.
   */
  private static String tokenMissingText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(15, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 16; called with entry 18, before the settings name.
   */
  private static String settingsLabelText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(16, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 17; called with entry 19, between the settings name and getMiddle().
   */
  private static String settingsInfixText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(17, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 18; called with entry 20, before the formatted time.
   */
  private static String timeLabelText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(18, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 19; called with entry 21, for the last message.
   */
  private static String footerText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(19);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(19, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 20 and runs from the constructor with entry 0. Sharing a name string with headerText
   * has no effect, because c uses the name only in its error message.
   */
  private static String commandNameText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(20);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(20, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 21; the constructor calls it with entry 1.
   */
  private static String commandDetailText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(21);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(21, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Uses cell 22; createArguments calls it with entry 2.
   */
  private static String aliasText(int index, long key) {
    CallSiteLink linked = CallSiteLink.cells.get(22);
    if (linked == null) {
      try {
        linked = CallSiteLink.keep(22, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringCallType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLink.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLink.pass(thrown);
    }
  }

  /**
   * Holds one link result per helper: cell 1 for the bootstrap handle and the other cells for call
   * sites. A cell holds either a value or the LinkageError raised while producing it, and once set
   * it is never replaced.
   */
  private static final class CallSiteLink {
    /**
     * Twenty-three cells cover indexes 0 to 22 used by the helpers; a cell index of 23 or more
     * would throw IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(23);
    final Object value;
    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null keeps the first result. The return reads the cell again, so a caller
     * that lost the race gets the winner's link rather than its own.
     */
    static CallSiteLink keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLink(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is thrown again on each call, so a failed link is never retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Runs the bootstrap with (lookup, name, type). The result must be a CallSite whose target
     * type equals arguments[2]; otherwise ClassCastException or WrongMethodTypeException is thrown
     * here and, like any other non-Error, wrapped in BootstrapMethodError, which callers catch as
     * a LinkageError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is;
     * otherwise the default is IncompatibleClassChangeError, replaced by type with
     * IllegalAccessError, NoSuchMethodError or NoSuchFieldError. For example, a
     * NoSuchMethodException without a cause becomes a NoSuchMethodError with the same message,
     * whose cause is that exception.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
      if (thrown instanceof IllegalAccessException) {
        error = new IllegalAccessError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(thrown.getMessage());
      }
      if (thrown instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(thrown.getMessage());
      }
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * The same unchecked throw as rethrow; it lets helpers pass on whatever the call-site target
     * threw, without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

}
