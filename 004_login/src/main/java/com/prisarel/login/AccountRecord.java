/*
 * Loads account rows from a configured SQL database and passes each one to the inherited account
 * loader. The static initializer computes the index, key, mask, branch and slot fields and fills a
 * table of stored strings. decryptString resolves those strings lazily through a(int, long) and
 * caches them; every configuration path, default, property name and error text used here comes
 * from that table. runStatement must run before processRow, since it builds the connection
 * provider from the configured type and stores the six column names that processRow reads by slot.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRecord extends AbstractQueryExecutor {

    /**
     * These static int and long fields are all assigned during class initialization and only read
     * afterwards. They serve as string-table indices, cipher keys, masks, switch branch numbers
     * and column slots, and the names do not always match the use: hitBase, for example, is a
     * column slot.
     */
    private static long typeDefaultKeyMask;
    private static int nameColumnIndex;
    private static int useSslPropertyIndex;
    private static long thirdTypeKey;
    private static int autoReconnectPropertyValue;
    private static int sessionKeyColumnPathIndexMask;
    private static int gridWidth;
    private static long hostPathKeyMask;
    private static long passwordPathKeyMask;
    /**
     * Base64 text for each string index, written by initStrings for indices 0 to 27 and decoded on
     * demand by a(int, long).
     */
    private static String[] encryptedStrings;
    private static long idColumnPathKey;
    private static int fileSuffixIndex;
    private static int gateZone;
    /**
     * Cache parallel to encryptedStrings. A null slot means that index has not been resolved yet.
     */
    private static String[] decryptedStrings;
    private static int gaugeMax;
    private static long cursorRange;
    private static long pooledTypeKey;
    private static long stringTableSize;
    private static int databasePathIndex;
    private static int autoReconnectPropertyIndex;
    private static int passwordPathIndex;
    private static int uuidColumnSlot;
    private static long extraPropertiesPathKey;
    private static int nameColumnPathIndex;
    private static int hostOffset;

    /**
     * The array is sized from the static columnCount, which is already 6 here because class
     * initialization finishes before any instance exists. runStatement fills slots 0 to 5.
     */
    private final String[] columnNames = new String[columnCount];

    private static long extraPropertyKey;
    private static int encryptedStringCount;
    private static long bitVector;
    private static long autoReconnectPropertyKey;
    private static int typePathIndexMask;
    private static int thirdBranch;
    private static int extraPropertyIndex;
    private static long secondTypeKeyMask;
    private static int labelColumnSlot;
    private static long countTotal;
    private static int useSslPropertyIndexMask;
    private static int nameColumnSlot;
    private static int filterPathIndex;
    private static int columnCount;
    private static int gateX;
    private static int idColumnPathIndex;
    private static long unsupportedTypeMessageKeyMask;
    private static long hostPathKey;
    private static int uuidColumnPathIndex;
    private static long gaugeValue;
    private static long unsupportedTypeMessageKey;
    private static long databasePathKey;
    private static int pooledTypeIndex;
    private static int bindOffset;
    private static int hitBase;
    private static int cacheAge;
    private static long labelColumnPathKeyMask;
    private static int autoReconnectPathIndex;
    private static long noArgIndex;
    private static int typePathIndex;
    /**
     * Integer.reverse(0) is 0, so the string the constructor hands to the superclass is index 0.
     */
    private static int queryIndex = Integer.reverse(0);
    private static int idColumnSlot;
    private static long userPathKey;
    private static int useSslPathIndex;
    private static int fileSuffixIndexMask;
    private static long useSslPropertyKey;
    private static int databaseDefaultIndex;
    private static long uuidColumnPathKeyMask;
    private static long passwordPathKey;
    private static int firstTypeIndex;
    private static long typeDefaultKey;
    private static int pooledTypeIndexMask;
    private static long typePathKey;
    private static int cursorVal;
    private static int cacheQuota;
    private static long useSslPathKey;
    private static int idColumnPathIndexMask;
    private static int budgetUnits;
    private static int nameColumnPathIndexMask;
    private static long uuidColumnPathKey;
    private static int hostPathIndex;
    private static long filterPathKey;
    private static long extraPropertiesPathKeyMask;
    private static int sessionKeyColumnIndex;
    private static int decryptedStringCount;
    private static long useSslPathKeyMask;
    private static long databaseDefaultKey;
    private static long autoReconnectPathKey;
    private static int branchRate;
    private static int extraPropertyIndexMask;
    private static int labelColumnPathIndex;
    private static long filterPathKeyMask;
    private static int thirdTypeIndex;
    private static long databasePathKeyMask;
    private static int userPathIndexMask;
    private static int typeDefaultIndex;
    private static long nameColumnPathKey;
    private static int currentIpColumnIndex;
    private static int userPathIndex;
    private static int extraPropertiesPathIndex;
    private static long fileSuffixKey;
    private static long labelColumnPathKey;
    private static int chunkHint;
    private static long currentIpColumnPathKey;
    private static int unsupportedTypeMessageIndex;
    private static int extraPropertyValue;
    private static int sessionKeyColumnSlot;
    private static long firstTypeKey;

    static {
        // Most values use one of two patterns. `x >>> n | x << -n` rotates x right by n mod 32
        // (`~n + 1` equals -n, and `& ~0` changes nothing), while Integer.reverse flips the bit
        // order. For example, columnCount takes 24576 = 6·2^12 and rotates it right by 12, which
        // gives 6.
        stringTableSize = Long.reverse(5036805531088254700L);
        columnCount = (24576 >>> 12 | 24576 << ~12 + 1) & ~0;
        typePathIndex = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(-1) is -1, so ANDing an index with any of these masks leaves the index
        // unchanged.
        typePathIndexMask = Integer.reverse(-1);
        typePathKey = Long.reverse(5036805531088254700L);
        typeDefaultIndex = Integer.reverse(1073741824);
        typeDefaultKey = Long.reverse(-151341239642556692L);
        typeDefaultKeyMask = Long.reverse(-5188146770730811392L);
        databasePathIndex = Integer.reverse(-1073741824);
        databasePathKey = Long.reverse(-151341239642556692L);
        databasePathKeyMask = Long.reverse(-5188146770730811392L);
        databaseDefaultIndex = Integer.reverse(536870912);
        databaseDefaultKey = Long.reverse(5036805531088254700L);
        // Integer.reverse(-1) is -1. This is runStatement's starting branch, and it matches no
        // case, so an unrecognized database type ends in the exception branch.
        bindOffset = Integer.reverse(-1);
        firstTypeIndex = Integer.reverse(-1610612736);
        firstTypeKey = Long.reverse(5036805531088254700L);
        // Traced values: branchRate is 0, cacheAge is Integer.reverse(MIN_VALUE) = 1, and
        // thirdBranch is Integer.reverse(2^30) = 2. These are the three branch numbers that
        // runStatement's second switch handles.
        branchRate = Integer.reverse(0);
        budgetUnits = (768 >>> 231 | 768 << -231) & ~0;
        bitVector = Long.reverse(-151341239642556692L);
        secondTypeKeyMask = Long.reverse(-5188146770730811392L);
        cacheAge = Integer.reverse(Integer.MIN_VALUE);
        thirdTypeIndex = 458752 >>> 176 | 458752 << ~176 + 1;
        chunkHint = (-1 >>> 214 | -1 << -214) & ~0;
        thirdTypeKey = Long.reverse(5036805531088254700L);
        thirdBranch = Integer.reverse(1073741824);
        fileSuffixIndex = (67108864 >>> 247 | 67108864 << -247) & ~0;
        fileSuffixIndexMask = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        fileSuffixKey = Long.reverse(5036805531088254700L);
        cacheQuota = Integer.reverse(-1879048192);
        cursorRange = Long.reverse(-151341239642556692L);
        countTotal = Long.reverse(-5188146770730811392L);
        // 866648064 is 3306·2^18, and the rotation distance is 82 mod 32 = 18, so the fallback
        // port is 3306.
        cursorVal = (866648064 >>> 82 | 866648064 << ~82 + 1) & ~0;
        hostPathIndex = Integer.reverse(1342177280);
        hostPathKey = Long.reverse(-151341239642556692L);
        hostPathKeyMask = Long.reverse(-5188146770730811392L);
        userPathIndex = Integer.reverse(-805306368);
        userPathIndexMask = Integer.reverse(-1);
        userPathKey = Long.reverse(5036805531088254700L);
        passwordPathIndex = (50331648 >>> 182 | 50331648 << -182) & ~0;
        passwordPathKey = Long.reverse(-151341239642556692L);
        passwordPathKeyMask = Long.reverse(-5188146770730811392L);
        useSslPathIndex = Integer.reverse(-1342177280);
        useSslPathKey = Long.reverse(-151341239642556692L);
        useSslPathKeyMask = Long.reverse(-5188146770730811392L);
        extraPropertiesPathIndex = 28672 >>> 107 | 28672 << ~107 + 1;
        extraPropertiesPathKey = Long.reverse(-151341239642556692L);
        extraPropertiesPathKeyMask = Long.reverse(-5188146770730811392L);
        autoReconnectPathIndex = 30 >>> 33 | 30 << ~33 + 1;
        autoReconnectPathKey = Long.reverse(5036805531088254700L);
        useSslPropertyIndex = Integer.reverse(134217728);
        useSslPropertyIndexMask = -1 >>> 249 | -1 << -249;
        useSslPropertyKey = Long.reverse(5036805531088254700L);
        extraPropertyIndex = Integer.reverse(-2013265920);
        extraPropertyIndexMask = Integer.reverse(-1);
        extraPropertyKey = Long.reverse(5036805531088254700L);
        // 0 rotated stays 0, so runStatement writes this property as "false".
        // autoReconnectPropertyValue below is Integer.reverse(MIN_VALUE) = 1, so that property is
        // written as "true".
        extraPropertyValue = 0 >>> 138 | 0 << -138;
        autoReconnectPropertyIndex = (150994944 >>> 151 | 150994944 << ~151 + 1) & ~0;
        autoReconnectPropertyKey = Long.reverse(5036805531088254700L);
        autoReconnectPropertyValue = Integer.reverse(Integer.MIN_VALUE);
        pooledTypeIndex = Integer.reverse(-939524096);
        pooledTypeIndexMask = Integer.reverse(-1);
        pooledTypeKey = Long.reverse(5036805531088254700L);
        unsupportedTypeMessageIndex = Integer.reverse(671088640);
        unsupportedTypeMessageKey = Long.reverse(-151341239642556692L);
        unsupportedTypeMessageKeyMask = Long.reverse(-5188146770730811392L);
        filterPathIndex = (88080384 >>> 214 | 88080384 << ~214 + 1) & ~0;
        filterPathKey = Long.reverse(-151341239642556692L);
        filterPathKeyMask = Long.reverse(-5188146770730811392L);
        // Each slot runStatement writes must equal the index processRow reads. Traced pairs:
        // uuidColumnSlot and gateZone are 0, labelColumnSlot and hitBase are 1, nameColumnSlot and
        // nameColumnIndex are 2, idColumnSlot and hostOffset are 3, sessionKeyColumnSlot and
        // sessionKeyColumnIndex are 4, and gridWidth and currentIpColumnIndex are 5. Changing one
        // side of a pair makes processRow read the wrong column.
        uuidColumnSlot = Integer.reverse(0);
        uuidColumnPathIndex = Integer.reverse(1744830464);
        uuidColumnPathKey = Long.reverse(-151341239642556692L);
        uuidColumnPathKeyMask = Long.reverse(-5188146770730811392L);
        labelColumnSlot = Integer.reverse(Integer.MIN_VALUE);
        labelColumnPathIndex = (5888 >>> 200 | 5888 << -200) & ~0;
        labelColumnPathKey = Long.reverse(-151341239642556692L);
        labelColumnPathKeyMask = Long.reverse(-5188146770730811392L);
        // Rotating 8 right by 130 mod 32 = 2 gives 2, since the left-shift half overflows to 0.
        nameColumnSlot = 8 >>> 130 | 8 << -130;
        nameColumnPathIndex = Integer.reverse(402653184);
        nameColumnPathIndexMask = Integer.reverse(-1);
        nameColumnPathKey = Long.reverse(5036805531088254700L);
        idColumnSlot = 192 >>> 198 | 192 << ~198 + 1;
        idColumnPathIndex = Integer.reverse(-1744830464);
        idColumnPathIndexMask = Integer.reverse(-1);
        idColumnPathKey = Long.reverse(5036805531088254700L);
        sessionKeyColumnSlot = Integer.reverse(536870912);
        gaugeMax = 6656 >>> 8 | 6656 << ~8 + 1;
        sessionKeyColumnPathIndexMask = Integer.reverse(-1);
        gaugeValue = Long.reverse(5036805531088254700L);
        gridWidth = (163840 >>> 175 | 163840 << ~175 + 1) & ~0;
        gateX = (27648 >>> 106 | 27648 << -106) & ~0;
        currentIpColumnPathKey = Long.reverse(5036805531088254700L);
        gateZone = Integer.reverse(0);
        hitBase = 128 >>> 135 | 128 << -135;
        nameColumnIndex = Integer.reverse(1073741824);
        hostOffset = Integer.reverse(-1073741824);
        sessionKeyColumnIndex = (262144 >>> 48 | 262144 << ~48 + 1) & ~0;
        currentIpColumnIndex = (5242880 >>> 84 | 5242880 << ~84 + 1) & ~0;
        // Both counts trace to 28. 7·2^21 rotated right by 19 gives 28, and 7·2^27 rotated right
        // by 25 gives 28. They must stay at least 28 because initStrings writes indices 0 to 27.
        decryptedStringCount = (14680064 >>> 243 | 14680064 << ~243 + 1) & ~0;
        encryptedStringCount = 939524096 >>> 89 | 939524096 << -89;

        // Both arrays must exist before initStrings runs, because it writes encryptedStrings and
        // every later lookup reads decryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    public AccountRecord(AuthContext authContext) {
        // The superclass receives string index 0 resolved with stringTableSize as its key. The
        // static block has already filled the string table at this point.
        super(authContext, ConnectionConstants.DEFAULT, decryptString(queryIndex, stringTableSize));
    }

    private static void initStrings() {
        try {
            noArgIndex = 3994478205129615295L;
            // The same constant is XORed into every key that a(int, long) derives, so the two
            // derivations stay consistent.
            long key = noArgIndex ^ 0xb7d33523a5cd4e86L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are taken big-endian. Byte i is isolated by shifting left 8·i bits and
            // then right 56, so 0x0102030405060708L yields the bytes 01 through 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Decrypt mode with a DES key spec built from the eight bytes and an all-zero 8-byte
            // IV.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Fills all 28 slots in index order with values from StringDecoder7. Each
                        // slot is Base64-decoded and deciphered only when a(int, long) first asks
                        // for it.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 78, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 78, 69);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 78, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 78, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 78, 68);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 78, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 78, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable is rethrown unchanged, with no wrapper. Because this runs from the
            // static block, the failure aborts class initialization; the JVM wraps non-Error
            // throwables in ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    /**
     * Reads one result row, using the column names stored by runStatement, so it must not run
     * before runStatement.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // uuid is the inherited field rather than a local, so each row overwrites the shared
        // value. The other five values stay local to this row.
        uuid = resultSet.getString(columnNames[gateZone]);
        String label = resultSet.getString(columnNames[hitBase]);
        String name = resultSet.getString(columnNames[nameColumnIndex]);
        long id = resultSet.getLong(columnNames[hostOffset]);
        long sessionKey = resultSet.getLong(columnNames[sessionKeyColumnIndex]);
        String currentIp = resultSet.getString(columnNames[currentIpColumnIndex]);
        // The fourth argument is passed as null. In the callback, the address is replaced only
        // when the row's IP column is non-null, and update then always receives the session key
        // and id in that order.
        loadAccount(uuid, label, name, null, authAccount -> {
            if (currentIp != null) {
                authAccount.getDetails().setAddress(currentIp);
            }
            authAccount.update(sessionKey, id);
        });
    }

    // Looked up by the name "a" from bootstrap(); the name has to stay.
    private static String a(int n, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the caller's long XORed with 0x1d and with the shared constant. The same long
        // must therefore be supplied on every call for a given index.
        long key = stringKey ^ 0x1dL ^ 0xb7d33523a5cd4e86L;
        // Only the first lookup of an index does cipher work. Later calls return the cached
        // String, so a call's cost depends on whether that index was already resolved.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or the key factory becomes an unchecked exception
                // here, so callers only see the declared cipher exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 26, 69));
            }

            // Same big-endian key layout as initStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding happens first, then deciphering, and the result is read as UTF-8.
            // Malformed Base64 raises IllegalArgumentException, while padding or block-size
            // failures surface as the declared exceptions.
            decryptedStrings[n] = new String(cipher.doFinal(
                    Base64.getDecoder()
                            .decode(encryptedStrings[n])
            ), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    // Resolves a protected string without declaring the cipher's checked exceptions.
    private static String decryptString(int n, long stringKey) {
        // GeneralSecurityException covers every checked exception that a(int, long) declares, so
        // this single catch is enough.
        try {
            return a(n, stringKey);
        } catch (GeneralSecurityException exception) {
            throw rethrow(exception);
        }
    }

    // Call-site bootstrap that links to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the call site's own type, so a site may
            // declare any type that converts to (int, long) → String. MutableCallSite also allows
            // the target to be replaced after linking.
            return new MutableCallSite(lookup.findStatic(AccountRecord.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 92, 65), AccountRecord.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            // The message carries the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 92, 65) + name + StringDecoder7.E("", (byte) 92, 69) + type.toString(), exception);
        }
    }

    /**
     * Builds the connection provider from configuration and stores the filter value and column
     * names. processRow depends on this having run.
     */
    @Override
    protected void runStatement(FileBackedConfig configuration) {
        // Upper-casing with Locale.ENGLISH makes the comparisons below independent of the JVM's
        // default locale, which for some locales maps letters such as i differently.
        String type = configuration.getString(decryptString(typePathIndex & typePathIndexMask, typePathKey), decryptString(typeDefaultIndex, typeDefaultKey ^ typeDefaultKeyMask))
                .toUpperCase(Locale.ENGLISH);
        String database = configuration.getString(decryptString(databasePathIndex, databasePathKey ^ databasePathKeyMask), decryptString(databaseDefaultIndex, databaseDefaultKey));
        int branch = bindOffset;
        // The hashCode switch narrows the candidates, and equals confirms the match so that a hash
        // collision cannot select a branch. A type that matches nothing leaves branch at -1.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decryptString(firstTypeIndex, firstTypeKey))) {
                    branch = branchRate;
                }
                break;
            case 73844866:
                if (type.equals(decryptString(budgetUnits, bitVector ^ secondTypeKeyMask))) {
                    branch = cacheAge;
                }
                break;
            case 1557169620:
                if (type.equals(decryptString(thirdTypeIndex & chunkHint, thirdTypeKey))) {
                    branch = thirdBranch;
                }
                break;
            default:
                break;
        }
        switch (branch) {
            case 0:
                // Branch 0 uses a file in the data folder named by the database setting plus a
                // suffix, with empty connection properties.
                connectionProvider = SqlConnectionProvider.create(
                        AuthManager,
                        new File(getDataFolder(), database + decryptString(fileSuffixIndex & fileSuffixIndexMask, fileSuffixKey)),
                        new Properties()
                );
                break;

            case 1:
            case 2: {
                // Branches 1 and 2 share this network setup. The port falls back to cursorVal
                // (3306) when the setting yields no value.
                int port = configuration.getInt(decryptString(cacheQuota, cursorRange ^ countTotal), cursorVal);
                String host = configuration.getValue(decryptString(hostPathIndex, hostPathKey ^ hostPathKeyMask));
                String username = configuration.getValue(decryptString(userPathIndex & userPathIndexMask, userPathKey));
                String password = configuration.getValue(decryptString(passwordPathIndex, passwordPathKey ^ passwordPathKeyMask));

                boolean useSSL = configuration.getBoolean(decryptString(useSslPathIndex, useSslPathKey ^ useSslPathKeyMask));
                boolean extraPropertiesEnabled = configuration.getBoolean(decryptString(extraPropertiesPathIndex, extraPropertiesPathKey ^ extraPropertiesPathKeyMask));
                boolean autoReconnect = configuration.getBoolean(decryptString(autoReconnectPathIndex, autoReconnectPathKey));

                Properties extraProperties = new Properties();
                // The SSL flag is always written, whichever way it is set.
                extraProperties.setProperty(decryptString(useSslPropertyIndex & useSslPropertyIndexMask, useSslPropertyKey), Boolean.toString(useSSL));
                // This property is added only when the setting is false, and then always with the
                // value "false".
                if (!extraPropertiesEnabled) {
                    extraProperties.setProperty(decryptString(extraPropertyIndex & extraPropertyIndexMask, extraPropertyKey), Boolean.toString(extraPropertyValue != 0));
                }
                // This property is added only when the setting is true, and then always with the
                // value "true".
                if (autoReconnect) {
                    extraProperties.setProperty(decryptString(autoReconnectPropertyIndex, autoReconnectPropertyKey), Boolean.toString(autoReconnectPropertyValue != 0));
                }

                ConnectionProperties connectionProperties = ConnectionProperties.of(
                        host,
                        port,
                        database,
                        username,
                        password,
                        extraProperties
                );

                // An exact match of the upper-cased type against one stored string selects the
                // pooled Hikari config. Any other type that reached this branch gets
                // DataSourceConfig.
                connectionProvider = decryptString(pooledTypeIndex & pooledTypeIndexMask, pooledTypeKey).equals(type)
                        ? HikariDatabaseConfig.ofDefault(AuthManager, connectionProperties)
                        : DataSourceConfig.createWithKey(AuthManager, connectionProperties);
                break;
            }
            default:
                // The message is the stored prefix followed by the upper-cased type that matched
                // no branch.
                throw new IllegalArgumentException(decryptString(unsupportedTypeMessageIndex, unsupportedTypeMessageKey ^ unsupportedTypeMessageKeyMask) + type);
        }
        // filterValue is an inherited field, so it is replaced each time runStatement runs.
        filterValue = configuration.getValue(decryptString(filterPathIndex, filterPathKey ^ filterPathKeyMask));
        // These six assignments populate slots 0 to 5 of columnNames, which processRow reads
        // through its matching index fields.
        columnNames[uuidColumnSlot] = configuration.getValue(decryptString(uuidColumnPathIndex, uuidColumnPathKey ^ uuidColumnPathKeyMask));
        columnNames[labelColumnSlot] = configuration.getValue(decryptString(labelColumnPathIndex, labelColumnPathKey ^ labelColumnPathKeyMask));
        columnNames[nameColumnSlot] = configuration.getValue(decryptString(nameColumnPathIndex & nameColumnPathIndexMask, nameColumnPathKey));
        columnNames[idColumnSlot] = configuration.getValue(decryptString(idColumnPathIndex & idColumnPathIndexMask, idColumnPathKey));
        columnNames[sessionKeyColumnSlot] = configuration.getValue(decryptString(gaugeMax & sessionKeyColumnPathIndexMask, gaugeValue));
        columnNames[gridWidth] = configuration.getValue(decryptString(gateX, currentIpColumnPathKey));
    }

    /**
     * T is inferred as an unchecked type at each call, so checked exceptions escape without being
     * declared. The RuntimeException return type lets callers write `throw rethrow(e)`, which
     * tells the compiler control ends there even though nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
