/*
 * Loads login accounts from an SQL database and imports each result row as an account. The
 * database is either a file under the plugin data folder or a remote server, chosen by a
 * configured dialect name. executeStatement opens the connection and stores it in retryFlag.
 * processRow then maps each row to a login name, hash, extra value and UUID and passes them to
 * importAccount. Column labels, config keys, defaults and messages are read from a table of Base64
 * ciphertexts filled at class load, decrypted on first use by a() and cached; each stringSite
 * method reaches a() through a call site linked lazily once per cell.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies AbstractRowLoader with the connection step and the per-row mapping. The constructor
 * passes the superclass the SQL dialect and two decrypted strings.
 */
public class SqlAccountLoader extends AbstractRowLoader {

    /**
     * Evaluates to 0, because zero stays zero under any shift. It is the table index of the
     * constructor's first string.
     */
    private static int indexZero = 0 >>> 243 | 0 << ~243 + 1;
    /**
     * These long fields, often XORed in pairs, become the second argument of a string site, which
     * a() folds into the DES key for that entry. Changing one gives that entry a different key.
     */
    private static long keyLong22 = Long.reverse(-6968654411622890752L);
    private static long keyLong02 = Long.reverse(144115188075855872L);
    /**
     * Java takes int shift counts mod 32, so this rotates 32 right by 5: 32 >>> 5 is 1 and 32 <<
     * 27 overflows to 0, giving 1. The & ~0 changes nothing. The result is the index of the
     * constructor's second string.
     */
    private static int offsetIntAlt = (32 >>> 165 | 32 << -165) & ~0;
    private static long keyLongAlt = Long.reverse(-6968654411622890752L);
    private static long keyLong11 = Long.reverse(144115188075855872L);
    /**
     * Integer.reverse mirrors the bit order: 1073741824 is bit 30, which becomes bit 1, so the
     * value is 2. It is the table index read for the dialect config key.
     */
    private static int offsetInt36 = Integer.reverse(1073741824);
    private static long keyLong01 = Long.reverse(-6968654411622890752L);
    private static long keyLong05 = Long.reverse(144115188075855872L);
    private static int offsetInt43 = 100663296 >>> 57 | 100663296 << ~57 + 1;
    private static int offsetInt04 = -1 >>> 184 | -1 << -184;
    private static long keyLongBg = Long.reverse(-7112769599698746624L);
    /**
     * Reversing all one-bits leaves all one-bits, so this is -1. executeStatement starts its
     * dialect key at -1, which means no known dialect.
     */
    private static int offsetInt49 = Integer.reverse(-1);
    private static int offsetInt61 = 512 >>> 167 | 512 << -167;
    private static int limitLong = (-1 >>> 14 | -1 << -14) & ~0;
    private static long keyLong17 = Long.reverse(-7112769599698746624L);
    /**
     * Reverse of 0 is 0, the dialect key that selects the file-database branch.
     */
    private static int offsetInt53 = Integer.reverse(0);
    private static int retriesInt = Integer.reverse(-1610612736);
    private static long durationLong = Long.reverse(-7112769599698746624L);
    /**
     * 176 mod 32 is 16, so 65536 >>> 16 is 1 and 65536 << 16 overflows to 0, giving 1. This
     * dialect key selects the remote branch.
     */
    private static int batchInt = (65536 >>> 176 | 65536 << -176) & ~0;
    private static int offsetInt10 = Integer.reverse(1610612736);
    private static long keyLong35 = Long.reverse(-6968654411622890752L);
    private static long markLong = Long.reverse(144115188075855872L);
    private static int baseLong = 1835008 >>> 82 | 1835008 << ~82 + 1;
    private static int balanceLong = Integer.reverse(-1);
    private static long categoryInt = Long.reverse(-7112769599698746624L);
    private static int offsetInt27 = 16777216 >>> 213 | 16777216 << -213;
    private static long countIntC = Long.reverse(-6968654411622890752L);
    private static long checksumLong = Long.reverse(144115188075855872L);
    private static int offsetInt24 = Integer.reverse(-1879048192);
    private static long keyLong24 = Long.reverse(-6968654411622890752L);
    private static long countIntD = Long.reverse(144115188075855872L);
    private static int anchorLong = 40 >>> 98 | 40 << -98;
    private static long countIntF = Long.reverse(-7112769599698746624L);
    private static int counterLongD = Integer.reverse(-805306368);
    private static int keyCountLong = (-1 >>> 225 | -1 << -225) & ~0;
    private static long keyLong20 = Long.reverse(-7112769599698746624L);
    private static int offsetInt19 = (24 >>> 161 | 24 << -161) & ~0;
    private static long kindInt = Long.reverse(-6968654411622890752L);
    private static long keyLong03 = Long.reverse(144115188075855872L);
    private static int offsetInt55 = (13631488 >>> 52 | 13631488 << ~52 + 1) & ~0;
    private static long rateLong = Long.reverse(-6968654411622890752L);
    private static long keyLong30 = Long.reverse(144115188075855872L);
    private static int hashLong = Integer.reverse(1879048192);
    private static long markerLong = Long.reverse(-7112769599698746624L);
    private static int offsetInt37 = Integer.reverse(-268435456);
    private static long indexIntB = Long.reverse(-6968654411622890752L);
    private static long pulseLong = Long.reverse(144115188075855872L);
    private static int offsetInt34 = Integer.reverse(134217728);
    private static long portInt = Long.reverse(-6968654411622890752L);
    private static long offsetLong = Long.reverse(144115188075855872L);
    private static int offsetInt64 = Integer.reverse(-2013265920);
    private static long levelInt = Long.reverse(-6968654411622890752L);
    private static long rotationLong = Long.reverse(144115188075855872L);
    private static int offsetInt18 = Integer.reverse(1207959552);
    private static long shiftInt = Long.reverse(-6968654411622890752L);
    private static long thresholdLong = Long.reverse(144115188075855872L);
    private static int indexIntA = (39845888 >>> 213 | 39845888 << ~213 + 1) & ~0;
    private static long timeoutLong = Long.reverse(-7112769599698746624L);
    private static int jitterLong = Integer.reverse(671088640);
    private static long enabledIntA = Long.reverse(-7112769599698746624L);
    /**
     * -1476395008 is 0xA8000000, with bits 31, 29 and 27 set. Reversed they become bits 0, 2 and
     * 4, so the value is 1 + 4 + 16 = 21, the size of both string tables.
     */
    private static int offsetInt44 = Integer.reverse(-1476395008);
    private static int offsetInt41 = Integer.reverse(-1476395008);
    /**
     * Assigned in initEncryptedStrings and mixed there into that method's cipher key.
     */
    private static long keySeed;
    /**
     * Plaintext cache indexed by the n argument of a(). A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings3 = new String[offsetInt44];
    /**
     * Base64 ciphertexts, one per index 0 to 20. They must be filled before a() reads them, which
     * the static block ensures.
     */
    private static String[] encryptedStrings4 = new String[offsetInt41];

