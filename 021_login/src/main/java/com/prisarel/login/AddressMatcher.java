/*
 * Matches IP addresses against one configured address, either exactly or by a leading-bit prefix.
 * The constructor parses an input string into an InetAddress and an optional prefix length, and
 * matches compares another address whole byte by whole byte, then masks the one partial byte. The
 * text the class needs (the split separator, an error message and the inputs of the three shared
 * matchers) comes from the linkSite methods. Each of those links a MutableCallSite once, caches it
 * in a CallSiteCell slot and invokes its target with an int and a long. The static initializer
 * must set every constant and fill the string table before the shared matchers are built, because
 * the constructor reads those fields.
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

public class AddressMatcher {

    private static int IPV6_FULL_PREFIX;
    private static int SPLIT_MASK;
    private static int SITE_ID_1;
    private static long SITE_KEY_0B;
    private static int SITE_ID_0;
    private static int START_BYTE_INDEX;
    private static int MASKED_MATCH_RESULT;
    private static int PREFIX_PART_INDEX;
    /**
     * Prefix length parsed from the input, or DEFAULT_PREFIX_LENGTH (-1) when the input has no
     * separator.
     */
    private final int PREFIX_LENGTH;
    private static int IPV4_PREFIX_RESULT;
    private static long SPLIT_REGEX_KEY;
    private static long SITE_KEY_1A;
    private static int MASKED_MISMATCH_RESULT;
    private static int IPV6_PART_COUNT;
    private static int DEFAULT_PREFIX_LENGTH;
    private static int DECODED_CACHE_SIZE;
    private static int MASK_BASE;
    private static long SITE_KEY_1B;
    private static int MASK_BIT_MASK;
    private static String[] encodedStrings;
    private static int ENCODED_TABLE_SIZE;
    /**
     * Number of leading whole bytes that matches compares exactly: PREFIX_LENGTH / 8, or -1 for a
     * single host, where it is never read.
     */
    private final int PREFIX_BYTES;
    private static int ADDRESS_PART_INDEX;
    private static int IPV4_SINGLE_HOST_RESULT;
    /**
     * True when the input had no prefix or a full-length prefix (32 for IPv4, 128 for IPv6);
     * matches then uses plain equality.
     */
    private final boolean SINGLE_HOST;
    private static long SITE_KEY_2A;
    private static long STRING_TABLE_KEY;
    private static int IPV6_SINGLE_HOST_RESULT;
    private static int DIFFERENT_BYTES_RESULT;
    public static final AddressMatcher WILDCARD_MATCHER;
    private static int WILDCARD_PREFIX_BYTES;
    private static String[] decodedStrings;
    public static final AddressMatcher THIRD_MATCHER;
    private static int SPLIT_PART_COUNT;
    private static int NO_MASK_RESULT;
    private static int BITS_PER_BYTE;
    private static int SITE_ID_2;
    private static int IPV6_SINGLE_HOST_BASE;
    private static long SITE_KEY_2B;
    private static long SITE_KEY_0A;
    private static int IPV4_FULL_PREFIX;
    private final InetAddress address;
    private static int NO_MATCH_RESULT;
    /**
     * Field initializers run before the static block below, so this is already 0 when the
     * separator is fetched.
     */
    private static int SPLIT_SEED = Integer.reverse(0);
    private static long ERROR_SITE_KEY;
    public static final AddressMatcher SECOND_MATCHER;
    private static int IPV4_PART_COUNT;
    private static int ERROR_SITE_ID;

    static {
        // Every constant is assigned here, before the matchers are constructed: the constructor
        // and matches read them, and a field left unset would still hold its default of zero.
        SPLIT_MASK = -1;
        SPLIT_REGEX_KEY = Long.reverse(6413179724159874191L);
        SPLIT_PART_COUNT = 2;
        ADDRESS_PART_INDEX = 0;
        PREFIX_PART_INDEX = 1;
        DEFAULT_PREFIX_LENGTH = -1;
        IPV4_PART_COUNT = 2;
        IPV4_FULL_PREFIX = 32;
        IPV4_SINGLE_HOST_RESULT = 1;
        IPV4_PREFIX_RESULT = 0;
        IPV6_PART_COUNT = 2;
        IPV6_FULL_PREFIX = 128;
        IPV6_SINGLE_HOST_BASE = 1;
        IPV6_SINGLE_HOST_RESULT = 0;
        ERROR_SITE_ID = 1;
        ERROR_SITE_KEY = Long.reverse(6413179724159874191L);
        WILDCARD_PREFIX_BYTES = -1;
        BITS_PER_BYTE = 8;
        NO_MATCH_RESULT = 0;
        MASK_BASE = 0xFF00;
        MASK_BIT_MASK = 7;
        START_BYTE_INDEX = 0;
        DIFFERENT_BYTES_RESULT = 0;
        MASKED_MATCH_RESULT = 1;
        MASKED_MISMATCH_RESULT = 0;
        NO_MASK_RESULT = 1;
        DECODED_CACHE_SIZE = 5;
        ENCODED_TABLE_SIZE = 5;
        SITE_ID_0 = 2;
        SITE_KEY_0A = Long.reverse(-6268956826515442545L);
        SITE_KEY_0B = Long.reverse(-1152921504606846976L);
        SITE_ID_1 = 3;
        SITE_KEY_1A = Long.reverse(-6268956826515442545L);
        SITE_KEY_1B = Long.reverse(-1152921504606846976L);
        SITE_ID_2 = 4;
        SITE_KEY_2A = Long.reverse(-6268956826515442545L);
        SITE_KEY_2B = Long.reverse(-1152921504606846976L);
        // Both tables must exist and the encoded one must be filled before any linkSite call, so
        // this comes before the three matchers are built.
        decodedStrings = new String[DECODED_CACHE_SIZE];
        encodedStrings = new String[ENCODED_TABLE_SIZE];
        initEncodedStrings();
        try {
            WILDCARD_MATCHER = new AddressMatcher(linkSite0(SITE_ID_0, SITE_KEY_0A ^ SITE_KEY_0B));
            SECOND_MATCHER = new AddressMatcher(linkSite1(SITE_ID_1, SITE_KEY_1A ^ SITE_KEY_1B));
            THIRD_MATCHER = new AddressMatcher(linkSite2(SITE_ID_2, SITE_KEY_2A ^ SITE_KEY_2B));
        } catch (UnknownHostException e) {
            // A host that cannot be resolved fails class initialization, and later uses of the
            // class then fail as well.
            throw new RuntimeException(e);
        }
    }

    // Compares the leading PREFIX_LENGTH bits of both addresses, or the whole address for a single host.
    public boolean matches(InetAddress other) {
        // Addresses of different families never match, for example an IPv4 address against an IPv6
        // matcher.
        if (!address.getClass().equals(other.getClass())) {
            return NO_MATCH_RESULT != 0;
        }
        if (SINGLE_HOST) {
            return other.equals(address);
        }

        // For a non-single host, the first PREFIX_BYTES bytes must be equal and the next byte must
        // agree under the mask. Example with prefix 20: PREFIX_BYTES is 2, 20 & 7 is 4, 0xFF00 >>
        // 4 is 0x0FF0, and the byte cast keeps 0xF0, so bytes 0 and 1 must be equal and byte 2
        // must agree in its top four bits.
        byte[] otherAddress = other.getAddress();
        byte[] myAddress = address.getAddress();
        // When the prefix is a multiple of 8, for example 24, the shift is 0 and the byte cast of
        // 0xFF00 is 0, so only whole bytes decide the result.
        byte mask = (byte) (MASK_BASE >> (PREFIX_LENGTH & MASK_BIT_MASK));
        for (int i = START_BYTE_INDEX; i < PREFIX_BYTES; i++) {
            // The length checks stop an out-of-range read when the prefix is longer than the
            // address, for example 40 on IPv4 (PREFIX_BYTES 5): that address never matches.
            if (otherAddress.length <= i || myAddress.length <= i || otherAddress[i] != myAddress[i]) {
                return DIFFERENT_BYTES_RESULT != 0;
            }
        }
        if (mask != 0) {
            return PREFIX_BYTES < otherAddress.length && PREFIX_BYTES < myAddress.length && (otherAddress[PREFIX_BYTES] & mask) == (myAddress[PREFIX_BYTES] & mask)
                    ? (MASKED_MATCH_RESULT & 1) != 0
                    : (MASKED_MISMATCH_RESULT & 1) != 0;
        }
        // Reached when every whole byte is equal and no bits remain; with prefix 0 this means any
        // address of the same family matches.
        return NO_MASK_RESULT != 0;
    }

    // Decrypts an entry of the string table once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in is first XORed with two fixed values; the result is laid out as the 8
        // key bytes below.
        key ^= 0xFL;
        key ^= 0xF72A50753AFF7584L;
        // Each entry is decrypted at most once per index and then served from decodedStrings;
        // index must lie in 0 to 4, the table size.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 6, 65));
            }
            // Big-endian byte split: byte 0 holds bits 63 to 56, and byte i takes the i-th highest
            // 8 bits by shifting left i*8 and then unsigned right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV; the stored entry is
            // Base64-decoded before it is decrypted, and the plaintext is read as UTF-8.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public AddressMatcher(String input) throws UnknownHostException {
        String addressString;
        // The input is split on a separator fetched through linkSite3; exactly two parts means
        // address plus prefix, and anything else treats the whole input as the address.
        String[] split = input.split(linkSite3(SPLIT_SEED & SPLIT_MASK, SPLIT_REGEX_KEY));
        if (split.length == SPLIT_PART_COUNT) {
            addressString = split[ADDRESS_PART_INDEX];
            // A prefix part that is not an integer throws NumberFormatException from the
            // constructor.
            PREFIX_LENGTH = Integer.parseInt(split[PREFIX_PART_INDEX]);
        } else {
            addressString = input;
            PREFIX_LENGTH = DEFAULT_PREFIX_LENGTH;
        }
        // getByName accepts a literal address or a host name, and a host name is resolved; a
        // failure surfaces as UnknownHostException.
        address = InetAddress.getByName(addressString);
        if (address instanceof Inet4Address) {
            // Only the low bit of each result constant is read: two parts with a prefix other than
            // 32 gives false (not a single host), and every other case gives true.
            SINGLE_HOST = split.length == IPV4_PART_COUNT && PREFIX_LENGTH != IPV4_FULL_PREFIX ? (IPV4_PREFIX_RESULT & 1) != 0 : (IPV4_SINGLE_HOST_RESULT & 1) != 0;
        } else if (address instanceof Inet6Address) {
            // Same rule for IPv6, with 128 as the full prefix.
            SINGLE_HOST = split.length == IPV6_PART_COUNT && PREFIX_LENGTH != IPV6_FULL_PREFIX ? (IPV6_SINGLE_HOST_RESULT & 1) != 0 : (IPV6_SINGLE_HOST_BASE & 1) != 0;
        } else {
            // Any other InetAddress subclass is rejected; the message is a fetched prefix followed
            // by the class name.
            throw new IllegalArgumentException(linkSite4(ERROR_SITE_ID, ERROR_SITE_KEY) + address.getClass().getCanonicalName());
        }
        // Example: an IPv4 input with prefix 20 gives SINGLE_HOST false and PREFIX_BYTES 2.
        PREFIX_BYTES = SINGLE_HOST ? WILDCARD_PREFIX_BYTES : PREFIX_LENGTH / BITS_PER_BYTE;
    }

    private static void initEncodedStrings() {
        try {
            Cipher cipher;
            STRING_TABLE_KEY = -1067754635847270251L;
            // The table key is derived from STRING_TABLE_KEY by XOR and laid out in bytes the same
            // way as in a.
            long long_key = STRING_TABLE_KEY ^ 0xF72A50753AFF7584L;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (long_key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (long_key << i * 8 >>> 56);
            }
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // With steps fixed at 1, only step 0 runs, and it fills all five slots of
            // encodedStrings.
            for (int step = 0, steps = 1; step < steps; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 48, 70);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, is rethrown unchanged through rethrow.
            throw rethrow(undeclared);
        }
    }


    /**
     * Returns a MutableCallSite whose target is a static method of this class, looked up with a
     * descriptor built from StringDecoder7. asType adapts it to the requested type, so
     * CallSiteCell.site's exact type check passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType method) {
        try {
            return new MutableCallSite(lookup.findStatic(AddressMatcher.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 123, 66), AddressMatcher.class.getClassLoader())).asType(method));
        }
        catch (Exception exception) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + name + StringDecoder7.C("", (byte) 123, 67) + method.toString(), exception);
        }
    }

    /**
     * Throws t under an unchecked generic type so that checked exceptions pass without being
     * declared; the RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 caches the linked call site, or the LinkageError raised while linking it, so linking
     * is attempted only once.
     */
    private static String linkSite0(int n, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(0, null, err);
            }
        }
        try {
            // invokeExact needs the static call type (int, long) to String to equal the target's
            // type, which CallSiteCell.site has already checked.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * The bootstrap handle is cached in slot 1, which all five linkSite methods share. A
     * reflective failure is stored as the matching LinkageError so every later call fails the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AddressMatcher.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(ex));
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(1, null, err);
            }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkSite0, caching its call site in slot 2.
     */
    private static String linkSite1(int n, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(2, null, err);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same scheme, slot 3.
     */
    private static String linkSite2(int n, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(3, null, err);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same scheme, slot 4; the constructor uses it to fetch the split separator.
     */
    private static String linkSite3(int n, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(4, null, err);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Same scheme, slot 5; used only for the unsupported-address-type message.
     */
    private static String linkSite4(int n, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError err) {
                cell = CallSiteCell.keep(5, null, err);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(n, key);
        }
        catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Holds one linked value or the error from linking it. The six cells slots are written once
     * each, so every caller of a slot sees the same outcome.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(6);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored; a thread that loses the race gets the
         * winner's cell back, so concurrent linking agrees on a single value.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A stored linking error is thrown again on every access instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are (lookup, name, type). The result must be a CallSite whose target type equals
         * args[2]; an Error passes through unchanged, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * goes through the identity handle of the class in args[2], which checks and converts the
         * value to that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception is mapped to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by its type, with
         * IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Same unchecked rethrow as AddressMatcher.rethrow, used by the linkSite methods to pass
         * failures from invoked targets through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
