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

public class AccountRowLoader extends AbstractSqlLoader {
    private static int cacheSize;
    private static long cipherSeed;
    private static long portPathKey;
    private static long nameColumnKey;
    private static int databaseDefaultId;
    private static int passwordPrefixId;
    private static long connectionStringPathSalt;
    private static long methodPathSalt;
    private static int fileBranch;
    private static int tableSize;
    private static long connectionStringPathKey;
    private static long methodPathKey;
    private static long fileMethodKey;
    private static int unmatchedBranch;
    private static int unsupportedMethodMask;
    private static long passwordPrefixKey;
    private static long databasePathKey;
    private static int methodPathId;
    private static long methodDefaultSalt;
    private static int tableNameId = (0 >>> 88 | 0 << ~88 + 1) & ~0;
    private static int remoteMethodId;
    private static long remoteMethodSalt;
    private static int fileNameId;
    private static long remoteMethodKey;
    private static long tableNameKey;
    private static long nameColumnSalt;
    private static long databaseDefaultKey;
    private static int databasePathId;
    private static int portDefaultMask;
    private static long fileNameKey;
    private static int connectionStringPathId;
    private static int nameColumnId;
    private static long hostPathKey;
    private static int tableNameMask = Integer.reverse(-1);
    private static int hostDefaultId;
    private static int displayNameId;
    private static int fileNameMask;
    private static int remoteBranch;
    private static int fileMethodId;
    private static long connectionStringDefaultKey;
    private static int connectionStringDefaultId;
    private static int uuidColumnMask;
    private static String[] encryptedStrings;
    private static int saltColumnId;
    private static long uuidColumnKey;
    private static long passwordColumnSalt;
    private static int passwordColumnId;
    private static long methodDefaultKey;
    private static long displayNameSalt;
    private static int unsupportedMethodId;
    private static long displayNameKey;
    private static long saltColumnKey;
    private static long hostDefaultSalt;
    private static int hostPathId;
    private static int portPathId;
    private static int databasePathMask;
    private static int portDefaultId;
    private static int databaseDefaultMask;
    private static long passwordColumnKey;
    private static long unsupportedMethodKey;
    private static String[] decryptedStrings;
    private static int hostPathMask;
    private static long portDefaultKey;
    private static long portPathSalt;
    private static long hostDefaultKey;
    private static int methodDefaultId;
    private static int fileMethodMask;
    private static int uuidColumnId;

    static {
        tableNameKey = Long.reverse(4108396002886502457L);
        displayNameId = 4096 >>> 236 | 4096 << -236;
        displayNameKey = Long.reverse(9152427585541457977L);
        displayNameSalt = Long.reverse(5044031582654955520L);
        methodPathId = Integer.reverse(1073741824);
        methodPathKey = Long.reverse(9152427585541457977L);
        methodPathSalt = Long.reverse(5044031582654955520L);
        methodDefaultId = (6291456 >>> 181 | 6291456 << -181) & ~0;
        methodDefaultKey = Long.reverse(9152427585541457977L);
        methodDefaultSalt = Long.reverse(5044031582654955520L);
        unmatchedBranch = Integer.reverse(-1);
        fileMethodId = Integer.reverse(536870912);
        fileMethodMask = Integer.reverse(-1);
        fileMethodKey = Long.reverse(4108396002886502457L);
        fileBranch = 0 >>> 61 | 0 << ~61 + 1;
        remoteMethodId = Integer.reverse(-1610612736);
        remoteMethodKey = Long.reverse(9152427585541457977L);
        remoteMethodSalt = Long.reverse(5044031582654955520L);
        remoteBranch = 1024 >>> 74 | 1024 << ~74 + 1;
        fileNameId = (384 >>> 166 | 384 << -166) & ~0;
        fileNameMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(4108396002886502457L);
        connectionStringPathId = Integer.reverse(-536870912);
        connectionStringPathKey = Long.reverse(9152427585541457977L);
        connectionStringPathSalt = Long.reverse(5044031582654955520L);
        connectionStringDefaultId = 16384 >>> 139 | 16384 << ~139 + 1;
        connectionStringDefaultKey = Long.reverse(4108396002886502457L);
        hostPathId = Integer.reverse(-1879048192);
        hostPathMask = Integer.reverse(-1);
        hostPathKey = Long.reverse(4108396002886502457L);
        hostDefaultId = Integer.reverse(1342177280);
        hostDefaultKey = Long.reverse(9152427585541457977L);
        hostDefaultSalt = Long.reverse(5044031582654955520L);
        portPathId = 184549376 >>> 152 | 184549376 << ~152 + 1;
        portPathKey = Long.reverse(9152427585541457977L);
        portPathSalt = Long.reverse(5044031582654955520L);
        portDefaultId = Integer.reverse(805306368);
        portDefaultMask = Integer.reverse(-1);
        portDefaultKey = Long.reverse(4108396002886502457L);
        databasePathId = (1703936 >>> 49 | 1703936 << ~49 + 1) & ~0;
        databasePathMask = (-1 >>> 43 | -1 << -43) & ~0;
        databasePathKey = Long.reverse(4108396002886502457L);
        databaseDefaultId = (29360128 >>> 85 | 29360128 << -85) & ~0;
        databaseDefaultMask = (-1 >>> 185 | -1 << -185) & ~0;
        databaseDefaultKey = Long.reverse(4108396002886502457L);
        unsupportedMethodId = (3840 >>> 136 | 3840 << -136) & ~0;
        unsupportedMethodMask = (-1 >>> 12 | -1 << ~12 + 1) & ~0;
        unsupportedMethodKey = Long.reverse(4108396002886502457L);
        nameColumnId = Integer.MIN_VALUE >>> 187 | Integer.MIN_VALUE << -187;
        nameColumnKey = Long.reverse(9152427585541457977L);
        nameColumnSalt = Long.reverse(5044031582654955520L);
        passwordColumnId = Integer.reverse(-2013265920);
        passwordColumnKey = Long.reverse(9152427585541457977L);
        passwordColumnSalt = Long.reverse(5044031582654955520L);
        saltColumnId = (9437184 >>> 51 | 9437184 << -51) & ~0;
        saltColumnKey = Long.reverse(4108396002886502457L);
        uuidColumnId = (-1744830464 >>> 155 | -1744830464 << -155) & ~0;
        uuidColumnMask = -1 >>> 189 | -1 << -189;
        uuidColumnKey = Long.reverse(4108396002886502457L);
        passwordPrefixId = 10240 >>> 137 | 10240 << ~137 + 1;
        passwordPrefixKey = Long.reverse(4108396002886502457L);
        cacheSize = 1344 >>> 38 | 1344 << -38;
        tableSize = (672 >>> 5 | 672 << ~5 + 1) & ~0;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initStrings();
    }

