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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountMigrator extends AbstractPluginTask {

    private final AuthMode sourceType;
    private final AuthMode targetType;
    private SqlExecutor sourceDatabase;

    public AccountMigrator(nLogin authManager2, ImportSource commandSender2, AuthMode modeConstants, AuthMode modeConstants2) {
        super(authManager2, commandSender2);
        this.sourceType = modeConstants;
        this.targetType = modeConstants2;
    }

    /** For the entries that declare no constructor: no entry and no modes. */
    protected AccountMigrator() {
        this.sourceType = null;
        this.targetType = null;
    }

    /** Pending while the server's storage is the one the accounts are copied into. */
    @Override
    public boolean hasData() {
        AuthMode currentMode = CallSiteTable.getAuthMode();
        return currentMode == targetType || isEnabledFor(currentMode);
    }

    @Override
    protected void execute(Nameable commandSender2) throws SQLException {
        AuthMode currentMode = CallSiteTable.getAuthMode();
        if (currentMode != targetType && !isEnabledFor(currentMode)) {
            throw new IllegalStateException(decodeSite0(modeErrorIndex, modeErrorKey ^ modeErrorMask));
        }
        sourceDatabase = CallSiteStrings.openDataSource(plugin, sourceType.getStorage(), sourceCreateFlag != 0);
        database = new SqlExecutorDatabase(sourceType.name(), new Properties(), sourceDatabase);
        countRows(ConfigSetting.TABLE_NAME.format(new Object[currentTableArgs]));
        try {
            AbstractPluginTask accountManager = this;
            try (QueryResult statementResultSet = sourceDatabase.query(decodeSite1(selectPrefixIndex, selectPrefixKey)
                    + ConfigSetting.TABLE_NAME.format(new Object[selectTableArgs])
                    + decodeSite2(selectSuffixIndex, selectSuffixKey ^ selectSuffixMask), new Object[queryArgCount])) {
                ResultSet resultSet = statementResultSet.getValue();
                while (resultSet.next() && plugin.isEnabled()) {
                    String name = null;
                    try {
                        AccountRecord account = accountManager.readAccount(resultSet);
                        if (account == null) {
                            throw new Exception(decodeSite3(flagMaskB, seedLongB) + sourceType + decodeSite4(bitmaskD, seedLongK));
                        }
                        name = account.getName();
                        AccountRecord targetAccount = accountManager.findAccount(account.getName());
                        if (targetAccount == null) {
                            throw new Exception(decodeSite5(lengthLimitA, keyLongG ^ keyLongR) + name
                                    + decodeSite6(bitmaskE & flagMaskG, seedLongJ) + targetType
                                    + decodeSite7(flagMaskA & flagMaskC, seedLongC));
                        }
                        if (!targetAccount.isRegistered()) {
                            if (!accountManager.saveAccount(account)) {
                                throw new Exception(decodeSite8(flagMaskE, seedLongH) + name
                                        + decodeSite9(flagMaskI & flagMaskH, seedLongL) + targetType
                                        + decodeSite10(flagMaskJ & flagMaskF, seedLongE));
                            }
                        }
                    } catch (Exception exception) {
                        LoginLogger.logException(decodeSite11(offsetN, keyLongP ^ keyLongO) + source.getName()
                                + decodeSite12(offsetG, seedLongF)
                                + (name == null ? decodeSite13(offsetK, seedLongA) : name + decodeSite14(offsetI, keyLongU ^ keyLongF))
                                + decodeSite15(offsetF, keyLongS ^ keyLongL), exception);
                    } finally {
                        handled += 1;
                    }
                }
            }
            ConnectionHandle databaseConnection = sourceDatabase.beginTransaction();
            try {
                Connection connection = databaseConnection.getConnection();
                try (PreparedStatement selectStatement = connection.prepareStatement(decodeSite16(flagMaskD, seedLongG)
                        + ConfigSetting.KEY_TABLE.format(new Object[offsetJ]) + decodeSite17(offsetO, keyLongK ^ keyLongN));
                     ResultSet dataSet = selectStatement.executeQuery()) {
                    while (dataSet.next() && plugin.isEnabled()) {
                        String key = dataSet.getString(ConfigSetting.KEY_COLUMN.format(new Object[keyColumnArgs]));
                        byte[] value = dataSet.getBytes(ConfigSetting.DATA_COLUMN.format(new Object[valueColumnArgs]));
                        try {
                            String updateFormat = decodeSite18(offsetH, keyLongH ^ keyLongM);
                            Object[] updateArgs = new Object[countA];
                            updateArgs[updateTableSlot] = ConfigSetting.KEY_TABLE.format(new Object[updateTableArgs]);
                            updateArgs[slotIndexD] = ConfigSetting.DATA_COLUMN.format(new Object[slotIndexH]);
                            updateArgs[slotIndexE] = ConfigSetting.KEY_COLUMN.format(new Object[updateKeyColumnArgs]);
                            try (PreparedStatement updateStatement = connection.prepareStatement(String.format(updateFormat, updateArgs))) {
                                updateStatement.setBytes(slotIndexA, value);
                                updateStatement.setString(slotIndexC, key);
                                // Nothing updated: the row does not exist yet, so insert it.
                                if (updateStatement.executeUpdate() == 0) {
                                    String insertFormat = decodeSite19(offsetE, seedLongD);
                                    Object[] insertArgs = new Object[bitmaskB];
                                    insertArgs[offsetL] = ConfigSetting.KEY_TABLE.format(new Object[insertTableArgs]);
                                    insertArgs[slotIndexG] = ConfigSetting.KEY_COLUMN.format(new Object[insertKeyColumnArgs]);
                                    insertArgs[bitmaskC] = ConfigSetting.DATA_COLUMN.format(new Object[insertValueColumnArgs]);
                                    try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertFormat,
                                            insertArgs))) {
                                        insertStatement.setString(slotIndexF, key);
                                        insertStatement.setBytes(slotIndexB, value);
                                        insertStatement.execute();
                                    }
                                }
                            }
                        } catch (Exception exception) {
                            throw new RuntimeException(decodeSite20(offsetM, keyLongB ^ keyLongV) + key
                                    + decodeSite21(offsetD, keyLongC ^ keyLongT), exception);
                        }
                    }
                }
            } catch (Throwable throwable) {
                if (Collections.singletonList(databaseConnection).get(closeOnErrorIndex) != null) {
                    databaseConnection.close();
                }
                throw throwable;
            }
            if (Collections.singletonList(databaseConnection).get(closeCheckIndex) != null) {
                databaseConnection.close();
            }
        } finally {
            sourceDatabase.flush();
        }
        dispatchTask(plugin, commandSender2);
    }

    // A migration between differing modes is only allowed when both are PRIMARY or SECONDARY.
    private boolean isEnabledFor(AuthMode modeConstants) {
        return modeConstants != AuthMode.PRIMARY && modeConstants != AuthMode.SECONDARY
                || targetType != AuthMode.PRIMARY && targetType != AuthMode.SECONDARY
                ? (flagMaskL & 1) != 0 : (flagMaskK & 1) != 0;
    }

    private static int lengthLimitA;
    private static int flagMaskA;
    private static int updateTableArgs;
    private static long seedLongA;
    private static int bitmaskB;
    private static long keyLongB;
    private static long seedLongB;
    private static int selectPrefixIndex;
    private static int flagMaskB;
    private static long keyLongC;
    private static long modeErrorKey;
    private static int poolSize;
    private static int bitmaskC;
    private static int flagMaskC;
    private static int valueColumnArgs;
    private static int lookupFlag;
    private static long selectSuffixKey;
    private static int offsetD;
    private static int slotIndexA;
    private static int closeCheckIndex;
    private static long keyLongF;
    private static int flagMaskD;
    private static long seedLongC;
    private static int offsetE;
    private static int flagMaskE;
    private static long keyLongG;
    private static long keyLongH;
    private static int flagMaskF;
    private static int slotIndexB;
    private static long seedLongD;
    private static long modeErrorMask;
    private static int selectSuffixIndex;
    private static long keySeed;
    private static long seedLongE;
    private static long seedLongF;
    private static int flagMaskG;
    private static int offsetF;
    private static int offsetG;
    private static int offsetH;
    private static int updateKeyColumnArgs;
    private static int selectTableArgs;
    private static long seedLongG;
    private static int offsetI;
    private static int queryArgCount;
    private static long seedLongH;
    private static int insertKeyColumnArgs;
    private static long keyLongK;
    private static long keyLongL;
    private static int flagMaskH;
    private static int modeErrorIndex = Integer.reverse(0);
    private static int flagMaskI;
    private static int offsetJ;
    private static int currentTableArgs;
    private static long selectPrefixKey;
    private static int offsetK;
    private static int insertTableArgs;
    private static long keyLongM;
    private static int slotIndexC;
    private static String[] decryptedCache;
    private static int bitmaskD;
    private static int bitmaskE;
    private static int logArgCount;
    private static int slotIndexD;
    private static long seedLongJ;
    private static long seedLongK;
    private static int keyColumnArgs;
    private static long keyLongN;
    private static int closeOnErrorIndex;
    private static String[] encryptedStrings;
    private static long keyLongO;
    private static long keyLongP;
    private static long selectSuffixMask;
    private static int updateTableSlot;
    private static long keyLongR;
    private static int tableCount;
    private static int offsetL;
    private static int slotIndexE;
    private static int poolCount;
    private static long seedLongL;
    private static int flagMaskJ;
    private static long keyLongS;
    private static long keyLongT;
    private static int offsetM;
    private static int flagMaskK;
    private static long keyLongU;
    private static int slotIndexF;
    private static int slotIndexG;
    private static int insertValueColumnArgs;
    private static int countA;
    private static int slotIndexH;
    private static int offsetN;
    private static int sourceCreateFlag;
    private static long keyLongV;
    private static int flagMaskL;
    private static int offsetO;

    static {
        modeErrorKey = Long.reverse(6347307608434088616L);
        modeErrorMask = Long.reverse(3026418949592973312L);
        sourceCreateFlag = Integer.reverse(0);
        currentTableArgs = (0 >>> 230 | 0 << -230) & ~0;
        selectPrefixIndex = 4096 >>> 12 | 4096 << ~12 + 1;
        selectPrefixKey = Long.reverse(8220805053420214952L);
        selectTableArgs = 0 >>> 203 | 0 << -203;
        selectSuffixIndex = 16 >>> 131 | 16 << ~131 + 1;
        selectSuffixKey = Long.reverse(6347307608434088616L);
        selectSuffixMask = Long.reverse(3026418949592973312L);
        queryArgCount = Integer.reverse(0);
        flagMaskB = (196608 >>> 48 | 196608 << -48) & ~0;
        seedLongB = Long.reverse(8220805053420214952L);
        bitmaskD = (8388608 >>> 181 | 8388608 << -181) & ~0;
        seedLongK = Long.reverse(8220805053420214952L);
        lookupFlag = Integer.reverse(0);
        lengthLimitA = 41943040 >>> 215 | 41943040 << ~215 + 1;
        keyLongG = Long.reverse(6347307608434088616L);
        keyLongR = Long.reverse(3026418949592973312L);
        bitmaskE = 192 >>> 5 | 192 << -5;
        flagMaskG = Integer.reverse(-1);
        seedLongJ = Long.reverse(8220805053420214952L);
        flagMaskA = Integer.reverse(-536870912);
        flagMaskC = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
        seedLongC = Long.reverse(8220805053420214952L);
        tableCount = (0 >>> 189 | 0 << -189) & ~0;
        flagMaskE = Integer.reverse(268435456);
        seedLongH = Long.reverse(8220805053420214952L);
        flagMaskI = Integer.reverse(-1879048192);
        flagMaskH = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        seedLongL = Long.reverse(8220805053420214952L);
        flagMaskJ = Integer.reverse(1342177280);
        flagMaskF = Integer.reverse(-1);
        seedLongE = Long.reverse(8220805053420214952L);
        offsetN = Integer.reverse(-805306368);
        keyLongP = Long.reverse(6347307608434088616L);
        keyLongO = Long.reverse(3026418949592973312L);
        offsetG = 3145728 >>> 82 | 3145728 << ~82 + 1;
        seedLongF = Long.reverse(8220805053420214952L);
        offsetK = 6815744 >>> 211 | 6815744 << ~211 + 1;
        seedLongA = Long.reverse(8220805053420214952L);
        offsetI = Integer.reverse(1879048192);
        keyLongU = Long.reverse(6347307608434088616L);
        keyLongF = Long.reverse(3026418949592973312L);
        offsetF = Integer.reverse(-268435456);
        keyLongS = Long.reverse(6347307608434088616L);
        keyLongL = Long.reverse(3026418949592973312L);
        logArgCount = Integer.reverse(0);
        flagMaskD = Integer.reverse(134217728);
        seedLongG = Long.reverse(8220805053420214952L);
        offsetJ = (0 >>> 237 | 0 << -237) & ~0;
        offsetO = Integer.reverse(-2013265920);
        keyLongK = Long.reverse(6347307608434088616L);
        keyLongN = Long.reverse(3026418949592973312L);
        keyColumnArgs = Integer.reverse(0);
        valueColumnArgs = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        offsetH = Integer.reverse(1207959552);
        keyLongH = Long.reverse(6347307608434088616L);
        keyLongM = Long.reverse(3026418949592973312L);
        countA = Integer.reverse(-1073741824);
        updateTableSlot = 0 >>> 162 | 0 << ~162 + 1;
        updateTableArgs = Integer.reverse(0);
        slotIndexD = Integer.reverse(Integer.MIN_VALUE);
        slotIndexH = Integer.reverse(0);
        slotIndexE = 67108864 >>> 57 | 67108864 << ~57 + 1;
        updateKeyColumnArgs = Integer.reverse(0);
        slotIndexA = Integer.reverse(Integer.MIN_VALUE);
        slotIndexC = Integer.reverse(1073741824);
        offsetE = Integer.reverse(-939524096);
        seedLongD = Long.reverse(8220805053420214952L);
        bitmaskB = (201326592 >>> 218 | 201326592 << -218) & ~0;
        offsetL = Integer.reverse(0);
        insertTableArgs = (0 >>> 102 | 0 << -102) & ~0;
        slotIndexG = (536870912 >>> 61 | 536870912 << -61) & ~0;
        insertKeyColumnArgs = Integer.reverse(0);
        bitmaskC = (65536 >>> 239 | 65536 << -239) & ~0;
        insertValueColumnArgs = Integer.reverse(0);
        slotIndexF = Integer.reverse(Integer.MIN_VALUE);
        slotIndexB = 512 >>> 200 | 512 << ~200 + 1;
        offsetM = 20971520 >>> 116 | 20971520 << -116;
        keyLongB = Long.reverse(6347307608434088616L);
        keyLongV = Long.reverse(3026418949592973312L);
        offsetD = Integer.reverse(-1476395008);
        keyLongC = Long.reverse(6347307608434088616L);
        keyLongT = Long.reverse(3026418949592973312L);
        closeCheckIndex = Integer.reverse(0);
        closeOnErrorIndex = (0 >>> 119 | 0 << ~119 + 1) & ~0;
        flagMaskK = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        flagMaskL = Integer.reverse(0);
        poolSize = -1342177280 >>> 123 | -1342177280 << ~123 + 1;
        poolCount = 11534336 >>> 179 | 11534336 << ~179 + 1;
        decryptedCache = new String[poolSize];
        encryptedStrings = new String[poolCount];
        initStrings();
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountMigrator.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 4, 70), AccountMigrator.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 4, 68) + string + StringDecoder7.B("", (byte) 4, 66) + methodType.toString(), exception);
        }
    }

    // Resolved by name from bootstrapCallSite, so the name must stay.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l3 = key ^ 0x54L ^ 0x3B30A1FA92E53209L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (int) (l3 >>> 56);
            for (int n2 = 1; n2 < 8; ++n2) {
                byArray[n2] = (byte) (int) (l3 << n2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            keySeed = 1538149764784482330L;
            long l2 = keySeed ^ 0x3B30A1FA92E53209L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (int) (l2 >>> 56);
            for (int n = 1; n < 8; n++) {
                byArray[n] = (byte) (int) (l2 << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 76, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 76, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw AccountMigrator.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeSite0(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AccountMigrator.class, "", AccountMigrator.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String decodeSite1(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite2(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite3(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite7(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite8(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite9(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite10(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite11(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite12(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite13(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite14(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite15(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(16);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(16, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite16(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(17);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(17, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite17(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(18);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(18, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite18(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(19);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(19, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite19(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(20);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(20, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite20(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(21);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(21, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite21(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(22);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(22, CallSiteCache.site(AccountMigrator.bootstrapHandle(), MethodHandles.lookup(), "", AccountMigrator.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error thrown) {
                throw thrown;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
