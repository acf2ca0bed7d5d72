/*
 * Imports login records from a SQL result set into the plugin, with the data source chosen from
 * configuration. run() reads a mode from the ConfigReader and then takes one of two paths: it
 * loads Properties from a file under getDataFolder(), or it builds a pooled database setup from
 * connection settings. run() also sets uuidPreferred, which processRow() reads, so a row handled
 * before run() sees the static default. processRow() turns one row into a call to addAccount, or,
 * when the password has an unhandled format, into a call to addUnconvertedAccount. The text
 * literals used by the constructor, run, getDataFolder and processRow come from callsiteN methods.
 * Each links a cached call site on first use and returns a string decrypted from encodedStrings4
 * and cached in decodedStrings3, so the static block must first set the constants and fill that
 * table.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides run, getDataFolder and processRow of QueryResultTask; its only instance state of its
 * own is uuidPreferred, and the two strings given to the superclass constructor come from
 * call-site slots 15 and 16.
 */
public class SqlAccountLoader5 extends QueryResultTask {

    /**
     * Starts false, because uuidPreferredDefault is Integer.reverse(0), which is 0, and 0 != 0 is
     * false; run() later overwrites it from configuration.
     */
    private boolean uuidPreferred = uuidPreferredDefault != 0;

    /**
     * Both strings are computed during construction, and each seed is XORed with its mask first;
     * the static fields involved are set by class initialisation, which the JVM completes before
     * any constructor runs.
     */
    public SqlAccountLoader5(LoginPlugin plugin, ConfigSource serverContext) {
        super(plugin, serverContext, callsite14(callsite14Key, callsite14Seed ^ callsite14SeedMask),
                callsite15(callsite15Key, callsite15Seed ^ callsite15SeedMask));
    }

    /**
     * Maps the upper-cased mode to an action code: modeLocal (0) loads a properties file and
     * modeRemote (1) builds a database setup. Any other text leaves action at modeDefault (-1), so
     * neither case runs and properties is not assigned here.
     */
    @Override
    protected void run(ConfigReader reader) {
        // getString receives the key and a fallback value, both decrypted through call sites;
        // upper-casing with Locale.ENGLISH keeps the result independent of the default locale,
        // which under Turkish rules would map i to a dotted capital I.
        String mode = reader.getString(callsite0(callsite0Key & callsite0KeyMask, callsite0Seed),
                callsite1(callsite1Key, callsite1Seed ^ callsite1SeedMask)).toUpperCase(Locale.ENGLISH);
        // -1 matches neither case label below, so an unrecognised mode skips both branches and
        // goes straight to reading the UUID preference.
        int action = modeDefault;
        // The hashCode picks a candidate first, and equals then confirms it, so a different string
        // that happens to share a hash cannot select the wrong branch.
        switch (mode.hashCode()) {
            case 73844866:
                if (mode.equals(callsite3(callsite3Key, callsite3Seed))) {
                    action = modeRemote;
                }
                break;
            case -1841605620:
                // Confirms the text before choosing modeLocal; if the hash matched but the text
                // differs, action stays at -1.
                if (mode.equals(callsite2(callsite2Key, callsite2Seed))) {
                    action = modeLocal;
                }
                break;
        }
        // The labels 0 and 1 equal the computed values of modeLocal and modeRemote; if those
        // constants change and these labels do not, the matching mode becomes unreachable.
        switch (action) {
            case 0: {
                // The file is resolved against getDataFolder(), so in a NESTED environment it sits
                // under the alternate folder that method computes.
                File file = new File(getDataFolder(), callsite4(callsite4Key, callsite4Seed ^ callsite4SeedMask));
                // PropertiesFileWriter.load gets the logger, the file and a fresh empty
                // Properties, and its result replaces properties.
                properties = PropertiesFileWriter.load(this.logger, file, new Properties());
                break;
            }
            case 1: {
                // The int falls back to defaultPort when the setting is absent, and it is passed
                // as the second argument of DatabaseConfig.create.
                int version = reader.getInt(callsite5(callsite5Key, callsite5Seed ^ callsite5SeedMask), defaultPort);
                // The connection fields use readString, which takes no fallback argument, unlike
                // the getString and getInt calls above.
                String addressOrSocket = reader.readString(callsite6(callsite6Key, callsite6Seed));
                String database = reader.readString(callsite7(callsite7Key & callsite7KeyMask, callsite7Seed));
                String user = reader.readString(callsite8(callsite8Key, callsite8Seed ^ callsite8SeedMask));
                String password = reader.readString(callsite9(callsite9Key, callsite9Seed));
                // callsite10KeyMask is Integer.reverse(-1), which is -1, so the AND leaves the key
                // unchanged.
                boolean useSsl = reader.getBoolean(callsite10(callsite10Key & callsite10KeyMask, callsite10Seed));
                Properties customProperties = new Properties();
                // The flag is stored as the text "true" or "false" under one property name; this
                // is the only custom property passed to DatabaseConfig.create.
                customProperties.put(callsite11(callsite11Key, callsite11Seed ^ callsite11SeedMask), Boolean.toString(useSsl));
                DatabaseConfig databaseConfig = DatabaseConfig.create(addressOrSocket, version, database, user, password, customProperties);
                // The pooled configurator's result fills properties, the same field the file
                // branch sets.
                properties = PooledDatabaseConfigurator.create(logger, databaseConfig);
                break;
            }
        }
        // This sits after the switch, so the preference is read whatever the mode, even when no
        // source was loaded.
        uuidPreferred = reader.getBoolean(callsite12(callsite12Key, callsite12Seed));
    }

    /**
     * In a NESTED environment the folder is a child of the grandparent of logger.getFile(): for a
     * file at /a/b/c, the parent is /a/b and the folder is created under /a. The path needs two
     * ancestor levels, because a null first parent makes the second getParentFile call throw
     * NullPointerException. Other environment types use the superclass folder.
     */
    @Override
    protected File getDataFolder() {
        if (logger.getEnvironment().getType() == ChatType.NESTED) {
            return new File(logger.getFile().getParentFile().getParentFile(), callsite13(callsite13Key, callsite13Seed ^ callsite13SeedMask));
        } else {
            return super.getDataFolder();
        }
    }

