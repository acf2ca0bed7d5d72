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

class DatabaseSyncTask extends AbstractPageLoader {
    private final ActionType tableName;
    private final ActionType idColumn;

    @Override
    protected void sync(CommandSource2 source) throws SQLException {
        ActionType factory = context.getConfig()
                .getStorage().getActionType();
        if (factory != idColumn
                && !isValidState(factory)) {
            throw new IllegalStateException(linkedString0(siteCode0, siteKey0a ^ siteKey0b));
        }
        database = DatabaseAccess.create(context, tableName);
        setSourceName(PluginSettings.ACCOUNT_TABLE.format(new Object[0]));
        try {
            AccountLookup repository = context.getAccountLookup();
            PreparedQuery2 query = database.prepareQuery(linkedString1(siteCode1,
                    siteKey1a ^ siteKey1b) + PluginSettings.ACCOUNT_TABLE.format(new Object[0])
                    + linkedString2(siteCode2a & siteCode2b, siteKey2), new Object[0]);
            Throwable e = null;
            try {
                ResultSet set = query.executeQuery();
                while (set.next() && context.isEnabled()) {
                    String s = null;
                    try {
                        AccountProfile profile = repository.parse(set);
                        if (profile == null) {
                            throw new Exception(linkedString3(siteCode3, siteKey3a ^ siteKey3b) + tableName + linkedString4(siteCode4, siteKey4a ^ siteKey4b));
                        }
                        s = profile.getName();
                        AccountProfile loaded = repository.find(profile.getName(),
                                profile.getMojangId(),
                                profile.getBedrockId(), autoFlag != 0);
                        if (loaded == null) {
                            throw new Exception(linkedString5(siteCode5, siteKey5) + s + linkedString6(siteCode6, siteKey6a ^ siteKey6b) + idColumn + linkedString7(siteCode7, siteKey7));
                        }
                        if (!loaded.isRegistered()) {
                            if (!repository.save(decryptedCache,
                                    profile,
                                    new UpdateOption[0])) {
                                throw new Exception(linkedString8(siteCode8, siteKey8) + s + linkedString9(siteCode9, siteKey9a ^ siteKey9b) + idColumn + linkedString10(siteCode10, siteKey10));
                            }
                            reloadResult += 1L;
                        }
                    } catch (Exception e1) {
                        Logger2.error(linkedString11(siteCode11, siteKey11a ^ siteKey11b) + backend.getName()
                                + linkedString12(siteCode12, siteKey12a ^ siteKey12b) + (s == null ? linkedString13(siteCode13, siteKey13) : s + linkedString14(siteCode14, siteKey14))
                                + linkedString15(siteCode15, siteKey15a ^ siteKey15b), e1);
                    } finally {
                        saveResultA += 1L;
                    }
                }
            } catch (Throwable e1) {
                e = e1;
                throw e1;
            } finally {
                if (query != null) {
                    if (e != null) {
                        try {
                            query.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                    } else {
                        query.close();
                    }
                }
            }
            ManagedConnection managed = database.openConnection();
            try {
                Connection connection = managed.getConnection();
                PreparedStatement statement = connection.prepareStatement(linkedString16(siteCode16a & siteCode16b, siteKey16)
                        + PluginSettings.DATA_TABLE.format(new Object[0])
                        + linkedString17(siteCode17a & siteCode17b, siteKey17));
                Throwable e1 = null;
                try {
                    ResultSet set = statement.executeQuery();
                    Throwable e2 = null;
                    try {
                        while (set.next() && context.isEnabled()) {
                            String string = set.getString(PluginSettings.DATA_KEY_COLUMN.format(new Object[0]));
                            byte[] bytes = set.getBytes(PluginSettings.DATA_VALUE_COLUMN.format(new Object[0]));
                            try {
                                String s = linkedString18(siteCode18, siteKey18a ^ siteKey18b);
                                Object[] os = new Object[osSize];
                                os[osIndexA] = PluginSettings.DATA_TABLE.format(new Object[0]);
                                os[osIndexB] = PluginSettings.DATA_VALUE_COLUMN.format(new Object[0]);
                                os[osIndexC] = PluginSettings.DATA_KEY_COLUMN.format(new Object[0]);
                                PreparedStatement statement1 = connection.prepareStatement(String.format(s, os));
                                Throwable e3 = null;
                                try {
                                    try {
                                        statement1.setBytes(bytesIndexA, bytes);
                                        statement1.setString(stringIndexA, string);
                                        if (statement1.executeUpdate() == 0) {
                                            String s1 = linkedString19(siteCode19, siteKey19a ^ siteKey19b);
                                            Object[] os1 = new Object[os1Size];
                                            os1[os1IndexA] = PluginSettings.DATA_TABLE.format(new Object[0]);
                                            os1[os1IndexB] = PluginSettings.DATA_KEY_COLUMN.format(new Object[0]);
                                            os1[os1IndexC] = PluginSettings.DATA_VALUE_COLUMN.format(new Object[0]);
                                            PreparedStatement statement2 = connection.prepareStatement(String.format(s1,
                                                    os1));
                                            Throwable e4 = null;
                                            try {
                                                statement2.setString(stringIndexB, string);
                                                statement2.setBytes(bytesIndexB, bytes);
                                                statement2.execute();
                                            } catch (Throwable e5) {
                                                e4 = e5;
                                                throw e5;
                                            } finally {
                                                if (statement2 != null) {
                                                    if (e4 != null) {
                                                        try {
                                                            statement2.close();
                                                        } catch (Throwable e5) {
                                                            e4.addSuppressed(e5);
                                                        }
                                                    } else {
                                                        statement2.close();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Throwable e4) {
                                        e3 = e4;
                                        throw e4;
                                    }
                                } catch (Throwable e4) {
                                    if (statement1 != null) {
                                        if (e3 != null) {
                                            try {
                                                statement1.close();
                                            } catch (Throwable e5) {
                                                e3.addSuppressed(e5);
                                            }
                                        } else {
                                            statement1.close();
                                        }
                                    }
                                    throw e4;
                                }
                                if (statement1 != null) {
                                    if (e3 != null) {
                                        try {
                                            statement1.close();
                                            continue;
                                        } catch (Throwable e4) {
                                            e3.addSuppressed(e4);
                                            continue;
                                        }
                                    }
                                    statement1.close();
                                }
                            } catch (Exception e3) {
                                throw new RuntimeException(linkedString20(siteCode20, siteKey20a ^ siteKey20b) + string + linkedString21(siteCode21, siteKey21a ^ siteKey21b), e3);
                            }
                        }
                    } catch (Throwable e3) {
                        e2 = e3;
                        throw e3;
                    } finally {
                        if (set != null) {
                            if (e2 != null) {
                                try {
                                    set.close();
                                } catch (Throwable e3) {
                                    e2.addSuppressed(e3);
                                }
                            } else {
                                set.close();
                            }
                        }
                    }
                } catch (Throwable e2) {
                    e1 = e2;
                    throw e2;
                } finally {
                    if (statement != null) {
                        if (e1 != null) {
                            try {
                                statement.close();
                            } catch (Throwable e2) {
                                e1.addSuppressed(e2);
                            }
                        } else {
                            statement.close();
                        }
                    }
                }
            } catch (Throwable e1) {
                if (Collections.singletonList(managed).get(2 - 2) != null) {
                    managed.close();
                }
                throw e1;
            }
            if (Collections.singletonList(managed).get(3 - 3) != null) {
                managed.close();
            }
        } finally {
            database.shutdown();
        }
        complete(source);
    }

    public DatabaseSyncTask(LoginContext loginContext,
                            TaskScheduler taskScheduler,
                            ActionType tableName,
                            ActionType idColumn) {
        super(loginContext, taskScheduler);
        this.tableName = tableName;
        this.idColumn = idColumn;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseSyncTask.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 6, 67), DatabaseSyncTask.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 6, 65) + name + StringDecoder7.E("",
                    (byte) 6, 69) + type.toString(), exception);
        }
    }

    // Resolved reflectively by its name from bootstrap, so it must stay named "a".
    private static String a(int key, long timestamp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = timestamp ^ 0x75L ^ 0x84FF4323E9916248L;
        if (decryptedStrings[key] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 37, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    private boolean isValidState(ActionType factory) {
        return factory != ActionType.COMPATIBLE_FIRST && factory
                != ActionType.COMPATIBLE_SECOND || idColumn != ActionType.COMPATIBLE_FIRST && idColumn != ActionType.COMPATIBLE_SECOND ? (flagMaskB & 1) != 0 : (flagMaskA & 1) != 0;
    }

    private static void loadEncryptedStrings() {
        try {
            long l;
            decryptionSeed = 369965889191271537L;
            l = decryptionSeed ^ 0x84FF4323E9916248L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int k1 = 1;
            for (int k = 0; k < k1; ) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[2] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 8, 69);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 8, 69);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 8, 69);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 8, 69);
                        encryptedStrings[10] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[12] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[17] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[21] = StringDecoder7.C("",
                                (byte) 8, 67);
                        ++k;
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[13] = StringDecoder7.D("",
                                (byte) 8, 68);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 8, 66);
                        encryptedStrings[16] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 8, 67);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 8, 65);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 8, 70);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 8, 69);
                        ++k;
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 8, 68);
                        ++k;
                        continue;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 8, 65);
                        ++k;
                        continue;
                    default:
                        ++k;
                }
            }
        } catch (Throwable var) {
            throw rethrowUnchecked(var);
        }
    }
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String linkedString0(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseSyncTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString2(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString3(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString4(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString5(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString6(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString7(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString8(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString9(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString10(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString11(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString12(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString13(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString14(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString15(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString16(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString17(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString18(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString19(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString20(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String linkedString21(int key, long timestamp) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError failure) {
                cell = CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, timestamp);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
    private static final int siteCode0;
    private static final long siteKey0a;
    private static final long siteKey0b;
    private static final int siteCode1;
    private static final long siteKey1a;
    private static final long siteKey1b;
    private static final long siteKey2;
    private static final int siteCode2a;
    private static final int siteCode2b;
    private static final int siteCode3;
    private static final long siteKey3a;
    private static final long siteKey3b;
    private static final int siteCode4;
    private static final long siteKey4a;
    private static final long siteKey4b;
    private static final long siteKey5;
    private static final int siteCode5;
    private static final long siteKey6a;
    private static final long siteKey6b;
    private static final int siteCode6;
    private static final long siteKey7;
    private static final int siteCode7;
    private static final long siteKey8;
    private static final int siteCode8;
    private static final long siteKey9a;
    private static final long siteKey9b;
    private static final int siteCode9;
    private static final long siteKey10;
    private static final int siteCode10;
    private static final long siteKey11a;
    private static final long siteKey11b;
    private static final int siteCode11;
    private static final long siteKey12a;
    private static final long siteKey12b;
    private static final int siteCode12;
    private static final long siteKey13;
    private static final int siteCode13;
    private static final long siteKey14;
    private static final int siteCode14;
    private static final long siteKey15a;
    private static final long siteKey15b;
    private static final int siteCode15;
    private static final long siteKey16;
    private static final int siteCode16a;
    private static final int siteCode16b;
    private static final long siteKey17;
    private static final int siteCode17a;
    private static final int siteCode17b;
    private static final long siteKey18a;
    private static final long siteKey18b;
    private static final int siteCode18;
    private static final long siteKey19a;
    private static final long siteKey19b;
    private static final int siteCode19;
    private static final long siteKey20a;
    private static final long siteKey20b;
    private static final int siteCode20;
    private static final long siteKey21a;
    private static final long siteKey21b;
    private static final int siteCode21;
    private static final int autoFlag;
    private static final int osSize;
    private static final int osIndexA;
    private static final int osIndexB;
    private static final int osIndexC;
    private static final int os1Size;
    private static final int os1IndexA;
    private static final int os1IndexB;
    private static final int os1IndexC;
    private static final int bytesIndexA;
    private static final int stringIndexA;
    private static final int stringIndexB;
    private static final int bytesIndexB;
    private static final int flagMaskA;
    private static final int flagMaskB;
    private static long decryptionSeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        siteCode0 = (0 >>> 156 | 0 << ~156 + 1) & ~0;
        siteKey0a = Long.reverse(-8197815519126600544L);
        siteKey0b = Long.reverse(-5908722711110090752L);
        siteCode1 = (2048 >>> 235 | 2048 << -235) & ~0;
        siteKey1a = Long.reverse(-8197815519126600544L);
        siteKey1b = Long.reverse(-5908722711110090752L);
        siteCode2a = Integer.reverse(1073741824);
        siteCode2b = Integer.reverse(-1);
        siteKey2 = Long.reverse(2322593210410878112L);
        siteCode3 = -1073741824 >>> 30 | -1073741824 << -30;
        siteKey3a = Long.reverse(-8197815519126600544L);
        siteKey3b = Long.reverse(-5908722711110090752L);
        siteCode4 = Integer.reverse(536870912);
        siteKey4a = Long.reverse(-8197815519126600544L);
        siteKey4b = Long.reverse(-5908722711110090752L);
        autoFlag = 0 >>> 188 | 0 << -188;
        siteCode5 = (2621440 >>> 147 | 2621440 << -147) & ~0;
        siteKey5 = Long.reverse(2322593210410878112L);
        siteCode6 = Integer.reverse(1610612736);
        siteKey6a = Long.reverse(-8197815519126600544L);
        siteKey6b = Long.reverse(-5908722711110090752L);
        siteCode7 = Integer.reverse(-536870912);
        siteKey7 = Long.reverse(2322593210410878112L);
        siteCode8 = 64 >>> 99 | 64 << ~99 + 1;
        siteKey8 = Long.reverse(2322593210410878112L);
        siteCode9 = (-2147483644 >>> 191 | -2147483644 << ~191 + 1) & ~0;
        siteKey9a = Long.reverse(-8197815519126600544L);
        siteKey9b = Long.reverse(-5908722711110090752L);
        siteCode10 = Integer.reverse(1342177280);
        siteKey10 = Long.reverse(2322593210410878112L);
        siteCode11 = Integer.reverse(-805306368);
        siteKey11a = Long.reverse(-8197815519126600544L);
        siteKey11b = Long.reverse(-5908722711110090752L);
        siteCode12 = Integer.reverse(805306368);
        siteKey12a = Long.reverse(-8197815519126600544L);
        siteKey12b = Long.reverse(-5908722711110090752L);
        siteCode13 = Integer.reverse(-1342177280);
        siteKey13 = Long.reverse(2322593210410878112L);
        siteCode14 = 1835008 >>> 145 | 1835008 << ~145 + 1;
        siteKey14 = Long.reverse(2322593210410878112L);
        siteCode15 = Integer.reverse(-268435456);
        siteKey15a = Long.reverse(-8197815519126600544L);
        siteKey15b = Long.reverse(-5908722711110090752L);
        siteCode16a = Integer.reverse(134217728);
        siteCode16b = -1 >>> 213 | -1 << -213;
        siteKey16 = Long.reverse(2322593210410878112L);
        siteCode17a = (570425344 >>> 153 | 570425344 << ~153 + 1) & ~0;
        siteCode17b = Integer.reverse(-1);
        siteKey17 = Long.reverse(2322593210410878112L);
        siteCode18 = 1152 >>> 134 | 1152 << -134;
        siteKey18a = Long.reverse(-8197815519126600544L);
        siteKey18b = Long.reverse(-5908722711110090752L);
        osSize = (48 >>> 132 | 48 << ~132 + 1) & ~0;
        osIndexA = Integer.reverse(0);
        osIndexB = (536870912 >>> 157 | 536870912 << ~157 + 1) & ~0;
        osIndexC = (4096 >>> 107 | 4096 << ~107 + 1) & ~0;
        bytesIndexA = 16 >>> 196 | 16 << -196;
        stringIndexA = (64 >>> 37 | 64 << -37) & ~0;
        siteCode19 = (805306369 >>> 252 | 805306369 << ~252 + 1) & ~0;
        siteKey19a = Long.reverse(-8197815519126600544L);
        siteKey19b = Long.reverse(-5908722711110090752L);
        os1Size = 12582912 >>> 246 | 12582912 << ~246 + 1;
        os1IndexA = 0 >>> 175 | 0 << -175;
        os1IndexB = Integer.reverse(Integer.MIN_VALUE);
        os1IndexC = Integer.reverse(1073741824);
        stringIndexB = Integer.reverse(Integer.MIN_VALUE);
        bytesIndexB = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
        siteCode20 = Integer.reverse(671088640);
        siteKey20a = Long.reverse(-8197815519126600544L);
        siteKey20b = Long.reverse(-5908722711110090752L);
        siteCode21 = Integer.reverse(-1476395008);
        siteKey21a = Long.reverse(-8197815519126600544L);
        siteKey21b = Long.reverse(-5908722711110090752L);
        flagMaskA = Integer.reverse(Integer.MIN_VALUE);
        flagMaskB = Integer.reverse(0);
        decryptedStrings = new String[(23068672 >>> 84 | 23068672 << -84) & ~0];
        encryptedStrings = new String[(22528 >>> 10 | 22528 << -10) & ~0];
        loadEncryptedStrings();
    }
}
