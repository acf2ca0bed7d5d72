/*
 * Converts an AccountType to and from a JSONObject that holds it under a single key, and the key
 * text is produced at run time rather than written as a literal. serialize and deserialize pass an
 * index and a seed to keySite0 or keySite1. Each of these invokes the (int, long) -> String target
 * of a MutableCallSite, which bootstrap method c builds once and CallSiteLinkage caches.
 * Separately, a decrypts an entry of encryptedStrings with a key derived from its long argument
 * and memoises the result in decryptedStrings. The static initializer must size both arrays and
 * run initStrings before INSTANCE exists.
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

/**
 * Keeps no per-instance state: every field is static and shared by all callers, so the single
 * INSTANCE covers every use.
 */
public class AccountTypeSerializer implements JsonConverter<AccountType> {

  /**
   * Assigned last in the static initializer, after the string tables are filled.
   */
  public static final AccountTypeSerializer INSTANCE;

  private static long stringKeySeed;
  /**
   * Decrypted texts, indexed like encryptedStrings; a null slot means that entry has not been
   * decrypted yet.
   */
  private static String[] decryptedStrings;
  private static int encryptedCount;
  private static int typeKeyIndex = Integer.reverse(0);
  private static long readKeySeedMask;
  /**
   * Integer.reverse(-1) keeps every bit set, so typeKeyIndex & indexMask equals typeKeyIndex,
   * which is Integer.reverse(0), that is 0.
   */
  private static int indexMask = Integer.reverse(-1);
  private static int readKeyIndex;
  private static int cacheSize;
  private static long readKeySeed;
  private static long typeKeySeed = Long.reverse(-6300980267643521764L);
  private static String[] encryptedStrings;

  @Override
  public Class<?> getValueClass() {
    return AccountType.class;
  }

  @Override
  public JSONObject serialize(@Nonnull AccountType value) {
    JSONObject result = new JSONObject();
    // Stores the enum value under the key text produced for index typeKeyIndex (0 after masking).
    result.put(keySite0(typeKeyIndex & indexMask, typeKeySeed), value);
    return result;
  }

  @Override
  public AccountType deserialize(@Nonnull JSONObject result) {
    // Reads the enum back using the key from readKeyIndex and readKeySeed XOR readKeySeedMask; a
    // round trip only works if this yields the same key text serialize wrote.
    return result.getEnum(AccountType.class, keySite1(readKeyIndex, readKeySeed ^ readKeySeedMask));
  }

