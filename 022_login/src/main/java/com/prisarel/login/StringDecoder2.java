/*
 * Supplies two static services to the rest of the login code: writing a row through a Database
 * whose statement text depends on the database type, and reporting a fatal error to the plugin log
 * before ending the JVM. Every literal text those services need is kept as an encoded entry in
 * encryptedStrings and turned into plain text on first use by the private method a, which caches
 * the result in decryptedStrings. Each use goes through one stringSiteN wrapper, which asks
 * CallSiteCache for a lazily built, shared CallSite and invokes its target with an (index, key)
 * pair taken from the static fields. The static initializer must finish filling those fields and
 * arrays before any wrapper runs.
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static; the class is never instantiated in the shown code, and the initializer
 * below is the only writer of the site fields.
 */
public class StringDecoder2 {

    /**
     * Encoded source text for each index, filled once by initEncryptedStrings and read by a on a
     * cache miss.
     */
    private static String[] encryptedStrings;
    private static long site24KeyMask;
    private static int site1Index;
    private static long site5Key;
    private static int site10Index;
    private static int site21Index;
    private static long site26Key;
    private static long site19Key;
    /**
     * Status passed to System.exit at the end of exitWithError.
     */
    private static int exitCode;
    private static long site2Key;
    private static int site24Index;
    private static int site3Index;
    private static long site11Key;
    private static int site17Index;
    private static long site14KeyMask;
    /**
     * Length of the bind-argument array for the case-3 statement in logMessage; firstQueryArgCount
     * plays the same role for cases 1 and 2.
     */
    private static int secondQueryArgCount;
    private static int site4Index;
    /**
     * Length of encryptedStrings. Indices 0 through 26 are written by initEncryptedStrings, so it
     * must be at least 27 or that method throws ArrayIndexOutOfBoundsException.
     */
    private static int stringCount;
    private static long site14Key;
    private static int site19Index;
    private static long site1Key;
    private static long site16KeyMask;
    private static int site15IndexMask;
    private static int site15Index;
    private static int site8Index;
    private static long site17Key;
    private static long site22KeyMask;
    private static int site9Index;
    private static long site0Key;
    /**
     * Milliseconds that exitWithError sleeps before exiting; Thread.sleep rejects a negative value
     * with IllegalArgumentException.
     */
    private static long sleepDelay;
    private static int site17IndexMask;
    private static long site9Key;
    private static long site6Key;
    private static long site0KeyMask;
    private static long site21KeyMask;
    /**
     * Length of decryptedStrings; it must cover every index passed to a, or the null check there
     * throws ArrayIndexOutOfBoundsException.
     */
    private static int cacheCount;
    private static long site9KeyMask;
    /**
     * Lazily filled cache of plain text, parallel to encryptedStrings; a null slot means that
     * index has not been decoded yet.
     */
    private static String[] decryptedStrings;
    private static int site25Index;
    private static long site24Key;
    private static long site8KeyMask;
    private static long site8Key;
    private static int site12Index;
    private static long site7Key;
    private static int site22Index;
    private static long site18Key;
    private static int site16Index;
    private static long site15Key;
    private static long site23Key;
    private static int site18Index;
    private static int site0Index;
    private static int site12IndexMask;
    private static int site13Index;
    private static long site25Key;
    private static long site21Key;
    private static long site4Key;
    private static int site7Index;
    private static int site2Index;
    private static long site16Key;
    private static int site6Index;
    private static int site14Index;
    private static long site19KeyMask;
    private static int site20Index;
    private static long site18KeyMask;
    private static int site23Index;
    /**
     * Assigned at declaration, so it is set before the static block runs. Shifting zero in either
     * direction yields zero, so this index is 0.
     */
    private static int site5Index = 0 >>> 226 | 0 << ~226 + 1;
    private static int site23IndexMask;
    /**
     * For an int, shift distances use only their low five bits: 63 becomes 31 and -63 becomes 1,
     * so -1 >>> 31 is 1, -1 << 1 is -2, and 1 | -2 is -1. A mask of -1 makes site5Index &
     * site5IndexMask equal site5Index.
     */
    private static int site5IndexMask = (-1 >>> 63 | -1 << -63) & ~0;
    private static long site2KeyMask;
    private static long site13Key;
    private static long site20Key;
    private static int site10IndexMask;
    private static long site10Key;
    private static long site20KeyMask;
    private static long site13KeyMask;
    private static long site12Key;
    private static long site3Key;
    private static int site11Index;
    /**
     * Starting value for the table key; initEncryptedStrings assigns it and immediately derives
     * the working key from it.
     */
    private static long seedKey;
    /**
     * Computed as 0 below, so the cases 1 and 2 statement runs with an empty bind-argument array.
     */
    private static int firstQueryArgCount;
    private static long site22Key;
    private static long site4KeyMask;
    private static long site26KeyMask;
    private static int site26Index;

