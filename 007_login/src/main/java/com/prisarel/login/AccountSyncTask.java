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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends ApplicationTask {

    private final DatabaseType2 rootSource;
    private final DatabaseType2 sourceType;

    // True only when both the given type and the root source are FILE or EMBEDDED.
    private boolean isSupportedType(DatabaseType2 source) {
        return source != DatabaseType2.FILE && source != DatabaseType2.EMBEDDED
                || rootSource != DatabaseType2.FILE && rootSource != DatabaseType2.EMBEDDED ? (flagBitsA & 1) != 0
                : (flagBitsB & 1) != 0;
    }

    public AccountSyncTask(PluginContext2 holder, ConfigHolder configHolder, DatabaseType2 sourceType, DatabaseType2 rootSource) {
        super(holder, configHolder);
        this.sourceType = sourceType;
        this.rootSource = rootSource;
    }

    @Override
    protected void syncRecords(CommandSender3 sender) throws SQLException {
        DatabaseType2 currentType = plugin.getSettings().getDatabase().getType();
        if (currentType != rootSource && !isSupportedType(currentType)) {
            throw new IllegalStateException(linkedString0(mask, stateKey));
        }

        sourceDatabase = StringTable.open(plugin, sourceType, cacheEnabled != 0);
        setTableName(PluginSettings.ACCOUNTS_TABLE.format(new Object[stringCount]));

        try {
            AccountStore accountStore = plugin.getAccountStore();

            try (QueryResult set = sourceDatabase.query(linkedString1(lookupIdxA, keyLongC ^ keyLongD) + PluginSettings.ACCOUNTS_TABLE.format(new Object[countIntA]) + linkedString2(lookupIdxB, keyLongE ^ keyLongF), new Object[countIntB])) {
                ResultSet result = set.getResultSet();
                while (result.next()) {
                    if (!plugin.isEnabled()) {
                        break;
                    }

                    String id = null;
                    try {
                        AccountRecord account = accountStore.read(result);
                        if (account == null) {
                            throw new Exception(linkedString3(errIdxA, keyLongG ^ keyLongH) + sourceType + linkedString4(shiftIntA, keyLongI ^ keyLongJ));
                        }
                        id = account.getName();
                        AccountRecord toUpdate = accountStore.find(account.getName(), account.getMojangId(), account.getBedrockId(), boolFlagA != 0);

                        if (toUpdate == null) {
                            throw new Exception(linkedString5(errMaskA & maskIntB, keyLongK) + id + linkedString6(maskIntC & errMaskB, keyLongL) + rootSource + linkedString7(errMaskC, keyLongM));
                        }

                        if (!toUpdate.isRegistered()) {
                            if (!accountStore.save(target, account, new SessionEntry[entryIndex])) {
                                throw new Exception(linkedString8(errIdxB, keyLongN ^ keyLongO) + id + linkedString9(errMaskD, keyLongP ^ keyLongQ) + rootSource + linkedString10(sessionIntC, keyLongR));
                            }
                            convertedCount++;
                        }
                    } catch (Exception e) {
                        Logger2.error(linkedString11(shiftIntB, keyLongAE ^ keyLongB) + kind.getName() + linkedString12(maskIntF & maskIntD, keyLongT) + (id == null ? linkedString13(errMaskE & maskIntA, keyLongU) : id + linkedString14(errMaskF & maskIntE, keyLongA)) + linkedString15(errIdxC, keyLongV ^ keyLongW), e, new Object[sessionCountA]);
                    } finally {
                        processedCount++;
                    }
                }
            }

            try (ManagedConnection remoteConnection = sourceDatabase.openConnection()) {
                Connection connection = remoteConnection.getConnection();
                try (
                        PreparedStatement ps = connection.prepareStatement(linkedString16(selectIdxA, keyLongX ^ keyLongY) + PluginSettings.DATA_TABLE.format(new Object[selectArgCount]) + linkedString17(selectMaskInt, keyLongZ ^ keyLongAA));
                        ResultSet result = ps.executeQuery()
                ) {
                    while (result.next()) {
                        if (!plugin.isEnabled()) {
                            break;
                        }

                        String id = result.getString(PluginSettings.KEY_COLUMN.format(new Object[stringColumn]));
                        byte[] session = result.getBytes(PluginSettings.VALUE_COLUMN.format(new Object[bytesColumn]));

                        try {
                            // Update the existing row first; insert it when nothing was updated.
                            String updateTemplate = linkedString18(upsertIdx, keyLongAB ^ keyLongAC);
                            Object[] updateArgs = new Object[upsertArgCount];
                            updateArgs[upsertArgZero] = PluginSettings.DATA_TABLE.format(new Object[upsertRowCount]);
                            updateArgs[upsertArgOne] = PluginSettings.VALUE_COLUMN.format(new Object[upsertCountB]);
                            updateArgs[upsertArgTwo] = PluginSettings.KEY_COLUMN.format(new Object[upsertRowCountB]);
                            try (PreparedStatement updateStatement = connection.prepareStatement(String.format(updateTemplate, updateArgs))) {
                                updateStatement.setBytes(bytesParam, session);
                                updateStatement.setString(stringParam, id);
                                if (updateStatement.executeUpdate() == 0) {
                                    String insertTemplate = linkedString19(insertIdx, keyLongAD);
                                    Object[] insertArgs = new Object[insertArgCount];
                                    insertArgs[insertArgZero] = PluginSettings.DATA_TABLE.format(new Object[insertRowCount]);
                                    insertArgs[insertArgOne] = PluginSettings.KEY_COLUMN.format(new Object[insertRowCountB]);
                                    insertArgs[insertArgTwo] = PluginSettings.VALUE_COLUMN.format(new Object[insertArgTwoCount]);
                                    try (PreparedStatement insertStatement = connection.prepareStatement(String.format(insertTemplate, insertArgs))) {
                                        insertStatement.setString(insertStringParam, id);
                                        insertStatement.setBytes(insertBytesParam, session);
                                        insertStatement.execute();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(linkedString20(insertErrorIdx, insertErrorKey) + id + linkedString21(insertMaskInt & insertMaskIntB, insertMaskLong), e);
                        }
                    }
                }
            }
        } finally {
            sourceDatabase.disconnect();
        }

        finish(sender);
    }

    private static Object bootstrapDecryption(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountSyncTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 103, 67),
                            AccountSyncTask.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 103, 67) + s
                    + StringDecoder7.D("", (byte) 103, 68) + type.toString(), e);
        }
    }

    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0xdL ^ 0x3883caa30e369914L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 119, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static MethodHandle bootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString15(int p0, long p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString16(int p0, long p1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString17(int p0, long p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString18(int p0, long p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString19(int p0, long p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString20(int p0, long p1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String linkedString21(int p0, long p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    /**
     * Lazily linked call site or linkage failure, cached per slot.
     */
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

    private static long stateKey = Long.reverse(-8674751840064835870L),
            keyLongC = Long.reverse(4007384710610480866L),
            keyLongD = Long.reverse(-5764607523034234880L),
            keyLongE = Long.reverse(4007384710610480866L),
            keyLongF = Long.reverse(-5764607523034234880L),
            keyLongG = Long.reverse(4007384710610480866L),
            keyLongH = Long.reverse(-5764607523034234880L),
            keyLongI = Long.reverse(4007384710610480866L),
            keyLongJ = Long.reverse(-5764607523034234880L),
            keyLongK = Long.reverse(-8674751840064835870L),
            keyLongL = Long.reverse(-8674751840064835870L),
            keyLongM = Long.reverse(-8674751840064835870L),
            keyLongN = Long.reverse(4007384710610480866L),
            keyLongO = Long.reverse(-5764607523034234880L),
            keyLongP = Long.reverse(4007384710610480866L),
            keyLongQ = Long.reverse(-5764607523034234880L),
            keyLongR = Long.reverse(-8674751840064835870L),
            keyLongAE = Long.reverse(4007384710610480866L),
            keyLongB = Long.reverse(-5764607523034234880L),
            keyLongT = Long.reverse(-8674751840064835870L),
            keyLongU = Long.reverse(-8674751840064835870L),
            keyLongA = Long.reverse(-8674751840064835870L),
            keyLongV = Long.reverse(4007384710610480866L),
            keyLongW = Long.reverse(-5764607523034234880L),
            keyLongX = Long.reverse(4007384710610480866L),
            keyLongY = Long.reverse(-5764607523034234880L),
            keyLongZ = Long.reverse(4007384710610480866L),
            keyLongAA = Long.reverse(-5764607523034234880L),
            keyLongAB = Long.reverse(4007384710610480866L),
            keyLongAC = Long.reverse(-5764607523034234880L),
            keyLongAD = Long.reverse(-8674751840064835870L),
            insertErrorKey = Long.reverse(-8674751840064835870L),
            insertMaskLong = Long.reverse(-8674751840064835870L),
            cipherSeed;

    private static int mask = Integer.rotateRight(0, 213),
            cacheEnabled = Integer.reverse(0),
            stringCount = Integer.reverse(0),
            lookupIdxA = Integer.reverse(Integer.MIN_VALUE),
            lookupIdxB = Integer.rotateLeft(262144, -81),
            countIntA = Integer.reverse(0),
            countIntB = Integer.reverse(0),
            errIdxA = Integer.reverse(-1073741824),
            shiftIntA = Integer.reverse(536870912),
            boolFlagA = Integer.rotateRight(0, 148),
            errMaskA = Integer.reverse(-1610612736),
            shiftIntB = Integer.reverse(-805306368),
            maskIntA = Integer.rotateRight(-1, 179),
            maskIntB = Integer.rotateRight(-1, 17),
            maskIntC = Integer.rotateLeft(-1, -62),
            maskIntD = Integer.rotateRight(-1, 216),
            maskIntE = Integer.rotateLeft(-1, -75),
            maskIntF = Integer.reverse(805306368),
            errMaskB = Integer.reverse(1610612736),
            errMaskC = Integer.reverse(-536870912),
            entryIndex = Integer.rotateRight(0, 244),
            errIdxB = Integer.reverse(268435456),
            errMaskD = Integer.rotateRight(18874368, 53),
            sessionIntC = Integer.rotateRight(1073741825, 29),
            errMaskE = Integer.reverse(-1342177280),
            errMaskF = Integer.reverse(1879048192),
            errIdxC = Integer.rotateRight(122880, 173),
            sessionCountA = Integer.reverse(0),
            selectIdxA = Integer.reverse(134217728),
            selectArgCount = Integer.reverse(0),
            selectMaskInt = Integer.reverse(-2013265920),
            stringColumn = Integer.reverse(0),
            bytesColumn = Integer.reverse(0),
            upsertIdx = Integer.rotateRight(18, 128),
            upsertArgCount = Integer.reverse(-1073741824),
            upsertArgZero = Integer.rotateRight(0, 10),
            upsertRowCount = Integer.reverse(0),
            upsertArgOne = Integer.reverse(Integer.MIN_VALUE),
            upsertCountB = Integer.rotateRight(0, 90),
            upsertArgTwo = Integer.rotateRight(8388608, 246),
            upsertRowCountB = Integer.reverse(0),
            bytesParam = Integer.rotateRight(262144, 178),
            stringParam = Integer.rotateRight(1048576, 243),
            insertIdx = Integer.reverse(-939524096),
            insertArgCount = Integer.reverse(-1073741824),
            insertArgZero = Integer.reverse(0),
            insertRowCount = Integer.rotateRight(0, 226),
            insertArgOne = Integer.rotateRight(16384, 110),
            insertRowCountB = Integer.rotateRight(0, 161),
            insertArgTwo = Integer.reverse(1073741824),
            insertArgTwoCount = Integer.rotateRight(0, 67),
            insertStringParam = Integer.reverse(Integer.MIN_VALUE),
            insertBytesParam = Integer.reverse(1073741824),
            insertErrorIdx = Integer.rotateRight(20971520, 244),
            insertMaskInt = Integer.rotateRight(704643072, 25),
            insertMaskIntB = Integer.rotateRight(-1, 4),
            flagBitsA = Integer.reverse(0),
            flagBitsB = Integer.rotateRight(4096, 108);

    private static String[] decryptedStrings = new String[Integer.reverse(1744830464)],
            encryptedStrings = new String[Integer.rotateRight(352, 164)];

    static {
        initStrings();
    }

    private static void initStrings() {

        Cipher cipher;
        SecretKeyFactory factory;
        long key2;

        try {
            // Initialize key
            cipherSeed = 5149622432707426796L;

            key2 = cipherSeed ^ 0x3883caa30e369914L;

            // Initialize cipher
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (key2 << 8 * i >>> 56);

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            // Initialize encrypted strings
            int select = 1;
            for (int i = 0; i < select; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 16, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw AccountSyncTask.sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
