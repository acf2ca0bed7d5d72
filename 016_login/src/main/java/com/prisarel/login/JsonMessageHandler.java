/*
 * Receives raw string messages, parses those that start and end with the expected characters as
 * JSON, and dispatches action 0 to LoginCache.handle together with the account registry; every
 * other message is logged with a prefix and suffix. The JSON keys and log text come from a table
 * of Base64 ciphertexts that _init_strings fills in the static initializer. Method a decrypts
 * those entries on demand with DES and caches the results. The decrypt* helpers reach a through
 * MutableCallSites that the bootstrap c builds. CallSiteCell links each site once, shares it
 * between threads and reuses it on later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * accept casts its argument to String, so passing any other type fails with ClassCastException
 * before onMessage runs.
 */
class JsonMessageHandler implements Consumer {
  /**
   * Index of the character that onMessage compares with openingChar.
   */
  private static int decryptString = 0 >>> 173 | 0 << -173;
  private static long keyMaskA;
  private static long keyMaskC;
  private static int prefixIndex;
  private static long keyLongB;
  /**
   * Subtracted from the message length to locate the character that onMessage compares with
   * closingChar.
   */
  private static int closingOffset;
  private static long stringKeySeed;
  private static int closingChar;
  private static long ensureDefault;
  private static int encryptedCount;
  private static int value;
  private static int ensureFlagA;
  /**
   * Base64 ciphertexts indexed the same way as decryptedCache; a fills a decryptedCache slot the
   * first time that index is requested.
   */
  private static String[] encryptedStrings;
  private static long reloadFlag;
  private static int decryptedCount;
  private static String[] decryptedCache;
  private static long reloadResultB;
  private static long keyLowA;
  private static long keyMaskB;
  private static int existsFlagA;
  /**
   * Registry passed through unchanged to LoginCache.handle for action 0; it is set once in the
   * constructor.
   */
  private final AccountRegistry handler;
  private static long keyLongC;
  private static int keyCodeA;
  private static long containsFlagA;
  private static int openingChar = -1342177273 >>> 252 | -1342177273 << -252;
  private static int keyCodeB;
  private static int createdResult;
  private static int reloadResult;

  static {
    closingOffset = Integer.reverse(Integer.MIN_VALUE);
    closingChar = Integer.reverse(-1107296256);
    keyCodeA = 0 >>> 70 | 0 << -70;
    ensureFlagA = -1 >>> 181 | -1 << -181;
    keyLongB = Long.reverse(515293727797051701L);
    value = Integer.reverse(Integer.MIN_VALUE);
    reloadResult = Integer.reverse(-1);
    keyLongC = Long.reverse(515293727797051701L);
    prefixIndex = (268435456 >>> 251 | 268435456 << ~251 + 1) & ~0;
    keyMaskA = Long.reverse(5559325310452007221L);
    keyMaskB = Long.reverse(5332261958806667264L);
    keyCodeB = (48 >>> 228 | 48 << ~228 + 1) & ~0;
    keyMaskC = Long.reverse(5559325310452007221L);
    keyLowA = Long.reverse(5332261958806667264L);
    existsFlagA = 33554432 >>> 215 | 33554432 << -215;
    reloadFlag = Long.reverse(5559325310452007221L);
    ensureDefault = Long.reverse(5332261958806667264L);
    createdResult = Integer.reverse(-1610612736);
    containsFlagA = Long.reverse(5559325310452007221L);
    reloadResultB = Long.reverse(5332261958806667264L);
    decryptedCount = 768 >>> 135 | 768 << ~135 + 1;
    encryptedCount = Integer.reverse(1610612736);
    // Both tables are created before _init_strings runs, because it writes into encryptedStrings
    // and a later indexes both arrays by the same index.
    decryptedCache = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    // Must stay last in the block, since it reads the arrays created just above.
    _init_strings();
  }

