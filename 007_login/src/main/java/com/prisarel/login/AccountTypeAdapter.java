/*
 * Reads and writes an AccountType as a JSONObject whose key text is not stored as a literal but is
 * obtained at run time by decrypting Base64 entries of encodedStrings with a DES key built from a
 * long. The static initializer must allocate both string arrays before initEncodedStrings fills
 * the encoded one. fromJson and toJson go through decodeSite or keySite, which link a
 * MutableCallSite through bootstrap to a(int, long) once, keep it in Linkage.cells and invoke it
 * with an index and a seed. a decrypts on first use and caches the text in decodedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.AccountType;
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

public class AccountTypeAdapter implements JsonAdapter<AccountType> {

  /**
   * typeKeyIndex picks the entry for fromJson; typeKeyHigh and typeKeyLow are XORed there to give
   * its seed.
   */
  private static int typeKeyIndex;
  private static long typeKeyHigh;
  private static long typeKeyLow;
  /**
   * putKeyBits and putKeyIndex are the seed and entry index toJson passes to keySite.
   */
  private static long putKeyBits;
  private static int putKeyIndex = Integer.reverse(0);

  /**
   * a reads decodedStrings[index] and encodedStrings[index] with the same index, so every index
   * used must be in range of both arrays.
   */
  private static int decodedCacheSize;
  private static int encodedTableSize;
  private static long desSeed;
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  static {
    putKeyBits = Long.reverse(4638689058624137075L);
    typeKeyIndex = Integer.reverse(Integer.MIN_VALUE);
    typeKeyHigh = Long.reverse(4062228306320713587L);
    typeKeyLow = Long.reverse(8646911284551352320L);
    // Java uses only the low five bits of an int shift count, so this shifts right by 3 and left
    // by 29, a rotation that turns 16 into 2.
    decodedCacheSize = 16 >>> 195 | 16 << -195;
    encodedTableSize = Integer.reverse(1073741824);
    decodedStrings = new String[decodedCacheSize];
    encodedStrings = new String[encodedTableSize];
    // Must follow the two array allocations above, because initEncodedStrings writes into
    // encodedStrings.
    initEncodedStrings();
  }

  public static final AccountTypeAdapter INSTANCE = new AccountTypeAdapter();

  @Override
  public Class<?> getType() {
    return AccountType.class;
  }

  @Override
  public AccountType fromJson(@Nonnull JSONObject object) {
	// decodeSite returns the decrypted key name, and getEnum reads the enum stored under it.
	return object.getEnum(AccountType.class, decodeSite(typeKeyIndex, typeKeyLow ^ typeKeyHigh));
  }

  // Decrypts the encoded string at the given index once and caches the result.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
          InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The seed is mixed with the same constant initEncodedStrings uses, so both build their DES
    // key bytes from a long in the same way.
    long key = seed ^ 0x1EL ^ 0x6f23e6f37aa23b0bL;
    // A non-null slot means this entry was already decrypted, so the cipher work happens once per
    // index.
    if (decodedStrings[index] == null) {
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance("");
            factory = SecretKeyFactory.getInstance("");
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 73, 65));
        }
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (key >>> 56);
        // Takes byte i counting from the most significant end, so the buffer is the long in
        // big-endian order; for 0x0102030405060708 it becomes 01 02 03 04 05 06 07 08.
        for (int i = 1; i < 8; i++) {
            buffer[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buffer)),
                new IvParameterSpec(new byte[8]));
        // The entry is Base64-decoded, decrypted with an eight-byte zero IV, and the plain bytes
        // are read as UTF-8.
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  @Override
  public JSONObject toJson(@Nonnull AccountType type) {
    JSONObject jsonObject = new JSONObject();
    // keySite supplies the key name, so toJson and fromJson must decrypt to the same text for a
    // written value to read back.
    jsonObject.put(keySite(putKeyIndex, putKeyBits), type);
    return jsonObject;
  }

  private static void initEncodedStrings() {
    try {
        desSeed = -3538119167218025956L;
        long seed = desSeed ^ 0x6f23e6f37aa23b0bL;
        Cipher cipher = Cipher.getInstance("");
        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
        byte[] buffer = new byte[8];
        buffer[0] = (byte) (seed >>> 56);
        for (int i = 1; i < 8; i++) {
            buffer[i] = (byte) (seed << i * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(buffer)),
                new IvParameterSpec(new byte[8]));
        // With total set to 1 the loop runs only phase 0, which fills slots 0 and 1.
        for (int phase = 0, total = 1; phase < total; phase++) {
            switch (phase) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
				    encodedStrings[1] = StringDecoder7.B("", (byte) 45, 66);
                }
                break;
                case 1: {
                    encodedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
				    encodedStrings[1] = StringDecoder7.C("", (byte) 45, 67);
                }
                break;
                case 2: {
                    encodedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                }
                break;
                case 4: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 45, 65);
                }
                break;
            }
        }
    } catch (Throwable e1) {
        // rethrow lets the original throwable leave unwrapped, checked ones included; the JVM then
        // reports a non-Error from class initialization as ExceptionInInitializerError.
        throw rethrow(e1);
    }
  }

  // Bootstrap method that links the string call sites to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
        // Finds a static method of this class from a name and a descriptor string, adapts it with
        // asType to the requested type, and wraps it in a MutableCallSite.
        return new MutableCallSite(lookup.findStatic(AccountTypeAdapter.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                (byte) 116, 68), AccountTypeAdapter.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.E("",
                (byte) 116, 69) + name + StringDecoder7.F("", (byte) 116, 70)
                + type.toString(), e);
    }
  }

  /**
   * The cast to T is erased, so the throwable is thrown unchanged while the compiler treats it as
   * unchecked; the RuntimeException return type lets callers write throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decodeSite(int decoderIndex, long key) {
    // Cell 0 holds this site's linkage; a linkage error is cached too, so later calls rethrow it
    // instead of relinking.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
        try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
        }
    }
    try {
        // invokeExact needs the call's shape to equal decoderType, (int, long) to String; the
        // String cast and the int and long arguments provide it, and changing them raises
        // WrongMethodTypeException.
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(decoderIndex, key);
    } catch (Throwable e1) {
        throw Linkage.pass(e1);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle of bootstrap, shared by decodeSite and keySite.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
        try {
            linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(AccountTypeAdapter.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException error) {
            // Linkage.failure turns the reflective exception into a LinkageError so it can be
            // cached like a linkage error.
            linked = Linkage.keep(1, null, Linkage.failure(error));
        } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
        }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Matches a's parameters and result; Linkage.site checks each call site's target against this
   * type.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String keySite(int keyIndex, long key) {
    // Same as decodeSite, but uses cell 2 and serves toJson.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
        try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
        } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
        }
    }
    try {
        return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, key);
    } catch (Throwable e1) {
        throw Linkage.pass(e1);
    }
  }

  // Links each call site once and remembers either the result or the linkage error.
  private static final class Linkage {
    /**
     * Three slots: 0 for decodeSite, 1 for the bootstrap handle, 2 for keySite.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
        // compareAndSet keeps the first stored result, and returning the cell's contents makes
        // racing threads use that same linkage.
        cells.compareAndSet(cell, null, new Linkage(value, error));
        return cells.get(cell);
    }

    Object get() {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * arguments are lookup, name and type, so arguments[2] is the type the target must have;
     * Errors pass through, and any other throwable becomes a BootstrapMethodError.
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
     * Prefers a LinkageError cause; otherwise starts from IncompatibleClassChangeError and
     * replaces it by the error matching the exception kind, with the cause or the exception itself
     * attached.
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
     * Same unchecked rethrow as rethrow, for use from inside this class.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
    }
  }
}
