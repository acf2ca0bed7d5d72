/*
 * Parses an address-with-prefix string into a matcher and tests other addresses against it, byte
 * by byte up to the prefix length. The constructor splits its input on a delimiter string and
 * resolves the address part with InetAddress.getByName. It then chooses between whole-address
 * equality and prefix comparison, and precomputes how many whole bytes to compare. Every string
 * constant comes from linkedString0 to linkedString4, which link a MutableCallSite to the
 * decrypting method a on first use and cache it in LinkageCell slots. The static initializer must
 * fill the string table before the three shared matchers are built.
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
 * Instances are immutable after construction, so one matcher can be shared and called from many
 * places; the three static matchers are built once at class initialization.
 */
public class AddressMatcher {

    /**
     * Prefix length in bits as parsed from the input, or defaultPrefixLength when the input has no
     * prefix part.
     */
    private final int prefixLength;
    private final InetAddress address;
    /**
     * When true, matches compares whole InetAddress objects with equals and ignores the prefix
     * bytes.
     */
    private final boolean exactMatch;
    /**
     * Number of leading whole bytes that must be equal, which is prefixLength divided by
     * prefixDivisor; when exactMatch is set it is fullPrefixLength instead.
     */
    private final int matchLength;

    public static final AddressMatcher DEFAULT_IPV4_MATCHER;
    public static final AddressMatcher DEFAULT_IPV6_MATCHER;
    public static final AddressMatcher ANY_ADDRESS_MATCHER;

    /**
     * These two initializers sit above the static block, so they already hold their values when
     * the block builds the shared matchers, whose constructor reads them.
     */
    private static int delimiterMask = Integer.reverse(0);
    private static int delimiterShift = -1 >>> 150 | -1 << ~150 + 1;

    /**
     * The static block assigns all of these from bit-reversed or rotated literals; the constructor
     * and matches read them as part counts, indices, flags and masks.
     */
    private static long separatorSeed;
    private static int ipv4PartCount;
    private static int separatorIndex;
    private static int ipv4DefaultPrefix;
    private static int defaultPrefixLength;
    private static int maxPrefixBits;
    private static int ipv4PrefixTrigger;
    private static int ipv4ExactMask;
    private static int ipv4MatchFlag;
    private static int ipv6PartCount;
    private static int ipv6DefaultPrefix;
    private static int ipv6MatchFlag;
    private static int ipv6ShiftFlag;
    private static int ipv6ExactMask;
    private static long ipv6SeedLow;
    private static long ipv6SeedHigh;
    private static int fullPrefixLength;
    private static int prefixDivisor;
    private static int mismatchResultFlag;
    private static int byteMask;
    private static int prefixShiftMask;
    private static int startOffset;
    private static int nullMatchResultFlag;
    private static int ipv4MatchResultFlag;
    private static int ipv4MismatchFlag;
    private static int ipv6NullFlag;
    private static int stringCount;
    private static int stringArrayLength;
    private static int seedHigh;
    private static int seedShiftMask;
    private static long seedLow;
    private static int seedHighMask;
    private static int seedMask;
    private static long keyMixB;
    private static int seedMid;
    private static long seedLowMix;
    private static long seedMidLong;

