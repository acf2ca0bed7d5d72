/*
 * IpRange parses a pattern made of a host and an optional prefix length into one address, then
 * tests whether candidate addresses fall inside it. It matches either by plain equality or by
 * comparing leading bits. Its text constants are kept as Base64 ciphertext in ENCODED_VALUES and
 * are decrypted lazily by a, which memoizes each result in DECODED_CACHE. These constants are the
 * pattern separator, an error-message prefix and three default patterns. Each decodeCallN reaches
 * a through a MutableCallSite built by c, and caches that site, or its link error, in its own
 * CallSiteCache slot. The static block must fill ENCODED_VALUES before building the default
 * ranges, because both their patterns and the constructor's separator are read from it.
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

/**
 * Matches addresses against a single address with an optional prefix length.
 */
public class IpRange {
    
    /**
     * True when the pattern has no prefix part, or when the prefix equals the full address width
     * (32 bits for IPv4, 128 for IPv6). In that case contains only tests equality.
     */
    private final boolean exactMatch;
    private final InetAddress address;
    /**
     * Set to -1 when the pattern carries no prefix part.
     */
    private final int prefixLength;
    /**
     * Count of whole leading bytes that must be equal, computed as prefix / 8. A prefix of 20
     * gives 2 bytes, and the remaining 4 bits are tested with a mask. The value is -1 for exact
     * matches, where it is never read.
     */
    private final int compareBytes;
    
    public static final IpRange DEFAULT_RANGE_A;
    public static final IpRange DEFAULT_RANGE_B;
    public static final IpRange DEFAULT_RANGE_C;
    
    /**
     * Base64 ciphertext, one entry per id, written once by initEncodedStrings. Id 0 is the pattern
     * separator, id 1 the error-message prefix, and ids 2 to 4 the default range patterns.
     */
    private static final String[] ENCODED_VALUES = new String[5];
    /**
     * Plaintext per id. An entry stays null until a decrypts it for the first time.
     */
    private static final String[] DECODED_CACHE = new String[5];
    /**
     * XORed into the derived key in both initEncodedStrings and a, so both derivations depend on
     * it.
     */
    private static final long SEPARATOR_KEY = 0xc265177d832869ddL;
            
    static {
        // Must come first, because every decodeCall reads ENCODED_VALUES, and the default ranges
        // below need ids 2 to 4.
        initEncodedStrings();
        try {
            // decodeCall0, decodeCall1 and decodeCall2 forward their two arguments to a as (id,
            // shift). The ids 2, 3 and 4 pick the pattern for each default range.
            DEFAULT_RANGE_A = new IpRange(decodeCall0(2, 0x877d5c11bfd88f93L));
            DEFAULT_RANGE_B = new IpRange(decodeCall1(3, 0x877d5c11bfd88f93L));
            DEFAULT_RANGE_C = new IpRange(decodeCall2(4, 0x877d5c11bfd88f93L));
        } catch (UnknownHostException e) {
            // UnknownHostException is checked and cannot leave a static initializer, so it is
            // wrapped. Class initialization then fails.
            throw new RuntimeException(e);
        }
    }
    
    private static void initEncodedStrings() {
        try {
            long key = -8683683275197608018L ^ SEPARATOR_KEY;
            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{ 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 83 }, StandardCharsets.UTF_8));

            // Splits the 64-bit key into eight bytes, most significant first. Byte i is the key
            // shifted left by 8*i and then right by 56. For example, a key of 0x0102030405060708
            // gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }

