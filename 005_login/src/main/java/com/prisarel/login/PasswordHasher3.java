/*
 * Checks a plain password against a stored hash string whose Base64 payload names a hash scheme
 * and carries that scheme's parameters. verify strips a fixed header and reads a scheme id. It
 * then either runs a bcrypt check or replays a recorded chain of string steps (salt appends,
 * hex-rendered message digests, external hash functions) and compares the result with the stored
 * value. Every text the class needs, such as digest algorithm names, format pieces and log
 * messages, comes from lookupTextN methods: each links a method-handle call site once per cell and
 * calls through it into a, which decrypts the matching entry of encrypted and caches it in
 * decrypted. The static initializer must fill encrypted before any lookup runs, and exceptions
 * raised after verify's length check end in a log entry and a boolean result.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * Static-only holder: the fields below are assigned once in the static initializer and then read
 * by verify, applyStep, digestHex and the lookup methods.
 */
public class PasswordHasher3 {
    /**
     * Fields named stepNIndex and stepNKey, with their masks, are read only by applyStep. There
     * index & mask and key ^ mask form the (int, long) pair handed to the lookup method for code
     * N, and the lookup result is that step's digest algorithm name or exception message.
     */
    private static long step20KeyMask;
    private static long step18Key;
    private static long step10Key;
    private static long step16Key;
    private static long step21Key;
    /**
     * bcryptInput compares the UTF-8 byte count against this with a strict greater-than, so an
     * input of exactly this length still goes to bcrypt unchanged.
     */
    private static int maxBcryptInputLength;
    /**
     * Base64 ciphertexts indexed by the same numbers as decrypted; loadEncrypted fills it and a
     * reads it, so it must be populated before the first lookup.
     */
    private static String[] encrypted;
    private static int step30Index;
    private static int step13Index;
    private static long step26Key;
    private static int step14Index;
    private static long step14Key;
    private static int step8Index;
    private static long headerKey;
    private static long step19KeyMask;
    private static long longInputDigestKeyMask;
    private static long failureTextKey;
    private static long step26KeyMask;
    private static long step23Key;
    private static int unsupportedSchemeResult;
    private static long markerKey;
    private static int step6Index;
    private static int headerIndex;
    private static int formatSuffixIndex;
    private static long step12Key;
    private static int formatSuffixIndexMask;
    private static long step15KeyMask;
    private static long step19Key;
    private static int step16Index;
    private static long badStepKeyMask;
    private static long step8Key;
    private static long step24Key;
    private static int missingSchemeSuffixIndex;
    private static int failureSuffixIndex;
    private static int formatPrefixIndex;
    /**
     * Resolved at class initialization through lookupText0 with markerIndex and markerKey. It is
     * the only text decrypted eagerly, so a broken table entry here surfaces as a
     * class-initialization failure rather than during verify.
     */
    public static final String marker;
    private static int unsupportedSchemeTextMask;
    private static long missingSchemeTextKey;
    private static int step29Index;
    private static long missingSchemeSuffixKey;
    private static int step10Index;
    private static int failureTextMask;
    private static int step15Index;
    /**
     * Starting value of the step counter in verify. The loop runs while the counter is below the
     * stored step count, so a stored count at or below this applies no steps and compares the raw
     * password with the expected string.
     */
    private static int stepStart;
    private static int missingSchemeTextIndex;
    private static int missingSchemeArgCount;
    private static long step22Key;
    private static long step23KeyMask;
    private static int longInputDigestIndex;
    private static int step3Index;
    /**
     * Added to the prefix text length to give the shortest stored string verify will try to
     * decode; anything shorter is answered from shortHashResult without logging.
     */
    private static int minPayloadLength;
    private static int step22IndexMask;
    private static int step21Index;
    private static int step18Index;
    private static long step7Key;
    private static int failureResult;
    private static int unsupportedSchemeSuffixIndex;
    private static int step7Index;
    private static int step7IndexMask;
    private static int step31Index;
    private static long step15Key;
    private static int step4IndexMask;
    /**
     * Added to the header text length to give the offset at which verify starts Base64 decoding
     * the stored string.
     */
    private static int headerSkip;
    /**
     * Position in digestHex's argument array that receives the digest as a BigInteger; it must be
     * below formatArgCount, or the store throws ArrayIndexOutOfBoundsException, which digestHex
     * does not catch.
     */
    private static int formatArgSlot;
    private static int step23Index;
    private static long step20Key;
    private static int step24Index;
    private static int decryptedCount;
    /**
     * verify returns true here only when this is non-zero; missingSchemeResult,
     * unsupportedSchemeResult and failureResult are turned into booleans the same way.
     */
    private static int shortHashResult;
    /**
     * Size of the varargs array passed to String.format in digestHex; every slot other than
     * formatArgSlot stays null.
     */
    private static int formatArgCount;
    private static int step14IndexMask;
    private static int step27Index;
    private static long step31Key;
    private static int step17Index;
    private static int failureSuffixMask;
    private static int step25Index;
    /**
     * Number of salt bytes the bcrypt branch of verify reads through
     * EncodedHashAccountLoader.readBytes, directly after the cost byte.
     */
    private static int saltLength;
    private static int unsupportedSchemeArgCount;
    private static long step29Key;
    private static long keySeed;
    private static long step28KeyMask;
    /**
     * Set to BootstrapRegistry.DEFAULT; its getName() is spliced into each warning and error
     * message that verify logs.
     */
    public static final BootstrapRegistry callerClass;
    private static int step4Index;
    private static long unsupportedSchemeSuffixKeyMask;
    private static int step28Index;
    private static int markerIndex;
    private static int encryptedCount;
    private static int step10IndexMask;
    private static long formatPrefixKey;
    private static int step29IndexMask;
    private static long step3Key;
    /**
     * Cache of plain texts; a null entry means not yet decrypted, so a repeats the cipher work
     * only for entries never fetched successfully.
     */
    private static String[] decrypted;
    /**
     * digestHex shifts the digest byte length left by this amount to get the number it places
     * between the format prefix and suffix.
     */
    private static int hexDigitShift;
    private static long step4Key;
    private static int step22Index;
    private static long failureSuffixKey;
    private static int failureArgCount;
    private static long step30Key;
    private static int headerMask;
    /**
     * Sign argument for new BigInteger(signum, bs) in digestHex. The constructor rejects values
     * outside -1..1 with NumberFormatException, and also rejects 0 when any digest byte is
     * non-zero.
     */
    private static int signum;
    private static long unsupportedSchemeTextKey;
    private static long step13Key;
    private static long step6KeyMask;
    /**
     * Number of hash bytes the bcrypt branch reads right after the salt; both lengths together fix
     * the payload layout for that scheme.
     */
    private static int hashLength;
    private static long step24KeyMask;
    private static long step6Key;
    private static long step31KeyMask;
    private static int unsupportedSchemeTextIndex;
    private static int formatPrefixIndexMask;
    private static int failureTextIndex;
    private static long step17Key;
    private static int badStepIndex;
    private static long badStepKey;
    /**
     * prefixIndex and prefixKey are initialized at their declarations rather than in the static
     * block. Both declarations precede the block, so they are set before any code there runs; only
     * verify's length check reads them.
     */
    private static int prefixIndex = 0 >>> 233 | 0 << ~233 + 1;
    private static long step18KeyMask;
    private static long unsupportedSchemeSuffixKey;
    private static int step19Index;
    private static long formatSuffixKey;
    private static long longInputDigestKey;
    private static long step28Key;
    private static long step27Key;
    private static int step26Index;
    private static long step16KeyMask;
    private static int step20Index;
    private static long step25Key;
    private static int missingSchemeResult;
    private static int step12Index;
    private static long prefixKey = Long.reverse(5968213466768127360L);