  // Decrypts the encrypted string at the given index once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Mixes the caller's key with two fixed constants; the same input key always gives the same
    // cipher key.
    long derivedKey = key ^ 0x49L ^ 0x36a2a6d0914ac71dL;
    // Decrypts a slot only while it is empty; there is no lock, so concurrent first calls may each
    // decrypt and store the same text.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (12 + 57), (byte) (4 + 79), (byte) (17 + 30), (byte) (19 + 48), (byte) (4 + 62), (byte) (36 + 31), (byte) (35 + 12), (byte) (29 + 51), (byte) (12 + 63), (byte) (57 + 10), (byte) (46 + 37), (byte) (38 + 15), (byte) (59 + 21), (byte) (15 + 82), 100, (byte) (15 + 85), (byte) (37 + 68), (byte) (70 + 40), 103}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), 69, 83}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failure to obtain the cipher or the key factory becomes an unchecked exception with a
        // fixed encoded message.
        throw new RuntimeException(StringDecoder7.D("\u04b1\u04be\u04bd\u0480\u04c0\u04bc\u04b7\u04c0\u04cb\u04ba\u0487\u04c5\u04c9\u04c2\u04c5\u04cb\u048d\u0820\u07fb\u0817\u080a\u0821\u082d\u081c\u0823\u080d\u0810", (byte) 51, 68));
      }

      // Splits derivedKey into eight bytes, most significant first: shifting left by i*8 and then
      // unsigned right by 56 isolates byte i, so 0x0102030405060708 gives {1,2,3,4,5,6,7,8}.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (derivedKey >>> 56));
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the DES block size.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored entry, decrypts it and caches the result as UTF-8 text.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  static {
    // Each x >>> n | x << -n (here ~n + 1, which equals -n) rotates right, with the distance taken
    // modulo 32: 198 mod 32 is 6, and 64 rotated right by 6 is 1.
    readKeyIndex = 64 >>> 198 | 64 << ~198 + 1;
    readKeySeed = Long.reverse(4219428461893956892L);
    readKeySeedMask = Long.reverse(-7926335344172072960L);
    // 1024 rotated right by 9 is 2, so the cache has two slots.
    cacheSize = 1024 >>> 9 | 1024 << ~9 + 1;
    // 160 mod 32 is 0, so 2 stays 2 and & ~0 keeps it, giving two encrypted entries.
    encryptedCount = (2 >>> 160 | 2 << -160) & ~0;
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    // Must come after both arrays are allocated, because it writes into encryptedStrings.
    initStrings();
    INSTANCE = new AccountTypeSerializer();
  }

  /**
   * Fills encryptedStrings. Any throwable, checked or not, leaves through rethrow, so a failure
   * here aborts class initialisation.
   */
  private static void initStrings() {
    try {
      stringKeySeed = 4083984505857536348L;
      long key = stringKeySeed ^ 0x36a2a6d0914ac71dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (16 + 52), (byte) (8 + 61), (byte) (74 + 9), (byte) (21 + 26), 67, (byte) (19 + 47), (byte) (14 + 53), (byte) (9 + 38), (byte) (35 + 45), (byte) (19 + 56), (byte) (56 + 11), (byte) (75 + 8), (byte) (50 + 3), (byte) (44 + 36), (byte) (96 + 1), (byte) (33 + 67), (byte) (72 + 28), (byte) (88 + 17), (byte) (15 + 95), 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (68 + 1), 83}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) ((int) (key >>> 56));
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count fixed at 1 the loop runs once and takes case 0, which fills slots 0 and 1.
      int count = 1;
      for (int i = 0; i < count; i++) {
        switch (i) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("\u019a\u01c6\u0196\u01c3\u01c8\u01b2\u01ca\u01a9\u019d\u01c8\u01aa\u0193", (byte) 102, 66);
            encryptedStrings[1] = StringDecoder7.D("\u0536\u0562\u0532\u055f\u0564\u054e\u0566\u0545\u0539\u0564\u0546\u052f", (byte) 102, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("\u0536\u0557\u0538\u0551\u052c\u0563\u0523\u055a\u0569\u0562\u0545\u0563\u054b\u052a\u056b\u052b\u0538\u0548\u0531\u053d\u053f\u054d\u053a\u053b", (byte) 102, 67);
            encryptedStrings[1] = StringDecoder7.B("\u0181\u017e\u01c4\u0184\u01b0\u0187\u019f\u01a5\u0183\u01cc\u0189\u01ac\u018f\u01bf\u01ab\u01cd\u0186\u0191\u01d1\u01cf\u0190\u01b1\u019e\u019f", (byte) 102, 66);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.F("\u0563\u055b\u0593\u056b\u0567\u057f\u0573\u058c\u0575\u0596\u0557\u0583\u0576\u0576\u0573\u05a0\u0585\u057b\u0582\u0568\u0597\u05ae\u0575\u0576", (byte) 102, 70);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.C("\u055c\u053f\u054c\u051c\u0538\u0566\u0522\u0540\u0531\u0527\u0549\u0528\u0556\u053c\u053d\u056d\u056c\u055b\u0540\u0554\u0568\u0563\u053a\u053b", (byte) 102, 67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Bootstrap method with the standard (Lookup, String, MethodType) shape. It returns a
   * MutableCallSite whose target is a static method of this class, looked up by name and
   * descriptor and then adapted with asType to the requested type. Any failure becomes a
   * RuntimeException whose message carries the call-site name and type.
   */
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(AccountTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0133\u0155\u0157\u0137\u015b\u017a\u0172\u0188\u0174\u0143\u0181\u0177\u0185\u017f\u0148\u016d\u018f\u018e\u0186\u018c\u0186\u015b", (byte) 70, 66), AccountTypeSerializer.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u0859\u0834\u0850\u0843\u085a\u0866\u0855\u085c\u0846\u0849\u04dc", (byte) 70, 68) + name + StringDecoder7.A("\u0145", (byte) 70, 65) + type.toString(), e);
    }
  }

  /**
   * Throws any Throwable without declaring it: T is inferred as unchecked at the call site and the
   * cast is erased, so checked exceptions pass through unchanged; the return type only lets
   * callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Signature of c, used to find it reflectively.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class);
  }

  /**
   * (int, long) -> String; invokeExact in keySite0 and keySite1 needs the target to have exactly
   * this type.
   */
  private static MethodType siteType() {
    return MethodType.methodType(String.class, int.class, long.class);
  }

  /**
   * Links cell 0 on first use, then calls its target with the index and seed. A LinkageError from
   * linking is cached, so every later call rethrows that error without relinking; errors from the
   * target propagate unwrapped through pass.
   */
  static String keySite0(int site, long via) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "㺀", siteType()), null);
      } catch (LinkageError err) {
        linkage = CallSiteLinkage.keep(0, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, via);
    } catch (Throwable thr) {
      throw CallSiteLinkage.pass(thr);
    }
  }

  /**
   * Resolves c once into cell 1; failure converts reflective errors into a LinkageError, which is
   * cached like any link error.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AccountTypeSerializer.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException exc) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exc));
      } catch (LinkageError err) {
        linkage = CallSiteLinkage.keep(1, null, err);
      }
    }
    return (MethodHandle) linkage.get();
  }

  /**
   * Same as keySite0 but uses cell 2, so the two sites link independently while sharing the
   * bootstrap handle.
   */
  static String keySite1(int site, long via) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "㺀", siteType()), null);
      } catch (LinkageError err) {
        linkage = CallSiteLinkage.keep(2, null, err);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(site, via);
    } catch (Throwable thr) {
      throw CallSiteLinkage.pass(thr);
    }
  }

  // Lazily links and caches the call sites and the bootstrap handle.
  private static final class CallSiteLinkage {
    /**
     * Slots 0 and 2 hold the two call sites and slot 1 holds the bootstrap handle; a slot, once
     * set, holds either a value or an error and is never replaced.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
    final Object value;
    final LinkageError error;
    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }
    /**
     * compareAndSet lets only the first writer install a result; later writers return what is
     * stored, so all threads see one result per slot.
     */
    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
      return cells.get(cell);
    }
    /**
     * Rethrows a cached link failure on every access.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    /**
     * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite whose
     * target type equals args[2], the requested type. Errors propagate as they are; other
     * throwables are wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle handle, Object... args) {
      try {
        Object r = handle.invokeWithArguments(args);
        if (!(r instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) r).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return r;
      } catch (Error e) {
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
        return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
            .invoke(handle.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    /**
     * Maps a reflective exception to a LinkageError. A LinkageError cause is returned directly.
     * IllegalAccess, NoSuchMethod and NoSuchField exceptions get matching error types, and
     * anything else becomes IncompatibleClassChangeError, with the exception's cause, or the
     * exception itself, as its cause.
     */
    static LinkageError failure(ReflectiveOperationException exc) {
      if (exc.getCause() instanceof LinkageError) {
        return (LinkageError) exc.getCause();
      }
      LinkageError result = new IncompatibleClassChangeError(exc.getMessage());
      if (exc instanceof IllegalAccessException) result = new IllegalAccessError(exc.getMessage());
      if (exc instanceof NoSuchMethodException) result = new NoSuchMethodError(exc.getMessage());
      if (exc instanceof NoSuchFieldException) result = new NoSuchFieldError(exc.getMessage());
      result.initCause(exc.getCause() == null ? exc : exc.getCause());
      return result;
    }
    /**
     * Rethrows without declaring, like rethrow; used for throwables from call-site targets.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }
  }
}
