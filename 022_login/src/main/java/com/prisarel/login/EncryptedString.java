/*
 * Builds a display string from a prefix and an optional suffix, placing three fixed text pieces
 * around them that are stored Base64-encoded and decrypted with DES on first use. The static
 * initializer computes table sizes, slot offsets and key masks, then fills the encoded table.
 * toString passes each offset and mask through a lazily linked call site whose target decrypts
 * that entry and caches it in decodedStrings. CallSiteLinkage stores one linkage per slot in an
 * atomic array, so the bootstrap handle and each call site are resolved once, and a linkage
 * failure is kept and rethrown on later calls.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedString {

  public String getPrefix() {
    return prefix;
  }

  @Nullable
  public String getSuffix() {
    return suffix;
  }

  /**
   * suffix may be null; string concatenation in toString then inserts the text null in its place.
   */
  public EncryptedString(String prefix, @Nullable String suffix) {
    this.prefix = prefix;
    this.suffix = suffix;
  }

  private final String prefix;
  private static int decodedCount;
  private static int encodedCount;
  /**
   * decodedStrings caches plaintext filled lazily by a, and encodedStrings holds the Base64
   * ciphertext, both indexed by the same slot offsets.
   */
  private static String[] decodedStrings;
  private static String[] encodedStrings;

  @Nullable
  private final String suffix;
  /**
   * Each low and high pair is XORed in toString to form the mask that a turns into a DES key; the
   * A, B and C pairs are given equal values.
   */
  private static long seedLowA;
  private static long seedHighA;
  private static long seedLowB;
  private static long seedHighB;
  private static long seedLowC;
  private static long seedHighC;
  /**
   * Rotating and masking zero leaves offsetA at 0; the static initializer sets offsetB to 1 and
   * offsetC to 2, so each toString piece has its own slot.
   */
  private static int offsetA = (0 >>> 38 | 0 << -38) & ~0;
  private static int offsetB;
  private static int offsetC;
  private static long desSeed;

  // Links the call sites used by toString to the static decryption method "a"
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // asType adapts the found method to the type the caller asked for, so the later invokeExact
      // with (int, long)String matches; a lookup failure becomes a RuntimeException naming the
      // requested name and type.
      return new MutableCallSite(lookup.findStatic(EncryptedString.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0, 68), EncryptedString.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70) + name + StringDecoder7.D("", (byte) 0, 68) + type.toString(), e);
    }
  }

  private static void initEncodedStrings() {
    try {
      desSeed = 3769790664227331019L;
      // The key comes from desSeed XORed with the same constant that a mixes into each per-call
      // mask.
      long desSeedXor = desSeed ^ 0xb7eab278d3923e30L;
      Cipher desCipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(desSeedXor >>> 56);
      // Writes desSeedXor big-endian: shifting left by 8*i moves byte i to the top and >>> 56
      // keeps it, so i = 1 takes bits 55 to 48.
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(desSeedXor << 8 * i >>> 56);
      }
      desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With size 1 the body runs once with i = 0, so case 0 fills slots 0 to 2, the slots indexed
      // by offsetA, offsetB and offsetC.
      int size = 1;
      for (int i = 0; i < size; ++i) {
        switch (i) {
          case 0: {
            encodedStrings[0] = StringDecoder7.A("", (byte)122, 65);
            encodedStrings[1] = StringDecoder7.D("", (byte)122, 68);
            encodedStrings[2] = StringDecoder7.A("", (byte)122, 65);
            continue;
          }
          case 1: {
            encodedStrings[0] = StringDecoder7.B("", (byte)122, 66);
            encodedStrings[1] = StringDecoder7.C("", (byte)122, 67);
            encodedStrings[2] = StringDecoder7.E("", (byte)122, 69);
            continue;
          }
          case 2: {
            encodedStrings[0] = StringDecoder7.E("", (byte)122, 69);
            continue;
          }
          case 4: {
            encodedStrings[0] = StringDecoder7.F("", (byte)122, 70);
            continue;
          }
        }
      }
    } catch (Throwable thrown) {
      // A non-Error thrown here escapes the static initializer and surfaces as
      // ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  static {
    seedLowA = Long.reverse(-3181411248558372308L);
    seedHighA = Long.reverse(-6485183463413514240L);
    // 2^24 shifted right by 184 mod 32 = 24 gives 1, and the left shift by 8 overflows to 0, so
    // offsetB is 1; Integer.reverse(2^30) below gives offsetC = 2.
    offsetB = (16777216 >>> 184 | 16777216 << ~184 + 1) & ~0;
    seedLowB = Long.reverse(-3181411248558372308L);
    seedHighB = Long.reverse(-6485183463413514240L);
    offsetC = Integer.reverse(1073741824);
    seedLowC = Long.reverse(-3181411248558372308L);
    seedHighC = Long.reverse(-6485183463413514240L);
    // 0x0C000000 shifted right by 250 mod 32 = 26 gives 3, and the left part overflows to 0, so
    // decodedCount is 3; reversing 0xC0000000 likewise makes encodedCount 3.
    decodedCount = 201326592 >>> 250 | 201326592 << -250;
    encodedCount = Integer.reverse(-1073741824);
    // Both arrays must exist before initEncodedStrings runs, because it writes into encodedStrings
    // and a later writes into decodedStrings.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];

    initEncodedStrings();
  }

  // Decrypts and caches the string at the given index; resolved by name from bootstrap
  private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's mask is mixed with two constants into the 64-bit seed whose bytes become the
    // DES key.
    long seed = mask ^ 0x65L ^ 0xb7eab278d3923e30L;

    // Only the first request for an index decrypts; later calls return the cached string without
    // building a cipher.
    if (decodedStrings[index] == null) {
      Cipher desCipher;
      SecretKeyFactory secretKeyFactory;
      try {
        desCipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
        secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("", (byte)35, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(seed << 8 * i >>> 56);
      }
      desCipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Ciphertext is Base64-decoded, decrypted with an eight-byte zero IV and read as UTF-8.
      decodedStrings[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * The unchecked cast to T lets a checked Throwable leave undeclared and unwrapped; the
   * RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  @Override
  public String toString() {
    // Each text call passes its own slot offset and mask, so the three pieces are decrypted and
    // cached independently.
    return leadingText(offsetA, seedLowA ^ seedHighA) + getPrefix() + middleText(offsetB, seedLowB ^ seedHighB) + getSuffix() + trailingText(offsetC, seedLowC ^ seedHighC);
  }

  /**
   * Holds either a resolved linkage or the LinkageError from resolving it; callSites slot 1 stores
   * the bootstrap handle and slots 0, 2 and 3 the three text call sites.
   */
  private static final class CallSiteLinkage {
    final Object linkage;
    final LinkageError error;

    CallSiteLinkage(Object linkage, LinkageError error) {
      this.linkage = linkage;
      this.error = error;
    }

    static CallSiteLinkage keep(int callSiteIndex, Object linkage, LinkageError error) {
      // compareAndSet keeps the first stored result, so racing threads all return the same winning
      // entry.
      callSites.compareAndSet(callSiteIndex, null, new CallSiteLinkage(linkage, error));
      return callSites.get(callSiteIndex);
    }

    Object get() {
      // A stored failure is rethrown on every later use instead of retrying resolution.
      if (error != null) {
        throw error;
      }

      return linkage;
    }

    static Object link(MethodHandle bootstrapMethod, Object... args) {
      try {
        Object callSite = bootstrapMethod.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) {
          throw new ClassCastException();
        }
        // args[2] is the requested MethodType; a call site whose target type differs is rejected
        // before it is cached.
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return callSite;
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static Object constant(MethodHandle bootstrapMethod, Object... args) {
      try {
        // Requires a Lookup first parameter and at least two parameters, then casts the bootstrap
        // result to the class in args[2] through an identity handle.
        if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable e) {
        throw new BootstrapMethodError(e);
      }
    }

    static LinkageError failure(ReflectiveOperationException reflect) {
      // A LinkageError cause is returned as is; otherwise the exception type picks the matching
      // error, defaulting to IncompatibleClassChangeError, with the cause chained.
      if (reflect.getCause() instanceof LinkageError) {
        return (LinkageError) reflect.getCause();
      }
      LinkageError linkError = new IncompatibleClassChangeError(reflect.getMessage());
      if (reflect instanceof IllegalAccessException) {
        linkError = new IllegalAccessError(reflect.getMessage());
      }
      if (reflect instanceof NoSuchMethodException) {
        linkError = new NoSuchMethodError(reflect.getMessage());
      }
      if (reflect instanceof NoSuchFieldException) {
        linkError = new NoSuchFieldError(reflect.getMessage());
      }
      linkError.initCause(reflect.getCause() == null ? reflect : reflect.getCause());
      return linkError;
    }

    static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
    }

    static final AtomicReferenceArray<CallSiteLinkage> callSites = new AtomicReferenceArray<>(4);
  }

  private static MethodHandle bootstrapHandle() {
    // Resolves the bootstrap handle once into slot 1; lookup failures are converted by failure and
    // cached the same way.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.callSites.get(1);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedString.class, "", getboostrapmethodType()), null);
      } catch (ReflectiveOperationException reflect) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflect));
      } catch (LinkageError linkError) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, linkError);
      }
    }

    return (MethodHandle) callSiteLinkage.get();
  }

  private static MethodType getboostrapmethodType() {
    return MethodType.methodType(Object.class, new Class[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class });
  }

  private static MethodType decryptType() {
    return MethodType.methodType(String.class, new Class[] { int.class, long.class });
  }

  private static String leadingText(int offset, long mask) {
    // The first call links slot 0 by running bootstrap through link; later calls reuse the stored
    // call site.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.callSites.get(0);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkError) {
        callSiteLinkage = CallSiteLinkage.keep(0, null, linkError);
      }
    }

    try {
      // invokeExact needs exactly (int, long)String here, which the asType in bootstrap provides;
      // anything thrown, including checked exceptions from a, passes out unchanged through pass.
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String middleText(int offset, long mask) {
    // Same lazy linking as leadingText, using slot 2.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.callSites.get(2);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkError) {
        callSiteLinkage = CallSiteLinkage.keep(2, null, linkError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }

  private static String trailingText(int offset, long mask) {
    // Same lazy linking as leadingText, using slot 3.
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.callSites.get(3);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
      } catch (LinkageError linkError) {
        callSiteLinkage = CallSiteLinkage.keep(3, null, linkError);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(offset, mask);
    } catch (Throwable t) {
      throw CallSiteLinkage.pass(t);
    }
  }
}
