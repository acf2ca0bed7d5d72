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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountMigrationTask extends AuthHook {
    private final DatabaseType2 mode;
    private final DatabaseType2 name;

    private static int zeroMask = Integer.reverse(0);
    private static int maskD;
    private static long secretKey;
    private static int migrateFlag;
    private static int countSize;
    private static int pIndex;
    private static long keyTailC;
    private static long keyTailB;
    private static int uSize;
    private static int indexMask;
    private static long keyMiddle;
    private static long keyTailA;
    private static int adSize;
    private static int nameIndexB;
    private static long nameKeyB;
    private static long queryKeyE;
    private static int logMaskE;
    private static long queryKeyG;
    private static long queryKeyD;
    private static int flagC;
    private static int sqlMaskB;
    private static int sqlMaskA;
    private static long queryKeyF;
    private static int nameMaskD;
    private static long queryKeyB;
    private static long queryKeyC;
    private static int nameMaskA;
    private static int nameMaskF;
    private static long nameKeyC;
    private static int typeIndex;
    private static int nameIndexC;
    private static int errMaskC;
    private static long nameMaskB;
    private static int nameMaskE;
    private static long sqlKeyC;
    private static long keyTailD;
    private static int nameMaskC;
    private static long logKeyE;
    private static int blockCount;
    private static long logKeyF;
    private static long logMaskB;
    private static int logMaskF;
    private static long logKeyJ;
    private static long logKeyB;
    private static int logMaskD;
    private static long logKeyC;
    private static long logKeyI;
    private static int logMaskG;
    private static long logKeyK;
    private static long logKeyD;
    private static int logMaskC;
    private static long logKeyG;
    private static int sqlIndexA;
    private static long tableMaskA;
    private static long tableMaskC;
    private static int tableArgsSize;
    private static int sqlMaskC;
    private static int sqlMaskD;
    private static long logKeyH;
    private static int keyArgsSize;
    private static int bytesSize;
    private static int nameIndex;
    private static long tableMaskB;
    private static long sqlKeyF;
    private static int osSize;
    private static int zeroIndexD;
    private static int uSizeC;
    private static int indexZero;
    private static int uSizeB;
    private static int osFourIndex;
    private static int osFourSize;
    private static int indexBytes;
    private static int stringIndex2;
    private static int sqlIndexE;
    private static long sqlKeyE;
    private static long sqlKeyD;
    private static int os1Size;
    private static int zeroIndexC;
    private static int osOneSize;
    private static int osOneIndex;
    private static int osTwoSize;
    private static int os1Index;
    private static int osThreeSize;
    private static int stringIndex;
    private static int bytesIndex;
    private static int errorMaskA;
    private static int errMaskE;
    private static long errKeyB;
    private static int errIndexA;
    private static int errMaskB;
    private static long errKeyD;
    private static int zeroIndexA;
    private static int zeroIndexE;
    private static int flagB;
    private static int flagA;
    private static int decryptedCount;
    private static int decryptedSizeB;
    private static long cipherKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        maskD = -1 >>> 223 | -1 << ~223 + 1;
        secretKey = Long.reverse(-4497947211959900141L);
        migrateFlag = Integer.reverse(0);
        countSize = Integer.reverse(0);
        pIndex = Integer.reverse(Integer.MIN_VALUE);
        keyTailC = Long.reverse(-3489140895428909037L);
        keyTailB = Long.reverse(1008806316530991104L);
        uSize = Integer.reverse(0);
        indexMask = 16 >>> 35 | 16 << -35;
        keyMiddle = Long.reverse(-3489140895428909037L);
        keyTailA = Long.reverse(1008806316530991104L);
        adSize = Integer.reverse(0);
        nameIndexB = 12 >>> 130 | 12 << ~130 + 1;
        nameKeyB = Long.reverse(-3489140895428909037L);
        queryKeyE = Long.reverse(1008806316530991104L);
        logMaskE = (16777216 >>> 118 | 16777216 << ~118 + 1) & ~0;
        queryKeyG = Long.reverse(-3489140895428909037L);
        queryKeyD = Long.reverse(1008806316530991104L);
        flagC = 0 >>> 59 | 0 << ~59 + 1;
        sqlMaskB = 20 >>> 66 | 20 << ~66 + 1;
        sqlMaskA = (-1 >>> 98 | -1 << -98) & ~0;
        queryKeyF = Long.reverse(-4497947211959900141L);
        nameMaskD = Integer.reverse(1610612736);
        queryKeyB = Long.reverse(-3489140895428909037L);
        queryKeyC = Long.reverse(1008806316530991104L);
        nameMaskA = Integer.reverse(-536870912);
        nameMaskF = -1 >>> 191 | -1 << ~191 + 1;
        nameKeyC = Long.reverse(-4497947211959900141L);
        typeIndex = Integer.reverse(0);
        nameIndexC = Integer.reverse(268435456);
        errMaskC = Integer.reverse(-1);
        nameMaskB = Long.reverse(-4497947211959900141L);
        nameMaskE = Integer.reverse(-1879048192);
        sqlKeyC = Long.reverse(-3489140895428909037L);
        keyTailD = Long.reverse(1008806316530991104L);
        nameMaskC = Integer.reverse(1342177280);
        logKeyE = Long.reverse(-4497947211959900141L);
        blockCount = (5767168 >>> 115 | 5767168 << -115) & ~0;
        logKeyF = Long.reverse(-3489140895428909037L);
        logMaskB = Long.reverse(1008806316530991104L);
        logMaskF = Integer.reverse(805306368);
        logKeyJ = Long.reverse(-3489140895428909037L);
        logKeyB = Long.reverse(1008806316530991104L);
        logMaskD = Integer.reverse(-1342177280);
        logKeyC = Long.reverse(-3489140895428909037L);
        logKeyI = Long.reverse(1008806316530991104L);
        logMaskG = 7 >>> 223 | 7 << -223;
        logKeyK = Long.reverse(-3489140895428909037L);
        logKeyD = Long.reverse(1008806316530991104L);
        logMaskC = Integer.reverse(-268435456);
        logKeyG = Long.reverse(-4497947211959900141L);
        sqlIndexA = 1048576 >>> 48 | 1048576 << ~48 + 1;
        tableMaskA = Long.reverse(-3489140895428909037L);
        tableMaskC = Long.reverse(1008806316530991104L);
        tableArgsSize = Integer.reverse(0);
        sqlMaskC = 278528 >>> 46 | 278528 << -46;
        sqlMaskD = -1 >>> 75 | -1 << -75;
        logKeyH = Long.reverse(-4497947211959900141L);
        keyArgsSize = Integer.reverse(0);
        bytesSize = (0 >>> 16 | 0 << -16) & ~0;
        nameIndex = Integer.reverse(1207959552);
        tableMaskB = Long.reverse(-3489140895428909037L);
        sqlKeyF = Long.reverse(1008806316530991104L);
        osSize = (3 >>> 192 | 3 << -192) & ~0;
        zeroIndexD = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        uSizeC = (0 >>> 169 | 0 << ~169 + 1) & ~0;
        indexZero = Integer.reverse(Integer.MIN_VALUE);
        uSizeB = (0 >>> 75 | 0 << ~75 + 1) & ~0;
        osFourIndex = (1048576 >>> 115 | 1048576 << ~115 + 1) & ~0;
        osFourSize = (0 >>> 132 | 0 << -132) & ~0;
        indexBytes = Integer.reverse(Integer.MIN_VALUE);
        stringIndex2 = Integer.reverse(1073741824);
        sqlIndexE = Integer.reverse(-939524096);
        sqlKeyE = Long.reverse(-3489140895428909037L);
        sqlKeyD = Long.reverse(1008806316530991104L);
        os1Size = 100663296 >>> 121 | 100663296 << -121;
        zeroIndexC = Integer.reverse(0);
        osOneSize = Integer.reverse(0);
        osOneIndex = (67108864 >>> 26 | 67108864 << -26) & ~0;
        osTwoSize = 0 >>> 253 | 0 << -253;
        os1Index = 262144 >>> 81 | 262144 << ~81 + 1;
        osThreeSize = 0 >>> 30 | 0 << ~30 + 1;
        stringIndex = 134217728 >>> 251 | 134217728 << ~251 + 1;
        bytesIndex = (4194304 >>> 21 | 4194304 << ~21 + 1) & ~0;
        errorMaskA = (5120 >>> 104 | 5120 << -104) & ~0;
        errMaskE = (-1 >>> 162 | -1 << ~162 + 1) & ~0;
        errKeyB = Long.reverse(-4497947211959900141L);
        errIndexA = Integer.reverse(-1476395008);
        errMaskB = Integer.reverse(-1);
        errKeyD = Long.reverse(-4497947211959900141L);
        zeroIndexA = Integer.reverse(0);
        zeroIndexE = 0 >>> 158 | 0 << -158;
        flagB = Integer.reverse(Integer.MIN_VALUE);
        flagA = Integer.reverse(0);
        decryptedCount = (46137344 >>> 149 | 46137344 << -149) & ~0;
        decryptedSizeB = (-1073741822 >>> 157 | -1073741822 << -157) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[decryptedSizeB];
        initStrings();
    }

    // Creates the call site that routes each string lookup to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(AccountMigrationTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 95, 70), AccountMigrationTask.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 95, 67) + name + StringDecoder7.A("", (byte) 95, 65)
                    + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long m = key ^ 112L ^ 0xc551ca9aae1d3b88L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 51, 68));
            }

            byte[] k = new byte[8];
            k[0] = (byte) (m >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (m << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // True only when both the given type and the target type are one of the two interchangeable types.
    private boolean matchesMode(DatabaseType2 candidate) {
        return candidate != DatabaseType2.CROSS_COMPATIBLE
                && candidate != DatabaseType2.CROSS_COMPATIBLE_PEER
                || mode != DatabaseType2.CROSS_COMPATIBLE && mode != DatabaseType2.CROSS_COMPATIBLE_PEER
                ? (flagA & 1) != 0 : (flagB & 1) != 0;
    }

    @Override
    protected void migrate(MessageLogger logger) throws SQLException {
        DatabaseType2 current = RuntimeGuard.getCore().getPlugin().getDelegate();
        if (current != this.mode && !this.matchesMode(current)) {
            throw new IllegalStateException(stateErrorText(zeroMask & maskD, secretKey));
        }

        this.DatabaseConnection = CallSiteStrings.create(RuntimeGuard, this.name, migrateFlag != 0);

        selectTable(SqlIdentifier.ACCOUNT_TABLE.resolve(new Object[countSize]));

        try {
            AccountRowMapper mapper = RuntimeGuard.getConfig();
            try (QueryStatement query = this.DatabaseConnection.query(
                    selectQueryHead(pIndex, keyTailC ^ keyTailB)
                            + SqlIdentifier.ACCOUNT_TABLE.resolve(new Object[uSize])
                            + selectQueryTail(indexMask, keyMiddle ^ keyTailA),
                    new Object[adSize])) {
                ResultSet set = query.getResults();
                while (set.next() && RuntimeGuard.isActive()) {
                    String playerName = null;

                    try {
                        AccountInfo info = mapper.read(set);
                        if (info == null) {
                            throw new Exception(readErrorHead(nameIndexB, nameKeyB ^ queryKeyE)
                                    + this.name + readErrorTail(logMaskE, queryKeyG ^ queryKeyD));
                        }

                        playerName = info.getName();
                        AccountInfo authPlayer = mapper.find(
                                info.getName(),
                                info.getMojangId(),
                                info.getBedrockId(),
                                flagC != 0);
                        if (authPlayer == null) {
                            throw new Exception(lookupErrorHead(sqlMaskB & sqlMaskA, queryKeyF)
                                    + playerName + lookupErrorMiddle(nameMaskD, queryKeyB ^ queryKeyC)
                                    + this.mode + lookupErrorTail(nameMaskA & nameMaskF, nameKeyC));
                        }

                        if (!authPlayer.isRegistered()) {
                            PluginHolder[] plugins = new PluginHolder[typeIndex];
                            if (!mapper.register(ProxyHolder, info, plugins)) {
                                throw new Exception(registerErrorHead(nameIndexC & errMaskC, nameMaskB)
                                        + playerName + registerErrorMiddle(nameMaskE, sqlKeyC ^ keyTailD)
                                        + this.mode + registerErrorTail(nameMaskC, logKeyE));
                            }

                            ++this.migrated;
                        }
                    } catch (Exception exception) {
                        ErrorLogger.log(logHead(blockCount, logKeyF ^ logMaskB)
                                + LoginPlugin.getName()
                                + logMiddle(logMaskF, logKeyJ ^ logKeyB)
                                + (playerName == null
                                ? logMissingName(logMaskD, logKeyC ^ logKeyI)
                                : playerName + logNameSuffix(logMaskG, logKeyK ^ logKeyD))
                                + logTail(logMaskC, logKeyG),
                                exception);
                    } finally {
                        ++this.processed;
                    }
                }
            }

            ConnectionHandle deferredConnection = this.DatabaseConnection.acquire();
            try {
                Connection source = deferredConnection.getConnection();
                try (PreparedStatement select = source.prepareStatement(
                        copyQueryHead(sqlIndexA, tableMaskA ^ tableMaskC)
                                + SqlIdentifier.KEY_VALUE_TABLE.resolve(new Object[tableArgsSize])
                                + copyQueryTail(sqlMaskC & sqlMaskD, logKeyH));
                     ResultSet rows = select.executeQuery()) {
                    while (rows.next() && RuntimeGuard.isActive()) {
                        String accountName = rows.getString(SqlIdentifier.KEY_COLUMN.resolve(new Object[keyArgsSize]));
                        byte[] serialized = rows.getBytes(SqlIdentifier.VALUE_COLUMN.resolve(new Object[bytesSize]));
                        try {
                            String sql = updateQueryFormat(nameIndex, tableMaskB ^ sqlKeyF);
                            Object[] args = new Object[osSize];
                            args[zeroIndexD] = SqlIdentifier.KEY_VALUE_TABLE.resolve(new Object[uSizeC]);
                            args[indexZero] = SqlIdentifier.VALUE_COLUMN.resolve(new Object[uSizeB]);
                            args[osFourIndex] = SqlIdentifier.KEY_COLUMN.resolve(new Object[osFourSize]);

                            try (PreparedStatement update = source.prepareStatement(String.format(sql, args))) {
                                update.setBytes(indexBytes, serialized);
                                update.setString(stringIndex2, accountName);
                                if (update.executeUpdate() == 0) {
                                    sql = insertQueryFormat(sqlIndexE, sqlKeyE ^ sqlKeyD);
                                    args = new Object[os1Size];
                                    args[zeroIndexC] = SqlIdentifier.KEY_VALUE_TABLE.resolve(new Object[osOneSize]);
                                    args[osOneIndex] = SqlIdentifier.KEY_COLUMN.resolve(new Object[osTwoSize]);
                                    args[os1Index] = SqlIdentifier.VALUE_COLUMN.resolve(new Object[osThreeSize]);
                                    try (PreparedStatement insert = source.prepareStatement(String.format(sql, args))) {
                                        insert.setString(stringIndex, accountName);
                                        insert.setBytes(bytesIndex, serialized);
                                        insert.execute();
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            throw new RuntimeException(copyErrorHead(errorMaskA & errMaskE, errKeyB) + accountName
                                    + copyErrorTail(errIndexA & errMaskB, errKeyD), exception);
                        }
                    }
                }
            } catch (Throwable throwable) {
                if (Collections.singletonList(deferredConnection).get(zeroIndexE) != null) {
                    deferredConnection.close();
                }
                throw throwable;
            }
            if (Collections.singletonList(deferredConnection).get(zeroIndexA) != null) {
                deferredConnection.close();
            }
        } finally {
            this.DatabaseConnection.release();
        }

        finishMigration(logger);
    }

    public AccountMigrationTask(CommandSender2 context, AccountTableSpec spec, DatabaseType2 source, DatabaseType2 target) {
        super(context, spec);
        this.name = source;
        this.mode = target;
    }

    // Fills the encrypted string table; only the first table is loaded.
    private static void initStrings() {
        try {
            cipherKey = -4028517000003704333L;
            long m = cipherKey ^ 0xc551ca9aae1d3b88L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] k = new byte[8];
            k[0] = (byte) (m >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (m << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 44, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 44, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 44, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stateErrorText(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountMigrationTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String selectQueryHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String selectQueryTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String readErrorHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String readErrorTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lookupErrorHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lookupErrorMiddle(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String lookupErrorTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String registerErrorHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String registerErrorMiddle(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String registerErrorTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logMiddle(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logMissingName(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logNameSuffix(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String logTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String copyQueryHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String copyQueryTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String updateQueryFormat(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String insertQueryFormat(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String copyErrorHead(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String copyErrorTail(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Links each string call site once and remembers the result or the linkage failure.
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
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

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