    static {
        // Each constant below is computed with shifts, rotations or Integer.reverse/Long.reverse
        // and assigned once. The block must finish before verify can run, because the lookups
        // depend on encrypted being filled.
        minPayloadLength = (536870912 >>> 221 | 536870912 << -221) & ~0;
        shortHashResult = Integer.reverse(0);
        headerIndex = Integer.reverse(Integer.MIN_VALUE);
        headerMask = Integer.reverse(-1);
        headerKey = Long.reverse(5968213466768127360L);
        headerSkip = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << ~254 + 1;
        missingSchemeTextIndex = 8192 >>> 172 | 8192 << ~172 + 1;
        missingSchemeTextKey = Long.reverse(5968213466768127360L);
        missingSchemeSuffixIndex = 98304 >>> 15 | 98304 << -15;
        missingSchemeSuffixKey = Long.reverse(5968213466768127360L);
        missingSchemeArgCount = 0 >>> 131 | 0 << -131;
        missingSchemeResult = 0 >>> 216 | 0 << ~216 + 1;
        stepStart = Integer.reverse(0);
        saltLength = Integer.reverse(134217728);
        hashLength = 3145728 >>> 49 | 3145728 << ~49 + 1;
        unsupportedSchemeTextIndex = (16 >>> 226 | 16 << ~226 + 1) & ~0;
        unsupportedSchemeTextMask = Integer.reverse(-1);
        unsupportedSchemeTextKey = Long.reverse(5968213466768127360L);
        unsupportedSchemeSuffixIndex = Integer.reverse(-1610612736);
        unsupportedSchemeSuffixKey = Long.reverse(-8155074964665748096L);
        unsupportedSchemeSuffixKeyMask = Long.reverse(-2594073385365405696L);
        unsupportedSchemeArgCount = 0 >>> 190 | 0 << ~190 + 1;
        unsupportedSchemeResult = 0 >>> 69 | 0 << ~69 + 1;
        failureTextIndex = Integer.reverse(1610612736);
        failureTextMask = (-1 >>> 88 | -1 << -88) & ~0;
        failureTextKey = Long.reverse(5968213466768127360L);
        failureSuffixIndex = 114688 >>> 78 | 114688 << -78;
        failureSuffixMask = Integer.reverse(-1);
        failureSuffixKey = Long.reverse(5968213466768127360L);
        failureArgCount = (0 >>> 235 | 0 << -235) & ~0;
        failureResult = 0 >>> 162 | 0 << ~162 + 1;
        maxBcryptInputLength = Integer.reverse(301989888);
        longInputDigestIndex = 256 >>> 37 | 256 << ~37 + 1;
        longInputDigestKey = Long.reverse(-8155074964665748096L);
        longInputDigestKeyMask = Long.reverse(-2594073385365405696L);
        step3Index = Integer.reverse(-1879048192);
        step3Key = Long.reverse(5968213466768127360L);
        step4Index = 20480 >>> 171 | 20480 << ~171 + 1;
        step4IndexMask = (-1 >>> 141 | -1 << -141) & ~0;
        step4Key = Long.reverse(5968213466768127360L);
        step6Index = (352 >>> 229 | 352 << -229) & ~0;
        step6Key = Long.reverse(-8155074964665748096L);
        step6KeyMask = Long.reverse(-2594073385365405696L);
        step7Index = Integer.reverse(805306368);
        step7IndexMask = Integer.reverse(-1);
        step7Key = Long.reverse(5968213466768127360L);
        step8Index = 1744830464 >>> 219 | 1744830464 << -219;
        step8Key = Long.reverse(5968213466768127360L);
        step10Index = 14 >>> 160 | 14 << -160;
        step10IndexMask = Integer.reverse(-1);
        step10Key = Long.reverse(5968213466768127360L);
        step12Index = (-268435456 >>> 124 | -268435456 << -124) & ~0;
        step12Key = Long.reverse(5968213466768127360L);
        step13Index = Integer.reverse(134217728);
        step13Key = Long.reverse(5968213466768127360L);
        step14Index = (536870914 >>> 253 | 536870914 << -253) & ~0;
        step14IndexMask = -1 >>> 201 | -1 << -201;
        step14Key = Long.reverse(5968213466768127360L);
        step15Index = 301989888 >>> 184 | 301989888 << ~184 + 1;
        step15Key = Long.reverse(-8155074964665748096L);
        step15KeyMask = Long.reverse(-2594073385365405696L);
        step16Index = Integer.reverse(-939524096);
        step16Key = Long.reverse(-8155074964665748096L);
        step16KeyMask = Long.reverse(-2594073385365405696L);
        step17Index = Integer.reverse(671088640);
        step17Key = Long.reverse(5968213466768127360L);
        step18Index = Integer.reverse(-1476395008);
        step18Key = Long.reverse(-8155074964665748096L);
        step18KeyMask = Long.reverse(-2594073385365405696L);
        step19Index = (46137344 >>> 149 | 46137344 << ~149 + 1) & ~0;
        step19Key = Long.reverse(-8155074964665748096L);
        step19KeyMask = Long.reverse(-2594073385365405696L);
        step20Index = Integer.reverse(-402653184);
        step20Key = Long.reverse(-8155074964665748096L);
        step20KeyMask = Long.reverse(-2594073385365405696L);
        step21Index = Integer.reverse(402653184);
        step21Key = Long.reverse(5968213466768127360L);
        step22Index = Integer.reverse(-1744830464);
        step22IndexMask = (-1 >>> 8 | -1 << -8) & ~0;
        step22Key = Long.reverse(5968213466768127360L);
        step23Index = 104 >>> 226 | 104 << ~226 + 1;
        step23Key = Long.reverse(-8155074964665748096L);
        step23KeyMask = Long.reverse(-2594073385365405696L);
        step24Index = Integer.reverse(-671088640);
        step24Key = Long.reverse(-8155074964665748096L);
        step24KeyMask = Long.reverse(-2594073385365405696L);
        step25Index = (58720256 >>> 53 | 58720256 << -53) & ~0;
        step25Key = Long.reverse(5968213466768127360L);
        step26Index = 118784 >>> 76 | 118784 << ~76 + 1;
        step26Key = Long.reverse(-8155074964665748096L);
        step26KeyMask = Long.reverse(-2594073385365405696L);
        step27Index = 7864320 >>> 146 | 7864320 << -146;
        step27Key = Long.reverse(5968213466768127360L);
        step28Index = (65011712 >>> 149 | 65011712 << ~149 + 1) & ~0;
        step28Key = Long.reverse(-8155074964665748096L);
        step28KeyMask = Long.reverse(-2594073385365405696L);
        step29Index = 268435456 >>> 183 | 268435456 << ~183 + 1;
        step29IndexMask = Integer.reverse(-1);
        step29Key = Long.reverse(5968213466768127360L);
        step30Index = (536870916 >>> 125 | 536870916 << ~125 + 1) & ~0;
        step30Key = Long.reverse(5968213466768127360L);
        step31Index = 570425344 >>> 88 | 570425344 << -88;
        step31Key = Long.reverse(-8155074964665748096L);
        step31KeyMask = Long.reverse(-2594073385365405696L);
        badStepIndex = (35840 >>> 10 | 35840 << ~10 + 1) & ~0;
        badStepKey = Long.reverse(-8155074964665748096L);
        badStepKeyMask = Long.reverse(-2594073385365405696L);
        formatPrefixIndex = -2147483644 >>> 29 | -2147483644 << ~29 + 1;
        formatPrefixIndexMask = -1 >>> 19 | -1 << -19;
        formatPrefixKey = Long.reverse(5968213466768127360L);
        hexDigitShift = 16384 >>> 110 | 16384 << ~110 + 1;
        formatSuffixIndex = (-2147483630 >>> 95 | -2147483630 << -95) & ~0;
        formatSuffixIndexMask = -1 >>> 243 | -1 << -243;
        formatSuffixKey = Long.reverse(5968213466768127360L);
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgSlot = (0 >>> 118 | 0 << -118) & ~0;
        signum = (524288 >>> 115 | 524288 << ~115 + 1) & ~0;
        decryptedCount = Integer.reverse(-469762048);
        encryptedCount = Integer.reverse(-469762048);
        markerIndex = 38 >>> 160 | 38 << ~160 + 1;
        markerKey = Long.reverse(5968213466768127360L);
        // Both arrays must exist before loadEncrypted writes into encrypted and before the marker
        // lookup reads decrypted. decryptedCount and encryptedCount use the same source
        // expression, so every index valid in one is valid in the other.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // loadEncrypted passes any failure through rethrow, so a problem here escapes the static
        // initializer, typically as ExceptionInInitializerError, and the class becomes unusable.
        loadEncrypted();
        // The marker is the first text resolved, so this line also forces linking of cell 0 and of
        // the shared bootstrap handle in cell 1.
        marker = lookupText0(markerIndex, markerKey);
        // Assigned last; nothing in this block reads it, and verify reads it only while building
        // log messages.
        callerClass = BootstrapRegistry.DEFAULT;
    }

