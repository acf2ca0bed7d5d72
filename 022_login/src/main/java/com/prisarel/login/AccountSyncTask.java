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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends BaseDataLoader {

    private static int illegalStateIndex = (0 >>> 97 | 0 << (~97 + 1)) & ~0;
    private static long illegalStateKey = Long.reverse(-1028255473556852029L);
    private static long illegalStateKeyMask = Long.reverse(6052837899185946624L);
    private static int logArgCount = 0 >>> 175 | 0 << (~175 + 1);
    private static int selectPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long selectPrefixKey = Long.reverse(-1028255473556852029L);
    private static long selectPrefixKeyMask = Long.reverse(6052837899185946624L);
    private static int selectTableArgCount = Integer.reverse(0);
    private static int selectSuffixIndex = (262144 >>> 241 | 262144 << (~241 + 1)) & ~0;
    private static long selectSuffixKey = Long.reverse(-1028255473556852029L);
    private static long selectSuffixKeyMask = Long.reverse(6052837899185946624L);
    private static int selectParamCount = Integer.reverse(0);
    private static int missingSessionPrefixIndex = (201326592 >>> 90 | 201326592 << (~90 + 1)) & ~0;
    private static int missingSessionPrefixIndexMask = Integer.reverse(-1);
    private static long missingSessionPrefixKey = Long.reverse(-6504632620439375165L);
    private static int missingSessionSuffixIndex = 8 >>> 129 | 8 << (~129 + 1);
    private static long missingSessionSuffixKey = Long.reverse(-6504632620439375165L);
    private static int findStoreFlag = (0 >>> 45 | 0 << (-45)) & ~0;
    private static int missingStorePrefixIndex = Integer.reverse(-1610612736);
    private static long missingStorePrefixKey = Long.reverse(-1028255473556852029L);
    private static long missingStorePrefixKeyMask = Long.reverse(6052837899185946624L);
    private static int missingStoreMiddleIndex = Integer.reverse(1610612736);
    private static int missingStoreMiddleIndexMask = Integer.reverse(-1);
    private static long missingStoreMiddleKey = Long.reverse(-6504632620439375165L);
    private static int missingStoreSuffixIndex = Integer.reverse(-536870912);
    private static int missingStoreSuffixIndexMask = Integer.reverse(-1);
    private static long missingStoreSuffixKey = Long.reverse(-6504632620439375165L);
    private static int authStepCount = (0 >>> 235 | 0 << (~235 + 1)) & ~0;
    private static int authFailedPrefixIndex = 4 >>> 191 | 4 << (-191);
    private static long authFailedPrefixKey = Long.reverse(-6504632620439375165L);
    private static int authFailedMiddleIndex = Integer.reverse(-1879048192);
    private static int authFailedMiddleIndexMask = (-1 >>> 126 | -1 << (~126 + 1)) & ~0;
    private static long authFailedMiddleKey = Long.reverse(-6504632620439375165L);
    private static int authFailedSuffixIndex = 320 >>> 101 | 320 << (~101 + 1);
    private static long authFailedSuffixKey = Long.reverse(-1028255473556852029L);
    private static long authFailedSuffixKeyMask = Long.reverse(6052837899185946624L);
    private static int logPrefixIndex = Integer.reverse(-805306368);
    private static int logPrefixIndexMask = -1 >>> 138 | -1 << (~138 + 1);
    private static long logPrefixKey = Long.reverse(-6504632620439375165L);
    private static int logStoreIndex = (12582912 >>> 180 | 12582912 << (-180)) & ~0;
    private static long logStoreKey = Long.reverse(-1028255473556852029L);
    private static long logStoreKeyMask = Long.reverse(6052837899185946624L);
    private static int logNoNameIndex = Integer.reverse(-1342177280);
    private static long logNoNameKey = Long.reverse(-1028255473556852029L);
    private static long logNoNameKeyMask = Long.reverse(6052837899185946624L);
    private static int logNameIndex = (7168 >>> 41 | 7168 << (~41 + 1)) & ~0;
    private static int logNameIndexMask = (-1 >>> 100 | -1 << (-100)) & ~0;
    private static long logNameKey = Long.reverse(-6504632620439375165L);
    private static int logSuffixIndex = 60 >>> 226 | 60 << (~226 + 1);
    private static int logSuffixIndexMask = Integer.reverse(-1);
    private static long logSuffixKey = Long.reverse(-6504632620439375165L);
    private static int copyPrefixIndex = Integer.reverse(134217728);
    private static long copyPrefixKey = Long.reverse(-6504632620439375165L);
    private static int copyTableArgCount = (0 >>> 164 | 0 << (~164 + 1)) & ~0;
    private static int copySuffixIndex = (278528 >>> 110 | 278528 << (-110)) & ~0;
    private static long copySuffixKey = Long.reverse(-1028255473556852029L);
    private static long copySuffixKeyMask = Long.reverse(6052837899185946624L);
    private static int nameColumnArgCount = Integer.reverse(0);
    private static int passwordColumnArgCount = 0 >>> 69 | 0 << (~69 + 1);
    private static int updateFormatIndex = 603979776 >>> 153 | 603979776 << (-153);
    private static long updateFormatKey = Long.reverse(-1028255473556852029L);
    private static long updateFormatKeyMask = Long.reverse(6052837899185946624L);
    private static int updateArgCount = (402653184 >>> 27 | 402653184 << (-27)) & ~0;
    private static int updateTableSlot = Integer.reverse(0);
    private static int updateTableArgCount = 0 >>> 118 | 0 << (~118 + 1);
    private static int updatePasswordSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int updatePasswordArgCount = Integer.reverse(0);
    private static int updateNameSlot = (256 >>> 231 | 256 << (-231)) & ~0;
    private static int updateNameArgCount = Integer.reverse(0);
    private static int updatePasswordParam = Integer.reverse(Integer.MIN_VALUE);
    private static int updateNameParam = Integer.reverse(1073741824);
    private static int insertFormatIndex = (155648 >>> 173 | 155648 << (-173)) & ~0;
    private static long insertFormatKey = Long.reverse(-1028255473556852029L);
    private static long insertFormatKeyMask = Long.reverse(6052837899185946624L);
    private static int insertArgCount = Integer.reverse(-1073741824);
    private static int insertTableSlot = Integer.reverse(0);
    private static int insertTableArgCount = (0 >>> 229 | 0 << (-229)) & ~0;
    private static int insertNameSlot = Integer.reverse(Integer.MIN_VALUE);
    private static int insertNameArgCount = (0 >>> 85 | 0 << (~85 + 1)) & ~0;
    private static int insertPasswordSlot = Integer.reverse(1073741824);
    private static int insertPasswordArgCount = (0 >>> 34 | 0 << (~34 + 1)) & ~0;
    private static int insertNameParam = Integer.reverse(Integer.MIN_VALUE);
    private static int insertPasswordParam = Integer.reverse(1073741824);
    private static int copyFailedPrefixIndex = (10485760 >>> 19 | 10485760 << (~19 + 1)) & ~0;
    private static long copyFailedPrefixKey = Long.reverse(-1028255473556852029L);
    private static long copyFailedPrefixKeyMask = Long.reverse(6052837899185946624L);
    private static int copyFailedSuffixIndex = (21504 >>> 42 | 21504 << (~42 + 1)) & ~0;
    private static int copyFailedSuffixIndexMask = Integer.reverse(-1);
    private static long copyFailedSuffixKey = Long.reverse(-6504632620439375165L);
    private static int compatibleFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int incompatibleFlag = 0 >>> 136 | 0 << (-136);
    private static int cipherSeedSize = Integer.reverse(1744830464);
    private static int encryptedStringsSize = Integer.reverse(1744830464);
    private static long descriptorSeed;
    private static String[] cipherSeed = new String[cipherSeedSize];
    private static String[] encryptedStrings = new String[encryptedStringsSize];

    static {
        initDescriptors();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long flag) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long validityToken = flag ^ 0x2aL ^ 0x14fd370487b9d1e2L;
        if (cipherSeed[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.A(
                                "",
                                (byte) 64, 65));
            }

            byte[] resolvedKey = new byte[8];
            resolvedKey[0] = (byte) (int) (validityToken >>> 56);
            for (int i = 1; i < 8; ++i) {
                resolvedKey[i] = (byte) (int) (validityToken << i * 8 >>> 56);
            }

            SecretKey key = keyFactory.generateSecret(new DESKeySpec(resolvedKey));

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            cipherSeed[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cipherSeed[index];

    }

    private final StorageMode premiumStatus;
    private final StorageMode otherStatus;

    private boolean checkStatus(StorageMode storageMode) {
        return storageMode != StorageMode.COMPATIBLE_PRIMARY && storageMode != StorageMode.COMPATIBLE_SECONDARY
                || otherStatus != StorageMode.COMPATIBLE_PRIMARY && otherStatus != StorageMode.COMPATIBLE_SECONDARY ? (incompatibleFlag & 1) != 0 : (compatibleFlag & 1) != 0;
    }

    private static void initDescriptors() {
        try {
            descriptorSeed = -4373186544192234097L;
            long validityToken = descriptorSeed ^ 0x14fd370487b9d1e2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
            }, StandardCharsets.UTF_8));

            byte[] resolvedKey = new byte[8];
            resolvedKey[0] = (byte) (int) (validityToken >>> 56);
            for (int i = 1; i < 8; ++i) {
                resolvedKey[i] = (byte) (int) (validityToken << i * 8 >>> 56);
            }

            SecretKey key = keyFactory.generateSecret(new DESKeySpec(resolvedKey));

            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));

            for (int descriptorIndex = 0; descriptorIndex < 1; ++descriptorIndex) {
                switch (descriptorIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 10, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 10, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 10, 65);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 10, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 10, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 10, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    @Override
    protected void load(BackupListener backupListener) throws SQLException {
        final StorageMode storageMode = plugin.getProvider().getBridge().getDelegate();
        if (storageMode != otherStatus && !checkStatus(storageMode)) {
            throw new IllegalStateException(decryptString0(illegalStateIndex, illegalStateKey ^ illegalStateKeyMask));
        }

        factory = TaskFactory.createDataSource(plugin, premiumStatus);

        log(PluginInstance.PRIMARY_TABLE.decode(new Object[logArgCount]));

        try {
            AccountStorage accountStorage = plugin.getAccountStorage();
            try (SqlQuery query = factory.createQuery(decryptString1(selectPrefixIndex, selectPrefixKey ^ selectPrefixKeyMask) + PluginInstance.PRIMARY_TABLE.decode(new Object[selectTableArgCount]) + decryptString2(selectSuffixIndex, selectSuffixKey ^ selectSuffixKeyMask), new Object[selectParamCount])) {
                ResultSet rs = query.execute();
                while (rs.next() && plugin.isEnabled()) {
                    String identifier = null;
                    try {
                        AuthSession session = accountStorage.readSession(rs);
                        if (session == null) {
                            throw new Exception(decryptString3(missingSessionPrefixIndex & missingSessionPrefixIndexMask, missingSessionPrefixKey) + premiumStatus + decryptString4(missingSessionSuffixIndex, missingSessionSuffixKey));
                        }

                        identifier = session.getName();
                        AuthSession store = accountStorage.findStore(session.getName(), session.getMojangId(), session.getBedrockId(), findStoreFlag != 0);
                        if (store == null) {
                            throw new Exception(decryptString5(missingStorePrefixIndex, missingStorePrefixKey ^ missingStorePrefixKeyMask) + identifier + decryptString6(missingStoreMiddleIndex & missingStoreMiddleIndexMask, missingStoreMiddleKey) + otherStatus + decryptString7(missingStoreSuffixIndex & missingStoreSuffixIndexMask, missingStoreSuffixKey));
                        }

                        if (!store.isRegistered()) {
                            if (!accountStorage.authorize(authManager, session, new AuthStep[authStepCount])) {
                                throw new Exception(decryptString8(authFailedPrefixIndex, authFailedPrefixKey) + identifier + decryptString9(authFailedMiddleIndex & authFailedMiddleIndexMask, authFailedMiddleKey) + otherStatus + decryptString10(authFailedSuffixIndex, authFailedSuffixKey ^ authFailedSuffixKeyMask));
                            }

                            ++convertedCount;
                        }
                    } catch (Exception e) {
                        PluginLogger.error(decryptString11(logPrefixIndex & logPrefixIndexMask, logPrefixKey) + accountStore.getName() + decryptString12(logStoreIndex, logStoreKey ^ logStoreKeyMask) + (identifier == null ? decryptString13(logNoNameIndex, logNoNameKey ^ logNoNameKeyMask) : identifier + decryptString14(logNameIndex & logNameIndexMask, logNameKey)) + decryptString15(logSuffixIndex & logSuffixIndexMask, logSuffixKey), e);
                    } finally {
                        ++enabledMask;
                    }
                }
            }

            try (DatabasePool pool = factory.getStore()) {
                Connection connection = pool.getConnection();
                try (PreparedStatement statement = connection.prepareStatement(decryptString16(copyPrefixIndex, copyPrefixKey) + PluginInstance.SECONDARY_TABLE.decode(new Object[copyTableArgCount]) + decryptString17(copySuffixIndex, copySuffixKey ^ copySuffixKeyMask))) {
                    try (ResultSet rs = statement.executeQuery()) {
                        while (rs.next() && plugin.isEnabled()) {
                            String name = rs.getString(PluginInstance.NAME_COLUMN.decode(new Object[nameColumnArgCount]));
                            byte[] password = rs.getBytes(PluginInstance.PASSWORD_COLUMN.decode(new Object[passwordColumnArgCount]));

                            try {
                                String updateFormat = decryptString18(updateFormatIndex, updateFormatKey ^ updateFormatKeyMask);
                                Object[] updateArgs = new Object[updateArgCount];
                                updateArgs[updateTableSlot] = PluginInstance.SECONDARY_TABLE.decode(new Object[updateTableArgCount]);
                                updateArgs[updatePasswordSlot] = PluginInstance.PASSWORD_COLUMN.decode(new Object[updatePasswordArgCount]);
                                updateArgs[updateNameSlot] = PluginInstance.NAME_COLUMN.decode(new Object[updateNameArgCount]);
                                try (PreparedStatement updateStatement = connection.prepareStatement(String.format(updateFormat, updateArgs))) {
                                    updateStatement.setBytes(updatePasswordParam, password);
                                    updateStatement.setString(updateNameParam, name);

                                    // No existing row was updated, so insert a new one
                                    if (updateStatement.executeUpdate() == 0) {
                                        String insertFormat = decryptString19(insertFormatIndex, insertFormatKey ^ insertFormatKeyMask);
                                        Object[] insertArgs = new Object[insertArgCount];
                                        insertArgs[insertTableSlot] = PluginInstance.SECONDARY_TABLE.decode(new Object[insertTableArgCount]);
                                        insertArgs[insertNameSlot] = PluginInstance.NAME_COLUMN.decode(new Object[insertNameArgCount]);
                                        insertArgs[insertPasswordSlot] = PluginInstance.PASSWORD_COLUMN.decode(new Object[insertPasswordArgCount]);
                                        try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertFormat, insertArgs))) {
                                            insertStatement.setString(insertNameParam, name);
                                            insertStatement.setBytes(insertPasswordParam, password);
                                            insertStatement.execute();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                throw new RuntimeException(decryptString20(copyFailedPrefixIndex, copyFailedPrefixKey ^ copyFailedPrefixKeyMask) + name + decryptString21(copyFailedSuffixIndex & copyFailedSuffixIndexMask, copyFailedSuffixKey), e);
                            }
                        }
                    }
                }
            }
        } finally {
            factory.flush();
        }

        dispatch(backupListener);
    }

    public AccountSyncTask(LoginEvent2 plugin, TaskConfig config, StorageMode premiumStatus, StorageMode otherStatus) {
        super(plugin, config);
        this.premiumStatus = premiumStatus;
        this.otherStatus = otherStatus;
    }

    // Links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(AccountSyncTask.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 41, 69), AccountSyncTask.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68) + invokedName + StringDecoder7.E("", (byte) 41, 69) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptString0(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        0,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1, MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.store(1, null, CallSiteCache.toError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptString1(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        2,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString2(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        3,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString3(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        4,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString4(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        5,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString5(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        6,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString6(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        7,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString7(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        8,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString8(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        9,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString9(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        10,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString10(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        11,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString11(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        12,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString12(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        13,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString13(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        14,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString14(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        15,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString15(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        16,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString16(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        17,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString17(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        18,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString18(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        19,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString19(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        20,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString20(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        21,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
        }
    }

    private static String decryptString21(int siteArg, long invDyn) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(
                        22,
                        CallSiteCache.link(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteArg, invDyn);
        } catch (Throwable thrown) {
            throw CallSiteCache.<RuntimeException>propagate(thrown);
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

        static CallSiteCache store(int cell, Object value, LinkageError error) {
            CallSiteCache entry = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, entry);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
