/*
 * Converts a SpawnType to and from a JSON object that holds the value under one key, with each key
 * text kept encrypted until its first use. Class initialization sizes the string tables and fills
 * the encrypted slots. fromJson and toJson then reach the decrypting method a through lazily
 * linked MutableCallSites, which the bootstrap method c builds. CallSiteLinkage keeps each linked
 * site, the bootstrap handle, or the LinkageError met while linking, in one shared atomic array.
 * Linking therefore happens once, and a failure is rethrown on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeSerializer implements JsonAdapter<SpawnType> {

  /**
   * INSTANCE is created before the static block below runs, but its construction touches none of
   * the tables.
   */
  public static final SpawnTypeSerializer INSTANCE = new SpawnTypeSerializer();
  /**
   * Holds Base64 text of encrypted key strings, indexed the same way as decodedStrings, and is
   * filled by initEncodedStrings.
   */
  private static String[] encodedStringsArray;
  /**
   * Caches decrypted texts; a null slot means a has not yet decrypted that index.
   */
  private static String[] decodedStrings;
  private static int encodedStringCount;
  private static int decodedStringCount;
  private static int getKeyIndex;
  private static long getKeyMask;
  /**
   * Integer.reverse(0) is 0, so toJson reads slot 0.
   */
  private static int putKeyIndex = Integer.reverse(0);
  private static long getKeySeed;
  private static long putKeySeed;
  private static long decryptKey;
  /**
   * This is the same expression as getKeyMask, and putKeySeed equals getKeySeed, so both JSON
   * methods pass the same seed to a and differ only in the index.
   */
  private static long encodedStrings =
      Long.reverse(-8075794348219376539L);