    static {
        // Every key field is a Long.reverse of a literal, i.e. the literal with its 64 bits
        // mirrored; sites whose key has a matching KeyMask field pass key ^ mask, the others pass
        // the key unchanged, and a then folds in two more constants.
        site5Key = Long.reverse(-8854395153982855251L);
        site6Index = Integer.reverse(Integer.MIN_VALUE);
        site6Key = Long.reverse(-8854395153982855251L);
        site7Index = Integer.reverse(1073741824);
        site7Key = Long.reverse(-8854395153982855251L);
        // The pattern (x >>> n | x << -n) is a right rotation by n, the same as
        // Integer.rotateRight(x, n); the trailing & ~0 ANDs with -1 and changes nothing. Other
        // index fields use Integer.reverse instead, e.g. Integer.reverse(Integer.MIN_VALUE) moves
        // bit 31 to bit 0 and gives 1.
        site8Index = (-1073741824 >>> 158 | -1073741824 << -158) & ~0;
        site8Key = Long.reverse(-4963285075934746707L);
        site8KeyMask = Long.reverse(4467570830351532032L);
        site9Index = Integer.reverse(536870912);
        site9Key = Long.reverse(-4963285075934746707L);
        site9KeyMask = Long.reverse(4467570830351532032L);
        site10Index = (640 >>> 7 | 640 << -7) & ~0;
        // Integer.reverse(-1) is -1, so every IndexMask set this way leaves its index unchanged
        // when ANDed with it.
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(-8854395153982855251L);
        site11Index = 6291456 >>> 20 | 6291456 << -20;
        site11Key = Long.reverse(-8854395153982855251L);
        site12Index = Integer.reverse(-536870912);
        site12IndexMask = Integer.reverse(-1);
        site12Key = Long.reverse(-8854395153982855251L);
        site13Index = 512 >>> 70 | 512 << ~70 + 1;
        site13Key = Long.reverse(-4963285075934746707L);
        site13KeyMask = Long.reverse(4467570830351532032L);
        site14Index = Integer.reverse(-1879048192);
        site14Key = Long.reverse(-4963285075934746707L);
        site14KeyMask = Long.reverse(4467570830351532032L);
        site15Index = Integer.reverse(1342177280);
        site15IndexMask = Integer.reverse(-1);
        site15Key = Long.reverse(-8854395153982855251L);
        site16Index = Integer.reverse(-805306368);
        site16Key = Long.reverse(-4963285075934746707L);
        site16KeyMask = Long.reverse(4467570830351532032L);
        site17Index = 402653184 >>> 249 | 402653184 << -249;
        site17IndexMask = -1 >>> 167 | -1 << -167;
        site17Key = Long.reverse(-8854395153982855251L);
        site18Index = Integer.reverse(-1342177280);
        site18Key = Long.reverse(-4963285075934746707L);
        site18KeyMask = Long.reverse(4467570830351532032L);
        site19Index = (3584 >>> 136 | 3584 << -136) & ~0;
        site19Key = Long.reverse(-4963285075934746707L);
        site19KeyMask = Long.reverse(4467570830351532032L);
        site20Index = (15360 >>> 202 | 15360 << -202) & ~0;
        site20Key = Long.reverse(-4963285075934746707L);
        site20KeyMask = Long.reverse(4467570830351532032L);
        site21Index = 4 >>> 126 | 4 << -126;
        site21Key = Long.reverse(-4963285075934746707L);
        site21KeyMask = Long.reverse(4467570830351532032L);
        site22Index = Integer.reverse(-2013265920);
        site22Key = Long.reverse(-4963285075934746707L);
        site22KeyMask = Long.reverse(4467570830351532032L);
        site23Index = (301989888 >>> 24 | 301989888 << -24) & ~0;
        site23IndexMask = Integer.reverse(-1);
        site23Key = Long.reverse(-8854395153982855251L);
        site24Index = (1216 >>> 166 | 1216 << ~166 + 1) & ~0;
        site24Key = Long.reverse(-4963285075934746707L);
        site24KeyMask = Long.reverse(4467570830351532032L);
        site25Index = Integer.reverse(671088640);
        site25Key = Long.reverse(-8854395153982855251L);
        site26Index = (43008 >>> 11 | 43008 << -11) & ~0;
        site26Key = Long.reverse(-4963285075934746707L);
        site26KeyMask = Long.reverse(4467570830351532032L);
        // Read only by exitWithError.
        sleepDelay = Long.reverse(456833887201394688L);
        exitCode = Integer.reverse(Integer.MIN_VALUE);
        site0Index = (2883584 >>> 209 | 2883584 << -209) & ~0;
        site0Key = Long.reverse(-4963285075934746707L);
        site0KeyMask = Long.reverse(4467570830351532032L);
        site1Index = Integer.reverse(-402653184);
        site1Key = Long.reverse(-8854395153982855251L);
        // Both halves shift zero, so the result is 0 whatever the shift distances are.
        firstQueryArgCount = 0 >>> 216 | 0 << ~216 + 1;
        site2Index = Integer.reverse(402653184);
        site2Key = Long.reverse(-4963285075934746707L);
        site2KeyMask = Long.reverse(4467570830351532032L);
        site3Index = (51200 >>> 11 | 51200 << ~11 + 1) & ~0;
        site3Key = Long.reverse(-8854395153982855251L);
        secondQueryArgCount = Integer.reverse(0);
        site4Index = (13312 >>> 233 | 13312 << -233) & ~0;
        site4Key = Long.reverse(-4963285075934746707L);
        site4KeyMask = Long.reverse(4467570830351532032L);
        // cacheCount and stringCount come from the same literal, so the two arrays always have
        // equal length and one index addresses both.
        cacheCount = Integer.reverse(-671088640);
        stringCount = Integer.reverse(-671088640);
        // The arrays are allocated before initEncryptedStrings runs, because that method stores
        // into encryptedStrings and would fail on a null array.
        decryptedStrings = new String[cacheCount];
        encryptedStrings = new String[stringCount];
        // Must be the last step: any failure inside is rethrown unchanged and, escaping a static
        // initializer, makes class initialization fail, leaving every later use of the class with
        // NoClassDefFoundError.
        initEncryptedStrings();
    }

