/*
 * Loads login accounts from an SQL database into the plugin's account loader. The constructor
 * registers the loader, isAvailable checks a config section for six keys and a boolean toggle,
 * connect builds a connection provider from host, port, database, user and password settings, and
 * readAccount turns each result row into an imported account or sends it to the unsupported-hash
 * path. Every config key, default and column name comes from a private accessor that links a call
 * site once, caches it in a Linkage cell, and invokes its (int, long) -> String target with an
 * index and seed. The decryption method a turns such an index into a string from encodedStrings
 * and caches it in decodedStrings. The static initializer must fill those tables first, and class
 * initialization guarantees it finishes before any accessor can run.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlDataSource extends AbstractAccountLoader {
    /**
     * Most fields form one group per string: an int index into the 32-slot string tables,
     * sometimes a mask ANDed with it, and either one seed or a Left/Right pair XORed together at
     * the call. Each group is passed to exactly one accessor.
     */
    private static long firstVariantHashTypeSeedRight;
    private static int firstVariantHashTypeIndex;
    private static int defaultPort;
    private static long hostDefaultSeed;
    private static long portKeySeedRight;
    private static int thirdRequiredKeyIndex;
    private static long sourceTableSeed;
    private static long secondVariantHashTypeSeed;
    private static int fifthRequiredKeyIndex;
    private static long sixthRequiredKeySeedRight;
    private static long hashTypeColumnSeedRight;
    private static int passwordColumnIndexMask;
    private static int registeredValue;
    private static int secondVariantHashTypeIndexMask;
    private static int userKeyIndex;
    private static int passwordColumnIndex;
    private static long databaseDefaultSeed;
    private static long firstRequiredKeySeedRight;
    private static int availableBits;
    private static long registeredColumnSeedLeft;
    private static long sourceNameSeedLeft;
    private static long thirdRequiredKeySeedLeft;
    private static long userKeySeedRight;
    private static long thirdRequiredKeySeedRight;
    private static long fifthRequiredKeySeed;
    private static long passwordColumnSeed;
    private static long portKeySeedLeft;
    private static int databaseDefaultIndex;
    private static int firstVariantHashTypeMode;
    private static int sourceTableIndex;
    private static long uuidColumnSeedLeft;
    private static long databaseKeySeedRight;
    private static int hashTypeColumnIndex;
    private static int secondVariantHashTypeMode;
    /**
     * Base64 ciphertexts filled by initStrings; entry i is decrypted on demand by a and is never
     * rewritten after class loading.
     */
    private static String[] encodedStrings;
    private static int secondRequiredKeyIndex;
    private static long uuidColumnSeedRight;
    private static long toggleKeySeed;
    private static int unknownHashTypeMode;
    private static int userDefaultIndex;
    private static long registeredColumnSeedRight;
    private static int hashSeparatorIndex;
    private static int nameColumnIndex;
    private static long hashPrefixSeed;
    private static int hostDefaultIndex;
    private static int secondTimestampColumnIndexMask;
    private static long databaseKeySeedLeft;
    private static long userKeySeedLeft;
    private static long secondRequiredKeySeedRight;
    private static long passwordDefaultSeed;
    private static int toggleKeyIndex;
    private static long keySeed;
    private static int portKeyIndex;
    private static long extraDataColumnSeedRight;
    private static int databaseKeyIndex;
    private static long hashTypeColumnSeedLeft;
    private static int configSectionPathIndex;
    private static int passwordKeyIndexMask;
    private static int passwordDefaultIndexMask;
    private static int uuidColumnIndex;
    private static int fourthRequiredKeyIndexMask;
    private static long sourceNameSeedRight;
    private static int firstTimestampColumnIndex;
    private static int fourthRequiredKeyIndex;
    private static int firstTimestampColumnIndexMask;
    private static int baseHashTypeMode;
    private static long baseHashTypeSeed;
    private static int encodedCount;
    private static int registeredColumnIndex;
    private static long extraDataColumnSeedLeft;
    private static int passwordDefaultIndex;
    private static long firstTimestampColumnSeed;
    private static int sixthRequiredKeyIndex;
    private static long userDefaultSeed;
    /**
     * Zero: both shifted halves of 0 are 0, and & ~0 (all ones) keeps the value, so the
     * constructor's first name string uses slot 0.
     */
    private static int sourceNameIndex = (0 >>> 54 | 0 << ~54 + 1) & ~0;
    private static int passwordKeyIndex;
    private static long sixthRequiredKeySeedLeft;
    private static long fourthRequiredKeySeed;
    private static int secondVariantHashTypeIndex;
    private static int baseHashTypeIndex;
    private static long secondTimestampColumnSeed;
    private static int hashSeparatorIndexMask;
    private static int extraDataColumnIndex;
    private static int decodedCount;
    private static long passwordKeySeed;
    private static long firstRequiredKeySeedLeft;
    private static int unavailableBits;
    private static int hostKeyIndexMask;
    private static int registeredFlag;
    private static long nameColumnSeed;
    private static int firstRequiredKeyIndex;
    /**
     * Cache parallel to encodedStrings; a null slot means that index has not been decrypted yet,
     * or its last attempt failed.
     */
    private static String[] decodedStrings;
    private static int hostDefaultIndexMask;
    private static long firstVariantHashTypeSeedLeft;
    private static int hashPrefixIndex;
    private static int secondTimestampColumnIndex;
    private static long hashSeparatorSeed;
    private static int unregisteredFlag;
    private static long secondRequiredKeySeedLeft;
    private static int disabledValue;
    private static long hostKeySeed;
    private static int hostKeyIndex;
    private static long configSectionPathSeed;

    static {
        // Each x >>> n | x << -n (and << ~n + 1, which equals -n) is a 32-bit right rotation by n
        // mod 32, and Integer.reverse mirrors the bit order. Both only rebuild a constant at class
        // load. The seeds are built the same way and are either XORed in pairs or passed as they
        // are at each call.
        sourceNameSeedLeft = Long.reverse(5166993749458759990L);
        sourceNameSeedRight = Long.reverse(8070450532247928832L);
        // Example: 67108864 is 2^26. Rotating right by 26 gives 1, because the left shift by -26
        // (that is, 6) pushes the bit past bit 31 and leaves 0.
        sourceTableIndex = (67108864 >>> 26 | 67108864 << -26) & ~0;
        sourceTableSeed = Long.reverse(4014072244851913014L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2, the index isAvailable
        // passes for the section path.
        configSectionPathIndex = Integer.reverse(1073741824);
        configSectionPathSeed = Long.reverse(4014072244851913014L);
        // -1073741824 has only bits 31 and 30 set. Reversed, they become bits 0 and 1, so this
        // index is 3.
        firstRequiredKeyIndex = Integer.reverse(-1073741824);
        firstRequiredKeySeedLeft = Long.reverse(5166993749458759990L);
        firstRequiredKeySeedRight = Long.reverse(8070450532247928832L);
        toggleKeyIndex = Integer.reverse(536870912);
        toggleKeySeed = Long.reverse(4014072244851913014L);
        secondRequiredKeyIndex = Integer.reverse(-1610612736);
        secondRequiredKeySeedLeft = Long.reverse(5166993749458759990L);
        secondRequiredKeySeedRight = Long.reverse(8070450532247928832L);
        // 384 is 3 * 2^7. Shifting right by 6 gives 6, and the left shift by 26 overflows to 0, so
        // this key uses index 6.
        thirdRequiredKeyIndex = 384 >>> 6 | 384 << ~6 + 1;
        thirdRequiredKeySeedLeft = Long.reverse(5166993749458759990L);
        thirdRequiredKeySeedRight = Long.reverse(8070450532247928832L);
        fourthRequiredKeyIndex = -536870912 >>> 221 | -536870912 << ~221 + 1;
        // Reversing -1 gives -1 again, so ANDing the index with this mask leaves it unchanged.
        // Every other mask below is a rotation or reversal of -1 and behaves the same way.
        fourthRequiredKeyIndexMask = Integer.reverse(-1);
        fourthRequiredKeySeed = Long.reverse(4014072244851913014L);
        fifthRequiredKeyIndex = Integer.reverse(268435456);
        fifthRequiredKeySeed = Long.reverse(4014072244851913014L);
        sixthRequiredKeyIndex = (301989888 >>> 217 | 301989888 << ~217 + 1) & ~0;
        sixthRequiredKeySeedLeft = Long.reverse(5166993749458759990L);
        sixthRequiredKeySeedRight = Long.reverse(8070450532247928832L);
        // Rotating 4 right by 130 mod 32 = 2 gives 1, so availableBits has its low bit set and
        // isAvailable returns true on its success path. unavailableBits and disabledValue below
        // both evaluate to 0.
        availableBits = 4 >>> 130 | 4 << ~130 + 1;
        unavailableBits = (0 >>> 62 | 0 << -62) & ~0;
        disabledValue = Integer.reverse(0);
        portKeyIndex = 655360 >>> 176 | 655360 << ~176 + 1;
        portKeySeedLeft = Long.reverse(5166993749458759990L);
        portKeySeedRight = Long.reverse(8070450532247928832L);
        // A right rotation by 121 mod 32 = 25 bits. connect passes the result to getInt as the
        // port default.
        defaultPort = -738197479 >>> 121 | -738197479 << -121;
        hostKeyIndex = 2883584 >>> 210 | 2883584 << -210;
        hostKeyIndexMask = (-1 >>> 239 | -1 << -239) & ~0;
        hostKeySeed = Long.reverse(4014072244851913014L);
        hostDefaultIndex = (196608 >>> 78 | 196608 << ~78 + 1) & ~0;
        hostDefaultIndexMask = Integer.reverse(-1);
        hostDefaultSeed = Long.reverse(4014072244851913014L);
        databaseKeyIndex = Integer.reverse(-1342177280);
        databaseKeySeedLeft = Long.reverse(5166993749458759990L);
        databaseKeySeedRight = Long.reverse(8070450532247928832L);
        databaseDefaultIndex = 458752 >>> 207 | 458752 << ~207 + 1;
        databaseDefaultSeed = Long.reverse(4014072244851913014L);
        userKeyIndex = Integer.reverse(-268435456);
        userKeySeedLeft = Long.reverse(5166993749458759990L);
        userKeySeedRight = Long.reverse(8070450532247928832L);
        userDefaultIndex = 4096 >>> 104 | 4096 << -104;
        userDefaultSeed = Long.reverse(4014072244851913014L);
        passwordKeyIndex = Integer.reverse(-2013265920);
        passwordKeyIndexMask = (-1 >>> 5 | -1 << -5) & ~0;
        passwordKeySeed = Long.reverse(4014072244851913014L);
        passwordDefaultIndex = Integer.reverse(1207959552);
        passwordDefaultIndexMask = Integer.reverse(-1);
        passwordDefaultSeed = Long.reverse(4014072244851913014L);
        nameColumnIndex = (39845888 >>> 117 | 39845888 << -117) & ~0;
        nameColumnSeed = Long.reverse(4014072244851913014L);
        uuidColumnIndex = 320 >>> 228 | 320 << ~228 + 1;
        uuidColumnSeedLeft = Long.reverse(5166993749458759990L);
        uuidColumnSeedRight = Long.reverse(8070450532247928832L);
        passwordColumnIndex = (352321536 >>> 184 | 352321536 << -184) & ~0;
        passwordColumnIndexMask = (-1 >>> 9 | -1 << ~9 + 1) & ~0;
        passwordColumnSeed = Long.reverse(4014072244851913014L);
        registeredColumnIndex = 352 >>> 164 | 352 << ~164 + 1;
        registeredColumnSeedLeft = Long.reverse(5166993749458759990L);
        registeredColumnSeedRight = Long.reverse(8070450532247928832L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so registeredValue and
        // registeredFlag are both 1 and unregisteredFlag is 0. readAccount therefore maps a
        // registered-column value of 1 to 1 and any other value to 0.
        registeredValue = Integer.reverse(Integer.MIN_VALUE);
        registeredFlag = Integer.reverse(Integer.MIN_VALUE);
        unregisteredFlag = Integer.reverse(0);
        hashTypeColumnIndex = Integer.reverse(-402653184);
        hashTypeColumnSeedLeft = Long.reverse(5166993749458759990L);
        hashTypeColumnSeedRight = Long.reverse(8070450532247928832L);
        // Reversing -1 yields -1, a mode that matches no case of readAccount's second switch and
        // so selects the unsupported-hash branch.
        unknownHashTypeMode = Integer.reverse(-1);
        baseHashTypeIndex = 805306368 >>> 153 | 805306368 << ~153 + 1;
        baseHashTypeSeed = Long.reverse(4014072244851913014L);
        // 0 rotated stays 0, so the base hash type selects mode 0.
        baseHashTypeMode = 0 >>> 32 | 0 << -32;
        firstVariantHashTypeIndex = Integer.reverse(-1744830464);
        firstVariantHashTypeSeedLeft = Long.reverse(5166993749458759990L);
        firstVariantHashTypeSeedRight = Long.reverse(8070450532247928832L);
        // 4096 is 2^12. Rotating right by 76 mod 32 = 12 gives 1, and the left part overflows to
        // 0, so the first variant selects mode 1.
        firstVariantHashTypeMode = (4096 >>> 76 | 4096 << ~76 + 1) & ~0;
        secondVariantHashTypeIndex = 6815744 >>> 18 | 6815744 << -18;
        secondVariantHashTypeIndexMask = -1 >>> 146 | -1 << -146;
        secondVariantHashTypeSeed = Long.reverse(4014072244851913014L);
        // 2^28 rotated right by 59 mod 32 = 27 gives 2, and the left shift by 5 overflows to 0, so
        // the second variant selects mode 2. Modes 0, 1 and 2 all share the import branch.
        secondVariantHashTypeMode = 268435456 >>> 59 | 268435456 << -59;
        hashPrefixIndex = Integer.reverse(-671088640);
        hashPrefixSeed = Long.reverse(4014072244851913014L);
        hashSeparatorIndex = 112 >>> 194 | 112 << -194;
        hashSeparatorIndexMask = (-1 >>> 151 | -1 << ~151 + 1) & ~0;
        hashSeparatorSeed = Long.reverse(4014072244851913014L);
        extraDataColumnIndex = (121634816 >>> 22 | 121634816 << ~22 + 1) & ~0;
        extraDataColumnSeedLeft = Long.reverse(5166993749458759990L);
        extraDataColumnSeedRight = Long.reverse(8070450532247928832L);
        firstTimestampColumnIndex = (-536870911 >>> 156 | -536870911 << -156) & ~0;
        firstTimestampColumnIndexMask = -1 >>> 16 | -1 << -16;
        firstTimestampColumnSeed = Long.reverse(4014072244851913014L);
        secondTimestampColumnIndex = -1073741817 >>> 62 | -1073741817 << -62;
        secondTimestampColumnIndexMask = Integer.reverse(-1);
        secondTimestampColumnSeed = Long.reverse(4014072244851913014L);
        // 32768 is 2^15, and rotating it right by 106 mod 32 = 10 gives 32. encodedCount also
        // comes to 32: 2^24 rotated right by 51 mod 32 = 19.
        decodedCount = 32768 >>> 106 | 32768 << ~106 + 1;
        encodedCount = 16777216 >>> 51 | 16777216 << -51;
        // Both tables must exist before initStrings writes into encodedStrings. decodedStrings
        // starts all null, so a decrypts each slot on first use.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last so every index, seed and table above is already set. A throwable escaping here
        // fails class initialization, so no accessor or constructor can run afterwards.
        initStrings();
    }

    /**
     * Assigns the encodedStrings slots from StringDecoder7 results and prepares a DES decryptor
     * from keySeed. Any failure leaves through rethrow.
     */
    private static void initStrings() {
        try {
            // keySeed is stored in a static field before being XORed with the fixed constant to
            // form the 64-bit key.
            keySeed = 7821877951617248738L;
            long key = keySeed ^ 0x6e9e0a7d192ff66L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // The key is split big-endian into eight bytes. Byte 0 is bits 63-56; for byte i, the
            // left shift by 8*i brings that byte to the top, and >>> 56 isolates it.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes as key material, and the cipher is put in
            // decrypt mode with an eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // The switch chooses which assignments run for each value of i below count. When i is
            // 0, the first case assigns slots 0 through 31, and a value with no case falls to
            // default and assigns nothing.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        // The StringDecoder7 method letter and its int argument change from slot
                        // to slot, while the byte argument stays 14 throughout this case.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[13] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[18] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[31] = StringDecoder7.C("", (byte) 14, 67);
                        break;

                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[22] = StringDecoder7.E("", (byte) 14, 69);
                        encodedStrings[23] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 14, 65);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[26] = StringDecoder7.C("", (byte) 14, 67);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 14, 66);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 14, 70);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 14, 68);
                        encodedStrings[31] = StringDecoder7.A("", (byte) 14, 65);
                        break;

                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 14, 70);
                        break;

                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 14, 68);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the static initializer unwrapped by this
            // code; the JVM then wraps any non-Error throwable in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the connection settings from the given section, each falling back to its own default.
     * Stores a new provider in the inherited connectionProvider field, built for the inherited
     * databaseType.
     */
    @Override
    protected void connect(ConfigSection config) {
        // The port is read as an int: the key comes from the port accessor with its seed halves
        // XORed, and defaultPort is passed as the default.
        int port = config.getInt(portKey(portKeyIndex, portKeySeedLeft ^ portKeySeedRight), defaultPort);
        // Host, database, user and password follow one pattern: the first accessor yields the
        // config key, and the second yields the default passed to getString.
        String host = config.getString(hostKey(hostKeyIndex & hostKeyIndexMask, hostKeySeed),
                hostDefault(hostDefaultIndex & hostDefaultIndexMask, hostDefaultSeed));
        String database = config.getString(databaseKey(databaseKeyIndex, databaseKeySeedLeft ^ databaseKeySeedRight),
                databaseDefault(databaseDefaultIndex, databaseDefaultSeed));
        String user = config.getString(userKey(userKeyIndex, userKeySeedLeft ^ userKeySeedRight),
                userDefault(userDefaultIndex, userDefaultSeed));
        String password = config.getString(passwordKey(passwordKeyIndex & passwordKeyIndexMask, passwordKeySeed),
                passwordDefault(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultSeed));
        // A newly created, empty Properties object is passed alongside the five values read above.
        connectionProvider = ConnectionFactory.create(databaseType,
                ConnectionSettings.of(host, port, database, user, password, new Properties()));
    }

    /**
     * Maps one result row to an account. It reads the name, UUID and password, drops the password
     * for unregistered rows, and classifies the hash-type column. Then it either imports the
     * account with a formatted hash and two timestamps, or reports the hash as unsupported.
     */
    @Override
    protected void readAccount(ResultSet set) throws SQLException {
        // accountName is an inherited field. It is set first, so the import call and the
        // unsupported-hash call below both see this row's name.
        accountName = set.getString(nameColumn(nameColumnIndex, nameColumnSeed));
        UUID uuid = UuidUtil.parse(set.getString(uuidColumn(uuidColumnIndex, uuidColumnSeedLeft ^ uuidColumnSeedRight)));
        String password = set.getString(passwordColumn(passwordColumnIndex & passwordColumnIndexMask, passwordColumnSeed));
        // Worked case: a registered column of 1 equals registeredValue, giving registeredFlag 1,
        // so the password is kept. A 0 or any other number gives unregisteredFlag 0, and the
        // password becomes null.
        if ((set.getInt(registeredColumn(registeredColumnIndex, registeredColumnSeedLeft ^ registeredColumnSeedRight))
                == registeredValue ? registeredFlag : unregisteredFlag) == 0) {
            password = null;
        }
        // Upper-casing with Locale.ENGLISH keeps the comparison independent of the default locale,
        // such as the Turkish dotted and dotless i. A SQL NULL in this column makes toUpperCase
        // throw NullPointerException out of this method.
        String algorithm = set.getString(hashTypeColumn(hashTypeColumnIndex,
                hashTypeColumnSeedLeft ^ hashTypeColumnSeedRight)).toUpperCase(Locale.ENGLISH);
        // algorithm keeps the upper-cased text for the hash prefix and the unsupported path, while
        // the switch works on this alias.
        String algorithmKey = algorithm;
        // Starting at -1 means any type that fails both the hash-code check and the equals check
        // falls to the unsupported branch.
        int mode = unknownHashTypeMode;
        // Switching on hashCode narrows the candidates, and the equals inside each case confirms
        // the match, since different strings can share a hash code.
        switch (algorithmKey.hashCode()) {
            case -1850268089:
                if (algorithmKey.equals(firstVariantHashType(firstVariantHashTypeIndex,
                        firstVariantHashTypeSeedLeft ^ firstVariantHashTypeSeedRight))) {
                    mode = firstVariantHashTypeMode;
                }
                break;
            case -1850265334:
                if (algorithmKey.equals(secondVariantHashType(secondVariantHashTypeIndex & secondVariantHashTypeIndexMask,
                        secondVariantHashTypeSeed))) {
                    mode = secondVariantHashTypeMode;
                }
                break;
            case 76158:
                if (algorithmKey.equals(baseHashType(baseHashTypeIndex, baseHashTypeSeed))) {
                    mode = baseHashTypeMode;
                }
                break;
            default:
                break;
        }
        // Modes 0, 1 and 2 (base, first variant, second variant) take the import branch; -1 and
        // any other value go to default.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                {
                    // Built as prefix + algorithm + separator + password. A null password from an
                    // unregistered row is rendered as the text "null" by string concatenation.
                    String formattedHash = hashPrefix(hashPrefixIndex, hashPrefixSeed) + algorithm
                            + hashSeparator(hashSeparatorIndex & hashSeparatorIndexMask, hashSeparatorSeed) + password;
                    String extraData = set.getString(extraDataColumn(extraDataColumnIndex,
                            extraDataColumnSeedLeft ^ extraDataColumnSeedRight));
                    // ResultSet.getLong returns 0 for SQL NULL, so a missing timestamp arrives as
                    // 0.
                    long firstTimestamp = set.getLong(firstTimestampColumn(
                            firstTimestampColumnIndex & firstTimestampColumnIndexMask, firstTimestampColumnSeed));
                    long secondTimestamp = set.getLong(secondTimestampColumn(
                            secondTimestampColumnIndex & secondTimestampColumnIndexMask, secondTimestampColumnSeed));
                    // The callback receives an account and sets both captured timestamps on it;
                    // importAccount decides whether and when it runs. The name, hash, extra-data
                    // text and UUID are passed as they were read.
                    importAccount(accountName, formattedHash, extraData, uuid,
                            account -> account.setTimestamps(firstTimestamp, secondTimestamp));
                    // Without this return, control would fall through into default and also report
                    // the row as unsupported.
                    return;
                }
            default:
                // Receives the upper-cased algorithm and the password, which is null when the row
                // was not registered.
                handleUnsupportedHash(accountName, password, algorithm);
                return;
        }
    }

    // Bootstrap for the string call sites: binds them to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose name is built from a one-byte array and
        // whose type is parsed from a descriptor string using this class's loader. asType then
        // adapts it to the requested call-site type, so invokeExact at the call site matches, and
        // the handle is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(SqlDataSource.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 41, 70),
                            SqlDataSource.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup, parsing or adaptation failure becomes a RuntimeException whose message
            // includes the requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69) + name
                    + StringDecoder7.B("", (byte) 41, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0xe and with the same constant initStrings uses, forming the
        // 64-bit key material for this slot.
        long key = seed ^ 0xeL ^ 0x6e9e0a7d192ff66L;
        // Decryption runs only while the slot is empty. Afterwards, the cached string for this
        // index is returned whatever seed is passed.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are created for each first decryption. If either
                // cannot be obtained, the RuntimeException thrown carries only a message, not the
                // original cause.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 104, 66));
            }
            // Same big-endian split as in initStrings: byte i holds bits 63-8i down to 56-8i of
            // key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's text is Base64-decoded, decrypted and read as UTF-8. A wrong key or bad
            // padding throws BadPaddingException or IllegalBlockSizeException out of this method,
            // leaving the slot null so a later call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Registers the loader with the plugin as LoaderType.SQL. The third and fourth super arguments
     * are the strings fetched with indices 0 and 1; class initialization has already filled the
     * tables they come from.
     */
    public SqlDataSource(PluginCore plugin) {
        super(plugin, LoaderType.SQL,
                sourceName(sourceNameIndex, sourceNameSeedLeft ^ sourceNameSeedRight), sourceTable(sourceTableIndex, sourceTableSeed));
    }

    /**
     * Returns true only when the superclass reports available, the section contains all six
     * required keys, and its toggle key reads true; otherwise it returns false.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            // The section path accessor is called with index 2, and the returned path selects the
            // section that all checks below read.
            ConfigSection config = getSection(configSectionPath(configSectionPathIndex, configSectionPathSeed));
            // The ternary has lower precedence than &&, so the whole chain is its condition. &&
            // stops at the first missing key or false toggle, and the accessors after that point
            // are not called.
            return config.contains(firstRequiredKey(firstRequiredKeyIndex, firstRequiredKeySeedLeft ^ firstRequiredKeySeedRight))
                    && config.getBoolean(toggleKey(toggleKeyIndex, toggleKeySeed))
                    && config.contains(secondRequiredKey(secondRequiredKeyIndex, secondRequiredKeySeedLeft ^ secondRequiredKeySeedRight))
                    && config.contains(thirdRequiredKey(thirdRequiredKeyIndex, thirdRequiredKeySeedLeft ^ thirdRequiredKeySeedRight))
                    && config.contains(fourthRequiredKey(fourthRequiredKeyIndex & fourthRequiredKeyIndexMask, fourthRequiredKeySeed))
                    && config.contains(fifthRequiredKey(fifthRequiredKeyIndex, fifthRequiredKeySeed))
                    && config.contains(sixthRequiredKey(sixthRequiredKeyIndex, sixthRequiredKeySeedLeft ^ sixthRequiredKeySeedRight))
                    ? (availableBits & 1) != 0
                    : (unavailableBits & 1) != 0;
        }
        // disabledValue is 0, so a loader whose superclass reports unavailable returns false
        // without reading any config.
        return disabledValue != 0;
    }

    /**
     * T is inferred as RuntimeException at the call, and the cast is unchecked after erasure, so
     * any throwable, checked or not, is rethrown unchanged. The method never returns; callers
     * write throw rethrow(...) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this accessor's call site. On first use, it gets the bootstrap handle and
     * links a site typed (int, long) -> String; if linking throws a LinkageError, that error is
     * stored instead, so every later call rethrows it.
     */
    private static String portKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both link here at once. keep stores only the first result, and both
        // continue with the stored one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type (int, long)String to equal the target's
            // type exactly, which Linkage.site checked when linking. The String cast is part of
            // that static type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or unchecked, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with type (Lookup, String,
     * MethodType)Object. Every accessor uses this handle to link its own site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlDataSource.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is converted by failure into the matching LinkageError and
                // cached, so later calls throw it from get() instead of retrying.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() throws the cached error if the lookup failed; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Type of the bootstrap method: it takes a lookup, a name and the call-site type, and returns
     * an object that site() must find to be a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type shared by every accessor: an int index and a long seed producing a String.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as portKey, using cell 2. connect uses the result as the config key for
     * the host.
     */
    private static String hostKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; connect passes the result as the host default.
     */
    private static String hostDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the config key whose value connect stores as the database.
     */
    private static String databaseKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the database default in connect.
     */
    private static String databaseDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the config key for the user in connect.
     */
    private static String userKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the default user in connect.
     */
    private static String userDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the config key for the password in connect.
     */
    private static String passwordKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the default password in connect.
     */
    private static String passwordDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the column readAccount stores into accountName.
     */
    private static String nameColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the column whose text readAccount passes to UuidUtil.parse.
     */
    private static String uuidColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the password column, which readAccount nulls for unregistered rows.
     */
    private static String passwordColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the int column compared with registeredValue.
     */
    private static String registeredColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the hash-type column that readAccount upper-cases and classifies.
     */
    private static String hashTypeColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; compared with the upper-cased type in the -1850268089 hash-code case, and a match
     * selects mode 1.
     */
    private static String firstVariantHashType(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; matched in the -1850265334 hash-code case, and a match selects mode 2.
     */
    private static String secondVariantHashType(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; matched in the 76158 hash-code case, and a match selects mode 0.
     */
    private static String baseHashType(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; the text placed before the algorithm in the formatted hash.
     */
    private static String hashPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; the text placed between the algorithm and the password in the formatted hash.
     */
    private static String hashSeparator(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; the column whose text becomes importAccount's third argument.
     */
    private static String extraDataColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the column read as the first long passed to setTimestamps.
     */
    private static String firstTimestampColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the column read as the second long passed to setTimestamps.
     */
    private static String secondTimestampColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the constructor's third super argument, fetched with index 0.
     */
    private static String sourceName(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the constructor's fourth super argument, fetched with index 1.
     */
    private static String sourceTable(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; the path of the config section isAvailable inspects.
     */
    private static String configSectionPath(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the first key that isAvailable requires the section to contain.
     */
    private static String firstRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; the key isAvailable reads with getBoolean, whose value must be true.
     */
    private static String toggleKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; the second key that isAvailable requires.
     */
    private static String secondRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; the third required key, fetched with index 6.
     */
    private static String thirdRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; the fourth required key, whose index passes through an all-ones mask.
     */
    private static String fourthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; the fifth required key.
     */
    private static String fifthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32, the highest cell in use; it still fits because Linkage.cells holds 33 entries.
     */
    private static String sixthRequiredKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, each cell holding either its linked value or the linkage error.
    private static final class Linkage {
        /**
         * 33 cells: one per accessor (cell 0 and cells 2 to 32) plus the bootstrap handle in cell
         * 1. A cell number of 33 or more makes get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(33);
        /**
         * Callers in this class set either a value with a null error, or a null value with the
         * error that stopped linking.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so the first writer wins. Reading the
         * cell back returns that winner even when this call lost the race.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again on every use rather than retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then requires a CallSite whose target type
         * equals the requested type in arguments[2]. Errors pass through unchanged, and any other
         * throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A non-CallSite result throws ClassCastException, and a wrong target type throws
                // WrongMethodTypeException; the catch below wraps both in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Handles a bootstrap that yields a value rather than a call site. It checks that the
         * bootstrap takes at least two parameters with Lookup first, calls it, and passes the
         * result through an identity handle for the class in arguments[2], which converts the
         * value to that type or throws.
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

        /**
         * Turns a reflective failure into a LinkageError. An existing LinkageError cause is
         * returned as it is. Otherwise, IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException become IllegalAccessError, NoSuchMethodError and NoSuchFieldError,
         * and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as SqlDataSource.rethrow; accessors use it to pass on whatever
         * their call-site target threw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
