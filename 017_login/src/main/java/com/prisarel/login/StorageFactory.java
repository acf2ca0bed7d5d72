/*
 * Picks, configures and initialises the login plugin's storage back end, either a SQL server or a
 * local file database. A static initializer first fills an integer table, then fills a string
 * table by passing pairs of encoded inputs and a long key through one of two cipher routines;
 * every SQL fragment, configuration key and log message is later read from that table by index.
 * createStorage builds the database object from the plugin configuration, execute sends the schema
 * statement for a mode, and queryInt reads one integer from a single query. The order of steps in
 * the static block matters, because building the strings reads both the integer table and
 * PluginVersion.encodedParts, and then clears encodedParts.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class StorageFactory {
    /**
     * Holds every text this class uses, always reached as stringPool[intPool[n]]. It is written
     * only in initStringPool. Both decrypt routines return null on any exception, so an entry can
     * be null and nothing checks for that before it is used.
     */
    private static String[] stringPool;
    /**
     * Small integers used as array indices, array sizes, byte values and characters. Both decrypt
     * routines and every stringPool lookup read it, so it has to be filled before anything else in
     * this class runs.
     */
    private static int[] intPool;

    static {
        // Must stay first: initStringPool and both decrypt routines index into intPool, so running
        // them earlier would throw NullPointerException inside the static initializer.
        initIntPool();
        PluginVersion.initEncodedParts();
        // Runs after initEncodedParts because the first entries of the string table take both of
        // their inputs from PluginVersion.encodedParts.
        initStringPool();
    }

    /**
     * Sizes the table from intPool[62] and fills entries 0 through 61 one at a time. Each entry is
     * built from two encoded inputs and a long key, sent to either decryptString or decryptValue.
     * The routine used for an entry has to match how that entry was produced, since the two differ
     * in key derivation and framing. decryptString also depends on which class calls it.
     */
    private static void initStringPool() {
        stringPool = new String[intPool[62]];
        // The first seven entries take both inputs from PluginVersion.encodedParts; from entry 7
        // on, inputs come from static helper calls that all pass an empty string and the byte 102
        // and differ only in the helper and the final int.
        stringPool[intPool[0]] = decryptValue(PluginVersion.encodedParts[intPool[0]], PluginVersion.encodedParts[intPool[1]], 822877895927310190L);
        stringPool[intPool[1]] = decryptValue(PluginVersion.encodedParts[intPool[2]], PluginVersion.encodedParts[intPool[3]], -3319260737690245102L);
        stringPool[intPool[2]] = decryptString(PluginVersion.encodedParts[intPool[4]], PluginVersion.encodedParts[intPool[5]], -4777448242002776184L);
        stringPool[intPool[3]] = decryptValue(PluginVersion.encodedParts[intPool[6]], PluginVersion.encodedParts[intPool[7]], -859131298607983083L);
        stringPool[intPool[4]] = decryptValue(PluginVersion.encodedParts[intPool[8]], PluginVersion.encodedParts[intPool[9]], -5905147823151602146L);
        stringPool[intPool[5]] = decryptString(PluginVersion.encodedParts[intPool[10]], PluginVersion.encodedParts[intPool[11]], -7996821085354667683L);
        stringPool[intPool[6]] = decryptString(PluginVersion.encodedParts[intPool[12]], PluginVersion.encodedParts[intPool[13]], -2823023662953693155L);
        stringPool[intPool[7]] = decryptValue(PluginVersion.encodedParts[intPool[14]], StringDecoder14.decodeOffset1212("", (byte) 102, 71), 9142504390653760660L);
        stringPool[intPool[8]] = decryptString(ShiftDecoder.decodeVariantA("", (byte) 102, 65), StringDecoder4.decodeOffset127("", (byte) 102, 65), 636480436262833112L);
        stringPool[intPool[9]] = decryptValue(StringDecoder17.decodeLegacyCharsMinus127("", (byte) 102, 65), KeyStringDecoder.decodeAsciiB("", (byte) 102, 65), 7614858479410495108L);
        stringPool[intPool[10]] = decryptString(StringDecryptorAlt.decryptShift949Copy("", (byte) 102, 69), CharShiftCipher.unshiftBytes127("", (byte) 102, 67), -1104310547228703802L);
        stringPool[intPool[11]] = decryptValue(StringDecoderB.decodeHighAlt("", (byte) 102, 71), StringCipherUtils.unshiftCharsBy949("", (byte) 102, 69), 6977336620604498334L);
        stringPool[intPool[12]] = decryptString(StringDecoder9.decodeOffsetXLAlt("", (byte) 102, 71), StringDecoderA.decodeHighAlt("", (byte) 102, 71), -7667193517483780343L);
        stringPool[intPool[13]] = decryptString(StringUnshifter.unshiftOffset1212("", (byte) 102, 71), StringDecoder7.decodeShift127Alt("", (byte) 102, 65), 3973452615949865179L);
        stringPool[intPool[14]] = decryptString(ShiftDecoder.decodeVariantD("", (byte) 102, 68), StringDecoder15.decodeWithOffset1212("", (byte) 102, 70), 7864338558579581311L);
        stringPool[intPool[15]] = decryptValue(StringDecoder8.shiftBack949Alt("", (byte) 102, 68), CharShiftCipher.unshiftChars1212("", (byte) 102, 70), -64961165707421163L);
        stringPool[intPool[16]] = decryptString(StringDecoder9.decodeOffsetSmallAlt("", (byte) 102, 67), StringDecoder5.decodeOffset949("", (byte) 102, 69), -2087969620604853438L);
        stringPool[intPool[17]] = decryptValue(StringDecoder7.decodeShift1212("", (byte) 102, 71), KeyStringDecoder.decodeWideB("", (byte) 102, 68), 6078953914541599170L);
        stringPool[intPool[18]] = decryptString(StringDecoder15.decodeWithOffset1212Alt("", (byte) 102, 71), StringDecrypter2.decodeShift949B("", (byte) 102, 68), 3737587816738456703L);
        stringPool[intPool[19]] = decryptString(StringDecoder7.decodeShift949Alt("", (byte) 102, 69), StringDecoder14.decodeOffset1212("", (byte) 102, 71), 5591238353916365377L);
        stringPool[intPool[20]] = decryptString(StringDecoder19.shiftBack1212Alt("", (byte) 102, 71), StringUnshifter.unshiftOffset127("", (byte) 102, 67), -7941922967871731182L);
        stringPool[intPool[21]] = decryptValue(StringDecryptorAlt.decryptShift127("", (byte) 102, 65), StringDecoderA.decodeBaseAlt("", (byte) 102, 67), -739157703745810989L);
        stringPool[intPool[22]] = decryptValue(StringDecoder19.shiftBack1212Alt("", (byte) 102, 71), StringDecoder9.decodeOffsetLargeAlt("", (byte) 102, 69), 5361563060073351701L);
        stringPool[intPool[23]] = decryptValue(StringDecoder15.decodeWithOffset127("", (byte) 102, 67), StringDecoder20.decodeOffset949Alt("", (byte) 102, 69), 512987360794938390L);
        stringPool[intPool[24]] = decryptString(StringDecryptorAlt.decryptShift1212("", (byte) 102, 70), KeyStringDecoder.decodeAsciiA("", (byte) 102, 67), -1307861232182029038L);
        stringPool[intPool[25]] = decryptString(CharShiftCipher.unshiftChars127("", (byte) 102, 65), StringDecoder11.decodeOffset127Alt("", (byte) 102, 65), -7514112334507908672L);
        stringPool[intPool[26]] = decryptString(StringUnshifter.unshiftOffset1212("", (byte) 102, 71), StringDecoderB.decodeLow("", (byte) 102, 68), 1555417799285089652L);
        stringPool[intPool[27]] = decryptString(StringDecoder6.unshiftBy1212Alt("", (byte) 102, 70), StringDecoderB.decodeLow("", (byte) 102, 68), 4669533932875015158L);
        stringPool[intPool[28]] = decryptValue(StringUnshifter.unshiftOffset949("", (byte) 102, 69), KeyStringDecoder.decodeHighA("", (byte) 102, 71), 8164949054041421605L);
        stringPool[intPool[29]] = decryptValue(StringDecoder20.decodeOffset1212("", (byte) 102, 71), KeyStringDecoder.decodeWideA("", (byte) 102, 69), -490970035200007744L);
        stringPool[intPool[30]] = decryptValue(StringDecoder21.decodeShiftedLowAlt("", (byte) 102, 65), StringDecoder19.shiftBack949("", (byte) 102, 68), 7377379249744455884L);
        stringPool[intPool[31]] = decryptString(StringDecoderB.decodeLow("", (byte) 102, 68), StringDecoder14.decodeOffset1212("", (byte) 102, 71), 130173404849957366L);
        stringPool[intPool[32]] = decryptString(ShiftDecoder.decodeVariantF("", (byte) 102, 70), StringDecoderA.decodeHigh("", (byte) 102, 70), -8612561354314070198L);
        stringPool[intPool[33]] = decryptString(StringDecoder4.decodeOffset1212("", (byte) 102, 70), StringDecoder11.decodeOffset949("", (byte) 102, 68), -3382129193687229410L);
        stringPool[intPool[34]] = decryptValue(StringDecoder19.shiftBack949Alt("", (byte) 102, 69), LookupStringDecoder.shiftBack127Alt("", (byte) 102, 67), -663788584602108296L);
        stringPool[intPool[35]] = decryptValue(StringDecoder19.shiftBack127("", (byte) 102, 67), StringDecoder10.decodeOffset1212("", (byte) 102, 70), -557202442392715689L);
        stringPool[intPool[36]] = decryptValue(ShiftDecoder.decodeVariantF("", (byte) 102, 70), StringDecoderA.decodeBase("", (byte) 102, 65), 775568260273531129L);
        stringPool[intPool[37]] = decryptValue(LookupStringDecoder.shiftBack949("", (byte) 102, 69), CharShiftCipher.unshiftTokens1212("", (byte) 102, 71), -7719322934812047235L);
        stringPool[intPool[38]] = decryptString(StringDecoder7.decodeShift1212Alt("", (byte) 102, 70), KeyStringDecoder.decodeHighA("", (byte) 102, 71), -2777271851417373653L);
        stringPool[intPool[39]] = decryptValue(StringDecoder9.decodeOffsetSmallAlt("", (byte) 102, 67), StringDecryptorAlt.decryptShift127Copy("", (byte) 102, 67), -7273605291363332323L);
        stringPool[intPool[40]] = decryptValue(StringCipherUtils.unshiftCharsBy1212("", (byte) 102, 70), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 102, 67), 676136256524003705L);
        stringPool[intPool[41]] = decryptValue(StringDecoderA.decodeLow("", (byte) 102, 68), StringDecoder9.decodeOffsetSmall("", (byte) 102, 65), 2019922497367790919L);
        stringPool[intPool[42]] = decryptValue(StringDecryptor9.decryptShift949("", (byte) 102, 68), StringUnshifter.unshiftOffset949Alt("", (byte) 102, 68), -984555390641519078L);
        stringPool[intPool[43]] = decryptString(StringUnshifter.unshiftOffset1212Alt("", (byte) 102, 70), ShiftDecoder.decodeVariantG("", (byte) 102, 71), -3358704833331961526L);
        stringPool[intPool[44]] = decryptString(FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 102, 67), StringDecoder12.decodeShift1212Alt("", (byte) 102, 71), 8363969713004718211L);
        stringPool[intPool[45]] = decryptString(StringDecoder12.decodeShift949("", (byte) 102, 68), ShiftDecoder.decodeVariantC("", (byte) 102, 67), -1040909146668461618L);
        stringPool[intPool[46]] = decryptString(StringDecoderA.decodeBase("", (byte) 102, 65), StringDecoderA.decodeBaseAlt("", (byte) 102, 67), -7571563432898993618L);
        stringPool[intPool[47]] = decryptString(StringDecoder12.decodeShift1212("", (byte) 102, 70), StringDecoderB.decodeHighAlt("", (byte) 102, 71), -558848075860629046L);
        stringPool[intPool[48]] = decryptValue(CharShiftCipher.unshiftChars1212("", (byte) 102, 70), StringUnshifter.unshiftOffset127Alt("", (byte) 102, 65), 8496083242836289294L);
        stringPool[intPool[49]] = decryptValue(CharShiftCipher.unshiftBytes949("", (byte) 102, 69), StringDecoder10.decodeOffset949("", (byte) 102, 68), 184379984689916777L);
        stringPool[intPool[50]] = decryptString(StringDecoder18.shiftDecode127("", (byte) 102, 67), FallbackStringDecoder.decodeOffsetXL("", (byte) 102, 70), -1486532802664830283L);
        stringPool[intPool[51]] = decryptString(StringDecoder15.decodeWithOffset1212("", (byte) 102, 70), StringUnshifter.unshiftOffset127Alt("", (byte) 102, 65), -757257019583701754L);
        stringPool[intPool[52]] = decryptString(StringDecoder8.shiftBack949("", (byte) 102, 69), StringDecoder19.shiftBack1212Alt("", (byte) 102, 71), -5048730110195954157L);
        stringPool[intPool[53]] = decryptString(StringDecryptorAlt.decryptShift949("", (byte) 102, 68), StringDecoder15.decodeWithOffset127Alt("", (byte) 102, 65), -978977456686318938L);
        stringPool[intPool[54]] = decryptValue(StringDecryptorAlt.decryptShift949Copy("", (byte) 102, 69), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 102, 65), 3725844785753720203L);
        stringPool[intPool[55]] = decryptValue(StringDecoder10.decodeOffset127("", (byte) 102, 65), StringDecrypter2.decodeShift127B("", (byte) 102, 67), -6581636839489936299L);
        stringPool[intPool[56]] = decryptValue(StringDecoder21.decodeShiftedLow("", (byte) 102, 67), ShiftDecoder.decodeVariantA("", (byte) 102, 65), -6251533306137770619L);
        stringPool[intPool[57]] = decryptString(StringDecoder15.decodeWithOffset1212("", (byte) 102, 70), StringCipherUtils.unshiftCharsBy1212("", (byte) 102, 70), 6532722573430422670L);
        stringPool[intPool[58]] = decryptValue(KeyStringDecoder.decodeWideB("", (byte) 102, 68), StringDecoder6.unshiftBy127("", (byte) 102, 67), 1815301105323215202L);
        stringPool[intPool[59]] = decryptValue(FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 102, 71), StringDecoder21.decodeShiftedMid("", (byte) 102, 68), 3131429711213043299L);
        stringPool[intPool[60]] = decryptString(StringCipherUtils.unshiftCharsByOffset127("", (byte) 102, 67), StringDecoder10.decodeOffset127("", (byte) 102, 65), -4130518829870175777L);
        stringPool[intPool[61]] = decryptValue(StringDecoder4.decodeOffset127Block("", (byte) 102, 67), KeyStringDecoder.decodeHighB("", (byte) 102, 70), 4750868935349146975L);
        // Clears the shared parts array once every entry is built. Any later read of
        // PluginVersion.encodedParts sees null, so this has to remain the last step.
        PluginVersion.encodedParts = null;
    }

    /**
     * Wraps frag between stringPool entries 58 and 59, runs that query, and returns the int column
     * named by entry 60 from the first row. It returns the starting value intPool[0] when database
     * is null, when there are no rows, or when any exception occurs. An exception is logged
     * together with frag and is not rethrown, so callers cannot tell a failure from a real result.
     */
    public static int queryInt(Database database, @SuppressWarnings("SameParameterValue") String frag) {
        int cursor = intPool[0];
        if (database != null) {
            // frag becomes part of the SQL text exactly as given, with no parameters. The
            // try-with-resources block closes the SqlQuery even when reading the row throws.
            try (SqlQuery query = database.prepare(stringPool[intPool[58]] + frag + stringPool[intPool[59]])) {
                ResultSet rs = query.resultSet;
                // Only the first row is read; any further rows are ignored.
                if (rs.next()) {
                    cursor = rs.getInt(stringPool[intPool[60]]);
                }
            } catch (Exception e) {
                MessageLogger2.logError(stringPool[intPool[61]] + frag, e);
            }
        }

        return cursor;
    }

    /**
     * Builds one schema statement from fixed fragments and the table and column names held in
     * FeatureFlags, chooses the fragment set by mode, and sends it through database.update with an
     * empty parameter array. A SQLException is logged with the upper-cased mode name rather than
     * thrown, so the method returns normally whether or not the statement worked.
     */
    public static void execute(@NonNull LoginMode type) {
        // This explicit check runs before the database is fetched, so a null mode fails with the
        // stored message instead of failing later inside the switch.
        if (type == null) {
            throw new NullPointerException(stringPool[intPool[0]]);
        }

        try {
            // The database is fetched on each call, so it has to be set up before execute runs. If
            // it were null, update would throw NullPointerException, which the SQLException
            // handler below does not catch.
            Database database = PluginVersion.getDatabase();
            switch (type) {
                case SQL:
                    // SQL mode interleaves fragments 1 through 14 with the table name and eleven
                    // column names in order. FIRST_COLUMN appears a second time just before
                    // fragment 14, after the eleventh column.
                    database.update(stringPool[intPool[1]] + FeatureFlags.TABLE.getName() + stringPool[intPool[2]] + FeatureFlags.FIRST_COLUMN.getName() + stringPool[intPool[3]] + FeatureFlags.SECOND_COLUMN.getName() + stringPool[intPool[4]] +
                            FeatureFlags.THIRD_COLUMN.getName() + stringPool[intPool[5]] + FeatureFlags.FOURTH_COLUMN.getName() + stringPool[intPool[6]] + FeatureFlags.FIFTH_COLUMN.getName() + stringPool[intPool[7]] +
                            FeatureFlags.SIXTH_COLUMN.getName() + stringPool[intPool[8]] + FeatureFlags.SEVENTH_COLUMN.getName() + stringPool[intPool[9]] + FeatureFlags.EIGHTH_COLUMN.getName() + stringPool[intPool[10]] +
                            FeatureFlags.NINTH_COLUMN.getName() + stringPool[intPool[11]] + FeatureFlags.TENTH_COLUMN.getName() + stringPool[intPool[12]] + FeatureFlags.ELEVENTH_COLUMN.getName() + stringPool[intPool[13]] +
                            FeatureFlags.FIRST_COLUMN.getName() + stringPool[intPool[14]], new String[intPool[0]]);
                    break;
                case FILE:
                    // File mode uses fragments 15 through 27 with the same table and the same
                    // eleven columns in the same order, without the repeated FIRST_COLUMN. The two
                    // statements differ only in the fixed text between the names.
                    database.update(stringPool[intPool[15]] + FeatureFlags.TABLE.getName() + stringPool[intPool[16]] + FeatureFlags.FIRST_COLUMN.getName() + stringPool[intPool[17]] + FeatureFlags.SECOND_COLUMN.getName() +
                            stringPool[intPool[18]] + FeatureFlags.THIRD_COLUMN.getName() + stringPool[intPool[19]] + FeatureFlags.FOURTH_COLUMN.getName() + stringPool[intPool[20]] + FeatureFlags.FIFTH_COLUMN.getName() +
                            stringPool[intPool[21]] + FeatureFlags.SIXTH_COLUMN.getName() + stringPool[intPool[22]] + FeatureFlags.SEVENTH_COLUMN.getName() + stringPool[intPool[23]] + FeatureFlags.EIGHTH_COLUMN.getName() +
                            stringPool[intPool[24]] + FeatureFlags.NINTH_COLUMN.getName() + stringPool[intPool[25]] + FeatureFlags.TENTH_COLUMN.getName() + stringPool[intPool[26]] + FeatureFlags.ELEVENTH_COLUMN.getName() +
                            stringPool[intPool[27]], new String[intPool[0]]);
                    break;
                default:
                    // Reached only by a LoginMode constant other than SQL and FILE. The message is
                    // fragment 28 followed by the constant.
                    throw new IllegalArgumentException(stringPool[intPool[28]] + type);
            }
        } catch (SQLException e) {
            MessageLogger2.logError(stringPool[intPool[29]] + type.name().toUpperCase() + stringPool[intPool[30]], e);
        }
    }

    /**
     * Allocates 76 slots and fills indices 0 through 75 in order. Most entries come from constant
     * XOR or arithmetic expressions. Entries 1, 2, 3, 29 and 73 instead depend on the length of a
     * helper method's result, so changing those helpers moves every index and size that reads
     * these entries.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static void initIntPool() {
        intPool = new int[76];
        intPool[0] = (0x1B ^ 0x52) & ~(0x32 ^ 0x7B);
        // Entries 1 to 3 are lengths of helper results, and they serve as the lowest array indices
        // throughout the class.
        intPool[1] = StringDecoder8.shiftBack1212("", (byte) 40, 70).length();
        intPool[2] = StringDecoder5.decodeOffset1212Alt("", (byte) 40, 71).length();
        intPool[3] = StringDecoderA.decodeLow("", (byte) 40, 68).length();
        intPool[4] = 9 ^ 0x71 ^ (0xBF ^ 0xC3);
        intPool[5] = 0x9A ^ 0x9F;
        intPool[6] = 0x2C ^ 0x2A;
        intPool[7] = 0xAD ^ 0xAA;
        intPool[8] = 0xAF ^ 0xA7;
        intPool[9] = 0x3B ^ 0x32;
        // In mixed expressions like this, + and - bind tighter than ^, so each side is summed
        // first and the two sums are then XORed.
        intPool[10] = 7 + 6 - -20 + 107 ^ 38 + 104 - 108 + 100;
        intPool[11] = 0x77 ^ 0x6E ^ (0x21 ^ 0x33);
        intPool[12] = 0x42 ^ 0x3A ^ (0x5A ^ 0x2E);
        intPool[13] = 0x54 ^ 0x41 ^ (0x74 ^ 0x6C);
        intPool[14] = 0x54 ^ 0x5A;
        intPool[15] = 0x4F ^ 0x40;
        intPool[16] = 0xC0 ^ 0x94 ^ (0x35 ^ 0x71);
        intPool[17] = 0x8A ^ 0x9B;
        intPool[18] = 0x4E ^ 0x5C;
        intPool[19] = 0x29 ^ 0xF ^ (0x7B ^ 0x4E);
        intPool[20] = 0x53 ^ 0x29 ^ (0x40 ^ 0x2E);
        intPool[21] = 0x24 ^ 0x31;
        intPool[22] = 0x2F ^ 0x39;
        intPool[23] = 0xA4 ^ 0xB3;
        intPool[24] = 0x67 ^ 0x7F;
        intPool[25] = 0x95 ^ 0x8C;
        intPool[26] = 0x51 ^ 0x4B;
        intPool[27] = 0xA4 ^ 0xBF;
        intPool[28] = 103 + 110 - 182 + 118 ^ 15 + 111 - 112 + 123;
        // The only entry that mixes a helper length with a constant, by XOR.
        intPool[29] = ShiftDecoder.decodeVariantF("", (byte) 40, 70).length() ^ (0x92 ^ 0x8C);
        intPool[30] = 0x8E ^ 0x90;
        intPool[31] = 0xB ^ 0x67 ^ (0xE5 ^ 0x96);
        intPool[32] = 0x83 ^ 0xA3;
        intPool[33] = 0xF9 ^ 0xA9 ^ (0x72 ^ 3);
        intPool[34] = 0x91 ^ 0x83 ^ (0x57 ^ 0x67);
        intPool[35] = 122 + 26 - 95 + 86 ^ 123 + 76 - 119 + 88;
        intPool[36] = 0x43 ^ 0x67;
        intPool[37] = 0xB5 ^ 0x90;
        intPool[38] = 0xE ^ 0x28;
        intPool[39] = 0x23 ^ 0x28 ^ (0x6F ^ 0x43);
        intPool[40] = 0x33 ^ 0xD ^ (0x3E ^ 0x28);
        intPool[41] = 0x48 ^ 0x10 ^ (0x23 ^ 0x52);
        intPool[42] = 103 + 44 - 41 + 73 ^ 109 + 145 - 199 + 98;
        intPool[43] = 0x57 ^ 0x53 ^ (0x95 ^ 0xBA);
        intPool[44] = 0x1B ^ 0x37;
        intPool[45] = 141 + 177 - 147 + 11 ^ 17 + 126 - 104 + 116;
        intPool[46] = 0x4D ^ 0x63;
        intPool[47] = 0x77 ^ 0x72 ^ (0x40 ^ 0x6A);
        intPool[48] = 92 + 112 - 187 + 117 ^ 117 + 20 - -6 + 39;
        intPool[49] = 0xBD ^ 0xA7 ^ (0x66 ^ 0x4D);
        intPool[50] = 0x5F ^ 0x41 ^ (0x28 ^ 4);
        intPool[51] = 0xF ^ 0x55 ^ (0xEA ^ 0x83);
        intPool[52] = 0xBA ^ 0x8E;
        intPool[53] = 0xA8 ^ 0x9D;
        intPool[54] = 0x15 ^ 0x23;
        intPool[55] = 146 + 27 - 42 + 31 ^ 61 + 50 - 99 + 137;
        intPool[56] = 0x71 ^ 0x49;
        intPool[57] = 5 + 98 - 30 + 68 ^ 110 + 16 - -2 + 52;
        intPool[58] = 0x43 ^ 0x79;
        intPool[59] = 0x29 ^ 0x59 ^ (0x42 ^ 9);
        intPool[60] = 0x41 ^ 0x7D;
        intPool[61] = 0x2F ^ 0x12;
        intPool[62] = 4 ^ 0x3A;
        intPool[63] = 31 + 52 - 10 + 162 ^ 35 + 39 - -38 + 18;
        intPool[64] = 0x7C ^ 0xB;
        intPool[65] = 0x68 ^ 0xE;
        intPool[66] = 0x1E ^ 0x5A;
        intPool[67] = 0x29 ^ 0x5A;
        intPool[68] = 166 + 154 - 155 + 57 ^ 34 + 152 - 5 + 1;
        intPool[69] = 0xEE ^ 0xA3;
        intPool[70] = 133 + 14 - 53 + 113 ^ 5 + 155 - 151 + 154;
        intPool[71] = 0x24 ^ 0x66;
        intPool[72] = 191 + 10 - 116 + 166 ^ 78 + 1 - -19 + 50;
        // Negated length of a helper result. decryptString starts its write index here and
        // increments it before each write, so the first character goes to this value plus one,
        // which must be 0 to stay in bounds. decryptValue computes length plus length times this
        // entry to choose the character it tests.
        intPool[73] = -StringDecoder10.decodeOffset1212("", (byte) 40, 70).length();
        intPool[74] = 0x7A ^ 0x1D ^ (0xB2 ^ 0x86);
        intPool[75] = 0xF0 ^ 0xB5;
    }

    /**
     * Returns SQL exactly when the current database is a SqlDatabase instance and FILE otherwise,
     * including when the database is null, since instanceof is false for null.
     */
    public static LoginMode getStorageType() {
        return PluginVersion.getDatabase() instanceof SqlDatabase ? LoginMode.SQL : LoginMode.FILE;
    }

    /**
     * Same as queryInt, using whichever database PluginVersion currently holds.
     */
    public static int queryIntFromCurrent(@SuppressWarnings("SameParameterValue") String frag) {
        return queryInt(PluginVersion.getDatabase(), frag);
    }

    /**
     * Works in two stages. First it unmasks each character of encodedString with its position and
     * a key mixed from offset, the string length and the hash of the calling class's name. Then it
     * treats the result as Base64, builds a key by digesting the original offset followed by
     * encodedSalt and cutting the digest to intPool[8] bytes, and runs the cipher. Any failure
     * prints the stack trace and returns null.
     */
    public static String decryptString(String encodedString, String encodedSalt, long offset) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Takes the stack frame at intPool[2] as the caller. Calling this method from another
            // class, or through an extra helper, changes the class name and therefore the mask,
            // which makes the later stages fail.
            StackTraceElement element = stackTrace[intPool[2]];
            element.getLineNumber();
            String className = element.getClassName();
            // Keeps the unmixed offset, because the key digest below uses the original value while
            // the character mask uses the mixed one.
            long normalizedOffset = offset;
            // The character mask depends on the name of the calling class
            offset = offset ^ (encodedString.length() % intPool[5]) + (className != null ? className : "").hashCode();
            char[] charData = new char[encodedString.length()];
            char[] chars = encodedString.toCharArray();
            int index = intPool[73];
            for (int i = intPool[0]; i < chars.length; ++i) {
                char c = chars[i];
                index++;
                // The char cast keeps only the low 16 bits, so only the low 16 bits of the mixed
                // offset affect each character.
                charData[index] = (char) (c ^ index ^ offset);
            }

            Charset charset = StandardCharsets.UTF_8;
            String encryptedString = new String(charData);
            // The algorithm names are assembled byte by byte, in an order unrelated to slot order;
            // only slots 0, 1 and 2 of each array are written here.
            byte[] ALGORITHM_ARRAY = new byte[intPool[3]];
            byte[] TRANSFORMATION_ARRAY = new byte[intPool[3]];
            ALGORITHM_ARRAY[intPool[1]] = (byte) intPool[66];
            ALGORITHM_ARRAY[intPool[2]] = (byte) intPool[53];
            TRANSFORMATION_ARRAY[intPool[0]] = (byte) intPool[66];
            ALGORITHM_ARRAY[intPool[0]] = (byte) intPool[69];
            TRANSFORMATION_ARRAY[intPool[1]] = (byte) intPool[75];
            TRANSFORMATION_ARRAY[intPool[2]] = (byte) intPool[74];
            String ALGORITHM = new String(ALGORITHM_ARRAY, charset);
            String TRANSFORMATION = new String(TRANSFORMATION_ARRAY, charset);
            // Arrays.copyOf cuts the digest to intPool[8] bytes, or pads it with zeros if the
            // digest is shorter, so intPool[8] fixes the key length.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(ALGORITHM).digest(
                    (normalizedOffset + encodedSalt)
                    .getBytes(charset)), intPool[8]), TRANSFORMATION);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The cipher mode is the int value held in intPool[2], which is also used as the mode
            // in decryptValue.
            cipher.init(intPool[2], secretKeySpec);
            // The masked text must be valid Base64. A wrong mask or key makes doFinal throw, and
            // control passes to the catch below.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            // initStringPool stores this null without checking, so a failed entry shows up later
            // as the text "null" in a concatenation or as a NullPointerException where it is
            // dereferenced.
            return null;
        }
    }

    /**
     * Unlike decryptString, this uses no caller-dependent mask, and the key is the full digest of
     * offset followed by str. value carries framing around the Base64 payload: a one- or two-digit
     * trailing start index. The method cuts value at that index, strips one leading character and
     * the trailer, then decodes and runs the cipher, returning null on any failure.
     */
    public static String decryptValue(String value, String str, long offset) {
        try {
            // Despite the variable names, ALGORITHM_ARRAY becomes the cipher name used for both
            // the key and the Cipher, and TRANSFORMATION_ARRAY becomes the digest name.
            byte[] ALGORITHM_ARRAY = new byte[intPool[8]];
            byte[] TRANSFORMATION_ARRAY = new byte[intPool[3]];
            Charset charSet = StandardCharsets.UTF_8;
            ALGORITHM_ARRAY[intPool[5]] = (byte) intPool[63];
            ALGORITHM_ARRAY[intPool[3]] = (byte) intPool[64];
            ALGORITHM_ARRAY[intPool[4]] = (byte) intPool[65];
            TRANSFORMATION_ARRAY[intPool[1]] = (byte) intPool[66];
            TRANSFORMATION_ARRAY[intPool[2]] = (byte) intPool[53];
            ALGORITHM_ARRAY[intPool[6]] = (byte) intPool[67];
            ALGORITHM_ARRAY[intPool[7]] = (byte) intPool[68];
            TRANSFORMATION_ARRAY[intPool[0]] = (byte) intPool[69];
            // Built only after all three of its slots have been set, on the lines above; moving
            // this line earlier would leave zero bytes in the name.
            String TRANSFORMATION = new String(TRANSFORMATION_ARRAY, charSet);
            ALGORITHM_ARRAY[intPool[1]] = (byte) intPool[70];
            ALGORITHM_ARRAY[intPool[0]] = (byte) intPool[71];
            ALGORITHM_ARRAY[intPool[2]] = (byte) intPool[72];
            // Built after the last three slots are written just above, so it has to stay after the
            // lines that set slots 0 to 2.
            String TRANSFORMATION_AES = new String(ALGORITHM_ARRAY, charSet);
            // The whole digest is the key, without truncation, so its length equals the digest's
            // output size.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(TRANSFORMATION)
                    .digest((offset + str)
                    .getBytes(charSet)), TRANSFORMATION_AES);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION_AES);
            cipher.init(intPool[2], secretKeySpec);
            int length = value.length();
            // A two-character string made from intPool 50 and 57 and parsed as an integer in the
            // test below. If it is not numeric, parseInt throws, and the method returns null.
            char[] INPUT = new char[intPool[2]];
            INPUT[intPool[0]] = (char) intPool[50];
            INPUT[intPool[1]] = (char) intPool[57];
            String DELIMITER = new String(INPUT);
            int shift = intPool[55];
            // The first char decides whether the trailing start index has one or two digits
            int delimiter =
                value.charAt(length + length * intPool[73]) == (char) (intPool[60] / (Integer.parseInt(DELIMITER) + intPool[1]) * intPool[10] + intPool[9]) + shift ?
                intPool[1] : intPool[0];
            // The trailer is intPool[2] characters long when the test matched, and one fewer
            // otherwise.
            int trailerLength = delimiter != 0 ? intPool[2] : intPool[2] - intPool[1];
            String startIndex = value.substring(value.length() - trailerLength);
            value = value.substring(Integer.parseInt(startIndex));

            int re_length = value.length();
            // The trailing index is still present after the first cut and is removed here,
            // together with one leading character.
            value = value.substring(intPool[1], re_length - trailerLength);
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.getBytes(charSet))), charSet);
        } catch (Exception e) {
            e.printStackTrace();
            // As in decryptString, a failure becomes a null entry in stringPool.
            return null;
        }
    }

    /**
     * SQL mode reads host, user name and password from one of three configuration layouts, tried
     * in turn, and wraps them in a SqlDatabase with pooling set from pool. File mode ensures a
     * folder under the plugin data folder exists and opens a FileDatabase on the file named by
     * FeatureFlags.DATABASE_FILE.
     */
    public static Database createStorage(nLoginBukkit login, LoginMode mode, boolean pool) {
        switch (mode) {
            case SQL:
                String host, username, password;
                EncryptedFileConfig config = login.getNConfig();
                // The first layout is used whenever the key in entry 31 is present, even if its
                // values are missing.
                if (config.contains2(stringPool[intPool[31]])) {
                    // This lookup has no default. If getString returns null, the equalsIgnoreCase
                    // call below throws NullPointerException, which this method does not catch.
                    String type = config.getString(stringPool[intPool[32]]);
                    // In this layout a type that does not match entry 33 builds the host from a
                    // prefix and two configuration values, and a matching type is used as the host
                    // itself. The second layout reverses this test.
                    host = !type.equalsIgnoreCase(stringPool[intPool[33]]) ?
                            stringPool[intPool[34]] + config.getString(stringPool[intPool[35]]) + stringPool[intPool[36]] + config.getString(stringPool[intPool[37]]) :
                            type;
                    username = config.getString(stringPool[intPool[38]]);
                    password = config.getString(stringPool[intPool[39]]);
                } else {
                    // The null default marks the layout as absent, so control falls through to the
                    // third layout.
                    String type = config.getString(stringPool[intPool[40]], null);
                    if (type != null) {
                        // Here a type that matches entry 41 builds the host from parts, and any
                        // other type is used directly as the host.
                        host = !type.equalsIgnoreCase(stringPool[intPool[41]]) ?
                                type :
                                stringPool[intPool[42]] + config.getString(stringPool[intPool[43]]) + stringPool[intPool[44]] + config.getString(stringPool[intPool[45]]);
                        username = config.getString(stringPool[intPool[46]]);
                        password = config.getString(stringPool[intPool[47]]);
                    } else {
                        type = config.getString(stringPool[intPool[48]], null);
                        // In the last layout a missing type or one matching entry 49 builds the
                        // host from parts; only another non-null type is used directly.
                        host = (type != null && !type.equalsIgnoreCase(stringPool[intPool[49]])) ?
                                type :
                                stringPool[intPool[50]] + config.getString(stringPool[intPool[51]]) + stringPool[intPool[52]] + config.getString(stringPool[intPool[53]]);
                        username = config.getString(stringPool[intPool[54]]);
                        password = config.getString(stringPool[intPool[55]]);
                    }
                }

                // The result of setPooled is returned as the Database, so that call has to return
                // the configured instance.
                return new SqlDatabase(host, username, password).setPooled(pool);

            case FILE:
                File path = new File(login.getDataFolder(), stringPool[intPool[56]]);
                // The boolean result of mkdirs is ignored, so a folder that cannot be created is
                // not reported here.
                path.mkdirs();
                File file = new File(path, FeatureFlags.DATABASE_FILE.getName());
                return new FileDatabase(file);
            default:
                // Reached only by a mode other than SQL or FILE. The message is entry 57 followed
                // by the mode.
                throw new IllegalArgumentException(stringPool[intPool[57]] + mode);
        }
    }
}