    /**
     * Builds one statement by joining decoded fragments with the caller's two strings and runs it
     * through Database.execute; an unsupported database type raises IllegalArgumentException
     * before anything is executed.
     */
    static void logMessage(Database database, String first, String second) throws SQLException {
        // The case labels are positions in a switch map array indexed by the enum ordinal, not the
        // ordinals themselves; a type missing from that map gives 0 and falls into the default
        // branch.
        switch (AuthSwitchMap.$SwitchMap$com$prisarel$login$DatabaseType[database.getType().ordinal()]) {
            case 1:
            case 2:
                // first and second are joined directly into the statement text; with
                // firstQueryArgCount at 0 an empty Object array is passed, so no bind parameters
                // accompany it.
                database.execute(stringSite0(site0Index, site0Key ^ site0KeyMask) + first + stringSite1(site1Index, site1Key) + second, new Object[firstQueryArgCount]);
                break;
            case 3:
                // Same layout as cases 1 and 2 but with different decoded fragments, so this
                // database type gets its own statement form.
                database.execute(stringSite2(site2Index, site2Key ^ site2KeyMask) + first + stringSite3(site3Index, site3Key) + second, new Object[secondQueryArgCount]);
                break;
            default:
                // The message ends with the type's toString so the log shows which value was
                // rejected.
                throw new IllegalArgumentException(stringSite4(site4Index, site4Key ^ site4KeyMask) + database.getType());
        }
    }

