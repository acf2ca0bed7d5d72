/*
 * Parses an address string, optionally with a prefix length after a separator, into an InetAddress
 * plus either an exact-match flag or a count of leading bytes and a mask, and then tests other
 * addresses against it. The separator, the three shared matchers' addresses and one error text are
 * not literals. They come from a(int, long), which decrypts Base64 entries that loadEncodedStrings
 * stores in encodedStrings during static init, and caches the results in decodedStrings. Each
 * decode helper reaches a(int, long) through a call site that is linked lazily by the bootstrap c
 * and kept in a Linkage cell, so the static block must fill both string arrays before it builds
 * any matcher.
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
 * Matches addresses against a configured address, optionally followed by a
 * prefix length. Without a prefix length the addresses must be equal.
 */
public class AddressMatcher {

    /**
     * Shared matchers built in the static block, each from a decrypted address string; if any of
     * them fails to resolve, the class cannot initialise.
     */
    public static final AddressMatcher PRIMARY_MATCHER, SECONDARY_MATCHER, TERTIARY_MATCHER;

    /**
     * The static int and long fields here are set only at their declarations or in the static
     * block. They are read as array indices, part counts, cipher keys and boolean flags, where
     * only the low bit counts, by the constructor, by matches and by the decode helpers.
     */
    private static int ipv6ExactFlag;
    private static int maskIndex;
    private static int wildcardByteCount;
    private static int ipv4ShortFlag;
    private static long separatorMask;
    private static int unsupportedTypeKey;
    private static int defaultPrefixLength;
    private static long cipherSeed;
    private static int ipv4ExactFlag;
    private static long tertiaryKeyMask;
    private static int noMatchResult;
    private static long tertiaryKeySeed;
    private static int secondaryIndex;
    private static int mismatchResult;
    private static int primaryIndex;
    /**
     * Set at its declaration, which sits above the static block, so it is ready before the block
     * builds any matcher through the constructor.
     */
    private static int separatorSeed = Integer.reverse(0);
    private static int ipv4PartCount;
    private static int decodedCount;
    private static int ipv6PartCount;
    private static int bitsPerByte;
    private static int addressIndex;
    private static int zeroIndex;
    private static long secondaryKeyMask;
    // Cache of decrypted strings, filled lazily by a(int, long)
    private static String[] decodedStrings;
    private static int ipv6DefaultPrefix;
    private static int nullPrefixResult;
    private static int encodedCount;
    private static int prefixMask;
    private static long primarySeed;
    private static int tertiaryIndex;
    private static long secondarySeed;
    private static long separatorKey = Long.reverse(-1997462361441983008L);
    private static int addressWithPrefixCount;
    private static long unsupportedTypeSeed;
    private static int exactTrueFlag;
    private static int prefixIndex;
    private static String[] encodedStrings;
    private static int exactFalseFlag;
    private static int ipv6ShortFlag;
    private static int ipv4DefaultPrefix;

