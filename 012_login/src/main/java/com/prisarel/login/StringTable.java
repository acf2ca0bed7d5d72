/*
 * Checks a candidate password against a stored, prefixed Base64 hash record and returns true only
 * on a match. verify2 strips the prefix, reads a type id and dispatches: one branch runs a bcrypt
 * verifier, another replays a recorded chain of hash steps through applyHashMethod and hashWith.
 * The algorithm names, format pieces, prefix and log texts are Base64 ciphertexts in
 * encryptedStrings. Each decryptSiteN call builds a call site once through the bootstrap c, caches
 * it in CallSiteCache.cells, and reaches a, which decrypts a table slot with a DES key derived
 * from the passed long and caches the plaintext. The static initializer must allocate both arrays
 * and run initStringTable before the first decryption, which is PREFIX.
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
 * Holds only static state, all set once by the static initializer; nothing here is instance data,
 * so every caller shares the same tables and call-site cache.
 */
public class StringTable {

    /**
     * Each siteN group feeds one decryptSiteN call: siteNIndex, ANDed with siteNIndexMask where
     * one exists, picks the table slot, and siteNKey, XORed with siteNKeyMask where one exists, is
     * the salt that a turns into the DES key. Editing any of these changes the key or slot, so
     * decryption then yields a different text or throws on first use.
     */
    private static long site5Key;
    /**
     * Extra characters a hashed string must have beyond the site-1 prefix length before verify2
     * tries to decode it; set to 1 in the static block.
     */
    private static int minPayloadLength;
    private static int site7Index;
    /**
     * Length of the empty argument array passed to Logger2.log for the unknown-type message;
     * computed as 0.
     */
    private static int unknownTypeArgCount;
    private static long site18Key;
    /**
     * Passed as the BigInteger signum in hashWith; computed as 1, so the digest bytes are read as
     * a non-negative magnitude.
     */
    private static int signum;
    private static long site37KeyMask;
    private static int unsupportedArgCount;
    private static int site4Index;
    private static long site12Key;
    private static int site25IndexMask;
    private static int site35Index;
    private static long site29Key;
    private static int site17Index;
    private static long site30KeyMask;
    private static long site18KeyMask;
    private static long site34KeyMask;
    private static long site0Key;
    private static long site17Key;
    private static long site9KeyMask;
    private static int site2IndexMask;
    private static int site26Index;
    private static long site3Key;
    private static long site10Key;
    private static long site13Key;
    /**
     * Public text decrypted from table slot site0Index during class initialization; it is the only
     * decrypted value other classes can read directly.
     */
    public static final String PREFIX;
    private static long site37Key;
    private static long site19Key;
    /**
     * Characters skipped after the site-2 prefix before the Base64 body starts; computed as 2.
     */
    private static int prefixOffset;
    private static int site22IndexMask;
    /**
     * Start value of verify2's hash-step loop counter; computed as 0.
     */
    private static int firstStep;
    private static int site36IndexMask;
    private static long site11KeyMask;
    /**
     * Plaintext cache indexed like encryptedStrings; a slot stays null until a first decrypts it,
     * and later calls return the cached text.
     */
    private static String[] decryptedStrings;
    private static long site35Key;
    private static long site28Key;
    private static int site6Index;
    private static long site2Key;
    private static int site8Index;
    private static int site3Index;
    private static long site8Key;
    private static int site22Index;
    private static long site1KeyMask;
    private static int site20IndexMask;
    private static long site9Key;
    private static int site27Index;
    private static long site8KeyMask;
    private static int site21Index;
    private static long site27Key;
    private static int site15Index;
    private static long site26Key;
    /**
     * Base64 ciphertexts written by initStringTable into slots 0 to 38; a decodes and decrypts one
     * slot on first request.
     */
    private static String[] encryptedStrings;
    private static long site26KeyMask;
    private static long site36Key;
    private static int site19Index;
    private static long site7Key;
    private static long site30Key;
    private static long site10KeyMask;
    private static int site38IndexMask;
    private static long site1Key;
    private static int unknownTypeResult;
    private static int site38Index;
    private static long site17KeyMask;
    private static long site38Key;
    private static long site4Key;
    private static long site11Key;
    /**
     * Returned as a boolean through "!= 0" when the hashed string is too short; computed as 0, so
     * that case yields false.
     */
    private static int tooShortResult;
    private static int site0IndexMask;
    private static int site5Index;
    /**
     * Seed written by initStringTable before it derives its own key; it is not read anywhere else
     * shown.
     */
    private static long keySeed;
    private static int errorArgCount;
    /**
     * Source of the name inserted into every log message built in verify2; assigned last in the
     * static block.
     */
    public static final CallSiteFlags PLUGIN;
    private static long site21Key;
    private static long site35KeyMask;
    private static int site23Index;
    private static int site9Index;
    private static long site31Key;
    private static int site24Index;
    /**
     * Byte limit on a bcrypt password; longer UTF-8 inputs are replaced by a digest in
     * toBcryptInput. Computed as 72.
     */
    private static int maxPasswordBytes;
    private static int site33Index;
    private static long site31KeyMask;
    private static long site20Key;
    private static int site15IndexMask;
    private static long site25Key;
    private static long site32Key;
    private static int site29Index;
    private static long site6Key;
    private static int site5IndexMask;
    private static long site16Key;
    private static long site14Key;
    private static long site29KeyMask;
    /**
     * Slot in hashWith's argument array that receives the digest number; computed as 0.
     */
    private static int formatArgIndex;
    private static long site12KeyMask;
    /**
     * Number of hash bytes read for a bcrypt record after the salt; computed as 24.
     */
    private static int hashLength;
    private static int site18Index;
    /**
     * Left shift applied to the digest length in hashWith's format; computed as 1, so the length
     * is doubled.
     */
    private static int lengthShift;
    private static long site6KeyMask;
    /**
     * Size of decryptedStrings; computed as 39, one slot per encrypted string.
     */
    private static int stringCount;
    private static int site20Index;
    private static int site36Index;
    private static int site11Index;
    private static int site32Index;
    private static long site27KeyMask;
    /**
     * Number of salt bytes read for a bcrypt record after the cost byte; computed as 16.
     */
    private static int saltLength;
    private static int site13Index;
    private static int site30Index;
    private static int site14Index;
    private static int site37Index;
    private static int site4IndexMask;
    private static long site22Key;
    private static long site34Key;
    /**
     * Size of the argument array handed to String.format in hashWith; computed as 1.
     */
    private static int formatArgCount;
    private static long site15Key;
    private static long site19KeyMask;
    private static long site24Key;
    private static int site34Index;
    private static int site31Index;
    private static long site33Key;
    private static long site23Key;
    private static int site10Index;
    private static int unsupportedResult;
    private static int site16Index;
    /**
     * Size of encryptedStrings; computed as 39, matching slots 0 to 38 filled by initStringTable.
     */
    private static int encodedCount;
    private static long site32KeyMask;
    private static int site12Index;
    private static int site0Index;
    private static int site25Index;
    /**
     * Field initializers and static blocks run in textual order, so this is already 0 when the
     * static block starts; Integer.reverse(0) is 0.
     */
    private static int site1Index = Integer.reverse(0);
    private static int site2Index;
    private static long site23KeyMask;
    private static int site28Index;
    private static int errorResult;

