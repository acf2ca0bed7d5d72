/*
 * Decrypts three strings on first use and passes them, with the plugin context and
 * PluginInfo.ALGORITHM_INFO, to the SaltedHashAlgorithm constructor. The static initializer fills
 * encryptedStrings. Each decryptSite method links a call site once, through a bootstrap handle
 * whose target is the static decrypt method, and then invokes it with a table index and a key
 * seed. The decrypt method builds an 8-byte DES key from the seed, decrypts the Base64-decoded
 * entry and caches the text in decryptedStrings. Links and link failures sit in CallSiteLink's
 * four atomic slots, so later calls reuse them or rethrow the same error.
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

public class EncodedStringDecoder extends SaltedHashAlgorithm {
  /**
   * XORed with the same 64-bit constant that a() uses, to form the seed for the key bytes in
   * initStrings.
   */
  private static long desKeySeed = -8136384921487124353L;
  /**
   * Reversed to the same value as siteSeedD, so sites B and C receive identical key seeds.
   */
  private static long callSeedC = Long.reverse(1448566358509070577L);
  /**
   * Integer.reverse moves the sign bit to bit 0, giving 1; masked with siteMaskA (-1), site B's
   * index is 1.
   */
  private static int siteFlagA = Integer.reverse(Integer.MIN_VALUE);
  private static long callSeedA = Long.reverse(-136700710325344015L);
  /**
   * Reversing 2^30 gives 2^1 = 2; masked with siteMaskB (-1), site C's index is 2.
   */
  private static int siteFlagB = Integer.reverse(1073741824);
  private static long callSeedB = Long.reverse(-1585267068834414592L);
  private static long siteSeedD = Long.reverse(1448566358509070577L);
  /**
   * Reverses to 0, so site A reads table slot 0.
   */
  private static int siteOffset = Integer.reverse(0);
  /**
   * Shift distances are taken mod 32: 6>>>1 = 3 and 6<<31 = 0, so this is 3.
   */
  private static int decodedCount = 6 >>> 193 | 6 << -193;
  private static int siteMaskB = Integer.reverse(-1);
  /**
   * 768>>>8 = 3 and 768<<24 overflows to 0, so this is also 3; the &~0 changes nothing.
   */
  private static int encodedCount = (768 >>> 168 | 768 << -168) & ~0;
  private static int siteMaskA = Integer.rotateLeft(-1, -4);
  /**
   * Cache of decrypted text, indexed like encryptedStrings; a null slot means it has not been
   * decrypted yet.
   */
  private static String[] decryptedStrings = new String[decodedCount];
  /**
   * Base64 ciphertext that a() decodes; it must be filled before any decryptSite call, which the
   * static initializer ensures.
   */
  private static String[] encryptedStrings = new String[encodedCount];

  static {
    initStrings();
  }

  private static void initStrings() {
    try {
      long seed = 0xFB0D4EB6399EF300L ^ desKeySeed;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // Spreads the seed into bytes, most significant first: byte i is taken by shifting left i*8
      // bits and then down 56 bits.
      keyBytes[0] = (byte)(int)(seed >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(seed << i * 8 >>> 56L);
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      // Only the first state runs; it fills the encrypted string table.
      int stateCount = 1;
      for (int state = 0; state < stateCount; state++) {
        switch (state) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 69);
            encryptedStrings[1] = StringDecoder7.A(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 65);
            encryptedStrings[2] = StringDecoder7.D(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 68);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 69);
            encryptedStrings[1] = StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 70);
            encryptedStrings[2] = StringDecoder7.C(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B(new String(new byte[0], StandardCharsets.UTF_8), (byte)73, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // Rethrows checked exceptions unchanged, so a failure here fails class initialization.
      throw rethrowUnchecked(throwable);
    }
  }

  // Resolved by name from createCallSite.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's seed is XORed with 0x57 and then with the class constant, so the DES key
    // depends only on the seed argument and not on the index.
    seed ^= 0x57L;
    long realKey = seed ^ 0xFB0D4EB6399EF300L;
    // Decrypts each slot at most once per successful call; later calls return the cached text.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.F(new String(new byte[0], StandardCharsets.UTF_8), (byte)64, 70));
      }

      byte[] keyBytes = new byte[8];
      // Same big-endian byte layout as in initStrings.
      keyBytes[0] = (byte)(int)(realKey >>> 56L);
      for (int i = 1; i < 8; i++)
        keyBytes[i] = (byte)(int)(realKey << i * 8 >>> 56L);
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The descriptor must match a()'s (int, long) -> String signature for findStatic to succeed.
      MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)107, 65), EncodedStringDecoder.class.getClassLoader());
      MethodHandle decryptHandle = lookup.findStatic(EncodedStringDecoder.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), methodType);
      // asType adapts the handle to the type requested by the caller, which CallSiteLink.site then
      // checks for exact equality.
      return new MutableCallSite(decryptHandle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.E("", (byte)107, 69) + name + StringDecoder7.B("", (byte)107, 66) + type.toString(), e);
    }
  }

  /**
   * Holds either a linked value or the LinkageError raised while linking, so each slot is resolved
   * once and every later use sees the same outcome.
   */
  private static final class CallSiteLink {
    final Object value;
    final LinkageError error;
    static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(4);

    CallSiteLink(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLink keep(int i, Object value, LinkageError error) {
      // compareAndSet keeps the first link stored in a slot; a racing thread's link is dropped,
      // and every caller reads back the stored winner.
      cells.compareAndSet(i, null, new CallSiteLink(value, error));
      return cells.get(i);
    }

    Object get() {
      if (this.error != null)
        throw this.error;
      return this.value;
    }

    static Object site(MethodHandle boot, Object... args) {
      try {
        Object result = boot.invokeWithArguments(args);
        if (result instanceof CallSite) {
          // args[2] is the MethodType the caller asked for; a target of any other type would make
          // the later invokeExact fail, so it is rejected here.
          if (!((CallSite)result).getTarget().type().equals(args[2]))
            throw new WrongMethodTypeException();
          return result;
        }
        throw new ClassCastException();
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        // Checked failures from the bootstrap are wrapped; Errors pass through unchanged.
        throw new BootstrapMethodError(t);
      }
    }

    static Object constant(MethodHandle boot, Object... args) {
      try {
        if (boot.type().parameterCount() >= 2 && boot
          .type().parameterType(0) == MethodHandles.Lookup.class) {
          Object result = boot.invokeWithArguments(args);
          return MethodHandles.identity((Class<?>)args[2]).invoke(result);
        }
        throw new BootstrapMethodError();
      } catch (Error e) {
        throw e;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      // An existing LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError
      // is the default, replaced by the matching error for access, method or field failures.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError)exception.getCause();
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
      error.initCause((exception.getCause() != null) ? exception.getCause() : exception);
      return error;
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, is thrown as is; the return
     * type only lets callers write throw.
     */
    static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
      throw (T)exception;
    }
  }

  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T { throw (T)exception; }

  /**
   * Arguments are evaluated left to right, so site A links and decrypts first, then B, then C;
   * with the values above they read slots 0, 1 and 2.
   */
  public EncodedStringDecoder(PluginContext context) {
    super(context, PluginInfo.ALGORITHM_INFO,
        decryptSiteA(siteOffset, callSeedA ^ callSeedB),
        decryptSiteB(siteFlagA & siteMaskA, siteSeedD),
        decryptSiteC(siteFlagB & siteMaskB, callSeedC), null);
  }

  private static String decryptSiteA(int j, long l) {
    // Slot 0 belongs to site A; slot 1 holds the bootstrap handle, and slots 2 and 3 belong to
    // sites B and C.
    CallSiteLink link = CallSiteLink.cells.get(0);
    if (link == null)
      try {
        link =
          CallSiteLink.keep(0,
            CallSiteLink.site(bootstrapHandle(),
              MethodHandles.lookup(),
              "",
              decryptSiteType()), null);
      } catch (LinkageError e) {
        // The error is stored so that later calls rethrow it instead of retrying the link.
        link = CallSiteLink.keep(0, null, e);
      }
    try {
      // invokeExact needs the exact (int, long)String type; the int and long arguments and the
      // String cast supply it.
      return (String)((CallSite)link.get()).getTarget().invokeExact(j, l);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  /**
   * Shared by all three sites and cached in slot 1, so the lookup runs once even when several
   * sites link.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLink link = CallSiteLink.cells.get(1);
    if (link == null) {
      try {
        link =
          CallSiteLink.keep(1,
            MethodHandles.lookup()
            .findStatic(EncodedStringDecoder.class,
              "",
              bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        // Reflective failures are turned into LinkageErrors before being stored, because
        // CallSiteLink holds only that type.
        link = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
      } catch (LinkageError e) {
        link = CallSiteLink.keep(1, null, e);
      }
    }
    return (MethodHandle)link.get();
  }

  private static MethodType bootstrapType() {
    // Matches createCallSite's (Lookup, String, MethodType) parameters and Object return, as
    // findStatic requires.
    return
      MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
  }

  private static MethodType decryptSiteType() {
    // Matches a()'s signature; sites B and C use the same type.
    return
      MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
  }

  private static String decryptSiteB(int j, long l) {
    // Same linking and invoking steps as site A, using slot 2.
    CallSiteLink link = CallSiteLink.cells.get(2);
    if (link == null)
      try {
        link =
          CallSiteLink.keep(2,
            CallSiteLink.site(bootstrapHandle(),
              MethodHandles.lookup(),
              "",
              decryptSiteType()), null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(2, null, e);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(j, l);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }

  private static String decryptSiteC(int j, long l) {
    // Same linking and invoking steps as site A, using slot 3.
    CallSiteLink link = CallSiteLink.cells.get(3);
    if (link == null)
      try {
        link =
          CallSiteLink.keep(3,
            CallSiteLink.site(bootstrapHandle(),
              MethodHandles.lookup(),
              "",
              decryptSiteType()), null);
      } catch (LinkageError e) {
        link = CallSiteLink.keep(3, null, e);
      }
    try {
      return (String)((CallSite)link.get()).getTarget().invokeExact(j, l);
    } catch (Throwable t) {
      throw CallSiteLink.pass(t);
    }
  }
}
