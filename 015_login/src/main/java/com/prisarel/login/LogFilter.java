/*
 * Filters java.util.logging records: when any filter from ErrorLogger accepts a record's message,
 * the message is replaced by a decrypted string and the record is refused. The static initializer
 * builds an integer table, sizes the string arrays and loads the Base64 ciphertext. decryptSite
 * reaches the decryptor through a cached MutableCallSite, and decryptString decrypts each index
 * once with a key built through DESKeySpec and caches the result. Linked values and linking
 * failures are both held in write-once CallLinkage cells, and only the first stored entry per cell
 * is kept.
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
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LogFilter implements Filter {

  /**
   * Integer table filled by initConstants. For example, constants[0] is 0x3c & ~0x3c = 0,
   * constants[7] is 0x78 ^ 0x70 = 8 and constants[8] is 0xb3 ^ 0x8b = 56; these give the key byte
   * count and the top-byte shift used when building keys.
   */
  static int[] constants;
  /**
   * Per-index cache of decrypted text, filled lazily by decryptString; a null slot means that
   * index has not been decrypted yet.
   */
  static String[] decryptedStrings;
  /**
   * Base64 ciphertext per index; it gets encryptedCount slots, which is one, so index 0 is the
   * only valid index.
   */
  static String[] encryptedStrings;
  static long seedKey;
  static long stringKey;
  /**
   * Integer.reverse(Integer.MIN_VALUE) moves the lone top bit to bit 0, giving 1, so isLoggable
   * returns true for records that no filter accepts.
   */
  static int loggableFlag;
  static int encryptedCount;
  static int stringIndexMask;
  static int stringIndexBits;
  static int decryptedCount;
  static int replacedLoggableFlag;

  static {
    // Must run first, because every later field and initEncryptedStrings read the constants table.
    initConstants();
    loggableFlag = Integer.reverse(Integer.MIN_VALUE);
    // Since constants[0] is 0, both shifted halves are 0 and the result is 0 whatever the other
    // entries hold; this keeps decryptSite on index 0.
    stringIndexBits = (constants[0]
        >>> constants[1]
        | constants[0]
        << (constants[1]
        ^ constants[2])
        + constants[3])
        & constants[2];
    stringIndexMask = Integer.reverse(constants[2]);
    stringKey = Long.reverse(-2092605780823121694L);
    // Zero for the same reason, since shifting 0 in either direction gives 0, so isLoggable
    // returns false for a record whose message it replaced.
    replacedLoggableFlag = (constants[0]
        >>> constants[4]
        | constants[0]
        << -constants[4])
        & constants[2];
    decryptedCount = (constants[5]
        >>> constants[6]
        | constants[5]
        << (constants[6]
        ^ constants[2])
        + constants[3])
        & constants[2];
    // Also 1, and both arrays must exist before initEncryptedStrings writes into encryptedStrings.
    encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    decryptedStrings = new String[decryptedCount];
    encryptedStrings = new String[encryptedCount];
    initEncryptedStrings();
  }

  // Builds the integer table used for the key and index arithmetic below.
  static void initConstants() {
    constants = new int[10];
    constants[0] = (0x19 ^ 0x25) & ~(0x42 ^ 0x7e);
    constants[1] = 0x5e ^ 0x57;
    constants[2] = -StringDecoder7.B("", (byte) 53, 66).length();
    constants[3] = StringDecoder7.E("", (byte) 53, 69).length();
    constants[4] = 80 + 110 - 18 + 7;
    constants[5] = ~0x7565 & 0x807565;
    constants[6] = 149 + 5 - 147 + 176;
    constants[7] = 0x78 ^ 0x70;
    constants[8] = 0xb3 ^ 0x8b;
    constants[9] = StringDecoder7.C("", (byte) 53, 67).length();
  }

  /**
   * Fills encryptedStrings[0] with the ciphertext after building a Cipher and key with the same
   * key-byte scheme as decryptString; any throwable, checked or not, escapes the static
   * initializer through rethrow.
   */
  static void initEncryptedStrings() {
    try {
      seedKey = 5118297840074469145L;
      long keyBits = seedKey ^ 0x17bef9912aa1eec6L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 72, 69));
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 72, 66));
      byte[] keyBytes = new byte[constants[7]];
      // Byte 0 takes the top 8 bits of keyBits (a shift by 56). The loop shifts left by pos*8
      // first, so byte pos is the pos-th byte counted from the most significant end.
      keyBytes[constants[0]] = (byte) (keyBits >>> constants[8]);
      int pos = constants[3];
      while (pos < constants[7]) {
        keyBytes[pos] = (byte) (keyBits << pos * constants[7] >>> constants[8]);
        pos++;
        "".length();
        if (null != null) {
          return;
        }
      }
      // The IV is constants[7], that is eight, zero bytes.
      cipher.init(constants[9],
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[7]]));
      int count = constants[3];
      int i = constants[0];
      // Every case that writes stores into slot constants[0], which is 0, so whichever writing
      // case runs last decides the stored ciphertext.
      while (i < count) {
        switch (i) {
          case 0:
            {
              encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 72, 67);
              "".length();
              if (((25 + 11 - -64 + 27 ^ (0x12 ^ 0x32)) & (0x4c ^ 0x36 ^ (6 ^ 0x23)
                  ^ -StringDecoder7.B("", (byte) 72, 66).length())) < 0) {
                return;
              }
              break;
            }
          case 1:
            {
              encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 72, 70);
              "".length();
              if (-StringDecoder7.A("", (byte) 72, 65).length() >= 0) {
                return;
              }
              break;
            }
          case 2:
            {
              encryptedStrings[constants[0]] = StringDecoder7.F("", (byte) 72, 70);
              "".length();
              if (StringDecoder7.E("", (byte) 72, 69).length()
                  != StringDecoder7.F("", (byte) 72, 70).length()) {
                return;
              }
              break;
            }
          case 4:
            encryptedStrings[constants[0]] = StringDecoder7.B("", (byte) 72, 66);
            break;
          default:
            break;
        }
        i++;
        "".length();
        if (StringDecoder7.D("", (byte) 72, 68).length() < 0) {
          return;
        }
      }
      "".length();
      if ((0x80 ^ 0x84 ^ (0x37 ^ 0x6e) & ~(0 ^ 0x59))
          <= StringDecoder7.A("", (byte) 72, 65).length()) {
        return;
      }
    } catch (Throwable throwable) {
      // rethrow lets a checked exception leave the static initializer unchanged; writing it as a
      // throw statement tells the compiler the block ends here.
      throw rethrow(throwable);
    }
  }

  // Bootstrap for the call site that resolves the string decryptor.
  static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of LogFilter by name and descriptor, adapts it with asType to the
      // requested call-site type and wraps it in a MutableCallSite; any lookup failure becomes a
      // RuntimeException whose message includes the requested name and type.
      return new MutableCallSite(lookup.findStatic(LogFilter.class,
          StringDecoder7.E("", (byte) 45, 69),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 45, 68),
              LogFilter.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(String.valueOf(new StringBuilder()
          .append(StringDecoder7.E("", (byte) 45, 69)).append(name)
          .append(StringDecoder7.C("", (byte) 45, 67))
          .append(type.toString())), e);
    }
  }

  /**
   * <p>Replaces the message of a {@code LogRecord} matched by any registered filter.
   *
   * @param record the record
   * @return whether the record is loggable
   */
  @Override
  public boolean isLoggable(final LogRecord record) {
    // The negated noneMatch means at least one filter accepts the message. A null record, a null
    // message or an empty filter list skips the replacement, and the record passes.
    if (record != null && record.getMessage() != null && !ErrorLogger.getFilters()
        .stream().noneMatch(filter -> matches(record, filter))) {
      // stringIndexBits is 0, so the index passed on is 0 regardless of stringIndexMask.
      record.setMessage(decryptSite(stringIndexBits & stringIndexMask, stringKey));
      return replacedLoggableFlag != 0;
    }
    return loggableFlag != 0;
  }

  static boolean matches(LogRecord record, StringFilter2 filter) {
    return filter.filter(record.getMessage());
  }

  private static String decryptString(int i, long key) throws
      InvalidAlgorithmParameterException,
      InvalidKeyException,
      InvalidKeySpecException,
      BadPaddingException,
      IllegalBlockSizeException {
    // The key bits are the caller's key XOR 0x5e XOR the constant also used in
    // initEncryptedStrings; the key bytes are then laid out the same way as there.
    long keyBits = key ^ 0x5eL ^ 0x17bef9912aa1eec6L;
    // Decryption happens only on the first call for an index, and later calls return the cached
    // string. With no locking, concurrent first calls may both decrypt and both write the same
    // text.
    if (decryptedStrings[i] == null) {
      Cipher cipher = null;
      SecretKeyFactory secretKeyFactory = null;
      try {
        cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 91, 68));
        secretKeyFactory =
            SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 91, 65));
      }
      catch (Exception exc) {
        // Failure to obtain the cipher or the key factory is reported as a RuntimeException, and
        // the original exception is not attached as its cause.
        throw new RuntimeException(StringDecoder7.D("", (byte) 91, 68));
      }
      "".length();
      if (((4 ^ 0x44 ^ (0xdf ^ 0xc2)) & (8 ^ 0x30 ^ (0xa4 ^ 0xc1)
          ^ -StringDecoder7.C("", (byte) 91, 67).length()))
          > StringDecoder7.E("", (byte) 91, 69).length()) {
        return null;
      }
      byte[] keyBytes = new byte[constants[7]];
      keyBytes[constants[0]] = (byte) (keyBits >>> constants[8]);
      for (int pos = constants[3]; pos < constants[7]; pos++) {
        keyBytes[pos] = (byte) (keyBits << pos * constants[7] >>> constants[8]);
        "".length();
        if (((0x81 ^ 0x97 ^ (0x2e ^ 4)) & (StringDecoder7.A("", (byte) 91, 65).length()
            ^ (0xaf ^ 0x92)
            ^ -StringDecoder7.B("", (byte) 91, 66).length()))
            == StringDecoder7.F("", (byte) 91, 70).length()) {
          return null;
        }
      }
      cipher.init(constants[9],
          secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[constants[7]]));
      // The ciphertext is Base64-decoded, passed through doFinal in the mode given by constants[9]
      // and read as UTF-8.
      decryptedStrings[i] =
          new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])),
              StandardCharsets.UTF_8);
    }
    return decryptedStrings[i];
  }

  /**
   * T is inferred at each call site, so the unchecked cast performs no check and the original
   * throwable is thrown as it is.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String decryptSite(int mask, long key) {
    // Cell 0 holds the linked call site, or the LinkageError from a failed link. Once it is
    // stored, every later call reuses it, and a stored error is thrown again instead of linking
    // being retried.
    CallLinkage linked = CallLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
            null);
      } catch (LinkageError error) {
        linked = CallLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types to match decryptType exactly: an int and a long
      // argument, with the result cast to String.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, key);
    } catch (Throwable throwable) {
      throw CallLinkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle()
  {
    // Cell 1 caches the bootstrap method handle in the same way; failure converts a reflective
    // failure into the matching LinkageError before it is stored.
    Object site = CallLinkage.cells.get(1);
    if (site == null) {
      try {
        site = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LogFilter.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        site = CallLinkage.keep(1, null, CallLinkage.failure(e));
      } catch (LinkageError e) {
        site = CallLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) ((CallLinkage) site).get();
  }

  private static MethodType bootstrapType() {
    // Matches the parameters of bootstrap: lookup, name and call-site type, returning Object.
    return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  private static MethodType decryptType() {
    // The (int, long) to String shape shared by decryptSite's call and by decryptString.
    return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
  }

  /**
   * Holds either a linked value or the error that linking raised, so a result or a failure
   * computed once is replayed on every access.
   */
  private static final class CallLinkage {
    static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray(2);
    final Object value;
    final LinkageError error;

    CallLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell, so when two threads race, the first stored
      // entry wins and both return it by reading the cell back.
      cells.compareAndSet(index, null, new CallLinkage(value, error));
      return (CallLinkage) cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle handle, Object... args) {
      try {
        Object site = handle.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType as passed by decryptSite, so a site whose target has
        // any other type is rejected.
        if (!(((CallSite) site).getTarget().type().equals(args[2]))) {
          throw new WrongMethodTypeException();
        }
        return site;
      }
      catch (Error e) {
        // Errors pass through unchanged, while any other throwable is wrapped in
        // BootstrapMethodError.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object value = handle.invokeWithArguments(args);
        return MethodHandles.identity((Class<?>) args[2]).invoke(value);
      }
      catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Uses a LinkageError already present as the cause. Otherwise it picks IllegalAccessError,
     * NoSuchMethodError or NoSuchFieldError by exception type, falls back to
     * IncompatibleClassChangeError and keeps the underlying cause.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      LinkageError error;
      if (ex.getCause() instanceof LinkageError) {
        error = (LinkageError) ex.getCause();
      } else {
        error = new IncompatibleClassChangeError(ex.getMessage());
        if (ex instanceof IllegalAccessException) {
          error = new IllegalAccessError(ex.getMessage());
        }
        if (ex instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(ex.getMessage());
        }
        if (ex instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(ex.getMessage());
        }
        error.initCause((ex.getCause() == null) ? ex : ex.getCause());
      }
      return error;
    }

    /**
     * The same unchecked throw as rethrow, used so decryptSite can raise any throwable from
     * invokeExact without declaring it.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
