/*
 * Implements a command that sends the sender a message while LoginDataBackup reports a run in
 * progress, and otherwise starts LoginDataBackup.backupDirectory. Every text it shows is kept as a
 * Base64 entry in encryptedStrings. The static initializer sizes the arrays and fills those
 * entries. The constructor and execute then request a text by index and key through stringSite0 to
 * stringSite3. Each site links once through CallSiteCell, which calls bootstrap to build a call
 * site targeting method a; a decrypts the entry with a key derived from the passed long and caches
 * the plain text in decryptedCache.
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

public class StringDecryptor5 extends BaseCommand {

  private static final int stringCount;
  private static final String[] decryptedCache;
  private static final String[] encryptedStrings;
  private static final int cacheSize;
  private static final long desKey;

  static {
    // Each x >>> n | x << -n (or ~n + 1, which equals -n) is Integer.rotateRight(x, n) with the
    // shift taken mod 32. Here 164 mod 32 is 4, so 64 rotated right by 4 is 4, and & ~0 leaves it
    // unchanged. Integer.reverse of 2^29 below gives 2^2, so both arrays have 4 slots, matching
    // indices 0 to 3 used by the string sites.
    stringCount = (64 >>> 164 | 64 << ~164 + 1) & ~0;
    cacheSize = Integer.reverse(536870912);
    decryptedCache = new String[cacheSize];
    encryptedStrings = new String[stringCount];
    desKey = 314583568010933750L;
    // Must run after the arrays exist, since it writes into encryptedStrings.
    initEncryptedStrings();
  }

  // Resolved by its name "a" from the call-site bootstrap; decrypts and caches one string.
  private static String a(int stringIndex, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // k is recomputed on every call, even on a cache hit, from the caller's long XORed with 0x21
    // and a fixed mask.
    long k = key ^ 0x21L ^ 0x641244590704e8efL;
    // Decryption happens only on the first request for an index; later calls return the cached
    // text without using k. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    if (decryptedCache[stringIndex] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        factory =
            SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 112, 68));
      }
      // Splits k into 8 big-endian bytes. keyBytes[0] is the top byte; for i = 1, shifting left by
      // 8 drops that byte so >>> 56 yields the next one, down to the lowest byte at i = 7.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (k >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (k << (i * 8) >>> 56);
      }
      // An all-zero 8-byte IV is used, the same as in initEncryptedStrings.
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // Entries are Base64 text, so they are decoded before decryption, and the result is read as
      // UTF-8.
      byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex]));
      decryptedCache[stringIndex] = new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    return decryptedCache[stringIndex];
  }

  /**
   * Returns a MutableCallSite whose target is a static method of this class, adapted with asType
   * to the requested type. findStatic succeeds only if the descriptor from StringDecoder7 matches
   * a declared method of that name. Any failure is wrapped in a RuntimeException whose message
   * includes the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(
          lookup
              .findStatic(
                  StringDecryptor5.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.D(
                          "",
                          (byte) 23,
                          68),
                      StringDecryptor5.class.getClassLoader()))
              .asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(
          StringDecoder7.A("", (byte) 23, 65)
              + name
              + StringDecoder7.E(
              "",
              (byte) 23,
              69)
              + type.toString(),
          ex);
    }
  }

  private static void initEncryptedStrings() {
    // Builds its key the same way as method a, but from the stored desKey.
    long k = desKey ^ 0x641244590704e8efL;
    try {
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory factory =
          SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (k >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (k << (i * 8) >>> 56);
      }
      cipher.init(
          Cipher.DECRYPT_MODE,
          factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // count is 1, so only index 0 is visited, and case 0 fills all four slots.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0:
            encryptedStrings[0] =
                StringDecoder7.C(
                    "",
                    (byte) 120,
                    67);
            encryptedStrings[1] =
                StringDecoder7.A(
                    "",
                    (byte) 120,
                    65);
            encryptedStrings[2] =
                StringDecoder7.F(
                    "",
                    (byte) 120,
                    70);
            encryptedStrings[3] =
                StringDecoder7.E(
                    "",
                    (byte) 120,
                    69);
            break;
          case 1:
            encryptedStrings[0] =
                StringDecoder7.D(
                    "",
                    (byte) 120,
                    68);
            encryptedStrings[1] =
                StringDecoder7.D(
                    "",
                    (byte) 120,
                    68);
            encryptedStrings[2] =
                StringDecoder7.D(
                    "",
                    (byte) 120,
                    68);
            encryptedStrings[3] =
                StringDecoder7.A(
                    "",
                    (byte) 120,
                    65);
            break;
          case 2:
            encryptedStrings[0] =
                StringDecoder7.A(
                    "",
                    (byte) 120,
                    65);
            break;
          case 4:
            encryptedStrings[0] =
                StringDecoder7.A(
                    "",
                    (byte) 120,
                    65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows any failure unchanged, checked exceptions included, through the rethrow helper.
      throw rethrow(thrown);
    }
  }

  /**
   * The cast to T is erased, so the throwable is thrown as is without being declared. The
   * RuntimeException return type only lets callers write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * The index arguments are rotate expressions. 0 rotated stays 0, and 131072 (2^17) rotated right
   * by 145 mod 32 = 17 gives 1, so the two texts passed to BaseCommand come from indices 0 and 1.
   * The boolean expressions rotate 0 and so are false, and the array has length 0.
   */
  public StringDecryptor5(PluginContext plugin) {
    super(
        plugin,
        stringSite0(
            (0 >>> 198 | 0 << -198) & ~0,
            Long.reverse(-1463970073889359328L)),
        stringSite1(
            (131072 >>> 145 | 131072 << -145) & ~0,
            Long.reverse(8047632339117128224L)
                ^ Long.reverse(-8935141660703064064L)),
        ((0 >>> 117 | 0 << -117) & ~0) != 0,
        ((0 >>> 179 | 0 << ~179 + 1) & ~0) != 0,
        new String[((0 >>> 170 | 0 << -170) & ~0)]);
  }

  @Override
  public void execute(CommandSender3 sender, String[] arguments) {
    // 524288 (2^19) rotated right by 18 is 2, masked with -1 rotated, which is still -1.
    // Integer.reverse(0xC0000000) is 3. So isFlagSet picks text 2 or text 3, and both are
    // requested with the same key long.
    if (LoginDataBackup.isRunning()) {
      sender.sendMessage(
          isFlagSet() ? stringSite2(
              (524288 >>> 18 | 524288 << -18) & (-1 >>> 176 | -1 << -176),
              Long.reverse(-1463970073889359328L)) : stringSite3(
              Integer.reverse(-1073741824), Long.reverse(-1463970073889359328L)));
    } else {
      // Passes the same flag that chose the message in the other branch.
      LoginDataBackup.backupDirectory(this.plugin, sender, this.isFlagSet());
    }
  }

  /**
   * Per-slot holder of either a lazily linked result or the LinkageError that linking threw. Slots
   * 0 and 2 to 4 hold call sites; slot 1 holds the bootstrap handle.
   */
  private static final class CallSiteCell {
    static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
    final Object value;
    final LinkageError error;

    CallSiteCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null lets the first thread to finish store its cell, and later racers
     * discard theirs. Reading the slot back returns that winning cell, so every caller sees the
     * same outcome.
     */
    static CallSiteCell keep(int slot, Object value, LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteCell(value, error));
      return cells.get(slot);
    }

    /**
     * A stored error is rethrown on every use, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Expects arguments as (lookup, name, MethodType), the order the string sites pass them. The
     * target's type must equal arguments[2] exactly. Errors pass through unchanged; any other
     * throwable becomes a BootstrapMethodError.
     */
    static Object link(MethodHandle bootstrap, Object... arguments) {
      try {
        Object callSite = bootstrap.invokeWithArguments(arguments);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        CallSite linked = (CallSite) callSite;
        if (!linked.getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return linked;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters and a Lookup first. It treats arguments[2]
     * as a Class and passes the bootstrap result through an identity handle of that class, which
     * casts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Class<?> type = (Class<?>) arguments[2];
        return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the later checks override the default
     * IncompatibleClassChangeError with IllegalAccessError, NoSuchMethodError or NoSuchFieldError.
     * The cause is set to the original cause, or to the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException exception) {
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      error.initCause(
          exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    /**
     * Same erased-cast rethrow as the outer rethrow, so the Throwable from invokeExact escapes
     * without wrapping.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  /**
   * Links on first use into cell slot 0, then calls the site's target. Only LinkageError is
   * cached, so any other Error thrown while linking propagates, and a later call links again.
   */
  private static String stringSite0(int a0, long a1) {
    CallSiteCell linked = CallSiteCell.cells.get(0);
    if (linked == null) {
      try {
        Object callSite =
            CallSiteCell.link(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "",
                stringSiteType());
        linked = CallSiteCell.keep(0, callSite, null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the call type (int, long) String to match the target exactly, which link
      // checked against stringSiteType. Changing the cast or the argument types would throw
      // WrongMethodTypeException.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  /**
   * Looks up, once, a static method of this class with the signature from bootstrapType and caches
   * it in slot 1. A reflective failure is converted by failure and rethrown on every later call.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCell linked = CallSiteCell.cells.get(1);
    if (linked == null) {
      try {
        MethodHandle bootstrap = MethodHandles.lookup().findStatic(StringDecryptor5.class, "", bootstrapType());
        linked = CallSiteCell.keep(1, bootstrap, null);
      } catch (ReflectiveOperationException error) {
        linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType) returning Object: the shape of bootstrap above and the argument
   * order link passes.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class<?>[] {
        MethodHandles.Lookup.class,
        String.class,
        MethodType.class
    };
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * (int, long) returning String: the type every string site is linked with and invoked with.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = new Class<?>[] {
        int.class,
        long.class
    };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same as stringSite0, but cached in slot 2.
   */
  private static String stringSite1(int a0, long a1) {
    CallSiteCell linked = CallSiteCell.cells.get(2);
    if (linked == null) {
      try {
        Object callSite =
            CallSiteCell.link(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "",
                stringSiteType());
        linked = CallSiteCell.keep(2, callSite, null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  /**
   * Same as stringSite0, but cached in slot 3.
   */
  private static String stringSite2(int a0, long a1) {
    CallSiteCell linked = CallSiteCell.cells.get(3);
    if (linked == null) {
      try {
        Object callSite =
            CallSiteCell.link(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "",
                stringSiteType());
        linked = CallSiteCell.keep(3, callSite, null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }

  /**
   * Same as stringSite0, but cached in slot 4.
   */
  private static String stringSite3(int a0, long a1) {
    CallSiteCell linked = CallSiteCell.cells.get(4);
    if (linked == null) {
      try {
        Object callSite =
            CallSiteCell.link(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "",
                stringSiteType());
        linked = CallSiteCell.keep(4, callSite, null);
      } catch (LinkageError error) {
        linked = CallSiteCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(a0, a1);
    } catch (Throwable throwable) {
      throw CallSiteCell.pass(throwable);
    }
  }
}