    /**
     * Alternate bootstrap: it resolves the static method named by the single byte 97 with a
     * descriptor returned by StringDecoder7.B, and returns a MutableCallSite for it adapted to the
     * requested type.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The class's own loader is passed to fromMethodDescriptorString so any class named in
            // the descriptor resolves the same way as this class.
            MethodHandle handle =
                    lookup.findStatic(
                            StringDecoder2.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B("", (byte) 45, 66),
                                    StringDecoder2.class.getClassLoader()));
            // asType adapts the handle to the exact call type; an incompatible type throws
            // WrongMethodTypeException, which the catch below wraps.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the site name
            // and requested type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66) + name + StringDecoder7.D("", (byte) 45, 68) + type.toString(), e);
        }
    }

    /**
     * Builds a decrypt-mode cipher from a key derived from seedKey and then stores the encoded
     * text for indices 0 to 26 into encryptedStrings; the cipher set up here is not used
     * afterwards in the shown code.
     */
    private static void initEncryptedStrings() {
        try {
            // Assigned here, not in the static block, so seedKey is only set once this method
            // runs.
            seedKey = -5339413712300443427L;
            // XOR with the same constant that a applies, keeping the two key derivations in step.
            long key = seedKey ^ 0x1727168871FED76BL;
            // The algorithm and factory names are built from byte arrays; getInstance throws
            // NoSuchAlgorithmException if no provider offers the name.
            String cipherName = new String(new byte[] {}, StandardCharsets.UTF_8);
            String keyFactoryName = new String(new byte[] {}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(cipherName);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(keyFactoryName);
            // A DESKeySpec needs at least 8 key bytes, so the 64-bit key is split into exactly 8.
            byte[] keyBytes = new byte[8];
            // Big-endian split: byte 0 holds the top 8 bits. For a key of 0x0102030405060708 the
            // array becomes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            // Shifting left by 8*i drops the i higher bytes and >>> 56 brings the next byte down;
            // for i = 3 in the example above that yields 04.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same key always
            // yields the same output for the same input.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop count selects which switch branches execute; pass values without a case
            // fall to the default and store nothing.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from a StringDecoder7 call with its own arguments; the
                        // index stored here is the one later passed to a, so changing the order
                        // would make sites decode the wrong text.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 4, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 4, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 4, 66);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 4, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 4, 68);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 4, 69);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 4, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked ones included, leave this method without a
            // throws clause; the throw keyword is only there so the compiler sees the statement
            // end.
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" from createCallSite.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        // The caller's key is XORed with 124 and with the table constant; XOR is its own inverse,
        // so a caller can pre-cancel either term by folding the same value into its key.
        key = key ^ 124L ^ 0x1727168871FED76BL;
        // Only the first call for an index decodes; later calls return the cached string and
        // ignore the key.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are requested on every cache miss, so nothing
                // here is shared between threads.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The failure is replaced with a fixed message and the original exception is not
                // attached as a cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 89, 68));
            }

            // Same big-endian 8-byte split as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE with an all-zero 8-byte IV.
            cipher.init(
                    2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Steps in order: Base64-decode the table entry, run it through the cipher, then read
            // the bytes as UTF-8. Malformed Base64 throws IllegalArgumentException; a wrong key
            // usually shows up as BadPaddingException, and neither is caught here.
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Two threads missing at once each decode and each store the same text, so the returned
        // value does not depend on which one wins.
        return decryptedStrings[index];
    }

    /**
     * Prints the stack trace, writes a block of decoded lines to the plugin log, waits sleepDelay
     * milliseconds, then ends the JVM with exitCode; it never returns normally.
     */
    static void exitWithError(String message, Throwable error) {
        error.printStackTrace();
        // The two branches write different sets of lines; the branch is picked once per call by
        // Messenger2.usePrimaryMessages.
        if (Messenger2.usePrimaryMessages()) {
            // site5Index & site5IndexMask is site5Index, because the mask works out to -1.
            PluginLogger.log(stringSite5((site5Index & site5IndexMask), site5Key));
            // The caller's message is placed between two decoded fragments on a single log line.
            PluginLogger.log(stringSite6(site6Index, site6Key) + message + stringSite7(site7Index, site7Key));
            PluginLogger.log(stringSite8(site8Index, site8Key ^ site8KeyMask));
            PluginLogger.log(stringSite9(site9Index, site9Key ^ site9KeyMask));
            PluginLogger.log(stringSite10((site10Index & site10IndexMask), site10Key));
            PluginLogger.log(stringSite11(site11Index, site11Key));
            // One extra line is written only when Messenger2.showDetails returns true.
            if (Messenger2.showDetails()) {
                PluginLogger.log(stringSite12((site12Index & site12IndexMask), site12Key));
            }

            PluginLogger.log(stringSite13(site13Index, site13Key ^ site13KeyMask));
            PluginLogger.log(stringSite14(site14Index, site14Key ^ site14KeyMask));
            PluginLogger.log(stringSite15((site15Index & site15IndexMask), site15Key));
        } else {
            PluginLogger.log(stringSite16(site16Index, site16Key ^ site16KeyMask));
            // Same layout as the primary branch: decoded prefix, the caller's message, decoded
            // suffix.
            PluginLogger.log(stringSite17((site17Index & site17IndexMask), site17Key) + message + stringSite18(site18Index, site18Key ^ site18KeyMask));
            PluginLogger.log(stringSite19(site19Index, site19Key ^ site19KeyMask));
            PluginLogger.log(stringSite20(site20Index, site20Key ^ site20KeyMask));
            PluginLogger.log(stringSite21(site21Index, site21Key ^ site21KeyMask));
            PluginLogger.log(stringSite22(site22Index, site22Key ^ site22KeyMask));
            if (Messenger2.showDetails()) {
                PluginLogger.log(stringSite23((site23Index & site23IndexMask), site23Key));
            }

            PluginLogger.log(stringSite24(site24Index, site24Key ^ site24KeyMask));
            PluginLogger.log(stringSite25(site25Index, site25Key));
            PluginLogger.log(stringSite26(site26Index, site26Key ^ site26KeyMask));
        }

        try {
            // The pause comes before System.exit, so the log lines above get time to be written
            // out.
            Thread.sleep(sleepDelay);
        } catch (InterruptedException e) {
            // An interruption only shortens the pause; the exit below still happens.
            e.printStackTrace();
        }

        // System.exit runs shutdown hooks and does not return.
        System.exit(exitCode);
    }

    /**
     * Generic sneaky throw: the cast to T is unchecked and erased, so the original Throwable is
     * thrown as is, and the RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Pattern shared by every stringSiteN: fetch the cached CallSite from its own cell, building
     * it on first use, then invoke its target with (index, key). This one uses cell 0.
     */
    private static String stringSite0(int index, long key) {
        // A cell holds either a built CallSite or the LinkageError from building it, so a failed
        // link is retried never, and each later call rethrows the same error.
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(0);
        // Two threads may both see null and both build; keep stores only the first result and both
        // return that one.
        if (linked == null) {
            try {
                // The bootstrap receives a Lookup on this class, a name and the (int, long) to
                // String type; site checks that the returned CallSite's target has exactly that
                // type.
                linked = StringDecoder2.CallSiteCache.keep(0, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // Caching the error means the bootstrap runs at most once per cell, even when it
                // fails.
                linked = StringDecoder2.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call shape to match the target type exactly; the (String)
            // cast and the int and long arguments form that shape, and changing any of them throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked ones included, propagate to the caller
            // unchanged.
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 the static method used as bootstrap for every string site;
     * cell 1 is reserved for it, which is why string sites use cells 0 and 2 to 27.
     */
    private static MethodHandle bootstrapHandle() {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // findStatic requires a method of exactly bootstrapType declared in this class and
                // visible to this lookup.
                linked = StringDecoder2.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecoder2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into LinkageErrors by failure, so the cell stores
                // one error type only.
                linked = StringDecoder2.CallSiteCache.keep(1, null, StringDecoder2.CallSiteCache.failure(e));
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(1, null, error);
            }
        }

        // Throws the cached LinkageError if resolution failed, on this call and on every later
        // one.
        return (MethodHandle) linked.get();
    }

    /**
     * The standard leading bootstrap signature: Lookup, name and MethodType, returning the
     * CallSite as an Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Call type of every string site: an int index and a long key in, the decoded String out.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    /**
     * Same steps as stringSite0, using cell 2.
     */
    private static String stringSite1(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(2, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 3.
     */
    private static String stringSite2(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(3, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 4.
     */
    private static String stringSite3(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(4, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 5; logMessage uses it only for its error text.
     */
    private static String stringSite4(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(5, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 6.
     */
    private static String stringSite5(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(6, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 7.
     */
    private static String stringSite6(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(7, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 8.
     */
    private static String stringSite7(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(8, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 9.
     */
    private static String stringSite8(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(9, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 10.
     */
    private static String stringSite9(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(10, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 11.
     */
    private static String stringSite10(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(11, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 12.
     */
    private static String stringSite11(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(12, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 13; reached only when showDetails is true.
     */
    private static String stringSite12(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(13, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 14.
     */
    private static String stringSite13(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(14, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 15.
     */
    private static String stringSite14(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(15, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 16.
     */
    private static String stringSite15(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(16, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 17.
     */
    private static String stringSite16(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(17, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 18.
     */
    private static String stringSite17(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(18, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 19.
     */
    private static String stringSite18(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(19, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 20.
     */
    private static String stringSite19(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(20, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 21.
     */
    private static String stringSite20(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(21, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 22.
     */
    private static String stringSite21(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(22, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 23.
     */
    private static String stringSite22(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(23, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 24; reached only when showDetails is true.
     */
    private static String stringSite23(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(24, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 25.
     */
    private static String stringSite24(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(25, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 26.
     */
    private static String stringSite25(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(26, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as stringSite0, using cell 27, the last slot of the 28-cell array.
     */
    private static String stringSite26(int index, long key) {
        StringDecoder2.CallSiteCache linked = StringDecoder2.CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = StringDecoder2.CallSiteCache.keep(27, StringDecoder2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = StringDecoder2.CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder2.CallSiteCache.pass(thrown);
        }
    }

    /**
     * Immutable write-once record of a link result, either a value or the LinkageError raised
     * while producing it, plus the static helpers that build and store those records.
     */
    private static final class CallSiteCache {

        /**
         * Cell 1 holds the bootstrap handle and the others one CallSite per string site; any new
         * site needs its own index here and a larger array.
         */
        static final AtomicReferenceArray<StringDecoder2.CallSiteCache> cells = new AtomicReferenceArray<>(28);
        /**
         * The linked object, a CallSite or MethodHandle; null when error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get then throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds while the cell is null, so the first stored record wins and
         * is never replaced; the return value is re-read so losing callers get the winner's
         * record.
         */
        static StringDecoder2.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new StringDecoder2.CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call rather than returning null, so a failed link
         * never reaches the invokeExact calls as a null CallSite.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }

            return this.value;
        }

        /**
         * Runs a bootstrap handle and accepts its result only if it is a CallSite whose target
         * type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters, so the order
                // here must match bootstrapType: Lookup, name, type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    // equals compares the full MethodType, return type and parameters included; an
                    // (int, long) to String target matches only that exact type.
                    if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                        return made;
                    }

                    // A CallSite of a different type is rejected here instead of failing later
                    // inside invokeExact.
                    throw new WrongMethodTypeException();
                }

                // A result that is not a CallSite at all, null included, is rejected.
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Checked and runtime exceptions from the bootstrap become BootstrapMethodError, a
                // LinkageError, so callers can cache them in a cell.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant for bootstraps that produce a plain value: it checks the bootstrap's leading
         * parameter, runs it, and passes the result through an identity handle of the class given
         * in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // A bootstrap needs at least a Lookup first parameter and a name, so fewer than
                // two parameters or a non-Lookup first one is refused.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // identity(type).invoke converts the bootstrap's result to that class, so a value
                // of the wrong type fails with ClassCastException, which is then wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that the matching failed link would
         * raise.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned unchanged instead of being
            // wrapped again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the later checks overwrite it for
                // the three specific exception types.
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

                // The cause is the underlying cause when there is one, otherwise the reflective
                // exception itself, so the stack trace keeps the original failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked-cast throw as rethrow; the string sites use it to pass target exceptions
         * on unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
