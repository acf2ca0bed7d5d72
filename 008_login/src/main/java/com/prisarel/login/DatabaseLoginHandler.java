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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseLoginHandler extends DatabaseQuery {

    @Override
    protected void configure(FileDataStore config) {
        String hostname = config.getString(hostnameKey(hostnameKeyIndex, hostnameKeySeed ^ hostnameKeySeedMask),
                hostnameDefault(hostnameDefaultIndex, hostnameDefaultSeed ^ hostnameDefaultSeedMask));
        if(hostname.isEmpty()) {
            throw new IllegalArgumentException(emptyHostnameMessage(emptyHostnameMessageIndex,
                    emptyHostnameMessageSeed ^ emptyHostnameMessageSeedMask));
        }
        String driver = config.getValue(driverKey(driverKeyIndex, driverKeySeed))
                .trim()
                .toLowerCase(Locale.ENGLISH);
        int port = config.getInt(portKey(portKeyIndex, portKeySeed ^ portKeySeedMask), portDefault);
        String user = config.getString(userKey(userKeyIndex, userKeySeed),
                userDefault(userDefaultIndex & userDefaultIndexMask, userDefaultSeed));
        String pass = config.getString(passKey(passKeyIndex & passKeyIndexMask, passKeySeed),
                passDefault(passDefaultIndex & passDefaultIndexMask, passDefaultSeed));
        String database = config.getString(databaseKey(databaseKeyIndex, databaseKeySeed ^ databaseKeySeedMask),
                databaseDefault(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultSeed));
        boolean useSSL = config.getBoolean(useSslKey(useSslKeyIndex, useSslKeySeed ^ useSslKeySeedMask),
                useSslDefault != 0);

        // Connector
        Properties prop = new Properties();
        prop.setProperty(sslPropertyName(sslPropertyNameIndex & sslPropertyNameIndexMask, sslPropertyNameSeed),
                Boolean.toString(useSSL));
        prop.setProperty(extraPropertyName(extraPropertyNameIndex & extraPropertyNameIndexMask, extraPropertyNameSeed),
                extraPropertyValue(extraPropertyValueIndex, extraPropertyValueSeed ^ extraPropertyValueSeedMask));

        if(driver.contains(firstDriverName(firstDriverNameIndex, firstDriverNameSeed ^ firstDriverNameSeedMask))) {
            this.connector = ConfigWriter2.open(manager, ServerEndpoint.create(user, port, hostname, pass, database, prop));
        } else if (driver.contains(secondDriverName(secondDriverNameIndex, secondDriverNameSeed))) {
            this.connector = DatabaseSettings.open(manager, ServerEndpoint.create(user, port, hostname, pass, database, prop));
        } else {
            throw new UnsupportedOperationException(unsupportedDriverMessage(
                    unsupportedDriverMessageIndex & unsupportedDriverMessageIndexMask, unsupportedDriverMessageSeed) + driver);
        }
    }

    /**
     * Loads the account of the given player and stores it unless it is already present.
     */
    private void authenticate(String playerId) {
        if (playerId == null)
            throw new IllegalArgumentException(nullPlayerIdMessage(
                    nullPlayerIdMessageIndex & nullPlayerIdMessageIndexMask, nullPlayerIdMessageSeed));
        if (playerId.isEmpty())
            throw new IllegalArgumentException(emptyPlayerIdMessage(emptyPlayerIdMessageIndex,
                    emptyPlayerIdMessageSeed ^ emptyPlayerIdMessageSeedMask));

        AccountRowReader accountManager = manager.getAccountRowReader();
        AccountLoginHandler account = accountManager.load(playerId, null, null, loadFlag != 0);

        if (account == null) {
            String msg = loadFailurePrefix(loadFailurePrefixIndex & loadFailurePrefixIndexMask, loadFailurePrefixSeed);
            msg += playerId + loadFailureSuffix(loadFailureSuffixIndex, loadFailureSuffixSeed ^ loadFailureSuffixSeedMask);
            throw new RuntimeException(msg);
        }

        if (account.isPresent()) {
            return;
        }

        account.prepare();

        if (accountManager.store(database, account, new AccountField[storeArgumentCount])) {
            importedAccounts++;
        }
    }

    @Override
    protected void handleRow(ResultSet row) throws SQLException {
        label = row.getString(labelColumn(labelColumnIndex, labelColumnSeed));
        boolean cracked = Boolean.parseBoolean(row.getString(crackedColumn(crackedColumnIndex,
                crackedColumnSeed ^ crackedColumnSeedMask)));
        if (cracked) {
            authenticate(label);
        }
    }

    // Arguments of the encrypted string lookups
    private static long loadFailurePrefixSeed;
    private static long hostnameKeySeedMask;
    private static long useSslKeySeed;
    private static int userDefaultIndexMask;
    private static int loadFailurePrefixIndexMask;
    private static int sslPropertyNameIndexMask;
    private static int extraPropertyNameIndex;
    private static int loadFailureSuffixIndex;
    private static long unsupportedDriverMessageSeed;
    private static long extraPropertyValueSeedMask;
    private static int emptyHostnameMessageIndex;
    private static int baseSecondTextIndex;
    private static long hostnameKeySeed;
    private static int nullPlayerIdMessageIndex;
    private static int extraPropertyNameIndexMask;
    private static int nullPlayerIdMessageIndexMask;
    private static long crackedColumnSeedMask;
    private static long userDefaultSeed;
    private static int useSslKeyIndex;
    private static int passKeyIndex;
    private static int driverKeyIndex;
    private static long emptyPlayerIdMessageSeedMask;
    private static int unsupportedDriverMessageIndex;
    private static long baseFirstTextSeed;
    private static long labelColumnSeed;
    private static long crackedColumnSeed;
    private static int extraPropertyValueIndex;
    private static long emptyHostnameMessageSeedMask;
    private static long secondDriverNameSeed;
    private static long databaseKeySeedMask;
    private static int labelColumnIndex;
    private static int hostnameDefaultIndex;
    private static long extraPropertyValueSeed;
    private static long firstDriverNameSeedMask;
    private static long tableKeySeed;
    private static int databaseDefaultIndexMask;
    private static int unsupportedDriverMessageIndexMask;
    private static long hostnameDefaultSeedMask;
    private static long firstDriverNameSeed;
    private static int useSslDefault;
    private static long baseSecondTextSeed;
    private static long passKeySeed;
    private static int decryptedCacheSize;
    private static long userKeySeed;
    private static int storeArgumentCount;
    private static int encryptedCount;
    private static int loadFailurePrefixIndex;
    private static long emptyPlayerIdMessageSeed;
    private static int baseFirstTextIndex = (0 >>> 104 | 0 << -104) & ~0;
    private static int sslPropertyNameIndex;
    private static int databaseDefaultIndex;
    private static String[] decryptedStringCache;
    private static int userDefaultIndex;
    private static int emptyPlayerIdMessageIndex;
    private static long sslPropertyNameSeed;
    private static int portKeyIndex;
    private static String[] encryptedStrings;
    private static long useSslKeySeedMask;
    private static long hostnameDefaultSeed;
    private static int portDefault;
    private static int passDefaultIndex;
    private static long extraPropertyNameSeed;
    private static long portKeySeed;
    private static long driverKeySeed;
    private static int hostnameKeyIndex;
    private static int passKeyIndexMask;
    private static int userKeyIndex;
    private static int crackedColumnIndex;
    private static int secondDriverNameIndex;
    private static long databaseKeySeed;
    private static long portKeySeedMask;
    private static long loadFailureSuffixSeed;
    private static long databaseDefaultSeed;
    private static int loadFlag;
    private static int databaseKeyIndex;
    private static long passDefaultSeed;
    private static long nullPlayerIdMessageSeed;
    private static long loadFailureSuffixSeedMask;
    private static int passDefaultIndexMask;
    private static long emptyHostnameMessageSeed;
    private static int firstDriverNameIndex;

    static {
        baseFirstTextSeed = Long.reverse(3240877106935219423L);
        baseSecondTextIndex = (256 >>> 136 | 256 << ~136 + 1) & ~0;
        baseSecondTextSeed = Long.reverse(3240877106935219423L);
        hostnameKeyIndex = (16 >>> 99 | 16 << -99) & ~0;
        hostnameKeySeed = Long.reverse(-1947269663795591969L);
        hostnameKeySeedMask = Long.reverse(-4035225266123964416L);
        hostnameDefaultIndex = Integer.reverse(-1073741824);
        hostnameDefaultSeed = Long.reverse(-1947269663795591969L);
        hostnameDefaultSeedMask = Long.reverse(-4035225266123964416L);
        emptyHostnameMessageIndex = (8 >>> 225 | 8 << -225) & ~0;
        emptyHostnameMessageSeed = Long.reverse(-1947269663795591969L);
        emptyHostnameMessageSeedMask = Long.reverse(-4035225266123964416L);
        driverKeyIndex = Integer.reverse(-1610612736);
        driverKeySeed = Long.reverse(3240877106935219423L);
        portKeyIndex = Integer.reverse(1610612736);
        portKeySeed = Long.reverse(-1947269663795591969L);
        portKeySeedMask = Long.reverse(-4035225266123964416L);
        portDefault = Integer.reverse(1462763520);
        userKeyIndex = Integer.reverse(-536870912);
        userKeySeed = Long.reverse(3240877106935219423L);
        userDefaultIndex = (1073741824 >>> 91 | 1073741824 << ~91 + 1) & ~0;
        userDefaultIndexMask = Integer.reverse(-1);
        userDefaultSeed = Long.reverse(3240877106935219423L);
        passKeyIndex = 589824 >>> 144 | 589824 << ~144 + 1;
        passKeyIndexMask = Integer.reverse(-1);
        passKeySeed = Long.reverse(3240877106935219423L);
        passDefaultIndex = Integer.reverse(1342177280);
        passDefaultIndexMask = (-1 >>> 255 | -1 << ~255 + 1) & ~0;
        passDefaultSeed = Long.reverse(3240877106935219423L);
        databaseKeyIndex = Integer.reverse(-805306368);
        databaseKeySeed = Long.reverse(-1947269663795591969L);
        databaseKeySeedMask = Long.reverse(-4035225266123964416L);
        databaseDefaultIndex = Integer.reverse(805306368);
        databaseDefaultIndexMask = Integer.reverse(-1);
        databaseDefaultSeed = Long.reverse(3240877106935219423L);
        useSslKeyIndex = Integer.reverse(-1342177280);
        useSslKeySeed = Long.reverse(-1947269663795591969L);
        useSslKeySeedMask = Long.reverse(-4035225266123964416L);
        useSslDefault = Integer.reverse(0);
        sslPropertyNameIndex = (57344 >>> 12 | 57344 << -12) & ~0;
        sslPropertyNameIndexMask = Integer.reverse(-1);
        sslPropertyNameSeed = Long.reverse(3240877106935219423L);
        extraPropertyNameIndex = Integer.reverse(-268435456);
        extraPropertyNameIndexMask = (-1 >>> 197 | -1 << ~197 + 1) & ~0;
        extraPropertyNameSeed = Long.reverse(3240877106935219423L);
        extraPropertyValueIndex = Integer.reverse(134217728);
        extraPropertyValueSeed = Long.reverse(-1947269663795591969L);
        extraPropertyValueSeedMask = Long.reverse(-4035225266123964416L);
        firstDriverNameIndex = Integer.reverse(-2013265920);
        firstDriverNameSeed = Long.reverse(-1947269663795591969L);
        firstDriverNameSeedMask = Long.reverse(-4035225266123964416L);
        secondDriverNameIndex = Integer.reverse(1207959552);
        secondDriverNameSeed = Long.reverse(3240877106935219423L);
        unsupportedDriverMessageIndex = 4864 >>> 72 | 4864 << ~72 + 1;
        unsupportedDriverMessageIndexMask = Integer.reverse(-1);
        unsupportedDriverMessageSeed = Long.reverse(3240877106935219423L);
        labelColumnIndex = Integer.reverse(671088640);
        labelColumnSeed = Long.reverse(3240877106935219423L);
        crackedColumnIndex = Integer.reverse(-1476395008);
        crackedColumnSeed = Long.reverse(-1947269663795591969L);
        crackedColumnSeedMask = Long.reverse(-4035225266123964416L);
        nullPlayerIdMessageIndex = Integer.reverse(1744830464);
        nullPlayerIdMessageIndexMask = Integer.reverse(-1);
        nullPlayerIdMessageSeed = Long.reverse(3240877106935219423L);
        emptyPlayerIdMessageIndex = Integer.reverse(-402653184);
        emptyPlayerIdMessageSeed = Long.reverse(-1947269663795591969L);
        emptyPlayerIdMessageSeedMask = Long.reverse(-4035225266123964416L);
        loadFlag = (64 >>> 70 | 64 << ~70 + 1) & ~0;
        loadFailurePrefixIndex = Integer.reverse(402653184);
        loadFailurePrefixIndexMask = Integer.reverse(-1);
        loadFailurePrefixSeed = Long.reverse(3240877106935219423L);
        loadFailureSuffixIndex = (1600 >>> 6 | 1600 << ~6 + 1) & ~0;
        loadFailureSuffixSeed = Long.reverse(-1947269663795591969L);
        loadFailureSuffixSeedMask = Long.reverse(-4035225266123964416L);
        storeArgumentCount = (0 >>> 236 | 0 << -236) & ~0;
        decryptedCacheSize = 106496 >>> 108 | 106496 << -108;
        encryptedCount = Integer.reverse(1476395008);
        decryptedStringCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initDecodeTables();
    }

    // Fills the table of encrypted strings
    private static void initDecodeTables() {
        try {
            tableKeySeed = -350284667337335001L;
            long tableKey = tableKeySeed ^ 0xd7829686e8d45c9L;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (tableKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (tableKey << i * 8 >>> 56);
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 111, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 111, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 111, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 111, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 111, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 111, 69);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 111, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cacheKey = key ^ 0x13L ^ 0xd7829686e8d45c9L;
        String result = decryptedStringCache[idx];
        if (result == null) {
            javax.crypto.Cipher desCipher;
            javax.crypto.SecretKeyFactory keyFactory;
            try {
                desCipher = javax.crypto.Cipher.getInstance(new String(new byte[]{},java.nio.charset.StandardCharsets.UTF_8));
                keyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e2) {
                throw new RuntimeException(StringDecoder7.C("",(byte)116,67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cacheKey >>> 56);
            for (int i2 = 1; i2 < keyBytes.length; i2++) {
                keyBytes[i2] = (byte) (cacheKey << i2 * 8 >>> 56);
            }
            javax.crypto.SecretKey desKey = keyFactory.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes));
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            desCipher.init(2, desKey, iv);
            decryptedStringCache[idx] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStringCache[idx];
    }

    public DatabaseLoginHandler(DatabaseConnection manager) {
        super(manager, BootstrapKind.DATABASE, baseFirstText(baseFirstTextIndex, baseFirstTextSeed),
                baseSecondText(baseSecondTextIndex, baseSecondTextSeed));
    }

    // Links a string call site to the static method a
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 35, 67),
                            DatabaseLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 35, 70) + name
                    + StringDecoder7.C("", (byte) 35, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String hostnameKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseLoginHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String hostnameDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String emptyHostnameMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String driverKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String portKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String userKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String userDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String passKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String passDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String databaseKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String databaseDefault(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String useSslKey(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String sslPropertyName(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String extraPropertyName(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String extraPropertyValue(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String firstDriverName(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String secondDriverName(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String unsupportedDriverMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String nullPlayerIdMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String emptyPlayerIdMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String loadFailurePrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String loadFailureSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String baseFirstText(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String baseSecondText(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String labelColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String crackedColumn(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
