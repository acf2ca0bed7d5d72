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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a getter for every instance field and a constructor taking the five final
 * fields in declaration order; the static fields are not included.
 */
@Getter
@RequiredArgsConstructor
public class LoginInfo {

  private final String title;
  private final String header;
  private final String footer;
  private final ChatType style;
  private final boolean enabled;

  /**
   * Static arguments that toString hands to the text helpers; several are combined with & or ^
   * before use, so changing one field alone changes the index or seed that reaches the target.
   */
  private static long valueP;
  private static int indexL;
  private static int maskJ;
  private static long valueN;
  private static long valueH;
  private static int indexA = 0 >>> 210 | 0 << -210;
  private static long valueB = Long.reverse(-421271760363519485L);
  /**
   * Base64 ciphertext entries written by loadEncodedStrings, read only by a(int, long).
   */
  private static String[] encodedTable;
  private static long maskQ;
  private static int maskG;
  /**
   * Plain text per index, null until a(int, long) first decodes that index.
   */
  private static String[] decodedCache;
  private static int indexO;
  private static int indexI;
  private static int indexF;
  private static long maskE;
  private static long valueK;
  private static int lengthS;
  private static long valueD;
  private static int indexC = (128 >>> 103 | 128 << ~103 + 1) & ~0;
  private static int maskM;
  private static int lengthR;
  private static long keySeed;

  static {
    // The scalar fields are set first, then the arrays are sized from lengthR and lengthS, and
    // only then are they filled, because loadEncodedStrings writes into encodedTable and would
    // fail on a null array.
    valueD = Long.reverse(-7338800788004601341L);
    maskE = Long.reverse(6917529027641081856L);
    indexF = (8388608 >>> 22 | 8388608 << ~22 + 1) & ~0;
    maskG = (-1 >>> 8 | -1 << ~8 + 1) & ~0;
    valueH = Long.reverse(-421271760363519485L);
    indexI = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
    maskJ = -1 >>> 70 | -1 << ~70 + 1;
    valueK = Long.reverse(-421271760363519485L);
    indexL = (67108864 >>> 248 | 67108864 << -248) & ~0;
    maskM = (-1 >>> 98 | -1 << ~98 + 1) & ~0;
    valueN = Long.reverse(-421271760363519485L);
    indexO = Integer.reverse(-1610612736);
    valueP = Long.reverse(-7338800788004601341L);
    maskQ = Long.reverse(6917529027641081856L);
    lengthR = Integer.reverse(1610612736);
    lengthS = 196608 >>> 239 | 196608 << ~239 + 1;
    // Any index passed to a(int, long) must be below both array lengths, or an
    // ArrayIndexOutOfBoundsException escapes.
    decodedCache = new String[lengthR];
    encodedTable = new String[lengthS];
    loadEncodedStrings();
  }

