/*
 * Supplies decrypted strings to the login code and picks a command filter for each database type.
 * Each string is Base64 text decrypted with a key built from a 64-bit seed, and the result is
 * cached per slot. Callers do not call the decrypt method directly: a call site is linked at
 * runtime through method handles, and both the bootstrap handle and the call site are stored once
 * in a shared atomic array of cells. dispatch logs one such string and then registers a filter
 * chosen by the database type's ordinal.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SecureBootstrap {
  /**
   * Both shifts of 0 give 0, so the seed is 0; mask below is Integer.reverse(-1) = -1, so siteSeed
   * & mask selects slot 0.
   */
  private static int siteSeed = (0 >>> 243 |
      0 << -243) & ~0;
  private static int mask = Integer.reverse(-1);

  private static int nameIndex = Integer.reverse(0);
  private static int altNameIndex = Integer.reverse(0);
  private static long siteKey = Long.reverse(-4496469863396440032l);

  private static String[] encodedStrings;
  private static String[] decodedStrings;
  private static long cipherKey;
  /**
   * Integer.reverse(MIN_VALUE) moves the sign bit to bit 0, giving 1 slot of encoded text.
   */
  private static int encodedLength = Integer.reverse(
      Integer.MIN_VALUE);
  /**
   * Shift distances use only their low five bits: 128 >>> (103 & 31 = 7) is 1, and 128 << 25
   * overflows to 0, so the cache holds 1 string.
   */
  private static int cacheSize = (0b10000000 >>> 103 |
      0b10000000 << -103);

  static {
    // Both arrays must exist before initStrings writes slot 0 and before any caller reads them.
    decodedStrings = new String[cacheSize];
    encodedStrings = new String[encodedLength];
    initStrings();
  }

  // Fills the table of encrypted strings
  private static void initStrings() {
    try {
      long masterKey = 293156814741739982l;
      cipherKey = masterKey;
      long key = cipherKey ^ 0x62c4f5f495521db2L;

      javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {
      }, java.nio.charset.StandardCharsets.UTF_8));
      javax.crypto.SecretKeyFactory skf =
          javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {
          }, java.nio.charset.StandardCharsets.UTF_8));
      // The long is split big-endian into 8 key bytes, with the highest byte first.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56 & 255);
      for (int j = 1; j < 8; ++j) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }
      javax.crypto.spec.DESKeySpec dks = new javax.crypto.spec.DESKeySpec(keyBytes);
      javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(
          new byte[8]);

      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(dks), ivSpec);

      // The loop runs once with i = 0, so case 0 supplies the encoded text for slot 0.
      for (int i = 0; i < 1; ++i) {
        switch (i) {
          case 0:
            encodedStrings[0] = StringDecoder7.E(
                "", (byte) 8, 69);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C(
                "", (byte) 8, 67);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F(
                "", (byte) 8, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F(
                "", (byte) 8, 70);
            break;
        }
      }

    } catch (Throwable t0) {
      // pass rethrows the original throwable unchanged, checked or not, so class initialisation
      // fails with it.
      throw CallSiteCache.pass(t0);
    }
  }

  public static void dispatch(DatabaseType2 type,
      LoginCommandFilter filter) {
    Logger2.log(callSite(siteSeed & mask, siteKey));
    // The switch map turns the enum ordinal into a case number; types that map to no listed case
    // register no filter.
    switch (DatabaseTypeSwitchMap.$SwitchMap$com$prisarel$login$DatabaseType2[type.ordinal()]) {
      case 1:
        Logger2.addFilter(new CommandFilter2(filter),
            new ArgumentFilter[nameIndex]);
        break;

      case 2:
      case 3:
        Logger2.addFilter(new StringFilter(filter),
            new ArgumentFilter[altNameIndex]);
        break;
    }
  }

  // Decrypts the string at the given position once and caches it;
  // looked up by the name "a" from bootstrap
  private static String a(int position, long seed)
      throws java.security.InvalidAlgorithmParameterException,
      java.security.InvalidKeyException,
      java.security.spec.InvalidKeySpecException,
      javax.crypto.BadPaddingException,
      javax.crypto.IllegalBlockSizeException {
    // The seed from the call site is folded with two constants to form the 64-bit key, which is
    // split into 8 bytes the same way as in initStrings.
    long key = seed ^ 77l ^ 0x62c4f5f495521db2L;
    // Decryption happens only on the first request for a slot; later calls return the cached
    // string.
    if (decodedStrings[position] == null) {
      javax.crypto.Cipher cipher;
      javax.crypto.SecretKeyFactory skf;
      try {
        cipher =
            javax.crypto.Cipher.getInstance(new String(new byte[] {
            }, java.nio.charset.StandardCharsets.UTF_8));
        skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {
        }, java.nio.charset.StandardCharsets.UTF_8));
      } catch (Exception ex1) {
        throw new RuntimeException(StringDecoder7.E(
            "", (byte) 44, 69));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56 & 255);
      for (int j = 1; j < 8; ++j) {
        keyBytes[j] = (byte) (key << j * 8 >>> 56);
      }
      javax.crypto.spec.DESKeySpec dks = new javax.crypto.spec.DESKeySpec(keyBytes);
      javax.crypto.spec.IvParameterSpec ivSpec = new javax.crypto.spec.IvParameterSpec(
          new byte[8]);

      cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(dks), ivSpec);

      // The stored text is Base64, decoded to cipher bytes and then decrypted in one doFinal call
      // and read as UTF-8.
      byte[] encodeBuf = Base64.getDecoder().decode(encodedStrings[position]);
      byte[] decodeBuf = cipher.doFinal(encodeBuf);
      decodedStrings[position] =
          new String(decodeBuf, java.nio.charset.StandardCharsets.UTF_8);
    }
    return decodedStrings[position];
  }

  // Bootstrap method that links a call site to the string decryption method
  private static Object bootstrap(MethodHandles.Lookup lookup, String method,
      MethodType type) {
    CallSite cs = null;
    try {
      // The found method is adapted with asType to the type the caller asked for, so invokeExact
      // with (int, long) returning String matches. MutableCallSite lets the target be replaced
      // later.
      cs = new MutableCallSite(lookup.findStatic(SecureBootstrap.class,
          new String(new byte[] {97
      }, java.nio.charset.StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A(
              "", (byte) 115, 65),
              SecureBootstrap.class.getClassLoader()))
          .asType(type));
    } catch (Exception ex1) {
      throw new RuntimeException(StringDecoder7.C(
          "", (byte) 115, 67) +
          method + StringDecoder7.C(
              "", (byte) 115, 67)
          + type.toString(), ex1);
    }
    return cs;
  }

  private static String callSite(int seed, long key) {
    // Cell 0 holds the linked call site; it is built on the first call only.
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if (cache == null) {
      LinkageError failure = null;
      try {
        MethodHandle bootstrap = bootstrapHandle();
        CallSite site =
            (CallSite) CallSiteCache.createSite(bootstrap, MethodHandles.lookup(),
                new String(new byte[] {
                }, java.nio.charset.StandardCharsets.UTF_8),
                MethodType.methodType(String.class, int.class, long.class));
        // keep stores only if the cell is still empty, so when two threads race, both use
        // whichever result was stored first.
        cache = CallSiteCache.keep(0, site, failure);
      } catch (LinkageError ex) {
        failure = ex;
        // A link failure is stored too, so every later call rethrows the same error instead of
        // retrying.
        cache = CallSiteCache.keep(0, null, failure);
      }
    }
    try {
      // invokeExact needs the exact static type (int, long) returning String, which the
      // bootstrap's asType adaptation provides.
      return (String) ((CallSite) cache.get()).getTarget().invokeExact(seed, key);
    } catch (Throwable t) {
      throw CallSiteCache.pass(t);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the bootstrap method handle, typed with the erased (Lookup, String,
    // MethodType) signature.
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
      LinkageError failure = null;
      try {
        MethodType erased = MethodType.methodType(Object.class,
            MethodHandles.Lookup.class, String.class, MethodType.class);
        MethodHandle handle = MethodHandles.lookup().findStatic(SecureBootstrap.class,
            new String(new byte[] {
            }, java.nio.charset.StandardCharsets.UTF_8), erased);
        cache = CallSiteCache.keep(1, handle, failure);
      } catch (ReflectiveOperationException ex) {
        // Reflective exceptions are turned into the matching LinkageError so that the cache stores
        // a single error type.
        failure = CallSiteCache.failure(ex);
        cache = CallSiteCache.keep(1, null, failure);
      } catch (LinkageError ex) {
        failure = ex;
        cache = CallSiteCache.keep(1, null, failure);
      }
    }
    return (MethodHandle) cache.get();
  }

  /**
   * Holds one linked value or one linkage error. Once a cell in the shared array is set, it never
   * changes.
   */
  private static final class CallSiteCache {
    private static final AtomicReferenceArray<CallSiteCache> cells =
        new AtomicReferenceArray<>(2);
    private final Object value;
    private final LinkageError failure;

    private CallSiteCache(Object value, LinkageError failure) {
      this.value = value;
      this.failure = failure;
    }

    private static CallSiteCache keep(int id, Object value,
        LinkageError failure) {
      // compareAndSet against null makes the first writer win; a later value is dropped and the
      // stored one is returned.
      cells.compareAndSet(id, null, new CallSiteCache(value, failure));
      return cells.get(id);
    }

    private Object get() {
      if (failure != null) {
        // A stored failure is thrown on every access.
        throw failure;
      }
      return value;
    }

    private static Object createSite(MethodHandle handle, Object... args) {
      try {
        Object result = handle.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType; a site whose target has another type is rejected.
        if (!((CallSite) result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    private static Object createConstant(MethodHandle handle, Object... args) {
      try {
        // The handle must take at least two parameters, the first a Lookup, like a bootstrap
        // method.
        if (handle.type().parameterCount() < 2 ||
            handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object result = handle.invokeWithArguments(args);
        // identity on the class in args[2] casts the bootstrap result to that type.
        return MethodHandles.identity((Class<?>) args[2]).invoke(result);
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    private static LinkageError failure(ReflectiveOperationException ex) {
      // An existing LinkageError cause is returned as it is.
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
      // The checks below overwrite this default, so the most specific matching error wins; its
      // cause is the original cause, or the exception itself when there is none.
      LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
      if (ex instanceof IllegalAccessException) {
        error = new IllegalAccessError(ex.getMessage());
      }
      if (ex instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(ex.getMessage());
      }
      if (ex instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(ex.getMessage());
      }
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    private static <T extends Throwable> RuntimeException pass(Throwable value)
        throws T {
      // The cast to T is erased, so a checked throwable escapes undeclared; the RuntimeException
      // return type lets callers write throw pass(t).
      throw (T) value;
    }
  }
}
