/*
 * Builds a messaging link from the player context's settings and exchanges JSON requests over it.
 * load reads two enabling flags, the address entry, credentials and an SSL flag, then picks
 * RedisPubSubClient.createCluster or createPooled, and the private constructor subscribes a
 * JsonMessageDispatcher. sendRequest wraps a type and a data object and publishes them. Every
 * settings key, field name and channel name is an index into encodedStrings, resolved by a
 * linkedString helper whose call site the bootstrap c binds to a, which deciphers and caches the
 * entry. The static initializer must size both arrays and fill encodedStrings before any lookup
 * runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances exist only through load, since the constructor is private, and each one owns exactly
 * one RedisPubSubClient.
 */
public class LoginDataLoader {

  private static int thirdTypeValue;
  private static int encodedCount;
  private static int dataFieldIndex;
  /**
   * Integer.reverse(0) is 0, so the first enabling flag is read from string slot 0. Its key is
   * firstEnabledKeyHigh XOR firstEnabledKeyLow, combined at the call in load.
   */
  private static int firstEnabledIndex = Integer.reverse(0);
  private static int channelIndex;
  /**
   * Set at the end of the static initializer from firstTypeValue. With the values set there,
   * FIRST_TYPE, SECOND_TYPE and THIRD_TYPE come out as 0, 1 and 2.
   */
  public static final int FIRST_TYPE;
  private static int passwordIndex;
  private static int addressesIndexMask;
  private static int cacheSize;
  private static long prefixKeyLow;
  private static int dataFieldIndexMask;
  private static long addressesKey;
  private static int firstTypeValue;
  private static int addressesIndex;
  private static long usernameKey;
  private static int publishChannelIndex;
  private static long secondEnabledKeyHigh;
  private static int channelIndexMask;
  public static final String PREFIX;
  private static long invalidTypeKeyHigh;
  /**
   * Holds the Base64 text of each enciphered constant, indexed by the slot numbers passed to a.
   * initStrings fills it once.
   */
  private static String[] encodedStrings;
  private static long publishChannelKey;
  private static int passwordIndexMask;
  private static long cipherSeed;
  private static long emptyAddressesKeyHigh;
  private static long secondEnabledKeyLow;
  private static long invalidTypeKeyLow;
  private static int firstAddressIndex;
  private static int secondTypeValue;
  private static long firstEnabledKeyHigh = Long.reverse(4082876714831668452L);
  private static int invalidTypeIndex;
  private static int sslIndex;
  private static int typeFieldIndexMask;
  private static int prefixIndex;
  private static long prefixKeyHigh;
  private static int secondEnabledIndex;
  private static long firstEnabledKeyLow = Long.reverse(7493989779944505344L);
  private static long channelKey;
  /**
   * Closed by close(). load also closes it itself when construction fails.
   */
  private final RedisPubSubClient connection;
  public static final int THIRD_TYPE;
  private static int typeFieldIndex;
  private static int publishChannelIndexMask;
  private static long sslKey;
  private static int clusterThreshold;
  private static long typeFieldKey;
  private static int emptyAddressesIndex;
  public static final int SECOND_TYPE;
  private static int usernameIndex;
  /**
   * Holds the plain text for each slot, filled lazily by a. A null entry means that slot has not
   * been deciphered yet.
   */
  private static String[] decryptedCache;
  private static long emptyAddressesKeyLow;
  private static long dataFieldKey;
  private static long passwordKey;