    static {
        separatorMask = Long.reverse(-4467570830351532032L);
        addressWithPrefixCount = (8192 >>> 204 | 8192 << -204) & ~0;
        addressIndex = 0 >>> 153 | 0 << -153;
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        defaultPrefixLength = Integer.reverse(-1);
        ipv4PartCount = Integer.reverse(1073741824);
        ipv4DefaultPrefix = Integer.reverse(67108864);
        ipv4ShortFlag = Integer.reverse(Integer.MIN_VALUE);
        ipv4ExactFlag = 0 >>> 27 | 0 << -27;
        ipv6PartCount = Integer.reverse(1073741824);
        ipv6DefaultPrefix = Integer.reverse(16777216);
        ipv6ShortFlag = 32768 >>> 79 | 32768 << ~79 + 1;
        ipv6ExactFlag = Integer.reverse(0);
        unsupportedTypeKey = Integer.reverse(Integer.MIN_VALUE);
        unsupportedTypeSeed = Long.reverse(2758338845061260768L);
        wildcardByteCount = Integer.reverse(-1);
        bitsPerByte = 1024 >>> 71 | 1024 << ~71 + 1;
        noMatchResult = Integer.reverse(0);
        prefixMask = Integer.reverse(16711680);
        maskIndex = Integer.reverse(-536870912);
        zeroIndex = Integer.reverse(0);
        mismatchResult = 0 >>> 205 | 0 << ~205 + 1;
        exactTrueFlag = 2097152 >>> 53 | 2097152 << -53;
        exactFalseFlag = 0 >>> 2 | 0 << -2;
        nullPrefixResult = Integer.reverse(Integer.MIN_VALUE);
        decodedCount = 327680 >>> 208 | 327680 << -208;
        encodedCount = (2621440 >>> 147 | 2621440 << -147) & ~0;
        primaryIndex = 2048 >>> 106 | 2048 << -106;
        primarySeed = Long.reverse(2758338845061260768L);
        secondaryIndex = Integer.reverse(-1073741824);
        secondarySeed = Long.reverse(-1997462361441983008L);
        secondaryKeyMask = Long.reverse(-4467570830351532032L);
        tertiaryIndex = (268435456 >>> 58 | 268435456 << -58) & ~0;
        tertiaryKeyMask = Long.reverse(-1997462361441983008L);
        tertiaryKeySeed = Long.reverse(-4467570830351532032L);
        // Both arrays must exist, and loadEncodedStrings must have run, before the matchers are
        // built, because each constructor calls decodeSeparator, which ends in a(int, long)
        // reading these arrays.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        try {
            // Each matcher's text comes from its own helper, index and key; the secondary and
            // tertiary keys are first XORed from two fields.
            PRIMARY_MATCHER = new AddressMatcher(decodePrimary(primaryIndex, primarySeed));
            SECONDARY_MATCHER = new AddressMatcher(decodeSecondary(secondaryIndex, secondarySeed ^ secondaryKeyMask));
            TERTIARY_MATCHER = new AddressMatcher(decodeTertiary(tertiaryIndex, tertiaryKeyMask ^ tertiaryKeySeed));
        } catch (java.net.UnknownHostException ex) {
            // Wrapping in an unchecked exception lets it leave the static initializer, which turns
            // it into an ExceptionInInitializerError and leaves the class unusable.
            throw new RuntimeException(ex);
        }
    }

    private final InetAddress address;
    /**
     * Parsed from the text after the separator when present, otherwise defaultPrefixLength; later
     * divided into whole bytes and a leftover mask.
     */
    private final int prefixLength;
    /**
     * When true, matches uses InetAddress.equals and skips the byte-wise prefix comparison.
     */
    private final boolean exactMatch;
    /**
     * Number of leading bytes that must be equal in prefix mode; it is set to wildcardByteCount
     * when exactMatch is true.
     */
    private final int byteCount;

    // Bootstrap that links the string call sites to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class, using a descriptor decoded by
            // StringDecoder7, and adapts it with asType to the requested type so that the later
            // invokeExact call sees exactly (int, long)String.
            return new MutableCallSite(lookup.findStatic(AddressMatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558",
                    (byte) 113, 67), AddressMatcher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException carrying the call-site name and type;
            // the name argument is used only in this message.
            throw new RuntimeException(StringDecoder7.C("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08d8\u08d2\u08b6\u08df\u08db\u08cf\u08c8\u08da\u08ca\u055c",
                    (byte) 113, 67) + name + StringDecoder7.F("\u0567", (byte) 113, 70)
                    + type.toString(), e);
        }
    }

    public AddressMatcher(final String address) throws UnknownHostException {
        // String.split takes a regular expression; the pattern text comes from decodeSeparator,
        // and this call is what first forces the call-site linking and string decryption.
        String[] parts = address.split(decodeSeparator(separatorSeed, separatorKey ^ separatorMask));
        String hostname;
        // Only a split into exactly addressWithPrefixCount parts is read as address plus prefix,
        // and parseInt throws NumberFormatException on a non-numeric prefix. Any other count,
        // including no separator at all, treats the whole input as the host.
        if (parts.length == addressWithPrefixCount) {
            hostname = parts[addressIndex];
            prefixLength = Integer.parseInt(parts[prefixIndex]);
        } else {
            hostname = address;
            prefixLength = defaultPrefixLength;
        }
        // getByName accepts literals or host names; a name may need a lookup, and an
        // UnknownHostException is passed to the caller.
        this.address = InetAddress.getByName(hostname);
        if (this.address instanceof Inet4Address) {
            // Exact mode is picked when the input had no prefix part or the prefix equals the
            // family's default. The result is the low bit of one of two flag fields.
            this.exactMatch = (parts.length != ipv4PartCount || prefixLength == ipv4DefaultPrefix)
                    ? (ipv4ShortFlag & 1) != 0 : (ipv4ExactFlag & 1) != 0;
        } else if (this.address instanceof Inet6Address) {
            this.exactMatch = (parts.length != ipv6PartCount || prefixLength == ipv6DefaultPrefix)
                    ? (ipv6ShortFlag & 1) != 0 : (ipv6ExactFlag & 1) != 0;
        } else {
            // Any other InetAddress subclass is rejected, with its class name appended to a
            // decrypted message.
            throw new IllegalArgumentException(decodeUnsupportedMessage(unsupportedTypeKey, unsupportedTypeSeed) + this.address.getClass().getCanonicalName());
        }
        // The integer division truncates, so bits beyond the last whole byte are left to the mask
        // computed in matches.
        this.byteCount = exactMatch ? wildcardByteCount : prefixLength / bitsPerByte;
    }

    public boolean matches(InetAddress otherAddress) {
        // Addresses of different families never match; a null argument throws NullPointerException
        // here.
        if (!this.address.getClass().equals(otherAddress.getClass()))
            return noMatchResult != 0;

        if (this.exactMatch)
            return otherAddress.equals(this.address);

        // getAddress returns the raw network-order bytes, four for IPv4 and sixteen for IPv6.
        byte[] ip = otherAddress.getAddress();
        byte[] addr = this.address.getAddress();

        // prefixLength ANDed with maskIndex keeps only its low bits, prefixMask is shifted right
        // by that amount, and the byte cast keeps the low eight bits. This is the mask for the
        // byte that the prefix covers only in part.
        byte maskShift = (byte) (prefixMask >> (this.prefixLength & maskIndex));
        // For example, with byteCount 2, ip[0] and ip[1] must equal addr[0] and addr[1], and the
        // next check then looks at index 2.
        for (int i = zeroIndex; i < this.byteCount; i++) {
            // The length checks return a mismatch instead of throwing
            // ArrayIndexOutOfBoundsException when either array is shorter than byteCount.
            if (ip.length <= i || addr.length <= i || ip[i] != addr[i]) {
                return mismatchResult != 0;  // Mismatch found
            }
        }

        if (maskShift != 0) {
            // Compare the remaining bits of the partially covered byte
            if (ip.length <= this.byteCount || addr.length <= this.byteCount) {
                return mismatchResult != 0;
            }
            byte expectedRemain = (byte) (addr[this.byteCount] & maskShift);
            byte actualRemain = (byte) (ip[this.byteCount] & maskShift);
            // Only the bits kept by maskShift are compared, so the bits after the prefix may
            // differ.
            return (expectedRemain == actualRemain) ? (exactTrueFlag & 1) != 0 : (exactFalseFlag & 1) != 0;
        } else {
            // A zero mask means the prefix ends on a byte boundary, so the whole-byte loop above
            // has already decided the result.
            return nullPrefixResult != 0;
        }
    }

    /**
     * Fills encodedStrings with the Base64 texts that a(int, long) later decrypts by index; it
     * must run before any decode helper is called.
     */
    private static void loadEncodedStrings() {
        try {
            cipherSeed = 551005327406522919L;
            long actualKey = cipherSeed ^ 0x69b503c84c7ea185L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (10 + 59),
                    (byte) (65 + 18), (byte) (4 + 43), 67, (byte) (12 + 54), 67, (byte) (29 + 18), (byte) (65 + 15),
                    (byte) (9 + 66), (byte) (53 + 14), (byte) (53 + 30), (byte) (41 + 12), (byte) (6 + 74),
                    (byte) (46 + 51), (byte) (76 + 24), (byte) (91 + 9), (byte) (98 + 7), (byte) (40 + 70),
                    (byte) (80 + 23)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33),
                    (byte) (40 + 29), 83}, StandardCharsets.UTF_8));
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (actualKey >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) (actualKey << (8 * i) >>> 56);  // Extract each byte
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int variant = 0; variant < count; variant++) {
                switch (variant) {
                    // Stores five entries, indices 0 to 4, each produced by a StringDecoder7
                    // routine with its own selector argument.
                    case 0 -> {
                        encodedStrings[0] = StringDecoder7.C("\u04a7\u0471\u0488\u0467\u0470\u0475\u048d\u0486\u0473\u0492\u0477\u0481",
                                (byte) 44, 67);
                        encodedStrings[1] = StringDecoder7.B("\u014d\u013c\u0148\u0112\u011c\u013d\u0111\u013f\u012b\u0158\u0127\u0154\u014b\u010f\u012a\u012a\u0157\u013c\u015d\u0133\u011a\u0164\u0144\u013c\u013c\u0128\u0148\u012a\u0146\u0165\u0166\u014f\u014c\u016a\u0131\u013d\u0151\u0140\u0132\u0145\u0159\u0138\u0156\u013f",
                                (byte) 44, 66);
                        encodedStrings[2] = StringDecoder7.F("\u055d\u055f\u0519\u0553\u052e\u0541\u0560\u0547\u0539\u0556\u0529\u0524\u053d\u0549\u055d\u054d\u0542\u0567\u054a\u0552\u0563\u0564\u053b\u053c",
                                (byte) 44, 70);
                        encodedStrings[3] = StringDecoder7.E("\u0513\u0542\u055b\u054d\u054e\u0535\u053b\u0534\u0569\u055e\u0522\u053f\u0536\u056d\u056b\u0563\u055a\u0569\u0553\u0566\u054c\u0564\u053b\u053c",
                                (byte) 44, 69);
                        encodedStrings[4] = StringDecoder7.E("\u052d\u054f\u054c\u051e\u053d\u053e\u0565\u051e\u0526\u0557\u0529\u0554\u056a\u055a\u0525\u055a\u054e\u0531\u0542\u0571\u0542\u053e\u053b\u053c",
                                (byte) 44, 69);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.F("\u055f\u053d\u0531\u0530\u0550\u0522\u0543\u0549\u0562\u0521\u0561\u0530",
                                (byte) 44, 70);
                        encodedStrings[1] = StringDecoder7.C("\u04af\u049e\u04aa\u0474\u047e\u049f\u0473\u04a1\u048d\u04ba\u0489\u04b6\u04ad\u0471\u048c\u048c\u04b9\u049e\u04bf\u0495\u047c\u04c6\u04a6\u049e\u049e\u048a\u04aa\u048c\u04a8\u04c7\u04c8\u04b1\u048f\u048c\u04c3\u0491\u049e\u0492\u0493\u04d3\u04d8\u04b0\u04b0\u04a1",
                                (byte) 44, 67);
                        encodedStrings[2] = StringDecoder7.C("\u04ae\u04b0\u046a\u04a4\u047f\u0492\u04b1\u0498\u048a\u04a7\u0478\u048e\u0476\u04ad\u04b6\u0499\u04b9\u04ba\u0494\u04b3\u049d\u04b5\u048c\u048d",
                                (byte) 44, 67);
                        encodedStrings[3] = StringDecoder7.E("\u0513\u0542\u055b\u054d\u054e\u0535\u053b\u0534\u0569\u055e\u0524\u0535\u0548\u0527\u0543\u054a\u052b\u053e\u052e\u0562\u0566\u053e\u053b\u053c",
                                (byte) 44, 69);
                        encodedStrings[4] = StringDecoder7.D("\u047e\u04a0\u049d\u046f\u048e\u048f\u04b6\u046f\u0477\u04a8\u0477\u04bc\u0499\u048a\u04aa\u0478\u04ba\u04a1\u04ba\u04b0\u049f\u0494\u0484\u04ca\u0499\u0487\u049c\u04ca\u04cd\u049d\u0487\u04cb",
                                (byte) 44, 68);
                    }
                    case 2 -> {
                        encodedStrings[0] = StringDecoder7.B("\u012c\u012f\u011f\u0145\u014e\u011e\u011f\u0140\u0136\u0158\u0110\u0114\u012f\u011a\u011c\u013f\u0129\u0135\u014e\u014f\u011e\u0130\u0120\u0124\u013b\u013c\u0165\u0156\u0148\u0169\u012b\u0159",
                                (byte) 44, 66);
                    }
                    case 4 -> {
                        encodedStrings[0] = StringDecoder7.C("\u04b2\u047b\u046a\u0480\u04b6\u04a3\u04a6\u04b3\u04bb\u049a\u0488\u049b\u0497\u0497\u0493\u04bd\u049c\u04bd\u048e\u0490\u049a\u04b0\u04a8\u0496\u0480\u04c9\u04a7\u04a2\u04af\u048a\u04b8\u04a8",
                                (byte) 44, 67);
                    }
                }
            }
        } catch (Throwable t) {
            // rethrow passes any failure, checked or not, out of the static initializer unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Returns the cached text for index when present. Otherwise it derives an eight-byte key from
     * key, decrypts the Base64-decoded encodedStrings[index] and caches the result.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with the character code and a fixed constant, so callers pass
        // only a pre-key.
        long actualKey = key ^ 'C' ^ 0x69b503c84c7ea185L;
        // A null slot means the entry is not decoded yet; a cached entry returns before any cipher
        // work.
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (23 + 46),
                    (byte) (60 + 23), (byte) (37 + 10), (byte) (23 + 44), 66, (byte) (7 + 60), (byte) (4 + 43),
                    (byte) (66 + 14), (byte) (38 + 37), (byte) (63 + 4), (byte) (61 + 22), (byte) (29 + 24),
                    (byte) (62 + 18), 97, (byte) (22 + 78), (byte) (64 + 36), (byte) (36 + 69), (byte) (58 + 52),
                    (byte) (90 + 13)}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (23 + 46), 83},
                    StandardCharsets.UTF_8));
        } catch (Exception ex) {
            // A missing cipher or key-factory algorithm ends the call with a RuntimeException.
            throw new RuntimeException(StringDecoder7.A("\u016c\u0179\u0178\u013b\u017b\u0177\u0172\u017b\u0186\u0175\u0142\u0180\u0184\u017d\u0180\u0186\u0148\u04d9\u04d3\u04b7\u04e0\u04dc\u04d0\u04c9\u04db\u04cb",
                    (byte) 69, 65));
        }
        byte[] byteKey = new byte[8];
        // The key is split into big-endian bytes: for i = 2, shifting left by 16 drops the top two
        // bytes and >>> 56 leaves the third-highest byte.
        byteKey[0] = (byte) (actualKey >>> 56);
        for (int i = 1; i < 8; i++) {
            byteKey[i] = (byte) (actualKey << (8 * i) >>> 56);
        }
        // DESKeySpec reads the first eight bytes of byteKey, and a new eight-byte IV object is
        // built on each call.
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(byteKey)),
                new IvParameterSpec(new byte[8]));
        // A wrong key or corrupt input surfaces as BadPaddingException or
        // IllegalBlockSizeException; on success the text is stored so later calls for this index
        // return it directly.
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged even when
     * checked; the RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses Linkage cell 0. On the first call it builds a call site through bootstrapHandle and
     * stores either the site or the LinkageError, so every later call reuses the site or rethrows
     * the same error.
     */
    private static String decodePrimary(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type, which Linkage.site has
            // already checked against decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from linking or from a(int, long) pass through unchanged, including
            // checked cipher exceptions.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the method handle for c, which every decode helper uses as its bootstrap;
     * reflective failures are converted to LinkageError before they are stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AddressMatcher.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get rethrows a stored LinkageError, so a failed lookup fails every later caller the same
        // way.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the (Lookup, String, MethodType)Object signature of c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that every decode call site must have.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decodePrimary, on cell 2.
     */
    private static String decodeSecondary(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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
     * Same pattern as decodePrimary, on cell 3.
     */
    private static String decodeTertiary(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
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
     * Same pattern as decodePrimary, on cell 4. It passes the same name string as decodePrimary,
     * but that name only appears in c's error message, and the separate cell keeps its own call
     * site.
     */
    private static String decodeSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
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
     * Same pattern as decodePrimary, on cell 5; the constructor uses it only to build the
     * unsupported-address message.
     */
    private static String decodeUnsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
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

    /**
     * Holds one lazily linked result, either a value or the LinkageError from linking it, in a
     * shared atomic array indexed by helper.
     */
    private static final class Linkage {
        /**
         * Six cells: 0 and 2 to 5 for the decode helpers, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet means that when two threads link at once, the first stored result wins
            // and both callers get that same object back.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType.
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
         * Maps a reflective failure to the matching LinkageError subclass, or returns the cause
         * directly when the cause is already one; IncompatibleClassChangeError covers the other
         * cases.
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
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used after invokeExact so its throwables
         * escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
