/*
 * Decides whether a java.util.logging record is published by running it past every filter from
 * ErrorLogger.getFilters() and then past an optional delegate Filter. A record that some filter
 * matches gets its message replaced with an entry from a lazily decrypted, cached string table,
 * and is then rejected. A filter that throws is logged and puts the instance into a disabled state
 * in which only the delegate decides. Texts come from method a, reached through method-handle call
 * sites that stringSiteA and stringSiteB link once and cache in CallSiteLink.cells. The static
 * initializer must fill the flags and the ciphertext table before any lookup.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

/**
 * Logging filter that masks records matched by any registered log filter.
 */
@RequiredArgsConstructor
public final class LoginLogFilter implements Filter {

  @Override
  public boolean isLoggable(LogRecord r) {
    // A null record, a null message or an instance disabled by an earlier filter failure skips the
    // registered filters: the delegate alone decides, and with no delegate the record passes.
    boolean noMessage = r == null || r.getMessage() == null;
    if (noMessage || disabled) {
      return shouldDeny(delegate, r);
    }

    Object[] params = r.getParameters();
    // noneMatch stops at the first filter that returns true, so later filters are not consulted;
    // matches is true only when no filter claimed the record.
    boolean matches = ErrorLogger.getFilters()
        .stream()
        .noneMatch(matcher -> {
          try {
            // Records without parameters pass the shared zero-length emptyArgs, so a filter never
            // receives a null argument array.
            return matcher.filter(r.getLoggerName(), r.getMessage(), params == null ? emptyArgs : params);
          } catch (Throwable t) {
            // a failing filter disables this filter
            ErrorLogger.logError(LoginLogFilter.stringSiteA(stringIndex, keyC ^ keyB), t, new Object[argCount]);
            // The failure was just reported through ErrorLogger with table entry 1 (stringIndex)
            // and a zero-length argument array; failFlag is 1, so disabled becomes true and is
            // never reset for this instance.
            disabled = failFlag != 0;
            // noFlag is 0, so a throwing filter counts as not matching and the remaining filters
            // still run.
            return noFlag != 0;
          }
        });

    if (!matches) {
      // messageIndex is 0, so the matched record's text becomes decrypted entry 0; keyLow ^
      // keyHigh equals keyC ^ keyB, so both lookups give method a the same scheme key.
      r.setMessage(LoginLogFilter.stringSiteB(messageIndex, keyLow ^ keyHigh));
      // passFlag is 0, so a matched record is masked and then rejected.
      return passFlag != 0;
    }

    // With no filter match the delegate still has a veto: config is 0, so its rejection drops the
    // record; otherwise allowFlags, which is 1, lets it through.
    if (delegate != null && !delegate.isLoggable(r)) {
      return fromFlag(config);
    }

    return fromFlag(allowFlags);
  }

  /**
   * Only the lowest bit counts, so 1 gives true and 0 gives false; every flag here is set to 0 or
   * 1 in the static initializer.
   */
  private static boolean fromFlag(int flag) {
    return (flag & 1) != 0;
  }

  /**
   * dropFlags is 0 and authMode2 is 1, so this returns the delegate's verdict and allows the
   * record when there is no delegate.
   */
  private static boolean shouldDeny(Filter filter, LogRecord record) {
    if (filter != null && !filter.isLoggable(record)) {
      return fromFlag(dropFlags);
    } else {
      return fromFlag(authMode2);
    }
  }

  /**
   * Optional second filter, may be null; it is the only final instance field, so the
   * Lombok-generated constructor takes exactly this argument.
   */
  private final Filter delegate;

  /**
   * Plain field set by a failing filter; once true, the registered filters are bypassed for good.
   */
  private boolean disabled;

  private static int authMode2;

  private static int dropFlags;

  private static int allowFlags;

  private static int noFlag;

  private static int passFlag;

  private static int failFlag;

  private static int encryptedCount;

  private static final Object[] emptyArgs;

  /**
   * Two slots, matching encryptedCount, so every valid index exists in both arrays.
   */
  private static int stringCount;

  private static long keyLow;

  private static long keyHigh;

  private static int argCount;

  /**
   * Base64 ciphertexts; slot i pairs with decryptedStrings[i].
   */
  private static String[] encryptedStrings;

  private static int stringIndex;

  private static int messageIndex;

  private static long keyA;

  private static int zeroCount;

  /**
   * A null slot means that entry has not been decrypted yet.
   */
  private static String[] decryptedStrings;

  private static long keyB;

  private static long keyC;