    // Bootstrap for the string call sites: binds them to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountRowLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 91, 66), AccountRowLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 91, 69) + name + StringDecoder7.D("", (byte) 91, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x62L ^ 0x31bef010591b702fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 4, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        String name = resultSet.getString(nameColumn(nameColumnId, nameColumnKey ^ nameColumnSalt));
        String password = resultSet.getString(passwordColumn(passwordColumnId, passwordColumnKey ^ passwordColumnSalt));
        String salt = resultSet.getString(saltColumn(saltColumnId, saltColumnKey));
        UUID uuid = UuidUtil.parse(resultSet.getString(uuidColumn(uuidColumnId & uuidColumnMask, uuidColumnKey)));
        importAccount(name, passwordPrefix(passwordPrefixId, passwordPrefixKey) + password, salt, uuid, (Consumer) null);
    }

    private static void initStrings() {
        try {
            cipherSeed = -7200423209082044162L;
            long derivedKey = cipherSeed ^ 0x31bef010591b702fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (derivedKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[16] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[19] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[20] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 76, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 76, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public AccountRowLoader(PlayerContext playerContext, ServerContext serverContext) {
        super(playerContext, serverContext, tableName(tableNameId & tableNameMask, tableNameKey),
                displayName(displayNameId, displayNameKey ^ displayNameSalt));
    }

    @Override
    protected void handleCommand(ConfigReader config) {
        String method = config.getString(methodPath(methodPathId, methodPathKey ^ methodPathSalt),
                methodDefault(methodDefaultId, methodDefaultKey ^ methodDefaultSalt))
                .toLowerCase(Locale.ENGLISH);
        int branch = AccountRowLoader.unmatchedBranch;
        switch (method.hashCode()) {
            case -894935028:
                if (method.equals(fileMethod(fileMethodId & fileMethodMask, fileMethodKey))) {
                    branch = fileBranch;
                }
                break;
            case 104382626:
                if (method.equals(remoteMethod(remoteMethodId, remoteMethodKey ^ remoteMethodSalt))) {
                    branch = remoteBranch;
                }
                break;
            default:
                break;
        }
        switch (branch) {
            case 0:
                {
                    File file = new File(getDataFolder(), fileName(fileNameId & fileNameMask, fileNameKey));
                    dataSource = PropertiesFileWriter.create(plugin, file, new Properties());
                    break;
                }
            case 1:
                {
                    String connectionString = config.getString(
                            connectionStringPath(connectionStringPathId, connectionStringPathKey ^ connectionStringPathSalt),
                            connectionStringDefault(connectionStringDefaultId, connectionStringDefaultKey));
                    String host = config.getString(hostPath(hostPathId & hostPathMask, hostPathKey),
                            hostDefault(hostDefaultId, hostDefaultKey ^ hostDefaultSalt));
                    String port = config.getString(portPath(portPathId, portPathKey ^ portPathSalt),
                            portDefault(portDefaultId & portDefaultMask, portDefaultKey));
                    String database = config.getString(databasePath(databasePathId & databasePathMask, databasePathKey),
                            databaseDefault(databaseDefaultId & databaseDefaultMask, databaseDefaultKey));
                    dataSource = PooledDatabaseConfigurator.create(plugin,
                            DatabaseConfig.parse(connectionString, database, host, port, new Properties(),
                            AuthState.instance.current()));
                    break;
                }
            default:
                throw new IllegalArgumentException(
                        unsupportedMethodMessage(unsupportedMethodId & unsupportedMethodMask, unsupportedMethodKey) + method);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String nameColumn(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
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
                        .findStatic(AccountRowLoader.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String passwordColumn(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltColumn(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String uuidColumn(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tableName(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String displayName(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String methodPath(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String methodDefault(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileMethod(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String remoteMethod(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fileName(int id, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectionStringPath(int id, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectionStringDefault(int id, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostPath(int id, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostDefault(int id, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portPath(int id, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portDefault(int id, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String databasePath(int id, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String databaseDefault(int id, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String unsupportedMethodMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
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
