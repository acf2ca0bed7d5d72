/*
 * Checks a plaintext password against a stored hash record. verifyPassword checks the record's
 * length, Base64-decodes the part after a prefix and reads a scheme code from it. It then either
 * replays a stored chain of digest steps through applyStep or runs a bcrypt check; unknown or
 * unsupported schemes and exceptions raised while parsing give false after a log entry. Its
 * literal text (prefix, algorithm names, messages) is stored as Base64 ciphertext in
 * decodedStrings, which the static initializer fills through initialize. That text is fetched
 * through the decodeSiteN methods, each of which links once through a Linkage cell to a call site
 * of type (int, long) String and then invokes it. The static initializer must allocate both string
 * arrays and run initialize before the first decode, which is why adText and helper are assigned
 * last.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and all configuration lives in static fields set by the static
 * initializer; call sites are linked lazily on the first decode through each site, not during
 * initialization (except the one used for adText).
 */
public class LoginPasswordVerifier {
    /**
     * Each ...Index field selects an entry of decodedStrings and each ...Key field, XORed with its
     * ...KeyMask or paired with an ...IndexMask at the call, forms the arguments a decode site
     * passes on; every one is assigned only in the static initializer.
     */
    private static int failureSuffixIndexMask;
    private static long adTextKeyMask;
    private static int unsupportedSchemeSuffixIndex;
    private static long adTextKey;
    private static long hexFormatKey;
    private static long step27Key;
    private static long step20Key;
    private static int step17IndexMask;
    private static long step12Key;
    private static int step27Index;
    private static int unsupportedSchemeIndexMask;
    private static int firstStep;
    private static long step15Key;
    private static int saltLength;
    /**
     * The ...Result fields hold the ints that verifyPassword turns into its boolean answer with
     * "!= 0"; all of them evaluate to 0, so each early-exit path answers false.
     */
    private static int failureResult;
    private static int step6IndexMask;
    private static long step10KeyMask;
    private static long unknownSchemeSuffixKey;
    private static long step18KeyMask;
    private static long payloadPrefixKey;
    private static int step16Index;
    private static long step14KeyMask;
    private static int failureSuffixIndex;
    private static int step7Index;
    private static long hexFormatSuffixKey;
    private static long step31Key;
    private static long step26Key;
    private static long step15KeyMask;
    private static int step4Index;
    private static long step6Key;
    private static long step4Key;
    private static int failureIndex;
    private static long step30Key;
    private static int formatArgCount;
    private static long step8KeyMask;
    private static long step21Key;
    private static int failureIndexMask;
    private static long step10Key;
    private static int step17Index;
    /**
     * Supplies the name that verifyPassword puts into every warning and error message; assigned
     * after adText at the very end of class initialization.
     */
    public static final HandlerCategory helper;
    private static long step27KeyMask;
    private static int unknownSchemeResult;
    private static int unknownSchemeArgCount;
    /**
     * Integer.reverse(0) is 0, so the record prefix whose length verifyPassword checks is entry 0
     * of the table.
     */
    private static int prefixIndex = Integer.reverse(0);
    /**
     * Decoded during class initialization from entry adTextIndex, so a failing decrypt or link
     * here aborts loading of the whole class.
     */
    public static final String adText;
    private static int unsupportedSchemeIndex;
    private static int step14Index;
    private static long step24KeyMask;
    private static int step6Index;
    private static int prefixLengthOffset;
    /**
     * Plaintext cache for a(), indexed like decodedStrings; a null slot means that entry has not
     * been decrypted yet, and once filled a slot is returned on every later call.
     */
    private static String[] decryptCache;
    private static long preHashKey;
    private static long step23KeyMask;
    private static long step16Key;
    private static long unsupportedSchemeSuffixKeyMask;
    private static int cacheSize;
    private static int hexFormatIndexMask;
    private static int unsupportedSchemeArgCount;
    private static int hashLength;
    private static long failureSuffixKey;
    private static long step14Key;
    private static long step25Key;
    private static long step22Key;
    private static int unknownStepIndex;
    private static int preHashIndexMask;
    private static long unknownSchemeKey;
    private static int payloadOffset;
    private static long step18Key;
    /**
     * Base64 ciphertext per index, written by initialize and read by a(); a() fails if its index
     * points past the 39 slots or at a slot initialize left null.
     */
    private static String[] decodedStrings;
    private static int step15Index;
    private static long prefixKeyMask;
    private static int payloadPrefixIndexMask;
    private static int shortHashResult;
    private static long step23Key;
    private static long step28Key;
    private static int step28Index;
    private static int step12Index;
    private static long unsupportedSchemeKey;
    private static int step25Index;
    private static int step8Index;
    private static int step3Index;
    private static int hexFormatSuffixIndex;
    /**
     * Assigned inside initialize and only used there to derive that method's key bytes.
     */
    private static long keySeed;
    private static long step4KeyMask;
    private static int step21Index;
    /**
     * Password length in UTF-8 bytes above which prepareInput replaces the password bytes with a
     * digest before bcrypt.
     */
    private static int maxPasswordBytes;
    private static long unknownStepKey;
    private static long step13KeyMask;
    private static long step24Key;
    private static long step13Key;
    private static long step3Key;
    private static int encryptedCount;
    private static int unknownSchemeIndex;
    private static int step30Index;
    private static long failureKey;
    private static int formatArgIndex;
    private static long unknownSchemeKeyMask;
    private static long step8Key;
    private static int unsupportedSchemeResult;
    private static int adTextIndex;
    private static long unsupportedSchemeSuffixKey;
    /**
     * Long.reverse mirrors the 64 bits, so the key passed to the prefix decode is formed from this
     * and prefixKeyMask at the call rather than stored directly.
     */
    private static long prefixKey = Long.reverse(-5650731562195844190L);
    private static long step31KeyMask;
    private static int step10Index;
    private static int step29Index;
    private static long unknownStepKeyMask;
    private static int step18Index;
    private static int failureArgCount;
    private static int step28IndexMask;
    private static int payloadPrefixIndex;
    private static int step19Index;
    private static int step31Index;
    private static long step19Key;
    private static int hexFormatIndex;
    private static long step3KeyMask;
    /**
     * Left shift applied to the digest byte count in digestHex; the initializer makes it 1, which
     * doubles the count.
     */
    private static int hexDigitShift;
    private static long step7KeyMask;
    private static long hexFormatSuffixKeyMask;
    private static long step26KeyMask;
    private static int unknownSchemeSuffixIndex;
    private static long unknownSchemeSuffixKeyMask;
    private static long step25KeyMask;
    private static int step13Index;
    private static int preHashIndex;
    private static int step24Index;
    private static int step26Index;
    private static int step23Index;
    private static long step7Key;
    private static int step22Index;
    private static long step17Key;
    private static int positiveSignum;
    private static long step29Key;
    private static int step20Index;

