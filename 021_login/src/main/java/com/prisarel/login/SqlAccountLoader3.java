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

public class SqlAccountLoader3 extends AbstractSqlStorage {
    private static long hashWarningValueKey;
    private static long hashWarningLengthMask;
    private static long storageSecondKey;
    private static long creationCheckKey;
    private static long portMask;
    private static long databaseKey;
    private static long passwordKey;
    private static int decodedStringCount;
    private static long userKey;
    private static long creationCheckMask;
    private static long prefix128Key;
    private static long storageSecondMask;
    private static int hashWarningStartIndexMask;
    private static long creationKey;
    private static long passwordConfigKey;
    private static int remoteSwitchIndexMask;
    private static long firstPrefixMask;
    private static int hashWarningLengthIndex;
    private static long storedUsernameKey;
    private static long databaseDefaultKey;
    private static int passwordDefaultIndex;
    private static long hashWarningStartKey;
    private static int fileNameIndex;
    private static long databaseMask;
    private static String[] decodedStrings;
    private static long fileNameKey;
    private static long loginTimeKey;
    private static int dataColumnIndex;
    private static long hostDefaultMask;
    private static long prefix64Key;
    private static int loginTimeCheckIndex;
    private static long prefix128Mask;
    private static long prefix32Mask;
    private static int passwordIndex;
    private static int userDefaultIndex;
    private static long passwordConfigMask;
    private static int defaultPort;
    private static long dataColumnKey;
    private static int hashWarningValueIndexMask;
    private static int creationCheckIndex;
    private static long storageFirstMask;
    private static int creationIndex;
    private static int storageFirstIndex = Integer.reverse(0);
    private static int prefix128Index;
    private static long secondPrefixKey;
    private static int passwordDefaultIndexMask;
    private static int hostIndex;
    private static long portKey;
    private static int storedUsernameIndex;
    private static long fileNameMask;
    private static int encodedStringCount;
    private static long firstPrefixKey;
    private static long userMask;
    private static int loginTimeIndex;
    private static long prefix64Mask;
    private static int portIndex;
    private static int hashWarningStartIndex;
    private static long hashWarningLengthKey;
    private static long hostKey;
    private static int prefix64Index;
    private static int logArgumentCount;
    private static int dataColumnIndexMask;
    private static long creationMask;
    private static int prefix32Index;
    private static long loginTimeCheckMask;
    private static int databaseIndex;
    private static long remoteSwitchKey;
    private static long passwordDefaultKey;
    private static long userDefaultMask;
    private static int passwordConfigIndex;
    private static long secondPrefixMask;
    private static int databaseDefaultIndex;
    private static long nameKey;
    private static long stringKeySeed;
    private static long prefix32Key;
    private static int storageSecondIndex;
    private static String[] encodedStrings;
    private static int secondPrefixIndex;
    private static long storageFirstKey = Long.reverse(7327474666149576247L);
    private static int userIndex;
    private static int hashWarningValueIndex;
    private static int hostDefaultIndex;
    private static long hostDefaultKey;
    private static int remoteSwitchIndex;
    private static long userDefaultKey;
    private static int nameIndex;
    private static int firstPrefixIndex;
    private static long loginTimeCheckKey;

