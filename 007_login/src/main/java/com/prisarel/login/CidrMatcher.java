/*
 * Parses an address with an optional prefix into a matcher, and tests whether other InetAddress
 * values fall inside it. The constructor splits the text on a separator fetched through
 * stringSite3 and resolves the host with InetAddress.getByName. It then picks either whole-address
 * comparison or prefix comparison, and matches compares whole bytes first, then one masked partial
 * byte. Text values are decrypted lazily by a(), which is reached through call sites that
 * bootstrap builds and CallSiteCache keeps one per slot. The static initializer must allocate the
 * string arrays and run initStrings before it builds the three shared matchers, because their
 * constructors read those strings.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CidrMatcher {
    /**
     * Set inside initStrings, where its XOR with a fixed constant gives the key bytes for the
     * cipher built there.
     */
    private static long encryptionKey;
    private static int stringCacheSize;
    private static int encryptedStringCount;
    private static int splitLengthExpected;
    private static int prefixMaskValue;
    private static int prefixMaskIndex;
    private static int splitPartIndex;
    private static int splitPartCount;
    private static int defaultPrefix;
    private static int addressIndex;
    private static int separatorSeed;
    private static long seedLong;
    private static long keySeedLong;
    private static int matchFlagL;
    private static int ipv4Flag;
    private static int prefixDivisor;
    private static int prefixBitsLimit;
    private static int ipv6DefaultPrefix;
    private static int ipv6PrefixLimit;
    private static int ipv6Fallback;
    private static int ipv6Flag;
    private static int ipv6MaskFlag;
    private static int flagR;
    private static long keyLongD;
    private static int fullMatchBytes;
    private static int startIndex;
    private static int emptyMaskResult;
    private static int matchResultTrue;
    private static int nullAddressResult;
    private static int mismatchResult;
    private static int typeMismatchResult;
    private static int ipv4ClassMask;
    private static int ipv4Mask;
    private static long keyLongA;
    private static int matchAllMask;
    private static long keyLongC;
    private static int ipv6ClassMask;
    private static int cellIndexB;
    private static long keyLongB;
    /**
     * Filled once by initStrings; a() Base64-decodes and decrypts entry n the first time id n is
     * requested.
     */
    private static String[] encryptedStrings;
    /**
     * Per-id cache of decrypted text; a null slot means a() has not decrypted that id yet.
     */
    private static String[] decryptedStrings;

    /**
     * Built in the static initializer from string ids 2, 3 and 4 in that order, since ipv4Mask
     * reverses to 2, -1 & 3 is 3 and 4 & -1 is 4.
     */
    public static final CidrMatcher LOOPBACK_MATCHER;
    public static final CidrMatcher ANY_MATCHER;
    public static final CidrMatcher DEFAULT_MATCHER;

    static {
        // Integer.reverse(0) is 0, reverse(-1) is -1 and reverse(Integer.MIN_VALUE) is 1. So
        // defaultPrefix is -1, ipv4Flag, ipv6Fallback and ipv6MaskFlag are 1, and matchFlagL and
        // ipv6Flag are 0.
        seedLong = Long.reverse(-4299402646317378104L);
        separatorSeed = Integer.reverse(0);
        defaultPrefix = Integer.reverse(-1);
        addressIndex = 0;
        splitLengthExpected = 2;
        keySeedLong = Long.reverse(5188146770730811392L);
        encryptedStringCount = 5;
        stringCacheSize = 5;
        splitPartIndex = 1;
        prefixMaskIndex = 7;
        prefixMaskValue = 65280;
        keyLongA = Long.reverse(-8334627912441342520L);
        keyLongC = Long.reverse(-8334627912441342520L);
        keyLongB = Long.reverse(-8334627912441342520L);
        keyLongD = Long.reverse(-8334627912441342520L);
        startIndex = 0;
        matchFlagL = Integer.reverse(0);
        ipv4Flag = Integer.reverse(Integer.MIN_VALUE);
        ipv6PrefixLimit = 2;
        ipv6DefaultPrefix = 128;
        ipv6Fallback = Integer.reverse(Integer.MIN_VALUE);
        ipv6Flag = Integer.reverse(0);
        prefixDivisor = 8;
        fullMatchBytes = -1;
        // Results used by matches: nullAddressResult, mismatchResult and typeMismatchResult are 0
        // (false), while emptyMaskResult and matchResultTrue are 1 (true).
        nullAddressResult = Integer.reverse(0);
        mismatchResult = 0;
        typeMismatchResult = 0;
        emptyMaskResult = 1;
        matchResultTrue = 1;
        ipv6MaskFlag = Integer.reverse(Integer.MIN_VALUE);
        flagR = Integer.reverse(-1);
        splitPartCount = 2;
        prefixBitsLimit = 32;
        // Integer.reverse of 0xC0000000 is 3, of 0x20000000 is 4 and of 0x40000000 is 2; these
        // pick the string ids for the shared matchers.
        ipv4ClassMask = Integer.reverse(-1073741824);
        ipv6ClassMask = Integer.reverse(536870912);
        matchAllMask = Integer.reverse(-1);
        ipv4Mask = Integer.reverse(1073741824);
        cellIndexB = Integer.reverse(-1);
        // Both arrays hold five entries and must exist before initStrings fills one and a() caches
        // into the other.
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        try {
            LOOPBACK_MATCHER = new CidrMatcher(stringSite0(ipv4Mask, keyLongA));
            ANY_MATCHER = new CidrMatcher(stringSite1(matchAllMask & ipv4ClassMask, keyLongC));
            DEFAULT_MATCHER = new CidrMatcher(stringSite2(ipv6ClassMask & cellIndexB, keyLongB));
        } catch (UnknownHostException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * True when the matcher compares whole addresses, that is when no prefix was given or the
     * prefix equals the full width (32 for IPv4, 128 for IPv6). False for any other prefix.
     */
    private final boolean isIPv4;
    /**
     * Number of leading bytes compared in full; it is -1 in whole-address mode, where matches
     * returns before the byte loop.
     */
    private final int prefixByteCount;
    /**
     * Parsed prefix, or defaultPrefix (-1) when the text had no separator.
     */
    private final int prefixLength;
    private final InetAddress address;

    // constructors
    public CidrMatcher(String cidr) throws UnknownHostException {
        // The separator is string id 0, since separatorSeed is 0. Text that splits into exactly
        // two parts is read as address plus prefix, and any other count treats the whole text as
        // the host. A non-numeric prefix throws NumberFormatException from parseInt.
        String[] split = cidr.split(stringSite3(separatorSeed, seedLong ^ keySeedLong));
        String host;
        if (split.length == splitLengthExpected) {
            host = split[addressIndex];
            prefixLength = Integer.parseInt(split[splitPartIndex]);
        } else {
            host = cidr;
            prefixLength = defaultPrefix;
        }

        // getByName may perform a lookup for a host name and throws UnknownHostException when it
        // cannot resolve one.
        address = InetAddress.getByName(host);
        if (address instanceof Inet4Address) {
            // With the flags 0 and 1 this chooses whole-address mode unless a prefix other than 32
            // was given. For example "x/24" gives false, while "x/32" or a bare "x" gives true.
            isIPv4 = split.length == splitPartCount && prefixLength != prefixBitsLimit ? (matchFlagL & 1) != 0 : (ipv4Flag & 1) != 0;
        } else if (address instanceof Inet6Address) {
            isIPv4 = split.length == ipv6PrefixLimit && prefixLength != ipv6DefaultPrefix ? (ipv6Flag & 1) != 0 : (ipv6Fallback & 1) != 0;
        } else {
            // Any other InetAddress subclass is rejected with a message that starts with string id
            // 1 (1 & -1).
            throw new IllegalArgumentException(stringSite4(ipv6MaskFlag & flagR, CidrMatcher.keyLongD) + address.getClass().getCanonicalName());
        }
        // Example: prefix 20 gives 20 / 8 = 2 full bytes, and matches handles the remaining 4 bits
        // with a mask.
        prefixByteCount = isIPv4 ? fullMatchBytes : prefixLength / prefixDivisor;
    }

    public boolean matches(InetAddress targetSystem) {
        // Different address classes never match, and a null target throws NullPointerException at
        // getClass.
        if (!address.getClass().equals(targetSystem.getClass())) {
            return typeMismatchResult != 0;
        }

        if (isIPv4) {
            return targetSystem.equals(address);
        }

        byte[] ip = targetSystem.getAddress();
        byte[] network = address.getAddress();
        // 65280 is 0xFF00, and shifting it by prefixLength mod 8 and truncating to a byte keeps
        // that many high bits. For prefix 20, 20 & 7 = 4 and 0xFF00 >> 4 = 0x0FF0, which gives the
        // byte 0xF0. A prefix that is a multiple of 8 yields 0, meaning there is no partial byte.
        byte prefixMask = (byte) (prefixMaskValue >> (prefixLength & prefixMaskIndex));

        for (int i = startIndex; i < prefixByteCount; i++) {
            // The length checks cover a prefix longer than either address; running out of bytes
            // counts as a mismatch and returns false.
            if (ip.length <= i || network.length <= i || ip[i] != network[i]) {
                return nullAddressResult != 0;
            }
        }

        if (prefixMask != 0) {
            // Compares only the high bits of the first byte after the full ones. It returns true
            // when they are equal, and false when they differ or when that byte index lies past
            // either address.
            return prefixByteCount < ip.length && prefixByteCount < network.length && (ip[prefixByteCount] & prefixMask) == (network[prefixByteCount] & prefixMask)
                    ? (matchResultTrue & 1) != 0
                    : (mismatchResult & 1) != 0;
        }

        // The prefix ended on a byte boundary and every full byte matched.
        return emptyMaskResult != 0;
    }

    private static void initStrings() {
        try {
            // string encryption key
            encryptionKey = 1417235171898206755L;
            long encryptionKeyHolder = encryptionKey;
            long stringKey = encryptionKeyHolder ^ 0xee2a27d6d0bfe43eL;
            Cipher decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (stringKey >>> 56);
            // The key bytes are the long's bytes from most to least significant; shifting left by
            // i*8 and then right by 56 isolates byte i.
            for (int i = 1; i < 8; ++i)
                key[i] = (byte) (stringKey << i * 8 >>> 56);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(key));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // encrypted strings
            int rounds = 1;
            // With rounds set to 1 only case 0 runs, so the five entries come from the case 0
            // calls.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 106, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged, checked or not, so a failure
            // here aborts class initialization.
            throw rethrow(thrown);
        }
    }

    // looked up by the name "a" from bootstrap
    private static String a(int stringId, long stringKeyHolder) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the caller's long mixed with 18 and a fixed constant, then split
        // into eight bytes in the same way as in initStrings.
        long stringKey = stringKeyHolder ^ 18L ^ 0xee2a27d6d0bfe43eL;
        Cipher decryptionCipher;
        SecretKeyFactory factory;

        // Decryption happens only on the first request for an id, and later calls return the
        // cached text. An id outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[stringId] == null) {
            try {
                decryptionCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception globalException) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; ++i)
                key[i] = (byte) (stringKey << i * 8 >>> 56);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(key));
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            decryptionCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // Base64-decodes the stored text, decrypts it with an all-zero IV, reads the result as
            // UTF-8 and caches it.
            decryptedStrings[stringId] = new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[stringId];
    }

    /**
     * Called through CallSiteCache.site with a lookup, a name and the required type. It resolves a
     * static method of this class from a descriptor string, adapts it with asType to the requested
     * type and wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose message
     * includes the name and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CidrMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 21, 70), CidrMatcher.class.getClassLoader())).asType(type));
        } catch (Exception err) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 21, 65) + name + StringDecoder7.D("", (byte) 21, 68) + type.toString(), err);
        }
    }

    /**
     * Type erasure lets a checked throwable leave a method that declares none, and the return type
     * only lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links slot 0 on first use and reuses it afterwards. A LinkageError from linking is cached,
     * so every later call rethrows that same error instead of retrying. invokeExact needs the
     * (int, long) to String type, which site has already checked against stringSiteType.
     */
    private static String stringSite0(int stringId, long stringKey) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, stringKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the bootstrap method handle that all five string sites share. failure turns
     * reflective failures into LinkageErrors so that they can be cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CidrMatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(1, null, failure);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the signature of the method that bootstrap links, or site rejects the call site
     * with WrongMethodTypeException.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as stringSite0 but uses slot 2; each string site owns its own slot, and slot 1 is kept
     * for the bootstrap handle.
     */
    private static String stringSite1(int stringId, long stringKey) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, stringKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3 counterpart of stringSite0.
     */
    private static String stringSite2(int stringId, long stringKey) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, stringKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4 counterpart of stringSite0, used by the constructor for the separator.
     */
    private static String stringSite3(int stringId, long stringKey) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, stringKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5 counterpart of stringSite0, used for the constructor's error message.
     */
    private static String stringSite4(int stringId, long stringKey) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cached = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, stringKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Write-once holder, per slot, for either a linked value or the LinkageError that linking
     * raised.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer's entry stand, and a losing thread returns
            // the winner's entry, so every caller sees one value per slot.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The args are lookup, name and type, and the result must be a CallSite whose target type
         * equals args[2]. Errors pass through unchanged, and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires the bootstrap to take at least two parameters with Lookup first, then passes
         * its result through an identity handle for the class in args[2], which casts it to that
         * class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, with
         * IncompatibleClassChangeError as the default, and returns an existing LinkageError cause
         * as it is. The new error's cause is the exception's own cause when there is one,
         * otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Uses the same throw-through trick as rethrow, so the string sites propagate whatever the
         * call site threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
