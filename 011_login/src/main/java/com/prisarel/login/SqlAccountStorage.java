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

public class SqlAccountStorage extends AbstractAccountLoader {
    private static long passwordDefaultSeed;
    private static long loaderNameSeedMask;
    private static long secondaryProtocolSeedMask;
    private static int extraPropertyId;
    private static long notFoundSuffixSeedMask;
    private static int notFoundPrefixIdMask;
    private static int emptyNameIdMask;
    private static long nameColumnSeed;
    private static long passwordKeySeedMask;
    private static int extraValueIdMask;
    private static long usernameKeySeed;
    private static int primaryProtocolId;
    private static long loaderLabelSeed;
    private static int protocolKeyIdMask;
    private static long notFoundSuffixSeed;
    private static long emptyDatabaseSeed;
    private static long passwordDefaultSeedMask;
    private static long sslKeySeed;
    private static int notFoundPrefixId;
    private static int defaultPort;
    private static long passwordKeySeed;
    private static long databaseDefaultSeed;
    private static long usernameDefaultSeed;
    private static int nameColumnId;
    private static long databaseKeySeed;
    private static int secondaryProtocolId;
    private static long extraPropertySeed;
    private static int loaderLabelId;
    private static int nullNameId;
    private static int sslPropertyId;
    private static long hostDefaultSeedMask;
    private static int extraPropertyIdMask;
    private static long loaderNameSeed;
    private static long sslPropertySeedMask;
    private static int emptyNameId;
    private static int databaseDefaultId;
    private static long secondaryProtocolSeed;
    private static int usernameDefaultId;
    private static int hostKeyId;
    private static int notFoundSuffixId;
    private static int loaderNameId = (0 >>> 86 | 0 << ~86 + 1) & ~0;
    private static long primaryProtocolSeed;
    private static long extraValueSeed;
    private static long sslKeySeedMask;
    private static int cacheSize;
    private static long notFoundPrefixSeed;
    private static int emptyDatabaseId;
    private static int flagColumnId;
    private static int databaseKeyId;
    private static long portKeySeed;
    private static String[] decryptedCache;
    private static long usernameKeySeedMask;
    private static long protocolKeySeed;
    private static long unsupportedSeed;
    private static int unsupportedId;
    private static int lookupFlag;
    private static int databaseKeyIdMask;
    private static int extraValueId;
    private static int sslKeyId;
    private static long hostKeySeed;
    private static long cipherSeed;
    private static long sslPropertySeed;
    private static long emptyDatabaseSeedMask;
    private static String[] encryptedTable;
    private static int protocolKeyId;
    private static int defaultSsl;
    private static int passwordDefaultId;
    private static long usernameDefaultSeedMask;
    private static long loaderLabelSeedMask;
    private static int hostDefaultId;
    private static int tableSize;
    private static long emptyNameSeed;
    private static long hostDefaultSeed;
    private static int usernameKeyId;
    private static long flagColumnSeed;
    private static long nameColumnSeedMask;
    private static int modeCount;
    private static long nullNameSeed;
    private static int flagColumnIdMask;
    private static long portKeySeedMask;
    private static int passwordKeyId;
    private static int portKeyId;

