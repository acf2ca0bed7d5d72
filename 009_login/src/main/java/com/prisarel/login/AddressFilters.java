/*
 * Parses an address filter, either a bare address or an address and a prefix length joined by a
 * separator string, and tests whether an InetAddress falls inside it. The constructor resolves the
 * address, decides whether the filter names a single host and precomputes how many whole bytes to
 * compare. matches then compares addresses of the same class byte by byte, applying a partial mask
 * to the boundary byte. The separator, the three predefined filter specs and one error message
 * come from encrypted entries: initEncodedStrings fills encodedStrings during class
 * initialization, and method a decrypts and caches an entry on first use. The five string
 * accessors call a target taken from a call site that is created once and cached in Linkage.cells,
 * so the static block must fill the arrays before it builds the predefined filters.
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

    // Predefined filters
    public static final AddressFilters LOCALHOST_V4;

    public static final AddressFilters LOCALHOST_V6;

    public static final AddressFilters ANY_ADDRESS;

    // Constants for splitting IP address and prefix length
    private static final int splitMarkerIndex = 0;
    /**
     * Passed with splitMarkerIndex to splitSeparator to obtain the separator between the address
     * and the prefix length.
     */
    private static final long splitMarkerKey = 0xBF6A4947AD84DB57L;
    private static final int ipv4Threshold = 2;

    // Predefined constants for prefix length
    private static final int addressIndex = 0;
    private static final int prefixIndex = 1;
    /**
     * All bits set, so the int value is -1. It is used when the filter does not split into exactly
     * two parts, a case the constructor always treats as a single host.
     */
    private static final int defaultPrefixLength = 0xffffffff;

    // Constants for prefix length checks
    private static final int ipv4PartCount = 2;
    /**
     * An IPv4 filter whose prefix is exactly 32 counts as a single host, so matches uses equals
     * instead of the byte loop; 128 plays the same role for IPv6.
     */
    private static final int ipv4PrefixSentinel = 32;
    private static final int ipv4PlainFlag = 1;
    private static final int ipv4PrefixedFlag = 0;
    private static final int ipv6PartCount = 2;
    private static final int ipv6PrefixSentinel = 128;
    private static final int ipv6PlainFlag = 1;
    private static final int ipv6PrefixedFlag = 0;
    private static final int exceptionIntKey = 1;
    private static final long exceptionLongKey = 0xBF6A4947AD84DB57L;
    /**
     * Stored in maskByteIndex for single-host filters; matches returns before reading it in that
     * case.
     */
    private static final int singleHostMaskIndex = -1;
    private static final int bitsPerByte = 8;

    // Constants for matches()
    private static final int prefixMaskSource = 0xFF00;
    /**
     * Used as a bit mask, so prefixLength & 7 is the count of prefix bits left after the whole
     * bytes, 0 to 7. Example: prefix 20 gives 20 & 7 = 4, 0xFF00 >> 4 = 0x0FF0, and the byte cast
     * keeps 0xF0, the top four bits.
     */
    private static final int prefixMaskShift = 7;
    private static final int startIndex = 0;
    private static final int prefixMismatchResult = 0;
    private static final int zeroMaskResult = 1;
    private static final int maskedMatchResult = 1;
    private static final int maskedMismatchResult = 0;
    private static final int mismatchResult = 0;

    // Encoded strings array
    private static final int decodedStringCount = 5;
    private static final int encodedStringCount = 5;
    /**
     * Plaintext cache indexed like encodedStrings; a null entry means method a has not yet
     * decrypted it.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; they must be set before any call to a.
     */
    private static String[] encodedStrings;
    private static long cipherKey;

    // Site bindings for string resources
    private static final int siteKeyA = 2;
    /**
     * Each pair of key parts is XORed in the static block to form the long key passed with the
     * matching site index.
     */
    private static final long keyPartA = 0xBF6A4947AD84DB24L;
    private static final long keyPartB = 0x73L;
    private static final int siteKeyB = 3;
    private static final long keyPartC = 0xBF6A4947AD84DB24L;
    private static final long keyPartD = 0x73L;
    private static final int siteKeyC = 4;
    private static final long keyPartE = 0xBF6A4947AD84DB24L;
    private static final long keyPartF = 0x73L;

    /**
     * The runtime class of this address decides which address family matches accepts.
     */
    private final InetAddress address;
    /**
     * Parsed prefix length, or -1 when the filter has no prefix part.
     */
    private final int prefixLength;
    /**
     * When true, matches compares by equality alone.
     */
    private final boolean singleHost;
    /**
     * Count of leading whole bytes that must be equal, and also the index of the byte checked
     * under the partial mask. Example: prefix 20 gives 2.
     */
    private final int maskByteIndex;

    static {
        // Both arrays must exist and encodedStrings must be filled before the constructors below
        // run, because the constructors and spec accessors resolve strings through a.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        try {
            // Each spec string comes from its own call-site cell. A checked UnknownHostException
            // is rethrown as RuntimeException, which fails class initialization.
            LOCALHOST_V4 = new AddressFilters(firstFilterSpec(siteKeyA, keyPartA ^ keyPartB));
            LOCALHOST_V6 = new AddressFilters(secondFilterSpec(siteKeyB, keyPartC ^ keyPartD));
            ANY_ADDRESS = new AddressFilters(thirdFilterSpec(siteKeyC, keyPartE ^ keyPartF));
        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * other must be non-null, since getClass is called on it.
     */
    public boolean matches(InetAddress other) {
        Class<?> addressClass = address.getClass();
        Class<?> otherClass = other.getClass();
        // Addresses of different classes, such as an IPv4 filter and an IPv6 address, never match.
        if (!addressClass.equals(otherClass)) return mismatchResult != 0;
        // Single-host filters, meaning those with no prefix or a full-length prefix, match only an
        // equal address.
        if (singleHost) return other.equals(address);

        byte[] otherBytes = other.getAddress();
        byte[] addressBytes = address.getAddress();
        // Mask for the remaining prefix bits inside the byte after the whole-byte part
        byte mask = (byte) (prefixMaskSource >> (prefixLength & prefixMaskShift));

        // Compares the whole prefix bytes. A byte array shorter than maskByteIndex counts as a
        // mismatch rather than an index error. Example: prefix 20 compares bytes 0 and 1.
        for (int i = startIndex; i < maskByteIndex; i++) {
            if (otherBytes.length <= i || addressBytes.length <= i || otherBytes[i] != addressBytes[i]) {
                return prefixMismatchResult != 0;
            }
        }
        // A nonzero mask checks only the top bits of the boundary byte, for example 0xF0 on byte 2
        // for prefix 20. When the prefix is a multiple of 8 the mask is 0 and the whole bytes
        // alone decide, so prefix 0 matches every address of the same class.
        if (mask != 0) return maskByteIndex < otherBytes.length && maskByteIndex < addressBytes.length && (otherBytes[maskByteIndex] & mask) == (addressBytes[maskByteIndex] & mask) ? (maskedMatchResult & 1) != 0 : (maskedMismatchResult & 1) != 0;
        else return zeroMaskResult != 0;
    }

    // Looked up by name in bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decrypts entry index of encodedStrings on first use and caches the plaintext, so later
        // calls skip the cipher. The key is derived from the caller's long by two XORs.
        long key3 = key ^ 0x73L ^ 0x9043cf60a098c5f9L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException with a
                // message from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("", (byte) 24, 0x41));
            }
            // Unpacks the 64-bit key big-endian. For i = 1, shifting left by 8 drops the top byte,
            // and >>> 56 then leaves the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key3 >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key3 << i * 8 >>> 56);
            // Decrypts with an all-zero 8-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry before decryption and reads the result as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Resolves the static decoding method through the caller's lookup, using a descriptor string
     * from StringDecoder7. It adapts the method with asType to the requested call-site type and
     * wraps it in a MutableCallSite. Any failure becomes a RuntimeException whose message includes
     * the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AddressFilters.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 99, 0x43), AddressFilters.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 99, 0x45) + name + StringDecoder7.D("", (byte) 99, 0x44) + type.toString(), e);
        }
    }

    /**
     * Exactly two parts means an address plus a decimal prefix, and a non-numeric prefix throws
     * NumberFormatException. Any other part count uses the whole string as the address.
     */
    public AddressFilters(String filter) throws UnknownHostException {
        String[] parts = filter.split(splitSeparator(splitMarkerIndex, splitMarkerKey));
        String addrString;
        if (parts.length == ipv4Threshold) {
            addrString = parts[addressIndex];
            prefixLength = Integer.parseInt(parts[prefixIndex]);
        } else {
            addrString = filter;
            prefixLength = defaultPrefixLength;
        }
        // getByName accepts a literal or a host name; an unresolvable name throws
        // UnknownHostException.
        address = InetAddress.getByName(addrString);
        if (address instanceof Inet4Address) {
            // Example: a two-part IPv4 filter with prefix 24 is a range, while one with 32, or a
            // filter with no prefix, is a single host.
            singleHost = parts.length == ipv4PartCount && prefixLength != ipv4PrefixSentinel
                    ? (ipv4PrefixedFlag & 1) != 0
                    : (ipv4PlainFlag & 1) != 0;
        } else if (address instanceof Inet6Address) {
            singleHost = parts.length == ipv6PartCount && prefixLength != ipv6PrefixSentinel
                    ? (ipv6PrefixedFlag & 1) != 0
                    : (ipv6PlainFlag & 1) != 0;
        } else {
            // Only IPv4 and IPv6 addresses are accepted.
            throw new IllegalArgumentException(unsupportedTypeMessage(exceptionIntKey, exceptionLongKey) + address.getClass().getCanonicalName());
        }
        // prefixLength / 8 counts whole bytes, so 24 gives 3 and 20 gives 2.
        maskByteIndex = singleHost ? singleHostMaskIndex : prefixLength / bitsPerByte;
    }

    /**
     * Sets cipherKey, prepares a cipher keyed from it and fills encodedStrings. Any throwable
     * propagates unchanged through rethrow.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -4653826692731315420L;
            long key = cipherKey ^ 0x9043cf60a098c5f9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 only case 0 runs, so the entries come from the case 0 calls.
            int passes = 1;
            for (int switchIndex = 0; switchIndex < passes; switchIndex++) {
                switch (switchIndex) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 49, 0x43);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 49, 0x41);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 49, 0x44);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 49, 0x45);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 49, 0x44);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 49, 0x42);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 49, 0x42);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 49, 0x46);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 49, 0x42);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 49, 0x43);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 49, 0x42);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 49, 0x43);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // In the static initializer this aborts class initialization.
            throw rethrow(t);
        }
    }

    /**
     * The generic cast is erased, so t is thrown as is, checked or not. The RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call-site cell 0 once. The first stored result, success or LinkageError, is kept, and
     * a stored error is rethrown on every later call. invokeExact needs the exact (int, long)
     * String type, which callSiteType supplies and Linkage.site checks.
     */
    private static String firstFilterSpec(int s, long key) {
        Linkage link = Linkage.cells.get(0);
        if (link == null)
        {
            try {
                link = Linkage.keep(0, Linkage.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(s, key);
        } catch (Throwable t) {
            // Any throwable from the target propagates unchanged.
            throw Linkage.pass(t);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature. A
     * reflective failure is converted to the matching LinkageError and cached, so it is thrown on
     * each call.
     */
    private static MethodHandle handle()
    {
        Linkage link = Linkage.cells.get(1);
        if (link == null)
        {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(AddressFilters.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Int shift counts are taken mod 32, so 145 acts as 17 and 3 << 17 >> 17 is 3, giving
        // three parameters; the index below likewise evaluates to 0.
        Class<?>[] args = new Class<?>[0x3 << 145 >> 145];
        args[0x0 << 148 >>> 148] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType callSiteType()
    {
        // The (int, long) String type shared by all five accessors and checked against each call
        // site's target.
        Class<?>[] args = new Class[2];
        args[0] = Integer.TYPE;
        args[1] = Long.TYPE;
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same caching pattern as firstFilterSpec, using cell 2.
     */
    private static String secondFilterSpec(int a, long key) {
        Linkage link = Linkage.cells.get(2);
        if (link == null)
        {
            try {
                link = Linkage.keep(2, Linkage.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(a, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same caching pattern, using cell 3.
     */
    private static String thirdFilterSpec(int c, long key) {
        Linkage link = Linkage.cells.get(3);
        if (link == null)
        {
            try {
                link = Linkage.keep(3, Linkage.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(c, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 4 and supplies the separator the constructor splits on.
     */
    private static String splitSeparator(int d, long key) {
        Linkage link = Linkage.cells.get(4);
        if (link == null)
        {
            try {
                link = Linkage.keep(4, Linkage.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError e) {
                link = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(d, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses cell 5 and supplies the start of the unsupported-type message.
     */
    private static String unsupportedTypeMessage(int e, long key) {
        Linkage link = Linkage.cells.get(5);
        if (link == null)
        {
            try {
                link = Linkage.keep(5, Linkage.site(handle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError sub) {
                link = Linkage.keep(5, null, sub);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(e, key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError that linkage raised, stored once per slot of
     * cells.
     */
    private static final class Linkage {
        /**
         * Six slots: 0 and 2 to 5 for the accessors' call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(0x6);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored. A thread that loses the race gets
            // the winner's entry back, so every caller sees the same result.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrows the cached error on each access instead of retrying linkage.
            if (error != null) throw error;
            else return value;
        }

        /**
         * Invokes the bootstrapper with (lookup, name, type). The result must be a CallSite whose
         * target type equals args[2]; other failures are wrapped in BootstrapMethodError, while
         * Errors pass through unwrapped.
         */
        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                Object csObject = bootstrapper.invokeWithArguments(args);
                if (!(csObject instanceof CallSite)) throw new ClassCastException();
                CallSite cs = (CallSite) csObject;
                if (!cs.getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrapper with at least two parameters and a Lookup first. Its result goes
         * through an identity handle of the class in args[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() < 2
                        || bootstrapper.type().parameterType(0x0 << 139 >>> 139) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, defaulting to
         * IncompatibleClassChangeError. A LinkageError cause is returned as is; otherwise the
         * cause, or the exception itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow, used for throwables from call-site targets.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
