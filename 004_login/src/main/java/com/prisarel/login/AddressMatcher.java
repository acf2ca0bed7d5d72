/*
 * Parses an address rule, either a bare address or an address and a prefix length joined by a
 * decoded separator, and tests candidate InetAddress values against it. A rule matches either by
 * address equality or by comparing its leading prefix bits. The literal strings it needs are kept
 * as Base64 DES ciphertext in a five-slot table: the separator, an error text and the three preset
 * rules first, second and third. Each decode helper reaches its string through a call site built
 * once through bootstrapHandle and CallSiteCache and then invoked with an index and a key. The
 * static initializer must set every constant and fill the ciphertext table before it builds the
 * presets, because the constructor itself decodes the separator.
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

/**
 * All instance fields are final and set once in the constructor, and matches only reads them and
 * static values set during class initialization.
 */
public class AddressMatcher {

    private static int separatorIndex = Integer.reverse(0);
    private static int separatorIndexMask;
    private static long separatorKey;
    private static int prefixedSplitLength;
    private static int addressPart;
    private static int prefixPart;
    private static int defaultPrefixLength;
    private static int ipv4PrefixedLength;
    private static int ipv4FullPrefix;
    private static int ipv4ExactFlag;
    private static int ipv4RangeFlag;
    private static int ipv6PrefixedLength;
    private static int ipv6FullPrefix;
    private static int ipv6ExactFlag;
    private static int ipv6RangeFlag;
    private static int typeErrorIndex;
    private static long typeErrorKey;
    private static long typeErrorKeyMask;
    private static int exactCompareBytes;
    private static int bitsPerByte;
    private static int typeMismatchResult;
    private static int prefixMaskBits;
    private static int bitOffsetMask;
    private static int firstByteIndex;
    private static int byteMismatchResult;
    private static int maskedMatchFlag;
    private static int maskedMismatchFlag;
    private static int wholeBytesMatchResult;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int firstAddressIndex;
    private static long firstAddressKey;
    private static long firstAddressKeyMask;
    private static int secondAddressIndex;
    private static long secondAddressKey;
    private static int thirdAddressIndex;
    private static long thirdAddressKey;
    private static long thirdAddressKeyMask;
    private static long stringKeySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * The parsed rule address. Its runtime class, Inet4Address or Inet6Address, decides which
     * family matches will accept.
     */
    private final InetAddress address;
    /**
     * True when the rule is compared by equality: no prefix was given, or the prefix equals the
     * family's full width.
     */
    private final boolean exactMatch;
    /**
     * prefixLength is -1 when no prefix was given. compareBytes counts the whole leading bytes
     * that must be equal, and is -1 in exact mode.
     */
    private final int prefixLength, compareBytes;
    /**
     * Built during class initialization. A failure to resolve one of them becomes a
     * RuntimeException, which fails initialization of the whole class.
     */
    public static final AddressMatcher first, second;
    public static final AddressMatcher third;

