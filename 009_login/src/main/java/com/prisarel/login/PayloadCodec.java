/*
 * Compresses byte arrays with GZIP and builds URL-encoded key/value query bodies, taking every
 * literal string it needs from an encrypted table decrypted on first use. A static initializer
 * fills ten slots with Base64 ciphertexts, and a second one sets the index and key fields that
 * name those slots. The public methods read each string through one of ten decryptSite methods.
 * Each of these links a MutableCallSite through the bootstrap method on first use, caches it in
 * the CallSiteLinkage array, and invokes it with a slot index and a key long. Plaintexts are
 * cached per slot in decodedStrings2, so the cipher runs at most once per slot except under a
 * race.
 */
package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PayloadCodec {
  /**
   * Integer.reverse moves bit 30 to bit 1, so this is 2; buildQuery uses it to check that keys and
   * values come in pairs.
   */
  private static int decodedStrings =Integer.reverse(0x40000000);
  private static String[] decodedStrings2;
  private static String[] encodedStrings;
  private static int decodedSize;
  private static int encodedSize;

  /**
   * Set by initStrings; the decryption in a() derives its key from the caller's long instead of
   * reading this field.
   */
  private static long decryptKey;
  static {
    // Both arrays get ten slots. Reversing 0x50000000 moves bits 30 and 28 to bits 1 and 3, giving
    // 2+8=10. Below, 640 is shifted right by 198&31=6 to give 10, while its left shift by
    // -198&31=26 pushes every set bit out of the int.
    decodedSize = Integer.reverse(0x50000000);
    encodedSize = 640 >>> 198 | 640 << -198;
    decodedStrings2 = new String[decodedSize];
    encodedStrings = new String[encodedSize];
    // Must follow the array allocation, since initStrings writes straight into encodedStrings.
    initStrings();
  }

  // Looked up by name from the bootstrap method; decrypts the string at the index once and caches it
  private static String a(int index, long encryptedIndex) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Xoring the caller's long with two fixed constants gives the 64-bit DES key material, so each
    // call site's key pair decides which key decrypts its slot.
    long decryptKey2 = encryptedIndex ^ 0x2aL ^ 0xbf757f1dffb77c69L;
    // Decryption runs only when the slot is still empty; afterwards the cached plaintext is
    // returned. There is no lock, so two threads making a first call may both decrypt before
    // either stores.
    if (decodedStrings2[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(
          new String(
            new byte[] {
            },
            StandardCharsets.UTF_8));
        keyFactory =
          SecretKeyFactory.getInstance(
            new String(
              new byte[] {
              },
              StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A failed cipher or key-factory lookup surfaces as an unchecked exception, so callers
        // never see the checked lookup exceptions.
        throw new RuntimeException(
          StringDecoder7.C("", (byte) 75, 67));
      }
      byte[] key2Bs = new byte[8];
      // Splits the long into eight big-endian bytes: byte i is moved to the top by the left shift
      // and then brought down by the unsigned shift of 56. For example, 0x0102030405060708L gives
      // 01, 02, up to 08.
      key2Bs[0] = (byte) (decryptKey2 >>> 56);
      for (int i2 = 1; i2 < 8; i2++) {
        key2Bs[i2] = (byte) (decryptKey2 << (8 * i2) >>> 56);
      }
      // DESKeySpec reads eight key bytes, which is why exactly eight are built above.
      Key key = keyFactory.generateSecret(new DESKeySpec(key2Bs));
      cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
      // Each slot holds Base64 text; decoding it gives the ciphertext, and the decrypted bytes are
      // read as UTF-8 before being cached.
      decodedStrings2[index] =
        new String(
          cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings2[index];
  }

  private static void initStrings() {
    try {
      decryptKey = -7423369444832836809L;

      long decryptKey2 = decryptKey ^ 0xbf757f1dffb77c69L;
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[]{
                  }, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory =
          SecretKeyFactory.getInstance(
              new String(
                  new byte[]{
                  }, StandardCharsets.UTF_8));
      byte[] key2Bs = new byte[8];
      key2Bs[0] = (byte) (decryptKey2 >>> 56);
      for (int i2 = 1; i2 < 8; i2++) {
        key2Bs[i2] = (byte) (decryptKey2 << (8 * i2) >>> 56);
      }
      Key key2 = keyFactory.generateSecret(new DESKeySpec(key2Bs));
      cipher.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));
      // With count 1 and step starting at 0, the loop body runs once and takes the case 0 branch,
      // which fills all ten slots 0 to 9.
      int count = 0x1;
      int step = 0x0;
      for (; step < count; ) {
        switch (step) {
          case 0x1:
            encodedStrings[0x0] =
              StringDecoder7.E(
          "",
                (byte)52,
                69);

            encodedStrings[0x1] =
              StringDecoder7.F(
          "",
                (byte)52,
                70);

            encodedStrings[0x5] =
              StringDecoder7.A(
          "",
                (byte)52,
                65);

            encodedStrings[0x2] =
              StringDecoder7.D(
          "",
                (byte)52,
                68);

            encodedStrings[0x7] =
              StringDecoder7.A(
          "",
                (byte)52,
                65);

            encodedStrings[0x3] =
              StringDecoder7.F(
          "",
                (byte)52,
                70);

            encodedStrings[0x6] =
              StringDecoder7.C(
          "",
                (byte)52,
                67);

            encodedStrings[0x9] =
              StringDecoder7.D(
          "",
                (byte)52,
                68);

            encodedStrings[0x4] =
              StringDecoder7.A(
          "",
                (byte)52,
                65);

            encodedStrings[0x8] =
              StringDecoder7.C(
          "",
                (byte)52,
                67);
            break;
          case 0x0:
            encodedStrings[0x0] =
              StringDecoder7.A(
          "",
                (byte)52,
                65);

            encodedStrings[0x1] =
              StringDecoder7.C(
          "",
                (byte)52,
                67);

            encodedStrings[0x5] =
              StringDecoder7.D(
          "",
                (byte)52,
                68);

            encodedStrings[0x2] =
              StringDecoder7.E(
          "",
                (byte)52,
                69);

            encodedStrings[0x7] =
              StringDecoder7.F(
          "",
                (byte)52,
                70);

            encodedStrings[0x3] =
              StringDecoder7.F(
          "",
                (byte)52,
                70);

            encodedStrings[0x6] =
              StringDecoder7.E(
          "",
                (byte)52,
                69);

            encodedStrings[0x9] =
              StringDecoder7.B(
          "",
                (byte)52,
                66);

            encodedStrings[0x4] =
              StringDecoder7.E(
          "",
                (byte)52,
                69);

            encodedStrings[0x8] =
              StringDecoder7.F(
          "",
                (byte)52,
                70);
            break;
          case 0x2:
            encodedStrings[0x0] =
              StringDecoder7.C(
          "",
                (byte)52,
                67);
            break;
          case 0x4:
            encodedStrings[0x0] =
              StringDecoder7.C(
          "",
                (byte)52,
                67);
            break;
          default:
        }
        step++;
      }
    } catch (Throwable e) {
      // Failures, including checked cryptographic ones, are rethrown unwrapped. Because this runs
      // inside the static initializer, the JVM reports any non-Error as an
      // ExceptionInInitializerError and the class fails to initialize.
      throw rethrow(e);
    }
  }

  /**
   * The cast to a type variable is erased, so a checked throwable escapes without a throws clause.
   * The RuntimeException return type only lets callers write throw rethrow(e) so the compiler sees
   * the path end; nothing is ever returned.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
    @SuppressWarnings("unchecked") T typed = (T) failure;
    throw typed;
  }

  /**
   * Each index field names a slot in the string tables. Each key pair is xored at the call into
   * the long handed to the decrypting method, and each mask is ANDed with its index.
   */
  private static int gzipStreamIndex;
  private static int gzipStreamMask;
  private static long gzipStreamKey;
  private static int gzipIndex;
  private static long gzipKeyA;
  private static long gzipKeyB;
  private static int errorIndex;
  private static long errorKeyA;
  private static long errorKeyB;
  private static int charsetIndex;
  private static long charsetKey;
  private static int startIndex;
  private static int nullValueIndex;
  private static long nullValueKey;
  private static int separatorIndex;
  private static long separatorKeyA;
  private static long separatorKeyB;
  private static int encodeIndex;
  private static long encodeKeyA;
  private static long encodeKeyB;
  private static int nullIndex;
  private static long nullKeyA;
  private static long nullKeyB;
  private static int joinIndex;
  private static long joinKeyA;
  private static long joinKeyB;
  private static int nameIndex;
  private static int nameMask;
  private static long nameKeyA;
  static {
    // Traced through reverse and rotation, the slots come out as name 0, join 1, null 2, encode 3,
    // separator 4, nullValue 5, charset 6, gzip 7, gzipStream 8 and error 9, so each slot is used
    // exactly once. For instance, 0x10000 >>> 175 shifts by 175&31=15 to give 2, while its left
    // shift by 17 overflows to zero.
    nameIndex = Integer.reverse(0x0);
    // Rotating all ones leaves all ones, so nameIndex & nameMask equals nameIndex; gzipStreamMask
    // below is likewise -1 after reversal.
    nameMask = 0xffffffff >>> 197 | 0xffffffff << -197;
    nameKeyA = Long.reverse(-5134101203119546599L);
    startIndex = Integer.reverse(0x0);
    joinIndex = 0x10000 >>> 16 | 0x10000 << -16;
    joinKeyA = Long.reverse(-1387106313147293927L);
    joinKeyB = Long.reverse(6052837899185946624L);
    nullIndex = 0x10000 >>> 175 | 0x10000 << -175;
    nullKeyA = Long.reverse(-1387106313147293927L);
    nullKeyB = Long.reverse(6052837899185946624L);
    encodeIndex = Integer.reverse(-0x40000000);
    encodeKeyA = Long.reverse(-1387106313147293927L);
    encodeKeyB = Long.reverse(6052837899185946624L);
    separatorIndex = Integer.reverse(0x20000000);
    separatorKeyA = Long.reverse(-1387106313147293927L);
    separatorKeyB = Long.reverse(6052837899185946624L);
    nullValueIndex = 0xa000 >>> 77 | 0xa000 << -77;
    nullValueKey = Long.reverse(-5134101203119546599L);
    charsetIndex = 0xc00 >>> 201 | 0xc00 << -201;
    charsetKey = Long.reverse(-5134101203119546599L);
    gzipIndex = Integer.reverse(-0x20000000);
    gzipKeyA = Long.reverse(-1387106313147293927L);
    gzipKeyB = Long.reverse(6052837899185946624L);
    gzipStreamIndex = 0x8000000 >>> 24 | 0x8000000 << -24;
    gzipStreamMask = Integer.reverse(-0x1);
    gzipStreamKey = Long.reverse(-5134101203119546599L);
    // Rotating 0x20000001 right by 221&31=29 moves bit 29 to bit 0 and bit 0 to bit 3, giving
    // 1+8=9.
    errorIndex = 0x20000001 >>> 221 | 0x20000001 << -221;
    errorKeyA = Long.reverse(-1387106313147293927L);
    errorKeyB = Long.reverse(6052837899185946624L);
  }

  public static byte[] compress(Downloader
    downloader, byte[] data) {
    // The downloader property is set from slots 7 and 8 before compression starts, so it stays set
    // even when compression then fails.
    downloader.setProperty(
      decryptSite0(gzipIndex, gzipKeyA ^ gzipKeyB),
      decryptSite1(gzipStreamIndex & gzipStreamMask, gzipStreamKey));
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Closing the GZIP stream at the end of this block writes the final block and trailer into
      // bos; reading bos before the close would give a truncated stream.
      try (GZIPOutputStream gzip = new GZIPOutputStream(bos)) {
        gzip.write(data);
      }
      // Empty input still yields a GZIP header and trailer, not an empty array.
      return bos.toByteArray();
    } catch (IOException e) {
      // The IOException is kept as the cause, and the message comes from slot 9.
      throw new RuntimeException(
        decryptSite2(errorIndex, errorKeyA ^ errorKeyB), e);
    }
  }

  // Entries are alternating keys and values, URL-encoded and joined into a query
  public static byte[] buildQuery(Object... entries) {
    // An odd count, such as three entries, is rejected with the slot 0 message. Zero entries pass
    // the check and give an empty byte array.
    if (entries.length % decodedStrings != 0)
      throw new IllegalArgumentException(
        decryptSite3(nameIndex & nameMask, nameKeyA));
    StringBuilder builder = new StringBuilder();
    int i = startIndex;
    while (i < entries.length) {
      // The slot 1 string goes between pairs; whether anything has been appended yet decides if a
      // pair is the first.
      if (builder.length() > 0)
        builder.append(
          decryptSite4(joinIndex, joinKeyA ^ joinKeyB));
      // The key is read with i++, so i now points at its value. For (k1, v1, k2, v2), the first
      // pass reads 0 and 1, i++ below moves i to 2, and the second pass leaves i at 4, ending the
      // loop.
      Object k = entries[i++];
      // A null key fails with the slot 2 message, while a null value is allowed and replaced
      // below.
      if (k == null)
        throw new IllegalArgumentException(
          decryptSite5(nullIndex, nullKeyA ^ nullKeyB));
      Object v = entries[i];
      try {
        // Key and value are URL-encoded separately, using charset names from slots 3 and 6, and
        // joined by the slot 4 string. A null value is encoded as the slot 5 string.
        builder
          .append(
            URLEncoder.encode(k.toString(),
              decryptSite9(encodeIndex, encodeKeyA ^ encodeKeyB)))
          .append(
          decryptSite8(separatorIndex, separatorKeyA ^ separatorKeyB))
          .append(
            URLEncoder.encode(
              (v == null) ? decryptSite6(nullValueIndex, nullValueKey) : v.toString(),
              decryptSite7(charsetIndex, charsetKey)));
        i++;
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }
    // The finished query text is returned as UTF-8 bytes.
    return builder.toString().getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Holds the outcome of linking one slot, either a value or the LinkageError that linking threw.
   * A failed link is therefore replayed on every later call instead of being retried.
   */
  private static final class CallSiteLinkage {
    /**
     * Slot 1 holds the bootstrap handle; slots 0 and 2 to 10 hold the call sites for decryptSite0
     * through decryptSite9.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet stores only into an empty slot, so when threads race the first result wins and
     * every caller gets that stored one back.
     */
    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) throw error;
      return value;
    }

    /**
     * The result must be a CallSite whose target type equals args[2], the requested MethodType, or
     * the later invokeExact would fail. Errors pass through, and any other failure becomes a
     * BootstrapMethodError.
     */
    static Object callSite(MethodHandle bootstrap, Object... args) {
      try {
        Object callSite = bootstrap.invokeWithArguments(args);
        if (!(callSite instanceof CallSite)) throw new ClassCastException();
        if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
        return callSite;
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
     * parameters. It runs the bootstrap and passes the result through an identity handle of the
     * class in args[2], so a value of the wrong type fails there.
     */
    static Object constantValue(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * An existing LinkageError cause is returned as is. Access, method and field failures become
     * the matching Error, and anything else becomes IncompatibleClassChangeError, with the
     * underlying cause attached.
     */
    static LinkageError linkageError(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
      LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
      if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
      if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
      error.initCause(failure.getCause() == null ? failure : failure.getCause());
      return error;
    }

    /**
     * Uses the same erased-cast rethrow as rethrow, so throwables from invokeExact pass through
     * without being declared.
     */
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable failure) throws T {
      @SuppressWarnings("unchecked") T typed = (T) failure;
      throw typed;
    }
  }

  /**
   * Finds a static method of this class by a name built from bytes and a type parsed from a
   * descriptor, adapts it to the requested type with asType, and wraps it in a MutableCallSite. A
   * lookup failure becomes a RuntimeException whose message includes the requested name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
      return new MutableCallSite(caller.findStatic(PayloadCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)85, 65), PayloadCodec.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte)85, 68) + name + StringDecoder7.A("", (byte)85, 65) + type.toString(), e);
    }
  }

  /**
   * Resolves the bootstrap handle once into slot 1. A reflective failure is converted by
   * linkageError and cached, so later calls rethrow that same error.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(PayloadCodec.class, "", bootstrapType()), null);
      } catch (java.lang.ReflectiveOperationException e) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.linkageError(e));
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (java.lang.invoke.MethodHandle) linkage.get();
  }

  /**
   * (Lookup, String, MethodType)Object matches the parameter list and return type of bootstrap.
   */
  private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] argumentTypes = {java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
    return java.lang.invoke.MethodType.methodType(java.lang.Object.class, argumentTypes);
  }

  /**
   * (int, long)String is the type every call site's target must have, matching the invokeExact
   * calls below.
   */
  private static java.lang.invoke.MethodType decryptType() {
    Class<?>[] argumentTypes = {int.class, long.class};
    return java.lang.invoke.MethodType.methodType(java.lang.String.class, argumentTypes);
  }

  /**
   * Called by compress for the property's first argument, from slot 7. It links its call site into
   * slot 0 of cells on first use, then calls the target with the slot index and key long.
   */
  private static java.lang.String decryptSite0(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // The String cast and the int and long argument types fix the exact symbolic type that
      // invokeExact demands; changing either raises WrongMethodTypeException.
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 2; compress uses it for the property's second argument, from
   * slot 8.
   */
  private static java.lang.String decryptSite1(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(2, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 3; supplies compress's error message from slot 9.
   */
  private static java.lang.String decryptSite2(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(3, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 4; supplies buildQuery's odd-count message from slot 0.
   */
  private static java.lang.String decryptSite3(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(4, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 5; supplies the pair separator from slot 1.
   */
  private static java.lang.String decryptSite4(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(5, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(5, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 6; supplies the null-key message from slot 2.
   */
  private static java.lang.String decryptSite5(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(6, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(6, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 7; supplies the text used for null values from slot 5.
   */
  private static java.lang.String decryptSite6(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(7, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(7, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 8; supplies the value charset name from slot 6.
   */
  private static java.lang.String decryptSite7(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(8, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(8, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 9; supplies the key-value joining string from slot 4.
   */
  private static java.lang.String decryptSite8(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(9, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(9, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }

  /**
   * Same linkage cached in cells slot 10; supplies the key charset name from slot 3.
   */
  private static java.lang.String decryptSite9(int index, long encryptedIndex) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(10, CallSiteLinkage.callSite(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
      } catch (java.lang.LinkageError e) {
        linkage = CallSiteLinkage.keep(10, null, e);
      }
    }
    try {
      return (java.lang.String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(index, encryptedIndex);
    } catch (java.lang.Throwable e) {
      throw CallSiteLinkage.sneakyThrow(e);
    }
  }
}