  // Decrypts the string at the given index with DES and caches the result.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The cache is keyed by index alone, so the seed only affects the first call for an index;
    // later calls return the stored plaintext whatever seed they pass.
    long key = seed ^ 0x52L ^ 0x17602a151f9a960cL;
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {(byte) (65 + 3), (byte) (42 + 27), (byte) (69 + 14),
            (byte) (13 + 34), (byte) (42 + 25), (byte) (8 + 58), (byte) (28 + 39), (byte) (29 + 18),
            (byte) (23 + 57), (byte) (42 + 33), (byte) (53 + 14), (byte) (80 + 3), 53, (byte) (57 + 23),
            (byte) (45 + 52), (byte) (23 + 77), (byte) (42 + 58), (byte) (85 + 20), (byte) (4 + 106), 103},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (7 + 61), (byte) (50 + 19), 83},
            StandardCharsets.UTF_8));
      } catch (Exception exception) {
        throw new RuntimeException(StringDecoder7.D("\u04ba\u04c7\u04c6\u0489\u04c9\u04c5\u04c0\u04c9\u04d4\u04c3\u0490\u04ce\u04d2\u04cb\u04ce\u04d4\u0496\u0820\u0823\u082b\u081f\u081e\u0827\u0801\u0826\u0826\u0823\u0826\u080e",
            (byte) 54, 68));
      }
      // Spreads the 64-bit key into eight bytes, most significant first: for key
      // 0x0102030405060708, shifting left by position*8 and then right by 56 yields 01, 02 and so
      // on up to 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (key << position * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec builds the secret from the eight bytes assembled
      // above.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // If decryption throws, for example BadPaddingException on a wrong seed, the slot stays null
      // and the next call for this index tries again.
      decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  // Bootstrap for the dynamic call sites below; links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // The handle found here is adapted with asType to the exact type the caller requested, so the
    // equality check in CallSiteCell.site on the target's type succeeds.
    try {
      return new MutableCallSite(lookup.findStatic(JsonMessageHandler.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d",
          (byte) 79, 65), JsonMessageHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception exception) {
      // Any lookup or descriptor failure is rethrown unchecked; the message includes the requested
      // name and type, and the original exception is kept as the cause.
      throw new RuntimeException(StringDecoder7.C("\u0505\u0512\u0511\u04d4\u0514\u0510\u050b\u0514\u051f\u050e\u04db\u0519\u051d\u0516\u0519\u051f\u04e1\u086b\u086e\u0876\u086a\u0869\u0872\u084c\u0871\u0871\u086e\u0871\u0859\u04f9",
          (byte) 79, 67) + name + StringDecoder7.B("\u0157", (byte) 79, 66)
          + type.toString(), exception);
    }
  }

  /**
   * Only a message whose character at decryptString equals openingChar, and whose character
   * closingOffset from the end equals closingChar, is parsed; an empty string makes charAt throw,
   * and this catch does not cover that.
   */
  public void onMessage(String message) {
    try {
      if (message.charAt(decryptString) == openingChar && message.charAt(message.length() - closingOffset) == closingChar) {
        JSONObject object = new JSONObject(message);
        // Reads the action code and the nested data object under keys produced by
        // decryptDescriptor and decryptName; a parse or lookup failure here, or one inside
        // handleAction, throws JSONException and is caught below.
        handleAction(object.getInt(decryptDescriptor(JsonMessageHandler.keyCodeA & ensureFlagA, keyLongB)),
            object.getJSONObject(decryptName(value & reloadResult, keyLongC)));
        // Returning here skips the log call, so only messages that do not match, or that fail to
        // parse, reach it.
        return;
      }
    } catch (JSONException exception) {
      // After the stack trace is printed, control falls through to the log call, so a failed
      // message is logged like a non-matching one.
      exception.printStackTrace();
    }
    // Each seed argument is the XOR of two static longs; the result goes unchanged through the
    // call site to a.
    LoginLogger.logMessage(decryptPrefix(prefixIndex, keyMaskA ^ keyMaskB) + message + decryptSuffix(keyCodeB, keyMaskC ^ keyLowA));
  }

  private static void _init_strings() {
    try {
      // Stored in a static field before the DES key is derived from it below.
      stringKeySeed = -6016481403291736910L;
      long key = stringKeySeed ^ 0x17602a151f9a960cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (41 + 27), (byte) (27 + 42),
          (byte) (41 + 42), (byte) (33 + 14), (byte) (45 + 22), (byte) (40 + 26), 67, 47, (byte) (58 + 22),
          (byte) (64 + 11), (byte) (31 + 36), (byte) (38 + 45), (byte) (22 + 31), (byte) (60 + 20),
          (byte) (14 + 83), (byte) (63 + 37), (byte) (40 + 60), (byte) (63 + 42), (byte) (16 + 94),
          (byte) (82 + 21)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (61 + 7), 69,
          (byte) (23 + 60)}, StandardCharsets.UTF_8));
      // Same most-significant-first byte split as in a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int position = 1; position < 8; position++) {
        keyBytes[position] = (byte) (key << position * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count at 1, the loop runs only case 0, which fills indices 0 to 5, so
      // encryptedStrings must have at least six slots.
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            // Each entry comes from a StringDecoder7 variant called with the byte and int
            // arguments shown; the result is the Base64 text that a later decodes.
            encryptedStrings[0] = StringDecoder7.A("\u0183\u01a7\u01a4\u01c1\u0196\u01c5\u01c9\u01c3\u01a9\u01be\u019c\u0195",
                (byte) 103, 65);
            encryptedStrings[1] = StringDecoder7.D("\u053b\u0522\u0541\u0523\u0565\u053e\u0531\u0565\u0529\u053b\u0524\u0532",
                (byte) 103, 68);
            encryptedStrings[2] = StringDecoder7.F("\u0555\u0554\u0570\u056e\u0588\u0589\u059f\u059a\u055f\u0557\u057e\u0582\u05a3\u0577\u055c\u0562\u057f\u0564\u057b\u0590\u057f\u0592\u059d\u05a5\u0584\u059d\u056d\u0582\u0599\u058a\u058b\u05a3\u05b6\u05bc\u057d\u05bc\u058b\u057c\u05b5\u05b9\u05c5\u057c\u05b4\u05b9\u05b3\u05b4\u05c2\u05b4\u05c9\u05c5\u05ab\u05ab\u05cc\u05cf\u0596\u0597",
                (byte) 103, 70);
            encryptedStrings[3] = StringDecoder7.B("\u01b8\u01b5\u0188\u01a8\u019c\u01b7\u0186\u01a7\u019e\u01c4\u018f\u0195",
                (byte) 103, 66);
            encryptedStrings[4] = StringDecoder7.B("\u01a4\u01b1\u01c1\u01b4\u0181\u01a1\u01cb\u01ac\u01b7\u01c1\u01a7\u019b\u01c1\u01c9\u01b0\u018b\u01b5\u01b4\u01b9\u0194\u01a5\u01b3\u01a0\u01a1",
                (byte) 103, 66);
            encryptedStrings[5] = StringDecoder7.F("\u058d\u0592\u0596\u0556\u0557\u0581\u0596\u057b\u0590\u0591\u05a0\u056b",
                (byte) 103, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("\u0534\u054d\u0520\u053a\u053e\u0553\u055c\u0538\u0544\u055b\u0539\u0532",
                (byte) 103, 67);
            encryptedStrings[1] = StringDecoder7.C("\u0563\u0542\u054e\u0525\u0546\u0528\u0537\u0528\u0529\u054a\u0563\u0532",
                (byte) 103, 67);
            encryptedStrings[2] = StringDecoder7.E("\u0555\u0554\u0570\u056e\u0588\u0589\u059f\u059a\u055f\u0557\u057e\u0582\u05a3\u0577\u055c\u0562\u057f\u0564\u057b\u0590\u057f\u0592\u059d\u05a5\u0584\u059d\u056d\u0582\u0599\u058a\u058b\u05a3\u05b6\u05bc\u057d\u05bc\u058b\u057c\u05b5\u05b9\u05c5\u057c\u05b5\u057d\u0590\u05c3\u0598\u0588\u05c5\u05b9\u05a9\u05b8\u059b\u0599\u0596\u0597",
                (byte) 103, 69);
            encryptedStrings[3] = StringDecoder7.E("\u0594\u0567\u059e\u059c\u058f\u0574\u0592\u057c\u058d\u0583\u0576\u056b",
                (byte) 103, 69);
            encryptedStrings[4] = StringDecoder7.F("\u057a\u0587\u0597\u058a\u0557\u0577\u05a1\u0582\u058d\u0597\u057c\u0559\u055e\u0562\u0583\u059f\u0578\u0569\u057f\u056c\u05af\u0579\u0576\u0577",
                (byte) 103, 70);
            encryptedStrings[5] = StringDecoder7.E("\u057a\u0586\u057d\u056e\u057d\u0589\u05a1\u0594\u059a\u056d\u0590\u056b",
                (byte) 103, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("\u01a7\u01c7\u01ba\u01b8\u01be\u01bf\u0198\u01a1\u019a\u0185\u01ce\u0195",
                (byte) 103, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("\u054b\u055f\u052f\u055c\u0530\u0566\u0565\u0520\u0536\u0522\u055b\u055e\u052b\u0530\u055c\u056f\u052c\u0568\u0542\u0543\u055f\u0540\u053d\u053e",
                (byte) 103, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the failure unchanged, checked or not; a non-Error thrown during static
      // initialization reaches callers as ExceptionInInitializerError.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Action 0 reads a string and an int from data under decrypted keys and forwards them, with
   * handler, to LoginCache.handle; any other action code does nothing.
   */
  private void handleAction(int action, JSONObject data) {
    switch (action) {
      case 0:
        {
          String str = data.getString(decryptField(existsFlagA, reloadFlag ^ ensureDefault));
          int number = data.getInt(decryptValue(createdResult, containsFlagA ^ reloadResultB));
          LoginCache.handle(handler, str, number);
          break;
        }
      default:
        break;
    }
  }

  @Override
  public void accept(Object message) {
    onMessage((String) message);
  }

  JsonMessageHandler(AccountRegistry handler) {
    this.handler = handler;
  }

  /**
   * The generic cast lets a checked Throwable escape without being declared. The RuntimeException
   * return type lets callers write throw sneakyThrow(x), but the method always throws and never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * On first use, slot 0 is linked: bootstrapHandle supplies the handle to c, and
   * CallSiteCell.site calls it with a lookup, a name and the (int,long)String type. The call site
   * or LinkageError that results is stored for later calls.
   */
  private static String decryptDescriptor(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(0);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
      } catch (LinkageError error) {
        // A linkage failure is cached as well, so every later call rethrows the same error from
        // cell.get instead of linking again.
        cell = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int,long)String shape, which the String cast and the int and
      // long arguments supply.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      // Rethrows whatever a threw, including its checked crypto exceptions, without wrapping it.
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 1 caches the handle to c for every decrypt* helper; a reflective lookup failure is turned
   * into a matching LinkageError by failure before it is stored.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell cell = CallSiteCell.cells.get(1);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(1,
            MethodHandles.lookup()
            .findStatic(JsonMessageHandler.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decryptMethodType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same linking steps as decryptDescriptor, using slot 2; each helper owns its own slot, so each
   * gets its own call site even when two helpers pass the same name string.
   */
  private static String decryptName(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(2);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 3; used by onMessage to build the text logged before the message.
   */
  private static String decryptPrefix(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(3);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptMethodType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 4; supplies the text logged after the message.
   */
  private static String decryptSuffix(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(4);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptMethodType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 5; supplies the key that handleAction reads the string under.
   */
  private static String decryptField(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(5);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  /**
   * Slot 6; supplies the key that handleAction reads the int under.
   */
  private static String decryptValue(int index, long seed) {
    CallSiteCell cell = CallSiteCell.cells.get(6);
    if (cell == null) {
      try {
        cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
      } catch (LinkageError error) {
        cell = CallSiteCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw CallSiteCell.pass(thrown);
    }
  }

  // Holds a lazily linked call site or handle, or the error raised while linking it.
  private static final class CallSiteCell {
    /**
     * Seven slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 6 hold one call site
     * for each decrypt helper.
     */
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet only fills an empty slot, so when threads race, the first stored cell wins and
     * every caller returns that one; a losing thread's value or error is discarded.
     */
    static CallSiteCell keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCell(value, error));
      return cells.get(cell);
    }

    /**
     * Throws the stored linkage error on every call, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose target
     * type differs, raises an exception that the catch wraps in BootstrapMethodError; Errors pass
     * through unchanged.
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

    /**
     * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it, and
     * passes the result through an identity handle of the class in arguments[2], which casts it to
     * that class.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
     * A LinkageError cause is returned as it is. Otherwise IllegalAccessException maps to
     * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
     * NoSuchFieldError, and anything else to IncompatibleClassChangeError. The cause is the
     * original cause, or the exception itself when it has none.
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
     * Same unchecked rethrow as sneakyThrow; it always throws, and the return type exists only so
     * callers can write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
