/*
 * Keeps a time-limited, process-wide map from prefixed string keys to integers, exposed through
 * store and lookup. store pushes each write to the context's player cache handler when one exists
 * and then records it locally. lookup reads locally and, when it meets a marked value, rewrites
 * the entry through store. Key names and prefixes come from an encrypted string table that is
 * decrypted on demand through lazily linked method-handle call sites. The class must finish static
 * initialisation, which fills the table and builds the cache, before either public method works.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCache {

 /**
  * Entries expire expirySeconds after their last write; reads do not extend their life.
  */
 private static final Cache<String, Integer> loginCache;
 private static long expirySeconds;
 private static int NOTIFY_FLAG;
 private static int notifyId;
 private static int prefixIndex;
 private static long prefixSeedA;
 private static long prefixSeedB;
 private static int dataKeyIndex;
 private static long dataSeedA;
 private static long dataSeedB;
 private static int valueIndex;
 private static long valueSeedA;
 private static long valueSeedB;
 private static int namespaceIndex;
 private static long hashSeed;
 private static long keySaltA;
 /**
  * Index-aligned with encryptedStrings; a null slot means that entry has not been decrypted yet.
  */
 private static String[] decryptedStrings;
 private static String[] encryptedStrings;
 private static long seedC;
 private static int TRUE_FLAG;
 private static int MISSING_VALUE;
 private static int CHECK_VALUE;
 private static int decryptedCapacity;
 private static int stringCacheSize;
 private static int ERROR_VALUE;
 public static final int SECONDARY_FLAG;
 public static final int KEY_BITS_A;
 public static final int DEFAULT_FLAG;
 public static final int SENTINEL;
 private static int keyBitsA;
 private static int ZERO_FLAG;
 private static int secondaryFlag;

 // Lazily decrypts the string table entry at the given index and caches the result.
 // Looked up by name from the call site bootstrap.
 private static String a(int idx, long plainTextSeed) throws
  InvalidAlgorithmParameterException, InvalidKeyException,
  InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  // The key is derived per call from the seed, so only the seed passed in, not idx, decides how
  // the entry is decrypted.
  long k = plainTextSeed ^ 0x31L ^ 0xab9e0187f230b104L;
  if (decryptedStrings[idx] == null) {
   Cipher cipher;
   SecretKeyFactory skf;
   try {
    cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
    skf = SecretKeyFactory.getInstance(new String(new byte[] {},
     StandardCharsets.UTF_8));
   } catch (Exception e) {
    throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68));
   }

   // Splits the 64-bit key into eight bytes, most significant first: for k = 0x0102030405060708
   // the array becomes 01, 02, …, 08.
   byte[] bytes = new byte[8];
   bytes[0] = (byte) ((int) (k >>> 56));

   for (int i = 1; i < 8; ++i) {
    bytes[i] = (byte) ((int) (k << i * 8 >>> 56));
   }

   // Uses an all-zero IV, so decryption depends only on the derived key and the Base64 text in the
   // table slot.
   cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)),
    new IvParameterSpec(new byte[8]));
   decryptedStrings[idx] = new String(
    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])),
    StandardCharsets.UTF_8);
  }

  return decryptedStrings[idx];
 }

 // Fills the encrypted string table.
 private static void initStrings() {
  try {
   // The table key is derived the same way a() derives its key, but from this fixed seed.
   seedC = 3219838489420719590L;
   long decryptionKey = seedC ^ 0xab9e0187f230b104L;
   Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
   SecretKeyFactory skf = SecretKeyFactory.getInstance(
    new String(new byte[] {}, StandardCharsets.UTF_8));
   byte[] bytes = new byte[8];
   bytes[0] = (byte) ((int) (decryptionKey >>> 56));

   for (int idx = 1; idx < 8; ++idx) {
    bytes[idx] = (byte) ((int) (decryptionKey << idx * 8 >>> 56));
   }

   cipher.init(Cipher.DECRYPT_MODE,
    skf.generateSecret(new DESKeySpec(bytes)),
    new IvParameterSpec(new byte[8]));
   int phase = 1;

   // With phase set to 1, the loop runs once and fills slots 0 to 3 of the table.
   for (int idx = 0; idx < phase; ++idx) {
    switch (idx) {
     case 0:
      encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
      encryptedStrings[1] = StringDecoder7.C("", (byte) 39, 67);
      encryptedStrings[2] = StringDecoder7.E("", (byte) 39, 69);
      encryptedStrings[3] = StringDecoder7.C("", (byte) 39, 67);
      break;
     case 1:
      encryptedStrings[0] = StringDecoder7.D("", (byte) 39, 68);
      encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
      encryptedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
      encryptedStrings[3] = StringDecoder7.F("", (byte) 39, 70);
      break;
     case 2:
      encryptedStrings[0] = StringDecoder7.B("", (byte) 39, 66);
      break;
     case 4:
      encryptedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
      break;
     default:
      break;
    }
   }
  } catch (Throwable thrown) {
   // Any failure, checked or not, escapes the static initialiser unchanged, so a bad table stops
   // the class from loading.
   throw rethrowUnchecked(thrown);
  }
 }

 public static boolean store(LoginContext ctx, String key, int value) {
  PayloadHandlerHolder session = ctx.getPlayerCache();
  if (session != null) {
   // The lambda captures key and value, so the handler sees the same pair that is cached below.
   session.sendRequest(notifyId, (JSONObject e) -> {
    e.put(dataKeyName(dataKeyIndex, dataSeedA ^ dataSeedB), key);
    e.put(valueKeyName(valueIndex, valueSeedA ^ valueSeedB), value);
   });
  }

  // Stored under a prefixed key; lookup builds its own prefix the same way, so both must resolve
  // to the same text for reads to find writes.
  loginCache.put(
   storePrefix(prefixIndex, prefixSeedA ^ prefixSeedB) + key, value);
  return (TRUE_FLAG != 0);
 }

 @Nullable
 public static Integer lookup(LoginContext ctx, String key) {
  // getIfPresent never loads a value, so a missing or expired entry yields null here.
  Integer value = loginCache.getIfPresent(
   lookupPrefix(namespaceIndex, hashSeed ^ keySaltA) + key);
  // A miss returns MISSING_VALUE rather than null, so callers cannot tell a miss from a stored
  // value equal to it.
  if (value == null) {
   return MISSING_VALUE;
  } else if (value == CHECK_VALUE) {
   // The entry is overwritten with NOTIFY_FLAG and the handler is told, yet the value read before
   // the rewrite is returned; null only when store reports failure.
   return !store(ctx, key, NOTIFY_FLAG) ? null : value;
  } else {
   return value;
  }
 }

 static {
  // Each constant is computed at class load, through bit reversal or a rotate whose shift
  // distances Java masks to their low five bits.
  NOTIFY_FLAG = Integer.reverse(Integer.MIN_VALUE);
  notifyId = Integer.reverse(0);
  prefixIndex = 16 >>> 196 | 16 << -196;
  prefixSeedA = Long.reverse(7468850751445726516L);
  prefixSeedB = Long.reverse(-8358680908399640576L);
  TRUE_FLAG = 1048576 >>> 180 | 1048576 << ~180 + 1;
  dataKeyIndex = Integer.reverse(1073741824);
  dataSeedA = Long.reverse(7468850751445726516L);
  dataSeedB = Long.reverse(-8358680908399640576L);
  valueIndex = 384 >>> 71 | 384 << -71;
  valueSeedA = Long.reverse(7468850751445726516L);
  valueSeedB = Long.reverse(-8358680908399640576L);
  namespaceIndex = Integer.reverse(0);
  hashSeed = Long.reverse(7468850751445726516L);
  keySaltA = Long.reverse(-8358680908399640576L);
  MISSING_VALUE = Integer.reverse(0);
  CHECK_VALUE = Integer.reverse(-1073741824);
  decryptedCapacity = Integer.reverse(536870912);
  stringCacheSize = Integer.reverse(536870912);
  ERROR_VALUE = Integer.reverse(Integer.MIN_VALUE);
  keyBitsA = 196608 >>> 176 | 196608 << ~176 + 1;
  ZERO_FLAG = 0 >>> 54 | 0 << ~54 + 1;
  secondaryFlag = 16384 >>> 109 | 16384 << -109;
  expirySeconds = Long.reverse(-5476377146882523136L);
  // Both arrays are sized before initStrings runs, because it writes into encryptedStrings
  // directly.
  decryptedStrings = new String[decryptedCapacity];
  encryptedStrings = new String[stringCacheSize];
  initStrings();
  SENTINEL = ERROR_VALUE;
  KEY_BITS_A = keyBitsA;
  DEFAULT_FLAG = ZERO_FLAG;
  SECONDARY_FLAG = secondaryFlag;
  // Built last, after every constant it depends on is set.
  loginCache = Caffeine.newBuilder()
   .expireAfterWrite(expirySeconds, TimeUnit.SECONDS)
   .build();
 }

 private static <T extends Throwable> RuntimeException rethrowUnchecked(
  Throwable value) throws T {
  // The cast is unchecked, so the original throwable is rethrown as-is without being declared;
  // callers write "throw rethrowUnchecked(...)" so the compiler sees the path end.
  throw (T) value;
 }

 // Links a string call site to the decrypting method.
 private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
  try {
   // asType adapts the found method to the exact type the call site asks for, which invokeExact
   // later relies on.
   return new MutableCallSite(lookup
    .findStatic(LoginCache.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
     MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65),
      LoginCache.class.getClassLoader())).asType(type));
  } catch (Exception e) {
   // The message carries the requested name and type to identify which link failed.
   throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70) + name
    + StringDecoder7.B("", (byte) 114, 66) + type.toString(), e);
  }
 }

 private static String dataKeyName(int index, long seed) {
  // Cell 0 caches this method's call site; a link failure is cached too, so every later call
  // rethrows the same error instead of retrying.
  Linkage linked = Linkage.cells.get(0);
  if (linked == null) {
   try {
    linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
   } catch (LinkageError error) {
    linked = Linkage.keep(0, null, error);
   }
  }
  try {
   // invokeExact needs the static types to match siteType exactly: an int, a long and a String
   // result.
   return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
  } catch (Throwable thrown) {
   throw Linkage.pass(thrown);
  }
 }

 private static MethodHandle bootstrapHandle() {
  // Cell 1 holds the one bootstrap handle that all four name methods share.
  Linkage linked = Linkage.cells.get(1);
  if (linked == null) {
   try {
    linked = Linkage.keep(1,
     MethodHandles.lookup().findStatic(LoginCache.class, "", bootstrapType()),
     null);
   } catch (ReflectiveOperationException error) {
    // Reflective failures are turned into the matching LinkageError so they can be cached like the
    // other link errors.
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

 private static MethodType siteType() {
  Class<?>[] parameters = {int.class, long.class};
  return MethodType.methodType(String.class, parameters);
 }

 private static String valueKeyName(int index, long seed) {
  // Same linking pattern as dataKeyName, in cell 2.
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

 private static String storePrefix(int index, long seed) {
  // Same linking pattern, in cell 3.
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

 private static String lookupPrefix(int index, long seed) {
  // Same linking pattern, in cell 4.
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

 // Holds each linked call site or the error raised while linking it, resolved once.
 private static final class Linkage {

  static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
  final Object value;
  final LinkageError error;

  Linkage(Object value, LinkageError error) {
   this.value = value;
   this.error = error;
  }

  static Linkage keep(int cell, Object value, LinkageError error) {
   // Only the first result stored in a cell wins; a thread that loses the race gets the winner's
   // value back, so every caller shares one outcome.
   cells.compareAndSet(cell, null, new Linkage(value, error));
   return cells.get(cell);
  }

  Object get() {
   // A cached failure is thrown again on each access.
   if (error != null) {
    throw error;
   }
   return value;
  }

  static Object site(MethodHandle bootstrap, Object... arguments) {
   try {
    // The arguments are the lookup, the name and the requested type, in that order, matching
    // bootstrapType.
    Object made = bootstrap.invokeWithArguments(arguments);
    if (!(made instanceof CallSite)) {
     throw new ClassCastException();
    }
    // Rejects a site whose target type differs from the requested type, so the later invokeExact
    // cannot see a mismatch.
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
    // Passing the result through an identity handle of the requested class casts it to that class,
    // so a wrong type fails and is wrapped below.
    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
   } catch (Error error) {
    throw error;
   } catch (Throwable thrown) {
    throw new BootstrapMethodError(thrown);
   }
  }

  static LinkageError failure(ReflectiveOperationException thrown) {
   // A cause that is already a LinkageError is returned as it is rather than wrapped.
   if (thrown.getCause() instanceof LinkageError) {
    return (LinkageError) thrown.getCause();
   }
   // Defaults to IncompatibleClassChangeError; the checks below replace it with a more specific
   // error, e.g. a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
   // is that exception.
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

  static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
   // Same unchecked rethrow as rethrowUnchecked, which lets the name methods end with throw.
   throw (T) thrown;
  }
 }
}