  static {
    // Each right-hand side reduces to 0, 1 or 2: Integer.reverse(Integer.MIN_VALUE) moves bit 31
    // to bit 0, giving 1, and x >>> n | x << -n rotates x right by n mod 32.
    authMode2 = Integer.reverse(Integer.MIN_VALUE);
    dropFlags = 0 >>> 230 | 0 << ~230 + 1;
    allowFlags = Integer.reverse(Integer.MIN_VALUE);
    config = (0 >>> 229 | 0 << -229) & ~0;
    messageIndex = 0 >>> 66 | 0 << -66;
    keyLow = Long.reverse(3416355502073879564L);
    keyHigh = Long.reverse(432345564227567616L);
    passFlag = 0 >>> 89 | 0 << -89;
    // Rotating 2 right by 225 mod 32 = 1 gives 1.
    stringIndex = 2 >>> 225 | 2 << -225;
    keyC = Long.reverse(3416355502073879564L);
    keyB = Long.reverse(432345564227567616L);
    argCount = (0 >>> 79 | 0 << -79) & ~0;
    failFlag = Integer.reverse(Integer.MIN_VALUE);
    noFlag = Integer.reverse(0);
    // 67108864 is 2^26, and rotating it right by 185 mod 32 = 25 gives 2; likewise 2^27 rotated by
    // 122 mod 32 = 26 gives encryptedCount 2.
    stringCount = (67108864 >>> 185 | 67108864 << -185) & ~0;
    encryptedCount = 134217728 >>> 122 | 134217728 << -122;
    zeroCount = Integer.reverse(0);
    decryptedStrings = new String[stringCount];
    encryptedStrings = new String[encryptedCount];
    // Both arrays must exist before this call writes into encryptedStrings.
    initEncryptedStrings();
    emptyArgs = new Object[zeroCount];
  }

  // Looked up by name from bootstrapFilter; decrypts and caches the string at the given index.
  private static String a(int index, long schemeKey)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
      BadPaddingException, IllegalBlockSizeException {
    // The caller's scheme key is mixed with two constants to form the 64-bit DES key material.
    long keyRound = schemeKey ^ 0x60L ^ 0xd1fb91585dfa7017L;
    // A cached plaintext returns at once, so each index is normally decrypted once; an index
    // outside 0..1 fails here with ArrayIndexOutOfBoundsException.
    String result = decryptedStrings[index];
    if (result == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Cipher setup failures become an unchecked RuntimeException.
        throw new RuntimeException(StringDecoder7.B("", (byte) 25, 66));
      }

      byte[] keyBytes = new byte[8];
      // Splits keyRound into 8 bytes, most significant first: for j = 1, shifting left by 8 drops
      // the top byte and >>> 56 keeps bits 55..48.
      keyBytes[0] = (byte) (keyRound >>> 56);

      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (keyRound << j * 8 >>> 56);
      }

      SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      IvParameterSpec engine = new IvParameterSpec(new byte[8]);

      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKey, engine);
      byte[] data = Base64.getDecoder().decode(encryptedStrings[index]);

      result = decryptedStrings[index] = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
    return result;
  }

  /**
   * Runs once, from the static initializer, to fill the ciphertext table before any lookup.
   */
  private static void initEncryptedStrings() {
    try {
      long keyRound;
      keyA = 3474819575574075124L;
      keyRound = keyA ^ 0xd1fb91585dfa7017L;
      Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (keyRound >>> 56);

      for (int j = 1; j < 8; j++) {
        keyBytes[j] = (byte) (keyRound << j * 8 >>> 56);
      }

      SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
      IvParameterSpec engine = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, engine);

      int keys = 1;

      for(int j = 0; j < keys; ++j) {
        switch (j) {
          case 0 -> {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
          }
          case 1 -> {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
            encryptedStrings[1] = StringDecoder7.B("", (byte) 68, 66);
          }
          case 2 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 68, 66);
          case 4 -> encryptedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
          default -> {
          }
        }
      }
    } catch (Throwable t) {
      // Any failure escapes unwrapped through rethrow and aborts class initialisation; the JVM
      // reports a non-Error as ExceptionInInitializerError.
      throw rethrow(t);
    }
  }

  /**
   * T is inferred as RuntimeException at the call site, so checked throwables are thrown without
   * being declared; the method never returns, and its return type lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Builds a MutableCallSite whose target is a static method of this class, with a descriptor from
   * StringDecoder7, adapted by asType to the requested type.
   */
  private static Object bootstrapFilter(MethodHandles.Lookup lookup, String dyn, MethodType type) {
    try {
      return new MutableCallSite(
          lookup.findStatic(LoginLogFilter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 122, 67),
                  LoginLogFilter.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 122, 70) + dyn + StringDecoder7.E("", (byte) 122, 69)
          + type.toString(), e);
    }
  }

  /**
   * Links lazily: takes the bootstrap handle from slot 1, runs it for an (int, long)String site
   * and caches that site in slot 0; a LinkageError is cached instead and rethrown by get() on
   * every later call.
   */
  private static String stringSiteA(int index, long schemeKey) {
    CallSiteLink link = CallSiteLink.cells.get(0);
    if (link == null) {
      MethodHandle bootstrap;
      try {
        bootstrap = LoginLogFilter.bootstrapHandle();
      } catch (LinkageError failure) {
        link = CallSiteLink.keep(0, null, failure);
        bootstrap = null;
      }
      if (link == null) {
        try {
          link = CallSiteLink.keep(0,
              CallSiteLink.site(bootstrap, MethodHandles.lookup(), "",
                  LoginLogFilter.stringSiteType()), null);
        } catch (LinkageError failure) {
          link = CallSiteLink.keep(0, null, failure);
        }
      }
    }

    try {
      // invokeExact needs the exact (int, long)String shape, which the primitive arguments and the
      // String cast supply; target throwables propagate unchanged through pass.
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, schemeKey);
    } catch (Throwable throwable) {
      throw (RuntimeException) CallSiteLink.pass(throwable);
    }
  }

  /**
   * Slot 1 is shared by both string sites, so the bootstrap lookup happens once; a
   * ReflectiveOperationException is turned into the matching LinkageError before it is cached.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLink link = CallSiteLink.cells.get(1);
    if (link == null) {
      try {
        link = CallSiteLink.keep(1,
            MethodHandles.lookup().findStatic(LoginLogFilter.class, "",
                LoginLogFilter.bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        link = CallSiteLink.keep(1, null, CallSiteLink.failure(failure));
      } catch (LinkageError failure) {
        link = CallSiteLink.keep(1, null, failure);
      }
    }
    return (MethodHandle) link.get();
  }

  /**
   * Matches bootstrapFilter's (Lookup, String, MethodType)Object signature.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = new Class[3];
    parameters[0] = MethodHandles.Lookup.class;
    parameters[1] = String.class;
    parameters[2] = MethodType.class;
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Matches a's (int, long)String signature.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = new Class[2];
    parameters[0] = int.class;
    parameters[1] = long.class;
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same as stringSiteA but caches in slot 2, so each of the two sites in isLoggable links on its
   * own.
   */
  private static String stringSiteB(int index, long schemeKey) {
    CallSiteLink link = CallSiteLink.cells.get(2);
    if (link == null) {
      MethodHandle bootstrap;
      try {
        bootstrap = LoginLogFilter.bootstrapHandle();
      } catch (LinkageError failure) {
        link = CallSiteLink.keep(2, null, failure);
        bootstrap = null;
      }
      if (link == null) {
        try {
          link = CallSiteLink.keep(2,
              CallSiteLink.site(bootstrap, MethodHandles.lookup(), "",
                  LoginLogFilter.stringSiteType()), null);
        } catch (LinkageError failure) {
          link = CallSiteLink.keep(2, null, failure);
        }
      }
    }

    try {
      return (String) ((CallSite) link.get()).getTarget().invokeExact(index, schemeKey);
    } catch (Throwable throwable) {
      throw (RuntimeException) CallSiteLink.pass(throwable);
    }
  }

  private static int config;

  /**
   * Immutable holder for either a linked value or the LinkageError that linking raised.
   */
  private static final class CallSiteLink {
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(3);

    final Object value;

    final LinkageError error;

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet keeps only the first result for a slot; a losing thread gets the winner's
     * entry back, so every caller uses the same link.
     */
    static CallSiteLink keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLink(value, error));
      return cells.get(index);
    }

    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * The result must be a CallSite whose target type equals arguments[2], the requested type;
     * Errors pass through and any other throwable is wrapped in BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object site = bootstrap.invokeWithArguments(arguments);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result passes through an identity handle of the class in arguments[2],
        // which casts it to that type.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Reuses a LinkageError cause, otherwise picks the Error subclass that matches the reflective
     * exception.
     */
    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        error = new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(failure.getMessage());
      }
      // Keeps the underlying reason as the cause, falling back to the reflective exception itself.
      error.initCause(failure.getCause() == null ? failure : failure.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // Always throws, so the caller's cast to RuntimeException never runs.
      throw (T) throwable;
    }
  }
}