static {
    getKeyMask = Long.reverse(-8075794348219376539L);
    getKeySeed = Long.reverse(5188146770730811392L);
    putKeySeed = Long.reverse(5188146770730811392L);
    // Integer.reverse moves bit 30 to bit 1, giving 2.
    decodedStringCount = Integer.reverse(0x40000000);
    // 0x40000000 >>> 29 is 2, and a shift by -29 acts as a shift by 3, which pushes bit 30 out of
    // the int and gives 0, so the count is 2.
    encodedStringCount = 0x40000000 >>> 29 | 0x40000000 << -29;
    // 211 acts as a shift of 19, so 0x80000 >>> 19 is 1; ~211 + 1 is -211, which acts as a shift
    // of 13 and overflows to 0, so fromJson reads slot 1.
    getKeyIndex = (0x80000 >>> 211) | (0x80000 << (~(211) + 1));
    // Both arrays must exist before initEncodedStrings writes into them.
    decodedStrings = new String[decodedStringCount];
    encodedStringsArray = new String[encodedStringCount];
    initEncodedStrings();
  }

  private static void initEncodedStrings() {
    try {
      decryptKey = -6468467829531166735L;
      // Derives the 64-bit DES key by XOR with the same constant that a uses.
      long key =
          decryptKey ^ 0x2756252D46EE3CF9L;
      Cipher cipher = Cipher.getInstance(
          new String(
              new byte[] {
                (byte) (39 + 29),
                (byte) (47 + 22),
                (byte) (4 + 79),
                (byte) (43 + 4),
                (byte) (64 + 3),
                (byte) (3 + 63),
                (byte) (44 + 23),
                (byte) (5 + 42),
                80,
                (byte) (11 + 64),
                (byte) (24 + 43),
                (byte) (51 + 32),
                (byte) (51 + 2),
                (byte) (52 + 28),
                (byte) (50 + 47),
                (byte) (55 + 45),
                (byte) (42 + 58),
                (byte) (15 + 90),
                (byte) (99 + 11),
                103
              },
              StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
          new String(new byte[] {(byte) (64 + 4), (byte) (41 + 28), 83}, StandardCharsets.UTF_8));
      // Splits the key into eight bytes, most significant first; each step shifts byte i to the
      // top, then down into the low eight bits.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count at 1, the loop runs only with index 0, which fills both slots of
      // encodedStringsArray.
      int count = 1;
      for (int index = 0; index < count; ++index) {
        switch (index) {
          case 0:
            encodedStringsArray[0] = StringDecoder7
                .E(
                  "\u054c\u0564\u053d\u0549\u0571\u0561\u0563\u054c\u054a\u0567\u0551\u053e",
                  (byte) 58,
                  69
                );
            encodedStringsArray[1] = StringDecoder7
                .D(
                  "\u04b9\u04d1\u04aa\u04b6\u04de\u04ce\u04d0\u04b9\u04b7\u04d4\u04be\u04ab",
                  (byte) 58,
                  68
                );
            break;
          case 1:
            encodedStringsArray[0] = StringDecoder7
                .F(
                  "\u0564\u053c\u0565\u052f\u0566\u052d\u056e\u0534\u0550\u052f\u0575\u0576\u0549\u0572\u053c\u0567\u0580\u0551\u057f\u0559\u0556\u055c\u0549\u054a",
                  (byte) 58,
                  70
                );
            encodedStringsArray[1] = StringDecoder7
                .C(
                  "\u04d3\u04da\u049b\u04ce\u04b3\u04b1\u04ba\u049e\u04ac\u04d5\u04e4\u04ab",
                  (byte) 58,
                  67
                );
            break;
          case 2:
            encodedStringsArray[0] = StringDecoder7
                .E(
                  "\u055e\u0561\u0531\u056f\u055b\u0554\u0532\u054d\u054a\u0535\u0534\u056b\u0550\u0557\u0553\u0567\u0548\u055e\u0554\u0560\u0580\u054c\u0549\u054a",
                  (byte) 58,
                  69
                );
            break;
          case 4:
            encodedStringsArray[0] = StringDecoder7
                .F(
                  "\u0537\u0545\u0568\u0524\u055b\u0561\u0545\u0532\u0544\u0556\u0559\u0549\u0532\u054c\u056e\u0550\u0547\u053f\u057d\u0559\u0543\u0572\u0549\u054a",
                  (byte) 58,
                  70
                );
        }
      }
    } catch (Throwable thrown) {
      // Lets a checked exception leave the static initializer undeclared; the JVM then reports it
      // as an ExceptionInInitializerError.
      throw rethrowUnchecked(thrown);
    }
  }

  // Call-site bootstrap; resolved reflectively by the name "c".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found handle to the type the caller asked for; site later checks that
      // this type matches.
      return new MutableCallSite(
          lookup.findStatic(
                  SpawnTypeSerializer.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7
                      .D(
                        "\u046d\u048f\u0491\u0471\u0495\u04b4\u04ac\u04c2\u04ae\u047d\u04bb\u04b1\u04bf\u04b9\u0482\u04a7\u04c9\u04c8\u04c0\u04c6\u04c0\u0495",
                        (byte) 48,
                        68
                      ),
                      SpawnTypeSerializer.class.getClassLoader()))
              .asType(type));
    } catch (Exception e) {
      // Any lookup failure becomes a RuntimeException whose message ends with the requested name
      // and type; site then wraps it in BootstrapMethodError because it is not an Error.
      throw new RuntimeException(StringDecoder7
          .B(
            "\u0142\u014f\u014e\u0111\u0151\u014d\u0148\u0151\u015c\u014b\u0118\u0156\u015a\u0153\u0156\u015c\u011e\u04a2\u04b3\u04b2\u04b7\u04bb\u04ab\u04b0\u04ae\u04b8\u04ab\u04b7\u0135",
            (byte) 48,
            66
          ) + name
          + StringDecoder7.B("\u0119", (byte) 48, 66) + type.toString(), e);
    }
  }

  @Override public SpawnType fromJson(@Nonnull JSONObject object) {
    // Reads the enum value under the key text in slot 1.
    return (SpawnType) object.getEnum(
        SpawnType.class, decodeStringLinked0(getKeyIndex, getKeyMask ^ getKeySeed));
  }

  @Override public JSONObject toJson(@Nonnull SpawnType type) {
    JSONObject object = new JSONObject();
    // Writes the value under the key text in slot 0.
    object.put(decodeStringLinked1(putKeyIndex, encodedStrings ^ putKeySeed), type);
    return object;
  }

  // Decodes and caches a string; resolved reflectively by the name "a".
  private static String a(int index, long seed)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // XORs the caller's seed with 18 and the constant from initEncodedStrings to rebuild the DES
    // key.
    long key = seed ^ 18L ^ 0x2756252D46EE3CF9L;
    // Decrypts only on the first call for an index; later calls return the cached text.
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(
              new String(
                  new byte[] {
                    (byte) (50 + 18),
                    (byte) (64 + 5),
                    (byte) (67 + 16),
                    (byte) (24 + 23),
                    (byte) (62 + 5),
                    66,
                    (byte) (27 + 40),
                    (byte) (33 + 14),
                    (byte) (47 + 33),
                    (byte) (73 + 2),
                    (byte) (52 + 15),
                    (byte) (3 + 80),
                    (byte) (7 + 46),
                    (byte) (31 + 49),
                    (byte) (49 + 48),
                    (byte) (99 + 1),
                    (byte) (87 + 13),
                    (byte) (97 + 8),
                    110,
                    (byte) (21 + 82)
                  },
                  StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(
              new String(new byte[] {(byte) (29 + 39), 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failing to obtain the cipher or the key factory ends the call with an unchecked
        // exception.
        throw new RuntimeException(StringDecoder7
            .D(
              "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08d4\u08e5\u08e4\u08e9\u08ed\u08dd\u08e2\u08e0\u08ea\u08dd\u08e9",
              (byte) 116,
              68
            ));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }
      cipher.init(
          2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, decrypts it, reads the bytes as UTF-8 and caches the
      // result.
      decodedStrings[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStringsArray[index])),
          StandardCharsets.UTF_8);
    }

    return decodedStrings[index];
  }

  @Override public Class<?> getType() {
    return SpawnType.class;
  }

  /**
   * The compiler infers T as an unchecked type, so no throws clause is needed, and the original
   * throwable propagates unchanged. The return type lets callers write throw
   * rethrowUnchecked(...).
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable paramThrowable)
      throws T { throw (T) paramThrowable; }

      private static String decodeStringLinked0(int index, long seed) {
    // Slot 0 holds this method's linked call site, slot 1 the bootstrap handle and slot 2 the call
    // site for decodeStringLinked1.
    CallSiteLinkage local = CallSiteLinkage.cells.get(0);
    if (local == null) {
      try {
        // c uses the name argument only in its error message; it looks up its target by its own
        // fixed name.
        local = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", decodeStringType()), null);
      } catch (LinkageError error) {
        // Storing the error makes every later call rethrow this same LinkageError through get,
        // with no new linking attempt.
        local = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) to String type, which site has already checked
      // against decodeStringType().
      return (String) ((CallSite) local.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  /**
   * Looks up c once and caches the handle in slot 1; a failed lookup is stored as a LinkageError
   * and thrown by get.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage local = CallSiteLinkage.cells.get(1);
    if (local == null) {
      try {
        local = CallSiteLinkage.keep(1,
            MethodHandles.lookup().findStatic(SpawnTypeSerializer.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        local = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        local = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) local.get();
  }

  /**
   * Matches c's signature: Lookup, String and MethodType in, Object out.
   */
  private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeStringType() {
      Class<?>[] parameters = new Class[2];
      parameters[0] = int.class;
      parameters[1] = long.class;
      return MethodType.methodType(String.class, parameters);
  }

  /**
   * Works like decodeStringLinked0 but keeps its own call site in slot 2.
   */
  private static String decodeStringLinked1(int index, long seed) {
    CallSiteLinkage local = CallSiteLinkage.cells.get(2);
    if (local == null) {
      try {
        local = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
            "\u3e80", decodeStringType()), null);
      } catch (LinkageError error) {
        local = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) local.get()).getTarget().invokeExact(index, seed);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static final class CallSiteLinkage {

    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

    final Object value;

    /**
     * When this is non-null, get throws it instead of returning value; keep receives either a
     * value or an error, never both.
     */
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet keeps only the first entry stored. If two threads link at once, the later
      // entry is dropped and both get the winner.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * The arguments are lookup, name and type, so arguments[2] is the requested MethodType. A
     * result that is not a CallSite, or whose target has a different type, is rejected. Errors
     * pass through as they are, and other throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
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
     * Returns a LinkageError cause as it is. Otherwise it defaults to
     * IncompatibleClassChangeError, replaced by IllegalAccessError, NoSuchMethodError or
     * NoSuchFieldError to match the exception's subtype. The new error's cause is the original's
     * cause, or the exception itself when it has none.
     */
    static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      } else {
        LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
        if (error instanceof IllegalAccessException) {
          converted = new IllegalAccessError(error.getMessage());
        }
        if (error instanceof NoSuchMethodException) {
          converted = new NoSuchMethodError(error.getMessage());
        }
        if (error instanceof NoSuchFieldException) {
          converted = new NoSuchFieldError(error.getMessage());
        }
        converted.initCause(error.getCause() == null ? error : error.getCause());
        return converted;
      }
    }

    /**
     * Rethrows a throwable unchecked, like rethrowUnchecked, so callers can write throw pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
        throw (T) error;
    }

  }

}
