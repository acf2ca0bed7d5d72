/*
 * Tests whether an InetAddress lies inside a network given as an address string, optionally
 * followed by a delimiter and a prefix length. The constructor splits the text, resolves the
 * address with InetAddress.getByName, and works out whether the whole address must match or only
 * some leading bytes plus one masked byte; contains then applies that rule. The delimiter, the
 * three preset networks and an error message come from strings stored as Base64 ciphertext,
 * decrypted on demand by method a through lazily linked call sites. The static initializer must
 * fill the numeric fields, then the two string tables, and only then build the presets.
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

public class IpNetworkMatcher {

    /**
     * Built once in the static initializer from decrypted strings; an UnknownHostException there
     * becomes a RuntimeException, so the class fails to initialize.
     */
    public static final IpNetworkMatcher ipv4Host;
    public static final IpNetworkMatcher ipv6Host;
    public static final IpNetworkMatcher ipv6Wildcard;

    /**
     * XORed with encryptionKeyLow to form the key the constructor passes to stringSite3 when
     * fetching the split delimiter.
     */
    private static long delimiterKey;
    private static long encryptionKeyLow;
    private static int delimiterSeed = Integer.reverse(0);
    private static int splitPartCount;
    private static int addressIndex;
    private static int ipv4Marker;
    private static int defaultPrefix;
    private static int ipv4PartLength;
    private static int ipv4Extra;
    private static int ipv6MaskLength;
    private static int ipv6Prefix;
    private static int ipv6Index;
    private static int messageSiteMask;
    private static long keyLong;
    private static int fullPrefixLength;
    private static int prefixDivisor;
    private static int noAddressTypeValue;
    private static int maskByte;
    private static int decodedCount;
    private static int startIndex;
    private static int mismatchValue;
    private static int matchValueTrue;
    private static int ipv6NoMatchValue;
    private static int noMatchValue;
    private static int decryptCacheSize;
    private static int stringCount;
    private static int firstSiteIndex;
    private static long firstSiteKey;
    private static int messageSiteIndex;
    private static int secondSiteMask;
    private static long secondSiteKey;
    private static int thirdSiteIndex;
    private static long thirdSiteKey;
    /**
     * One slot per string index, left null until method a first decrypts that index and then
     * reused on later calls.
     */
    private static String[] decryptCache;
    /**
     * Base64 ciphertexts that method a reads by index; filled by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int ipv4Index;
    private static int ipv4Flag;
    private static int secondSiteIndex;
    private static int ipv6DefaultFlag;
    private static long cryptoKey;

    /**
     * When true, contains requires the whole address to equal network, and the byte-wise prefix
     * test is skipped.
     */
    private final boolean wholeMaskFlag;
    private final InetAddress network;
    private final int prefixLength;
    /**
     * Count of leading bytes that must match exactly; the byte at this index is the one compared
     * under the partial mask.
     */
    private final int maskIndex;

    static {
        // Every numeric field is fixed here at class load. Each paired shift acts as a rotation,
        // because Java uses only the low five bits of an int shift distance and the low six bits
        // of a long shift distance.
        encryptionKeyLow = Long.reverse(6184400429108110244L);
        delimiterKey = Long.reverse(-2738188573441261568L);
        splitPartCount = 16 >>> 35 | 16 << -35;
        addressIndex = (0 >>> 49 | 0 << ~49 + 1) & ~0;
        ipv4Marker = Integer.reverse(Integer.MIN_VALUE);
        defaultPrefix = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
        ipv4PartLength = Integer.reverse(1073741824);
        ipv4Extra = Integer.reverse(67108864);
        ipv4Flag = 8 >>> 195 | 8 << ~195 + 1;
        ipv4Index = Integer.reverse(0);
        ipv6MaskLength = Integer.reverse(1073741824);
        ipv6Prefix = Integer.reverse(16777216);
        ipv6DefaultFlag = (64 >>> 166 | 64 << -166) & ~0;
        ipv6Index = 0 >>> 173 | 0 << ~173 + 1;
        messageSiteIndex = Integer.reverse(Integer.MIN_VALUE);
        messageSiteMask = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        keyLong = Long.reverse(-8083003190401621084L);
        fullPrefixLength = Integer.reverse(-1);
        prefixDivisor = Integer.reverse(268435456);
        noAddressTypeValue = (0 >>> 15 | 0 << -15) & ~0;
        maskByte = (65280 >>> 128 | 65280 << -128) & ~0;
        decodedCount = Integer.reverse(-536870912);
        startIndex = 0 >>> 47 | 0 << -47;
        mismatchValue = Integer.reverse(0);
        matchValueTrue = Integer.reverse(Integer.MIN_VALUE);
        ipv6NoMatchValue = Integer.reverse(0);
        noMatchValue = Integer.reverse(Integer.MIN_VALUE);
        decryptCacheSize = (655360 >>> 145 | 655360 << ~145 + 1) & ~0;
        stringCount = Integer.reverse(-1610612736);
        firstSiteIndex = 8192 >>> 236 | 8192 << -236;
        firstSiteKey = Long.reverse(-8083003190401621084L);
        secondSiteIndex = (1610612736 >>> 157 | 1610612736 << -157) & ~0;
        secondSiteMask = Integer.reverse(-1);
        secondSiteKey = Long.reverse(-8083003190401621084L);
        thirdSiteIndex = Integer.reverse(536870912);
        thirdSiteKey = Long.reverse(-8083003190401621084L);
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before any string site reaches method a, which reads both arrays.
        decryptCache = new String[decryptCacheSize];
        encryptedStrings = new String[stringCount];
        initEncryptedStrings();
        try {
            // Each preset fetches its address text through its own string site, passing an index
            // and key that method a uses to pick and decrypt the entry.
            ipv4Host = new IpNetworkMatcher(stringSite0(firstSiteIndex, firstSiteKey));
            ipv6Host = new IpNetworkMatcher(stringSite1(secondSiteIndex & secondSiteMask, secondSiteKey));
            ipv6Wildcard = new IpNetworkMatcher(stringSite2(thirdSiteIndex, thirdSiteKey));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null address throws NullPointerException at the getClass call. An IPv4 address checked
     * against an IPv6 network, or the reverse, never reaches the byte comparison.
     */
    public boolean contains(InetAddress address) {
        if (!network.getClass().equals(address.getClass())) {
            return noAddressTypeValue != 0;
        } else {
            if (wholeMaskFlag) {
                return address.equals(network);
            } else {
                byte[] addressBytes = address.getAddress();
                byte[] networkBytes = network.getAddress();
                // The partial-byte mask is maskByte shifted right by the low bits of prefixLength
                // selected by decodedCount. The cast keeps only the low eight bits, so a shift
                // that pushes every set bit out of that byte gives zero.
                byte mask = (byte) (maskByte >> (prefixLength & decodedCount));
                // Compares the fully covered leading bytes. A missing byte on either side counts
                // as a mismatch rather than throwing ArrayIndexOutOfBoundsException.
                for (int bytes = startIndex; bytes < maskIndex; ++bytes) {
                    if (addressBytes.length <= bytes || networkBytes.length <= bytes || addressBytes[bytes] != networkBytes[bytes]) {
                        return mismatchValue != 0;
                    }
                }
                // A zero mask means the prefix ends on a byte boundary, so no partial byte is
                // tested and the fixed noMatchValue decides the result.
                if (mask != 0) {
                    if (addressBytes.length <= maskIndex || networkBytes.length <= maskIndex) {
                        return mismatchValue != 0;
                    }
                    // Only the masked high bits of the byte at maskIndex are compared. The
                    // returned boolean is the low bit of matchValueTrue or of ipv6NoMatchValue.
                    return (addressBytes[maskIndex] & mask) == (networkBytes[maskIndex] & mask) ? (matchValueTrue & 1) != 0 : (ipv6NoMatchValue & 1) != 0;
                } else {
                    return noMatchValue != 0;
                }
            }
        }
    }

    public IpNetworkMatcher(String s) throws UnknownHostException {
        // String.split treats the decrypted delimiter as a regular expression. A string without
        // the delimiter yields a single part.
        String[] split = s.split(stringSite3(delimiterSeed, encryptionKeyLow ^ delimiterKey));
        // With the expected part count, one part is the address and another is parsed as the
        // prefix. A non-numeric prefix throws NumberFormatException. Any other part count keeps
        // the whole string as the address and uses defaultPrefix.
        if (split.length == splitPartCount) {
            s = split[addressIndex];
            prefixLength = Integer.parseInt(split[ipv4Marker]);
        } else {
            prefixLength = defaultPrefix;
        }
        // A literal address is parsed directly, while a host name may trigger a DNS lookup. An
        // unresolvable name throws UnknownHostException out of the constructor.
        network = InetAddress.getByName(s);
        if (network instanceof Inet4Address) {
            // For IPv4, the flag is taken from ipv4Index when the part count equals ipv4PartLength
            // and the prefix differs from ipv4Extra; otherwise it comes from ipv4Flag. The IPv6
            // branch follows the same pattern with its own constants.
            wholeMaskFlag = split.length == ipv4PartLength && prefixLength != ipv4Extra ? (ipv4Index & 1) != 0 : (ipv4Flag & 1) != 0;
        } else if (network instanceof Inet6Address) {
            wholeMaskFlag = split.length == ipv6MaskLength && prefixLength != ipv6Prefix ? (ipv6Index & 1) != 0 : (ipv6DefaultFlag & 1) != 0;
        } else {
            // Only IPv4 and IPv6 are accepted. Any other InetAddress subclass is rejected, and its
            // class name is appended to the decrypted message.
            throw new IllegalArgumentException(stringSite4(messageSiteIndex & messageSiteMask, keyLong) + network.getClass().getCanonicalName());
        }
        // Integer division truncates, so the remainder bits of the prefix are left to the
        // partial-byte mask in contains.
        maskIndex = wholeMaskFlag ? fullPrefixLength : prefixLength / prefixDivisor;
    }

    // Looked up by name from bootstrapStatic; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The decryption key is the caller's key XORed with two fixed constants, so each call
        // site's key selects the key used for its entry.
        long xorKey = key ^ 91L ^ 0x90ad1b48d2165347L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is reported as a
                // RuntimeException carrying a decrypted message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 30, 65));
            }
            // Spreads the 64-bit key into eight bytes, most significant first: the left shift by
            // i*8 followed by >>>56 isolates byte i, counting from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8. The
            // result is cached, so each index is decrypted at most once per class load unless two
            // threads race on the same null slot.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    /**
     * Resolves a static method of this class by name and descriptor, adapts it with asType to the
     * requested type, and wraps it in a MutableCallSite. Any failure becomes a RuntimeException
     * whose message includes the requested name and type.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(IpNetworkMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 60, 65), IpNetworkMatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 60, 69) + name + StringDecoder7.C("", (byte) 60, 67) + type.toString(), e);
        }
    }

    /**
     * Fills encryptedStrings before any string site runs. Any Throwable, checked or not, is
     * rethrown unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            cryptoKey = 2721515172016868266L;
            long decrypted = cryptoKey ^ 0x90ad1b48d2165347L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decrypted >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (decrypted << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With totalStrings set to 1, only case 0 runs. It writes slots 0 to 4, so stringCount
            // must be at least five or the write throws ArrayIndexOutOfBoundsException.
            int totalStrings = 1;
            for (int i = 0; i < totalStrings; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 79, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 79, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 79, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 79, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 79, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 79, 70);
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
     * The unchecked cast lets a checked exception leave without a throws clause. The
     * RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    // Each string site links once through the bootstrap method and caches the call site in its cell.
    private static String stringSite0(int index, long key) {
        // Cell 0 is linked on first use. A LinkageError is stored in the cell, so later calls
        // rethrow that same error instead of trying to link again.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // stringSiteType supplies and CallSiteLinkage.site checks.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle callBootstrap() {
        // Cell 1 caches the handle of the bootstrap method shared by all five string sites. A
        // reflective failure is converted into the matching LinkageError and stored like any other
        // linkage failure.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(IpNetworkMatcher.class, "", bootstrapLookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapLookupType() {
        // This is the standard bootstrap shape: lookup, name and requested type, returning an
        // object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String stringSite1(int index, long key) {
        // Same linkage pattern as stringSite0, using cell 2; it supplies the second preset's
        // address text.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        // Same pattern, using cell 3; it supplies the third preset's address text.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        // Same pattern, using cell 4; the constructor calls it for the split delimiter on every
        // construction, but links only once.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        // Same pattern, using cell 5; it supplies the prefix of the unsupported-address-type
        // message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(callBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Six slots: cells 0 and 2 to 5 hold call sites, and cell 1 holds the bootstrap handle. A
         * null slot means not yet linked.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(6);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int access, Object value, LinkageError error) {
            // compareAndSet lets only the first writer win. Returning the stored cell means
            // threads that link at the same time all use the same outcome.
            cells.compareAndSet(access, null, new CallSiteLinkage(value, error));
            return cells.get(access);
        }

        Object get() {
            // A stored failure is thrown on every access, so a site that failed to link keeps
            // failing the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type, so args[2] is the requested MethodType that the
                // new site's target must equal.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires at least two parameters with a Lookup first. The result is passed
                // through an identity handle of the class in args[2], which converts the value to
                // that class or fails.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class<?>) args[2]))
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already inside the reflective exception is returned as is. Otherwise
            // the exception type picks the error: access, missing method or missing field, with
            // IncompatibleClassChangeError as the default.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();

            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }

            // The original cause is kept when present; otherwise the reflective exception itself
            // becomes the cause.
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer class, so the string sites can rethrow anything from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable error) throws T {
            throw (T) error;
        }
    }
}
