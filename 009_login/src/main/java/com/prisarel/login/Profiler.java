/*
 * Records timed intervals, each tagged with a player name, into a fixed-capacity array and renders
 * them as text through a template taken from an ExpiringValue sink. start opens an interval and
 * stop closes it into a SessionToken2 holding the name and both nanoTime readings; lap, measure
 * and measureCall build on that pair, and reset rewinds the count and moves the origin. Every
 * message and placeholder string comes from a table filled by initStrings, which the static
 * initializer runs. Entries are decrypted and cached on first use by a, reached through
 * method-handle call sites that are linked once and kept in CallSiteCache.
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
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.SneakyThrows;

public class Profiler {

  /**
   * Supplies the rendering template: key is the per-entry pattern, value is an optional footer
   * format, and unit and timeout are handed to every formatElapsed call.
   */
  private final ExpiringValue sink;
  /**
   * Slots are filled in order from index 0; the capacity is fixed at construction and Lombok
   * generates a getter that returns this array field.
   */
  @Getter private final SessionToken2[] entries;
  /**
   * Boxed so that null can mean no interval is open; start and stop check it to enforce strict
   * alternation.
   */
  private Long startTime;
  /**
   * Holds the number of recorded intervals, which is also the index of the next free slot.
   */
  private int size;
  /**
   * Reference instant for the start and end columns in toString; it is replaced by reset.
   */
  private long origin;

  public Profiler(int capacity) {
    // Takes the current nanoTime as origin, so offsets are measured from construction.
    this(capacity, System.nanoTime());
  }

  public Profiler(int capacity, long origin) {
    // Falls back to the shared ExpiringValue.template when no sink is given.
    this(capacity, origin, ExpiringValue.template);
  }

  public Profiler(int capacity, long origin, ExpiringValue sink) {
    this.origin = origin;
    this.entries = new SessionToken2[capacity];
    this.sink = sink;
  }

  public void start() {
    // A second start without a stop is rejected, so intervals cannot nest or overlap.
    if (startTime != null) {
      throw new IllegalArgumentException(decodeString9(keyIntB, keyLongD));
    }
    this.startTime = System.nanoTime();
  }

  public void stop(String playerName) {
    // A stop with no open interval is rejected, which also makes a repeated stop fail.
    if (startTime == null) {
      throw new IllegalArgumentException(decodeString8(keyIntE, keyLongF ^ keyLongG));
    }
    // Once size equals the array length, this store throws ArrayIndexOutOfBoundsException, so at
    // most capacity intervals fit between resets.
    entries[size++] = new SessionToken2(playerName, startTime, System.nanoTime());
    // Clearing here is what allows the next start to succeed.
    startTime = null;
  }

  public void lap(String playerName) {
    stop(playerName);
    // The next interval opens with a fresh nanoTime read taken after stop's read, so consecutive
    // laps can leave a tiny gap between them.
    startTime = System.nanoTime();
  }

  public void reset() {
    origin = System.nanoTime();
    // Only the count is rewound; old entries stay in the array and are overwritten by later stops.
    size = 0;
    startTime = null;
  }

  public void measure(String playerName, Runnable runnable) {
    // If start throws because an interval is already open, the finally block is never entered, so
    // the open interval is left untouched.
    start();
    try {
      runnable.run();
    } finally {
      // Runs even when the task throws, so startTime is cleared and the profiler can be used
      // again.
      stop(playerName);
    }
  }

  public <T> T measureCall(String playerName, Callable<T> callable) {
    start();
    try {
      try {
        return callable.call();
      } catch (Exception e) {
        // Catches every Exception, unchecked ones included, and wraps it, so callers see a
        // RuntimeException whose cause is the original; Errors pass through unwrapped.
        throw new RuntimeException(e);
      }
    } finally {
      stop(playerName);
    }
  }

  @Override
  public String toString() {
    // Tests capacity rather than size: a profiler with slots but nothing recorded takes the normal
    // path and yields an empty body plus the footer, if one is set.
    if (entries.length == 0) {
      return decodeString0(keyIntI, keyLongJ);
    }

    StringBuilder builder = new StringBuilder();
    // One stopwatch anchored at origin serves every entry, so start and end columns are offsets
    // from the same instant.
    Stopwatch stopwatch = Stopwatch.startAt(origin);
    // Only the first size slots are this run's; slots past size may hold entries from before a reset.
    for (int i = 0; i < size; i++) {
      SessionToken2 sessionToken = entries[i];
      // Guards against an unfilled slot below size and ends the listing there.
      if (sessionToken == null) {
        break;
      }
      // The separator goes only between entries, never before the first one.
      if (builder.length() > 0) {
        builder.append(decodeString1(keyIntL, keyLongM ^ keyLongN));
      }
      // Five placeholders from the string table are replaced in turn: the slot index, the player
      // name, start and end as offsets from origin, and the interval length, computed by a
      // stopwatch anchored at the entry's own start.
      builder.append(sink.key
          .replace(decodeString6(keyIntO & keyIntP, keyLongQ), Integer.toString(i))
          .replace(decodeString5(handleArrayLength & keyIntS, keyLongU), sessionToken.playerName)
          .replace(decodeString4(keyIntV, keyLongW ^ keyLongX), stopwatch.formatElapsed(sink.unit, sessionToken.issuedAt, sink.timeout))
          .replace(decodeString3(keyIntY, keyLongZ ^ keyLongAa), stopwatch.formatElapsed(sink.unit, sessionToken.expiresAt, sink.timeout))
          .replace(decodeString2(keyIntAb, keyLongAc ^ keyLongAd), Stopwatch.startAt(sessionToken.issuedAt).formatElapsed(sink.unit, sessionToken.expiresAt, sink.timeout))
      );
    }
    // The footer runs String.format on sink.value with one argument, the result of the
    // two-argument formatElapsed on the origin stopwatch.
    if (sink.value != null) {
      builder.append(decodeString7(keyIntAe & keyIntAf, keyLongAg));
      builder.append(String.format(sink.value, stopwatch.formatElapsed(sink.unit, sink.timeout)));
    }
    return builder.toString();
  }

  /**
   * Int and long statics like this one are the id and seed arguments of the decodeString calls,
   * and several are combined with ^ or & at the call site before use. Field initializers and the
   * static block run in textual order, so this one and keyIntB are set before the block.
   */
  private static long keyLongD = Long.reverse(-2804204957219319873L);

  private static long keyLongF;

  private static long keyLongG;

  private static int keyIntE;

  private static long keyLongJ;

  private static int keyIntI;

  private static long keyLongM;

  private static long keyLongN;

  private static int keyIntL;

  private static long keyLongQ;

  private static int keyIntP;

  private static int keyIntO;

  private static long keyLongU;

  private static int keyIntS;

  private static int handleArrayLength;

  private static long keyLongW;

  private static long keyLongX;

  private static int keyIntV;

  private static long keyLongZ;

  private static long keyLongAa;

  private static int keyIntY;

  private static long keyLongAc;

  private static long keyLongAd;

  private static int keyIntAb;

  private static long keyLongAg;

  private static int keyIntAk;

  /**
   * Cache of plaintexts indexed by id, filled lazily by a; a null slot means not decrypted yet.
   */
  private static String[] decryptedStrings;

  /**
   * Base64 text filled by initStrings; a reads it by the same id as decryptedStrings.
   */
  private static String[] encryptedStrings;

  private static int keyIntB = (0 >>> 113 | 0 << -113) & ~0;

  private static int keyIntAf;

  private static int keyIntAe;

  private static int keyIntAj;

  /**
   * Written only by initStrings, where it seeds that method's key bytes.
   */
  private static long counter;

  static {
    // Pairs such as x >>> n | x << -n, or x << ~n + 1, which has the same shift count, rotate x
    // right by n modulo the width, because Java masks shift counts to 5 bits for int and 6 bits
    // for long.
    keyIntE = 64 >>> 102 | 64 << -102;

    keyLongF = Long.reverse(4545669634649329599L);

    keyLongG = Long.reverse(-1873497444986126336L);

    keyIntI = Integer.reverse(1073741824);

    keyLongJ = Long.reverse(-2804204957219319873L);

    keyIntL = Integer.reverse(-1073741824);

    keyLongM = Long.reverse(4545669634649329599L);

    keyLongN = Long.reverse(-1873497444986126336L);

    keyIntO = Integer.reverse(536870912);

    keyIntP = Integer.reverse(-1);

    keyLongQ = Long.reverse(-2804204957219319873L);

    handleArrayLength = 160 >>> 197 | 160 << ~197 + 1;

    keyIntS = Integer.reverse(-1);

    keyLongU = Long.reverse(-2804204957219319873L);

    keyIntV = 12288 >>> 107 | 12288 << ~107 + 1;

    keyLongW = Long.reverse(4545669634649329599L);

    keyLongX = Long.reverse(-1873497444986126336L);

    keyIntY = (3670016 >>> 243 | 3670016 << -243) & ~0;

    keyLongZ = Long.reverse(4545669634649329599L);

    keyLongAa = Long.reverse(-1873497444986126336L);

    keyIntAb = 2 >>> 62 | 2 << ~62 + 1;

    keyLongAc = Long.reverse(4545669634649329599L);

    keyLongAd = Long.reverse(-1873497444986126336L);

    keyIntAe = 589824 >>> 240 | 589824 << -240;

    keyIntAf = -1 >>> 67 | -1 << ~67 + 1;

    keyLongAg = Long.reverse(-2804204957219319873L);

    keyIntAj = (-1610612736 >>> 60 | -1610612736 << ~60 + 1) & ~0;

    keyIntAk = 20 >>> 193 | 20 << -193;

    // Both arrays must exist before initStrings runs. encryptedStrings needs at least ten slots
    // because round 0 writes indexes 0 through 9.
    decryptedStrings = new String[keyIntAj];

    encryptedStrings = new String[keyIntAk];

    // Must come after the array allocations above, and before any decodeString call can reach a.
    initStrings();
  }

  // Fills the encrypted string table; only the first case is reached.
  @SneakyThrows
  private static void initStrings() {
    counter = -148141619815732996L;
    // XOR with the same constant that a uses, but applied to the fixed counter instead of a
    // call-site seed.
    long mixedSeed = counter ^ 0xe924a8ccd23ded0eL;
    Cipher cip = Cipher.getInstance(new String(new byte[]{68, (byte) (28 + 41), (byte) (56 + 27),
        (byte) (16 + 31), (byte) (56 + 11), (byte) (61 + 5), (byte) (11 + 56), (byte) (12 + 35),
        (byte) (11 + 69), (byte) (57 + 18), (byte) (61 + 6), (byte) (72 + 11), (byte) (5 + 48),
        (byte) (46 + 34), (byte) (29 + 68), (byte) (33 + 67), (byte) (12 + 88), (byte) (88 + 17), 110,
        (byte) (45 + 58)}, StandardCharsets.UTF_8));
    SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), 69, 83},
        StandardCharsets.UTF_8));
    byte[] key = new byte[8];
    key[0] = (byte) (mixedSeed >>> 56);
    for (int i = 1; i < 8; i++) {
      key[i] = (byte) (mixedSeed << i * 8 >>> 56);
    }
    cip.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

    int rounds = 1;
    for (int round = 0; round < rounds; round++) {
      switch (round) {
        case 0:
          // Each entry comes from one of StringDecoder7's A–F helpers, called with a string, a
          // byte and an int. a later Base64-decodes the stored result, so each entry must be valid
          // Base64 text.
          encryptedStrings[0] = StringDecoder7.C("\u04ae\u049e\u04c1\u0490\u0491\u04b3\u0485\u04cb\u04ba\u04c8\u04ae\u04c3\u04ce\u048b\u049b\u04c9\u04ca\u04b5\u04a9\u04d4\u0490\u04a1\u04c2\u04d3\u04aa\u04d6\u04d5\u04b5\u0498\u04ae\u04a1\u04d9\u04df\u04db\u04a2\u04d9\u04e3\u04be\u04a1\u04a1\u04aa\u04d6\u04cf\u04e4\u04dc\u04bd\u04e6\u04bf\u04b0\u04d5\u04c2\u04e9\u04d5\u04f3\u04d8\u04b1\u04ef\u04de\u04f2\u04e7\u04f1\u04ea\u0500\u04ba", (byte) 50, 67);
          encryptedStrings[1] = StringDecoder7.D("\u04ae\u049e\u04c1\u0490\u0491\u04b3\u0485\u04cb\u04ba\u04c8\u04ae\u04c3\u04ce\u048b\u049b\u04c9\u04ca\u04b5\u04a9\u04d4\u0490\u04b0\u04c3\u04d8\u04d2\u0498\u049a\u04e0\u04aa\u04dc\u04d5\u04e4\u04e3\u04de\u04ce\u04db\u04c2\u04c0\u04a0\u04ab\u04ca\u04c4\u04b9\u04ea\u04be\u04ce\u04ef\u04f1\u04eb\u04e9\u04e2\u04ec\u04b4\u04f7\u04be\u04bf", (byte) 50, 68);
          encryptedStrings[2] = StringDecoder7.B("\u0159\u0134\u0134\u011e\u015a\u0158\u012d\u0141\u0153\u011b\u0153\u0157\u015e\u0142\u0142\u0128\u0161\u013b\u0120\u016e\u0142\u015f\u0136\u0137", (byte) 50, 66);
          encryptedStrings[3] = StringDecoder7.A("\u0117\u014c\u0156\u011f\u0158\u015b\u0138\u0122\u0161\u013a\u0132\u012b", (byte) 50, 65);
          encryptedStrings[4] = StringDecoder7.E("\u0539\u0550\u053d\u0561\u0524\u0527\u0562\u0561\u053f\u0565\u0541\u0536", (byte) 50, 69);
          encryptedStrings[5] = StringDecoder7.D("\u047a\u0499\u0484\u04a8\u04c7\u0481\u04bc\u04cb\u0485\u04b5\u049a\u0493", (byte) 50, 68);
          encryptedStrings[6] = StringDecoder7.F("\u0543\u051f\u055e\u0521\u0561\u053a\u0556\u0566\u0563\u055f\u0551\u0536", (byte) 50, 70);
          encryptedStrings[7] = StringDecoder7.F("\u0534\u0548\u0560\u053f\u053d\u051e\u054d\u0568\u0567\u054f\u0549\u0536", (byte) 50, 70);
          encryptedStrings[8] = StringDecoder7.D("\u048c\u049f\u04b8\u04c8\u04c7\u0493\u0481\u04c4\u04a8\u0486\u048d\u0493", (byte) 50, 68);
          encryptedStrings[9] = StringDecoder7.D("\u04b7\u04a3\u0490\u0480\u04b5\u04bf\u0487\u04bf\u0483\u04cc\u0485\u0493", (byte) 50, 68);
          break;
        case 1:
          encryptedStrings[0] = StringDecoder7.A("\u0146\u0136\u0159\u0128\u0129\u014b\u011d\u0163\u0152\u0160\u0146\u015b\u0166\u0123\u0133\u0161\u0162\u014d\u0141\u016c\u0128\u0139\u015a\u016b\u0142\u016e\u016d\u014d\u0130\u0146\u0139\u0171\u0177\u0173\u013a\u0171\u017b\u0156\u0139\u0139\u0142\u016e\u0167\u017c\u0174\u0155\u017e\u0157\u0148\u016d\u015a\u0181\u016d\u0186\u0168\u016a\u014e\u018c\u0172\u016d\u0164\u0157\u0152\u0184\u0155\u0191\u016c\u019d\u015a\u015f\u0198\u015f\u0164\u015c\u019c\u016b", (byte) 50, 65);
          encryptedStrings[1] = StringDecoder7.D("\u04ae\u049e\u04c1\u0490\u0491\u04b3\u0485\u04cb\u04ba\u04c8\u04ae\u04c3\u04ce\u048b\u049b\u04c9\u04ca\u04b5\u04a9\u04d4\u0490\u04b0\u04c3\u04d8\u04d2\u0498\u049a\u04e0\u04aa\u04dc\u04d5\u04e4\u04e3\u04de\u04ce\u04db\u04c2\u04c0\u04a0\u04ab\u04ca\u04c4\u04b6\u04a8\u04df\u04ca\u04e0\u04ca\u04c6\u04c4\u04ef\u04ee\u04e6\u04f7\u04be\u04bf", (byte) 50, 68);
          encryptedStrings[2] = StringDecoder7.B("\u0159\u0134\u0134\u011e\u015a\u0158\u012d\u0141\u0153\u011b\u0150\u0150\u011e\u015f\u013a\u0123\u013d\u013a\u0136\u012d\u013b\u015f\u0136\u0137", (byte) 50, 66);
          encryptedStrings[3] = StringDecoder7.F("\u0557\u0569\u0523\u053f\u053d\u056d\u0535\u0525\u0563\u0571\u0541\u0536", (byte) 50, 70);
          encryptedStrings[4] = StringDecoder7.A("\u010e\u012a\u014d\u0127\u015f\u011b\u0160\u014d\u0165\u0134\u0164\u012b", (byte) 50, 65);
          encryptedStrings[5] = StringDecoder7.A("\u0115\u0117\u013c\u013d\u0139\u015b\u015d\u0142\u0135\u0165\u013a\u012b", (byte) 50, 65);
          encryptedStrings[6] = StringDecoder7.C("\u04ae\u04c6\u04b3\u04bc\u04a0\u04bf\u0488\u04a8\u048a\u0485\u04a4\u04cb\u0499\u04ab\u04ad\u04ad\u04c6\u048f\u0492\u04d7\u04b0\u04d7\u049e\u049f", (byte) 50, 67);
          encryptedStrings[7] = StringDecoder7.D("\u04b9\u04b1\u0484\u04a1\u04b6\u0497\u04bc\u0484\u04ad\u0485\u04c1\u04b9\u04ce\u048b\u04af\u04ae\u04b1\u04b1\u04d4\u04a6\u04d0\u04c7\u049e\u049f", (byte) 50, 68);
          encryptedStrings[8] = StringDecoder7.E("\u0555\u0522\u0526\u053e\u0529\u053a\u0544\u052c\u0537\u0522\u0568\u0524\u0529\u0567\u056e\u0533\u0577\u0565\u0554\u054b\u0555\u0554\u0541\u0542", (byte) 50, 69);
          encryptedStrings[9] = StringDecoder7.A("\u012f\u0117\u0114\u012d\u0157\u0132\u011e\u0152\u0164\u0120\u0150\u012b", (byte) 50, 65);
          break;
        case 2:
          encryptedStrings[0] = StringDecoder7.C("\u047c\u04a6\u0485\u04b4\u0497\u04c9\u04b2\u04c1\u04cc\u04ba\u0498\u04c7\u04cb\u04a3\u049b\u04a3\u04d0\u04ab\u04c6\u04c9\u04b7\u04ae\u04c9\u04dc\u04d7\u04d5\u04bf\u04ac\u049b\u04b9\u04b7\u04ae", (byte) 50, 67);
          break;
        case 4:
          encryptedStrings[0] = StringDecoder7.B("\u0139\u0114\u0146\u0155\u011a\u014d\u012d\u014d\u011c\u015c\u011d\u0148\u0160\u0144\u0152\u0141\u0135\u0137\u0158\u012e\u012d\u0168\u0144\u0160\u0132\u012b\u0174\u0148\u0175\u016f\u016a\u0168", (byte) 50, 66);
          break;
        default:
          break;
      }
    }
  }

  // Bootstrap for the string call sites; links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
    try {
      // The found handle is adapted with asType to the requested site type and wrapped in a
      // MutableCallSite. The name argument appears only in the failure message, never in the
      // lookup.
      return new MutableCallSite(lookup.findStatic(
          Profiler.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d9\u00fb\u00fd\u00dd\u0101\u0120\u0118\u012e\u011a\u00e9\u0127\u011d\u012b\u0125\u00ee\u0113\u0135\u0134\u012c\u0132\u012c\u0101", (byte) 25, 65), Profiler.class.getClassLoader())
      ).asType(methodType));
    } catch (Exception e) {
      // Any lookup, descriptor or asType failure becomes a RuntimeException whose message carries
      // the requested name and type.
      throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07ca\u07d9\u07dc\u07d9\u07cb\u07d6\u07df\u07cf\u07d5\u07e3\u07af\u07e0\u07c3\u07d6\u0459", (byte) 25, 67)
          + name + StringDecoder7.A("\u00eb", (byte) 25, 65) + methodType.toString(), e);
    }
  }

  // Decrypts table entry id with a DES key derived from seed; looked up by name from c.
  private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Key material is the caller's seed XORed with two constants, so each call site's seed
    // determines the key used for its id.
    long mixedSeed = seed ^ 0x67L ^ 0xe924a8ccd23ded0eL;
    // Decryption happens once per id and later calls return the cached string. The check is
    // unsynchronized, so two threads may both decrypt the same id before one write lands.
    if (decryptedStrings[id] == null) {
      Cipher cip;
      SecretKeyFactory skf;
      try {
        cip = Cipher.getInstance(new String(new byte[]{68, (byte) (25 + 44), (byte) (82 + 1),
            (byte) (39 + 8), (byte) (29 + 38), (byte) (19 + 47), (byte) (62 + 5), (byte) (12 + 35),
            (byte) (40 + 40), (byte) (58 + 17), (byte) (29 + 38), (byte) (21 + 62), (byte) (18 + 35),
            (byte) (70 + 10), (byte) (26 + 71), (byte) (57 + 43), (byte) (55 + 45), (byte) (9 + 96),
            (byte) (52 + 58), 103}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (43 + 25), (byte) (32 + 37), 83},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is turned into an unchecked exception.
        throw new RuntimeException(StringDecoder7.D("\u04e1\u04ee\u04ed\u04b0\u04f0\u04ec\u04e7\u04f0\u04fb\u04ea\u04b7\u04f5\u04f9\u04f2\u04f5\u04fb\u04bd\u0848\u0857\u085a\u0857\u0849\u0854\u085d\u084d\u0853\u0861\u082d\u085e\u0841\u0854", (byte) 67, 68));
      }

      // The key is mixedSeed in big-endian byte order: shifting left by 8·i and then right by 56
      // isolates byte i. For example, 0x0102030405060708 gives key bytes 01 02 03 04 05 06 07 08.
      byte[] key = new byte[8];
      key[0] = (byte) (mixedSeed >>> 56);
      for (int i = 1; i < key.length; i++) {
        key[i] = (byte) (mixedSeed << i * 8 >>> 56);
      }
      // The IV is all zero bytes, so each key alone determines the decryption.
      cip.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

      byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[id]);
      // The plaintext is read as UTF-8 and stored in the cache before being returned.
      decryptedStrings[id] = new String(cip.doFinal(encrypted), StandardCharsets.UTF_8);
    }
    return decryptedStrings[id];
  }

  /**
   * Cell 0 caches the linked call site. The first call links it through bootstrapHandle and c; a
   * LinkageError is cached too, so every later call rethrows the same error instead of retrying.
   */
  private static String decodeString0(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(0, null, exception);
      }
    }

    try {
      // invokeExact needs the target type to be exactly (int,long)String, which siteType and the
      // check in createCallSite guarantee.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      // Passes any Throwable from the target, including a's checked crypto exceptions, to the
      // caller without wrapping.
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Cell 1 holds the handle to c, shared by all ten decode helpers. The site cells are 0 and 2
   * through 10, which is why cells has eleven slots.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
            MethodHandles.lookup().findStatic(Profiler.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are turned into the matching LinkageError so they can be cached and
        // rethrown like linkage errors.
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Must match c's signature exactly, or findStatic fails with NoSuchMethodException.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[] {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    });
  }

  /**
   * Matches the (int, long) parameters of each decodeString helper and a's String result.
   */
  private static MethodType siteType() {
    return MethodType.methodType(String.class, new Class<?>[]{
        int.class, long.class
    });
  }

  /**
   * Same linking pattern as decodeString0, but with its own call site in cell 2.
   */
  private static String decodeString1(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(2, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 3.
   */
  private static String decodeString2(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(3, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 4.
   */
  private static String decodeString3(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(4, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 5.
   */
  private static String decodeString4(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(5, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 6.
   */
  private static String decodeString5(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(6, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 7.
   */
  private static String decodeString6(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(7, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same pattern, with cell 8.
   */
  private static String decodeString7(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(8, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Passes the same name as decodeString0 but keeps a separate call site in cell 9, because cells
   * are keyed by index, not by name.
   */
  private static String decodeString8(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(9, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(9, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  /**
   * Same as decodeString8, with cell 10.
   */
  private static String decodeString9(int n, long l) {
    CallSiteCache linked = CallSiteCache.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(10, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError exception) {
        linked = CallSiteCache.keep(10, null, exception);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
    } catch (Throwable t) {
      throw CallSiteCache.rethrow(t);
    }
  }

  // Holds a lazily linked call site or bootstrap handle, or the error raised while linking it.
  private static final class CallSiteCache {

    /**
     * Index 1 holds the bootstrap handle and every other index holds one helper's call site; a
     * null slot means not linked yet.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);

    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteCache keep(
        int index, Object value, LinkageError error
    ) {
      // compareAndSet makes the first writer win. A thread that loses the race returns the
      // winner's entry, so all threads share one call site or one error per cell.
      cells.compareAndSet(index, null, new CallSiteCache(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        // A cached failure is thrown again on every access, so a cell that failed to link stays
        // failed.
        throw error;
      }
      return value;
    }

    static Object createCallSite(
        MethodHandle bootstrap, MethodHandles.Lookup lookup, Object name, Object type
    ) {
      try {
        // Calls the bootstrap with lookup, name and type, then checks that the result is a
        // CallSite whose target has exactly the requested type.
        Object callSite = (Object) (bootstrap.invokeWithArguments(lookup, name, type));
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!(((CallSite) callSite).getTarget().type().equals(type))) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap taking at least two parameters with a Lookup first. arguments[2]
        // must be a Class, which is used as the identity type that checks the bootstrap's result.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException e) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the closest
      // LinkageError subclass, defaulting to IncompatibleClassChangeError.
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) (e.getCause());
      }

      LinkageError error = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        error = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(e.getMessage());
      }
      // Chains the underlying cause when there is one, otherwise the reflective exception itself,
      // so the stack trace keeps the origin.
      error.initCause(e.getCause() == null ? e : e.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
    }
  }
}
