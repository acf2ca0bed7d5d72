/*
 * Converts a SpawnType to and from a JSONObject that holds it under a single key, whose text is
 * stored encrypted in the class and decrypted on first use. write and read get their key through
 * writeKey and readKey. These lazily link a MutableCallSite through the bootstrap c to the
 * decrypting method a and cache each linked object in a Linkage cell. The static block must set
 * the seeds and fill encoded before INSTANCE exists, because a reads encoded[i] and caches the
 * result in decoded[i].
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeAdapter implements IdentityConverter<SpawnType> {

  /**
   * Integer.reverse(0) is 0, so write uses slot 0.
   */
  private static int writeKeyIndex = Integer.reverse(0);
  private static int decodedCount;
  private static long keySeed;
  private static int encodedCount;
  private static long readKeySeed;
  private static long writeKeySeed = Long.reverse(-5445078228090819255L);

  public static final SpawnTypeAdapter INSTANCE;
  private static long readKeyMask;
  private static String[] encoded;
  /**
   * Reversing Integer.MIN_VALUE moves its top bit to bit 0, giving 1, so read uses slot 1.
   */
  private static int readKeyIndex = Integer.reverse(Integer.MIN_VALUE);
  private static String[] decoded;

  static {
    readKeySeed = Long.reverse(-1121622585815143095L);
    readKeyMask = Long.reverse(4899916394579099648L);
    // Int shifts use only the low five bits of the distance: 74 becomes 10, so 2048 >>> 10 is 2;
    // -74 becomes 22, so 2048 << 22 overflows to 0. 2 | 0 masked with ~0 leaves 2.
    decodedCount = (2048 >>> 74 | 2048 << -74) & ~0;
    // Reversing 1 << 30 gives 1 << 1, which is 2, so both arrays have two slots, matching indexes
    // 0 and 1.
    encodedCount = Integer.reverse(1073741824);
    decoded = new String[decodedCount];
    encoded = new String[encodedCount];
    // Must run before INSTANCE is assigned, so that encoded is filled before any write or read.
    loadEncodedStrings();
    INSTANCE = new SpawnTypeAdapter();
  }

  @Override
  public JSONObject write(@Nonnull SpawnType spawnType) {
    JSONObject object = new JSONObject();

    // The decrypted string becomes the property name, and the enum itself is stored as the value.
    object.put(writeKey(writeKeyIndex, writeKeySeed), spawnType);

    return object;
  }

  @Override
  public SpawnType read(@Nonnull JSONObject object) {

    // read passes readKeySeed XOR readKeyMask as the seed, while write passes its seed unchanged.
    // getEnum maps the stored value back to a SpawnType.
    return object.getEnum(SpawnType.class, readKey(readKeyIndex, readKeySeed ^ readKeyMask));
  }

  @Override
  public Class<?> getType() {
    return SpawnType.class;
  }

  // Bootstrap for the string call sites: binds them to the static method "a" below.
  private static Object c(MethodHandles.Lookup lookup, String s, MethodType methodType) {
    try {
      // The method descriptor is built by StringDecoder7 at run time, and asType adapts the found
      // handle to the type the caller requested.
      return new java.lang.invoke.MutableCallSite(lookup.findStatic(SpawnTypeAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0159\u017b\u017d\u015d\u0181\u01a0\u0198\u01ae\u019a\u0169\u01a7\u019d\u01ab\u01a5\u016e\u0193\u01b5\u01b4\u01ac\u01b2\u01ac\u0181", (byte) 89, 66), SpawnTypeAdapter.class.getClassLoader())).asType(methodType));

    } catch (Exception e) {

      // The name s and the requested type are added to the message, and the original exception is
      // kept as the cause.
      throw new RuntimeException(StringDecoder7.B("\u0194\u01a1\u01a0\u0163\u01a3\u019f\u019a\u01a3\u01ae\u019d\u016a\u01a8\u01ac\u01a5\u01a8\u01ae\u0170\u04f4\u0502\u04ff\u0501\u0508\u04ed\u04fe\u04dc\u0512\u04fe\u0510\u0505\u04e2\u04ea\u018a", (byte) 89, 66) + s + StringDecoder7.F("\u054f", (byte) 89, 70) + methodType.toString(), e);
    }
  }

  private static void loadEncodedStrings() {
    try {
      // keySeed is reset here on every call. XOR with the constant gives the 64-bit key material.
      keySeed = -7874695583145069041L;
      long keyBits = keySeed ^ 0x38d951da0cb5c0d9L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (20 + 49), 83, (byte) (41 + 6), 67, (byte) (30 + 36), (byte) (39 + 28), (byte) (45 + 2), (byte) (46 + 34), (byte) (64 + 11), (byte) (38 + 29), (byte) (57 + 26), (byte) (25 + 28), (byte) (53 + 27), (byte) (18 + 79), (byte) (14 + 86), (byte) (46 + 54), (byte) (80 + 25), (byte) (87 + 23), (byte) (99 + 4)}, StandardCharsets.UTF_8));
      SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (53 + 16), (byte) (64 + 19)}, StandardCharsets.UTF_8));
      byte[] buffer = new byte[8];
      // Splits keyBits into 8 big-endian bytes. Byte i is shifted left by i*8 and then right by
      // 56, so buffer[0] is the top byte and buffer[7] the lowest.
      buffer[0] = (byte) (keyBits >>> 56);
      for (int i = 1; i < 8; ++i) {
        buffer[i] = (byte) (keyBits << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2,
          factory.generateSecret(new DESKeySpec(buffer)),
          new IvParameterSpec(new byte[8]));
      // With i at 1, only step 0 runs, so case 0 fills both slots.
      int i = 1;
      for (int step = 0; step < i; step++) {
        switch (step) {
          case 0:
            // a later Base64-decodes these entries, so StringDecoder7 must produce Base64 text
            // here.
            encoded[0] = StringDecoder7.C("\u041c\u043b\u0439\u043c\u041f\u0457\u043f\u0423\u0448\u045f\u0429\u0433", (byte) 18, 67);
            encoded[1] = StringDecoder7.B("\u00d4\u00f3\u00f1\u00f4\u00d7\u010f\u00f7\u00db\u0100\u0117\u00e1\u00eb", (byte) 18, 66);
            break;
          case 1:
            encoded[0] = StringDecoder7.C("\u0459\u0433\u0463\u0433\u0440\u0467\u0439\u044a\u045d\u0429\u044c\u0448\u042a\u0446\u045c\u0467\u042b\u0447\u0477\u044b\u0444\u0477\u043e\u043f", (byte) 18, 67);
            encoded[1] = StringDecoder7.C("\u0436\u042e\u0446\u0453\u0434\u0427\u0461\u046c\u043d\u0458\u0438\u046a\u0446\u046f\u046f\u046f\u046a\u0432\u0436\u043f\u0478\u0477\u043e\u043f", (byte) 18, 67);
            break;
          case 2:
            encoded[0] = StringDecoder7.C("\u043c\u0437\u043a\u0431\u0439\u0433\u0461\u0467\u041e\u0466\u0457\u0448\u0438\u0452\u045d\u046e\u0462\u0472\u0448\u0475\u0477\u0441\u043e\u043f", (byte) 18, 67);
            break;
          case 4:
            encoded[0] = StringDecoder7.C("\u042d\u045c\u0421\u0446\u0454\u0422\u041c\u0456\u0466\u0463\u044e\u0467\u046d\u0443\u046c\u044f\u045f\u045e\u046d\u044f\u0474\u0441\u043e\u043f", (byte) 18, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable t) {
      // The throwable is thrown unwrapped. Out of this static setup, an Error passes as-is and any
      // other throwable reaches callers as ExceptionInInitializerError.
      throw throwUnchecked(t);
    }
  }

  // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
  private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key depends on the caller's seed XOR 0x22 XOR the same constant used in
    // loadEncodedStrings.
    long keyBits = l ^ 0x22L ^ 0x38d951da0cb5c0d9L;
    // The cipher work runs only while decoded[i] is null. Later calls with the same i return the
    // cached string and ignore l, so only the first seed given for a slot matters.
    if (decoded[i] == null) {
      Cipher cipher;
      SecretKeyFactory factory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (67 + 16), (byte) (42 + 5), (byte) (16 + 51), (byte) (16 + 50), 67, (byte) (41 + 6), (byte) (78 + 2), (byte) (4 + 71), (byte) (59 + 8), (byte) (78 + 5), (byte) (26 + 27), (byte) (25 + 55), (byte) (51 + 46), (byte) (68 + 32), (byte) (73 + 27), (byte) (44 + 61), (byte) (63 + 47), (byte) (69 + 34)}, StandardCharsets.UTF_8));
        factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (45 + 24), (byte) (16 + 67)}, StandardCharsets.UTF_8));
      } catch (Exception e) {

        // Failure to get the cipher or key factory becomes a RuntimeException that carries no
        // cause.
        throw new RuntimeException(StringDecoder7.E("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08c2\u08d0\u08cd\u08cf\u08d6\u08bb\u08cc\u08aa\u08e0\u08cc\u08de\u08d3\u08b0\u08b8", (byte) 67, 69));
      }
      byte[] buffer = new byte[8];
      buffer[0] = (byte) (keyBits >>> 56);
      for (int i1 = 1; i1 < 8; ++i1) {
        buffer[i1] = (byte) (keyBits << i1 * 8 >>> 56);
      }
      cipher.init(2,
          factory.generateSecret(new DESKeySpec(buffer)),
          new IvParameterSpec(new byte[8]));
      // encoded[i] is Base64-decoded, decrypted, and the resulting bytes are read as UTF-8.
      decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode(
          encoded[i])), StandardCharsets.UTF_8);
    }
    return decoded[i];
  }

  /**
   * T is inferred as an unchecked type at the call site and the cast is erased, so any checked
   * throwable is thrown unwrapped. The return type lets callers write throw throwUnchecked(t).
   */
  private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String readKey(int id, long seed) {
    // Cell 0 holds readKey's call site, cell 1 the bootstrap handle and cell 2 writeKey's call
    // site.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) try {
      // The name passed here reaches c as s, where it is used only in the failure message.
      linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
    } catch (LinkageError e) {
      // The failure is stored, so get rethrows it on this call and on every later one.
      linked = Linkage.keep(0, null, e);
    }

    try {
      // invokeExact needs the exact type (int, long) to String, so the String cast and the int and
      // long arguments must match decryptType.
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, seed);

    } catch (Throwable t) {
      // Exceptions from a, including checked cipher ones, propagate without wrapping.
      throw Linkage.rethrow(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) try {
      // The lookup succeeds only if bootstrapType matches c's parameters (Lookup, String,
      // MethodType) and its Object return.
      linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
          SpawnTypeAdapter.class, "c", bootstrapType()), null);
    } catch (ReflectiveOperationException x) {
      // Reflective exceptions are converted to the matching LinkageError before they are stored.
      linked = Linkage.keep(1, null, Linkage.failure(x));
    } catch (LinkageError e) {
      linked = Linkage.keep(1, null, e);
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = new Class<?>[] {MethodHandles.Lookup.class, String.class,
        MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
  }

  private static String writeKey(int id, long seed) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) try {
      linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
    } catch (LinkageError e) {
      linked = Linkage.keep(2, null, e);
    }

    try {
      return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(id, seed);

    } catch (Throwable t) {
      throw Linkage.rethrow(t);
    }
  }

  // Lazily linked call sites and method handles, kept per cell index.
  private static final class Linkage {

    /**
     * Three slots, one for each cell index 0 to 2.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int i, Object value, LinkageError error) {
      // Only the first result stored for a cell is kept. If two threads race, both get the
      // winner's Linkage back.
      cells.compareAndSet(i, null, new Linkage(value, error));
      return cells.get(i);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    /**
     * Rejects a bootstrap whose first parameter is not a Lookup or that has fewer than two
     * parameters. The result goes through an identity handle of class args[2], which checks it
     * against that class.
     */
    static Object constant(MethodHandle boot, Object... args) {
      try {
        if (boot.type().parameterCount() < 2 ||
            boot.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(
          boot.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static Object site(MethodHandle boot, Object... args) {
      try {
        Object res = boot.invokeWithArguments(args);
        // The result must be a CallSite whose target type equals args[2], the requested
        // MethodType. Otherwise the thrown exception is wrapped by the catch below.
        if (!(res instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
        java.lang.invoke.CallSite cs = (java.lang.invoke.CallSite) res;
        if (!cs.getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return res;
      } catch (Error e) {
        // Errors pass through unchanged, and any other throwable is wrapped in a
        // BootstrapMethodError.
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(
        ReflectiveOperationException x) {
      // A LinkageError cause is returned directly. Otherwise the type is chosen by the exception:
      // access becomes IllegalAccessError, a missing method NoSuchMethodError, a missing field
      // NoSuchFieldError, and anything else IncompatibleClassChangeError.
      if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();
      LinkageError e = new IncompatibleClassChangeError(x.getMessage());
      if (x instanceof IllegalAccessException)
        e = new IllegalAccessError(x.getMessage());
      if (x instanceof NoSuchMethodException) e = new NoSuchMethodError(x.getMessage());
      if (x instanceof NoSuchFieldException) e = new NoSuchFieldError(x.getMessage());
      // The cause is x's own cause, or x itself when it has none.
      e.initCause(x.getCause() == null ? x : x.getCause());
      return e;
    }

    static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
    }
  }
}