    static {
        // Rotating -1 by any distance gives -1, so this mask keeps every bit of separatorIndex.
        separatorIndexMask = (-1 >>> 217 | -1 << -217) & ~0;
        separatorKey = Long.reverse(-8280617314094219674L);
        prefixedSplitLength = Integer.reverse(1073741824);
        addressPart = Integer.reverse(0);
        prefixPart = Integer.reverse(Integer.MIN_VALUE);
        // -1 rotated stays -1. This value marks that no prefix was given.
        defaultPrefixLength = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        ipv4PrefixedLength = Integer.reverse(1073741824);
        ipv4FullPrefix = Integer.reverse(67108864);
        ipv4ExactFlag = 8192 >>> 141 | 8192 << -141;
        ipv4RangeFlag = Integer.reverse(0);
        ipv6PrefixedLength = 33554432 >>> 56 | 33554432 << -56;
        ipv6FullPrefix = Integer.reverse(16777216);
        ipv6ExactFlag = 134217728 >>> 59 | 134217728 << ~59 + 1;
        ipv6RangeFlag = (0 >>> 217 | 0 << -217) & ~0;
        typeErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        typeErrorKey = Long.reverse(2239791415443258982L);
        typeErrorKeyMask = Long.reverse(-7926335344172072960L);
        // Reversing -1 gives -1, the compareBytes value used in exact mode.
        exactCompareBytes = Integer.reverse(-1);
        // 123 acts as 27, so 2^30 rotated right becomes 8, the bits per byte used to turn a prefix
        // into whole bytes.
        bitsPerByte = (1073741824 >>> 123 | 1073741824 << -123) & ~0;
        typeMismatchResult = 0 >>> 220 | 0 << -220;
        // Reversing 0x00FF0000 gives 0xFF00. Shifting it right by 0 to 7 and casting to byte
        // yields a mask of the top bits of the partial byte.
        prefixMaskBits = Integer.reverse(16711680);
        // 0x70000000 rotated right by 28 gives 7, so prefixLength & 7 is the number of prefix bits
        // in the partial byte.
        bitOffsetMask = 1879048192 >>> 28 | 1879048192 << -28;
        firstByteIndex = Integer.reverse(0);
        byteMismatchResult = Integer.reverse(0);
        maskedMatchFlag = (2097152 >>> 53 | 2097152 << ~53 + 1) & ~0;
        maskedMismatchFlag = (0 >>> 13 | 0 << -13) & ~0;
        wholeBytesMatchResult = (2048 >>> 43 | 2048 << -43) & ~0;
        decryptedCount = (163840 >>> 175 | 163840 << ~175 + 1) & ~0;
        encryptedCount = Integer.reverse(-1610612736);
        firstAddressIndex = Integer.reverse(1073741824);
        firstAddressKey = Long.reverse(2239791415443258982L);
        firstAddressKeyMask = Long.reverse(-7926335344172072960L);
        secondAddressIndex = Integer.reverse(-1073741824);
        secondAddressKey = Long.reverse(-8280617314094219674L);
        thirdAddressIndex = Integer.reverse(536870912);
        thirdAddressKey = Long.reverse(2239791415443258982L);
        thirdAddressKeyMask = Long.reverse(-7926335344172072960L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before the constructors below, because every decode ends in a lookup of
        // encryptedStrings by index.
        initEncryptedStrings();
        try {
            // Each constructor call decodes the separator (cell 4) as well as its own preset
            // string, so all cells it touches are linked here on first use.
            first = new AddressMatcher(decodeFirstAddress(firstAddressIndex, firstAddressKey ^ firstAddressKeyMask));
            second = new AddressMatcher(decodeSecondAddress(secondAddressIndex, secondAddressKey));
            third = new AddressMatcher(decodeThirdAddress(thirdAddressIndex, thirdAddressKey ^ thirdAddressKeyMask));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    // Links each call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type each call site requests, so that the
            // later invokeExact with (int, long) returning String does not fail.
            return new MutableCallSite(lookup.findStatic(AddressMatcher.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70),
                            AddressMatcher.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in its
            // message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70) + name
                    + StringDecoder7.A("", (byte) 49, 65) + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int index, long keyLongString) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants before use, so callers pass a key
        // that was already combined with a mask.
        long key = keyLongString ^ 0x49L ^ 0x11182b50a10e66e1L;
        // Decryption runs only the first time an index is requested. After that the cached
        // plaintext is returned directly.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 122, 68));
            }
            // Spreads the key into eight bytes, most significant first. For example, the key
            // 0x0102030405060708 gives {1,2,3,4,5,6,7,8}: the left shift drops the higher bytes
            // and >>> 56 keeps the top one.
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << i * 8 >>> 56);
            }
            // A fixed IV of eight zero bytes means the same ciphertext always decrypts to the same
            // text.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));