    static {
        // Runs during class initialisation, before the constructor or any string site can call
        // a(), so encryptedStrings4 is already filled on first use.
        SqlAccountLoader.initEncryptedStrings();
    }

    /**
     * Maps one result row to an account. The column labels are table entries 16, 17 and 18 and the
     * UUID label is entry 19; for example offsetInt34 reverses bit 27 to bit 4, giving 16. The
     * hash prefix is entry 20.
     */
    @Override
    protected void processRow(ResultSet set) throws SQLException {
        String loginName = set.getString(stringSite0(offsetInt34, portInt ^ offsetLong));
        String hashValue = set.getString(stringSite1(offsetInt64, levelInt ^ rotationLong));
        String extraValue = set.getString(stringSite2(offsetInt18, shiftInt ^ thresholdLong));
        // indexIntA rotates 39845888 right by 21: 39845888 >>> 21 is 19, and 39845888 << 11
        // overflows to 0, so this reads entry 19. How null or malformed text is handled is decided
        // by UuidUtils.parseUuid.
        UUID uuid = UuidUtils.parseUuid(set.getString(stringSite3(indexIntA, timeoutLong)));
        // String concatenation puts the decrypted prefix in front of the stored hash; a null
        // column value turns into the text null after the prefix. The callback argument is passed
        // as null.
        importAccount(loginName, stringSite4(jitterLong, enabledIntA) + hashValue, extraValue, uuid, (Consumer) null);
    }

