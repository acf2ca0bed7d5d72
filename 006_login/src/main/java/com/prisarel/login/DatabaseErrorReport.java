/*
 * Reports fatal startup errors and runs one database statement whose SQL depends on the executor's
 * dialect. Every fixed text is kept as a Base64, DES-encrypted entry in encodedStrings and fetched
 * through a small per-message accessor. Each accessor links a MutableCallSite once, via bootstrap,
 * to the decrypting method a, and keeps it in a Linkage cell. It then calls that site with an
 * index and a key taken from the static fields. The static initializer must finish first, because
 * it sizes both tables and fills encodedStrings. a decrypts lazily into decodedStrings and caches
 * each result, so a message is decrypted only on first use.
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

public class DatabaseErrorReport {
    private static int groupedDialectArgCount;
    /**
     * Set by initStringTables and XORed with a fixed constant there to form the 64-bit DES key for
     * the startup cipher.
     */
    private static long desKeyHigh;
    private static long trackedLine1Key;
    private static long groupedDialectJoinKey;
    private static long unsupportedDialectKey;
    private static int decodedTableSize;
    private static int unsupportedDialectIndex;
    private static int plainLine7Index;
    private static long trackedReasonSuffixKey;
    private static long otherDialectJoinKey;
    private static int trackedLegacyIndex;
    private static long trackedLine6Key;
    private static long plainLine1Key;
    private static int otherDialectJoinIndex;
    private static long trackedLine1Mask;
    private static long plainLine6Key;
    private static int otherDialectHeadIndex;
    private static int trackedLine3Index;
    private static long plainLine4Key;
    private static long trackedLine5Mask;
    private static long trackedLine3Key;
    private static long groupedDialectHeadKey;
    private static int trackedLegacyIndexMask;
    private static long trackedLine9Key;
    private static long plainReasonSuffixKey;
    private static long trackedLine4Key;
    private static int trackedLine6Index;
    private static int plainReasonSuffixIndex;
    private static long trackedLine7Key;
    /**
     * Integer.reverse(0) is 0, so this message reads encodedStrings[0].
     */
    private static int trackedLine1Index = Integer.reverse(0);
    private static int trackedLine5Index;
    private static long plainLine9Key;
    /**
     * 27 Base64 ciphertexts, filled once by initStringTables and read by a. The index of an entry
     * here is also its index in decodedStrings.
     */
    private static String[] encodedStrings;
    private static int trackedReasonSuffixIndex;
    private static int encodedTableSize;
    private static long trackedLine8Key;
    private static int plainLine5Index;
    private static int groupedDialectJoinIndex;
    private static long trackedLegacyKey;
    private static long plainLine5Key;
    private static int plainLine4Index;
    /**
     * Per-index cache of plaintexts. It starts all null, and a fills each slot the first time that
     * index is asked for.
     */
    private static String[] decodedStrings;
    private static long plainReasonPrefixKey;
    private static int trackedLine7Index;
    private static long trackedReasonPrefixKey;
    private static int groupedDialectHeadIndex;
    private static long trackedLine6Mask;
    private static long trackedLine7Mask;
    private static int plainLine8IndexMask;
    private static int otherDialectArgCount;
    private static int plainLine6Index;
    private static int plainLegacyIndex;
    private static long trackedLine3Mask;
    private static long groupedDialectHeadMask;
    /**
     * Process exit status for reportFatalError, computed in the static block as
     * Integer.reverse(Integer.MIN_VALUE), which is 1.
     */
    private static int exitCode;
    private static int trackedLine4Index;
    private static long trackedLine9Mask;
    /**
     * Milliseconds reportFatalError sleeps after logging, so the banner can be read before the JVM
     * exits.
     */
    private static long fatalDelayMillis;
    private static long plainLine7Key;
    private static int trackedLine9Index;
    private static long plainLegacyKey;
    private static long plainLine8Key;
    private static int plainLine3Index;
    private static int plainLine1Index;
    private static int plainLine9Index;
    private static long plainReasonSuffixMask;
    private static long otherDialectHeadKey;
    private static int plainReasonPrefixIndex;
    private static int trackedLine8Index;
    private static long trackedLine5Key;
    private static int plainLine8Index;
    private static long plainLine6Mask;
    private static int trackedReasonPrefixIndex;
    private static long plainLine3Key;
    private static int plainLine9IndexMask;
    private static long plainLegacyMask;
    private static int groupedDialectJoinIndexMask;

    static {
        // Every key is stored bit-reversed and restored with Long.reverse. Keys that have a
        // matching Mask field are XORed with it at the call site before they reach the decoder, so
        // stored key and key used differ.
        trackedLine1Key = Long.reverse(-4406962411532880614L);
        trackedLine1Mask = Long.reverse(2738188573441261568L);
        // Rotation idiom: Java masks int shift distances to their low 5 bits, so 114 becomes 18
        // and ~114+1 (that is, -114) becomes 14. The two shifts together rotate 262144 and give a
        // table index, and & ~0 leaves the result unchanged.
        trackedReasonPrefixIndex = (262144 >>> 114 | 262144 << ~114 + 1) & ~0;
        trackedReasonPrefixKey = Long.reverse(-1957004214243330790L);
        trackedReasonSuffixIndex = Integer.reverse(1073741824);
        trackedReasonSuffixKey = Long.reverse(-1957004214243330790L);
        trackedLine3Index = Integer.reverse(-1073741824);
        trackedLine3Key = Long.reverse(-4406962411532880614L);
        trackedLine3Mask = Long.reverse(2738188573441261568L);
        trackedLine4Index = (256 >>> 166 | 256 << ~166 + 1) & ~0;
        trackedLine4Key = Long.reverse(-1957004214243330790L);
        trackedLine5Index = Integer.reverse(-1610612736);
        trackedLine5Key = Long.reverse(-4406962411532880614L);
        trackedLine5Mask = Long.reverse(2738188573441261568L);
        trackedLine6Index = (-2147483647 >>> 126 | -2147483647 << ~126 + 1) & ~0;
        trackedLine6Key = Long.reverse(-4406962411532880614L);
        trackedLine6Mask = Long.reverse(2738188573441261568L);
        // 65 & 31 is 1 and -65 & 31 is 31. So 14 >>> 1 gives 7, and 14 << 31 gives 0 because bit 0
        // of 14 is clear. The index is 7.
        trackedLegacyIndex = 14 >>> 65 | 14 << -65;
        // Both halves are all ones, so the mask is -1 and trackedLegacyIndex &
        // trackedLegacyIndexMask leaves 7 unchanged.
        trackedLegacyIndexMask = -1 >>> 85 | -1 << ~85 + 1;
        trackedLegacyKey = Long.reverse(-1957004214243330790L);
        trackedLine7Index = Integer.reverse(268435456);
        trackedLine7Key = Long.reverse(-4406962411532880614L);
        trackedLine7Mask = Long.reverse(2738188573441261568L);
        trackedLine8Index = Integer.reverse(-1879048192);
        trackedLine8Key = Long.reverse(-1957004214243330790L);
        trackedLine9Index = Integer.reverse(1342177280);
        trackedLine9Key = Long.reverse(-4406962411532880614L);
        trackedLine9Mask = Long.reverse(2738188573441261568L);
        plainLine1Index = Integer.reverse(-805306368);
        plainLine1Key = Long.reverse(-1957004214243330790L);
        plainReasonPrefixIndex = Integer.reverse(805306368);
        plainReasonPrefixKey = Long.reverse(-1957004214243330790L);
        plainReasonSuffixIndex = 1073741827 >>> 62 | 1073741827 << -62;
        plainReasonSuffixKey = Long.reverse(-4406962411532880614L);
        plainReasonSuffixMask = Long.reverse(2738188573441261568L);
        plainLine3Index = (229376 >>> 110 | 229376 << ~110 + 1) & ~0;
        plainLine3Key = Long.reverse(-1957004214243330790L);
        plainLine4Index = 15728640 >>> 84 | 15728640 << -84;
        plainLine4Key = Long.reverse(-1957004214243330790L);
        plainLine5Index = (128 >>> 99 | 128 << ~99 + 1) & ~0;
        plainLine5Key = Long.reverse(-1957004214243330790L);
        plainLine6Index = (17825792 >>> 212 | 17825792 << ~212 + 1) & ~0;
        plainLine6Key = Long.reverse(-4406962411532880614L);
        plainLine6Mask = Long.reverse(2738188573441261568L);
        plainLegacyIndex = Integer.reverse(1207959552);
        plainLegacyKey = Long.reverse(-4406962411532880614L);
        plainLegacyMask = Long.reverse(2738188573441261568L);
        plainLine7Index = Integer.reverse(-939524096);
        plainLine7Key = Long.reverse(-1957004214243330790L);
        plainLine8Index = (335544320 >>> 24 | 335544320 << -24) & ~0;
        plainLine8IndexMask = -1 >>> 139 | -1 << -139;
        plainLine8Key = Long.reverse(-1957004214243330790L);
        plainLine9Index = (-1476395008 >>> 59 | -1476395008 << ~59 + 1) & ~0;
        // Integer.reverse(-1) is -1, so ANDing plainLine9Index with this mask changes nothing.
        plainLine9IndexMask = Integer.reverse(-1);
        plainLine9Key = Long.reverse(-1957004214243330790L);
        fatalDelayMillis = Long.reverse(456833887201394688L);
        // Integer.reverse of 0x80000000 moves the single set bit to bit 0, giving 1.
        exitCode = Integer.reverse(Integer.MIN_VALUE);
        groupedDialectHeadIndex = (1476395008 >>> 122 | 1476395008 << -122) & ~0;
        groupedDialectHeadKey = Long.reverse(-4406962411532880614L);
        groupedDialectHeadMask = Long.reverse(2738188573441261568L);
        groupedDialectJoinIndex = 96468992 >>> 86 | 96468992 << -86;
        groupedDialectJoinIndexMask = -1 >>> 42 | -1 << ~42 + 1;
        groupedDialectJoinKey = Long.reverse(-1957004214243330790L);
        // 0, so the statement built for the first two dialect cases runs with an empty parameter
        // array.
        groupedDialectArgCount = Integer.reverse(0);
        otherDialectHeadIndex = Integer.reverse(402653184);
        otherDialectHeadKey = Long.reverse(-1957004214243330790L);
        otherDialectJoinIndex = Integer.reverse(-1744830464);
        otherDialectJoinKey = Long.reverse(-1957004214243330790L);
        otherDialectArgCount = Integer.reverse(0);
        unsupportedDialectIndex = Integer.reverse(1476395008);
        unsupportedDialectKey = Long.reverse(-1957004214243330790L);
        // 253 & 31 is 29 and -253 & 31 is 3. 0x60000003 >>> 29 is 3 and 0x60000003 << 3 keeps 0x18
        // (24), so the OR gives 27 slots.
        decodedTableSize = (1610612739 >>> 253 | 1610612739 << ~253 + 1) & ~0;
        // 110592 is 0x1B000. >>> 12 gives 27, and << 20 pushes every set bit past bit 31, giving
        // 0. The encoded table also has 27 slots, matching indices 0 to 26 below.
        encodedTableSize = (110592 >>> 12 | 110592 << ~12 + 1) & ~0;
        decodedStrings = new String[decodedTableSize];
        encodedStrings = new String[encodedTableSize];
        // Must come after both arrays are allocated, since it writes into encodedStrings. Every
        // later decode in a reads the values it stores.
        initStringTables();
    }

    /**
     * Passes the same plugin and database to three handlers in a fixed order. Any exception from
     * one stops the ones after it.
     */
    public static void handleEvent(PluginContext plugin, DatabaseManager database) {
        CommandRegistrar.handleEvent(plugin, database);
        SchemaInstaller.handleEvent(plugin, database);
        ModuleLoader.handleEvent(plugin, database);
    }

    // Oculta os strings no bytecode
    private static void initStringTables() {
        try {
            desKeyHigh = 6390230002445249347L;
            // The stored half alone is not the key. Only the XOR with this constant gives the
            // value whose bytes feed DESKeySpec.
            long desKey = desKeyHigh ^ 0x8b44dd106817ddeeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into 8 big-endian bytes. Byte 0 is the top 8 bits.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 brings byte i to the top, and >>> 56 drops it to the low 8
                // bits. For i = 1 this takes bits 55 to 48.
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first 8 bytes as the key. The IV is a fresh 8-byte array, as a
            // DES block needs.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop body runs with i1 = 0 and case 0 is the branch that fills
            // all 27 entries.
            int passes = 1;
            for (int i1 = 0; i1 < passes; i1++) {
                switch (i1) {
                    case 0:
                        // Each entry comes from StringDecoder7. The letter method chosen and its
                        // last argument vary per slot, while the byte argument stays the same
                        // across this block.
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[4] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encodedStrings[10] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encodedStrings[11] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[14] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[15] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[16] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[17] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[18] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[19] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[20] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[21] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[22] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[23] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[24] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[25] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[26] = StringDecoder7.B("",
                                (byte) 83, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[5] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 83, 70);
                        encodedStrings[11] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[13] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[14] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[15] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[17] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 83, 69);
                        encodedStrings[19] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[20] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[21] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[22] = StringDecoder7.A("",
                                (byte) 83, 65);
                        encodedStrings[23] = StringDecoder7.D("",
                                (byte) 83, 68);
                        encodedStrings[24] = StringDecoder7.B("",
                                (byte) 83, 66);
                        encodedStrings[25] = StringDecoder7.C("",
                                (byte) 83, 67);
                        encodedStrings[26] = StringDecoder7.A("",
                                (byte) 83, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 83, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 83, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked or not, so the class initializer
            // fails with the real cause rather than a wrapper made here.
            throw rethrow(thrown);
        }
    }

    static void executeForDialect(SqlExecutor executor, String catalog, String quoted) throws SQLException {
        // DialectSwitchMap translates the executor's dialect ordinal into the case numbers below,
        // so reordering the dialect constants needs no change here.
        switch (DialectSwitchMap.$SwitchMap$com$prisarel$login$Dialect[executor.getDialect().ordinal()]) {
            case 1:
            case 2:
                // Statement text is head + catalog + join + quoted, with both fixed parts
                // decrypted on demand. The head key is XORed with its mask and the join index is
                // ANDed with its mask before decoding.
                executor.run(groupedDialectHead(groupedDialectHeadIndex, groupedDialectHeadKey ^ groupedDialectHeadMask)
                        + catalog + groupedDialectJoin(groupedDialectJoinIndex & groupedDialectJoinIndexMask,
                        groupedDialectJoinKey) + quoted, new Object[groupedDialectArgCount]);
                break;
            case 3:
                // Second template, used only for case 3. Its head and join are decoded from their
                // own table entries, and the argument array has otherDialectArgCount (0) elements.
                executor.run(otherDialectHead(otherDialectHeadIndex, otherDialectHeadKey) + catalog
                        + otherDialectJoin(otherDialectJoinIndex, otherDialectJoinKey) + quoted,
                        new Object[otherDialectArgCount]);
                break;
            default:
                // Any dialect that maps to another case fails fast, and the dialect's own toString
                // is appended to the decoded message text.
                throw new IllegalArgumentException(unsupportedDialectText(unsupportedDialectIndex, unsupportedDialectKey)
                        + executor.getDialect());
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's key is XORed with 0x64 and the same constant as the startup key. The
        // result's 8 big-endian bytes become the DES key for this entry.
        long desKey = key ^ 0x64L ^ 0x8b44dd106817ddeeL;
        // Decrypts only on the first request per index. Later calls return the cached string.
        // There is no locking, so two threads may both decrypt one index, and the later write
        // replaces an equal value.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Cipher or factory lookup failures become an unchecked RuntimeException whose
                // message also comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 20, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // A new Cipher per entry, always with a fresh 8-byte IV, so no cipher state carries
            // between entries.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with doFinal, and reads the plaintext as
            // UTF-8. A bad key, padding or block length throws and leaves the slot null, so the
            // next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Prints the failure banner, waits and then stops the JVM.
    static void reportFatalError(String reason, Throwable throwable) {
        // The stack trace is printed before any banner line, so it appears above the report.
        throwable.printStackTrace();
        // Two alternative banners chosen by LanguageMessages.isTrackingEnabled. Each logs nine
        // lines, or ten in legacy mode, and puts the caller's reason between a prefix and a suffix
        // on the second line.
        if (LanguageMessages.isTrackingEnabled()) {
            Logger2.log(trackedLine1(trackedLine1Index, trackedLine1Key ^ trackedLine1Mask));
            Logger2.log(trackedReasonPrefix(trackedReasonPrefixIndex, trackedReasonPrefixKey) + reason
                    + trackedReasonSuffix(trackedReasonSuffixIndex, trackedReasonSuffixKey));
            Logger2.log(trackedLine3(trackedLine3Index, trackedLine3Key ^ trackedLine3Mask));
            Logger2.log(trackedLine4(trackedLine4Index, trackedLine4Key));
            Logger2.log(trackedLine5(trackedLine5Index, trackedLine5Key ^ trackedLine5Mask));
            Logger2.log(trackedLine6(trackedLine6Index, trackedLine6Key ^ trackedLine6Mask));
            if (LanguageMessages.isLegacyMode()) {
                // Extra line only when legacy mode is on. Its index is 7 & -1, which is 7.
                Logger2.log(trackedLegacyLine(trackedLegacyIndex & trackedLegacyIndexMask, trackedLegacyKey));
            }
            Logger2.log(trackedLine7(trackedLine7Index, trackedLine7Key ^ trackedLine7Mask));
            Logger2.log(trackedLine8(trackedLine8Index, trackedLine8Key));
            Logger2.log(trackedLine9(trackedLine9Index, trackedLine9Key ^ trackedLine9Mask));
        } else {
            Logger2.log(plainLine1(plainLine1Index, plainLine1Key));
            // Unlike the tracked branch, here the suffix key, not the prefix key, is XORed with a
            // mask.
            Logger2.log(plainReasonPrefix(plainReasonPrefixIndex, plainReasonPrefixKey) + reason
                    + plainReasonSuffix(plainReasonSuffixIndex, plainReasonSuffixKey ^ plainReasonSuffixMask));
            Logger2.log(plainLine3(plainLine3Index, plainLine3Key));
            Logger2.log(plainLine4(plainLine4Index, plainLine4Key));
            Logger2.log(plainLine5(plainLine5Index, plainLine5Key));
            Logger2.log(plainLine6(plainLine6Index, plainLine6Key ^ plainLine6Mask));
            if (LanguageMessages.isLegacyMode()) {
                Logger2.log(plainLegacyLine(plainLegacyIndex, plainLegacyKey ^ plainLegacyMask));
            }
            Logger2.log(plainLine7(plainLine7Index, plainLine7Key));
            // plainLine8IndexMask is -1 (139 & 31 is 11 and -139 & 31 is 21, which together rotate
            // -1 to itself), so the AND keeps the index.
            Logger2.log(plainLine8(plainLine8Index & plainLine8IndexMask, plainLine8Key));
            Logger2.log(plainLine9(plainLine9Index & plainLine9IndexMask, plainLine9Key));
        }

        try {
            // An interrupted sleep is only printed. Execution still reaches System.exit, so an
            // interrupt shortens the pause but never cancels the shutdown.
            Thread.sleep(fatalDelayMillis);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }

        // Ends the whole JVM with exitCode (1). No code after a call to reportFatalError ever
        // runs.
        System.exit(exitCode);
    }

    /**
     * Bootstrap shape matching bootstrapType: finds the static decrypting method in this class by
     * name and a descriptor from StringDecoder7. It adapts that method to the requested type and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DatabaseErrorReport.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 97, 69), DatabaseErrorReport.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup failure is rethrown with the requested name and type in the message and
            // the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 97, 69) + name + StringDecoder7.C("", (byte) 97, 67)
                    + type.toString(), ex);
        }
    }

    /**
     * Type-erasure rethrow: the unchecked cast to T lets a checked Throwable leave a method that
     * declares none. The declared RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String groupedDialectHead(int index, long key) {
        // Cell 0 holds this message's linked call site. It is built on first call, and later calls
        // reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through bootstrapHandle with decoderType, so the site's target has the
                // exact (int, long) to String type that invokeExact below needs.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call fails with the same
                // LinkageError instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly. The int and long arguments and
            // the String cast give (int, long) to String, the type Linkage.site checked.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable from the decoder through unchanged, checked exceptions
            // included.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is kept for the bootstrap method handle that every accessor shares, and is
        // resolved once.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseErrorReport.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by Linkage.failure
                // before caching, so get rethrows an Error type.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The three parameters a bootstrap method receives: the caller's lookup, a name and the
        // requested call site type.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // Every decoder call takes a table index and a 64-bit key and returns the plaintext.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String groupedDialectJoin(int index, long key) {
        // Same linking pattern as groupedDialectHead, with cell 2. Each accessor owns a distinct
        // cell, so caches never clash.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String otherDialectHead(int index, long key) {
        // Cell 3, used only by the third dialect case.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String otherDialectJoin(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String unsupportedDialectText(int index, long key) {
        // Cell 5, reached only when executeForDialect meets an unknown dialect.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    private static String trackedLine1(int index, long key) {
        // From here on, cells 6 to 16 serve the tracked banner of reportFatalError, one cell per
        // line or fragment.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedReasonPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedReasonSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine3(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine4(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine5(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine6(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLegacyLine(int index, long key) {
        // Cell 13 is linked only if legacy mode was on during a tracked report, since that is the
        // only caller.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine7(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine8(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String trackedLine9(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine1(int index, long key) {
        // Cells 17 to 27 serve the plain banner in the same order as the tracked one.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainReasonPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainReasonSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine3(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine4(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine5(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine6(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLegacyLine(int index, long key) {
        // Cell 24, linked only for legacy-mode plain reports.
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine7(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine8(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainLine9(int index, long key) {
        // Cell 27 is the last slot of the 28-element cells array. Adding an accessor needs a
        // larger array.
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches call sites and method handles, or the linkage error that occurred while resolving them.
    private static final class Linkage {
        /**
         * One slot per linked item: 0 and 2 to 27 for call sites, 1 for the bootstrap handle. A
         * slot stays null until its first use.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is meant to be set: a resolved object, or the
         * LinkageError that stopped resolution.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty slot, so when threads race the first result
            // stored wins. Every caller then reads back that same result, not its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached error on every access, so a link that once failed fails the
                // same way each time.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with (lookup, name, type), as a JVM bootstrap call would.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target has any other type
                // is refused, so invokeExact in the callers cannot fail on type.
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

        /**
         * Constant-style linking: checks that the bootstrap takes at least two parameters with a
         * Lookup first, calls it, and casts the result through an identity handle of the type in
         * arguments[2].
         */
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The later instanceof checks replace it
            // with the matching error, for example NoSuchMethodException becomes
            // NoSuchMethodError.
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
            // The cause is the reflective exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure-based rethrow as the outer rethrow, kept here for the accessors' catch
         * blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
