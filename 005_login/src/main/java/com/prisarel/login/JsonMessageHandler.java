/*
 * Receives raw text messages as a Consumer and, when a message starts and ends with the expected
 * characters, parses it as a JSON envelope, reads an integer command and a nested payload object,
 * and sends command 0 to ExpiringValueCache.updateCache with a string and an int taken from the
 * payload. Messages that fail the framing check go to Logger2.log, and JSON errors go to
 * Logger2.logError. Every JSON key and log format comes from a static table of Base64 ciphertexts,
 * filled by the static initializer and decrypted lazily by a. The six invokeSite methods reach a,
 * and each links its call site once and keeps it in Linkage.cells.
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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a package-private constructor whose only parameter is the final decoder field,
 * because every other field is static.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class JsonMessageHandler implements Consumer<String> {

  /**
   * The first character of a message must equal this code for the message to be parsed as JSON.
   */
  private static int openingChar;
  /**
   * Integer.reverse(0) is 0, so the opening check reads the first character.
   */
  private static int firstCharIndex = Integer.reverse(0);
  /**
   * Assigned inside loadEncryptedStrings and then XORed with a constant to form that method's
   * 64-bit key.
   */
  private static long keySeed;
  private static int payloadKeyMask;
  private static int closingChar;
  private static long nameKeyMask;
  private static int logArgCount;
  private static long logKeySeed;
  private static int nameKeyIndex;
  private static int decryptedCount;
  private static int encryptedCount;
  /**
   * Integer.MIN_VALUE has only bit 31 set, which reverses to bit 0, so this is 1 and length minus
   * 1 is the last index.
   */
  private static int lastCharOffset;
  private static int logKeyIndex;
  /**
   * Each Index, Seed and Mask group is combined at one call site into the (index, seed) pair for
   * a: the index picks a slot in both string arrays, and the seed feeds the key.
   */
  private static int commandKeyIndex;
  private final PluginHost2 decoder;
  private static int errorArgIndex;
  private static int valueKeyIndex;
  private static int payloadKeyIndex;
  private static int commandKeyMask;
  private static long nameKeySeed;
  private static long errorKeySeed;
  private static int valueKeyMask;
  private static long valueKeySeed;
  private static long payloadKeySeed;
  private static int logArgIndex;
  private static int errorKeyMask;
  /**
   * Base64 ciphertexts, one per slot, written during class initialization.
   */
  private static String[] encryptedStrings;
  private static long commandKeySeed;
  /**
   * Holds decrypted text in the same slots as encryptedStrings; a null slot has not been decrypted
   * yet.
   */
  private static String[] decryptedStrings;
  private static int errorKeyIndex;
  private static long logKeyMask;
  private static int errorArgCount;

  static {
    // All fields and both arrays must be set before loadEncryptedStrings runs last, or its writes
    // would hit a null array.
    openingChar = Integer.reverse(-570425344);
    lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
    closingChar = 4000 >>> 229 | 4000 << ~229 + 1;
    commandKeyIndex = Integer.reverse(0);
    // Java masks int shift counts to their low five bits, and 224 & 31 is 0, so both shifts are by
    // zero, the value stays -1, and & ~0 leaves it as -1.
    commandKeyMask = (-1 >>> 224 | -1 << ~224 + 1) & ~0;
    commandKeySeed = Long.reverse(6779127985856594105L);
    payloadKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    // Rotating -1 by any count still gives -1, so this mask keeps every bit of the index.
    payloadKeyMask = -1 >>> 119 | -1 << -119;
    payloadKeySeed = Long.reverse(6779127985856594105L);
    logKeyIndex = Integer.reverse(1073741824);
    logKeySeed = Long.reverse(-2588359239074037575L);
    logKeyMask = Long.reverse(-9079256848778919936L);
    // x >>> n | x << -n rotates right by n & 31. Here 243 & 31 is 19 and 524288 is 2^19, so
    // logArgCount is 1.
    logArgCount = 524288 >>> 243 | 524288 << -243;
    logArgIndex = (0 >>> 152 | 0 << -152) & ~0;
    errorKeyIndex = (1610612736 >>> 93 | 1610612736 << ~93 + 1) & ~0;
    errorKeyMask = Integer.reverse(-1);
    errorKeySeed = Long.reverse(6779127985856594105L);
    // 93 & 31 is 29 and 536870912 is 2^29, so the rotation gives 1, a single-argument array for
    // the error log.
    errorArgCount = 536870912 >>> 93 | 536870912 << ~93 + 1;
    errorArgIndex = 0 >>> 60 | 0 << -60;
    nameKeyIndex = Integer.MIN_VALUE >>> 61 | Integer.MIN_VALUE << ~61 + 1;
    nameKeySeed = Long.reverse(-2588359239074037575L);
    nameKeyMask = Long.reverse(-9079256848778919936L);
    valueKeyIndex = Integer.reverse(-1610612736);
    valueKeyMask = Integer.reverse(-1);
    valueKeySeed = Long.reverse(6779127985856594105L);
    decryptedCount = Integer.reverse(1610612736);
    encryptedCount = Integer.reverse(1610612736);
    // 1610612736 has bits 29 and 30 set, which reverse to bits 1 and 2, giving 6. Both arrays
    // therefore have length 6, and a can index both with one value.
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    loadEncryptedStrings();
  }

  // Bootstrap that links each string call site to the static lookup method "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(JsonMessageHandler.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 6, 66),
              JsonMessageHandler.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 6, 68) + name
          + StringDecoder7.C("", (byte) 6, 67)
          + type.toString(), e);
    }
  }

  /**
   * Delegates to handleJsonMessage so the handler can be passed anywhere a Consumer<String> is
   * expected.
   */
  @Override
  public void accept(String jsonMessage) {
    handleJsonMessage(jsonMessage);
  }

  /**
   * Only command 0 has an action, and any other value is ignored. A JSONException raised while
   * reading the payload propagates to the catch in handleJsonMessage.
   */
  private void dispatchCommand(int command, JSONObject payload) {
    switch (command) {
      case 0:
        // The string key uses seed nameKeySeed ^ nameKeyMask, while the int key masks the index
        // instead.
        ExpiringValueCache.updateCache(payload.getString(invokeSite0(nameKeyIndex, nameKeySeed ^ nameKeyMask)),
            payload.getInt(invokeSite1(valueKeyIndex & valueKeyMask, valueKeySeed)));
        break;
      default:
        break;
    }
  }

  /**
   * Derives a DES key the same way a does and initializes a cipher with it, then fills the
   * ciphertext slots. Any failure aborts class initialization through rethrow.
   */
  private static void loadEncryptedStrings() {
    try {
      keySeed = -7133095041484838853L;
      long key = keySeed ^ 0xd366076ec3849e44L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The key is split big-endian. For index i, the left shift by 8*i drops the higher bytes and
      // >>> 56 keeps the next one, so 0x0102030405060708 gives bytes 01 through 08.
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int index = 1; index < 8; index++) {
        keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // With stages at 1, the loop runs stage 0, which fills slots 0 through 5 of the six-slot
      // array.
      int stages = 1;
      for (int stage = 0; stage < stages; stage++) {
        switch (stage) {
          case 0:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
            encryptedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 107, 68);
            encryptedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 107, 69);
            encryptedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 107, 70);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 107, 67);
            encryptedStrings[4] = StringDecoder7.C("", (byte) 107, 67);
            encryptedStrings[5] = StringDecoder7.D("", (byte) 107, 68);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable undeclared) {
      // A checked crypto exception escapes the static block undeclared. The JVM wraps any
      // non-Error throwable thrown here in an ExceptionInInitializerError.
      throw rethrow(undeclared);
    }
  }

  public void handleJsonMessage(String rawMessage) {
    try {
      // The isEmpty guard keeps charAt from throwing on an empty string. For a one-character
      // message, the first and last index are both 0.
      if (!rawMessage.isEmpty() && rawMessage.charAt(firstCharIndex) == openingChar
          && rawMessage.charAt(rawMessage.length() - lastCharOffset) == closingChar) {
        // A parse failure or a missing key throws JSONException, which the catch below logs
        // together with the raw text. Other runtime exceptions propagate to the caller.
        JSONObject envelope = new JSONObject(rawMessage);
        dispatchCommand(envelope.getInt(invokeSite2(commandKeyIndex & commandKeyMask, commandKeySeed)),
            envelope.getJSONObject(invokeSite3(payloadKeyIndex & payloadKeyMask, payloadKeySeed)));
        return;
      }
      // An unframed message is logged with a one-element argument array whose slot 0 holds the raw
      // text.
      String format = invokeSite4(logKeyIndex, logKeySeed ^ logKeyMask);
      Object[] args = new Object[logArgCount];
      args[logArgIndex] = rawMessage;
      Logger2.log(format, args);
    } catch (JSONException e) {
      // Same logging shape as the unframed branch, with the exception passed to logError as well.
      String format = invokeSite5(errorKeyIndex & errorKeyMask, errorKeySeed);
      Object[] args = new Object[errorArgCount];
      args[errorArgIndex] = rawMessage;
      Logger2.logError(format, e, args);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // This key mixes in 0x41 in addition to the constant that loadEncryptedStrings uses, so it
    // depends on both the seed and that extra term.
    long key = seed ^ 0x41L ^ 0xd366076ec3849e44L;
    // Only the first call for an index decrypts. Later calls return the cached string whatever
    // seed they pass.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failures to look up the cipher or key factory are rethrown unchecked with a decoded
        // message.
        throw new RuntimeException(StringDecoder7.B("", (byte) 30, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Decodes the Base64 slot and decrypts it with an all-zero eight-byte IV, the same IV the
      // initializer uses.
      decryptedStrings[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0. The first call links the site and later calls reuse it. A LinkageError raised
   * while linking is stored, and get rethrows it on every later call.
   */
  private static String invokeSite0(int index, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs a target of exactly (int,long)String, which Linkage.site checks when it
      // links.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cached in cell 1. A ReflectiveOperationException is turned into a LinkageError by failure
   * before it is stored.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(JsonMessageHandler.class, "", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType) returning Object, the same shape as c.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * (int, long) returning String, matching a and the invokeExact calls.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same scheme as invokeSite0 but in cell 2. Cells 3 to 6 serve invokeSite2 to invokeSite5.
   */
  private static String invokeSite1(int index, long seed) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String invokeSite2(int index, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String invokeSite3(int index, long seed) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String invokeSite4(int index, long seed) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String invokeSite5(int index, long seed) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Caches linked call sites, or the error that linking raised, per slot.
  private static final class Linkage {
    /**
     * Seven cells: 0 and 2 to 6 for the six call sites, and 1 for the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs an entry only while the cell is still null. When threads race, the
     * first entry stored wins and every caller gets that one back.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Returns the linked object or throws the stored error. An entry never holds both.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] is the expected MethodType. The result must be a CallSite whose target has
     * exactly that type. Errors pass through unchanged, and anything else is wrapped in
     * BootstrapMethodError.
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
     * Rejects a bootstrap with fewer than two parameters or whose first is not Lookup. It then
     * passes the result through identity of the class in arguments[2], so a mismatched type throws
     * and ends up wrapped in BootstrapMethodError.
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
     * A LinkageError cause is returned as is. Otherwise, for example, NoSuchMethodException
     * becomes NoSuchMethodError. The later checks overwrite the IncompatibleClassChangeError
     * default, and the cause is the original cause or, failing that, the exception itself.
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

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