            // Base64 text is decoded to bytes, decrypted, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills the ciphertext table that a reads from. Any Throwable, checked or not, leaves through
     * rethrow unchanged.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = 7385742959887165688L;
            long key = stringKeySeed ^ 0x11182b50a10e66e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(data)),
                    new IvParameterSpec(new byte[8]));

            // With rounds set to 1 the loop runs once, with round 0, and the case for round 0
            // fills all five entries.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 95, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 95, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 95, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 95, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 95, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 95, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 95, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 95, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 95, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 95, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 95, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * An UnknownHostException from resolving the address and a NumberFormatException from a bad
     * prefix both reach the caller.
     */
    public AddressMatcher(String value) throws UnknownHostException {
        // String.split treats the decoded separator as a regular expression.
        String[] addressSplit = value.split(decodeSeparator(separatorIndex & separatorIndexMask, separatorKey));
        String address;
        // Only exactly two parts counts as address plus prefix. A value with no separator, or with
        // more than one, is passed whole to getByName with prefix -1.
        if (addressSplit.length == prefixedSplitLength) {
            address = addressSplit[addressPart];
            prefixLength = Integer.parseInt(addressSplit[prefixPart]);
        } else {
            address = value;
            prefixLength = defaultPrefixLength;
        }
        // getByName accepts a literal address or a host name. If it cannot be resolved,
        // UnknownHostException propagates.
        this.address = InetAddress.getByName(address);
        if (this.address instanceof Inet4Address) {
            exactMatch = addressSplit.length == ipv4PrefixedLength && prefixLength != ipv4FullPrefix
                    ? (ipv4RangeFlag & 1) != 0 : (ipv4ExactFlag & 1) != 0;
        } else if (this.address instanceof Inet6Address) {
            exactMatch = addressSplit.length == ipv6PrefixedLength && prefixLength != ipv6FullPrefix
                    ? (ipv6RangeFlag & 1) != 0 : (ipv6ExactFlag & 1) != 0;
        } else
            throw new IllegalArgumentException(decodeTypeError(typeErrorIndex, typeErrorKey ^ typeErrorKeyMask) + this.address.getClass().getCanonicalName());

        boolean firstDecision = exactMatch;
        int firstMath = exactCompareBytes;
        // For example, prefix 20 gives 20 / 8 = 2 whole bytes, and exact mode gives -1.
        this.compareBytes = firstDecision ? firstMath : prefixLength / bitsPerByte;
    }

    public boolean matches(InetAddress address) {
        // The classes must be identical, so an IPv4 rule never matches an IPv6 candidate, and a
        // mismatch returns false.
        if (!this.address.getClass().equals(address.getClass())) {
            return typeMismatchResult != 0;
        }
        // Exact mode defers entirely to InetAddress.equals.
        if (exactMatch) {
            return address.equals(this.address);
        }
        // getAddress returns the raw bytes in network order, 4 for IPv4 and 16 for IPv6.
        byte[] offerAddress = address.getAddress();
        byte[] serverAddress = this.address.getAddress();
        // mask for the bits of the partial byte after the whole prefix bytes
        byte last = (byte) (prefixMaskBits >> (prefixLength & bitOffsetMask));
        // The whole prefix bytes must be equal, and the length checks stop a short array from
        // being indexed. For example, prefix 20 gives last = (byte) (0xFF00 >> 4) = 0xF0, the top
        // four bits of byte 2, while prefix 24 gives last = 0.
        for (int i = firstByteIndex; i < compareBytes; i++) {
            if (offerAddress.length <= i || serverAddress.length <= i || offerAddress[i] != serverAddress[i]) {
                return byteMismatchResult != 0;
            }
        }
        if (last != 0) {
            return compareBytes < offerAddress.length && compareBytes < serverAddress.length && (offerAddress[compareBytes] & last) == (serverAddress[compareBytes] & last) ? (maskedMatchFlag & 1) != 0 : (maskedMismatchFlag & 1) != 0;
        }
        // Reached when the prefix is a whole number of bytes and all of them matched.
        return wholeBytesMatchResult != 0;
    }

    /**
     * T is inferred as an unchecked type at the call site, so any throwable, including a checked
     * one, is rethrown without a throws clause. The return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeFirstAddress(int index, long key) {
        // Cell 0 holds the linked call site, or the linkage error from the first attempt to link
        // it.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // site calls the handle from bootstrapHandle with the lookup, an empty name and
                // the type (int, long) returning String. keep returns whatever entry won the slot,
                // so concurrent first calls all end up using one call site.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A stored linkage error makes every later call rethrow that same error through
                // get instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) returning String type, which site already
            // checked against the call site's target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle of a static method of this class with the signature from
        // bootstrapType.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                                .findStatic(AddressMatcher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into linkage errors by failure before they
                // are cached, so get can throw them.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning Object, which the handle from
     * bootstrapHandle must have.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature (int, long) returning String shared by all five decode call sites.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodeFirstAddress, but cached in cell 2.
     */
    private static String decodeSecondAddress(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 3.
     */
    private static String decodeThirdAddress(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 4. The constructor uses it for every rule it parses.
     */
    private static String decodeSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 5. It is reached only when the constructor rejects an address
     * class.
     */
    private static String decodeTypeError(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable entry per slot, holding either a linked value or the linkage error from
     * linking it.
     */
    private static final class CallSiteCache {
        /**
         * Six slots: 0, 2, 3, 4 and 5 for the decode call sites, and 1 for the handle from
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError linkageError;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.linkageError = linkageError;
        }

        /**
         * Stores the value or error in the given cell unless one is already there.
         *
         * @return the cell's stored entry
         */
        static CallSiteCache keep(int index, Object value, LinkageError linkageError) {
            CallSiteCache factory = new CallSiteCache(value, linkageError);
            // compareAndSet succeeds only on an empty slot, so the first entry stored wins and
            // later ones are discarded.
            cells.compareAndSet(index, null, factory);
            return cells.get(index);
        }

        /**
         * Returns the stored value, or throws the stored linkage error.
         */
        Object get() {
            // A cached failure is rethrown on every read, so a link attempt that failed fails the
            // same way each time.
            if (linkageError != null)
                throw linkageError;
            return value;
        }

        /**
         * Invokes the bootstrap method and checks that it produced a call site of the requested type.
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
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes the bootstrap method and converts its result to the requested type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The handle must take at least two parameters, and the first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] converts the bootstrap result
                // to that type through invoke.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure to the matching linkage error.
         *
         * @param factoryFailure the failure of the lookup
         * @return the linkage error to be thrown
         */
        static LinkageError failure(ReflectiveOperationException factoryFailure) {
            // A cause that is already a linkage error is returned as it is.
            if (factoryFailure.getCause() instanceof LinkageError) {
                return (LinkageError) factoryFailure.getCause();
            } else {
                // IncompatibleClassChangeError is the default. Each later test replaces it with
                // the error that matches the reflective exception type.
                LinkageError linkageError = new IncompatibleClassChangeError(factoryFailure.getMessage());
                if (factoryFailure instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(factoryFailure.getMessage());
                }
                if (factoryFailure instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(factoryFailure.getMessage());
                }
                if (factoryFailure instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(factoryFailure.getMessage());
                }
                // The cause is the original cause if there is one, and otherwise the reflective
                // exception itself.
                linkageError.initCause(factoryFailure.getCause() == null ? factoryFailure : factoryFailure.getCause());
                return linkageError;
            }
        }

        /**
         * Works like rethrow, and is used by the decode helpers to pass target exceptions through
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