    static {
        storageFirstMask = Long.reverse(-1297036692682702848L);
        storageSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        storageSecondKey = Long.reverse(7327474666149576247L);
        storageSecondMask = Long.reverse(-1297036692682702848L);
        remoteSwitchIndex = (8388608 >>> 22 | 8388608 << -22) & ~0;
        remoteSwitchIndexMask = Integer.reverse(-1);
        remoteSwitchKey = Long.reverse(-8381080834118713801L);
        portIndex = -1073741824 >>> 158 | -1073741824 << -158;
        portKey = Long.reverse(7327474666149576247L);
        portMask = Long.reverse(-1297036692682702848L);
        defaultPort = Integer.reverse(1462763520);
        hostIndex = Integer.reverse(536870912);
        hostKey = Long.reverse(-8381080834118713801L);
        hostDefaultIndex = Integer.reverse(-1610612736);
        hostDefaultKey = Long.reverse(7327474666149576247L);
        hostDefaultMask = Long.reverse(-1297036692682702848L);
        databaseIndex = 12288 >>> 107 | 12288 << ~107 + 1;
        databaseKey = Long.reverse(7327474666149576247L);
        databaseMask = Long.reverse(-1297036692682702848L);
        databaseDefaultIndex = 3584 >>> 201 | 3584 << -201;
        databaseDefaultKey = Long.reverse(-8381080834118713801L);
        userIndex = 2097152 >>> 146 | 2097152 << -146;
        userKey = Long.reverse(7327474666149576247L);
        userMask = Long.reverse(-1297036692682702848L);
        userDefaultIndex = Integer.reverse(-1879048192);
        userDefaultKey = Long.reverse(7327474666149576247L);
        userDefaultMask = Long.reverse(-1297036692682702848L);
        passwordConfigIndex = Integer.reverse(1342177280);
        passwordConfigKey = Long.reverse(7327474666149576247L);
        passwordConfigMask = Long.reverse(-1297036692682702848L);
        passwordDefaultIndex = Integer.reverse(-805306368);
        passwordDefaultIndexMask = (-1 >>> 14 | -1 << -14) & ~0;
        passwordDefaultKey = Long.reverse(-8381080834118713801L);
        fileNameIndex = Integer.reverse(805306368);
        fileNameKey = Long.reverse(7327474666149576247L);
        fileNameMask = Long.reverse(-1297036692682702848L);
        dataColumnIndex = 53248 >>> 204 | 53248 << -204;
        dataColumnIndexMask = (-1 >>> 8 | -1 << ~8 + 1) & ~0;
        dataColumnKey = Long.reverse(-8381080834118713801L);
        nameIndex = Integer.reverse(1879048192);
        nameKey = Long.reverse(-8381080834118713801L);
        passwordIndex = Integer.reverse(-268435456);
        passwordKey = Long.reverse(-8381080834118713801L);
        firstPrefixIndex = 4194304 >>> 178 | 4194304 << ~178 + 1;
        firstPrefixKey = Long.reverse(7327474666149576247L);
        firstPrefixMask = Long.reverse(-1297036692682702848L);
        secondPrefixIndex = 71303168 >>> 182 | 71303168 << ~182 + 1;
        secondPrefixKey = Long.reverse(7327474666149576247L);
        secondPrefixMask = Long.reverse(-1297036692682702848L);
        prefix32Index = Integer.reverse(1207959552);
        prefix32Key = Long.reverse(7327474666149576247L);
        prefix32Mask = Long.reverse(-1297036692682702848L);
        prefix64Index = 79691776 >>> 150 | 79691776 << -150;
        prefix64Key = Long.reverse(7327474666149576247L);
        prefix64Mask = Long.reverse(-1297036692682702848L);
        prefix128Index = Integer.reverse(671088640);
        prefix128Key = Long.reverse(7327474666149576247L);
        prefix128Mask = Long.reverse(-1297036692682702848L);
        hashWarningStartIndex = (21504 >>> 170 | 21504 << -170) & ~0;
        hashWarningStartIndexMask = Integer.reverse(-1);
        hashWarningStartKey = Long.reverse(-8381080834118713801L);
        hashWarningLengthIndex = -2147483643 >>> 94 | -2147483643 << ~94 + 1;
        hashWarningLengthKey = Long.reverse(7327474666149576247L);
        hashWarningLengthMask = Long.reverse(-1297036692682702848L);
        hashWarningValueIndex = (771751936 >>> 249 | 771751936 << ~249 + 1) & ~0;
        hashWarningValueIndexMask = Integer.reverse(-1);
        hashWarningValueKey = Long.reverse(-8381080834118713801L);
        logArgumentCount = (0 >>> 62 | 0 << -62) & ~0;
        storedUsernameIndex = Integer.reverse(402653184);
        storedUsernameKey = Long.reverse(-8381080834118713801L);
        creationCheckIndex = Integer.reverse(-1744830464);
        creationCheckKey = Long.reverse(7327474666149576247L);
        creationCheckMask = Long.reverse(-1297036692682702848L);
        creationIndex = Integer.reverse(1476395008);
        creationKey = Long.reverse(7327474666149576247L);
        creationMask = Long.reverse(-1297036692682702848L);
        loginTimeCheckIndex = 452984832 >>> 184 | 452984832 << ~184 + 1;
        loginTimeCheckKey = Long.reverse(7327474666149576247L);
        loginTimeCheckMask = Long.reverse(-1297036692682702848L);
        loginTimeIndex = (1835008 >>> 112 | 1835008 << -112) & ~0;
        loginTimeKey = Long.reverse(-8381080834118713801L);
        decodedStringCount = Integer.reverse(-1207959552);
        encodedStringCount = (3712 >>> 71 | 3712 << ~71 + 1) & ~0;
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    @Override
    protected void processRow(ResultSet set) {
        try {
            JSONObject json = new JSONObject(set.getString(decodeDataColumn(dataColumnIndex & dataColumnIndexMask, dataColumnKey)));
            name = json.getString(decodeName(nameIndex, nameKey));
            String password = json.getString(decodePassword(passwordIndex, passwordKey));
            if(!password.startsWith(decodeFirstPrefix(firstPrefixIndex, firstPrefixKey ^ firstPrefixMask))) {
                if(!password.startsWith(decodeSecondPrefix(secondPrefixIndex, secondPrefixKey ^ secondPrefixMask))) {
                    int length = password.length();
                    // Hashes without a known prefix are tagged by their length
                    switch(length) {
                        case 32:
                            password = decodePrefix32(prefix32Index, prefix32Key ^ prefix32Mask) + password;
                            break;
                        case 64:
                            password = decodePrefix64(prefix64Index, prefix64Key ^ prefix64Mask) + password;
                            break;
                        case 128:
                            password = decodePrefix128(prefix128Index, prefix128Key ^ prefix128Mask) + password;
                            break;
                        default:
                            PluginLogger.log(decodeHashWarningStart(hashWarningStartIndex & hashWarningStartIndexMask, hashWarningStartKey) + this.ownerClass.getName()
                                    + decodeHashWarningLength(hashWarningLengthIndex, hashWarningLengthKey ^ hashWarningLengthMask) + length
                                    + decodeHashWarningValue(hashWarningValueIndex & hashWarningValueIndexMask, hashWarningValueKey) + password, new Object[logArgumentCount]);
                            return;
                    }
                }
            }

            String storedUsername = json.getString(decodeStoredUsername(storedUsernameIndex, storedUsernameKey));
            Long creation = null;
            Long loginTime = null;
            if(json.has(decodeCreationCheck(creationCheckIndex, creationCheckKey ^ creationCheckMask))) {
                creation = Long.valueOf(json.getLong(decodeCreation(creationIndex, creationKey ^ creationMask)));
            }

            if(json.has(decodeLoginTimeCheck(loginTimeCheckIndex, loginTimeCheckKey ^ loginTimeCheckMask))) {
                loginTime = Long.valueOf(json.getLong(decodeLoginTime(loginTimeIndex, loginTimeKey)));
            }

            final Long finalCreation = creation;
            final Long finalLoginTime = loginTime;
            importAccount(name, password, storedUsername, (String)null, (data) -> {
                if(finalCreation != null) {
                    data.setTimestamps(finalCreation, finalLoginTime);
                }

            });
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; the seed supplies the DES key
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x77L ^ 0xa2f9bf149b4e0e38L;
        if(SqlAccountLoader3.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte)86, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            SqlAccountLoader3.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountLoader3.encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return SqlAccountLoader3.decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            SqlAccountLoader3.stringKeySeed = -1405368243579384410L;
            long key = SqlAccountLoader3.stringKeySeed ^ 0xa2f9bf149b4e0e38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0}));
            int rounds = 1;