  // Bootstrap that links a call site to the static string decoder a(int, long).
  private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
    // asType adapts the found handle to the requested call-site type, so a shape mismatch fails
    // here instead of at invocation.
    try {
      return new MutableCallSite(lookup.findStatic(LoginInfo.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("",
              (byte) 119, 66), LoginInfo.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes a RuntimeException whose message carries the
      // requested name and type, with the original as cause.
      throw new RuntimeException(StringDecoder7.E("",
              (byte) 119, 69) + name + StringDecoder7.C("", (byte) 119, 67)
              + type.toString(), e);
    }
  }

  @Override
  public String toString() {
    // Pieces are joined in field order. On the first call each helper may link its site and
    // decrypt an entry, so linkage or cipher errors surface here unchecked.
    return textBeforeTitle(indexA, valueB) + getTitle() + textBeforeHeader(indexC, valueD ^ maskE) + getHeader()
            + textBeforeFooter(indexF & maskG, valueH) + getFooter() + textBeforeStyle(indexI & maskJ, valueK)
            + getStyle() + textBeforeEnabled(indexL & maskM, valueN) + isEnabled()
            + textAfterEnabled(indexO, valueP ^ maskQ);
  }

  // Decrypts and caches the table entry at the given index; the method is linked by its name "a".
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key mixes the seed with 6 and a fixed mask; the same mask is used in loadEncodedStrings.
    long key = seed ^ 6L ^ 0xe700140b43995360L;
    // Decryption runs only while the slot is null, so later calls with the same index return the
    // cached text whatever seed they pass.
    if (decodedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        // Failure to obtain either cipher object becomes a RuntimeException that carries no cause.
        cipher = Cipher.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("",
                (byte) 54, 66));
      }
      // Big-endian split of the 64-bit key: shifting left by i*8 and then unsigned right by 56
      // isolates byte i. For example, key 0x0102030405060708 gives bytes 01, 02, ..., 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      // The IV is eight zero bytes for every entry, so the output depends only on the key and the
      // ciphertext.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; a wrong key or corrupt
      // entry raises the declared padding or block-size exceptions.
      decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])),
              StandardCharsets.UTF_8);
    }
    return decodedCache[index];
  }

  private static void loadEncodedStrings() {
    try {
      // Kept in a static field; the key below is this value XORed with the same mask that a(int,
      // long) uses.
      keySeed = -4593524804884437927L;
      long key = keySeed ^ 0xe700140b43995360L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
              StandardCharsets.UTF_8));
      // The same byte extraction as in a(int, long).
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
              new IvParameterSpec(new byte[8]));
      // With steps fixed at 1, only case 0 runs, filling encodedTable indices 0 through 5.
      int steps = 1;
      for (int step = 0; step < steps; step++) {
        switch (step) {
          case 0:
            encodedTable[0] = StringDecoder7.E("",
                    (byte) 68, 69);
            encodedTable[1] = StringDecoder7.E("",
                    (byte) 68, 69);
            encodedTable[2] = StringDecoder7.F("",
                    (byte) 68, 70);
            encodedTable[3] = StringDecoder7.F("",
                    (byte) 68, 70);
            encodedTable[4] = StringDecoder7.E("",
                    (byte) 68, 69);
            encodedTable[5] = StringDecoder7.C("",
                    (byte) 68, 67);
            break;
          case 1:
            encodedTable[0] = StringDecoder7.F("",
                    (byte) 68, 70);
            encodedTable[1] = StringDecoder7.B("",
                    (byte) 68, 66);
            encodedTable[2] = StringDecoder7.C("",
                    (byte) 68, 67);
            encodedTable[3] = StringDecoder7.D("",
                    (byte) 68, 68);
            encodedTable[4] = StringDecoder7.C("",
                    (byte) 68, 67);
            encodedTable[5] = StringDecoder7.A("",
                    (byte) 68, 65);
            break;
          case 2:
            encodedTable[0] = StringDecoder7.F("",
                    (byte) 68, 70);
            break;
          case 4:
            encodedTable[0] = StringDecoder7.A("",
                    (byte) 68, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrows the original throwable unchanged. Because this runs from the static initializer,
      // the JVM wraps any non-Error in ExceptionInInitializerError.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The cast is erased, so the throwable leaves unchanged, and callers can write throw without
   * declaring checked exceptions; the returned value is never produced.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Uses slot 0. A LinkageError raised while linking is cached too, so every later call rethrows
   * that same error instead of retrying.
   */
  private static String textBeforeTitle(int index, long seed) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        // The lookup, name and type become the three bootstrap arguments; Linkage.site rejects a
        // site whose target type differs from decoderType.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String shape, which is why the result is cast to
      // String here.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable thrown) {
      // Any throwable, including checked ones from the target, propagates unchanged.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Uses slot 1. A failed reflective lookup is converted to a LinkageError by Linkage.failure and
   * cached like any other linkage error.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
                MethodHandles.lookup()
                .findStatic(LoginInfo.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * (Lookup, String, MethodType) returning Object, the shape of a call-site bootstrap method.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The shape every linked target must have exactly.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * The same linking and invocation as textBeforeTitle, cached in slot 2.
   */
  private static String textBeforeHeader(int index, long seed) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

  /**
   * The same pattern, cached in slot 3.
   */
  private static String textBeforeFooter(int index, long seed) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

  /**
   * The same pattern, cached in slot 4.
   */
  private static String textBeforeStyle(int index, long seed) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

  /**
   * The same pattern, cached in slot 5.
   */
  private static String textBeforeEnabled(int index, long seed) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

  /**
   * The same pattern, cached in slot 6.
   */
  private static String textAfterEnabled(int index, long seed) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

  // Caches each linked call site (or the error raised while linking it) per slot.
  private static final class Linkage {
    /**
     * Slots 0 and 2 to 6 hold the call sites of the six text helpers; slot 1 holds the bootstrap
     * handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer win; returning the stored entry makes every racing
     * thread use that same entry, even if its own was discarded.
     */
    static Linkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * A stored error is rethrown on every access, so a failed link fails the same way every time.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] is the expected MethodType. The result must be a CallSite whose target has
     * exactly that type.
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
     * The bootstrap must take at least two parameters with Lookup first. Its result goes through
     * an identity handle of the type in arguments[2], which checks and converts the value to that
     * type.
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
     * A LinkageError cause is returned directly. Otherwise the error type follows the exception
     * type, falling back to IncompatibleClassChangeError.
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
      // The cause is the exception's own cause when present, otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
