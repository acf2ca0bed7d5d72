/*
 * Parses a range text into an address plus optional prefix length and answers whether an
 * InetAddress falls inside it. The static block first computes integer constants, then fills five
 * ciphertext slots through initStrings, then builds three shared ranges. Literal texts come from
 * callSite0 to callSite4, each of which lazily links a MutableCallSite through bootstrap, caches
 * the link in CallSiteLinkage's six-slot array and invokes its target with an index and a long
 * key. contains compares whole leading bytes and then one masked partial byte, or uses plain
 * equality for exact ranges. Constants and caches must exist before the first IpRange is built.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class IpRange {
    /**
     * Base64 ciphertexts filled by initStrings; slot i pairs with decryptedCache[i].
     */
    private static String[] encryptedStrings;
/**
 * Plaintexts filled lazily by a, one per index; a null slot means not yet decrypted.
 */
private static String[] decryptedCache;
// Decrypts the string at the given index once and caches it; linked by name through the bootstrap method
private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
  // The 64-bit key is j XORed with two constants; it is computed on every call but only used on a
  // cache miss.
  long key = j ^ 0x45L ^ 0xC6543F18DDF5B8BFL;
  if (decryptedCache[i] == null) {
    Cipher cipher;
    SecretKeyFactory keyFactory;
    try {
      cipher = Cipher.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
      keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.A("", (byte) 22, 65));
    }
    // Splits the key into eight big-endian bytes: byte 0 is the top 8 bits, and byte k comes from
    // shifting left k*8 and keeping the top 8 bits, so k=1 gives bits 55 to 48.
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (key >>> 56);
    for (int k1 = 1; k1 < 8; k1++) {
      keyBytes[k1] = (byte) ((key << k1 * 8) >>> 56);
    }
    // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so a given key and ciphertext
    // give the same plaintext each time.
    cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    // Base64-decodes the slot, decrypts it, reads the bytes as UTF-8 and stores the result, so
    // later calls with the same i skip the cipher setup.
    decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
  }
  return decryptedCache[i];
}
/**
   Matches IPv4 and IPv6 ranges given by an address and an optional prefix length, or an exact address.
   **/
  private final boolean exactMatch;
  /**
   * Count of leading address bytes that must be equal, prefix/8; it is -1 for exact ranges, where
   * contains never reads it.
   */
  private final int fullBytes;

  /**
   * Its class, Inet4Address or Inet6Address, decides which candidate addresses contains will
   * compare at all.
   */
  private final InetAddress address;

  /**
   * Prefix length in bits, or -1 when the text does not split into two parts.
   */
  private final int prefix;

  /**
   * Splits on the separator text from slot 0. Exactly two parts give the address and the prefix;
   * any other count treats the whole text as the address. For example, a two-part IPv4 text with
   * prefix 24 gives exactMatch false and fullBytes 3. A non-numeric prefix raises
   * NumberFormatException from parseInt.
   */
  public IpRange(String range) throws UnknownHostException {
    String[] split = range.split(callSite3(SEPARATOR_INDEX, SEPARATOR_PATTERN));
    String ip;
    if (split.length == PARTS_COUNT) {
      ip = split[ADDRESS_PART_INDEX];
      this.prefix = Integer.parseInt(split[PREFIX_PART_INDEX]);
    } else {
      ip = range;
      this.prefix = NO_PREFIX;
    }
    // getByName parses literal addresses directly; a host name would be resolved through a name
    // lookup, and failures surface as UnknownHostException.
    this.address = InetAddress.getByName(ip);
    if (this.address instanceof Inet4Address) {
      // The constants here trace to 2 and 32, and the flags to 0 and 1, so an IPv4 range is exact
      // unless a prefix other than 32 was given.
      if (split.length == IPV4_PARTS_COUNT && this.prefix != IPV4_PREFIX_DEFAULT) {
        this.exactMatch = ((IPV4_MASK_FLAG & 1) != 0);
      } else {
        this.exactMatch = ((IPV4_DEFAULT_FLAG & 1) != 0);
      }
    } else if (this.address instanceof Inet6Address) {
      // IPv6 follows the same rule, with 128 as the full-length prefix.
      if (split.length == IPV6_PARTS_COUNT && this.prefix != IPV6_NO_PREFIX) {
        this.exactMatch = ((IPV6_MASK_BASE & 1) != 0);
      } else {
        this.exactMatch = ((IPV6_DEFAULT_FLAG & 1) != 0);
      }
    } else {
      // Any other InetAddress subclass is rejected; the message is the slot 1 text followed by the
      // class name.
      throw (new IllegalArgumentException(callSite4(ERROR_KEY_A & ERROR_KEY_MASK, ERROR_KEY) + this.address.getClass().getCanonicalName()));
    }
    this.fullBytes = this.exactMatch ? FULL_PREFIX : this.prefix / BITS_PER_GROUP;
  }
    /**
     * Sets DECODE_KEY and prepares a decrypting cipher the same way a does, then fills
     * encryptedStrings. The loop runs once, with step 0, which fills slots 0 to 4 from
     * StringDecoder7 calls. Any failure, checked or not, is rethrown unchanged through rethrow.
     */
    private static void initStrings() {
  try {
    DECODE_KEY = -556957364742448066L;
    long key = DECODE_KEY ^ 0xC6543F18DDF5B8BFL;
    Cipher cipher = Cipher.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance((new String(new byte[] {}, StandardCharsets.UTF_8)));
    byte[] keyBytes = new byte[8];
    keyBytes[0] = (byte) (key >>> 56);
    for (int k1 = 1; k1 < 8; ++k1) {
      keyBytes[k1] = (byte) ((key << k1 * 8) >>> 56);
    }
    cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
    int count = 1;
    for (int step = 0; step < count; step++) {
      switch (step) {
      case 0:
        encryptedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
        encryptedStrings[1] = StringDecoder7.D("", (byte) 26, 68);
        encryptedStrings[2] = StringDecoder7.D("", (byte) 26, 68);
        encryptedStrings[3] = StringDecoder7.C("", (byte) 26, 67);
        encryptedStrings[4] = StringDecoder7.F("", (byte) 26, 70);
        break;
      case 2:
        encryptedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
        break;
      case 1:
        encryptedStrings[0] = StringDecoder7.C("", (byte) 26, 67);
        encryptedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
        encryptedStrings[2] = StringDecoder7.C("", (byte) 26, 67);
        encryptedStrings[3] = StringDecoder7.E("", (byte) 26, 69);
        encryptedStrings[4] = StringDecoder7.F("", (byte) 26, 70);
        break;
      case 4:
        encryptedStrings[0] = StringDecoder7.D("", (byte) 26, 68);
        break;
      default:
        break;
      }
    }
  } catch (Throwable e) {
    throw rethrow(e);
  }
}

  /**
   * An address of the other family never matches. Example with prefix 20: fullBytes is 2 and 20&7
   * is 4, so mask is (byte)(0xFF00>>4) = 0xF0. Bytes 0 and 1 must be equal, and then the top four
   * bits of byte 2. A prefix that is a multiple of 8 gives mask 0, so the result is true once the
   * whole bytes match, and prefix 0 matches every address of the family.
   */
  public boolean contains(InetAddress inetAddress) {
    if (!this.address.getClass().equals(inetAddress.getClass())) return MISMATCH_RESULT != 0;
    if (this.exactMatch) {
      return inetAddress.equals(this.address);
    } else {
      byte[] candidateAddress = inetAddress.getAddress();
      byte[] addr = this.address.getAddress();
      // MASK_BYTE traces to 0xFF00 and BIT_INDEX_MASK to 7; after the byte cast, the shift leaves
      // the top (prefix mod 8) bits set.
      byte mask = (byte) (MASK_BYTE >> (this.prefix & BIT_INDEX_MASK));

      for (int i = START_INDEX; i < this.fullBytes; i++) {
        // The length checks make a prefix longer than the address, such as 40 on IPv4, return
        // false instead of indexing past the array.
        if (candidateAddress.length <= i || addr.length <= i || candidateAddress[i] != addr[i]) return MISMATCH_FLAG_C != 0;
      }

      if (mask != 0) {
        return fullBytes < candidateAddress.length && fullBytes < addr.length && ((candidateAddress[fullBytes] & mask) == (addr[fullBytes] & mask)) ? ((MATCH_FLAG_A & 1) != 0) : ((MISMATCH_FLAG_B & 1) != 0);
      } else {
        // EMPTY_MASK_RESULT is 1: no partial byte is left to test.
        return EMPTY_MASK_RESULT != 0;
      }
    }
  }
  /**
   * Shared ranges built in the static block from the texts in slots 2, 3 and 4.
   */
  public static final IpRange ANY_IPV4;
  public static final IpRange ANY_IPV6;
  public static final IpRange LOOPBACK;


  /**
   * Looks up a static method of this class by a name built from a byte array, with a descriptor
   * from a StringDecoder7 call. It adapts that method to the requested type and wraps it in a
   * MutableCallSite. A failed lookup becomes a RuntimeException whose message includes the call
   * name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(IpRange.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 65, 67), IpRange.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + name + StringDecoder7.C("", (byte) 65, 67) + type.toString(), e);
    }
  }

  /**
   * Throws any Throwable without declaring it: under erasure the cast to T is unchecked, so the
   * original object propagates unchanged. The RuntimeException return type only lets callers write
   * throw rethrow(e).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Links at most once per cell. An empty cell is filled with the linked call site, or with the
   * LinkageError from linking, and later calls reuse it, so a failed link keeps rethrowing that
   * same error. The target is invoked with the exact type (int, long) to String; this method uses
   * cell 0.
   */
  private static String callSite0(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Resolves into cell 1 a static method of this class with type (Lookup, String, MethodType) to
   * Object; reflective failures are turned into LinkageErrors by failure and cached like
   * successes.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(IpRange.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException e) {
        linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
  }

  /**
   * site compares each call site target against this type, and invokeExact in the callSite methods
   * needs it to match exactly.
   */
  private static MethodType stringType() {
    return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
  }

  /**
   * Same scheme as callSite0, using cell 2.
   */
  private static String callSite1(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same scheme as callSite0, using cell 3.
   */
  private static String callSite2(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same scheme as callSite0, using cell 4; the constructor uses its result as the split pattern.
   */
  private static String callSite3(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Same scheme as callSite0, using cell 5; the constructor uses its result for its error message.
   */
  private static String callSite4(int p0, long p1) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable e) {
      throw CallSiteLinkage.pass(e);
    }
  }

  /**
   * Holds the outcome of one linkage step, either a value or a LinkageError; keep only writes
   * empty cells, so a stored entry is never replaced.
   */
  private static final class CallSiteLinkage {
    /**
     * Cell 1 holds the bootstrap handle; cells 0, 2, 3, 4 and 5 hold the call sites of callSite0
     * to callSite4.
     */
    private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);
    private final Object value;
    private final LinkageError error;

    private CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet from null lets the first store win when threads race, and returning the cell's
     * contents makes every caller use that same winner.
     */
    private static CallSiteLinkage keep(int key, Object value, LinkageError error) {
      cells.compareAndSet(key, null, new CallSiteLinkage(value, error));
      return cells.get(key);
    }

    private Object get() {
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target type
     * equals args[2]. Errors pass through unchanged. Anything else, including the
     * ClassCastException and WrongMethodTypeException raised here, is wrapped in
     * BootstrapMethodError, a LinkageError that the callers cache.
     */
    private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires a bootstrap whose first of at least two parameters is a Lookup. It then passes the
     * result through the identity handle of the class in args[2], which casts it to that type, and
     * wraps failures the same way as site.
     */
    private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Maps a reflective exception to the matching LinkageError. A LinkageError cause is returned
     * as is. Otherwise IllegalAccess, NoSuchMethod and NoSuchField map to their Error forms and
     * the rest to IncompatibleClassChangeError, with the cause set to e's cause or to e itself.
     */
    private static LinkageError failure(ReflectiveOperationException e) {
      if (e.getCause() instanceof LinkageError) {
        return (LinkageError) e.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
      if (e instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(e.getMessage());
      }
      if (e instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(e.getMessage());
      }
      if (e instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(e.getMessage());
      }
      linkageError.initCause(e.getCause() == null ? e : e.getCause());
      return linkageError;
    }

    /**
     * Same unchecked rethrow as rethrow, used by the callSite methods.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  private static long SEPARATOR_KEY_A;

  private static int IPV6_MASK_FLAG;

  private static int ALL_BITS_MASK;

  private static int MISMATCH_FLAG_B;

  private static int IPV6_NO_PREFIX;

  private static long SEPARATOR_KEY_C;

  private static int MATCH_FLAG_A;

  private static int IPV6_PARTS_COUNT;

  private static int IPV4_PARTS_COUNT;

  private static int IPV6_MASK_BASE;

  private static int START_INDEX;

  private static int MISMATCH_FLAG_C;

  private static int IPV4_MASK_FLAG;

  private static int MISMATCH_RESULT;

  private static int IPV4_PREFIX_DEFAULT;

  private static int BIT_INDEX_MASK;

  private static int NO_PREFIX;

  private static int ERROR_KEY_A;

  private static int ERROR_KEY_MASK;

  private static int PARTS_COUNT;

  private static int MASK_BYTE;

  private static int IPV6_DEFAULT_FLAG;

  private static long ERROR_KEY;

  private static int FULL_PREFIX;

  private static int BITS_PER_GROUP;

  private static long LOOKUP_KEY_D;

  private static int ADDRESS_PART_INDEX;

  private static long LOOKUP_KEY_E;

  private static int EMPTY_MASK_RESULT;

  private static int PREFIX_PART_INDEX;

  /**
   * Field initializers run in textual order before the static block, so this and the three values
   * below are set when it starts; this one is 0, the index used for the split pattern.
   */
  private static int SEPARATOR_INDEX = ((0 >>> 65) | (0 << ~65 + 1)) & ~0;

  private static int LOOKUP_KEY_A;

  private static long SEPARATOR_PATTERN = Long.reverse(-2433985719172947425L);

  private static int IPV4_DEFAULT_FLAG;

  /**
   * Evaluates to 5, which is 10 rotated right by one bit.
   */
  private static int STRING_CACHE_SIZE = ((10 >>> 161) | (10 << -161)) & ~0;

  private static int LOOKUP_KEY_B;

  /**
   * Also evaluates to 5, one slot for each encrypted text.
   */
  private static int ENCODED_COUNT = ((655360 >>> 113) | (655360 << ~113 + 1)) & ~0;

  private static int LOOKUP_KEY_C;

  private static long DECODE_KEY;

  static {
    // Each value is a bit reversal or rotation of a literal. Traced, PARTS_COUNT is 2, the part
    // indexes are 0 and 1, NO_PREFIX is -1, the full prefixes are 32 and 128, BITS_PER_GROUP is 8
    // and the flags are 0 or 1.
    PARTS_COUNT = Integer.reverse(1073741824);
    ADDRESS_PART_INDEX = Integer.reverse(0);
    PREFIX_PART_INDEX = Integer.reverse(Integer.MIN_VALUE);
    NO_PREFIX = -1 >>> 27 | -1 << -27;
    IPV4_PARTS_COUNT = 128 >>> 166 | 128 << ~166 + 1;
    IPV4_PREFIX_DEFAULT = Integer.reverse(67108864);
    IPV4_DEFAULT_FLAG = (16777216 >>> 216 | 16777216 << -216) & ~0;
    IPV4_MASK_FLAG = 0 >>> 201 | 0 << ~201 + 1;
    IPV6_PARTS_COUNT = (134217728 >>> 122 | 134217728 << ~122 + 1) & ~0;
    IPV6_NO_PREFIX = 1 >>> 89 | 1 << -89;
    IPV6_DEFAULT_FLAG = Integer.reverse(Integer.MIN_VALUE);
    IPV6_MASK_BASE = Integer.reverse(0);
    ERROR_KEY_A = (1 >>> 192 | 1 << ~192 + 1) & ~0;
    ERROR_KEY_MASK = Integer.reverse(-1);
    ERROR_KEY = Long.reverse(-2433985719172947425L);
    FULL_PREFIX = -1 >>> 5 | -1 << ~5 + 1;
    BITS_PER_GROUP = Integer.reverse(268435456);
    MISMATCH_RESULT = Integer.reverse(0);
    MASK_BYTE = Integer.reverse(16711680);
    BIT_INDEX_MASK = 56 >>> 3 | 56 << -3;
    START_INDEX = 0 >>> 206 | 0 << -206;
    MISMATCH_FLAG_C = 0 >>> 84 | 0 << -84;
    MATCH_FLAG_A = (134217728 >>> 251 | 134217728 << -251) & ~0;
    MISMATCH_FLAG_B = 0 >>> 230 | 0 << ~230 + 1;
    EMPTY_MASK_RESULT = Integer.reverse(Integer.MIN_VALUE);
    // LOOKUP_KEY_C, LOOKUP_KEY_B and LOOKUP_KEY_A trace to 2, 3 and 4, the slots read for the
    // three shared ranges.
    LOOKUP_KEY_C = (8388608 >>> 86 | 8388608 << ~86 + 1) & ~0;
    SEPARATOR_KEY_A = Long.reverse(8951114138819666463L);
    SEPARATOR_KEY_C = Long.reverse(-6773413839565225984L);
    LOOKUP_KEY_B = 6144 >>> 43 | 6144 << -43;
    ALL_BITS_MASK = Integer.reverse(-1);
    LOOKUP_KEY_E = Long.reverse(-2433985719172947425L);
    LOOKUP_KEY_A = 268435456 >>> 90 | 268435456 << -90;
    IPV6_MASK_FLAG = Integer.reverse(-1);
    LOOKUP_KEY_D = Long.reverse(-2433985719172947425L);
    // Both arrays must exist before initStrings and before any call to a, since both index them.
    decryptedCache = new String[STRING_CACHE_SIZE];
    encryptedStrings = new String[ENCODED_COUNT];
    // Must run before the ranges below, whose constructors pass index 0 through callSite3.
    initStrings();
    try {
      // An UnknownHostException here is wrapped, so one range that fails to parse stops the whole
      // class from initializing.
      ANY_IPV4 = new IpRange((String)(callSite0(LOOKUP_KEY_C, SEPARATOR_KEY_A ^ SEPARATOR_KEY_C)));
      ANY_IPV6 = new IpRange((String)(callSite1(LOOKUP_KEY_B & ALL_BITS_MASK, LOOKUP_KEY_E)));
      LOOPBACK = new IpRange((String)(callSite2(LOOKUP_KEY_A & IPV6_MASK_FLAG, LOOKUP_KEY_D)));
    } catch (UnknownHostException e) {
      throw new RuntimeException(e);
    }
  }
}