    static {
        loaderNameSeed = Long.reverse(-491757844764001882L);
        loaderNameSeedMask = Long.reverse(6485183463413514240L);
        loaderLabelId = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
        loaderLabelSeed = Long.reverse(-491757844764001882L);
        loaderLabelSeedMask = Long.reverse(6485183463413514240L);
        databaseKeyId = Integer.reverse(1073741824);
        databaseKeyIdMask = -1 >>> 241 | -1 << ~241 + 1;
        databaseKeySeed = Long.reverse(-6688710932025804378L);
        databaseDefaultId = Integer.reverse(-1073741824);
        databaseDefaultSeed = Long.reverse(-6688710932025804378L);
        emptyDatabaseId = 65536 >>> 46 | 65536 << ~46 + 1;
        emptyDatabaseSeed = Long.reverse(-491757844764001882L);
        emptyDatabaseSeedMask = Long.reverse(6485183463413514240L);
        protocolKeyId = (160 >>> 229 | 160 << ~229 + 1) & ~0;
        protocolKeyIdMask = Integer.reverse(-1);
        protocolKeySeed = Long.reverse(-6688710932025804378L);
        portKeyId = 402653184 >>> 26 | 402653184 << -26;
        portKeySeed = Long.reverse(-491757844764001882L);
        portKeySeedMask = Long.reverse(6485183463413514240L);
        defaultPort = Integer.reverse(1462763520);
        hostKeyId = (14336 >>> 139 | 14336 << ~139 + 1) & ~0;
        hostKeySeed = Long.reverse(-6688710932025804378L);
        hostDefaultId = 536870912 >>> 122 | 536870912 << ~122 + 1;
        hostDefaultSeed = Long.reverse(-491757844764001882L);
        hostDefaultSeedMask = Long.reverse(6485183463413514240L);
        usernameKeyId = (1207959552 >>> 27 | 1207959552 << -27) & ~0;
        usernameKeySeed = Long.reverse(-491757844764001882L);
        usernameKeySeedMask = Long.reverse(6485183463413514240L);
        usernameDefaultId = 1342177280 >>> 123 | 1342177280 << ~123 + 1;
        usernameDefaultSeed = Long.reverse(-491757844764001882L);
        usernameDefaultSeedMask = Long.reverse(6485183463413514240L);
        passwordKeyId = 11534336 >>> 212 | 11534336 << -212;
        passwordKeySeed = Long.reverse(-491757844764001882L);
        passwordKeySeedMask = Long.reverse(6485183463413514240L);
        passwordDefaultId = Integer.reverse(805306368);
        passwordDefaultSeed = Long.reverse(-491757844764001882L);
        passwordDefaultSeedMask = Long.reverse(6485183463413514240L);
        sslKeyId = 1664 >>> 231 | 1664 << ~231 + 1;
        sslKeySeed = Long.reverse(-491757844764001882L);
        sslKeySeedMask = Long.reverse(6485183463413514240L);
        defaultSsl = Integer.reverse(0);
        sslPropertyId = Integer.reverse(1879048192);
        sslPropertySeed = Long.reverse(-491757844764001882L);
        sslPropertySeedMask = Long.reverse(6485183463413514240L);
        extraPropertyId = 30 >>> 161 | 30 << -161;
        extraPropertyIdMask = (-1 >>> 137 | -1 << ~137 + 1) & ~0;
        extraPropertySeed = Long.reverse(-6688710932025804378L);
        extraValueId = Integer.reverse(134217728);
        extraValueIdMask = -1 >>> 73 | -1 << ~73 + 1;
        extraValueSeed = Long.reverse(-6688710932025804378L);
        primaryProtocolId = Integer.reverse(-2013265920);
        primaryProtocolSeed = Long.reverse(-6688710932025804378L);
        secondaryProtocolId = (18432 >>> 234 | 18432 << -234) & ~0;
        secondaryProtocolSeed = Long.reverse(-491757844764001882L);
        secondaryProtocolSeedMask = Long.reverse(6485183463413514240L);
        unsupportedId = -2147483639 >>> 159 | -2147483639 << ~159 + 1;
        unsupportedSeed = Long.reverse(-6688710932025804378L);
        nameColumnId = (20480 >>> 10 | 20480 << ~10 + 1) & ~0;
        nameColumnSeed = Long.reverse(-491757844764001882L);
        nameColumnSeedMask = Long.reverse(6485183463413514240L);
        flagColumnId = 11010048 >>> 83 | 11010048 << -83;
        flagColumnIdMask = Integer.reverse(-1);
        flagColumnSeed = Long.reverse(-6688710932025804378L);
        nullNameId = Integer.reverse(1744830464);
        nullNameSeed = Long.reverse(-6688710932025804378L);
        emptyNameId = 1543503872 >>> 154 | 1543503872 << -154;
        emptyNameIdMask = Integer.reverse(-1);
        emptyNameSeed = Long.reverse(-6688710932025804378L);
        lookupFlag = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        notFoundPrefixId = 12 >>> 63 | 12 << ~63 + 1;
        notFoundPrefixIdMask = (-1 >>> 17 | -1 << -17) & ~0;
        notFoundPrefixSeed = Long.reverse(-6688710932025804378L);
        notFoundSuffixId = Integer.reverse(-1744830464);
        notFoundSuffixSeed = Long.reverse(-491757844764001882L);
        notFoundSuffixSeedMask = Long.reverse(6485183463413514240L);
        modeCount = Integer.reverse(0);
        cacheSize = (-805306368 >>> 123 | -805306368 << -123) & ~0;
        tableSize = (104 >>> 66 | 104 << -66) & ~0;
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        initStrings();
    }