  static {
    // Integer.reverse moves the sign bit to bit 0, so this is 1, the slot of the second enabling
    // flag.
    secondEnabledIndex = Integer.reverse(Integer.MIN_VALUE);

    secondEnabledKeyHigh = Long.reverse(4082876714831668452L);

    secondEnabledKeyLow = Long.reverse(7493989779944505344L);

    // The form x >>> n | x << -n rotates x right by n mod 32, and ~n + 1 equals -n. Here 262144 is
    // 2^18 and 49 mod 32 is 17, which gives 2^1 = 2, the address entry's slot. The & 0xFFFFFFFF on
    // an int leaves the value as it is.
    addressesIndex = (262144 >>> 49 | 262144 << ~49 + 1) & 0xFFFFFFFF;

    // Rotating -1 leaves every bit set, so this mask keeps addressesIndex whole.
    addressesIndexMask = -1 >>> 120 | -1 << -120;

    addressesKey = Long.reverse(5812258971741938916L);

    // Reversing 0xC0000000 gives 3, the slot of the message for an address entry of the wrong
    // type.
    invalidTypeIndex = Integer.reverse(-1073741824);

    invalidTypeKeyHigh = Long.reverse(4082876714831668452L);

    invalidTypeKeyLow = Long.reverse(7493989779944505344L);

    // 16384 is 2^14, and rotating right by 204 mod 32 = 12 leaves 2^2. The empty-list message
    // therefore sits in slot 4.
    emptyAddressesIndex = 16384 >>> 204 | 16384 << ~204 + 1;

    emptyAddressesKeyHigh = Long.reverse(4082876714831668452L);

    emptyAddressesKeyLow = Long.reverse(7493989779944505344L);

    // Reversing 0xA0000000 gives 5, the username key's slot.
    usernameIndex = Integer.reverse(-1610612736);

    usernameKey = Long.reverse(5812258971741938916L);

    // 393216 is 2^18 + 2^17. Rotating right by 80 mod 32 = 16 gives 2^2 + 2^1 = 6, the password
    // key's slot.
    passwordIndex = (393216 >>> 80 | 393216 << ~80 + 1) & 0xFFFFFFFF;

    passwordIndexMask = -1 >>> 125 | -1 << -125;

    passwordKey = Long.reverse(5812258971741938916L);

    // Reversing 0xE0000000 gives 7, the SSL flag's slot.
    sslIndex = Integer.reverse(-536870912);

    sslKey = Long.reverse(5812258971741938916L);

    // This equals 1, so load builds a cluster client only when there are two or more addresses.
    clusterThreshold = Integer.reverse(Integer.MIN_VALUE);

    // A rotated 0 stays 0, so the pooled client uses the first address.
    firstAddressIndex = (0 >>> 84 | 0 << -84) & 0xFFFFFFFF;

    // 2^19 rotated right by 144 mod 32 = 16 gives 2^3 = 8, the slot of the channel the constructor
    // subscribes to.
    channelIndex = (524288 >>> 144 | 524288 << ~144 + 1) & 0xFFFFFFFF;

    channelIndexMask = Integer.reverse(-1);

    channelKey = Long.reverse(5812258971741938916L);

    // 9437184 is 2^23 + 2^20. Rotating right by 148 mod 32 = 20 gives 2^3 + 2^0 = 9, the slot of
    // the request's type field name.
    typeFieldIndex = 9437184 >>> 148 | 9437184 << ~148 + 1;

    typeFieldIndexMask = (-1 >>> 5 | -1 << -5) & 0xFFFFFFFF;

    typeFieldKey = Long.reverse(5812258971741938916L);

    // 163840 is 2^17 + 2^15. Rotating right by 206 mod 32 = 14 gives 2^3 + 2^1 = 10, the slot of
    // the data field name.
    dataFieldIndex = 163840 >>> 206 | 163840 << ~206 + 1;

    dataFieldIndexMask = Integer.reverse(-1);

    dataFieldKey = Long.reverse(5812258971741938916L);

    // Reversing 0xD0000000 sets bits 0, 1 and 3, giving 11, the publish channel's slot.
    publishChannelIndex = Integer.reverse(-805306368);

    publishChannelIndexMask = (-1 >>> 148 | -1 << -148) & 0xFFFFFFFF;

    publishChannelKey = Long.reverse(5812258971741938916L);

    // 832 is 2^9 + 2^8 + 2^6. Rotating right by 38 mod 32 = 6 gives 2^3 + 2^2 + 2^0 = 13 cache
    // slots.
    cacheSize = (832 >>> 38 | 832 << ~38 + 1) & 0xFFFFFFFF;

    // 106496 is 2^16 + 2^15 + 2^13. Rotating right by 141 mod 32 = 13 also gives 13, so both
    // arrays accept slot indexes 0 to 12.
    encodedCount = (106496 >>> 141 | 106496 << -141) & 0xFFFFFFFF;

    // 2^28 rotated right by 252 mod 32 = 28 gives 1.
    secondTypeValue = (268435456 >>> 252 | 268435456 << ~252 + 1) & 0xFFFFFFFF;

    // Rotating 3 right by 30 is the same as rotating it left by 2, which gives 12, the PREFIX
    // slot.
    prefixIndex = (3 >>> 30 | 3 << ~30 + 1) & 0xFFFFFFFF;

    prefixKeyHigh = Long.reverse(4082876714831668452L);

    prefixKeyLow = Long.reverse(7493989779944505344L);

    firstTypeValue = Integer.reverse(0x0);

    // Reversing 2^30 gives 2.
    thirdTypeValue = Integer.reverse(1073741824);

    // Both arrays must exist before initStrings writes into them and before any slot is
    // deciphered, so these lines must stay ahead of the PREFIX lookup.
    decryptedCache = new String[cacheSize];
    encodedStrings = new String[encodedCount];
    initStrings();
    SECOND_TYPE = secondTypeValue;
    // This is the first lookup that goes through a call site. It depends on encodedStrings already
    // being filled, so it must stay after initStrings.
    PREFIX = linkedString0(prefixIndex, prefixKeyHigh ^ prefixKeyLow);
    FIRST_TYPE = firstTypeValue;
    THIRD_TYPE = thirdTypeValue;
  }