    private static long stringKeyLong;
    /**
     * Lazily filled cache of decoded strings, indexed the same way as encryptedStrings; a null
     * slot means the slot is not decoded yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        separatorSeed = Long.reverse(77353976563137337L);
        ipv4PartCount = Integer.reverse(1073741824);
        separatorIndex = Integer.reverse(0);
        ipv4DefaultPrefix = Integer.reverse(Integer.MIN_VALUE);
        defaultPrefixLength = -1 >>> 25 | -1 << ~25 + 1;
        maxPrefixBits = Integer.MIN_VALUE >>> 190 | Integer.MIN_VALUE << ~190 + 1;
        ipv4PrefixTrigger = Integer.reverse(67108864);
        ipv4ExactMask = Integer.reverse(Integer.MIN_VALUE);
        ipv4MatchFlag = Integer.reverse(0);
        ipv6PartCount = Integer.reverse(1073741824);
        ipv6DefaultPrefix = (16777216 >>> 145 | 16777216 << ~145 + 1) & ~0;
        ipv6MatchFlag = (1073741824 >>> 254 | 1073741824 << -254) & ~0;
        ipv6ShiftFlag = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        ipv6ExactMask = 16777216 >>> 88 | 16777216 << -88;
        ipv6SeedLow = Long.reverse(-3237295349181547719L);
        ipv6SeedHigh = Long.reverse(-3314649325744685056L);
        fullPrefixLength = (-1 >>> 211 | -1 << -211) & ~0;
        prefixDivisor = (2 >>> 30 | 2 << ~30 + 1) & ~0;
        mismatchResultFlag = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        byteMask = (8355840 >>> 231 | 8355840 << -231) & ~0;
        prefixShiftMask = (56 >>> 3 | 56 << ~3 + 1) & ~0;
        startOffset = Integer.reverse(0);
        nullMatchResultFlag = 0 >>> 37 | 0 << -37;
        ipv4MatchResultFlag = Integer.reverse(Integer.MIN_VALUE);
        ipv4MismatchFlag = 0 >>> 145 | 0 << ~145 + 1;
        ipv6NullFlag = Integer.reverse(Integer.MIN_VALUE);
        stringCount = (5242880 >>> 84 | 5242880 << -84) & ~0;
        stringArrayLength = 10 >>> 65 | 10 << ~65 + 1;
        seedHigh = Integer.reverse(1073741824);
        seedShiftMask = -1 >>> 23 | -1 << ~23 + 1;
        seedLow = Long.reverse(77353976563137337L);
        seedHighMask = (100663296 >>> 25 | 100663296 << ~25 + 1) & ~0;
        seedMask = Integer.reverse(-1);
        keyMixB = Long.reverse(77353976563137337L);
        seedMid = Integer.reverse(536870912);
        seedLowMix = Long.reverse(-3237295349181547719L);
        seedMidLong = Long.reverse(-3314649325744685056L);
        // Both arrays must exist before initStrings writes into them and before the constructors
        // below trigger a decode through a.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[stringArrayLength];
        initStrings();
        try {
            // Built last because the constructor depends on the string table and on the delimiter
            // fields being initialized.
            DEFAULT_IPV4_MATCHER = new AddressMatcher(linkedString0(seedHigh & seedShiftMask, seedLow));
            ANY_ADDRESS_MATCHER = new AddressMatcher(linkedString1(seedHighMask & seedMask, keyMixB));
            DEFAULT_IPV6_MATCHER = new AddressMatcher(linkedString2(seedMid, seedLowMix ^ seedMidLong));
        } catch (UnknownHostException e) {
            // UnknownHostException is checked and cannot escape a static initializer, so it is
            // wrapped; the class then fails to initialize.
            throw new RuntimeException(e);
        }
    }

    /**
     * A null argument fails at split with NullPointerException, and a non-numeric prefix part
     * fails in Integer.parseInt with NumberFormatException.
     */
    public AddressMatcher(String ipAndMask) throws UnknownHostException {
        String[] parts = ipAndMask.split((linkedString3(delimiterMask & delimiterShift, separatorSeed)));
        String ip = ipAndMask;
        int prefixL = defaultPrefixLength;

        // Only an input that splits into exactly ipv4PartCount pieces is read as address plus
        // prefix; any other count keeps the whole string as the address and keeps the default
        // prefix.
        if (parts.length == ipv4PartCount) {
            ip = parts[separatorIndex];
            prefixL = Integer.parseInt(parts[ipv4DefaultPrefix]);
        }

        this.prefixLength = prefixL;
        // getByName accepts literal addresses as well as host names, and a host name is resolved
        // here once, at construction.
        this.address = InetAddress.getByName(ip);

        if (address instanceof Inet4Address) {
            // The IPv4 and IPv6 branches differ only in which constants decide exactMatch: a split
            // input whose prefix differs from the trigger value gets one flag, and every other
            // case gets the other flag.
            boolean mixed = parts.length == maxPrefixBits;
            exactMatch = mixed && prefixL != ipv4PrefixTrigger
                    ? (ipv4MatchFlag &1)!=0 : (ipv4ExactMask &1)!=0;
        } else if (address instanceof Inet6Address) {
            boolean mixed = parts.length == ipv6PartCount;
            exactMatch = mixed && prefixL != ipv6DefaultPrefix
                    ? (ipv6ShiftFlag &1)!=0 : (ipv6MatchFlag &1)!=0;
        } else {
            // Only Inet4Address and Inet6Address are handled; any other InetAddress subclass
            // produces an IllegalArgumentException that names the runtime class.
            String fixed = linkedString4(ipv6ExactMask, ipv6SeedLow ^ ipv6SeedHigh);
            throw new IllegalArgumentException(fixed + address.getClass().getCanonicalName());
        }
        this.matchLength = exactMatch ? fullPrefixLength : prefixL / prefixDivisor;
    }

    /**
     * A null argument throws NullPointerException at getClass, because no null check comes first.
     */
    public boolean matches(InetAddress address) {
        // An IPv4 address compared with an IPv6 matcher, or the other way round, returns the
        // mismatch flag without looking at any bytes.
        if (!this.address.getClass().equals(address.getClass())) {
            return mismatchResultFlag != 0;
        }
        if (exactMatch) {
            return address.equals(this.address);
        }
        // getAddress returns the raw address bytes in network order, 4 for IPv4 and 16 for IPv6.
        byte[] other = address.getAddress();
        byte[] target = this.address.getAddress();

        // bits of the partially covered byte after the whole prefix bytes
        byte remainder = (byte) (byteMask >> (prefixLength&prefixShiftMask));

        // Each of the first matchLength bytes must be equal. The length checks make a prefix
        // longer than the address report no match instead of throwing
        // ArrayIndexOutOfBoundsException.
        for (int i = startOffset; i < matchLength; i++) {
            if (other.length <= i || target.length <= i || other[i] != target[i]) {
                return nullMatchResultFlag != 0;
            }
        }
        // A nonzero remainder means the prefix ends partway through a byte, so only the masked
        // high bits of the byte after the whole bytes are compared, and only if that byte exists
        // in both arrays.
        if (remainder != 0) {
            return matchLength < other.length && matchLength < target.length && (other[matchLength] & remainder) == (target[matchLength] & remainder)
                    ? (ipv4MatchResultFlag&1)!=0 : (ipv4MismatchFlag&1)!=0;
        }
        // Reached when the prefix ends on a byte boundary and every whole byte was equal.
        return ipv6NullFlag != 0;
    }