    /**
     * Picks a connector from the configured dialect name and stores it in retryFlag.
     * Locale.ENGLISH keeps the lowercasing from following locale-specific case rules, so the same
     * name matches on every system locale.
     */
    @Override
    protected void executeStatement(ConfigSource config) {
        String dialectName = config.getString(stringSite5(offsetInt36, keyLong01 ^ keyLong05), stringSite6(offsetInt43 & offsetInt04, keyLongBg)).toLowerCase(Locale.ENGLISH);
        // Stays -1 unless one of the two known names matches exactly, and -1 reaches the default
        // branch.
        int dialectKey = offsetInt49;
        // Compares hashCode first and confirms with equals, since different strings can share a
        // hash. A hash hit whose text differs breaks out with the key still -1.
        switch (dialectName.hashCode()) {
            case -894935028: {
                if (!dialectName.equals(stringSite7(offsetInt61 & limitLong, keyLong17))) break;
                dialectKey = offsetInt53;
                break;
            }
            case 104382626: {
                if (!dialectName.equals(stringSite8(retriesInt, durationLong))) break;
                // Sets key 1, the remote branch. Leaving out break here is harmless because this
                // is the last case of the switch.
                dialectKey = batchInt;
            }
        }
        switch (dialectKey) {
            case 0: {
                // The database file lives in the plugin data folder under a decrypted file name
                // and starts with empty connection Properties. The new connector replaces any
                // earlier value of retryFlag.
                File file = new File(this.getDataFolder(), stringSite9(offsetInt10, keyLong35 ^ markLong));
                this.retryFlag = DatabaseConnector.create(this.plugin, file, new Properties());
                break;
            }
            case 1: {
                // Host, user, password and database are each read with a decrypted config key plus
                // a second decrypted string. baseLong & balanceLong keeps baseLong unchanged,
                // because balanceLong is all one-bits.
                String host = config.getString(stringSite10(baseLong & balanceLong, categoryInt), stringSite11(offsetInt27, countIntC ^ checksumLong));
                String user = config.getString(stringSite12(offsetInt24, keyLong24 ^ countIntD), stringSite13(anchorLong, countIntF));
                String password = config.getString(stringSite14(counterLongD & keyCountLong, keyLong20), stringSite15(offsetInt19, kindInt ^ keyLong03));
                String database = config.getString(stringSite16(offsetInt55, rateLong ^ keyLong30), stringSite17(hashLong, markerLong));
                // ConnectionSettings.parse receives the four config values, empty Properties and
                // DatabaseType3.DEFAULT's value. The connector built from it is stored in
                // retryFlag.
                this.retryFlag = RemoteConnector.of(
                        this.plugin,
                        ConnectionSettings.parse(host, database, user, password, new Properties(), DatabaseType3.DEFAULT.value()));
                break;
            }
            default: {
                // Reached for any name other than the two known ones, including a hash collision
                // whose text differs. The message is a decrypted prefix followed by the lowercased
                // name.
                throw new IllegalArgumentException(stringSite18(offsetInt37, indexIntB ^ pulseLong) + dialectName);
            }
        }
    }

