/*
 * Builds a data source from settings read in load, then turns each fetched row of a name, a flag
 * and a UUID string into a stored account UUID through mapRow and updateUuid. The setting names,
 * driver tokens, column names and messages are kept as Base64 DES text in encryptedValues and
 * turned into plain text on first request by a(int, long), which caches each result in
 * decryptedValues. The decryptStringN helpers reach a(int, long) through a call site made once by
 * bootstrap and kept in a LinkageCache cell. Static initialization fills the index fields and both
 * tables before any helper runs, and only load sets the useGivenUuid flag that updateUuid reads.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumUuidLoader extends SqlQuery2 {

    /**
     * Each maskIntNN and maskLongNN field, like the keyMask fields, is assigned once during static
     * initialization and only read afterwards. load, resolveFile, mapRow, updateUuid and the
     * constructor pass them as the index and key arguments of the decryptStringN helpers,
     * sometimes joined with & or ^. Several also act directly as defaults, limits or version
     * numbers.
     */
    private static int maskInt01;
    private static long bungeeMode;
    private static long maskLong01;
    private static int maskInt02;
    private static int maskInt03;
    private static long maskLong02;
    private static int maskInt04;
    private static long maskLong03;
    private static int maskInt05;
    private static int maskInt06;
    private static long maskLong04;
    private static int maskInt07;
    private static int maskInt08;
    private static int maskInt09;
    private static int maskInt10;
    private static int maskInt11;
    private static long maskLong05;
    private static long maskLong06;
    private static long maskLong07;
    private static int maskInt12;
    private static long maskLong08;
    private static int maskInt13;
    private static long maskLong09;
    private static int maskInt14;
    private static long maskLong10;
    private static long maskLong11;
    private static long maskLong12;
    private static int maskInt15;
    private static long maskLong13;
    private static long maskLong14;
    private static long maskLong15;
    private static long maskLong16;
    private static long maskLong17;
    private static int maskInt16;
    private static long maskLong18;
    private static long maskLong19;
    private static int maskInt17;
    /**
     * This is set by its declaration initializer, which runs before the static block because it
     * comes earlier in the text. Together with bungeeMode ^ keyMaskO it forms the arguments that
     * give the first string handed to the superclass constructor.
     */
    private static int decryptKey = 0 >>> 228 | 0 << ~228 + 1;
    private static int maskInt18;
    private static int maskInt19;
    private static long maskLong20;
    private static int maskInt20;
    private static long maskLong21;
    private static int maskInt21;
    private static long maskLong22;
    private static int maskInt22;
    private static long maskLong23;
    private static long maskLong24;
    private static int maskInt23;
    private static int maskInt24;
    private static long keyMaskAR;
    private static long maskLong25;
    private static long maskLong26;
    private static long maskLong27;
    private static int secondaryPattern;
    private static long maskLong28;
    private static int maskInt25;
    private static int maskInt26;
    private static long maskLong29;
    private static long maskLong30;
    private static int maskInt27;
    private static int keyMaskS;
    private static int encryptedTableSize;
    private static int maskInt28;
    private static long maskLong31;
    private static int maskInt29;
    private static long maskLong32;
    private static long maskLong33;
    private static int maskInt30;
    private static long maskLong34;
    private static long maskLong35;
    private static int maskInt31;
    private static int maskInt32;
    private static int maskInt33;
    private static long maskLong36;
    private static long maskLong37;
    private static long keyMaskO;
    private static long keyMaskAC;
    /**
     * Holds the plain text for each table index. A null slot means that index has not been
     * decrypted yet. a(int, long) fills a slot on its first successful request and returns the
     * stored text after that.
     */
    private static String[] decryptedValues;
    private static long maskLong38;
    private static int maskInt34;
    private static int maskInt35;
    private static int maskInt36;
    private static long maskLong39;
    private static long maskLong40;
    private static int keyMaskAM;
    private static long keyMaskM;
    private static int maskInt37;
    private static int maskInt38;
    private static long maskLong41;
    private static int maskInt39;
    private static int maskInt40;
    /**
     * Only load assigns this field. updateUuid reads it to choose between the row's UUID and a
     * UUID derived from the name, so rows handled before load runs see Java's default of false.
     */
    private boolean useGivenUuid;
    private static int maskInt41;
    private static long maskLong42;
    private static long maskLong43;
    private static int maskInt42;
    private static int maskInt43;
    private static long maskLong44;
    private static long maskLong45;
    private static long maskLong46;
    private static long maskLong47;
    private static long primaryPattern;
    private static int maskInt44;
    /**
     * Base64 ciphertext for each index. initEncryptedStrings writes it and a(int, long) reads it,
     * using the same index that selects the decryptedValues slot.
     */
    private static String[] encryptedValues;
    private static int maskInt45;
    private static long maskLong48;
    private static int maskInt46;
    private static long maskLong49;
    private static long maskLong50;
    private static int maskInt47;
    private static int maskInt48;
    private static long maskLong51;
    private static int maskInt49;
    private static long maskLong52;
    private static int maskInt50;
    private static int maskInt51;
    private static int maskInt52;
    private static long maskLong53;
    private static long keyMaterial;
    private static long maskLong54;
    private static long maskLong55;
    private static int maskInt53;
    private static int maskInt54;
    private static int maskInt55;
    private static long maskLong56;
    private static int maskInt56;
    private static long maskLong57;
    private static int maskInt57;

    static {
        // Every value below is fixed at class initialization. The expression x >>> n | x << -n is
        // a right rotation, because Java masks int shift counts to five bits, and ~n + 1 equals -n
        // in two's complement. For example 8 >>> 33 | 8 << -33 shifts by 1 and by 31, which gives
        // Integer.rotateRight(8, 1) = 4. Appending & ~0 leaves an int unchanged.
        bungeeMode = Long.reverse(8273995978531731929L);
        keyMaskO = Long.reverse(-5908722711110090752L);
        keyMaskS = Integer.reverse(Integer.MIN_VALUE);
        keyMaskAC = Long.reverse(-2534643127157458471L);
        keyMaskAM = 67108864 >>> 89 | 67108864 << ~89 + 1;
        keyMaskAR = Long.reverse(-2534643127157458471L);
        maskInt04 = 192 >>> 198 | 192 << -198;
        encryptedTableSize = -1 >>> 230 | -1 << ~230 + 1;
        maskLong26 = Long.reverse(-2534643127157458471L);
        maskInt32 = Integer.reverse(536870912);
        maskLong42 = Long.reverse(8273995978531731929L);
        maskLong30 = Long.reverse(-5908722711110090752L);
        maskInt50 = Integer.reverse(-1610612736);
        maskLong32 = Long.reverse(8273995978531731929L);
        maskLong54 = Long.reverse(-5908722711110090752L);
        maskInt09 = (64 >>> 102 | 64 << -102) & ~0;
        maskInt20 = Integer.reverse(1610612736);
        keyMaterial = Long.reverse(-2534643127157458471L);
        maskInt08 = Integer.reverse(-536870912);
        maskLong35 = Long.reverse(-2534643127157458471L);
        maskInt17 = 128 >>> 36 | 128 << ~36 + 1;
        maskLong10 = Long.reverse(8273995978531731929L);
        primaryPattern = Long.reverse(-5908722711110090752L);
        secondaryPattern = Integer.reverse(-1879048192);
        maskLong36 = Long.reverse(8273995978531731929L);
        maskLong18 = Long.reverse(-5908722711110090752L);
        maskInt31 = Integer.reverse(1462763520);
        maskInt15 = (-2147483646 >>> 62 | -2147483646 << -62) & ~0;
        maskInt37 = (-1 >>> 45 | -1 << -45) & ~0;
        maskLong45 = Long.reverse(-2534643127157458471L);
        maskInt42 = Integer.reverse(-805306368);
        maskLong03 = Long.reverse(-2534643127157458471L);
        maskInt05 = 98304 >>> 77 | 98304 << ~77 + 1;
        maskLong23 = Long.reverse(8273995978531731929L);
        maskLong31 = Long.reverse(-5908722711110090752L);
        maskInt01 = 1664 >>> 103 | 1664 << -103;
        maskLong07 = Long.reverse(-2534643127157458471L);
        maskInt44 = Integer.reverse(1879048192);
        maskLong48 = Long.reverse(8273995978531731929L);
        maskLong25 = Long.reverse(-5908722711110090752L);
        maskInt35 = Integer.reverse(0);
        maskInt27 = Integer.reverse(-268435456);
        maskLong06 = Long.reverse(8273995978531731929L);
        maskLong38 = Long.reverse(-5908722711110090752L);
        maskInt18 = (0 >>> 216 | 0 << -216) & ~0;
        maskInt53 = (262144 >>> 238 | 262144 << -238) & ~0;
        maskInt07 = Integer.reverse(-1);
        maskLong15 = Long.reverse(-2534643127157458471L);
        maskInt56 = (4456448 >>> 178 | 4456448 << ~178 + 1) & ~0;
        maskLong27 = Long.reverse(8273995978531731929L);
        maskLong16 = Long.reverse(-5908722711110090752L);
        maskInt06 = (150994944 >>> 23 | 150994944 << -23) & ~0;
        maskLong44 = Long.reverse(-2534643127157458471L);
        maskInt16 = Integer.reverse(-939524096);
        maskLong20 = Long.reverse(8273995978531731929L);
        maskLong19 = Long.reverse(-5908722711110090752L);
        maskInt13 = Integer.reverse(671088640);
        maskLong50 = Long.reverse(8273995978531731929L);
        maskLong40 = Long.reverse(-5908722711110090752L);
        maskInt19 = 172032 >>> 77 | 172032 << ~77 + 1;
        maskLong51 = Long.reverse(8273995978531731929L);
        maskLong39 = Long.reverse(-5908722711110090752L);
        maskInt49 = (176 >>> 163 | 176 << -163) & ~0;
        maskInt14 = -1 >>> 201 | -1 << ~201 + 1;
        maskLong43 = Long.reverse(-2534643127157458471L);
        maskInt41 = Integer.reverse(-402653184);
        maskLong55 = Long.reverse(-2534643127157458471L);
        maskInt55 = 768 >>> 165 | 768 << -165;
        maskInt03 = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        maskLong14 = Long.reverse(-2534643127157458471L);
        maskInt54 = Integer.reverse(-1744830464);
        maskLong08 = Long.reverse(8273995978531731929L);
        maskLong12 = Long.reverse(-5908722711110090752L);
        maskInt02 = (3407872 >>> 145 | 3407872 << ~145 + 1) & ~0;
        maskInt24 = -1 >>> 190 | -1 << ~190 + 1;
        maskLong33 = Long.reverse(-2534643127157458471L);
        maskInt12 = 14155776 >>> 147 | 14155776 << -147;
        maskLong21 = Long.reverse(8273995978531731929L);
        maskLong47 = Long.reverse(-5908722711110090752L);
        maskInt47 = Integer.reverse(1073741824);
        maskInt46 = Integer.reverse(Integer.MIN_VALUE);
        maskInt22 = (917504 >>> 47 | 917504 << ~47 + 1) & ~0;
        maskLong57 = Long.reverse(8273995978531731929L);
        maskLong46 = Long.reverse(-5908722711110090752L);
        maskInt23 = Integer.reverse(-1207959552);
        maskLong41 = Long.reverse(8273995978531731929L);
        maskLong52 = Long.reverse(-5908722711110090752L);
        maskInt57 = Integer.reverse(2013265920);
        maskLong02 = Long.reverse(-2534643127157458471L);
        maskInt30 = (62 >>> 1 | 62 << -1) & ~0;
        maskLong37 = Long.reverse(8273995978531731929L);
        maskLong13 = Long.reverse(-5908722711110090752L);
        maskInt21 = (8 >>> 190 | 8 << ~190 + 1) & ~0;
        maskInt25 = (-1 >>> 146 | -1 << ~146 + 1) & ~0;
        maskLong17 = Long.reverse(-2534643127157458471L);
        maskInt33 = 8650752 >>> 114 | 8650752 << ~114 + 1;
        maskLong01 = Long.reverse(-2534643127157458471L);
        maskInt39 = Integer.reverse(1140850688);
        maskLong28 = Long.reverse(8273995978531731929L);
        maskLong29 = Long.reverse(-5908722711110090752L);
        maskInt29 = (2 >>> 191 | 2 << ~191 + 1) & ~0;
        maskInt28 = Integer.reverse(-1006632960);
        maskLong11 = Long.reverse(8273995978531731929L);
        maskLong05 = Long.reverse(-5908722711110090752L);
        maskInt51 = Integer.reverse(603979776);
        maskLong24 = Long.reverse(8273995978531731929L);
        maskLong56 = Long.reverse(-5908722711110090752L);
        maskInt45 = Integer.reverse(0);
        maskInt10 = Integer.reverse(-1543503872);
        maskInt48 = Integer.reverse(-1);
        maskLong22 = Long.reverse(-2534643127157458471L);
        maskInt11 = (1275068416 >>> 121 | 1275068416 << ~121 + 1) & ~0;
        maskLong53 = Long.reverse(8273995978531731929L);
        maskLong49 = Long.reverse(-5908722711110090752L);
        maskInt43 = 0 >>> 187 | 0 << ~187 + 1;
        maskInt52 = Integer.reverse(-469762048);
        maskLong34 = Long.reverse(8273995978531731929L);
        maskLong09 = Long.reverse(-5908722711110090752L);
        maskInt36 = (163840 >>> 108 | 163840 << ~108 + 1) & ~0;
        maskLong04 = Long.reverse(-2534643127157458471L);
        maskInt26 = -2147483647 >>> 63 | -2147483647 << ~63 + 1;
        maskInt40 = Integer.reverse(0);
        maskInt38 = (41 >>> 192 | 41 << -192) & ~0;
        maskInt34 = Integer.reverse(-1811939328);
        // Both arrays must exist before initEncryptedStrings runs, because it stores into
        // encryptedValues by index. For that reason maskInt38 and maskInt34 must already hold
        // their values here, and they are assigned just above.
        decryptedValues = new String[maskInt38];
        encryptedValues = new String[maskInt34];
        // This call runs last in static initialization. Any failure inside it is rethrown, so the
        // class fails to initialize, and every later attempt to use it gets NoClassDefFoundError.
        initEncryptedStrings();
    }

    // Links every string call site to the static decryptor a(int, long), found by its name
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // bootstrap is invoked through the handle from bootstrapHandle, with a lookup, a name and
        // the (int, long) String type. The name argument is used only in the error text below.
        try {
            // findStatic resolves the decryptor from a name string and a descriptor string read
            // through StringDecoder7, and asType adapts it to the requested type. The
            // MutableCallSite holds that target, and LinkageCache.link then checks its type
            // against the one requested.
            return new MutableCallSite(lookup.findStatic(PremiumUuidLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 41, 67),
                            PremiumUuidLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure during lookup or adaptation, checked or not, is wrapped in a
            // RuntimeException whose message carries the requested name and type. Because it is
            // not an Error, LinkageCache.link wraps it again in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 41, 70) + name
                    + StringDecoder7.D("", (byte) 41, 68) + type.toString(), e);
        }
    }

    @Override
    protected void load(MessageRecipients source) {
        // This one value serves two roles. The two file-based drivers use it as the file name
        // passed to resolveFile. The networked drivers use it as the database name given to
        // ConnectionConfig.create.
        String fileName = source.getStringOr(decryptString0(keyMaskAM, keyMaskAR),
                decryptString1(maskInt04 & encryptedTableSize, maskLong26));
        // An empty value is rejected before any driver is chosen, so no data source is built and
        // resolveFile never sees an empty string.
        if (fileName.isEmpty()) {
            throw new IllegalArgumentException(decryptString2(maskInt32, maskLong42 ^ maskLong30));
        }
        // The second argument, maskInt09 != 0, turns an int field into the boolean used when the
        // setting gives none.
        useGivenUuid = source.getBooleanOr(decryptString3(maskInt50, maskLong32 ^ maskLong54), maskInt09 != 0);
        String driver = source.getString(decryptString4(maskInt20, keyMaterial)).trim()
                .toLowerCase(Locale.ENGLISH);
        // Driver tokens are tested in order with contains, so a driver string that matches several
        // tokens takes the earliest branch. The first two branches need only the file name and
        // read no host, port or credentials.
        if (driver.contains(decryptString5(maskInt08, maskLong35))) {
            // Both file-based branches get a new empty Properties, so the extra connection
            // properties read in the else branch never reach them.
            dataSource = PropertiesLoader.load(this.plugin, this.resolveFile(fileName), new Properties());
        } else if (driver.contains(decryptString6(maskInt17, maskLong10 ^ primaryPattern))) {
            dataSource = JdbcConnectionFactory.create(this.plugin, DriverType.EMBEDDED, this.resolveFile(fileName),
                    new Properties());
        } else {
            // Network settings are read only for the remaining drivers. The port falls back to
            // maskInt31 and the user to the decryptString10 value, while host and password come
            // from getString without a second argument.
            int port = source.getIntOr(decryptString7(secondaryPattern, maskLong36 ^ maskLong18), maskInt31);
            String host = source.getString(decryptString8(maskInt15 & maskInt37, maskLong45));
            String user = source.getStringOr(decryptString9(maskInt42, maskLong03),
                    decryptString10(maskInt05, maskLong23 ^ maskLong31));
            String password = source.getString(decryptString11(maskInt01, maskLong07));
            // The flag that gates the three extra connection properties uses maskInt35 != 0 as its
            // second argument.
            boolean useProperties = source.getBooleanOr(decryptString12(maskInt44, maskLong48 ^ maskLong25),
                    maskInt35 != 0);
            Properties properties = new Properties();
            // The three extra settings are read only when useProperties is true. Otherwise
            // properties stays empty, and each ConnectionConfig.create call below receives it
            // empty.
            if (useProperties) {
                boolean propertyFlag = source.getBooleanOr(decryptString13(maskInt27, maskLong06 ^ maskLong38),
                        maskInt18 != 0);
                String propertyText = source.getString(decryptString14(maskInt53 & maskInt07, maskLong15));
                String propertyValue = source.getStringOr(decryptString15(maskInt56, maskLong27 ^ maskLong16),
                        decryptString16(maskInt06, maskLong44));
                // Properties.put accepts any Object, so propertyFlag is stored as a Boolean rather
                // than as text, while the other two values are stored as Strings.
                properties.put(decryptString17(maskInt16, maskLong20 ^ maskLong19), propertyFlag);
                properties.put(decryptString18(maskInt13, maskLong50 ^ maskLong40), propertyText);
                properties.put(decryptString19(maskInt19, maskLong51 ^ maskLong39), propertyValue);
            }
            // All three networked branches build the same ConnectionConfig from host, port, name,
            // user, password and properties; only the factory that receives it differs.
            if (driver.contains(decryptString20(maskInt49 & maskInt14, maskLong43))) {
                dataSource = DatabaseSettingsConfigurator.ofLazy(this.plugin,
                        ConnectionConfig.create(host, port, fileName, user, password, properties));
            } else if (driver.contains(decryptString21(maskInt41, maskLong55))) {
                dataSource = JdbcSourceConfig.newInstance2(this.plugin,
                        ConnectionConfig.create(host, port, fileName, user, password, properties));
            } else {
                // A driver that matches none of the five tokens ends here. It gets an
                // UnsupportedOperationException with the normalised driver text appended, and
                // dataSource keeps whatever value it held before this call.
                if (!driver.contains(decryptString22(maskInt55 & maskInt03, maskLong14))) {
                    throw new UnsupportedOperationException(decryptString23(maskInt54, maskLong08 ^ maskLong12)
                            + driver);
                }
                dataSource = HikariDataSourceProvider.forDriver(this.plugin,
                        ConnectionConfig.create(host, port, fileName, user, password, properties));
            }
        }
    }

    /**
     * Maps a configured name to a file under getFolder(). The decryptString24 text is replaced
     * everywhere by the decryptString25 text, then the first maskInt46 characters are dropped and
     * the rest is resolved against the folder.
     */
    private File resolveFile(String name) {
        String replaced = name.replace(decryptString24(maskInt02 & maskInt24, maskLong33),
                decryptString25(maskInt12, maskLong21 ^ maskLong47));
        // substring(maskInt46) throws StringIndexOutOfBoundsException on a string shorter than
        // maskInt46, so this length test guards it as long as maskInt47 is not below maskInt46.
        if (replaced.length() >= maskInt47) {
            String relative = replaced.substring(maskInt46);
            return new File(this.getFolder(), relative);
        }
        // The message appends name as it was passed in, not the replaced text, so it shows what
        // the setting held.
        throw new IllegalArgumentException(decryptString26(maskInt22, maskLong57 ^ maskLong46) + name);
    }

    // Fills the table of encrypted strings; only the first table set is used
    private static void initEncryptedStrings() {
        try {
            // keyMaskM gets its value here rather than in the static block. XOR with a fixed
            // constant then gives the 64-bit source for the DES key bytes.
            keyMaskM = -7233019997130011826L;
            long key = keyMaskM ^ 0xfbf5ca291a30870L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The eight key bytes are the long in big-endian order. Byte 0 is the top eight bits,
            // and each later byte i comes from shifting left by i*8 and keeping the top eight
            // bits. For key 0x0102030405060708L the bytes come out as 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches the DES
            // block size of eight bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Case 0 writes indices 0 through 40, so encryptedValues needs at least 41 slots, or
            // the store throws ArrayIndexOutOfBoundsException and class initialization fails.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[1] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[2] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[3] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[4] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[5] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[6] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[7] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[8] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[9] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[10] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[11] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[12] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[13] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[14] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[15] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[16] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[17] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[18] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[19] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[20] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[21] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[22] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[23] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[24] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[25] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[26] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[27] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[28] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[29] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[30] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[31] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[32] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[33] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[34] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[35] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[36] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[37] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[38] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[39] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[40] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[2] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[3] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[4] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[5] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[6] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[7] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[8] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[9] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[10] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[11] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[12] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[13] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[14] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[15] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[16] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[17] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[18] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[19] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[20] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[21] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[22] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[23] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedValues[24] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[25] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[26] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedValues[27] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[28] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[29] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[30] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[31] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[32] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[33] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[34] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedValues[35] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[36] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[37] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedValues[38] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedValues[39] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedValues[40] = StringDecoder7.A("", (byte) 10, 65);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow passes the original Throwable out unchanged, even a checked one. A failure
            // that is not an Error therefore surfaces from static initialization as
            // ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    @Override
    protected void mapRow(ResultSet set) throws SQLException {
        // Handles one result row. The name column goes into keyMaskR, a field not declared in this
        // class, and then the flag column decides whether the row's UUID is applied to that name.
        keyMaskR = set.getString(decryptString27(maskInt23, maskLong41 ^ maskLong52));
        if (set.getBoolean(decryptString28(maskInt57, maskLong02))) {
            // The result set must contain columns with the three names given by decryptString27 to
            // decryptString29. Otherwise the JDBC getString and getBoolean calls throw
            // SQLException out of mapRow.
            UUID uuid = UuidConverter.fromString(set.getString(decryptString29(maskInt30, maskLong37 ^ maskLong13)));
            // A null from UuidConverter.fromString skips the row without error, whereas updateUuid
            // would throw IllegalArgumentException if handed a null UUID.
            if (uuid != null) {
                this.updateUuid(keyMaskR, uuid);
            }
        }
    }

    public PremiumUuidLoader(CallSiteStrings plugin) {
        // The class is fully initialized before any instance exists, so the string tables are
        // ready when decryptString30 and decryptString31 build the two strings passed to SqlQuery2
        // with the plugin and ConfigKeys2.PREMIUM_UUID.
        super(plugin, ConfigKeys2.PREMIUM_UUID, decryptString30(decryptKey, bungeeMode ^ keyMaskO),
                decryptString31(keyMaskS, keyMaskAC));
    }

    // Looked up by name from bootstrap; decrypts and caches one table entry
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is XORed with two fixed constants to form the DES key. One of the
        // constants is the same one used in initEncryptedStrings.
        long desKey = key ^ 0x75L ^ 0xfbf5ca291a30870L;
        // A cipher is built only when the slot is empty. When the slot holds text, it is returned
        // without using the key at all, so any key passed for an index that is already decrypted
        // returns the cached text.
        if (decryptedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on every miss, so no cipher state
                // is shared between calls.
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either object becomes a RuntimeException that carries a fixed
                // message and no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 3, 70));
            }
            // The key bytes are packed in the same big-endian way as in initEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8. If doFinal throws
            // BadPaddingException or IllegalBlockSizeException, the assignment never happens, the
            // slot stays null, and a later call tries again.
            decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedValues[index];
    }

    private void updateUuid(String name, UUID uuid) {
        // The checks run in this order. A null name, an empty name and a null UUID each raise
        // IllegalArgumentException. After that, a UUID whose version differs from maskInt29 raises
        // IllegalStateException, with the name and the formatted UUID in the message.
        if (name == null) {
            throw new IllegalArgumentException(decryptString32(maskInt21 & maskInt25, maskLong17));
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException(decryptString33(maskInt33, maskLong01));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(decryptString34(maskInt39, maskLong28 ^ maskLong29));
        }
        if (uuid.version() != maskInt29) {
            throw new IllegalStateException(decryptString35(maskInt28, maskLong11 ^ maskLong05) + name
                    + decryptString36(maskInt51, maskLong24 ^ maskLong56) + UuidConverter.format(uuid));
        }
        // storage is fetched once and reused for both lookups and for the final save.
        AccountStorage storage = this.plugin.checker();
        // The first lookup passes the row's UUID together with the flag maskInt45 != 0. A null
        // result aborts this row with a RuntimeException that names the account, and nothing in
        // mapRow catches it.
        LoadCallback account = storage.findOrCreate(name, uuid, null, maskInt45 != 0);
        if (account == null) {
            throw new RuntimeException(decryptString37(maskInt10 & maskInt48, maskLong22) + name
                    + decryptString38(maskInt11, maskLong53 ^ maskLong49));
        }
        // An account that is found but not valid is looked up again by name alone, with a null
        // UUID and the flag maskInt43 != 0. The second result replaces the first, and a null
        // result is again fatal.
        if (!account.isValid()) {
            account = storage.findOrCreate(name, null, null, maskInt43 != 0);
            if (account == null) {
                throw new RuntimeException(decryptString39(maskInt52, maskLong34 ^ maskLong09) + name
                        + decryptString40(maskInt36, maskLong04));
            }
        }
        // setUuid receives the row's UUID before getUuid is read back. The value later passed to
        // assignUuid is chosen from what getUuid returns, not taken straight from the row.
        account.setUuid(uuid);
        UUID storedUuid = account.getUuid();
        // When getUuid returns null, useGivenUuid true keeps the row's UUID, while false uses
        // UuidConverter.offlineUuid(name). A stored UUID whose version equals maskInt26 is swapped
        // for the row's UUID only when useGivenUuid is true. Any other stored UUID stays as it is.
        if (storedUuid == null) {
            storedUuid = useGivenUuid ? uuid : UuidConverter.offlineUuid(name);
        } else if (storedUuid.version() == maskInt26 && useGivenUuid) {
            storedUuid = uuid;
        }
        account.assignUuid(storedUuid);
        // save receives this.AuthManager, the account and an AuthStep array of length maskInt40.
        // keyMaskI counts only saves that return true, so a save that returns false leaves it
        // unchanged.
        if (storage.save(this.AuthManager, account, new AuthStep[maskInt40])) {
            this.keyMaskI += 1L;
        }
    }

    /**
     * Throws its argument as the inferred type T; because the cast is erased, checked exceptions
     * escape without being declared. The RuntimeException return type lets callers write throw
     * rethrow(x), which ends the path for the compiler, although the method itself never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each decryptStringN helper owns one cell of LinkageCache.cells. decryptString0 uses cell 0,
     * cell 1 belongs to bootstrapHandle, and decryptStringN for N from 1 to 40 uses cell N + 1.
     * This helper gives the first string passed to getStringOr in load.
     */
    private static String decryptString0(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(0);
        // A null cell means the helper has not been linked yet. If two threads both link, store
        // keeps only the first result and both continue with that one.
        if (linked == null) {
            try {
                // link receives the bootstrap handle, this class's lookup, a name and the (int,
                // long) String type, and passes the last three on to bootstrap.
                linked = LinkageCache.store(0, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the cell, so every later call rethrows that same
                // error from get without trying to link again.
                linked = LinkageCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String, which the
            // (String) cast and the int and long arguments provide. Changing any of them makes it
            // throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the decryptor, including its checked crypto exceptions, leaves
            // this method unchanged through LinkageCache.rethrow.
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Resolves this class's static bootstrap method with the bootstrapType signature and caches
     * the handle in cell 1. Every decryptStringN helper shares that handle, so the reflective
     * lookup runs at most once per cell outcome.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCache linked = LinkageCache.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageCache.store(1,
                        MethodHandles.lookup().findStatic(PremiumUuidLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // failure turns a ReflectiveOperationException into the matching LinkageError
                // before it is cached, so callers only ever see errors here, never checked
                // exceptions.
                linked = LinkageCache.store(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                linked = LinkageCache.store(1, null, error);
            }
        }
        // get throws the cached error, so a failed resolution makes every helper that still needs
        // linking fail, on each call.
        return (MethodHandle) linked.get();
    }

    /**
     * This (Lookup, String, MethodType) Object type must match bootstrap's declaration exactly,
     * because findStatic in bootstrapHandle searches by it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the (int, long) String shape of the decryptor. link compares each new call site's
     * target type with it, and invokeExact in each helper depends on it.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; gives the second argument of the first getStringOr call in load.
     */
    private static String decryptString1(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageCache.store(2, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 3; gives the message for an empty name in load.
     */
    private static String decryptString2(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkageCache.store(3, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 4; gives the name under which the useGivenUuid flag is read.
     */
    private static String decryptString3(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkageCache.store(4, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 5; gives the name under which the driver text is read before it is normalised.
     */
    private static String decryptString4(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkageCache.store(5, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 6; gives the first driver token, which is tested before every other token.
     */
    private static String decryptString5(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkageCache.store(6, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 7; gives the token for the second file-based branch, which hands DriverType.EMBEDDED to
     * JdbcConnectionFactory.
     */
    private static String decryptString6(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkageCache.store(7, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 8; gives the name under which the port is read, with maskInt31 as the fallback.
     */
    private static String decryptString7(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkageCache.store(8, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 9; gives the name under which the host is read; it has no fallback.
     */
    private static String decryptString8(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkageCache.store(9, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 10; gives the name under which the user is read.
     */
    private static String decryptString9(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkageCache.store(10, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 11; gives the user value used when the setting provides none.
     */
    private static String decryptString10(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkageCache.store(11, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 12; gives the name under which the password is read.
     */
    private static String decryptString11(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkageCache.store(12, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 13; gives the name of the flag that gates the three extra connection properties.
     */
    private static String decryptString12(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkageCache.store(13, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 14; gives the name under which propertyFlag is read.
     */
    private static String decryptString13(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkageCache.store(14, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 15; gives the name under which propertyText is read.
     */
    private static String decryptString14(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkageCache.store(15, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 16; gives the name under which propertyValue is read.
     */
    private static String decryptString15(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkageCache.store(16, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 17; gives the second argument for propertyValue.
     */
    private static String decryptString16(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkageCache.store(17, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 18; gives the Properties key that stores the Boolean propertyFlag.
     */
    private static String decryptString17(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkageCache.store(18, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 19; gives the Properties key for propertyText.
     */
    private static String decryptString18(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkageCache.store(19, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 20; gives the Properties key for propertyValue.
     */
    private static String decryptString19(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkageCache.store(20, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 21; gives the driver token for the DatabaseSettingsConfigurator branch, the first
     * networked token tested.
     */
    private static String decryptString20(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCache.store(21, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 22; gives the driver token for the JdbcSourceConfig branch.
     */
    private static String decryptString21(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCache.store(22, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 23; gives the last token accepted before the unsupported-driver exception.
     */
    private static String decryptString22(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCache.store(23, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 24; gives the message prefix for an unsupported driver, with the driver text appended
     * after it.
     */
    private static String decryptString23(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCache.store(24, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 25; gives the substring that resolveFile replaces in the configured name.
     */
    private static String decryptString24(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCache.store(25, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 26; gives the replacement text used by resolveFile.
     */
    private static String decryptString25(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCache.store(26, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 27; gives the message prefix for a name that is too short, followed by the original
     * name.
     */
    private static String decryptString26(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCache.store(27, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 28; gives the column that mapRow stores into keyMaskR.
     */
    private static String decryptString27(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCache.store(28, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 29; gives the boolean column that decides whether a row is applied.
     */
    private static String decryptString28(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCache.store(29, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 30; gives the column that holds the UUID text.
     */
    private static String decryptString29(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCache.store(30, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 31; gives the first string passed to the superclass constructor.
     */
    private static String decryptString30(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCache.store(31, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 32; gives the second string passed to the superclass constructor.
     */
    private static String decryptString31(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCache.store(32, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 33; gives the message for a null name in updateUuid.
     */
    private static String decryptString32(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCache.store(33, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 34; gives the message for an empty name in updateUuid.
     */
    private static String decryptString33(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCache.store(34, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 35; gives the message for a null UUID in updateUuid.
     */
    private static String decryptString34(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCache.store(35, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 36; gives the text before the name in the wrong-version message.
     */
    private static String decryptString35(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCache.store(36, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 37; gives the text between the name and the formatted UUID in that message.
     */
    private static String decryptString36(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCache.store(37, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 38; gives the text before the name when the first findOrCreate returns null.
     */
    private static String decryptString37(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCache.store(38, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 39; gives the text after the name in that message.
     */
    private static String decryptString38(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCache.store(39, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 40; gives the text before the name when the second findOrCreate returns null.
     */
    private static String decryptString39(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCache.store(40, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Cell 41, the highest index in cells; gives the text after the name in that last message.
     */
    private static String decryptString40(int index, long key) {
        LinkageCache linked = LinkageCache.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCache.store(41, LinkageCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkageCache.store(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCache.rethrow(thrown);
        }
    }

    /**
     * Holds the outcome for one cell, either a linked object or the LinkageError from trying to
     * link it. Once stored, an entry is never replaced.
     */
    private static final class LinkageCache {

        /**
         * A length of 42 covers cells 0 to 41: one for bootstrapHandle and one for each of the 41
         * decryptStringN helpers. An index of 42 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(42);
        /**
         * Each call in this class sets exactly one of value and error and leaves the other null.
         */
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only into an empty cell. The method then returns
         * whatever the cell holds, which may be another thread's entry, so all callers end up
         * using one result.
         */
        static LinkageCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call and never cleared, so a linkage failure is
         * permanent for that cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes bootstrap with the lookup, name and type. The result is accepted only if it is a
         * CallSite whose target type equals arguments[2], the requested type. A mismatch throws
         * WrongMethodTypeException, which is then wrapped below.
         */
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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
         * Picks the LinkageError that matches a reflective failure. A LinkageError cause is
         * returned as is. Otherwise IncompatibleClassChangeError is the default, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by exception type. A
         * NoSuchMethodException with no cause, for example, gives a NoSuchMethodError with the
         * same message and the exception itself as its cause.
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
            // The new error's cause is the original exception's cause when there is one, otherwise
            // the exception itself, so the trace of the failed lookup is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer class's rethrow, used by the helpers so that any
         * Throwable from the call site escapes without a throws clause.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
