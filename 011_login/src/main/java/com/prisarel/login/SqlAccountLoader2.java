/*
 * Loads accounts from SQL rows whose payload is a JSON document, and sets up the data source those
 * rows are read from. readRow parses one row, gives a bare hash a prefix chosen by its length, and
 * passes the result to registerAccount with a callback that may set timestamps. saveConfig builds
 * either a networked pool from configuration values or a file-based source in the data folder.
 * Each column label, JSON key, hash prefix and string default is fetched at run time through a
 * linkedString method, which links a cached MutableCallSite onto the static method a. That method
 * decrypts entries of encryptedStrings, which the static initializer fills through initStrings
 * before any constructor or row call can run, and caches the text in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Account loader whose string constants all come from the linkedString methods and CallSiteLinker
 * cells below; the instance methods hold the loading logic, while the static members only produce
 * strings.
 */
public class SqlAccountLoader2
extends AbstractAccountLoader {
    /**
     * Each indexN field and keyN field form the argument pair for linkedStringN; where a keyMaskN
     * exists the call site passes keyN ^ keyMaskN, and where an indexMaskN exists it passes indexN
     * & indexMaskN.
     */
    private static long key13;
    private static int index13 = Integer.reverse(0);
    private static long key14;
    private static int index14;
    /**
     * x >>> n | x << -n rotates x right by n mod 32, and rotating -1 leaves every bit set, so
     * indexMask13 is -1 and the later index13 & indexMask13 is just index13.
     */
    private static int indexMask13 = -1 >>> 212 | -1 << -212;
    private static long keyMask14;
    private static long key15;
    private static long key16;
    private static int index15;
    private static int index17;
    /**
     * Fallback port passed to getInt in saveConfig when the configuration gives none; it is
     * computed in the static initializer, not used as a string index.
     */
    private static int defaultPort;
    private static long key17;
    private static long keyMask18;
    private static long key18;
    private static int index18;
    private static int indexMask16;
    private static long keyMask19;
    private static long key19;
    private static int index19;
    private static int index16;
    private static long key20;
    private static int index20;
    private static long keyMask21;
    private static long key21;
    private static int index21;
    private static int index25;
    private static long key24;
    private static long key25;
    private static long key23;
    private static long keyMask23;
    private static int index24;
    private static long key22;
    private static int index22;
    private static int index23;
    private static int indexMask24;
    private static int index0;
    private static long key0;
    private static int indexMask0;
    private static int index1;
    private static long key1;
    private static int index2;
    private static long key2;
    private static long keyMask2;
    private static int index3;
    private static long key3;
    private static int index4;
    private static long keyMask3;
    private static long key4;
    private static long key5;
    private static long keyMask4;
    private static int index5;
    private static long keyMask5;
    private static int indexMask6;
    private static long key6;
    private static int index6;
    private static int index7;
    private static long key7;
    private static long key8;
    private static long key9;
    private static int index8;
    private static int indexMask8;
    private static int index9;
    private static int indexMask9;
    private static long key10;
    private static int indexMask10;
    private static int index10;
    private static long key12;
    private static int index11;
    private static long keyMask11;
    private static long key11;
    private static int index12;
    /**
     * Length of decryptedStrings; set to 26 in the static initializer, so valid indices run from 0
     * to 25.
     */
    private static int decryptedSize;
    /**
     * Length of encryptedStrings; it must equal decryptedSize, because a uses one index for both
     * arrays.
     */
    private static int encryptedSize;
    /**
     * Lazy cache for a: a null slot means not yet decrypted, and a filled slot is returned without
     * decrypting again.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 text that a decrypts; all slots are written by initStrings during class
     * initialization.
     */
    private static String[] encryptedStrings;
    /**
     * Set by initStrings before it derives its key; a does not read it, since it gets its key from
     * each caller's argument.
     */
    private static long cipherKey;
    static {
        // Values are built with Long.reverse and with rotations of int constants, so each field
        // ends up holding its value only after this block runs; no linkedString call may come
        // before it.
        SqlAccountLoader2.key13 = Long.reverse(2213348866048922656L);
        // Integer.reverse moves bit 31 to bit 0, so index14 becomes 1.
        SqlAccountLoader2.index14 = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountLoader2.key14 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask14 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index15 = Integer.reverse(1073741824);
        SqlAccountLoader2.key15 = Long.reverse(2213348866048922656L);
        // 6291456 is 3 << 21 and 213 mod 32 is 21, so the unsigned shift gives 3, while the left
        // shift by -213, which is 11 mod 32, pushes every bit past bit 31 and gives 0; index16 is
        // 3.
        SqlAccountLoader2.index16 = 6291456 >>> 213 | 6291456 << ~213 + 1;
        SqlAccountLoader2.indexMask16 = -1 >>> 1 | -1 << -1;
        SqlAccountLoader2.key16 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.defaultPort = -1476394957 >>> 90 | -1476394957 << -90;
        // 64 >>> 164 shifts by 4 and gives 4, and 64 << -164 shifts by 28 and overflows to 0; & ~0
        // is & -1, which changes nothing, so index17 is 4.
        SqlAccountLoader2.index17 = (64 >>> 164 | 64 << ~164 + 1) & ~0;
        SqlAccountLoader2.key17 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index18 = Integer.reverse(-1610612736);
        SqlAccountLoader2.key18 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask18 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index19 = Integer.reverse(1610612736);
        SqlAccountLoader2.key19 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask19 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index20 = (224 >>> 197 | 224 << -197) & ~0;
        SqlAccountLoader2.key20 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index21 = Integer.reverse(268435456);
        SqlAccountLoader2.key21 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask21 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index22 = Integer.reverse(-1879048192);
        SqlAccountLoader2.key22 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index23 = Integer.reverse(1342177280);
        SqlAccountLoader2.key23 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask23 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index24 = Integer.reverse(-805306368);
        SqlAccountLoader2.indexMask24 = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        SqlAccountLoader2.key24 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index25 = 12 >>> 224 | 12 << ~224 + 1;
        SqlAccountLoader2.key25 = Long.reverse(2213348866048922656L);
        // 54525952 is 13 << 22 and 246 mod 32 is 22, so index0 is 13; the left half shifts by 10
        // and overflows to 0.
        SqlAccountLoader2.index0 = 54525952 >>> 246 | 54525952 << ~246 + 1;
        SqlAccountLoader2.indexMask0 = Integer.reverse(-1);
        SqlAccountLoader2.key0 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index1 = 57344 >>> 108 | 57344 << ~108 + 1;
        SqlAccountLoader2.key1 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index2 = 15728640 >>> 116 | 15728640 << -116;
        SqlAccountLoader2.key2 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask2 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index3 = Integer.reverse(134217728);
        SqlAccountLoader2.key3 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask3 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index4 = 17825792 >>> 116 | 17825792 << -116;
        SqlAccountLoader2.key4 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask4 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index5 = (1179648 >>> 112 | 1179648 << ~112 + 1) & ~0;
        SqlAccountLoader2.key5 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask5 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index6 = (304 >>> 132 | 304 << ~132 + 1) & ~0;
        SqlAccountLoader2.indexMask6 = -1 >>> 99 | -1 << ~99 + 1;
        SqlAccountLoader2.key6 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index7 = (163840 >>> 205 | 163840 << -205) & ~0;
        SqlAccountLoader2.key7 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index8 = Integer.reverse(-1476395008);
        SqlAccountLoader2.indexMask8 = (-1 >>> 9 | -1 << -9) & ~0;
        SqlAccountLoader2.key8 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index9 = 360448 >>> 206 | 360448 << ~206 + 1;
        SqlAccountLoader2.indexMask9 = (-1 >>> 204 | -1 << ~204 + 1) & ~0;
        SqlAccountLoader2.key9 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index10 = Integer.reverse(-402653184);
        SqlAccountLoader2.indexMask10 = -1 >>> 219 | -1 << -219;
        SqlAccountLoader2.key10 = Long.reverse(2213348866048922656L);
        SqlAccountLoader2.index11 = (-2147483647 >>> 92 | -2147483647 << -92) & ~0;
        SqlAccountLoader2.key11 = Long.reverse(7257380448703878176L);
        SqlAccountLoader2.keyMask11 = Long.reverse(8791026472627208192L);
        SqlAccountLoader2.index12 = Integer.reverse(-1744830464);
        SqlAccountLoader2.key12 = Long.reverse(2213348866048922656L);
        // 1703936 is 26 << 16 and 240 mod 32 is 16, giving 26; 416 below is 26 << 4 with a shift
        // of 4, also giving 26, so both arrays hold slots 0 to 25.
        SqlAccountLoader2.decryptedSize = (1703936 >>> 240 | 1703936 << ~240 + 1) & ~0;
        SqlAccountLoader2.encryptedSize = (416 >>> 132 | 416 << -132) & ~0;
        // Both arrays must exist before initStrings writes into encryptedStrings and before a
        // reads or fills decryptedStrings.
        SqlAccountLoader2.decryptedStrings = new String[SqlAccountLoader2.decryptedSize];
        SqlAccountLoader2.encryptedStrings = new String[SqlAccountLoader2.encryptedSize];
        // Runs last, after all index and key fields are set; an exception here escapes through
        // rethrow and fails class initialization, so no instance can be built.
        SqlAccountLoader2.initStrings();
    }

    /**
     * Passes LoaderType.JSON and two decrypted strings to the superclass; index13 & indexMask13 is
     * 0 & -1, so the first string comes from slot 0, and the second comes from index14, which is
     * 1.
     */
    public SqlAccountLoader2(PluginContext pluginContext) {
        super(pluginContext, LoaderType.JSON, SqlAccountLoader2.linkedString13(SqlAccountLoader2.index13 & SqlAccountLoader2.indexMask13, SqlAccountLoader2.key13), SqlAccountLoader2.linkedString14(SqlAccountLoader2.index14, SqlAccountLoader2.key14 ^ SqlAccountLoader2.keyMask14));
    }

    /**
     * Turns one result row into a registered account, or reports the hash and skips the row when
     * its length matches none of the known sizes.
     */
    @Override
    protected void readRow(ResultSet resultSet) {
        // Any failure, whether SQL, JSON or decryption, reaches the catch below and is thrown on
        // unchanged, with no wrapper.
        try {
            // The whole account record is one JSON text held in a single column, whose label comes
            // from slot 13 of the string table.
            JSONObject json = new JSONObject(resultSet.getString(SqlAccountLoader2.linkedString0(SqlAccountLoader2.index0 & SqlAccountLoader2.indexMask0, SqlAccountLoader2.key0)));
            // Stored in the inherited field, so each row overwrites the name left by the row
            // before it; it is later passed to both reportInvalidHash and registerAccount.
            this.tableName = json.getString(SqlAccountLoader2.linkedString1(SqlAccountLoader2.index1, SqlAccountLoader2.key1));
            // Holds the hash as stored; it may be replaced below by a prefixed form before it is
            // registered.
            String key = json.getString(SqlAccountLoader2.linkedString2(SqlAccountLoader2.index2, SqlAccountLoader2.key2 ^ SqlAccountLoader2.keyMask2));
            // Hashes without a known prefix get one chosen by their length; other lengths are rejected.
            if (!key.startsWith(SqlAccountLoader2.linkedString3(SqlAccountLoader2.index3, SqlAccountLoader2.key3 ^ SqlAccountLoader2.keyMask3)) && !key.startsWith(SqlAccountLoader2.linkedString4(SqlAccountLoader2.index4, SqlAccountLoader2.key4 ^ SqlAccountLoader2.keyMask4))) {
                // A 64-character hash that lacks both prefixes, for example, leaves this switch as
                // linkedString6's result followed by the original 64 characters.
                switch (key.length()) {
                    case 32: {
                        key = SqlAccountLoader2.linkedString5(SqlAccountLoader2.index5, SqlAccountLoader2.key5 ^ SqlAccountLoader2.keyMask5) + key;
                        break;
                    }
                    case 64: {
                        key = SqlAccountLoader2.linkedString6(SqlAccountLoader2.index6 & SqlAccountLoader2.indexMask6, SqlAccountLoader2.key6) + key;
                        break;
                    }
                    case 128: {
                        key = SqlAccountLoader2.linkedString7(SqlAccountLoader2.index7, SqlAccountLoader2.key7) + key;
                        break;
                    }
                    // A 40-character hash, for instance, reaches this branch: it is reported with
                    // the table name, and the early return means registerAccount is never called
                    // for the row.
                    default: {
                        this.reportInvalidHash(this.tableName, key, null);
                        return;
                    }
                }
            }
            // Read only after the hash has passed the length check, so rows rejected above never
            // reach this lookup.
            String string = json.getString(SqlAccountLoader2.linkedString8(SqlAccountLoader2.index8 & SqlAccountLoader2.indexMask8, SqlAccountLoader2.key8));
            // Both values stay null when their JSON keys are absent, and the callback below treats
            // a null first value as meaning no timestamps.
            Long first = null;
            Long second = null;
            // Presence is tested through one string lookup and the number is read through another,
            // so both lookups have to name the same JSON key for the optional read to work.
            if (json.has(SqlAccountLoader2.linkedString9(SqlAccountLoader2.index9 & SqlAccountLoader2.indexMask9, SqlAccountLoader2.key9))) {
                first = json.getLong(SqlAccountLoader2.linkedString10(SqlAccountLoader2.index10 & SqlAccountLoader2.indexMask10, SqlAccountLoader2.key10));
            }
            if (json.has(SqlAccountLoader2.linkedString11(SqlAccountLoader2.index11, SqlAccountLoader2.key11 ^ SqlAccountLoader2.keyMask11))) {
                second = json.getLong(SqlAccountLoader2.linkedString12(SqlAccountLoader2.index12, SqlAccountLoader2.key12));
            }
            // The lambda can capture only effectively final locals, and first and second are
            // reassigned above, so fixed copies are made for it.
            Long capturedFirst = first;
            Long capturedSecond = second;
            // The callback is handed to registerAccount together with the table name, final hash
            // and string; what the null argument means is decided inside registerAccount.
            this.registerAccount(this.tableName, key, string, null, account -> {
                // Timestamps are applied only when the first value was present; the second is
                // passed through as it is and may be null.
                if (capturedFirst != null) {
                    account.setTimestamps(capturedFirst, capturedSecond);
                }
            });
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable itself, so checked exceptions escape a method
            // without a throws clause; the throw keyword only tells the compiler that this path
            // ends here.
            throw SqlAccountLoader2.rethrow(thrown);
        }
    }

    /**
     * Chooses the data source from configuration and stores it in the inherited dataSource field
     * on both branches.
     */
    @Override
    protected void saveConfig(ConfigFileReader configFileReader) {
        // A true flag selects a pool built from host, port and credentials; false selects a source
        // backed by a file in the data folder.
        if (configFileReader.getBoolean(SqlAccountLoader2.linkedString15(SqlAccountLoader2.index15, SqlAccountLoader2.key15))) {
            // getInt falls back to defaultPort when the entry is missing, and each getString below
            // likewise takes a decrypted default as its second argument.
            int port = configFileReader.getInt(SqlAccountLoader2.linkedString16(SqlAccountLoader2.index16 & SqlAccountLoader2.indexMask16, SqlAccountLoader2.key16), SqlAccountLoader2.defaultPort);
            String host = configFileReader.getString(SqlAccountLoader2.linkedString17(SqlAccountLoader2.index17, SqlAccountLoader2.key17), SqlAccountLoader2.linkedString18(SqlAccountLoader2.index18, SqlAccountLoader2.key18 ^ SqlAccountLoader2.keyMask18));
            String database = configFileReader.getString(SqlAccountLoader2.linkedString19(SqlAccountLoader2.index19, SqlAccountLoader2.key19 ^ SqlAccountLoader2.keyMask19), SqlAccountLoader2.linkedString20(SqlAccountLoader2.index20, SqlAccountLoader2.key20));
            String user = configFileReader.getString(SqlAccountLoader2.linkedString21(SqlAccountLoader2.index21, SqlAccountLoader2.key21 ^ SqlAccountLoader2.keyMask21), SqlAccountLoader2.linkedString22(SqlAccountLoader2.index22, SqlAccountLoader2.key22));
            String password = configFileReader.getString(SqlAccountLoader2.linkedString23(SqlAccountLoader2.index23, SqlAccountLoader2.key23 ^ SqlAccountLoader2.keyMask23), SqlAccountLoader2.linkedString24(SqlAccountLoader2.index24 & SqlAccountLoader2.indexMask24, SqlAccountLoader2.key24));
            // Each call builds a new Properties object, so the endpoint receives no extra
            // connection options from this method.
            this.dataSource = HikariDatabaseSource.createBare(this.context, ServerEndpoint.of(host, port, database, user, password, new Properties()));
        } else {
            // The file name comes from slot 12 of the string table, resolved against the plugin's
            // data folder.
            File file = new File(this.getDataFolder(), SqlAccountLoader2.linkedString25(SqlAccountLoader2.index25, SqlAccountLoader2.key25));
            // The file branch passes the same empty Properties as the pool branch.
            this.dataSource = SqlConnectionProvider.fromFile(this.context, file, new Properties());
        }
    }

    /**
     * Fills encryptedStrings during class initialization; a can decrypt no slot until this has
     * run.
     */
    private static void initStrings() {
        try {
            // The XOR on the next line turns this stored value into the 64-bit number whose bytes
            // form the cipher key.
            SqlAccountLoader2.cipherKey = 299554489216986406L;
            long key = SqlAccountLoader2.cipherKey ^ 0xB05743A62F6677DEL;
            // Cipher and key factory are looked up by name from the platform's security providers;
            // an unknown name throws, and that is rethrown out of the initializer.
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // DESKeySpec reads its first eight bytes, so the long is split big-endian: byte i is
            // (key << 8i) >>> 56, and 0x0102030405060708 becomes 01, 02 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the init throws if the key or IV is refused, and that
            // ends class initialization as well.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop below runs once, with part equal to 0.
            int count = 1;
            for (int part = 0; part < count; ++part) {
                switch (part) {
                    case 0: {
                        // Part 0 writes every slot from 0 to 25, which matches encryptedSize, so
                        // no slot is left null for a to decode.
                        SqlAccountLoader2.encryptedStrings[0] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[1] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[2] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[3] = StringDecoder7.B("", (byte)20, 66);
                        SqlAccountLoader2.encryptedStrings[4] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[5] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[6] = StringDecoder7.B("", (byte)20, 66);
                        SqlAccountLoader2.encryptedStrings[7] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[8] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[9] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[10] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[11] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[12] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[13] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[14] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[15] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[16] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[17] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[18] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[19] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[20] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[21] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[22] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[23] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[24] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[25] = StringDecoder7.D("", (byte)20, 68);
                        break;
                    }
                    case 1: {
                        SqlAccountLoader2.encryptedStrings[0] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[1] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[2] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[3] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[4] = StringDecoder7.B("", (byte)20, 66);
                        SqlAccountLoader2.encryptedStrings[5] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[6] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[7] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[8] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[9] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[10] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[11] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[12] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[13] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[14] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[15] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[16] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[17] = StringDecoder7.E("", (byte)20, 69);
                        SqlAccountLoader2.encryptedStrings[18] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[19] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[20] = StringDecoder7.D("", (byte)20, 68);
                        SqlAccountLoader2.encryptedStrings[21] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[22] = StringDecoder7.A("", (byte)20, 65);
                        SqlAccountLoader2.encryptedStrings[23] = StringDecoder7.F("", (byte)20, 70);
                        SqlAccountLoader2.encryptedStrings[24] = StringDecoder7.C("", (byte)20, 67);
                        SqlAccountLoader2.encryptedStrings[25] = StringDecoder7.F("", (byte)20, 70);
                        break;
                    }
                    case 2: {
                        SqlAccountLoader2.encryptedStrings[0] = StringDecoder7.D("", (byte)20, 68);
                        break;
                    }
                    case 4: {
                        SqlAccountLoader2.encryptedStrings[0] = StringDecoder7.C("", (byte)20, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Same unchecked propagation as in readRow; in a static initializer the JVM reports it
            // as a failed class initialization.
            throw SqlAccountLoader2.rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers usually pass keyN ^ keyMaskN, so the key used is that value XORed again with
        // 0x5E and the fixed constant, and changing any one of these breaks decryption of that
        // slot.
        long derivedKey = key ^ 0x5EL ^ 0xB05743A62F6677DEL;
        // Decryption runs only on the first request for an index; after that the cached String is
        // returned as it is.
        if (SqlAccountLoader2.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // These lookups run again on every cache miss, because no Cipher instance is
                // stored between calls.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Provider lookup failures become an unchecked RuntimeException whose message is
                // built by StringDecoder7.
                throw new RuntimeException(StringDecoder7.E("", (byte)30, 69));
            }
            // Same big-endian split as in initStrings, with the key derived from this call's
            // arguments instead.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            // Decrypt mode again; a wrong key shows up either here or as a BadPaddingException
            // from doFinal below.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then decrypted, and the plaintext bytes are
            // read as UTF-8.
            SqlAccountLoader2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountLoader2.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Reads the cache again instead of a local variable, so cached and first-time calls return
        // the same way.
        return SqlAccountLoader2.decryptedStrings[index];
    }

    /**
     * Generic cast trick: T is erased, so the cast does nothing at run time and the original
     * Throwable is thrown as it is, while callers write throw rethrow(t) to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the string for (index, key) through the call site kept in cell 0; readRow uses it
     * for the column label.
     */
    private static String linkedString0(int index, long key) {
        // Cell 0 starts out null; the first call links a site and later calls reuse it.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Builds the site by calling the handle from bootstrapHandle with a Lookup for
                // this class, a name and siteType, which is (int, long) String.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                // A linking failure is stored as well, so later calls rethrow that same error and
                // do not try to link again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which createSite has already
            // checked against the target, so the cast and the argument types here must not change.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Throws the target's exception unchanged, including checked ones, which pass allows.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves the handle that every linkedString passes to createSite, and caches it in cell 1 so
     * the lookup happens at most once.
     */
    private static MethodHandle bootstrapHandle() {
        // Cell 1 is shared by all 26 linkedString methods, unlike cells 0 and 2 to 26, which each
        // belong to one of them.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // findStatic searches this class for a static method whose type is
                // bootstrapType(); bootstrap below has exactly that shape.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader2.class, "", SqlAccountLoader2.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective lookup failures are turned into the matching LinkageError by failure,
                // so callers only ever see Errors.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        // Throws the stored error if linking failed; otherwise returns the handle.
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, looked up by a name
     * built from a byte array and a descriptor from StringDecoder7, then adapted to the requested
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType makes the target's type equal methodType, which is the equality createSite
            // checks later.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)115, 66), SqlAccountLoader2.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, which helps trace which site failed.
            throw new RuntimeException(StringDecoder7.C("", (byte)115, 67) + string + StringDecoder7.C("", (byte)115, 67) + methodType.toString(), exception);
        }
    }

    /**
     * (Lookup, String, MethodType) returning Object is the type findStatic must match when
     * bootstrapHandle resolves bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * (int, long) returning String is the exact signature of a and of each linkedString call
     * through invokeExact.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking as linkedString0, using cell 2; readRow uses it for the JSON key that holds the
     * table name.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3; readRow uses it for the JSON key of the hash.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4; gives the first of the two prefixes that let a hash skip the length switch.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5; gives the second accepted hash prefix.
     */
    private static String linkedString4(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6; gives the prefix added to 32-character hashes.
     */
    private static String linkedString5(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 7; gives the prefix added to 64-character hashes.
     */
    private static String linkedString6(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8; gives the prefix added to 128-character hashes.
     */
    private static String linkedString7(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9; readRow uses it for the key of the string passed to registerAccount after the hash.
     */
    private static String linkedString8(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10; readRow uses it for the presence test on the first optional number.
     */
    private static String linkedString9(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 11; readRow uses it to read the first optional number.
     */
    private static String linkedString10(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12; readRow uses it for the presence test on the second optional number.
     */
    private static String linkedString11(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13; readRow uses it to read the second optional number.
     */
    private static String linkedString12(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 14; gives the first string passed to the superclass constructor.
     */
    private static String linkedString13(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15; gives the second string passed to the superclass constructor.
     */
    private static String linkedString14(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 16; gives the configuration key of the boolean that picks the pool branch.
     */
    private static String linkedString15(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 17; gives the configuration key for the port.
     */
    private static String linkedString16(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 18; gives the configuration key for the host.
     */
    private static String linkedString17(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 19; gives the host default used when the configuration has none.
     */
    private static String linkedString18(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 20; gives the configuration key for the database name.
     */
    private static String linkedString19(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 21; gives the database default.
     */
    private static String linkedString20(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 22; gives the configuration key for the user.
     */
    private static String linkedString21(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 23; gives the user default.
     */
    private static String linkedString22(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 24; gives the configuration key for the password.
     */
    private static String linkedString23(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 25; gives the password default.
     */
    private static String linkedString24(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 26, the last of the 27 cells; gives the name of the data file used on the file branch.
     */
    private static String linkedString25(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.createSite(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds a linked value or the error from linking it, one per cell of a shared array, so each
     * site is resolved once and every later call sees the same result.
     */
    private static final class CallSiteLinker {
        /**
         * Either a CallSite or a MethodHandle, depending on the cell; it is null when linking
         * failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get rethrows it on every access.
         */
        final LinkageError error;
        /**
         * 27 cells: 0 for linkedString0, 1 for the bootstrap handle, and 2 to 26 for linkedString1
         * to linkedString25.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(27);

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet only fills an empty cell, so when two threads race the first store wins,
         * and both get back that same stored instance.
         */
        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            // A losing thread's own holder is dropped here, and its result is replaced by the
            // winner's on the next line.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return CallSiteLinker.cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each call, so a cell that failed once keeps failing
         * and never links again.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with the given arguments and checks that it produced a
         * CallSite whose target type matches the requested type.
         */
        static Object createSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Arguments arrive as (lookup, name, type), so objectArray[2] below is the
                // requested MethodType.
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Without this check, invokeExact in a linkedString method could fail later with a
                // type mismatch instead of failing here at link time.
                if (!((CallSite)made).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged so callers can store
                // them in a cell.
                throw error;
            } catch (Throwable thrown) {
                // Every other Throwable is wrapped in BootstrapMethodError, which is itself a
                // LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the handle takes a Lookup as its first parameter and at least two
         * parameters, then calls it and passes the result through an identity handle for the class
         * in objectArray[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // A handle that breaks this shape rule is refused before it is called.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke adapts the argument to the identity handle's type, so a result that is
                // not an instance of that class causes a failure, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError a JVM link would raise: a
         * LinkageError cause is returned itself, and otherwise the matching error class is built.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // If the lookup already failed with a LinkageError, for example a class that did not
            // load, that error is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it when the
            // exception is of a more specific kind.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            // These checks test different exception classes, so at most one of them replaces the
            // fallback; a NoSuchMethodException, for example, becomes NoSuchMethodError.
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself, so the trace is kept either way.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used to pass a target's exception out of a
         * linkedString method unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