    public SqlAccountStorage(PluginContext plugin) {
        super(plugin, StorageType.SQL, resolveString24(loaderNameId, loaderNameSeed ^ loaderNameSeedMask),
                resolveString25(loaderLabelId, loaderLabelSeed ^ loaderLabelSeedMask));
    }

    // Prepares the cipher and fills the table of encrypted strings.
    private static void initStrings() {
        try {
            cipherSeed = 7322337177578714271L;
            long keyBits = cipherSeed ^ 0xb1129db2454926d0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int seedIndex = 1; seedIndex < 8; seedIndex++) {
                seedBytes[seedIndex] = (byte) (int) (keyBits << seedIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[1] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[2] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[4] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[7] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[8] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[9] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[10] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[11] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[12] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[13] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[14] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[15] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[16] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[17] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[18] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[19] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[20] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[21] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[22] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[23] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[24] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[25] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[1] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[2] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[3] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[5] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[6] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[7] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[9] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[11] = StringDecoder7.D("", (byte) 73, 68);
                        encryptedTable[12] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[13] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[14] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[15] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[16] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[17] = StringDecoder7.A("", (byte) 73, 65);
                        encryptedTable[18] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[19] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[20] = StringDecoder7.E("", (byte) 73, 69);
                        encryptedTable[21] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[22] = StringDecoder7.F("", (byte) 73, 70);
                        encryptedTable[23] = StringDecoder7.B("", (byte) 73, 66);
                        encryptedTable[24] = StringDecoder7.C("", (byte) 73, 67);
                        encryptedTable[25] = StringDecoder7.C("", (byte) 73, 67);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.A("", (byte) 73, 65);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.F("", (byte) 73, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = seed ^ 0x5aL ^ 0xb1129db2454926d0L;
        if (SqlAccountStorage.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70));
            }
            byte[] seedBytes = new byte[8];
            seedBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int seedIndex = 1; seedIndex < 8; seedIndex++) {
                seedBytes[seedIndex] = (byte) (int) (keyBits << seedIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[8]));
            SqlAccountStorage.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountStorage.decryptedCache[index];
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        accountName = resultSet.getString(resolveString4(nameColumnId, nameColumnSeed ^ nameColumnSeedMask));
        boolean premium = Boolean.parseBoolean(resultSet.getString(resolveString5(flagColumnId & flagColumnIdMask, flagColumnSeed)));
        if (premium) {
            checkAccount(accountName);
        }
    }

    private void checkAccount(String accountName) {
        if (accountName == null) {
            throw new IllegalArgumentException(resolveString0(nullNameId, nullNameSeed));
        }
        if (accountName.isEmpty()) {
            throw new IllegalArgumentException(resolveString1(emptyNameId & emptyNameIdMask, emptyNameSeed));
        }
        AccountLookup accountLookup = plugin.getAccountLookup();
        AuthPlayer player = accountLookup.lookup(accountName, null, null, lookupFlag != 0);
        if (player == null) {
            throw new RuntimeException(resolveString2(notFoundPrefixId & notFoundPrefixIdMask, notFoundPrefixSeed) + accountName
                    + resolveString3(notFoundSuffixId, notFoundSuffixSeed ^ notFoundSuffixSeedMask));
        }
        if (!player.isAuthenticated()) {
            player.notifyPlayer();
            if (accountLookup.check(resolver, player, new LookupMode[modeCount])) {
                successCount++;
            }
        }
    }