    // Decrypts and caches a string of the table; found by name through the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants, so the key that reaches DES is not
        // the value passed at the call site.
        key ^= 0x4bL ^ 0x95db774264807b46L;
        // A slot is decrypted at most once per value and then served from decryptedStrings, so
        // later calls skip the cipher setup entirely.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception,
                // because the string cannot be produced without them.
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 0x00000045));
            }
            // Turns the 64-bit key into 8 big-endian bytes; for a key of 0x0102030405060708, byte
            // 0 is 0x01 and byte i is bits 63-8i down to 56-8i, ending with 0x08.
            byte[] input = new byte[8];
            input[0] = (byte) (int)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                input[i] = (byte) (int) (key<<i*8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 zero bytes, so the same key and
            // ciphertext always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(input)), new IvParameterSpec(new byte[8]));
            // Decoding runs in three steps: Base64 text to bytes, DES decryption of those bytes,
            // then UTF-8 bytes to a String.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            stringKeyLong = -7143200610688743221L;
            long key = stringKeyLong ^ 0x95db774264807b46L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int)(key >>> 0b111000);
            for (int i2 = 0; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (int)(key<<i2*8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1 the loop runs only with pass 0, so case 0 is the one that
            // assigns slots 0 through 4.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0b1111100, 0x00000045);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 0b1111100, 0x00000043);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 0b1111100, 0x00000041);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0b1111100, 0x00000044);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 0b1111100, 0x00000043);
                    }
                    break;
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0b1111100, 0x00000045);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0b1111100, 0x00000042);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0b1111100, 0x00000045);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0b1111100, 0x00000043);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0b1111100, 0x00000045);
                    }
                    break;
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0b1111100, 0x00000044);
                    }
                    break;

                    case 0b100: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 0b1111100, 0x00000042);
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as the crypto exceptions leave this method
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites, bound to the decrypting method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AddressMatcher.class, new String(new byte[]{0b1100001}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0b1110110, 0x00000044), AddressMatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0b1110110, 0x00000046) + name + StringDecoder7.C("", (byte) 0b1110110, 0x00000043) + type.toString(), e);
        }
    }
    /**
     * The unchecked cast to T is erased at runtime, so the original throwable, checked or not,
     * propagates unwrapped; the declared return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
    /**
     * The bootstrap handle is looked up once and kept in slot 1. A failed lookup is also kept, as
     * a LinkageError, so every later call throws the same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AddressMatcher.class,(""),
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }
    /**
     * Matches the signature of bootstrap: Lookup, name and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) returning String shape shared by method a and every linkedString call site;
     * invokeExact below requires this exact type.
     */
    private static MethodType stringIntLongType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 0 holds this call site. On first use it runs the bootstrap through LinkageCell.site,
     * and later calls reuse the stored site and invoke its current target with the caller's index
     * and key.
     */
    private static String linkedString0(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            // invokeExact needs the static types at this call to match the target exactly, which
            // is why site checks the target type and the result is cast to String.
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same linking and invocation pattern as linkedString0, but the call site lives in slot 2.
     */
    private static String linkedString1(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 3 for its call site.
     */
    private static String linkedString2(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(3, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 4; the constructor calls it on every construction to obtain the
     * split delimiter.
     */
    private static String linkedString3(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(4, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same pattern, using slot 5; it is only reached when building the error message for an
     * unsupported address type.
     */
    private static String linkedString4(int index, long key) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), (""),
                        stringIntLongType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(5, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, so one outcome per
     * slot is recorded and replayed. The six slots are 0 and 2 to 5 for the call sites and 1 for
     * the bootstrap handle.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<LinkageCell>(6);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store into an empty slot. Reading the slot back
         * gives every racing thread that same winning cell, even if its own value was discarded.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * A recorded failure is thrown again on every access, so linkage errors are not retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType passed by the caller, and the site's target must have
         * exactly that type. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. The result is
         * passed through an identity handle for the class in arguments[2], so a result of the
         * wrong type surfaces as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype, falling back to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
         * otherwise the cause is the original cause, or the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }

            if(e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }

            if(e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so the linkedString methods can throw
         * whatever the target threw without declaring Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