    static {
        // Long.reverse mirrors all 64 bits, so the literal is the bit-reversed form of the stored
        // value. Only the combination siteNKey ^ siteNKeyMask matters at the call, so key and mask
        // must change together.
        site1Key = Long.reverse(346152443768233047L);
        site1KeyMask = Long.reverse(-5188146770730811392L);
        // The pattern x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and an
        // int shift uses only the low five bits of its count. Here 2097152 is 2^21 and 117 mod 32
        // is 21, so the result is 1.
        minPayloadLength = 2097152 >>> 117 | 2097152 << ~117 + 1;
        // Rotating 0 by any count gives 0, so tooShortResult is 0 and verify2's length check
        // returns false.
        tooShortResult = 0 >>> 144 | 0 << ~144 + 1;
        site2Index = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 (all bits set) gives -1, and & ~0 keeps every bit, so this mask is -1 and
        // leaves site2Index unchanged when ANDed.
        site2IndexMask = (-1 >>> 103 | -1 << ~103 + 1) & ~0;
        site2Key = Long.reverse(-4841994326962578345L);
        // Integer.reverse moves bit 30 to bit 1, so 1073741824 becomes 2; site3Index below gets
        // the same value.
        prefixOffset = Integer.reverse(1073741824);
        site3Index = Integer.reverse(1073741824);
        site3Key = Long.reverse(-4841994326962578345L);
        site4Index = Integer.reverse(-1073741824);
        // Integer.reverse(-1) is -1. Every siteNIndexMask in this block ends up as -1, so each
        // index & mask expression equals the bare index.
        site4IndexMask = Integer.reverse(-1);
        site4Key = Long.reverse(-4841994326962578345L);
        // Zero-length argument arrays and zero result flags for the unknown-type branch: both
        // evaluate to 0, so that branch logs with no arguments and returns false.
        unknownTypeArgCount = 0 >>> 228 | 0 << ~228 + 1;
        unknownTypeResult = Integer.reverse(0);
        // Shifting 0 either way gives 0, so the hash-step loop in verify2 starts at step 0.
        firstStep = (0 >>> 255 | 0 << -255) & ~0;
        // 32768 is 2^15; rotating right by 75 mod 32 = 11 gives 2^4 = 16 salt bytes.
        saltLength = (32768 >>> 75 | 32768 << ~75 + 1) & ~0;
        // 402653184 has bits 27 and 28 set; reversal moves them to bits 4 and 3, giving 8 + 16 =
        // 24 hash bytes.
        hashLength = Integer.reverse(402653184);
        site5Index = Integer.reverse(536870912);
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(-4841994326962578345L);
        site6Index = 160 >>> 69 | 160 << -69;
        site6Key = Long.reverse(346152443768233047L);
        site6KeyMask = Long.reverse(-5188146770730811392L);
        // The unsupported-type branch also gets 0 for both its argument count and its result, so
        // it returns false.
        unsupportedArgCount = 0 >>> 20 | 0 << -20;
        unsupportedResult = Integer.reverse(0);
        site7Index = (196608 >>> 79 | 196608 << ~79 + 1) & ~0;
        site7Key = Long.reverse(-4841994326962578345L);
        site8Index = Integer.reverse(-536870912);
        site8Key = Long.reverse(346152443768233047L);
        site8KeyMask = Long.reverse(-5188146770730811392L);
        // The exception branch of verify2 likewise gets 0 and 0: an empty argument array and a
        // false result.
        errorArgCount = 0 >>> 77 | 0 << -77;
        errorResult = Integer.reverse(0);
        // 9437184 is 9 × 2^20; rotating right by 145 mod 32 = 17 gives 9 × 2^3 = 72 bytes.
        maxPasswordBytes = (9437184 >>> 145 | 9437184 << -145) & ~0;
        site9Index = Integer.reverse(268435456);
        site9Key = Long.reverse(346152443768233047L);
        site9KeyMask = Long.reverse(-5188146770730811392L);
        site12Index = Integer.reverse(-1879048192);
        site12Key = Long.reverse(346152443768233047L);
        site12KeyMask = Long.reverse(-5188146770730811392L);
        site13Index = Integer.reverse(1342177280);
        site13Key = Long.reverse(-4841994326962578345L);
        site14Index = 5767168 >>> 211 | 5767168 << ~211 + 1;
        site14Key = Long.reverse(-4841994326962578345L);
        site15Index = (384 >>> 37 | 384 << -37) & ~0;
        site15IndexMask = -1 >>> 157 | -1 << ~157 + 1;
        site15Key = Long.reverse(-4841994326962578345L);
        site16Index = (208 >>> 36 | 208 << -36) & ~0;
        site16Key = Long.reverse(-4841994326962578345L);
        site17Index = Integer.reverse(1879048192);
        site17Key = Long.reverse(346152443768233047L);
        site17KeyMask = Long.reverse(-5188146770730811392L);
        site18Index = Integer.reverse(-268435456);
        site18Key = Long.reverse(346152443768233047L);
        site18KeyMask = Long.reverse(-5188146770730811392L);
        site19Index = Integer.reverse(134217728);
        site19Key = Long.reverse(346152443768233047L);
        site19KeyMask = Long.reverse(-5188146770730811392L);
        site20Index = (17408 >>> 10 | 17408 << -10) & ~0;
        site20IndexMask = (-1 >>> 58 | -1 << -58) & ~0;
        site20Key = Long.reverse(-4841994326962578345L);
        site21Index = Integer.reverse(1207959552);
        site21Key = Long.reverse(-4841994326962578345L);
        site22Index = (79691776 >>> 150 | 79691776 << ~150 + 1) & ~0;
        site22IndexMask = Integer.reverse(-1);
        site22Key = Long.reverse(-4841994326962578345L);
        site23Index = 10240 >>> 105 | 10240 << -105;
        site23Key = Long.reverse(346152443768233047L);
        site23KeyMask = Long.reverse(-5188146770730811392L);
        site24Index = 5505024 >>> 50 | 5505024 << ~50 + 1;
        site24Key = Long.reverse(-4841994326962578345L);
        site25Index = 92274688 >>> 118 | 92274688 << ~118 + 1;
        site25IndexMask = Integer.reverse(-1);
        site25Key = Long.reverse(-4841994326962578345L);
        site26Index = Integer.reverse(-402653184);
        site26Key = Long.reverse(346152443768233047L);
        site26KeyMask = Long.reverse(-5188146770730811392L);
        site27Index = (49152 >>> 11 | 49152 << -11) & ~0;
        site27Key = Long.reverse(346152443768233047L);
        site27KeyMask = Long.reverse(-5188146770730811392L);
        site28Index = 409600 >>> 142 | 409600 << ~142 + 1;
        site28Key = Long.reverse(-4841994326962578345L);
        site29Index = 53248 >>> 171 | 53248 << ~171 + 1;
        site29Key = Long.reverse(346152443768233047L);
        site29KeyMask = Long.reverse(-5188146770730811392L);
        site30Index = Integer.reverse(-671088640);
        site30Key = Long.reverse(346152443768233047L);
        site30KeyMask = Long.reverse(-5188146770730811392L);
        site31Index = Integer.reverse(939524096);
        site31Key = Long.reverse(346152443768233047L);
        site31KeyMask = Long.reverse(-5188146770730811392L);
        site32Index = (-805306367 >>> 28 | -805306367 << ~28 + 1) & ~0;
        site32Key = Long.reverse(346152443768233047L);
        site32KeyMask = Long.reverse(-5188146770730811392L);
        site33Index = (503316480 >>> 24 | 503316480 << ~24 + 1) & ~0;
        site33Key = Long.reverse(-4841994326962578345L);
        site34Index = Integer.reverse(-134217728);
        site34Key = Long.reverse(346152443768233047L);
        site34KeyMask = Long.reverse(-5188146770730811392L);
        site35Index = Integer.reverse(67108864);
        site35Key = Long.reverse(346152443768233047L);
        site35KeyMask = Long.reverse(-5188146770730811392L);
        site36Index = (553648128 >>> 216 | 553648128 << -216) & ~0;
        site36IndexMask = (-1 >>> 74 | -1 << ~74 + 1) & ~0;
        site36Key = Long.reverse(-4841994326962578345L);
        site37Index = 1114112 >>> 143 | 1114112 << -143;
        site37Key = Long.reverse(346152443768233047L);
        site37KeyMask = Long.reverse(-5188146770730811392L);
        site38Index = 1174405120 >>> 249 | 1174405120 << ~249 + 1;
        site38IndexMask = Integer.reverse(-1);
        site38Key = Long.reverse(-4841994326962578345L);
        site10Index = Integer.reverse(603979776);
        site10Key = Long.reverse(346152443768233047L);
        site10KeyMask = Long.reverse(-5188146770730811392L);
        // 134217728 is 2^27; rotating right by 91 mod 32 = 27 gives 1, so hashWith writes
        // digest.length × 2 into its format.
        lengthShift = 134217728 >>> 91 | 134217728 << -91;
        site11Index = Integer.reverse(-1543503872);
        site11Key = Long.reverse(346152443768233047L);
        site11KeyMask = Long.reverse(-5188146770730811392L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, the size of
        // hashWith's argument array.
        formatArgCount = Integer.reverse(Integer.MIN_VALUE);
        formatArgIndex = (0 >>> 45 | 0 << ~45 + 1) & ~0;
        // 8 is 2^3; rotating right by 35 mod 32 = 3 gives 1, the positive signum used for the
        // BigInteger in hashWith.
        signum = (8 >>> 35 | 8 << ~35 + 1) & ~0;
        // 1248 rotated right by 165 mod 32 = 5 gives 39 plaintext slots.
        stringCount = 1248 >>> 165 | 1248 << ~165 + 1;
        // 81788928 is 78 × 2^20; rotating right by 117 mod 32 = 21 gives 39 ciphertext slots, so
        // both arrays are the same size.
        encodedCount = (81788928 >>> 117 | 81788928 << ~117 + 1) & ~0;
        site0Index = (155648 >>> 236 | 155648 << ~236 + 1) & ~0;
        site0IndexMask = Integer.reverse(-1);
        site0Key = Long.reverse(-4841994326962578345L);
        // Both arrays must exist before initStringTable writes ciphertexts and before any call
        // reaches a, which indexes both; moving these lines down would make the next steps throw
        // NullPointerException.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encodedCount];
        // Fills encryptedStrings; it has to run before the first decryption, which is the PREFIX
        // line just below.
        initStringTable();
        // The first decryption, which also builds the bootstrap handle and site 0's call site in
        // CallSiteCache.cells; any error here fails class initialization.
        PREFIX = decryptSite0(site0Index & site0IndexMask, site0Key);
        // Set after PREFIX, so during the decryption above PLUGIN is still null; verify2 reads it
        // only when it builds a log message.
        PLUGIN = CallSiteFlags.INSTANCE;
    }

    // Bootstrap for the string call sites; looked up by its name "c".
    private static Object c(MethodHandles.Lookup lookup, String callSite, MethodType type) {
        // Any failure to find or adapt the target is caught below, so the caller sees one wrapped
        // exception.
        try {
            // Finds a static method of this class whose name is a one-byte string and whose type
            // comes from a descriptor decoded by StringDecoder7 and resolved with this class's
            // loader; the code comment above the method names the target a.
            MethodHandle handle = lookup.findStatic(StringTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052c\u054e\u0550\u0530\u0554\u0573\u056b\u0581\u056d\u053c\u057a\u0570\u057e\u0578\u0541\u0566\u0588\u0587\u057f\u0585\u057f\u0554", (byte) 72, 69), StringTable.class.getClassLoader()));
            // asType adapts the found handle to the type the caller asked for; CallSiteCache.site
            // then checks that the target's type equals that type exactly.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The message carries the call-site name and type. Since this is a RuntimeException
            // and not an Error, CallSiteCache.site wraps it in a BootstrapMethodError, which
            // decryptSiteN then caches as a LinkageError.
            throw new RuntimeException(StringDecoder7.A("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04c0\u04e2\u04d4\u04e8\u04e3\u04ea\u04e4\u04ca\u04ee\u04de\u04ee\u04f2\u04e1\u0167", (byte) 72, 65) + callSite + StringDecoder7.A("\u0149", (byte) 72, 65) + type.toString(), e);
        }
    }

    /**
     * Returns true only when the bcrypt verifier accepts hint or the replayed hash chain equals
     * the stored hash; the other branches give false. The length check runs outside the try, so an
     * error thrown by decryptSite1 reaches the caller.
     */
    public static boolean verify2(String hint, String hashedPassword) {
        // A string shorter than the site-1 prefix length plus minPayloadLength is rejected at
        // once. For example, with a 5-character prefix, any string under 6 characters returns
        // false before any decoding.
        if (hashedPassword.length() < decryptSite1(site1Index, site1Key ^ site1KeyMask).length() + minPayloadLength) {
            return tooShortResult != 0;
        }
        try {
            // Drops the site-2 prefix plus prefixOffset characters, then Base64-decodes the rest.
            // An out-of-range substring or bad Base64 throws, which the outer catch turns into a
            // logged false.
            byte[] rawHash = Base64.getDecoder().decode(hashedPassword.substring(decryptSite2(site2Index & site2IndexMask, site2Key).length() + prefixOffset).getBytes(StandardCharsets.UTF_8));
            // The stream reads from the decoded bytes and is closed when the switch returns, on
            // every path.
            try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rawHash))) {
                // Reads the first 8 bytes as a big-endian long. toIntExact throws
                // ArithmeticException for values outside int range, so oversized ids also end in
                // the outer catch.
                int intValue = Math.toIntExact(dis.readLong());
                // fromId returns null for an id it does not know; that case is logged and rejected
                // right below.
                AuthType type = AuthType.fromId(intValue);
                if (type == null) {
                    // Logs the decrypted text, the name from PLUGIN, a second decrypted text and
                    // the raw id, with an empty argument array.
                    Logger2.log(decryptSite3(site3Index, site3Key) + PLUGIN.getName() + decryptSite4(site4Index & site4IndexMask, site4Key) + intValue, new Object[unknownTypeArgCount]);
                    return unknownTypeResult != 0;
                }
                String current;
                byte[] salt2;
                // The switch uses the enum's ordinal, not its id, so reordering the AuthType
                // constants changes which branch a record takes.
                switch (type.ordinal()) {
                    case 9:
                        // One unsigned byte is the bcrypt cost; read returns -1 at end of stream,
                        // and the verifier gets that value as it is.
                        int logRounds = dis.read();
                        // The salt (16 bytes) and then the hash (24 bytes) follow the cost byte in
                        // that order; both are read through SqlAccountStorage.readBytes.
                        byte[] salt = SqlAccountStorage.readBytes(dis, saltLength);
                        salt2 = SqlAccountStorage.readBytes(dis, hashLength);
                        // The bcrypt verifier runs in VERSION_BC mode on the possibly digested
                        // password bytes and reports the match through its verified field.
                        return BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(toBcryptInput(hint), logRounds, salt, salt2).verified;
                    case 6:
                        // This record layout is two modified-UTF-8 strings (salt and expected
                        // hash) and then a step count, each step being one int method id read
                        // inside the loop.
                        String salt3 = dis.readUTF();
                        String hash3 = dis.readUTF();
                        int pos = dis.readInt();
                        current = hint;
                        // Each step reads the next int id and feeds the previous output back in.
                        // For example, steps 2 then 3 give hashWith(hint + salt3, site-12
                        // algorithm). A count of 0 or less runs no steps and compares hint
                        // directly.
                        for (int i = firstStep; i < pos; i++) {
                            current = applyHashMethod(dis.readInt(), current, salt3);
                        }
                        // Plain case-sensitive String equality between the stored hash and the
                        // final step output.
                        return hash3.equals(current);
                    default:
                        // Any other known type is logged with its name and rejected.
                        Logger2.log(decryptSite5(site5Index & site5IndexMask, site5Key) + PLUGIN.getName() + decryptSite6(site6Index, site6Key ^ site6KeyMask) + type, new Object[unsupportedArgCount]);
                        return unsupportedResult != 0;
                }
            }
        } catch (Exception e) {
            // Catches only Exception: UnsupportedOperationException from applyHashMethod, stream
            // underflow, decoding errors and digest lookups all log here and give false, while
            // Errors still propagate.
            Logger2.logError(decryptSite7(site7Index, site7Key) + PLUGIN.getName() + decryptSite8(site8Index, site8Key ^ site8KeyMask), e, new Object[errorArgCount]);
            return errorResult != 0;
        }
    }

    /**
     * Encodes the password as UTF-8 and keeps the bytes unless they exceed maxPasswordBytes. For
     * example, a 100-byte input becomes the digest under the site-9 algorithm; a 72-byte input
     * passes unchanged. A missing algorithm throws to verify2's catch.
     */
    private static byte[] toBcryptInput(String password) throws NoSuchAlgorithmException {
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxPasswordBytes) {
            bytes = MessageDigest.getInstance(decryptSite9(site9Index, site9Key ^ site9KeyMask)).digest(bytes);
        }
        return bytes;
    }

    /**
     * Digests the UTF-8 bytes of value with the named algorithm and formats the digest as one
     * number. An unknown algorithm name becomes a RuntimeException, which verify2 catches.
     */
    private static String hashWith(String value, String algorithm) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // A fresh instance is reset before use, so the digest covers only this value.
        messageDigest.reset();
        messageDigest.update(value.getBytes(StandardCharsets.UTF_8));
        byte[] digest = messageDigest.digest();
        // The format is two decrypted pieces joined around the digest length shifted by
        // lengthShift; a 32-byte digest puts 64 between them.
        String format = decryptSite10(site10Index, site10Key ^ site10KeyMask) + (digest.length << lengthShift) + decryptSite11(site11Index, site11Key ^ site11KeyMask);
        Object[] args = new Object[formatArgCount];
        // Signum 1 reads the digest bytes as a non-negative big-endian magnitude, so a leading
        // 0xFF byte does not make the number negative.
        args[formatArgIndex] = new BigInteger(signum, digest);
        return String.format(format, args);
    }

    /**
     * Maps one recorded step id to a transformation of hint. The third argument, pos, carries the
     * salt read in verify2. Thrown exceptions propagate to verify2, whose catch logs them and
     * returns false.
     */
    private static String applyHashMethod(int ordinal, String hint, String pos) {
        switch (ordinal) {
            // Id 1 passes the value through unchanged.
            case 1:
                return hint;
            // Id 2 appends the salt; for example "abc" with salt "xy" gives "abcxy".
            case 2:
                return hint + pos;
            // Ids 3 to 31, except those handled by the shown helpers and the four rejected ids,
            // each pick one decrypted algorithm name for hashWith, so the chain's result depends
            // on the matching site string.
            case 3:
                return hashWith(hint, decryptSite12(site12Index, site12Key ^ site12KeyMask));
            case 4:
                return hashWith(hint, decryptSite13(site13Index, site13Key));
            case 5:
                // Ids 5, 9 and 11 delegate to LoginTokenCodec, TextCodec and ValueEncoder with
                // hint only; the salt is not passed.
                return LoginTokenCodec.formatPrefixed(hint);
            case 6:
                return hashWith(hint, decryptSite14(site14Index, site14Key));
            case 7:
                return hashWith(hint, decryptSite15(site15Index & site15IndexMask, site15Key));
            case 8:
                return hashWith(hint, decryptSite16(site16Index, site16Key));
            case 9:
                return TextCodec.decodeText(hint);
            case 10:
                return hashWith(hint, decryptSite17(site17Index, site17Key ^ site17KeyMask));
            case 11:
                return ValueEncoder.encodeValue(hint);
            case 12:
                return hashWith(hint, decryptSite18(site18Index, site18Key ^ site18KeyMask));
            case 13:
                return hashWith(hint, decryptSite19(site19Index, site19Key ^ site19KeyMask));
            case 14:
                return hashWith(hint, decryptSite20(site20Index & site20IndexMask, site20Key));
            case 15:
                return hashWith(hint, decryptSite21(site21Index, site21Key));
            case 16:
                return hashWith(hint, decryptSite22(site22Index & site22IndexMask, site22Key));
            case 17:
                return hashWith(hint, decryptSite23(site23Index, site23Key ^ site23KeyMask));
            case 18:
                return hashWith(hint, decryptSite24(site24Index, site24Key));
            case 19:
                return hashWith(hint, decryptSite25(site25Index & site25IndexMask, site25Key));
            case 20:
                // Ids 20 to 23 always throw with a decrypted message, so a record that contains
                // any of them is rejected.
                throw new UnsupportedOperationException(decryptSite26(site26Index, site26Key ^ site26KeyMask));
            case 21:
                throw new UnsupportedOperationException(decryptSite27(site27Index, site27Key ^ site27KeyMask));
            case 22:
                throw new UnsupportedOperationException(decryptSite28(site28Index, site28Key));
            case 23:
                throw new UnsupportedOperationException(decryptSite29(site29Index, site29Key ^ site29KeyMask));
            case 24:
                return hashWith(hint, decryptSite30(site30Index, site30Key ^ site30KeyMask));
            case 25:
                return hashWith(hint, decryptSite31(site31Index, site31Key ^ site31KeyMask));
            case 26:
                return hashWith(hint, decryptSite32(site32Index, site32Key ^ site32KeyMask));
            case 27:
                return hashWith(hint, decryptSite33(site33Index, site33Key));
            case 28:
                return hashWith(hint, decryptSite34(site34Index, site34Key ^ site34KeyMask));
            case 29:
                return hashWith(hint, decryptSite35(site35Index, site35Key ^ site35KeyMask));
            case 30:
                return hashWith(hint, decryptSite36(site36Index & site36IndexMask, site36Key));
            case 31:
                return hashWith(hint, decryptSite37(site37Index, site37Key ^ site37KeyMask));
            default:
                // An unknown id throws with a decrypted message followed by the id number.
                throw new UnsupportedOperationException(decryptSite38(site38Index & site38IndexMask, site38Key) + ordinal);
        }
    }

    // Target of the string call sites; looked up by its name "a".
    private static String a(int position, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long from the call site is XORed with two constants to form the 64-bit DES key
        // material. The key only matters on the first call for a slot; after that the cached text
        // is returned whatever salt is passed.
        long key = salt ^ 0x1dL ^ 0x7bc1e603e71b7e17L;
        // Each slot is decrypted once; a null entry means not yet done. There is no locking here,
        // so two threads can both decrypt a slot and store the same text.
        if (decryptedStrings[position] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher transformation name is built from a byte array and decoded as UTF-8.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (55 + 14), (byte) (4 + 79),
                        (byte) (14 + 33), (byte) (3 + 64), 66, (byte) (19 + 48), (byte) (2 + 45), (byte) (50 + 30),
                        (byte) (15 + 60), (byte) (61 + 6), (byte) (14 + 69), (byte) (22 + 31), (byte) (73 + 7),
                        (byte) (42 + 55), (byte) (74 + 26), (byte) (99 + 1), (byte) (14 + 91), (byte) (66 + 44), 103},
                        StandardCharsets.UTF_8));
                // The key factory algorithm name also comes from a byte array; a failure to get
                // either object becomes a RuntimeException with a decoded message.
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (50 + 19), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u07f3\u0815\u0807\u081b\u0816\u081d\u0817\u07fd\u0821\u0811\u0821\u0825\u0814", (byte) 47, 68));
            }
            // Splits the key into 8 big-endian bytes. For example, key 0x0102030405060708 gives
            // buf = {1, 2, 3, 4, 5, 6, 7, 8}; (key << i*8) >>> 56 picks byte i from the top.
            byte[] buf = new byte[8];
            buf[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                buf[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the 8 bytes and the IV is a new
            // 8-byte array, so every slot uses the same IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot's ciphertext, decrypts it and stores the UTF-8 text. A wrong
            // key or bad padding throws here and leaves the slot null, so the next call tries
            // again.
            decryptedStrings[position] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[position])), StandardCharsets.UTF_8);
        }
        // Returns the cached plaintext for this position.
        return decryptedStrings[position];
    }

    /**
     * Writes the 39 Base64 ciphertexts into encryptedStrings. Any throwable is rethrown unchanged
     * through rethrow, so a failure here fails class initialization.
     */
    private static void initStringTable() {
        try {
            keySeed = -1568924950001896672L;
            // Combines the seed with the same constant that a uses in its key derivation.
            long key = keySeed ^ 0x7bc1e603e71b7e17L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (67 + 2),
                    (byte) (27 + 56), 47, (byte) (25 + 42), (byte) (61 + 5), (byte) (48 + 19), (byte) (44 + 3),
                    (byte) (44 + 36), (byte) (49 + 26), (byte) (36 + 31), (byte) (50 + 33), (byte) (43 + 10),
                    (byte) (14 + 66), 97, (byte) (38 + 62), (byte) (49 + 51), (byte) (94 + 11), (byte) (42 + 68),
                    (byte) (83 + 20)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (72 + 11)}, StandardCharsets.UTF_8));
            byte[] buf = new byte[8];
            buf[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                buf[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            // idx is 1, so the loop runs once with i = 0 and only case 0 executes.
            int idx = 1;
            for (int i = 0; i < idx; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills slots 0 through 38 in order, each from StringDecoder7 with
                        // a mangled literal, a byte and a selector int; slot numbers must line up
                        // with the siteNIndex values.
                        encryptedStrings[0] = StringDecoder7.D("\u057a\u054d\u055a\u0554\u0556\u0562\u055c\u056d\u0561\u0557\u057b\u053b\u0566\u055d\u057e\u0588\u0558\u055f\u0569\u054a\u054c\u0591\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u05a1\u0574\u0581\u057b\u057d\u0589\u0583\u0594\u0588\u057e\u05a2\u0562\u058d\u0584\u05a5\u05af\u057f\u0586\u0590\u0571\u0573\u05b8\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u0548\u0559\u056f\u055e\u0571\u0539\u054f\u0564\u0557\u0588\u055c\u054d", (byte) 112, 68);
                        encryptedStrings[3] = StringDecoder7.C("\u0535\u054c\u0578\u0574\u057c\u0555\u054d\u057a\u0543\u056f\u0578\u0565\u057e\u0583\u055e\u0584\u0566\u0565\u0583\u0570\u0565\u0571\u055d\u0554\u0591\u057f\u0564\u0575\u0567\u0569\u0552\u059e\u055b\u058b\u055f\u059d\u055e\u0580\u059f\u0597\u057a\u0578\u05a4\u05a4\u0568\u059e\u0563\u057a\u056c\u05a7\u057f\u056a\u0589\u05aa\u059c\u05b1\u056f\u0597\u0587\u0589\u05af\u058c\u059c\u0590", (byte) 112, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u0548\u0559\u056f\u055e\u0571\u0539\u054f\u0564\u0557\u0588\u055c\u054d", (byte) 112, 67);
                        encryptedStrings[5] = StringDecoder7.A("\u018f\u01a6\u01d2\u01ce\u01d6\u01af\u01a7\u01d4\u019d\u01c9\u01d2\u01bf\u01d8\u01dd\u01b8\u01de\u01c0\u01bf\u01dd\u01ca\u01bf\u01cb\u01b7\u01ae\u01eb\u01d9\u01be\u01cf\u01c1\u01c3\u01ac\u01f8\u01b5\u01e5\u01b9\u01f7\u01b8\u01da\u01f9\u01f1\u01d4\u01d2\u01fc\u01d5\u01d3\u01f4\u01e5\u01f2\u01c8\u01db\u01fc\u01c5\u01c9\u01ea\u01d9\u01ef\u01fa\u01e0\u01e6\u01e8\u0209\u01f4\u0208\u01d4", (byte) 112, 65);
                        encryptedStrings[6] = StringDecoder7.E("\u056f\u0580\u0596\u0585\u0598\u0560\u0576\u058b\u057e\u05af\u0583\u0574", (byte) 112, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0574\u05a0\u055d\u0561\u055b\u0565\u0595\u05a2\u0568\u05a4\u059e\u0562\u0599\u057a\u058e\u0587\u05a0\u0592\u057f\u05a0\u0572\u0587\u05af\u05b4\u05b8\u0594\u058a\u05a8\u059c\u05ab\u059f\u058e\u05c4\u0581\u05c0\u05ba\u05b6\u0585\u058b\u05c9\u05a6\u05bb\u05a1\u05cb\u05ac\u05aa\u05cb\u0593\u05be\u05d1\u05c7\u05aa\u05cb\u05b2\u059f\u05a0", (byte) 112, 70);
                        encryptedStrings[8] = StringDecoder7.D("\u0548\u055e\u0550\u057c\u0553\u056d\u054e\u0565\u0582\u0564\u0582\u055e\u055f\u055d\u0559\u055b\u0556\u057b\u0571\u0581\u0589\u0581\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[9] = StringDecoder7.F("\u05a5\u0597\u0565\u05a4\u05aa\u0597\u05a2\u059c\u0588\u0596\u058f\u0574", (byte) 112, 70);
                        encryptedStrings[10] = StringDecoder7.A("\u0196\u01a9\u01d1\u0196\u01d9\u01db\u01b5\u01c8\u01a9\u0197\u01cc\u01a7", (byte) 112, 65);
                        encryptedStrings[11] = StringDecoder7.E("\u059a\u0563\u05a5\u0571\u0579\u0593\u0595\u05a0\u05aa\u057a\u057b\u0574", (byte) 112, 69);
                        encryptedStrings[12] = StringDecoder7.D("\u055d\u054f\u0556\u0553\u056b\u0576\u0578\u0582\u057f\u0552\u0572\u054d", (byte) 112, 68);
                        encryptedStrings[13] = StringDecoder7.A("\u0191\u01af\u01b6\u01b9\u0197\u01a6\u01b6\u01b3\u0197\u01c1\u01aa\u01a7", (byte) 112, 65);
                        encryptedStrings[14] = StringDecoder7.D("\u0538\u0578\u0561\u0571\u0534\u0539\u0550\u0585\u0555\u0572\u0547\u054d", (byte) 112, 68);
                        encryptedStrings[15] = StringDecoder7.C("\u0572\u0576\u057f\u055a\u053c\u0561\u0564\u053b\u0573\u0581\u0589\u0562\u0543\u055b\u0585\u0586\u054c\u054e\u055e\u0548\u0562\u0581\u0558\u0559", (byte) 112, 67);
                        encryptedStrings[16] = StringDecoder7.D("\u0546\u054f\u054b\u054c\u055b\u053d\u057a\u0578\u0579\u0544\u0547\u0553\u0566\u0561\u0576\u055b\u056f\u056f\u0563\u0581\u057f\u055b\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[17] = StringDecoder7.B("\u01b8\u01ce\u01b5\u018d\u01ab\u01b1\u01a9\u01be\u01d1\u01ba\u019c\u01d0\u01d7\u019b\u01dc\u01be\u01a7\u019b\u01a0\u01cb\u01b6\u01eb\u01b2\u01b3", (byte) 112, 66);
                        encryptedStrings[18] = StringDecoder7.B("\u01ab\u01ce\u01d5\u01d9\u01d9\u01cd\u019b\u01c7\u0199\u01ae\u01b2\u01cd\u01e5\u01d3\u01d8\u01d4\u01b7\u01be\u01e3\u01ca\u01e7\u01eb\u01b2\u01b3", (byte) 112, 66);
                        encryptedStrings[19] = StringDecoder7.C("\u055d\u0574\u0559\u057f\u0555\u0554\u055c\u054d\u0558\u0553\u0586\u054d", (byte) 112, 67);
                        encryptedStrings[20] = StringDecoder7.E("\u0562\u0585\u05a6\u0573\u05a7\u05a9\u05a6\u059e\u05a4\u0588\u05a5\u0574", (byte) 112, 69);
                        encryptedStrings[21] = StringDecoder7.A("\u01ac\u01d9\u01a6\u01ca\u01b4\u01af\u01b9\u01d3\u01bb\u01bf\u019b\u01b5\u01ae\u01a0\u01ba\u01c2\u01d8\u01a6\u01ca\u01c5\u01e9\u01c5\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[22] = StringDecoder7.A("\u01c0\u01ca\u01a5\u0198\u01d3\u01d7\u01d0\u01dd\u01dc\u01c1\u01bc\u01cc\u01d4\u01bd\u01a0\u01d1\u01e2\u01e4\u01b7\u01b4\u01bb\u01b5\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[23] = StringDecoder7.F("\u05a2\u0565\u059e\u0566\u0566\u0576\u0580\u0582\u05a5\u0566\u059e\u0580\u059e\u0582\u05a0\u05ac\u057f\u05a5\u058c\u05b8\u0572\u05ba\u0590\u05a7\u0596\u0579\u05ab\u057d\u058b\u05b8\u05a2\u05b7\u05bf\u059a\u0581\u05a0\u05b4\u05c2\u059b\u05bf\u059c\u058a\u05aa\u05cf\u0583\u05a4\u05ca\u05ab\u0587\u05ae\u05ae\u0591\u05c5\u05c8\u059f\u05a0", (byte) 112, 70);
                        encryptedStrings[24] = StringDecoder7.F("\u05a2\u0565\u059e\u0566\u0566\u0576\u0580\u0582\u05a5\u0566\u059e\u0580\u059e\u0582\u05a0\u05ac\u057f\u05a5\u058c\u05b8\u0572\u05ba\u0590\u05a7\u0596\u0579\u05ab\u057d\u058b\u05b8\u05a2\u05b7\u057e\u0597\u059e\u0585\u05a3\u05c9\u05b9\u05bc\u0585\u0584\u05bb\u05aa\u058e\u05ca\u058e\u05b0\u05a3\u05b0\u05ad\u05aa\u05a9\u05a2\u059f\u05a0", (byte) 112, 70);
                        encryptedStrings[25] = StringDecoder7.C("\u057b\u053e\u0577\u053f\u053f\u054f\u0559\u055b\u057e\u053f\u0577\u0559\u0577\u055b\u0579\u0585\u0558\u057e\u0565\u0591\u054b\u0593\u0569\u0580\u056f\u0552\u0584\u0556\u0564\u0591\u057b\u0590\u0569\u0591\u057d\u058d\u058d\u0590\u05a5\u05a1\u059a\u05a8\u059e\u0562\u057a\u05a2\u0598\u0583\u05a1\u058d\u05a7\u056c\u05ab\u05b1\u0578\u0579", (byte) 112, 67);
                        encryptedStrings[26] = StringDecoder7.B("\u01d5\u0198\u01d1\u0199\u0199\u01a9\u01b3\u01b5\u01d8\u0199\u01d1\u01b3\u01d1\u01b5\u01d3\u01df\u01b2\u01d8\u01bf\u01eb\u01a5\u01ed\u01c3\u01da\u01c9\u01ac\u01de\u01b0\u01be\u01eb\u01d5\u01ea\u01c7\u01d4\u01d8\u01cf\u01ae\u01ce\u01d9\u01d3\u01cd\u01f2\u01f7\u01d7\u01e2\u01ef\u01d5\u0201\u01de\u0202\u01ea\u01c6\u020a\u01d5\u01d2\u01d3", (byte) 112, 66);
                        encryptedStrings[27] = StringDecoder7.F("\u0560\u0564\u05a3\u0580\u0565\u0582\u0583\u05a7\u05a4\u0598\u059a\u059b\u05a2\u059a\u05ac\u05ae\u056e\u0581\u0572\u0586\u05a6\u05a8\u057f\u0580", (byte) 112, 70);
                        encryptedStrings[28] = StringDecoder7.F("\u0560\u0564\u05a3\u0580\u0565\u0582\u0583\u05a7\u05a4\u0598\u0599\u057b\u0567\u0570\u0586\u0593\u05a8\u05ac\u0589\u05a3\u05b0\u05b8\u057f\u0580", (byte) 112, 70);
                        encryptedStrings[29] = StringDecoder7.E("\u0560\u0564\u05a3\u0580\u0565\u0582\u0583\u05a7\u05a4\u0598\u059c\u05a2\u057b\u0572\u057f\u056d\u0594\u0568\u05b7\u0588\u0581\u0592\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[30] = StringDecoder7.A("\u01d7\u01c6\u01c8\u01da\u0192\u01d3\u01bd\u0195\u01b2\u01d8\u01dc\u01a7", (byte) 112, 65);
                        encryptedStrings[31] = StringDecoder7.A("\u01b3\u01c4\u01a6\u01d7\u01a8\u01b3\u0197\u01a9\u01ab\u01d7\u01b2\u01a7", (byte) 112, 65);
                        encryptedStrings[32] = StringDecoder7.F("\u0593\u055d\u0571\u0595\u0580\u0563\u057b\u05ab\u05ac\u057f\u056a\u0574", (byte) 112, 70);
                        encryptedStrings[33] = StringDecoder7.C("\u0578\u0572\u057d\u0571\u0550\u053a\u0583\u0561\u0572\u053d\u053f\u054d", (byte) 112, 67);
                        encryptedStrings[34] = StringDecoder7.D("\u057c\u0580\u0579\u0554\u0562\u0557\u0573\u055f\u057b\u0552\u0554\u054d", (byte) 112, 68);
                        encryptedStrings[35] = StringDecoder7.A("\u01d5\u0198\u01d1\u0199\u0199\u01a9\u01b3\u01b5\u01d8\u0199\u01d1\u01b3\u01d1\u01b5\u01d3\u01df\u01b2\u01d8\u01bf\u01eb\u01a5\u01ab\u01d7\u01cd\u01e4\u01e9\u01ad\u01e0\u01cf\u01d3\u01ca\u01f8", (byte) 112, 65);
                        encryptedStrings[36] = StringDecoder7.E("\u0579\u0578\u0597\u0590\u0573\u0575\u059c\u059c\u05a4\u05ad\u058b\u0574", (byte) 112, 69);
                        encryptedStrings[37] = StringDecoder7.C("\u054e\u057c\u054a\u053c\u0574\u0564\u0562\u0537\u057e\u0581\u0582\u054d", (byte) 112, 67);
                        encryptedStrings[38] = StringDecoder7.B("\u01d4\u01a7\u01b4\u01ae\u01b0\u01bc\u01b6\u01c7\u01bb\u01b1\u01d5\u0195\u01c0\u01b7\u01d8\u01e2\u01b2\u01b9\u01c3\u01a4\u01a6\u01eb\u01b2\u01b3", (byte) 112, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u057a\u054d\u055a\u0554\u0556\u0562\u055c\u056d\u0561\u0557\u057a\u0581\u0574\u0561\u0542\u054b\u0578\u0549\u0581\u057b\u0581\u0581\u0558\u0559", (byte) 112, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u05a1\u0574\u0581\u057b\u057d\u0589\u0583\u0594\u0588\u057e\u05a2\u05ab\u05a2\u05a6\u0586\u057d\u058d\u05a2\u05af\u05b0\u05a3\u05b8\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u01cb\u01ac\u01a7\u01a6\u01a6\u01c6\u019a\u01b1\u019f\u01d7\u01d4\u01a7", (byte) 112, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0535\u054c\u0578\u0574\u057c\u0555\u054d\u057a\u0543\u056f\u0578\u0565\u057e\u0583\u055e\u0584\u0566\u0565\u0583\u0570\u0565\u0571\u055d\u0554\u0591\u057f\u0564\u0575\u0567\u0569\u0552\u059e\u055b\u058b\u055f\u059d\u055e\u0580\u059f\u0597\u057a\u0578\u05a4\u05a4\u0568\u059e\u0563\u057a\u056c\u05a7\u057f\u056a\u0589\u05ab\u05a4\u05a5\u0574\u056d\u056f\u0596\u0586\u0596\u05b8\u05a5", (byte) 112, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u05a6\u0561\u0590\u05a8\u05a7\u0574\u0575\u0578\u05ae\u0580\u056a\u0574", (byte) 112, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u055c\u0573\u059f\u059b\u05a3\u057c\u0574\u05a1\u056a\u0596\u059f\u058c\u05a5\u05aa\u0585\u05ab\u058d\u058c\u05aa\u0597\u058c\u0598\u0584\u057b\u05b8\u05a6\u058b\u059c\u058e\u0590\u0579\u05c5\u0582\u05b2\u0586\u05c4\u0585\u05a7\u05c6\u05be\u05a1\u059f\u05c9\u05a2\u05a0\u05c1\u05b2\u05bf\u0595\u05a8\u05c9\u0592\u0596\u05b5\u05b9\u05b7\u05da\u05b8\u05d0\u05b4\u05d3\u05a2\u05e4\u05de", (byte) 112, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u056f\u059c\u0581\u0575\u0560\u0565\u0569\u0588\u0588\u0589\u0599\u0574", (byte) 112, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u054d\u0579\u0536\u053a\u0534\u053e\u056e\u057b\u0541\u057d\u0577\u053b\u0572\u0553\u0567\u0560\u0579\u056b\u0558\u0579\u054b\u0560\u0588\u058d\u0591\u056d\u0563\u0581\u0575\u0584\u0578\u0567\u059d\u055a\u0599\u0593\u058f\u055e\u0564\u05a2\u057f\u0594\u057a\u0577\u0598\u05a4\u05a5\u0583\u0576\u0583\u056f\u05b0\u05af\u05b1\u0578\u0579", (byte) 112, 68);
                        encryptedStrings[8] = StringDecoder7.D("\u0548\u055e\u0550\u057c\u0553\u056d\u054e\u0565\u0582\u0564\u0585\u0583\u058a\u0541\u0583\u0578\u0549\u057e\u0569\u057c\u056d\u0591\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[9] = StringDecoder7.B("\u01a2\u01d4\u01b0\u01cf\u01cc\u01c7\u01c6\u019f\u01b7\u01ac\u01d4\u01a7", (byte) 112, 66);
                        encryptedStrings[10] = StringDecoder7.F("\u055b\u0581\u05a2\u05a2\u0562\u0592\u0576\u0587\u0583\u05ad\u058f\u0574", (byte) 112, 70);
                        encryptedStrings[11] = StringDecoder7.B("\u01b0\u01d4\u01a6\u01d8\u01ce\u01ce\u01cc\u019a\u0192\u01dd\u01a1\u01a7", (byte) 112, 66);
                        encryptedStrings[12] = StringDecoder7.A("\u01d8\u01b5\u0196\u0193\u0199\u01bd\u01aa\u01c9\u01ae\u01ab\u01ad\u01c2\u019a\u01a3\u01d1\u01dc\u01e7\u01e4\u01e7\u01d8\u01c9\u01c5\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[13] = StringDecoder7.C("\u0567\u0551\u0536\u057a\u054d\u057c\u0540\u0579\u0587\u057a\u0565\u055f\u0573\u0587\u0563\u0563\u0567\u0569\u054a\u055a\u0569\u0581\u0558\u0559", (byte) 112, 67);
                        encryptedStrings[14] = StringDecoder7.D("\u0539\u0537\u053a\u0581\u0578\u053e\u0554\u0574\u0585\u0568\u0542\u0569\u055d\u0545\u056c\u057f\u055d\u0586\u057e\u0560\u0589\u0591\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[15] = StringDecoder7.B("\u01cc\u01d0\u01d9\u01b4\u0196\u01bb\u01be\u0195\u01cd\u01db\u01e0\u019f\u01a2\u01c4\u01ba\u01c8\u01b6\u01a9\u01b7\u01b7\u01cb\u01db\u01b2\u01b3", (byte) 112, 66);
                        encryptedStrings[16] = StringDecoder7.A("\u01a0\u01a9\u01a5\u01a6\u01b5\u0197\u01d4\u01d2\u01d3\u019e\u01a2\u01da\u01a3\u01d4\u01e3\u01a1\u01ba\u01e6\u01aa\u01ba\u01dc\u01c5\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[17] = StringDecoder7.C("\u055e\u0574\u055b\u0533\u0551\u0557\u054f\u0564\u0577\u0560\u053f\u0542\u0546\u056b\u054a\u055c\u0588\u0570\u0591\u0590\u0588\u056b\u0558\u0559", (byte) 112, 67);
                        encryptedStrings[18] = StringDecoder7.F("\u0578\u059b\u05a2\u05a6\u05a6\u059a\u0568\u0594\u0566\u057b\u057f\u05a8\u05a4\u05a1\u057c\u05b0\u0567\u05ae\u05a6\u056a\u05af\u0582\u057f\u0580", (byte) 112, 70);
                        encryptedStrings[19] = StringDecoder7.A("\u01d9\u0196\u01ad\u01d2\u01a5\u01d2\u01d3\u01da\u01c9\u01af\u01c3\u01cc\u019e\u01a0\u01ba\u01c2\u01a2\u01e8\u01a6\u01e3\u01dc\u01eb\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[20] = StringDecoder7.C("\u0539\u056a\u0537\u056e\u055f\u056f\u057e\u053c\u054e\u055d\u055d\u057b\u0589\u056b\u0581\u0578\u056b\u0560\u0566\u0563\u0563\u0591\u0558\u0559", (byte) 112, 67);
                        encryptedStrings[21] = StringDecoder7.E("\u0579\u05a6\u0573\u0597\u0581\u057c\u0586\u05a0\u0588\u058c\u0567\u058c\u05a8\u057d\u05ae\u0589\u0575\u0581\u0577\u05a0\u0575\u0592\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[22] = StringDecoder7.B("\u01c0\u01ca\u01a5\u0198\u01d3\u01d7\u01d0\u01dd\u01dc\u01c1\u01bb\u0199\u01d6\u01b2\u01b9\u01e2\u01e4\u01d4\u01eb\u01db\u01c6\u01b5\u01b2\u01b3", (byte) 112, 66);
                        encryptedStrings[23] = StringDecoder7.C("\u057b\u053e\u0577\u053f\u053f\u054f\u0559\u055b\u057e\u053f\u0577\u0559\u0577\u055b\u0579\u0585\u0558\u057e\u0565\u0591\u054b\u0593\u0569\u0580\u056f\u0552\u0584\u0556\u0564\u0591\u057b\u0590\u0598\u0573\u055a\u0579\u058d\u059b\u0574\u0598\u0575\u0563\u0583\u059c\u0561\u0580\u0594\u05ab\u0580\u05a3\u05ad\u058b\u057c\u058b\u0578\u0579", (byte) 112, 67);
                        encryptedStrings[24] = StringDecoder7.A("\u01d5\u0198\u01d1\u0199\u0199\u01a9\u01b3\u01b5\u01d8\u0199\u01d1\u01b3\u01d1\u01b5\u01d3\u01df\u01b2\u01d8\u01bf\u01eb\u01a5\u01ed\u01c3\u01da\u01c9\u01ac\u01de\u01b0\u01be\u01eb\u01d5\u01ea\u01b1\u01ca\u01d1\u01b8\u01d6\u01fc\u01ec\u01ef\u01b8\u01b7\u01ee\u01ec\u01dd\u01d8\u01d3\u0208\u0201\u01df\u020a\u01da\u020c\u020b\u01d2\u01d3", (byte) 112, 65);
                        encryptedStrings[25] = StringDecoder7.C("\u057b\u053e\u0577\u053f\u053f\u054f\u0559\u055b\u057e\u053f\u0577\u0559\u0577\u055b\u0579\u0585\u0558\u057e\u0565\u0591\u054b\u0593\u0569\u0580\u056f\u0552\u0584\u0556\u0564\u0591\u057b\u0590\u0569\u0591\u057d\u058d\u058d\u0590\u05a5\u05a1\u059a\u05a8\u05a1\u05a2\u0579\u05a8\u05a6\u0583\u05a0\u056d\u058a\u0568\u059b\u058b\u0578\u0579", (byte) 112, 67);
                        encryptedStrings[26] = StringDecoder7.D("\u057b\u053e\u0577\u053f\u053f\u054f\u0559\u055b\u057e\u053f\u0577\u0559\u0577\u055b\u0579\u0585\u0558\u057e\u0565\u0591\u054b\u0593\u0569\u0580\u056f\u0552\u0584\u0556\u0564\u0591\u057b\u0590\u056d\u057a\u057e\u0575\u0554\u0574\u057f\u0579\u0573\u0598\u059d\u057a\u057c\u057d\u057c\u059f\u059d\u0566\u059e\u058d\u05a2\u05b1\u0578\u0579", (byte) 112, 68);
                        encryptedStrings[27] = StringDecoder7.B("\u0193\u0197\u01d6\u01b3\u0198\u01b5\u01b6\u01da\u01d7\u01cb\u01ce\u019f\u01d9\u01dc\u01a4\u01e1\u01bf\u01d4\u01bc\u01b5\u01b4\u01eb\u01b2\u01b3", (byte) 112, 66);
                        encryptedStrings[28] = StringDecoder7.E("\u0560\u0564\u05a3\u0580\u0565\u0582\u0583\u05a7\u05a4\u0598\u0599\u05a0\u057f\u0592\u05a4\u05b2\u0583\u058a\u05a6\u05a5\u0576\u05b8\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[29] = StringDecoder7.F("\u0560\u0564\u05a3\u0580\u0565\u0582\u0583\u05a7\u05a4\u0598\u059b\u05ab\u059f\u05a5\u05ad\u0587\u057f\u056d\u0582\u05aa\u05a9\u0582\u057f\u0580", (byte) 112, 70);
                        encryptedStrings[30] = StringDecoder7.F("\u057d\u05a2\u0585\u0594\u05a8\u0597\u0597\u05a4\u05a7\u058d\u0566\u0574", (byte) 112, 70);
                        encryptedStrings[31] = StringDecoder7.E("\u0596\u0590\u0591\u057b\u0567\u057f\u059a\u0577\u057d\u05a3\u057e\u057b\u056f\u0589\u057e\u05a3\u05b1\u05b0\u0581\u0578\u05b4\u05a8\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[32] = StringDecoder7.A("\u01c6\u01cc\u0197\u01d3\u0193\u01d6\u019e\u01c0\u01c0\u019f\u01b5\u01b6\u01b8\u01a4\u01b3\u01d1\u01d1\u01e6\u01be\u01ca\u01dc\u01b5\u01b2\u01b3", (byte) 112, 65);
                        encryptedStrings[33] = StringDecoder7.E("\u059f\u0574\u0573\u055f\u057a\u0573\u0585\u059e\u0569\u0599\u059c\u05aa\u0581\u059f\u056f\u05ad\u0580\u0581\u0582\u058f\u0588\u0592\u057f\u0580", (byte) 112, 69);
                        encryptedStrings[34] = StringDecoder7.D("\u0577\u053a\u0553\u057f\u0556\u056c\u054e\u0560\u0564\u055a\u055d\u0583\u0549\u0560\u055d\u055c\u0544\u0578\u0546\u0589\u056c\u0581\u0558\u0559", (byte) 112, 68);
                        encryptedStrings[35] = StringDecoder7.E("\u05a2\u0565\u059e\u0566\u0566\u0576\u0580\u0582\u05a5\u0566\u059e\u0580\u059e\u0582\u05a0\u05ac\u057f\u05a5\u058c\u05b8\u0572\u0576\u0576\u058f\u05a6\u0599\u057c\u0588\u05b1\u05a0\u057f\u057a\u0580\u05b1\u057d\u0585\u05ba\u05a2\u05c7\u05a3\u058a\u059a\u058e\u0594", (byte) 112, 69);
                        encryptedStrings[36] = StringDecoder7.C("\u0553\u0576\u0570\u0562\u053a\u055a\u0579\u054e\u0564\u0559\u0550\u054d", (byte) 112, 67);
                        encryptedStrings[37] = StringDecoder7.B("\u018e\u01d6\u01a4\u01b9\u01d3\u01ce\u019a\u0197\u01a8\u01bc\u01be\u01a7", (byte) 112, 66);
                        encryptedStrings[38] = StringDecoder7.E("\u05a1\u0574\u0581\u057b\u057d\u0589\u0583\u0594\u0588\u057e\u05a3\u05a6\u058f\u056f\u05b0\u0581\u0592\u0574\u05a0\u05b5\u05ae\u05b8\u057f\u0580", (byte) 112, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0191\u01a2\u01d1\u01cb\u01d4\u01d7\u01b6\u01d9\u01df\u01ac\u01b2\u01a7", (byte) 112, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u059b\u056f\u057b\u0598\u055f\u05a6\u057a\u059c\u0577\u0565\u059a\u057f\u0585\u05ac\u059e\u05a0\u059e\u0594\u056d\u05b4\u05a2\u0576\u0593\u05aa\u05b8\u057b\u0571\u0579\u0592\u057e\u058e\u05bd", (byte) 112, 69);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Passes the original throwable through unchanged, so checked exceptions leave this
            // method without being declared or wrapped.
            throw rethrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure turns the cast into a no-op, so the throwable is thrown as it is; the
        // RuntimeException return type lets callers write throw rethrow(x).
        throw (T) thrown;
    }

    /**
     * Decrypts through call-site cell 0: the first call asks the bootstrap for a call site and
     * caches it, and later calls reuse that site's target to reach a with (index, salt). Only the
     * static block calls this, to compute PREFIX.
     */
    private static String decryptSite0(int arg0, long arg1) {
        // A null cell means no call site is stored yet; keep's compareAndSet settles races so
        // every thread ends up with the same entry.
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // Bootstrap arguments are (lookup, name, type); the name is used only in c's error
                // message and the type is always decryptSiteType().
                cached = CallSiteCache.keep(0, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                // A linkage failure is cached too, so later calls rethrow the same error and do
                // not retry the bootstrap.
                cached = CallSiteCache.keep(0, null, exc);
            }
        }
        try {
            // invokeExact needs the call type to match (int, long)String exactly, which the
            // boxed-free arguments and String cast provide.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            // Rethrows anything from the target unchanged, including the checked exceptions a
            // declares.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns a handle to the bootstrap method c, cached in cell 1; every decryptSiteN goes
     * through it on its first call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // c is looked up by name with the type from bootstrapType().
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringTable.class, "c", StringTable.bootstrapType()), null);
            }
            catch (ReflectiveOperationException exc) {
                // Reflective lookup failures are turned into the matching LinkageError by failure
                // and cached, so get() rethrows them on each call.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exc));
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(1, null, exc);
            }
        }
        // get() throws the cached error if there is one; otherwise it returns the handle.
        return (MethodHandle) cached.get();
    }

    /**
     * Builds (MethodHandles.Lookup, String, MethodType)Object, the parameter list c declares; a
     * mismatch would make findStatic fail.
     */
    private static MethodType bootstrapType() {
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }

    /**
     * Builds (int, long)String, the type every decrypt site requests and that CallSiteCache.site
     * checks against the site's target.
     */
    private static MethodType decryptSiteType() {
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }

    /**
     * Cell 2; decrypts the text whose length, plus minPayloadLength, sets verify2's minimum input
     * length.
     */
    private static String decryptSite1(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(2, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; decrypts the text whose length, plus prefixOffset, is cut from the front of the
     * hashed string before Base64 decoding.
     */
    private static String decryptSite2(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(3, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; decrypts the opening of the unknown-type log message.
     */
    private static String decryptSite3(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(4, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; decrypts the piece placed between the PLUGIN name and the raw id in the unknown-type
     * message.
     */
    private static String decryptSite4(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(5, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; decrypts the opening of the unsupported-type log message.
     */
    private static String decryptSite5(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(6, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; decrypts the piece placed between the PLUGIN name and the type in the
     * unsupported-type message.
     */
    private static String decryptSite6(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(7, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; decrypts the opening of the log message written when verify2 catches an exception.
     */
    private static String decryptSite7(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(8, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; decrypts the ending of that exception log message.
     */
    private static String decryptSite8(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(9, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; decrypts the digest algorithm name toBcryptInput uses for passwords over the byte
     * limit.
     */
    private static String decryptSite9(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(10, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; decrypts the format piece placed before the digest length in hashWith.
     */
    private static String decryptSite10(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(11, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; decrypts the format piece placed after the digest length in hashWith.
     */
    private static String decryptSite11(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(12, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; decrypts the algorithm name for step id 3.
     */
    private static String decryptSite12(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(13, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; decrypts the algorithm name for step id 4.
     */
    private static String decryptSite13(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(14, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; decrypts the algorithm name for step id 6.
     */
    private static String decryptSite14(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(15, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; decrypts the algorithm name for step id 7.
     */
    private static String decryptSite15(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(16, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; decrypts the algorithm name for step id 8.
     */
    private static String decryptSite16(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(17, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; decrypts the algorithm name for step id 10.
     */
    private static String decryptSite17(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(18, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(18, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; decrypts the algorithm name for step id 12.
     */
    private static String decryptSite18(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(19, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(19, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; decrypts the algorithm name for step id 13.
     */
    private static String decryptSite19(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(20, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(20, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; decrypts the algorithm name for step id 14.
     */
    private static String decryptSite20(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(21, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(21, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22; decrypts the algorithm name for step id 15.
     */
    private static String decryptSite21(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(22, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(22, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23; decrypts the algorithm name for step id 16.
     */
    private static String decryptSite22(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(23, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(23, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24; decrypts the algorithm name for step id 17.
     */
    private static String decryptSite23(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(24, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(24, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25; decrypts the algorithm name for step id 18.
     */
    private static String decryptSite24(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(25, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(25, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26; decrypts the algorithm name for step id 19.
     */
    private static String decryptSite25(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(26, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(26, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27; decrypts the exception message thrown for step id 20.
     */
    private static String decryptSite26(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(27, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(27, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28; decrypts the exception message thrown for step id 21.
     */
    private static String decryptSite27(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(28, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ead", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(28, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29; decrypts the exception message thrown for step id 22.
     */
    private static String decryptSite28(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(29, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(29, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30; decrypts the exception message thrown for step id 23.
     */
    private static String decryptSite29(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(30, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(30, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31; decrypts the algorithm name for step id 24.
     */
    private static String decryptSite30(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(31, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(31, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32; decrypts the algorithm name for step id 25.
     */
    private static String decryptSite31(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(32, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(32, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33; decrypts the algorithm name for step id 26.
     */
    private static String decryptSite32(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(33, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(33, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34; decrypts the algorithm name for step id 27.
     */
    private static String decryptSite33(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(34);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(34, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(34, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 35; decrypts the algorithm name for step id 28.
     */
    private static String decryptSite34(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(35);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(35, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(35, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 36; decrypts the algorithm name for step id 29.
     */
    private static String decryptSite35(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(36);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(36, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(36, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 37; decrypts the algorithm name for step id 30.
     */
    private static String decryptSite36(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(37);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(37, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(37, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 38; decrypts the algorithm name for step id 31.
     */
    private static String decryptSite37(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(38);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(38, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(38, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 39, the last of the 40; decrypts the message prefix thrown for an unknown step id,
     * which is followed by the id number.
     */
    private static String decryptSite38(int arg0, long arg1) {
        CallSiteCache cached = CallSiteCache.cells.get(39);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(39, CallSiteCache.site(StringTable.bootstrapHandle(), MethodHandles.lookup(), "\u3ece", StringTable.decryptSiteType()), null);
            }
            catch (LinkageError exc) {
                cached = CallSiteCache.keep(39, null, exc);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Holds one resolved value or one linkage error per cell index. Once a cell is set it is never
     * replaced, so each call site is bootstrapped at most once.
     */
    private static final class CallSiteCache
    {
        /**
         * Shared by every decryptSiteN and bootstrapHandle: cell 0 is site 0, cell 1 is the
         * bootstrap handle, and cells 2 to 39 are sites 1 to 38.
         */
        static final AtomicReferenceArray<CallSiteCache> cells;
        /**
         * Either a CallSite or the bootstrap MethodHandle, depending on which cell owns the entry;
         * null when error is set.
         */
        final Object value;
        /**
         * Non-null only for a failed link; get() throws it on every later call.
         */
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * Stores a new entry only if the cell is still null, then returns whatever the cell holds.
         * If two threads race, both get the winner's entry and the loser's work is discarded.
         */
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        /**
         * Throws the cached error, if any; otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap with args, which here are (lookup, name, type), and accepts the
         * result only if it is a CallSite whose target type equals args[2].
         */
        static CallSite site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object called = bootstrap.invokeWithArguments(args);
                if (!(called instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite site = (CallSite)called;
                // args[2] is the requested MethodType, so a site whose target has any other type
                // is rejected with WrongMethodTypeException, which is then wrapped below.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                // Errors, including a BootstrapMethodError thrown inside, pass through unchanged.
                throw error;
            }
            catch (Throwable failure) {
                // Every non-Error failure, including c's RuntimeException and the two checks
                // above, becomes a BootstrapMethodError, which decryptSiteN catches as a
                // LinkageError.
                throw new BootstrapMethodError(failure);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }
        
        /**
         * Converts a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as it is; otherwise the checks below choose the subclass.
         */
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IncompatibleClassChangeError is the default; the later checks replace it for access,
            // method and field lookup failures.
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(error.getMessage());
            }
            // The new error keeps the original cause, or the exception itself when there is none,
            // so the stack trace still shows the lookup failure.
            mapped.initCause((error.getCause() == null) ? error : error.getCause());
            return mapped;
        }
        
        /**
         * Same unchecked rethrow as the outer class's rethrow: erasure removes the cast, so t is
         * thrown unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            // 40 cells, enough for indexes 0 to 39: the bootstrap handle and the 39 decrypt sites.
            cells = new AtomicReferenceArray<CallSiteCache>(40);
        }
    }
}