    @Override
    protected void execute(ConfigFileReader reader) {
        String database = reader.get(resolveString6(databaseKeyId & databaseKeyIdMask, databaseKeySeed),
                resolveString7(databaseDefaultId, databaseDefaultSeed));
        if (database.isEmpty()) {
            throw new IllegalArgumentException(resolveString8(emptyDatabaseId, emptyDatabaseSeed ^ emptyDatabaseSeedMask));
        }

        final String protocol = reader.getProperty(resolveString9(protocolKeyId & protocolKeyIdMask, protocolKeySeed)).trim()
                .toLowerCase(Locale.ENGLISH);

        int port = reader.getInt(resolveString10(portKeyId, portKeySeed ^ portKeySeedMask), defaultPort);
        String host = reader.get(resolveString11(hostKeyId, hostKeySeed), resolveString12(hostDefaultId, hostDefaultSeed ^ hostDefaultSeedMask));
        String username = reader.get(resolveString13(usernameKeyId, usernameKeySeed ^ usernameKeySeedMask),
                resolveString14(usernameDefaultId, usernameDefaultSeed ^ usernameDefaultSeedMask));
        String password = reader.get(resolveString15(passwordKeyId, passwordKeySeed ^ passwordKeySeedMask),
                resolveString16(passwordDefaultId, passwordDefaultSeed ^ passwordDefaultSeedMask));

        boolean useSSL = reader.getBoolean(resolveString17(sslKeyId, sslKeySeed ^ sslKeySeedMask), defaultSsl != 0);

        Properties props = new Properties();
        props.setProperty(resolveString18(sslPropertyId, sslPropertySeed ^ sslPropertySeedMask), Boolean.toString(useSSL));
        props.setProperty(resolveString19(extraPropertyId & extraPropertyIdMask, extraPropertySeed),
                resolveString20(extraValueId & extraValueIdMask, extraValueSeed));

        if (!protocol.contains(resolveString21(primaryProtocolId, primaryProtocolSeed))) {
            if (!protocol.contains(resolveString22(secondaryProtocolId, secondaryProtocolSeed ^ secondaryProtocolSeedMask))) {
                throw new UnsupportedOperationException(resolveString23(unsupportedId, unsupportedSeed) + protocol);
            }
            handler = HikariDatabaseSource.createBare(plugin, ServerEndpoint.of(host, port, database, username, password, props));
        } else {
            handler = HikariDatabaseConfigurer.createWithoutConsumer(plugin, ServerEndpoint.of(host, port, database, username, password, props));
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            Class<?> targetClass = SqlAccountStorage.class;
            MethodType actualType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 57, 66), targetClass.getClassLoader());
            MethodHandle handle = caller.findStatic(targetClass, new String(new byte[]{97}, StandardCharsets.UTF_8), actualType);
            MethodHandle finalHandle = handle.asType(type);
            return new MutableCallSite(finalHandle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 57, 66) + name + StringDecoder7.E("", (byte) 57, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String resolveString0(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 0);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 0, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 0, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SqlAccountStorage.class, new String(new byte[0], StandardCharsets.UTF_8), bootstrapType());
                cache = CallSiteCache.store(0 + 1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache = CallSiteCache.store(0 + 1, null, CallSiteCache.toLinkageError(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 1, null, linkageError);
            }
        }
        return (MethodHandle) cache.resolve();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String resolveString1(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 2);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 2, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 2, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString2(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 3);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 3, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 3, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString3(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 4);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 4, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 4, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString4(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 5);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 5, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 5, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString5(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 6);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 6, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 6, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString6(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 7);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 7, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 7, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString7(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 8);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 8, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 8, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString8(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 9);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 9, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 9, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString9(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 10);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 10, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 10, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString10(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 11);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 11, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 11, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString11(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 12);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 12, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 12, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString12(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 13);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 13, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 13, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString13(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 14);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 14, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 14, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString14(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 15);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 15, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 15, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString15(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 16);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 16, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 16, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString16(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 17);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 17, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 17, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString17(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 18);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 18, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 18, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString18(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 19);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 19, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 19, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString19(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 20);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 20, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 20, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString20(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 21);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 21, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 21, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString21(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 22);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 22, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 22, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString22(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 23);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 23, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 23, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString23(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 24);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 24, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 24, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString24(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 25);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 25, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 25, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static String resolveString25(int index, long seedComputedMask) {
        CallSiteCache cache = CallSiteCache.cache.get(0 + 26);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String siteName = new String(new byte[]{}, StandardCharsets.UTF_8);
                MethodType siteType = stringSiteType();
                cache = CallSiteCache.store(0 + 26, CallSiteCache.link(bootstrap, lookup, siteName, siteType), null);
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.store(0 + 26, null, linkageError);
            }
        }
        try {
            MethodHandle methodHandle = ((CallSite) cache.resolve()).getTarget();
            return (String) methodHandle.invokeExact(index, seedComputedMask);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static final class CallSiteCache {
        private static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(0 + 27);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache store(int index, Object value, LinkageError error) {
            cache.compareAndSet(index, null, new CallSiteCache(value, error));
            return cache.get(index);
        }

        private Object resolve() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        private static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