    // Bootstrap for the string call sites: binds them to the static decoder a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // The decoder is found by name and descriptor; asType then adapts its handle to the
            // requested type, so the target type equals the one CallSiteLinkage.site checks.
            // methodName plays no part in the lookup and only appears in the error text.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00d3\u00f5\u00f7\u00d7\u00fb\u011a\u0112\u0128\u0114\u00e3\u0121\u0117\u0125\u011f\u00e8\u010d\u012f\u012e\u0126\u012c\u0126\u00fb", (byte)22, 65), SqlAccountLoader.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // Wraps any lookup or conversion failure with the requested name and type in its
            // message. Because a RuntimeException is not an Error, CallSiteLinkage.site wraps it
            // again in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u0465\u047b\u0470\u0465\u0485\u047e\u045d\u0474\u0458\u00ff", (byte)22, 65) + methodName + StringDecoder7.C("\u0431", (byte)22, 67) + type.toString(), ex);
        }
    }

    /**
     * Gives AbstractRowLoader the dialect plus table entries 0 and 1, traced from indexZero and
     * offsetIntAlt. Using the class first runs the static block, so the table is ready for these
     * two lookups.
     */
    public SqlAccountLoader(PluginContext context) {
        super(context, SqlDialect.dialect, stringSite19(indexZero, keyLong22 ^ keyLong02), stringSite20(offsetIntAlt, keyLongAlt ^ keyLong11));
    }

    /**
     * Fills encryptedStrings4 and initialises a decrypt-mode cipher. Any Throwable, checked or
     * not, leaves through rethrow, so a failure here makes class initialisation fail and the
     * loader unusable.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 54679880905413369L;
            // k is keySeed XORed with a fixed constant; a() XORs the same constant into its own
            // argument.
            long k = keySeed ^ 0xe8cc5b62cbda8ff8L;
            // The cipher and key-factory names are built from byte sums decoded as UTF-8. a()
            // builds the same byte values again for its own instances.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{39 + 29, 68 + 1, 3 + 80, 17 + 30, 2 + 65, 61 + 5, 57 + 10, 33 + 14, 73 + 7, 11 + 64, 67, 34 + 49, 35 + 18, 17 + 63, 50 + 47, 8 + 92, 11 + 89, 98 + 7, 10 + 100, 58 + 45}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 28 + 41, 81 + 2}, StandardCharsets.UTF_8));
            // Derive the 8-byte key from the long, most significant byte first.
            byte[] keyBytes = new byte[8];
            int j = 0;
            // Byte 0 is the top eight bits of k.
            keyBytes[j] = (byte)(k >>> 56);
            j = 1;
            while (j < 8) {
                // For byte j, the left shift by 8*j drops the j higher bytes and >>> 56 keeps the
                // next eight bits. With j = 7 the shift is 56, so this yields the lowest byte of
                // k.
                keyBytes[j] = (byte)(k << j * 8 >>> 56);
                ++j;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the eight key bytes, and the IV is
            // eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // m is 1, so the loop runs only with i = 0 and only case 0 assigns entries.
            int m = 1;
            for (int i = 0; i < m; ++i) {
                switch (i) {
                    case 0: {
                        // Entries 0 to 20 are assigned in order, filling the whole 21-slot table.
                        // StringDecoder7 turns each literal into the text that a() later
                        // Base64-decodes.
                        SqlAccountLoader.encryptedStrings4[0] = StringDecoder7.E("\u0524\u0537\u0515\u0512\u0531\u0527\u0517\u052f\u0515\u0526\u050c\u0531\u0533\u052b\u052d\u04fc\u0539\u0522\u0518\u0546\u053d\u0512\u050f\u0510", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[1] = StringDecoder7.B("\u00c9\u00b5\u00e3\u00c6\u00e7\u00af\u00fc\u00d8\u00ff\u00ba\u00fc\u00c7", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[2] = StringDecoder7.A("\u00d9\u00d4\u00f4\u00ec\u00fb\u00dc\u00b4\u00bd\u00ee\u00d4\u00f0\u00c1\u00fc\u00e2\u0107\u00dd\u0100\u00fa\u00e5\u00d4\u00f4\u00fb\u00d2\u00d3", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[3] = StringDecoder7.F("\u04ff\u0524\u0501\u0519\u04f3\u04f2\u0512\u053c\u0515\u0514\u0539\u0504", (byte)0, 70);
                        // Entries 3 and 4 come from the same literal and decoder, so their
                        // ciphertext is identical. Which key each one is decrypted with depends on
                        // the long its caller passes.
                        SqlAccountLoader.encryptedStrings4[4] = StringDecoder7.F("\u04ff\u0524\u0501\u0519\u04f3\u04f2\u0512\u053c\u0515\u0514\u0539\u0504", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[5] = StringDecoder7.B("\u00c7\u00b2\u00e2\u00db\u00ca\u00f5\u00f5\u00c9\u00fb\u00fd\u00bd\u00c7", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[6] = StringDecoder7.C("\u03fe\u03ef\u040b\u0401\u0406\u0434\u03fe\u0404\u03f3\u0415\u042e\u03fd", (byte)0, 67);
                        SqlAccountLoader.encryptedStrings4[7] = StringDecoder7.B("\u00d9\u00d4\u00f4\u00ec\u00fb\u00dc\u00b4\u00bd\u00ee\u00d4\u00f1\u00cc\u00d9\u00fa\u00f8\u00d9\u0100\u00c0\u00f5\u00c2\u00c7\u0107\u00c5\u00c9\u00e2\u00c8\u00db\u00dd\u00f5\u00c7\u0106\u00d5\u00d6\u0112\u0105\u011b\u00ec\u00eb\u00e7\u00f5\u00e0\u0110\u00ea\u00e7", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[8] = StringDecoder7.A("\u00c7\u00c5\u00d8\u00ee\u00cd\u00fb\u00f5\u00b8\u00df\u00fb\u0102\u00dd\u00bc\u00c2\u00bc\u00e2\u00df\u00da\u00e0\u00d4\u00ec\u00fb\u00d2\u00d3", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[9] = StringDecoder7.D("\u040f\u040a\u042a\u0422\u0431\u0412\u03ea\u03f3\u0424\u040a\u0427\u0402\u040f\u0430\u042e\u040f\u0436\u03f6\u042b\u03f8\u03fd\u0433\u0433\u0404\u03ff\u0418\u0447\u043a\u0402\u0403\u0441\u043d\u044f\u0447\u0422\u044e\u0427\u042e\u0440\u044f\u0436\u0420\u0434\u041d", (byte)0, 68);
                        // Entries 10 and 12 are also built from one identical literal.
                        SqlAccountLoader.encryptedStrings4[10] = StringDecoder7.A("\u00f6\u00d8\u00b7\u00f6\u00da\u00b7\u00f9\u00f4\u00de\u00f0\u00d6\u00c7", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[11] = StringDecoder7.E("\u0516\u0511\u0531\u0529\u0538\u0519\u04f1\u04fa\u052b\u0511\u052e\u0509\u0516\u0537\u0535\u0516\u053d\u04fd\u0532\u04ff\u0504\u0542\u051b\u051e\u052b\u0518\u051a\u0509\u0522\u054f\u0521\u054f\u054d\u0535\u052b\u0550\u0533\u052c\u054f\u0533\u0528\u052b\u0549\u0524", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[12] = StringDecoder7.A("\u00f6\u00d8\u00b7\u00f6\u00da\u00b7\u00f9\u00f4\u00de\u00f0\u00d6\u00c7", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[13] = StringDecoder7.F("\u0516\u0511\u0531\u0529\u0538\u0519\u04f1\u04fa\u052b\u0511\u052e\u0509\u0516\u0537\u0535\u0516\u053d\u04fd\u0532\u04ff\u0504\u053f\u051b\u053d\u051c\u0523\u052c\u0519\u051d\u053a\u051d\u0529\u0531\u0515\u0550\u0518\u0524\u0533\u0530\u051b\u0519\u052a\u0559\u0524", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[14] = StringDecoder7.F("\u052c\u050f\u0523\u0519\u0506\u050a\u0537\u04f2\u04fb\u052a\u0535\u0504", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[15] = StringDecoder7.B("\u00b1\u00c7\u00e9\u00b6\u00ee\u00bb\u00b5\u00f1\u00ec\u00bd\u00b9\u00f1\u00b6\u00d0\u00be\u00fb\u00f1\u00d3\u00fc\u00e4\u00c3\u00fc\u00dc\u00ce\u00cd\u00ec\u0100\u00ed\u00d3\u00f2\u0105\u00d5\u00f2\u0105\u0103\u00ef\u00fc\u0113\u0106\u0115\u00ff\u0116\u0120\u00e7", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[16] = StringDecoder7.F("\u050d\u051e\u0521\u050a\u0515\u0538\u04f5\u050a\u04f6\u0537\u052b\u052a\u0540\u04fe\u0503\u0530\u0524\u0541\u0520\u0530\u0544\u0512\u050f\u0510", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[17] = StringDecoder7.E("\u0502\u0508\u052a\u04f6\u052a\u04f1\u0509\u050c\u051e\u04fc\u0536\u0537\u051e\u0538\u0533\u0512\u04fc\u050f\u0546\u0513\u0547\u0538\u050f\u0510", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[18] = StringDecoder7.E("\u052c\u0521\u04e9\u0538\u0511\u051b\u052b\u04fb\u0535\u050a\u04f6\u0504", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[19] = StringDecoder7.D("\u042d\u0401\u0408\u040b\u03eb\u0409\u041c\u042b\u03f4\u0405\u0400\u03fd", (byte)0, 68);
                        SqlAccountLoader.encryptedStrings4[20] = StringDecoder7.D("\u041f\u03fa\u03f0\u03ee\u0428\u0426\u0400\u03fd\u0404\u0430\u040c\u0415\u03f2\u03f8\u03f5\u042f\u0418\u0434\u0416\u041e\u040a\u040b\u0408\u0409", (byte)0, 68);
                        break;
                    }
                    case 1: {
                        SqlAccountLoader.encryptedStrings4[0] = StringDecoder7.B("\u00e7\u00fa\u00d8\u00d5\u00f4\u00ea\u00da\u00f2\u00d8\u00e9\u00d1\u00bf\u00f1\u00de\u0105\u0103\u0101\u00c1\u00df\u00ec\u00c5\u010b\u00d2\u00d3", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[1] = StringDecoder7.E("\u052a\u0511\u0537\u050b\u050d\u04f7\u0507\u0511\u0519\u0512\u0519\u051d\u051f\u050b\u052e\u0519\u051f\u0531\u0535\u04fa\u0546\u0538\u050f\u0510", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[2] = StringDecoder7.B("\u00d9\u00d4\u00f4\u00ec\u00fb\u00dc\u00b4\u00bd\u00ee\u00d4\u00f3\u00bb\u00ec\u00fe\u00fc\u00f3\u00e2\u00fe\u00d3\u00e0\u00f4\u010b\u00d2\u00d3", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[3] = StringDecoder7.F("\u050f\u050f\u0510\u0529\u0527\u052e\u0508\u0530\u04fa\u04f0\u0510\u0518\u053c\u051f\u04fd\u04fd\u0520\u04fe\u0543\u0549\u0544\u0522\u050f\u0510", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[4] = StringDecoder7.A("\u00cf\u00d7\u00ba\u00e3\u00b3\u00d4\u00e6\u00f4\u00c0\u00f7\u0101\u00bb\u00bf\u00d7\u00f5\u0104\u00d6\u00d5\u0101\u00c5\u00da\u00fb\u00d2\u00d3", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[5] = StringDecoder7.D("\u03ec\u040a\u03ed\u040b\u040c\u0400\u0430\u03ef\u042c\u0438\u0436\u0412\u0406\u0429\u042a\u03f4\u03fc\u0419\u0415\u0434\u0422\u0441\u0408\u0409", (byte)0, 68);
                        SqlAccountLoader.encryptedStrings4[6] = StringDecoder7.B("\u00b7\u00f9\u00e2\u00d5\u00ee\u00bc\u00ca\u00d9\u00c8\u00ca\u00f0\u00fa\u00f9\u00d2\u00bc\u00f8\u00d5\u00c5\u00dc\u010c\u00c7\u010b\u00d2\u00d3", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[7] = StringDecoder7.B("\u00d9\u00d4\u00f4\u00ec\u00fb\u00dc\u00b4\u00bd\u00ee\u00d4\u00f1\u00cc\u00d9\u00fa\u00f8\u00d9\u0100\u00c0\u00f5\u00c2\u00c7\u0107\u00c5\u00c9\u00e2\u00c8\u00db\u00dd\u00f5\u00c7\u0106\u00d5\u00e0\u00e7\u00ec\u00ec\u0117\u0110\u00f0\u00d5\u0109\u011b\u011c\u00e7", (byte)0, 66);
                        SqlAccountLoader.encryptedStrings4[8] = StringDecoder7.F("\u0504\u0502\u0515\u052b\u050a\u0538\u0532\u04f5\u051c\u0538\u053f\u0536\u0530\u0511\u0533\u0501\u0501\u0538\u0546\u0539\u0544\u0508\u053a\u051e\u053d\u053c\u0528\u0510\u0530\u0525\u0548\u053f", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[9] = StringDecoder7.E("\u0516\u0511\u0531\u0529\u0538\u0519\u04f1\u04fa\u052b\u0511\u052e\u0509\u0516\u0537\u0535\u0516\u053d\u04fd\u0532\u04ff\u0504\u053a\u053a\u050b\u0506\u051f\u054e\u0541\u0509\u050a\u0548\u0544\u0532\u052f\u054e\u0528\u0549\u0549\u054c\u054b\u052c\u0534\u0559\u0524", (byte)0, 69);
                        SqlAccountLoader.encryptedStrings4[10] = StringDecoder7.C("\u0401\u03e8\u042d\u042b\u0410\u041e\u0412\u0410\u03f1\u042f\u0401\u0401\u0411\u0418\u0434\u03fb\u0432\u0437\u040a\u0409\u043b\u0431\u0408\u0409", (byte)0, 67);
                        SqlAccountLoader.encryptedStrings4[11] = StringDecoder7.A("\u00d9\u00d4\u00f4\u00ec\u00fb\u00dc\u00b4\u00bd\u00ee\u00d4\u00f1\u00cc\u00d9\u00fa\u00f8\u00d9\u0100\u00c0\u00f5\u00c2\u00c7\u0105\u00de\u00e1\u00ee\u00db\u00dd\u00cc\u00e5\u0112\u00e4\u0112\u00ee\u0117\u00ed\u00eb\u00e7\u00d9\u0108\u00f5\u011f\u00f7\u010c\u010e\u00d6\u00f4\u00dc\u00e6\u00f4\u0118\u010b\u0108\u0123\u012b\u00f2\u00f3", (byte)0, 65);
                        SqlAccountLoader.encryptedStrings4[12] = StringDecoder7.D("\u0424\u0423\u03f0\u0428\u0424\u0425\u03f3\u0410\u0425\u0416\u03f7\u03fd", (byte)0, 68);
                        SqlAccountLoader.encryptedStrings4[13] = StringDecoder7.F("\u0516\u0511\u0531\u0529\u0538\u0519\u04f1\u04fa\u052b\u0511\u052e\u0509\u0516\u0537\u0535\u0516\u053d\u04fd\u0532\u04ff\u0504\u053f\u051b\u053d\u051c\u0523\u052c\u0519\u051d\u053a\u051d\u0529\u0531\u052f\u054f\u052f\u0514\u055b\u0544\u0533\u0559\u052c\u054d\u0524", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[14] = StringDecoder7.C("\u03fa\u040c\u040a\u03ea\u0426\u03eb\u03f1\u042e\u0403\u0428\u0409\u0414\u040c\u03f7\u040f\u0415\u041a\u043a\u03fa\u03fe\u041f\u0431\u0408\u0409", (byte)0, 67);
                        SqlAccountLoader.encryptedStrings4[15] = StringDecoder7.C("\u03e7\u03fd\u041f\u03ec\u0424\u03f1\u03eb\u0427\u0422\u03f3\u03ef\u0427\u03ec\u0406\u03f4\u0431\u0427\u0409\u0432\u041a\u03f9\u0432\u0412\u0404\u0403\u0422\u0436\u0423\u0409\u0428\u043b\u040b\u0440\u0427\u0425\u040c\u040f\u042c\u044e\u044f\u0433\u044b\u0452\u041d", (byte)0, 67);
                        SqlAccountLoader.encryptedStrings4[16] = StringDecoder7.D("\u0406\u0417\u041a\u0403\u040e\u0431\u03ee\u0403\u03ef\u0430\u0423\u03f5\u0431\u041a\u03fa\u0431\u040a\u0435\u03f2\u0440\u03f9\u0441\u0408\u0409", (byte)0, 68);
                        SqlAccountLoader.encryptedStrings4[17] = StringDecoder7.F("\u0502\u0508\u052a\u04f6\u052a\u04f1\u0509\u050c\u051e\u04fc\u0537\u051b\u052d\u0516\u0501\u0543\u0539\u052e\u053b\u051f\u053d\u0512\u050f\u0510", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[18] = StringDecoder7.F("\u0530\u0508\u0531\u04f3\u0506\u04f7\u0503\u053d\u0506\u050d\u0517\u0504", (byte)0, 70);
                        SqlAccountLoader.encryptedStrings4[19] = StringDecoder7.C("\u041d\u0418\u0409\u041d\u03f0\u0427\u041c\u0434\u0402\u0411\u0414\u03fd", (byte)0, 67);
                        SqlAccountLoader.encryptedStrings4[20] = StringDecoder7.C("\u041f\u03fa\u03f0\u03ee\u0428\u0426\u0400\u03fd\u0404\u0430\u040e\u0428\u0419\u03f3\u03f7\u0437\u0434\u0410\u0400\u040a\u0423\u041b\u0408\u0409", (byte)0, 67);
                        break;
                    }
                    case 2: {
                        SqlAccountLoader.encryptedStrings4[0] = StringDecoder7.A("\u00c4\u00b9\u00b1\u00c6\u00eb\u00af\u00ca\u00e0\u00ef\u00f8\u00bc\u00da\u00c3\u00e5\u00d7\u00f2\u00c3\u00d1\u00d4\u00dc\u00c2\u0107\u00ff\u00ec\u00ef\u0109\u00ea\u0110\u0112\u00cc\u00d6\u00eb", (byte)0, 65);
                        break;
                    }
                    case 4: {
                        SqlAccountLoader.encryptedStrings4[0] = StringDecoder7.E("\u04f3\u052e\u0532\u050b\u0516\u050c\u0506\u0537\u0510\u053e\u04fa\u0521\u051d\u0533\u050b\u04fd\u0516\u0506\u0544\u0520\u0501\u0548\u050f\u0510", (byte)0, 69);
                        break;
                    }
                }
            }
        }
        catch (Throwable undeclared) {
            // Lets checked exceptions leave a static initialiser that declares none. Writing throw
            // in front of the call tells the compiler this path ends.
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches the string at index n; the call sites are bound to this method by name.
    private static String a(int n, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x40 and with the same constant used in
        // initEncryptedStrings to form the key material. n only selects the slot and is not mixed
        // into the key.
        k = k ^ 0x40L ^ 0xe8cc5b62cbda8ff8L;
        // Decrypts only on a cache miss. A later call for the same n returns the stored string
        // whatever k it passes.
        if (decryptedStrings3[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh cipher and key factory are built on every miss, so no cipher state is
                // shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{63 + 5, 21 + 48, 39 + 44, 45 + 2, 19 + 48, 38 + 28, 7 + 60, 7 + 40, 68 + 12, 36 + 39, 36 + 31, 72 + 11, 45 + 8, 65 + 15, 82 + 15, 48 + 52, 33 + 67, 17 + 88, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{2 + 66, 69, 83}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Failure to obtain the algorithms becomes a RuntimeException with a message
                // produced by StringDecoder7.
                throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08bc\u08d2\u08c7\u08bc\u08dc\u08d5\u08b4\u08cb\u08af", (byte)111, 68));
            }
            // Splits k into bytes with the most significant byte first, using the same shift
            // scheme as initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            int j = 0;
            keyBytes[j] = (byte)(k >>> 56);
            j = 1;
            while (j < 8) {
                keyBytes[j] = (byte)(k << j * 8 >>> 56);
                ++j;
            }
            // Decrypt mode with an eight-byte zero IV, as in initEncryptedStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8. If
            // decoding or decryption throws, the exception propagates through the declared checked
            // types and the slot stays null, so the next call tries again.
            SqlAccountLoader.decryptedStrings3[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings3[n];
    }

    /**
     * T is inferred as RuntimeException at the call site, and the erased cast rethrows the
     * original Throwable unchanged without wrapping or declaring it. The return type exists only
     * so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable wrapped) throws T {
        throw (T) wrapped;
    }

    /**
     * Returns table entry arg0 through cell 0. The first call links the site and later calls reuse
     * it. A LinkageError raised while linking is stored in the cell and rethrown on every later
     * call.
     */
    private static String stringSite0(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name passed here reaches c, which uses it only in its error text. The
                // requested type is (int, long)String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String, which
            // is why the result is cast to String. Errors from a(), or a stored LinkageError,
            // leave unchanged through pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Finds c once and caches its handle in cell 1. A ReflectiveOperationException is turned into
     * the matching LinkageError by failure and stored, so every later attempt to link a site
     * rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "c", SqlAccountLoader.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get() throws the stored error instead of returning a handle when the lookup failed.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType returning Object: the shape c declares and the arguments
        // site passes to it.
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // int and long returning String: the type every string site invokes, and the type c adapts
        // its handle to.
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0, but with cell 2, because cell 1 holds the bootstrap handle.
     */
    private static String stringSite1(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 3; it reads entry 17 for the hash column in processRow.
     */
    private static String stringSite2(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 4 and serves the UUID column label, entry 19.
     */
    private static String stringSite3(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 5 and serves the prefix added to each imported hash.
     */
    private static String stringSite4(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 6. The name passed is the same as stringSite0's, but separate cells keep the two
     * call sites apart.
     */
    private static String stringSite5(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 7 and serves the default dialect name.
     */
    private static String stringSite6(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 8 and serves the first dialect name that executeStatement compares against.
     */
    private static String stringSite7(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 9 and serves the second dialect name.
     */
    private static String stringSite8(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 10 and serves the file name of the local database.
     */
    private static String stringSite9(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 11; it supplies the config key for the remote host.
     */
    private static String stringSite10(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 12, the second string for the host lookup.
     */
    private static String stringSite11(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 13, the config key for the user.
     */
    private static String stringSite12(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 14, the second string for the user lookup.
     */
    private static String stringSite13(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 15, the config key for the password.
     */
    private static String stringSite14(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 16, the second string for the password lookup.
     */
    private static String stringSite15(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 17, the config key for the database name.
     */
    private static String stringSite16(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 18, the second string for the database lookup.
     */
    private static String stringSite17(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(18, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 19 and serves the unknown-dialect message prefix.
     */
    private static String stringSite18(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(19, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 20 and serves the constructor's first string.
     */
    private static String stringSite19(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(20, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    /**
     * Uses cell 21, the last of the 22 cells, and serves the constructor's second string.
     */
    private static String stringSite20(int arg0, long arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SqlAccountLoader.stringSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    // Lazily linked call sites; a linkage failure is kept and rethrown on each use.
    private static final class CallSiteLinkage {
        /**
         * 22 cells: cells 0 and 2 to 21 hold the string sites and cell 1 holds the bootstrap
         * handle. The atomic array lets threads race to link without a lock.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored survives: compareAndSet does nothing if another thread
            // filled the cell first. Re-reading returns that winner, so every caller shares one
            // site or one error.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored linkage failure is thrown again on each use instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // arguments holds the lookup, the name and the requested type in that order,
                // matching c's parameters.
                Object called = bootstrap.invokeWithArguments(arguments);
                if (!(called instanceof CallSite)) {
                    // ClassCastException is not an Error, so the catch below wraps it in a
                    // BootstrapMethodError.
                    throw new ClassCastException();
                }
                // The target type must equal the requested type exactly, not just be compatible,
                // because callers use invokeExact.
                if (!((CallSite)called).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return called;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap must take at least two parameters, with a Lookup first; otherwise
                // linking fails at once.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2] with
                // invoke converts it to that class. A mismatch throws ClassCastException, which
                // the catch below wraps.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is, so the most specific error wins.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // Checks run in order and the last match overwrites: IllegalAccessException becomes
            // IllegalAccessError, NoSuchMethodException NoSuchMethodError, NoSuchFieldException
            // NoSuchFieldError, and anything else IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is e's own cause when it has one, else e itself, so the reflective detail
            // stays attached.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // Same erased-cast throw as rethrow. a()'s checked exceptions and stored LinkageErrors
            // reach the caller of a string site unchanged.
            throw (T)failure;
        }
    }

}
