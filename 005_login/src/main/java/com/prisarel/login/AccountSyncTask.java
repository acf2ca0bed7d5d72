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
import java.security.spec.AlgorithmParameterSpec;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends AbstractDatabaseTask {

    private final SyncMode syncMode;
    private final SyncMode playerName;

    public AccountSyncTask(LoginPlugin2 host, BootstrapRegistry2 registry, SyncMode playerName, SyncMode syncMode) {
        super(host, registry);
        this.playerName = playerName;
        this.syncMode = syncMode;
    }

    @Override
    protected void syncAccounts(MessageSender4 sender) throws SQLException {
        // check the existing mode before initialize
        SyncMode current = host.getSettings().getCache().getMode();
        if (current != syncMode && !isSyncRequired(current)) {
            throw new IllegalStateException(decryptSite0(0, SITE_KEY_XOR));
        }

        defaultMessages = AccountSessionStore.createStore(host, playerName, false);
        reportStatus(ArgumentHelper.ACCOUNTS_TABLE.format(new Object[0]));
        try {
            PlayerRegistry registry = host.getRegistry();
            try (QueryResult query = defaultMessages.prepareStatement(decryptSite1(1, SITE_KEY) + ArgumentHelper.ACCOUNTS_TABLE.format(new Object[0]) + decryptSite2(2, SITE_KEY), new Object[0])) {
                ResultSet set = query.getResultSet();
                while (set.next() && host.isRunning()) {
                    String playerName = null;
                    try {
                        CommandSender2 accountData = registry.readAccount(set);
                        if (accountData == null) {
                            throw new Exception(decryptSite3(3, SITE_KEY) + this.playerName + decryptSite4(4, SITE_KEY));
                        }

                        playerName = accountData.getName();
                        CommandSender2 account = registry.findAccount(accountData.getName(), accountData.getMojangId(), accountData.getBedrockId(), false);
                        if (account == null) {
                            throw new Exception(decryptSite5(5, SITE_KEY) + playerName + decryptSite6(6, SITE_KEY_XOR) + this.syncMode + decryptSite7(7, SITE_KEY));
                        }

                        if (!account.isValid()) {
                            if (!registry.saveAccount(sessionKey, accountData, new SaveOption[0])) {
                                throw new Exception(decryptSite8(8, SITE_KEY_XOR) + playerName + decryptSite9(9, SITE_KEY_XOR) + this.syncMode + decryptSite10(10, SITE_KEY));
                            }

                            failedCount++;
                        }
                    } catch (Exception e) {
                        Logger2.log(decryptSite11(11, SITE_KEY) + task.getName() + decryptSite12(12, SITE_KEY) + (playerName == null ? decryptSite13(13, SITE_KEY) : (playerName + decryptSite14(14, SITE_KEY_XOR))) + decryptSite15(15, SITE_KEY_XOR), e, new Object[0]);
                    } finally {
                        completedCount++;
                    }
                }
            }

            Connection connection;
            ManagedConnection managed = defaultMessages.openConnection();
            try {
                connection = managed.getConnection();
                try (PreparedStatement statement = connection.prepareStatement(decryptSite16(16, SITE_KEY_XOR) + ArgumentHelper.DATA_TABLE.format(new Object[0]) + decryptSite17(17, SITE_KEY));
                     ResultSet set = statement.executeQuery()) {
                    while (set.next() && host.isRunning()) {
                        String string = set.getString(ArgumentHelper.DATA_KEY.format(new Object[0]));
                        byte[] bytes = set.getBytes(ArgumentHelper.DATA_VALUE.format(new Object[0]));
                        try (PreparedStatement statement1 = connection.prepareStatement(String.format(decryptSite18(18, SITE_KEY), ArgumentHelper.DATA_TABLE.format(new Object[0]), ArgumentHelper.DATA_VALUE.format(new Object[0]), ArgumentHelper.DATA_KEY.format(new Object[0])))) {
                            statement1.setBytes(1, bytes);
                            statement1.setString(2, string);

                            // nothing was updated, so the row is inserted instead
                            if (statement1.executeUpdate() == 0) {
                                try (PreparedStatement statement2 = connection.prepareStatement(String.format(decryptSite19(19, SITE_KEY), ArgumentHelper.DATA_TABLE.format(new Object[0]), ArgumentHelper.DATA_KEY.format(new Object[0]), ArgumentHelper.DATA_VALUE.format(new Object[0])))) {
                                    statement2.setString(1, string);
                                    statement2.setBytes(2, bytes);
                                    statement2.execute();
                                }
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(decryptSite20(20, SITE_KEY_XOR) + string + decryptSite21(21, SITE_KEY_XOR), e);
                        }
                    }
                }
            } finally {
                if (Collections.singletonList(managed).get(0) != null) {
                    managed.close();
                }
            }

        } finally {
            defaultMessages.close();
        }
        finish(sender);
    }

    private boolean isSyncRequired(SyncMode current) {
        return current == SyncMode.COMPATIBLE_PRIMARY || current == SyncMode.COMPATIBLE_SECONDARY ?
                syncMode == SyncMode.COMPATIBLE_PRIMARY || syncMode == SyncMode.COMPATIBLE_SECONDARY
                : false;
    }

    private static final long SITE_KEY_XOR = Long.reverse(6182368427426811641L) ^ Long.reverse(-8791026472627208192L);
    private static final long SITE_KEY = Long.reverse(-3185118797503820039L);
    private static String[] encryptedAssets;
    private static String[] encryptData;
    private static long xorMaskAe;

    // Links every call site to the string method "a" below.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> hostClass = AccountSyncTask.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.F("", (byte) 124, 70), AccountSyncTask.class.getClassLoader());
            MethodHandle method = lookup.findStatic(hostClass, methodName, methodType);
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70) + name + StringDecoder7.B("", (byte) 124, 66) + type.toString(), e);
        }
    }

    private static void initStringTable() {
        try {
            Cipher cipher;
            xorMaskAe = -6957574606203636822L;
            String encSt = new String(new byte[0], StandardCharsets.UTF_8);
            String algo = new String(new byte[0], StandardCharsets.UTF_8);
            long da3 = xorMaskAe;
            long da = da3 ^ 0xaa5d84b169ad39aaL;
            cipher = Cipher.getInstance(encSt);
            SecretKeyFactory f = SecretKeyFactory.getInstance(algo);
            byte[] keyBytes = new byte[8];
            byte b0 = (byte) (da >>> 56);
            keyBytes[0] = b0;
            for (int ix = 1; ix < 8; ++ix) {
                byte b = (byte) (da << (ix * 8) >>> 56);
                keyBytes[ix] = b;
            }
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey sk = f.generateSecret(ks);
            byte[] iv = new byte[8];
            AlgorithmParameterSpec specp = new IvParameterSpec(iv);
            int iy = Cipher.DECRYPT_MODE;
            cipher.init(iy, sk, specp);
            int count = 1;
            for (int iz = 0; iz < count; iz++) {
                switch (iz) {
                    case 0:
                        encryptedAssets[0] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[1] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[2] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[3] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[4] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedAssets[5] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[6] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[7] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[8] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[9] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[10] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[11] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[12] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[13] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[14] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedAssets[15] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[16] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[17] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[18] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[19] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[20] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[21] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 1:
                        encryptedAssets[0] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedAssets[1] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[2] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedAssets[3] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[4] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[5] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[6] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[7] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedAssets[8] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[9] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedAssets[10] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[11] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedAssets[12] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[13] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[14] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[15] = StringDecoder7.A("", (byte) 42, 65);
                        encryptedAssets[16] = StringDecoder7.D("", (byte) 42, 68);
                        encryptedAssets[17] = StringDecoder7.E("", (byte) 42, 69);
                        encryptedAssets[18] = StringDecoder7.C("", (byte) 42, 67);
                        encryptedAssets[19] = StringDecoder7.B("", (byte) 42, 66);
                        encryptedAssets[20] = StringDecoder7.F("", (byte) 42, 70);
                        encryptedAssets[21] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    case 2:
                        encryptedAssets[0] = StringDecoder7.B("", (byte) 42, 66);
                        break;
                    case 4:
                        encryptedAssets[0] = StringDecoder7.D("", (byte) 42, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        final Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        final Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static MethodHandle handleBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    // Looked up by its name from bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int idx, long data) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long da = data ^ 0x61L ^ 0xaa5d84b169ad39aaL;
        if (encryptData[idx] == null) {
            Cipher cipher;
            SecretKeyFactory f;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 83, 68));
            }

            byte[] keyBytes = new byte[8];
            byte b0 = (byte) (da >>> 56);
            keyBytes[0] = b0;

            for (int i = 1; i < 8; ++i) {
                byte b = (byte) (da << (i * 8) >>> 56);
                keyBytes[i] = b;
            }

            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey sk = f.generateSecret(ks);

            byte[] iv = new byte[8];
            AlgorithmParameterSpec specp = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, sk, specp);

            encryptData[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedAssets[idx])), StandardCharsets.UTF_8);
        }
        return encryptData[idx];
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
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
            }
            catch (Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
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

    static {
        encryptData = new String[22];
        encryptedAssets = new String[22];
        initStringTable();
    }

    private static String decryptSite1(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(2);
            if (hit == null) {
                try {
                    hit = Linkage.keep(2, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(2, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(3);
            if (hit == null) {
                try {
                    hit = Linkage.keep(3, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(3, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(4);
            if (hit == null) {
                try {
                    hit = Linkage.keep(4, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(4, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(5);
            if (hit == null) {
                try {
                    hit = Linkage.keep(5, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(5, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(6);
            if (hit == null) {
                try {
                    hit = Linkage.keep(6, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(6, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(7);
            if (hit == null) {
                try {
                    hit = Linkage.keep(7, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(7, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(8);
            if (hit == null) {
                try {
                    hit = Linkage.keep(8, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(8, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite8(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(9);
            if (hit == null) {
                try {
                    hit = Linkage.keep(9, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(9, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite9(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(10);
            if (hit == null) {
                try {
                    hit = Linkage.keep(10, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(10, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite10(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(11);
            if (hit == null) {
                try {
                    hit = Linkage.keep(11, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(11, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite11(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(12);
            if (hit == null) {
                try {
                    hit = Linkage.keep(12, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(12, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite12(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(13);
            if (hit == null) {
                try {
                    hit = Linkage.keep(13, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(13, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite13(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(14);
            if (hit == null) {
                try {
                    hit = Linkage.keep(14, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(14, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite14(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(15);
            if (hit == null) {
                try {
                    hit = Linkage.keep(15, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(15, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite15(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(16);
            if (hit == null) {
                try {
                    hit = Linkage.keep(16, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(16, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite16(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(17);
            if (hit == null) {
                try {
                    hit = Linkage.keep(17, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(17, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite17(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(18);
            if (hit == null) {
                try {
                    hit = Linkage.keep(18, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(18, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite18(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(19);
            if (hit == null) {
                try {
                    hit = Linkage.keep(19, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(19, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite19(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(20);
            if (hit == null) {
                try {
                    hit = Linkage.keep(20, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(20, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite20(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(21);
            if (hit == null) {
                try {
                    hit = Linkage.keep(21, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(21, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite21(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(22);
            if (hit == null) {
                try {
                    hit = Linkage.keep(22, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(22, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite0(int index, long t) {
        try {
            Linkage hit = Linkage.cells.get(0);
            if (hit == null) {
                try {
                    hit = Linkage.keep(0, Linkage.site(AccountSyncTask.handleBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
                }
                catch (LinkageError error) {
                    hit = Linkage.keep(0, null, error);
                }
            }
            return (String) ((CallSite) hit.get()).getTarget().invokeExact(index, t);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }
}