    /**
     * Reads the name and UUID, trims a trailing marker from UUID text, optionally parses a premium
     * UUID and normalises the password, then calls one of two addAccount overloads. A row whose
     * password has an unknown format goes to addUnconvertedAccount and is not added.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        // Stored before any branching, so the early-return path below can still pass the name to
        // addUnconvertedAccount.
        nick_lwc = row.getString(callsite16(callsite16Key, callsite16Seed ^ callsite16SeedMask));
        String uuid = row.getString(callsite17(callsite17Key, callsite17Seed ^ callsite17SeedMask));
        // This UUID column must be non-null: getString returns null for SQL NULL, and isEmpty()
        // would then throw. isEmpty() keeps charAt off an empty string, and a non-empty value must
        // be at least suffixLength long.
        if (!uuid.isEmpty() && uuid.charAt(uuid.length() - suffixLength) == suffixChar) {
            // substringStart is 0 and suffixTrim evaluates to 1, so this drops only the final
            // character: a 5-character value whose last character is the marker becomes its first
            // 4 characters.
            uuid = uuid.substring(substringStart, uuid.length() - suffixTrim);
        }
        // parseUuid gets the trimmed text, or the value as read when its last character is not the
        // marker.
        UUID uuid_mojang = UuidCodec.parseUuid(uuid);
        // premiumSupport decides three things below: whether the premium UUID is parsed, whether
        // it may replace the primary UUID, and which addAccount overload runs.
        boolean premiumSupport = row.getBoolean(callsite18(callsite18Key, callsite18Seed ^ callsite18SeedMask));
        String premium_uuid = row.getString(callsite19(callsite19Key, callsite19Seed));
        // Same trim for the premium column, with its own constants. This column is read and
        // trimmed even when premiumSupport is false; a SQL NULL in it skips the trim.
        if (premium_uuid != null && !premium_uuid.isEmpty() && premium_uuid.charAt(premium_uuid.length() - premiumSuffixLength) == premiumSuffixChar) {
            // premiumSuffixLength, premiumSubstringStart and premiumSuffixTrim evaluate to 1, 0
            // and 1, so this also removes one trailing character when it equals premiumSuffixChar.
            premium_uuid = premium_uuid.substring(premiumSubstringStart, premium_uuid.length() - premiumSuffixTrim);
        }
        // With premiumSupport false, parseUuid is not called and the premium UUID is null, so a
        // malformed premium column cannot fail the row in that case.
        UUID premium_uuid_mojang = premiumSupport ? UuidCodec.parseUuid(premium_uuid) : null;
        // The password column is read only when the flag column is true; otherwise password is
        // null, which skips the format checks below and reaches addAccount as null.
        String password = row.getBoolean(callsite20(callsite20Key, callsite20Seed)) ? row.getString(callsite21(callsite21Key & callsite21KeyMask, callsite21Seed)) : null;
        // A password that starts with the first prefix is kept as read; any other non-null
        // password is either rewritten or rejected.
        if (password != null && !password.startsWith(callsite22(callsite22Key, callsite22Seed ^ callsite22SeedMask))) {
            // Only the second prefix leads to conversion; a password with neither prefix is
            // recorded through addUnconvertedAccount, and the method returns without adding an
            // account.
            if (password.startsWith(callsite23(callsite23Key, callsite23Seed ^ callsite23SeedMask))) {
                // String.split treats its argument as a regular expression and drops trailing
                // empty pieces, so the password must yield at least hashIndex + 1 = 4 pieces, or
                // the array access below throws ArrayIndexOutOfBoundsException.
                String[] sha = password.split(callsite24(callsite24Key, callsite24Seed ^ callsite24SeedMask));
                // saltIndex is Integer.reverse(1073741824) = 2 and hashIndex is
                // Integer.reverse(-1073741824) = 3, so the salt is the third piece and the hash is
                // the fourth.
                String salt = sha[saltIndex];
                String hash = sha[hashIndex];
                // The hash comes before the salt in the rebuilt value: pieces [p0, p1, S, H]
                // become the callsite25 text + H + the callsite26 text + S, and p0 and p1 are
                // dropped.
                password = callsite25(callsite25Key, callsite25Seed) + hash + callsite26(callsite26Key & callsite26KeyMask, callsite26Seed) + salt;
            } else {
                // The password is passed exactly as read, with null as the third argument.
                addUnconvertedAccount(nick_lwc, password, null);
                return;
            }
        }
        // When the preference is on and a premium UUID was parsed, it replaces the row's own UUID,
        // so the five-argument overload then receives the same UUID twice.
        if (uuidPreferred && premiumSupport && premium_uuid_mojang != null) {
            uuid_mojang = premium_uuid_mojang;
        }
        // Without premium support, the four-argument overload runs and no premium UUID is passed
        // on.
        if (premiumSupport) {
            addAccount(nick_lwc, password, null, uuid_mojang, premium_uuid_mojang);
        } else {
            addAccount(nick_lwc, password, null, uuid_mojang);
        }
    }

    /**
     * Acts as the bootstrap for the call-site slots. It finds a static method of this class, using
     * a name built from a byte array and a descriptor produced by StringDecoder7, adapts it with
     * asType to the requested type and wraps it in a MutableCallSite. The name argument plays no
     * part in the lookup; it only appears in the error message, so different slots can pass the
     * same name.
     */
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SqlAccountLoader5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte) 45, 68), SqlAccountLoader5.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or conversion failure becomes a RuntimeException whose message includes
            // the requested name and type; CallSiteCache.site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0812\u0809\u0814\u07f3\u0808\u07e5\u080f\u0815\u0813\u080d\u0491", (byte) 45, 68) + name + StringDecoder7.E("\u0523", (byte) 45, 69) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so the throwable is rethrown unchanged while the compiler treats it
     * as unchecked. The RuntimeException return type only lets callers write throw sneakyThrow(x);
     * the method does not return.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Sets stringKeySeed, prepares a DES decryption cipher from a key derived from it, then fills
     * encodedStrings4 from StringDecoder7. It writes into that array, so the static block must
     * allocate the array first. Because it runs during class initialisation, a non-Error failure
     * rethrown here reaches callers as ExceptionInInitializerError.
     */
    private static void initEncodedStrings() {
        try {
            stringKeySeed = -2998655441750076399L;
            // The same constant is XORed into the key in a(), which also XORs in 0x77.
            long key = stringKeySeed ^ 0x3493125abca92e08L;

            {
                // The cipher and key-factory names are built from byte arrays at run time; the
                // factory must accept the DESKeySpec built below.
                Cipher cipher = Cipher.getInstance(new String(new byte[]{ (byte) ((byte)68),  (byte) (53 + 16),  (byte) ((byte)83),  (byte) (31 + 16),  (byte) (19 + 48),  (byte) (7 + 59),  (byte) (21 + 46),  (byte) (37 + 10),  (byte) (77 + 3),  (byte) (73 + 2),  (byte) (52 + 15),  (byte) (20 + 63),  (byte) (36 + 17),  (byte) (53 + 27),  (byte) (26 + 71),  (byte) (20 + 80),  (byte) (92 + 8),  (byte) (23 + 82),  (byte) (18 + 92),  (byte) (65 + 38) }, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ (byte) ((byte)68),  (byte) (64 + 5),  (byte) ((byte)83) }, StandardCharsets.UTF_8));
                byte[] keyBytes = new byte[8];
                // The key bytes are the long in big-endian order: byte 0 is bits 63..56, and for i
                // = 1 the expression key << 8 >>> 56 isolates bits 55..48. For the key
                // 0x0102030405060708, the array is 01 02 03 04 05 06 07 08.
                keyBytes[0] = (byte) ((key >>> 56));

                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) ((key << i * 8 >>> 56));
                }

                // DESKeySpec reads the first 8 bytes of the array, which here is its full length.
                DESKeySpec keySpec = new DESKeySpec(keyBytes);
                SecretKey secretKey = keyFactory.generateSecret(keySpec);
                // The IV is 8 zero bytes, and the 2 passed to init is the value of
                // Cipher.DECRYPT_MODE.
                IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
                cipher.init(2, secretKey, ivSpec);
            }

            // With setCount 1 the loop body runs once, for set 0, and that case writes indices 0
            // to 26, which fills the 27-slot table.
            byte setCount = 1;

            for (int set = 0; set < setCount; set++) {
                switch (set) {
                    case 0:
                        // a() passes these entries to a Base64 decoder, so each result of the
                        // StringDecoder7 calls must be valid Base64 text.
                        encodedStrings4[0] = StringDecoder7.D("\u04cb\u04eb\u050c\u04fa\u0500\u04d1\u04cb\u04d1\u04ea\u04e6\u050e\u04e3\u050a\u04e4\u0508\u0509\u051c\u04db\u0517\u0511\u04db\u04fc\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings4[1] = StringDecoder7.B("\u016c\u016a\u0180\u0159\u018a\u014b\u0180\u0163\u017e\u0190\u0177\u014f\u019a\u0187\u0196\u015a\u019c\u0174\u016d\u019a\u019e\u017b\u0168\u0169", (byte) 75, 66);
                        encodedStrings4[2] = StringDecoder7.B("\u0168\u014f\u014c\u014d\u017f\u0194\u0181\u014e\u018a\u0192\u018a\u015d", (byte) 75, 66);
                        encodedStrings4[3] = StringDecoder7.C("\u04ee\u04c2\u04ce\u04d2\u0503\u04ea\u0512\u04df\u0518\u0511\u04e8\u0502\u04f5\u0513\u04ed\u04eb\u0513\u04f9\u051f\u0523\u04f6\u04fc\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[4] = StringDecoder7.A("\u0176\u0160\u0181\u015f\u014a\u016b\u017e\u0186\u016b\u0156\u0168\u015d", (byte) 75, 65);
                        encodedStrings4[5] = StringDecoder7.B("\u018c\u0158\u0191\u0181\u0167\u016e\u0172\u018c\u0161\u0197\u0186\u015d", (byte) 75, 66);
                        encodedStrings4[6] = StringDecoder7.B("\u0187\u0185\u0183\u0148\u018a\u0172\u0164\u0181\u0187\u0181\u0168\u015d", (byte) 75, 66);
                        encodedStrings4[7] = StringDecoder7.D("\u050d\u04ee\u0504\u04d2\u0513\u04ec\u0500\u0505\u050d\u04d6\u050f\u04f4\u04f3\u0511\u04ed\u04fc\u04da\u050e\u04ed\u04f4\u0518\u04f6\u04e1\u04e0\u04fd\u0516\u04ff\u0529\u04e1\u0509\u0529\u04eb", (byte) 75, 68);
                        encodedStrings4[8] = StringDecoder7.A("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0167\u018b\u0194\u0195\u0175\u017d\u015d\u0178\u0196\u018e\u018e\u0191\u0168\u0169", (byte) 75, 65);
                        encodedStrings4[9] = StringDecoder7.B("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0165\u018a\u017b\u0166\u018f\u0191\u019f\u0175\u016e\u0199\u0193\u019a\u01a0\u017e\u0192\u0199\u0172\u01a4\u0180\u01a0\u018b\u0168", (byte) 75, 66);
                        encodedStrings4[10] = StringDecoder7.D("\u04ee\u04c2\u04ce\u04d2\u0503\u04ea\u0512\u04df\u0518\u0511\u04e6\u0502\u04d5\u04fa\u04fa\u050b\u051e\u04dd\u04f5\u050d\u0510\u0518\u0516\u04ff\u0506\u0519\u051f\u0512\u0505\u0523\u050c\u0521", (byte) 75, 68);
                        encodedStrings4[11] = StringDecoder7.F("\u055f\u0533\u053f\u0543\u0574\u055b\u0583\u0550\u0589\u0582\u0559\u0573\u0586\u056b\u055c\u0557\u054f\u054e\u058d\u0593\u0587\u0593\u055a\u055b", (byte) 75, 70);
                        encodedStrings4[12] = StringDecoder7.D("\u04ee\u04c2\u04ce\u04d2\u0503\u04ea\u0512\u04df\u0518\u0511\u04e5\u0513\u0503\u04f0\u04e7\u04e9\u04f0\u0501\u0519\u04ec\u04de\u04ff\u0523\u0524\u04dd\u04e3\u051f\u04e3\u04f6\u052d\u051c\u0516", (byte) 75, 68);
                        encodedStrings4[13] = StringDecoder7.F("\u055f\u0533\u053f\u0543\u0574\u055b\u0583\u0550\u0589\u0582\u0559\u055d\u056b\u058e\u0566\u055b\u055c\u0548\u0561\u054f\u0590\u0570\u0564\u0568\u0572\u0566\u0582\u0572\u055a\u055a\u0588\u059b", (byte) 75, 70);
                        encodedStrings4[14] = StringDecoder7.A("\u018a\u0146\u016d\u0180\u0166\u015b\u016d\u014c\u0169\u0163\u0157\u015d", (byte) 75, 65);
                        encodedStrings4[15] = StringDecoder7.D("\u04ca\u0510\u04e6\u0508\u04dc\u0505\u04eb\u0516\u04e9\u0513\u04e7\u04e6\u04e8\u051c\u04ec\u04ee\u04d7\u0514\u050c\u0520\u0501\u051d\u04ed\u051d\u04e5\u051c\u0529\u051e\u04ea\u052b\u0504\u0505\u050f\u050d\u052c\u0522\u0526\u0527\u050f\u051e\u0532\u0533\u0536\u0523\u0532\u051c\u051b\u0506\u050e\u052f\u051f\u0517\u053a\u0542\u0509\u050a", (byte) 75, 68);
                        encodedStrings4[16] = StringDecoder7.C("\u050a\u0510\u04d1\u04e6\u04cf\u04f4\u050f\u0515\u0506\u04e0\u050f\u04de", (byte) 75, 67);
                        encodedStrings4[17] = StringDecoder7.B("\u017e\u0187\u014a\u0179\u015d\u0189\u0151\u0161\u0167\u0171\u014f\u015d", (byte) 75, 66);
                        encodedStrings4[18] = StringDecoder7.E("\u056b\u0578\u0555\u056f\u053f\u055c\u0578\u0570\u057d\u055b\u0578\u054f", (byte) 75, 69);
                        encodedStrings4[19] = StringDecoder7.A("\u0165\u016f\u0191\u016b\u0164\u014d\u017d\u0150\u0174\u0151\u0178\u016d\u018d\u0152\u0175\u0156\u017b\u015d\u019e\u0189\u016c\u017b\u0168\u0169", (byte) 75, 65);
                        encodedStrings4[20] = StringDecoder7.D("\u0501\u0501\u04c8\u04e4\u0500\u04f5\u0510\u050d\u050b\u0512\u04f2\u04ec\u050c\u04f1\u04f9\u04d4\u0507\u0515\u0502\u04f2\u04e0\u04ec\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings4[21] = StringDecoder7.D("\u04ca\u04eb\u0511\u0504\u04d0\u04cc\u0516\u04de\u0507\u04f0\u04cf\u04f3\u0518\u0512\u04f6\u04e9\u04fe\u04ed\u050b\u050a\u0519\u04fc\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings4[22] = StringDecoder7.F("\u0572\u0578\u0553\u054c\u053b\u053d\u0585\u0559\u0554\u0588\u057c\u054f", (byte) 75, 70);
                        encodedStrings4[23] = StringDecoder7.E("\u0552\u055f\u053f\u056d\u056c\u0555\u0562\u053e\u0541\u0547\u0580\u054f", (byte) 75, 69);
                        encodedStrings4[24] = StringDecoder7.F("\u0561\u053c\u056a\u053d\u055d\u0544\u0552\u053f\u055e\u0578\u0545\u054f", (byte) 75, 70);
                        encodedStrings4[25] = StringDecoder7.C("\u050e\u04dd\u04e1\u04ea\u04d2\u0512\u04d2\u050e\u04ec\u04f0\u04d1\u0514\u051c\u051d\u04d7\u0517\u04f1\u04db\u04f5\u0500\u051b\u0512\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[26] = StringDecoder7.D("\u04e5\u0502\u0510\u04e2\u04df\u04de\u04e6\u0513\u050a\u0512\u04e9\u04de", (byte) 75, 68);
                        break;
                    case 1:
                        encodedStrings4[0] = StringDecoder7.C("\u04cb\u04eb\u050c\u04fa\u0500\u04d1\u04cb\u04d1\u04ea\u04e6\u050d\u050f\u0515\u04f1\u04d4\u051a\u0515\u04ee\u0521\u051d\u04db\u0512\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[1] = StringDecoder7.D("\u04ed\u04eb\u0501\u04da\u050b\u04cc\u0501\u04e4\u04ff\u0511\u04f6\u0513\u04f5\u0505\u04d6\u0506\u04f1\u0519\u04f8\u04ee\u04d5\u04de\u0517\u04f6\u04e1\u0518\u0523\u0518\u04e9\u0515\u0509\u0502", (byte) 75, 68);
                        encodedStrings4[2] = StringDecoder7.C("\u0507\u0505\u04d9\u04ea\u04fc\u04ed\u04d4\u04d1\u0512\u0512\u0513\u04ed\u04d6\u04f6\u0507\u0518\u0511\u04f6\u04f9\u0502\u0517\u04fc\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[3] = StringDecoder7.E("\u055f\u0533\u053f\u0543\u0574\u055b\u0583\u0550\u0589\u0582\u0559\u0569\u058a\u0555\u058f\u056b\u056e\u058d\u0571\u0573\u0584\u0571\u058b\u058e\u0593\u0562\u0562\u0583\u056e\u0590\u058b\u057f", (byte) 75, 69);
                        encodedStrings4[4] = StringDecoder7.D("\u04d7\u04de\u04fb\u0512\u04ca\u04ca\u0504\u0515\u0513\u04ec\u04e2\u04e2\u04fc\u04db\u051e\u04f1\u051d\u04ec\u0510\u04dc\u051f\u04ec\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings4[5] = StringDecoder7.C("\u04d7\u0501\u04dd\u04dc\u04ea\u04e5\u04f5\u04e4\u0505\u050c\u0501\u0503\u04fc\u04db\u04e6\u0508\u0516\u0500\u04fb\u04d9\u04f7\u04ec\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[6] = StringDecoder7.D("\u0502\u04e0\u04f0\u0512\u04ff\u04eb\u04f3\u04d0\u04d5\u04e1\u0517\u0506\u0518\u0504\u050f\u0509\u0511\u051d\u0517\u051d\u0519\u0522\u04e9\u04ea", (byte) 75, 68);
                        encodedStrings4[7] = StringDecoder7.A("\u018c\u016d\u0183\u0151\u0192\u016b\u017f\u0184\u018c\u0155\u018e\u0173\u0172\u0190\u016c\u017b\u0159\u018d\u016c\u0173\u0197\u016b\u0180\u015c\u017a\u0166\u0171\u017c\u0195\u017f\u0162\u01a2", (byte) 75, 65);
                        encodedStrings4[8] = StringDecoder7.B("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0166\u018e\u0159\u0195\u017d\u019c\u016c\u017a\u017f\u016a\u0191\u0178\u017c\u0184\u0178\u0170\u0164\u017e\u0165\u0162\u018a\u018c", (byte) 75, 66);
                        encodedStrings4[9] = StringDecoder7.A("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0165\u018a\u017b\u0166\u018f\u0191\u019f\u0175\u016e\u0199\u0193\u019f\u0161\u0162\u016e\u015e\u0181\u0187\u0198\u0179\u018d\u01a9", (byte) 75, 65);
                        encodedStrings4[10] = StringDecoder7.B("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0165\u0181\u0154\u0179\u0179\u018a\u019d\u015c\u0174\u018c\u018f\u0191\u0175\u015f\u0163\u0183\u0172\u0193\u018b\u0196\u019e\u0169", (byte) 75, 66);
                        encodedStrings4[11] = StringDecoder7.C("\u04ee\u04c2\u04ce\u04d2\u0503\u04ea\u0512\u04df\u0518\u0511\u04e5\u0515\u04fb\u050a\u04eb\u04de\u050d\u050d\u04f0\u04de\u04ed\u04de\u04d7\u051d\u0510\u04e2\u051e\u0505\u04f6\u04ff\u051d\u04e0", (byte) 75, 67);
                        encodedStrings4[12] = StringDecoder7.B("\u016d\u0141\u014d\u0151\u0182\u0169\u0191\u015e\u0197\u0190\u0164\u0192\u0182\u016f\u0166\u0168\u016f\u0180\u0198\u016b\u015d\u0183\u0160\u0173\u0196\u019b\u01a2\u01a8\u0187\u019c\u01ac\u0189", (byte) 75, 66);
                        encodedStrings4[13] = StringDecoder7.D("\u04ee\u04c2\u04ce\u04d2\u0503\u04ea\u0512\u04df\u0518\u0511\u04e8\u04ec\u04fa\u051d\u04f5\u04ea\u04eb\u04d7\u04f0\u04de\u051f\u0511\u04ff\u0519\u0500\u04e6\u04f5\u04e8\u052c\u0515\u050e\u0506", (byte) 75, 68);
                        encodedStrings4[14] = StringDecoder7.C("\u04f9\u0501\u050f\u04ff\u04d3\u04d0\u0515\u0511\u04e2\u04d0\u04d6\u050b\u04f0\u04e4\u0517\u04d4\u051d\u04f8\u0514\u04ed\u04eb\u0522\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[15] = StringDecoder7.D("\u04ca\u0510\u04e6\u0508\u04dc\u0505\u04eb\u0516\u04e9\u0513\u04e7\u04e6\u04e8\u051c\u04ec\u04ee\u04d7\u0514\u050c\u0520\u0501\u051d\u04ed\u051d\u04e5\u051c\u0529\u051e\u04ea\u052b\u0504\u0505\u050f\u050d\u052c\u0522\u0526\u0527\u050f\u051e\u0532\u0533\u0535\u04f1\u0529\u0509\u0530\u050e\u04f1\u050c\u04fc\u052d\u050e\u0542\u0509\u050a", (byte) 75, 68);
                        encodedStrings4[16] = StringDecoder7.B("\u017d\u017c\u0185\u015d\u018e\u0194\u0174\u016b\u0191\u0150\u0170\u015d", (byte) 75, 66);
                        encodedStrings4[17] = StringDecoder7.E("\u053d\u0570\u055f\u0580\u055a\u056e\u0586\u0539\u0558\u057d\u0545\u0541\u0547\u057a\u0583\u0546\u0589\u056c\u0549\u0583\u056b\u0583\u055a\u055b", (byte) 75, 69);
                        encodedStrings4[18] = StringDecoder7.A("\u0177\u017b\u018b\u014f\u016a\u016d\u016d\u016b\u0194\u0153\u0199\u0196\u0174\u016a\u016c\u016d\u0186\u0156\u0173\u0195\u017e\u017b\u0168\u0169", (byte) 75, 65);
                        encodedStrings4[19] = StringDecoder7.C("\u04e6\u04f0\u0512\u04ec\u04e5\u04ce\u04fe\u04d1\u04f5\u04d2\u0501\u04f7\u04fb\u04f0\u0510\u04ff\u04ea\u051c\u04ed\u04ee\u04f9\u04fc\u04e9\u04ea", (byte) 75, 67);
                        encodedStrings4[20] = StringDecoder7.F("\u0572\u0572\u0539\u0555\u0571\u0566\u0581\u057e\u057c\u0583\u0563\u0574\u0568\u056b\u0576\u0541\u0581\u0584\u057c\u0553\u056a\u0593\u055a\u055b", (byte) 75, 70);
                        encodedStrings4[21] = StringDecoder7.E("\u053b\u055c\u0582\u0575\u0541\u053d\u0587\u054f\u0578\u0561\u0549\u054b\u0557\u0559\u056b\u058c\u0586\u054b\u058b\u056c\u057d\u0583\u055a\u055b", (byte) 75, 69);
                        encodedStrings4[22] = StringDecoder7.D("\u0510\u04fe\u0508\u0510\u04f4\u04eb\u0500\u04e3\u0503\u0503\u0503\u04de", (byte) 75, 68);
                        encodedStrings4[23] = StringDecoder7.A("\u0177\u017e\u0183\u0168\u0168\u016a\u0186\u0182\u0150\u0176\u0194\u0172\u016d\u0167\u018b\u017b\u0157\u0194\u0178\u0158\u015f\u0191\u0168\u0169", (byte) 75, 65);
                        encodedStrings4[24] = StringDecoder7.B("\u015d\u0164\u0164\u015c\u016e\u014f\u0182\u017f\u017e\u0182\u0168\u015d", (byte) 75, 66);
                        encodedStrings4[25] = StringDecoder7.E("\u057f\u054e\u0552\u055b\u0543\u0583\u0543\u057f\u055d\u0561\u0543\u056c\u0563\u0566\u0560\u055e\u0578\u056f\u056e\u0552\u0554\u056d\u055a\u055b", (byte) 75, 69);
                        encodedStrings4[26] = StringDecoder7.D("\u050e\u050c\u04e1\u0513\u050f\u04e3\u04e2\u04e8\u04c9\u0514\u04e9\u04de", (byte) 75, 68);
                        break;
                    case 2:
                        encodedStrings4[0] = StringDecoder7.B("\u0183\u0160\u0186\u0149\u018d\u016e\u0169\u0186\u0166\u0182\u0186\u016f\u0176\u018d\u0174\u0186\u0171\u016c\u0189\u019b\u018c\u016b\u0168\u0169", (byte) 75, 66);
                        break;
                    case 4:
                        encodedStrings4[0] = StringDecoder7.A("\u0165\u018d\u0150\u0181\u0182\u0162\u016c\u0193\u0185\u0162\u0194\u0186\u0173\u018b\u0176\u015b\u016d\u018e\u016f\u019d\u016a\u0191\u0168\u0169", (byte) 75, 65);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the failure unwrapped; see sneakyThrow for how checked exceptions get
            // through.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Each callsiteN method receives a key and a seed taken from these callsiteNKey and
     * callsiteNSeed fields. A key is ANDed with its KeyMask where one exists, and a seed is XORed
     * with its SeedMask where one exists. The static block sets them, apart from callsite14Key and
     * callsite14Seed, which have declaration initialisers.
     */
    private static long callsite5Seed;
    private static long callsite11SeedMask;
    private static long callsite18Seed;
    private static long callsite10Seed;
    private static long callsite13SeedMask;
    private static int callsite22Key;
    private static int callsite24Key;
    private static int callsite18Key;
    private static int callsite26KeyMask;
    private static long callsite18SeedMask;
    private static long callsite17SeedMask;
    private static int callsite0KeyMask;
    private static int suffixTrim;
    private static int callsite8Key;
    private static int callsite2Key;
    /**
     * Plaintext cache for a(), one slot per index; a null slot means the string has not been
     * decrypted yet.
     */
    private static String[] decodedStrings3;
    private static int callsite21KeyMask;
    private static int callsite4Key;
    private static int callsite0Key;
    private static long callsite17Seed;
    private static long callsite15SeedMask;
    private static long callsite22SeedMask;
    private static int saltIndex;
    private static long callsite8Seed;
    private static int encodedStringCount;
    private static int callsite20Key;
    private static int premiumSubstringStart;
    private static long callsite11Seed;
    private static int modeDefault;
    private static long callsite20Seed;
    private static int callsite15Key;
    /**
     * Written by initEncodedStrings, which combines it with a fixed constant to form the key
     * bytes.
     */
    private static long stringKeySeed;
    private static int uuidPreferredDefault;
    private static long callsite0Seed;
    private static long callsite4Seed;
    private static int premiumSuffixLength;
    private static long callsite25Seed;
    private static int callsite10KeyMask;
    private static int callsite13Key;
    private static int callsite9Key;
    private static long callsite4SeedMask;
    private static long callsite1Seed;
    private static int callsite19Key;
    private static long callsite16SeedMask;
    private static int substringStart;
    private static int callsite21Key;
    private static long callsite14SeedMask;
    private static int callsite11Key;
    private static long callsite16Seed;
    private static long callsite8SeedMask;
    private static long callsite5SeedMask;
    private static long callsite3Seed;
    private static long callsite21Seed;
    /**
     * Base64 ciphertexts, indexed the same way as decodedStrings3; initEncodedStrings fills the
     * array once and a() reads it.
     */
    private static String[] encodedStrings4;
    private static int modeRemote;
    /**
     * Integer.reverse(0) is 0; like the other statics, it is set before the constructor uses it.
     */
    private static int callsite14Key = Integer.reverse(0);
    private static int suffixChar;
    private static long callsite14Seed = Long.reverse(-8634652388050516373L);
    private static int callsite10Key;
    private static int callsite23Key;
    private static long callsite26Seed;
    private static int callsite17Key;
    private static int premiumSuffixTrim;
    private static long callsite24SeedMask;
    private static int premiumSuffixChar;
    private static long callsite12Seed;
    private static long callsite15Seed;
    private static long callsite6Seed;
    /**
     * The fallback for the integer setting that run() reads in the database branch.
     */
    private static int defaultPort;
    private static long callsite9Seed;
    private static int modeLocal;
    private static int callsite7KeyMask;
    private static int callsite26Key;
    private static long callsite1SeedMask;
    private static int callsite12Key;
    /**
     * How far from the end of the UUID text the marker is checked;
     * Integer.reverse(Integer.MIN_VALUE) is 1, so it is the last character.
     */
    private static int suffixLength;
    private static int callsite5Key;
    private static int callsite16Key;
    private static int callsite25Key;
    private static long callsite2Seed;
    private static long callsite19Seed;
    private static int callsite6Key;
    private static long callsite13Seed;
    private static long callsite7Seed;
    private static long callsite23Seed;
    private static long callsite24Seed;
    private static int callsite7Key;
    private static long callsite22Seed;
    private static int callsite3Key;
    private static int hashIndex;
    private static int callsite1Key;
    private static int decodedStringCount;
    private static long callsite23SeedMask;

    static {
        // Several values below are rotations written as x >>> n | x << -n; Java keeps only the low
        // five bits of an int shift count, so the two shifts add up to 32 and rotate x right by n
        // mod 32.
        callsite14SeedMask = Long.reverse(-1297036692682702848L);
        callsite15Key = Integer.reverse(Integer.MIN_VALUE);
        callsite15Seed = Long.reverse(-8634652388050516373L);
        callsite15SeedMask = Long.reverse(-1297036692682702848L);
        // 0, so uuidPreferred starts false for each instance.
        uuidPreferredDefault = Integer.reverse(0);
        callsite13Key = (16384 >>> 237 | 16384 << -237) & ~0;
        callsite13Seed = Long.reverse(-8634652388050516373L);
        callsite13SeedMask = Long.reverse(-1297036692682702848L);
        // 129 & 31 = 1 and -129 & 31 = 31, so 6 >>> 1 gives 3, 6 << 31 gives 0, and callsite0Key
        // is 3.
        callsite0Key = 6 >>> 129 | 6 << -129;
        // -1 reversed is still -1, so ANDing callsite0Key with it changes nothing.
        callsite0KeyMask = Integer.reverse(-1);
        callsite0Seed = Long.reverse(7362133488369485419L);
        callsite1Key = 256 >>> 38 | 256 << ~38 + 1;
        callsite1Seed = Long.reverse(-8634652388050516373L);
        callsite1SeedMask = Long.reverse(-1297036692682702848L);
        // -1 matches no case label in run(); modeLocal below evaluates to 0 and modeRemote to
        // Integer.reverse(Integer.MIN_VALUE) = 1, matching the two labels.
        modeDefault = Integer.reverse(-1);
        callsite2Key = (10240 >>> 203 | 10240 << -203) & ~0;
        callsite2Seed = Long.reverse(7362133488369485419L);
        modeLocal = (0 >>> 20 | 0 << -20) & ~0;
        callsite3Key = 25165824 >>> 86 | 25165824 << -86;
        callsite3Seed = Long.reverse(7362133488369485419L);
        modeRemote = Integer.reverse(Integer.MIN_VALUE);
        callsite4Key = Integer.reverse(-536870912);
        callsite4Seed = Long.reverse(-8634652388050516373L);
        callsite4SeedMask = Long.reverse(-1297036692682702848L);
        callsite5Key = (33554432 >>> 150 | 33554432 << -150) & ~0;
        callsite5Seed = Long.reverse(-8634652388050516373L);
        callsite5SeedMask = Long.reverse(-1297036692682702848L);
        defaultPort = Integer.reverse(1462763520);
        callsite6Key = Integer.reverse(-1879048192);
        callsite6Seed = Long.reverse(7362133488369485419L);
        callsite7Key = 160 >>> 68 | 160 << -68;
        callsite7KeyMask = Integer.reverse(-1);
        callsite7Seed = Long.reverse(7362133488369485419L);
        callsite8Key = Integer.reverse(-805306368);
        callsite8Seed = Long.reverse(-8634652388050516373L);
        callsite8SeedMask = Long.reverse(-1297036692682702848L);
        callsite9Key = Integer.reverse(805306368);
        callsite9Seed = Long.reverse(7362133488369485419L);
        callsite10Key = 416 >>> 165 | 416 << ~165 + 1;
        callsite10KeyMask = Integer.reverse(-1);
        callsite10Seed = Long.reverse(7362133488369485419L);
        callsite11Key = (7340032 >>> 211 | 7340032 << -211) & ~0;
        callsite11Seed = Long.reverse(-8634652388050516373L);
        callsite11SeedMask = Long.reverse(-1297036692682702848L);
        callsite12Key = (-2147483641 >>> 127 | -2147483641 << ~127 + 1) & ~0;
        callsite12Seed = Long.reverse(7362133488369485419L);
        callsite16Key = (4096 >>> 200 | 4096 << -200) & ~0;
        callsite16Seed = Long.reverse(-8634652388050516373L);
        callsite16SeedMask = Long.reverse(-1297036692682702848L);
        callsite17Key = 2176 >>> 39 | 2176 << ~39 + 1;
        callsite17Seed = Long.reverse(-8634652388050516373L);
        callsite17SeedMask = Long.reverse(-1297036692682702848L);
        // 1, so the UUID trim in processRow looks at the last character.
        suffixLength = Integer.reverse(Integer.MIN_VALUE);
        suffixChar = (94208 >>> 235 | 94208 << -235) & ~0;
        substringStart = (0 >>> 219 | 0 << -219) & ~0;
        // 268435456 is 2^28: shifting it right by 60 & 31 = 28 gives 1, and shifting it left by 4
        // overflows to 0, so suffixTrim is 1.
        suffixTrim = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        callsite18Key = 301989888 >>> 184 | 301989888 << -184;
        callsite18Seed = Long.reverse(-8634652388050516373L);
        callsite18SeedMask = Long.reverse(-1297036692682702848L);
        callsite19Key = Integer.reverse(-939524096);
        callsite19Seed = Long.reverse(7362133488369485419L);
        // 32 >>> 5 gives 1 and 32 << 27 overflows to 0, so premiumSuffixLength is 1.
        premiumSuffixLength = (32 >>> 197 | 32 << -197) & ~0;
        premiumSuffixChar = 753664 >>> 46 | 753664 << ~46 + 1;
        premiumSubstringStart = (0 >>> 41 | 0 << -41) & ~0;
        // 2^23 >>> 23 gives 1 and the left shift by 9 overflows to 0, so premiumSuffixTrim is 1.
        premiumSuffixTrim = 8388608 >>> 23 | 8388608 << ~23 + 1;
        callsite20Key = Integer.reverse(671088640);
        callsite20Seed = Long.reverse(7362133488369485419L);
        callsite21Key = 176160768 >>> 119 | 176160768 << ~119 + 1;
        // Rotating all ones still gives -1, so the AND in processRow leaves callsite21Key
        // unchanged.
        callsite21KeyMask = (-1 >>> 63 | -1 << -63) & ~0;
        callsite21Seed = Long.reverse(7362133488369485419L);
        callsite22Key = 45056 >>> 203 | 45056 << -203;
        callsite22Seed = Long.reverse(-8634652388050516373L);
        callsite22SeedMask = Long.reverse(-1297036692682702848L);
        callsite23Key = 23552 >>> 202 | 23552 << -202;
        callsite23Seed = Long.reverse(-8634652388050516373L);
        callsite23SeedMask = Long.reverse(-1297036692682702848L);
        callsite24Key = Integer.reverse(402653184);
        callsite24Seed = Long.reverse(-8634652388050516373L);
        callsite24SeedMask = Long.reverse(-1297036692682702848L);
        saltIndex = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        callsite25Key = Integer.reverse(-1744830464);
        callsite25Seed = Long.reverse(7362133488369485419L);
        callsite26Key = Integer.reverse(1476395008);
        callsite26KeyMask = Integer.reverse(-1);
        callsite26Seed = Long.reverse(7362133488369485419L);
        // Integer.reverse(-671088640) is 27, and encodedStringCount rotates 0x60000003 right by 29
        // to give 3 | 24 = 27, so both tables hold indices 0 to 26.
        decodedStringCount = Integer.reverse(-671088640);
        encodedStringCount = (1610612739 >>> 93 | 1610612739 << ~93 + 1) & ~0;
        decodedStrings3 = new String[decodedStringCount];
        encodedStrings4 = new String[encodedStringCount];
        // Must follow both array allocations, because initEncodedStrings writes into
        // encodedStrings4.
        initEncodedStrings();
    }

    // Looked up by name from c(); decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decrypts encodedStrings4[index] on the first request for that index and caches the
        // plaintext. Later calls return the cached text without using seed, so the first seed to
        // arrive for an index fixes the key used for it. index must lie in 0 to 26.
        long key = seed ^ 0x77L ^ 0x3493125abca92e08L;
        if (decodedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[]{
                                        /* 0 */ (byte) (10 + 58), /* 1 */ (byte) (23 + 46), /* 2 */ (byte) ((byte) 83), /* 3 */ (byte) (12 + 35),
                                        /* 4 */ (byte) (54 + 13), /* 5 */ (byte) (7 + 59),
                                        /* 6 */ (byte) (10 + 57), /* 7 */ (byte) ((byte) 47),  /* 8 */ (byte) (67 + 13),  /* 9 */ (byte) (43 + 32), /* A */ (byte) (7 + 60),
                                        /* B */ (byte) (9 + 74),
                                        /* C */ (byte) (5 + 48), /* D */ (byte) (78 + 2), /* E */ (byte) (16 + 81),  /* F */ (byte) (81 + 19), /* G */ (byte) (73 + 27),
                                        /* H */ (byte) (26 + 79),
                                        /* I */ (byte) (79 + 31), /* J */ (byte) (67 + 36)
                                }, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ (byte) ((byte) 68),  (byte) (28 + 41),  (byte) (77 + 6) }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Only failures to obtain the cipher or key factory are wrapped here; the checked
                // exceptions that a() declares come from building the key spec and secret, and
                // from init and doFinal.
                throw new RuntimeException(StringDecoder7.B("\u011a\u0127\u0126\u00e9\u0129\u0125\u0120\u0129\u0134\u0123\u00f0\u012e\u0132\u012b\u012e\u0134\u00f6\u048d\u0484\u048f\u046e\u0483\u0460\u048a\u0490\u048e\u0488", (byte) 28, 66));
            }

            byte keyLength = 8;
            byte[] keyBytes = new byte[keyLength];
            // Same big-endian split as initEncodedStrings: byte 0 is the top eight bits of key.
            keyBytes[0] = (byte) ((key >>> 56));

            for (int i = 1; i < keyLength; i++) {
                keyBytes[i] = (byte) ((key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[keyLength]);
            cipher.init(2, secretKey, ivSpec);
            // Base64.getDecoder() is the basic decoder, so a stored text containing line breaks or
            // other characters outside its alphabet throws IllegalArgumentException; the decrypted
            // bytes are read as UTF-8.
            decodedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings4[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings3[index];
    }

    /**
     * Returns the key under which run() reads the mode. Slot 0 of CallSiteCache.cells holds this
     * method's call site, which is linked on first use through bootstrapHandle() and c(). A
     * LinkageError during linking is cached in that slot, so later calls rethrow it rather than
     * retrying.
     */
    private static String callsite0(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(0);
        MethodHandle target;
        // keep() installs an entry only while the slot is empty, so threads linking here at the
        // same time end up with the same cached entry.
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80",
                        siteType());
                callsite = CallSiteCache.keep(0, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // get() rethrows a cached linkage error; that error and any failure from the target
            // both leave through pass unchanged.
            target = ((CallSite) callsite.get()).getTarget();
            // invokeExact needs the static types (int, long) and String to match siteType()
            // exactly, which is why the arguments and the cast are written this way.
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Caches the MethodHandle for c() in slot 1, the one slot no callsiteN method uses. If
     * findStatic fails, failure() turns the ReflectiveOperationException into a LinkageError and
     * caches it, so later calls rethrow that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle target = MethodHandles.lookup()
                        .findStatic(SqlAccountLoader5.class, "c", bootstrapType());
                Object result = target;
                cache = CallSiteCache.keep(1, result, null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * Matches c(MethodHandles.Lookup, String, MethodType) returning Object; any mismatch makes
     * findStatic throw NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[3];
        types[0] = MethodHandles.Lookup.class;
        types[1] = java.lang.String.class;
        types[2] = java.lang.invoke.MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) to String, the type each callsiteN passes to invokeExact; site() rejects a call
     * site whose target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] types = new Class[2];
        types[0] = int.class;
        types[1] = long.class;
        return MethodType.methodType(String.class, types);
    }

    /**
     * Slot 2. Returns the fallback mode that run() passes to getString when the setting is absent;
     * linking and error caching work as in callsite0.
     */
    private static String callsite1(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(2);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83",
                        siteType());
                callsite = CallSiteCache.keep(2, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 3. Supplies the text that run() compares with the upper-cased mode to choose modeLocal;
     * the case label next to it holds a hash that must stay consistent with this text.
     */
    private static String callsite2(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(3);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86",
                        siteType());
                callsite = CallSiteCache.keep(3, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4. Supplies the text that selects modeRemote. Its name argument repeats the name used
     * by other slots, which does not matter because c() uses the name only in its error message.
     */
    private static String callsite3(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(4);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89",
                        siteType());
                callsite = CallSiteCache.keep(4, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5. The file name that run() resolves under getDataFolder() in the properties-file
     * branch.
     */
    private static String callsite4(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(5);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c",
                        siteType());
                callsite = CallSiteCache.keep(5, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6. The key of the integer setting that falls back to defaultPort.
     */
    private static String callsite5(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(6);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8f",
                        siteType());
                callsite = CallSiteCache.keep(6, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7. The key of the address-or-socket setting, read without a fallback.
     */
    private static String callsite6(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(7);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e92",
                        siteType());
                callsite = CallSiteCache.keep(7, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8. The key of the database-name setting; run() ANDs its key with callsite7KeyMask,
     * which is -1.
     */
    private static String callsite7(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(8);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e95",
                        siteType());
                callsite = CallSiteCache.keep(8, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9. The key of the user setting passed to DatabaseConfig.create.
     */
    private static String callsite8(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(9);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e98",
                        siteType());
                callsite = CallSiteCache.keep(9, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10. The key of the password setting in the database branch.
     */
    private static String callsite9(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(10);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9b",
                        siteType());
                callsite = CallSiteCache.keep(10, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11. The key of the boolean setting whose value becomes the single custom property.
     */
    private static String callsite10(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(11);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9e",
                        siteType());
                callsite = CallSiteCache.keep(11, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12. The property name under which that boolean is stored in customProperties.
     */
    private static String callsite11(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(12);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea1",
                        siteType());
                callsite = CallSiteCache.keep(12, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13. The key read at the end of run() to set uuidPreferred.
     */
    private static String callsite12(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(13);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea4",
                        siteType());
                callsite = CallSiteCache.keep(13, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14. The folder name used in the NESTED case of getDataFolder(). It passes the same name
     * as callsite0 but links in its own slot, so the two are cached separately.
     */
    private static String callsite13(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(14);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80",
                        siteType());
                callsite = CallSiteCache.keep(14, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15. The first string for the superclass constructor; it is computed for each new
     * instance, but the call site is linked only once.
     */
    private static String callsite14(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(15);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80",
                        siteType());
                callsite = CallSiteCache.keep(15, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 16. The second string for the superclass constructor.
     */
    private static String callsite15(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(16);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83",
                        siteType());
                callsite = CallSiteCache.keep(16, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 17. The column read into nick_lwc at the start of processRow.
     */
    private static String callsite16(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(17);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80",
                        siteType());
                callsite = CallSiteCache.keep(17, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 18. The column holding the primary UUID text before trimming.
     */
    private static String callsite17(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(18);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83",
                        siteType());
                callsite = CallSiteCache.keep(18, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 19. The boolean column that sets premiumSupport.
     */
    private static String callsite18(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(19);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86",
                        siteType());
                callsite = CallSiteCache.keep(19, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 20. The column holding the premium UUID text.
     */
    private static String callsite19(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(20);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89",
                        siteType());
                callsite = CallSiteCache.keep(20, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 21. The boolean column that decides whether the password column is read at all.
     */
    private static String callsite20(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(21);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c",
                        siteType());
                callsite = CallSiteCache.keep(21, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 22. The password column; processRow ANDs its key with callsite21KeyMask, which
     * evaluates to -1.
     */
    private static String callsite21(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(22);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8f",
                        siteType());
                callsite = CallSiteCache.keep(22, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 23. The prefix that marks a password to keep unchanged.
     */
    private static String callsite22(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(23);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e92",
                        siteType());
                callsite = CallSiteCache.keep(23, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 24. The prefix that marks a password to split and rebuild.
     */
    private static String callsite23(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(24);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e95",
                        siteType());
                callsite = CallSiteCache.keep(24, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 25. The pattern given to String.split, so it is read as a regular expression.
     */
    private static String callsite24(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(25);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e98",
                        siteType());
                callsite = CallSiteCache.keep(25, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 26. The text placed before the hash in the rebuilt password.
     */
    private static String callsite25(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(26);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9b",
                        siteType());
                callsite = CallSiteCache.keep(26, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 27, the last of the 28 cells. The separator placed between the hash and the salt;
     * processRow ANDs its key with callsite26KeyMask, which is Integer.reverse(-1) = -1.
     */
    private static String callsite26(int flags, long value) {
        CallSiteCache callsite = CallSiteCache.cells.get(27);
        MethodHandle target;
        if (callsite == null) {
            try {
                Object result = CallSiteCache.site(
                        bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9e",
                        siteType());
                callsite = CallSiteCache.keep(27, result, null);
            } catch (LinkageError error) {
                callsite = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            target = ((CallSite) callsite.get()).getTarget();
            return (String) target.invokeExact(
                    flags, value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Holds one linking outcome per slot: either a value (a CallSite or the bootstrap
     * MethodHandle) or the LinkageError raised while producing it. Of the 28 slots, slot 1 belongs
     * to bootstrapHandle(), and slots 0 and 2 to 27 belong to callsite0 to callsite26.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only when the slot is null, and the slot is then
         * read back. The first stored outcome wins, and a thread that linked in parallel gets the
         * earlier entry while its own is dropped.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return (cells.get(index));
        }

        /**
         * An entry that holds an error rethrows that same LinkageError object on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose current target has exactly the requested type, args[2]. Errors pass
         * through as they are; other throwables, such as the RuntimeException from c(), become
         * BootstrapMethodError, a LinkageError that the callsiteN catch blocks cache.
         */
        static Object site(MethodHandle factory, Object... args) {
            try {
                Object value = factory.invokeWithArguments(args);
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                CallSite call = (CallSite) value;
                if (!call.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return (call);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Expects a bootstrap handle whose first parameter is a Lookup and that takes at least two
         * parameters; args[2] is read as the expected Class. The result is passed through
         * MethodHandles.identity(type).invoke, which casts it to that class, so a result of the
         * wrong class raises ClassCastException, and that is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle factory, Object... args) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> type = (Class<?>) args[2];
                Object value = factory.invokeWithArguments(args);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError, keeping the message:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and other kinds become
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return ((LinkageError) ex.getCause());
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return (error);
        }

        /**
         * Rethrows the throwable unchanged, checked or not; the RuntimeException return type only
         * lets callers write throw pass(t), and the method does not return.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw ((T) thrown);
        }
    }
}
