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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RecordLoader extends AbstractDatabaseStorage {
    private static long registrationKeyHigh;
    private static long desKeySeed;
    private static int allOnesMask;
    private static long sessionSaltLong;
    private static int selectArgSize;
    private static long logSaltLong;
    private static long batchSaltLong2;
    private static int nameLengthFlag;
    private static int countQueryIndex;
    private static int rowLimitMask;
    private static int logMessageIndex;
    private static long unsupportedDialectKey;
    private static int selectArgIndex;
    private static long storageNameKey;
    private static int playerIndex;
    private static int cursorOffset;
    private static long errorSaltHigh;
    private static long databaseKeyHigh;
    private static long queryKeyLong;
    private static long flagKeyHigh;
    private static long storageLabelKey;
    private static long timestampSalt;
    private static long keySaltLong;
    private static int dialectKeyIndex;
    private static String[] decryptedStrings;
    private static int updateArgCount;
    private static long ipValueKey;
    private static int insertArgSize;
    private static int hostDefaultMask;
    private static int emptyArgCount = Integer.reverse(0);
    private static int updateIndexBits;
    private static long batchKeyLong;
    private static long nameKeyLong;
    private static int fadeInIndex;
    private static long lookupSaltLong;
    private static long bedrockSaltLong;
    private static long lastLoginValueKey;
    private static long recordKeyLong;
    private static int updateMaskBits;
    private static String[] encryptedStrings15;
    private static long userValueKey;
    private static int columnIndexMask;
    private static int bytesFieldIndex;
    private static long mojangKeyLong;
    private static long registrationKeyLow;
    private static int batchSizeOffset;
    private static int dialectKeyMask;
    private static int stringsArgMask;
    private static int logMaskIndex;
    private static int updateKeyIndex;
    private static long flagKeyLow;
    private static long cipherSaltLong;
    private static int bytesParamIndex;
    private static int hostDefaultIndex;
    private static long batchSaltLong;
    private static long resultSaltLong;
    private static int stringParamIndex;
    private static int updateArgSlot;
    private static long prefixKeyHigh;
    private static int usernameIndexMask;
    private static int sessionTimeoutBits;
    private static int bedrockFlagIndex;
    private static int updateArgSlots;
    private static int logFlagBits;
    private static long dialectKeySeed;
    private static long prefixKeyLow;
    private static int selectIndexSlot;
    private static long ipCheckKey;
    private static int selectArgOffset;
    private static int stringArgCount;
    private static long mojangSaltLong;
    private static int insertKeyIndex;

    static {
        allOnesMask = Integer.reverse(-1);
        storageNameKey = Long.reverse(-391798434387519028L);
        fadeInIndex = 67108864 >>> 26 | 67108864 << ~26 + 1;
        storageLabelKey = Long.reverse(-391798434387519028L);
        dialectKeyIndex = 16777216 >>> 23 | 16777216 << -23;
        dialectKeyMask = (-1 >>> 1 | -1 << -1) & ~0;
        dialectKeySeed = Long.reverse(-391798434387519028L);
        updateMaskBits = (49152 >>> 78 | 49152 << ~78 + 1) & ~0;
        bedrockSaltLong = Long.reverse(-391798434387519028L);
        playerIndex = (4096 >>> 42 | 4096 << -42) & ~0;
        unsupportedDialectKey = Long.reverse(2202274950977886668L);
        sessionSaltLong = Long.reverse(-2017612633061982208L);
        bedrockFlagIndex = (20971520 >>> 246 | 20971520 << ~246 + 1) & ~0;
        recordKeyLong = Long.reverse(2202274950977886668L);
        lookupSaltLong = Long.reverse(-2017612633061982208L);
        sessionTimeoutBits = Integer.reverse(1610612736);
        resultSaltLong = Long.reverse(-391798434387519028L);
        rowLimitMask = 14336 >>> 235 | 14336 << ~235 + 1;
        logMaskIndex = Integer.reverse(-1);
        timestampSalt = Long.reverse(-391798434387519028L);
        nameLengthFlag = 2048 >>> 104 | 2048 << -104;
        logSaltLong = Long.reverse(-391798434387519028L);
        hostDefaultIndex = (-1879048192 >>> 156 | -1879048192 << ~156 + 1) & ~0;
        hostDefaultMask = -1 >>> 199 | -1 << ~199 + 1;
        queryKeyLong = Long.reverse(-391798434387519028L);
        batchSizeOffset = Integer.reverse(1342177280);
        batchSaltLong = Long.reverse(2202274950977886668L);
        batchKeyLong = Long.reverse(-2017612633061982208L);
        logFlagBits = (5632 >>> 169 | 5632 << ~169 + 1) & ~0;
        databaseKeyHigh = Long.reverse(2202274950977886668L);
        errorSaltHigh = Long.reverse(-2017612633061982208L);
        logMessageIndex = Integer.reverse(805306368);
        usernameIndexMask = Integer.reverse(-1);
        mojangSaltLong = Long.reverse(-391798434387519028L);
        countQueryIndex = (13 >>> 32 | 13 << ~32 + 1) & ~0;
        columnIndexMask = Integer.reverse(-1);
        nameKeyLong = Long.reverse(-391798434387519028L);
        stringsArgMask = 28 >>> 1 | 28 << -1;
        mojangKeyLong = Long.reverse(2202274950977886668L);
        batchSaltLong2 = Long.reverse(-2017612633061982208L);
        selectArgSize = (3840 >>> 104 | 3840 << -104) & ~0;
        registrationKeyHigh = Long.reverse(2202274950977886668L);
        registrationKeyLow = Long.reverse(-2017612633061982208L);
        updateArgCount = (32768 >>> 203 | 32768 << ~203 + 1) & ~0;
        updateIndexBits = -1 >>> 38 | -1 << ~38 + 1;
        keySaltLong = Long.reverse(-391798434387519028L);
        updateArgSlots = 142606336 >>> 87 | 142606336 << -87;
        lastLoginValueKey = Long.reverse(-391798434387519028L);
        selectArgOffset = Integer.reverse(1207959552);
        flagKeyHigh = Long.reverse(2202274950977886668L);
        flagKeyLow = Long.reverse(-2017612633061982208L);
        updateKeyIndex = (1275068416 >>> 26 | 1275068416 << -26) & ~0;
        stringArgCount = Integer.reverse(-1);
        ipCheckKey = Long.reverse(-391798434387519028L);
        selectIndexSlot = 167772160 >>> 247 | 167772160 << ~247 + 1;
        selectArgIndex = (-1 >>> 179 | -1 << -179) & ~0;
        ipValueKey = Long.reverse(-391798434387519028L);
        bytesParamIndex = Integer.reverse(-1476395008);
        bytesFieldIndex = Integer.reverse(-1);
        cipherSaltLong = Long.reverse(-391798434387519028L);
        cursorOffset = 184549376 >>> 119 | 184549376 << ~119 + 1;
        updateArgSlot = Integer.reverse(-1);
        userValueKey = Long.reverse(-391798434387519028L);
        insertKeyIndex = Integer.reverse(-402653184);
        prefixKeyHigh = Long.reverse(2202274950977886668L);
        prefixKeyLow = Long.reverse(-2017612633061982208L);
        insertArgSize = 12288 >>> 9 | 12288 << -9;
        stringParamIndex = Integer.reverse(402653184);
        decryptedStrings = new String[insertArgSize];
        encryptedStrings15 = new String[stringParamIndex];
        initStrings();
    }

    private static void initStrings() {
        try {
            desKeySeed = 3717971538523195768L;
            long key = desKeySeed ^ 0x776e572fbb4b00d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int i = 1;
            for (int i2 = 0; i2 < i; i2++) {
                switch (i2) {
                    case 0:
                        encryptedStrings15[0] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[1] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[2] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[3] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[4] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[5] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[6] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings15[7] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[8] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[9] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[10] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[11] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[12] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[13] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[14] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[15] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[16] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[17] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[18] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[19] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[20] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[21] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[22] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[23] = StringDecoder7.E("", (byte) 52, 69);
                        break;
                    case 1:
                        encryptedStrings15[0] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings15[1] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[2] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings15[3] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[4] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[5] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[6] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[7] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[8] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[9] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[10] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[11] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[12] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[13] = StringDecoder7.C("", (byte) 52, 67);
                        encryptedStrings15[14] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[15] = StringDecoder7.E("", (byte) 52, 69);
                        encryptedStrings15[16] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[17] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[18] = StringDecoder7.B("", (byte) 52, 66);
                        encryptedStrings15[19] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[20] = StringDecoder7.D("", (byte) 52, 68);
                        encryptedStrings15[21] = StringDecoder7.A("", (byte) 52, 65);
                        encryptedStrings15[22] = StringDecoder7.F("", (byte) 52, 70);
                        encryptedStrings15[23] = StringDecoder7.D("", (byte) 52, 68);
                        break;
                    case 2:
                        encryptedStrings15[0] = StringDecoder7.A("", (byte) 52, 65);
                        break;
                    case 4:
                        encryptedStrings15[0] = StringDecoder7.F("", (byte) 52, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void bindQuery(ConfigSection reader) {
        String dialect = reader.getString(decrypt0(dialectKeyIndex & dialectKeyMask, dialectKeySeed), decrypt1(updateMaskBits, bedrockSaltLong));
        if (decrypt2(playerIndex, unsupportedDialectKey ^ sessionSaltLong).equals(dialect)) {
            throw new UnsupportedOperationException(decrypt3(bedrockFlagIndex, recordKeyLong ^ lookupSaltLong));
        }

        if (decrypt4(sessionTimeoutBits, resultSaltLong).equals(dialect)) {
            File databaseFile = new File(getDataFolder(), decrypt5(rowLimitMask & logMaskIndex, timestampSalt));
            dataSource = PropertiesFileLoader.create(context, databaseFile, new Properties());
        } else {
            String hostname = reader.getString(decrypt6(nameLengthFlag, logSaltLong), decrypt7(hostDefaultIndex & hostDefaultMask, queryKeyLong));
            String port = reader.get(decrypt8(batchSizeOffset, batchSaltLong ^ batchKeyLong));
            String database = reader.get(decrypt9(logFlagBits, databaseKeyHigh ^ errorSaltHigh));
            String username = reader.get(decrypt10(logMessageIndex & usernameIndexMask, mojangSaltLong));

            dataSource = ConnectionFactory.fromConfig(context, ConnectionConfigBuilder.parse(hostname, port, database, username, new Properties(), ConnectionDefaults.DEFAULT.options()));
        }
    }

    @Override
    protected void processRow(ResultSet result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getString(decrypt11(countQueryIndex & columnIndexMask, nameKeyLong)));
            playerName = jsonObject.getString(decrypt12(stringsArgMask, mojangKeyLong ^ batchSaltLong2));
            long registrationTime = jsonObject.getLong(decrypt13(selectArgSize, registrationKeyHigh ^ registrationKeyLow));
            long lastLoginTime = jsonObject.has(decrypt14(updateArgCount & updateIndexBits, keySaltLong))
                    ? jsonObject.getLong(decrypt15(updateArgSlots, lastLoginValueKey)) : System.currentTimeMillis();
            boolean senhaVazia = jsonObject.getBoolean(decrypt16(selectArgOffset, flagKeyHigh ^ flagKeyLow));
            String lastIp = jsonObject.has(decrypt17(updateKeyIndex & stringArgCount, ipCheckKey))
                    ? jsonObject.getString(decrypt18(selectIndexSlot & selectArgIndex, ipValueKey)) : null;
            String lastUser = jsonObject.has(decrypt19(bytesParamIndex & bytesFieldIndex, cipherSaltLong))
                    ? jsonObject.getString(decrypt20(cursorOffset & updateArgSlot, userValueKey)) : null;

            String pwPrefix = decrypt21(insertKeyIndex, prefixKeyHigh ^ prefixKeyLow);
            String senha = pwPrefix + lastUser;

            Consumer<ActiveSession> sessionConsumer = authSession -> authSession.updateTimes(registrationTime, lastLoginTime);

            if (senhaVazia) {
                importFlaggedAccount(playerName, senha, lastIp, null, null, sessionConsumer);
            } else {
                importAccount(playerName, senha, lastIp, null, sessionConsumer);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Bootstrap that binds a call site to the string decryption method a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(RecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 103, 66), RecordLoader.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 103, 68) + name + StringDecoder7.E("", (byte) 103, 69) + type.toString(), exception);
        }
    }

    // Decrypts and caches the string at the given index; the name is looked up reflectively.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (seed ^ 0x27L) ^ 0x776e572fbb4b00d3L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 30, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings15[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public RecordLoader(PluginContext context) {
        super(context, StorageType.SOURCE, decrypt22(emptyArgCount & allOnesMask, storageNameKey), decrypt23(fadeInIndex, storageLabelKey));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptN method lazily links its own call site and invokes it.
    private static String decrypt0(int index, long seed) {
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
                        MethodHandles.lookup().findStatic(RecordLoader.class, "", bootstrapType()),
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

    private static String decrypt1(int index, long seed) {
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

    private static String decrypt2(int index, long seed) {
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

    private static String decrypt3(int index, long seed) {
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

    private static String decrypt4(int index, long seed) {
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

    private static String decrypt5(int index, long seed) {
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

    private static String decrypt6(int index, long seed) {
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

    private static String decrypt7(int index, long seed) {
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

    private static String decrypt8(int index, long seed) {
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

    private static String decrypt9(int index, long seed) {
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

    private static String decrypt10(int index, long seed) {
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

    private static String decrypt11(int index, long seed) {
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

    private static String decrypt12(int index, long seed) {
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

    private static String decrypt13(int index, long seed) {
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

    private static String decrypt14(int index, long seed) {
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

    private static String decrypt15(int index, long seed) {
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

    private static String decrypt16(int index, long seed) {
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

    private static String decrypt17(int index, long seed) {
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

    private static String decrypt18(int index, long seed) {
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

    private static String decrypt19(int index, long seed) {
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

    private static String decrypt20(int index, long seed) {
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

    private static String decrypt21(int index, long seed) {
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

    private static String decrypt22(int index, long seed) {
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

    private static String decrypt23(int index, long seed) {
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

    // Holds each linked call site or the linkage error it failed with, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);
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