            // The IV is eight zero bytes. The key bytes go through DESKeySpec and the factory.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)),
                    new IvParameterSpec(new byte[8]));

            // Only the first set of encoded values is loaded.
            int batches = 1;
            for (int batch = 0; batch < batches; batch++) {
                switch (batch) {
                    case 0:
                        // Each stored return value is later Base64-decoded and decrypted by a
                        // under the same id.
                        ENCODED_VALUES[0] = StringDecoder7.A("\u0173\u0146\u0178\u0171\u0159\u0137\u0151\u013e\u0155\u017b\u0174\u0147",
                                (byte) 64, 65);
                        ENCODED_VALUES[1] = StringDecoder7.D("\u04dc\u04cd\u04ad\u04cc\u04ee\u04cd\u04aa\u04b2\u04c7\u04cb\u04f2\u04b4\u04d4\u04f1\u04c7\u04ee\u04f2\u04d1\u04cd\u04e0\u04f0\u04f7\u04dc\u04e6\u04bd\u0508\u04d4\u04d2\u0509\u04d6\u050a\u04d6\u04e9\u04c9\u04e7\u0502\u0506\u04dd\u04d1\u04cf\u0515\u04f5\u04f4\u04dd",
                                (byte) 64, 68);
                        ENCODED_VALUES[2] = StringDecoder7.C("\u04e8\u04ef\u04a8\u04d0\u04c2\u04e4\u04c6\u04f5\u04d3\u04bf\u04ed\u04d9\u04f3\u04ca\u04cf\u04f8\u04ef\u04b1\u04f4\u04f7\u04d8\u0501\u04c8\u04c9",
                                (byte) 64, 67);
                        ENCODED_VALUES[3] = StringDecoder7.E("\u0551\u0566\u0567\u0542\u0574\u0573\u056e\u0532\u052f\u057a\u0574\u0559\u053b\u0574\u0535\u056c\u0555\u0545\u0576\u0577\u0579\u0578\u054f\u0550",
                                (byte) 64, 69);
                        ENCODED_VALUES[4] = StringDecoder7.B("\u0132\u012f\u014c\u016e\u0179\u0175\u017c\u017d\u0174\u0182\u0139\u0160\u016c\u0166\u0142\u0141\u0176\u0147\u0188\u015e\u0175\u017b\u0152\u0153",
                                (byte) 64, 66);
                        break;
                    case 1:
                        ENCODED_VALUES[0] = StringDecoder7.F("\u0527\u053e\u0550\u0535\u054d\u0548\u0557\u0556\u0570\u0535\u054f\u0544",
                                (byte) 64, 70);
                        ENCODED_VALUES[1] = StringDecoder7.A("\u0166\u0157\u0137\u0156\u0178\u0157\u0134\u013c\u0151\u0155\u017c\u013e\u015e\u017b\u0151\u0178\u017c\u015b\u0157\u016a\u017a\u0181\u0166\u0170\u0147\u0192\u015e\u015c\u0193\u0160\u0194\u0160\u0195\u0159\u0174\u0176\u016e\u0193\u0174\u0174\u017d\u0199\u0161\u0167",
                                (byte) 64, 65);
                        ENCODED_VALUES[2] = StringDecoder7.C("\u04e8\u04ef\u04a8\u04d0\u04c2\u04e4\u04c6\u04f5\u04d3\u04bf\u04ed\u04e4\u04ca\u04c4\u04d0\u04bd\u04f5\u04b1\u04e8\u04ea\u04bb\u04cb\u04c8\u04c9",
                                (byte) 64, 67);
                        ENCODED_VALUES[3] = StringDecoder7.F("\u0551\u0566\u0567\u0542\u0574\u0573\u056e\u0532\u052f\u057a\u0573\u054d\u057c\u053e\u057c\u0552\u0544\u0579\u0554\u0540\u053b\u0555\u0553\u0555\u0567\u054a\u0585\u0563\u055b\u0588\u056b\u057f",
                                (byte) 64, 70);
                        ENCODED_VALUES[4] = StringDecoder7.E("\u052f\u052c\u0549\u056b\u0576\u0572\u0579\u057a\u0571\u057f\u0536\u0557\u057e\u0550\u056d\u0544\u056d\u0586\u0587\u0572\u0562\u0541\u057b\u0588\u055b\u058d\u056c\u058b\u0579\u056a\u0588\u054d",
                                (byte) 64, 69);
                        break;
                    case 2:
                        ENCODED_VALUES[0] = StringDecoder7.B("\u0137\u0145\u0164\u0176\u0159\u0147\u0151\u0148\u0152\u0182\u0156\u015f\u016e\u017b\u0186\u0167\u0145\u0178\u0185\u013d\u0148\u017b\u0152\u0153",
                                (byte) 64, 66);
                        break;
                    case 4:
                        ENCODED_VALUES[0] = StringDecoder7.E("\u054c\u0528\u0575\u0535\u0562\u0576\u0539\u055a\u0555\u056d\u0578\u053c\u056b\u0570\u0539\u054e\u0586\u0582\u0563\u0554\u0580\u0578\u054f\u0550",
                                (byte) 64, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked exceptions included, without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Bootstrap method of the decode call sites; links them to {@link #a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of IpRange from a name and a descriptor, then adapts it to
            // the requested type with asType. The result is wrapped in a MutableCallSite.
            // CallSiteCache.site then checks that the target type equals the type passed in.
            return new MutableCallSite(lookup.findStatic(IpRange.class,
                    new String(new byte[]{ 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0135\u0157\u0159\u0139\u015d\u017c\u0174\u018a\u0176\u0145\u0183\u0179\u0187\u0181\u014a\u016f\u0191\u0190\u0188\u018e\u0188\u015d",
                    (byte) 71, 66), IpRange.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type. The name argument is used only
            // here, not in the lookup.
            throw new RuntimeException(StringDecoder7.B("\u0170\u017d\u017c\u013f\u017f\u017b\u0176\u017f\u018a\u0179\u0146\u0184\u0188\u0181\u0184\u018a\u014c\u04df\u04d8\u04dd\u04e8\u04e0\u04de\u04bf\u04dc\u04d7\u04ec\u04bb\u04e9\u04ed\u04d4\u0166",
                    (byte) 71, 66) + name + StringDecoder7.A("\u0147", (byte) 71, 65)
                    + type.toString(), e);
        }
    }
    
    /**
     * Decrypts and caches an encoded value. Looked up by name from {@link #c}.
     */
    private static String a(int id, long shift) throws InvalidKeySpecException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException {
        // Derives the 64-bit key from the caller's shift, so a wrong shift yields a wrong key, and
        // doFinal then fails with BadPaddingException.
        long key = shift ^ 0x3dL ^ SEPARATOR_KEY;
        
        // The id must lie in 0 to 4, the size of both arrays. Any other id throws
        // ArrayIndexOutOfBoundsException.
        String value = DECODED_CACHE[id];

        if (value == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{ 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Turns a missing cipher or key factory into an unchecked failure, since a does
                // not declare those exceptions.
                throw new RuntimeException(StringDecoder7.A("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u048b\u0484\u0489\u0494\u048c\u048a\u046b\u0488\u0483\u0498\u0467\u0495\u0499\u0480",
                        (byte) 29, 65));
            }

            // Same byte split as in initEncodedStrings: eight bytes, most significant first.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8. The
            // result is cached so later calls with this id skip the cipher work.
            value = new String(cipher.doFinal(Base64.getDecoder().decode(ENCODED_VALUES[id])),
                    StandardCharsets.UTF_8);
            DECODED_CACHE[id] = value;
        }
        return value;
    }

    /**
     * Splitting on the decoded separator must yield exactly two parts for a prefix to be used.
     * Otherwise the whole pattern becomes the host with prefix -1. A non-numeric prefix throws
     * NumberFormatException. InetAddress.getByName accepts literals, and for host names it may
     * resolve them, throwing UnknownHostException on failure.
     */
    public IpRange(String pattern) throws UnknownHostException {
        String[] elements = pattern.split(decodeCall3(0, 0x877d5c11bfd88f93L));
        String host;
        int prefix;
        if (elements.length == 2) {
            host = elements[0];
            prefix = Integer.parseInt(elements[1]);
        } else {
            host = pattern;
            prefix = -1;
        }
        InetAddress inetAddress = InetAddress.getByName(host);
        this.address = inetAddress;
        this.prefixLength = prefix;
        final boolean exactMatch;
        if (inetAddress instanceof Inet4Address) {
            // For an IPv4 pattern with prefix 24, exactMatch is false and compareBytes is 3. A
            // prefix of 32, or no prefix at all, gives an exact match.
            exactMatch = !(elements.length == 2 && prefix != 32);
        } else if (inetAddress instanceof Inet6Address) {
            exactMatch = !(elements.length == 2 && prefix != 128);
        } else {
            // The message is the decoded prefix for id 1 followed by the address class name.
            throw new IllegalArgumentException(decodeCall4(1, 0x877d5c11bfd88f93L)
                    + inetAddress.getClass().getCanonicalName());
        }
        this.exactMatch = exactMatch;
        // A prefix larger than the address width gives more bytes than the address has, so the
        // length guards in contains then return false.
        this.compareBytes = exactMatch ? -1 : prefix / 8;
    }

    public boolean contains(InetAddress inetAddress) {
        // Addresses of different classes never match. An IPv4 candidate is never inside an IPv6
        // range, and the reverse also holds.
        if (!this.address.getClass().equals(inetAddress.getClass())) {
            return false;
        }
        if (this.exactMatch) {
            return inetAddress.equals(this.address);
        }
        byte[] b1 = inetAddress.getAddress();
        byte[] b2 = this.address.getAddress();
        // Mask for the leading bits of the first byte after the whole prefix bytes.
        byte bitmask = (byte) (0xff00 >> (this.prefixLength & 7));
        for (int i = 0; i < this.compareBytes; i++) {
            // The length guards keep indexing inside both arrays, so a short array simply means no
            // match.
            if (b1.length <= i || b2.length <= i || b1[i] != b2[i]) {
                return false;
            }
        }
        // Example: a prefix of 20 compares bytes 0 and 1 in full, then only the top four bits of
        // byte 2.
        if (bitmask != 0) {
            return this.compareBytes < b1.length && this.compareBytes < b2.length && (b1[this.compareBytes] & bitmask) == (b2[this.compareBytes] & bitmask);
        }
        return true;
    }

    /**
     * The unchecked cast lets any Throwable escape as if it were unchecked. The declared return
     * type lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds either a linked value or the LinkageError from linking it. There is one instance per
     * slot in cells: slot 0 is decodeCall0, slot 1 the bootstrap handle, and slots 2 to 5 are
     * decodeCall1 to decodeCall4.
     */
    private static final class CallSiteCache {
static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

/**
 * compareAndSet lets only the first writer store an entry. Every caller, including one that lost a
 * race, returns the stored entry, so all callers share one outcome.
 */
static CallSiteCache keep(int slot, Object value, LinkageError error) {
cells.compareAndSet(slot, null, new CallSiteCache(value, error));
return cells.get(slot);
}

/**
 * Calls the bootstrap with (lookup, name, type), requires a CallSite whose target type equals
 * args[2], and wraps any non-Error failure in BootstrapMethodError.
 */
static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
try {
Object instance = bootstrap.invokeWithArguments(args);
if (!(instance instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
if (!((java.lang.invoke.CallSite) instance).getTarget().type().equals(args[2])) {
throw new java.lang.invoke.WrongMethodTypeException();
}
return instance;
} catch (Error e) {
throw e;
} catch (Throwable t) {
throw new BootstrapMethodError(t);
}
}

/**
 * Requires a bootstrap whose first parameter is Lookup and that takes at least two parameters. Its
 * result is passed through an identity handle of class args[2], so a value of the wrong type fails
 * there and is wrapped.
 */
static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
try {
if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
throw new BootstrapMethodError();
}
return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
.invoke(bootstrap.invokeWithArguments(args));
} catch (Error e) {
throw e;
} catch (Throwable t) {
throw new BootstrapMethodError(t);
}
}

/**
 * A LinkageError cause is returned as it is. Otherwise IncompatibleClassChangeError is the
 * default, replaced by the error class matching the specific reflective exception. The original
 * cause is attached.
 */
static LinkageError failure(ReflectiveOperationException ex) {
if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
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

/**
 * Same rethrow as sneakyThrow, used when invoking a linked target.
 */
static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
throw (T) t;
}

final Object value;
final LinkageError error;

CallSiteCache(Object value, LinkageError error) {
this.value = value;
this.error = error;
}

/**
 * A stored link error is rethrown on every call, so a failed link keeps failing in the same way
 * and never retries.
 */
Object get() {
if (error != null) throw error;
return value;
}
}

/**
 * The first call links through c and stores the site in slot 0, and later calls reuse it.
 * invokeExact needs the exact type (int, long)String, which the asType in c guarantees. Errors
 * from a, including checked ones, come out unchanged through pass.
 */
private static String decodeCall0(int decodeKey, long cryptKey) {
    CallSiteCache cache = CallSiteCache.cells.get(0);
    if (cache == null) {
        Object value;
        LinkageError error = null;
        try {
            value = CallSiteCache.site(IpRange.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", IpRange.decodeType());
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(0, value, error);
    }

    try {
        MethodHandle target = ((CallSite) cache.get()).getTarget();
        return (String) target.invokeExact(decodeKey, cryptKey);
    } catch (Throwable ex) {
        throw CallSiteCache.pass(ex);
    }
}

/**
 * Resolves c once and caches it in slot 1. A ReflectiveOperationException from the lookup is
 * turned into a LinkageError by failure, and get rethrows that error on each later call.
 */
private static MethodHandle bootstrapHandle() {
    CallSiteCache cache = CallSiteCache.cells.get(1);
    if (cache == null) {
        Object value;
        LinkageError error;
        try {
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle handle = lookup.findStatic(IpRange.class, (String) "c", bootstrapType());
            value = handle;
            error = null;
        } catch (ReflectiveOperationException ex) {
            value = null;
            error = CallSiteCache.failure(ex);
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(1, value, error);
    }
    return (MethodHandle) cache.get();
}

/**
 * Matches the signature of c: (Lookup, String, MethodType) returning Object.
 */
private static MethodType bootstrapType() {
    Class<?>[] params = {
            java.lang.invoke.MethodHandles.Lookup.class,
            java.lang.String.class,
            java.lang.invoke.MethodType.class
    };
    return MethodType.methodType(java.lang.Object.class, params);
}

/**
 * Matches a, (int, long) returning String. It is also the type checked by CallSiteCache.site.
 */
private static MethodType decodeType() {
    Class<?>[] params = {
            java.lang.Integer.TYPE,
            java.lang.Long.TYPE
    };
    return MethodType.methodType(java.lang.String.class, params);
}

/**
 * Same linking pattern as decodeCall0, but cached in slot 2 and used for DEFAULT_RANGE_B.
 */
private static String decodeCall1(int decodeKey, long cryptKey) {
    CallSiteCache cache = CallSiteCache.cells.get(2);
    if (cache == null) {
        Object value;
        LinkageError error = null;
        try {
            value = CallSiteCache.site(IpRange.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", IpRange.decodeType());
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(2, value, error);
    }

    try {
        MethodHandle target = ((CallSite) cache.get()).getTarget();
        return (String) target.invokeExact(decodeKey, cryptKey);
    } catch (Throwable ex) {
        throw CallSiteCache.pass(ex);
    }
}
/**
 * Slot 3, used for DEFAULT_RANGE_C.
 */
private static String decodeCall2(int decodeKey, long cryptKey) {
    CallSiteCache cache = CallSiteCache.cells.get(3);
    if (cache == null) {
        Object value;
        LinkageError error = null;
        try {
            value = CallSiteCache.site(IpRange.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", IpRange.decodeType());
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(3, value, error);
    }

    try {
        MethodHandle target = ((CallSite) cache.get()).getTarget();
        return (String) target.invokeExact(decodeKey, cryptKey);
    } catch (Throwable ex) {
        throw CallSiteCache.pass(ex);
    }
}
/**
 * Slot 4, used by the constructor to fetch the separator that splits host from prefix.
 */
private static String decodeCall3(int decodeKey, long cryptKey) {
    CallSiteCache cache = CallSiteCache.cells.get(4);
    if (cache == null) {
        Object value;
        LinkageError error = null;
        try {
            value = CallSiteCache.site(IpRange.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", IpRange.decodeType());
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(4, value, error);
    }

    try {
        MethodHandle target = ((CallSite) cache.get()).getTarget();
        return (String) target.invokeExact(decodeKey, cryptKey);
    } catch (Throwable ex) {
        throw CallSiteCache.pass(ex);
    }
}
/**
 * Slot 5, used by the constructor to fetch the prefix of the message for unsupported address
 * classes.
 */
private static String decodeCall4(int decodeKey, long cryptKey) {
    CallSiteCache cache = CallSiteCache.cells.get(5);
    if (cache == null) {
        Object value;
        LinkageError error = null;
        try {
            value = CallSiteCache.site(IpRange.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", IpRange.decodeType());
        } catch (LinkageError ex) {
            value = null;
            error = ex;
        }
        cache = CallSiteCache.keep(5, value, error);
    }

    try {
        MethodHandle target = ((CallSite) cache.get()).getTarget();
        return (String) target.invokeExact(decodeKey, cryptKey);
    } catch (Throwable ex) {
        throw CallSiteCache.pass(ex);
    }
}
}