            for(int round = 0; round < rounds; ++round) {
                switch(round) {
                    case 0:
                        SqlAccountLoader3.encodedStrings[0] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[1] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[2] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[3] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[4] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[5] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[6] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[7] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[8] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[9] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[10] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[11] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[12] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[13] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[14] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[15] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[16] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[17] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[18] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[19] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[20] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[21] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[22] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[23] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[24] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[25] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[26] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[27] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[28] = StringDecoder7.A("", (byte)62, 65);
                        break;
                    case 1:
                        SqlAccountLoader3.encodedStrings[0] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[1] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[2] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[3] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[4] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[5] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[6] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[7] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[8] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[9] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[10] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[11] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[12] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[13] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[14] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[15] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[16] = StringDecoder7.C("", (byte)62, 67);
                        SqlAccountLoader3.encodedStrings[17] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[18] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[19] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[20] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[21] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[22] = StringDecoder7.F("", (byte)62, 70);
                        SqlAccountLoader3.encodedStrings[23] = StringDecoder7.A("", (byte)62, 65);
                        SqlAccountLoader3.encodedStrings[24] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[25] = StringDecoder7.E("", (byte)62, 69);
                        SqlAccountLoader3.encodedStrings[26] = StringDecoder7.B("", (byte)62, 66);
                        SqlAccountLoader3.encodedStrings[27] = StringDecoder7.D("", (byte)62, 68);
                        SqlAccountLoader3.encodedStrings[28] = StringDecoder7.F("", (byte)62, 70);
                        break;
                    case 2:
                        SqlAccountLoader3.encodedStrings[0] = StringDecoder7.A("", (byte)62, 65);
                        break;
                    case 4:
                        SqlAccountLoader3.encodedStrings[0] = StringDecoder7.F("", (byte)62, 70);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public SqlAccountLoader3(LoaderContext loaderContext) {
        super(loaderContext, AccountInfo.LOADER_TYPE, decodeStorageFirst(storageFirstIndex, storageFirstKey ^ storageFirstMask),
                decodeStorageSecond(storageSecondIndex, storageSecondKey ^ storageSecondMask));
    }

    // Bootstrap for the decoder call sites: links them to the static method "a"
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)91, 66), SqlAccountLoader3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)91, 67) + name + StringDecoder7.D("", (byte)91, 68) + type.toString(), e);
        }
    }

    @Override
    protected void saveSettings(ConfigSource configSource) {
        if(configSource.getBoolean(decodeRemoteSwitch(remoteSwitchIndex & remoteSwitchIndexMask, remoteSwitchKey))) {
            int port = configSource.getInt(decodePort(portIndex, portKey ^ portMask), defaultPort);
            String hostname = configSource.getString(decodeHost(hostIndex, hostKey), decodeHostDefault(hostDefaultIndex, hostDefaultKey ^ hostDefaultMask));
            String database = configSource.getString(decodeDatabase(databaseIndex, databaseKey ^ databaseMask), decodeDatabaseDefault(databaseDefaultIndex, databaseDefaultKey));
            String user = configSource.getString(decodeUser(userIndex, userKey ^ userMask), decodeUserDefault(userDefaultIndex, userDefaultKey ^ userDefaultMask));
            String password = configSource.getString(decodePasswordConfig(passwordConfigIndex, passwordConfigKey ^ passwordConfigMask), decodePasswordDefault(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultKey));
            this.limitC = HikariDatabaseSettings.createWithoutConsumer(this.indexN, ConfigReader.create(hostname, port, database, user, password, new Properties()));
        } else {
            File file = new File(getDataFolder(), decodeFileName(fileNameIndex, fileNameKey ^ fileNameMask));
            this.limitC = FileSettingsLoader.create(this.indexN, file, new Properties());
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeDataColumn(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlAccountLoader3.class, "", bootstrapType()),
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePassword(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFirstPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSecondPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePrefix32(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePrefix64(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePrefix128(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeHashWarningStart(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeHashWarningLength(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeHashWarningValue(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeStoredUsername(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeCreationCheck(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeCreation(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeLoginTimeCheck(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeLoginTime(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeStorageFirst(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeStorageSecond(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeRemoteSwitch(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePort(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeHost(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeHostDefault(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeDatabase(int p0, long p1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeDatabaseDefault(int p0, long p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeUser(int p0, long p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeUserDefault(int p0, long p1) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePasswordConfig(int p0, long p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePasswordDefault(int p0, long p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeFileName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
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