    static {
        // Rotations written as "x >>> n | x << -n" use only the low five bits of n for int; the
        // static initializer evaluates these expressions once, and the values below are only
        // meaningful together with the table initialize fills.
        prefixKeyMask = Long.reverse(2882303761517117440L);
        // 143 mod 32 is 15 and -143 mod 32 is 17; 32768 is 2^15, so the right shift gives 1 and
        // the left shift overflows to 0, making the offset 1.
        prefixLengthOffset = 32768 >>> 143 | 32768 << -143;
        // Zero rotated by any amount stays 0, so a record shorter than the prefix plus one
        // character yields false.
        shortHashResult = 0 >>> 203 | 0 << -203;
        payloadPrefixIndex = 1048576 >>> 148 | 1048576 << ~148 + 1;
        // Integer.reverse(-1) is -1, so ANDing the index with this mask leaves it unchanged; every
        // ...IndexMask below is -1 in the same way.
        payloadPrefixIndexMask = Integer.reverse(-1);
        payloadPrefixKey = Long.reverse(-7380113819106114654L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2: the Base64 payload starts
        // two characters after the decoded prefix's length.
        payloadOffset = Integer.reverse(1073741824);
        // The same reverse gives 2, so the unknown-scheme message uses table entry 2.
        unknownSchemeIndex = Integer.reverse(1073741824);
        unknownSchemeKey = Long.reverse(-5650731562195844190L);
        unknownSchemeKeyMask = Long.reverse(2882303761517117440L);
        unknownSchemeSuffixIndex = (25165824 >>> 23 | 25165824 << -23) & ~0;
        unknownSchemeSuffixKey = Long.reverse(-5650731562195844190L);
        unknownSchemeSuffixKeyMask = Long.reverse(2882303761517117440L);
        // Zero, so Logger2.warn receives an empty argument array for this message.
        unknownSchemeArgCount = 0 >>> 42 | 0 << -42;
        unknownSchemeResult = 0 >>> 68 | 0 << -68;
        // Zero, so the pipeline loop in verifyPassword starts at the first step and runs
        // pipelineLength times.
        firstStep = 0 >>> 232 | 0 << -232;
        // 134217728 is 2^27; reversing moves bit 27 to bit 4, so bcrypt records are read with a
        // 16-byte salt.
        saltLength = Integer.reverse(134217728);
        // 402653184 has bits 27 and 28 set; reversed they land on bits 4 and 3, so 16 + 8 gives a
        // 24-byte stored hash length.
        hashLength = Integer.reverse(402653184);
        unsupportedSchemeIndex = 131072 >>> 79 | 131072 << ~79 + 1;
        // Rotating -1 leaves all bits set, so this mask is -1 as well.
        unsupportedSchemeIndexMask = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
        unsupportedSchemeKey = Long.reverse(-7380113819106114654L);
        unsupportedSchemeSuffixIndex = Integer.reverse(-1610612736);
        unsupportedSchemeSuffixKey = Long.reverse(-5650731562195844190L);
        unsupportedSchemeSuffixKeyMask = Long.reverse(2882303761517117440L);
        unsupportedSchemeArgCount = 0 >>> 135 | 0 << -135;
        unsupportedSchemeResult = Integer.reverse(0);
        // Every ...Index value must fall in 0..38, the range of decodedStrings, or a() fails with
        // an array index error on first use.
        failureIndex = (12582912 >>> 181 | 12582912 << -181) & ~0;
        failureIndexMask = -1 >>> 68 | -1 << ~68 + 1;
        failureKey = Long.reverse(-7380113819106114654L);
        failureSuffixIndex = 57344 >>> 173 | 57344 << -173;
        failureSuffixIndexMask = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
        failureSuffixKey = Long.reverse(-7380113819106114654L);
        // Zero, giving an empty argument array to Logger2.error.
        failureArgCount = (0 >>> 22 | 0 << -22) & ~0;
        failureResult = Integer.reverse(0);
        // 301989888 has bits 25 and 28 set; reversed they become bits 6 and 3, so the limit is 64
        // + 8 = 72 bytes.
        maxPasswordBytes = Integer.reverse(301989888);
        // Integer.MIN_VALUE rotated right by 156 mod 32, which is 28, has its single bit at
        // position 3, giving index 8.
        preHashIndex = Integer.MIN_VALUE >>> 156 | Integer.MIN_VALUE << -156;
        preHashIndexMask = Integer.reverse(-1);
        preHashKey = Long.reverse(-7380113819106114654L);
        step3Index = Integer.reverse(-1879048192);
        step3Key = Long.reverse(-5650731562195844190L);
        step3KeyMask = Long.reverse(2882303761517117440L);
        step4Index = Integer.reverse(1342177280);
        step4Key = Long.reverse(-5650731562195844190L);
        step4KeyMask = Long.reverse(2882303761517117440L);
        step6Index = (352 >>> 69 | 352 << -69) & ~0;
        step6IndexMask = Integer.reverse(-1);
        step6Key = Long.reverse(-7380113819106114654L);
        step7Index = Integer.reverse(805306368);
        step7Key = Long.reverse(-5650731562195844190L);
        step7KeyMask = Long.reverse(2882303761517117440L);
        step8Index = 104 >>> 3 | 104 << ~3 + 1;
        step8Key = Long.reverse(-5650731562195844190L);
        step8KeyMask = Long.reverse(2882303761517117440L);
        step10Index = Integer.reverse(1879048192);
        step10Key = Long.reverse(-5650731562195844190L);
        step10KeyMask = Long.reverse(2882303761517117440L);
        step12Index = Integer.reverse(-268435456);
        step12Key = Long.reverse(-7380113819106114654L);
        step13Index = 256 >>> 196 | 256 << -196;
        step13Key = Long.reverse(-5650731562195844190L);
        step13KeyMask = Long.reverse(2882303761517117440L);
        step14Index = (4456448 >>> 114 | 4456448 << ~114 + 1) & ~0;
        step14Key = Long.reverse(-5650731562195844190L);
        step14KeyMask = Long.reverse(2882303761517117440L);
        step15Index = Integer.reverse(1207959552);
        step15Key = Long.reverse(-5650731562195844190L);
        step15KeyMask = Long.reverse(2882303761517117440L);
        step16Index = (-1073741820 >>> 158 | -1073741820 << -158) & ~0;
        step16Key = Long.reverse(-7380113819106114654L);
        step17Index = (1310720 >>> 112 | 1310720 << ~112 + 1) & ~0;
        step17IndexMask = (-1 >>> 167 | -1 << -167) & ~0;
        step17Key = Long.reverse(-7380113819106114654L);
        step18Index = (352321536 >>> 248 | 352321536 << -248) & ~0;
        step18Key = Long.reverse(-5650731562195844190L);
        step18KeyMask = Long.reverse(2882303761517117440L);
        step19Index = Integer.reverse(1744830464);
        step19Key = Long.reverse(-7380113819106114654L);
        step20Index = (753664 >>> 143 | 753664 << ~143 + 1) & ~0;
        step20Key = Long.reverse(-7380113819106114654L);
        step21Index = Integer.reverse(402653184);
        step21Key = Long.reverse(-7380113819106114654L);
        step22Index = Integer.reverse(-1744830464);
        step22Key = Long.reverse(-7380113819106114654L);
        step23Index = Integer.reverse(1476395008);
        step23Key = Long.reverse(-5650731562195844190L);
        step23KeyMask = Long.reverse(2882303761517117440L);
        step24Index = Integer.reverse(-671088640);
        step24Key = Long.reverse(-5650731562195844190L);
        step24KeyMask = Long.reverse(2882303761517117440L);
        step25Index = (234881024 >>> 247 | 234881024 << -247) & ~0;
        step25Key = Long.reverse(-5650731562195844190L);
        step25KeyMask = Long.reverse(2882303761517117440L);
        step26Index = -402653184 >>> 123 | -402653184 << -123;
        step26Key = Long.reverse(-5650731562195844190L);
        step26KeyMask = Long.reverse(2882303761517117440L);
        step27Index = Integer.reverse(2013265920);
        step27Key = Long.reverse(-5650731562195844190L);
        step27KeyMask = Long.reverse(2882303761517117440L);
        step28Index = Integer.reverse(-134217728);
        step28IndexMask = Integer.reverse(-1);
        step28Key = Long.reverse(-7380113819106114654L);
        step29Index = Integer.reverse(67108864);
        step29Key = Long.reverse(-7380113819106114654L);
        step30Index = Integer.reverse(-2080374784);
        step30Key = Long.reverse(-7380113819106114654L);
        step31Index = Integer.reverse(1140850688);
        step31Key = Long.reverse(-5650731562195844190L);
        step31KeyMask = Long.reverse(2882303761517117440L);
        unknownStepIndex = 4480 >>> 7 | 4480 << -7;
        unknownStepKey = Long.reverse(-5650731562195844190L);
        unknownStepKeyMask = Long.reverse(2882303761517117440L);
        hexFormatIndex = (301989888 >>> 119 | 301989888 << ~119 + 1) & ~0;
        hexFormatIndexMask = Integer.reverse(-1);
        hexFormatKey = Long.reverse(-7380113819106114654L);
        // 33554432 is 2^25 and 217 mod 32 is 25, so the right shift gives 1 while the left shift
        // by 7 overflows to 0; the shift is 1.
        hexDigitShift = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        hexFormatSuffixIndex = Integer.reverse(-1543503872);
        hexFormatSuffixKey = Long.reverse(-5650731562195844190L);
        hexFormatSuffixKeyMask = Long.reverse(2882303761517117440L);
        // 262144 is 2^18 and 82 mod 32 is 18, so this rotates to 1: the format in digestHex takes
        // exactly one argument.
        formatArgCount = (262144 >>> 82 | 262144 << -82) & ~0;
        // Zero, so the digest number is the first and only format argument.
        formatArgIndex = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, the signum that
        // makes BigInteger read the digest bytes as a non-negative magnitude.
        positiveSignum = Integer.reverse(Integer.MIN_VALUE);
        // 10223616 is 39 * 2^18 and 178 mod 32 is 18, so rotating right by 18 gives 39 while the
        // left part overflows to 0; the cache has 39 slots.
        cacheSize = 10223616 >>> 178 | 10223616 << -178;
        // -536870908 is 0xE0000004; shifting right by 29 gives 7 and left by 3 gives 32, and 7 |
        // 32 is 39, matching the cache size and the 39 entries initialize writes.
        encryptedCount = (-536870908 >>> 29 | -536870908 << ~29 + 1) & ~0;
        adTextIndex = Integer.reverse(1677721600);
        adTextKey = Long.reverse(-5650731562195844190L);
        adTextKeyMask = Long.reverse(2882303761517117440L);
        // Both arrays must exist before initialize writes into decodedStrings and before any
        // decode reads decryptCache.
        decryptCache = new String[cacheSize];
        decodedStrings = new String[encryptedCount];
        // Must run before the adText decode below, because a() reads decodedStrings and would fail
        // on a null entry.
        initialize();
        // The first decode performed, so it also links cell 0 and the shared bootstrap handle in
        // cell 1 of Linkage.cells.
        adText = decodeSite0(adTextIndex, adTextKey ^ adTextKeyMask);
        // Assigned last; verifyPassword reads it only when logging, after class initialization is
        // complete.
        helper = HandlerCategory.CURRENT;
    }

    // Fills the encrypted string table; only the first pass runs
    private static void initialize() {
        // Any failure in here, checked or not, leaves through rethrow unchanged, and since this
        // runs from the static initializer it aborts class initialization.
        try {
            keySeed = 5026400100504119693L;
            // XORs the seed with a fixed constant; the same constant is mixed into every key in
            // a().
            long key = keySeed ^ 0x44684adf9cfc5016L;
            // Transformation and key-factory names are built from byte arrays rather than written
            // as literals; the cipher set up here is local to this method.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key into 8 bytes, most significant first: for key
            // 0x0102030405060708 byte 0 is 0x01 and byte i is bits shifted so byte 7 is 0x08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, the same as in a().
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes fixed at 1 the loop body runs once with pass 0; the other cases hold
            // alternative fills that are skipped.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each of the 39 entries 0..38 gets one Base64 ciphertext; these are
                        // exactly the slots a() decrypts, so the count must match encryptedCount.
                        decodedStrings[0] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[1] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[2] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[4] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[5] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[6] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[8] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[9] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[10] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[11] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[12] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[13] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[14] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[15] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[16] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[17] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[18] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[19] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[20] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[21] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[22] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[23] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[24] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[25] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[26] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[27] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[28] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[29] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[30] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[31] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[32] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[33] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[34] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[35] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[36] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[37] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[38] = StringDecoder7.D("", (byte) 2, 68);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[2] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[4] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[5] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[6] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[7] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[8] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[9] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[10] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[11] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[12] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[13] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[14] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[15] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[16] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[17] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[18] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[19] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[20] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[21] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[22] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[23] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[24] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[25] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[26] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[27] = StringDecoder7.A("", (byte) 2, 65);
                        decodedStrings[28] = StringDecoder7.D("", (byte) 2, 68);
                        decodedStrings[29] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[30] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[31] = StringDecoder7.B("", (byte) 2, 66);
                        decodedStrings[32] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[33] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[34] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[35] = StringDecoder7.C("", (byte) 2, 67);
                        decodedStrings[36] = StringDecoder7.F("", (byte) 2, 70);
                        decodedStrings[37] = StringDecoder7.E("", (byte) 2, 69);
                        decodedStrings[38] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // The compiler sees a RuntimeException being thrown, but rethrow throws the original
            // throwable itself, so callers get the real exception type without a wrapper.
            throw rethrow(undeclared);
        }
    }

    /**
     * Maps one numeric step code read from a stored record to a transformation of the running
     * value; verifyPassword feeds each result into the next call, so the final value is the
     * composition of all stored steps in order. Codes 1 and 2 need no decoding; most others
     * compute a hex digest with an algorithm name decoded from the table; 5, 9 and 11 delegate to
     * other classes' hash methods; 20 to 23 and unknown codes throw. Example: steps 3 then 2 give
     * digestHex(password, name) followed by the timestamp.
     */
    private static String applyStep(int step, String password, String digestUtf) {
        switch (step) {
            case 1:
                // Identity step; a null password passes through as null and is rejected by
                // verifyPassword's null check.
                return password;

            case 2:
                // digestUtf is the timestamp string read from the record, so this step is the only
                // place the timestamp affects the result.
                return password + digestUtf;

            case 3:
                // The algorithm name handed to MessageDigest comes from the table; an unavailable
                // algorithm makes digestHex throw, which verifyPassword catches and reports as
                // false.
                return digestHex(password, decodeSite9(step3Index, step3Key ^ step3KeyMask));

            case 4:
                return digestHex(password, decodeSite10(step4Index, step4Key ^ step4KeyMask));

            case 5:
                return HashVerifier.hash(password);

            case 6:
                // This and the other cases that pass the key without XOR keep their key already
                // mixed; the index is ANDed with a mask that is -1, so it is unchanged.
                return digestHex(password, decodeSite11(step6Index & step6IndexMask, step6Key));

            case 7:
                return digestHex(password, decodeSite12(step7Index, step7Key ^ step7KeyMask));

            case 8:
                return digestHex(password, decodeSite13(step8Index, step8Key ^ step8KeyMask));

            case 9:
                return StringCipherUtil.hash(password);

            case 10:
                return digestHex(password, decodeSite14(step10Index, step10Key ^ step10KeyMask));

            case 11:
                return LoginTokenCodec.hash(password);

            case 12:
                return digestHex(password, decodeSite15(step12Index, step12Key));

            case 13:
                return digestHex(password, decodeSite16(step13Index, step13Key ^ step13KeyMask));

            case 14:
                return digestHex(password, decodeSite17(step14Index, step14Key ^ step14KeyMask));

            case 15:
                return digestHex(password, decodeSite18(step15Index, step15Key ^ step15KeyMask));

            case 16:
                return digestHex(password, decodeSite19(step16Index, step16Key));

            case 17:
                return digestHex(password, decodeSite20(step17Index & step17IndexMask, step17Key));

            case 18:
                return digestHex(password, decodeSite21(step18Index, step18Key ^ step18KeyMask));

            case 19:
                return digestHex(password, decodeSite22(step19Index, step19Key));

            case 20:
                // Codes 20 to 23 always throw UnsupportedOperationException with a decoded
                // message; being an Exception, verifyPassword logs it and answers false.
                throw new UnsupportedOperationException(decodeSite23(step20Index, step20Key));

            case 21:
                throw new UnsupportedOperationException(decodeSite24(step21Index, step21Key));

            case 22:
                throw new UnsupportedOperationException(decodeSite25(step22Index, step22Key));

            case 23:
                throw new UnsupportedOperationException(decodeSite26(step23Index, step23Key ^ step23KeyMask));

            case 24:
                return digestHex(password, decodeSite27(step24Index, step24Key ^ step24KeyMask));

            case 25:
                return digestHex(password, decodeSite28(step25Index, step25Key ^ step25KeyMask));

            case 26:
                return digestHex(password, decodeSite29(step26Index, step26Key ^ step26KeyMask));

            case 27:
                return digestHex(password, decodeSite30(step27Index, step27Key ^ step27KeyMask));

            case 28:
                return digestHex(password, decodeSite31(step28Index & step28IndexMask, step28Key));

            case 29:
                return digestHex(password, decodeSite32(step29Index, step29Key));

            case 30:
                return digestHex(password, decodeSite33(step30Index, step30Key));

            case 31:
                return digestHex(password, decodeSite34(step31Index, step31Key ^ step31KeyMask));

            default:
                // Appends the numeric step code to the decoded message, so an unrecognized code
                // such as 99 appears at the end of the exception text.
                throw new UnsupportedOperationException(decodeSite35(unknownStepIndex, unknownStepKey ^ unknownStepKeyMask) + step);
        }
    }

    /**
     * Returns true only when the record parses and either the replayed digest chain equals the
     * stored hash or bcrypt verification succeeds. A null hashedPassword throws
     * NullPointerException from the length check, which sits outside the try. Errors such as a
     * LinkageError from a decode site are not caught by the catch block here and propagate to the
     * caller.
     */
    public static boolean verifyPassword(String password, String hashedPassword) {
        // Rejects records shorter than the decoded prefix plus prefixLengthOffset (1): with a
        // 6-character prefix, anything under 7 characters returns false without touching Base64.
        if (hashedPassword.length() < LoginPasswordVerifier.decodeSite1(prefixIndex, prefixKey ^ prefixKeyMask).length() + LoginPasswordVerifier.prefixLengthOffset) {
            return shortHashResult != 0;
        }
        try {
            // Skips the prefix length plus payloadOffset (2) characters; the prefix text itself is
            // never compared, only its length is used. Invalid Base64 throws
            // IllegalArgumentException, caught below.
            byte[] byteTwo = Base64.getDecoder()
                    .decode(hashedPassword.substring(LoginPasswordVerifier.decodeSite2(payloadPrefixIndex & payloadPrefixIndexMask, payloadPrefixKey).length() + payloadOffset).getBytes(StandardCharsets.UTF_8));
            int result;
            // Try-with-resources closes the stream on every exit, including the early returns
            // inside the switch.
            try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(byteTwo))) {
                // The scheme code is stored as a long; a value outside int range makes toIntExact
                // throw ArithmeticException, which the outer catch turns into a logged false.
                int version = Math.toIntExact(input.readLong());
                HashScheme scheme = HashScheme.fromCode(version);

                // An unrecognized code is logged with the handler name and the raw code appended,
                // then rejected.
                if (scheme == null) {
                    Logger2.warn(
                            LoginPasswordVerifier.decodeSite3(unknownSchemeIndex, unknownSchemeKey ^ unknownSchemeKeyMask) + helper.getName() + LoginPasswordVerifier.decodeSite4(unknownSchemeSuffixIndex, unknownSchemeSuffixKey ^ unknownSchemeSuffixKeyMask) + version,
                            new Object[unknownSchemeArgCount]);
                    return unknownSchemeResult != 0;
                }

                // Branches on the enum's declaration position, not on its code, so reordering or
                // inserting HashScheme constants changes which records take the pipeline or bcrypt
                // path.
                switch (scheme.ordinal()) {
                    case 6: {
                        // Record layout for this scheme: a UTF timestamp, the expected hash as
                        // UTF, a step count, then one int step code per step; a truncated record
                        // throws EOFException and ends in false.
                        String timeStamp = input.readUTF();
                        String hash = input.readUTF();
                        int pipelineLength = input.readInt();
                        String value = password;

                        // A zero or negative pipelineLength runs no steps, so the plain password
                        // itself is compared with the stored hash.
                        for (int i = LoginPasswordVerifier.firstStep; i < pipelineLength; i++) {
                            value = applyStep(input.readInt(), value, timeStamp);
                        }

                        // MessageDigest.isEqual compares the UTF-8 bytes without stopping at the
                        // first difference; a null final value yields false before comparing.
                        return value != null && MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8),
                                value.getBytes(StandardCharsets.UTF_8));
                    }

                    case 9: {
                        // read() returns a single unsigned byte 0..255 as the cost, or -1 at end
                        // of stream, which is passed on to BCrypt unchanged.
                        int cost = input.read();
                        byte[] salt = RecordStore.readFully(input, saltLength);
                        byte[] hash = RecordStore.readFully(input, hashLength);

                        // The password goes through prepareInput first, so passwords over 72 UTF-8
                        // bytes are compared by their digest rather than truncated.
                        return BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(prepareInput(password), cost, salt, hash).verified;
                    }

                    // Known schemes other than the two handled above are logged with the enum
                    // constant's name and rejected through unsupportedSchemeResult.
                    default:
                        Logger2.warn(LoginPasswordVerifier.decodeSite5(unsupportedSchemeIndex & unsupportedSchemeIndexMask, unsupportedSchemeKey) + helper.getName()
                                + LoginPasswordVerifier.decodeSite6(unsupportedSchemeSuffixIndex, unsupportedSchemeSuffixKey ^ unsupportedSchemeSuffixKeyMask) + scheme,
                                new Object[unsupportedSchemeArgCount]);
                        result = LoginPasswordVerifier.unsupportedSchemeResult;
                        break;
                }
            }
            // Reached only from the default branch, because both handled cases return inside the
            // switch.
            return result != 0;
        } catch (Exception exception) {
            // Any Exception from decoding, parsing, a step or BCrypt is logged with its stack
            // trace and turned into false, so callers never see parse failures as exceptions.
            Logger2.error(LoginPasswordVerifier.decodeSite7(failureIndex & failureIndexMask, failureKey) + helper.getName()
                    + LoginPasswordVerifier.decodeSite8(failureSuffixIndex & failureSuffixIndexMask, failureSuffixKey), exception, new Object[failureArgCount]);
            return failureResult != 0;
        }
    }

    // Decrypts the stored string at the given index once and caches it; bootstrap1 finds this method by its name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two fixed constants are XORed into the caller's key, so the same key argument always
        // yields the same DES key.
        long derivedKey = key ^ 0x14L ^ 0x44684adf9cfc5016L;

        // The key is consulted only on the first call for an index; later calls return the cached
        // plaintext whatever key they pass.
        if (decryptCache[index] == null) {
            SecretKeyFactory secretKeyFactory;

            Cipher cipher;

            try {
                // A missing cipher or key factory is reported as a RuntimeException with a decoded
                // message, dropping the original exception.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 96, 70));
            }

            byte[] keyBytesOne = new byte[8];

            // Same big-endian split as in initialize: byte 0 holds the top 8 bits of derivedKey
            // and byte 7 the lowest 8.
            keyBytesOne[0] = (byte) (derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytesOne[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytesOne);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            // A zero IV of 8 bytes; decryption only succeeds if the stored ciphertext was produced
            // with the same key and IV, otherwise doFinal throws BadPaddingException to the
            // caller.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] decodedInput = Base64.getDecoder().decode(decodedStrings[index]);
            byte[] decryptedBytes = cipher.doFinal(decodedInput);
            String decodedString = new String(decryptedBytes, StandardCharsets.UTF_8);

            // Stored before returning so each table entry is decrypted at most once in the
            // single-threaded case.
            decryptCache[index] = decodedString;
        }
        return decryptCache[index];
    }

    // Links each call site to the static method named "a" in this class
    private static Object bootstrap1(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Resolves the target by name and by a method type parsed from a decoded descriptor,
            // using this class's loader to resolve the types named in it.
            MethodHandle mh = lookup.findStatic(LoginPasswordVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 75, 70), LoginPasswordVerifier.class.getClassLoader()));

            // asType adapts the found handle to the type requested at the call, so the call site's
            // type always equals methodType; a mismatch that asType cannot adapt throws and lands
            // in the catch.
            return new MutableCallSite(mh.asType(methodType));
        } catch (Exception exception) {
            // The message carries the requested name and the method type's text, with the original
            // exception as cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 75, 66) + name + StringDecoder7.A("", (byte) 75, 65) + methodType.toString(), exception);
        }
    }

    /**
     * Converts the password to UTF-8 bytes for bcrypt; inputs of exactly 72 bytes are kept as they
     * are, and only longer ones are replaced by their digest, whose length depends on the decoded
     * algorithm.
     */
    private static byte[] prepareInput(String input) throws NoSuchAlgorithmException {
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);

        if (bytes.length > maxPasswordBytes) {
            bytes = MessageDigest.getInstance(decodeSite36(preHashIndex & preHashIndexMask, preHashKey)).digest(bytes);
        }
        return bytes;
    }

    /**
     * Digests the UTF-8 bytes of input and renders the result through String.format. An unknown
     * algorithm name is rethrown as RuntimeException wrapping the NoSuchAlgorithmException.
     */
    private static String digestHex(String input, String algorithm) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // A freshly obtained digest is already empty, so reset has no effect on the result.
        digest.reset();
        digest.update(input.getBytes(StandardCharsets.UTF_8));
        byte[] digestedBytes = digest.digest();
        // The number placed between the two decoded parts is the byte count shifted by
        // hexDigitShift (1): a 32-byte digest contributes 64, a 20-byte digest 40.
        String format = decodeSite37(hexFormatIndex & hexFormatIndexMask, hexFormatKey) + (digestedBytes.length << hexDigitShift)
                + decodeSite38(hexFormatSuffixIndex, hexFormatSuffixKey ^ hexFormatSuffixKeyMask);
        Object[] args = new Object[formatArgCount];
        // Signum 1 reads the bytes as an unsigned magnitude, so a digest whose first byte is 0x80
        // or higher still formats as a positive number; leading zero bytes add no digits to the
        // number itself.
        args[formatArgIndex] = new BigInteger(positiveSignum, digestedBytes);
        return String.format(format, args);
    }

    /**
     * Because of erasure the cast to T is not checked at run time, so this throws its argument as
     * is, checked or not; the declared return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Decodes one table entry through the call site kept in Linkage cell 0, linking it on first
     * use. The invokeExact call compiles to the exact type (int, long) String, which Linkage.site
     * has already checked the site's target matches; if the cell holds a stored LinkageError,
     * get() rethrows it on every call.
     */
    private static String decodeSite0(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(0)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                // The bootstrap is called with the lookup, an empty name and the (int, long)
                // String type; keep lets only the first result stored in the cell survive, even if
                // two threads link at once.
                linked = LoginPasswordVerifier.Linkage.keep(0, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                // A failed link is also stored, so later calls rethrow the same error instead of
                // retrying.
                linked = LoginPasswordVerifier.Linkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked exceptions from a(),
            // without wrapping.
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once and caches it, or its resolution failure, in cell
     * 1; every decode site shares it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(1)) == null) {
            try {
                // The handle is looked up with the type from lookupType, the same shape as
                // bootstrap1: (Lookup, String, MethodType) Object.
                MethodHandle handle = MethodHandles.lookup().findStatic(LoginPasswordVerifier.class, "",
                    lookupType());
                linked = LoginPasswordVerifier.Linkage.keep(1, handle, (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures become the matching LinkageError through
                // Linkage.failure and are stored, so each later call rethrows that error from
                // get().
                linked = LoginPasswordVerifier.Linkage.keep(1, (Object)null, LoginPasswordVerifier.Linkage.failure(error));
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Type of the bootstrap handle: takes a Lookup, a name and a MethodType and returns Object,
     * matching how Linkage.site invokes it.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every decode call site: (int, long) returning String; Linkage.site rejects any site
     * whose target differs from this.
     */
    private static MethodType decodeType1() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decodeSite0 but with its own cell, 2; each decodeSiteN uses cell N +
     * 1, so the 39 sites occupy cells 0 and 2 to 39 and cell 1 holds the bootstrap handle.
     */
    private static String decodeSite1(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(2)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(2, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; used for the prefix whose length decides where the Base64 payload starts.
     */
    private static String decodeSite2(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(3)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(3, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the first part of the unknown-scheme warning.
     */
    private static String decodeSite3(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(4)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(4, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the text placed between the handler name and the raw scheme code.
     */
    private static String decodeSite4(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(5)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(5, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the first part of the unsupported-scheme warning.
     */
    private static String decodeSite5(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(6)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(6, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the text placed before the scheme's name in that warning.
     */
    private static String decodeSite6(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(7)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(7, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the first part of the failure log message.
     */
    private static String decodeSite7(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(8)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(8, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(8, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the text after the handler name in the failure message.
     */
    private static String decodeSite8(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(9)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(9, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(9, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; its result is the algorithm name for step 3.
     */
    private static String decodeSite9(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(10)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(10, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(10, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; algorithm name for step 4.
     */
    private static String decodeSite10(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(11)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(11, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(11, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; algorithm name for step 6.
     */
    private static String decodeSite11(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(12)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(12, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(12, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; algorithm name for step 7.
     */
    private static String decodeSite12(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(13)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(13, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(13, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; algorithm name for step 8.
     */
    private static String decodeSite13(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(14)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(14, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(14, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; algorithm name for step 10.
     */
    private static String decodeSite14(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(15)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(15, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(15, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; algorithm name for step 12.
     */
    private static String decodeSite15(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(16)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(16, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(16, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; algorithm name for step 13.
     */
    private static String decodeSite16(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(17)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(17, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(17, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; algorithm name for step 14.
     */
    private static String decodeSite17(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(18)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(18, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(18, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; algorithm name for step 15.
     */
    private static String decodeSite18(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(19)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(19, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(19, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; algorithm name for step 16.
     */
    private static String decodeSite19(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(20)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(20, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(20, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; algorithm name for step 17.
     */
    private static String decodeSite20(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(21)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(21, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(21, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; algorithm name for step 18.
     */
    private static String decodeSite21(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(22)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(22, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(22, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; algorithm name for step 19.
     */
    private static String decodeSite22(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(23)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(23, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(23, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; message for the exception thrown by step 20.
     */
    private static String decodeSite23(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(24)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(24, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(24, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; message for step 21's exception.
     */
    private static String decodeSite24(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(25)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(25, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(25, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; message for step 22's exception.
     */
    private static String decodeSite25(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(26)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(26, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(26, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; message for step 23's exception.
     */
    private static String decodeSite26(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(27)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(27, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(27, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; algorithm name for step 24.
     */
    private static String decodeSite27(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(28)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(28, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(28, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; algorithm name for step 25.
     */
    private static String decodeSite28(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(29)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(29, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(29, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; algorithm name for step 26.
     */
    private static String decodeSite29(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(30)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(30, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(30, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; algorithm name for step 27.
     */
    private static String decodeSite30(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(31)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(31, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(31, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32; algorithm name for step 28.
     */
    private static String decodeSite31(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(32)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(32, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(32, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 33; algorithm name for step 29.
     */
    private static String decodeSite32(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(33)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(33, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(33, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34; algorithm name for step 30.
     */
    private static String decodeSite33(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(34)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(34, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(34, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35; algorithm name for step 31.
     */
    private static String decodeSite34(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(35)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(35, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(35, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36; message prefix for unknown step codes, to which the code number is appended.
     */
    private static String decodeSite35(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(36)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(36, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(36, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37; digest algorithm name used by prepareInput for passwords over 72 bytes.
     */
    private static String decodeSite36(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(37)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(37, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(37, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38; first part of the format string built in digestHex.
     */
    private static String decodeSite37(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(38)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(38, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(38, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39, the last of the 40 cells; last part of digestHex's format string.
     */
    private static String decodeSite38(int index, long key) {
        Linkage linked;
        if ((linked = LoginPasswordVerifier.Linkage.cells.get(39)) == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decodeType1();
                linked = LoginPasswordVerifier.Linkage.keep(39, LoginPasswordVerifier.Linkage.site
                    (bootstrapHandle(), lookup, "", type), (LinkageError)null);
            } catch (LinkageError error) {
                linked = LoginPasswordVerifier.Linkage.keep(39, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginPasswordVerifier.Linkage.pass(thrown);
        }
    }

    /**
     * Holds, per cell, either a linked object or the LinkageError its linking produced; the static
     * cells array gives each decode site and the bootstrap handle one slot that is written at most
     * once.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Forty slots: 39 decode sites plus the shared bootstrap handle; a new site needs a new
         * cell index below this size.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(40);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell, so when two threads link concurrently both
         * end up returning the first stored Linkage and the loser's result is discarded.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error every time it is called, so a site whose linking failed stays
         * failed for the life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with the given arguments and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType; Errors pass
         * through, other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that must take a Lookup first and at least two parameters, then passes
         * its result through an identity handle for the class in arguments[2], which converts it
         * to that type or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                Class<?> lookupClass = MethodHandles.Lookup.class;
                if (type.parameterCount() < 2 || bootstrap.type().parameterType(0) != lookupClass) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a JVM link would raise: an existing
         * LinkageError cause is reused, otherwise IncompatibleClassChangeError unless the
         * exception is an access, missing-method or missing-field failure.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                // The three checks test unrelated exception classes, so at most one replaces the
                // default error.
                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // Keeps the deeper cause when there is one, otherwise the reflective exception
                // itself, so the stack trace still shows where lookup failed.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            }

            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: the throwable escapes unchanged and the
         * RuntimeException return type only serves the "throw pass(...)" form.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
