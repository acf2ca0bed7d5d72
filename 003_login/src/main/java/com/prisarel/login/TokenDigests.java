/*
 * Builds and checks login tokens by combining DigestUtil digest results over client ids, keys,
 * nonces and timestamps, with the fixed text pieces supplied by linkStringN lookups. The static
 * initializer fills the numeric index and key fields, sizes the two string tables and loads Base64
 * ciphertext entries. Each linkStringN call links a call site on first use through bootstrapHandle
 * and CallSiteCache, then invokes it with an (int, long) pair. wrapMessage and formatPrefixed
 * assemble a token, and prefixWithTag digests a value under a fixed tag. isValidToken splits a
 * token and recomputes the digest that the token's shape calls for. All caches are static state
 * shared by every caller.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

public final class TokenDigests extends DigestUtil {
    /**
     * Index and key fields for the linkStringN lookups and for the token-shape checks in
     * isValidToken; the static initializer sets each one once.
     */
    private static int falseFlag, maskHigh, cacheSize, offsetC, defaultKeyIndex, keyLong14,
        indexZero, encryptedCount, lengthFour, keyLong02, maskY, lengthFour2, maskZ, zeroValue,
        maskAJ, maskP, maskC, offsetF, maskAF, maskMid, offsetD, allBits, bitTwo, offsetInt13,
        indexTwo, offsetInt49, offsetInt58, mask, reversedZero = Integer.reverse(0),
        splitLengthThree, maskLow, indexThree;
    /**
     * bufferLong pairs with errorCodeA as a key in prefixWithTag; keySeed is assigned inside
     * initEncodedStrings and XORed there to form the 8-byte cipher key.
     */
    private static long bufferLong, keySeed;
    /**
     * Most long fields are consumed in XOR pairs, such as keyLong09 ^ offsetInt33, to form the key
     * argument of a lookup; a few, such as keyLong31 or seedL, are passed alone.
     */
    private static long offsetInt17, keyLong05, offsetInt01, seedAE, keyLong22, offsetInt22;
    private static long keyLong31, seedJ;
    private static long keyLong09, offsetInt15;
    private static long seedD, keyLong18, offsetInt43;
    private static long seedT;
    private static long seedV;
    private static long seedBO, seedI;
    private static long seedX, seedS;
    private static long seedN, seedB, keyLong34;
    private static long keyLong11, seedL, offsetInt33;
    private static long errorCodeA;
    /**
     * Decrypted text per index, filled lazily by a; its length comes from cacheSize, so every
     * index passed to a must be below it.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertext per index as loaded by initEncodedStrings; a decrypts entry idx the first
     * time that index is requested.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned from linkString0 as the final step of class initialization.
     */
    private static final String decodedTag;

    static {
        // Each "x >>> n | x << -n" form is a bit rotation. Int shifts use only the low five bits
        // of the count, so -n acts as 32 - (n mod 32), and the trailing & ~0 leaves the value
        // unchanged. Rotating -1 keeps every bit set.
        allBits = (-1 >>> 236 | -1 << -236) & ~0;
        // Integer.reverse and Long.reverse mirror the bit order, so reverse(0) is 0 and
        // Integer.reverse(-1) is -1; the other results serve as lookup indices, keys and part
        // counts.
        seedJ = Long.reverse(3794337517874880150L);
        lengthFour = Integer.reverse(-1073741824);
        lengthFour2 = Integer.reverse(536870912);
        zeroValue = Integer.reverse(0);
        indexTwo = Integer.reverse(-2147483648);
        maskP = (262144 >>> 178 | 262144 << -178) & ~0;
        keyLong09 = Long.reverse(-1970270005159354730L);
        offsetInt33 = Long.reverse(-3458764513820540928L);
        // ~133 + 1 is the two's-complement negation of 133, the same count as the -n form
        // elsewhere; rotating 0 gives 0, so falseFlag is 0.
        falseFlag = (0 >>> 133 | 0 << ~133 + 1) & ~0;
        bitTwo = Integer.reverse(1073741824);
        offsetInt17 = Long.reverse(-1970270005159354730L);
        keyLong22 = Long.reverse(-3458764513820540928L);
        indexThree = Integer.reverse(1073741824);
        keyLong02 = Integer.reverse(-1073741824);
        seedT = Long.reverse(-1970270005159354730L);
        seedS = Long.reverse(-3458764513820540928L);
        splitLengthThree = Integer.reverse(1073741824);
        offsetInt58 = (524288 >>> 83 | 524288 << -83) & ~0;
        maskC = (16384 >>> 76 | 16384 << ~76 + 1) & ~0;
        offsetInt22 = Long.reverse(-1970270005159354730L);
        seedAE = Long.reverse(-3458764513820540928L);
        maskAF = (-2147483646 >>> 191 | -2147483646 << -191) & ~0;
        offsetInt01 = Long.reverse(-1970270005159354730L);
        seedN = Long.reverse(-3458764513820540928L);
        indexZero = Integer.reverse(0);
        maskAJ = (12582912 >>> 117 | 12582912 << -117) & ~0;
        keyLong18 = Long.reverse(-1970270005159354730L);
        seedX = Long.reverse(-3458764513820540928L);
        // A long shift count is allowed on an int operand; as with the negative int counts, only
        // its low five bits are used.
        offsetC = (1835008 >>> 146 | 1835008
            << 0x7FFFFFFFFFFFFF6EL) & ~0;
        seedI = Long.reverse(3794337517874880150L);
        offsetInt13 = (12 >>> 162 | 12 << ~162 + 1) & ~0;
        offsetF = 1048576 >>> 145 | 1048576 << -145;
        keyLong34 = Long.reverse(-1970270005159354730L);
        seedB = Long.reverse(-3458764513820540928L);
        offsetD = 147456 >>> 46 | 147456 << -46;
        keyLong11 = Long.reverse(-1970270005159354730L);
        seedD = Long.reverse(-3458764513820540928L);
        defaultKeyIndex = Integer.reverse(402653184);
        maskHigh = Integer.reverse(1342177280);
        // Integer.reverse(-1) keeps every bit set, so maskHigh & keyLong14 in wrapMessage equals
        // maskHigh.
        keyLong14 = Integer.reverse(-1);
        keyLong31 = Long.reverse(3794337517874880150L);
        maskY = (184549376 >>> 152 | 184549376 << 0xFFFFFFFFFFFFFF68L) & ~0;
        maskLow = -1 >>> 102 | -1 << 0xFFFFFFFFFFFFFF9AL;
        seedL = Long.reverse(3794337517874880150L);
        maskMid = (1536 >>> 71 | 1536 << 0xFFFFFFFFFFFFFFB9L) & ~0;
        keyLong05 = Long.reverse(-1970270005159354730L);
        offsetInt43 = Long.reverse(-3458764513820540928L);
        maskZ = Integer.reverse(-1342177280);
        seedV = Long.reverse(3794337517874880150L);
        offsetInt49 = 14336 >>> 234 | 14336 << -234;
        errorCodeA = Long.reverse(-1970270005159354730L);
        bufferLong = Long.reverse(-3458764513820540928L);
        cacheSize = (8192 >>> 105 | 8192
            << 0xFFFFFFFFFFFFFF97L) & ~0;
        encryptedCount = 134217728 >>> 119 | 134217728 << ~119 + 1;
        mask = Integer.reverse(-268435456);
        seedBO = Long.reverse(-1970270005159354730L);
        offsetInt15 = Long.reverse(-3458764513820540928L);
        // Both tables must exist before initEncodedStrings writes to encryptedStrings. That method
        // stores indices 0 through 15, so encryptedCount has to be at least 16 or class
        // initialization fails.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncodedStrings();
        // A throw from here aborts class initialization, and any later use of the class then
        // raises NoClassDefFoundError.
        decodedTag = linkString0(mask, seedBO ^ offsetInt15);
    }

    /**
     * Bootstrap-shaped factory with parameters (Lookup, String, MethodType) that returns a
     * MutableCallSite around a static method of TokenDigests. The method is located by a name
     * built from a byte array and by a descriptor string from StringDecoder7.C, resolved against
     * this class's loader.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String invokedName,
            MethodType invokedType) {
        try {
            MethodHandle mh = callerLookup.findStatic(TokenDigests.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 19, 67),
                            TokenDigests.class.getClassLoader()));

            // 调整成调用点所需的方法类型
            mh = mh.asType(invokedType);

            // A MutableCallSite allows its target to be replaced later through setTarget. Here it
            // starts on the adapted handle, whose type equals invokedType, and CallSiteCache.link
            // checks exactly that.
            return new MutableCallSite(mh);
        } catch (Exception e) {
            // Any failure, including a missing method or an impossible asType conversion, becomes
            // an unchecked RuntimeException whose message carries the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 19, 65) + invokedName +
                    StringDecoder7.C("", (byte) 19, 67) + invokedType.toString(), e);
        }
    }

    /**
     * Loads the ciphertext table once during class initialization; checked cipher exceptions leave
     * through rethrow without being wrapped.
     */
    private static void initEncodedStrings() {
        try {
            keySeed = 7600241504779244839L;
            long seed = keySeed;
            // Derives the cipher key by XORing keySeed with a fixed mask; a applies the same mask
            // to its own key argument.
            long key = seed ^ 0x5cb22814856c77b4L;
            Cipher pin = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory fact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the 64-bit key into big-endian bytes, where byte i holds bits 63-8i down to
            // 56-8i. Example: key 0x0102030405060708 gives raw {1,2,3,4,5,6,7,8}; for index 1, the
            // left shift by 8 gives 0x0203040506070800 and the unsigned shift by 56 yields 2.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; ++index) {
                long shifted = key << (index * 8);
                raw[index] = (byte) (shifted >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of raw, and
            // the IV is eight zero bytes.
            pin.init(2, fact.generateSecret(new DESKeySpec(raw)),
                new IvParameterSpec(new byte[8]));

            // total 为 1，只会执行 case 0
            for (int i = 0, total = 1; i < total; ++i) {
                switch (i) {
                    case 0:
                        // Fills slots 0 to 15, which hold the ciphertexts that a decrypts when a
                        // lookup first asks for that index.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 53, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 53, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 53, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 53, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 53, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 53, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 53, 66);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 53, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 53, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 53, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword here only tells the compiler that this path
            // ends.
            throw rethrow(thrown);
        }
    }

    /**
     * Assembles a token as prefix + nested digest + marker + raw token. Example with randomKey "k"
     * and token "t": inner = digest(s3, "k"), keyHash = digest(s2, inner + "t"), and the result is
     * s1 + keyHash + s4 + "t", where s1 to s4 are the results of linkString1 to linkString4.
     */
    public static String wrapMessage(final String randomKey, final String token) {
        final String prefix = linkString1(maskHigh & keyLong14, keyLong31);
        // The token enters twice: once inside the input of the outer digest and once appended
        // unchanged at the end.
        final String keyHash = digest(linkString2(maskY & maskLow, seedL), digest(linkString3(maskMid,
            keyLong05 ^ offsetInt43), randomKey) + token);
        final String registered = linkString4(maskZ, seedV);
        return prefix + keyHash + registered + token;
    }

    /**
     * Decrypts and memoizes encryptedStrings[idx]; its signature, (int, long) returning String,
     * equals decryptType. The key matters only on the first call for an index; later calls return
     * the cached text whatever key is passed.
     */
    private static String a(int idx, long encodedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = encodedKey;
        // Both XORs fold into one, seed = encodedKey ^ 0x5cb22814856c77bf, because 0xb4 ^ 0x0b is
        // 0xbf.
        key ^= 0xbL;
        long seed = key ^ 0x5cb22814856c77b4L;
        if (decryptedCache[idx] == null) {
            Cipher pin;
            SecretKeyFactory fact;
            try {
                pin = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                fact = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // Any failure to obtain the cipher or the key factory surfaces as a
                // RuntimeException with a StringDecoder7 message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67));
            }

            // Uses the same big-endian byte split as initEncodedStrings, here applied to seed.
            byte[] raw = new byte[8];
            raw[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                long shifted = seed << (i * 8);
                raw[i] = (byte) (shifted >>> 56);
            }

            pin.init(2, fact.generateSecret(new DESKeySpec(raw)),
                new IvParameterSpec(new byte[8]));

            // Base64-decodes the table entry, decrypts it in one doFinal call and reads the
            // plaintext as UTF-8; a padding or block-size failure propagates as one of the checked
            // exceptions in the throws clause.
            decryptedCache[idx] = new String(pin.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[idx])),
                StandardCharsets.UTF_8);
        }

        return decryptedCache[idx];
    }

    /**
     * Builds a token through wrapMessage with hash as the key. The token part is a fresh string
     * from SecureRandomSource.randomStringFromRef over CipherKeyV.alphabet with defaultKeyIndex,
     * which wrapMessage both digests and appends.
     */
    public static String formatPrefixed(final String hash) {
        return wrapMessage(hash, SecureRandomSource.randomStringFromRef(CipherKeyV.alphabet,
            defaultKeyIndex));
    }

    /**
     * Digests randomDigest under the fixed value from linkString5; unlike wrapMessage, it adds
     * nothing before or after the digest.
     */
    public static String prefixWithTag(final String randomDigest) {
        final String registered = linkString5(offsetInt49, errorCodeA ^ bufferLong);
        return digest(registered, randomDigest);
    }

    /**
     * Splits the token, checks its part count and its key field, then recomputes the digest for
     * the token's shape and compares it with result[indexThree]. A null token throws
     * NullPointerException from split.
     */
    public static boolean isValidToken(final String clientId, final String token) {
        // The lookup index is allBits & reversedZero, which is 0 because Integer.reverse(0) is 0.
        // String.split treats the separator as a regular expression and drops trailing empty
        // strings, so a token ending in the separator counts one part fewer.
        final String[] result = token.split(linkString6(allBits & reversedZero, seedJ));
        if (result.length != lengthFour && result.length != lengthFour2) {
            // zeroValue is Integer.reverse(0), which is 0, so any part count other than lengthFour
            // or lengthFour2 yields false.
            return zeroValue != 0;
        }

        final String inputKey = result[indexTwo];
        // The key field is compared ignoring case; falseFlag is a rotation of 0, so a mismatch
        // returns false.
        if (!inputKey.equalsIgnoreCase(linkString7(maskP, keyLong09 ^ offsetInt33))) {
            return falseFlag != 0;
        }

        // initialHash ties the check to clientId and feeds every shape below.
        final String initialHash = digest(linkString8(bitTwo, offsetInt17 ^ keyLong22),
            clientId);
        final String incomingDigest = result[indexThree];
        // The cases test the literal counts 3 and 4, while the guard above uses lengthFour and
        // lengthFour2; a count that passes the guard but is neither 3 nor 4 reaches default.
        switch (result.length) {
            case 3:
                // In the three-part shape, the whole token is split again on a second separator to
                // look for a timestamp.
                final String[] tokenParts = token.split(linkString9(keyLong02, seedT ^ seedS));
                if (tokenParts.length == splitLengthThree) {
                    final String timestamp = tokenParts[offsetInt58];
                    // The expected value is the digest, then s11, then the timestamp in clear.
                    // Example: timestamp "T" gives digest(s10, initialHash + "T") + s11 + "T", and
                    // the incoming part must equal that exactly.
                    final String expectedDigest = digest(linkString10(maskC,
                        offsetInt22 ^ seedAE), initialHash + timestamp);
                    final String fullExpected = expectedDigest + linkString11(maskAF,
                        offsetInt01 ^ seedN) + timestamp;
                    return incomingDigest.equals(fullExpected);
                } else if (tokenParts.length <= 0) {
                    // String.split returns an empty array only when the input consists entirely of
                    // separator matches; in that case the part must equal initialHash itself.
                    return incomingDigest.equals(initialHash);
                }
                // For any other piece count, the first piece must equal s12 + inputKey + s13 +
                // initialHash, with inputKey keeping the case it had in the token.
                final String partialExpected = linkString12(maskAJ,
                    keyLong18 ^ seedX) + inputKey + linkString13(offsetC, seedI) + initialHash;
                return tokenParts[indexZero].equals(partialExpected);

            // In the four-part shape, the nonce at result[offsetInt13] is appended to initialHash
            // before digesting, and the incoming part must match that digest exactly.
            case 4:
                final String nonce = result[offsetInt13];
                final String expectedDigest = digest(linkString14(offsetF, keyLong34 ^ seedB),
                    initialHash + nonce);
                return incomingDigest.equals(expectedDigest);
            default:
                // The message ends with the part count that was not handled.
                throw new IllegalArgumentException(linkString15(offsetD, keyLong11 ^ seedD) + result.length);
        }
    }

    /**
     * Throws its argument unchanged. The cast to T is erased, so checked throwables escape without
     * being declared or wrapped, and the RuntimeException return type lets callers write throw
     * rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first call, resolves the call site for cell 0 of CallSiteCache.END, then invokes its
     * target with (index, key). Linking takes the handle from bootstrapHandle and calls it through
     * CallSiteCache.link with a fresh Lookup, the name and decryptType, then stores the site with
     * keep. A LinkageError is stored in its place, so every later call rethrows that same error
     * without retrying.
     */
    private static String linkString0(int index, long key) {
        // Cell 0 belongs to this method; cell 1 holds the bootstrap handle, and cells 2 to 16
        // serve linkString1 to linkString15.
        CallSiteCache linked = END.get(0);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                // keep fills a cell only while it is empty, so when two threads link at the same
                // time the first stored site wins and both use it.
                linked = CallSiteCache.keep(0, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            // invokeExact requires the exact type (int, long) returning String, including the
            // String cast. link has already checked that type against decryptType.
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, checked or not, leaves unchanged through
            // rethrowUnchecked.
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Finds and caches in cell 1 the static method of TokenDigests that has bootstrapType's
     * signature. On success it returns whatever the cell holds after keep, which may be another
     * thread's handle if that thread stored first. A reflective failure is converted by failure
     * into a LinkageError and cached, so get rethrows it now and on every later call. Inside a
     * linkStringN method, that error is caught and cached in that method's cell as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = END.get(1);
        if (linked == null) {
            try {
                Class owner = TokenDigests.class;
                String name = "";
                MethodType type = bootstrapType();
                MethodHandle handle = MethodHandles.lookup().findStatic(owner, name, type);
                CallSiteCache kept = CallSiteCache.keep(1, handle, (LinkageError)null);
                return (MethodHandle)kept.get();
            } catch (ReflectiveOperationException failed) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(failed));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType) returning Object, which bootstrap is declared
     * with and which link invokes with three arguments.
     */
    private static MethodType bootstrapType() {
        Class lookupType = MethodHandles.Lookup.class;
        Class nameType = String.class;
        Class methodType = MethodType.class;
        Class returnType = Object.class;
        Class[] parameters = new Class[]{lookupType, nameType, methodType};
        return MethodType.methodType(returnType, parameters);
    }

    /**
     * The signature (int, long) returning String, which every linked site must have and which a
     * has.
     */
    private static MethodType decryptType() {
        Class indexType = Integer.TYPE;
        Class keyType = Long.TYPE;
        Class returnType = String.class;
        Class[] parameters = new Class[]{indexType, keyType};
        return MethodType.methodType(returnType, parameters);
    }

    /**
     * Links on first use like linkString0, cached in cell 2; wrapMessage uses the result as the
     * token prefix.
     */
    private static String linkString1(int index, long key) {
        CallSiteCache linked = END.get(2);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(2, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 3; supplies the tag for the outer digest in wrapMessage.
     */
    private static String linkString2(int index, long key) {
        CallSiteCache linked = END.get(3);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(3, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 4; supplies the tag for the inner digest over randomKey in wrapMessage.
     */
    private static String linkString3(int index, long key) {
        CallSiteCache linked = END.get(4);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(4, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 5; supplies the marker placed between keyHash and the raw token.
     */
    private static String linkString4(int index, long key) {
        CallSiteCache linked = END.get(5);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(5, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 6; supplies the tag that prefixWithTag digests under.
     */
    private static String linkString5(int index, long key) {
        CallSiteCache linked = END.get(6);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(6, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 7; supplies the separator regex for the first split in isValidToken.
     */
    private static String linkString6(int index, long key) {
        CallSiteCache linked = END.get(7);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(7, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 8; supplies the expected key field, which is compared ignoring case.
     */
    private static String linkString7(int index, long key) {
        CallSiteCache linked = END.get(8);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(8, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 9; supplies the tag digested with clientId into initialHash.
     */
    private static String linkString8(int index, long key) {
        CallSiteCache linked = END.get(9);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(9, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 10; supplies the second separator used in the three-part case.
     */
    private static String linkString9(int index, long key) {
        CallSiteCache linked = END.get(10);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(10, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 11; supplies the digest tag applied to initialHash plus timestamp.
     */
    private static String linkString10(int index, long key) {
        CallSiteCache linked = END.get(11);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(11, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 12; supplies the text placed between the expected digest and the timestamp.
     */
    private static String linkString11(int index, long key) {
        CallSiteCache linked = END.get(12);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(12, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 13; supplies the leading text of the fallback comparison.
     */
    private static String linkString12(int index, long key) {
        CallSiteCache linked = END.get(13);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(13, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 14; supplies the text between inputKey and initialHash in that fallback.
     */
    private static String linkString13(int index, long key) {
        CallSiteCache linked = END.get(14);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(14, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 15; supplies the digest tag applied to initialHash plus nonce in the
     * four-part case.
     */
    private static String linkString14(int index, long key) {
        CallSiteCache linked = END.get(15);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(15, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * Cached in cell 16, the last of the 17 cells; supplies the message prefix for an unhandled
     * part count.
     */
    private static String linkString15(int index, long key) {
        CallSiteCache linked = END.get(16);
        if (linked == null) {
            String name;
            MethodHandle handle;
            MethodHandles.Lookup lookup;
            Object[] arguments;
            try {
                name = "";
                handle = bootstrapHandle();
                lookup = MethodHandles.lookup();
                arguments = new Object[]{lookup, name, decryptType()};
                CallSite site = (CallSite)CallSiteCache.link(handle, arguments);
                linked = CallSiteCache.keep(16, site, (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, (Object)null, error);
            }
        }

        try {
            CallSite site = (CallSite)linked.get();
            return (String)site.getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrowUnchecked(thrown);
        }
    }

    /**
     * One cache cell that holds either a resolved value or the LinkageError its resolution raised;
     * once stored, an entry is never replaced.
     */
    private static final class CallSiteCache {
        /**
         * Seventeen cells, one per lookup method plus one for the bootstrap handle;
         * AtomicReferenceArray provides the first-writer-wins compareAndSet without locks.
         */
        static final AtomicReferenceArray<CallSiteCache> END = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the cell is still null, then returns what the cell holds; a
         * caller that lost a race gets the winning entry, and its own entry is discarded.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            END.compareAndSet(cell, null, entry);
            return (CallSiteCache)END.get(cell);
        }

        /**
         * Returns the value or throws the stored error, and the same error instance is thrown on
         * every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with the array elements spread as separate parameters. It
         * accepts the result only if it is a CallSite whose target type equals arguments[2], the
         * requested MethodType.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result or a type mismatch throws a RuntimeException, which the
                // catch below turns into BootstrapMethodError, a LinkageError that callers then
                // cache.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite site = (CallSite)made;
                    MethodType type = site.getTarget().type();
                    if (type.equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                }
            } catch (Error error) {
                // Errors, LinkageErrors included, pass through unchanged; every other throwable is
                // wrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    Object constantType = arguments[2];
                    MethodHandle identity = MethodHandles.identity(Class.class.cast(constantType));
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as it is; otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            ((Throwable)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            // Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception; a fresh error built from a message has no cause yet, so
            // initCause succeeds.
            return (LinkageError)error;
        }

        /**
         * Performs the same unchecked pass-through as rethrow, for use by the lookup methods.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
