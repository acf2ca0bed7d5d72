/*
 * Parses address filters written as an IP address with an optional prefix length, and tests
 * InetAddress values against them: whole leading bytes must be equal, and a masked partial byte is
 * checked when the prefix is not a multiple of 8. The static initializer computes the numeric
 * constants, fills the encoded string table, then builds the three shared filters from decoded
 * text. Each string the class needs (the filter texts, the split pattern and an error message) is
 * fetched through a call site cached in a Linkage slot, whose target is the caching decoder a.
 * initStrings must run before any of the string helpers, because a reads encodedStrings; the
 * static block keeps that order.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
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

public class AddressFilters {

  /**
   * Built once during class initialization; an UnknownHostException there is rethrown as
   * RuntimeException and fails class loading.
   */
  public static final AddressFilters PRIMARY;
  public static final AddressFilters SECONDARY;
  public static final AddressFilters TERTIARY;

  /**
   * Each key is XORed with its mask before being passed to a string helper; primaryKey is passed
   * as is.
   */
  private static long splitPatternKey;
  private static long splitPatternKeyMask;
  private static long errorMessageKey;
  private static long errorMessageKeyMask;
  private static long primaryKey;
  private static long secondaryKey;
  private static long secondaryKeyMask;
  private static long tertiaryKey;
  private static long tertiaryKeyMask;
  private static long keySeed;

  private static int splitSize;
  private static int addressIndex;
  private static int prefixIndex;
  private static int defaultPrefix;
  private static int ipv4SplitSize;
  private static int ipv4FullPrefix;
  private static int ipv4ExactFlag;
  private static int ipv4RangeFlag;
  private static int ipv6SplitSize;
  private static int ipv6FullPrefix;
  private static int ipv6ExactFlag;
  private static int ipv6RangeFlag;
  private static int errorMessageIndex;
  private static int exactByteCount;
  private static int bitsPerByte;
  private static int typeMismatchResult;
  private static int maskBase;
  private static int shiftMask;
  private static int firstByteIndex;
  private static int byteMismatchResult;
  private static int maskMatchFlag;
  private static int maskMismatchFlag;
  private static int fallbackResult;
  private static int decodedCount;
  private static int encodedCount;
  private static int primaryIndex;
  private static int indexMask;
  private static int secondaryIndex;
  private static int tertiaryIndex;
  private static int splitPatternIndex = Integer.reverse(0);

  /**
   * encodedStrings holds Base64 text written by initStrings; decodedStrings caches the decrypted
   * text at the same index, so both arrays must have the same length.
   */
  private static String[] encodedStrings;
  private static String[] decodedStrings;

  private final InetAddress address;
  /**
   * prefixLength is -1 when the filter gives no prefix; fullByteCount is the number of leading
   * whole bytes compared, or -1 for exact filters.
   */
  private final int prefixLength, fullByteCount;
  private final boolean exactMatch;

  static {
    // Every constant is derived by Integer.reverse, Long.reverse or a rotation; for example,
    // prefixIndex reverses Integer.MIN_VALUE, which has only bit 31 set, to 1.
    splitPatternKey = Long.reverse(-5261980201273701647L);
    splitPatternKeyMask = Long.reverse(-4467570830351532032L);
    // Shift distances are taken mod 32, so 112 becomes 16, and so does -112. 2^17 >>> 16 is 2 and
    // 2^17 << 16 overflows to 0, so splitSize is 2.
    splitSize = 131072 >>> 112 | 131072 << ~112 + 1;
    addressIndex = (0 >>> 29 | 0 << ~29 + 1) & ~0;
    prefixIndex = Integer.reverse(Integer.MIN_VALUE);
    defaultPrefix = Integer.reverse(-1);
    ipv4SplitSize = 134217728 >>> 122 | 134217728 << -122;
    ipv4FullPrefix = Integer.reverse(67108864);
    ipv4ExactFlag = Integer.reverse(Integer.MIN_VALUE);
    ipv4RangeFlag = Integer.reverse(0);
    ipv6SplitSize = Integer.reverse(1073741824);
    // 4 >>> 27 is 0, and -27 acts as a shift of 5, so 4 << 5 gives 128. ipv4FullPrefix similarly
    // reverses 2^26 to 2^5, which is 32.
    ipv6FullPrefix = 4 >>> 27 | 4 << ~27 + 1;
    ipv6ExactFlag = Integer.reverse(Integer.MIN_VALUE);
    ipv6RangeFlag = Integer.reverse(0);
    errorMessageIndex = (1 >>> 160 | 1 << ~160 + 1) & ~0;
    errorMessageKey = Long.reverse(-5261980201273701647L);
    errorMessageKeyMask = Long.reverse(-4467570830351532032L);
    exactByteCount = (-1 >>> 123 | -1 << ~123 + 1) & ~0;
    // 231 mod 32 is 7, so 1024 >>> 7 is 8; the left-shift half overflows to 0.
    bitsPerByte = 1024 >>> 231 | 1024 << -231;
    typeMismatchResult = Integer.reverse(0);
    // Reversing 0x00FF0000 gives 0xFF00, and reversing 0xE0000000 gives shiftMask 7, so matches
    // shifts 0xFF00 right by the prefix length mod 8.
    maskBase = Integer.reverse(16711680);
    shiftMask = Integer.reverse(-536870912);
    firstByteIndex = (0 >>> 226 | 0 << ~226 + 1) & ~0;
    byteMismatchResult = 0 >>> 216 | 0 << ~216 + 1;
    maskMatchFlag = (32768 >>> 15 | 32768 << ~15 + 1) & ~0;
    maskMismatchFlag = Integer.reverse(0);
    fallbackResult = Integer.reverse(Integer.MIN_VALUE);
    // Both counts reverse bits 31 and 29 into bits 0 and 2, giving 5. The indexes below come out
    // as 2, 3 and 4, and indexMask as -1, so the AND leaves 2 unchanged.
    decodedCount = Integer.reverse(-1610612736);
    encodedCount = Integer.reverse(-1610612736);
    primaryIndex = Integer.reverse(1073741824);
    indexMask = -1 >>> 7 | -1 << ~7 + 1;
    primaryKey = Long.reverse(8428962665932606193L);
    secondaryIndex = Integer.reverse(-1073741824);
    secondaryKey = Long.reverse(-5261980201273701647L);
    secondaryKeyMask = Long.reverse(-4467570830351532032L);
    tertiaryIndex = Integer.reverse(536870912);
    tertiaryKey = Long.reverse(-5261980201273701647L);
    tertiaryKeyMask = Long.reverse(-4467570830351532032L);
    // The arrays must exist before initStrings writes into encodedStrings.
    decodedStrings = new String[decodedCount];
    encodedStrings = new String[encodedCount];
    initStrings();
    try {
      PRIMARY = new AddressFilters(primaryString(primaryIndex & indexMask, primaryKey));
      SECONDARY = new AddressFilters(secondaryString(secondaryIndex, secondaryKey ^ secondaryKeyMask));
      TERTIARY = new AddressFilters(tertiaryString(tertiaryIndex, tertiaryKey ^ tertiaryKeyMask));
    } catch (UnknownHostException ex) {
      throw new RuntimeException(ex);
    }
  }

  private static void initStrings() {
    try {
      keySeed = -8119268937523421331L;
      // The key bytes are taken from this long, most significant byte first.
      long encodedKey = keySeed ^ 0x1afae3e45ca82161L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (encodedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8*i and then unsigned right by 56 isolates byte i; for example, i = 1
        // yields bits 55..48.
        keyBytes[i] = (byte) (int) (encodedKey << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // count is 1, so the loop runs once and only case 0 assigns; it fills all five slots that a
      // reads.
      int count = 1;
      for (int entry = 0; entry < count; entry++) {
        switch (entry) {
          case 0:
            encodedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
            encodedStrings[1] = StringDecoder7.C("", (byte) 41, 67);
            encodedStrings[2] = StringDecoder7.B("", (byte) 41, 66);
            encodedStrings[3] = StringDecoder7.D("", (byte) 41, 68);
            encodedStrings[4] = StringDecoder7.B("", (byte) 41, 66);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
            encodedStrings[1] = StringDecoder7.B("", (byte) 41, 66);
            encodedStrings[2] = StringDecoder7.A("", (byte) 41, 65);
            encodedStrings[3] = StringDecoder7.D("", (byte) 41, 68);
            encodedStrings[4] = StringDecoder7.D("", (byte) 41, 68);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // sneakyThrow rethrows the original throwable unchanged, including checked ones.
      throw sneakyThrow(throwable);
    }
  }

  // Bootstrap that binds a call site to the string decoder method "a".
  private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
    // The decoder is found by name among this class's statics, with a descriptor from a decoded
    // string, then adapted by asType to the type the call site asks for. Any failure becomes a
    // RuntimeException whose message includes the name and the type.
    try {
      return new MutableCallSite(lookup.findStatic(AddressFilters.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 117, 69),
              AddressFilters.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68) + name
          + StringDecoder7.D("", (byte) 117, 68) + type.toString(), e);
    }
  }

  /**
   * Returns false when the classes differ (typeMismatchResult is 0), so an IPv4 address never
   * matches an IPv6 filter.
   */
  public boolean matches(InetAddress address) {
    if (!this.address.getClass().equals(address.getClass()))
      return typeMismatchResult != 0;

    // Exact filters, those with no prefix or a full-length prefix, compare by equals.
    if (exactMatch)
      return address.equals(this.address);

    byte[] thatAddress = address.getAddress();
    byte[] thisAddress = this.address.getAddress();

    // Example: with prefix 20, 20 & 7 is 4 and 0xFF00 >> 4 is 0x0FF0, and the byte cast keeps
    // 0xF0, the top four bits. With prefix 24 the byte is 0, so only whole bytes count.
    byte maskByte = (byte) (maskBase >> (prefixLength & shiftMask));

    // Compares the first fullByteCount bytes; with /20 these are bytes 0 and 1. A byte missing
    // from either array counts as a mismatch, and byteMismatchResult is 0, so the result is false.
    for (int i = firstByteIndex; i < fullByteCount; i++) {
      if (thatAddress.length <= i || thisAddress.length <= i || thatAddress[i] != thisAddress[i])
        return byteMismatchResult != 0;
    }

    // The partial byte is compared only if it exists in both arrays; maskMatchFlag is 1 (true) and
    // maskMismatchFlag is 0 (false).
    if (maskByte != 0)
      return fullByteCount < thatAddress.length && fullByteCount < thisAddress.length && (thatAddress[fullByteCount] & maskByte) == (thisAddress[fullByteCount] & maskByte) ? (maskMatchFlag & 1) != 0 : (maskMismatchFlag & 1) != 0;
    // fallbackResult is 1: when all whole bytes are equal and no partial byte remains, the address
    // matches.
    return fallbackResult != 0;
  }

  /**
   * Integer.parseInt throws NumberFormatException for a non-numeric prefix; InetAddress.getByName
   * throws UnknownHostException when the address cannot be resolved.
   */
  public AddressFilters(String filter) throws UnknownHostException {
    String[] split = filter.split(splitPatternString(splitPatternIndex, splitPatternKey ^ splitPatternKeyMask));
    String address;
    // Exactly two parts means address and prefix; any other count keeps the whole text as the
    // address with prefix -1.
    if (split.length == splitSize) {
      address = split[addressIndex];
      prefixLength = Integer.parseInt(split[prefixIndex]);
    } else {
      address = filter;
      prefixLength = defaultPrefix;
    }
    this.address = InetAddress.getByName(address);
    if (this.address instanceof Inet4Address) {
      // With split size 2, full prefix 32 and flags 0/1, the filter is a range only when a prefix
      // was given and it is not 32. For example, "/24" gives a range, while no prefix or 32 gives
      // an exact filter.
      exactMatch = split.length == ipv4SplitSize && prefixLength != ipv4FullPrefix ? (ipv4RangeFlag & 1) != 0 : (ipv4ExactFlag & 1) != 0;
    } else if (this.address instanceof Inet6Address) {
      // Same rule for IPv6, with 128 as the full prefix.
      exactMatch = split.length == ipv6SplitSize && prefixLength != ipv6FullPrefix ? (ipv6RangeFlag & 1) != 0 : (ipv6ExactFlag & 1) != 0;
    } else {
      // Any other InetAddress subclass is rejected, with a decoded message followed by the class
      // name.
      throw new IllegalArgumentException(errorMessageString(errorMessageIndex, errorMessageKey ^ errorMessageKeyMask)
          + this.address.getClass().getCanonicalName());
    }
    // Example: prefix 20 gives 20 / 8 = 2 whole bytes. Exact filters store -1, which matches never
    // reads because it returns early.
    fullByteCount = exactMatch ? exactByteCount : prefixLength / bitsPerByte;
  }

  /**
   * Decodes the entry at index on first use and caches it, so later calls return the cached text
   * without touching a cipher.
   */
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two constants before it is split into key bytes.
    long encodedKey = key ^ 0x43L ^ 0x1afae3e45ca82161L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory becomes a RuntimeException with a decoded
        // message.
        throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (encodedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (encodedKey << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded, decrypted with an all-zero IV, read as UTF-8 and stored at the
      // same index.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * T is inferred as an unchecked type at the call site, so checked throwables pass without being
   * declared; the RuntimeException return type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Slot 0. On first use, runs the bootstrap with a lookup, an empty name and the (int,long)String
   * type, and caches either the resulting call site or the LinkageError, which is then rethrown on
   * every later call. invokeExact needs exactly that type, which site has already checked. Slots:
   * 0 primary, 1 bootstrap handle, 2 secondary, 3 tertiary, 4 split pattern, 5 error message.
   */
  private static String primaryString(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Slot 1 caches the bootstrap handle; reflective failures are converted into a LinkageError by
   * failure and cached too.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(AddressFilters.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches linkDecoder's (Lookup, String, MethodType) to Object signature.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Matches a's (int, long) to String signature, which invokeExact relies on.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as primaryString, using slot 2.
   */
  private static String secondaryString(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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
   * Same pattern, using slot 3.
   */
  private static String tertiaryString(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, using slot 4; the constructor uses the result as the split pattern.
   */
  private static String splitPatternString(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Same pattern, using slot 5.
   */
  private static String errorMessageString(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds each linked call site (or its linkage error) once per slot.
  private static final class Linkage {
    /**
     * Six cells, one for each slot index 0 to 5.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // Only the first writer succeeds; a losing thread's object is discarded and the stored one
      // is returned, so all callers share one outcome.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached linkage failure is rethrown on every access rather than retried.
        throw error;
      }
      return value;
    }

    /**
     * arguments[2] is the requested MethodType; the call site's target must have exactly that
     * type. Errors pass through unchanged, and any other throwable is wrapped in
     * BootstrapMethodError.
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

    /**
     * Requires at least two bootstrap parameters with a Lookup first. The result is passed through
     * an identity handle of the class in arguments[2], and invoke casts it to that class.
     */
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
     * A LinkageError cause is returned directly. Otherwise the reflective exception is mapped to
     * its matching error type, defaulting to IncompatibleClassChangeError.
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
      // The cause is the exception's own cause if it has one, otherwise the exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as sneakyThrow, used by the string helpers to propagate call-site
     * failures unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