  /**
   * Closes the client that load opened. The instance holds no other resource.
   */
  public void close() {
    connection.close();
  }

  /**
   * Runs once, during class initialization, and fills slots 0 to 12 of encodedStrings. Any failure
   * is rethrown unchanged through sneakyThrow and escapes the static initializer.
   */
  private static void initStrings() {
    try {
      cipherSeed = 2821085834886944028L;
      // The key comes from XOR-ing cipherSeed with the same constant that a also mixes into its
      // keys.
      long key = cipherSeed ^ 0x2be29fa2ba51458eL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Each shift pair isolates one byte, most significant first. The << 8k drops the k higher
      // bytes and >>> 56 keeps the new top byte, so keyBytes holds key in big-endian order.
      keyBytes[0] = (byte) (key >>> 56);
      keyBytes[1] = (byte) (key << 8 >>> 56);
      keyBytes[2] = (byte) (key << 16 >>> 56);
      keyBytes[3] = (byte) (key << 24 >>> 56);
      keyBytes[4] = (byte) (key << 32 >>> 56);
      keyBytes[5] = (byte) (key << 40 >>> 56);
      keyBytes[6] = (byte) (key << 48 >>> 56);
      keyBytes[7] = (byte) (key << 56 >>> 56);

      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // count is 1, so the switch runs once, with i = 0, and the case 0 block supplies slots 0 to
      // 12.
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0: {
            // Each slot receives the StringDecoder7 result for its literal. a later Base64-decodes
            // and deciphers that result.
            encodedStrings[0] = StringDecoder7.C("\u0451\u0477\u0478\u0442\u043c\u047b\u043c\u0438\u0479\u047b\u0479\u0483\u044b\u0489\u0478\u046d\u046c\u0491\u046e\u045f\u046d\u045c\u0459\u045a", (byte) 27, 67);
            encodedStrings[1] = StringDecoder7.F("\u0522\u0548\u0549\u0513\u050d\u054c\u050d\u0509\u054a\u054c\u0549\u052c\u054e\u0555\u0530\u0518\u052d\u053f\u055d\u053a\u055e\u053d\u052a\u052b", (byte) 27, 70);
            encodedStrings[2] = StringDecoder7.E("\u054c\u052e\u0508\u053c\u0541\u0553\u050c\u0538\u0520\u0525\u0532\u0557\u0527\u0525\u0550\u053d\u055e\u0531\u0563\u0556\u052f\u0563\u052a\u052b", (byte) 27, 69);
            encodedStrings[3] = StringDecoder7.B("\u010e\u00e6\u011b\u0107\u012b\u0103\u00fe\u0115\u0136\u00f4\u0101\u0110\u011b\u0134\u0113\u00fb\u0119\u0108\u00fc\u011c\u011d\u013b\u0125\u010d\u00fe\u011a\u013b\u0108\u012a\u00fd\u0136\u0124\u0137\u0150\u0147\u011f\u011a\u0144\u013d\u0127\u0144\u014b\u0142\u011d", (byte) 27, 66);
            encodedStrings[4] = StringDecoder7.E("\u0531\u0548\u0512\u054c\u0551\u0514\u0553\u054f\u0512\u055a\u0553\u054d\u0518\u0556\u0539\u0535\u054a\u0551\u0563\u0535\u0538\u0566\u055e\u0559\u0525\u0540\u0545\u055c\u0524\u055a\u0525\u053a\u0538\u0540\u0550\u054d\u0554\u0550\u0531\u0576\u056d\u0542\u0535\u053f", (byte) 27, 69);
            encodedStrings[5] = StringDecoder7.F("\u050a\u053d\u0545\u051b\u052a\u054f\u0508\u0524\u0559\u054e\u0556\u054e\u0549\u0554\u0553\u0538\u0531\u054e\u0559\u054e\u0523\u0563\u052a\u052b", (byte) 27, 70);
            encodedStrings[6] = StringDecoder7.F("\u054e\u0507\u054c\u0545\u0543\u0534\u0543\u0557\u0542\u0517\u055b\u0530\u0548\u053e\u0510\u0511\u0549\u0536\u054b\u0536\u054d\u0563\u052a\u052b", (byte) 27, 70);
            encodedStrings[7] = StringDecoder7.D("\u0475\u0470\u047b\u0474\u0484\u0452\u0483\u043c\u0459\u0458\u0489\u047a\u0460\u0462\u048d\u0461\u0483\u0478\u044d\u048e\u0466\u046c\u0459\u045a", (byte) 27, 68);
            encodedStrings[8] = StringDecoder7.E("\u0543\u051c\u0511\u053f\u050a\u0541\u0546\u0556\u050a\u0543\u0555\u0538\u0559\u0557\u053c\u0527\u054a\u0533\u052a\u0540\u0562\u0553\u052a\u052b", (byte) 27, 69);
            encodedStrings[9] = StringDecoder7.E("\u053f\u050e\u0523\u051e\u0512\u0531\u0552\u054d\u0545\u052d\u0526\u051f", (byte) 27, 69);
            encodedStrings[10] = StringDecoder7.E("\u054d\u054d\u0547\u0547\u0524\u0524\u0535\u052b\u0538\u0559\u0550\u051f", (byte) 27, 69);
            encodedStrings[11] = StringDecoder7.E("\u0543\u051c\u0511\u053f\u050a\u0541\u0546\u0556\u050a\u0543\u0555\u0538\u0559\u0557\u053c\u0527\u054a\u0533\u052a\u0540\u0562\u0553\u052a\u052b", (byte) 27, 69);
            encodedStrings[12] = StringDecoder7.E("\u0543\u051c\u0511\u053f\u050a\u0541\u0546\u0556\u050a\u0543\u0555\u0538\u0559\u0557\u053c\u0527\u054a\u0533\u052a\u0540\u0562\u0553\u052a\u052b", (byte) 27, 69);
            break;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.C("\u0451\u0477\u0478\u0442\u043c\u047b\u043c\u0438\u0479\u047b\u0478\u0459\u044b\u046c\u048e\u044b\u0488\u048e\u0459\u045f\u047c\u0473\u0469\u048e\u0457\u0465\u048b\u0496\u048d\u048f\u045c\u0490", (byte) 27, 67);
            encodedStrings[1] = StringDecoder7.D("\u0451\u0477\u0478\u0442\u043c\u047b\u043c\u0438\u0479\u047b\u047a\u0480\u0448\u045e\u0458\u0489\u0469\u0478\u0490\u0472\u0469\u046c\u0459\u045a", (byte) 27, 68);
            encodedStrings[2] = StringDecoder7.A("\u012a\u010c\u00e6\u011a\u011f\u0131\u00ea\u0116\u00fe\u0103\u0113\u0115\u0135\u010c\u010d\u011a\u013f\u010d\u0111\u0118\u0112\u0101\u0132\u0143\u011d\u0104\u0101\u0145\u0100\u0133\u010b\u0106", (byte) 27, 65);
            encodedStrings[3] = StringDecoder7.B("\u010e\u00e6\u011b\u0107\u012b\u0103\u00fe\u0115\u0136\u00f4\u0101\u0110\u011b\u0134\u0113\u00fb\u0119\u0108\u00fc\u011c\u011d\u013b\u0125\u010d\u00fe\u011a\u013b\u0108\u012a\u00fd\u0136\u0124\u013e\u010f\u010e\u0145\u0122\u010c\u0106\u013e\u0131\u014a\u0134\u0159\u0114\u0136\u014c\u0146\u0110\u014e\u0155\u011e\u015f\u013b\u0128\u0129", (byte) 27, 66);
            encodedStrings[4] = StringDecoder7.B("\u010f\u0126\u00f0\u012a\u012f\u00f2\u0131\u012d\u00f0\u0138\u0131\u012b\u00f6\u0134\u0117\u0113\u0128\u012f\u0141\u0113\u0116\u0144\u013c\u0137\u0103\u011e\u0123\u013a\u0102\u0138\u0103\u0118\u014b\u0129\u0127\u0123\u0104\u0150\u010e\u0142\u0144\u0150\u0153\u0135\u0157\u0125\u0114\u015e\u011a\u013c\u013c\u0140\u011f\u013b\u0128\u0129", (byte) 27, 66);
            encodedStrings[5] = StringDecoder7.A("\u00e8\u011b\u0123\u00f9\u0108\u012d\u00e6\u0102\u0137\u012c\u0132\u0105\u010f\u0125\u00fa\u00fd\u013a\u011c\u00ff\u0131\u013a\u013d\u0124\u0118\u011c\u0130\u0106\u0116\u0146\u0101\u0124\u014d", (byte) 27, 65);
            encodedStrings[6] = StringDecoder7.A("\u012c\u00e5\u012a\u0123\u0121\u0112\u0121\u0135\u0120\u00f5\u0138\u0111\u011b\u0106\u0114\u0115\u010f\u0118\u00f8\u00f9\u010b\u0111\u0142\u00fb\u0115\u0136\u00fe\u0127\u0117\u0128\u0129\u0136", (byte) 27, 65);
            encodedStrings[7] = StringDecoder7.D("\u0475\u0470\u047b\u0474\u0484\u0452\u0483\u043c\u0459\u0458\u0487\u0472\u0444\u047f\u0446\u044c\u044b\u0450\u0489\u0449\u047e\u045c\u0459\u045a", (byte) 27, 68);
            encodedStrings[8] = StringDecoder7.C("\u0472\u044b\u0440\u046e\u0439\u0470\u0475\u0485\u0439\u0472\u0485\u0473\u047a\u0466\u044c\u0445\u0467\u0487\u046c\u045f\u046b\u0492\u0459\u045a", (byte) 27, 67);
            encodedStrings[9] = StringDecoder7.F("\u0548\u053b\u0532\u054e\u051e\u052d\u0555\u0535\u0533\u0518\u053a\u051f", (byte) 27, 70);
            encodedStrings[10] = StringDecoder7.F("\u0525\u0503\u0553\u0545\u0520\u0544\u0533\u0554\u0539\u0550\u052a\u051f", (byte) 27, 70);
            encodedStrings[11] = StringDecoder7.C("\u0472\u044b\u0440\u046e\u0439\u0470\u0475\u0485\u0439\u0472\u0485\u0462\u0444\u0481\u0461\u047e\u0461\u0467\u0472\u048b\u0469\u0492\u0459\u045a", (byte) 27, 67);
            encodedStrings[12] = StringDecoder7.C("\u0472\u044b\u0440\u046e\u0439\u0470\u0475\u0485\u0439\u0472\u0483\u0446\u0447\u0443\u047a\u0456\u0486\u0468\u0466\u0482\u048c\u046c\u0459\u045a", (byte) 27, 67);
            break;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.A("\u012f\u0129\u011a\u00e3\u00e8\u0124\u00ef\u0121\u0127\u012d\u012c\u0130\u0130\u0127\u0112\u0110\u0137\u00fc\u010d\u013c\u00fa\u010b\u0108\u0109", (byte) 27, 65);
            break;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.D("\u044d\u0476\u047e\u046a\u045b\u043e\u0444\u0470\u0447\u045f\u0483\u044e", (byte) 27, 68);
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      // sneakyThrow never returns. Writing throw here lets the compiler treat this path as ending.
      throw sneakyThrow(undeclared);
    }
  }

  // Looked up by name from the bootstrap method c.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the call-site key with 0x16 and the constant used in initStrings. XOR is order-free,
    // so the three terms can be combined in any order.
    long finalKey = key ^ 0x16 ^ 0x2be29fa2ba51458eL;
    // A slot is deciphered only on its first request, and later calls return the cached String.
    // index must be in 0 to 12, or the array access throws.
    if (decryptedCache[index] == null) {
      Cipher c;
      SecretKeyFactory factory;
      try {
        c = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key factory is turned into an unchecked RuntimeException, whose
        // message comes from StringDecoder7.
        throw new RuntimeException(StringDecoder7.B("\u00ea\u00f7\u00f6\u00b9\u00f9\u00f5\u00f0\u00f9\u0104\u00f3\u00c0\u00fe\u0102\u00fb\u00fe\u0104\u00c6\u042b\u0458\u0453\u045d\u0445\u0456\u0446\u0460\u0455", (byte) 4, 66));
      }
      byte[] decryptKey = new byte[8];
      // Uses the same big-endian byte split as initStrings.
      decryptKey[0] = (byte) (finalKey >>> 56);
      decryptKey[1] = (byte) (finalKey << 8 >>> 56);
      decryptKey[2] = (byte) (finalKey << 16 >>> 56);
      decryptKey[3] = (byte) (finalKey << 24 >>> 56);
      decryptKey[4] = (byte) (finalKey << 32 >>> 56);
      decryptKey[5] = (byte) (finalKey << 40 >>> 56);
      decryptKey[6] = (byte) (finalKey << 48 >>> 56);
      decryptKey[7] = (byte) (finalKey << 56 >>> 56);
      c.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptKey)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the slot, deciphers it and reads the bytes as UTF-8. A wrong key or damaged
      // text throws before the assignment, which leaves the slot null so a later call tries again.
      decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  /**
   * The client is stored before subscribing, so the field is set even when subscribe throws, and
   * load then closes the client. Messages on the slot 8 channel go to a JsonMessageDispatcher
   * built for playerContext.
   */
  private LoginDataLoader(ModuleLoader playerContext, RedisPubSubClient connection) {
    this.connection = connection;
    connection.subscribe(linkedString1(channelIndex & channelIndexMask, channelKey), new JsonMessageDispatcher(playerContext));
  }

  /**
   * Publishes one JSON object to the slot 11 channel. It holds type under the slot 9 field name
   * and the builder's data object under the slot 10 name. requestBuilder runs before the object is
   * serialized, so every field it adds is sent. If the builder throws, nothing is published.
   */
  public void sendRequest(int type, Consumer<JSONObject> requestBuilder) {
    JSONObject request = new JSONObject();
    request.put(linkedString2(typeFieldIndex & typeFieldIndexMask, typeFieldKey), type);

    JSONObject data = new JSONObject();
    requestBuilder.accept(data);

    request.put(linkedString3(dataFieldIndex & dataFieldIndexMask, dataFieldKey), data);

    connection.publish(linkedString4(publishChannelIndex & publishChannelIndexMask, publishChannelKey), request.toString());
  }

  /**
   * Returns null when neither enabling setting (slots 0 and 1) is on, or when the address entry
   * (slot 2) is null. Throws IllegalArgumentException when that entry is neither a String nor a
   * List, or is an empty List.
   */
  public static @Nullable LoginDataLoader load(ModuleLoader playerContext) {
    // Every key below is deciphered from its slot each time a helper runs, and a serves repeats
    // from its cache.
    AuthSession dataStore = playerContext.getSettingsFile();
    // Either flag alone enables the link. The second flag is read only when the first is false,
    // because || short-circuits.
    if (dataStore.getFlag(linkedString5(firstEnabledIndex, firstEnabledKeyHigh ^ firstEnabledKeyLow)) || dataStore.getFlag(linkedString6(secondEnabledIndex, secondEnabledKeyHigh ^ secondEnabledKeyLow))) {
      Object tmp = dataStore.getValue(linkedString7(addressesIndex & addressesIndexMask, addressesKey));
      // A missing address entry disables the link without raising an error, just as both flags
      // being off does.
      if (tmp == null) return null;

      List<String> addresses;
      if (tmp instanceof String) {
        // A single String becomes a one-element list, so it always leads to the pooled client.
        addresses = Collections.singletonList(tmp.toString());
      } else if (tmp instanceof List) {
        // Each element is turned into text with toString, so a null element throws
        // NullPointerException here.
        addresses = ((List<?>) tmp).stream().map(Object::toString).collect(Collectors.toList());
      } else {
        // The slot 3 message is followed by the offending value.
        throw new IllegalArgumentException(linkedString8(invalidTypeIndex, invalidTypeKeyHigh ^ invalidTypeKeyLow) + tmp);
      }

      // Only the List branch can produce an empty list, because the String branch always yields
      // one element.
      if (addresses.isEmpty()) {
        throw new IllegalArgumentException(linkedString9(emptyAddressesIndex, emptyAddressesKeyHigh ^ emptyAddressesKeyLow));
      }

      String username = dataStore.getStringOrNull(linkedString10(usernameIndex, usernameKey));
      String password = dataStore.getStringOrNull(linkedString11(passwordIndex & passwordIndexMask, passwordKey));
      // SSL is on when its setting is true.
      boolean ssl = dataStore.getFlag(linkedString12(sslIndex, sslKey));

      // An empty username or password counts as absent, so the client receives null instead of an
      // empty string.
      if (username != null && username.isEmpty()) {
        username = null;
      }

      if (password != null && password.isEmpty()) {
        password = null;
      }

      // clusterThreshold is 1. For example, two addresses give size 2 > 1, so createCluster
      // receives the whole list, while a single address makes createPooled use element 0.
      RedisPubSubClient connection = addresses.size() > clusterThreshold ? RedisPubSubClient.createCluster(playerContext, addresses, username, password, ssl) : RedisPubSubClient.createPooled(playerContext, addresses.get(firstAddressIndex), username, password, ssl);
      // If the constructor throws, the new client is closed so it is not left open. A failure
      // while closing is attached as suppressed, and the original error is rethrown.
      try {
        return new LoginDataLoader(playerContext, connection);
      } catch (RuntimeException | Error e) {
        try {
          connection.close();
        } catch (RuntimeException suppressed) {
          e.addSuppressed(suppressed);
        }
        throw e;
      }
    }

    // Reached when neither enabling flag is set.
    return null;
  }

  // Bootstrap for the string call sites; binds each of them to a(int, long).
  private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
    // Resolves the target static method of this class, with its descriptor from StringDecoder7,
    // and adapts it to the site's type with asType. Each call returns a new MutableCallSite.
    try {
      final MethodHandle mh = lookup
          .findStatic(LoginDataLoader.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0504\u0526\u0528\u0508\u052c\u054b\u0543\u0559\u0545\u0514\u0552\u0548\u0556\u0550\u0519\u053e\u0560\u055f\u0557\u055d\u0557\u052c", (byte) 32, 70), LoginDataLoader.class.getClassLoader()));
      return new MutableCallSite(mh.asType(type));
    } catch (final Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message includes the
      // site name and type. name is used nowhere else.
      throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07b9\u07e6\u07e1\u07eb\u07d3\u07e4\u07d4\u07ee\u07e3\u0469", (byte) 32, 68) + name + StringDecoder7.E("\u0516", (byte) 32, 69) + type.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so thrown is rethrown as it is. Callers infer T as RuntimeException
   * and need no throws clause for checked exceptions.
   */
  @SuppressWarnings(value = "unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Each linkedString helper owns one entry in LinkageCell.cells: cell 0 here, cells 2 to 13 for
   * the others, with cell 1 holding the bootstrap handle. The first call runs c and keeps the call
   * site, or the LinkageError, so later calls reuse the site or rethrow the same error.
   */
  private static String linkedString0(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(0);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(0, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(0, null, error);
      }
    }

    try {
      // invokeExact needs the exact (int, long) String signature. The String cast and the int and
      // long arguments supply it, so changing either one makes the call fail.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Passes any throwable on unchanged, including the checked exceptions that a declares.
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Caches the handle to c in cell 1. A reflective failure is turned into the matching
   * LinkageError by failure and kept, so every later call throws it.
   */
  private static MethodHandle linkedHandle() {
    LinkageCell linked = LinkageCell.cells.get(1);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginDataLoader.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        linked = LinkageCell.keep(1, null, error);
      }
    }

    return (MethodHandle) linked.get();
  }

  /**
   * Must match the signature of c, which takes (Lookup, String, MethodType) and returns Object.
   * findStatic fails if they differ.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Every string call site must have this type, and site compares the built target's type with it.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Links through cell 2 and is used by the constructor for the subscribe channel.
   */
  private static String linkedString1(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(2);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(2, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(2, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 3 and gives sendRequest the type field name.
   */
  private static String linkedString2(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(3);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(3, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(3, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 4 and gives sendRequest the data field name.
   */
  private static String linkedString3(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(4);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(4, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(4, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 5 and gives sendRequest the publish channel.
   */
  private static String linkedString4(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(5);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(5, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(5, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 6 and is used by load for the first enabling flag.
   */
  private static String linkedString5(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(6);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(6, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(6, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 7 and is used for the second enabling flag.
   */
  private static String linkedString6(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(7);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(7, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(7, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 8 and is used for the address entry.
   */
  private static String linkedString7(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(8);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(8, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(8, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 9 and is used for the wrong-type message.
   */
  private static String linkedString8(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(9);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(9, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(9, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 10 and is used for the empty-list message.
   */
  private static String linkedString9(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(10);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(10, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(10, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 11 and is used for the username key.
   */
  private static String linkedString10(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(11);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(11, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(11, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 12 and is used for the password key.
   */
  private static String linkedString11(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(12);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(12, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(12, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Links through cell 13 and is used for the SSL flag key.
   */
  private static String linkedString12(int index, long key) {
    LinkageCell linked = LinkageCell.cells.get(13);
    if (linked == null) {
      try {
        linked = LinkageCell.keep(13, LinkageCell.site(linkedHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
      } catch (LinkageError error) {
        linked = LinkageCell.keep(13, null, error);
      }
    }

    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Holds either a linked value or the LinkageError from linking it. cells has 14 entries: one per
   * linkedString helper plus cell 1.
   */
  private static final class LinkageCell {

    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps only the first cell stored. A thread that loses the race returns the
      // winner's cell, so all callers share one call site per cell.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    /**
     * Rethrows the stored error on every use, so a failed linkage is never retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
     * type equals arguments[2]. Errors pass through, and any other throwable is wrapped in
     * BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        } else {
          return made;
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters, the first being Lookup. The result passes
     * through identity on the class in arguments[2], which casts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Maps a reflective failure to its LinkageError counterpart. A LinkageError cause is returned
     * as it is, IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
     * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
     * IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      } else {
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

        // The cause is the original exception's own cause when there is one, otherwise the
        // exception itself.
        error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
        return error;
      }
    }

    /**
     * Uses the same erased-cast rethrow as sneakyThrow, so linkage callers can pass on checked
     * throwables.
     */
    @SuppressWarnings(value = "unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
