/*
 * Converts a DatabaseType enum to and from a JSONObject that holds it under a single key, whose
 * name is produced at run time instead of being written as a literal. Class initialization sizes
 * two string caches, fills the encrypted one through loadEncryptedStrings, and only then creates
 * INSTANCE. toJson and fromJson each get their key from a lazily linked call site. The bootstrap
 * method c builds that site, which targets the decryptor a, and Linkage's three cells store both
 * sites and the bootstrap handle. a decrypts one cached entry with a key derived from its long
 * argument and keeps the plain text for each index.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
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

public class DatabaseTypeJsonAdapter implements JsonConverter<DatabaseType> {

  private static long toJsonKeySeed;
  private static int decryptedCacheSize;
  private static String[] ENCRYPTED_DATA_CACHE;
  /**
   * Integer.reverse(0) is 0, so toJson reads cache slot 0.
   */
  private static int toJsonKeyIndex = Integer.reverse(0);
  private static long fromJsonKeyMask;
  public static final DatabaseTypeJsonAdapter INSTANCE;
  private static long stringKeySeed;
  private static long fromJsonKeySeed;
  private static int fromJsonKeyIndex;
  private static String[] DESCRYPTION_DATA_CACHE;
  private static int encryptedCacheSize;

  static {
    toJsonKeySeed = Long.reverse(7213351150254354896L);
    // Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1, so fromJson reads
    // cache slot 1.
    fromJsonKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    fromJsonKeySeed = Long.reverse(2457549943751111120L);
    fromJsonKeyMask = Long.reverse(5044031582654955520L);
    // Reversing 2^30 moves bit 30 to bit 1, giving 2, so both caches hold exactly the indexes 0
    // and 1.
    decryptedCacheSize = Integer.reverse(1073741824);
    encryptedCacheSize = Integer.reverse(1073741824);
    DESCRYPTION_DATA_CACHE = new String[decryptedCacheSize];
    ENCRYPTED_DATA_CACHE = new String[encryptedCacheSize];
    // This must run after both arrays exist and before INSTANCE is created, because a reads
    // ENCRYPTED_DATA_CACHE and any later call depends on it being filled.
    loadEncryptedStrings();
    INSTANCE = new DatabaseTypeJsonAdapter();
  }

  @Override
  public Class<?> getValueClass() {
    return DatabaseType.class;
  }

  @Override
  public DatabaseType fromJson(@Nonnull JSONObject object) {
    // The key is decrypted from slot 1 using seed XOR mask as the long argument, and getEnum's
    // result is then cast to DatabaseType.
    return (DatabaseType) object.getEnum(DatabaseType.class,
        fromJsonKeySite(fromJsonKeyIndex, fromJsonKeySeed ^ fromJsonKeyMask));
  }

  // Bootstrap for the key call sites; links them to the static string decryptor "a".
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of this class, with its descriptor decoded at run time. asType
      // adapts it to the requested (int, long) to String type, so the caller's invokeExact
      // matches.
      return new MutableCallSite(
          lookup.findStatic(DatabaseTypeJsonAdapter.class,
                  new String(new byte[] {97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                      StringDecoder7.A("\u0129\u014b\u014d\u012d\u0151\u0170\u0168\u017e\u016a\u0139\u0177\u016d\u017b\u0175\u013e\u0163\u0185\u0184\u017c\u0182\u017c\u0151",
                          (byte) 65, 65), DatabaseTypeJsonAdapter.class.getClassLoader()))
              .asType(type));
    } catch (Exception error) {
      // Any lookup or type failure surfaces as a RuntimeException whose message ends with the
      // requested name and type, and the original exception is kept as its cause.
      throw new RuntimeException(ErrorMessageDecoder
          .decode("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u083c\u083e\u0850\u084a\u082d\u084e\u0850\u0846\u0851\u0851\u0846\u0858\u085c\u04d0",
              (byte) 65, 67) + name
          + StringDecoder7.E("\u0537", (byte) 65, 69) + type.toString(), error);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    // The caller's long is mixed with two fixed constants, so a and loadEncryptedStrings derive
    // their DES keys in the same way from different seeds.
    long keyBits = key ^ 0x62L ^ 0xf2892b81b025c992L;
    // Each index is decrypted at most once. Later calls return the cached plain text and skip the
    // cipher work, though keyBits is still computed.
    if (DESCRYPTION_DATA_CACHE[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {(byte) (64 + 4), (byte) (9 + 60), (byte) (34 + 49),
            (byte) (29 + 18), 67, (byte) (9 + 57), (byte) (13 + 54), 47, (byte) (57 + 23), (byte) (68 + 7),
            (byte) (46 + 21), (byte) (34 + 49), (byte) (42 + 11), (byte) (61 + 19), (byte) (88 + 9),
            (byte) (81 + 19), (byte) (44 + 56), (byte) (83 + 22), (byte) (49 + 61), (byte) (28 + 75)},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory
            .getInstance(new String(new byte[] {68, 69, (byte) (56 + 27)}, StandardCharsets.UTF_8));
      } catch (Exception error) {
        // A failure to obtain the cipher or key factory is reported without the original exception
        // attached.
        throw new RuntimeException(
            StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0509\u050b\u051d\u0517\u04fa\u051b\u051d\u0513\u051e\u051e\u0513\u0525\u0529",
                (byte) 99, 66));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      // Splits keyBits big-endian: byte i is (keyBits << 8i) >>> 56, so 0x0102030405060708 gives
      // {1,2,3,4,5,6,7,8}.
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (keyBits << byteIndex * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The cached entry is Base64 text. It is decoded, decrypted, and read as UTF-8, and any
      // padding or block-size error propagates to the caller.
      DESCRYPTION_DATA_CACHE[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_DATA_CACHE[index])),
          StandardCharsets.UTF_8);
    }
    return DESCRYPTION_DATA_CACHE[index];
  }

  @Override
  public JSONObject toJson(@Nonnull DatabaseType type) {
    JSONObject object = new JSONObject();
    // Stores the enum value under the key decrypted from slot 0.
    object.put(toJsonKeySite(toJsonKeyIndex, toJsonKeySeed), type);
    return object;
  }

  private static void loadEncryptedStrings() {
    try {
      stringKeySeed = 832894269636171844L;
      // Derives an eight-byte DES key in the same way as a does.
      long keyBits = stringKeySeed ^ 0xf2892b81b025c992L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (2 + 66), (byte) (9 + 60),
          (byte) (8 + 75), (byte) (18 + 29), (byte) (16 + 51), (byte) (46 + 20), (byte) (55 + 12), 47,
          (byte) (15 + 65), (byte) (10 + 65), (byte) (37 + 30), (byte) (68 + 15), (byte) (31 + 22),
          (byte) (16 + 64), (byte) (68 + 29), (byte) (14 + 86), 100, (byte) (30 + 75), (byte) (15 + 95),
          (byte) (72 + 31)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory
          .getInstance(new String(new byte[] {(byte) (7 + 61), (byte) (60 + 9), 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyBits >>> 56);
      for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
        keyBytes[byteIndex] = (byte) (keyBits << byteIndex * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      // With count set to 1 the loop runs once, so step 0 fills both slots with the same decoded
      // text.
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            ENCRYPTED_DATA_CACHE[0] =
                StringDecoder7.C("\u0554\u0569\u058d\u058e\u0573\u0581\u0581\u0596\u0597\u0557\u0561\u056b",
                    (byte) 122, 67);
            ENCRYPTED_DATA_CACHE[1] =
                StringDecoder7.C("\u0554\u0569\u058d\u058e\u0573\u0581\u0581\u0596\u0597\u0557\u0561\u056b",
                    (byte) 122, 67);
            break;
          case 1:
            ENCRYPTED_DATA_CACHE[0] =
                StringDecoder7.A("\u01e5\u01b8\u01a5\u01ab\u01c5\u01e5\u01ed\u01ca\u01d5\u01b1\u01e2\u01f5\u01c5\u01d2\u01eb\u01e5\u01d3\u01d2\u01ec\u01dc\u01c9\u01ff\u01c6\u01c7",
                    (byte) 122, 65);
            ENCRYPTED_DATA_CACHE[1] =
                StringDecoder7.C("\u0565\u0574\u0591\u056e\u058f\u055d\u056a\u0571\u0592\u055c\u0594\u0576\u0571\u059d\u05aa\u05a3\u05ad\u0579\u057b\u0586\u05a4\u0579\u0576\u0577",
                    (byte) 122, 67);
            break;
          case 2:
            ENCRYPTED_DATA_CACHE[0] =
                StringDecoder7.C("\u0599\u0553\u0599\u0575\u0595\u056c\u057e\u057a\u0578\u0579\u0594\u056b",
                    (byte) 122, 67);
            break;
          case 4:
            ENCRYPTED_DATA_CACHE[0] =
                StringDecoder7.D("\u0594\u055a\u0576\u0577\u0598\u0573\u058a\u0597\u058c\u057c\u0580\u0588\u057e\u0597\u0588\u059d\u0564\u057d\u056c\u059e\u0562\u05ad\u057d\u057e\u0591\u0581\u0582\u05aa\u05b4\u0578\u05bb\u05a7",
                    (byte) 122, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // The Throwable is rethrown unchanged, and the throw in front of the call tells the compiler
      // that control ends here.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without a throws clause for it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String fromJsonKeySite(int index, long key) {
    // Cell 0 caches either the linked CallSite or the LinkageError from linking, so later calls
    // take no linking step and a failure repeats on every call.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the static types int, long and String to match the target's type
      // exactly, which c ensured with asType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the handle to the bootstrap method c. A ReflectiveOperationException is first
   * converted into the matching LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
                DatabaseTypeJsonAdapter.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // Matches c's signature (Lookup, String, MethodType) returning Object, which is the shape
    // findStatic must locate.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType() {
    // The site type (int index, long key) returning String, which both key sites request and a
    // implements after asType.
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String toJsonKeySite(int index, long key) {
    // Cell 2 is the toJson counterpart of cell 0. It uses the same bootstrap and type but keeps
    // its own CallSite.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2,
            Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Holds the result of one linking attempt, either a value or an error, and never both in the way
   * the callers build it.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps only the first Linkage stored in a cell. Returning the cell's content
      // means racing callers all end up using the same winner.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A stored linkage failure is rethrown on every access.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, so a site whose target has a different type is
        // rejected with WrongMethodTypeException.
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
        // Requires a bootstrap whose first parameter is a Lookup and that takes at least two
        // parameters. The identity handle for the class in arguments[2] then passes the
        // bootstrap's result through as that class.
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

    static LinkageError failure(ReflectiveOperationException thrown) {
      // An existing LinkageError cause is returned as it is. Otherwise the later checks pick the
      // most specific error, so NoSuchMethodException becomes NoSuchMethodError.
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
      // The cause is the exception's own cause if it has one, and otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow, which lets the key sites pass on any Throwable raised by
     * the target.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