    // Decrypts and caches the string at the given index; linked through the bootstrap c(Lookup, String, MethodType).
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed folds two fixed constants into the caller's key, so the same index with a
        // different key yields a different DES key.
        long seed = key ^ 0x3bL ^ 0x24a9d7b79dae359aL;
        // The cache is checked by index only: once an entry is filled, later calls return it for
        // any key, and the seed is never used again for that index.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // A new Cipher and SecretKeyFactory are obtained on every cache miss. A failure to get
            // either is replaced by a RuntimeException whose message comes from StringDecoder7.C,
            // and the original cause is not attached.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 83, 67));
            }
            // The 8-byte DES key is the seed in big-endian order. Byte 0 is bits 63–56, and the
            // loop takes byte i by shifting left 8·i bits and keeping the top 8; for example, i =
            // 1 yields bits 55–48 and i = 7 yields bits 7–0.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (seed >>> 56);
            for (int index1 = 1; index1 < 8; index1++) {
                bytes[index1] = (byte) (int) (seed << index1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, the same setup
            // loadEncrypted prepares.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. Bad padding or a
            // wrong block size surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException and leaves the cache entry null, so the next call tries
            // again.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Sets keySeed, prepares a decrypting cipher from it with the same byte layout as a, and fills
     * encrypted with the Base64 texts from StringDecoder7; a later decodes and decrypts those
     * texts on demand.
     */
    private static void loadEncrypted() {
        try {
            keySeed = 120847835743308657L;
            // The key is keySeed XOR the same fixed constant that a mixes into its seed.
            long key = keySeed ^ 0x24a9d7b79dae359aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                bytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once with round 0, so the round-0 branch alone
            // decides the contents of slots 0 through 38.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets the result of one of the StringDecoder7 methods A–F. The
                        // index written here is the index that a and the lookup fields later ask
                        // for, so reordering these assignments changes which text every lookup
                        // returns.
                        encrypted[0] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[1] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[2] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[3] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[4] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[5] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[6] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[7] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[8] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[9] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[10] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[11] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[12] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[13] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[14] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[15] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[16] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[17] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[18] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[19] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[20] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[21] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[22] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[23] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[24] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[25] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[26] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[27] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[28] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[29] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[30] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[31] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[32] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[33] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[34] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[35] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[36] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[37] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[38] = StringDecoder7.F("", (byte) 31, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[1] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[2] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[3] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[4] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[5] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[6] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[7] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[8] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[9] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[10] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[11] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[12] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[13] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[14] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[15] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[16] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[17] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[18] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[19] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[20] = StringDecoder7.E("", (byte) 31, 69);
                        encrypted[21] = StringDecoder7.B("", (byte) 31, 66);
                        encrypted[22] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[23] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[24] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[25] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[26] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[27] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[28] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[29] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[30] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[31] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[32] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[33] = StringDecoder7.F("", (byte) 31, 70);
                        encrypted[34] = StringDecoder7.A("", (byte) 31, 65);
                        encrypted[35] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[36] = StringDecoder7.C("", (byte) 31, 67);
                        encrypted[37] = StringDecoder7.D("", (byte) 31, 68);
                        encrypted[38] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 31, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any throwable, checked or not, leaves unchanged through rethrow, so the static
            // initializer sees the original exception rather than a wrapper.
            throw rethrow(t);
        }
    }

    // Passwords longer than the bcrypt input limit are digested first.
    private static byte[] bcryptInput(String string) throws NoSuchAlgorithmException {
        // Length is measured in UTF-8 bytes, not characters, so a password with characters outside
        // ASCII crosses the limit with fewer characters; a character that encodes to three bytes
        // counts three times. Once the limit is crossed, bcrypt receives the digest, whose length
        // is fixed by the algorithm that lookupText1 names.
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxBcryptInputLength) {
            // The digest algorithm name is resolved on each call; an unknown name raises
            // NoSuchAlgorithmException, which verify catches, logs and answers with failureResult.
            bytes = MessageDigest.getInstance(lookupText1(longInputDigestIndex, longInputDigestKey ^ longInputDigestKeyMask)).digest(bytes);
        }
        return bytes;
    }

    /**
     * Hashes the UTF-8 bytes of input with the named algorithm and renders the digest through
     * String.format. The pattern is assembled from two looked-up pieces and a number derived from
     * the digest length, and applyStep uses this for every step that names an algorithm.
     */
    private static String digestHex(String input, String algorithm) {
        MessageDigest messagedigest;
        try {
            // An unknown algorithm name becomes an unchecked RuntimeException carrying the
            // NoSuchAlgorithmException, which verify's catch then logs.
            messagedigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // The instance is fresh from getInstance, so reset only guarantees an empty state before
        // the single update.
        messagedigest.reset();
        messagedigest.update(input.getBytes(StandardCharsets.UTF_8));
        byte bs[] = messagedigest.digest();
        // The number between prefix and suffix is bs.length << hexDigitShift. For a fixed shift it
        // grows with the digest size, so algorithms with different output sizes produce patterns
        // that differ only in this number.
        String format = lookupText2(formatPrefixIndex & formatPrefixIndexMask, formatPrefixKey) + (bs.length << hexDigitShift)
                + lookupText3(formatSuffixIndex & formatSuffixIndexMask, formatSuffixKey);
        Object[] objects = new Object[formatArgCount];
        // BigInteger treats bs as a magnitude with the given signum, so leading zero bytes of the
        // digest do not change the value; whether they reappear in the text depends on the format
        // pattern.
        objects[formatArgSlot] = new BigInteger(signum, bs);
        return String.format(format, objects);
    }

    // Bootstrap for the call sites that resolve encrypted strings.
    private static Object c(MethodHandles.Lookup location, String string, MethodType methodtype) {
        // Looks up a static method of this class whose name comes from the one-byte array and
        // whose descriptor text comes from StringDecoder7.C, resolved with this class's loader. It
        // then adapts that method with asType to the type the call site asked for and wraps it in
        // a MutableCallSite, which Linkage.site checks.
        try {
            return new MutableCallSite(location.findStatic(PasswordHasher3.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 100, 67),
                            PasswordHasher3.class.getClassLoader())).asType(methodtype));
        } catch (Exception exception) {
            // A lookup or adaptation failure, including a WrongMethodTypeException from asType, is
            // rethrown as a RuntimeException whose message embeds the requested name and type,
            // with the original as cause; Linkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 100, 69) + string
                    + StringDecoder7.F("", (byte) 100, 70) + methodtype.toString(), exception);
        }
    }

    /**
     * Maps one numeric step code read from the stored payload to a string transformation of value.
     * verify feeds each result into the next code, so the codes 2 then 3 give digestHex(password +
     * salt, name from lookupText4); salt is used only by code 2.
     */
    private static String applyStep(int step, String value, String salt) {
        switch (step) {
            // Code 1 leaves the value unchanged and code 2 appends the salt; these are the only
            // cases that need no lookup.
            case 1:
                return value;
            case 2:
                return value + salt;
            case 3:
                // Each digest case passes its own index and key to a distinct lookup method,
                // applying a mask as AND on indexes or XOR on keys where the field has one; the
                // looked-up text becomes the MessageDigest algorithm name.
                return digestHex(value, lookupText4(step3Index, step3Key));
            case 4:
                return digestHex(value, lookupText5(step4Index & step4IndexMask, step4Key));
            case 5:
                // Codes 5, 9 and 11 hand the value to hash methods of other classes in the program
                // instead of digestHex.
                return StringHashFunction.hash(value);
            case 6:
                return digestHex(value, lookupText6(step6Index, step6Key ^ step6KeyMask));
            case 7:
                return digestHex(value, lookupText7(step7Index & step7IndexMask, step7Key));
            case 8:
                return digestHex(value, lookupText8(step8Index, step8Key));
            case 9:
                return StringCipher3.hash(value);
            case 10:
                return digestHex(value, lookupText9(step10Index & step10IndexMask, step10Key));
            case 11:
                return EncryptedStrings.hash(value);
            case 12:
                return digestHex(value, lookupText10(step12Index, step12Key));
            case 13:
                return digestHex(value, lookupText11(step13Index, step13Key));
            case 14:
                return digestHex(value, lookupText12(step14Index & step14IndexMask, step14Key));
            case 15:
                return digestHex(value, lookupText13(step15Index, step15Key ^ step15KeyMask));
            case 16:
                return digestHex(value, lookupText14(step16Index, step16Key ^ step16KeyMask));
            case 17:
                return digestHex(value, lookupText15(step17Index, step17Key));
            case 18:
                return digestHex(value, lookupText16(step18Index, step18Key ^ step18KeyMask));
            case 19:
                return digestHex(value, lookupText17(step19Index, step19Key ^ step19KeyMask));
            case 20:
                // Codes 20 to 23 always throw UnsupportedOperationException with a looked-up
                // message. verify catches it as an ordinary exception, so a payload containing one
                // of these codes is logged and answered with failureResult.
                throw new UnsupportedOperationException(lookupText18(step20Index, step20Key ^ step20KeyMask));
            case 21:
                throw new UnsupportedOperationException(lookupText19(step21Index, step21Key));
            case 22:
                throw new UnsupportedOperationException(lookupText20(step22Index & step22IndexMask, step22Key));
            case 23:
                throw new UnsupportedOperationException(lookupText21(step23Index, step23Key ^ step23KeyMask));
            case 24:
                return digestHex(value, lookupText22(step24Index, step24Key ^ step24KeyMask));
            case 25:
                return digestHex(value, lookupText23(step25Index, step25Key));
            case 26:
                return digestHex(value, lookupText24(step26Index, step26Key ^ step26KeyMask));
            case 27:
                return digestHex(value, lookupText25(step27Index, step27Key));
            case 28:
                return digestHex(value, lookupText26(step28Index, step28Key ^ step28KeyMask));
            case 29:
                return digestHex(value, lookupText27(step29Index & step29IndexMask, step29Key));
            case 30:
                return digestHex(value, lookupText28(step30Index, step30Key));
            case 31:
                return digestHex(value, lookupText29(step31Index, step31Key ^ step31KeyMask));
            default:
                // Any code outside 1–31, such as 0 or a negative number read from a damaged
                // payload, throws with the looked-up text followed by the code itself.
                throw new UnsupportedOperationException(lookupText30(badStepIndex, badStepKey ^ badStepKeyMask) + step);
        }
    }

    /**
     * Returns whether password matches stored. stored must not be null: its length is read before
     * the try block, so a NullPointerException there reaches the caller.
     */
    public static boolean verify(String password, String stored) {
        // Strings shorter than the prefix text plus minPayloadLength are answered from
        // shortHashResult without decoding or logging.
        if (stored.length() < lookupText31(prefixIndex, prefixKey).length() + minPayloadLength) {
            return shortHashResult != 0;
        }
        try {
            // The header text length plus headerSkip marks where Base64 begins. The substring is
            // decoded from its UTF-8 bytes, and illegal Base64 raises IllegalArgumentException,
            // which the outer catch logs.
            byte[] buf = Base64.getDecoder().decode(stored.substring(
                    lookupText32(headerIndex & headerMask, headerKey).length() + headerSkip).getBytes(StandardCharsets.UTF_8));
            // The stream reads the payload in DataInput big-endian order; running past its end
            // raises EOFException, which the outer catch also handles.
            try (DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(buf))) {
                // The scheme id is stored as a long, and toIntExact throws ArithmeticException for
                // values outside the int range rather than truncating them.
                int id = Math.toIntExact(dataInputStream.readLong());
                HashScheme hashscheme = HashScheme.byId(id);
                // An id with no matching HashScheme is logged with the id appended and answered
                // from missingSchemeResult.
                if (hashscheme == null) {
                    Logger2.warn(lookupText33(missingSchemeTextIndex, missingSchemeTextKey) + callerClass.getName()
                            + lookupText34(missingSchemeSuffixIndex, missingSchemeSuffixKey) + id,
                            new Object[missingSchemeArgCount]);
                    return missingSchemeResult != 0;
                }
                // The branch is chosen by the enum constant's ordinal, so inserting or reordering
                // HashScheme constants changes which scheme reaches the bcrypt and step-chain
                // branches.
                switch (hashscheme.ordinal()) {
                case 9: {
                    // cost is a single unsigned byte in 0–255, and read() returns -1 at end of
                    // stream, which is passed on to BCrypt unchanged.
                    int cost = dataInputStream.read();
                    byte[] salt = EncodedHashAccountLoader.readBytes(dataInputStream, saltLength);
                    byte[] hash = EncodedHashAccountLoader.readBytes(dataInputStream, hashLength);
                    // The password goes through bcryptInput first, so the long-input digest rule
                    // must match whatever produced the stored hash.
                    return BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(bcryptInput(password), cost, salt, hash).verified;
                }
                case 6: {
                    // readUTF expects a two-byte length followed by modified UTF-8, the format
                    // DataOutput.writeUTF writes.
                    String salt = dataInputStream.readUTF();
                    String expected = dataInputStream.readUTF();
                    // The step count is followed by that many int step codes, each read inside the
                    // loop just before it is applied; a count larger than the codes present ends
                    // in EOFException.
                    int stepCount = dataInputStream.readInt();
                    String current = password;
                    for (int step = stepStart; step < stepCount; step++) current = applyStep(dataInputStream.readInt(), current, salt);
                    // Compares the final string of the chain with the stored expected text,
                    // exactly and case-sensitively.
                    return expected.equals(current);
                }
                default: {
                    // A known scheme with no branch here is logged with the scheme's toString and
                    // answered from unsupportedSchemeResult.
                    Logger2.warn(lookupText35(unsupportedSchemeTextIndex & unsupportedSchemeTextMask, unsupportedSchemeTextKey)
                            + callerClass.getName()
                            + lookupText36(unsupportedSchemeSuffixIndex, unsupportedSchemeSuffixKey ^ unsupportedSchemeSuffixKeyMask)
                            + hashscheme,
                            new Object[unsupportedSchemeArgCount]);
                    return unsupportedSchemeResult != 0;
                }
                }
            }
        } catch (Exception exception) {
            // Only Exception is caught. Errors, such as a LinkageError rethrown from Linkage.get
            // or a BootstrapMethodError from a failed link, pass through verify to the caller.
            Logger2.error(lookupText37(failureTextIndex & failureTextMask, failureTextKey) + callerClass.getName()
                    + lookupText38(failureSuffixIndex & failureSuffixMask, failureSuffixKey),
                    exception, new Object[failureArgCount]);
            return failureResult != 0;
        }
    }

    /**
     * The generic cast is unchecked, so a checked throwable leaves without a throws clause. The
     * method never returns; its RuntimeException return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Resolves the text for i and l through call-site cell 0. On first use it builds the site from
     * the shared bootstrap handle with the lookupType1 type and stores either the site or the
     * LinkageError, then invokes the site's target, whose signature matches a. Later calls reuse
     * the stored cell, so a failed link is rethrown on every call rather than retried.
     */
    private static String lookupText0(int i, long l) {
        Linkage local = Linkage.cells.get(0);
        if (local == null) {
            try {
                local = Linkage.keep(0, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at this call to match the target exactly, (int,
            // long) returning String, which the cast and the parameters provide; Linkage.site has
            // already checked the target type against lookupType1.
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            // Linkage.pass rethrows whatever the target threw unchanged, including the checked
            // cipher exceptions a declares, although this method declares none.
            throw Linkage.pass(t);
        }
    }

    /**
     * Cell 1 holds the bootstrap MethodHandle that every lookupText method shares. It is found
     * once as a static method of this class with the lookupType0 signature, and a reflective
     * failure is stored as the LinkageError that Linkage.failure maps it to.
     */
    private static MethodHandle lookupHandle() {
        Linkage local = Linkage.cells.get(1);
        if (local == null) {
            try {
                local = Linkage.keep(1, MethodHandles.lookup().findStatic(PasswordHasher3.class, "", lookupType0()),
                        null);
            } catch (ReflectiveOperationException exception) {
                local = Linkage.keep(1, null, Linkage.failure(exception));
            } catch (LinkageError error) {
                local = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) local.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape of a bootstrap method
     * such as c.
     */
    private static MethodType lookupType0() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Type (int, long) returning String, which every call site must expose and which Linkage.site
     * compares with the target type.
     */
    private static MethodType lookupType1() {
        Class[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Same linking as lookupText0, through cell 2; bcryptInput uses it for the long-input digest
     * algorithm.
     */
    private static String lookupText1(int i, long l) {
        Linkage local = Linkage.cells.get(2);
        if (local == null) {
            try {
                local = Linkage.keep(2, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 3; gives digestHex the text placed before the length number in the
     * format pattern.
     */
    private static String lookupText2(int i, long l) {
        Linkage local = Linkage.cells.get(3);
        if (local == null) {
            try {
                local = Linkage.keep(3, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 4; gives digestHex the text placed after the length number.
     */
    private static String lookupText3(int i, long l) {
        Linkage local = Linkage.cells.get(4);
        if (local == null) {
            try {
                local = Linkage.keep(4, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 5; gives the algorithm name for step code 3.
     */
    private static String lookupText4(int i, long l) {
        Linkage local = Linkage.cells.get(5);
        if (local == null) {
            try {
                local = Linkage.keep(5, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 6; gives the algorithm name for step code 4.
     */
    private static String lookupText5(int i, long l) {
        Linkage local = Linkage.cells.get(6);
        if (local == null) {
            try {
                local = Linkage.keep(6, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 7; gives the algorithm name for step code 6.
     */
    private static String lookupText6(int i, long l) {
        Linkage local = Linkage.cells.get(7);
        if (local == null) {
            try {
                local = Linkage.keep(7, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 8; gives the algorithm name for step code 7.
     */
    private static String lookupText7(int i, long l) {
        Linkage local = Linkage.cells.get(8);
        if (local == null) {
            try {
                local = Linkage.keep(8, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 9; gives the algorithm name for step code 8.
     */
    private static String lookupText8(int i, long l) {
        Linkage local = Linkage.cells.get(9);
        if (local == null) {
            try {
                local = Linkage.keep(9, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 10; gives the algorithm name for step code 10.
     */
    private static String lookupText9(int i, long l) {
        Linkage local = Linkage.cells.get(10);
        if (local == null) {
            try {
                local = Linkage.keep(10, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 11; gives the algorithm name for step code 12.
     */
    private static String lookupText10(int i, long l) {
        Linkage local = Linkage.cells.get(11);
        if (local == null) {
            try {
                local = Linkage.keep(11, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 12; gives the algorithm name for step code 13.
     */
    private static String lookupText11(int i, long l) {
        Linkage local = Linkage.cells.get(12);
        if (local == null) {
            try {
                local = Linkage.keep(12, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 13; gives the algorithm name for step code 14.
     */
    private static String lookupText12(int i, long l) {
        Linkage local = Linkage.cells.get(13);
        if (local == null) {
            try {
                local = Linkage.keep(13, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 14; gives the algorithm name for step code 15.
     */
    private static String lookupText13(int i, long l) {
        Linkage local = Linkage.cells.get(14);
        if (local == null) {
            try {
                local = Linkage.keep(14, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 15; gives the algorithm name for step code 16.
     */
    private static String lookupText14(int i, long l) {
        Linkage local = Linkage.cells.get(15);
        if (local == null) {
            try {
                local = Linkage.keep(15, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 16; gives the algorithm name for step code 17.
     */
    private static String lookupText15(int i, long l) {
        Linkage local = Linkage.cells.get(16);
        if (local == null) {
            try {
                local = Linkage.keep(16, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 17; gives the algorithm name for step code 18.
     */
    private static String lookupText16(int i, long l) {
        Linkage local = Linkage.cells.get(17);
        if (local == null) {
            try {
                local = Linkage.keep(17, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 18; gives the algorithm name for step code 19.
     */
    private static String lookupText17(int i, long l) {
        Linkage local = Linkage.cells.get(18);
        if (local == null) {
            try {
                local = Linkage.keep(18, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 19; gives the exception message for step code 20.
     */
    private static String lookupText18(int i, long l) {
        Linkage local = Linkage.cells.get(19);
        if (local == null) {
            try {
                local = Linkage.keep(19, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 20; gives the exception message for step code 21.
     */
    private static String lookupText19(int i, long l) {
        Linkage local = Linkage.cells.get(20);
        if (local == null) {
            try {
                local = Linkage.keep(20, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 21; gives the exception message for step code 22.
     */
    private static String lookupText20(int i, long l) {
        Linkage local = Linkage.cells.get(21);
        if (local == null) {
            try {
                local = Linkage.keep(21, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 22; gives the exception message for step code 23.
     */
    private static String lookupText21(int i, long l) {
        Linkage local = Linkage.cells.get(22);
        if (local == null) {
            try {
                local = Linkage.keep(22, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 23; gives the algorithm name for step code 24.
     */
    private static String lookupText22(int i, long l) {
        Linkage local = Linkage.cells.get(23);
        if (local == null) {
            try {
                local = Linkage.keep(23, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 24; gives the algorithm name for step code 25.
     */
    private static String lookupText23(int i, long l) {
        Linkage local = Linkage.cells.get(24);
        if (local == null) {
            try {
                local = Linkage.keep(24, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 25; gives the algorithm name for step code 26.
     */
    private static String lookupText24(int i, long l) {
        Linkage local = Linkage.cells.get(25);
        if (local == null) {
            try {
                local = Linkage.keep(25, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 26; gives the algorithm name for step code 27.
     */
    private static String lookupText25(int i, long l) {
        Linkage local = Linkage.cells.get(26);
        if (local == null) {
            try {
                local = Linkage.keep(26, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 27; gives the algorithm name for step code 28.
     */
    private static String lookupText26(int i, long l) {
        Linkage local = Linkage.cells.get(27);
        if (local == null) {
            try {
                local = Linkage.keep(27, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 28; gives the algorithm name for step code 29.
     */
    private static String lookupText27(int i, long l) {
        Linkage local = Linkage.cells.get(28);
        if (local == null) {
            try {
                local = Linkage.keep(28, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 29; gives the algorithm name for step code 30.
     */
    private static String lookupText28(int i, long l) {
        Linkage local = Linkage.cells.get(29);
        if (local == null) {
            try {
                local = Linkage.keep(29, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 30; gives the algorithm name for step code 31.
     */
    private static String lookupText29(int i, long l) {
        Linkage local = Linkage.cells.get(30);
        if (local == null) {
            try {
                local = Linkage.keep(30, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 31; gives the message prefix for an unknown step code.
     */
    private static String lookupText30(int i, long l) {
        Linkage local = Linkage.cells.get(31);
        if (local == null) {
            try {
                local = Linkage.keep(31, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 32; verify uses only the length of this text in its minimum-length
     * check.
     */
    private static String lookupText31(int i, long l) {
        Linkage local = Linkage.cells.get(32);
        if (local == null) {
            try {
                local = Linkage.keep(32, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 33; verify uses only the length of this header text to find where
     * Base64 starts.
     */
    private static String lookupText32(int i, long l) {
        Linkage local = Linkage.cells.get(33);
        if (local == null) {
            try {
                local = Linkage.keep(33, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 34; gives the start of the warning for an unknown scheme id.
     */
    private static String lookupText33(int i, long l) {
        Linkage local = Linkage.cells.get(34);
        if (local == null) {
            try {
                local = Linkage.keep(34, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 35; gives the text between the class name and the id in that
     * warning.
     */
    private static String lookupText34(int i, long l) {
        Linkage local = Linkage.cells.get(35);
        if (local == null) {
            try {
                local = Linkage.keep(35, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 36; gives the start of the warning for a scheme with no branch.
     */
    private static String lookupText35(int i, long l) {
        Linkage local = Linkage.cells.get(36);
        if (local == null) {
            try {
                local = Linkage.keep(36, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 37; gives the text between the class name and the scheme in that
     * warning.
     */
    private static String lookupText36(int i, long l) {
        Linkage local = Linkage.cells.get(37);
        if (local == null) {
            try {
                local = Linkage.keep(37, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 38; gives the start of the error logged when verify catches an
     * exception.
     */
    private static String lookupText37(int i, long l) {
        Linkage local = Linkage.cells.get(38);
        if (local == null) {
            try {
                local = Linkage.keep(38, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Same linking through cell 39, the last cell; gives the end of that error message.
     */
    private static String lookupText38(int i, long l) {
        Linkage local = Linkage.cells.get(39);
        if (local == null) {
            try {
                local = Linkage.keep(39, Linkage.site(lookupHandle(), MethodHandles.lookup(), "", lookupType1()), null);
            } catch (LinkageError error) {
                local = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) local.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, one cell per lookup method.
    private static final class Linkage {
        /**
         * Forty cells: cell 0 and cells 2–39 belong to lookupText0 through lookupText38, and cell
         * 1 belongs to the shared bootstrap handle. Atomic access makes a published cell visible
         * to every thread.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);
        /**
         * value holds the linked call site or handle and is meaningful only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes only if the cell is still empty. When two threads link at once, the later
         * result is dropped and both return whichever Linkage got in first, so every caller of a
         * cell sees the same outcome.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        /**
         * A stored error is thrown again on each call, so a cell that failed to link keeps
         * failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals objects[2], the requested type. Errors pass through,
         * and any other throwable, including the ClassCastException and WrongMethodTypeException
         * raised here, becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... objects) {
            try {
                Object obj = bootstrap.invokeWithArguments(objects);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that bootstrap takes at least two parameters with a Lookup first, invokes it, and
         * passes the result through an identity handle of the class in objects[2]. A result not
         * assignable to that class fails with ClassCastException wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... objects) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objects[2]).invoke(bootstrap.invokeWithArguments(objects));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A cause that is already a
         * LinkageError is returned as is; otherwise the exception type chooses IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError for any other
         * type. The new error's cause is the exception's cause or, lacking one, the exception
         * itself.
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
         * Same unchecked-cast rethrow as the outer rethrow; the lookup methods use it so
         * throwables from invokeExact leave without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
